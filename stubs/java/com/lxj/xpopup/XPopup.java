// Stand-in for the XPopup library's XPopup: shows a popup view in a window that drops down
// from under an anchor view (the rest below the anchor dimmed; a tap there closes it), and
// dismisses it. Called as XPopup.get(context).asCustom(popupView).atView(anchor), then show()
// to show and dismiss() to dismiss.
package com.lxj.xpopup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.lxj.xpopup.core.BasePopupView;

public class XPopup {

    private final Context context;
    private BasePopupView popupView;
    private View anchor;
    private PopupWindow window;

    private XPopup(Context context) {
        this.context = context;
    }

    public static XPopup get(Context context) {
        return new XPopup(context);
    }

    /** The view to show. */
    public XPopup asCustom(BasePopupView popupView) {
        this.popupView = popupView;
        return this;
    }

    /** The view the popup drops down from. */
    public XPopup atView(View anchor) {
        this.anchor = anchor;
        return this;
    }

    /** Shows the popup under the anchor. */
    public void show() {
        if (popupView == null || anchor == null) {
            return;
        }
        if (popupView.getParent() instanceof ViewGroup) {
            ((ViewGroup) popupView.getParent()).removeView(popupView);
        }
        FrameLayout shade = new FrameLayout(context);
        shade.setBackgroundColor(Color.parseColor("#66000000"));
        shade.addView(popupView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        int below = anchor.getRootView().getHeight() - location[1] - anchor.getHeight();
        window = new PopupWindow(shade, ViewGroup.LayoutParams.MATCH_PARENT,
                below > 0 ? below : ViewGroup.LayoutParams.MATCH_PARENT, true);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setOutsideTouchable(true);
        shade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        popupView.setClickable(true);
        popupView.attachWindow(window);
        window.showAsDropDown(anchor);
    }

    /** Dismisses the popup. */
    public void dismiss() {
        if (window != null && window.isShowing()) {
            window.dismiss();
        }
    }
}
