/*
 * Supplies ListView rows from a list of TimeSet entries. Each row shows an icon, a title coloured
 * by whether the item is public, a day offset counted from a reference day, and a time text. A
 * null or empty list becomes one disabled placeholder row. change swaps in a new list and resets
 * the reference day, and getView reuses rows through a ViewCurHolder kept as each row's tag.
 * Callers get the entry behind a row with getTimeSet, because getItem and getItemId return fixed
 * values.
 */
package com.obvarex.calendar.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.obvarex.calendar.data.date.TimeSet;
import com.obvarex.calendar.util.Solar;
import com.obvarex.ui.Theme;

import java.util.Calendar;
import java.util.List;

public class ImpAdapter extends BaseAdapter {
	/**
	 * Both text sizes are read from Theme when the adapter is created, and are used only when new
	 * rows are built.
	 */
	private int mTitleSize = Theme.sizeMain;
	private int mTimeSize =  Theme.sizeAid;
	private Context ctx = null;
	private List<TimeSet> mItems;
	/**
	 * Day offsets are measured from this calendar, which is taken at each change call and not for
	 * each row.
	 */
	private Calendar today;
	private TextView emptyView = null;	//高度固定量
	

	public ImpAdapter(Context context, List<TimeSet> items) {
    	ctx = context;
		change(items);
	}

	public void change(List<TimeSet> items) {
		// The previous list is emptied before it is dropped, so a caller's old List object is
		// cleared once a new one is handed in.
		if(mItems != null){
			mItems.clear();
			mItems = null;
		}
		mItems = items;
		today = Calendar.getInstance();
		notifyDataSetInvalidated();
	}

	public void setItemMinHeight(int minht){
		// Splits a minimum row height between the two text sizes: 40 gives a title size of 22 and
		// a time size of 18. Rows that are already built keep their old sizes.
		mTitleSize = (minht + 4) / 2;
		mTimeSize  = (minht - 4) / 2;
	}

	@Override
	public int getCount() {
		// Reporting one row for no data gives the placeholder a slot to show in.
		if(isEmptyData())
			return 1;
		else
			return mItems.size();
	}
	
	public boolean isEnabled(int position){
		// With no data the single placeholder row is disabled, so clicking it never leads to
		// getTimeSet on an empty list.
		return !isEmptyData();
	}
	
	public View getView(int position, View convertView, 
						ViewGroup parent){
		if(isEmptyData()){
			return getEmptyView(parent.getHeight());
		}

		// A recycled view can be the TextView placeholder, which has no holder tag, so a new row
		// is built in its place.
		if (convertView == null || convertView instanceof TextView) {
			convertView = buildView();
		}
		ViewCurHolder holder = (ViewCurHolder) convertView.getTag();

		TimeSet ts = mItems.get(position);
		// Colours and texts are set on every call, so recycled rows pick up the current data and
		// theme.
		holder.icon.setImageResource(ts.item.getResIcon());
		//非公开的项目，字体颜色与主题颜色一致
		if(!ts.item.isPublic){
			holder.title.setTextColor(Theme.colorMain);
		}else{
			holder.title.setTextColor(ts.item.getTitleColor());
		}
		holder.title.setText(ts.getTitle());
		// The offset picks the colour: 3 gets the important colour, 30 gets the aid colour, and
		// exactly 100 also gets the important colour.
		int offdate = Solar.offDate(today, ts.toCalendar());
		if(offdate <= 10 || offdate == 100)
			holder.off.setTextColor(Theme.colorImportant);
		else
			holder.off.setTextColor(Theme.colorAid);
		holder.off.setText(Solar.offDateString(offdate));
		holder.time.setText(ts.getTimeContentString());

		return convertView;
	}
	
	private LinearLayout buildView(){
		ViewCurHolder holder = new ViewCurHolder();
        LinearLayout viewLayout = new LinearLayout(ctx);
        viewLayout.setOrientation(LinearLayout.HORIZONTAL);
        viewLayout.setGravity(Gravity.CENTER);
        viewLayout.setPadding(Theme.margin, 0, Theme.margin, 0);
            holder.icon = new ImageView(ctx);
        viewLayout.addView(holder.icon);
            LinearLayout contentLayout = new LinearLayout(ctx);
            contentLayout.setOrientation(LinearLayout.VERTICAL);
            LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 
            								LayoutParams.WRAP_CONTENT, 1.0f);
            lp.setMargins(Theme.margin, 0, 0, 0);
            contentLayout.setLayoutParams(lp);
            
                LinearLayout titleLayout = new LinearLayout(ctx);
                titleLayout.setOrientation(LinearLayout.HORIZONTAL);
	                holder.title = new TextView(ctx);
	            holder.title.setTextSize(mTitleSize);
	            holder.title.setSingleLine();
	            holder.title.setEllipsize(TextUtils.TruncateAt.END);
	            lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 
										LayoutParams.WRAP_CONTENT, 1.0f);
	            holder.title.setLayoutParams(lp);
	                titleLayout.addView(holder.title);
	                holder.off = new TextView(ctx);
	            holder.off.setTextSize(mTimeSize);
	            lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, 
						LayoutParams.WRAP_CONTENT);
	            holder.off.setLayoutParams(lp);
	                titleLayout.addView(holder.off);
	            contentLayout.addView(titleLayout);
	            
	            holder.time = new TextView(ctx);
	            holder.time.setTextSize(mTimeSize);
	            holder.time.setTextColor(Theme.colorAid);
	        holder.time.setSingleLine();
	        holder.time.setEllipsize(TextUtils.TruncateAt.END);
	    contentLayout.addView(holder.time);
	viewLayout.addView(contentLayout);
	// The holder is stored as the tag so getView can reach the child views again without searching
	// for them.
	viewLayout.setTag(holder);
        
		return viewLayout;
	}
	
	private TextView getEmptyView(int height){
		// The placeholder is built once and reused, so its height stays fixed at the parent height
		// from the first call.
		if(emptyView == null){
			emptyView = new TextView(ctx);
			emptyView.setHeight(height);
			emptyView.setGravity(Gravity.CENTER);
			emptyView.setTextSize(Theme.sizeMain);
			emptyView.setText("无重要日程");
		}
		// The colour is applied again on every call so a theme change shows on the cached
		// placeholder.
		emptyView.setTextColor(Theme.colorMain);
		return emptyView;
	}
	
	private boolean isEmptyData(){
		return (mItems == null || mItems.size() == 0);
	}

	public final class ViewCurHolder {
		public ImageView icon;
		public TextView title;
		public TextView off;
		public TextView time;
	}

	@Override
	public Object getItem(int position) {
		// This always returns null, so getTimeSet has to be used to read a row's entry.
		return null;
	}
	
	public TimeSet getTimeSet(int position){
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so the click listener's id argument can't tell rows apart.
		return 0;
	}

}
