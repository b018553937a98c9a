/*
 * Shows the almanac for one day and moves between days by horizontal swipes, a date picker in the
 * title, or a back-to-today button. The shown date lives in year, month and day, with month
 * running from 1 to 12. Each way of changing the date updates these fields first. Then
 * changeDay(boolean) refreshes the title, loads the date into the AlmanacView that is off screen,
 * and flips to it with a slide. The flipper holds two pages that take turns, so only the hidden
 * one is reloaded. Touches on the flipper and on both pages feed one GestureDetector, whose fling
 * callback steps the date by one day.
 */
package com.obvarex.calendar.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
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
import com.obvarex.calendar.util.Solar;
import com.obvarex.ui.Theme;

import java.util.Calendar;

public class AlmanacActivity extends ZygBaseActivity {
    private static final String TAG = "AlmanacActivity";
    
    private TextView dayTextBt;
    private TextView curDayBt;
    private TextView weekBt;
    private LinearLayout totalLayout;
    private LinearLayout titleLayout;    
    
    /**
     * prevView and nextView are the flipper's only two children. Their names do not mean an
     * earlier or later day; they swap roles on each flip, and either may be on screen.
     */
    private ViewFlipper viewFlipper;
    private AlmanacView prevView;
    private AlmanacView nextView;

    private GestureDetector gestureDetector;

    /**
     * The date on screen. Month is 1-based, unlike java.util.Calendar.
     */
    private int year;
    private int month;
    private int day;
    
    /**
     * A swipe counts only if it covers more than 100 pixels horizontally and its horizontal speed
     * is above 200 pixels per second.
     */
    private static final int FLING_MIN_DISTANCE = 100;  
    private static final int FLING_MIN_VELOCITY = 200;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogAdapter.d(TAG, "onCreate");
        
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        final int curYear = Solar.getCurYear();
        final int curMonth = Solar.getCurMonth();
        final int curDay = Solar.getCurDay();
        
        final Intent callerIt = getIntent();
        // Missing extras fall back to today's date from Solar, so a plain launch opens on today.
        year  = callerIt.getIntExtra("year"  , curYear);
        month = callerIt.getIntExtra("month" , curMonth);
        day   = callerIt.getIntExtra("day"   , curDay);

        // 初始化标题
        titleLayout = new LinearLayout(this);
        titleLayout.setGravity(Gravity.CENTER);
        titleLayout.setOrientation(LinearLayout.HORIZONTAL);
        
