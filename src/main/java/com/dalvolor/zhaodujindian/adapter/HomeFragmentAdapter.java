/*
 * Pages through a caller-supplied list of fragments, one page per list entry in list order.
 * getItem stamps each fragment with its position before the pager uses it. instantiateItem and
 * destroyItem turn page removal into hide and show transactions on the same manager, so a fragment
 * that leaves the pager keeps its view and state.
 */
package com.dalvolor.zhaodujindian.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.dalvolor.zhaodujindian.ui.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class HomeFragmentAdapter extends FragmentPagerAdapter {
    private List<BaseFragment> fragments = new ArrayList<>();
    private FragmentManager fragmentManager;

    public HomeFragmentAdapter(FragmentManager fm, List<BaseFragment> fragments) {
        super(fm);
        this.fragments = fragments;
        this.fragmentManager = fm;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "";
    }

    @Override
    public Fragment getItem(int position) {
        Fragment f = this.fragments.get(position);
        Bundle args = new Bundle();
        // The position is stored as text under "id", so page 2 gets "2".
        args.putString("id", position + "");
        f.setArguments(args);
        return f;
    }

    @Override
    public int getCount() {
        return this.fragments.size();
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        // Shows the fragment again in case destroyItem hid it earlier.
        this.fragmentManager.beginTransaction().show(fragment).commitAllowingStateLoss();
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // super.destroyItem is not called, so the fragment is only hidden, never detached. It is
        // looked up by position rather than through the object argument.
        Fragment fragment = this.fragments.get(position);
        this.fragmentManager.beginTransaction().hide(fragment).commitAllowingStateLoss();
    }

}
