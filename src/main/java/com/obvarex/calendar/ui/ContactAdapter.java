/*
 * Shows a list of contact birthdays, one row per entry, or a single placeholder row when the list
 * is null or empty. getView reuses or builds a row through buildView, whose tag is a
 * ViewTypeHolder of the row's child views, then fills in the title, the date in solar or lunar
 * form, and the enabled or disabled styling. The click listeners set up in buildView change the
 * ContactBirthday objects held in mData directly and then call notifyDataSetChanged, so getView
 * redraws the rows from the changed objects. The row listener finds its entry through holder.pos,
 * and the status listener through the status view's tag; getView refreshes both on every call.
 */
package com.obvarex.calendar.ui;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvarex.calendar.R;
import com.obvarex.calendar.data.ContactBirthday;
import com.obvarex.calendar.util.Lunar;
import com.obvarex.calendar.util.Solar;
import com.obvarex.ui.Theme;

import java.util.List;

public class ContactAdapter extends BaseAdapter {
	private Context ctx = null;
	/**
	 * Holds the caller's list by reference. Toggles made in this adapter change the caller's
	 * objects, and getItems hands back this same list.
	 */
	private List<ContactBirthday> mData;
	private TextView emptyView = null;
	
	private int mTitleSize = Theme.sizeMain;
	private int mTimeSize = Theme.sizeAid;
	
	public ContactAdapter(Context ctx, List<ContactBirthday> data){
		this.ctx = ctx;
		mData = data;
	}
	
	/**
	 * Swaps in a new list and invalidates the list view so it rebuilds all of its rows.
	 */
	public void change(List<ContactBirthday> data){
		mData = data;
		notifyDataSetInvalidated();
	}
	
	/**
	 * Splits one height into two text sizes, for example min 40 gives a title of 22 and a time of
	 * 18. Only rows built after this call use the new sizes, because buildView reads them when it
	 * creates the views.
	 */
	public void setItemMinHeight(int min){
		mTitleSize = (min + 4) / 2;
		mTimeSize = (min - 4) / 2;
	}
	
	@Override
	public int getCount() {
		// Reports one row for an empty list so that getView can return the placeholder view.
		if(isEmptyData())
			return 1;
		return mData.size();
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
		// No row is selectable through the list's own item click handling. Taps reach the
		// OnClickListeners that buildView attaches to each row and its status area.
		return false;
	}
	
	@Override
	public View getView(int pos, View view, ViewGroup viewGroup) {
		if(isEmptyData()) return getEmptyView(viewGroup.getHeight());
		ViewTypeHolder holder = null;
		// A recycled view can be the placeholder TextView, which has no holder tag, so a full row
		// is built in its place.
		if(view == null || view instanceof TextView){
			view = buildView(pos);
		}
		
		holder = (ViewTypeHolder) view.getTag();
		// A recycled row may last have shown another entry, so the position that the row click
		// listener reads is updated here.
		holder.pos = pos;
		ContactBirthday item = mData.get(pos);
		
		// The status click listener reads this tag as an Integer to find its entry.
		holder.status.setTag(pos);
		holder.title.setText(item.title);
		if(item.isSolar){
			holder.time.setText(Solar.getString(item.cal));
		}else{
			// For entries not marked solar, the stored calendar is first converted to a lunar date
			// and then formatted.
			Lunar.LunarDate ld = Lunar.getLunar(item.cal);
			holder.time.setText(Lunar.getString(ld));
		}
		
		// Both branches set every style property and the status label, so a recycled row never
		// keeps the look of the entry it showed before.
		if(!item.enable){
			holder.icon.setImageResource(R.drawable.icon_disable);
			holder.title.setTextColor(Theme.colorDisable);
			holder.time.setTextColor(Theme.colorDisable);
			holder.stText.setText("禁用");
			holder.stText.setTextColor(Theme.colorDisable);
			holder.stImage.setBackgroundColor(Theme.colorDisable);
		}else{
			holder.icon.setImageResource(R.drawable.icon_birthday);
			holder.title.setTextColor(Theme.colorImportant);
			holder.time.setTextColor(Theme.colorAid);
			holder.stText.setText("启用");
			holder.stText.setTextColor(Theme.colorMain);
			holder.stImage.setBackgroundColor(Theme.colorBgActive);
		}
		
		return view;
	}
	
