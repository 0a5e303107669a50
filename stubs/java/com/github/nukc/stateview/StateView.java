// Stand-in for the StateView library: a layer injected over a view that shows the loading, retry
// or empty layout set on it, or nothing (the content shows). A tap on the retry layout goes to
// the retry listener.
package com.github.nukc.stateview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class StateView extends FrameLayout {

    public interface OnRetryClickListener {
        void onRetryClick();
    }

    private int loadingResource;
    private int retryResource;
    private int emptyResource;
    private View loadingView;
    private View retryView;
    private View emptyView;
    private OnRetryClickListener retryClickListener;

    public StateView(Context context) {
        this(context, null);
    }

    public StateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
        setClickable(true);
    }

    /**
     * Puts a StateView over the given view: inside it when it is a frame (whose children stack),
     * otherwise in a new frame that takes the view's place in its parent (or, without a parent,
     * holds the view's children).
     */
    public static StateView inject(View view) {
        StateView stateView = new StateView(view.getContext());
        ViewGroup.LayoutParams match = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (view instanceof FrameLayout && !(view instanceof ScrollView)
                || view instanceof android.widget.RelativeLayout) {
            ((ViewGroup) view).addView(stateView, match);
        } else if (view.getParent() == null && view instanceof ViewGroup) {
            // A view with no parent yet (a fragment's root): its children move into a new frame
            // inside it, with the StateView over them.
            ViewGroup group = (ViewGroup) view;
            FrameLayout frame = new FrameLayout(view.getContext());
            while (group.getChildCount() > 0) {
                View child = group.getChildAt(0);
                group.removeViewAt(0);
                frame.addView(child, child.getLayoutParams());
            }
            frame.addView(stateView, match);
            group.addView(frame, match);
        } else {
            ViewGroup parent = (ViewGroup) view.getParent();
            FrameLayout frame = new FrameLayout(view.getContext());
            if (parent != null) {
                int index = parent.indexOfChild(view);
                ViewGroup.LayoutParams params = view.getLayoutParams();
                parent.removeView(view);
                parent.addView(frame, index, params);
            }
            frame.addView(view, match);
            frame.addView(stateView, match);
        }
        return stateView;
    }

    public void setLoadingResource(int loadingResource) {
        this.loadingResource = loadingResource;
        loadingView = null;
    }

    public void setRetryResource(int retryResource) {
        this.retryResource = retryResource;
        retryView = null;
    }

    public void setEmptyResource(int emptyResource) {
        this.emptyResource = emptyResource;
        emptyView = null;
    }

    public void setOnRetryClickListener(OnRetryClickListener listener) {
        this.retryClickListener = listener;
    }

    public void showContent() {
        setVisibility(GONE);
    }

    public View showLoading() {
        if (loadingView == null) {
            loadingView = make(loadingResource, "加载中...");
        }
        return show(loadingView);
    }

    public View showEmpty() {
        if (emptyView == null) {
            emptyView = make(emptyResource, "暂无数据");
        }
        return show(emptyView);
    }

    public View showRetry() {
        if (retryView == null) {
            retryView = make(retryResource, "加载失败，点击重试");
            retryView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (retryClickListener != null) {
                        retryClickListener.onRetryClick();
                    }
                }
            });
        }
        return show(retryView);
    }

    private View make(int resource, String text) {
        if (resource != 0) {
            return LayoutInflater.from(getContext()).inflate(resource, this, false);
        }
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        return view;
    }

    private View show(View view) {
        if (view.getParent() == null) {
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(getChildAt(i) == view ? VISIBLE : GONE);
        }
        setVisibility(VISIBLE);
        bringToFront();
        return view;
    }
}
