/*
 * Lists the notes written on one article, ten per page, inside a pull-to-refresh layout with a
 * state view for empty content. initData reads the article id and title, attaches the adapter and
 * asks NoticePresenter for page 1; the presenter answers through showNotices, showNoticeResult,
 * showError and hideLoading. These callbacks share pageIndex and the notices list: pull-down
 * resets to page 1, load-more moves on only when every page so far came back full, and a failed
 * request steps back. EventBus events from elsewhere trigger a reload, a delete or a share popup.
 */
package com.dalvolor.zhaodujindian.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.Bind;

import com.chaychan.uikit.TipView;
import com.chaychan.uikit.powerfulrecyclerview.PowerfulRecyclerView;
import com.chaychan.uikit.refreshlayout.BGARefreshLayout;
import com.chaychan.uikit.refreshlayout.DefineBAGRefreshWithLoadView;
import com.dalvolor.zhaodujindian.R;
import com.dalvolor.zhaodujindian.adapter.ArticeNotedAdapter;
import com.dalvolor.zhaodujindian.config.AppConfig;
import com.dalvolor.zhaodujindian.event.NoticeHolder;
import com.dalvolor.zhaodujindian.event.UserEvent;
import com.dalvolor.zhaodujindian.event.StringHolder;
import com.dalvolor.zhaodujindian.mvp.module.BaseModel;
import com.dalvolor.zhaodujindian.mvp.module.MyNoticeModel;
import com.dalvolor.zhaodujindian.mvp.presenter.BasePresenter;
import com.dalvolor.zhaodujindian.mvp.presenter.NoticePresenter;
import com.dalvolor.zhaodujindian.mvp.view.NoticeView;
import com.dalvolor.zhaodujindian.util.ToastUtil;
import com.dalvolor.zhaodujindian.view.CustomTextView;
import com.bradatia.ShareItem;
import com.bradatia.SharePopupWindow;
import com.github.nukc.stateview.StateView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ArticleNoticeActivity extends BaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate, NoticeView {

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
    @Bind(R.id.rl_main)
    LinearLayout mLytContent;
    private StateView stateView;
    private String infoId;
    private String title;
    private ArticeNotedAdapter adapter;
    /**
     * Used both in the request and in the paging checks, so changing it changes the full-page test
     * in load-more and showError.
     */
    private final int pageSize = 10;
    private ArrayList<MyNoticeModel> notices = new ArrayList<>();
    /**
     * One-based number of the last page requested; while every page has come back full the list
     * holds pageIndex times pageSize items.
     */
    private int pageIndex = 1;
    private SharePopupWindow shareDialog;
    private DefineBAGRefreshWithLoadView refreshViewHolder = null;

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    public static void start(Context context,String id, String title) {
        Intent intent = new Intent(context, ArticleNoticeActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("id",id);
        bundle.putString("title",title);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor(R.id.top_view);
        // Registered here so the subscriber methods below receive their events; onDestroy hands
        // this activity to unregisterEventBus.
        EventBus.getDefault().register(this);
        initTitleBar();
    }

    protected NoticePresenter newPresenter() {
        return new NoticePresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_article_notice;
    }

    public void initTitleBar() {
        //设置为黑体字
        mTitleBar.getCenterTv().setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        mTitleBar.setTitleBarListener(new CustomTextView.TitleBarListener() {
            @Override
            public void onBackClick() {
                super.onBackClick();
                onBackPressed();//也可以使用finish
            }

            @Override
            public void onRightClick() {
                super.onRightClick();
                AriticeNoticeAddActivity.start(context, infoId, title);// 跳转去写批注
            }
        });
    }
    @Override
    public void initListeners() {
        super.initListeners();
        stateView = createStateView(mFlContent);//添加接口悬浮视图
        initRefreshLayout();//设置刷新属性

        mRvListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // threshold is never assigned, so it stays 0 and the check passes only for dy below
            // zero: dy of -5 ends both indicators, while dy of 0 or 3 does not.
            int threshold;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // 列表向上滚动时结束刷新和加载更多
                if (Math.abs(dy) > threshold && dy <= 0) {
                    endRefreshing();
                }
            }
        });
    }

    private void initRefreshLayout() {
        //设置代理
        mRefreshLayout.setDelegate(this);
        // The holder is kept in a field because the refresh callbacks later switch its footer text
        // and image.
        refreshViewHolder = new DefineBAGRefreshWithLoadView(context, true, true);
        mRefreshLayout.setRefreshViewHolder(refreshViewHolder);//生成刷新头部
        refreshViewHolder.updateLoadingMoreText("加载中...");
    }

    @Override
    public void initData() {
        super.initData();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            infoId = bundle.getString("id");
            title = bundle.getString("title");
        }
        initAdapter();
        requestNotices();
    }

    private void initAdapter() {
        adapter = new ArticeNotedAdapter(this, notices);
        mRvListView.setAdapter(adapter);//设置循环列表
    }

    /**
     * 获取批注数据列表
     */
    protected void requestNotices() {
        // Returns without a request when there is no token or no article id; otherwise asks for
        // page pageIndex with pageSize items.
        if (app.getToken() != null && app.getToken().getAccess_token() != null) {
            if (infoId == null || infoId.length() <= 0) {
                return;
            }
            //父类刚开始写好接口，子类中强转一下，表示是我
            ((NoticePresenter) presenter).loadNoticePage(app.getToken().getAccess_token(), infoId, pageIndex, pageSize);
        }
    }

    /**
     * 添加笔记后刷新列表
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoticeAdded(UserEvent event) {
        // Back to page 1 so showNotices replaces the list instead of appending the new note after
        // old pages.
        pageIndex = 1;
        requestNotices();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void delNotice(StringHolder id) {
        // A null or empty id is ignored; otherwise the delete goes to the presenter with the
        // current token.
        if (id.getValue() != null && id.getValue().length() > 0) {
            ((NoticePresenter) presenter).deleteNotice(app.getToken().getAccess_token(), id.getValue());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void shareNotice(NoticeHolder holder) {
        if (holder == null || holder.getNotice() == null) {
            return;
        } else {
            try {
                // The note's share url, title and content fill the share item, while the access
                // token and the icon come from the app token.
                String id = holder.getNotice().getNote_id();
                String shareUrl = holder.getNotice().getShare_url();
                String title = holder.getNotice().getTitle();
                String summary = holder.getNotice().getContent();
                ShareItem shareItem = new ShareItem();
                shareItem.setToken(app.getToken().getAccess_token());
                shareItem.setDodo_post_share_url(shareUrl);
                shareItem.setId(id);
                // A note without a share url shares AppConfig.roleSignUpUrl as both the link and
                // the title link, while dodo_post_share_url keeps the null.
                if (null == shareUrl) {
                    shareItem.setShare_title_url(AppConfig.roleSignUpUrl);
                    shareItem.setShare_url(AppConfig.roleSignUpUrl);

                } else {
                    shareItem.setShare_url(shareUrl);
                    shareItem.setShare_title_url(shareUrl);
                }


                shareItem.setShare_title(title);
                shareItem.setShare_text(summary);
                shareItem.setShare_img_url(app.getToken().getIcon());
                // The click listener handed to the popup tells the presenter that the share task
                // was done.
                shareDialog = new SharePopupWindow(ArticleNoticeActivity.this, shareItem, "0", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((NoticePresenter) presenter).completeShareTask(app.getToken().getAccess_token());

                    }
                });

                shareDialog.showAtLocation(mLytContent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

            } catch (Exception e) {
                // Any exception while building or showing the popup ends in this toast.
                ToastUtil.show(this, "参数错误");
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate.
        unregisterEventBus(this);
    }

    private void endRefreshing() {
        // Ends both the pull-down and the load-more indicators, whichever is running.
        mRefreshLayout.endRefreshing();
        mRefreshLayout.endLoadingMore();
    }

    @Override
    public void showNotices(ArrayList<MyNoticeModel> noteModels) {
        // Page 1 replaces the list and later pages append. A null or empty answer adds nothing but
        // still refreshes the adapter, so an empty page 1 shows an empty list.
        if (pageIndex == 1) {
            notices.clear();
        }
        if (noteModels != null && noteModels.size() > 0) {
            notices.addAll(noteModels);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showNoticeResult(BaseModel respnse) {
        // Reloads from page 1 after any notice action, so the list is replaced, not appended to.
        pageIndex = 1;
        requestNotices();
    }

    @Override
    public void showError(String errorMsg) {
        if (errorMsg != null && errorMsg.length() > 0) {
            ToastUtil.show(context, errorMsg);
        }
        // A failed delete also lands here, so the page steps back only when the list holds exactly
        // the pages before it. A later page that did not arrive is asked for again by the next
        // load-more.
        if (pageIndex > 1 && notices.size() == (pageIndex - 1) * pageSize) {
            // Example: load-more from page 2 to 3 fails while 20 items are held; 20 equals (3 - 1)
            // times 10, so pageIndex goes back to 2 and the next load-more asks for page 3 again.
            pageIndex--;
        }
    }

    @Override
    public void hideLoading() {
        // After every round trip both indicators stop and the state view shows content or the
        // empty state according to the list size.
        endRefreshing();
        if (notices.size() > 0) {
            stateView.showContent();
        } else {
            stateView.showEmpty();
        }
    }

    /**
     * 下拉时显示数据
     */
    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Pull-down puts the footer back to the loading text and image, since load-more may have
        // switched it to the end text.
        refreshViewHolder.updateLoadingMoreText("加载中...");
        refreshViewHolder.showLoadingMoreImg();
        pageIndex = 1;
        requestNotices();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Another page is asked for only when each loaded page was full: 20 items at page 2 fetch
        // page 3, while 17 items mean the last page was short and the end text is shown.
        if (notices.size() == (pageIndex * pageSize)) {
            pageIndex++;
            requestNotices();
        } else {
            refreshViewHolder.updateLoadingMoreText("到底了~");
            refreshViewHolder.hideLoadingMoreImg();
            // With fewer than one page in the list, load-more is ended 3000 ms later, leaving the
            // end text showing until then.
            if (notices.size() < pageSize) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRefreshLayout.endLoadingMore();
                    }
                },3*1000);
            }
        }
        // Returns true in both branches.
        return true;
    }

}
