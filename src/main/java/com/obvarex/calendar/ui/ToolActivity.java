/*
 * Builds a countdown screen in code, with six shortcut buttons for 5 to 30 minutes, three
 * hour/minute/second wheels with an add button, and a list of existing countdowns. Every button
 * ends in addCountdown, which hands a new alarm CalItem to MessageSender. The list never edits
 * itself: refreshCountdowns re-reads the countdown items from MessageSender and swaps them into
 * the adapter. A Timer ticks each second and, through the Handler, makes the adapter redraw its
 * rows. refreshTheme touches every view field, so it runs only after onCreate has built them all.
 */
package com.obvarex.calendar.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;

import com.zentezo.util.HintUtils;
import com.obvarex.calendar.data.CalItem;
import com.obvarex.calendar.data.action.CalAlarmAction;
import com.obvarex.calendar.data.date.CalCountdownDate;
import com.obvarex.calendar.service.MessageSender;
import com.obvarex.ui.Theme;
import com.obvarex.ui.widget.WheelNumericAdapter;
import com.obvarex.ui.widget.WheelView;

import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 倒计时设置Activity
 */
public class ToolActivity extends ZygBaseActivity {
	
	/** 快捷按钮层 */
	private LinearLayout shortcut;
	
	/** 快捷按钮层1 */
	private LinearLayout shortcut1;
	/**
	 * Shortcut buttons for 5, 10 and 15 minutes; each passes its minutes times 60 as seconds to
	 * addCountdown.
	 */
	private TextView tv5;
	private TextView tv10;
	private TextView tv15;
	
	/** 快捷按钮层2 */
	private LinearLayout shortcut2;
	/**
	 * Second shortcut row, for 20, 25 and 30 minutes, built the same way as the first.
	 */
	private TextView tv20;
	private TextView tv25;
	private TextView tv30;

	/** 标题 */
	private TextView titleShortcut;
	private TextView titleList;
	
	/** 自定义层 */
	private LinearLayout custom;
	/**
	 * Custom duration wheels: hours run 00 to 23, minutes and seconds 00 to 59. They are read only
	 * when tvAdd is clicked.
	 */
	private WheelView hourWheel;
	private WheelView minWheel;
	private WheelView secWheel;
	private TextView tvAdd;
	
	/** 倒计时列表 */
	private ListView countdownListView;
	/**
	 * Created with a null item list; it gets data only once refreshCountdowns runs.
	 */
	private CountdownAdapter countdownAdapter;
	
	/** 每秒刷新倒计时列表的计时器 */
	private Timer timer;
	
	/** 整体布局 */
	private LinearLayout totalLayout;
	
