/*
 * Shows a swipeable month grid under a title bar and keeps the selected year, month and day in
 * fields. Month changes push the date to the displayed page and to MainActivity. Two MonthView
 * pages sit in a ViewFlipper. A change of month loads the new date into the hidden page and then
 * flips to it with a slide, so the two pages take turns being shown. Flings, the "back to today"
 * button, the month-picker dialog and new intents all lead into changeMonth. Tapping a day, or the
 * right-hand button, hands a date to MainActivity's day tab.
 */
package com.obvarex.calendar.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.zentezo.util.LogAdapter;
import com.obvarex.calendar.util.Solar;
import com.obvarex.ui.Theme;

import java.util.Calendar;

public class MonthActivity extends ZygBaseActivity {

    /**
     * Minimum horizontal travel in pixels, and minimum horizontal speed in pixels per second, that
     * onFling needs before a gesture counts as a month swipe.
     */
    private final static int FLING_MIN_DISTANCE = 100;
    private final static int FLING_MIN_VELOCITY = 200;
    private final static String TAG = "MonthActivity";
    
    /**
     * The selected date. The month is 1-based (1..12), unlike Calendar.MONTH, and nextMonth and
     * prevMonth clamp the day to the new month's length.
     */
    private int year;
    private int month;
    private int day;
    
    LinearLayout totalLayout;
    private LinearLayout titleLayout;
    private TextView curMonthBt;
    private TextView monthTextBt;
    private TextView weekBt; 
    
