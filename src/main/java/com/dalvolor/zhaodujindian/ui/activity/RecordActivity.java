/*
 * Drives a screen where the user reads an article aloud and records it, optionally over background
 * music. Taps on the play image move through three states. From idle, a tap runs a four-second
 * countdown and then starts a fresh recording; while recording, a tap stops and keeps the take;
 * while paused, a tap records again. Each stopped take is appended to segments, and save joins
 * them into one mp3, builds a note from the launch extras and hands it to PublishRecordActivity.
 * The recorder is created lazily and released in onPause and onDestroy, the player is made in
 * onCreate and released in onDestroy, and the back and playlist buttons are hidden while a take is
 * in progress.
 */
package com.dalvolor.zhaodujindian.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import cn.qssq666.voiceutil.record.Recorder;
import cn.qssq666.voiceutil.record.RecorderFactory;
import cn.qssq666.voiceutil.storage.RecordStorage;

import com.dalvolor.zhaodujindian.R;
import com.dalvolor.zhaodujindian.event.RefreshCompletedEvent;
import com.dalvolor.zhaodujindian.mvp.presenter.BasePresenter;
import com.dalvolor.zhaodujindian.mvp.module.AritceNoteModel;
import com.dalvolor.zhaodujindian.mvp.module.AritcleModel;
import com.dalvolor.zhaodujindian.util.AppTools;
import com.dalvolor.zhaodujindian.util.PermissionUtil;
import com.dalvolor.zhaodujindian.util.ToastUtil;
import com.dalvolor.zhaodujindian.view.CountDownButtonTimer;
import com.dalvolor.zhaodujindian.view.HeaderLayout;
import com.dalvolor.zhaodujindian.view.MessageDialog;
import com.dalvolor.zhaodujindian.view.SelectMusicPopWindow;
import com.jude.swipbackhelper.SwipeBackHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RecordActivity extends BaseActivity {

    @Bind(R.id.tv_time)
    TextView mTvTime;

    @Bind(R.id.tv_article_title)
    TextView mTvTitle;

    @Bind(R.id.tv_from)
    TextView mTvFrom;

    @Bind(R.id.tv_content)
    TextView mTvContent;

    @Bind(R.id.tv_cancel)
    TextView mTvCancel;

    @Bind(R.id.tv_save)
    TextView mTvSave;

    @Bind(R.id.tv_play)
    TextView mTvPlay;

    @Bind(R.id.backbtn)
    ImageView mBackbtn;

    @Bind(R.id.right_imgbtn)
    ImageView mRightImgbtn;

    @Bind(R.id.rl_main)
    LinearLayout mLlMain;
    @Bind(R.id.headerLayout)
    HeaderLayout mHeaderLayout;

    @Bind(R.id.iv_play)
    ImageView mIvPlay;

    /**
     * Created on the first getRecorder call; onPause and onDestroy both pass it to
     * RecorderFactory.release.
     */
    private Recorder recorder;
    /**
     * Assigned only by the recorder's timeout-stop listener in getRecorder. Each stop tap appends
     * its current value to segments, and saveRecord takes the output folder from its path.
     */
    private File recordFile;

    private String title;
    private String content;
    private String from;
    private String infoId;
    private String unitId;
    /**
     * Background-music player. onCreate gives it an empty instance, playMusic and stopMusic swap
     * in new ones, and onDestroy releases whichever one is left.
     */
    private MediaPlayer player;

    private SelectMusicPopWindow musicPopup;
    /**
     * The background-music setting is read as a number: "1" picks the first entry here and "4" the
     * last, while "0" switches music off through isBGM.
     */
    int[] bgmResIds = new int[]{R.raw.test, R.raw.test1, R.raw.test2, R.raw.test3};
    /**
     * True when the stored music setting is present and not "0", or once a RefreshCompletedEvent
     * arrives. While it is false, pauseMusic and resumeMusic do nothing.
     */
    private boolean isBGM = false;
    private String grade, stage, subject, edition;

    /**
     * Turns milliseconds into mm:ss, or into hh:mm:ss once a whole hour is reached, with minutes
     * wrapping at 60 in the long form. For example, 75000 is 75 s and gives "01:15". 3723000 is
     * 3723 s: 1 hour, 62 % 60 = 2 minutes and 3 seconds, giving "01:02:03". Zero or negative input
     * returns "00:00", and leftover milliseconds are dropped.
     */
    public static String formatDuration(long timeMs) {
        String time = "00:00";
        if (timeMs > 0) {
            int totalSeconds = (int) (timeMs / 1000);
            int minutesByHour = totalSeconds / 60 % 60;//每小时分钟index
            int seconds = totalSeconds % 60;//秒
            int hours = totalSeconds / 3600;
            if (hours > 0) {//超过60分钟
                return time = String.format(Locale.US, "%02d:%02d:%02d", hours, minutesByHour, seconds).toString();
            } else {
                return time = String.format(Locale.US, "%02d:%02d", minutesByHour, seconds).toString();
            }
        }

        return time;
    }

    /**
     * A file is appended each time a stop tap ends recording, and the list is emptied when a new
     * recording starts. saveRecord joins them in this order.
     */
    private ArrayList<File> segments = new ArrayList<>();

    /**
     * Launches the screen with the article fields as string extras. The keys "nj", "xd", "xk" and
     * "bb" carry grade, stage, subject and edition, and they must match the keys onCreate reads
     * back.
     */
    public static void start(Context context, String infoId, String unitId, String title, String from,
                             String content, String grade, String stage, String subject, String edition) {
        Intent intent = new Intent(context, RecordActivity.class);
        Bundle extras = new Bundle();
        extras.putString("info_id", infoId);
        extras.putString("unit_id", unitId);
        extras.putString("title", title);
        extras.putString("from", from);
        extras.putString("content", content);
        extras.putString("nj", grade);
        extras.putString("xd", stage);
        extras.putString("xk", subject);
        extras.putString("bb", edition);
        intent.putExtras(extras);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor(R.id.top_view);
        initStorage();
        initHeader();

        // Music is turned on for any stored value other than null or "0"; which track plays is
        // decided later from the same value.
        if (app.getBackgroundMusic() != null && !app.getBackgroundMusic().equals("0")) {
            isBGM = true;
        }

        // Without extras, every article field stays null and the three text views are not filled.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            unitId = extras.getString("unit_id");
            title = extras.getString("title");
            infoId = extras.getString("info_id");
            from = extras.getString("from");
            content = extras.getString("content");
            grade = extras.getString("nj");
            stage = extras.getString("xd");
            subject = extras.getString("xk");
            edition = extras.getString("bb");
            mTvTitle.setText(title);
            mTvFrom.setText(from);
            mTvContent.setText(content);
        }
        // Both permissions are requested on every launch, and this method does not wait for the
        // answers.
        PermissionUtil.requestPermission(this, Manifest.permission.RECORD_AUDIO);
        PermissionUtil.requestPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Registering here is what lets onRefreshCompletedEvent receive events; onDestroy
        // unregisters.
        registerEventBus(this);
        player = new MediaPlayer();
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void initListeners() {
        super.initListeners();
        // Swipe-back is turned off for this page, so it cannot be dismissed by a swipe while a
        // take is in progress.
        SwipeBackHelper.getCurrentPage(this).setSwipeBackEnable(false);

    }

    private void initStorage() {
        // Makes sure the recorder's folder exists before any recording starts.
        RecordStorage.getRecordFolder().mkdirs();
        RecordStorage.setStorageProvider(new RecordStorage.StorageProvider() {
            @Override
            public File getFolder() {
                return null;
            }

            @Override
            public File getNextFile() {
                return null;
            }

            @Override
            public String getPath(String fileName) {
                return null;
            }
        });
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    public void initHeader() {
        mHeaderLayout.showBackButton(null);
        mHeaderLayout.showDefaultHeader();
        // Each tap builds a new popup from the back_music string array and shows it at the bottom
        // centre of the main layout, replacing the earlier popup in musicPopup.
        mHeaderLayout.setRightImageButton(R.mipmap.playlist, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                musicPopup = new SelectMusicPopWindow(context, new ArrayList<String>(Arrays.asList(context.getResources().getStringArray(R.array.back_music))));
                setPopupLayoutInScreen(musicPopup, true);
                musicPopup.showAtLocation((View) findViewById(R.id.rl_main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });
    }

    /**
     * Shared handler for the three views that have listeners. Cancel asks for confirmation first;
     * save hides both action buttons, stops the music and then saves.
     */
    @OnClick({R.id.tv_cancel, R.id.tv_save, R.id.iv_play})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                showCancelDialog();
                break;
            case R.id.tv_save:
                mTvCancel.setVisibility(View.INVISIBLE);
                mTvSave.setVisibility(View.INVISIBLE);
                stopMusic();
                saveRecord();
                break;
            case R.id.iv_play:
                // Paused state: the recorder records again after clearPaused. The stop icon is
                // shown and the other controls are hidden, and when music is enabled it resumes
                // before recording starts.
                if (getRecorder().isPaused()) {//没有正在录制重新录制
                    mTvTime.setVisibility(View.VISIBLE);
                    getRecorder().clearPaused();
                    mIvPlay.setImageResource(R.mipmap.btn_stop);
                    mTvCancel.setVisibility(View.INVISIBLE);
                    mTvSave.setVisibility(View.INVISIBLE);
                    mBackbtn.setVisibility(View.INVISIBLE);
                    mRightImgbtn.setVisibility(View.INVISIBLE);
                    try {
                        if (isBGM) {
                            resumeMusic();
                        }
                        getRecorder().startRecord(600, false);
                    } catch (IOException e) {
                        getRecorder().stopRecord();
                        e.printStackTrace();
                        Toast.makeText(this, "无法录制 " + e.toString(), Toast.LENGTH_SHORT).show();
                    }
                } else if (getRecorder().isRecording()) {
                    mTvCancel.setVisibility(View.VISIBLE);
                    mTvSave.setVisibility(View.VISIBLE);
                    getRecorder().stopRecord();
                    segments.add(recordFile);
                    mBackbtn.setVisibility(View.GONE);
                    mRightImgbtn.setVisibility(View.INVISIBLE);
                    // Under two recorded seconds, the screen goes back to the idle look with the
                    // record icon and the music pauses. Otherwise the continue icon is shown,
                    // cancel and save stay visible, and the recorder is paused.
                    if (getRecorder().getRecordedSeconds() < 2) {
                        Toast.makeText(this, "录音时间太短", Toast.LENGTH_SHORT).show();
                        mIvPlay.setImageResource(R.mipmap.btn_rec);
                        mTvCancel.setVisibility(View.INVISIBLE);
                        mTvSave.setVisibility(View.INVISIBLE);
                        mTvTime.setVisibility(View.INVISIBLE);
                        pauseMusic();
                        getRecorder().stopRecord();
                    } else {
                        mIvPlay.setImageResource(R.mipmap.btn_ctu);
                        getRecorder().pauseRecord();
                        pauseMusic();
                    }

                } else {
                    //开始计时
                    if (!countingDown) {

                        countingDown = true;
                        mIvPlay.setImageResource(R.mipmap.btn_frame);
                        mTvPlay.setVisibility(View.VISIBLE);
                        mBackbtn.setVisibility(View.INVISIBLE);
                        mRightImgbtn.setVisibility(View.INVISIBLE);
                        new CountDownButtonTimer(4000, 1000, mTvPlay, "", new CountDownButtonTimer.OnFinishListener() {
                            @Override
                            public void onFinished() {
                                countingDown = false;
                                try {
                                    mIvPlay.setImageResource(R.mipmap.btn_stop);
                                    mTvTime.setVisibility(View.VISIBLE);
                                    mTvTime.setText("00:00");
                                    // A fresh recording empties segments, so takes from an earlier
                                    // session are not joined into the next save.
                                    segments.clear();
                                    getRecorder().startRecord(600, true);
                                    if (isBGM) {
                                        // A setting of "2" plays bgmResIds[1]; the stored value
                                        // has to be a number from 1 up to the array's length.
                                        if (Integer.parseInt(app.getBackgroundMusic()) > 0) {
                                            playMusic(bgmResIds[Integer.parseInt(app.getBackgroundMusic()) - 1]);
                                        }
                                    }
                                } catch (IOException e) {
                                    getRecorder().stopRecord();
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                    }
                }
                break;
        }
    }

    /**
     * 倒计时
     */
    private boolean countingDown = false;

    /**
     * Creates the recorder only once, but registers both listeners again on every call. The tick
     * listener shows the formatted elapsed time and stores it in elapsedMs, and the timeout-stop
     * listener copies the recorder's current file into recordFile.
     */
    public Recorder getRecorder() {
        if (recorder == null) {
            recorder = RecorderFactory.create();
        }
        recorder.setOnTickListener(new Recorder.OnTickListener() {
            @Override
            public void onTick(int ms) {
                String time = formatDuration(ms);
                mTvTime.setText("" + time);
                elapsedMs = ms;
            }
        });
        recorder.setOnTimeOutStopListener(new Recorder.OnTimeOutStopListener() {
            @Override
            public void onStop() {

                recordFile = recorder.getFile();
                File file = RecordStorage.newRecordFile();
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        });

        return recorder;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_record;
    }

    @Override
    public void onResume() {
        // Each return to the screen resets the timer and icon to the idle look, without changing
        // the recorder's state.
        super.onResume();
        mTvTime.setVisibility(View.INVISIBLE);  //计时器不可见
        mIvPlay.setImageResource(R.mipmap.btn_rec);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The recorder is released each time the screen leaves the foreground, and onDestroy
        // releases it again.
        RecorderFactory.release(recorder);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RecorderFactory.release(recorder);
        player.release();
        unregisterEventBus(this);
    }

    /**
     * Last millisecond value delivered by the recorder's tick listener.
     */
    private int elapsedMs;

    public void saveRecord() {

        // The output name keeps recordFile's path up to and including "/mp3/" and adds the current
        // milliseconds plus ".mp3". For example, a path ending in "/mp3/a.mp3" gives the same
        // folder with a timestamp name. The segments are then joined into that file in the order
        // they were recorded.
        try {
            /**合并*/

            //输出到当前录音文件所在的 mp3 目录
            String desc = recordFile.getAbsolutePath().substring(0, recordFile.getAbsolutePath().indexOf("/mp3/") + 5) + System.currentTimeMillis() + ".mp3";

            String[] sourceFiles = new String[segments.size()];
            for (int i = 0; i < sourceFiles.length; i++) {
                sourceFiles[i] = segments.get(i).getAbsolutePath();
            }

            AppTools.combine(desc, sourceFiles);
            // The note carries the combined file's path, the article fields from the launch extras
            // and the title as shown. Its length is the text currently in mTvTime, such as
            // "01:15", and its post time is whole seconds since the epoch, stored as a string.
            AritceNoteModel aritceNoteModel = new AritceNoteModel();
            AritcleModel model = new AritcleModel();
            model.setInfo_id(infoId);
            model.setTitle(mTvTitle.getText().toString());
            model.setUnit_id(unitId);
            model.setNj(grade);
            model.setXd(stage);
            model.setXk(subject);
            model.setBb(edition);
            aritceNoteModel.setNote_attachment(desc);
            aritceNoteModel.setArticle(model);
            aritceNoteModel.setNote_time_len(mTvTime.getText().toString());
            aritceNoteModel.setPost_time(System.currentTimeMillis() / 1000 + "");
            // The note is added to the app before the publish screen opens, and this screen then
            // finishes.
            app.addNoteRecord(aritceNoteModel);
            if (desc != null && desc.length() > 0) {
                PublishRecordActivity.start(context, aritceNoteModel, true);
                finish();
            }
        } catch (Exception e) {
            ToastUtil.show(context, e.getMessage() + "");
        }
    }

    /**
     * Delivered on the main thread; any RefreshCompletedEvent turns background music on for this
     * screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshCompletedEvent(RefreshCompletedEvent event) {
        isBGM = true;
    }

    /**
     * When the player is idle, it is released and a fresh player is built for the resource. When
     * it is already playing, start() just continues.
     */
    protected void playMusic(int bgmResId) {
        try {
            if (!player.isPlaying()) {
                player.release();
                player = MediaPlayer.create(context, bgmResId);
                player.start();
            } else {
                player.start();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        // After the first completion the player starts again and is set to loop, so the track then
        // plays continuously until it is paused or stopped.
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                player.start();
                player.setLooping(true);
            }
        });
    }

    /**
     * Stops and releases only a playing player, and puts an empty one in its place as onCreate
     * does. A paused one is left untouched; onDestroy releases whichever player is left.
     */
    protected void stopMusic() {
        if (player != null) {
            if (player.isPlaying()) {
                player.stop();
                player.release();
                player = new MediaPlayer();
            }
        }
    }

    /**
     * Pauses only when music is enabled and actually playing, so resumeMusic can continue from the
     * same position.
     */
    protected void pauseMusic() {
        if (isBGM) {
            if (player != null && player.isPlaying()) {
                player.pause();
            }
        }
    }

    /**
     * Continues the current player from where pauseMusic left it; nothing happens while music is
     * disabled.
     */
    protected void resumeMusic() {
        if (isBGM) {
            if (player != null) {
                player.start();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While a take is in progress the back button is hidden, so the back key opens the cancel
        // dialog instead of leaving. Both paths return false without calling the superclass, so
        // the default back handling does not run here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {//返回键事件
            if (mBackbtn.getVisibility() == View.VISIBLE) {
                finish();
                return false;
            }
            showCancelDialog();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Confirming stops the recorder, deletes the file in recordFile if it exists, and restores the
     * idle look with the back and playlist buttons shown. Declining only closes the dialog.
     */
    void showCancelDialog() {
        MessageDialog.Builder builder = new MessageDialog.Builder(this);
        builder.setMessage("你确定取消录音吗?");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
                mIvPlay.setImageResource(R.mipmap.btn_rec);
                getRecorder().stopRecord();
                mTvCancel.setVisibility(View.INVISIBLE);
                mTvSave.setVisibility(View.INVISIBLE);
                mTvTime.setVisibility(View.INVISIBLE);
                if (recordFile != null && recordFile.exists())
                    recordFile.delete();
                mBackbtn.setVisibility(View.VISIBLE);
                mRightImgbtn.setVisibility(View.VISIBLE);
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
}