	/**
	 * This Handler is created on the UI thread, so messages sent from the timer thread are handled
	 * there and the adapter is notified on the thread that owns the list. msg.what is never
	 * checked.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			countdownAdapter.notifyDataSetChanged();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		shortcut1 = new LinearLayout(ToolActivity.this);
		shortcut1.setOrientation(LinearLayout.HORIZONTAL);
		tv5 = buildTextView("5分钟");
		tv5.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 5 * 60 gives 300 seconds; the label becomes the start of the item title, here
				// "5分钟倒计时".
				addCountdown("5分钟", 5 * 60);
			}
		});
		shortcut1.addView(tv5);
		tv10 = buildTextView("10分钟");
		tv10.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				addCountdown("10分钟", 10 * 60);
			}
		});
		shortcut1.addView(tv10);
		tv15 = buildTextView("15分钟");
		tv15.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				addCountdown("15分钟", 15 * 60);
			}
		});
		shortcut1.addView(tv15);
		
		shortcut2 = new LinearLayout(ToolActivity.this);
		shortcut2.setOrientation(LinearLayout.HORIZONTAL);
		tv20 = buildTextView("20分钟");
		tv20.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				addCountdown("20分钟", 20 * 60);
			}
		});
		shortcut2.addView(tv20);
		tv25 = buildTextView("25分钟");
		tv25.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				addCountdown("25分钟", 25 * 60);
			}
		});
		shortcut2.addView(tv25);
		tv30 = buildTextView("30分钟");
		tv30.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				addCountdown("30分钟", 30 * 60);
			}
		});
		shortcut2.addView(tv30);
		
		shortcut = new LinearLayout(ToolActivity.this);
		shortcut.setOrientation(LinearLayout.VERTICAL);
		shortcut.addView(shortcut1);
		shortcut.addView(shortcut2);
		
		hourWheel = new WheelView(this);
		hourWheel.setAdapter(new WheelNumericAdapter(this, 0, 23, "%02d"));
		// Cyclic wheels wrap around, so scrolling past 59 returns to 00.
		hourWheel.setCyclic(true);
		hourWheel.setVisibleItems(3);
		hourWheel.setHintString("时");
		hourWheel.setSelection(0);
		
		minWheel = new WheelView(this);
		minWheel.setAdapter(new WheelNumericAdapter(this, 0, 59, "%02d"));
		minWheel.setCyclic(true);
		minWheel.setVisibleItems(3);
		minWheel.setHintString("分");
		minWheel.setSelection(0);
		
		secWheel = new WheelView(this);
		secWheel.setAdapter(new WheelNumericAdapter(this, 0, 59, "%02d"));
		secWheel.setCyclic(true);
		secWheel.setVisibleItems(3);
		secWheel.setHintString("秒");
		secWheel.setSelection(0);
		
		tvAdd = buildTextView("添加");
		tvAdd.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The selected values are used directly as hours, minutes and seconds.
				int h = hourWheel.getSelection();
				int m = minWheel.getSelection();
				int s = secWheel.getSelection();
				// The label lists only the non-zero parts. For example, 1 h, 0 m and 30 s gives
				// "1小时30秒钟" and 3600 + 30 = 3630 seconds. All three at zero gives an empty label
				// and 0 seconds, which addCountdown rejects.
				StringBuilder sb = new StringBuilder();
				if (h > 0) {
					sb.append(h);
					sb.append("小时");
				}
				if (m > 0) {
					sb.append(m);
					sb.append("分钟");
				}
				if (s > 0) {
					sb.append(s);
					sb.append("秒钟");
				}
				// The largest total is 23*3600 + 59*60 + 59 = 86399 seconds.
				addCountdown(sb.toString(), h * 60 * 60 + m * 60 + s);
			}
		});
		
		custom = new LinearLayout(ToolActivity.this);
		custom.setOrientation(LinearLayout.HORIZONTAL);
		custom.setGravity(Gravity.CENTER);
		custom.addView(hourWheel);
		custom.addView(minWheel);
		custom.addView(secWheel);
		custom.addView(tvAdd);
		
		countdownListView = new ListView(this);
		countdownListView.setVerticalScrollBarEnabled(false);
		countdownListView.setCacheColorHint(Color.TRANSPARENT);
		countdownAdapter =  new CountdownAdapter(ToolActivity.this, null);
		countdownAdapter.setItemMinHeight(30);
		countdownListView.setAdapter(countdownAdapter);
		
		totalLayout = new LinearLayout(ToolActivity.this);
		totalLayout.setOrientation(LinearLayout.VERTICAL);
		
		titleShortcut = new TextView(ToolActivity.this);
		titleShortcut.setText("快捷倒计时");
		totalLayout.addView(titleShortcut);
		
		totalLayout.addView(shortcut);
		totalLayout.addView(custom);
		
		titleList = new TextView(ToolActivity.this);
		titleList.setText("倒计时列表");
		totalLayout.addView(titleList);
		
		// Added last; refreshTheme gives the list weight 1, so it fills the height left below the
		// fixed panels.
		totalLayout.addView(countdownListView);
		
		this.setContentView(totalLayout);
		
		// The first tick fires at once and then every 1000 ms on the Timer's own thread. That
		// thread only posts a message and never touches views.
		timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			}
		}, 0, 1000);
		
		// Besides styling, this does the first load of the list, because refreshTheme calls
		// refreshCountdowns.
		refreshTheme();
	}
	
	@Override
	protected void onDestroy() {
		// Cancelling stops the ticks, so no more redraw messages reach the adapter of a destroyed
		// activity.
		timer.cancel();
		timer = null;
		super.onDestroy();
	}
	
	@Override
	protected void onDataChanged() {
		// Reloads the countdown items from MessageSender instead of changing the adapter's
		// contents in place.
		refreshCountdowns();
	}
	
	@Override
	protected void onThemeChanged() {
		refreshTheme();
	}
	
	/**
	 * 更新主题样式
	 */
	private void refreshTheme() {
		// The top margin separates the custom panel from the shortcut panel above it.
		LayoutParams lpId = new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		lpId.setMargins(0, Theme.padding, 0, 0);
		
		shortcut1.setPadding(0, 0, 0, Theme.padding);
		
		Theme.drawBgMain(shortcut, true, true);
		// Right padding is 0 because every button already carries a right margin from
		// refreshTextView.
		shortcut.setPadding(Theme.padding, Theme.padding, 0, Theme.padding);
		
		Theme.drawBgMain(custom, true, true);
		custom.setPadding(
				Theme.padding, Theme.padding, Theme.padding, Theme.padding);
		custom.setLayoutParams(lpId);
		hourWheel.refreshTheme();
		minWheel.refreshTheme();
		secWheel.refreshTheme();
		
		Theme.drawBgMain(countdownListView, true, true);
		countdownListView.setDivider(Theme.getDrawableDivider());
		countdownListView.setDividerHeight(1);
		// FILL_PARENT height with weight 1 makes the list take the remaining vertical space and
		// nothing more.
		LayoutParams lpWeight = new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1);
		countdownListView.setLayoutParams(lpWeight);
		
