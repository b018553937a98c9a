/*
 * Lists 周日 through 周六 in Week index order, so a wheel position works directly as a Week index and
 * back.
 */
package com.obvarex.ui.widget;

import android.content.Context;

import com.obvarex.calendar.util.Week;

/**
 * 周几选择 适配器类：行号即星期序号，0为周日，6为周六。
 */
public class WheelWeekDayAdapter extends WheelArrayAdapter {

    public WheelWeekDayAdapter(Context ctx) {
        super(ctx, new String[] { Week.getWeekString(0), Week.getWeekString(1),
                Week.getWeekString(2), Week.getWeekString(3), Week.getWeekString(4),
                Week.getWeekString(5), Week.getWeekString(6) });
    }
}
