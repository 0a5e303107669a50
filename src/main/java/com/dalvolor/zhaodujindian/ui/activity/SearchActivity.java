/*
 * Runs a keyword search screen in which a hot-tag flow layout and a persisted search history sit
 * above a paged results list. A search starts from a tag tap, a history tap or the keyboard search
 * action. Each one resets to page one, records the trimmed keyword in the history and, when the
 * app holds an access token, asks the ArticlePresenter for articles. The presenter answers through
 * showTags, showArticleResources, showError and hideLoading, while the refresh layout's delegate
 * methods drive page reloads and load-more. pageIndex, articles and isKeywordSearch are shared by
 * these callbacks, so the page requested and the page shown must stay in step.
 */
package com.dalvolor.zhaodujindian.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chaychan.uikit.powerfulrecyclerview.PowerfulRecyclerView;
import com.chaychan.uikit.refreshlayout.BGARefreshLayout;
import com.chaychan.uikit.refreshlayout.DefineBAGRefreshWithLoadView;
import com.dalvolor.zhaodujindian.R;
import com.dalvolor.zhaodujindian.adapter.ArticleAdapter;
import com.dalvolor.zhaodujindian.adapter.SearchHistoryAdapter;
import com.dalvolor.zhaodujindian.adapter.TagAdapter;
import com.dalvolor.zhaodujindian.mvp.presenter.BasePresenter;
import com.dalvolor.zhaodujindian.mvp.presenter.ArticlePresenter;
import com.dalvolor.zhaodujindian.mvp.view.ArticleListView;
import com.dalvolor.zhaodujindian.mvp.module.AritcleResourceModel;
import com.dalvolor.zhaodujindian.util.ToastUtil;
import com.github.nukc.stateview.StateView;
import com.google.gson.Gson;
import com.hhl.library.FlowTagLayout;
import com.hhl.library.OnTagSelectListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 全局搜索页面
 */
public class SearchActivity extends BaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate, ArticleListView {

    /**
     * Pull-to-refresh and load-more container for the results; initRefresh sets this activity as
     * its delegate.
     */
    @Bind(R.id.refresh_layout)
    BGARefreshLayout mRefreshLayout;

    @Bind(R.id.et_search)
    EditText mEtSearch;//搜索框
    @Bind(R.id.searc_lyt)
    LinearLayout mSearchLayout;//热门搜索容器

    @Bind(R.id.tag_layout_list)
    FlowTagLayout mTagLayoutList;//标签流式布局

    @Bind(R.id.rv_search_list)
    PowerfulRecyclerView mRvSearchListView;//搜索结果展示视图
    @Bind(R.id.rv_history_list)
    PowerfulRecyclerView mRvHistoryListView;//搜索历史展示视图

    /**
     * Sent with each request; load-more compares it with the loaded count to decide whether
     * another page may exist.
     */
    private final int pageSize = 4;//分页条数

    private ArrayList<String> hotKeywords = new ArrayList<>();//热门搜索
    private ArrayList<String> historyKeywords = new ArrayList<>();//搜索历史

    /**
     * Backing list shared with the article adapter; page one replaces its contents and later pages
     * append to it.
     */
    private ArrayList<AritcleResourceModel> articles = new ArrayList<>();//资源列表

    @Bind(R.id.lyt_history)
    LinearLayout mLytHistory;

    @Bind(R.id.fl_content)
    FrameLayout mFlContent;//内容容器

    /**
     * Set by the first search and never cleared here, so from then on a retry repeats the search
     * instead of reloading tags.
     */
    private boolean isKeywordSearch = false;//是否点击关键词查询

    //适配器
    private TagAdapter<String> tagAdapter;                      //热门搜索项适配器
    protected SearchHistoryAdapter historyAdapter;              //搜索历史适配器
    protected ArticleAdapter articleAdapter;                    //资源适配器
    /**
     * 1-based page of the last request; reset to 1 by a new search or pull-to-refresh, raised by
     * load-more and lowered again by showError.
     */
    private int pageIndex = 1;

    private StateView stateView;                                //统一加载中、为空、出现异常的处理页面

    private DefineBAGRefreshWithLoadView loadMoreView = null;//上拉加载视图

