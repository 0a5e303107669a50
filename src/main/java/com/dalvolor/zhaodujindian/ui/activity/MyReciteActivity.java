/*
 * Shows the user's own recorded readings as a paged list, with a bottom bar that plays each
 * reading's audio. A NotePresenter fetches pages and sends likes, unlikes and deletes, then
 * answers through the NoteListView callbacks here. Those callbacks update the shared notes list,
 * refresh the adapter and rebuild the player's playlist. Three listener objects handed to the
 * adapter turn row taps into likes, a delete sheet, the detail screen, or play and pause, and the
 * bottom play button reuses the play listener. pageIndex, playingPosition, deletingPosition and
 * the queue of pending likes tie each reply back to the request that caused it.
 */
package com.dalvolor.zhaodujindian.ui.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.chaychan.uikit.powerfulrecyclerview.PowerfulRecyclerView;
import com.chaychan.uikit.refreshlayout.BGARefreshLayout;
import com.chaychan.uikit.refreshlayout.DefineBAGRefreshWithLoadView;
import com.dalvolor.zhaodujindian.R;
import com.dalvolor.zhaodujindian.adapter.MyReciteListAdapter;
import com.dalvolor.zhaodujindian.config.AppConfig;
import com.dalvolor.zhaodujindian.mvp.presenter.BasePresenter;
import com.dalvolor.zhaodujindian.mvp.presenter.NotePresenter;
import com.dalvolor.zhaodujindian.mvp.view.NoteListView;
import com.dalvolor.zhaodujindian.mvp.module.AritceNoteModel;
import com.dalvolor.zhaodujindian.mvp.module.BaseModel;
import com.dalvolor.zhaodujindian.mvp.module.ResultModel;
import com.dalvolor.zhaodujindian.ui.callback.IntValueCallback;
import com.dalvolor.zhaodujindian.ui.callback.IntValueNotifier;
import com.dalvolor.zhaodujindian.ui.callback.IntValueSink;
import com.dalvolor.zhaodujindian.util.ToastUtil;
import com.dalvolor.zhaodujindian.view.ActionSheetDialog;
import com.dalvolor.zhaodujindian.view.CustomTextView;
import com.dalvolor.zhaodujindian.view.RoundProgressBar;
import com.example.jean.jcplayer.JcAudio;
import com.example.jean.jcplayer.JcPlayerView;
import com.example.jean.jcplayer.JcStatus;
import com.github.nukc.stateview.StateView;
import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 我的朗读
 */
