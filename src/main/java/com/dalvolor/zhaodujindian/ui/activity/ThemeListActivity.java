/*
 * Paged article list for one topic. start packs a subject and node id into the intent, and
 * initData reads them, sets the title and asks ResourcePresenter for page 1 of ten articles.
 * Results come back through showResourceList, which replaces the list on page 1 and appends
 * otherwise, while hideLoading and showError switch the StateView between content, empty and
 * retry. Pull-to-refresh resets pageNumber to 1, and load-more advances it only when the loaded
 * count fills every page so far. articles and pageNumber are shared by all these callbacks, and
 * the adapter shows the same list object.
 */
package com.dalvolor.zhaodujindian.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Bind;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chaychan.uikit.powerfulrecyclerview.PowerfulRecyclerView;
import com.chaychan.uikit.refreshlayout.BGARefreshLayout;
import com.chaychan.uikit.refreshlayout.DefineBAGRefreshWithLoadView;
import com.dalvolor.zhaodujindian.R;
import com.dalvolor.zhaodujindian.adapter.ArticleAdapter;
import com.dalvolor.zhaodujindian.mvp.presenter.BasePresenter;
import com.dalvolor.zhaodujindian.mvp.presenter.ResourcePresenter;
import com.dalvolor.zhaodujindian.mvp.view.ResourceListView;
import com.dalvolor.zhaodujindian.mvp.module.AritcleResourceModel;
import com.dalvolor.zhaodujindian.util.ToastUtil;
import com.dalvolor.zhaodujindian.view.CustomTextView;
import com.github.nukc.stateview.StateView;

import java.util.ArrayList;

public class ThemeListActivity extends BaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate,ResourceListView {

    @Bind(R.id.fl_content)
    FrameLayout mFlContent;

    @Bind(R.id.title_bar)
    CustomTextView mTitleBar;

    @Bind(R.id.refresh_layout)
    BGARefreshLayout mRefreshLayout;

    @Bind(R.id.rv_listview)
    PowerfulRecyclerView mRvListView;

    /**
     * Page size sent with each request, also used to decide whether a further page may exist.
     */
    private final int pageSize= 10;

    @Override
    protected BasePresenter createPresenter(){
        // loadArticles casts presenter to ResourcePresenter, so this must keep returning that
        // type.
        return createResourcePresenter();
    }

    protected ArticleAdapter adapter;
    private StateView stateView;

    private String subject,nodeId;

    private ArrayList<AritcleResourceModel>  articles  = new ArrayList<>();
    /**
     * One-based number of the page last requested.
     */
    private int pageNumber = 1;

    public static void start(Context context, String subject,String nodeId){
        Intent intent = new Intent(context, ThemeListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("subject", subject);
        bundle.putString("node_id",nodeId);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setStatusBarColor(R.id.top_view);
        initTitleBar();
    }

    public void initTitleBar(){
        mTitleBar.setTitleBarListener(new CustomTextView.TitleBarListener(){
            @Override
            public void onBackClick(){
                super.onBackClick();
                onBackPressed();
            }
        });
    }

    protected ResourcePresenter createResourcePresenter(){
        return new ResourcePresenter(this);
    }

    @Override
    protected int getLayoutId(){
        return R.layout.activity_theme_list;
    }

    @Override
    public void initListeners() {
        super.initListeners();
        initRefresh();
        // stateView is created here and used in initView, so initListeners must run before
        // initView.
        stateView= createStateView(mFlContent);

        mRvListView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes articles, the same list the adapter displays.
                ArticleDetailActivity.start(ThemeListActivity.this, articles.get(position));
            }

            @Override
            public void onSimpleItemLongClick(BaseQuickAdapter adapter, View view, int position) {
            }

        });


        mRvListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            int scrollThreshold;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // scrollThreshold keeps its default of 0, so any scroll with negative dy ends both
                // the refresh and the load-more indicators.
                boolean isSignificantDelta = Math.abs(dy) > scrollThreshold;
                if (isSignificantDelta && dy <= 0) {
                    stopRefreshing();
                }
            }

        });

    }

    @Override
    public void initView(){
        super.initView();
        stateView.setOnRetryClickListener(new StateView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                loadArticles();
            }
        });

    }

    @Override
    public void initData(){
        super.initData();
        Bundle bundle=getIntent().getExtras();
        // Without extras nothing is loaded and the list stays empty, though the adapter is still
        // attached.
        if(bundle!=null) {
            subject = bundle.getString("subject");
            nodeId = bundle.getString("node_id");

            mTitleBar.getCenterTv().setText(subject);
            loadArticles();
        }

        adapter = new ArticleAdapter(this,articles);
        mRvListView.setAdapter(adapter);
    }

    private void loadArticles(){

        // The request is skipped when nodeId is empty or no access token is present, and then no
        // loading state is shown either.
        if(nodeId != null && !nodeId.equals("") && app.getToken() != null && app.getToken().getAccess_token() != null) {

            // The full-screen loading state appears only for a first load with no rows, so a
            // pull-to-refresh keeps the current list visible.
            if(pageNumber==1&&articles.size()<1)
                stateView.showLoading();
            ((ResourcePresenter)presenter).loadResources(app.getToken().getAccess_token(),nodeId,
                    pageNumber, pageSize);
        }
    }

    private void initRefresh(){
        mRefreshLayout.setDelegate(this);
        refreshHolder = new DefineBAGRefreshWithLoadView(context, true,true);
        mRefreshLayout.setRefreshViewHolder(refreshHolder);
        refreshHolder.updateLoadingMoreText("加载中...");
    }

    private DefineBAGRefreshWithLoadView refreshHolder = null;

    private void stopRefreshing(){
        mRefreshLayout.endRefreshing();
        mRefreshLayout.endLoadingMore();
    }

    @Override
    public void showError(String errorMsg){
        if(errorMsg != null && errorMsg.length() > 0)
            ToastUtil.show(context,errorMsg);
        // A later page that failed is asked for again by the next load-more.
        if(pageNumber>1)
            pageNumber--;
        // The retry button calls loadArticles again with the pageNumber set above.
        stateView.showRetry();
    }

    @Override
    public void hideLoading(){
        stopRefreshing();
        // Runs when a request ends, and an article list that is still empty at that point shows
        // the empty state.
        if(articles.size()<1)
            stateView.showEmpty();
        else
            stateView.showContent();
    }

    @Override
    public void showResourceList(ArrayList<AritcleResourceModel> list){
        // Page 1 replaces the rows so a refresh does not duplicate them, while later pages append.
        if(pageNumber==1)
            articles.clear();
        articles.addAll(list);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        refreshHolder.updateLoadingMoreText("加载中...");
        refreshHolder.showLoadingMoreImg();

        // Refresh always restarts at page 1, and showResourceList then clears the old rows.
        pageNumber=1;
        loadArticles();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // 当前页已满时才继续加载下一页
        if(articles.size()==(pageNumber)*pageSize){
            // For example, on page 2 with 20 articles the count equals 2 × 10, so page 3 is
            // requested, while 15 articles show the end text instead.
            pageNumber++;
            loadArticles();
        }else{
            refreshHolder.updateLoadingMoreText("到底了~");
            refreshHolder.hideLoadingMoreImg();
            // When even the first page held fewer than ten articles, load-more is ended after
            // three seconds so the end text stays visible briefly.
            if(articles.size()<pageSize)
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRefreshLayout.endLoadingMore();
                    }
                }, 3000);
        }
        return true;
    }



}
