/*
 * Shows the drafts stored on the device as a list and plays their audio attachments through a
 * JcPlayerView, with a bottom bar holding a play/pause button, a short title and a round progress
 * bar. onResume reloads mNotes from app and rebuilds the player's playlist in the same order, so a
 * list position is also a playlist position. The adapter is given two listeners, one for play and
 * pause by position and one for edit and delete. A delete is confirmed in an action sheet and then
 * removed from both the store and the list. Player status callbacks keep the adapter's playing
 * position and the progress bar in step with playback.
 */
package com.dalvolor.zhaodujindian.ui.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chaychan.uikit.powerfulrecyclerview.PowerfulRecyclerView;
import com.dalvolor.zhaodujindian.R;
import com.dalvolor.zhaodujindian.adapter.MyDraftListAdapter;
import com.dalvolor.zhaodujindian.config.AppConfig;
import com.dalvolor.zhaodujindian.mvp.presenter.BasePresenter;
import com.dalvolor.zhaodujindian.mvp.module.AritceNoteModel;
import com.dalvolor.zhaodujindian.ui.callback.IntValueNotifier;
import com.dalvolor.zhaodujindian.ui.callback.IntValueReceiver;
import com.dalvolor.zhaodujindian.util.ToastUtil;
import com.dalvolor.zhaodujindian.view.ActionSheetDialog;
import com.dalvolor.zhaodujindian.view.CustomTextView;
import com.dalvolor.zhaodujindian.view.RoundProgressBar;
import com.example.jean.jcplayer.JcAudio;
import com.example.jean.jcplayer.JcPlayerView;
import com.example.jean.jcplayer.JcStatus;
import com.github.nukc.stateview.StateView;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 我的草稿箱
 */
public class MyDraftsActivity extends BaseActivity implements JcPlayerView.JcPlayerViewStatusListener, JcPlayerView.OnInvalidPathListener {


    @Bind(R.id.fl_content)
    FrameLayout mFlContent;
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
    @Bind(R.id.img_play_btn)
    ImageView mImgPlayBtn;

    protected MyDraftListAdapter mDraftAdapter;

    private StateView mStateView;

    /**
     * 清空草稿箱弹窗
     */
    private ActionSheetDialog mClearDialog;

    /**
     * Both are created in initView and handed to the adapter. mPlayListener is also called
     * directly by the bottom play button.
     */
    private IntValueNotifier mPlayListener;
    private IntValueReceiver mDraftListener;

    /**
     * List position of the draft last started or resumed. It becomes -1 after that draft is
     * deleted, which the range check in onValueUpdate then ignores.
     */
    private int mPlayingIndex = 0;

    /** The row whose delete was tapped, removed when the sheet is confirmed. */
    private int mDeletingIndex = -1;

    /**
     * Filled and edited in place, because this same instance was passed to the adapter and the
     * playlist is built from it in order.
     */
    private ArrayList<AritceNoteModel> mNotes = new ArrayList<>();


