/*
 * Shows one calendar day: a title bar (return-to-today, a date label that opens a picker, and a
 * week-view switch) above a ViewFlipper that holds two DayLayout pages. The year, month and day
 * fields are the shared state. Swipes, the today button, the picker and new intents all update
 * those fields and then reach changeDay(boolean). That method refreshes the title, loads the date
 * into the hidden page and slides it in. Month is 1-based here and is shifted only inside nextDay
 * and prevDay, where Calendar needs 0-based months.
 */
package com.obvarex.calendar.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.zentezo.util.LogAdapter;
import com.obvarex.calendar.data.date.TimeSet;
import com.obvarex.calendar.data.date.TrueDay;
import com.obvarex.calendar.util.Solar;
import com.obvarex.ui.Theme;

import java.util.Calendar;

public class DayActivity extends ZygBaseActivity {

	private LinearLayout totalLayout;

	private LinearLayout titleLayout;
	private TextView curDayBt;
	private TextView dayTextBt;
	private TextView weekBt;

	private ViewFlipper viewFlipper;
	/**
	 * Despite the names, these are just the two alternating pages. Whichever one is not on screen
	 * receives the next date before the flip.
	 */
	private DayLayout prevView;
	private DayLayout nextView;

	private GestureDetector gestureDetector;

	/**
	 * Date currently shown, with month 1-based; every navigation path reads and rewrites these
	 * three fields.
	 */
	private int year;
	private int month;
	private int day;

	// 手势要超过一定的值
	private static final int FLING_MIN_DISTANCE = 100;
	/**
	 * Both limits must be passed: a swipe of 150 px horizontally at 300 px/s changes the day,
	 * while one of 80 px does not at any speed.
	 */
	private static final int FLING_MIN_VELOCITY = 200;

	private static final String TAG = "DayActivity";

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		LogAdapter.d(TAG, "onCreate");
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		int thisYear = Solar.getCurYear();
		int thisMonth = Solar.getCurMonth();
		int thisDay = Solar.getCurDay();

		// 获取传过来的年月日
		Intent intent = getIntent();

		// Any missing extra falls back to today's part, so an intent with no extras opens on
		// today.
		year = intent.getIntExtra("year", thisYear);
		month = intent.getIntExtra("month", thisMonth);
		day = intent.getIntExtra("day", thisDay);

		titleLayout = new LinearLayout(this);
		titleLayout.setGravity(Gravity.CENTER);
		titleLayout.setOrientation(LinearLayout.HORIZONTAL);

