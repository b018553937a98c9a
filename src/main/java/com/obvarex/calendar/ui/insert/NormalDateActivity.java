/*
 * Builds a portrait, title-less screen for editing the repeat rule and times of the date held in
 * ZygCalApp.mDate. init reads that shared date before any view is built, so the loop item starts
 * from its unit and count, or from a week unit with count 0 when none is held. The loop item
 * passes each change on to the time item, which starts from the loop item's value and the held
 * dates. OK checks the times, writes unit, count and dates back into the shared date, creating one
 * if none is held, and finishes; Back finishes without writing anything.
 */
package com.obvarex.calendar.ui.insert;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.zentezo.util.HintUtils;
import com.obvarex.calendar.data.date.CalNormalDate;
import com.obvarex.calendar.data.date.TimeUnitNum;
import com.obvarex.calendar.data.date.TrueDay;
import com.obvarex.calendar.ui.ZygBaseActivity;
import com.obvarex.calendar.ui.ZygCalApp;
import com.obvarex.ui.Theme;
import com.obvarex.ui.viewcontainer.ViewContainer;

import java.util.Calendar;
import java.util.List;

public class NormalDateActivity extends ZygBaseActivity {

	/**
	 * After init this is the same object as ZygCalApp.mDate, or null; OK may later create it and
	 * store it in both places.
	 */
	private CalNormalDate mDate;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		// Must run before the views below, because mDate decides the loop item's starting value
		// and the time item's starting dates.
		init();
		
		LinearLayout topLayout = new LinearLayout(this);
		topLayout.setOrientation(LinearLayout.VERTICAL);
		
		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		params.setMargins(0, 0, 0, Theme.padding);
		
		TextView helpTxt = new TextView(this);
		helpTxt.setTextColor(Theme.colorMain);
		helpTxt.setTextSize(Theme.sizeMain);
		helpTxt.setPadding(0, Theme.margin, 0, 0);
		helpTxt.setText("*可长按时间区域，出现操作菜单");
		topLayout.addView(helpTxt);
		
		ViewContainer container = new ViewContainer(this);
		container.setLayoutParams(params);
		
		TimeUnitNum num;
		
		// A count of 0 is the case isTimeValid checks against the clock; with no held date the
		// screen starts in that case.
		if (mDate != null) {
			num = new TimeUnitNum(mDate.loop.unit, mDate.loop.num); 
		} else {
			num = new TimeUnitNum(TimeUnitNum.TIMEUNIT_WEEK, 0);
		}
		loopItem = new CalLoopViewItem(this, "循环类型", num);
		// timeItem is read when a loop change is reported, not when this listener is set, so it
		// must be assigned before any change arrives.
		loopItem.setCalendarLoopListener(new CalLoopViewItem.OnCalendarLoopListener() { 
			@Override
			public void onChanged(TimeUnitNum num) {
				timeItem.UnitNumChange(num);
			}
		});
		container.addView(loopItem);
		
		if (mDate != null) {
			// Built from loopItem.getUnitNum() rather than num, so it starts from whatever value
			// the loop item holds.
			timeItem = new CalTimeViewItem(this, loopItem.getUnitNum(), mDate.dates);
		} else {
			timeItem = new CalTimeViewItem(this, loopItem.getUnitNum(), null);
		}
		container.addView(timeItem);
		
		topLayout.addView(container);
		
		LinearLayout bottomLayout = new LinearLayout(this);
		Theme.drawBgTitle(bottomLayout, false, false);
		bottomLayout.setPadding(Theme.padding, Theme.padding, Theme.padding, Theme.padding);
		bottomLayout.setOrientation(LinearLayout.HORIZONTAL);
		Button userOK = new Button(this);
		userOK.setBackgroundColor(Theme.colorBgTransparent);
		userOK.setTextColor(Theme.colorTitle);
		userOK.setTextSize(Theme.sizeTitle);
		userOK.setText("确定");
		userOK.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TimeUnitNum num = loopItem.getUnitNum();
				List<TrueDay> dates = timeItem.getTrueDays();
				
				// A rejected time keeps the screen open and leaves the held date unchanged;
				// isTimeValid has already shown the toast.
				if (isTimeValid(num.num, dates) == false) {
					return;
				}
				
				// With no date held, the chosen one is held as a new date.
				if (mDate == null)
					ZygCalApp.mDate = mDate = new CalNormalDate(num.unit, num.num);
				// These fields are written into the object ZygCalApp.mDate refers to, so the edit
				// is visible there after finish.
				mDate.loop.num = num.num;
				mDate.loop.unit = num.unit;
				mDate.dates = timeItem.getTrueDays();
				finish();
			}
		});
		// Both buttons have weight 1.0, so they share the row equally; OK's right margin keeps a
		// gap between them.
		LayoutParams userParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1.0f);
		userParams.setMargins(0, 0, Theme.padding, 0);
		userOK.setLayoutParams(userParams);
		
		Button userBack = new Button(this);
		userBack.setBackgroundColor(Theme.colorBgTransparent);
		userBack.setTextColor(Theme.colorTitle);
		userBack.setTextSize(Theme.sizeTitle);
		userBack.setText("返回");
		userBack.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Leaves the held date exactly as it was on entry.
				finish();
			}
		});
		LayoutParams userBackParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT,1.0f);
		userBack.setLayoutParams(userBackParams);
		
		bottomLayout.addView(userOK);
		bottomLayout.addView(userBack);
		topLayout.setPadding(Theme.padding, Theme.padding, Theme.padding, 0);
		// Weight 1.0 gives topLayout the space left over above bottomLayout, which keeps the
		// buttons at the bottom.
		topLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1.0f));
		LinearLayout self = new LinearLayout(this);
		Theme.drawBgWhole(self);
		self.setOrientation(LinearLayout.VERTICAL);
		self.addView(topLayout);
		self.addView(bottomLayout);
		
		setContentView(self);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	private void init() {
		mDate = (CalNormalDate) ZygCalApp.mDate;
	}

	@Override
	protected void onThemeChanged() {
	}

	@Override
	protected void onDataChanged() {
	}
	
	/**
	 * Assigned in onCreate and read later by the click and change listeners.
	 */
	private CalLoopViewItem loopItem;
	private CalTimeViewItem timeItem;
	
	// Non-repeating dates must lie at least 10 seconds in the future
	private boolean isTimeValid(int num, List<TrueDay> dates) {
		// Only a count of 0 is checked; any other count, or an empty list, passes. Example: with
		// the clock at 12:00:00 the limit is 12:00:10, so a day at 12:00:05 fails, while one at
		// exactly 12:00:10 is not before it and passes. The first day that fails shows the toast
		// and ends the loop.
		if (num == 0) {
			Calendar cal = Calendar.getInstance();
			cal.add(Calendar.SECOND, 10);
			
			for (TrueDay day : dates) {
				Calendar dayCal = day.toCalendar();
				if (dayCal.before(cal)) {
					HintUtils.showToast(this, "日程时间不合法");
					return false;
				}
			}
		}
		
		return true;
	}
}