    /**
     * Runs when an item in the clear-drafts dialog is picked.
     */
    AdapterView.OnItemClickListener mClearItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The dialog is dropped after use, so the next delete builds a fresh one in
            // onValueReset.
            if (mClearDialog != null)
                mClearDialog.dismiss();
            mClearDialog = null;
            // The sheet's only item confirms; the draft is the row whose delete was tapped. The app
            // store is updated before the local list loses the entry.
            app.removeNoteRecord(mNotes.get(mDeletingIndex));
            mNotes.remove(mNotes.get(mDeletingIndex));
            // The draft being played keeps its index in step; a deleted one leaves none.
            if (mDeletingIndex < mPlayingIndex)
                mPlayingIndex--;
            else if (mDeletingIndex == mPlayingIndex)
                mPlayingIndex = -1;
            // Example: with index 3 playing, deleting row 1 leaves mPlayingIndex at 2, so it still
            // names the same draft. While paused, -1 is passed instead.
            mDraftAdapter.setPlayingPosition(mPlayer.isPlaying() ? mPlayingIndex : -1);
            mDraftAdapter.notifyDataSetChanged();
            // The playlist is rebuilt so its positions match the shortened list again, because
            // playback picks the playlist entry by list position.
            loadPlaylist();
            ToastUtil.show(MyDraftsActivity.this, "删除成功");
            if (mNotes.size() < 1)
                mStateView.showEmpty();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor(R.id.top_view);
    }

    @Override
    protected BasePresenter createPresenter() {
        // No presenter is used; drafts are read from and removed through app directly.
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_drafts;
    }


    /**
     * Builds one JcAudio per draft from its attachment path, in list order, and hands the list to
     * the player with this activity as path-error and status listener. With no drafts the player
     * is not touched.
     */
    private void loadPlaylist()
    {
        ArrayList<JcAudio> jcAudios = new ArrayList<>();

        if (null != mNotes && mNotes.size() > 0) {
            for (int i = 0; i < mNotes.size(); i++) {
                jcAudios.add(JcAudio.createFromFilePath("url audio", mNotes.get(i).getNote_attachment()));

            }
            mPlayer.initPlaylist(jcAudios);

            //register invalid path listener
            mPlayer.registerInvalidPathListener(this);

            //register status listener
            mPlayer.registerStatusListener(this);
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the list and the playlist are rebuilt from the stored drafts
        // each time the screen comes back.
        mNotes.clear();
        mNotes.addAll(app.loadNoteRecords());
        mDraftAdapter.notifyDataSetChanged();
        if (mNotes.size() < 1)
            mStateView.showEmpty();
        else
            mStateView.showContent();
        loadPlaylist();  //加载本地笔记音频
    }


    public void initTitleBar() {
        // The title is bold. Back behaves like the system back key, and the right action opens
        // RecordActivity.
        mTitleBar.getCenterTv().setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        mTitleBar.setTitleBarListener(new CustomTextView.TitleBarListener() {
            @Override
            public void onBackClick() {
                super.onBackClick();
                onBackPressed();
            }

            @Override
            public void onRightClick() {
                super.onRightClick();

                RecordActivity.launchActivity(context, RecordActivity.class);
            }
        });
    }

    @Override
    public void initListeners() {
        super.initListeners();
        // The state view is injected into the content frame so it can swap between the list and
        // the empty layout.
        mStateView = StateView.inject(mFlContent);
        mStateView.setEmptyResource(R.layout.pager_no_comment);

        initTitleBar();
        // The tag holds the button state: playAction is set when playback starts and pauseAction
        // when it pauses. onClick reads it to choose pause or play.
        mImgPlayBtn.setTag(AppConfig.playAction);
        // Row taps and long presses do nothing here; per-row actions arrive through the listeners
        // given to the adapter.
        mRvListView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {

            }

            @Override
            public void onSimpleItemLongClick(BaseQuickAdapter adapter, View view, int position) {

            }


        });
    }

    @Override
    public void initData() {
        super.initData();
        // The adapter receives the two listeners as they are at this moment. They are assigned in
        // initView, so they must already be set here or the adapter gets null. onResume fills
        // mNotes from the stored drafts.
        mDraftAdapter = new MyDraftListAdapter(this, mNotes, mPlayListener, mDraftListener);
        mRvListView.setAdapter(mDraftAdapter);
    }

    @Override
    public void initView() {

        //设置草稿盒监听（更新，删除）
        mDraftListener = new IntValueReceiver() {
            @Override
            public void onValueUpdate(int position) {
                //打开录音上传界面
                PublishRecordActivity.start(context, mNotes.get(position), false);
            }
            @Override
            public void onValueReset(int position) {
                mDeletingIndex = position;
                // The sheet is built lazily from the clear_drafts string array, shown at the
                // bottom of rl_main, and reused until an item click clears it.
                if (mClearDialog == null) {
                    mClearDialog = new ActionSheetDialog(context, "草稿箱中的录音尚未发布哦",
                            R.color.orange_color, R.color.normal_text_color, new ArrayList<>(Arrays.asList(context.getResources().getStringArray(R.array.clear_drafts))), mClearItemClickListener);
                    BaseActivity.setPopupLayoutInScreen(mClearDialog, true);
                }
                mClearDialog.showAtLocation((View) findViewById(R.id.rl_main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        };

        //设置播放监听
        mPlayListener = new IntValueNotifier() {
            @Override
            public void onValueUpdate(int position) {

                // Rejects -1, which is left after the playing draft is deleted, and any position
                // past the end.
                if (position<0 || position>= mNotes.size())
                    return;
                mPlayingIndex = position;

                // audio of this draft is already prepared with continue audio method
                if (mPlayer.getCurrentAudio() != null && mPlayer.getCurrentAudio().getPath().equals(mNotes.get(position).getNote_attachment()) && mRoundProgressBar.getProgress() > 0) {
                    mPlayer.continueAudio();
                } else {
                    try {
                        // The playlist entry is taken at the same position as in mNotes. A failure
                        // pauses the player and shows a toast instead.
                        mPlayer.playAudio(mPlayer.getMyPlaylist().get(position));
                    } catch (Exception e) {
                        mPlayer.pause();
                        ToastUtil.show(context, "文件播放错误");
                    }
                }

                // The bar now shows the pause icon and carries playAction, so the next tap on it
                // pauses.
                mImgPlayBtn.setImageResource(R.mipmap.widget_icon_pause);
                mImgPlayBtn.setTag(AppConfig.playAction);
                if (mNotes.get(position) != null && mNotes.get(position).getArticle() != null && mNotes.get(position).getArticle().getTitle() != null) {
                    String title = mNotes.get(position).getArticle().getTitle();
                    // Only the first three characters of the article title are shown; a
                    // five-character title shows its first three. A missing article or title
                    // leaves the text empty.
                    if(title.length() > 3)
                        title = title.substring(0, 3);
                    mTvNoteArticleTitle.setText(title);
                } else {
                    mTvNoteArticleTitle.setText("");
                }

                mDraftAdapter.setPlayingPosition(mPlayingIndex);
                mDraftAdapter.notifyDataSetChanged();

                mLytBottom.setVisibility(View.VISIBLE);
            }


            @Override
            public void onValueReset(int position) {
                // Pauses without changing mPlayingIndex, so the bottom button resumes the same
                // draft.
                mPlayer.pause();

                mImgPlayBtn.setTag(AppConfig.pauseAction);
                mImgPlayBtn.setImageResource(R.mipmap.widget_icon_play);

                mDraftAdapter.setPlayingPosition(-1);
                mDraftAdapter.notifyDataSetChanged();

                mLytBottom.setVisibility(View.VISIBLE);
            }
        };
    }


    @OnClick({
            R.id.img_play_btn
    })

    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.img_play_btn:  //播放暂停音频

                // Called through the binding for img_play_btn. It pauses when the tag says playing
                // and otherwise plays mPlayingIndex.
                if (mImgPlayBtn.getTag().equals(AppConfig.playAction)) {
                    mPlayListener.onValueReset(mPlayingIndex);
                } else {
                    mPlayListener.onValueUpdate(mPlayingIndex);
                }
                break;

        }
    }

    // on invalid path method
    @Override
    public void onPathError(JcAudio jcAudio) {
        //playAudio() method didn't work
        // => jcAudio path is not valid.
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        mPlayer.kill();
    }

    @Override
    public void onPausedStatus(JcStatus jcStatus) {
        // A pause reported by the player clears the playing position even when it did not come
        // from the list; resuming restores it.
        mDraftAdapter.setPlayingPosition(-1);
        mDraftAdapter.notifyDataSetChanged();
    }

    @Override
    public void onContinueAudioStatus(JcStatus jcStatus) {
        mDraftAdapter.setPlayingPosition(mPlayingIndex);
        mDraftAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPlayingStatus(JcStatus jcStatus) {
        // on playing status
    }

    @Override
    public void onTimeChangedStatus(JcStatus jcStatus) {
        // Percent from seconds, with position and duration each divided by 1000. Example: 30,000
        // ms played of 120,000 ms gives 30 / 120 * 100 = 25.
        int progress = (int) ((float) (jcStatus.getCurrentPosition() / 1000) / (jcStatus.getDuration() / 1000) * 100);
        mRoundProgressBar.setProgress(progress);
    }

    @Override
    public void onCompletedAudioStatus(JcStatus jcStatus) {
        // on playing complete status
        mPlayer.seekTo(0);
        // Seeking to 0 and continuing restarts the finished draft, so it repeats until paused.
        mPlayer.continueAudio();

    }

    @Override
    public void onPreparedAudioStatus(JcStatus jcStatus) {
        // on audio prepared status
    }
}
