/*
 * Shows the user's points exchange records as a paged list with pull-to-refresh and load-more.
 * records is the list given to ScoreRecordAdapter, and pageIndex is the page last requested.
 * Refresh resets pageIndex to 1, and load-more raises it only while every earlier page came back
 * full. Each request goes through loadRecords to ExchangeRecordPresenter, which answers through
 * showLoading, showExchangeRecords, showError and hideLoading; these choose whether the state view
 * shows loading, content, empty or retry.
 */
package com.dalvolor.zhaodujindian.ui.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;

import butterknife.Bind;

import com.chaychan.uikit.TipView;
import com.chaychan.uikit.powerfulrecyclerview.PowerfulRecyclerView;
import com.chaychan.uikit.refreshlayout.BGARefreshLayout;
import com.chaychan.uikit.refreshlayout.DefineBAGRefreshWithLoadView;
import com.dalvolor.zhaodujindian.R;
import com.dalvolor.zhaodujindian.adapter.ScoreRecordAdapter;
import com.dalvolor.zhaodujindian.mvp.presenter.BasePresenter;
import com.dalvolor.zhaodujindian.mvp.presenter.ExchangeRecordPresenter;
import com.dalvolor.zhaodujindian.mvp.view.ExchangeView;
import com.dalvolor.zhaodujindian.mvp.module.ExchangeRecordModel;
import com.dalvolor.zhaodujindian.util.ToastUtil;
import com.dalvolor.zhaodujindian.view.CustomTextView;
import com.github.nukc.stateview.StateView;

import java.util.ArrayList;

public class ExchangeScoreActivity extends  BaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate,ExchangeView{
    private StateView stateView;
    private ScoreRecordAdapter adapter;



    @Bind(R.id.title_bar)
    CustomTextView mTitleBar;
    @Bind(R.id.tip_view)
    TipView mTipView;
    @Bind(R.id.refresh_layout)
    BGARefreshLayout mRefreshLayout;
    @Bind(R.id.rv_listview)
    PowerfulRecyclerView mRvListView;

    @Bind(R.id.fl_content)
    FrameLayout mFlContent;

    /**
     * Records per page. Load-more asks for the next page only while the list holds exactly
     * pageIndex * pageSize records.
     */
    private final int pageSize=10;
    /**
     * Records shown by the adapter; page 1 replaces them and later pages append.
     */
    private ArrayList<ExchangeRecordModel>records=new ArrayList<>();
    /**
     * Page last requested, starting at 1.
     */
    private int pageIndex=1;
    /**
     * Header and footer view of the refresh layout; it also carries the load-more text and image.
     */
    private DefineBAGRefreshWithLoadView refreshViewHolder=null;

    @Override
    protected BasePresenter createPresenter() {
        return createExchangeRecordPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor(R.id.top_view);
        initTitleBar();
    }

    protected ExchangeRecordPresenter createExchangeRecordPresenter() {
        return new ExchangeRecordPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_exchange_score;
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
    public void initData() {
        super.initData();
        // The adapter is set before the first request, so results always have a list to land in.
        initAdapter();
        loadRecords();
    }


    @Override
    public void initListeners() {
        super.initListeners();
        // Every presenter callback uses stateView, so it is created here over the content
        // container.
        stateView=createStateView(mFlContent);

        initRefreshLayout();

        mRvListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // scrollThreshold is never assigned, so it stays 0 and any vertical movement counts as
            // significant.
            int scrollThreshold;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // A downward scroll (negative dy) ends any refresh or load-more animation; upward
                // scrolls do nothing.
                boolean isSignificantDelta=Math.abs(dy)>scrollThreshold;
                if (isSignificantDelta){
                    //手机向上滑动
                    if(dy>0){
                    }else{
                        //手机像下滑动
                        endRefreshing();
                    }
                }
            }
        });
    }

    private void initRefreshLayout(){
        mRefreshLayout.setDelegate(this);

        refreshViewHolder=new DefineBAGRefreshWithLoadView(context,true,true);
        mRefreshLayout.setRefreshViewHolder(refreshViewHolder);//设置自定义头部布局
        // The load-more text starts as the loading text and is reset to it on each refresh.
        refreshViewHolder.updateLoadingMoreText("加载中...");
    }
    /**
     * Stops both the pull-down refresh and the load-more footer; hideLoading and downward scrolls
     * call it.
     */
    private void endRefreshing(){
        mRefreshLayout.endRefreshing();
        mRefreshLayout.endLoadingMore();
    }
    private  void initAdapter(){
        adapter=new ScoreRecordAdapter(this,records);
        mRvListView.setAdapter(adapter);
    }
    /**
     * Requests records with the user's access token. Results arrive in showExchangeRecords,
     * showLoading or showError.
     */
    protected void loadRecords() {
        ((ExchangeRecordPresenter) presenter).loadExchangeRecords(app.getToken().getAccess_token(),pageIndex,pageSize);
    }


    @Override
    public void showLoading() {
        // The full-screen loading view appears only for page 1 with nothing shown yet; refresh and
        // load-more use the layout's own indicators.
        if(pageIndex==1&&records.size()<1){
            stateView.showLoading();
        }
    }

    @Override
    public void showExchangeRecords(ArrayList<ExchangeRecordModel> newRecords) {
        // A null page leaves the records unchanged, but the adapter is still refreshed.
        if(newRecords!=null){
            // Page 1 replaces the list, as after a pull-down refresh.
            if(pageIndex==1){
                records.clear();
            }
            records.addAll(newRecords);
        }

        adapter.notifyDataSetChanged();
    }
    @Override
    public void showError(String msg) {
        if(msg!=null&&msg.length()>0){
            ToastUtil.show(context,msg);
        }
        // Rows already shown are kept on error. The state view changes only when the list is
        // empty. A later page that did not arrive is asked for again by the next load-more.
        if(records.size()==0){
            stateView.showRetry();
        }else if(records.size()==(pageIndex-1)*pageSize){
            pageIndex--;
        }
    }

    @Override
    public void hideLoading() {
        endRefreshing();
        // Content or empty view is chosen from the record count after each request.
        if(records.size()>0){
            stateView.showContent();
        }else{
            stateView.showEmpty();
        }
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        refreshViewHolder.updateLoadingMoreText("加载中...");
        refreshViewHolder.showLoadingMoreImg();
        // Restarting at page 1 makes showExchangeRecords replace the list.
        pageIndex=1;
        loadRecords();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // A full set of pages means more may exist. Example: pageIndex 2 with 20 records requests
        // page 3; with 17 records the last page was short, so the end text is shown instead.
        if(records.size()==pageIndex*pageSize){
            pageIndex++;
            loadRecords();
        }else {
            refreshViewHolder.updateLoadingMoreText("到底了~");
            refreshViewHolder.hideLoadingMoreImg();
            // When fewer than one page of records exists, the footer is closed after 3 seconds.
            if(records.size()<pageSize){
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRefreshLayout.endLoadingMore();

                    }
                },3000);
            }
        }
        // Both branches return true, so the footer stays until endLoadingMore is called by
        // hideLoading, a downward scroll or the delayed task.
        return true;
    }
}
