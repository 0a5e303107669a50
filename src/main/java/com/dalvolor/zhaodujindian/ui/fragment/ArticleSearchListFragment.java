/*
 * Lists articles matching the keyword passed in through newInstance, loaded ten at a time by
 * ArticlePresenter. page and articles together drive paging: pull-to-refresh resets page to 1,
 * load-more advances it only when every page so far came back full, and showArticleResources
 * clears the list for page 1 or appends for later pages. A StateView over the content area shows
 * loading on the first page, retry on first-page errors and content on results, and endRefresh
 * closes both the refresh and load-more indicators after each response. Tapping an item opens
 * ArticleDetailActivity for that article.
 */
package com.dalvolor.zhaodujindian.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.Bind;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chaychan.uikit.powerfulrecyclerview.PowerfulRecyclerView;
import com.chaychan.uikit.refreshlayout.BGARefreshLayout;
import com.chaychan.uikit.refreshlayout.DefineBAGRefreshWithLoadView;
import com.dalvolor.zhaodujindian.R;
import com.dalvolor.zhaodujindian.adapter.ArticleAdapter;
import com.dalvolor.zhaodujindian.mvp.presenter.ArticlePresenter;
import com.dalvolor.zhaodujindian.mvp.presenter.BasePresenter;
import com.dalvolor.zhaodujindian.mvp.view.ArticleListView;
import com.dalvolor.zhaodujindian.mvp.module.AritcleResourceModel;
import com.dalvolor.zhaodujindian.ui.activity.ArticleDetailActivity;
import com.dalvolor.zhaodujindian.util.ToastUtil;
import com.github.nukc.stateview.StateView;

import java.util.ArrayList;

public class ArticleSearchListFragment extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate, ArticleListView {
    private String keyword;

    private final int pageSize = 10;
    private ArrayList<AritcleResourceModel> articles = new ArrayList<>();
    protected ArticleAdapter articleAdapter;

    /**
     * 1-based number of the last page requested; showError steps it back when a later page fails.
     */
    private int page = 1;
    private StateView stateView;

    @Bind(R.id.refresh_layout)
    BGARefreshLayout mRefreshLayout;

    @Bind(R.id.fl_content)
    LinearLayout mFlContent;

    @Bind(R.id.rv_search_list)
    PowerfulRecyclerView mRvSearchListView;

    /**
     * Header and footer style for mRefreshLayout; its load-more text and image switch between the
     * loading and end-of-list states.
     */
    private DefineBAGRefreshWithLoadView loadMoreView = null;


    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    public static ArticleSearchListFragment newInstance(String key_word) {
        ArticleSearchListFragment articleSearchListFragment = new ArticleSearchListFragment();
        //放入参数
        Bundle bundle = new Bundle();
        bundle.putString("key_word", key_word);
        articleSearchListFragment.setArguments(bundle);
        return articleSearchListFragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Key matches newInstance; a fragment built without arguments sends a null keyword in
            // every request.
            keyword = getArguments().getString("key_word");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void initViews(View rootView) {
        super.initViews(rootView);
        initRefreshLayout();
        stateView = StateView.inject(mFlContent);
        stateView.setLoadingResource(R.layout.page_loading);
        stateView.setRetryResource(R.layout.page_net_error);
        stateView.setEmptyResource(R.layout.pager_no_search);
        stateView.setOnRetryClickListener(new StateView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                // Retry reloads the current page only when an access token exists; otherwise the
                // tap does nothing.
                if (app.getToken() != null && app.getToken().getAccess_token() != null) {
                    loadData();
                }
            }
        });

        mRvSearchListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Never assigned, so it stays 0: any upward scroll (dy below 0) ends both indicators.
            int threshold;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                final boolean isSignificantDelta = Math.abs(dy) > threshold;
                if (isSignificantDelta && dy <= 0) {
                    endRefresh();
                }
            }
        });

    }

    /**
     * 初始化BGARefreshLayout
     */
    private void initRefreshLayout() {
        mRefreshLayout.setDelegate(this);
        loadMoreView = new DefineBAGRefreshWithLoadView(context, true, true);

        // 设置下拉刷新和上拉加载更多的风格
        mRefreshLayout.setRefreshViewHolder(loadMoreView);

        loadMoreView.updateLoadingMoreText("加载中...");
    }

    protected ArticlePresenter newPresenter() {
        return new ArticlePresenter(this);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_article_search_list;
    }

    @Override
    public void initData() {
        super.initData();
        articleAdapter = new ArticleAdapter(getActivity(), articles, getResources().getColor(R.color.blue_color), keyword);
        mRvSearchListView.setAdapter(articleAdapter);
        mRvSearchListView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes articles, the same list handed to the adapter above.
                ArticleDetailActivity.start(context, articles.get(position));
            }

            @Override
            public void onSimpleItemLongClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });
    }

    @Override
    protected void loadData() {
        // Later pages keep the list visible and rely on the load-more footer instead of the
        // full-screen loading view.
        if (page == 1) {
            stateView.showLoading();
        }
        ((ArticlePresenter) presenter).loadArticleResources(app.getToken().getAccess_token(), keyword, pageSize, page);
    }

    @Override
    public void showError(String msg) {
        if (msg != null && msg.length() > 0) {
            ToastUtil.show(context, msg);
        }
        // An error on a later page keeps the items already shown, and the next load-more asks
        // for that page again. Either way the refresh and load-more indicators end.
        if (page == 1) {
            stateView.showRetry();
        } else {
            page--;
        }
        endRefresh();
    }

    @Override
    public void hideLoading() {
        stateView.showContent();
    }

    @Override
    public void showTags(ArrayList<String> tags) {

    }

    @Override
    public void showArticleResources(ArrayList<AritcleResourceModel> articleResourceModels) {
        stateView.showContent();
        // Page 1 comes from a first load, a retry or a refresh, so it replaces the list; later
        // pages append.
        if (page == 1) {
            articles.clear();
        }
        articles.addAll(articleResourceModels);
        articleAdapter.notifyDataSetChanged();

        endRefresh();
    }


    private void endRefresh() {
        mRefreshLayout.endRefreshing();
        mRefreshLayout.endLoadingMore();
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Restores the loading text and image that an earlier end-of-list load-more replaced.
        page = 1;
        loadMoreView.updateLoadingMoreText("加载中...");
        loadMoreView.showLoadingMoreImg();
        loadData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Only full pages so far mean more may exist: on page 2 with 20 articles, page becomes 3
        // and loads; with 15 articles the last page was short, so the footer shows the end-of-list
        // text and no request is made.
        if (articles.size() == page * pageSize) {
            page++;
            loadData();
        } else {
            loadMoreView.updateLoadingMoreText("到底了~");
            loadMoreView.hideLoadingMoreImg();

            // With fewer than 3 articles the footer is ended after 5000 ms; with more it stays
            // until the upward-scroll listener or a later response calls endRefresh.
            if (articles.size() < 3) {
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
}
