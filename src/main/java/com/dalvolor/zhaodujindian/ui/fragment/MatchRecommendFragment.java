/*
 * Shows a paged, pull-to-refresh list of notes filtered by grade, stage, subject and semester,
 * with an audio player for each note's attachment. loadData and load-more call requestNoteList,
 * which asks the presenter for a page, and the NoteView callbacks below carry the answers. Each
 * page received rebuilds the player's playlist in noteList order, so a row index doubles as a
 * playlist index. playingIndex ties the bottom play bar, the highlighted row and the detail screen
 * to one note. The first page is cached as JSON and shown by the next initData before the network
 * answers.
 */
package com.dalvolor.zhaodujindian.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.OnClick;

import com.chaychan.uikit.TipView;
import com.chaychan.uikit.powerfulrecyclerview.PowerfulRecyclerView;
import com.chaychan.uikit.refreshlayout.BGARefreshLayout;
import com.chaychan.uikit.refreshlayout.DefineBAGRefreshWithLoadView;
import com.dalvolor.zhaodujindian.R;
import com.dalvolor.zhaodujindian.adapter.MatchReadingAdapter;
import com.dalvolor.zhaodujindian.config.AppConfig;
import com.dalvolor.zhaodujindian.event.ChangeStageGradeEvent;
import com.dalvolor.zhaodujindian.event.StopPlayEvent;
import com.dalvolor.zhaodujindian.mvp.module.AritceNoteModel;
import com.dalvolor.zhaodujindian.mvp.module.ResultModel;
import com.dalvolor.zhaodujindian.mvp.presenter.ArticleChantPresenter;
import com.dalvolor.zhaodujindian.mvp.presenter.BasePresenter;
import com.dalvolor.zhaodujindian.mvp.view.NoteView;
import com.dalvolor.zhaodujindian.ui.activity.NoteDetailActivity;
import com.dalvolor.zhaodujindian.ui.callback.IntValueCallback;
import com.dalvolor.zhaodujindian.ui.callback.IntValueListener;
import com.dalvolor.zhaodujindian.ui.callback.IntValueNotifier;
import com.dalvolor.zhaodujindian.util.AppTools;
import com.dalvolor.zhaodujindian.util.ToastUtil;
import com.dalvolor.zhaodujindian.view.RoundProgressBar;
import com.example.jean.jcplayer.JcAudio;
import com.example.jean.jcplayer.JcPlayerView;
import com.example.jean.jcplayer.JcStatus;
import com.github.nukc.stateview.StateView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MatchRecommendFragment extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate, NoteView, JcPlayerView.JcPlayerViewStatusListener, JcPlayerView.OnInvalidPathListener {

    @Bind(R.id.tip_view)
    TipView mTipView;
    @Bind(R.id.refresh_layout)
    BGARefreshLayout mRefreshLayout;
    @Bind(R.id.rv_listview)
    PowerfulRecyclerView mRvListView;
    @Bind(R.id.jcplayer)
    JcPlayerView mPlayer;
    @Bind(R.id.fl_content)
    FrameLayout mFlContent;
    @Bind(R.id.round_progressBar)
    RoundProgressBar mRoundProgressBar;
    @Bind(R.id.lyt_play_bottom)
    LinearLayout mLytBottom;
    @Bind(R.id.img_play_icon)
    ImageView mImgPlayIcon;
    @Bind(R.id.img_play_btn)
    ImageView mImgPlayBtn;
    @Bind(R.id.img_play_info)
    ImageView mImgPlayInfo;
    /**
     * Built in initData; rows call back through the three listeners assigned in setupListeners.
     */
    protected MatchReadingAdapter adapter;

    private String grade; // 年级
    private String stage; // 学段
    private String subject; // 学科
    private String semester; // 版本
    /**
     * Sent with each request and used to tell whether the last page came back full.
     */
    private final int pageSize = 10;
    /**
     * Loading, retry and empty pages layered over mFlContent; null until initViews runs.
     */
    private StateView stateView;

    /**
     * Arguments map to the fields of the same name in onCreate.
     */
    public static MatchRecommendFragment newInstance(String stage, String grade, String semester, String subject) {
        MatchRecommendFragment fragment = new MatchRecommendFragment();
        Bundle args = new Bundle();
        args.putString("xd", stage);
        args.putString("nj", grade);
        args.putString("bb", semester);
        args.putString("xk", subject);
        fragment.setArguments(args);
        return fragment;
    }

    public MatchRecommendFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            this.stage = getArguments().getString("xd");
            this.grade = getArguments().getString("nj");
            this.semester = getArguments().getString("bb");
            this.subject = getArguments().getString("xk");
        }
        // Registered here so stage/grade change and stop-play events can arrive before the view
        // exists; unregisterEventBus is overridden to do nothing, so onDestroy unregisters.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    @Override
    protected BasePresenter createPresenter() {
        // The presenter is always an ArticleChantPresenter, which the casts in setupListeners and
        // requestNoteList rely on; subclasses can supply it through newPresenter.
        return newPresenter();
    }

    protected ArticleChantPresenter newPresenter() {
        return new ArticleChantPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_match_reading_list;
    }

    @Override
    public void initData() {
        super.initData();
        // The ring's progress also decides in playListener whether to resume, so starting at zero
        // means the first tap plays from the start.
        mRoundProgressBar.setProgress(0);
        // The cached first page, if any, fills the list before any request; a missing cache leaves
        // the list as it is.
        String res = AppTools.getCache(context, cacheKey);
        if (res != null) {
            List<AritceNoteModel> list = new Gson().fromJson(res, new TypeToken<List<AritceNoteModel>>() {
            }.getType());
            if (list != null) {
                noteList.clear();
                noteList.addAll(list);
            }
        }

        adapter = new MatchReadingAdapter(getActivity(), R.layout.adapter_match_reading_item_recomment, noteList, likeListener, playInfoListener, playListener);
        View emptyView = View.inflate(getContext(),R.layout.layout_empty,null);
        adapter.addHeaderView(emptyView);
        mRvListView.setAdapter(adapter);
        // Builds the playlist from the cached notes, if there are any.
        setupPlayer();
    }

    private void setupPlayer() {
        ArrayList<JcAudio> jcAudios = new ArrayList<>();
        // With no notes the player gets no playlist and no listeners until showNoteList brings
        // some.
        if (this.noteList != null && this.noteList.size() > 0) {
            for (int i = 0; i < noteList.size(); i++) {
                // One entry per note, in list order, so playlist index i plays note i.
                jcAudios.add(JcAudio.createFromURL("url audio", noteList.get(i).getNote_attachment()));
            }
            mPlayer.initPlaylist(jcAudios);
            mPlayer.registerInvalidPathListener(this);
            mPlayer.registerStatusListener(this);
        }
    }

    @Override
    public void initViews(View view) {
        super.initViews(view);
        stateView = StateView.inject(mFlContent);
        stateView.setLoadingResource(R.layout.page_loading);
        stateView.setRetryResource(R.layout.page_net_error);
        stateView.setEmptyResource(R.layout.pager_no_comment);
        initRefresh();
        setupListeners();
        mImgPlayBtn.setTag(AppConfig.playAction);
        mRvListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Never assigned, so it stays 0 and any nonzero dy counts as significant.
            int threshold;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                boolean isSignificantDelta = Math.abs(dy) > threshold;
                // With threshold 0 this fires for every upward scroll (negative dy) and ends both
                // the refresh and load-more indicators; downward scrolls do nothing.
                if (isSignificantDelta && dy < 1) {
                    stopRefreshing();
                }
            }
        });
    }

    private void setupListeners() {
        stateView.setOnRetryClickListener(new StateView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                // The loading page only covers an empty first page; with rows present, the retry
                // runs behind the list for the current pageIndex.
                if (pageIndex == 1 && noteList.size() < 1) {
                    stateView.showLoading();
                }
                // Without a nonempty access token nothing is requested.
                if (app.getToken() != null && app.getToken().getAccess_token() != null && app.getToken().getAccess_token().length() > 0) {
                    ((ArticleChantPresenter) presenter).loadNoteList(app.getToken().getAccess_token(), grade, stage, subject,
                            semester, pageIndex, pageSize);
                }
            }
        });
        // Like and unlike requests carry the note id read from noteList at tap time.
        likeListener = new IntValueCallback() {
            @Override
            public void onValueUpdate(int data) {
                // likingIndexes queues the notes of the pending likes/unlikes, oldest first;
                // showLikeResult and showUnlikeResult each take the oldest.
                likingIndexes.add(data);
                ((ArticleChantPresenter) presenter).likeNote(app.getToken().getAccess_token(), noteList.get(data).getNote_id());
            }

            @Override
            public void onValueReset(int data) {
                likingIndexes.add(data);
                ((ArticleChantPresenter) presenter).unlikeNote(app.getToken().getAccess_token(), noteList.get(data).getNote_id());
            }
        };
        // Update opens the detail with openInputBoard true, reset with false.
        playInfoListener = new IntValueListener() {
            @Override
            public void onValueUpdate(int data) {
                openNoteDetail(data, true);
            }

            @Override
            public void onValueReset(int data) {
                openNoteDetail(data, false);
            }
        };
        playListener = new IntValueNotifier() {
            @Override
            public void onValueUpdate(int data) {
                // If this note's own audio is already loaded and has progress, playback resumes
                // instead of restarting from the beginning.
                if (data >= 0 && data < noteList.size()) {
                    // Set before any playback so the bar, the row highlight and later button taps
                    // all refer to this note; indexes outside the list are ignored entirely.
                    playingIndex = data;
                    if (mPlayer.getCurrentAudio() != null && mPlayer.getCurrentAudio().getPath().equals(noteList.get(data).getNote_attachment())
                            && mRoundProgressBar.getProgress() > 0) {
                        mPlayer.continueAudio();
                    } else {
                        // The lookup by the same index works because setupPlayer builds the
                        // playlist in noteList order; a failed start pauses the player and shows
                        // an error toast.
                        if (mPlayer.getMyPlaylist().get(data) != null) {
                            try {
                                mPlayer.playAudio(mPlayer.getMyPlaylist().get(data));
                            } catch (Exception e) {
                                mPlayer.pause();
                                ToastUtil.show(getContext(), "文件播放错误");
                            }
                        } else {
                            ToastUtil.show(getContext(), "文件播放错误");
                        }
                    }
                    // After a play request the button shows the pause icon and carries playAction,
                    // which onClick reads as currently playing.
                    mImgPlayBtn.setImageResource(R.mipmap.widget_icon_pause);
                    mImgPlayBtn.setTag(AppConfig.playAction);
                    AppTools.loadCircleImg(activity, noteList.get(playingIndex).getUser_info().getUser_avatar(),
                            mImgPlayIcon);
                    adapter.setPlayingPosition(playingIndex);
                    adapter.notifyDataSetChanged();
                    mLytBottom.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onValueReset(int data) {
                // Pausing clears the row highlight but keeps the bar visible, so openNoteDetail
                // still passes the player state for this note.
                mPlayer.pause();
                mImgPlayBtn.setTag(AppConfig.pauseAction);
                mImgPlayBtn.setImageResource(R.mipmap.widget_icon_play);
                adapter.setPlayingPosition(-1);
                adapter.notifyDataSetChanged();
                mLytBottom.setVisibility(View.VISIBLE);
            }
        };
    }

    @Override
    public void unregisterEventBus(Object activity) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unregisterEventBus(getActivity());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStopEvent(StopPlayEvent event) {
        try {
            // The bar is hidden and the ring set to zero, so a later play of the same note starts
            // over instead of resuming; any exception here is swallowed.
            if (mPlayer != null) {
                mPlayer.pause();
                adapter.setPlayingPosition(-1);
                adapter.notifyDataSetChanged();
                mRoundProgressBar.setProgress(0);
                mLytBottom.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
    }

    private void initRefresh() {
        // 下拉刷新和加载更多
        mRefreshLayout.setDelegate(this);
        // Kept in a field so the refresh callbacks can change the footer text and spinner.
        loadMoreView = new DefineBAGRefreshWithLoadView(activity, true, true);
        // 设置下拉刷新和上拉加载更多的风格
        mRefreshLayout.setRefreshViewHolder(loadMoreView);
        loadMoreView.updateLoadingMoreText("加载中...");
    }

    @Override
    protected void loadData() {
        // Always restarts from page one, so showNoteList replaces the list instead of appending.
        pageIndex = 1;
        requestNoteList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeStageGrade(ChangeStageGradeEvent event) {
        this.grade = event.getGrade();
        this.stage = event.getStage();
        this.semester = event.getSemester();
        this.subject = event.getSubject();
        // The old rows are dropped at once, so notes from the previous filters never show while
        // the new first page loads.
        noteList.clear();
        adapter.notifyDataSetChanged();
        loadData();
    }

    private void requestNoteList() {
        // The loading page only covers an empty first page; refreshes and later pages load behind
        // the list.
        if (pageIndex == 1 && noteList.size() < 1 && stateView != null) {
            stateView.showLoading();
        }
        // Nothing is requested without a nonempty access token.
        if (app != null && app.getToken() != null && app.getToken().getAccess_token() != null && app.getToken().getAccess_token().length() > 0) {
            ((ArticleChantPresenter) presenter).loadNoteList(app.getToken().getAccess_token(), grade, stage, subject,
                    semester, pageIndex, pageSize);
        }
    }

    private void stopRefreshing() {
        // Ends both indicators, whichever of refresh or load-more is running.
        mRefreshLayout.endRefreshing();
        mRefreshLayout.endLoadingMore();
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Restores the footer that an earlier end of list switched to its end text.
        loadMoreView.updateLoadingMoreText("加载中...");
        loadMoreView.showLoadingMoreImg();
        loadData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // A full last page means more may follow: with pageIndex 2 and 20 notes, page 3 is
        // requested; with 17 notes the list has ended.
        if (noteList.size() == pageIndex * pageSize) {
            pageIndex++;
            requestNoteList();
        } else {
            loadMoreView.updateLoadingMoreText("到底了~");
            loadMoreView.hideLoadingMoreImg();
            // With fewer than three notes the footer is closed after five seconds; longer lists
            // keep it until stopRefreshing runs.
            if (noteList.size() < 3) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRefreshLayout.endLoadingMore();
                    }
                }, 5000);
            }
        }
        return true;
    }

    @OnClick({R.id.img_play_icon, R.id.img_play_btn, R.id.img_play_info})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_play_icon:
                break;
            case R.id.img_play_btn:
                // playAction on the tag means playback was last started, so the tap pauses; any
                // other tag resumes or replays playingIndex.
                if (mImgPlayBtn.getTag().equals(AppConfig.playAction)) {
                    playListener.onValueReset(playingIndex);
                } else {
                    playListener.onValueUpdate(playingIndex);
                }
                break;
            case R.id.img_play_info:
                // playingIndex can point past the end once the list is cleared or shrinks, hence
                // the bounds check.
                if (playingIndex >= 0 && playingIndex < noteList.size()) {
                    openNoteDetail(playingIndex, false);
                }
                break;
        }
    }

    private void openNoteDetail(int position, boolean openInputBoard) {
        AritceNoteModel note = noteList.get(position);
        note.setPlayIng(false);
        // The player's state counts when it is playing or the bar is visible, which covers a
        // paused note; once onStopEvent hides the bar, the note goes out as not playing.
        if (position == playingIndex && (mPlayer.isPlaying() || mLytBottom.getVisibility() == View.VISIBLE)) {
            // Only the player's own note takes its state. Seek bar max is in milliseconds and is
            // passed as whole seconds, e.g. 95000 becomes "95".
            note.setNote_time_len("" + mPlayer.getSeekBar().getMax() / 1000);
            note.setPlayIng(mPlayer.isPlaying());
        }
        NoteDetailActivity.start(activity, note, openInputBoard);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        super.unregisterEventBus(this);
        // The player is ended here, not in onDestroyView.
        mPlayer.kill();
    }

    @Override
    public void onPathError(JcAudio jcAudio) {
        ToastUtil.show(getContext(), "没有找到相关资源!");
    }

    @Override
    public void onPausedStatus(JcStatus jcStatus) {
        // The row highlight follows the player: cleared on pause, and set back to playingIndex on
        // resume.
        adapter.setPlayingPosition(-1);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onContinueAudioStatus(JcStatus jcStatus) {
        adapter.setPlayingPosition(playingIndex);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onPlayingStatus(JcStatus jcStatus) {

    }

    @Override
    public void onTimeChangedStatus(JcStatus jcStatus) {
        float cur = jcStatus.getCurrentPosition() / 1000;
        float total = jcStatus.getDuration() / 1000;
        // Progress is position over duration as a percentage, e.g. 30 seconds of 120 gives 25.
        int progress = (int) (cur / total * 100);
        mRoundProgressBar.setProgress(progress);
    }

    @Override
    public void onCompletedAudioStatus(JcStatus jcStatus) {
        // A finished note restarts from the beginning, so playback loops the same note.
        mPlayer.seekTo(0);
        mPlayer.continueAudio();
    }

    @Override
    public void onPreparedAudioStatus(JcStatus jcStatus) {

    }

    @Override
    public void showError(String msg) {
        // A failure cannot be told from a like's, so the pending likes are dropped.
        likingIndexes.clear();
        // Null or empty messages are not shown.
        if (msg != null && msg.length() > 0) {
            ToastUtil.show(activity, msg);
        }
        // Errors on later pages keep the loaded notes; only the first page switches the state
        // view. A later page that did not arrive is asked for again by the next load-more.
        if (pageIndex == 1) {
            stateView.showRetry();
        } else if (noteList.size() == (pageIndex - 1) * pageSize) {
            // E.g. a failed page 3 with 20 notes loaded sets pageIndex to 2, so the next load-more
            // sees 20 == 2 × 10 and asks for page 3 again.
            pageIndex--;
        }
    }

    @Override
    public void hideLoading() {
        // Runs after each response; the empty page shows only when no notes are loaded at all.
        stopRefreshing();
        if (noteList.size() < 1) {
            stateView.showEmpty();
        } else {
            stateView.showContent();
        }
    }

    private DefineBAGRefreshWithLoadView loadMoreView = null;

    @Override
    public void showNoteList(ArrayList<AritceNoteModel> res) {
        // Page one replaces the list and later pages append; a null page adds nothing but still
        // refreshes the adapter and the playlist.
        if (pageIndex == 1) {
            noteList.clear();
        }
        if (res != null) {
            noteList.addAll(res);
        }
        adapter.notifyDataSetChanged();
        if (pageIndex == 1 && noteList.size() > 0) {
            // Only the first page is cached, serialized from the response, which matches noteList
            // at this point.
            String response = new Gson().toJson(res);
            AppTools.setCache(context, cacheKey, response);
            // A new first page resets the current track to the first note and hides the bar.
            playingIndex = 0;
            AppTools.loadCircleImg(activity, noteList.get(playingIndex).getUser_info().getUser_avatar(),
                    mImgPlayIcon);
            mLytBottom.setVisibility(View.GONE);
        }
        // Rebuilt after every page, so rows appended by later pages are in the playlist too.
        setupPlayer();
    }

    @Override
    public void showLikeResult(ResultModel res) {
        // A result with no queued index, for example after showError cleared the queue, is
        // ignored.
        if (likingIndexes.isEmpty()) return;
        // The oldest index is taken even when res is null, keeping the queue in step with the
        // responses.
        int likingIndex = likingIndexes.remove(0);
        if (res != null) {
            if (res.isStatus()) {
                noteList.get(likingIndex).setIs_like(true);
                noteList.get(likingIndex).setLike_num(noteList.get(likingIndex).getLike_num() + 1);
                adapter.notifyDataSetChanged();
            } else {
                ToastUtil.show(getActivity(), res.getMessage());
            }
        }
    }

    @Override
    public void showUnlikeResult(ResultModel res) {
        if (likingIndexes.isEmpty()) return;
        int likingIndex = likingIndexes.remove(0);
        if (res != null) {
            if (res.isStatus()) {
                noteList.get(likingIndex).setIs_like(false);
                // The like count never goes below zero.
                if (noteList.get(likingIndex).getLike_num() > 0) {
                    noteList.get(likingIndex).setLike_num(noteList.get(likingIndex).getLike_num() - 1);
                }
                adapter.notifyDataSetChanged();
            } else {
                ToastUtil.show(getActivity(), res.getMessage());
            }
        }
    }


    private IntValueListener playInfoListener;

    private IntValueCallback likeListener;

    /**
     * Indexes of notes whose like or unlike is waiting for a reply, oldest first.
     */
    private ArrayList<Integer> likingIndexes = new ArrayList<>();
    /**
     * Index in noteList of the player's note; 0 until a play or a new first page sets it, and not
     * reset when the list is cleared.
     */
    private int playingIndex = 0;
    private IntValueNotifier playListener;
    /**
     * Holds every loaded page in order; row positions, playlist indexes and likingIndexes all
     * index into it.
     */
    private ArrayList<AritceNoteModel> noteList = new ArrayList<>();
    /**
     * One-based number of the last page requested.
     */
    private int pageIndex = 1;
    /**
     * Cache key for the JSON of the first page, read in initData and written in showNoteList.
     */
    private String cacheKey = "MatchRecommendFragment";

}
