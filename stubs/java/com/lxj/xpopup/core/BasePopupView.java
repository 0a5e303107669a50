// Stand-in for the XPopup library's popup base view: the content of a popup that XPopup shows.
// A subclass builds its own views into this frame; dismiss() closes the popup showing it.
package com.lxj.xpopup.core;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

public class BasePopupView extends FrameLayout {

    PopupWindow window;

    public BasePopupView(Context context) {
        super(context);
    }

    /** Lets XPopup tie this view to the window that shows it. */
    public void attachWindow(PopupWindow window) {
        this.window = window;
    }

    public boolean isShow() {
        return window != null && window.isShowing();
    }

    public void dismiss() {
        if (window != null && window.isShowing()) {
            window.dismiss();
        }
    }
}
