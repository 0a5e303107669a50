/*
 * Shows a ranked, paged list of reading notes for one stage and grade, with pull-to-refresh,
 * load-more and a like toggle on each row. start passes stage and grade as extras. initData builds
 * the adapter, reads the extras and asks ArticleChantPresenter for page 1, sorted "top", ten notes
 * per page. The presenter answers through showNoteList, hideLoading, showError and the like and
 * unlike results. pageIndex and the size of notes together drive paging, and selectedPositions
 * pairs each like or unlike reply with the row it was sent for.
 */
package com.dalvolor.zhaodujindian.ui.activity;

import android.content.Context;
import android.content.Intent;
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
import com.dalvolor.zhaodujindian.adapter.ReadRankAdapter;
import com.dalvolor.zhaodujindian.mvp.module.AritceNoteModel;
import com.dalvolor.zhaodujindian.mvp.module.ResultModel;
import com.dalvolor.zhaodujindian.mvp.presenter.ArticleChantPresenter;
import com.dalvolor.zhaodujindian.mvp.presenter.BasePresenter;
import com.dalvolor.zhaodujindian.mvp.view.NoteView;
import com.dalvolor.zhaodujindian.ui.callback.IntValueCallback;
import com.dalvolor.zhaodujindian.util.ToastUtil;
import com.dalvolor.zhaodujindian.view.CustomTextView;
import com.github.nukc.stateview.StateView;

import java.util.ArrayList;

public class ReadRankActivity extends BaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate, NoteView {

    @Bind(R.id.title_bar)
    CustomTextView mTitleBar;

    @Bind(R.id.tip_view)
    TipView mTipView;

    @Bind(R.id.refresh_layout)
    BGARefreshLayout mRefreshLayout;

    @Bind(R.id.fl_content)
    FrameLayout mFlContent;

    @Bind(R.id.rv_listview)
    PowerfulRecyclerView mRvListView;

    private StateView stateView;
    private String stage;
    private String grade;
    private final String sortType = "top";
    /**
     * Besides setting the page size, this value tells whether more pages exist: only a list
     * holding exactly pageIndex * pageSize notes is taken to have another page.
     */
    private final int pageSize = 10;
    private ReadRankAdapter adapter;
    private ArrayList<AritceNoteModel> notes = new ArrayList();
    private IntValueCallback itemListener;
    /**
     * Rows whose like or unlike requests are in flight, oldest first. The item callback adds one,
     * and each result takes the oldest; a failure, which showError cannot tell from the others,
     * drops them all.
     */
    private ArrayList<Integer> selectedPositions = new ArrayList<>();
    /**
     * The 1-based page last requested. A refresh resets it to 1, load-more raises it, and
     * showError lowers it again when a later page fails.
     */
    private int pageIndex=1;

    @Override
    protected BasePresenter createPresenter() {
        // The casts to ArticleChantPresenter elsewhere rely on this factory, so an override of
        // newPresenter must return that type.
        return newPresenter();
    }

    protected ArticleChantPresenter newPresenter() {
        return new ArticleChantPresenter(this);
    }

    public static void start(Context context, String stage, String grade) {
        Intent i = new Intent(context, ReadRankActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("xd", stage);
        bundle.putString("nj", grade);
        i.putExtras(bundle);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor(R.id.top_view);
        initTitleBar();
    }

    @Override
    public void initData() {
        super.initData();

        initAdapter();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            stage = bundle.getString("xd");
            grade = bundle.getString("nj");
        }
        loadNotes();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_read_rank;
    }

    public void initTitleBar() {
        mTitleBar.getCenterTv().setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        mTitleBar.setTitleBarListener(new CustomTextView.TitleBarListener() {

            @Override
            public void onLeftClick() {
                super.onLeftClick();
                onBackPressed();
            }

        });
    }

