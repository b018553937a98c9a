/*
 * Portrait screen with no title bar that lists completed items from MessageSender, with a back
 * button bar below the list. onDataChanged reloads the list and onThemeChanged restyles it, both
 * overriding ZygBaseActivity hooks. Tapping a row opens ItemActivity for that item.
 */
package com.obvarex.calendar.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;

import com.obvarex.calendar.data.CalItem;
import com.obvarex.calendar.data.date.CalDate;
import com.obvarex.calendar.data.date.CalNormalDate;
import com.obvarex.calendar.service.MessageSender;
import com.obvarex.ui.Theme;

import java.util.List;

public class DoneActivity extends ZygBaseActivity
{

	private LinearLayout	totalLayout;

	private DoneAdapter		doneAdapter;
	private ListView		doneListView;

	private LinearLayout	titleLayout;
	private Button			backButton;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// This must come before setContentView, which is called later in onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// 已完成日程列表
		doneListView = new ListView(this);
		doneListView.setVerticalScrollBarEnabled(false);
		doneListView.setCacheColorHint(Color.TRANSPARENT);
		doneAdapter = new DoneAdapter(this, null);
		doneListView.setAdapter(doneAdapter);
		doneListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View v, int position, long id)
			{
				CalItem item = doneAdapter.getCalItem(position);
				Intent intent = new Intent(DoneActivity.this, ItemActivity.class);
				intent.putExtra("id", item.id);
				// A "cal" time is sent only for normal dates whose loop.num is 0 and that hold at
				// least one date, using the first date; otherwise ItemActivity gets the id alone.
				if (item.date != null && item.date.type == CalDate.CAL_DATE_NORMAL)
				{
					CalNormalDate nDate = (CalNormalDate) item.date;
					if (nDate.loop.num == 0 && nDate.dates.size() > 0)
						intent.putExtra("cal", nDate.dates.get(0).toCalendar());
				}
				startActivity(intent);
			}
		});

		// Data is loaded before the title bar is built, since this only needs the adapter, which
		// already exists.
		onDataChanged();

		titleLayout = new LinearLayout(this);
		backButton = new Button(this);
		backButton.setText("返回");
		TableLayout.LayoutParams params = new TableLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		backButton.setLayoutParams(params);
		backButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				finish();
			}
		});
		titleLayout.addView(backButton);

		totalLayout = new LinearLayout(this);
		totalLayout.setOrientation(LinearLayout.VERTICAL);
		totalLayout.addView(doneListView);
		// Added after the list, so the back button bar sits at the bottom.
		totalLayout.addView(titleLayout);
		setContentView(totalLayout);

		// Runs last because it styles every view created above.
		refreshTheme();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	private void refreshTheme()
	{
		Theme.drawBgWhole(totalLayout);
		Theme.drawBgMain(doneListView, true, true);
		// TableLayout params extend LinearLayout's, and weight 1 lets the list take the height
		// left over after the title bar.
		TableLayout.LayoutParams lp = new TableLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT, 1);
		lp.setMargins(Theme.padding, Theme.padding, Theme.padding, Theme.padding);
		doneListView.setLayoutParams(lp);
		doneListView.setDivider(Theme.getDrawableDivider());
		doneListView.setDividerHeight(1);

		// Invalidating makes the list rebuild its rows so they use the new theme.
		doneAdapter.notifyDataSetInvalidated();
		doneListView.invalidate();

		// 标题栏
		Theme.drawBgTitle(titleLayout, false, false); // 背景
		titleLayout.setPadding(Theme.padding, Theme.padding, Theme.padding, Theme.padding);
		backButton.setBackgroundColor(Theme.colorBgTransparent);
		backButton.setTextColor(Theme.colorTitle);
		backButton.setTextSize(Theme.sizeTitle);
	}

	@Override
	protected void onDataChanged()
	{
		MessageSender ms = MessageSender.getInstance(this);
		// An empty or null list makes the adapter show its placeholder row.
		List<CalItem> items = ms.getDoneItems();
		doneAdapter.change(items);
	}

	@Override
	protected void onThemeChanged()
	{
		refreshTheme();
	}
}