    private ViewFlipper viewFlipper;
    /**
     * The two flipper pages. The names do not mark a position: either page may be the one shown,
     * and changeMonth(boolean) fills whichever page is not current.
     */
    private MonthView nextView;
    private MonthView prevView;
    private GestureDetector gestureDetector;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogAdapter.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        
        int curYear = Solar.getCurYear();
        int curMonth = Solar.getCurMonth();
        int curDay = Solar.getCurDay();
        Intent intent = getIntent();
        // Each missing extra falls back on its own to that part of today's date, so an intent
        // carrying only "month" keeps the current year and day.
        year = intent.getIntExtra("year", curYear);
        month = intent.getIntExtra("month", curMonth);
        day = intent.getIntExtra("day", curDay);
        titleLayout = new LinearLayout(this);
        titleLayout.setGravity(Gravity.CENTER);
        titleLayout.setOrientation(LinearLayout.HORIZONTAL);
        curMonthBt = new TextView(this);
        curMonthBt.setGravity(Gravity.CENTER);
        curMonthBt.setText("回今天");
        curMonthBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int curYear = Solar.getCurYear();
				int curMonth = Solar.getCurMonth();
				int curDay = Solar.getCurDay();
				// Going through changeMonth means a jump within the same month only moves the
				// selection, while a jump to another month animates.
				changeMonth(curYear, curMonth, curDay);
			}
		});
        
        monthTextBt = new TextView(this);
        LinearLayout.LayoutParams btLa = new LinearLayout.LayoutParams(
           ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        monthTextBt.setLayoutParams(btLa);
        monthTextBt.setGravity(Gravity.CENTER);
        monthTextBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MonthDialog monthDialog = new MonthDialog(MonthActivity.this);	
				monthDialog.show(MonthActivity.this, year, month, new MonthDialog.OnMonthSelector() {
					@Override
					public void onSelect(int inputYear, int inputMonth) {
						// The dialog picks only a year and a month, so the day resets to 1.
						changeMonth(inputYear, inputMonth, 1);
					}
				});
			}
		});
        weekBt = new TextView(this);
        weekBt.setGravity(Gravity.CENTER);
        weekBt.setText("日历");
        weekBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putInt("year", year);
				bundle.putInt("month", month);
				bundle.putInt("day", day);
				// Opens the day tab for the selected date without changing anything here.
				MainActivity.changeTab(MonthActivity.this, MainActivity.TAB_DAY, bundle);
			}
		});
        titleLayout.addView(curMonthBt);
        titleLayout.addView(monthTextBt);
        titleLayout.addView(weekBt);
        LinearLayout.LayoutParams ltParams = new LinearLayout.LayoutParams(
                 ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleLayout.setLayoutParams(ltParams);
        viewFlipper = new ViewFlipper(this);
        totalLayout = new LinearLayout(this);
        totalLayout.setOrientation(LinearLayout.VERTICAL);
        totalLayout.addView(titleLayout);
        totalLayout.addView(viewFlipper);
        setContentView(totalLayout);
        
    	MonthView.OnMonthViewListener monthViewListener = new MonthView.OnMonthViewListener() {
			@Override
			public void onItemClicked(Calendar cal) {
				int mYear = cal.get(Calendar.YEAR);
				// Calendar.MONTH is 0-based, so adding 1 maps it to this class's 1..12 range; for
				// example MONTH 0 becomes 1 for January.
				int mMonth = cal.get(Calendar.MONTH) + 1;
				int mDay = cal.get(Calendar.DATE);
				// Updates MainActivity's stored month bundle to the tapped date before switching
				// tabs. This activity's own year, month and day fields are left as they were.
				syncMonthBundle(mYear, mMonth, mDay);
				Bundle bundle = new Bundle();
				bundle.putInt("year", mYear);
				bundle.putInt("month", mMonth);
				bundle.putInt("day", mDay);
				MainActivity.changeTab(MonthActivity.this, MainActivity.TAB_DAY, bundle);
			}
		};
        // Only the first page gets the starting date. The second is built with zeros, and
        // changeMonth(boolean) fills it through change() before it is first flipped to.
        prevView = new MonthView(this, year, month, day);
        viewFlipper.addView(prevView);
        nextView = new MonthView(this, 0, 0, 0);
        viewFlipper.addView(nextView);
        prevView.setMonthViewListener(monthViewListener);
        nextView.setMonthViewListener(monthViewListener);
        gestureDetector = new GestureDetector(this, gestureListener);
        // With long press disabled, a finger held still before moving can still end as a fling or
        // a tap.
        gestureDetector.setIsLongpressEnabled(false);
        // GestureDetector returns false for ACTION_DOWN because SimpleOnGestureListener.onDown
        // returns false. Being long-clickable makes the flipper's own onTouchEvent consume the
        // down event, so the move and up events needed for a fling keep arriving.
        viewFlipper.setLongClickable(true);
        viewFlipper.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}
        });
        
        // Applies the theme and, through onDataChanged, draws the title and the first page.
        refreshTheme();
    }
    
    @Override
    protected void onDestroy() {
    	LogAdapter.d(TAG, "onDestroy");
    	super.onDestroy();
    }
    
    @Override
    protected void onPause() {
    	LogAdapter.d(TAG, "onPause");
    	super.onPause();
    }
    
    @Override
    protected void onResume() {
    	LogAdapter.d(TAG, "onResume");
    	super.onResume();
    }
    
    @Override
    protected void onStart() {
    	LogAdapter.d(TAG, "onStart");
    	super.onStart();
    }
    
    @Override
    protected void onStop() {
    	LogAdapter.d(TAG, "onStop");
    	super.onStop();
    }
    
    @Override
    protected void onNewIntent(Intent newIntent) {
    	LogAdapter.d(TAG, "onNewIntent");
    	super.onNewIntent(newIntent);
        int curYear = Solar.getCurYear();
        int curMonth = Solar.getCurMonth();
        int curDay = Solar.getCurDay();
    	// Uses the same defaults as onCreate, so an activity that is reused moves to the date in
    	// the new intent.
    	changeMonth(newIntent.getIntExtra("year", curYear), 
    			newIntent.getIntExtra("month", curMonth), newIntent.getIntExtra("day", curDay));
    }
 
    /**
     * Applies current Theme sizes, colours and padding to every widget. It runs at creation and
     * again from onThemeChanged.
     */
    private void refreshTheme() {
    	Theme.drawBgTitle(titleLayout, false, false);
    	
    	titleLayout.setPadding(Theme.padding, Theme.padding, Theme.padding, Theme.padding);
    	
    	LinearLayout.LayoutParams btLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 
    			ViewGroup.LayoutParams.WRAP_CONTENT);
    	curMonthBt.setLayoutParams(btLp);
    	
    	curMonthBt.setPadding(Theme.padding, Theme.padding, Theme.padding, Theme.padding);
    	curMonthBt.setTextSize(Theme.sizeMain);
    	curMonthBt.setTextColor(Theme.colorMain);
        Theme.drawBgMain(curMonthBt, true, true);
        
        monthTextBt.setBackgroundColor(Color.TRANSPARENT);
        monthTextBt.setTextSize(Theme.sizeTitle);
        monthTextBt.setTextColor(Theme.colorTitle);
        
        weekBt.setLayoutParams(btLp);
        weekBt.setPadding(Theme.padding, Theme.padding, Theme.padding, Theme.padding);
        weekBt.setTextSize(Theme.sizeMain);
        weekBt.setTextColor(Theme.colorMain);
        Theme.drawBgMain(weekBt, true, true);
        
    	// The weight of 1 lets the flipper take all the height left below the title row.
    	LinearLayout.LayoutParams lvParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 
          		 ViewGroup.LayoutParams.FILL_PARENT, 1);
		lvParam.setMargins(Theme.padding, Theme.padding, Theme.padding, Theme.padding);
    	viewFlipper.setLayoutParams(lvParam);
    	
        // Redraws the title and the current page after the new sizes are set.
        onDataChanged();
        
        Theme.drawBgWhole(totalLayout);
    }
    
    /**
     * Advances one month and rolls the year over after 12. It clamps the day so it exists in the
     * new month; for example day 31 in January becomes the last day of February as given by
     * Solar.getMonthDays. The next page then slides in from the right.
     */
    private void nextMonth() {
    	if (this.month == 12) {
    		this.year += 1;
    		this.month = 1;
    	} else {
    		this.month += 1;
    	}
    	int days = Solar.getMonthDays(this.year, this.month);
    	if (this.day > days) {
    		this.day = days;
    	}
		changeMonth(false);
    }

    /**
     * Steps back one month, going from January to December of the previous year. It clamps the day
     * the same way, so 31 March becomes the last day of February, and the page slides in from the
     * left.
     */
    private void prevMonth() {
    	if (this.month == 1) {
    		this.year -= 1;
    		this.month = 12;
    	} else {
    		this.month -= 1;
    	}
    	int days = Solar.getMonthDays(this.year, this.month);
    	if (this.day > days) {
    		this.day = days;
    	}
    	changeMonth(true);
    }
    
    private void showMonth() {
    	// For example, year 2024 and month 3 give "2024年03月".
    	monthTextBt.setText(Integer.toString(this.year) + "年" + String.format("%02d", this.month) + "月");
        int curYear = Solar.getCurYear();
        int curMonth = Solar.getCurMonth();
        int curDay = Solar.getCurDay();
        // The today button hides only when year, month and day all match today, so it stays
        // visible when another day of this month is selected. INVISIBLE keeps its space, so the
        // title does not shift.
        if (this.year == curYear && this.month == curMonth && this.day == curDay) {
        	curMonthBt.setVisibility(View.INVISIBLE);
        } else {
        	curMonthBt.setVisibility(View.VISIBLE);
        }
    }
    
    
    private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2,
        		float velocityX, float velocityY) {
            // A leftward fling (start x more than 100 beyond end x) goes to the next month, and a
            // rightward one goes to the previous month. Vertical movement is not checked, and the
            // method returns false in every case.
            if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE
                    && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
            	nextMonth();
            } else if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE
                    && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
            	prevMonth();
            }
            return false;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
        	// Passes the tap to the shown MonthView's onTouchEvent, and that view's own handling
        	// decides what was hit.
        	return viewFlipper.getCurrentView().onTouchEvent(e);
        }
    };
    
    /**
     * RELATIVE_TO_PARENT values are fractions of the parent's width, so +1.0 starts one full width
     * to the right. Each slide lasts 500 ms and speeds up as it goes. changeMonth(boolean) pairs
     * this animation with outToLeft for the next month.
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

	/**
	 * Paired with outToRightAnimation for moving to an earlier month: the new page enters from one
	 * width to the left while the old page leaves to the right.
	 */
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
	 * Sends MainActivity the date as a bundle with "year", "month" (1-based) and "day", the same
	 * keys used for the day tab and for intent extras.
	 */
	private void syncMonthBundle(int year, int month, int day) {
        Bundle bundle = new Bundle();
        bundle.putInt("year", year);
        bundle.putInt("month", month);
        bundle.putInt("day", day);
        MainActivity.changeMonthBundle(this, bundle);
	}
    
	/**
	 * Fills the hidden page with the date in the fields before flipping. With exactly two
	 * children, showNext and showPrevious both land on that other page, so isPrev only picks the
	 * slide direction.
	 */
	private void changeMonth(boolean isPrev) {
		showMonth();
		syncMonthBundle(year, month, day);
		
		View focusView = viewFlipper.getCurrentView();
		if (focusView == prevView) {
			nextView.change(this.year, this.month, this.day);
		} else {
			prevView.change(this.year, this.month, this.day);
		}
        if (isPrev) {
        	viewFlipper.setInAnimation(inFromLeftAnimation());
            viewFlipper.setOutAnimation(outToRightAnimation());
        	viewFlipper.showPrevious();
        } else {
        	viewFlipper.setInAnimation(inFromRightAnimation());
            viewFlipper.setOutAnimation(outToLeftAnimation());
        	viewFlipper.showNext();
        }
	}

	private void changeMonth(int year, int month, int day) {
		// same year and month: only the selected day is updated in the current view
		int oldMD = this.year * 100 + this.month;
		int newMD = year * 100 + month;
		if (oldMD == newMD) {
			// Choosing the same day in the same month does nothing at all.
			if (day != this.day) {
				this.day = day;
				showMonth();
				syncMonthBundle(this.year, this.month, this.day);
				((MonthView)viewFlipper.getCurrentView()).change(this.year, this.month, this.day);
			}
		} else {
			this.year = year;
			this.month = month;
			this.day = day;
			// The equal case was handled above, so this is true only when the target is earlier,
			// and then the page slides in from the left. The day is stored here as given, with no
			// clamping.
			changeMonth(oldMD >= newMD);
		}
	}
	
    @Override
    protected void onDataChanged() {
		showMonth();
    	((MonthView)viewFlipper.getCurrentView()).change(this.year, this.month, this.day);
    }
    
    @Override
    protected void onThemeChanged() {
    	refreshTheme();
    }

}
