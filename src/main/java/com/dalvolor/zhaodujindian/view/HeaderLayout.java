package com.dalvolor.zhaodujindian.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dalvolor.zhaodujindian.R;

/**
 * Header with a back button (R.id.backbtn) on the left and an image button (R.id.right_imgbtn) on
 * the right; both are hidden until shown through showBackButton and setRightImageButton.
 */
public class HeaderLayout extends RelativeLayout {

    private ImageView backButton;
    private ImageView rightButton;

    public HeaderLayout(Context context) {
        this(context, null);
    }

    public HeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_header_layout, this, true);
        backButton = (ImageView) findViewById(R.id.backbtn);
        rightButton = (ImageView) findViewById(R.id.right_imgbtn);
    }

    /**
     * With a null listener the back button closes the screen.
     */
    public void showBackButton(OnClickListener listener) {
        if (listener == null) {
            listener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getContext() instanceof Activity) {
                        ((Activity) getContext()).finish();
                    }
                }
            };
        }
        backButton.setOnClickListener(listener);
        backButton.setVisibility(VISIBLE);
    }

    public void showDefaultHeader() {
        setVisibility(VISIBLE);
    }

    public void setRightImageButton(int resId, OnClickListener listener) {
        rightButton.setImageResource(resId);
        rightButton.setOnClickListener(listener);
        rightButton.setVisibility(VISIBLE);
    }
}
