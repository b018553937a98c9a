/*
 * Wheel adapter for counts from 0 through maxValue. Position 0 shows a fixed text label at
 * Theme.sizeMain, and every other position shows its own number at Theme.sizeMainNumeric. As in
 * the other wheel adapters, the top bit of the index marks the selected row.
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
 * 循环次数选择 适配器类
 */
public class WheelLoopNumAdapter extends BaseAdapter {

    private Context ctx;
    private int maxValue;

    public WheelLoopNumAdapter(Context ctx, int maxValue) {
        this.ctx = ctx;
        this.maxValue = maxValue;
    }

    /**
     * Calls notifyDataSetInvalidated so the wheel rebuilds with the new row count.
     */
    public void change(int maxValue) {
        this.maxValue = maxValue;

        notifyDataSetInvalidated();
    }

    
    @Override
    public int getCount() {
        // The count includes 0: a maxValue of 5 gives 6 rows, positions 0 through 5.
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

        // Text size is set in both branches because a reused view may still carry the other size.
        String str;
        if(index == 0){
        	((TextView)convertView).setTextSize(Theme.sizeMain);
        	str = "无循环";
        }else{
        	// Example: position 3 shows "3" in the numeric size.
        	str = String.format("%d", index);
        	((TextView)convertView).setTextSize(Theme.sizeMainNumeric);
        }
        ((TextView)convertView).setText(str);

        ((TextView)convertView).setGravity(Gravity.CENTER);
        ((TextView)convertView).setLines(1);

        // The selected row is drawn in Theme.colorTitle, all others in Theme.colorMain.
        if (selected)
            ((TextView)convertView).setTextColor(Theme.colorTitle);
        else
            ((TextView)convertView).setTextColor(Theme.colorMain);

        return convertView;
    }
}
