/*
 * Lists countdown items, each row showing the time left until the item's next occurrence as
 * hh:mm:ss with its title below, plus a cancel button. When the list is null or empty, a single
 * placeholder row is shown instead. getView builds or reuses a row through buildView and stores
 * the row's CalItem in the cancel button's tag. One shared clickListener reads that tag and asks
 * MessageSender to delete the item by its id. The remaining time is computed against the clock
 * when getView runs, so the text changes only when the list redraws.
 */
package com.obvarex.calendar.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvarex.calendar.data.CalItem;
import com.obvarex.calendar.data.date.TimeSet;
import com.obvarex.calendar.service.MessageSender;
import com.obvarex.ui.Theme;

import java.util.Calendar;
import java.util.List;

public class CountdownAdapter extends BaseAdapter {
	private Context ctx = null;
	private List<CalItem> mCountdowns;
	private TextView emptyView = null;

	private int mTitleSize = Theme.sizeAid;
	private int mTimeSize = Theme.sizeMain;
	/**
	 * A single listener serves every row's cancel button. It knows which item to act on only from
	 * the tag that getView sets.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener(){

		@Override
		public void onClick(View view) {
			try{
				CalItem item = (CalItem) view.getTag();
				// Any exception thrown while reading the tag or sending the delete is caught, and
				// the click then does nothing.
				MessageSender.getInstance(ctx).delItem(item.id);
			}catch(Exception ex){
			}
		}
	};
	
	public CountdownAdapter(Context ctx, List<CalItem> data){
		this.ctx = ctx;
		// The constructor goes through change, so the initial list is stored the same way as later
		// ones.
		change(data);
	}
	
	public void change(List<CalItem> data){
		mCountdowns = data;
		notifyDataSetInvalidated();
	}
	
	/**
	 * The opposite split to the other adapters: min 40 gives a title of 18 and a time of 22, so
	 * the countdown text is the larger one.
	 */
	public void setItemMinHeight(int min){
		mTitleSize = (min - 4) / 2;
		mTimeSize = (min + 4) / 2;
	}
	
	@Override
	public int getCount() {
		if(isEmptyData())
			return 1;
		return mCountdowns.size();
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
		// The placeholder row cannot be clicked, while real rows can.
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
		
		CalItem item = mCountdowns.get(pos);
		holder.title.setText(item.title);
		Calendar now = Calendar.getInstance();
		TimeSet ts = item.getNextTime(now);
		// seconds remaining until the next occurrence, shown as hh:mm:ss
		long off = 0;
		if(ts != null){
			long start = now.getTimeInMillis();
			long end = ts.toCalendar().getTimeInMillis();
			// When there is no next time, off stays 0 and the row shows 00:00:00.
			off = (end - start) / 1000;
		}
		// For example, 3725 seconds gives hh 1, then 125 seconds left, mm 2 and ss 5, shown as
		// 01:02:05. Hours are not wrapped at 24, so 90000 seconds shows 25:00:00.
		int hh = (int) off / 3600;
		off -= hh * 3600;
		int mm = (int) off / 60;
		off -= mm * 60;
		int ss = (int) off;
		String dateString = String.format("%02d:%02d:%02d", hh, mm, ss);
		holder.time.setText(dateString);
		
		// The shared clickListener reads this tag to find which item to delete.
		holder.cancel.setTag(item);
		
		return view;
	}
	
	/**
	 * Builds a horizontal row with a weighted left column, holding the time above the title, and a
	 * cancel label that fills the row's height on the right.
	 */
	private LinearLayout buildView(){
		ViewCurHolder holder = new ViewCurHolder();
		
		LinearLayout mainLayout = new LinearLayout(ctx);
		mainLayout.setOrientation(LinearLayout.HORIZONTAL);
		mainLayout.setPadding(Theme.margin, 0, 0, 0);
		
		LinearLayout leftLayout = new LinearLayout(ctx);
		leftLayout.setOrientation(LinearLayout.VERTICAL);
		leftLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		
		holder.time = new TextView(ctx);
		holder.time.setTextSize(mTimeSize);
		holder.time.setTextColor(Theme.colorMain);
		holder.time.setSingleLine();
		leftLayout.addView(holder.time);
		
		holder.title = new TextView(ctx);
		holder.title.setTextSize(mTitleSize);
		holder.title.setTextColor(Theme.colorAid);
		holder.title.setSingleLine();
		leftLayout.addView(holder.title);
		
		mainLayout.addView(leftLayout);
		
		holder.cancel = new TextView(ctx);
		holder.cancel.setText("取消");
		Theme.drawBgTitle(holder.cancel, false, true);
		holder.cancel.setTextColor(Theme.colorTitle);
		holder.cancel.setTextSize(Theme.sizeTitle);
		holder.cancel.setGravity(Gravity.CENTER);
		holder.cancel.setOnClickListener(clickListener);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT);
		holder.cancel.setLayoutParams(lp);
		holder.cancel.setPadding(Theme.padding, 0, Theme.padding, 0);
		mainLayout.addView(holder.cancel);
		
		mainLayout.setTag(holder);
		
		return mainLayout;
	}
		
	/**
	 * The placeholder is cached after the first call. Its height is taken from the parent at that
	 * first call, and only the color is reapplied later.
	 */
	private TextView getEmptyView(int h){
		if(emptyView == null){
			emptyView = new TextView(ctx);
			emptyView.setHeight(h);
			emptyView.setGravity(Gravity.CENTER);
			emptyView.setTextSize(Theme.sizeMain);
			emptyView.setText("无倒计时");
		}
		emptyView.setTextColor(Theme.colorMain);
		return emptyView;
	}
	
	private boolean isEmptyData(){
		return mCountdowns == null || mCountdowns.size() == 0;
	}
	
	public final class ViewCurHolder {
		public TextView time;
		public TextView title;
		public TextView cancel;
	}
}
