package com.dalvolor.zhaodujindian.util;

import android.content.Context;

/**
 * dp to pixels at the screen's density.
 */
public class DensityUtil {

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
