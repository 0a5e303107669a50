/*
 * Shows a search page with a flow of keyword tags fetched through ArticlePresenter and a list of
 * past search words read from the app cache; choosing either one passes the text to the host
 * ArticleSearchActivity. initViews wires the tag-selection and history-click listeners, initData
 * fills the history at once, and loadData asks the presenter for tags only when an access token
 * exists. The presenter answers through showTags, which copies the tags into keywords and builds a
 * new tag adapter, or through showError, which shows a toast; article results and loading
 * callbacks do nothing here.
 */
package com.dalvolor.zhaodujindian.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chaychan.uikit.powerfulrecyclerview.PowerfulRecyclerView;
import com.dalvolor.zhaodujindian.R;
import com.dalvolor.zhaodujindian.adapter.SearchHistoryAdapter;
import com.dalvolor.zhaodujindian.adapter.TagAdapter;
import com.dalvolor.zhaodujindian.mvp.presenter.ArticlePresenter;
import com.dalvolor.zhaodujindian.mvp.presenter.BasePresenter;
import com.dalvolor.zhaodujindian.mvp.view.ArticleListView;
import com.dalvolor.zhaodujindian.mvp.module.AritcleResourceModel;
import com.dalvolor.zhaodujindian.ui.activity.ArticleSearchActivity;
import com.dalvolor.zhaodujindian.util.ToastUtil;
import com.google.gson.Gson;
import com.hhl.library.FlowTagLayout;
import com.hhl.library.OnTagSelectListener;

import java.util.ArrayList;
import java.util.List;

public class ArticleSearchFragment extends BaseFragment implements ArticleListView {

    @Bind(R.id.tag_layout_list)
    FlowTagLayout mTagLayoutList;


    @Bind(R.id.rv_history_list)
    PowerfulRecyclerView mRvHistoryListView;//热词搜索历史列表

    /**
     * Rebuilt in tagAdapter() on every showTags call; keywords is the list it is filled from.
     */
    private TagAdapter<String> tagAdapter;
    private String keyword;
    private ArrayList<String> keywords = new ArrayList<>();
    /**
     * Shared with historyAdapter, so a click position on the history list indexes this same list.
     */
    private ArrayList<String> historyList = new ArrayList<>();
    protected SearchHistoryAdapter historyAdapter;

    private ArticleSearchActivity searchActivity;


    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    public static ArticleSearchFragment newInstance(String key_word) {
        ArticleSearchFragment articleSearchFragment = new ArticleSearchFragment();
        //放入参数
        Bundle bundle = new Bundle();
        // Stored under "keyword", the key onCreate reads back; ArticleSearchListFragment uses
        // "key_word" instead.
        bundle.putString("keyword", key_word);
        articleSearchFragment.setArguments(bundle);
        return articleSearchFragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            keyword = getArguments().getString("keyword");
            // The host must be an ArticleSearchActivity. searchActivity is only set when arguments
            // exist, so search() needs the fragment to be built through newInstance.
            searchActivity = (ArticleSearchActivity) getActivity();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void initViews(View rootView) {
        super.initViews(rootView);
        mTagLayoutList.setTagCheckedMode(1);
        mTagLayoutList.setOnTagSelectListener(new OnTagSelectListener() {
            @Override
            public void onItemSelect(FlowTagLayout parent, List<Integer> selectedList) {
                // Each selected index's item is appended with no separator and the result is
                // trimmed; a null or empty selection starts no search.
                if (selectedList != null && selectedList.size() > 0) {
                    StringBuilder sb = new StringBuilder();
                    for (int index : selectedList) {
                        sb.append(parent.getAdapter().getItem(index));

                    }
                    search(sb.toString().trim());
                }
            }
        });

        mRvHistoryListView.addOnItemTouchListener(new OnItemClickListener() {

            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                search(historyList.get(position));
            }

            @Override
            public void onSimpleItemLongClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });
    }


    private void search(String text) {

        searchActivity.search(text);
    }


    protected ArticlePresenter newPresenter() {
        return new ArticlePresenter(this);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_article_search;
    }

    @Override
    protected void loadData() {
        // Without a token no tag request is made and the tag flow stays empty; on success the
        // presenter answers through showTags.
        if (app.getToken() != null && app.getToken().getAccess_token() != null) {
            ((ArticlePresenter) presenter).loadArticleTags(app.getToken().getAccess_token());
        }
    }

    @Override
    public void initData() {
        super.initData();
        setupHistory();
    }

    /**
     * Replaces any earlier adapter with a new one and adds the current keywords to it.
     */
    private void tagAdapter() {
        tagAdapter = new TagAdapter<>(getActivity());
        mTagLayoutList.setAdapter(tagAdapter);
        tagAdapter.addItems(keywords);
    }

    private void setupHistory() {
        // History comes only from the cache, so it shows as soon as the view is built, without
        // waiting for loadData.
        historyList.addAll(loadHistory());
        historyAdapter = new SearchHistoryAdapter(getActivity(), historyList);
        mRvHistoryListView.setAdapter(historyAdapter);
    }

    /**
     * 加载历史热词
     */
    public ArrayList<String> loadHistory() {
        ArrayList<String> list = new ArrayList();
        try {
            Gson gson = new Gson();
            // A missing cache entry makes Gson return null, and malformed JSON throws; the catch
            // keeps the empty list and the check below turns null into an empty list, so callers
            // never get null.
            list = gson.fromJson(app.getCache().getAsString("dodo_hot_key_word"), ArrayList.class);
        } catch (Exception e) {

        }
        return list == null ? new ArrayList<String>() : list;
    }

    @Override
    public void showError(String msg) {
        // Null or empty messages are dropped without a toast.
        if (msg != null && msg.length() > 0) {
            ToastUtil.show(context, msg);
        }

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showTags(ArrayList<String> tags) {
        // Cleared first so a second tag response replaces the earlier tags instead of adding to
        // them.
        keywords.clear();
        if (tags != null) {
            // Removes the first empty-string entry from the presenter's list before copying it.
            tags.remove("");
            keywords.addAll(tags);
        }
        // Runs even when tags is null, which leaves an adapter with no items.
        tagAdapter();
    }

    @Override
    public void showArticleResources(ArrayList<AritcleResourceModel> articleResourceModels) {

    }
}
