/*
 * Lists the recorded readings (notes) of one article chapter as a paged, pull-to-refresh list with
 * a bottom audio bar. start passes the article as a Serializable extra, initData copies its fields
 * and asks ArticleChantPresenter for a page, and the presenter answers through showNoteList,
 * showLikeResult, showUnlikeResult and showError. The notes list is shared by the adapter and the
 * player, whose playlist initPlaylist rebuilds from it after each page so that list and playlist
 * positions match. initView has to create the three adapter callbacks, and initListeners the state
 * view, before initData uses them. EventBus events reload the list after a publish and pause
 * playback when the detail page asks.
 */
package com.dalvolor.zhaodujindian.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.OnClick;

import com.chaychan.uikit.powerfulrecyclerview.PowerfulRecyclerView;
import com.chaychan.uikit.refreshlayout.BGARefreshLayout;
import com.chaychan.uikit.refreshlayout.DefineBAGRefreshWithLoadView;
import com.dalvolor.zhaodujindian.R;
import com.dalvolor.zhaodujindian.adapter.ArticleNoteListAdapter;
import com.dalvolor.zhaodujindian.config.AppConfig;
import com.dalvolor.zhaodujindian.event.PublishEvent;
import com.dalvolor.zhaodujindian.event.StopPlayEvent;
import com.dalvolor.zhaodujindian.mvp.module.AritceNoteModel;
import com.dalvolor.zhaodujindian.mvp.module.AritcleModel;
import com.dalvolor.zhaodujindian.mvp.module.AritcleResourceModel;
import com.dalvolor.zhaodujindian.mvp.module.ResultModel;
import com.dalvolor.zhaodujindian.mvp.presenter.ArticleChantPresenter;
import com.dalvolor.zhaodujindian.mvp.presenter.BasePresenter;
import com.dalvolor.zhaodujindian.mvp.view.NoteView;
import com.dalvolor.zhaodujindian.ui.callback.IntValueCallback;
import com.dalvolor.zhaodujindian.ui.callback.IntValueHandler;
import com.dalvolor.zhaodujindian.ui.callback.IntValueNotifier;
import com.dalvolor.zhaodujindian.util.AppTools;
import com.dalvolor.zhaodujindian.util.ToastUtil;
import com.dalvolor.zhaodujindian.view.CustomTextView;
import com.dalvolor.zhaodujindian.view.RoundProgressBar;
import com.example.jean.jcplayer.JcAudio;
import com.example.jean.jcplayer.JcPlayerView;
import com.example.jean.jcplayer.JcStatus;
import com.github.nukc.stateview.StateView;
import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 作品 章节朗读列表
 */
public class ArticleChantActivity extends BaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate, NoteView, JcPlayerView.JcPlayerViewStatusListener, JcPlayerView.OnInvalidPathListener {

    @Bind(R.id.refresh_layout)
    BGARefreshLayout mRefreshLayout;
    @Bind(R.id.title_bar)
    CustomTextView mTitleBar;
    @Bind(R.id.rv_listview)
    PowerfulRecyclerView mRvListView;
    @Bind(R.id.jcplayer)
    JcPlayerView mPlayer;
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
    @Bind(R.id.fl_content)
    FrameLayout mFlContent;

    /**
     * infoId, unitId and title, and the six fields below, are copied from the article extra and
     * passed on to RecordActivity unchanged.
     */
    private String infoId;
    private String unitId;
    private String title;

    private String articleFrom;
    private String summery;
    private String grade;
    private String stage;
    private String subject;
    private String edition;

    /**
     * Kept whole because openNoteDetail rebuilds an AritcleModel from it for each opened note.
     */
    private AritcleResourceModel resource;
    private StateView stateView;

    /**
     * Set in initView and handed to the adapter in initData; the adapter reports positions through
     * them.
     */
    private IntValueCallback likeListener;
    private IntValueHandler noteClickListener;
    private IntValueNotifier playListener;

    protected ArticleNoteListAdapter noteAdapter;

    /**
     * 1-based page number of the last requested page; it is reset to 1 on refresh or publish and
     * raised only by load-more.
     */
    int pageNo = 1;
    private static int pageSize = 10;
    private ArrayList<AritceNoteModel> notes = new ArrayList<>();

