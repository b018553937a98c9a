/*
 * List adapter for completed items, where each row shows the item's icon, title and time text.
 * Rows are built once per recycled view and rebound through a tag holder. With no items it reports
 * one disabled row, a cached centred text view as tall as the list. change swaps the backing list
 * and invalidates it so the list redraws.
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
import com.obvarex.ui.Theme;

import java.util.List;

public class DoneAdapter extends BaseAdapter
{

	private Context			ctx			= null;
	private List<CalItem>	mItems		= null;
	/**
	 * Text sizes are read when a row view is built, and setItemMinHeight replaces them.
	 */
	private int				mTitleSize	= Theme.sizeMain;
	private int				mTimeSize	= Theme.sizeAid;

	public DoneAdapter(final Context context, final List<CalItem> items)
	{
		ctx = context;
		change(items);
	}

	public void change(List<CalItem> items)
	{
		mItems = items;
		// The given list is held as is, and invalidating makes the list view drop and rebuild its
		// rows.
		notifyDataSetInvalidated();
	}

	public void setItemMinHeight(int height)
	{
		// For example, 30 gives a title size of 17 and a time size of 13; rows built earlier keep
		// their old sizes.
		mTitleSize = (height+4)/2;
		mTimeSize = (height-4)/2;
	}

	public int getCount()
	{
		int size = 0;
		// Empty or null data still counts as one row, so the placeholder appears.
		if ( isEmptyData() )
			size = 1;
		else
			size = mItems.size();
		return size;
	}

	/**
	 * Rows are read through getCalItem instead, so these return null and 0.
	 */
	public Object getItem(int position)
	{
		return null;
	}

	public long getItemId(int position)
	{
		return 0;
	}

	private TextView emptyView = null;

	public boolean isEnabled(int position)
	{
		// Every row is disabled while only the placeholder shows, so clicks never reach getCalItem
		// then.
		return !isEmptyData();
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (isEmptyData())
		{
			// The placeholder is sized to the parent's current height.
			return getEmptyView(parent.getHeight());
		}

		// A recycled placeholder has no holder tag, so it is replaced with a fresh row.
		if (convertView == null || convertView instanceof TextView)
		{
			convertView = buildView();
		}
		ViewCurHolder holder = (ViewCurHolder) convertView.getTag();

		CalItem item = mItems.get(position);
		holder.icon.setImageResource(item.getResIcon());
		holder.title.setText(item.title);
		// Cleared on every bind so a recycled row shows no leftover text.
		holder.off.setText("");
		holder.time.setText(item.getTimeContentString());
		
		return convertView;
	}

	private LinearLayout buildView()
	{
		ViewCurHolder holder = new ViewCurHolder();
		LinearLayout.LayoutParams params;
		
		LinearLayout itemLayout = new LinearLayout(ctx); // 总条目
		itemLayout.setOrientation(LinearLayout.HORIZONTAL);
		itemLayout.setGravity(Gravity.CENTER);
		itemLayout.setPadding(Theme.margin, 0, Theme.margin, 0);

		holder.icon = new ImageView(ctx); // 图标
		itemLayout.addView(holder.icon);

		LinearLayout contentLayout = new LinearLayout(ctx); // 条目内容
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		// Weight 1 lets the content fill the width beside the icon.
		contentLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		params = (LinearLayout.LayoutParams)contentLayout.getLayoutParams();
		params.setMargins(Theme.margin,0,0,0);

		LinearLayout titleLayout = new LinearLayout(ctx); // 标题+提前条目(占据空间多)
		titleLayout.setOrientation(LinearLayout.HORIZONTAL);

		holder.title = new TextView(ctx);
		holder.title.setTextColor(Theme.colorMain);
		holder.title.setTextSize(mTitleSize);
		holder.title.setSingleLine();
		holder.title.setEllipsize(TextUtils.TruncateAt.END);
		holder.title.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		titleLayout.addView(holder.title);

		holder.off = new TextView(ctx);
		holder.off.setTextSize(mTimeSize);
		holder.off.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		titleLayout.addView(holder.off);

		contentLayout.addView(titleLayout);

		holder.time = new TextView(ctx);
		holder.time.setTextSize(mTimeSize);
		holder.time.setTextColor(Theme.colorAid);
		holder.time.setSingleLine();
		holder.time.setEllipsize(TextUtils.TruncateAt.END);
		contentLayout.addView(holder.time); // 时间

		itemLayout.addView(contentLayout);

		// The holder travels as the view's tag so getView can rebind without rebuilding the
		// children.
		itemLayout.setTag(holder);

		return itemLayout;
	}

	private TextView getEmptyView(int height)
	{
		// Built once, so its height and text stay from the first call, but the colour is reset on
		// every call to follow the theme.
		if (emptyView == null)
		{
			emptyView = new TextView(ctx);
			emptyView.setHeight(height);
			emptyView.setGravity(Gravity.CENTER);
			emptyView.setTextSize(Theme.sizeMain);
			emptyView.setText("无已完成日程");
		}
		emptyView.setTextColor(Theme.colorMain);
		return emptyView;
	}

	private boolean isEmptyData()
	{
		return mItems == null || mItems.size() == 0;
	}

	/**
	 * There is no bounds or empty check, so callers must pass the position of a real item.
	 */
	public CalItem getCalItem(int position)
	{
		return mItems.get(position);
	}
	
	/**
	 * Holds a row's four child views for rebinding.
	 */
	public final class ViewCurHolder
	{
		public ImageView	icon;
		public TextView		title;
		public TextView		off;
		public TextView		time;
	}
}
