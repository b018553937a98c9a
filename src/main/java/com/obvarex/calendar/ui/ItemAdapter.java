/*
 * Feeds a list view with calendar items, filtered by the loop unit chosen through the constructor
 * or change(). calcCount and getCalItem use the same filter, so positions from getView map onto
 * the matching items in list order. When nothing matches, the adapter reports one disabled row and
 * shows a cached "no items" text view in it. Each row is built once with a ViewTypeHolder as its
 * tag and reused. Its status area toggles the item's enabled flag through MessageSender, using the
 * item id stored on that area.
 */
package com.obvarex.calendar.ui;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvarex.calendar.R;
import com.obvarex.calendar.data.CalItem;
import com.obvarex.calendar.service.MessageSender;
import com.obvarex.ui.Theme;

import java.util.List;

public class ItemAdapter extends BaseAdapter {
	/**
	 * Text sizes read when a row is built; setItemMinHeight changes them only for rows built after
	 * the call.
	 */
	private int mTitleSize = Theme.sizeMain;
	private int mTimeSize = Theme.sizeAid;
	/**
	 * Filter key. 5 shows the whole list, 4 also takes items with no repeat, and any other value
	 * keeps only repeating items whose loop unit equals it.
	 */
	private int unit;
	private Context ctx = null;
	private List<CalItem> mData;
	private TextView emptyView = null;

	/**
	 * Replaces the data and filter together, then invalidates so the list drops its current rows
	 * and builds again.
	 */
	public void change(List<CalItem> data, int unit) {
		this.mData = data;
		this.unit = unit;
		this.notifyDataSetInvalidated();
	}

	public ItemAdapter(Context context, List<CalItem> data, int unit) {
		this.ctx = context;
		this.mData = data;
		this.unit = unit;
	}

	/**
	 * Splits a row height into two text sizes that differ by 4: height 40 gives title 22 and time
	 * 18 by integer division.
	 */
	public void setItemMinHeight(int height) {
		mTitleSize = (height + 4) / 2;
		mTimeSize = (height - 4) / 2;
	}

	/**
	 * Reports 1 when nothing matches, so the list still has a row in which to show the empty
	 * message.
	 */
	@Override
	public int getCount() {
		int count = calcCount();
		return count == 0 ? 1 : count;
	}

	@Override
	public boolean isEnabled(int position) {
		return calcCount() > 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (calcCount() == 0) {
			return getEmptyView(parent.getHeight());
		} else {
			// A recycled TextView can only be the empty placeholder, which has no holder, so a
			// real row is built in its place.
			if (view == null || view instanceof TextView) {
				view = buildView();
			}
			ViewTypeHolder holder = (ViewTypeHolder) view.getTag();
			CalItem ci = getCalItem(position);
			// The item id is stored on the status area so its shared click listener knows which
			// item to toggle.
			holder.status.setTag(ci.id);
			// Disabled items get a grey icon, title, time and status bar along with the label
			// "禁用"; enabled items keep their own icon and colours and get the label "启用".
			if (ci.isDisable) {
				holder.icon.setImageResource(R.drawable.icon_disable);
				holder.title.setTextColor(Theme.colorDisable);
				holder.title.setText(ci.title);
				holder.time.setTextColor(Theme.colorDisable);
				holder.time.setText(ci.getTimeContentString());
				holder.stText.setText("禁用");
				holder.stText.setTextColor(Theme.colorDisable);
				holder.stImage.setBackgroundColor(Theme.colorDisable);
			} else {
				holder.icon.setImageResource(ci.getResIcon());
				holder.title.setTextColor(ci.getTitleColor());
				holder.title.setText(ci.title);
				holder.time.setTextColor(Theme.colorAid);
				holder.time.setText(ci.getTimeContentString());
				holder.stText.setText("启用");
				holder.stText.setTextColor(Theme.colorMain);
				holder.stImage.setBackgroundColor(Theme.colorBgActive);
			}
		}
		return view;
	}
	
