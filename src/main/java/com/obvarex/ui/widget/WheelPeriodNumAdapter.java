/*
 * Wheel adapter for period counts from 0 through maxValue. Position 0 shows a fixed text label,
 * and every other position shows its own number, all at Theme.sizeMainNumeric. The top bit of the
 * index marks the selected row.
 */
package com.obvarex.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvarex.ui.Theme;

/**
 * 标识几年一次周期次数选择 适配器类
 */
public class WheelPeriodNumAdapter extends BaseAdapter {

    private Context ctx;
    private int maxValue;

    public WheelPeriodNumAdapter(Context ctx, int maxValue) {
        this.ctx = ctx;
        this.maxValue = maxValue;
    }

    /**
     * Calls notifyDataSetInvalidated so the wheel rebuilds with maxValue + 1 rows.
     */
    public void change(int maxValue) {
        this.maxValue = maxValue;

        notifyDataSetInvalidated();
    }

    
    @Override
    public int getCount() {
        // The count includes 0: a maxValue of 10 gives 11 rows.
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

        String str;
        // Unlike WheelLoopNumAdapter, both branches use the numeric text size, so the label at
        // position 0 matches the digits.
        if(index == 0){
        	((TextView)convertView).setTextSize(Theme.sizeMainNumeric);
        	str = "本";
        }else{
        	// Example: position 4 shows "4".
        	str = String.format("%d", index);
        	((TextView)convertView).setTextSize(Theme.sizeMainNumeric);
        }
        ((TextView)convertView).setText(str);

        ((TextView)convertView).setGravity(Gravity.CENTER);
        ((TextView)convertView).setLines(1);

        // Color is set on every call, since a reused view may carry the selected color.
        if (selected)
            ((TextView)convertView).setTextColor(Theme.colorTitle);
        else
            ((TextView)convertView).setTextColor(Theme.colorMain);

        return convertView;
    }
}