		refreshCountdowns();
		
		Theme.drawBgWhole(totalLayout);
		totalLayout.setPadding(
				Theme.padding, Theme.padding, Theme.padding, Theme.padding);
		
		titleShortcut.setTextColor(Theme.colorMain);
		titleShortcut.setTextSize(Theme.sizeMain);
		titleShortcut.setPadding(Theme.margin, 0, 0, 0);
		titleList.setTextColor(Theme.colorMain);
		titleList.setTextSize(Theme.sizeMain);
		titleList.setPadding(Theme.margin, Theme.padding, 0, 0);
		
		refreshTextView(tv5);
		refreshTextView(tv10);
		refreshTextView(tv15);
		refreshTextView(tv20);
		refreshTextView(tv25);
		refreshTextView(tv30);
		refreshTextView(tvAdd);
		
		// These params replace the ones refreshTextView just gave tvAdd and drop its weight, so
		// the wheels keep their width. They must stay after refreshTextView(tvAdd) or they would
		// be overwritten.
		LayoutParams lpPadding = new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		lpPadding.setMargins(Theme.padding * 2, 0, Theme.padding, 0);
		tvAdd.setLayoutParams(lpPadding);
	}
	
	/**
	 * Shared button style. Weight 1 makes the three buttons in a row split its width equally, and
	 * the right margin spaces them apart.
	 */
	private void refreshTextView(TextView tv) {
		LayoutParams lpId = new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1);
		lpId.setMargins(0, 0, Theme.padding, 0);
		Theme.drawBgTitle(tv, true, true);
		tv.setTextColor(Theme.colorTitle);
		tv.setTextSize(Theme.sizeTitle);
		tv.setLayoutParams(lpId);
	}
	
	/**
	 * Pulls the current countdown items from MessageSender and gives them to the adapter. Both
	 * onDataChanged and refreshTheme call it.
	 */
	private void refreshCountdowns() {
		List<CalItem> items = MessageSender.getInstance(
				ToolActivity.this).getCountdownItems();
		countdownAdapter.change(items);
		countdownListView.invalidate();
	}
	
	/**
	 * Sets only the text and centering; colors, size and layout come later from refreshTextView.
	 */
	private TextView buildTextView(String text) {
		TextView tv = new TextView(ToolActivity.this);
		tv.setText(text);
		tv.setGravity(Gravity.CENTER);
		return tv;
	}
	
	/**
	 * Creates a countdown that starts from the current time and lasts the given number of seconds,
	 * with an alarm action. The item goes to MessageSender; the list is not updated here.
	 */
	private void addCountdown(String timeStr, int seconds) {
		// Anything under 10 seconds, such as a wheel setting of 0:00:09 or all zeros, only shows a
		// toast and adds nothing.
		if (seconds < 10) {
			HintUtils.showToast(ToolActivity.this, "输入时间须10秒以上");
			return;
		}
		
		CalItem item = new CalItem(false);
		
		item.title = timeStr + "倒计时";
		
		item.date = new CalCountdownDate(Calendar.getInstance(), seconds);
		
		item.action = new CalAlarmAction(true);
		
		MessageSender.getInstance(ToolActivity.this).addItem(item);
	}
}
