/*
 * Draws a six-row, seven-column month grid as an Android view, with week-of-year numbers in a left
 * strip, weekday names in a top strip, and for each cell the day number, a lunar date line,
 * truncated event titles and a dot for important events that have no title shown. change() stores
 * the date and, for positive values, init() builds the 42 cells from the items MessageSender
 * returns for the grid's date range. onMeasure() must run before drawing or touch handling,
 * because it sets the cell sizes and origins that both use. onTouchEvent() maps a tap back to a
 * date and reports it to the listener.
 */
package com.obvarex.calendar.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.zentezo.util.LogAdapter;
import com.obvarex.calendar.data.date.TimeSet;
import com.obvarex.calendar.service.MessageSender;
import com.obvarex.calendar.util.Lunar;
import com.obvarex.calendar.util.Solar;
import com.obvarex.calendar.util.Week;
import com.obvarex.ui.Theme;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MonthView extends View {
	// 每一天的属性
	class _DayInfo {
		int day; // 必需

		/**
		 * Created on the first add(), so it stays null for cells without titled items; itemCount()
		 * treats null as zero.
		 */
		List<TimeSet> items = null;

		// 公历属性
		boolean isCurMonth = false;
        /**
         * Set by fillCalItem() for important items not shown as titles; they only produce the dot
         * marker in onDraw().
         */
        boolean hasPubNormalEvent = false;
        boolean hasPriNormalEvent = false;
		boolean isToday = false;
		boolean isSelected = false;

		public void add(TimeSet tsi) {
			if (items == null)
				items = new ArrayList<TimeSet>();
			items.add(tsi);
		}

		public int itemCount() {
			return items == null ? 0 : items.size();
		}

		public void itemClear() {
		    if(items!=null) items.clear();
		}

	}
	
	public static interface OnMonthViewListener {
		void onItemClicked(Calendar cal);
	}
	private OnMonthViewListener onMonthViewListener;

	/**
	 * Always 42 entries after init(), indexed row * 7 + column with Sunday in column 0.
	 */
	private _DayInfo[] dayInfos;
	private Calendar calbegin; //日历矩阵的第一天
    private int xStart, yStart, wCell, hCell, width, height;
    /**
     * Not final: onMeasure() overwrites both with the width of the week-number strip and the
     * height of the weekday header.
     */
    private int WEEK_WIDTH = 20;
    private int WEEK_HEIGHT = 20;
    private static final int MIN_WIDTH = 20;
    private static final int MIN_HEIGHT = 20;
    private static final int CHAR_OF_LINE = 4;
    private static final int RADIUS = 4;
    private int weekFontSize, textFontSize, NumFontSize; 
    
    private int year;	
	private int month;
	private int day;
	
	/**
	 * Column of the month's first day, 0 for Sunday to 6 for Saturday; also the number of leading
	 * cells taken by the previous month.
	 */
	private int indexFirstDay;	

	public MonthView(Context context, int year, int month, int day) {
		super(context);
		change(year, month, day);
	}
	
	/**
	 * Values are stored even when invalid, and onDraw() repeats the same positivity check, so a
	 * view that never got a valid date draws nothing instead of reading the null dayInfos.
	 */
	public void change(int year, int month, int day)
	{
		this.year = year;	
		this.month = month;
		this.day = day;
		if(year>0 && month>0 && day>0){		
			this.init();
			this.invalidate();
		}
	}
	
    public void setMonthViewListener(OnMonthViewListener listener){
    	this.onMonthViewListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas)  {
        super.onDraw(canvas);
        if(year<=0 || month <=0 || day <=0)
        	return;
        int x,y;
		
		Paint paint = new Paint();
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTypeface(null);

		
		// 绘制表格
		paint.setColor(Theme.colorStroke);
		//竖线
		for (int i = 0; i < 7; i++) {
			// Lines start WEEK_HEIGHT + 1 above the grid so they also divide the weekday header.
			canvas.drawLine(xStart+i*wCell, yStart - WEEK_HEIGHT - 1, xStart+i*wCell , yStart+height, paint);
		}
		//横线
		for (int i = 0; i < 6; i++) {
			canvas.drawLine(xStart, yStart + i*hCell, xStart+width, yStart+i*hCell, paint);
		}
		
		//绘制日历周星期信息
		paint.setAntiAlias(true);
		paint.setTextSize(WEEK_WIDTH-4);
		paint.setColor(Theme.colorMain);
		// Cloned so the per-row 7-day advance does not move calbegin, which the lunar pass below
		// still needs.
		Calendar cal= (Calendar)calbegin.clone();
		int weekInYear;
		
		for(int i=0; i<6; i++){
		    weekInYear = cal.get(Calendar.WEEK_OF_YEAR);
		    cal.add(Calendar.DATE, 7);
		    canvas.drawText(weekInYear+"", xStart-(WEEK_WIDTH/2), 
		            yStart+(hCell*i) + (hCell+WEEK_WIDTH-4)/2, paint);
		}
		
		paint.setTextSize(weekFontSize);
		for (int i = 0; i < 7; i++) {//绘制列头星期
			if(i==0||i==6)//周末
				paint.setColor(Theme.colorWeekend);
			else
				paint.setColor(Theme.colorMain);
			// Column centre, e.g. i = 2 with wCell = 95 gives xStart + 237.
			x = (xStart + wCell * (2*i+1)/2);
			canvas.drawText(Week.getWeekString(i), x, yStart-(WEEK_HEIGHT - weekFontSize)/2-3, paint);
		}
		
		//填充九宫格的内容
		Lunar.LunarDate lunar = Lunar.getLunar(calbegin);		
		for (int i = 0; i < 42; i++) {
			_DayInfo dayInfo=dayInfos[i];
			x = (xStart + wCell * (i%7) + wCell/2);
			// y is the bottom edge of the cell's row, so every vertical position below is measured
			// upward from it.
			y = yStart + hCell + (i/7)*hCell;	
			if (dayInfo.isSelected) {//选中的天
				paint.setColor(Theme.colorBgTitle);
				canvas.drawRect(xStart+(i%7)*wCell+1, y+1-hCell,
						xStart+wCell*(i%7)+wCell, y, paint);
			} 
			// Drawn after the selected fill, so today's background wins when both apply. The +1
			// offsets keep the grid lines visible.
			if(dayInfo.isToday){//今天		
				paint.setColor(Theme.colorBgActive);
		        canvas.drawRect(xStart+(i%7)*wCell+1, y+1-hCell ,
		    	        xStart+wCell*(i%7)+wCell, y, paint);
		    }
			//绘制农历
			paint.setTextSize(textFontSize);
			if(dayInfo.isToday){
			    paint.setColor(Theme.colorActive);
			}else if(dayInfo.isSelected){
			    paint.setColor(Theme.colorTitle);
			}else if(dayInfo.isCurMonth){
			    paint.setColor(Theme.colorMain);
			}else{
			    paint.setColor(Theme.colorDisable);
			}
			
			// The lunar date is computed once for calbegin and advanced one day per cell at the
			// end of the loop, so it stays in step with cell i.
			if (lunar!=null ) {
				canvas.drawText(Lunar.getMonthViewString(lunar.leap, lunar.month,
								lunar.day), x, y-3, paint);
			}
			//绘制事件;没有显示在当月视图的用圆点标记
			showTitleInRect(canvas, paint, dayInfo, x, y-hCell, wCell, hCell-textFontSize-3);
			// Inside the current month a private event gives a main-coloured dot; a dot for only
			// public events uses the aid colour.
			if(dayInfo.hasPubNormalEvent || dayInfo.hasPriNormalEvent){
                if (dayInfo.isToday)
                    paint.setColor(Theme.colorActive);
                else if (dayInfo.isSelected)
                    paint.setColor(Theme.colorTitle);
                else if (dayInfo.isCurMonth) {
                    if (dayInfo.hasPriNormalEvent) {
                        paint.setColor(Theme.colorMain);
                    } else {
                        paint.setColor(Theme.colorAid);
                    }
                } else
                    paint.setColor(Theme.colorDisable);
                canvas.drawCircle(x-wCell/2+RADIUS+RADIUS, y-textFontSize/2, RADIUS, paint);
            }
			//绘制公历
			if(dayInfo.isToday){
                paint.setColor(Theme.colorActive);
            }else if(dayInfo.isSelected){
                paint.setColor(Theme.colorTitle);
            }else if(dayInfo.isCurMonth){
                if(i%7==0 || i%7==6)//周末
                    paint.setColor(Theme.colorWeekend);
                else
                    paint.setColor(Theme.colorMain);
            }else{
                paint.setColor(Theme.colorDisable);
            }
			
			// Keeps the RGB and limits the alpha byte to at most 0xbb, so an opaque colour becomes
			// partly transparent.
			paint.setColor(paint.getColor()&0xbbffffff);
			paint.setTextSize(NumFontSize);	
			paint.setFakeBoldText(true);
			canvas.drawText(Integer.toString(dayInfo.day), x, y-(hCell+textFontSize-NumFontSize)/2 , paint);
			// Reset because the same Paint draws the next cell's lunar text.
			paint.setFakeBoldText(false);
			
			lunar = Lunar.getNextDay(lunar);
		}
    }
    
	/**
	 * The x and y parameters are the cell centre and top. Titles are drawn bottom-up from y +
	 * hCell, so the first item sits lowest.
	 */
	private void showTitleInRect(Canvas canvas, Paint paint, _DayInfo dayInfo, int x, int y, int wCell, int hCell) {
	    int h = y + hCell;
	    int c = dayInfo.itemCount();
	    TimeSet tsi;
	    String name;
        for (int i = 0; i < c; i++) {
            tsi = dayInfo.items.get(i);
            if (dayInfo.isToday)
                paint.setColor(Theme.colorActive);
            else if (dayInfo.isSelected)
                paint.setColor(Theme.colorTitle);
            else if (dayInfo.isCurMonth)
                paint.setColor(tsi.item.getTitleColor());
            else
                paint.setColor(Theme.colorDisable);
            name = tsi.getTitle();
            if (name.length() <= CHAR_OF_LINE) {
                canvas.drawText(name, x, h, paint);
            } else {
                name = name.substring(0, CHAR_OF_LINE);
                canvas.drawText(name, x, h, paint);
            }
            // The loop stops once another line would rise above the top of the area, so only as
            // many titles as fit are drawn.
            h -= textFontSize;
            if(h-textFontSize < y) break;  // we show only one line for a item in month view
        }
    }

	private  void init()
	{
	    Theme.drawBgMain(this, true, true);
	    
	    Calendar calInit = Calendar.getInstance();
	    calInit.set(year, month - 1, 1);
		// Calendar.DAY_OF_WEEK is 1 for Sunday, so the decrement gives the 0-based column.
		indexFirstDay=calInit.get(Calendar.DAY_OF_WEEK);//当月第一天是星期几，周日为1
		indexFirstDay--;		//转为0~6，周日为0
		calbegin=Calendar.getInstance();
		int preDays = 0;
		if (indexFirstDay > 0) {//第一个格子不是本月的第一天
			//计算上个月的起始的时间calbegin
			preDays=Solar.getMonthDays(getYearByPrevMonth(), getMonthByPrevMonth());
			// Example: a month starting on Wednesday (index 3) after a 30-day month puts the 28th
			// of the previous month in cell 0.
			calbegin.set(getYearByPrevMonth(), getMonthByPrevMonth() - 1, preDays - indexFirstDay + 1);
		}
		else{
			calbegin.set(year, month - 1, 1);
		}

		Solar.setMidNight(calbegin);
		// calend is the last cell, 41 days after calbegin, so one query covers all items the grid
		// can show.
		Calendar calend=(Calendar)calbegin.clone();
		calend.add(Calendar.DATE, 42-1);
		Solar.setLastTime(calend);
		
		// 读取此日历矩阵可能需要显示的所有条目
		List<TimeSet> list = MessageSender.getInstance(
				getContext()).getSortItems(calbegin, calend, false);
		
		dayInfos = new _DayInfo[42];
		for (int i = 0; i < 42; i++) {
			_DayInfo dayInfo=new _DayInfo();
			dayInfos[i] = dayInfo;
		}
		int idx;
		// 将每一条放入对应的格子
		for (TimeSet tsi : list) {
			Calendar calentry=tsi.toCalendar();
			// Items outside the 42-day range are only logged.
			idx = Solar.offDate(calbegin, calentry);		
			if (idx >= 0 && idx < 42) {			
				fillCalItem(dayInfos[idx], tsi);
			} else {
			    LogAdapter.w("month:" + tsi.getTitle() +" idx = " + idx);
			}
		}
		if (indexFirstDay > 0) {//第一个格子不是本月的第一天
			for (int i = 0; i < indexFirstDay; i++) {
				// Same arithmetic as calbegin, so the leading cells read preDays - 2, preDays - 1
				// and preDays for index 3.
				dayInfos[i].day = (preDays - indexFirstDay + i + 1);
			}
		}
		
		int endDays=Solar.getMonthDays(year, month);
		int curYear=Solar.getCurYear(), curMonth=Solar.getCurMonth(),curDate=Solar.getCurDay();
		for(int index=0; index<endDays; index++){
			dayInfos[indexFirstDay+index].day=index+1;
			dayInfos[indexFirstDay+index].isCurMonth = true;
			
			if(dayInfos[indexFirstDay+index].day==this.day)
				dayInfos[indexFirstDay+index].isSelected = true;
			
			// Today's cell drops the items bucketed above and is refilled from a separate per-day
			// query.
			if(year==curYear && month == curMonth && dayInfos[indexFirstDay+index].day == curDate){
				dayInfos[indexFirstDay+index].isToday=true;
				dayInfos[indexFirstDay+index].itemClear();
				list = MessageSender.getInstance(getContext())
						.getDayItems(curYear, curMonth, curDate, true);
				for (TimeSet tsi : list) {
					fillCalItem(dayInfos[indexFirstDay+index], tsi);
				}
			}
		}
		
		// Trailing cells restart at 1 for the next month. Leading and trailing cells keep
		// isCurMonth false, so they are drawn with the disabled colour.
		int nextDay=1;
		for(int i=indexFirstDay+endDays; i<42; i++){
			dayInfos[i].day=nextDay;
			nextDay++;
		}
		
		list.clear();
		list = null;
		System.gc();
	}
	
	/**
	 * Items marked to show in the cell become titles. Other items only set a dot flag when
	 * important, and the rest are dropped.
	 */
	private void fillCalItem(_DayInfo dayInfo, TimeSet tsi) {
	    if(tsi.item.isShowInCur){
            dayInfo.add(tsi);
        }
        else{
            if(tsi.item.isImportant){
                if(tsi.item.isPublic){
                    dayInfo.hasPubNormalEvent = true;
                } else {
                    dayInfo.hasPriNormalEvent = true;
                }
            }
        }
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	int action = event.getAction();
		switch (action) {
		// Only the release is handled, and the method always returns false.
		case MotionEvent.ACTION_UP:
		    if(onMonthViewListener==null) break;
			int x = (int) event.getX();
			int y = (int) event.getY();
			if(x<xStart || x>=xStart+width){
				break;
			}
			if(y<yStart || y>=yStart+height){
				break;
			}
			
			// Integer division gives the cell. The bounds checks above keep row in 0..5 and col in
			// 0..6.
			int row = (y-yStart)/hCell;
			int col = (x-xStart)/wCell;
			int idx = row * 7 + col;
			Calendar ck = Calendar.getInstance();
			ck.set(year, month-1, 1);
			// Example: row 1, col 2 gives idx 9; with indexFirstDay 3 this adds 6 days to the 1st,
			// giving the 7th. Leading and trailing cells fall into the adjacent months.
			ck.add(Calendar.DATE, idx - indexFirstDay);
			onMonthViewListener.onItemClicked(ck);
			break;
		}
    	return false;
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mWidth = MeasureSpec.getSize(widthMeasureSpec);
        int mHeight = MeasureSpec.getSize(heightMeasureSpec);
        // Two pixels are kept for the border, which is also why xStart and yStart are offset by
        // one.
        int vWidth = mWidth - 2;//边框
        wCell = vWidth / 7;
        WEEK_WIDTH = vWidth - 7*wCell;
        int minWCell = Math.max(MIN_WIDTH, wCell/3);
        // Each step moves one pixel from each of the 7 columns into the strip, so 7 * wCell +
        // WEEK_WIDTH stays equal to vWidth. Example: vWidth 700 starts with wCell 100 and a 0
        // strip, needs 33, and ends with wCell 95 and WEEK_WIDTH 35.
        while(WEEK_WIDTH<minWCell){
        	WEEK_WIDTH+=7;
        	wCell--;
        }
        int vHeight = mHeight - 2;//边框
        hCell = vHeight / 6;
        WEEK_HEIGHT = vHeight - 6*hCell;
        int minHCell = Math.max(MIN_HEIGHT, hCell/4);
        // Same rule for rows: vHeight 600 needs at least 25 and ends with hCell 95 and WEEK_HEIGHT
        // 30.
        while(WEEK_HEIGHT<minHCell){
        	WEEK_HEIGHT+=6;
        	hCell--;
        }
        xStart = WEEK_WIDTH + 1;
        yStart = WEEK_HEIGHT + 1;
        width = 7 * wCell;
        height = 6 * hCell;
        weekFontSize = Math.min(WEEK_HEIGHT-6, (wCell-4)/2);
        textFontSize = wCell/4;
        NumFontSize = wCell/2;   
        
        // The loops keep the sums unchanged, so this reports the spec sizes taken from the two
        // measure specs.
        setMeasuredDimension(7 * wCell+WEEK_WIDTH+2, 6 * hCell+WEEK_HEIGHT+2);
    }
    
    /**
     * January wraps to December of the previous year; both helpers are used together to find the
     * leading days.
     */
    private int getYearByPrevMonth()
    {
    	if(month==1) return year-1;
    	return year;
    }
    
    private int getMonthByPrevMonth()
    {
    	if(month==1) return 12;
    	return month-1;
    }
    


}
