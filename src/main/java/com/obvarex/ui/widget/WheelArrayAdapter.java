/*
 * Adapter for a wheel picker that shows each string of an array as a centered, single-line
 * TextView. getItem and getItemId return null and 0, so the wheel can work only with positions.
 * getView reads a selection flag packed into the top bit of the index.
 */
package com.obvarex.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvarex.ui.Theme;

public class WheelArrayAdapter extends BaseAdapter {

    private Context ctx = null;
    private String[] values;


    public WheelArrayAdapter(Context ctx, String[] values) {
        this.ctx = ctx;
        this.values = values;
    }

    /**
     * Replaces the array and calls notifyDataSetInvalidated so the attached view rebuilds; the
     * count follows the new array's length.
     */
    public void change(String[] values) {
        this.values = null;
        this.values = values;

        notifyDataSetInvalidated();
    }


    @Override
    public int getCount() {
        return values.length;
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
        // Example: index 0x80000002 becomes position 2, marked selected. Converted views are
        // reused, so every style is set on every call.
        if((index & 0x80000000) != 0) {
            index &= 0x7FFFFFFF;
            selected = true;
        }
        if(convertView == null)
            convertView = new TextView(ctx);

        ((TextView)convertView).setText(values[index]);

        ((TextView)convertView).setGravity(Gravity.CENTER);
        ((TextView)convertView).setTextSize(Theme.sizeMain);
        ((TextView)convertView).setLines(1);

        // Colors stay Theme.colorTitle versus Theme.colorMain across every wheel adapter here.
        if (selected)
            ((TextView)convertView).setTextColor(Theme.colorTitle);
        else
            ((TextView)convertView).setTextColor(Theme.colorMain);

        return convertView;
    }
}