    @Override
    protected BasePresenter createPresenter() {
        // The request code below casts the presenter field back to ArticlePresenter, so this must
        // return one.
        return createArticlePresenter();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setStatusBarColor(R.id.top_view);
    }

    protected ArticlePresenter createArticlePresenter() {
        return new ArticlePresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    public void initListeners() {
        super.initListeners();

        // Sets up the refresh delegate and the load-more footer used by the paging callbacks
        // below.
        initRefresh();

        // initView and initData call methods on stateView, so it must exist before they run; its
        // loading, retry and empty pages come from these layouts.
        stateView = StateView.inject(mFlContent);
        stateView.setLoadingResource(R.layout.page_loading);
        stateView.setRetryResource(R.layout.page_net_error);
        stateView.setEmptyResource(R.layout.pager_no_search);

        mTagLayoutList.setTagCheckedMode(FlowTagLayout.FLOW_TAG_CHECKED_SINGLE);//单选
        mTagLayoutList.setOnTagSelectListener(new OnTagSelectListener() {
            @Override
            public void onItemSelect(FlowTagLayout parent, List<Integer> selectedList) {
                // With single-check mode the selection normally holds one index; the selected tag
                // texts are joined, trimmed and put in the box with the cursor at the end, then
                // searched.
                if (selectedList != null && selectedList.size() > 0) {
                    StringBuilder sb = new StringBuilder();
                    for (int index : selectedList) {
                        sb.append(parent.getAdapter().getItem(index));
                    }

                    mEtSearch.setText(sb.toString().trim());
                    mEtSearch.setSelection(sb.toString().trim().length());

                    doSearch();
                }
            }
        });

        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    doSearch();//同样调用搜索的方法
                }

                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs after the search.
                return false;
            }
        });


        // 监听输入框文字的变化
        mEtSearch.addTextChangedListener(new TextWatcher() {

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the box, or leaving only whitespace, hides the results, shows the hot
                // tags again, ends any refresh or load-more and leaves the loading or empty page;
                // non-empty text does nothing until a search is fired.
                String str = s.toString().trim();
                // 去掉首尾空白后为空时，恢复热门搜索
                if (str.length() == 0) {
                    mSearchLayout.setVisibility(View.VISIBLE);
                    mRvSearchListView.setVisibility(View.GONE);
                    stopRefreshing();

                    stateView.showContent();
                }
            }
        });

    }

    private void initRefresh() {

        mRefreshLayout.setDelegate(this);
        // The footer is kept in a field so its text and spinner can switch between loading and the
        // end-of-list message.
        loadMoreView = new DefineBAGRefreshWithLoadView(context, true, true);
        mRefreshLayout.setRefreshViewHolder(loadMoreView);
        loadMoreView.updateLoadingMoreText("加载中...");
    }

    /**
     * 点击搜索
     */
    private void doSearch() {

        // Each new search restarts at page one so that showArticleResources replaces the old
        // results rather than appending to them.
        pageIndex = 1;//初始化页码
        isKeywordSearch = true;

        mSearchLayout.setVisibility(View.GONE);
        mRvSearchListView.setVisibility(View.VISIBLE);

        // The keyword is read trimmed from the box, so text set by a tag or history tap is
        // recorded the same way as typed text.
        addHistory(mEtSearch.getText().toString().trim());//添加至搜索历史

        // Without a token no request is sent and the loading page is not shown; the results list
        // is made visible but keeps its old content.
        if (null != app.getToken() && app.getToken().getAccess_token() != null) {
            stateView.showLoading();
            requestSearch();//发出请求
        }
    }

    @Override
    public void initView() {
        super.initView();

        // A retry repeats the keyword search once one has been made, and otherwise repeats the
        // hot-tag load.
        stateView.setOnRetryClickListener(new StateView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {

                if (null != app.getToken() && app.getToken().getAccess_token() != null) {
                    stateView.showLoading();
                    if (isKeywordSearch) {
                        requestSearch();
                    } else {
                        ((ArticlePresenter) presenter).loadArticleTags(app.getToken().getAccess_token());
                    }
                }
            }
        });

    }

    /**
     * Sends the current trimmed box text with pageSize and pageIndex, so callers must set
     * pageIndex before calling.
     */
    private void requestSearch() {
        ((ArticlePresenter) presenter).loadArticleResources(app.getToken().getAccess_token(),
                mEtSearch.getText().toString().trim(), pageSize, pageIndex);
    }

    @Override
    public void initData() {
        super.initData();

        //初始化历史搜索记录
        historyKeywords.addAll(loadHistory());
        // The history adapter is built on historyKeywords itself, so later edits to that list
        // appear after notifyDataSetChanged.
        historyAdapter = new SearchHistoryAdapter(this, historyKeywords);
        mRvHistoryListView.setAdapter(historyAdapter);

        stateView.showContent();

        // The history block is hidden when nothing is stored; addHistory shows it again after the
        // first search.
        if (historyKeywords == null || historyKeywords.size() < 1) {
            mLytHistory.setVisibility(View.GONE);
        }

        mRvHistoryListView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes historyKeywords directly, since that is the adapter's list.
                mEtSearch.setText(historyKeywords.get(position));
                mEtSearch.setSelection(mEtSearch.getText().toString().trim().length());
                doSearch();
            }

            @Override
            public void onSimpleItemLongClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });

        // 初始化 热门标签
        if (null != app.getToken() && app.getToken().getAccess_token() != null) {
            // Hot tags are requested only with a token; showTags then replaces the loading page
            // with the content page or the empty page.
            stateView.showLoading();
            ((ArticlePresenter) presenter).loadArticleTags(app.getToken().getAccess_token());
        }


        // This first adapter has no keyword highlighting; page one of each search replaces it with
        // one that has it.
        articleAdapter = new ArticleAdapter(this, articles);
        mRvSearchListView.setAdapter(articleAdapter);
        mRvSearchListView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Each later adapter is built on this same articles list, so a tapped position
                // still matches an entry here.
                ArticleDetailActivity.start(context, articles.get(position));
            }

            @Override
            public void onSimpleItemLongClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });


        mRvSearchListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // With a threshold of 0 any vertical movement counts, and dy <= 0 (scrolling up) ends
            // the refresh and load-more states.
            int scrollThreshold = 0;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                boolean isSignificantDelta = Math.abs(dy) > scrollThreshold;
                // 向上滚动时结束刷新状态
                if (isSignificantDelta) {
                    if (dy <= 0) {
                        stopRefreshing();
                    }
                }
            }
        });


    }

    /**
     * 刷新热门标签
     */
    private void refreshHotTags()

    {
        // A new adapter is made on each tag load, so old tags never mix with new ones; the flow
        // layout lists hotKeywords in order.
        tagAdapter = new TagAdapter<String>(this);
        mTagLayoutList.setAdapter(tagAdapter);
        tagAdapter.addItems(hotKeywords);
    }


    @OnClick({R.id.tv_cancel, R.id.img_close_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.img_close_btn://清空历史搜索

                // Clearing the list in place keeps the adapter's reference valid, and saving the
                // empty list overwrites the stored history.
                historyKeywords.clear();
                historyAdapter.notifyDataSetChanged();
                mLytHistory.setVisibility(View.GONE);

                saveHistory(historyKeywords);
                break;
            default:
                break;
        }
    }

    /**
     * 加载历史搜索
     *
     * @return 历史搜索关键词，读取失败时为空列表
     */
    public ArrayList<String> loadHistory() {
        ArrayList<String> keywords = new ArrayList<>();

        try {
            // History is stored as a JSON array under this cache key, the same key that
            // saveHistory writes.
            String keywordsJson = app.getCache().getAsString("dodo_hot_key_word");

            // Any read or parse failure is swallowed and leaves the empty list; a null result from
            // Gson, as for missing data, is replaced below, so callers always get a list.
            keywords = new Gson().fromJson(keywordsJson, ArrayList.class);
        } catch (Exception e) {

        }

        if (keywords == null) {
            keywords = new ArrayList<>();
        }

        return keywords;
    }

    /**
     * 持久化
     *
     * @param keywords 历史搜索关键词
     */
    public void saveHistory(ArrayList<String> keywords) {
        if (keywords == null) {
            keywords = new ArrayList<>();
        }

        try {
            // Write failures are ignored, so the in-memory history can differ from the stored one.
            app.getCache().put("dodo_hot_key_word", new Gson().toJson(keywords));
        } catch (Exception e) {

        }
    }

    /**
     * 添加历史纪录（最多保留10条，最新的在最前）
     */
    private void addHistory(String keyword) {
        // A repeated keyword moves to the front instead of being duplicated. For example, [a, b,
        // c] plus b gives [b, a, c], and an eleventh entry pushes out the oldest one at index 10.
        if (historyKeywords.contains(keyword)) {
            historyKeywords.remove(keyword);
        }

        historyKeywords.add(0, keyword);

        if (historyKeywords.size() > 10) {
            historyKeywords.remove(10);
        }
        historyAdapter.notifyDataSetChanged();
        if (historyKeywords != null && historyKeywords.size() >= 1) {
            mLytHistory.setVisibility(View.VISIBLE);
        } else {
            mLytHistory.setVisibility(View.GONE);
        }

        saveHistory(historyKeywords);

    }

    @Override
    public void showError(String error) {
        // Only a non-empty message is shown, and the state view is left as it is.
        if (error != null && error.length() > 0) {
            ToastUtil.show(context, error);
        }
        // A later page that failed is asked for again by the next load-more.
        if (pageIndex > 1) {
            pageIndex--;
        }
    }

    @Override
    public void hideLoading() {

        // Only the pull and load-more indicators are stopped here.
        stopRefreshing();
    }


    @Override
    public void showTags(ArrayList<String> tags) {

        if (tags.size() < 1) {
            stateView.showEmpty();
        } else {
            stateView.showContent();
        }

        // Empty strings are removed before display; remove("") drops only the first such entry.
        hotKeywords.clear();
        if (tags != null) {
            tags.remove("");
            hotKeywords.addAll(tags);
        }

        refreshHotTags();
    }

    @Override
    public void showArticleResources(ArrayList<AritcleResourceModel> resourceModels) {

        // Only an empty first page shows the empty page; an empty later page keeps the results.
        if (resourceModels.size() < 1 && pageIndex == 1) {
            stateView.showEmpty();
        } else {
            stateView.showContent();
        }

        // For example, with pageSize 4, pages one and two together leave 8 articles.
        if (pageIndex == 1) {
            articles.clear();
        }
        articles.addAll(resourceModels);
        // The first page's adapter is built with the current keyword and highlight color, so
        // results match the search that produced them. Later pages are added to it, which keeps
        // the scroll position.
        if (pageIndex == 1) {
            articleAdapter = new ArticleAdapter(this, articles, getResources().getColor(R.color.blue_color), mEtSearch.getText().toString().trim());
            mRvSearchListView.setAdapter(articleAdapter);
        } else {
            articleAdapter.notifyDataSetChanged();
        }

        // Ends the pull or load-more state that led to this response.
        stopRefreshing();
    }

    /**
     * Ends both the pull-to-refresh and the load-more states; called on each article response, on
     * hideLoading and when the box is cleared.
     */
    private void stopRefreshing() {

        mRefreshLayout.endRefreshing();
        mRefreshLayout.endLoadingMore();
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {

        // Pull-to-refresh reloads page one and resets the footer, which load-more may have
        // switched to the end message.
        pageIndex = 1;
        loadMoreView.updateLoadingMoreText("加载中...");
        loadMoreView.showLoadingMoreImg();
        if (null != app.getToken() && app.getToken().getAccess_token() != null) {
            requestSearch();
        } else {
            // Without a token the pull indicator is stopped at once so it does not keep spinning.
            stopRefreshing();
        }
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {

        // 已加载的条数正好是整页时才可能还有下一页
        if (articles.size() == (pageSize * pageIndex)) {
            // For example, with pageSize 4 and pageIndex 2, 8 loaded articles ask for page 3,
            // while 7 mean page 2 was short and the end message is shown.
            pageIndex++;
            requestSearch();
            return true;
        } else {
            // A short last page means no more data, so the footer switches to the end message and
            // hides its spinner.
            loadMoreView.updateLoadingMoreText("到底了~");
            loadMoreView.hideLoadingMoreImg();
            return true;
        }

    }
}
