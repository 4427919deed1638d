/*
 * Static helpers that read the current display size in pixels from the context's resources;
 * Dashdow takes its maxima from them and Head its snap side.
 */
package com.dalnonix.dashdow.utils;

import android.content.Context;

public class Utils {

    public static int getDisplayWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getDisplayHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Half the display width.
     */
    public static int getCenterX(Context context) {
        return getDisplayWidth(context) / 2;
    }
}
