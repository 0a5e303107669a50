/*
 * Shows a paged list of notes for one stage and grade, and plays each note's audio attachment
 * through a JcPlayerView. A bottom bar holds the current note's avatar, a play/pause button and a
 * round progress ring. Requests go through an ArticleChantPresenter, and its replies arrive as
 * showNoteList, showError, hideLoading, showLikeResult and showUnlikeResult. The first page for
 * each stage/grade pair is cached as JSON and restored in initData. The rows, the playlist and the
 * adapter all share one noteList, so a row index is also a playlist index.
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
import com.dalvolor.zhaodujindian.ui.callback.IntValueCallback;
import com.dalvolor.zhaodujindian.ui.callback.IntValueListener;
import com.dalvolor.zhaodujindian.ui.callback.IntValueNotifier;
import com.dalvolor.zhaodujindian.ui.activity.NoteDetailActivity;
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

public class MatchSchoolFragment extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate, NoteView, JcPlayerView.JcPlayerViewStatusListener, JcPlayerView.OnInvalidPathListener {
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
    private String stage;
    private String grade;

    /**
     * Rows per page. A list whose size is exactly page * pageSize is taken to have more to load.
     */
    private final int pageSize = 10;
    /**
     * Index into noteList of the note that the bottom bar and player refer to. It is also the
     * playlist index, because initAudioPlaylist adds one entry per row in list order.
     */
    private int playingPosition = 0;
    private ArrayList<Integer> likePositions = new ArrayList<>();
    private ArrayList<AritceNoteModel> noteList = new ArrayList<>();
    private int page = 1;
    /**
     * Key for the cached first page. This default is used only when the fragment has no arguments.
     */
    private String cacheKey = "MatchReadingListFragment";
    private String sortType = "new";

    protected MatchReadingAdapter adapter;
    private DefineBAGRefreshWithLoadView loadMoreView = null;
    private StateView stateView;

    /**
     * The three row callbacks are built in initListeners and handed to the adapter in initData.
     * They must exist before initData runs, or the adapter receives null.
     */
    private IntValueCallback likeListener;
    private IntValueListener noteClickListener;
    private IntValueNotifier playToggleListener;


    public static MatchSchoolFragment newInstance(String stage, String grade) {
        MatchSchoolFragment fragment = new MatchSchoolFragment();
        Bundle bundle = new Bundle();
        bundle.putString("xd", stage);
        bundle.putString("nj", grade);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            stage = bundle.getString("xd");
            grade = bundle.getString("nj");
            // Each stage/grade pair gets its own cache entry; for example, stage "s" and grade "g"
            // give "MatchReadingListFragment_s_g".
            cacheKey = "MatchReadingListFragment_" + stage + "_" + grade;
        }

        // Registered here, not in onCreateView, so stage/grade change events also arrive while the
        // view is torn down; onDestroy unregisters.
        EventBus.getDefault().register(this);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Left empty, so the call from onDestroyView unregisters nothing and the EventBus subscription
     * outlives the view. onDestroy calls the base class version instead.
     */
    @Override
    public void unregisterEventBus(Object object){
    }

    protected ArticleChantPresenter newPresenter() {
        return new ArticleChantPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_match_reading_school;
    }

    /**
     * Restores the cached first page before any reply arrives. It then builds the adapter over the
     * same noteList instance, so later in-place changes reach the rows once notifyDataSetChanged
     * is called.
     */
    @Override
    public void initData() {
        super.initData();

        // 更新进度条
        mRoundProgressBar.setProgress(0);

        String cache = AppTools.getCache(activity, cacheKey);
        if (cache != null) {
            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the element type, so Gson builds
            // AritceNoteModel objects rather than maps.
            ArrayList<AritceNoteModel> cacheList = gson.fromJson(cache, new TypeToken<List<AritceNoteModel>>() {
            }.getType());

            if (cacheList != null) {
                noteList.clear();
                noteList.addAll(cacheList);
            }
        }

        adapter = new MatchReadingAdapter(getActivity(), R.layout.adapter_match_reading_item_school, noteList, likeListener, noteClickListener, playToggleListener);
        adapter.addHeaderView(View.inflate(getContext(), R.layout.layout_empty, null));
        mRvListView.setAdapter(adapter);

        initAudioPlaylist();
    }


    // 初始化音频播放列表
    private void initAudioPlaylist() {
        // Builds one JcAudio per note from its attachment URL, in list order. With an empty list,
        // the player keeps whatever playlist it had and no listeners are registered.
        ArrayList<JcAudio> audios = new ArrayList<>();
        if (this.noteList != null && this.noteList.size() > 0) {
            for (int i = 0; i < this.noteList.size(); i++) {
                audios.add(JcAudio.createFromURL("url audio", this.noteList.get(i).getNote_attachment()));
            }

            mPlayer.initPlaylist(audios);
            mPlayer.registerInvalidPathListener(this);
            mPlayer.registerStatusListener(this);
        }
    }


    @Override
    public void initViews(View view) {
        super.initViews(view);

        // StateView covers fl_content and swaps between the loading, network-error and empty
        // layouts set here and the real content.
        stateView = StateView.inject(mFlContent);
        stateView.setLoadingResource(R.layout.page_loading);
        stateView.setRetryResource(R.layout.page_net_error);
        stateView.setEmptyResource(R.layout.pager_no_comment);


        initRefreshLayout();
        initListeners();

        // 初始化页面默认播放按钮
        mImgPlayBtn.setTag(AppConfig.playAction); // 当前动作为播放

        // Ends the refresh and load-more indicators when the list scrolls up. scrollThreshold is
        // not assigned, so it stays 0 and any negative dy passes; for example, dy = -3 gives 3 > 0
        // and -3 < 1.
        mRvListView.addOnScrollListener(new RecyclerView.OnScrollListener(){
            int scrollThreshold;
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy){
                super.onScrolled(recyclerView, dx, dy);
                if (Math.abs(dy) > scrollThreshold && dy < 1) {
                    stopRefreshing();
                }
            }
        });
    }

    private void initListeners() {
        stateView.setOnRetryClickListener(new StateView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                // Mirrors requestNotes: the loading page appears only while retrying an empty
                // first page. loadData then restarts from page 1.
                if (page == 1 && noteList.size() < 1) {
                    stateView.showLoading();
                }

                loadData();
            }
        });

        likeListener = new IntValueCallback() {
            @Override
            public void onValueUpdate(int position) {
                // likePositions queues the rows of the pending like/unlike requests, oldest
                // first; showLikeResult and showUnlikeResult each take the oldest when a reply
                // arrives.
                likePositions.add(position);
                ((ArticleChantPresenter) presenter).likeNote(
                        app.getToken().getAccess_token(),
                        noteList.get(position).getNote_id()
                );
            }

            // Unlike requests join the same queue as likes, so each reply takes the oldest pending
            // row, whichever kind it was.
            @Override
            public void onValueReset(int position) {
                likePositions.add(position);
                ((ArticleChantPresenter) presenter).unlikeNote(
                        app.getToken().getAccess_token(),
                        noteList.get(position).getNote_id()
                );
            }
        };

        noteClickListener = new IntValueListener() {
            @Override
            public void onValueUpdate(int postion) {
                openNoteDetail(postion, true);
            }

            @Override
            public void onValueReset(int position) {
                openNoteDetail(position, false);
            }
        };

        playToggleListener = new IntValueNotifier() {
            @Override
            public void onValueUpdate(int position) {
                // A tapped position outside the list means the tap does nothing.
                if (position >= 0 && position < noteList.size()) {
                    // The row is recorded first so that the check below, the bar avatar and the
                    // adapter highlight all refer to it. Progress above 0 means this note's audio
                    // was already under way. onStopEvent resets the ring to 0, so after a stop the
                    // note is played again from its playlist entry.
                    playingPosition = position;

                    // 如果当前音频未播放完，则恢复播放 (only this note's own audio)
                    if (mPlayer.getCurrentAudio() != null && mPlayer.getCurrentAudio().getPath().equals(noteList.get(position).getNote_attachment()) && mRoundProgressBar.getProgress() > 0) {
                        mPlayer.continueAudio();
                    } else {
                        if (mPlayer.getMyPlaylist().get(position) != null) {
                            try {
                                mPlayer.playAudio(mPlayer.getMyPlaylist().get(position));
                            } catch (Exception e) {
                                ToastUtil.show(getContext(), "文件播放错误");
                            }
                        } else {
                            ToastUtil.show(getContext(), "文件播放错误");
                        }
                    }

                    // The button now shows the pause icon, and its tag playAction sends the next
                    // button tap to onValueReset, which pauses.
                    mImgPlayBtn.setImageResource(R.mipmap.widget_icon_pause);
                    mImgPlayBtn.setTag(AppConfig.playAction); // 当前动作为播放
                    AppTools.loadCircleImg(context, noteList.get(playingPosition).getUser_info().getUser_avatar(), mImgPlayIcon);

                    adapter.setPlayingPosition(playingPosition);
                    adapter.notifyDataSetChanged();
                    mLytBottom.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onValueReset(int position) {
                // Pausing keeps the bar visible and sets the tag to pauseAction, so the next
                // button tap calls onValueUpdate with the same playingPosition to resume. A
                // position of -1 clears the row highlight.
                mPlayer.pause();
                mImgPlayBtn.setTag(AppConfig.pauseAction); // 当前动作为暂停
                mImgPlayBtn.setImageResource(R.mipmap.widget_icon_play);

                adapter.setPlayingPosition(-1);
                adapter.notifyDataSetChanged();
                mLytBottom.setVisibility(View.VISIBLE);
            }
        };

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unregisterEventBus(getActivity());
    }


    /**
     * The pair and its cache key are updated before loadData, so the reply, as a page-1 result,
     * replaces the list and is cached under the new key.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeStageGrade(ChangeStageGradeEvent event) {
        this.grade = event.getGrade();
        this.stage = event.getStage();
        this.cacheKey = "MatchReadingListFragment_" + this.stage + "_" + this.grade;
        loadData();
    }

    /**
     * Unlike a button pause, a stop also zeroes the ring and hides the bar, so the next play of a
     * row starts its audio over. Any exception here, such as one raised before the adapter exists,
     * is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStopEvent(StopPlayEvent event) {
        try{
            if(mPlayer != null){
                mPlayer.pause();
                adapter.setPlayingPosition(-1);
                adapter.notifyDataSetChanged();

                mRoundProgressBar.setProgress(0);
                mLytBottom.setVisibility(View.GONE);
            }
        }catch(Exception ex){
        }
    }

    private void initRefreshLayout() {
        mRefreshLayout.setDelegate(this);
        loadMoreView = new DefineBAGRefreshWithLoadView(context, true, true);
        mRefreshLayout.setRefreshViewHolder(loadMoreView);
        loadMoreView.updateLoadingMoreText("加载中...");
    }

    /**
     * Every full reload starts again from page 1. Load-more advances page itself and calls
     * requestNotes directly.
     */
    @Override
    protected void loadData() {
        page = 1;
        requestNotes();
    }

    private void requestNotes() {
        // The loading page is shown only for a first page with nothing on screen, so a
        // pull-to-refresh over cached rows keeps them visible. No request is sent without a
        // non-empty access token.
        if (page == 1 && noteList.size() < 1 && stateView != null) {
            stateView.showLoading();
        }

        if (app != null && app.getToken() != null && app.getToken().getAccess_token() != null && app.getToken().getAccess_token().length() > 0) {
            ((ArticleChantPresenter) presenter).getNoteList(
                    app.getToken().getAccess_token(),
                    stage,
                    grade,
                    sortType,
                    page,
                    pageSize
            );
        }
    }

    private void stopRefreshing() {
        mRefreshLayout.endRefreshing();
        mRefreshLayout.endLoadingMore();
    }


    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        loadMoreView.updateLoadingMoreText("加载中...");
        loadMoreView.showLoadingMoreImg();
        loadData();
    }

    /**
     * Another page is requested only when the last one came back full. With page 1 and 10 rows, 10
     * == 1 * 10, so page 2 is requested; with page 2 and 15 rows, 15 != 20, so the end text is
     * shown instead.
     */
    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        if (noteList.size() == page * pageSize) {
            page++;
            requestNotes();
        } else {
            loadMoreView.updateLoadingMoreText("到底了~");
            loadMoreView.hideLoadingMoreImg();

            // When the list has fewer than 3 rows, a Handler on the calling thread's looper ends
            // the load-more indicator after 5000 ms. For longer lists the indicator stays until
            // stopRefreshing runs.
            if (noteList.size() < 3) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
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
        // A tap on the avatar does nothing.
        switch (view.getId()) {
            case R.id.img_play_icon:
                break;
            case R.id.img_play_btn:
                // initViews sets the tag to playAction before anything plays, so the first tap
                // takes the pause branch. For example, tag playAction leads to onValueReset, which
                // pauses and sets pauseAction; the next tap then calls
                // onValueUpdate(playingPosition).
                if (mImgPlayBtn.getTag().equals(AppConfig.playAction)) { // 检测当前执行动作
                    playToggleListener.onValueReset(playingPosition);
                } else {
                    playToggleListener.onValueUpdate(playingPosition);
                }

                break;
            case R.id.img_play_info:
                if (playingPosition >= 0 && playingPosition < noteList.size()) {
                    openNoteDetail(playingPosition, false);
                }

                break;
        }
    }

    /**
     * The play state, and for the bar's note the duration, are written onto the model object held
     * in noteList before it goes to NoteDetailActivity. The seek bar's maximum is divided by 1000
     * with integer division, so 95500 becomes "95".
     */
    private void openNoteDetail(int postion, boolean showCommentInput) {
        if (postion >= 0 && postion < noteList.size()) {
            AritceNoteModel note = noteList.get(postion);
            // Defaults to not playing; overwritten below only for the row the player holds, when
            // the player is active or its bar is showing.
            note.setPlayIng(false); // 初始设置

            // 记录当前音频播放的状态及总时长
            if (postion == playingPosition && (mPlayer.isPlaying() || mLytBottom.getVisibility() == View.VISIBLE)) {

                // 当前播放音频的总时长，转为秒单位
                note.setNote_time_len("" + mPlayer.getSeekBar().getMax() / 1000);
                // 当前播放状态，是否暂停等待继续播放
                note.setPlayIng(mPlayer.isPlaying());
            }
            NoteDetailActivity.start(context, note, showCommentInput);
        }
    }


    /**
     * Uses the base unregisterEventBus because this class's override is empty, then kills the
     * player.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        super.unregisterEventBus(this);
        mPlayer.kill(); // 清除播放器回收资源
    }


    @Override
    public void onPathError(JcAudio jcAudio) {
        ToastUtil.show(getContext(), "没有找到相关资源!");
    }

    /**
     * A pause from any source clears the row highlight; onContinueAudioStatus puts it back on
     * playingPosition.
     */
    @Override
    public void onPausedStatus(JcStatus jcStatus) {
        // 修改播放状态
        adapter.setPlayingPosition(-1);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onContinueAudioStatus(JcStatus jcStatus) {
        adapter.setPlayingPosition(playingPosition);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onPlayingStatus(JcStatus jcStatus) {
    }

    @Override
    public void onTimeChangedStatus(JcStatus status) {
        // Both values are cut to whole seconds before dividing: 45,300 ms of 120,000 ms gives 45 /
        // 120 = 0.375 and a progress of 37. With a duration under one second, total is 0; with
        // curr also 0 the result is NaN, which the int cast turns into 0.
        long curr = status.getCurrentPosition() / 1000;
        long total = status.getDuration() / 1000;
        float rate = (float) curr / total;
        int progress = (int) (rate * 100);
        mRoundProgressBar.setProgress(progress);
    }

    @Override
    public void onCompletedAudioStatus(JcStatus jcStatus) {
        // On completion the same audio is rewound and played again, so a note loops instead of
        // moving to the next playlist entry.
        mPlayer.seekTo(0);
        mPlayer.continueAudio();
    }

    @Override
    public void onPreparedAudioStatus(JcStatus jcStatus) {
    }


    // ============请求协议返回的数据处理方法==============

    @Override
    public void showError(String error) {
        // A failure cannot be told from a like's, so the pending likes are dropped.
        likePositions.clear();
        // Failures while loading later pages keep the existing list; only a first-page failure
        // shows the retry page. A later page that did not arrive is asked for again by the next
        // load-more.
        if (page == 1) {
            stateView.showRetry();
        } else if (noteList.size() == (page - 1) * pageSize) {
            // For example, if page 3 fails with 20 rows shown, then 20 == 2 * 10, so page drops
            // back to 2. The next load-more then finds 20 == 2 * 10 and asks for page 3 again.
            page--;
        }
    }

    /**
     * Ends both indicators, then shows the empty page or the content depending on whether noteList
     * has any rows.
     */
    @Override
    public void hideLoading() {
        stopRefreshing();
        if (noteList.size() < 1) {
            stateView.showEmpty();
        } else {
            stateView.showContent();
        }
    }

    /**
     * A page-1 reply replaces the list and is cached, so the cache only ever holds the first page;
     * later pages are appended. A null page-1 reply leaves the list empty.
     */
    @Override
    public void showNoteList(ArrayList<AritceNoteModel> noteModels) {
        if (page == 1) {
            noteList.clear();
        }

        if (noteModels != null) {
            noteList.addAll(noteModels);

            if (page == 1) {
                Gson gson = new Gson();
                AppTools.setCache(activity, cacheKey, gson.toJson(noteModels));
                playingPosition = 0; // 切换年级时，默认从第一条数据开始，隐藏当前播放控件

                if (noteList.size() > 0) {
                    // Row 0's avatar is loaded in advance, while the bar stays hidden until a row
                    // is played.
                    AppTools.loadCircleImg(context, noteList.get(playingPosition).getUser_info().getUser_avatar(), mImgPlayIcon);
                }
                mLytBottom.setVisibility(View.GONE);
            }
            // Rebuilt after every page, so rows appended by later pages are in the playlist too.
            initAudioPlaylist();
        }

        adapter.notifyDataSetChanged();
    }


    @Override
    public void showLikeResult(ResultModel resultModel) {
        // A reply with no pending row, for example after showError has cleared the queue, is
        // ignored. A refusal still uses up its row and shows the result's message.
        if (likePositions.isEmpty()) return;
        int likePosition = likePositions.remove(0);
        if (resultModel != null) {
            if (resultModel.isStatus()) {
                noteList.get(likePosition).setIs_like(true);
                noteList.get(likePosition).setLike_num(noteList.get(likePosition).getLike_num() + 1);
                adapter.notifyDataSetChanged();
            } else {
                ToastUtil.show(getActivity(), resultModel.getMessage());
            }
        }
    }

    @Override
    public void showUnlikeResult(ResultModel resultModel) {
        if (likePositions.isEmpty()) return;
        int likePosition = likePositions.remove(0);
        if (resultModel != null) {
            if (resultModel.isStatus()) {
                noteList.get(likePosition).setIs_like(false);
                // The count is lowered only while it is above 0, so it never goes negative here.
                if (noteList.get(likePosition).getLike_num() > 0) {
                    noteList.get(likePosition).setLike_num(noteList.get(likePosition).getLike_num() - 1);
                }
                adapter.notifyDataSetChanged();
            } else {
                ToastUtil.show(getActivity(), resultModel.getMessage());
            }
        }
    }
}
