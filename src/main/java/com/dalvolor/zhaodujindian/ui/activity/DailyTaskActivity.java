/*
 * Shows today's points progress and up to seven daily task rows, and posts a category through
 * EventBus when the button of an unfinished task is pressed. initListeners builds the state view
 * over mFlContent and collects the row views by index. initData shows the loading state and asks
 * the TaskPresenter for the task with the user's access token, and the presenter answers through
 * showTask or showError. The three row lists are filled in the same order, so index i in each one
 * names the same row, and showTask writes task item i into row i.
 */
package com.dalvolor.zhaodujindian.ui.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.dalvolor.zhaodujindian.R;
import com.dalvolor.zhaodujindian.event.IntHolder;
import com.dalvolor.zhaodujindian.mvp.presenter.BasePresenter;
import com.dalvolor.zhaodujindian.mvp.presenter.TaskPresenter;
import com.dalvolor.zhaodujindian.mvp.view.TaskView;
import com.dalvolor.zhaodujindian.mvp.module.TaskItemModel;
import com.dalvolor.zhaodujindian.mvp.module.TaskModel;
import com.dalvolor.zhaodujindian.util.ToastUtil;
import com.dalvolor.zhaodujindian.view.CustomTextView;
import com.github.nukc.stateview.StateView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class DailyTaskActivity extends BaseActivity implements TaskView{
    private StateView stateView;

    @Bind(R.id.title_bar)
    CustomTextView mTitleBar;
    @Bind(R.id.tv_total_task)
    TextView mTotalTask;
    @Bind(R.id.tv_total_progress)
    TextView mTotalProgress;
    @Bind(R.id.tv_progress_value)
    TextView mProgressValue;
    @Bind(R.id.progress_bar)
    ProgressBar mProgressBar;
    @Bind(R.id.fl_content)
    FrameLayout mFlContent;

    /**
     * Category values posted in an IntHolder when a task button is pressed; showTask maps each row
     * index to one of them.
     */
    public final int categoryFirst=0;
    public final int categorySecond=1;
    public final int categoryThird=2;


    /**
     * Row views in display order; index i in all three lists belongs to the same layout row, from
     * tv_1 to tv_7.
     */
    private ArrayList<TextView>taskNameViews=new ArrayList<>();
    private ArrayList<TextView>taskDescViews=new ArrayList<>();
    private ArrayList<TextView>taskButtonViews=new ArrayList<>();
    /**
     * Width in pixels of the progress bar, read in showTask, and the pixel position of the gained
     * points on it, used to place the progress value label.
     */
    private int progressWidth=0;
    private int progressOffset=0;

    @Override
    protected BasePresenter createPresenter() {
        // initData later casts this presenter back to TaskPresenter, so it must stay a
        // TaskPresenter.
        return createTaskPresenter();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor(R.id.top_view);
        // initTitleBar dereferences mTitleBar, so the bound views must already be set by this
        // point.
        initTitleBar();
    }
    protected TaskPresenter createTaskPresenter() {
        return new TaskPresenter(this);
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_daily_task;
    }
    /**
     * Makes the centre title bold and routes the title bar's back button to onBackPressed.
     */
    public void initTitleBar() {
        mTitleBar.getCenterTv().setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        mTitleBar.setTitleBarListener(new CustomTextView.TitleBarListener(){
            @Override
            public void onBackClick() {
                super.onBackClick();
                onBackPressed();
            }
        });
    }
    @Override
    public void initListeners() {
        super.initListeners();
        // The state view wraps the content container; initData and both callbacks use it, so it
        // must exist before they run.
        stateView=createStateView(mFlContent);
        // Seven rows are collected. showTask indexes these lists by list position, so the layout
        // must provide all seven sets of ids.
        taskNameViews.add((TextView) findViewById(R.id.tv_1_name));
        taskDescViews.add((TextView) findViewById(R.id.tv_1_desc));
        taskButtonViews.add((TextView) findViewById(R.id.tv_1_btn));
        taskNameViews.add((TextView) findViewById(R.id.tv_2_name));
        taskDescViews.add((TextView) findViewById(R.id.tv_2_desc));
        taskButtonViews.add((TextView) findViewById(R.id.tv_2_btn));
        taskNameViews.add((TextView) findViewById(R.id.tv_3_name));
        taskDescViews.add((TextView) findViewById(R.id.tv_3_desc));
        taskButtonViews.add((TextView) findViewById(R.id.tv_3_btn));
        taskNameViews.add((TextView) findViewById(R.id.tv_4_name));
        taskDescViews.add((TextView) findViewById(R.id.tv_4_desc));
        taskButtonViews.add((TextView) findViewById(R.id.tv_4_btn));
        taskNameViews.add((TextView) findViewById(R.id.tv_5_name));
        taskDescViews.add((TextView) findViewById(R.id.tv_5_desc));
        taskButtonViews.add((TextView) findViewById(R.id.tv_5_btn));
        taskNameViews.add((TextView) findViewById(R.id.tv_6_name));
        taskDescViews.add((TextView) findViewById(R.id.tv_6_desc));
        taskButtonViews.add((TextView) findViewById(R.id.tv_6_btn));
        taskNameViews.add((TextView) findViewById(R.id.tv_7_name));
        taskDescViews.add((TextView) findViewById(R.id.tv_7_desc));
        taskButtonViews.add((TextView) findViewById(R.id.tv_7_btn));
    }
    @Override
    public void initData() {
        super.initData();
        // Loading stays visible until showTask shows the content or showError shows the retry
        // view.
        stateView.showLoading();
        ((TaskPresenter) presenter).loadTask(app.getToken().getAccess_token());
    }

    /**
     * The loading state is set by initData, so the presenter's loading and hide callbacks do
     * nothing here.
     */
    @Override
    public void showLoading() {

    }
    @Override
    public void showTask(TaskModel task) {
        // A null task leaves every view unchanged.
        if(task!=null){
            mProgressBar.setMax(task.getTotal_integral());
            mProgressBar.setProgress(task.getGain_integral());
            progressWidth=mProgressBar.getWidth();

            float max=Float.valueOf(task.getTotal_integral());
            float progress=Float.valueOf(task.getGain_integral());
            // The label is moved only when both values are positive, which keeps the division
            // defined. Example: total 100, gained 25 and a bar 400 px wide give an offset of 100
            // px and a left margin of 65 px, placing the label 35 px left of the end of the fill.
            if(max>0&&progress>0){
                progressOffset=(int)(progress/max*progressWidth);
                RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(progressOffset-35,2,0,0);
                mProgressValue.setLayoutParams(layoutParams);
            }
            mProgressValue.setText(""+task.getGain_integral());
            mTotalProgress.setText(""+task.getTotal_integral());
            mTotalTask.setText("今日积分进度"+task.getGain_integral()+"/"+task.getTotal_integral());
            // Only seven rows exist, so a list is drawn only when it has at most seven items; a
            // list of eight or more leaves every row as it was. Rows past the end of a shorter
            // list keep their previous text.
            if(task.getList()!=null&&task.getList().size()<8){
                for (int i=0;i<task.getList().size();i++){
                    TaskItemModel item=task.getList().get(i);
                    taskNameViews.get(i).setText(item.getName());
                    taskDescViews.get(i).setText(item.getMsg());

                    // A non-empty progress string is appended after the message, separated by four
                    // full-width spaces.
                    if(item.getProgress()!=null&&item.getProgress().length()>0){
                        taskDescViews.get(i).setText(item.getMsg()+"　　　　"+item.getProgress());
                    }

                    // Status "1" marks a finished task and disables its button; any other status
                    // enables the button and gives it a listener.
                    if(item.getStatus().equals("1")){
                        taskButtonViews.get(i).setEnabled(false);
                        taskButtonViews.get(i).setText("已完成");
                    }else{
                        taskButtonViews.get(i).setEnabled(true);
                        taskButtonViews.get(i).setText("去完成");
                        // The loop index is copied into a final local so the listener can read it.
                        final int index=i;
                        taskButtonViews.get(i).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Row 0 maps to the first category, rows 1 to 3 to the second and
                                // rows 4 to 6 to the third; after posting, the activity finishes.
                                switch (index){
                                    case 0:
                                        EventBus.getDefault().post(new IntHolder(categoryFirst));
                                        DailyTaskActivity.this.finish();
                                        break;
                                    case 1:
                                    case 2:
                                    case 3:
                                        EventBus.getDefault().post(new IntHolder(categorySecond));
                                        DailyTaskActivity.this.finish();
                                        break;
                                    case 4:
                                    case 5:
                                    case 6:
                                        EventBus.getDefault().post(new IntHolder(categoryThird));
                                        DailyTaskActivity.this.finish();
                                        break;
                                }
                            }
                        });
                    }
                }
            }
            // The content view is shown only for a non-null task.
            stateView.showContent();
        }
    }
    @Override
    public void showError(String msg) {
        // A null or empty message skips the toast, but the retry view is still shown.
        if(msg!=null&&msg.length()>0){
            ToastUtil.show(context,msg);
        }
        stateView.showRetry();
    }
    @Override
    public void hideLoading() {

    }
}
