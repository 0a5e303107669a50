// Stand-in for the UIKit library's BGARefreshLayout: wraps one content view (a list) and adds
// pull to refresh above it and load more below it. Pulling down at the top of the content, or
// beginRefreshing(), starts a refresh; scrolling to the end of a RecyclerView, or pulling up at
// the end of the content, starts loading more. Both are handed to the delegate and ended by endRefreshing() / endLoadingMore().
package com.chaychan.uikit.refreshlayout;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class BGARefreshLayout extends LinearLayout {

    public interface BGARefreshLayoutDelegate {
        void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout);

        /** Returns true when more is being loaded, so the footer shows until endLoadingMore(). */
        boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout);
    }

    private BGARefreshLayoutDelegate delegate;
    private DefineBAGRefreshWithLoadView holder;
    private View contentView;
    private View headerView;
    private View footerView;
    private boolean refreshing;
    private boolean loadingMore;
    private final int touchSlop;
    private float downY;
    private boolean pulling;

    public BGARefreshLayout(Context context) {
        this(context, null);
    }

    public BGARefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            setContentView(getChildAt(0));
        }
    }

    private void setContentView(View view) {
        contentView = view;
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f);
        contentView.setLayoutParams(params);
        if (contentView instanceof RecyclerView) {
            ((RecyclerView) contentView).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                        beginLoadingMore();
                    }
                }
            });
        }
    }

    public void setDelegate(BGARefreshLayoutDelegate delegate) {
        this.delegate = delegate;
    }

    public void setRefreshViewHolder(DefineBAGRefreshWithLoadView refreshViewHolder) {
        if (headerView != null) {
            removeView(headerView);
        }
        if (footerView != null) {
            removeView(footerView);
        }
        holder = refreshViewHolder;
        if (contentView == null && getChildCount() > 0) {
            setContentView(getChildAt(0));
        }
        headerView = holder.getRefreshHeaderView();
        headerView.setVisibility(refreshing ? VISIBLE : GONE);
        addView(headerView, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        footerView = holder.getLoadMoreFooterView();
        footerView.setVisibility(loadingMore ? VISIBLE : GONE);
        addView(footerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public boolean isLoadingMore() {
        return loadingMore;
    }

    public void beginRefreshing() {
        if (refreshing || loadingMore) {
            return;
        }
        refreshing = true;
        if (headerView != null) {
            holder.setHeaderText(DefineBAGRefreshWithLoadView.TEXT_REFRESHING);
            headerView.setVisibility(VISIBLE);
        }
        if (delegate != null) {
            delegate.onBGARefreshLayoutBeginRefreshing(this);
        }
    }

    public void endRefreshing() {
        refreshing = false;
        if (headerView != null) {
            headerView.setVisibility(GONE);
            holder.setHeaderText(DefineBAGRefreshWithLoadView.TEXT_PULL);
        }
    }

    public void beginLoadingMore() {
        if (refreshing || loadingMore || delegate == null
                || (holder != null && !holder.isLoadingMoreEnabled())) {
            return;
        }
        loadingMore = true;
        if (footerView != null) {
            footerView.setVisibility(VISIBLE);
        }
        if (!delegate.onBGARefreshLayoutBeginLoadingMore(this)) {
            endLoadingMore();
        }
    }

    public void endLoadingMore() {
        loadingMore = false;
        if (footerView != null) {
            footerView.setVisibility(GONE);
        }
    }

    private boolean contentAtTop() {
        return contentView == null || !contentView.canScrollVertically(-1);
    }

    private boolean canPull() {
        return holder != null && holder.isRefreshEnabled() && !refreshing && !loadingMore && contentAtTop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (ev.getY() - downY > touchSlop && canPull()) {
                    pulling = true;
                    return true;
                }
                if (downY - ev.getY() > touchSlop && contentView != null && !contentView.canScrollVertically(1)) {
                    beginLoadingMore();
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!pulling) {
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                downY = ev.getY();
                if (canPull()) {
                    return true;
                }
            } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && ev.getY() - downY > touchSlop && canPull()) {
                pulling = true;
            } else {
                return super.onTouchEvent(ev);
            }
        }
        if (!pulling) {
            return true;
        }
        float distance = (ev.getY() - downY) / 2;
        int threshold = headerView == null ? touchSlop : Math.max(headerView.getHeight(), touchSlop * 4);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (headerView != null) {
                    headerView.setVisibility(distance > 0 ? VISIBLE : GONE);
                    holder.setHeaderText(distance >= threshold
                            ? DefineBAGRefreshWithLoadView.TEXT_RELEASE : DefineBAGRefreshWithLoadView.TEXT_PULL);
                }
                return true;
            case MotionEvent.ACTION_UP:
                pulling = false;
                if (distance >= threshold) {
                    beginRefreshing();
                } else {
                    endRefreshing();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                pulling = false;
                endRefreshing();
                return true;
        }
        return true;
    }
}
