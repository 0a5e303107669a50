/*
 * Serves a fixed list of guide pages to a ViewPager: position n returns the n-th fragment from the
 * list handed to the constructor.
 */
package com.dalvolor.zhaodujindian.view.guide;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class PageFragmentAdapter extends FragmentPagerAdapter {
    /**
     * The initial empty list is replaced by the constructor argument, which is held by reference.
     */
    private List<PageFragment> pages = new ArrayList<>();

    @Override
    public Fragment getItem(int position) {
        return getPage(position);
    }

    public PageFragmentAdapter(FragmentManager fm, List<PageFragment> pages) {
        super(fm);
        this.pages = pages;
    }


    public PageFragment getPage(int position) {
        return pages.get(position);
    }

    @Override
    public int getCount() {
        return pages.size();
    }
}
