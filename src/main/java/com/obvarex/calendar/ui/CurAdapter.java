/*
 * Lists schedule occurrences held as TimeSet entries, each row showing an icon, a title, an
 * optional day-offset label and the time text. When the list is null or empty, a single
 * placeholder row is shown instead. The isToday flag, fixed in the constructor, decides two
 * things: whether rows show an offset from the moment captured by the last change call, and which
 * placeholder text appears. getView fills rows built by buildView through the ViewCurHolder in
 * each row's tag, and getTimeSet gives bounds-checked access to the same list.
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
import android.widget.TextView;

import com.obvarex.calendar.data.CalItem;
import com.obvarex.calendar.data.date.TimeSet;
import com.obvarex.calendar.util.Solar;
import com.obvarex.ui.Theme;

import java.util.Calendar;
import java.util.List;

public class CurAdapter extends BaseAdapter {
	private Context ctx = null;
	private List<TimeSet> mDays;
	private TextView emptyView = null;
	/**
	 * The reference time for day offsets. It is taken on each change call, not at draw time.
	 */
	private Calendar today;
	private boolean isToday;

	private int mTitleSize = Theme.sizeMain;
	private int mTimeSize = Theme.sizeAid;
	
	public CurAdapter(Context ctx, List<CalItem> cur, List<TimeSet> days,
			boolean isToday){
		this.ctx = ctx;
		this.isToday = isToday;
		change(cur, days);
	}
	
	public void change(List<CalItem> cur, List<TimeSet> days){
		// The previously held list is emptied before the new one is stored. A list passed earlier
		// is cleared by this call, so callers should not keep using it after handing in a
		// replacement.
		if(mDays != null){
			mDays.clear();
			mDays = null;
		}
		mDays = days;
		today = Calendar.getInstance();
		notifyDataSetInvalidated();
	}
	
	/**
	 * Same split as ContactAdapter: min 40 gives a title of 22 and a time of 18. Only rows built
	 * afterwards use the new sizes.
	 */
	public void setItemMinHeight(int min){
		mTitleSize = (min + 4) / 2;
		mTimeSize = (min - 4) / 2;
	}
	
	@Override
	public int getCount() {
		if(isEmptyData())
			return 1;
		return mDays.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public boolean isEnabled(int position){
		return !isEmptyData();
	}
	
	@Override
	public View getView(int pos, View view, ViewGroup viewGroup) {
		if(isEmptyData()) return getEmptyView(viewGroup.getHeight());
		
		ViewCurHolder holder = null;
		if(view == null || view instanceof TextView){
			view = buildView();
		}
		
		holder = (ViewCurHolder) view.getTag();
		
		TimeSet ts = mDays.get(pos);
		// The icon and title color come from the CalItem behind the occurrence, so rows of the
		// same item look alike.
		holder.icon.setImageResource(ts.item.getResIcon());
		holder.title.setTextColor(ts.item.getTitleColor());
		holder.title.setText(ts.getTitle());
		
		// In today mode the offset label is never set and stays empty. Otherwise, an offset of 0
		// or 1 from Solar.offDate is drawn in the important color and any other offset in the aid
		// color.
		if(!isToday){
			int off = Solar.offDate(today, ts.toCalendar());
			if(off == 0 || off == 1)
				holder.off.setTextColor(Theme.colorImportant);
			else
				holder.off.setTextColor(Theme.colorAid);
			holder.off.setText(Solar.offDateString(off));
		}
		
		holder.time.setTextColor(Theme.colorAid);
		holder.time.setText(ts.getTimeContentString());
		
		return view;
	}
	
	/**
	 * Builds a horizontal row: an icon and a text column. The column's first line pairs a weighted
	 * title with the offset label, which sits at the right end, and its second line shows the time
	 * text.
	 */
	private LinearLayout buildView(){
		ViewCurHolder holder = new ViewCurHolder();
		
		LinearLayout content = new LinearLayout(ctx);
		content.setOrientation(LinearLayout.HORIZONTAL);
		content.setGravity(Gravity.CENTER);
		content.setPadding(Theme.margin, 0, Theme.margin, 0);
		
		holder.icon = new ImageView(ctx);
		content.addView(holder.icon);
		
		LinearLayout contentRight = new LinearLayout(ctx);
		contentRight.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams rightLp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT,1);
		rightLp.setMargins(Theme.margin, 0, 0, 0);
		contentRight.setLayoutParams(rightLp);
		
		LinearLayout linTitle = new LinearLayout(ctx);
		linTitle.setOrientation(LinearLayout.HORIZONTAL);
		
		holder.title = new TextView(ctx);
		holder.title.setTextSize(mTitleSize);
		holder.title.setSingleLine();
		holder.title.setEllipsize(TextUtils.TruncateAt.END); 
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,1);
		holder.title.setLayoutParams(lp);
		linTitle.addView(holder.title);
		
		holder.off = new TextView(ctx);
		holder.off.setTextSize(mTimeSize);
		LinearLayout.LayoutParams lpo = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		holder.off.setLayoutParams(lpo);
		linTitle.addView(holder.off);
		
		contentRight.addView(linTitle);
		
		holder.time = new TextView(ctx);
		holder.time.setTextSize(mTimeSize);
		holder.time.setSingleLine();
		holder.time.setEllipsize(TextUtils.TruncateAt.END); 
		contentRight.addView(holder.time);
		
		content.addView(contentRight);
		
		content.setTag(holder);
		
		return content;
	}
	
	private TextView getEmptyView(int h){
		if(emptyView == null){
			emptyView = new TextView(ctx);
			emptyView.setHeight(h);
			emptyView.setGravity(Gravity.CENTER);
			emptyView.setTextSize(Theme.sizeMain);
			// The text is chosen only once, when the placeholder is first created. That is enough
			// because isToday is set only in the constructor.
			if(isToday)
				emptyView.setText("当天无日程");
			else
				emptyView.setText("最近无日程");
		}
		emptyView.setTextColor(Theme.colorMain);
		return emptyView;
	}
	
	private boolean isEmptyData(){
		return mDays == null || mDays.size() == 0;
	}
	
	/**
	 * Returns null for a null or empty list or an index outside 0 to size minus 1; otherwise it
	 * returns the entry at that position.
	 */
	public TimeSet getTimeSet(int index){
		if(mDays == null || mDays.size() == 0 ||
				index < 0 || index >= mDays.size())
			return null;
		
		return mDays.get(index);
	}
	
	public final class ViewCurHolder {
		public ImageView icon;
		public TextView title;
		public TextView off;
		public TextView time;
	}
}