	/**
	 * Builds a horizontal row: an icon, a weighted text column holding the title above the date,
	 * and a status area on the right. The status area is a thin gradient divider next to a label
	 * stacked over a colored bar.
	 */
	private LinearLayout buildView(int pos){
		ViewTypeHolder holder = null;
		holder = new ViewTypeHolder();
		
		holder.pos = pos;
		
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
		
		holder.title = new TextView(ctx);
		holder.title.setTextSize(mTitleSize);
		holder.title.setSingleLine();
		holder.title.setEllipsize(TextUtils.TruncateAt.END); 
		contentRight.addView(holder.title);
		
		holder.time = new TextView(ctx);
		holder.time.setTextSize(mTimeSize);
		holder.time.setSingleLine();
		holder.time.setEllipsize(TextUtils.TruncateAt.END); 
		contentRight.addView(holder.time);
		
		content.addView(contentRight);
		
		holder.status = new LinearLayout(ctx);
		holder.status.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams statusLp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.FILL_PARENT);
		holder.status.setLayoutParams(statusLp);
		
		LinearLayout stValue = new LinearLayout(ctx);
		LinearLayout.LayoutParams stValueLp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.FILL_PARENT);
		stValue.setLayoutParams(stValueLp);
		stValue.setPadding(Theme.padding, 0, Theme.padding, 0);
		stValue.setOrientation(LinearLayout.VERTICAL);
		stValue.setGravity(Gravity.CENTER);
		
		holder.stText = new TextView(ctx);
		holder.stText.setTextSize(Theme.sizeMain);
		holder.stText.setSingleLine();
		holder.stText.setPadding(0, 0, 0, Theme.margin);
		stValue.addView(holder.stText);
		
		holder.stImage = new ImageView(ctx);
		LinearLayout.LayoutParams stImageLp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, 8);
		holder.stImage.setLayoutParams(stImageLp);
		stValue.addView(holder.stImage);
		
		ImageView bgLeft = new ImageView(ctx);
		LinearLayout.LayoutParams bgLeftLp = new LinearLayout.LayoutParams(
				2, LinearLayout.LayoutParams.FILL_PARENT);
		bgLeftLp.setMargins(0, 1, 0, 1);
		bgLeft.setLayoutParams(bgLeftLp);
		
		int bg1 = Theme.colorBgMain;
		int bg2 = Theme.colorBgTitle;
		// The colors run bg1, bg2, bg1 from bottom to top, so bg2 shows in the middle and fades to
		// bg1 at both ends.
		GradientDrawable gdV = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
				new int[] { bg1, bg2, bg1});
		gdV.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		bgLeft.setBackgroundDrawable(gdV);
		
		holder.status.addView(bgLeft);
		holder.status.addView(stValue);
		
		// tapping the row switches between solar and lunar date display
		content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// v is the row view, whose tag is set to the holder at the end of buildView.
				ViewTypeHolder holder = (ViewTypeHolder) v.getTag();
				ContactBirthday data = mData.get(holder.pos);
				if(data != null){
					data.isSolar = !data.isSolar;
					notifyDataSetChanged();
				}
			}
		});
		
		// tapping the status area toggles whether the birthday is enabled
		holder.status.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tag is an Integer that getView stores on each call. It is unboxed here to
				// index mData.
				int pos = (Integer) v.getTag();
				ContactBirthday data = mData.get(pos);
				if(data != null){
					data.enable = !data.enable;
					notifyDataSetChanged();
				}
			}
		});
		
		content.addView(holder.status);
		
		// getView casts this tag to ViewTypeHolder, so every row built here must carry it.
		content.setTag(holder);
		
		return content;
	}
	
	/**
	 * The placeholder is created once and cached. Its height is the parent's height at the first
	 * call and is not updated later.
	 */
	private TextView getEmptyView(int h){
		if(emptyView == null){
			emptyView = new TextView(ctx);
			emptyView.setHeight(h);
			emptyView.setGravity(Gravity.CENTER);
			emptyView.setTextSize(Theme.sizeMain);
			emptyView.setText("无联系人生日");
		}
		// The color is applied on every call, while the text and size stay as they were set on
		// creation.
		emptyView.setTextColor(Theme.colorMain);
		return emptyView;
	}
	
	private boolean isEmptyData(){
		return mData == null || mData.size() == 0;
	}
	
	public List<ContactBirthday> getItems(){
		return mData;
	}
	
	/**
	 * Enables every entry. mData must not be null here, because the loop iterates it directly.
	 */
	public void selectAll(){
		for (ContactBirthday data : mData) {
			data.enable = true;
		}
		notifyDataSetChanged();
	}
	
	public void cancelAll(){
		for (ContactBirthday data : mData) {
			data.enable = false;
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Returns true at the first enabled entry, and false for a null or empty list or when none is
	 * enabled.
	 */
	public boolean hasSelectedData(){
		if(mData == null) return false;
		
		for (ContactBirthday data : mData) {
			if (data.enable)
				return true;
		}
		return false;
	}
	
	/**
	 * Caches one row's child views and the position it currently shows.
	 */
	public final class ViewTypeHolder {
		public ImageView icon;
		public TextView title;
		public TextView time;
		public TextView stText;
		public ImageView stImage;
		public LinearLayout status;
		public int pos;
	}
}
