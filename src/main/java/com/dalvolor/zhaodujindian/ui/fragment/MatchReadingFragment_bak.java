/*
 * Shows a paged list of notes, each with an audio attachment, and plays that audio through a
 * JcPlayerView with a bottom play bar and a round progress ring. The first page is read from a
 * cache in initData, shown through DiscoveryAdapter, and replaced when the presenter delivers
 * fresh data to showNoteList. Likes, unlikes, opening details and play or pause come back from the
 * adapter through three callbacks built in initListeners. noteList, playingPosition and page are
 * shared by all of these paths, and the player's playlist is rebuilt so its indices match
 * noteList. initViews must run before initData, since the callbacks it creates are handed to the
 * adapter there.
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
import com.dalvolor.zhaodujindian.adapter.DiscoveryAdapter;
import com.dalvolor.zhaodujindian.config.AppConfig;
import com.dalvolor.zhaodujindian.event.StopPlayEvent;
import com.dalvolor.zhaodujindian.mvp.presenter.ArticleChantPresenter;
import com.dalvolor.zhaodujindian.mvp.presenter.BasePresenter;
import com.dalvolor.zhaodujindian.mvp.view.NoteView;
import com.dalvolor.zhaodujindian.mvp.module.AritceNoteModel;
import com.dalvolor.zhaodujindian.mvp.module.ResultModel;
import com.dalvolor.zhaodujindian.ui.callback.IntValueListener;
import com.dalvolor.zhaodujindian.ui.callback.IntValueCallback;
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

/**
 * Acts as refresh delegate, as the presenter's view and as listener for player status and bad
 * audio paths, so results from all three arrive on this object.
 */
