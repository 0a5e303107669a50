/*
 * A white, full-width popup built in code. It holds the tip, parsed by Html.fromHtml into a
 * centred text, and a blue 我知道了 row that dismisses it. The caller shows it.
 */
package com.dalvolor.zhaodujindian.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Bottom sheet showing one tip, given as HTML (font colours and line breaks), with a button that
 * closes it.
 */
public class TipPopupWindow extends PopupWindow {

    public TipPopupWindow(Context context, String tip) {
        super(context);
        // Converts 16 dp to pixels, applied on every side of both rows.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);

        TextView tipTv = new TextView(context);
        // Html.fromHtml turns tags such as font colour and br into styled text.
        tipTv.setText(Html.fromHtml(tip));
        tipTv.setTextColor(Color.BLACK);
        tipTv.setPadding(padding, padding, padding, padding);
        tipTv.setGravity(Gravity.CENTER);
        layout.addView(tipTv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView okTv = new TextView(context);
        okTv.setText("我知道了");
        okTv.setTextColor(Color.rgb(0x01, 0x75, 0xff));
        okTv.setPadding(padding, padding, padding, padding);
        okTv.setGravity(Gravity.CENTER);
        okTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        layout.addView(okTv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        setContentView(layout);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A touch outside closes the popup as well. The white background drawable is set because
        // older Android versions need one before outside touches dismiss a PopupWindow.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }
}
