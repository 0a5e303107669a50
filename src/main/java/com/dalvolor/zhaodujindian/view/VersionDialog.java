package com.dalvolor.zhaodujindian.view;

import android.app.Dialog;
import android.content.Context;

/**
 * Dialog of the given theme showing the given layout, so the caller can look up the layout's
 * views right after construction.
 */
public class VersionDialog extends Dialog {

    public VersionDialog(Context context, int theme, int layoutId) {
        super(context, theme);
        setContentView(layoutId);
    }
}
