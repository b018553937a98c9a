/*
 * Shows a list of calendar items under a row of six filter tabs and remembers which filter is
 * chosen. init restores the filter code units from Config, builds the tabs and the list, and
 * selects the tab that matches units. change then hands the stored items and units to ItemAdapter,
 * and each tab click re-runs change with the same items. close writes units back to Config, so the
 * owner must call it for the choice to persist.
 */
package com.obvarex.calendar.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.obvarex.calendar.R;
import com.obvarex.calendar.data.CalItem;
import com.obvarex.calendar.util.Config;
import com.obvarex.ui.Theme;
import com.obvarex.ui.widget.TabMainLayout;

import java.util.List;

public class ItemLayout extends LinearLayout {

	/**
	 * Last list given to change, kept so a tab click can refilter it without the caller passing it
	 * again.
	 */
	private List<CalItem> items;
	/**
	 * Filter code handed to the adapter: 0 to 4 follow the tabs year, month, week, day and other,
	 * and 5 means all.
	 */
	private int units;

	private TabMainLayout tabLayout;
	private ItemAdapter itemAdapter;
	private ListView itemListView;

	/**
	 * init must run before change, because change uses the adapter that init creates.
	 */
	public ItemLayout(Context context, List<CalItem> items) {
		super(context);

		init(context);
		change(items);
	}

	public void change(List<CalItem> items) {
		this.items = items;

		// Each call also re-applies the theme, so list and tab styling follow the current Theme
		// values.
		itemAdapter.change(items, units);

		refreshTheme();
	}

	public void close(Context context) {
		Config.calunitSave(context,units);
	}

	private void init(final Context context) {

		units = Config.calunitRestore(context);

		setOrientation(VERTICAL);

		// Tabs are added below in the order all, year, month, week, day, other, and that order
		// ties click positions to units: position 3 is week and gives units 2.
		tabLayout = new TabMainLayout(context, new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// tab 0 is "all" (units 5); tabs 1..5 map to units 0..4
				if (position == 1) {
					units = 0;
				} else if (position == 2) {
					units = 1;
				} else if (position == 3) {
					units = 2;
				} else if (position == 4) {
					units = 3;
				} else if (position == 5) {
					units = 4;
				} else {
					units = 5;
				}
				change(items);
			}
		});

		Drawable drawableAll = getResources().getDrawable(R.drawable.type_all);
		tabLayout.addTab("all", "全部", drawableAll);
		Drawable drawableYear = getResources().getDrawable(R.drawable.type_year);
		tabLayout.addTab("year", "按年", drawableYear);
		Drawable drawableMonth = getResources().getDrawable(R.drawable.type_month);
		tabLayout.addTab("month", "按月", drawableMonth);
		Drawable drawableWeek = getResources().getDrawable(R.drawable.type_week);
		tabLayout.addTab("week", "按周", drawableWeek);
		Drawable drawableDay = getResources().getDrawable(R.drawable.type_day);
		tabLayout.addTab("day", "按天", drawableDay);
		Drawable drawableOther = getResources().getDrawable(R.drawable.type_other);
		tabLayout.addTab("other", "其它", drawableOther);

		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		tabLayout.setLayoutParams(params);
		addView(tabLayout);

		itemListView = new ListView(context);
		itemListView.setVerticalScrollBarEnabled(false);
		itemListView.setCacheColorHint(Color.TRANSPARENT);

		// The adapter starts with no items; the constructor's call to change supplies the first
		// list.
		itemAdapter = new ItemAdapter(context, null, units);
		itemAdapter.setItemMinHeight(30);
		itemListView.setAdapter(itemAdapter);
		params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		itemListView.setLayoutParams(params);
		itemListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CalItem item = itemAdapter.getCalItem(position);
				Intent intent = new Intent(getContext(), ItemActivity.class);
				intent.putExtra("id", item.id);
				getContext().startActivity(intent);
			}
		});
		addView(itemListView);

		// Inverse of the click mapping: units 2 selects "week", and any stored value outside 0 to
		// 4 selects "all".
		if (units == 0) {
			tabLayout.setCurrentTab("year");
		} else if (units == 1) {
			tabLayout.setCurrentTab("month");
		} else if (units == 2) {
			tabLayout.setCurrentTab("week");
		} else if (units == 3) {
			tabLayout.setCurrentTab("day");
		} else if (units == 4) {
			tabLayout.setCurrentTab("other");
		} else {
			tabLayout.setCurrentTab("all");
		}

		refreshTheme();
	}

	/**
	 * Redraws the background, the 1-pixel list divider and the tabs; runs at the end of init and
	 * on every change.
	 */
	private void refreshTheme() {
		Theme.drawBgMain(this, true, true);
		itemListView.setDivider(Theme.getDrawableDivider());
		itemListView.setDividerHeight(1);
		itemListView.invalidate();
		tabLayout.refreshTheme();
	}
}
