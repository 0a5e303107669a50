/*
 * Shows the user's reading history as a paged list, with total reading time and read count above
 * it. initData creates the adapter over mRecords and asks ReadRecordPresenter for page 1. The
 * presenter answers through the UserReadView methods, which fill mRecords and switch the state
 * view between loading, content and empty. Pull-to-refresh resets mPage to 1 and replaces the
 * list, while load-more asks for the next page only when the last one came back full. Tapping a
 * row opens ArticleDetailActivity for that record's res_id.
 */
package com.dalvolor.zhaodujindian.ui.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chaychan.uikit.TipView;
import com.chaychan.uikit.powerfulrecyclerview.PowerfulRecyclerView;
import com.chaychan.uikit.refreshlayout.BGARefreshLayout;
import com.chaychan.uikit.refreshlayout.DefineBAGRefreshWithLoadView;
import com.dalvolor.zhaodujindian.R;
import com.dalvolor.zhaodujindian.adapter.MyReadRecordAdapter;
import com.dalvolor.zhaodujindian.mvp.presenter.ReadRecordPresenter;
import com.dalvolor.zhaodujindian.mvp.presenter.BasePresenter;
import com.dalvolor.zhaodujindian.mvp.view.UserReadView;
import com.dalvolor.zhaodujindian.mvp.module.BaseModel;
import com.dalvolor.zhaodujindian.mvp.module.UserReadModel;
import com.dalvolor.zhaodujindian.util.ToastUtil;
import com.dalvolor.zhaodujindian.view.CustomTextView;
import com.github.nukc.stateview.StateView;
import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;

/**
 * 我的阅读
 */
public class MyReaderActivity extends BaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate, UserReadView {


    @Bind(R.id.fl_content)
    FrameLayout mFlContent;
    @Bind(R.id.title_bar)
    CustomTextView mTitleBar;
    @Bind(R.id.tv_time_count)
    TextView mTvTimeCount;
    @Bind(R.id.tv_read_count)
    TextView mTvReadCount;
    @Bind(R.id.rv_listview)
    PowerfulRecyclerView mRvListView;
    @Bind(R.id.tip_view)
    TipView mTipView;

    /**
     * Records per page. Load-more compares the list size with it to tell whether another page can
     * exist.
     */
    private final int pageSize = 10;
    @Bind(R.id.refresh_layout)
    BGARefreshLayout mRefreshLayout;

    private StateView mStateView;

	private MyReadRecordAdapter mAdapter;
	private ArrayList<UserReadModel> mRecords = new ArrayList<>();
	/**
	 * 1-based number of the page last requested.
	 */
	private int mPage = 1;
	private DefineBAGRefreshWithLoadView mLoadView = null;

    @Override
    protected BasePresenter createPresenter() {
     // Any override of createReadRecordPresenter must still return a ReadRecordPresenter, because
     // loadRecords casts presenter to it.
     return createReadRecordPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor(R.id.top_view);
        // Where the platform can switch the status bar font darkness, light icons are chosen.
        if (ImmersionBar.isSupportStatusBarDarkFont()) {
            ImmersionBar.with(this).statusBarDarkFont(false).init();
        }
        // mTitleBar is used here, so it must already be bound when super.onCreate returns.
        setupTitleBar();
    }

    protected ReadRecordPresenter createReadRecordPresenter()
    {
        return new ReadRecordPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_reader;
    }

