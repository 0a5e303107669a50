/*
 * Lists downloadable resource groups and merges in the state of the local download tasks, so each
 * item shows whether it is finished or in progress. initData gives OfflineManageAdapter the
 * downloadResources list and asks DownloadResourcePresenter for the list; the presenter answers
 * through showDownloadList, showError and hideLoading. showDownloadList refills that list in
 * place, then flags groups that gained items since the stored offline copy. It then drops
 * completed tasks whose files are gone, copies task state onto matching items and refreshes the
 * adapter.
 */
package com.dalvolor.zhaodujindian.ui.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.FrameLayout;

import butterknife.Bind;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chaychan.uikit.powerfulrecyclerview.PowerfulRecyclerView;
import com.dalvolor.multaskdownload.DownloadTask;
import com.dalvolor.zhaodujindian.R;
import com.dalvolor.zhaodujindian.adapter.OfflineManageAdapter;
import com.dalvolor.zhaodujindian.mvp.presenter.BasePresenter;
import com.dalvolor.zhaodujindian.mvp.presenter.DownloadResourcePresenter;
import com.dalvolor.zhaodujindian.mvp.view.DownloadView;
import com.dalvolor.zhaodujindian.mvp.module.DownloadResourceModel;
import com.dalvolor.zhaodujindian.util.AppTools;
import com.dalvolor.zhaodujindian.view.CustomTextView;
import com.github.nukc.stateview.StateView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DownLoadManageActivity extends BaseActivity implements DownloadView {

    private StateView stateView;

    @Bind(R.id.title_bar)
    CustomTextView mTitleBar;
    @Bind(R.id.rv_listview)
    PowerfulRecyclerView mRvListview;
    @Bind(R.id.fl_content)
    FrameLayout mFlContent;

    /**
     * Resource groups shown by the adapter; each group holds a list of items.
     */
    private ArrayList<DownloadResourceModel> downloadResources=new ArrayList<>();
    /**
     * Tasks read from the download service, replaced on each showDownloadList.
     */
    private ArrayList<DownloadTask> downloadTasks=new ArrayList<>();
    protected BaseQuickAdapter adapter;

    @Override
    protected BasePresenter createPresenter() {
        return createDownloadResourcePresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor(R.id.top_view);
        initTitleBar();
    }

    @Override
    public void initListeners() {
        super.initListeners();
        stateView=createStateView(mFlContent);
    }
    @Override
    public void initData() {
        super.initData();
        // The adapter is created before the request, over the list that showDownloadList later
        // fills.
        adapter=new OfflineManageAdapter(this,context,downloadResources,app.getDownloadService());
        mRvListview.setAdapter(adapter);
        stateView.showLoading();
        //加载下载列表
        ((DownloadResourcePresenter) presenter).loadDownloadList(app.getToken().getAccess_token());
    }
    @Override
    public void initView() {
        super.initView();
        // Retry repeats the same list request with the current access token.
        stateView.setOnRetryClickListener(new StateView.OnRetryClickListener(){
            @Override
            public void onRetryClick() {
                ((DownloadResourcePresenter) presenter).loadDownloadList(app.getToken().getAccess_token());
            }
        });
    }

    protected DownloadResourcePresenter createDownloadResourcePresenter() {
        return new DownloadResourcePresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_down_load_manage;
    }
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
    public void showDownloadList(final List<DownloadResourceModel> list) {
        // Clearing and refilling keeps the same list object that was given to the adapter.
        downloadResources.clear();

        downloadResources.addAll(list);

        // When no offline copy is stored, the new list becomes the baseline, so no group is
        // flagged as updated on the first load.
        ArrayList<DownloadResourceModel> oldResources=app.loadOfflineResources();
        if(oldResources.size()<1){
            oldResources.addAll(downloadResources);
        }
        // The new list is saved as the offline copy before the comparison below.
        app.setOfflineResources(downloadResources);

        //检测是否有更新
        for(int i=0;i<downloadResources.size();i++){
            // Groups are compared by position: a group is flagged when it has more items than the
            // stored group at the same index. Example: stored group 0 had 3 items and the new one
            // has 5, so group 0 gets has_update. Groups past the end of the stored copy are never
            // flagged.
            if(i<oldResources.size()&&downloadResources.get(i).getList().size()>oldResources.get(i).getList().size()){
                downloadResources.get(i).setHas_update(true);
            }
        }
        //获取下载列表
        downloadTasks=app.getDownloadService().getAllTasks();


        //检测下载完成的文件是否缺失
        if(downloadTasks!=null&&downloadTasks.size()>0){
            // An explicit iterator lets tasks be removed during the loop without a
            // ConcurrentModificationException.
            for (Iterator<DownloadTask> iterator = downloadTasks.iterator(); iterator.hasNext();) {
                DownloadTask downloadTask = iterator.next();
                //判断是否下载完成
                if(downloadTask.getFileSize()==downloadTask.getDownFileSize()){
                    //检测文件是否存在
                    if(AppTools.cheakFileDownload(downloadTask)){
                        downloadTask.setDownloadComplete(true);
                        downloadTask.setOnDownloading(false);
                    }else{
                        //文件丢失，删除下载任务
                        app.getDownloadService().deleteTask(context,downloadTask.getTaskID());
                        iterator.remove();
                    }
                }
            }
        }
        //为 所有Items 设置下载状态
        for(int i=0;i<downloadResources.size();i++){
            // Items are matched to tasks by info_id. A match copies the
            // completion flag, the downloading flag and both sizes onto the item.
            for(int j=0;j<downloadResources.get(i).getList().size();j++){
                for(int k=0;k<downloadTasks.size();k++){
                    if(downloadResources.get(i).getList().get(j).getInfo_id().equals(downloadTasks.get(k).getInfo_id())){
                        downloadResources.get(i).getList().get(j).setDownloadComplete(downloadTasks.get(k).isDownloadComplete());
                        downloadResources.get(i).getList().get(j).setOnDownloading(downloadTasks.get(k).isOnDownloading());
                        downloadResources.get(i).getList().get(j).setFileSize(downloadTasks.get(k).getFileSize());
                        downloadResources.get(i).getList().get(j).setDownFileSize(downloadTasks.get(k).getDownFileSize());
                    }
                }
            }
        }

        // Redraws the list with the merged update flags and download states.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showError(String msg) {
        // Any error shows the retry view; the message is not displayed.
        stateView.showRetry();
    }

    @Override
    public void hideLoading() {
        // An empty list after loading shows the empty view; otherwise the content is shown.
        if(downloadResources.size()<1){
            stateView.showEmpty();
        }else{
            stateView.showContent();
        }
    }
}
