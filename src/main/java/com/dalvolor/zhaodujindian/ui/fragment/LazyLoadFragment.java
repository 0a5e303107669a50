/*
 * Base fragment that reports, through setUserVisibleHint, its first showing and each later change
 * in visibility. Hints that come before any view exists are dropped. onViewCreated then caches the
 * first view and, if the fragment is already marked visible, fires the callbacks itself. firstLoad
 * makes onFirstVisible run once until onDestroy resets the flags.
 */
package com.dalvolor.zhaodujindian.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * 实现懒加载的fragment基类
 */
public abstract class LazyLoadFragment extends Fragment {
    private final static String TAG = LazyLoadFragment.class.getSimpleName();

    private boolean firstLoad = true;//是否第一次加载
    /**
     * Holds the last reported state, so a hide is reported only after a show and repeated hides
     * stay silent.
     */
    private boolean visibleToUser;//当前fragment对用户是否可见
    private boolean useCachedView = true;//是否使用缓存的view
    private View cachedView;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (cachedView == null) return; //解决同一个实例setUserVisibleHint在onCreateView前调用的问题
        if (firstLoad && isVisibleToUser) {
            onFirstVisible();
            firstLoad = false;
        }
        if (isVisibleToUser) {
            // 对用户可见
            onVisibilityChanged(visibleToUser = true);
        } else if (visibleToUser) {
            // 之前对用户可见
            onVisibilityChanged(visibleToUser = false);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // 首次创建视图时缓存该视图，若已对用户可见则触发可见回调
        if (cachedView == null) {
            cachedView = view;
            if (getUserVisibleHint()) {
                if (firstLoad) {
                    onFirstVisible();
                    firstLoad = false;
                }
                onVisibilityChanged(visibleToUser = true);
            }
        }
        // The super call receives cachedView while useCachedView is true, and resetState sets it
        // back to true.
        super.onViewCreated(useCachedView ? cachedView : view, savedInstanceState);
    }

    /**
     * 对用户的可见性发生变化
     */
    protected void onVisibilityChanged(boolean visible) {
    }

    /**
     * 在第一次对用户可见时执行
     */
    protected void onFirstVisible() {
    }

    private void resetState() {
        firstLoad = true;//初始化第一次加载标记
        useCachedView = true;//是否使用缓存的view
        visibleToUser = false;//初始化当前的用户可见性为false
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        resetState();
    }

}