    /**
     * Position in notes of the note shown in the bottom bar; the play button and info image act on
     * it.
     */
    private int playingIndex = 0;
    /**
     * The notes whose like or unlike requests are in flight, oldest first. Each reply is taken to
     * answer the oldest; a failure, which showError cannot tell from a list's, drops them all.
     */
    private ArrayList<AritceNoteModel> likingNotes = new ArrayList<>();

    @Override
    protected BasePresenter createPresenter() {
        return createArticleChantPresenter();
    }

    /**
     * Sends the article as a Serializable extra under "aritcle", the key initData reads it back
     * with.
     */
    public static void start(Context context, AritcleResourceModel aritcle) {
        Intent intent = new Intent(context, ArticleChantActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("aritcle", aritcle);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the layout run under the status bar, with dark status bar text where the system
        // supports it.
        ImmersionBar.with(this).titleBar(R.id.top_view).init();
        if (ImmersionBar.isSupportStatusBarDarkFont()) {
            ImmersionBar.with(this).statusBarDarkFont(true).init();
        }
        // Reads title, so title has to be set before this runs.
        initTitleBar();
        registerEventBus(this);
    }

    protected ArticleChantPresenter createArticleChantPresenter() {
        return new ArticleChantPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_article_chant;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy, so the player is stopped even when the screen closes while
        // audio is playing.
        mPlayer.kill();
        unregisterEventBus(this);
    }

    public void initTitleBar() {
        // Titles longer than 12 characters are cut. A 15-character title shows its first 12
        // characters followed by "...".
        mTitleBar.getCenterTv().setText(title.length() <= 12 ? title : title.substring(0, 12) + "...");
        mTitleBar.getCenterTv().setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        mTitleBar.setTitleBarListener(new CustomTextView.TitleBarListener() {
            @Override
            public void onLeftClick() {
                super.onLeftClick();
                onBackPressed();
            }

            @Override
            public void onRightClick() {
                super.onRightClick();
                // The right button opens the recording screen for this same chapter with all the
                // article fields.
                RecordActivity.start(context, infoId, unitId, title, articleFrom, summery, grade, stage, subject, edition);
            }
        });
    }

    @Override
    public void initListeners() {
        super.initListeners();
        initRefreshLayout();
        // Overlays the loading, retry and empty pages on mFlContent; initData and showError switch
        // between them.
        stateView = StateView.inject(mFlContent);
        stateView.setLoadingResource(R.layout.page_loading);
        stateView.setRetryResource(R.layout.page_net_error);
        stateView.setEmptyResource(R.layout.pager_no_reader);
        // Starts with the button in the playing state, so the first tap on it runs onValueReset,
        // which pauses.
        mImgPlayBtn.setTag(AppConfig.playAction);
        initView();

        mRvListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // scrollThreshold is never assigned, so it stays 0 and any upward scroll (dy below 0)
            // ends the refresh and load-more indicators.
            int scrollThreshold;
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                boolean isSignificantDelta = Math.abs(dy) > scrollThreshold;
                if (isSignificantDelta) {
                    if (dy <= 0) {
                        finishRefresh();
                    }
                }
            }
        });
    }

    private void initRefreshLayout() {
        mRefreshLayout.setDelegate(this);
        // Kept in a field so refresh and load-more can change its footer text and image later.
        refreshHolder = new DefineBAGRefreshWithLoadView(context, true, true);
        mRefreshLayout.setRefreshViewHolder(refreshHolder);
        refreshHolder.updateLoadingMoreText("加载中...");
    }

    @Override
    public void initData() {
        super.initData();
        // Without extras no request is made, but the playlist and adapter are still set up over
        // the empty list.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            resource = (AritcleResourceModel) extras.getSerializable("aritcle");
            if (resource != null) {
                this.infoId = resource.getInfo_id();
                this.unitId = resource.getUnit_id();
                this.title = resource.getTitle();
                this.articleFrom = resource.getArticle_from();
                this.summery = resource.getSummery();
                this.grade = resource.getNj();
                this.stage = resource.getXd();
                this.subject = resource.getXk();
                this.edition = resource.getBb();
            }

            // Overwrites the truncated title set by initTitleBar with the full title.
            mTitleBar.getCenterTv().setText(title);
            stateView.showLoading();
            requestNotes();
        }
        initPlaylist();
        // The adapter holds this same notes list, so later changes to notes show up after
        // notifyDataSetChanged without a new adapter.
        noteAdapter = new ArticleNoteListAdapter(this, notes, likeListener, noteClickListener, playListener);
        mRvListView.setAdapter(noteAdapter);
    }

    private void requestNotes() {
        // Without an access token the request is skipped and the screen stays in whatever state it
        // was in.
        if (app.getToken() == null || app.getToken().getAccess_token() == null) {
            return;
        }
        ((ArticleChantPresenter) presenter).loadNotes(app.getToken().getAccess_token(), unitId, pageNo, pageSize);
    }

    /**
     * Builds one JcAudio per note from its attachment URL in list order, so playlist index i plays
     * notes.get(i). An empty list leaves the player and its listeners as they were.
     */
    private void initPlaylist(){
        ArrayList<JcAudio> playlist = new ArrayList<>();
        if(notes!=null&&notes.size()>0){
            for (int i = 0; i < notes.size(); i++) {
                playlist.add(JcAudio.createFromURL(
                        "url audio", notes.get(i).getNote_attachment()));
            }
            mPlayer.initPlaylist(playlist);
            mPlayer.registerInvalidPathListener(this);
            mPlayer.registerStatusListener(this);
        }
    }

    @Override
    public void initView() {
        // Retry shows the loading page only when no notes are on screen, then repeats the request
        // for the current pageNo.
        stateView.setOnRetryClickListener(new StateView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                if (notes.size() < 1) {
                    stateView.showLoading();
                }
                requestNotes();
            }
        });
        //点赞接口回调
        likeListener = new IntValueCallback() {
            @Override
            public void onValueUpdate(int pos) {
                // Recorded before the request so showLikeResult knows which note to update.
                likingNotes.add(notes.get(pos));
                ((ArticleChantPresenter) presenter).likeNote(app.getToken().getAccess_token(), notes.get(pos).getNote_id());
            }

            // Queued on likingNotes just as a like is, so showUnlikeResult takes the oldest
            // pending note.
            @Override
            public void onValueReset(int pos) {
                likingNotes.add(notes.get(pos));
                ((ArticleChantPresenter) presenter).unlikeNote(app.getToken().getAccess_token(), notes.get(pos).getNote_id());

            }
        };
        //音频详情播放
        noteClickListener = new IntValueHandler() {
            // The list item's two actions both open the detail page: onValueUpdate also opens
            // comment input, onValueReset does not.
            @Override
            public void onValueUpdate(int pos) {
                openNoteDetail(pos, true);
            }

            @Override
            public void onValueReset(int pos) {
                openNoteDetail(pos, false);
            }
        };
        //播放接口回调
        playListener = new IntValueNotifier() {
            @Override
            public void onValueUpdate(int pos) {
                // Positions outside the list are ignored, so nothing changes for them.
                if (pos >= 0 && pos < notes.size()) {
                    playingIndex = pos;
                    // This note's own audio is loaded and has progress, so playback resumes from
                    // the paused point instead of restarting.
                    if (mPlayer.getCurrentAudio() != null && mPlayer.getCurrentAudio().getPath().equals(notes.get(pos).getNote_attachment())
                            && mRoundProgressBar.getProgress() > 0) {
                        //暂停状态
                        mPlayer.continueAudio();
                    } else {
                        //正常播放
                        try {
                            // Plays the playlist entry at the same position, which matches the
                            // note because initPlaylist builds the playlist in list order.
                            mPlayer.playAudio(mPlayer.getMyPlaylist().get(pos));
                        } catch (Exception e) {
                            mPlayer.pause();
                            //文件播放错误
                            ToastUtil.show(context, "文件播放错误");
                        }
                    }
                    mImgPlayBtn.setImageResource(R.mipmap.widget_icon_pause);
                    // The playAction tag marks the button as playing, so its next tap pauses.
                    mImgPlayBtn.setTag(AppConfig.playAction);
                    AppTools.loadCircleImg(context, notes.get(playingIndex).getUser_info().getUser_avatar(), mImgPlayIcon);
                    noteAdapter.setSelectedPosition(playingIndex);
                    noteAdapter.notifyDataSetChanged();
                    mLytBottom.setVisibility(View.VISIBLE);
                }
            }

            // Pauses and marks the button with pauseAction so its next tap resumes; the bar stays
            // visible with no row selected.
            @Override
            public void onValueReset(int pos) {
                mPlayer.pause();
                mImgPlayBtn.setTag(AppConfig.pauseAction);
                mImgPlayBtn.setImageResource(R.mipmap.widget_icon_play);
                noteAdapter.setSelectedPosition(-1);
                noteAdapter.notifyDataSetChanged();
                mLytBottom.setVisibility(View.VISIBLE);
            }
        };
    }

    /**
     * Runs on the main thread because it may update views once the reply arrives.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPublishEvent(PublishEvent event) {
        // Reloads the first page, which replaces the list and shows the new note at the top.
        pageNo = 1;
        requestNotes();
    }

    @OnClick({R.id.img_play_icon, R.id.img_play_btn, R.id.img_play_info})
    public void onClick(View v) {
        // img_play_icon has no case here, so tapping it does nothing even though it is bound to
        // this method.
        switch (v.getId()) {
            case R.id.img_play_btn:
                // The tag holds the button's current state: playAction while playing, so a tap
                // pauses, otherwise it plays playingIndex.
                if (mImgPlayBtn.getTag().equals(AppConfig.playAction)) {
                    playListener.onValueReset(playingIndex);
                } else {
                    playListener.onValueUpdate(playingIndex);
                }
                break;
            case R.id.img_play_info:
                if (playingIndex >= 0 && playingIndex < notes.size()) {
                    openNoteDetail(playingIndex, false);
                }
                break;
        }
    }

    private void openNoteDetail(int index, boolean openCommentInput) {
        // The note object itself is changed and passed on, so its article and play fields remain
        // set in the list too.
        AritceNoteModel note = notes.get(index);
        AritcleModel aritcle = new AritcleModel();
        aritcle.setTitle(resource.getTitle());
        aritcle.setInfo_id(resource.getInfo_id());
        aritcle.setUnit_id(resource.getUnit_id());
        aritcle.setArticle_from(resource.getArticle_from());
        aritcle.setSummery(resource.getSummery());
        aritcle.setNj(resource.getNj());
        aritcle.setXd(resource.getXd());
        aritcle.setXk(resource.getXk());
        aritcle.setBb(resource.getBb());
        note.setArticle(aritcle);
        note.setPlayIng(false);
        // Duration and play state are sent only when audio is playing or the bottom bar is
        // showing. The seek bar maximum is in milliseconds, so 95000 becomes "95".
        if (mPlayer.isPlaying()||mLytBottom.getVisibility()== View.VISIBLE) {
            note.setNote_time_len(""+mPlayer.getSeekBar().getMax()/1000);
            note.setPlayIng(mPlayer.isPlaying());
        }
        NoteDetailActivity.start(context, note, openCommentInput);
    }

    //音频详情页播放状态变更
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStopEvent(StopPlayEvent event) {
        // Acts only while audio plays: pauses, clears the selected row, empties the progress ring
        // and hides the bottom bar.
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.pause();
            noteAdapter.setSelectedPosition(-1);
            noteAdapter.notifyDataSetChanged();
            mRoundProgressBar.setProgress(0);
            mLytBottom.setVisibility(View.GONE);
        }
    }

    @Override
    public void showNoteList(ArrayList<AritceNoteModel> notes) {
        // The content page is shown first; an empty first page then switches to the empty page
        // below.
        stateView.showContent();
        // Page 1 replaces the list; later pages are appended to it.
        if (pageNo == 1) {
            ArticleChantActivity.this.notes.clear();
            if (notes.size() < 1) {
                stateView.showEmpty();
                // The empty page's reader button opens the recording screen for this chapter.
                stateView.getRootView().findViewById(R.id.tv_reader).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RecordActivity.start(context, infoId, unitId, title, articleFrom, summery, grade, stage, subject, edition);
                    }
                });
            }
        }
        ArticleChantActivity.this.notes.addAll(notes);
        noteAdapter.notifyDataSetChanged();
        finishRefresh();
        // Rebuilds the player playlist from the updated list so positions stay aligned after each
        // page.
        initPlaylist();
    }

    @Override
    public void showLikeResult(ResultModel result) {
        // An empty queue means no pending request matches, and the reply is ignored.
        AritceNoteModel note = likingNotes.isEmpty() ? null : likingNotes.remove(0);
        if (result != null && note != null) {
            if (result.isStatus()) {
                note.setIs_like(true);
                // A successful like marks the note and adds one to its count locally, without
                // reloading the list.
                note.setLike_num(note.getLike_num() + 1);
                noteAdapter.notifyDataSetChanged();
            } else {
                ToastUtil.show(this, result.getMessage());
            }
        }
    }

    @Override
    public void showUnlikeResult(ResultModel result) {
        AritceNoteModel note = likingNotes.isEmpty() ? null : likingNotes.remove(0);
        if (result != null && note != null) {
            if (result.isStatus()) {
                note.setIs_like(false);
                // The count is not lowered below 0.
                if (note.getLike_num() > 0)
                    note.setLike_num(note.getLike_num() - 1);
                noteAdapter.notifyDataSetChanged();
            } else {
                ToastUtil.show(this, result.getMessage());
            }
        }
    }

    @Override
    public void onPlayingStatus(JcStatus status) {

    }

    /**
     * Any pause, including one from the player itself, clears the row highlight.
     */
    @Override
    public void onPausedStatus(JcStatus status) {
        noteAdapter.setSelectedPosition(-1);
        noteAdapter.notifyDataSetChanged();
    }

    /**
     * On resume the highlight returns to playingIndex.
     */
    @Override
    public void onContinueAudioStatus(JcStatus jcStatus) {
        noteAdapter.setSelectedPosition(playingIndex);
        noteAdapter.notifyDataSetChanged();
    }
    @Override
    public void onTimeChangedStatus(JcStatus jcStatus) {
        // Both times are divided by 1000 before the float cast, so with integer millisecond values
        // they are whole seconds. 45500 of 120000 ms gives 45/120, and 37 percent on the ring.
        float pos = (float) (jcStatus.getCurrentPosition()/1000);
        float duration = (float) (jcStatus.getDuration()/1000);
        int progress = (int) ((pos / duration) * 100);
        mRoundProgressBar.setProgress(progress);
    }

    /**
     * At the end of a track the same track is restarted from 0, so a note keeps repeating until it
     * is paused.
     */
    @Override
    public void onCompletedAudioStatus(JcStatus jcStatus) {
        mPlayer.seekTo(0);
        mPlayer.continueAudio();
    }

    @Override
    public void onPreparedAudioStatus(JcStatus jcStatus) {

    }

    @Override
    public void onPathError(JcAudio jcAudio) {
    }


    /**
     * Stops both the pull-to-refresh and load-more indicators, whichever is active.
     */
    private void finishRefresh() {
        mRefreshLayout.endRefreshing();
        mRefreshLayout.endLoadingMore();
    }

    /**
     * Restores the footer's loading text and image, which load-more may have switched to the
     * end-of-list state.
     */
    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // 在这里加载最新数据
        pageNo = 1;
        refreshHolder.updateLoadingMoreText("加载中...");
        refreshHolder.showLoadingMoreImg();
        requestNotes();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // More pages are assumed only while every page so far came back full. With pageNo 2 and 20
        // notes, page 3 is requested; with 17 notes, the list is at its end.
        if (notes.size() == pageNo * pageSize) {
            pageNo++;
            // 在这里加载更多数据
            requestNotes();
        } else {
            refreshHolder.updateLoadingMoreText("到底了~");
            refreshHolder.hideLoadingMoreImg();
            // With fewer than 3 notes the footer indicator is ended after 5 seconds instead of
            // right away.
            if (notes.size() < 3) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRefreshLayout.endLoadingMore();
                    }
                }, 5 * 1000);
            }
        }
        // Always true, so the layout treats load-more as started even when no request was made.
        return true;
    }

    /**
     * Created in initRefreshLayout; it is null until then.
     */
    private DefineBAGRefreshWithLoadView refreshHolder = null;

    @Override
    public void hideLoading() {

    }

    @Override
    public void showError(String errorMsg) {
        // Null or empty messages are ignored. A failure with no notes shown puts up the retry
        // page.
        if (errorMsg != null && errorMsg.length() > 0) {
            ToastUtil.show(context, errorMsg);
        }
        // Any failure drops every pending like or unlike, so a later reply will not be matched to
        // the wrong note.
        likingNotes.clear();
        finishRefresh();
        // The retry page appears only when no notes are shown, so a failed later page keeps the
        // current list.
        if (notes.size() < 1) {
            stateView.showRetry();
        }
    }

}
