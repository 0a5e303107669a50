// Stand-in for the SwipeBackHelper library: per-activity swipe-back pages. Once the page is
// installed (after onPostCreate), a drag to the right that starts near the left edge slides the
// activity's content along and finishes the activity when let go past a third of the width.
package com.jude.swipbackhelper;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.Map;
import java.util.WeakHashMap;

public class SwipeBackHelper {

    private static final Map<Activity, Page> PAGES = new WeakHashMap<>();

    /** Creates the activity's page (from the activity's onCreate). */
    public static void onCreate(Activity activity) {
        getCurrentPage(activity);
    }

    /** The activity's page and its settings. */
    public static Page getCurrentPage(Activity activity) {
        Page page = PAGES.get(activity);
        if (page == null) {
            page = new Page(activity);
            PAGES.put(activity, page);
        }
        return page;
    }

    /** Installs the swipe layer over the activity's content (from the activity's onPostCreate). */
    public static void onPostCreate(Activity activity) {
        getCurrentPage(activity).install();
    }

    /** Drops the activity's page (from the activity's onDestroy). */
    public static void onDestroy(Activity activity) {
        PAGES.remove(activity);
    }

    public static class Page {
        private final Activity activity;
        private boolean enabled = true;
        private boolean disallowIntercept;
        private float edgePercent = 0.1f;
        private boolean relateEnable;
        private int relateOffset;
        private SwipeLayout layout;

        Page(Activity activity) {
            this.activity = activity;
        }

        /** Swipe back on or off. */
        public Page setSwipeBackEnable(boolean enable) {
            this.enabled = enable;
            return this;
        }

        /** When true the page never takes touches for swiping. */
        public Page setDisallowInterceptTouchEvent(boolean disallow) {
            this.disallowIntercept = disallow;
            return this;
        }

        /** Width share, from the left edge, where a swipe may start. */
        public Page setSwipeEdgePercent(float percent) {
            this.edgePercent = percent;
            return this;
        }

        /** Whether the page below moves along with this one. */
        public Page setSwipeRelateEnable(boolean relate) {
            this.relateEnable = relate;
            return this;
        }

        /** How far the page below starts offset when it moves along. */
        public Page setSwipeRelateOffset(int offset) {
            this.relateOffset = offset;
            return this;
        }

        void install() {
            if (layout != null) {
                return;
            }
            ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
            if (decor.getChildCount() == 0) {
                return;
            }
            View content = decor.getChildAt(0);
            decor.removeView(content);
            layout = new SwipeLayout(activity, this);
            layout.addView(content, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            decor.addView(layout, 0, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    static class SwipeLayout extends FrameLayout {
        private final Page page;
        private final int touchSlop;
        private float downX;
        private float downY;
        private boolean fromEdge;
        private boolean dragging;

        SwipeLayout(Context context, Page page) {
            super(context);
            this.page = page;
            this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        private View content() {
            return getChildAt(0);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            if (!page.enabled || page.disallowIntercept || getChildCount() == 0) {
                return false;
            }
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = ev.getX();
                    downY = ev.getY();
                    fromEdge = downX <= getWidth() * page.edgePercent;
                    dragging = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dx = ev.getX() - downX;
                    if (fromEdge && dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
                        dragging = true;
                        return true;
                    }
                    break;
            }
            return false;
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            if (!dragging) {
                return super.onTouchEvent(ev);
            }
            float dx = Math.max(0, ev.getX() - downX);
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    content().setTranslationX(dx);
                    return true;
                case MotionEvent.ACTION_UP:
                    dragging = false;
                    if (dx > getWidth() / 3f) {
                        content().setTranslationX(getWidth());
                        page.activity.finish();
                    } else {
                        content().setTranslationX(0);
                    }
                    return true;
                case MotionEvent.ACTION_CANCEL:
                    dragging = false;
                    content().setTranslationX(0);
                    return true;
            }
            return true;
        }
    }
}