    @Override
    public void initListeners() {
        super.initListeners();
        stateView = createStateView(mFlContent);
        initRefreshLayout();
        mRvListView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            // This field is never assigned, so it stays 0 and every non-zero dy counts; together
            // with the dy <= 0 test, any scroll toward the top ends both the refresh and load-more
            // indicators.
            int scrollThreshold;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                super.onScrolled(recyclerView, dx, dy);
                boolean isSignificantDelta = Math.abs(dy) > scrollThreshold;
                if (isSignificantDelta) {
                    if (dy <= 0) {
                        stopRefreshing();
                    }
                }
            }
        });
    }

    private void initRefreshLayout() {
        mRefreshLayout.setDelegate(this);
        loadMoreView = new DefineBAGRefreshWithLoadView(context, true, true);
        mRefreshLayout.setRefreshViewHolder(loadMoreView);
        loadMoreView.updateLoadingMoreText("加载中...");
    }

    private void stopRefreshing() {

        mRefreshLayout.endRefreshing();
        mRefreshLayout.endLoadingMore();
    }

    private void initAdapter() {
        itemListener=new IntValueCallback() {
            @Override
            public void onValueUpdate(int pos) {
                // The row is queued before the request is sent so the matching reply can find it;
                // pos indexes notes directly to get the note id.
                selectedPositions.add(pos);
                ((ArticleChantPresenter) presenter).likeNote(app.getToken().getAccess_token(),notes.get(pos).getNote_id());
            }

            @Override
            public void onValueReset(int pos) {
                selectedPositions.add(pos);
                ((ArticleChantPresenter) presenter).unlikeNote(app.getToken().getAccess_token(), notes.get(pos).getNote_id());
            }
        };
        adapter = new ReadRankAdapter(ReadRankActivity.this, notes,itemListener);
        mRvListView.setAdapter(adapter);
    }

    protected void loadNotes() {
        // Unless stage and grade are both non-empty, no request is made and the list stays as it
        // is.
        if (stage != null && grade != null && stage.length() > 0 && grade.length() > 0) {
            // The full-screen loading state appears only for a first load into an empty list; a
            // refresh with rows present keeps showing them.
            if (pageIndex == 1 && notes.size() < 1) {
                stateView.showLoading();
            }
            ((ArticleChantPresenter) presenter).getNoteList(app.getToken().getAccess_token(), stage, grade, sortType, pageIndex, pageSize);
        }
    }

    @Override
    public void showError(String errorMsg) {
        selectedPositions.clear();
        if (errorMsg != null && errorMsg.length() > 0) {
            ToastUtil.show(context, errorMsg);
        }
        // A later page that did not arrive is asked for again by the next load-more.
        if (pageIndex > 1 && notes.size() == (pageIndex - 1) * pageSize) {
            pageIndex--;
        }
    }

    @Override
    public void hideLoading() {
        // Both indicators are ended whichever request finished; the state view then shows the
        // list, or the empty state when there are no notes.
        stopRefreshing();
        if (notes.size() > 0) {
            stateView.showContent();
        } else {
            stateView.showEmpty();
        }
    }

    @Override
    public void showNoteList(ArrayList<AritceNoteModel> list) {
        // Page 1 replaces the list and later pages append to it; a null or empty page adds
        // nothing.
        if (pageIndex == 1) {
            notes.clear();
        }
        if (list != null && list.size() > 0) {
            notes.addAll(list);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showLikeResult(ResultModel result) {
        // An empty queue means showError dropped the positions, so the reply is ignored; a null
        // result still uses up its position.
        if (selectedPositions.isEmpty()) return;
        int selectedPosition = selectedPositions.remove(0);
        if (result != null) {
            if (result.isStatus()) {
                notes.get(selectedPosition).setIs_like(true);
                // A successful like marks the row as liked and adds one to its count, so 4 becomes
                // 5.
                notes.get(selectedPosition).setLike_num(notes.get(selectedPosition).getLike_num() + 1);
                adapter.notifyDataSetChanged();
            } else {
                ToastUtil.show(context, result.getMessage());
            }
        }
    }

    @Override
    public void showUnlikeResult(ResultModel result) {
        if (selectedPositions.isEmpty()) return;
        int selectedPosition = selectedPositions.remove(0);
        if (result != null) {
            if (result.isStatus()) {
                notes.get(selectedPosition).setIs_like(false);
                // The count never goes below zero: 1 becomes 0, and 0 stays 0.
                if (notes.get(selectedPosition).getLike_num() > 0) {
                    notes.get(selectedPosition).setLike_num(notes.get(selectedPosition).getLike_num() - 1);
                }
                adapter.notifyDataSetChanged();
            } else {
                ToastUtil.show(context, result.getMessage());
            }
        }
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Restores the loading text and image that load-more may have replaced with the
        // end-of-list message, then reloads from page 1 so showNoteList replaces the list.
        loadMoreView.updateLoadingMoreText("加载中...");
        loadMoreView.showLoadingMoreImg();
        pageIndex=1;
        loadNotes();
    }

    private DefineBAGRefreshWithLoadView loadMoreView=null;

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {

        // The next page is requested only when the last one was full. At pageIndex 2 with 20
        // notes, page 3 is requested; with 17 notes, the end-of-list text is shown instead.
        if (notes.size() == pageIndex * pageSize) {
            pageIndex++;
            loadNotes();
        } else {
            loadMoreView.updateLoadingMoreText("到底了~");
            loadMoreView.hideLoadingMoreImg();
            // A list shorter than one page closes the load-more footer after 3000 ms.
            if (notes.size() < pageSize) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRefreshLayout.endLoadingMore();
                    }
                },3000);
            }
        }
        return true;
    }
}
