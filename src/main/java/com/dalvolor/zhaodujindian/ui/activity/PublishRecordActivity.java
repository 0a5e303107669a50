/*
 * Screen for publishing a recorded reading note. start packs the note and a local-save flag into
 * the intent; onCreate unpacks the note's article ids, title, recording path and duration, then
 * sets up the title bar and a player that loops the recording. Tapping the title bar's right
 * button checks the description, shows a loading dialog and hands the upload to UploadPresenter2,
 * which reports back through showError, hideLoading and showActionOutcome. Both the back key and
 * the left button go through a confirmation dialog before leaving, and swipe-back is turned off.
 */
package com.dalvolor.zhaodujindian.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.EditText;

import butterknife.Bind;

import com.android.tu.loadingdialog.LoadingDailog;
import com.dalvolor.zhaodujindian.R;
import com.dalvolor.zhaodujindian.event.PublishEvent;
import com.dalvolor.zhaodujindian.mvp.module.AritceNoteModel;
import com.dalvolor.zhaodujindian.mvp.module.ResultModel;
import com.dalvolor.zhaodujindian.mvp.presenter.BasePresenter;
import com.dalvolor.zhaodujindian.mvp.presenter.UploadPresenter2;
import com.dalvolor.zhaodujindian.mvp.view.ActionView;
import com.dalvolor.zhaodujindian.util.AppTools;
import com.dalvolor.zhaodujindian.util.ToastUtil;
import com.dalvolor.zhaodujindian.view.CustomTextView;
import com.dalvolor.zhaodujindian.view.dialog.MessageDialogBuilder;
import com.example.jean.jcplayer.JcAudio;
import com.example.jean.jcplayer.JcPlayerView;
import com.example.jean.jcplayer.JcStatus;
import com.jude.swipbackhelper.SwipeBackHelper;

