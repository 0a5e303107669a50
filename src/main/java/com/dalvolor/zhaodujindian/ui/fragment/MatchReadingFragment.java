/*
 * Holds two child pages in a ViewPager with sliding tabs, built for the grade in use, plus a grade
 * picker that broadcasts changes. initData reads the cached stage list, takes its first grade,
 * builds the picker and, once a grade exists, the pages. Picking a grade posts
 * ChangeStageGradeEvent instead of rebuilding the pages. Switching tabs shows the rank link only
 * on the first tab and posts StopPlayEvent. The header's logo, search, rank and change-grade views
 * all go through onClick.
 */
package com.dalvolor.zhaodujindian.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.dalvolor.zhaodujindian.R;
import com.dalvolor.zhaodujindian.adapter.ViewPagerAdapter;
import com.dalvolor.zhaodujindian.config.CacheConfig;
import com.dalvolor.zhaodujindian.event.ChangeStageGradeEvent;
import com.dalvolor.zhaodujindian.event.GradeSuccessEvent;
import com.dalvolor.zhaodujindian.event.StopPlayEvent;
import com.dalvolor.zhaodujindian.mvp.module.GradeModel;
import com.dalvolor.zhaodujindian.mvp.module.StageModel;
import com.dalvolor.zhaodujindian.mvp.presenter.BasePresenter;
import com.dalvolor.zhaodujindian.ui.activity.MainActivity;
import com.dalvolor.zhaodujindian.ui.activity.ReadRankActivity;
import com.dalvolor.zhaodujindian.util.AppTools;
import com.dalvolor.zhaodujindian.view.StageGradePopupView;
import com.flyco.tablayout.SlidingTabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lxj.xpopup.XPopup;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MatchReadingFragment extends BaseFragment {
    @Bind(R.id.tab_layout)
    SlidingTabLayout mTabLayout;
    @Bind(R.id.vp)
    ViewPager mViewPager;
    @Bind(R.id.tv_grade)
    TextView mTvGrade;
    @Bind(R.id.tv_rank)
    TextView mTvRank;
    @Bind(R.id.tv_change_grade)
    TextView mTvChangeGrade;
    @Bind(R.id.lyt_grade)
    RelativeLayout mLytGrade;
    @Bind(R.id.img_logo)
    ImageView mImgLogo;

    private final String mode = "new";

    private ViewPagerAdapter pagerAdapter;
    private String[] tabTitles;
    private MainActivity mainActivity;

    private StageGradePopupView stageGradePopupView;
    private XPopup popupView;

    /**
     * stageModels stays null until the cache holds stages. gradeModel is the grade in use;
     * onGradeSuccessEvent, the pages and the rank link all depend on it being set.
     */
    private ArrayList<StageModel> stageModels;
    private GradeModel gradeModel;

    public static MatchReadingFragment newInstance() {
        MatchReadingFragment fragment = new MatchReadingFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    protected BasePresenter<Object> createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_match_reading;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy; stages that arrive after the view build its
        // pages.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterEventBus(this);
    }

    @Override
    public void initViews(View view) {
        super.initViews(view);
        // setupViewPager adds pages only when this array has exactly two entries.
        tabTitles = getResources().getStringArray(R.array.read_type_array);
    }

    /**
     * Cleared before each fill, so building the pages again replaces them instead of adding
     * duplicates.
     */
    ArrayList<Fragment> fragments = new ArrayList<>();

    private void setupViewPager() {
        // With any count other than two titles, the list stays empty but the adapter and tabs are
        // still set.
        if (null != tabTitles && tabTitles.length == 2) {
            fragments.clear();
            // Both pages get the grade's codes when they are created; later grade changes reach
            // them only through ChangeStageGradeEvent.
            fragments.add(MatchSchoolFragment.newInstance(gradeModel.getStage_code(), gradeModel.getGrade_code()));
            fragments.add(MatchRecommendFragment.newInstance(gradeModel.getStage_code(),
                    gradeModel.getGrade_code(), gradeModel.getEdition_code(), gradeModel.getSubject_code()));
        }
        // The child fragment manager keeps the pages nested under this fragment.
        pagerAdapter = new ViewPagerAdapter(getChildFragmentManager(), fragments, tabTitles);
        mViewPager.setAdapter(pagerAdapter);
        mTabLayout.setViewPager(mViewPager, tabTitles);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The rank link applies only to the first tab. Every page selection also stops the
                // lists' players (StopPlayEvent).
                if (position == 0) {
                    mTvRank.setVisibility(View.VISIBLE);
                } else {
                    mTvRank.setVisibility(View.GONE);
                }
                EventBus.getDefault()
                        .post(new StopPlayEvent());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        mainActivity = (MainActivity) getActivity();

        // Order matters: the popup needs stageModels and setupViewPager reads gradeModel, and both
        // are filled here. Before the stages are cached there are no pages until they arrive.
        loadCachedGrades();

        initGradePopup();

        if (null != gradeModel) {
            setupViewPager();
        }
    }

    /**
     * The first event after the stages are cached runs initData again, which builds the grade
     * popup and the pages when the view was made without them; later events are ignored, as is an
     * event while no view is shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGradeSuccessEvent(GradeSuccessEvent event) {
        if (null == gradeModel && getView() != null) {
            initData();
        }
    }


    /**
     * Left empty; pages are built in initData from the cached grade, or when the stages arrive.
     */
    @Override
    protected void loadData() {
    }

    /**
     * Takes the first grade of the first stage and sets only the label; no request starts here. An
     * empty cache leaves stageModels as it was.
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
            }
        }
    }

    private void initGradePopup() {
        // The popup is built only once, so a repeated initData keeps the first one.
        if (stageModels != null && stageModels.size() > 0 && stageGradePopupView == null) {
            stageGradePopupView = new StageGradePopupView(getContext(), stageModels, new StageGradePopupView.OnGradeSelectListener() {
                @Override
                public void onGradeSelected(GradeModel _gradeModel) {
                    // Closes the popup, stores the pick and shows its stage and grade names.
                    popupView.dismiss();
                    gradeModel = _gradeModel;
                    if (null != gradeModel) {
                        mTvGrade.setText(gradeModel.getStage_name() + gradeModel.getGrade_name());
                    }
                    // Broadcasts the picked grade's four codes so the existing pages can update
                    // without being rebuilt.
                    EventBus.getDefault()
                            .post(new ChangeStageGradeEvent(gradeModel.getStage_code(), gradeModel.getGrade_code(),
                                    gradeModel.getEdition_code(), gradeModel.getSubject_code()));
                }
            });
        }
    }

    @OnClick({R.id.img_logo, R.id.tv_change_grade, R.id.tv_rank, R.id.img_search})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_logo:
                mainActivity.toggleDrawer();
                break;
            case R.id.tv_change_grade:
                // The tap does nothing until the popup has been built from cached stages.
                if (null != stageGradePopupView) {
                    popupView = XPopup.get(getActivity()).asCustom(stageGradePopupView).atView(mLytGrade);
                    popupView.show();
                    // After 400 ms the popup marks the grade in use, if its stage code is known.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (gradeModel != null && gradeModel.getStage_code() != null) {
                                stageGradePopupView.selectGrade(gradeModel.getStage_code(), gradeModel.getGrade_code());
                            }
                        }
                    }, 400);
                }
                break;
            case R.id.tv_rank:
                // Needs gradeModel loaded from the cache; until then the tap does nothing.
                if (null != gradeModel) {
                    ReadRankActivity.start(activity, gradeModel.getStage_code(), gradeModel.getGrade_code());
                }
                break;
            case R.id.img_search:
                mainActivity.openSearch();
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        // Runs on every resume, so the avatar is loaded again each time the fragment returns.
        super.onResume();
        //加载头像
        AppTools.loadCircleImg(getActivity(), app.getToken().getIcon(), mImgLogo, R.mipmap.user_guest);
    }
}