public class MyReciteActivity extends BaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate, NoteListView
        , JcPlayerView.JcPlayerViewStatusListener, JcPlayerView.OnInvalidPathListener {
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
    @Bind(R.id.tv_note_title)
    TextView mTvNoteArticleTitle;
    @Bind(R.id.tv_read_count)
    TextView mTvReadCount;
    @Bind(R.id.tv_write_count)
    TextView mTvWriteCount;
    @Bind(R.id.img_play_btn)
    ImageView mImgPlayBtn;
    @Bind(R.id.img_play_info)
    ImageView mImgPlayInfo;
    @Bind(R.id.fl_content)
    FrameLayout mFlContent;
    private StateView stateView;
    protected MyReciteListAdapter listAdapter;
    /**
     * Page size sent with every request. Only a list holding exactly this many notes per loaded
     * page lets load-more ask for the next page.
     */
    private final int pageSize = 10;

    @Override
    protected BasePresenter createPresenter() {
        // Every cast of presenter to NotePresenter further down depends on this returning one.
        return createNotePresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor(R.id.top_view);
        if (ImmersionBar.isSupportStatusBarDarkFont()) {
            // Forces light status bar text where the device can switch the font colour.
            ImmersionBar.with(this).statusBarDarkFont(false).init();
        }
        initTitleBar();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Shuts the audio player down together with the screen.
        mPlayer.kill();
    }

    /**
     * Rebuilt after every page and every delete so that playlist index i is always the audio of
     * notes[i]. The play handler relies on this when it picks an entry by list position. With no
     * notes it leaves the player untouched.
     */
    private void buildPlaylist() {
        ArrayList<JcAudio> list = new ArrayList<>();
        if (notes != null && notes.size() > 0) {
            for (int i = 0; i < notes.size(); i++) {
                list.add(JcAudio.createFromURL("url audio", notes.get(i).getNote_attachment()));
            }
            mPlayer.initPlaylist(list);
            mPlayer.registerInvalidPathListener(this);
            mPlayer.registerStatusListener(this);
        }
    }

    protected NotePresenter createNotePresenter() {
        return new NotePresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_recite;
    }

    public void initTitleBar() {
        mTitleBar.getCenterTv().setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        mTitleBar.setTitleBarListener(new CustomTextView.TitleBarListener() {
            @Override
            public void onBackClick() {
                super.onBackClick();
                MyReciteActivity.this.onBackPressed();
            }
        });
    }

    @Override
    public void initListeners() {
        super.initListeners();
        // The state view lives inside fl_content and must exist before loadNotes calls showLoading
        // on it, so this has to run before initData.
        stateView = createStateView(mFlContent);
        // The play button starts tagged as playing, and onClick reads this tag to choose between
        // pausing and resuming.
        mImgPlayBtn.setTag(AppConfig.playAction);
        initView();
        initRefreshLayout();
        mRvListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            int threshold;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // threshold keeps its default of 0, so any non-zero dy counts. Combined with dy <=
                // 0, only an upward scroll ends the refresh and load-more indicators.
                boolean scrolledEnough = Math.abs(dy) > threshold;
                if (scrolledEnough && dy <= 0) {
                    stopRefreshing();
                }
            }
        });
    }

    private void initRefreshLayout() {
        mRefreshLayout.setDelegate(this);
        // The holder is kept in a field so that load-more can later change its text and image once
        // the last page is reached.
        loadMoreHolder = new DefineBAGRefreshWithLoadView(context, true, true);
        mRefreshLayout.setRefreshViewHolder(loadMoreHolder);
        loadMoreHolder.updateLoadingMoreText("加载中...");
    }

    @Override
    public void initData() {
        super.initData();
        buildPlaylist();
        // The adapter receives this same notes list, so later clear, addAll and remove calls show
        // up after notifyDataSetChanged. The buildPlaylist call above does nothing while notes is
        // still empty.
        listAdapter = new MyReciteListAdapter(this, notes, likeListener, itemMenuListener, playListener);
        mRvListView.setAdapter(listAdapter);
        loadNotes();
    }

    private void loadNotes() {
        // The full-screen loading view appears only for the first page of an empty list.
        // Pull-to-refresh and load-more rely on the layout's own indicators.
        if (pageIndex == 1 && notes.size() < 1) {
            stateView.showLoading();
        }
        // No request is sent unless both the token and its access token are present.
        if (app.getToken() != null) {
            if (app.getToken().getAccess_token() != null)
                ((NotePresenter) presenter).loadNotes(app.getToken().getAccess_token(), pageIndex, pageSize);
        }
    }

    @Override
    public void initView() {
        likeListener = new IntValueCallback() {
            @Override
            public void onValueUpdate(int position) {
                // The note is queued before the request so that showLikeResult can match the reply
                // to it.
                likingNotes.add(notes.get(position));
                ((NotePresenter) presenter).likeNote(app.getToken().getAccess_token(), notes.get(position).getNote_id());
            }

            @Override
            public void onValueReset(int position) {
                likingNotes.add(notes.get(position));
                ((NotePresenter) presenter).unlikeNote(app.getToken().getAccess_token(), notes.get(position).getNote_id());
            }
        };
        itemMenuListener = new IntValueSink() {
            @Override
            public void onValueUpdate(final int position) {
                // The item's first menu action opens the detail screen with the comment input
                // requested.
                openDetail(position, true);
            }

            @Override
            public void onValueReset(int positon) {
                // The position is stored because the sheet's confirm arrives later, and that
                // confirm deletes notes[deletingPosition].
                deletingPosition = positon;
                // The sheet is built on first use and again after each confirm, because the click
                // handler drops it.
                if (menuPopup == null) {
                    menuPopup = new ActionSheetDialog(context,
                            "已发布的作品将被删除哦", R.color.orange_color, R.color.normal_text_color,
                            new ArrayList<String>(Arrays.asList(context.getResources().getStringArray(R.array.clear_drafts))), itemClickListener);
                    setPopupLayoutInScreen(menuPopup, true);
                }
                menuPopup.showAtLocation((View) findViewById(R.id.rl_main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        };
        playListener = new IntValueNotifier() {
            @Override
            public void onValueUpdate(int position) {
                // It returns when the tapped position is outside notes.
                if (position < 0 || position >= notes.size())
                    return;
                // Remembered so that the bottom bar's play button and info icon act on this same
                // note.
                playingPosition = position;
                // It only resumes when the loaded audio is this note's own and has already made
                // progress. Anything else starts the playlist entry at this position from the
                // beginning.
                if (mPlayer.getCurrentAudio() != null && mPlayer.getCurrentAudio().getPath().equals(notes.get(position).getNote_attachment())
                        && mRoundProgressBar.getProgress() > 0) {
                    mPlayer.continueAudio();
                } else {
                    try {
                        mPlayer.playAudio(mPlayer.getMyPlaylist().get(position));
                    } catch (Exception ex) {
                        // When playAudio throws, for example for a position past the playlist, the
                        // player is paused and a toast is shown.
                        mPlayer.pause();
                        ToastUtil.show(context, "文件播放错误");
                    }
                }
                // The pause icon plus the playAction tag mark the bar as playing, and onClick
                // reads that tag on the next tap.
                mImgPlayBtn.setImageResource(R.mipmap.widget_icon_pause);
                mImgPlayBtn.setTag(AppConfig.playAction);
                if (notes.get(position) != null && notes.get(position).getArticle() != null
                        && notes.get(position).getArticle().getTitle() != null) {
                    String title = notes.get(position).getArticle().getTitle();
                    // Only the first three characters are shown: a 10-character title shows its
                    // first 3, while a 2-character title shows whole.
                    if (title.length() > 3)
                        title = title.substring(0, 3);
                    mTvNoteArticleTitle.setText(title);
                } else
                    mTvNoteArticleTitle.setText("");
                listAdapter.setPlayingPosition(playingPosition);
                listAdapter.notifyDataSetChanged();
                mLytBottom.setVisibility(View.VISIBLE);
            }

            @Override
            public void onValueReset(int position) {
                // Pausing keeps the bottom bar visible and tags it pauseAction, so the next tap
                // resumes the same position.
                mPlayer.pause();
                mImgPlayBtn.setTag(AppConfig.pauseAction);
                mImgPlayBtn.setImageResource(R.mipmap.widget_icon_play);
                listAdapter.setPlayingPosition(-1);
                listAdapter.notifyDataSetChanged();
                mLytBottom.setVisibility(View.VISIBLE);
            }
        };
    }

    @OnClick({R.id.img_play_btn, R.id.img_play_info})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_play_btn:
                // A playAction tag means audio is playing, so the tap pauses it. Any other tag
                // resumes or starts the note at playingPosition.
                if (mImgPlayBtn.getTag().equals(AppConfig.playAction)) {
                    playListener.onValueReset(playingPosition);
                } else {
                    playListener.onValueUpdate(playingPosition);
                }
                break;
            case R.id.img_play_info:
                // Does nothing when playingPosition is -1 or past the end of the list, for example
                // after the playing note was deleted.
                if (playingPosition < 0 || playingPosition >= notes.size())
                    return;
                openDetail(playingPosition, false);
                break;
        }
    }

    private void openDetail(int position, boolean openCommentInput) {
        AritceNoteModel model = notes.get(position);
        // While audio plays or the bar is shown, the note carries into the detail screen whether
        // it is playing and its length in seconds. The length is the seek bar's maximum divided by
        // 1000, so 95000 gives "95".
        if (mPlayer.isPlaying() || (mLytBottom.getVisibility() == View.VISIBLE)) {
            model.setNote_time_len("" + (mPlayer.getSeekBar().getMax() / 1000));
            model.setPlayIng(mPlayer.isPlaying());
        }
        // Leaving for the detail screen resets the bar: progress goes to zero, the bar is hidden
        // and no row stays highlighted. The player itself is not paused here.
        mRoundProgressBar.setProgress(0);
        mLytBottom.setVisibility(View.GONE);
        listAdapter.setPlayingPosition(-1);
        listAdapter.notifyDataSetChanged();
        NoteDetailActivity.start(context, model, openCommentInput);
    }

    private IntValueCallback likeListener;
    private IntValueSink itemMenuListener;
    private IntValueNotifier playListener;
    private ActionSheetDialog menuPopup;
    private int playingPosition = 0;
    /**
     * Notes whose like or unlike requests are in flight, oldest first. Each reply is taken to
     * answer the oldest; a failure, which showError cannot tell from the others, drops them all.
     */
    private ArrayList<AritceNoteModel> likingNotes = new ArrayList<>();
    private int deletingPosition = -1;//正在删除的项目下标，-1表示不在删除状态
    private ArrayList<AritceNoteModel> notes = new ArrayList<>();

    @Override
    public void showError(String msg) {
        // A null or empty message shows no toast.
        if (msg != null && msg.length() > 0)
            ToastUtil.show(context, msg);
        likingNotes.clear();
        // A later page that did not arrive is asked for again by the next load-more.
        if (pageIndex > 1 && notes.size() == (pageIndex - 1) * pageSize) {
            // With a page size of 10, a failed page 3 while 20 notes are held moves pageIndex back
            // to 2.
            pageIndex--;
        }
    }

    @Override
    public void hideLoading() {
        stopRefreshing();
        // Once loading ends with no notes, the empty view is shown instead of the list.
        if (notes.size() > 0)
            stateView.showContent();
        else
            stateView.showEmpty();
    }

    @Override
    public void showNotes(BaseModel<ArrayList<AritceNoteModel>> baseModel) {
        stateView.showContent();
        if (baseModel != null) {
            // The read count shows read_time_total divided by 60. The write count shows the
            // server's total, not the size of the list.
            mTvReadCount.setText((baseModel.getRead_time_total() / 60) + "");
            mTvWriteCount.setText(baseModel.getTotal() + "");
        }
        // Page 1 replaces the list, so a refresh does not duplicate notes; later pages append to
        // it.
        if (pageIndex == 1)
            notes.clear();
        if (baseModel != null && baseModel.getData() != null)
            notes.addAll(baseModel.getData());
        listAdapter.notifyDataSetChanged();
        // The playlist is rebuilt after the list changes so its indices match the adapter's rows
        // again.
        buildPlaylist();
    }

    @Override
    public void showLikeResult(ResultModel resultModel) {
        // The oldest pending note is taken even when the reply failed, which keeps the queue
        // aligned with the requests. An empty queue leaves note null, and then nothing changes.
        AritceNoteModel note = likingNotes.isEmpty() ? null : likingNotes.remove(0);
        if (resultModel != null && resultModel.isStatus() && note != null) {
            // A successful like sets the flag and adds one to the count of the note it was for.
            note.setIs_like(true);
            note.setLike_num(note.getLike_num() + 1);
            listAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showUnlikeResult(ResultModel resultModel) {
        AritceNoteModel note = likingNotes.isEmpty() ? null : likingNotes.remove(0);
        if (resultModel != null && resultModel.isStatus() && note != null) {
            note.setIs_like(false);
            // The like count is never taken below zero.
            if (note.getLike_num() > 0)
                note.setLike_num(note.getLike_num() - 1);
            listAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showDeleteResult(ResultModel resultModel) {

        if (resultModel != null && resultModel.isStatus()) {
            // deletingPosition still points at the row whose delete was confirmed. notes is
            // changed here, before the playlist is rebuilt below.
            notes.remove(deletingPosition);
            // The note being played keeps its index in step; a deleted one leaves none.
            if (deletingPosition < playingPosition)
                playingPosition--;
            else if (deletingPosition == playingPosition)
                playingPosition = -1;
            // The row stays highlighted only while audio is actually playing. For example,
            // deleting row 1 while row 3 plays moves the highlight to row 2.
            listAdapter.setPlayingPosition(mPlayer.isPlaying() ? playingPosition : -1);
            listAdapter.notifyDataSetChanged();
            buildPlaylist();
            // Back to -1, the state in which no delete is pending.
            deletingPosition = -1;
        }
    }

    @Override
    public void onPausedStatus(JcStatus jcStatus) {
        // Pause and continue events from the player keep the row highlight in step with playback.
        listAdapter.setPlayingPosition(-1);
        listAdapter.notifyDataSetChanged();
    }

    @Override
    public void onContinueAudioStatus(JcStatus jcStatus) {
        listAdapter.setPlayingPosition(playingPosition);
        listAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPlayingStatus(JcStatus jcStatus) {
    }

    @Override
    public void onTimeChangedStatus(JcStatus jcStatus) {
        // The ratio of elapsed to total time becomes a 0–100 percentage; for example, 30 s into a
        // 120 s track gives 25.
        float position = jcStatus.getCurrentPosition() / 1000;
        float duration = jcStatus.getDuration() / 1000;
        int percent = (int) ((position / duration) * 100);
        mRoundProgressBar.setProgress(percent);
    }

    @Override
    public void onCompletedAudioStatus(JcStatus jcStatus) {
        // A finished track is rewound and played again, rather than moving on to the next entry in
        // the playlist.
        mPlayer.seekTo(0);
        mPlayer.continueAudio();
    }

    @Override
    public void onPreparedAudioStatus(JcStatus jcStatus) {
    }

    @Override
    public void onPathError(JcAudio jcAudio) {
    }

    private void stopRefreshing() {
        // Both indicators are ended because the caller may be either a refresh or a load-more.
        mRefreshLayout.endRefreshing();
        mRefreshLayout.endLoadingMore();
    }

    private int pageIndex = 1;
    private DefineBAGRefreshWithLoadView loadMoreHolder;

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout bgaRefreshLayout) {
        loadMoreHolder.updateLoadingMoreText("加载中...");
        loadMoreHolder.showLoadingMoreImg();
        // A refresh always restarts from page 1, and showNotes then clears the old list.
        pageIndex = 1;
        loadNotes();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout bgaRefreshLayout) {
        // Only a full set of pages means more may exist. With 20 notes on page 2 this asks for
        // page 3, while 17 notes means the end was reached.
        if (notes.size() == pageIndex * pageSize) {
            pageIndex++;
            loadNotes();
        } else {
            //没有更多资源
            loadMoreHolder.updateLoadingMoreText("到底了~");
            loadMoreHolder.hideLoadingMoreImg();
            // When the whole list is shorter than one page, the end message is closed after 3
            // seconds.
            if (notes.size() < pageSize) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRefreshLayout.endLoadingMore();
                    }
                }, 3000);
            }
        }
        return true;
    }

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
            if (menuPopup != null) {
                menuPopup.dismiss();
                // Dropping the sheet makes the next delete build a fresh one.
                menuPopup = null;
            }
            // The sheet's only item confirms; the note is the row whose delete was tapped.
            ((NotePresenter) presenter).deleteNote(app.getToken().getAccess_token(), notes.get(deletingPosition).getNote_id());
        }
    };
}
