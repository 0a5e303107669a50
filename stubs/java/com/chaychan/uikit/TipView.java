// Stand-in for the UIKit library's TipView: a strip that shows a short tip for a while and then
// hides itself.
package com.chaychan.uikit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class TipView extends TextView {

    private static final long SHOW_MILLIS = 2000;

    private final Runnable hide = new Runnable() {
        @Override
        public void run() {
            setVisibility(GONE);
        }
    };

    public TipView(Context context) {
        this(context, null);
    }

    public TipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void show(String content) {
        removeCallbacks(hide);
        setText(content);
        setVisibility(VISIBLE);
        postDelayed(hide, SHOW_MILLIS);
    }
}
