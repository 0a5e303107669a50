/*
 * Hosts a two-tab pager of activity lists, with a header avatar and a search button. initViews
 * reads the tab titles from a string array and, when there are exactly two, builds an
 * ActivitysResourceFragment page and an ActivitysActivityFragment page in that order. initData
 * then binds these pages and the titles to the ViewPager and the SlidingTabLayout. Avatar and
 * search clicks are forwarded to the hosting MainActivity, and the avatar image is reloaded from
 * the user token on each resume.
 */
package com.dalvolor.zhaodujindian.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.OnClick;

import com.dalvolor.zhaodujindian.R;
import com.dalvolor.zhaodujindian.adapter.ViewPagerAdapter;
import com.dalvolor.zhaodujindian.mvp.presenter.BasePresenter;
import com.dalvolor.zhaodujindian.mvp.module.SubjectModel;
import com.dalvolor.zhaodujindian.ui.activity.MainActivity;
import com.dalvolor.zhaodujindian.util.AppTools;
import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link ActivitysFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ActivitysFragment extends BaseFragment {

    @Bind(R.id.tab_layout)
    SlidingTabLayout mTabLayout;
    @Bind(R.id.vp)
    ViewPager mViewPager;
    @Bind(R.id.img_logo)
    ImageView mImgLogo;

    private ViewPagerAdapter pagerAdapter;
    /**
     * Pages in tab order; the page at index i appears under the title types[i].
     */
    ArrayList<Fragment> fragments = new ArrayList<>();
    private ArrayList<SubjectModel> subjects = new ArrayList<>();
    private String[] types;
    private MainActivity mainActivity;

    public static ActivitysFragment newInstance() {
        ActivitysFragment fragment = new ActivitysFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    protected BasePresenter createPresenter() {
        // No presenter, because this fragment requests nothing itself.
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_activitys;
    }

    @Override
    public void initViews(View view) {
        super.initViews(view);
        types = getResources().getStringArray(R.array.activity_type_array);
        // Pages are built only for a two-entry title array, one page for each title.
        if (types != null && types.length == 2) {
            // Cleared first so that the list holds just these two pages if initViews runs again on
            // the same instance, since fragments lives longer than the view.
            fragments.clear();
            fragments.add(ActivitysResourceFragment.newInstance());
            fragments.add(ActivitysActivityFragment.newInstance());
        }
    }

    @Override
    public void initData() {
        super.initData();
        // The host must be a MainActivity or this cast fails; onClick uses the stored reference.
        mainActivity = (MainActivity) getActivity();
        // The child fragment manager makes the pages belong to this fragment rather than to the
        // activity.
        pagerAdapter = new ViewPagerAdapter(
                getChildFragmentManager(), fragments, types);
        mViewPager.setAdapter(pagerAdapter);
        mTabLayout.setViewPager(mViewPager, types);
    }

    @OnClick({R.id.img_logo, R.id.img_search})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_logo:
                mainActivity.toggleDrawer();
                break;
            case R.id.img_search:
                mainActivity.openSearch();
                break;
        }
    }

    /**
     * Left empty because each page fragment requests its own data.
     */
    @Override
    protected void loadData() {

    }

    @Override
    protected void onVisibilityChanged(boolean isVisible) {
        super.onVisibilityChanged(isVisible);
    }

    @Override
    public void onResume() {
        super.onResume();
        // app.getToken() is dereferenced without a null check, so a user object must exist whenever
        // this resumes.
        AppTools.loadCircleImg(getActivity(), app.getToken().getIcon(), mImgLogo, R.mipmap.user_guest);
    }
}
