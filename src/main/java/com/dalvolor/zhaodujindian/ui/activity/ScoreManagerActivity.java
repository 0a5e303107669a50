/*
 * Shows the user's point total, a banner image and a paged list of gifts that can be bought with
 * points, fed by a GoodsPresenter through the GoodsView callbacks. Loading starts at page 1.
 * Pull-to-refresh resets page to 1, load-more advances it only when the list holds exactly page
 * times pageSize items, and showError can step it back. Tapping a gift checks totalScore and opens
 * an exchange popup whose confirm calls exchangeGoods; a result popup follows, and a success
 * reloads page 1. hideLoading closes the dialogs, ends the refresh indicators and shows either the
 * content or the empty state.
 */
package com.dalvolor.zhaodujindian.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.android.tu.loadingdialog.LoadingDailog;
import com.chaychan.uikit.TipView;
import com.chaychan.uikit.powerfulrecyclerview.PowerfulRecyclerView;
import com.chaychan.uikit.refreshlayout.BGARefreshLayout;
import com.chaychan.uikit.refreshlayout.DefineBAGRefreshWithLoadView;
import com.dalvolor.zhaodujindian.R;
import com.dalvolor.zhaodujindian.adapter.ScoreGiftAdapter;
import com.dalvolor.zhaodujindian.event.IntHolder;
import com.dalvolor.zhaodujindian.mvp.presenter.BasePresenter;
import com.dalvolor.zhaodujindian.mvp.presenter.GoodsPresenter;
import com.dalvolor.zhaodujindian.mvp.view.GoodsView;
import com.dalvolor.zhaodujindian.mvp.module.BaseModel;
import com.dalvolor.zhaodujindian.mvp.module.GoodsItemModel;
import com.dalvolor.zhaodujindian.mvp.module.GoodsModel;
import com.dalvolor.zhaodujindian.util.AppTools;
import com.dalvolor.zhaodujindian.util.ToastUtil;
import com.dalvolor.zhaodujindian.view.CustomTextView;
import com.dalvolor.zhaodujindian.view.GoodsExchangePopWindow;
import com.dalvolor.zhaodujindian.view.ExchangeResultPopWindow;
import com.github.nukc.stateview.StateView;

import java.util.ArrayList;

