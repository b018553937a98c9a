/*
 * Shows one week at a time in a ViewFlipper that holds two WeekView pages, with a title bar above
 * it. The year, month and day fields hold the date at the centre of the shown week, and month is
 * 1-based. A swipe moves that date seven days, loads the hidden page with it, and flips to that
 * page with a sliding animation. The title buttons jump back to today, open a dialog to pick a
 * date, or switch to the month tab. A tap on a grid cell switches to the day tab, and a long press
 * starts SceneActivity for the cell's day and hour.
 */
package com.obvarex.calendar.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.zentezo.util.LogAdapter;
import com.obvarex.calendar.data.date.TimeSet;
import com.obvarex.calendar.data.date.TrueDay;
import com.obvarex.calendar.ui.insert.SceneActivity;
import com.obvarex.calendar.util.Solar;
import com.obvarex.ui.Theme;

import java.util.Calendar;

public class WeekActivity extends ZygBaseActivity {

	private static final String TAG = "WeekActivity";
	
	private TextView curWeekBt;
	private TextView weekTextBt;
	private TextView monthBt;
	private LinearLayout titleLayout;
	private LinearLayout totalLayout;
	private ViewFlipper viewFlipper;
	private GestureDetector gestureDetector;
	/**
	 * These two are just the flipper's two children, not fixed past and future pages: each flip
	 * shows whichever one is hidden, so either one can end up holding the next or the previous
	 * week.
	 */
	private WeekView prevView;
	private WeekView nextView;
    /**
     * A horizontal fling must cover more than 100 px and move faster than 200 px/s horizontally to
     * change the week; shorter or slower swipes do nothing.
     */
    private static final int FLING_MIN_DISTANCE = 100;
    private static final int FLING_MIN_VELOCITY = 200;

	/**
	 * Centre date of the shown week; month is 1–12 rather than Calendar's 0–11, so every Calendar
	 * conversion below adds or subtracts one.
	 */
	private int year;
	private int month;
	private int day;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogAdapter.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        // Runs before the setContentView call further down; requesting a window feature after
        // content has been set throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        int curYear = Solar.getCurYear();
        int curMonth = Solar.getCurMonth();
        int curDay = Solar.getCurDay();
        
        // Missing extras default to today, so a plain launch opens on the current week.
        Intent intent = this.getIntent();
        year = intent.getIntExtra("year", curYear);
        month = intent.getIntExtra("month", curMonth);
        day = intent.getIntExtra("day", curDay);
    	
        titleLayout = new LinearLayout(this);
        titleLayout.setGravity(Gravity.CENTER);
        titleLayout.setOrientation(LinearLayout.HORIZONTAL);
        
        curWeekBt = new TextView(this);
        curWeekBt.setGravity(Gravity.CENTER);
        curWeekBt.setText("回今天");
        curWeekBt.setOnClickListener(new OnClickListener() {
            public void onClick(View v) 
            {
				// changeWeek returns early when the shown date already equals the target, so
				// tapping this while on today does nothing.
				changeWeek(Solar.getCurYear(), Solar.getCurMonth(), Solar.getCurDay());
            }
        });  
        
