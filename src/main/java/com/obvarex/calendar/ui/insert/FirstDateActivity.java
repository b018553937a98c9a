/*
 * A screen for choosing the start date kept in the app-wide ZygCalApp.mDate, which is cast to
 * CalFirstDate. One row shows the current first day. Tapping the row opens DayDialog, and a picked
 * day only changes the row's text. "确定" parses that text back with Solar.getCalendar into
 * mDate.firstDay and closes the screen. "返回" closes it without writing anything.
 */
package com.obvarex.calendar.ui.insert;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.obvarex.calendar.data.date.CalFirstDate;
import com.obvarex.calendar.data.date.TrueDay;
import com.obvarex.calendar.ui.DayDialog;
import com.obvarex.calendar.ui.ZygBaseActivity;
import com.obvarex.calendar.ui.ZygCalApp;
import com.obvarex.calendar.util.Solar;
import com.obvarex.ui.Theme;
import com.obvarex.ui.viewcontainer.BaseViewItem;
import com.obvarex.ui.viewcontainer.ViewContainer;

import java.util.Calendar;

public class FirstDateActivity extends ZygBaseActivity {
	private CalFirstDate mDate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must run before setContentView, which Android requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// Runs before the row is built, because the row reads mDate.firstDay.
		init();

		LinearLayout linearLayout = new LinearLayout(this);
		linearLayout.setOrientation(LinearLayout.VERTICAL);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params.setMargins(0, 0, 0, Theme.padding);

		ViewContainer containter = new ViewContainer(this);
		containter.setLayoutParams(params);

		firstItem = new BaseViewItem(this, "开始日期",
				Solar.getString(mDate.firstDay), Theme.colorDefault);
		firstItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int year = mDate.firstDay.get(Calendar.YEAR);
				// Calendar months start at 0, so +1 gives the 1-12 month DayDialog is passed.
				int month = mDate.firstDay.get(Calendar.MONTH) + 1;
				int day = mDate.firstDay.get(Calendar.DAY_OF_MONTH);
				new DayDialog(FirstDateActivity.this).show(year, month, day,
						new DayDialog.OnDaySelector() {
							@Override
							public void onSelect(TrueDay td) {
								Calendar cal = td.toCalendar();
								firstItem.change(Solar.getString(cal),
										Theme.colorDefault);
							}
						});
			}
		});
		containter.addView(firstItem);
		linearLayout.addView(containter);

		LinearLayout okLayout = new LinearLayout(this);
		Theme.drawBgTitle(okLayout, false, false);
		okLayout.setPadding(Theme.padding, Theme.padding, Theme.padding,
				Theme.padding);
		okLayout.setOrientation(LinearLayout.HORIZONTAL);

		Button btn = new Button(this);
		btn.setBackgroundColor(Theme.colorBgTransparent);
		btn.setTextColor(Theme.colorTitle);
		btn.setTextSize(Theme.sizeTitle);
		btn.setText("确定");
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The shared date is replaced only here, so a picked day takes effect only on
				// confirm.
				mDate.firstDay = Solar.getCalendar(firstItem.getContent());
				finish();
			}
		});
		// Both buttons have weight 1 and split the bottom row equally.
		params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, 1);
		params.setMargins(0, 0, Theme.padding, 0);
		btn.setLayoutParams(params);
		okLayout.addView(btn);

		Button backBtn = new Button(this);
		backBtn.setBackgroundColor(Theme.colorBgTransparent);
		backBtn.setTextColor(Theme.colorTitle);
		backBtn.setTextSize(Theme.sizeTitle);
		backBtn.setText("返回");
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, 1);
		backBtn.setLayoutParams(params);
		okLayout.addView(backBtn);

		linearLayout.setPadding(Theme.padding, Theme.padding, Theme.padding, 0);
		// Weight 1 lets the content fill the height above okLayout, keeping the buttons at the
		// bottom.
		params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, 1);
		linearLayout.setLayoutParams(params);

		LinearLayout bgLayout = new LinearLayout(this);
		Theme.drawBgWhole(bgLayout);
		bgLayout.setOrientation(LinearLayout.VERTICAL);
		bgLayout.addView(linearLayout);
		bgLayout.addView(okLayout);

		setContentView(bgLayout);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void init() {
		mDate = (CalFirstDate) ZygCalApp.mDate;
	}

	@Override
	protected void onDataChanged() {
	}

	@Override
	protected void onThemeChanged() {
	}

	/**
	 * A field rather than a local, because the day selector callback changes it after onCreate
	 * returns.
	 */
	private BaseViewItem firstItem;
}
