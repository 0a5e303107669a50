/*
 * A title bar built entirely in code from four TextViews inside a RelativeLayout: left, centred
 * title, right text and share. The constructor reads the four styled attributes, builds each view
 * through makeText and registers itself as the click listener of all four. onClick then maps the
 * clicked view to one TitleBarListener callback, or to two for the left view. The title view is
 * exposed through getCenterTv so a screen can change the title later.
 */
package com.dalvolor.zhaodujindian.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvolor.zhaodujindian.R;

/**
 * Title bar: a back button on the left, the title in the centre, an optional text button and an
 * optional share button on the right. Set in a layout with android:text (title), app:leftText,
 * app:rightText and app:showShare; clicks go to the TitleBarListener.
 */
public class CustomTextView extends RelativeLayout implements View.OnClickListener {

    private TextView leftTv;
    private TextView centerTv;
    private TextView rightTv;
    private TextView shareTv;
    private TitleBarListener listener;

    public CustomTextView(Context context) {
        this(context, null);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes come from R.styleable.CustomTextView. The TypedArray is recycled as soon as
        // the four values are read into locals, and everything after uses those locals.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomTextView);
        CharSequence title = a.getText(R.styleable.CustomTextView_android_text);
        CharSequence leftText = a.getText(R.styleable.CustomTextView_leftText);
        CharSequence rightText = a.getText(R.styleable.CustomTextView_rightText);
        boolean showShare = a.getBoolean(R.styleable.CustomTextView_showShare, false);
        a.recycle();

        // Converts 12 dp to pixels for the left and right padding of every view.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());

        // Without app:leftText, the left view reads 返回.
        leftTv = makeText(context, leftText != null ? leftText : "返回", padding);
        LayoutParams leftParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        leftParams.addRule(ALIGN_PARENT_LEFT);
        addView(leftTv, leftParams);

        centerTv = makeText(context, title, padding);
        // 18 sp on a single line keeps a long title on one line in the centre.
        centerTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        centerTv.setSingleLine(true);
        LayoutParams centerParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        centerParams.addRule(CENTER_IN_PARENT);
        addView(centerTv, centerParams);

        rightTv = makeText(context, rightText, padding);
        // The right view is GONE when app:rightText is absent, but it still gets the click
        // listener below.
        rightTv.setVisibility(rightText != null ? VISIBLE : GONE);
        LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        rightParams.addRule(ALIGN_PARENT_RIGHT);
        addView(rightTv, rightParams);

        shareTv = makeText(context, "分享", padding);
        // app:showShare defaults to false, so the share view is GONE unless the layout sets it.
        shareTv.setVisibility(showShare ? VISIBLE : GONE);
        LayoutParams shareParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        shareParams.addRule(ALIGN_PARENT_RIGHT);
        addView(shareTv, shareParams);

        leftTv.setOnClickListener(this);
        centerTv.setOnClickListener(this);
        rightTv.setOnClickListener(this);
        shareTv.setOnClickListener(this);
    }

    /**
     * Padding is applied only on the left and right. The height comes from the MATCH_PARENT layout
     * params, and CENTER gravity centres the text vertically within it.
     */
    private TextView makeText(Context context, CharSequence text, int padding) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(padding, 0, padding, 0);
        return tv;
    }

    public TextView getCenterTv() {
        return centerTv;
    }

    public void setTitleBarListener(TitleBarListener listener) {
        this.listener = listener;
    }

    /**
     * Views are matched by reference against the four fields. With no listener set, every click is
     * ignored.
     */
    @Override
    public void onClick(View v) {
        if (listener == null) {
            return;
        }
        // The left button is the back button: screens answer it either as onBackClick or as
        // onLeftClick.
        if (v == leftTv) {
            // onBackClick runs before onLeftClick, both on the same tap.
            listener.onBackClick();
            listener.onLeftClick();
        } else if (v == centerTv) {
            listener.onCenterClick();
        } else if (v == rightTv) {
            listener.onRightClick();
        } else if (v == shareTv) {
            listener.onShareClick();
        }
    }

    /**
     * Override the clicks a screen answers; the others do nothing.
     */
    public static abstract class TitleBarListener {
        public void onBackClick() {
        }

        public void onLeftClick() {
        }

        public void onCenterClick() {
        }

        public void onRightClick() {
        }

        public void onShareClick() {
        }
    }
}
