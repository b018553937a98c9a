/*
 * Shows one day as a vertical pair: a header with the solar date and the lunar date plus weekday,
 * and below it a bar with the offset from today and an add icon, above a list of that day's items.
 * change stores the date, then refreshes the header and then the list. init builds every view and
 * must finish before refreshTheme runs, since refreshTheme styles those views and sets the items
 * area's layout params. Tapping the add icon opens SceneActivity for the stored date, and tapping
 * a list row opens ItemActivity with that row's data.
 */
package com.obvarex.calendar.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obvarex.calendar.R;
import com.obvarex.calendar.data.date.TimeSet;
import com.obvarex.calendar.service.MessageSender;
import com.obvarex.calendar.ui.insert.SceneActivity;
import com.obvarex.calendar.util.Lunar;
import com.obvarex.calendar.util.Solar;
import com.obvarex.calendar.util.Week;
import com.obvarex.ui.Theme;

import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DayLayout extends LinearLayout
{

	/**
	 * Kept for building child views and starting activities from the click handlers.
	 */
	private Context	ctx;

	private ListView	curListView;
	private CurAdapter	curAdapter;
	private LinearLayout itemsLayout;

	private LinearLayout dayLayout;
	private LinearLayout offtimeLayout;
	private ImageView leftBt,rightBt;
	
	private TextView solarText;	
	private TextView lunarText;
	private TextView offdateText;
	
	/**
	 * Date currently shown; the add icon's handler reads these when it is clicked, so it follows
	 * the latest change call.
	 */
	private int year, month, day;

	
	public DayLayout(final Context context, int y, int m, int d)
	{
		super(context);
		init(context, y, m, d);
	}
	
	/**
	 * Any non-positive part makes the call a no-op, leaving the stored date and the texts
	 * unchanged.
	 */
	public void change(int y, int m, int d)
	{
		if (y <= 0 || m <= 0 || d <= 0)
			return;
		year = y;
		month = m;
		day = d;
		changeDayDesc(year, month, day);
		changeCurItem(year, month, day);
	}
	
	private void init(final Context context, int y, int m, int d)
	{
		ctx = context;
		
		this.setOrientation(LinearLayout.VERTICAL);
		dayLayout = new LinearLayout(context);
		dayLayout.setOrientation(VERTICAL);
		// Both this header and the items area (whose params are set in refreshTheme) use
		// FILL_PARENT height. LinearLayout therefore shares the shortfall by weight, so the
		// weight-3 header ends up with about a quarter of the height and the weight-1 items area
		// about three quarters.
		LinearLayout.LayoutParams topParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 3);
		dayLayout.setLayoutParams(topParams);
		dayLayout.setGravity(Gravity.CENTER);
		solarText = new TextView(context);
		solarText.setGravity(Gravity.CENTER);
		lunarText = new TextView(context);
		lunarText.setGravity(Gravity.CENTER);
		dayLayout.addView(solarText);
		dayLayout.addView(lunarText);
		
		offtimeLayout = new LinearLayout(context);
		offtimeLayout.setGravity(Gravity.CENTER);
		offtimeLayout.setOrientation(LinearLayout.HORIZONTAL);
		leftBt = new ImageView(ctx);
		leftBt.setBackgroundResource(R.drawable.item_add);
		// INVISIBLE rather than GONE keeps its space, so the weight-1 offset text stays centred
		// between two icons with the same drawable.
		leftBt.setVisibility(View.INVISIBLE);
		offtimeLayout.addView(leftBt);
		offdateText = new TextView(ctx);
		LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1f);
		offdateText.setLayoutParams(textParams);
		offdateText.setGravity(Gravity.CENTER);
		offtimeLayout.addView(offdateText);
		rightBt = new ImageView(ctx);
		rightBt.setBackgroundResource(R.drawable.item_add);
		rightBt.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				Intent intent = new Intent(ctx, SceneActivity.class);
				// Ten minutes are added to the calendar Solar builds for the stored date before it
				// is sent as the "cal" extra.
				Calendar cal = Solar.getCalendar(year, month, day);
				cal.add(Calendar.MINUTE, 10);
				intent.putExtra("cal", cal);
				ctx.startActivity(intent);
			}
		});
		offtimeLayout.addView(rightBt);
		
		// 事项列表
		curListView = new ListView(context); // 全部日历列表展现
		LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		curListView.setLayoutParams(listParams);
		curListView.setVerticalScrollBarEnabled(false);
		curListView.setCacheColorHint(Color.TRANSPARENT);
		curAdapter = new CurAdapter(context, null, null, true); // 全部事项
		curAdapter.setItemMinHeight(30);
		curListView.setAdapter(curAdapter);
		// 添加单击事件
		curListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			// 日历项目单击事件
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// getTimeSet may return null for a position, and the tap is then ignored.
				TimeSet timeset = curAdapter.getTimeSet(position);
				if (timeset == null)
					return;
				// ItemActivity receives the item's id, its time as a Calendar, and its title and
				// content.
				Intent intent = new Intent(getContext(), ItemActivity.class);
				intent.putExtra("id", timeset.item.id);
				intent.putExtra("cal", timeset.toCalendar());
				intent.putExtra("title", timeset.getTitle());
				intent.putExtra("content", timeset.getContent());
				getContext().startActivity(intent);
			}
		});

		// The offset bar sits above the list inside one container, so the theme background and top
		// margin apply to both together.
		itemsLayout = new LinearLayout(ctx);
		itemsLayout.setOrientation(LinearLayout.VERTICAL);
		itemsLayout.addView(offtimeLayout);
		itemsLayout.addView(curListView);

		addView(dayLayout);
		addView(itemsLayout);
		
		// Styling runs before change, so the first date is shown with the theme sizes and colours
		// already applied.
		refreshTheme();
		change(y, m, d);
	}

	/**
	 * Reapplies theme colours, sizes, padding and backgrounds to the views built in init. It
	 * builds new drawables and layout params on each call, so it can run again after a theme
	 * change.
	 */
	public void refreshTheme()
	{
		Theme.drawBgMain(dayLayout, true, true); // 背景
		
		solarText.setTextColor(Theme.colorMain);
		solarText.setTextSize(Theme.sizeTitle);
		lunarText.setTextColor(Theme.colorAid);
		lunarText.setTextSize(Theme.sizeTitle - 2);

		GradientDrawable drawable = Theme.getDrawableByColor(Theme.colorBgTitle, false, true, false);
		Theme.setCornerRadii(drawable, Theme.radii, Theme.radii, 0f, 0f);
		offtimeLayout.setBackgroundDrawable(drawable);
		offtimeLayout.setPadding(Theme.padding, Theme.padding, Theme.padding, Theme.padding);

		offdateText.setPadding(0, Theme.padding, 0, Theme.padding);
		offdateText.setTextSize(Theme.sizeTitle);
		offdateText.setTextColor(Theme.colorTitle);
		
		// 事项列表
		curListView.setDivider(Theme.getDrawableDivider()); // 分隔线
		curListView.setDividerHeight(1);
		Theme.drawBgMain(itemsLayout, true, true);
		// These params are rebuilt here rather than in init because the top margin comes from
		// Theme.padding.
		LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1);
		listParams.setMargins(0, Theme.padding, 0, 0); 
		itemsLayout.setLayoutParams(listParams);
		
		// Invalidating the adapter makes the list rebuild its rows so they pick up the new theme.
		curAdapter.notifyDataSetInvalidated();
		curListView.invalidate();		
	}	
	
	private void changeCurItem(int year, int month, int day)
	{
		if (year <= 0 || month <= 0 || day <= 0)
			return;
		
		// 日期
		int off = 0;
		Calendar cal = Solar.getCalendar(year, month, day);
		Calendar now = Calendar.getInstance(); // 当前时间
		// Solar.offDate gives the day offset between now and the chosen date, and offDateString
		// turns that number into the bar's text.
		off = Solar.offDate(now, cal);
		
		offdateText.setText(Solar.offDateString(off));
		
		MessageSender ms = MessageSender.getInstance(ctx);
		// The day's items are fetched from MessageSender on every change, so the list reflects the
		// store at that moment.
		List<TimeSet> items = ms.getDayItems(year, month, day, true);
		// 重要事项在前，公开事项在前
		Collections.sort(items, new Comparator<TimeSet>()
		{
			public int compare(TimeSet ts1, TimeSet ts2)
			{
				if (ts1.item != null && ts2.item != null)
				{
					// The rank comes from the two flags: important and public is 0, important only
					// is 1, public only is 2, neither is 3. For example, an important private item
					// (1) sorts before an unimportant public one (2).
					int idx1 = (ts1.item.isImportant ? 0 : 2) + (ts1.item.isPublic ? 0 : 1);
					int idx2 = (ts2.item.isImportant ? 0 : 2) + (ts2.item.isPublic ? 0 : 1);
					if (idx1 == idx2)
						return 0;
					else if (idx1 < idx2)
						return -1;
					else
						return 1;
				}
				// Pairs where either item is null compare as equal; Collections.sort is stable, so
				// equal ranks keep getDayItems' order.
				return 0;
			}
		});
		curAdapter.change(null, items);
	}

	private void changeDayDesc(int year, int month, int day)
	{
		if (year <= 0 || month <= 0 || day <= 0)
			return;
		
		// The year is written as is, and the month and day are padded to two digits, so month 3
		// shows as "03".
		StringBuilder sbSolar = new StringBuilder().append(Integer.toString(year)).append("年").append(String.format("%02d", month))
			.append("月").append(String.format("%02d", day)).append("日");
		solarText.setText(sbSolar);

		Calendar cal = Solar.getCalendar(year, month, day, 0, 0, 0);

		// 阴历
		Lunar.LunarDate lunar = Lunar.getLunar(cal);
		StringBuilder sbLunar = new StringBuilder();
		// The lunar part is skipped when no lunar date is found, but the weekday is still
		// appended, so the text then starts with a space.
		if (lunar != null)
		{
			sbLunar.append(Lunar.cyclical(lunar.year));
			sbLunar.append(Lunar.getAnimalsYear(lunar.year));
			sbLunar.append(Lunar.getMonthString(lunar.leap, lunar.month));
			sbLunar.append(Lunar.getDayString(lunar.day));
		}
				
		// 星期
		int weekIdx = Week.getIdx(cal);
		sbLunar.append(" ").append(Week.getWeekString(weekIdx));
		lunarText.setText(sbLunar);
	}
	
	/**
	 * The listener goes to the list rather than this layout, so touches on the items reach it and
	 * touches on the header do not.
	 */
	@Override
	public void setOnTouchListener(OnTouchListener l)
	{
		curListView.setOnTouchListener(l);
	}
}