import java.util.ArrayList;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class PublishRecordActivity extends BaseActivity implements ActionView, JcPlayerView.JcPlayerViewStatusListener, JcPlayerView.OnInvalidPathListener {

    @Bind(R.id.title_bar)
    CustomTextView mTitleBar;

    @Bind(R.id.et_desc)
    EditText mEtDesc;

    @Bind(R.id.jcplayer)
    JcPlayerView mPlayer;

    /**
     * Holds the single recording path taken from the note; initPlayer plays element 0 and the
     * upload sends the whole list.
     */
    private ArrayList<String> attachments = new ArrayList<>();
    private String unitId;
    private String infoId;
    private String title;

    private boolean fromLocal;
    private AritceNoteModel noteModel;
    private LoadingDailog loadingDialog;
    /**
     * Recording length as minutes:seconds text; the player shows it, and the upload turns it into
     * a count of seconds.
     */
    private String timeLength;

    @Override
    protected BasePresenter createPresenter() {
        return newUploadPresenter();
    }

    /**
     * The submit handler casts presenter to UploadPresenter2, so an override of this factory must
     * still return that type.
     */
    protected UploadPresenter2 newUploadPresenter() {
        return new UploadPresenter2(this);
    }

    public static void start(Context context, AritceNoteModel noteModel, boolean fromLocal) {
        Intent i = new Intent(context, PublishRecordActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("from", fromLocal);
        bundle.putSerializable("note_info", noteModel);
        i.putExtras(bundle);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor(R.id.top_view);
        // The keys match the ones start writes; the note's article supplies the title and the ids
        // later sent with the upload.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            fromLocal = bundle.getBoolean("from");
            noteModel = (AritceNoteModel) bundle.getSerializable("note_info");
            unitId = noteModel.getArticle().getUnit_id();
            title = noteModel.getArticle().getTitle();
            infoId = noteModel.getArticle().getInfo_id();
            attachments.add(noteModel.getNote_attachment());
            timeLength = noteModel.getNote_time_len();
        }
        if (fromLocal) {
            ToastUtil.show(context, "录音已保存在本地");
        }
        initTitleBar();
        initPlayer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPlayer.kill();
    }

    @Override
    public void initData() {
        super.initData();

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_publish_record;
    }

    @Override
    public void initListeners() {
        super.initListeners();
        // With swipe-back off, the back key and the left button are the ways out, and both ask for
        // confirmation first.
        SwipeBackHelper.getCurrentPage(this).setSwipeBackEnable(false);
    }

    public void initTitleBar() {
        // Titles longer than 12 characters are cut: a 15-character title shows its first 12
        // followed by "...", while one of exactly 12 is shown whole.
        mTitleBar.getCenterTv().setText(title.length() <= 12 ? title : title.substring(0, 12) + "...");
        mTitleBar.getCenterTv().setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        mTitleBar.setTitleBarListener(new CustomTextView.TitleBarListener() {

            @Override
            public void onLeftClick() {
                super.onLeftClick();
                showDiscardDialog();
            }

            @Override
            public void onRightClick() {
                super.onRightClick();
                // An empty description stops the upload with a toast; text made only of spaces
                // still passes this length check.
                if (mEtDesc.getText().toString().length() < 1) {
                    ToastUtil.show(PublishRecordActivity.this, "请输入发布说明！");
                    return;
                }
                // The upload sends the attachment bodies, the description, the article's ids and
                // the duration in seconds. For example, "02:05" splits into 2 and 5, giving 2 * 60
                // + 5 = 125, which is sent as "125". timeLength therefore needs numbers on both
                // sides of a colon, or parsing throws.
                Map imgMap = AppTools.getImgRequestBody(attachments);
                // A new loading dialog is made for each submit, and hideLoading dismisses it.
                loadingDialog = AppTools.makeDialog(PublishRecordActivity.this, "");
                loadingDialog.show();
                ((UploadPresenter2) presenter).uploadFiles(app.getToken().getAccess_token(), mEtDesc.getText().toString(), infoId, unitId, ""+ ((Integer.parseInt(timeLength.split(":")[0]) * 60) + Integer.parseInt(timeLength.split(":")[1])), noteModel.getArticle().getNj(), noteModel.getArticle().getXd(), noteModel.getArticle().getXk(), noteModel.getArticle().getBb(), imgMap);
            }

            @Override
            public void onCenterClick() {
                super.onCenterClick();

            }
        });
    }

    @Override
    public void showError(String errorMsg) {
        if (errorMsg != null && errorMsg.length() > 0) {
            ToastUtil.show(context, errorMsg);
        }
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showActionOutcome(ResultModel resultModel) {
        ToastUtil.show(this, "发布成功！");
        // After a successful publish, the note is removed from the app's saved records and a
        // PublishEvent is posted on the default EventBus before the screen closes.
        app.removeNoteRecord(noteModel);
        EventBus.getDefault().post(new PublishEvent());
        finish();
    }

    private void initPlayer() {
        // The player gets the stored length text and one audio item titled with the article title;
        // this activity receives both its path-error and status callbacks.
        mPlayer.setTimeLong(timeLength);
        mPlayer.addAudio(JcAudio.createFromFilePath(title, attachments.get(0)));
        mPlayer.registerInvalidPathListener(this);
        mPlayer.registerStatusListener(this);
    }

    public void showDiscardDialog() {
        MessageDialogBuilder builder = new MessageDialogBuilder(this);
        builder.setMessage("你确定放弃发布吗?");
        // Only the positive button leaves, by dismissing the dialog and then calling
        // onBackPressed; the negative button just closes the dialog.
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                onBackPressed();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        });
        builder.create().show();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret;
        // 捕获返回键按下的事件
        if (keyCode == KeyEvent.KEYCODE_BACK ) {
            // super is not called for the back key, so the default back handling is not reached
            // from here; the discard dialog opens instead.
            showDiscardDialog();
            ret = false;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }


    @Override
    public void onPausedStatus(JcStatus jcStatus) {

    }

    @Override
    public void onContinueAudioStatus(JcStatus jcStatus) {

    }

    @Override
    public void onPlayingStatus(JcStatus jcStatus) {

    }

    @Override
    public void onTimeChangedStatus(JcStatus jcStatus) {

    }

    @Override
    public void onCompletedAudioStatus(JcStatus jcStatus) {
        // Rewinding and resuming when the recording ends makes playback loop.
        mPlayer.seekTo(0);
        mPlayer.continueAudio();
    }

    @Override
    public void onPreparedAudioStatus(JcStatus jcStatus) {

    }

    @Override
    public void onPathError(JcAudio jcAudio) {

    }
}