        curDayBt = new TextView(this);
        curDayBt.setGravity(Gravity.CENTER);
        curDayBt.setText("回今天");
        curDayBt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // When today is already shown, changeDay returns early, so this click has no
                // effect; the button is also hidden in that case.
                changeDay(Solar.getCurYear(), Solar.getCurMonth(), Solar.getCurDay());
            }
        });
        
        dayTextBt = new TextView(this);
        dayTextBt.setLayoutParams(new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT, 
            LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        dayTextBt.setGravity(Gravity.CENTER);
        dayTextBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DayDialog dayDialog = new DayDialog(AlmanacActivity.this);
                // The picker opens on the shown date. If toTrueTime returns null for the chosen
                // day, the date stays as it is.
                dayDialog.show(year, month, day, new DayDialog.OnDaySelector() {
                    @Override
                    public void onSelect(TrueDay day) {
                        final TimeSet ts = day.toTrueTime();
                        if (ts != null) {
                            changeDay(ts.year(), ts.month(), ts.day());
                        }
                    }
                });
            }
        });

        weekBt = new TextView(this);
        weekBt.setGravity(Gravity.CENTER);
        weekBt.setText("周历");
        //不显示周历按钮
        weekBt.setVisibility(View.INVISIBLE);
        
        titleLayout.addView(curDayBt);
        titleLayout.addView(dayTextBt);
        titleLayout.addView(weekBt);
        LinearLayout.LayoutParams lp = 
            new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 
                LinearLayout.LayoutParams.WRAP_CONTENT);
        titleLayout.setLayoutParams(lp);
        
        viewFlipper = new ViewFlipper(this);
        
        totalLayout = new LinearLayout(this);
        totalLayout.setOrientation(LinearLayout.VERTICAL);
        totalLayout.addView(titleLayout);
        totalLayout.addView(viewFlipper);
        
        setContentView(totalLayout);
        
        // Only prevView gets a real date here. nextView first receives one when changeDay loads it
        // before the first flip.
        prevView = new AlmanacView(this, year, month, day);
        viewFlipper.addView(prevView);
        nextView = new AlmanacView(this, 0, 0, 0);
        viewFlipper.addView(nextView);
        
        gestureDetector = new GestureDetector(this, gestureListener);
        // With long press off, a press held still before moving is not turned into a long press,
        // so it can still end as a fling.
        gestureDetector.setIsLongpressEnabled(false);
        viewFlipper.setLongClickable(true);
        viewFlipper.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });
        // Both pages share this listener. It passes each event to the detector but returns false,
        // so the page's own touch handling still runs and swipes over a page still reach the
        // detector.
        View.OnTouchListener childTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                return false;
            }
        };
        prevView.setOnTouchListener(childTouchListener);
        nextView.setOnTouchListener(childTouchListener);
        
        // showDay sets the title text and refreshTheme styles every view; both need the views
        // created above.
        showDay();
        refreshTheme();
    }
      
    /**
     * The activity finishes before WeekActivity starts, so the almanac does not stay behind it in
     * the back stack.
     */
    public void openWeekView() {
        finish();
        
        Intent it = new Intent(this, WeekActivity.class);
        it.putExtra("year", year);
        it.putExtra("month", month);
        it.putExtra("day", day);
        startActivity(it);
    }
    
    @Override
    protected void onNewIntent(Intent it) {
        LogAdapter.d(TAG, "onNewIntent");
        super.onNewIntent(it);
        
        final int curYear = Solar.getCurYear();
        final int curMonth = Solar.getCurMonth();
        final int curDay = Solar.getCurDay();
        
        // If the intent carries the date already shown, changeDay returns without a flip.
        changeDay(it.getIntExtra("year", curYear), 
                  it.getIntExtra("month", curMonth), 
                  it.getIntExtra("day", curDay));
    }
    
    @Override
    protected void onDestroy() {
        LogAdapter.d(TAG, "onDestroy");
        super.onDestroy();
    }
    
    private void nextDay() {
        // The Calendar starts at the current time, then gets the shown date with its 1-based month
        // moved to 0-based. Adding one day rolls over months and years: month 12, day 31 gives day
        // 1 of month 1 in the next year.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR , year);
        cal.set(Calendar.MONTH, month-1);
        cal.set(Calendar.DATE , day);
        cal.add(Calendar.DATE , 1);
        year = cal.get(Calendar.YEAR);
        month = cal.get(Calendar.MONTH)+1;
        day = cal.get(Calendar.DATE);
    }
    
    /**
     * Mirror of nextDay. Subtracting one day from day 1 of month 3 gives day 29 of month 2 in a
     * leap year, or day 28 otherwise.
     */
    private void prevDay() {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR , year);
        cal.set(Calendar.MONTH, month-1);
        cal.set(Calendar.DATE , day);
        cal.add(Calendar.DATE , -1);
        year = cal.get(Calendar.YEAR);
        month = cal.get(Calendar.MONTH)+1;
        day = cal.get(Calendar.DATE);
    }
    
    private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {  
            // A move of more than 100 pixels to the left goes to the next day; the same to the
            // right goes to the previous day. Anything shorter or slower does nothing, and false
            // is returned either way.
            if(e1.getX() - e2.getX() > FLING_MIN_DISTANCE  
                    && Math.abs(velocityX) > FLING_MIN_VELOCITY) {  
                // Fling left  
                nextDay();
                // The date fields must change before changeDay(false), because that call reads
                // them to load the hidden page.
                changeDay(false);
            } else if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE  
                    && Math.abs(velocityX) > FLING_MIN_VELOCITY) {  
                // Fling right
                prevDay();
                changeDay(true);
            }  
            return false;  
        }
    
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // Taps go to the page on screen, and its result is returned.
            return viewFlipper.getCurrentView().onTouchEvent(e);
        }
    };
    
    private void showDay() {
        // Month and day are padded to two digits, so month 3, day 5 shows as 03月05日.
        dayTextBt.setText(Integer.toString(year)+"年"+
                                    String.format("%02d", month)+ "月"+
                                    String.format("%02d", day)  + "日");
        final int curYear = Solar.getCurYear();
        final int curMonth = Solar.getCurMonth();
        final int curDay = Solar.getCurDay();
        final boolean isCurDay = (year == curYear && 
                month == curMonth && 
                day == curDay);
        // The back-to-today button is hidden only when the shown date equals today's date from
        // Solar.
        if(isCurDay) {
            curDayBt.setVisibility(View.INVISIBLE);
        } else {
            curDayBt.setVisibility(View.VISIBLE);
        }
    }
    
  //new view slides in from the right
    protected Animation inFromRightAnimation(){
    	// All four slides last 500 ms and speed up as they go. X offsets are fractions of the
    	// parent's width, so +1.0 starts one full width to the right.
    	Animation inFromRight = new TranslateAnimation(
    	Animation.RELATIVE_TO_PARENT,  +1.0f, Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT, 0.0f
    	);
    	inFromRight.setDuration(500);
    	inFromRight.setInterpolator(new AccelerateInterpolator());
    	return inFromRight;
    	}
    	//old view slides out to the left
    	protected Animation outToLeftAnimation(){
    	Animation outToLeft = new TranslateAnimation(
    	Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT,  -1.0f, Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT,  0.0f
    	);
    	outToLeft.setDuration(500);
    	outToLeft.setInterpolator(new AccelerateInterpolator());
    	return outToLeft;
    	}
        //new view slides in from the left
        	protected Animation inFromLeftAnimation(){
        	Animation inFromLeft = new TranslateAnimation(
        	Animation.RELATIVE_TO_PARENT,  -1.0f, Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT,  0.0f
        	);
        	inFromLeft.setDuration(500);
        	inFromLeft.setInterpolator(new AccelerateInterpolator());
        	return inFromLeft;
        	}
        	//old view slides out to the right
        	protected Animation outToRightAnimation(){
        	Animation outtoRight = new TranslateAnimation(
        	Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT,  +1.0f, Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT,  0.0f
        	);
        	outtoRight.setDuration(500);
        	outtoRight.setInterpolator(new AccelerateInterpolator());
        	return outtoRight;
        	}
        	
    /**
     * The fields must already hold the new date. The hidden page is loaded with it. With two
     * children, showNext and showPrevious both land on that hidden page, so isPrev only picks the
     * direction of the slide.
     */
    private void changeDay(boolean isPrev) {
        showDay();
        
        final View curView = viewFlipper.getCurrentView();
        if(curView == prevView) {
            nextView.change(year, month, day);
        } else {
            prevView.change(year, month, day);
        }
        
        // Going back in time, the new page enters from the left and the old one leaves to the
        // right, matching a right swipe.
        if(isPrev) {
            //右滑，显示前一天
        viewFlipper.setInAnimation(inFromLeftAnimation());
    	viewFlipper.setOutAnimation(outToRightAnimation());
        viewFlipper.showPrevious();
        } else {
            viewFlipper.setInAnimation(inFromRightAnimation());
        	viewFlipper.setOutAnimation(outToLeftAnimation());
            viewFlipper.showNext();
        }
    }
    
    private void changeDay(int y, int m, int d) {
        // Each date is packed as year*10000+month*100+day so two dates compare as one integer:
        // year 812, month 3, day 5 becomes 8120305.
        final int shownYmd = year*10000+month*100+day;
        final int newYmd = y*10000+m*100+d;
        if(shownYmd == newYmd){
            return;
        }
        
        year = y;
        month = m;
        day = d;
        
        // Equal dates have already returned, so this is true only when the target is earlier than
        // the shown date; an earlier day then slides in from the left.
        changeDay(shownYmd >= newYmd);
    }
    
    /**
     * Reapplies Theme backgrounds, padding, text sizes and colours to every view. It runs at
     * creation and again on each theme change.
     */
    private void refreshTheme() {
        Theme.drawBgTitle(titleLayout, false, false);
        titleLayout.setPadding(Theme.padding, Theme.padding, Theme.padding, Theme.padding);
        
        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, 
                LinearLayout.LayoutParams.WRAP_CONTENT);
        
        curDayBt.setLayoutParams(ll);
        curDayBt.setPadding(Theme.padding, Theme.padding, Theme.padding, Theme.padding);
        curDayBt.setTextSize(Theme.sizeMain);
        curDayBt.setTextColor(Theme.colorMain);
        Theme.drawBgMain(curDayBt, true, true);
        
        dayTextBt.setBackgroundColor(Color.TRANSPARENT);
        dayTextBt.setTextSize(Theme.sizeTitle);
        dayTextBt.setTextColor(Theme.colorTitle);
        
        weekBt.setLayoutParams(ll);
        weekBt.setPadding(Theme.padding, Theme.padding, Theme.padding, Theme.padding);
        weekBt.setTextSize(Theme.sizeMain);
        weekBt.setTextColor(Theme.colorMain);
        Theme.drawBgMain(weekBt, true, true);
        
        LinearLayout.LayoutParams fp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 
                LinearLayout.LayoutParams.MATCH_PARENT, 1);
        // Weight 1 with MATCH_PARENT makes the flipper fill all height below the title bar.
        viewFlipper.setLayoutParams(fp);
        
        Theme.drawBgWhole(totalLayout);
    }

	@Override
	protected void onDataChanged() {
	    showDay();
        // Reloads the page on screen in place, with no flip or animation, keeping the same date.
        final AlmanacView curView = (AlmanacView)viewFlipper.getCurrentView();
        curView.change(year, month, day);
	}

	@Override
	protected void onThemeChanged() {
		refreshTheme();
	}
}
