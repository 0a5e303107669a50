/*
 * Shows the article groups for one grade and lets the user switch grade from a popup. initData
 * puts the adapter over articleResources. loadCachedGrades then parses the cached stage list,
 * takes the first grade of the first stage and calls loadResources, and initGradePopup builds the
 * picker once stages exist. The presenter answers through ResourceView: showResources refills the
 * list and shows the content or empty page, and showError shows the retry page, whose button calls
 * loadResources again. A scroll listener keeps a sticky header's text and offset in step with the
 * list.
 */
package com.dalvolor.zhaodujindian.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.chaychan.uikit.powerfulrecyclerview.PowerfulRecyclerView;
import com.dalvolor.zhaodujindian.R;
import com.dalvolor.zhaodujindian.adapter.ArticleGroupAdapter;
import com.dalvolor.zhaodujindian.config.CacheConfig;
import com.dalvolor.zhaodujindian.event.GradeSuccessEvent;
import com.dalvolor.zhaodujindian.mvp.module.AritcleResourceModel;
import com.dalvolor.zhaodujindian.mvp.module.GradeModel;
import com.dalvolor.zhaodujindian.mvp.module.StageModel;
import com.dalvolor.zhaodujindian.mvp.presenter.ArticleResourcePresenter;
import com.dalvolor.zhaodujindian.mvp.presenter.BasePresenter;
import com.dalvolor.zhaodujindian.mvp.view.ResourceView;
import com.dalvolor.zhaodujindian.ui.activity.MainActivity;
import com.dalvolor.zhaodujindian.util.AppTools;
import com.dalvolor.zhaodujindian.util.ToastUtil;
import com.dalvolor.zhaodujindian.view.StageGradePopupView;
import com.github.nukc.stateview.StateView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lxj.xpopup.XPopup;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChaptersFragment extends BaseFragment implements ResourceView {

    @Bind(R.id.tv_grade)
    TextView mTvGrade;
    @Bind(R.id.img_logo)
    ImageView mImgLogo;
    @Bind(R.id.rv_listview)
    RecyclerView mRvListView;
    @Bind(R.id.img_grade)
    ImageView mImgGradeBtn;
    @Bind(R.id.tv_sticky_header_view)
    TextView tvStickyHeaderView;
    @Bind(R.id.rv_grade_listview)
    PowerfulRecyclerView mRvGradeListView;
    @Bind(R.id.fl_content)
    FrameLayout mFlContent;
    @Bind(R.id.top_lyt)
    RelativeLayout mLytView;

    /**
     * Lays loading, retry and empty pages over mFlContent. It is null until initViews runs, which
     * is why hideLoading checks it.
     */
    private StateView stateView;

    /**
     * The adapter reads this same list object, so showResources refills it in place instead of
     * replacing it.
     */
    private List<AritcleResourceModel> articleResources = new ArrayList<>();

    private ArticleGroupAdapter articleGroupAdapter;

    private MainActivity mainActivity;

    /**
     * stageModels stays null or empty until a cached stage list is found. gradeModel is the grade
     * in use, set from the cache or the popup, and loadResources sends nothing while it is null.
     */
    private ArrayList<StageModel> stageModels;
    private GradeModel gradeModel;

    @Override
    protected BasePresenter createPresenter() {
        return buildPresenter();
    }

    public static ChaptersFragment newInstance() {
        ChaptersFragment fragment = new ChaptersFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    /**
     * createPresenter returns this, so the presenter field holds an ArticleResourcePresenter,
     * which loadResources casts back to.
     */
    protected ArticleResourcePresenter buildPresenter() {
        return new ArticleResourcePresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_chapters;
    }

    @Override
    public void initViews(View view) {
        super.initViews(view);
        // StateView.inject lays its pages inside mFlContent. The three layouts set below are what
        // showLoading, showRetry and showEmpty display.
        stateView = StateView.inject(mFlContent);
        stateView.setLoadingResource(R.layout.page_loading);
        stateView.setRetryResource(R.layout.page_net_error);
        stateView.setEmptyResource(R.layout.pager_no_comment);

        mRvListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //获取指定坐标上的View（利用RecycleView上的某一点获取View）
                View v = recyclerView.findChildViewUnder(tvStickyHeaderView.getMeasuredWidth() / 2, 5);
                // The child found 5 px down at the header's horizontal middle is the top visible
                // row. When that row has a content description, the description becomes the header
                // text.
                if (v != null && v.getContentDescription() != null) {
                    tvStickyHeaderView.setText(String.valueOf(v.getContentDescription()));
                }

                //获取指定坐标上的View
                View under = recyclerView.findChildViewUnder(tvStickyHeaderView.getMeasuredWidth() / 2, tvStickyHeaderView.getMeasuredHeight() + 1);
                // The row just below the header sets the header's offset. Only rows tagged with an
                // int item type are handled.
                if (under != null && under.getTag() != null) {
                    int type = (int) under.getTag();
                    // Negative while that row overlaps the header. For example, a 40 px header and
                    // a row top at 25 give -15, which lifts the header 15 px so the next group's
                    // title pushes it out.
                    int dealtY = under.getTop() - tvStickyHeaderView.getMeasuredHeight();
                    // A type 2 row still below the list's top edge moves the header. A type 2 row
                    // at or above the edge, or any type 3 row, puts it back at 0. Other types
                    // leave the offset as it was.
                    if (type == 2) {
                        if (under.getTop() > 0) {
                            tvStickyHeaderView.setTranslationY(dealtY);
                        } else {
                            tvStickyHeaderView.setTranslationY(0);
                        }
                    } else if (type == 3) {
                        tvStickyHeaderView.setTranslationY(0);
                    }
                }
            }
        });

        stateView.setOnRetryClickListener(new StateView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                loadResources();
            }
        });

        // Opens the grade picker anchored to the top bar. The tap does nothing until
        // initGradePopup has built it from cached stages.
        mImgGradeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != stageGradePopupView) {
                    popupView = XPopup.get(getActivity()).asCustom(stageGradePopupView).atView(mLytView);
                    popupView.show();
                    // After 400 ms the popup is told to mark the grade in use; this step is
                    // skipped when no grade or stage code is known.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (gradeModel != null && gradeModel.getStage_code() != null) {
                                stageGradePopupView.selectGrade(gradeModel.getStage_code(), gradeModel.getGrade_code());
                            }
                        }
                    }, 400);
                }
            }
        });
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts until onDestroy, so GradeSuccessEvent can arrive at any point in
        // between.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterEventBus(this);
    }

    @Override
    public void initData() {
        super.initData();

        // The cast requires MainActivity as host; onClick uses it to open the drawer and the
        // search.
        mainActivity = (MainActivity) getActivity();

        mRvListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        articleGroupAdapter = new ArticleGroupAdapter(getActivity(), articleResources);
        mRvListView.setAdapter(articleGroupAdapter);

        // Must come after the adapter is set, because a cached grade starts a request at once and
        // its results land in the adapter's list. It must also come before initGradePopup, which
        // needs the stageModels filled here.
        loadCachedGrades();

        initGradePopup();
    }

    private StageGradePopupView stageGradePopupView;
    private XPopup popupView;

    @Override
    public void onResume() {
        super.onResume();
        //加载头像
        AppTools.loadCircleImg(getActivity(), app.getToken().getIcon(), mImgLogo, R.mipmap.user_guest);
    }

    /**
     * Left empty; requests start from loadResources when a grade is loaded from cache, picked, or
     * retried.
     */
    @Override
    protected void loadData() {
    }

    /**
     * Sends a request only when a grade is set and the app token carries an access token;
     * otherwise neither the loading page nor a request happens. The presenter replies through
     * showResources, showError or hideLoading.
     */
    private void loadResources() {
        if (gradeModel != null && app.getToken() != null && app.getToken().getAccess_token() != null) {
            stateView.showLoading();
            ((ArticleResourcePresenter) presenter).loadArticleResources(app.getToken().getAccess_token(),
                    gradeModel.getEdition_code(), gradeModel.getGrade_code(), gradeModel.getStage_code(), gradeModel.getSubject_code());
        }
    }

    /**
     * Runs on the main thread. It reloads from the cache only while no stages are known, so a
     * later event never resets a grade the user picked. initGradePopup then builds the popup if it
     * is still missing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGradeSuccessEevent(GradeSuccessEvent event) {
        if (stageModels == null || stageModels.size() == 0) {
            loadCachedGrades();
            initGradePopup();
        }
    }

    /**
     * Takes the first grade of the first stage and shows the stage name followed by the grade
     * name; for example, a stage named A whose list starts with grade B shows "AB". An empty cache
     * leaves stageModels as it was.
     */
    private void loadCachedGrades() {
        // 读取缓存数据
        String gradeList = AppTools.getCache(context, CacheConfig.stageGradeCacheDir);
        if (gradeList != null && gradeList.length() > 0) {
            Gson gson = new Gson();
            stageModels = gson.fromJson(gradeList, new TypeToken<List<StageModel>>() {
            }.getType());
        }

        if (null != stageModels && stageModels.size() > 0) {
            gradeModel = stageModels.get(0).getList().get(0);
            if (null != gradeModel) {
                mTvGrade.setText(gradeModel.getStage_name() + gradeModel.getGrade_name());
                loadResources();
            }
        }
    }

    private void initGradePopup() {
        // The popup is built only once, so it keeps the stage list it was first given.
        if (stageModels != null && stageModels.size() > 0 && stageGradePopupView == null) {
            stageGradePopupView = new StageGradePopupView(getContext(), stageModels, new StageGradePopupView.OnGradeSelectListener() {
                @Override
                public void onGradeSelected(GradeModel _gradeModel) {
                    // Closes the popup first, then stores the picked grade, shows its label and
                    // reloads the list for it. A null pick changes no label, and loadResources
                    // then sends nothing.
                    popupView.dismiss();
                    gradeModel = _gradeModel;
                    if (null != gradeModel) {
                        mTvGrade.setText(gradeModel.getStage_name() + gradeModel.getGrade_name());
                    }
                    loadResources();
                }
            });
        }
    }

    @Override
    public void showError(String msg) {
        // The toast appears only for a non-empty message, but the retry page shows in every case.
        if (null != msg && msg.length() > 0) {
            ToastUtil.show(activity, msg);
        }
        stateView.showRetry();
    }

    @Override
    public void hideLoading() {
        if (stateView != null) {
            stateView.showContent();
        }
    }

    @Override
    public void showResources(ArrayList<AritcleResourceModel> articles) {
        // An empty result shows the empty page, and the list is still cleared so old articles do
        // not stay behind it.
        if (articles.size() < 1) {
            stateView.showEmpty();
        } else {
            stateView.showContent();
        }
        articleResources.clear();
        articleResources.addAll(articles);
        articleGroupAdapter.notifyDataSetChanged();
    }

    @OnClick({R.id.img_logo, R.id.img_search})
    public void onClick(View view) {
        // The view binder wires both ids with a debouncing listener. Any other id falls to default
        // and does nothing.
        switch (view.getId()) {
            case R.id.img_logo:
                mainActivity.toggleDrawer();
                break;
            case R.id.img_search:
                mainActivity.openSearch();
                break;
            default:
                break;
        }
    }
}
