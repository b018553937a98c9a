/*
 * Edits the shared CalMensesDate held in ZygCalApp.mDate: average cycle length, average period
 * length and the first day of the last period. Two list rows offer fixed ranges and a third row
 * opens DayDialog; each choice only changes the row's text until OK is pressed. The OK button
 * reads the rows back into the shared object and closes the screen, while the return button closes
 * it without writing.
 */
package com.obvarex.calendar.ui.insert;

import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.obvarex.calendar.data.date.CalMensesDate;
import com.obvarex.calendar.data.date.TrueDay;
import com.obvarex.calendar.ui.DayDialog;
import com.obvarex.calendar.ui.ZygBaseActivity;
import com.obvarex.calendar.ui.ZygCalApp;
import com.obvarex.calendar.util.Solar;
import com.obvarex.ui.Theme;
import com.obvarex.ui.viewcontainer.BaseViewItem;
import com.obvarex.ui.viewcontainer.ListViewItem;
import com.obvarex.ui.viewcontainer.ViewContainer;

import java.util.Calendar;

public class MensesDateActivity extends ZygBaseActivity {
	/**
	 * The same object as ZygCalApp.mDate, so the writes made by OK are seen by whoever reads that
	 * field after this screen closes.
	 */
	private CalMensesDate mDate;

	private ListViewItem ingItem;
	private ListViewItem allItem;
	private BaseViewItem firstItem;
	/**
	 * Text for each list position: index i stands for i + 24 cycle days and i + 3 period days, and
	 * OK parses the chosen entry back to a number.
	 */
	String[] ingDescs;
	String[] allDescs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		init();
		// 内容总布局:上方容器,下方按钮
		LinearLayout container = new LinearLayout(this);
		container.setOrientation(LinearLayout.VERTICAL);

		LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layout.setMargins(0, 0, 0, Theme.padding);

		// 上部
		ViewContainer rctMain = new ViewContainer(this);
		rctMain.setLayoutParams(layout);

		// 23 entries cover 24 to 46 days; the start index is allDays - 24, so allDays 28
		// preselects index 4, which reads "28".
		allDescs = new String[23];
		for (int i = 0; i < allDescs.length; i++) {
			allDescs[i] = (i + 24) + "";
		}
		int start = mDate.allDays - 24;
		allItem = new ListViewItem(this, "平均月经周期", allDescs, start);
		allItem.setDlgOnClickListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				allItem.change(allDescs[which], Theme.colorDefault);
			}
		});
		rctMain.addView(allItem);

		// 12 entries cover 3 to 14 days; ingDays 5 preselects index 2.
		ingDescs = new String[12];
		for (int i = 0; i < ingDescs.length; i++) {
			ingDescs[i] = (i + 3) + "";
		}
		start = mDate.ingDays - 3;
		ingItem = new ListViewItem(this, "平均行经期", ingDescs, start);
		ingItem.setDlgOnClickListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				ingItem.change(ingDescs[which], Theme.colorDefault);
			}
		});
		rctMain.addView(ingItem);

		// Shows firstDay formatted by Solar.getString; OK later parses this same text with
		// Solar.getCalendar, so the row's text is the only place the picked date is kept.
		firstItem = new BaseViewItem(this, "上次月经日期", Solar
				.getString(mDate.firstDay), Theme.colorDefault);
		firstItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int year = mDate.firstDay.get(Calendar.YEAR);
				// Calendar months start at 0, so 1 is added before the month is passed to
				// DayDialog.
				int month = mDate.firstDay.get(Calendar.MONTH) + 1;
				int day = mDate.firstDay.get(Calendar.DAY_OF_MONTH);
				DayDialog dlg = new DayDialog(MensesDateActivity.this);

				dlg.show(year, month, day, new DayDialog.OnDaySelector() {
					public void onSelect(TrueDay day) {
						Calendar selCal = day.toCalendar();
						// Only the row text changes here; mDate is left alone until OK.
						firstItem.change(Solar.getString(selCal), Theme.colorDefault);
					}
				});
			}
		});
		rctMain.addView(firstItem);
		container.addView(rctMain);

		// 底部按钮
		LinearLayout rbar = new LinearLayout(this);
		Theme.drawBgTitle(rbar, false, false);
		rbar.setPadding(Theme.padding, Theme.padding, Theme.padding,
				Theme.padding);
		rbar.setOrientation(LinearLayout.HORIZONTAL);

		Button ok = new Button(this);
		ok.setBackgroundColor(Theme.colorBgTransparent);
		ok.setTextColor(Theme.colorTitle);
		ok.setTextSize(Theme.sizeTitle);
		ok.setText("确定");
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// allDays ingDays firstDay
				int selPos = allItem.getPosition();
				mDate.allDays = Integer.valueOf(allDescs[selPos]);

				selPos = ingItem.getPosition();
				mDate.ingDays = Integer.valueOf(ingDescs[selPos]);

				mDate.firstDay = Solar.getCalendar(firstItem.getContent());

				MensesDateActivity.this.finish();
			}
		});
		layout = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		layout.setMargins(0, 0, Theme.padding, 0);
		ok.setLayoutParams(layout);

		Button exit = new Button(this);
		exit.setBackgroundColor(Theme.colorBgTransparent);
		exit.setTextColor(Theme.colorTitle);
		exit.setTextSize(Theme.sizeTitle);
		exit.setText("返回");
		exit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MensesDateActivity.this.finish();
			}
		});
		exit.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1));

		rbar.addView(ok);
		rbar.addView(exit);

		container.setPadding(Theme.padding, Theme.padding, Theme.padding, 0);
		container.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT, 1.0f));

		LinearLayout lRoot = new LinearLayout(this);
		Theme.drawBgWhole(lRoot);
		lRoot.setOrientation(LinearLayout.VERTICAL);
		lRoot.addView(container);
		lRoot.addView(rbar);
		this.setContentView(lRoot);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void init() {
		this.mDate = (CalMensesDate) ZygCalApp.mDate;
	}

	@Override
	protected void onDataChanged() {

	}

	@Override
	protected void onThemeChanged() {

	}
}
