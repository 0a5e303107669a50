/*
 * Shows a paged, pull-to-refresh list of ActivityResourceModel items and opens a tapped item's URL
 * in WebViewActivity. Pull-down resets page to 1 and pull-up advances it, both through loadData,
 * which asks the ActivityResourcePresenter for that page with pageSize items. The presenter
 * answers through the ActivityResourceView callbacks showLoading, showActivityResources, showError
 * and hideLoading. These callbacks share the page counter and the resources list. The adapter
 * holds that same list object, so it is changed in place and then followed by
 * notifyDataSetChanged.
 */
package com.dalvolor.zhaodujindian.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Bind;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chaychan.uikit.TipView;
import com.chaychan.uikit.powerfulrecyclerview.PowerfulRecyclerView;
import com.chaychan.uikit.refreshlayout.BGARefreshLayout;
import com.chaychan.uikit.refreshlayout.DefineBAGRefreshWithLoadView;
import com.dalvolor.zhaodujindian.R;
import com.dalvolor.zhaodujindian.adapter.ActivityActivityListAdapter;
import com.dalvolor.zhaodujindian.mvp.presenter.ActivityResourcePresenter;
import com.dalvolor.zhaodujindian.mvp.presenter.BasePresenter;
import com.dalvolor.zhaodujindian.mvp.view.ActivityResourceView;
import com.dalvolor.zhaodujindian.mvp.module.ActivityResourceModel;
import com.dalvolor.zhaodujindian.ui.activity.WebViewActivity;
import com.dalvolor.zhaodujindian.util.ToastUtil;
import com.github.nukc.stateview.StateView;

import java.util.ArrayList;

public class ActivitysActivityFragment extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate, ActivityResourceView {
    @Bind(R.id.tip_view)
    TipView mTipView;
    @Bind(R.id.refresh_layout)
    BGARefreshLayout mRefreshLayout;
    @Bind(R.id.rv_listview)
    PowerfulRecyclerView mRvListView;
    @Bind(R.id.fl_content)
    FrameLayout mFlContent;
    private ActivityActivityListAdapter adapter;
    /**
     * Items per request, and also the full-page test for load-more: the next page is asked for
     * only while the list holds exactly page * pageSize items, e.g. 20 after page 2.
     */
    private final int pageSize = 10;
    private ArrayList<ActivityResourceModel> resources = new ArrayList<>();
    private DefineBAGRefreshWithLoadView loadView = null;
    /**
     * 1-based number of the page last requested; a refresh resets it, load-more raises it and
     * showError may lower it back.
     */
    private int page = 1;
    private StateView stateView;

    public static ActivitysActivityFragment newInstance() {
        ActivitysActivityFragment fragment = new ActivitysActivityFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    /**
     * The presenter reports back to this fragment as its ActivityResourceView; loadData casts
     * presenter to ActivityResourcePresenter, so createPresenter must keep returning that type.
     */
    protected ActivityResourcePresenter newPresenter() {
        return new ActivityResourcePresenter(this);
    }

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_activitys_activity;
    }

    @Override
    public void initViews(View view) {
        super.initViews(view);

        // stateView covers mFlContent and is switched between the loading, content and empty
        // states by showLoading and hideLoading.
        stateView = createStateView(mFlContent);
        setupRefresh();
        mRvListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Stays at its default 0, so any nonzero dy passes; scrolling up (negative dy) ends
            // both the refresh and load-more indicators, while scrolling down does nothing.
            int scrollThreshold;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                boolean isSignificantDelta = Math.abs(dy) > scrollThreshold;
                if (isSignificantDelta) {
                    if (dy > 0) {

                    } else {
                        stopRefreshing();
                    }
                }
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        setupList();
    }

    private void setupList() {
        // The adapter receives the resources list itself, so later pages must be added to this
        // list rather than replacing it.
        adapter = new ActivityActivityListAdapter(getActivity(), resources);
        mRvListView.setAdapter(adapter);
        mRvListView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // position indexes resources directly, so adapter positions must match list indexes
                // one-to-one.
                String url = resources.get(position).getUrl();
                // A null URL, or one of 5 characters or fewer, is ignored; otherwise the item's
                // URL and title are passed to WebViewActivity.
                if (url != null && url.length() > 5) {
                    WebViewActivity.start(getActivity(), url, resources.get(position).getTitle());
                }
            }

            @Override
            public void onSimpleItemLongClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {

            }
        });
    }

    private void setupRefresh() {
        // 为BGARefreshLayout设置代理
        mRefreshLayout.setDelegate(this);
        // 设置下拉刷新和上拉加载更多的风格
        loadView = new DefineBAGRefreshWithLoadView(context, true, true);
        mRefreshLayout.setRefreshViewHolder(loadView);
        loadView.updateLoadingMoreText("加载中...");
    }

    /**
     * Ends both indicators whichever one is running; called from hideLoading and on an upward
     * scroll.
     */
    private void stopRefreshing() {
        mRefreshLayout.endRefreshing();
        mRefreshLayout.endLoadingMore();
    }

    @Override
    protected void loadData() {
        // A request is made only when a token with an access token exists; otherwise loadData does
        // nothing and the presenter is not called.
        if (app.getToken() != null && app.getToken().getAccess_token() != null) {
            ((ActivityResourcePresenter) presenter).loadActivityList(app.getToken().getAccess_token(), page, pageSize);
        }
    }

    @Override
    protected void onVisibilityChanged(boolean isVisible) {
        super.onVisibilityChanged(isVisible);
    }

    @Override
    public void showLoading() {
        // The full-screen loading state appears only for page 1 over an empty list; a refresh over
        // items already shown keeps them visible behind the pull-down indicator.
        if (page == 1 && resources.size() < 1) {
            stateView.showLoading();
        }
    }

    @Override
    public void showActivityResources(ArrayList<ActivityResourceModel> resources) {
        // Page 1 replaces the list and later pages append, e.g. page 2 with 10 items takes the
        // list from 10 to 20. A null or empty result adds nothing but still notifies the adapter,
        // so a refresh that returns nothing leaves the list empty.
        if (page == 1) {
            this.resources.clear();
        }
        if (resources != null && resources.size() > 0) {
            this.resources.addAll(resources);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showError(String msg) {
        if (msg != null && msg.length() > 0) {
            ToastUtil.show(context, msg);
        }
        // A later page that did not arrive is asked for again by the next load-more.
        if (page > 1 && resources.size() == (page - 1) * pageSize) {
            page--;
        }
    }

    @Override
    public void hideLoading() {
        // Both indicators are ended first; then mFlContent shows the list if it holds items and
        // the empty state otherwise.
        stopRefreshing();
        if (resources.size() > 0) {
            stateView.showContent();
        } else {
            stateView.showEmpty();
        }
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // The footer is reset because an earlier load-more that reached the end may have left the
        // end text and a hidden image; page 1 makes showActivityResources replace the list.
        loadView.updateLoadingMoreText("加载中...");
        loadView.showLoadingMoreImg();
        page = 1;
        loadData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // A full last page means more may exist: with 20 items at page 2 the request goes to page
        // 3, while with 15 items the footer shows the end text instead.
        if (resources.size() == page * pageSize) {
            //可以上拉刷新
            page += 1;
            loadData();
        } else {
            loadView.updateLoadingMoreText("到底了~");
            loadView.hideLoadingMoreImg();
            //如果数据量小于pageSize则停止刷新 否则会一直请求
            if (resources.size() < pageSize) {
                // The footer is closed after 3000 ms by a Handler on the calling thread's looper,
                // and only when the whole list is shorter than one page.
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
}
