/*
 * Shows msg as a short toast through HintUtils.showToast.
 */
package com.obvarex.calendar.ui.thirdplugin;

import android.content.Context;

import com.zentezo.util.HintUtils;

public class TToast {

    public static void show(Context ctx, String msg) {
        HintUtils.showToast(ctx, msg);
    }
}