import me.leefeng.promptlibrary.PromptButton;
import me.leefeng.promptlibrary.PromptButtonListener;
import me.leefeng.promptlibrary.PromptDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ScoreManagerActivity extends BaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate, GoodsView {
    @Bind(R.id.title_bar)
    CustomTextView mTitleBar;
    @Bind(R.id.tip_view)
    TipView mTipView;

    @Bind(R.id.tv_myscore)
    TextView mTvScore;//积分

    @Bind(R.id.img_banner)
    ImageView mImgBanner;
    @Bind(R.id.refresh_layout)
    BGARefreshLayout mRefreshLayout;
    @Bind(R.id.fl_content)
    FrameLayout mFlContent;

    @Bind(R.id.rv_listview)
    PowerfulRecyclerView mRvListView;//list 商品列表

    private ScoreGiftAdapter giftAdapter;
    private StateView stateView;

    //积分兑换
    private PromptDialog promptDialog;

    private LoadingDailog loadingDialog;//加载进度条
    private GoodsExchangePopWindow exchangeDialog;//积分兑换选择
    private ExchangeResultPopWindow resultDialog;//兑换成功/兑换失败

    /**
     * Page N counts as full when the list holds N*10 items; load-more and showError both rely on
     * this test.
     */
    private final int pageSize = 10;//每页item数量
    /**
     * The adapter is given this same list, so showGoods changes it in place and then notifies the
     * adapter instead of replacing it.
     */
    private ArrayList<GoodsItemModel> goodsList = new ArrayList<>();

    /**
     * Stays 0 until the first goods response arrives, so until then gift taps are refused whenever
     * the gift costs more than 0.
     */
    private int totalScore;//用户总积分
    /**
     * Cleared on each gift tap and filled when an exchange is confirmed, so the result popup never
     * shows text from an earlier exchange.
     */
    private String exchangeMessage = "";//兑换物品消息弹框信息
    /**
     * 1-based index of the last page requested.
     */
    private int page = 1;

    private DefineBAGRefreshWithLoadView loadMoreHolder = null;//上拉加载更多


    @Override
    protected BasePresenter createPresenter() {
        return createGoodsPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Paired with unregisterEventBus in onDestroy, so IntHolder events reach this activity
        // only while it exists.
        EventBus.getDefault().register(this);

        setStatusBarColor(R.id.top_view);
        initTitleBar();

        loadingDialog = AppTools.makeDialog(this);

        initPrompt();
    }

    private void initPrompt() {

        promptDialog = new PromptDialog(this);
        promptDialog.getDefaultBuilder().touchAble(true).round(3.0F).loadingDuration(3000L);

        // The listener is empty; setDismissAfterClick below is what closes the alert.
        PromptButton promptButton = new PromptButton("我知道了", new PromptButtonListener() {
            @Override
            public void onClick(PromptButton button) {
            }
        });

        promptButton.setTextColor(Color.parseColor("#3179f6")); // 设置按钮字体颜色
        promptButton.setDismissAfterClick(true);

        // Warns when the token's school id is null, blank, or "0" after trimming; for example, " 0
        // " counts as no school.
        if (app.getToken().getSchool_id() == null ||
                app.getToken().getSchool_id().trim().length() < 1 ||
                app.getToken().getSchool_id().trim().equals("0")) {

            promptDialog.showWarnAlert("未加入学校，无法进行积分兑换哦~", promptButton);

        }

    }

    protected GoodsPresenter createGoodsPresenter() {
        return new GoodsPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_score_manager;
    }

    /**
     * 初始化标题
     */
    public void initTitleBar() {
        mTitleBar.setTitleBarListener(new CustomTextView.TitleBarListener() {
            @Override
            public void onLeftClick() {
                super.onLeftClick();

                ScoreManagerActivity.this.onBackPressed();
            }

            @Override
            public void onRightClick() {
                super.onRightClick();

                //兑换记录
                ExchangeScoreActivity.launchActivity(context, ExchangeScoreActivity.class);

            }
        });
    }

    @Override
    public void initListeners() {
        super.initListeners();
        // loadData and hideLoading both use stateView, so it must exist before the first load.
        stateView = createStateView(mFlContent);

        initRefreshLayout();
        mRvListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Never assigned, so it stays 0. Any scroll with dy below 0 then ends both indicators:
            // dy = -3 passes, while dy = 0 fails because 0 > 0 is false.
            int scrollThreshold;


            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int scroll = Math.abs(dy);
                boolean isSignificantDelta = scroll > scrollThreshold;
                if (isSignificantDelta && dy <= 0) {
                    stopRefreshing();
                }
            }

        });

    }

    private void initRefreshLayout() {
        mRefreshLayout.setDelegate(this);

        loadMoreHolder = new DefineBAGRefreshWithLoadView(context, true, true);

        // 设置下拉刷新和上拉加载更多的风格
        mRefreshLayout.setRefreshViewHolder(loadMoreHolder);
        //设置加载更多文字
        loadMoreHolder.updateLoadingMoreText("加载中...");
    }

    private void stopRefreshing() {
        // Both are ended because either a refresh or a load-more may be running.
        mRefreshLayout.endRefreshing();
        mRefreshLayout.endLoadingMore();
    }

    @Override
    public void initData() {
        super.initData();
        // The adapter must exist before loadData, because showGoods notifies it.
        initAdapter();

        loadData();
    }


    private void initAdapter() {
        giftAdapter = new ScoreGiftAdapter(this, goodsList, new ScoreGiftAdapter.OnGiftClickListener() {
            @Override
            public void onGiftClick(int position) {

                // Ignores a position past the end of the list, which can happen if page 1 has just
                // replaced a longer list.
                if (goodsList == null || position >= goodsList.size()) {
                    return;
                }

                GoodsItemModel goodsItem = goodsList.get(position);

                // For example, with totalScore 50 and a gift worth 80, only the toast appears and
                // no popup opens.
                if (totalScore < goodsItem.getGoods_integral()) {
                    //积分不够
                    ToastUtil.show(context, "您的积分不够了~~!");
                    return;
                }

                exchangeMessage = "";
                // totalScore reaches the popup's constructor only when it is first created; later
                // taps reuse the same popup and pass it the new goods item.
                showExchangeDialog(totalScore);

                exchangeDialog.setGoodsItem(goodsItem);

            }
        });

        mRvListView.setAdapter(giftAdapter);

    }

    protected void loadData() {
        // The full loading state shows only for a first page with an empty list, so refreshes and
        // load-more keep the current items visible.
        if (page == 1 && goodsList.size() < 1) {
            stateView.showLoading();
        }

        ((GoodsPresenter) presenter).loadGoodsPage(app.getToken().getAccess_token(), page, pageSize);

    }

    @OnClick({R.id.tv_score_task})
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.tv_score_task:
                //跳转至每日任务
                DailyTaskActivity.launchActivity(context, DailyTaskActivity.class);

                break;
        }

    }

    //积分兑换
    private void showExchangeDialog(int totalScore) {

        if (exchangeDialog == null) {
            exchangeDialog = new GoodsExchangePopWindow(context, totalScore, app.getToken(), null, new GoodsExchangePopWindow.OnExchangeListener() {
                @Override
                public void onExchange(String id, int count, String consumeScore) {
                    // For example, count 2 and consumeScore "200" give "兑换物品 X 2 消耗积分 200". The
                    // loading dialog opened here is dismissed by hideLoading.
                    exchangeMessage = "兑换物品 X " + count + " 消耗积分 " + consumeScore;
                    loadingDialog.show();
                    ((GoodsPresenter) presenter).exchangeGoods(app.getToken().getAccess_token(), id, count);
                }
            });
            setPopupLayoutInScreen(exchangeDialog, true);
        }

        exchangeDialog.showAtLocation((View) findViewById(R.id.rl_main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private void showResultDialog(int resultCode, String message) {
        // A new popup is built on every call; showGoodsResult passes 0 for success and 1 for
        // failure.
        resultDialog = new ExchangeResultPopWindow(context, resultCode, message);
        setPopupLayoutInScreen(resultDialog, true);

        resultDialog.showAtLocation((View) findViewById(R.id.rl_main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @Override
    public void showGoodsEmpty() {

    }

    @Override
    public void showGoods(GoodsModel model) {
        if (model != null) {
            // The total and banner are refreshed from every page, not just the first.
            totalScore = model.getTotal_integral();
            mTvScore.setText("" + totalScore);
            AppTools.loadImg(context, model.getAdvert_img(), mImgBanner);

            // Page 1 replaces the list and later pages append. For example, a refresh returning 10
            // items leaves exactly 10, whatever was shown before.
            if (page == 1) {
                goodsList.clear();
            }
            if (model.getList() != null) {
                goodsList.addAll(model.getList());
            }
        }

        // Runs even for a null model, so the list is redrawn in either case.
        giftAdapter.notifyDataSetChanged();
    }

    @Override
    public void showGoodsResult(BaseModel result) {
        // A success reloads from page 1, so the new point total and list replace the old ones.
        if (result != null && result.getErrcode() == 0) {
            showResultDialog(0, exchangeMessage);
            page = 1;
            loadData();
        } else {
            showResultDialog(1, exchangeMessage);
        }
    }

    @Override
    public void showError(String errorMessage) {
        // A null or empty message skips the toast, but the page check below still runs.
        if (errorMessage != null && errorMessage.length() > 0) {
            ToastUtil.show(context, errorMessage);
        }
        // A refused exchange also lands here, so the page steps back only when the list holds
        // exactly the pages before it. A later page that did not arrive is asked for again by the
        // next load-more.
        if (page > 1 && goodsList.size() == (page - 1) * pageSize) {
            page--;
        }
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }

        if (exchangeDialog != null) {
            // The exchange popup is closed here too, so the wait that ends an exchange request
            // also hides the popup.
            exchangeDialog.dismiss();
        }

        stopRefreshing();

        // An empty list shows the empty state even after a failed load.
        if (goodsList.size() > 0) {
            stateView.showContent();
        } else {
            stateView.showEmpty();
        }
    }


    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout bgaRefreshLayout) {
        // Restores the footer text and image that the end-of-list branch in load-more changes.
        loadMoreHolder.updateLoadingMoreText("加载中...");
        loadMoreHolder.showLoadingMoreImg();
        page = 1;
        loadData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout bgaRefreshLayout) {
        // For example, on page 2 with 20 items, page 3 is requested; with 17 items the end-of-list
        // text shows instead.
        if (goodsList.size() == page * pageSize) {
            page++;
            loadData();
        } else {
            loadMoreHolder.updateLoadingMoreText("到底了~");
            loadMoreHolder.hideLoadingMoreImg();
            // Only a list shorter than one page has its footer closed, 3 seconds later. With a
            // longer list, the footer keeps the end text until something else ends loading more.
            if (goodsList.size() < pageSize) {
                //第一页
                new Handler().postDelayed(new Runnable() { // 延长三秒恢复
                    @Override
                    public void run() {
                        mRefreshLayout.endLoadingMore();
                    }
                }, 3000);
            }
        }
        // True is returned in both branches, so the layout always treats loading more as started
        // and shows its footer.
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        unregisterEventBus(this);
    }

    // EventBus接收器 结束当前Activity
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void TaskBtnTypeClick(IntHolder holder) {
        // Any IntHolder event closes the activity, whatever value it carries; it is delivered on
        // the main thread.
        finish();
    }

}
