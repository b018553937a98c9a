/*
 * Converts display pixel sizes to dp by dividing by density; for example 1080 px at density 3.0
 * gives 360 dp.
 */
package com.obvarex.calendar.ui.thirdplugin;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

/** Screen sizes in dp, for the ad slot. */
public class UIUtils {

    public static float getScreenWidthDp(Context ctx) {
        DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
        return dm.widthPixels / dm.density;
    }

    public static float getHeight(Activity activity) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        return dm.heightPixels / dm.density;
    }
}