		curDayBt = new TextView(this);
		curDayBt.setGravity(Gravity.CENTER);
		curDayBt.setText("回今天");
		curDayBt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View clickedView) {
				// changeDay(int, int, int) returns early when the date is already shown, so this
				// only animates when away from today.
				changeDay(Solar.getCurYear(), Solar.getCurMonth(),
						Solar.getCurDay());
			}
		});

		dayTextBt = new TextView(this);
		LinearLayout.LayoutParams dayTextLp = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1);
		dayTextBt.setLayoutParams(dayTextLp);
		dayTextBt.setGravity(Gravity.CENTER);

		dayTextBt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View clickedView) {
				DayDialog dayDialog = new DayDialog(DayActivity.this);
				dayDialog.show(year, month, day,
						new DayDialog.OnDaySelector() {

							@Override
							public void onSelect(TrueDay selectedDay) {
								// A null result from toTrueTime leaves the shown day unchanged.
								TimeSet timeSet = selectedDay.toTrueTime();
								if (timeSet != null) {
									changeDay(timeSet.year(), timeSet.month(),
											timeSet.day());
								}
							}
						});
			}
		});

		weekBt = new TextView(this);
		weekBt.setGravity(Gravity.CENTER);
		weekBt.setText("周历");
		weekBt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View clickedView) {

				Bundle weekBundle = new Bundle();
				weekBundle.putInt("year", year);
				weekBundle.putInt("month", month);
				weekBundle.putInt("day", day);

				// Hands the current date to the week tab so it opens on the same week.
				MainActivity.changeTab(DayActivity.this,
						MainActivity.TAB_WEEK, weekBundle);
			}
		});

		titleLayout.addView(curDayBt);
		titleLayout.addView(dayTextBt);
		titleLayout.addView(weekBt);

		LinearLayout.LayoutParams titleLp = new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		titleLayout.setLayoutParams(titleLp);

		viewFlipper = new ViewFlipper(this);

		totalLayout = new LinearLayout(this);
		totalLayout.setOrientation(LinearLayout.VERTICAL);
		totalLayout.addView(titleLayout);
		totalLayout.addView(viewFlipper);

		setContentView(totalLayout);

		prevView = new DayLayout(this, year, month, day);
		viewFlipper.addView(prevView);

		// Starts with zeros; changeDay loads a real date into it before it is ever flipped into
		// view.
		nextView = new DayLayout(this, 0, 0, 0);
		viewFlipper.addView(nextView);

		gestureDetector = new GestureDetector(this, gestureListener);
		gestureDetector.setIsLongpressEnabled(false);

		viewFlipper.setLongClickable(true);
		viewFlipper.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// The flipper's own listener returns the detector's verdict, so it claims the
				// gesture when the detector does.
				return gestureDetector.onTouchEvent(event);
			}
		});

		// Shared by both pages: it feeds every event to the detector but returns false, so each
		// DayLayout still handles the touch itself.
		OnTouchListener onTouchListener = new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				gestureDetector.onTouchEvent(event);
				return false;
			}
		};

		prevView.setOnTouchListener(onTouchListener);
		nextView.setOnTouchListener(onTouchListener);

		// Must run after the views exist, since both calls touch the title views and the pages.
		showDay();
		refreshTheme();
	}

	/**
	 * Unlike weekBt, this closes this activity and starts WeekActivity directly with the same
	 * date.
	 */
	public void openWeekView() {
		finish();

		Intent intent = new Intent(this, WeekActivity.class);
		intent.putExtra("year", year);
		intent.putExtra("month", month);
		intent.putExtra("day", day);
		startActivity(intent);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		LogAdapter.d(TAG, "onNewIntent");
		super.onNewIntent(intent);

		int thisYear = Solar.getCurYear();
		int thisMonth = Solar.getCurMonth();
		int thisDay = Solar.getCurDay();

		// Same defaults as onCreate: missing extras mean today. An intent for the date already
		// shown does nothing.
		changeDay(intent.getIntExtra("year", thisYear),
				intent.getIntExtra("month", thisMonth),
				intent.getIntExtra("day", thisDay));
	}

	@Override
	protected void onDestroy() {
		LogAdapter.d(TAG, "onDestroy");
		super.onDestroy();
	}

	private void nextDay() {
		// getInstance carries the current time of day, but only the date fields are read back.
		// add() handles rollover: the last day of month 12 becomes day 1 of month 1 in the next
		// year.
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, month - 1);
		calendar.set(Calendar.DAY_OF_MONTH, day);

		calendar.add(Calendar.DAY_OF_MONTH, 1);
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH) + 1;
		day = calendar.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * Mirror of nextDay; day 1 of month 1 rolls back to the last day of month 12 in the previous
	 * year.
	 */
	private void prevDay() {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, month - 1);
		calendar.set(Calendar.DAY_OF_MONTH, day);

		calendar.add(Calendar.DAY_OF_MONTH, -1);
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH) + 1;
		day = calendar.get(Calendar.DAY_OF_MONTH);
	}

	private void showDay() {
		// Month and day are zero-padded, so month 3, day 7 shows as "03月07日" after the year.
		dayTextBt.setText(Integer.toString(year) + "年"
				+ String.format("%02d", month) + "月"
				+ String.format("%02d", day) + "日");

		int thisYear = Solar.getCurYear();
		int thisMonth = Solar.getCurMonth();
		int thisDay = Solar.getCurDay();
		if (year == thisYear && month == thisMonth && day == thisDay) {
			// INVISIBLE rather than GONE keeps the button's space, so the date label does not
			// shift sideways.
			curDayBt.setVisibility(View.INVISIBLE);
		} else {
			curDayBt.setVisibility(View.VISIBLE);
		}
	}

	private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			// Passes single taps to the visible page so its tap handling still works under the
			// flipper's listener.
			View currentView = viewFlipper.getCurrentView();
			return currentView.onTouchEvent(e);
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			// A positive e1 minus e2 means the finger moved left, which advances a day; the
			// opposite direction goes back one. Vertical movement is ignored.
			if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE
					&& Math.abs(velocityX) > FLING_MIN_VELOCITY) {
				// Fling left
				nextDay();
				changeDay(false);
			} else if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE
					&& Math.abs(velocityX) > FLING_MIN_VELOCITY) {
				// Fling right
				prevDay();
				changeDay(true);
			}
			return false;
		}
	};

	/**
	 * The four animations share a 500 ms accelerating slide. Offsets are fractions of the parent's
	 * width, so +1.0 starts a full width off to the right.
	 */
	protected Animation inFromRightAnimation() {
		Animation inFromRight = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, +1.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		inFromRight.setDuration(500);
		inFromRight.setInterpolator(new AccelerateInterpolator());
		return inFromRight;
	}

	protected Animation outToLeftAnimation() {
		Animation outtoLeft = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, -1.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		outtoLeft.setDuration(500);
		outtoLeft.setInterpolator(new AccelerateInterpolator());
		return outtoLeft;
	}

	protected Animation inFromLeftAnimation() {
		Animation inFromLeft = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, -1.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		inFromLeft.setDuration(500);
		inFromLeft.setInterpolator(new AccelerateInterpolator());
		return inFromLeft;
	}

	protected Animation outToRightAnimation() {
		Animation outtoRight = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, +1.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		outtoRight.setDuration(500);
		outtoRight.setInterpolator(new AccelerateInterpolator());
		return outtoRight;
	}

	/**
	 * Expects the fields to hold the new date already. With exactly two children, showPrevious and
	 * showNext both land on the other page. isPrev therefore only picks the slide direction.
	 */
	private void changeDay(boolean isPrev) {
		showDay();

		View currentView = viewFlipper.getCurrentView();
		if (currentView == prevView) {
			nextView.change(year, month, day);
		} else {
			prevView.change(year, month, day);
		}

		if(isPrev) { // prev
			viewFlipper.setInAnimation(inFromLeftAnimation());
			viewFlipper.setOutAnimation(outToRightAnimation());
			viewFlipper.showPrevious();			
		}
		else {
			viewFlipper.setInAnimation(inFromRightAnimation());
			viewFlipper.setOutAnimation(outToLeftAnimation());
			viewFlipper.showNext();			
		}
	}

	private void changeDay(int newYear, int newMonth, int newDay) {
		// Packs each date as year*10000 + month*100 + day. Because month ≤ 12 and day ≤ 31, the
		// integer order matches calendar order: month 3, day 7 gives 307 against 1201 for month
		// 12, day 1 in the same year.
		int shownYmd = year * 10000 + month * 100 + day;
		int newYmd = newYear * 10000 + newMonth * 100 + newDay;
		if (shownYmd == newYmd) {
			return;
		}

		year = newYear;
		month = newMonth;
		day = newDay;

		boolean isPrev = false;
		// Equality has already returned above, so this is true only for an earlier date, which
		// slides in from the left.
		if (shownYmd >= newYmd) {
			isPrev = true;
		}


		changeDay(isPrev);
	}

	private void refreshTheme() {
		Theme.drawBgTitle(this.titleLayout, false, false);
		this.titleLayout.setPadding(Theme.padding, Theme.padding, Theme.padding, Theme.padding);

		// One LayoutParams object is shared by both side buttons, so changing it affects both.
		LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		this.curDayBt.setLayoutParams(linearLayoutParams);
		this.curDayBt.setPadding(Theme.padding, Theme.padding, Theme.padding, Theme.padding);
		this.curDayBt.setTextSize(Theme.sizeMain);
		this.curDayBt.setTextColor(Theme.colorMain);
		Theme.drawBgMain(this.curDayBt, true, true);
		
		this.dayTextBt.setBackgroundColor(Color.TRANSPARENT); // 透明色
		this.dayTextBt.setTextSize(Theme.sizeTitle);
		this.dayTextBt.setTextColor(Theme.colorTitle);
		
		this.weekBt.setLayoutParams(linearLayoutParams);
		this.weekBt.setPadding(Theme.padding, Theme.padding, Theme.padding, Theme.padding);
		this.weekBt.setTextSize(Theme.sizeMain);
		this.weekBt.setTextColor(Theme.colorMain);
		Theme.drawBgMain(this.weekBt, true, true);
		

		LinearLayout.LayoutParams flipperLp = new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1);
		flipperLp.setMargins(Theme.padding, Theme.padding,
				Theme.padding, Theme.padding);
		viewFlipper.setLayoutParams(flipperLp);

		
		// Both pages are restyled, not only the visible one, so the hidden page matches when it
		// flips in.
		prevView.refreshTheme();
		nextView.refreshTheme();

		Theme.drawBgWhole(this.totalLayout);
	}

	@Override
	protected void onDataChanged() {
		showDay();
		
		// The cast relies on the flipper holding only DayLayout children. Only the visible page
		// reloads; the hidden one gets fresh data on the next flip anyway.
		DayLayout currentView = (DayLayout)viewFlipper.getCurrentView();
		currentView.change(year, month, day);
	}

	@Override
	protected void onThemeChanged() {
		refreshTheme();
	}
}
