package com.obvarex.ui.widget;

import android.content.Context;

/**
 * 第几周选择 适配器类：第1个..第4个，倒数第1个..倒数第4个。
 */
public class WheelWeekNumAdapter extends WheelArrayAdapter {

    // TrueDay.order of each row: negative counts from the month end, and 0 (not by week) never
    // occurs. Row 0 is order 1, where the wheel opens for a date without an order.
    private static final int[] orders = { 1, 2, 3, 4, -1, -2, -3, -4 };

    public WheelWeekNumAdapter(Context ctx) {
        super(ctx, new String[] { "第1个", "第2个", "第3个", "第4个",
                "倒数第1个", "倒数第2个", "倒数第3个", "倒数第4个" });
    }

    public int getValueByPos(int pos) {
        return orders[pos];
    }

    public int getPosByValue(int value) {
        for (int pos = 0; pos < orders.length; pos++) {
            if (orders[pos] == value)
                return pos;
        }
        return 0;
    }
}