    @Override
    public void initListeners() {
        super.initListeners();

        mStateView = createStateView(mFlContent);
        initRefreshLayout();

        mRvListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Never assigned, so it stays 0 and any vertical movement counts. A scroll toward the
            // top stops both refresh indicators.
            int scrollThreshold;
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                boolean isSignificantDelta = Math.abs(dy) > scrollThreshold;
                if (isSignificantDelta) {
                    if (dy <= 0) {

                        endRefreshing();

                    }
                }
            }
        });

        mRvListView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes mRecords directly, the list the adapter was given.
                ArticleDetailActivity.start(context, mRecords.get(position).getRes_id());
            }

            @Override
            public void onSimpleItemLongClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });
    }
    private void initRefreshLayout() {
        mRefreshLayout.setDelegate(this);
        mLoadView = new DefineBAGRefreshWithLoadView(context, true, true);
        mRefreshLayout.setRefreshViewHolder(mLoadView);
        mLoadView
                .updateLoadingMoreText("加载中...");
    }


    public void setupTitleBar() {
        mTitleBar.getCenterTv().setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        mTitleBar.setTitleBarListener(new CustomTextView.TitleBarListener() {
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



        initAdapter();
        loadRecords();  //加载文章阅读记录
    }

    private void initAdapter() {
        mAdapter = new MyReadRecordAdapter(this, mRecords);

        mRvListView.setAdapter(mAdapter);

    }

    protected void loadRecords()
    {
        // Without a token or access token nothing is requested, and mPage keeps whatever value the
        // caller set.
        if (null != app.getToken() && app.getToken().getAccess_token() != null) {
            ((ReadRecordPresenter) presenter).fetchReadRecords(app.getToken().getAccess_token(), mPage, pageSize);
        }
    }

    private void endRefreshing() {

        mRefreshLayout.endRefreshing();
        mRefreshLayout.endLoadingMore();
    }


    @Override
    public void showLoading() {
        // The full-screen loading state is shown only for an empty first load; later pages and
        // refreshes rely on the refresh layout's own indicators.
        if (mPage == 1 && mRecords.size() < 1)
            mStateView.showLoading();
    }

    @Override
    public void showUserReads(BaseModel<ArrayList<UserReadModel>> readsModel) {

        // The totals come from the response wrapper, not from the page data. Read time is shown
        // divided by 60.
        mTvTimeCount.setText("" + readsModel.getRead_time_total()/60);
        mTvReadCount.setText("" + readsModel.getTotal());

        // Page 1 replaces the list, as after a pull-to-refresh; later pages are appended.
        if (mPage == 1)
            mRecords.clear();

        if (readsModel != null && readsModel.getData() != null && readsModel.getData().size() > 0) {
            mRecords.addAll(readsModel.getData());
        }

        mAdapter.notifyDataSetChanged();

    }

    @Override
    public void showError(String error) {
        // Example: a failed request for page 3 while 20 records are held gives 20 == (3 - 1) * 10.
        // mPage drops back to 2, and the next load-more, seeing 20 == 2 * 10, asks for page 3
        // again.
        if (null != error && error.length() > 0)
            ToastUtil.show(context, error);
        // A later page that did not arrive is asked for again by the next load-more.
        if (mPage > 1 && mRecords.size() == (mPage - 1) * pageSize)
            mPage--;
    }

    @Override
    public void hideLoading() {
        // Both indicators are stopped, then the state view shows the list or the empty layout
        // depending on the record count.
        endRefreshing();
        if (mRecords.size() > 0)
            mStateView.showContent();
        else
            mStateView.showEmpty();
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout bgaRefreshLayout) {

        // Restores the load-more text and image that an earlier end-of-list may have replaced or
        // hidden.
        mLoadView
                .updateLoadingMoreText("加载中...");
        mLoadView.showLoadingMoreImg();
        mPage = 1;
        // 在这里加载最新数据
        loadRecords(); //加载阅读记录
    }


    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout bgaRefreshLayout) {

        // A full last page suggests more. With page 2 and 20 records it asks for page 3, while 17
        // records ends with the end-of-list text.
        if(mRecords.size() == mPage * pageSize)
        {
            mPage++;

            loadRecords(); //加载阅读记录

        }else
        {
            mLoadView
                    .updateLoadingMoreText("到底了~");
            mLoadView.hideLoadingMoreImg();
            // When even the first page was short, the footer is closed after 3000 ms, so the end
            // text stays visible briefly.
            if(mRecords.size() < pageSize)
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