	private LinearLayout buildView() {
		ViewTypeHolder holder = new ViewTypeHolder();
		
		LinearLayout linearLayout = new LinearLayout(ctx);
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		linearLayout.setGravity(Gravity.CENTER);
		
		linearLayout.setPadding(Theme.margin, 0, Theme.margin, 0);
		{
			holder.icon = new ImageView(ctx);
			linearLayout.addView(holder.icon);
			{
				LinearLayout textLayout = new LinearLayout(ctx);
				textLayout.setOrientation(LinearLayout.VERTICAL);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
				layoutParams.setMargins(Theme.margin, 0, 0, 0);
				textLayout.setLayoutParams(layoutParams);
				{
					holder.title = new TextView(ctx);
					holder.title.setTextSize(mTitleSize);
					holder.title.setSingleLine();
					holder.title.setEllipsize(TextUtils.TruncateAt.END);
					textLayout.addView(holder.title);
				}
				{
					holder.time = new TextView(ctx);
					holder.time.setTextSize(mTimeSize);
					holder.time.setSingleLine();
					holder.time.setEllipsize(TextUtils.TruncateAt.END);
					textLayout.addView(holder.time);
				}
				linearLayout.addView(textLayout);
			}
			{
				holder.status = new LinearLayout(ctx);
				holder.status.setOrientation(LinearLayout.HORIZONTAL);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.FILL_PARENT);
				holder.status.setLayoutParams(layoutParams);
				{
					LinearLayout statusValueLayout = new LinearLayout(ctx);
					statusValueLayout.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.FILL_PARENT));
					statusValueLayout.setPadding(Theme.padding, 0, Theme.padding, 0);
					statusValueLayout.setOrientation(LinearLayout.VERTICAL);
					statusValueLayout.setGravity(Gravity.CENTER);
					{
						holder.stText = new TextView(ctx);
						holder.stText.setTextSize(Theme.sizeMain);
						holder.stText.setSingleLine();
						holder.stText.setPadding(0, 0, 0, Theme.margin); 
						statusValueLayout.addView(holder.stText);
						{
							holder.stImage = new ImageView(ctx);
							LinearLayout.LayoutParams stImageParams = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.FILL_PARENT, 8);
							holder.stImage.setLayoutParams(stImageParams);
							statusValueLayout.addView(holder.stImage);
						}
					}
					{
						ImageView imageView = new ImageView(ctx);
						LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(
								2,
								LinearLayout.LayoutParams.FILL_PARENT);
						dividerParams.setMargins(0, 1, 0, 1);
						imageView.setLayoutParams(dividerParams);
						// Vertical 2-pixel separator that fades from the main background colour to
						// the title colour and back again.
						GradientDrawable gd = new GradientDrawable(
								GradientDrawable.Orientation.BOTTOM_TOP, new int[] {
										Theme.colorBgMain, Theme.colorBgTitle,
										Theme.colorBgMain });
						gd.setGradientType(GradientDrawable.LINEAR_GRADIENT);
						imageView.setBackgroundDrawable(gd);
						holder.status.addView(imageView);
					}
					
					holder.status.addView(statusValueLayout);
				}
				holder.status.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						// Reads the id back from the tag and loads a fresh item from MessageSender
						// instead of using the list's copy.
						long itemId = Long.valueOf(view.getTag().toString());
						CalItem item = MessageSender.getInstance(ctx).
								getItemById(itemId);
						if (item != null) {
							if (item.isDisable) {
								// Enabling an item is refused without any change while its time is
								// not valid; disabling is always allowed.
								if (!item.isTimeValid(ctx)) {
									return ;
								}
							}
							item.isDisable = !item.isDisable;
							MessageSender.getInstance(null).updateItem(item);
						}
					}
				});
				linearLayout.addView(holder.status);
			}
		}
		linearLayout.setTag(holder);
		return linearLayout;
	}

	/**
	 * Created once and then reused, so the height of the first parent seen is kept; the colour is
	 * set again on every call so it follows theme changes.
	 */
	private TextView getEmptyView(int height) {
		if (emptyView == null) {
			emptyView = new TextView(ctx);
			emptyView.setHeight(height);
			emptyView.setGravity(Gravity.CENTER);
			emptyView.setTextSize(Theme.sizeMain);
			emptyView.setText("该类别下无日程");
		}
		emptyView.setTextColor(Theme.colorMain);
		return emptyView;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Counts the items matching the unit filter; a null list counts as 0. Example with unit 4: an
	 * item with loop num 0, one with loop unit 4 and one with loop unit 2 give a count of 2.
	 */
	private int calcCount() {
		if (mData == null) {
			return 0;
		} else {
			if (unit == 5) {
				return mData.size();
			} else {
				int count = 0;
				for (CalItem ci: mData) {
					if ((ci.date.loop.num > 0 && ci.date.loop.unit == unit)
							|| (unit == 4 && (ci.date.loop.num == 0
							|| ci.date.loop.unit == unit))) {
						count += 1;
					}
				}
				return count;
			}
		}
	}

	/**
	 * Walks the list with the same filter as calcCount and returns the (position+1)-th match.
	 * Position 0 returns the first match, because the check follows each increment at once. Null
	 * is returned when the list is null or has too few matches.
	 */
	public CalItem getCalItem(int position) {
		if (mData == null) {
			return null;
		} else {
			if (unit == 5) {
				return mData.get(position);
			} else {
				int index = 0;
				for (CalItem ci: mData) {
					if ((ci.date.loop.num > 0 && ci.date.loop.unit == unit)
							|| (unit == 4 && (ci.date.loop.num == 0
							|| ci.date.loop.unit == unit))) {
						index++;
					}
					if (index == position + 1) {
						return ci;
					}
				}
				return null;
			}
		}
	}

	/**
	 * Keeps the views of one row, stored as the row layout's tag, so getView can refill a reused
	 * row without searching its children.
	 */
	public final class ViewTypeHolder {
		public TextView title;
		public ImageView icon;
		public TextView time;
		public LinearLayout status;
		public TextView stText;
		public ImageView stImage;
	}
}
