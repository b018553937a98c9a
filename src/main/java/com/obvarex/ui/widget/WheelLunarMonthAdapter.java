/*
 * Wheel adapter with a fixed twelve rows, each labeled by Lunar.getMonthString. It has no change
 * method, so the row count never varies. The top bit of the index marks the selected row.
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
 * 阴历月份 适配器类
 */
public class WheelLunarMonthAdapter extends BaseAdapter {

    private Context ctx;
    
    public WheelLunarMonthAdapter(Context ctx) {
        this.ctx = ctx;
    }

    
    @Override
    public int getCount() {
        // A constant, so no notifyDataSetChanged is ever needed.
        return 12;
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
        // Example: 0x80000000 becomes position 0, marked selected.
        if((index & 0x80000000) != 0) {
            index &= 0x7FFFFFFF;
            selected = true;
        }
        if(convertView == null)
            convertView = new TextView(ctx);

        ((TextView)convertView).setText( Lunar.getMonthString(false, index + 1) );

        ((TextView)convertView).setGravity(Gravity.CENTER);
        ((TextView)convertView).setTextSize(Theme.sizeMain);
        ((TextView)convertView).setLines(1);

        // Styles are reapplied on every call because reused views keep their old color.
        if (selected)
            ((TextView)convertView).setTextColor(Theme.colorTitle);
        else
            ((TextView)convertView).setTextColor(Theme.colorMain);

        return convertView;
    }
}