        weekTextBt = new TextView(this);
        weekTextBt.setLayoutParams(
        		new LinearLayout.LayoutParams(
        				LinearLayout.LayoutParams.WRAP_CONTENT, 
        				LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        weekTextBt.setGravity(Gravity.CENTER);
        weekTextBt.setOnClickListener(new OnClickListener() {
            public void onClick(View v) 
            {
            	DayDialog dlg = new DayDialog(WeekActivity.this);
            	// If toTrueTime yields null the choice is dropped and the shown week stays as it
            	// is.
            	dlg.show(year, month, day, new DayDialog.OnDaySelector() {
					public void onSelect(TrueDay tday) {
						TimeSet ts = tday.toTrueTime();
						if (ts != null) {
							changeWeek(ts.year(), ts.month(), ts.day());
						}
					}
				});
            }
        });  
        
        monthBt = new TextView(this);
        monthBt.setGravity(Gravity.CENTER);
        monthBt.setText("月历");
        monthBt.setOnClickListener(new OnClickListener() {
            public void onClick(View v) 
            {
            	Bundle extra = new Bundle();
            	extra.putInt("year", year);
            	extra.putInt("month", month);
            	extra.putInt("day", day);
            	MainActivity.changeTab(WeekActivity.this, MainActivity.TAB_MONTH, extra);
            }
        });        
        
        titleLayout.addView(curWeekBt);
        titleLayout.addView(weekTextBt);
        titleLayout.addView(monthBt);
        
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
        							LayoutParams.FILL_PARENT, 
        							LayoutParams.WRAP_CONTENT);

        titleLayout.setLayoutParams(layoutParams);
        
        viewFlipper = new ViewFlipper(this);
        
        totalLayout = new LinearLayout(this);
        totalLayout.setOrientation(LinearLayout.VERTICAL);
        totalLayout.addView(titleLayout);
        totalLayout.addView(viewFlipper);
        
        this.setContentView(totalLayout);
        
        WeekView.OnWeekViewListener onWeekViewListener = new WeekView.OnWeekViewListener() {
            // item was clicked
            public void onItemClicked(Calendar cal)
            {
            	Bundle extra = new Bundle();
            	extra.putInt("year", cal.get(Calendar.YEAR));
            	// Calendar.MONTH is 0-based; adding one keeps the 1-based month these tab extras
            	// use.
            	extra.putInt("month", cal.get(Calendar.MONTH) + 1);
            	extra.putInt("day", cal.get(Calendar.DAY_OF_MONTH));
            	MainActivity.changeTab(WeekActivity.this, MainActivity.TAB_DAY, extra);
            }
        
            public void onItemLongClicked(Calendar cal)
            {
            	Intent intent = new Intent(WeekActivity.this, SceneActivity.class);
        		// The cell's day at the hour of its row, with minutes, seconds and milliseconds
        		// zeroed by WeekView, travels as a Serializable extra.
        		intent.putExtra("cal", cal);
				WeekActivity.this.startActivity(intent);
            }
        };				
        
        // Only the first child gets a real date. The second gets zeros, which WeekView treats as
        // no date, so it loads and draws nothing until a flip hands it one.
        prevView = new WeekView(this, year, month, day);
        viewFlipper.addView(prevView);
        nextView = new WeekView(this, 0, 0, 0);
        viewFlipper.addView(nextView);

        prevView.setWeekViewListener(onWeekViewListener);
        nextView.setWeekViewListener(onWeekViewListener);
        
        gestureDetector = new GestureDetector(this, gestureListener);
        gestureDetector.setIsLongpressEnabled(true);
        
        // A long-clickable view consumes ACTION_DOWN in its own onTouchEvent when the listener
        // returns false, so the flipper keeps receiving the move and up events the gesture
        // detector needs.
        viewFlipper.setLongClickable(true);
        viewFlipper.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) 
            {
            	return gestureDetector.onTouchEvent(event);
            }
        });        
        showWeek();
        
        refreshTheme();
    }

    @Override
    protected void onNewIntent (Intent intent) {
        LogAdapter.d(TAG, "onNewIntent");
        super.onNewIntent(intent);
        
        int curYear = Solar.getCurYear();
        int curMonth = Solar.getCurMonth();
        int curDay = Solar.getCurDay();
        
        int y = intent.getIntExtra("year", curYear);
        int m = intent.getIntExtra("month", curMonth);
        int d = intent.getIntExtra("day", curDay);
        changeWeek(y, m, d);
    }
    
    /**
     * Turns raw touches on the flipper into week changes, taps and long presses on the visible
     * WeekView.
     */
    private SimpleOnGestureListener gestureListener = new SimpleOnGestureListener() {
    	
    		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {
			// The finger moved leftwards, so the date advances a week and the new page slides in
			// from the right; a rightward fling does the mirror image.
			if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE
					&& Math.abs(velocityX) > FLING_MIN_VELOCITY) {
				nextWeek();
				changeWeek(false);
			} else if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE
					&& Math.abs(velocityX) > FLING_MIN_VELOCITY) {
				prevWeek();
				changeWeek(true);
			}
			return false;
		}
		
		public boolean onSingleTapUp(MotionEvent ev) 
		{
			// The tap-up event is an ACTION_UP, which is the one action WeekView.onTouchEvent acts
			// on.
			return viewFlipper.getCurrentView().onTouchEvent(ev);
		}
		
		public void onLongPress(MotionEvent e) 
		{
			((WeekView)viewFlipper.getCurrentView()).onLongPress(e);
		}

    };
    
	private void nextWeek() 
	{
    	// getInstance keeps the current time of day, but only the date fields are read back. add()
    	// rolls across month and year ends: day 28 of a 31-day month plus 7 gives day 4 of the
    	// next month, and month 12 rolls into month 1 of the next year.
    	Calendar cal = Calendar.getInstance();
    	cal.set(Calendar.YEAR, year);
    	cal.set(Calendar.MONTH, month - 1);
    	cal.set(Calendar.DAY_OF_MONTH, day);
    	cal.add(Calendar.DAY_OF_MONTH, 7);

		year = cal.get(Calendar.YEAR);
		month = cal.get(Calendar.MONTH) + 1;
		day = cal.get(Calendar.DAY_OF_MONTH);
	}

	private void prevWeek() 
	{
    	// Same as nextWeek, seven days back: day 3 minus 7 becomes day 27 when the previous month
    	// has 31 days.
    	Calendar cal = Calendar.getInstance();
    	cal.set(Calendar.YEAR, year);
    	cal.set(Calendar.MONTH, month - 1);
    	cal.set(Calendar.DAY_OF_MONTH, day);
    	cal.add(Calendar.DAY_OF_MONTH, -7);
		year = cal.get(Calendar.YEAR);
		month = cal.get(Calendar.MONTH) + 1;
		day = cal.get(Calendar.DAY_OF_MONTH);
	}
	
	private void showWeek() 
	{
		// Month and day are zero-padded to two digits, so month 3, day 5 shows as 03 and 05.
		weekTextBt.setText(
				Integer.toString(year) + "年" 
				+ String.format("%02d", month) + "月"
				+ String.format("%02d", day) + "日");
		
		int curYear = Solar.getCurYear();
        int curMonth = Solar.getCurMonth();
        int curDay = Solar.getCurDay();

        // INVISIBLE rather than GONE keeps the button's space, so the centred title does not jump
        // sideways when the button hides.
        if (year == curYear && month == curMonth && day == curDay) {
        	curWeekBt.setVisibility(View.INVISIBLE);
        } else {
        	curWeekBt.setVisibility(View.VISIBLE);
        }
	}

	protected Animation inFromRightAnimation() 
	{
		// Offsets are fractions of the parent's width: this starts one full width to the right and
		// ends in place. All four animations last 500 ms with the same accelerating curve, so each
		// in/out pair moves in step.
		Animation inFromRight = new TranslateAnimation(
			Animation.RELATIVE_TO_PARENT,  +1.0f, Animation.RELATIVE_TO_PARENT,  0.0f,
			Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT,   0.0f
		);
		inFromRight.setDuration(500);
		inFromRight.setInterpolator(new AccelerateInterpolator());
		return inFromRight;
	}

	protected Animation outToLeftAnimation() 
	{
		Animation outtoLeft = new TranslateAnimation(
			Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT,  -1.0f,
			Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT,   0.0f
		);
		outtoLeft.setDuration(500);
		outtoLeft.setInterpolator(new AccelerateInterpolator());
		return outtoLeft;
	}

	protected Animation inFromLeftAnimation() 
	{
		Animation inFromLeft = new TranslateAnimation(
		Animation.RELATIVE_TO_PARENT,  -1.0f, Animation.RELATIVE_TO_PARENT,  0.0f,
		Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT,   0.0f
		);
		inFromLeft.setDuration(500);
		inFromLeft.setInterpolator(new AccelerateInterpolator());
		return inFromLeft;
	}

	protected Animation outToRightAnimation() 
	{
		Animation outtoRight = new TranslateAnimation(
		Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT,  +1.0f,
		Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT,   0.0f
		);
		outtoRight.setDuration(500);
		outtoRight.setInterpolator(new AccelerateInterpolator());
		return outtoRight;
	}
	
	/**
	 * Callers must update year, month and day first. With exactly two children, showNext and
	 * showPrevious both land on the view that is hidden now. That is why the hidden view is loaded
	 * with the new date before the flip, while the visible one slides out unchanged.
	 */
	private void changeWeek(boolean bPrev) 
	{
        showWeek();   
        View v = viewFlipper.getCurrentView();
        if (v == prevView) {
        	nextView.change(year, month, day);
        } else {
        	prevView.change(year, month, day);
        }
		if (bPrev) {
			viewFlipper.setInAnimation(inFromLeftAnimation());
			viewFlipper.setOutAnimation(outToRightAnimation());
			viewFlipper.showPrevious();
		} else {
			viewFlipper.setInAnimation(inFromRightAnimation());
			viewFlipper.setOutAnimation(outToLeftAnimation());
			viewFlipper.showNext();
		}
	}

	private void changeWeek(int y, int m, int d) 
	{
        // Both dates are built at 00:00:00, so equal milliseconds mean the same day, and the
        // method then returns without touching any view.
        Calendar curCal = Solar.getCalendar(year, month, day, 0, 0, 0);
        Calendar newCal = Solar.getCalendar(y, m, d, 0, 0, 0);
        long cmp1 = curCal.getTimeInMillis();
        long cmp2 = newCal.getTimeInMillis();
        if (cmp1 == cmp2) return;
        
        // The fields are set before either branch because showWeek, WeekView.change and
        // changeWeek(boolean) all read them.
        year = y;
        month = m;
        day = d;
        
        int offDate = Solar.offDate(curCal, newCal);
        // More than three days away, the new date lies outside the current seven-day window. The
        // page is swapped with an animation: a new date earlier than the old one (cmp1 >= cmp2)
        // slides in from the left. Closer dates just re-centre the visible view in place.
        if (offDate < -3 || offDate > 3) {
        	changeWeek(cmp1 >= cmp2);
        } else {
            showWeek();   
            WeekView view = (WeekView)viewFlipper.getCurrentView();
            view.change(year, month, day);
        }
	}

	private void refreshTheme() 
	{
        Theme.drawBgTitle(titleLayout, false, false);
        // Theme values are re-read on every call, so running this again after a theme change
        // restyles every widget.
        titleLayout.setPadding(Theme.padding, Theme.padding, Theme.padding, Theme.padding);
        
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        
        curWeekBt.setLayoutParams(layoutParams);
        curWeekBt.setPadding(Theme.padding, Theme.padding, Theme.padding, Theme.padding);
        curWeekBt.setTextSize(Theme.sizeMain);
        curWeekBt.setTextColor(Theme.colorMain);
        Theme.drawBgMain(curWeekBt, true, true);
        
        weekTextBt.setBackgroundColor(Color.TRANSPARENT);
        weekTextBt.setTextSize(Theme.sizeTitle);
        weekTextBt.setTextColor(Theme.colorTitle);
        
        monthBt.setLayoutParams(layoutParams);
        monthBt.setPadding(Theme.padding, Theme.padding, Theme.padding, Theme.padding);
        monthBt.setTextSize(Theme.sizeMain);
        monthBt.setTextColor(Theme.colorMain);
        Theme.drawBgMain(monthBt, true, true);
        
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
                LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT, 1);
        // Weight 1 with FILL_PARENT lets the flipper take all the height left under the title bar,
        // inset by the theme padding.
        layoutParams1.setMargins(Theme.padding, Theme.padding, Theme.padding, Theme.padding);
        viewFlipper.setLayoutParams(layoutParams1);
        // WeekView applies its themed background while loading, so reloading the visible view
        // picks up the new theme. The hidden view catches up when a flip loads it.
        WeekView view = (WeekView)viewFlipper.getCurrentView();
        view.change(year, month, day);
        
        Theme.drawBgWhole(totalLayout);
	}

	@Override
	protected void onDataChanged() 
	{
        showWeek();   
        // Only the visible week is reloaded; changeWeek reloads the hidden view before it is next
        // shown.
        WeekView view = (WeekView)viewFlipper.getCurrentView();
        view.change(year, month, day);
	}

	@Override
	protected void onThemeChanged() 
	{
		refreshTheme();
	}
	
}
