/*
 * Wheel adapter for lunar days from 0 through maxValue. Position 0 shows a fixed text label, and
 * every other position is passed straight to Lunar.getDayString for its label. All rows use
 * Theme.sizeMain, and the top bit of the index marks the selected row.
 */
package com.obvarex.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvarex.calendar.util.Lunar;
import com.obvarex.ui.Theme;

/**
 * 阴历日期 适配器类
 */
public class WheelLunarDayAdapter extends BaseAdapter {

    private Context ctx;
    private int maxValue;

    public WheelLunarDayAdapter(Context ctx, int maxValue) {
        this.ctx = ctx;
        this.maxValue = maxValue;
    }

    /**
     * Calls notifyDataSetInvalidated so the wheel redraws with the new row count.
     */
    public void change(int maxValue) {
        this.maxValue = maxValue;

        notifyDataSetInvalidated();
    }

    
    @Override
    public int getCount() {
        // Adds one row for the special position 0: a maxValue of 30 gives 31 rows.
        return maxValue + 1;
    }

    @Override
    public Object getItem(int index) {
        return null;
    }

    @Override
    public long getItemId(int index) {
        return 0;
    }

    @Override
    public View getView(int index, View convertView, ViewGroup parent) {
        // High bit of the index marks the selected item
        boolean selected = false;
        if((index & 0x80000000) != 0) {
            index &= 0x7FFFFFFF;
            selected = true;
        }
        if(convertView == null)
            convertView = new TextView(ctx);

        String day;
        // Position 0 never reaches Lunar.getDayString; positions 1 through maxValue are passed to
        // it unchanged.
        if(index == 0)
        	day = "最后一天";
        else
        	day = Lunar.getDayString(index);

        ((TextView)convertView).setText(day);

        ((TextView)convertView).setGravity(Gravity.CENTER);
        ((TextView)convertView).setTextSize(Theme.sizeMain);
        ((TextView)convertView).setLines(1);

        // Color is set on every call because views are reused across positions.
        if (selected)
            ((TextView)convertView).setTextColor(Theme.colorTitle);
        else
            ((TextView)convertView).setTextColor(Theme.colorMain);

        return convertView;
    }
}
