/*
 * Wheel adapter for a contiguous int range from minValue through maxValue. Each row shows minValue
 * plus its position, formatted with the optional format string. change swaps the range and format
 * and invalidates the data set. The top bit of the index marks the selected row.
 */
package com.obvarex.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvarex.ui.Theme;

public class WheelNumericAdapter extends BaseAdapter {

    private Context ctx = null;
    private int minValue;
    private int maxValue;
    /**
     * May be null, in which case values are shown in plain decimal.
     */
    private String format;


    public WheelNumericAdapter(Context ctx, int minValue, int maxValue, String format) {
        this.ctx = ctx;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    /**
     * All three values are replaced together before the single invalidate call, so the wheel never
     * sees a half-updated range.
     */
    public void change(int minValue, int maxValue, String format) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;

        notifyDataSetInvalidated();
    }


    @Override
    public int getCount() {
        // The range is inclusive: 1..12 gives 12 rows, 0..59 gives 60, and equal bounds give one
        // row.
        return (maxValue - minValue + 1);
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

        // The position is an offset from minValue. Example: with minValue 5, position 2 is 7, and
        // a format of "%02d" turns it into "07".
        int value = minValue + index;
        String str;
        
        if (format != null)
            str = String.format(format, value);
        else
            str = Integer.toString(value);

        ((TextView)convertView).setText(str);

        ((TextView)convertView).setGravity(Gravity.CENTER);
        ((TextView)convertView).setTextSize(Theme.sizeMainNumeric);
        ((TextView)convertView).setLines(1);

        // Every row uses Theme.sizeMainNumeric; only the color marks the selected row.
        if (selected)
            ((TextView)convertView).setTextColor(Theme.colorTitle);
        else
            ((TextView)convertView).setTextColor(Theme.colorMain);

        return convertView;
    }
}
