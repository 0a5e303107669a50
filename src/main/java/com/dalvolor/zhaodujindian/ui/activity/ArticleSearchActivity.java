/*
 * Hosts article search in one container. While the box is empty it shows a search fragment. Once a
 * keyword is submitted, from the keyboard's search action or through search(), it shows a
 * result-list fragment. Every switch to the list records the keyword in a history kept as JSON in
 * the app cache: newest first, at most ten entries. Clearing the box back to blank text swaps the
 * search fragment back in.
 */
package com.dalvolor.zhaodujindian.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.dalvolor.zhaodujindian.R;
import com.dalvolor.zhaodujindian.mvp.presenter.BasePresenter;
import com.dalvolor.zhaodujindian.ui.fragment.ArticleSearchFragment;
import com.dalvolor.zhaodujindian.ui.fragment.ArticleSearchListFragment;
import com.dalvolor.zhaodujindian.util.ToastUtil;
import com.google.gson.Gson;

import java.util.ArrayList;

public class ArticleSearchActivity extends BaseActivity {

    /**
     * Mode codes for showFragment; any other value makes it do nothing.
     */
    private static int modeSearch = 0;
    private static int modeList = 1;

    @Bind(R.id.et_search)
    EditText mEtSearch;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_article_search;
    }

    @Override
    protected BasePresenter createPresenter() {
        // No presenter, so the base onDestroy has nothing to detach.
        return null;
    }

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        setStatusBarColor(R.id.top_view);
        // The base onCreate has already bound mEtSearch and attached its listeners before this
        // runs.
        showFragment(modeSearch, "");
    }

    private void showFragment(int mode, String KeyWord) {
        if (mode == modeSearch) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, ArticleSearchFragment.newInstance(KeyWord)).commit();
        } else if (mode == modeList) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, ArticleSearchListFragment.newInstance(KeyWord)).commit();
            saveHistory(KeyWord);
        }
    }

    public void search(String searchWord) {
        // setText fires afterTextChanged. For a blank word that briefly shows the search fragment,
        // which the next showFragment call then replaces. The box shows the trimmed word, but the
        // list and history get searchWord as passed.
        mEtSearch.setText(searchWord.toString().trim());
        mEtSearch.setSelection(searchWord.toString().trim().length());
        showFragment(modeList, searchWord);
    }

    // 最近搜索的关键字放在最前，最多保留 10 条
    private void saveHistory(String key) {
        // Example: history [a, b, c] with key b becomes [b, a, c]. With ten entries and a new key
        // k, k goes to index 0 and the entry pushed to index 10 is dropped.
        ArrayList<String> history = getHistory();
        if (history.contains(key)) {
            history.remove(key);
        }
        history.add(0, key);
        if (history.size() > 10) {
            history.remove(10);
        }
        storeHistory(history);
    }

    public ArrayList<String> getHistory() {
        ArrayList<String> history;
        try {
            Gson gson = new Gson();
            // A null parse result or any exception yields a new empty list, so callers never get
            // null.
            history = gson.fromJson(app.getCache().getAsString("dodo_hot_key_word"), ArrayList.class);
        } catch (Exception e) {
            history = null;
        }
        return history == null ? new ArrayList<String>() : history;
    }

    /**
     * Writes under the same cache key that getHistory reads. A null list is stored as an empty
     * one, and failures are swallowed.
     */
    public void storeHistory(ArrayList<String> history) {
        if (history == null) {
            history = new ArrayList<String>();
        }
        try {
            Gson gson = new Gson();
            app.getCache().put("dodo_hot_key_word", gson.toJson(history));
        } catch (Exception ignored) {
        }
    }

    @Override
    public void initListeners() {
        super.initListeners();
        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Blank input after trimming only shows a toast. Returning false leaves the action
                // unconsumed.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String keyword = mEtSearch.getText().toString().trim();
                    if (keyword == null || keyword.length() <= 0) {
                        ToastUtil.show(ArticleSearchActivity.this, "请输入要搜索的关键字");
                    } else {
                        showFragment(modeList, keyword);
                    }
                }
                return false;
            }
        });
        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Also fires for programmatic setText. Whitespace-only text counts as empty.
                if (s.toString().trim().length() == 0) {
                    showFragment(modeSearch, "");
                }
            }
        });
    }

    @OnClick(R.id.tv_cancel)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                finish();
                break;

        }
    }
}