public class MatchReadingFragment_bak extends BaseFragment
        implements BGARefreshLayout.BGARefreshLayoutDelegate,
        NoteView,
        JcPlayerView.JcPlayerViewStatusListener,
        JcPlayerView.OnInvalidPathListener {
    /**
     * A page counts as full at page * pageSize notes; with page 2 that is 20, which decides
     * whether load-more asks for page 3.
     */
    private final int pageSize = 10;
    protected DiscoveryAdapter adapter;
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
     * Index into both noteList and the player's playlist of the note the bottom bar controls;
     * starts at note 0.
     */
    private int playingPosition = 0;
    /**
     * Rows whose like or unlike requests are in flight, oldest first. Each result callback takes
     * the oldest to find the row to update.
     */
    private ArrayList<Integer> likePositions = new ArrayList<>();
    /**
     * The same list instance is given to the adapter, so every change here is followed by
     * notifyDataSetChanged.
     */
    private ArrayList<AritceNoteModel> noteList = new ArrayList();
    /**
     * The three callbacks stay null until initListeners assigns them, and the adapter gets
     * whatever they hold when it is built in initData.
     */
    private IntValueCallback itemListener;
    private IntValueListener openListener;
    private IntValueNotifier playListener;

    private StateView stateView;

    /**
     * One-based page counter; loadData resets it to 1 and a full page advances it.
     */
    private int page = 1;
    /**
     * Cache key for the JSON of the last first page fetched.
     */
    private String cacheKey = "DiscoveryFragment";
    private DefineBAGRefreshWithLoadView loadMoreView = null;

    @Override
    protected BasePresenter createPresenter() {
        return createArticlePresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stays registered until onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void unregisterEventBus(Object object) {
    }

    /**
     * createPresenter returns this, so the casts to ArticleChantPresenter in the like callbacks
     * hold for subclasses too.
     */
    protected ArticleChantPresenter createArticlePresenter() {
        return new ArticleChantPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_match_reading_bak;
    }

    @Override
    public void initData() {
        super.initData();
        mRoundProgressBar.setProgress(0);
        // Cached notes fill the list before any network result; a missing cache or a null parse
        // leaves the list as it was.
        String result = AppTools.getCache(activity, cacheKey);
        if (result != null) {
            // The TypeToken carries the generic element type, which a plain class literal cannot.
            ArrayList<AritceNoteModel> list = new Gson().fromJson(result, new TypeToken<List<AritceNoteModel>>() {
            }.getType());
            if (list != null) {
                noteList.clear();
                noteList.addAll(list);
            }
        }

        adapter = new DiscoveryAdapter(getActivity(), R.layout.adapter_match_reading_item_school,
                noteList, itemListener, openListener, playListener);

        mRvListView.setAdapter(adapter);


        // Built from the cached notes so playback positions already line up with the rows shown.
        initPlaylist();

    }

    /**
     * Adds one JcAudio per note in list order, so playlist index n is note n. With no notes
     * nothing is set up and the player keeps whatever playlist it had; otherwise the listeners are
     * registered again on every call.
     */
    private void initPlaylist() {
        ArrayList<JcAudio> audios = new ArrayList<>();
        if (noteList != null && noteList.size() > 0) {
            for (int x = 0; x < noteList.size(); x++) {
                audios.add(JcAudio.createFromURL("url audio", noteList.get(x).getNote_attachment()));
            }

            mPlayer.initPlaylist(audios);
            mPlayer.registerInvalidPathListener(this);
            mPlayer.registerStatusListener(this);
        }

    }

    @Override
    public void initViews(View view) {
        super.initViews(view);
        // The state overlay lives inside fl_content, with separate layouts for loading, network
        // error and empty.
        stateView = StateView.inject(mFlContent);
        stateView.setLoadingResource(R.layout.page_loading);
        stateView.setRetryResource(R.layout.page_net_error);
        stateView.setEmptyResource(R.layout.pager_no_comment);

        initRefresh();
        initListeners();
        // The tag records the play button's next action: playAction means a tap pauses,
        // pauseAction means a tap resumes.
        mImgPlayBtn.setTag(AppConfig.playAction);

        mRvListView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            // Never assigned, so it stays 0 and any upward movement counts as significant.
            int threshold;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                boolean isSignificantDelta = Math.abs(dy) > threshold ? true : false;
                // scrolling back up stops any pending refresh or load-more
                if (isSignificantDelta && dy <= 0) {
                    finishRefresh();
                }
            }
        });
    }

    private void initListeners() {
        stateView.setOnRetryClickListener(new StateView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                // Loading is shown only when retrying an empty first page.
                if (page == 1 && noteList.size() < 1) {
                    stateView.showLoading();
                }

                if (app.getToken() != null && app.getToken().getAccess_token() != null && app.getToken().getAccess_token().length() > 0) {

                }
            }
        });
        // Both callbacks queue the row before sending the request, so the matching show*Result can
        // find it when the answer returns.
        itemListener = new IntValueCallback() {
            @Override
            public void onValueUpdate(int position) {
                likePositions.add(position);
                ((ArticleChantPresenter) presenter).likeNote(app.getToken().getAccess_token(), noteList.get(position).getNote_id());
            }

            @Override
            public void onValueReset(int position) {
                likePositions.add(position);
                ((ArticleChantPresenter) presenter).unlikeNote(app.getToken().getAccess_token(), noteList.get(position).getNote_id());
            }
        };

        openListener = new IntValueListener() {
            @Override
            public void onValueUpdate(int position) {
                openNoteDetail(position, true);
            }

            @Override
            public void onValueReset(int position) {
                openNoteDetail(position, false);
            }
        };

        playListener = new IntValueNotifier() {
            @Override
            public void onValueUpdate(int position) {
                // Out-of-range positions are ignored entirely, leaving the bar and selection
                // unchanged.
                if (position >= 0 && position < noteList.size()) {
                    playingPosition = position;
                    // Tapping the note whose own audio is loaded, with progress above 0, resumes
                    // it. Any other row starts the playlist entry at the same index.
                    if (mPlayer.getCurrentAudio() != null && mPlayer.getCurrentAudio().getPath().equals(noteList.get(position).getNote_attachment()) && mRoundProgressBar.getProgress() > 0) {
                        mPlayer.continueAudio();
                    } else {
                        if (mPlayer.getMyPlaylist().get(position) != null) {
                            try {
                                // A play failure becomes a toast; the bar below is still updated
                                // to this note.
                                mPlayer.playAudio(mPlayer.getMyPlaylist().get(position));
                            } catch (Exception e) {
                                ToastUtil.show(getContext(), "资源文件错误!");
                            }
                        } else {
                            ToastUtil.show(getContext(), "资源文件错误!");
                        }
                    }
                    // With the tag back at playAction, the next play-button tap goes to
                    // onValueReset and pauses.
                    mImgPlayBtn.setImageResource(R.mipmap.widget_icon_pause);
                    mImgPlayBtn.setTag(AppConfig.playAction);
                    AppTools.loadCircleImg(context, noteList.get(playingPosition).getUser_info().getUser_avatar(), mImgPlayIcon);
                    adapter.setSelectedPosition(playingPosition);
                    // notifyDataSetChanged redraws every row, so the old highlight is cleared as
                    // well.
                    adapter.notifyDataSetChanged();
                    mLytBottom.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onValueReset(int position) {
                // Pausing keeps the bar visible but clears the row highlight; pauseAction makes
                // the next tap call onValueUpdate with playingPosition, which resumes when its
                // audio and progress match.
                mPlayer.pause();
                mImgPlayBtn.setTag(AppConfig.pauseAction);
                mImgPlayBtn.setImageResource(R.mipmap.widget_icon_play);
                adapter.setSelectedPosition(-1);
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStopEvent(StopPlayEvent message) {
        try {
            if (mPlayer != null) {
                mPlayer.pause();
                adapter.setSelectedPosition(-1);
                adapter.notifyDataSetChanged();
                mRoundProgressBar.setProgress(0);
                mLytBottom.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
    }

    private void initRefresh() {
        // The footer view shows refresh and load-more progress; its text is reset to the loading
        // message here and on each refresh.
        mRefreshLayout.setDelegate(this);
        loadMoreView = new DefineBAGRefreshWithLoadView(context, true, true);
        mRefreshLayout.setRefreshViewHolder(loadMoreView);
        loadMoreView.updateLoadingMoreText("加载中...");
    }

    @Override
    protected void loadData() {
        // Any full reload starts from page 1, which makes showNoteList replace rather than append.
        page = 1;
        checkEmptyState();
    }

    /**
     * Shows the loading state only for an empty first page, so a refresh over existing notes keeps
     * them visible.
     */
    private void checkEmptyState() {
        if (page == 1 && noteList.size() < 1) {
            if (stateView != null) {
                stateView.showLoading();
            }
        }

        if (app != null && app.getToken() != null && app.getToken().getAccess_token() != null && app.getToken().getAccess_token().length() > 0) {

        }
    }

    /**
     * Ends both refresh and load-more states; used on upward scroll, on hideLoading and after each
     * list result.
     */
    private void finishRefresh() {
        mRefreshLayout.endRefreshing();
        mRefreshLayout.endLoadingMore();
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        loadMoreView.updateLoadingMoreText("加载中...");
        loadMoreView.showLoadingMoreImg();
        loadData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // a full page means more data may follow
        if (noteList.size() == page * pageSize) {
            page++;
            checkEmptyState();
        } else {
            loadMoreView.updateLoadingMoreText("到底了~");
            loadMoreView.hideLoadingMoreImg();
            // With fewer than 3 notes, say 2, the footer is closed by a Handler 5000 ms later.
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

    /**
     * The icon does nothing; the play button follows its tag, and the info button opens details
     * for the playing note without the comment input.
     */
    @OnClick({R.id.img_play_btn, R.id.img_play_info, R.id.img_play_icon})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_play_icon:

                break;
            case R.id.img_play_btn:
                if (mImgPlayBtn.getTag().equals(AppConfig.playAction)) {
                    playListener.onValueReset(playingPosition);
                } else {
                    playListener.onValueUpdate(playingPosition);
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
     * The seek bar max is in milliseconds: 95000 becomes "95". The time and playing flag are only
     * set for the row at playingPosition, while playing or while the bottom bar shows; otherwise
     * playIng stays false.
     */
    private void openNoteDetail(int position, boolean showCommentInput) {
        AritceNoteModel model = noteList.get(position);
        // The flag is cleared first so a value left from an earlier opening is not passed on.
        model.setPlayIng(false);
        if (position == playingPosition && (mPlayer.isPlaying() || mLytBottom.getVisibility() == View.VISIBLE)) {
            model.setNote_time_len("" + mPlayer.getSeekBar().getMax() / 1000);
            model.setPlayIng(mPlayer.isPlaying());
        }
        // showCommentInput is true for the adapter's update callback and false for its reset
        // callback and for the info button.
        NoteDetailActivity.start(context, model, showCommentInput);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The registration of onCreate ends here, as unregisterEventBus is left empty. The player
        // is released only when the fragment itself is destroyed, not when just its view goes.
        super.unregisterEventBus(this);
        mPlayer.kill();
    }

    @Override
    public void onPathError(JcAudio jcAudio) {
        // Called by the player for an audio whose path it cannot use; only a toast is shown.
        ToastUtil.show(getContext(), "没有找到相关资源!");
    }

    @Override
    public void onPausedStatus(JcStatus jcStatus) {
        adapter.setSelectedPosition(-1);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onContinueAudioStatus(JcStatus jcStatus) {
        adapter.setSelectedPosition(playingPosition);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onPlayingStatus(JcStatus jcStatus) {

    }

    @Override
    public void onTimeChangedStatus(JcStatus jcStatus) {
        // percentage of whole seconds played
        int progress = (int) ((float) (jcStatus.getCurrentPosition() / 1000) / (jcStatus.getDuration() / 1000) * 100);
        mRoundProgressBar.setProgress(progress);
    }

    @Override
    public void onCompletedAudioStatus(JcStatus jcStatus) {
        // Rewinding and continuing makes a finished note play again from its start.
        mPlayer.seekTo(0);
        mPlayer.continueAudio();
    }

    @Override
    public void onPreparedAudioStatus(JcStatus jcStatus) {

    }

    @Override
    public void showError(String errorMsg) {
        // A failure cannot be told from a like's, so the pending likes are dropped.
        likePositions.clear();
        if (errorMsg != null && errorMsg.length() > 0) {
            ToastUtil.show(context, errorMsg);
        }
        // Only a first-page failure switches to the retry layout; later pages keep the notes
        // already shown.
        if (page == 1) {
            stateView.showRetry();
        }

    }

    @Override
    public void hideLoading() {
        finishRefresh();
    }

    @Override
    public void showNoteList(ArrayList<AritceNoteModel> result) {
        // A null result changes no data but still ends the refresh states.
        if (result != null) {
            // Page 1 replaces the list and picks the empty or content layout; later pages append.
            if (page == 1) {
                noteList.clear();
                if (result.size() < 1) {
                    stateView.showEmpty();
                } else {
                    stateView.showContent();
                }
            }
            noteList.addAll(result);
            adapter.notifyDataSetChanged();
            if (page == 1 && noteList.size() > 0) {
                // Only the page just received is cached, which on page 1 is the whole list.
                AppTools.setCache(activity, cacheKey, new Gson().toJson(result));
                // A fresh first page resets playback to note 0 and hides the bottom bar.
                playingPosition = 0;
                AppTools.loadCircleImg(context, noteList.get(playingPosition).getUser_info().getUser_avatar(), mImgPlayIcon);
                mLytBottom.setVisibility(View.GONE);
            }
            // The playlist is rebuilt after every page so its indices match the whole list.
            initPlaylist();
        }
        finishRefresh();
    }

    @Override
    public void showLikeResult(ResultModel result) {
        // Takes the oldest queued row: taps on rows 2 then 5 mean the first answer updates row 2.
        // A null result still uses up its row.
        if (likePositions.isEmpty()) return;
        int likePosition = likePositions.remove(0);
        if (result != null) {
            if (result.isStatus()) {
                noteList.get(likePosition).setIs_like(true);
                // The count is raised locally by one instead of reloading the note.
                noteList.get(likePosition).setLike_num(noteList.get(likePosition).getLike_num() + 1);
                adapter.notifyDataSetChanged();
            } else {
                ToastUtil.show(getActivity(), result.getMessage());
            }
        }
    }

    @Override
    public void showUnlikeResult(ResultModel result) {
        // Shares the queue with likes, so like and unlike answers must arrive in the order they
        // were requested.
        if (likePositions.isEmpty()) return;
        int likePosition = likePositions.remove(0);
        if (result != null) {
            if (result.isStatus()) {
                noteList.get(likePosition).setIs_like(false);
                // The count never goes below 0.
                if (noteList.get(likePosition).getLike_num() > 0) {
                    noteList.get(likePosition).setLike_num(noteList.get(likePosition).getLike_num() - 1);
                }
                adapter.notifyDataSetChanged();
            } else {
                ToastUtil.show(getActivity(), result.getMessage());
            }
        }
    }
}
