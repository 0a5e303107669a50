/*
 * FrameLayout that builds a first-run guide. init creates one PageFragment and one indicator dot
 * per layout id, then adds a ViewPager and, above it, a row of dots along the bottom. The layout
 * listens to its own pager: it moves the selected dot on each page change and hides the dots while
 * the last page is showing. init needs the view's context to be a GuideActivity, whose fragment
 * manager backs the pager.
 */
package com.dalvolor.zhaodujindian.view.guide;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalvolor.zhaodujindian.R;
import com.dalvolor.zhaodujindian.ui.activity.GuideActivity;

import java.util.ArrayList;
import java.util.List;

public class PageFrameLayout extends FrameLayout implements ViewPager.OnPageChangeListener {

    private List<PageFragment> fragments = new ArrayList<>();

    private ImageView[] indicators = null;

    private LinearLayout indicatorLayout;

    private int selectedIconRes;

    private int unselectedIconRes;

    public PageFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Rounds to the nearest pixel: 10dp at density 2.75 is 27.5, plus 0.5 gives 28.
     */
    public int dpToPx(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * The indicator count and the page count both equal layoutIds.length; a second call would
     * append more fragments to the same list.
     */
    public void init(int[] layoutIds, int selectedIconRes, int unselectedIconRes) {
        this.selectedIconRes = selectedIconRes;
        this.unselectedIconRes = unselectedIconRes;
        indicators = new ImageView[layoutIds.length];
        indicatorLayout = new LinearLayout(getContext());

        // indicatorLayout
        LayoutParams indicatorLayoutParams = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(getContext(), 35));
        // The row is 35dp tall, pinned to the bottom, with its dots centred.
        indicatorLayout.setGravity(Gravity.CENTER);
        indicatorLayoutParams.gravity = Gravity.BOTTOM;
        indicatorLayout.setLayoutParams(indicatorLayoutParams);
        indicatorLayout.setOrientation(LinearLayout.HORIZONTAL);

        // indicatorItem
        LinearLayout.LayoutParams indicatorParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 10dp on each side, so neighbouring dots sit 20dp apart; this one params object is shared
        // by every dot.
        indicatorParams.setMargins(dpToPx(getContext(), 10), 0, dpToPx(getContext(), 10), 0);

        // viewpager
        for (int i = 0; i < layoutIds.length; i++) {
            PageFragment pageFragment = new PageFragment();
            Bundle bundle = new Bundle();
            // These keys are the ones PageFragment reads; the last page gets index == count - 1.
            bundle.putInt("index", i);
            bundle.putInt("count", layoutIds.length);
            bundle.putInt("layoutId", layoutIds[i]);
            pageFragment.setArguments(bundle);
            fragments.add(pageFragment);

            // indicatorItem
            ImageView imageView = new ImageView(getContext());
            // Every dot starts with the selected icon; setSelectVp(0) below resets all but the
            // first.
            imageView.setImageResource(selectedIconRes);

            imageView.setLayoutParams(indicatorParams);
            indicators[i] = imageView;
            indicatorLayout.addView(indicators[i]);
        }

        setSelectVp(0); // select the first indicator
        // The cast fails unless the context is a GuideActivity.
        GuideActivity activity = (GuideActivity) getContext();
        ViewPager vp = new ViewPager(getContext());
        // FragmentPagerAdapter builds its fragment tags from the container's view id, so the pager
        // needs an id.
        vp.setId(R.id.id_page);
        PageFragmentAdapter adapter = new PageFragmentAdapter(activity.getSupportFragmentManager(), fragments);
        vp.setAdapter(adapter);
        vp.addOnPageChangeListener(this);
        // The pager is added first, so the indicator row is drawn over it.
        addView(vp);
        addView(indicatorLayout);

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // position is the page at the left edge during a scroll, so the dots vanish only once the
        // last page fills the screen, and they return as soon as the user drags back.
        if (position == fragments.size() - 1) {
            indicatorLayout.setAlpha(0);
        } else {
            indicatorLayout.setAlpha(1);
        }
    }

    @Override
    public void onPageSelected(int position) {
        setSelectVp(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Called before the pager exists, so it relies only on indicators being filled.
     */
    public void setSelectVp(final int position) {
        for (int i = 0; i < indicators.length; i++) {
            if (i == position) {
                indicators[i].setImageResource(selectedIconRes);
            } else {
                indicators[i].setImageResource(unselectedIconRes);
            }
        }
    }
}
