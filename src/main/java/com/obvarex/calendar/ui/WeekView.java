/*
 * Draws a grid of seven day columns by nine rows for a span of seven days centred on a chosen
 * date. Above the grid is a header with weekday and day-of-month, and on the left a column of hour
 * labels. change() stores the date, and init() fetches the items in that window and sorts them
 * into the 63 cells. onMeasure computes the geometry that onDraw and the hit tests share, so cells
 * map to positions only after a measure. Taps and long presses on a cell are reported to the
 * listener as a Calendar for that cell's day and hour.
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
import com.obvarex.calendar.util.Solar;
import com.obvarex.calendar.util.Week;
import com.obvarex.ui.Theme;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class WeekView extends View {
	
	/**
	 * Item titles longer than this many characters are cut to fit a single line of a cell.
	 */
	private static final int CHAR_OF_LINE = 4;
	
    /**
     * Midnight of the leftmost day, three days before the selected one; init sets it and both
     * drawing and hit testing count from it.
     */
    private Calendar calbegin;
	private int year;
	private int month;
	private int day;
	
	/**
	 * Set in onMeasure. The grid is width = 7·wCell by height = 9·hCell starting at (xStart,
	 * yStart), with the hour-label column WEEK_WIDTH wide on its left and the date header
	 * WEEK_HEIGHT tall above it.
	 */
	private int wCell;
	private int hCell;
	private int xStart;
	private int yStart;
	private int textFontSize;
	private int weekFontSize;
	private int height;
	private int width;
	/**
	 * Despite the constant-style names, onMeasure rewrites both; 20 holds only until the first
	 * measure.
	 */
	private int WEEK_HEIGHT = 20;
	private int WEEK_WIDTH = 20;

	private static final int MIN_WIDTH = 20;
	private static final int MIN_HEIGHT = 20;

	// 总共7天，每天九段
	
	// 每一个日程段包括的日程项的简要信息
	class _SegInfo {
		public List<TimeSet> items = new ArrayList<>();  //事项列表
		
		/**
		 * When drawing, isToday takes priority over isSelected. Only cells that received at least
		 * one item ever get these flags set.
		 */
		boolean isToday = false;
		boolean isSelected = false;
		
		public int itemCount() {
			if (items == null) return 0;
			return items.size();
		}
	}
	
	/**
	 * Cells are stored column by column: index = dayOffset · 9 + row, so i / 9 gives the column
	 * and i % 9 the row.
	 */
	private _SegInfo[] segInfos;
	
	public interface OnWeekViewListener {
		void onItemClicked(Calendar cal);  // cal: hour / minute = 0 / 0
		void onItemLongClicked(Calendar cal);
	}
	
	private OnWeekViewListener onWeekViewListener;
	
    public WeekView(Context context, int y, int m, int d) {
        super(context);
        change(y, m, d);
    }

    public void change(int y, int m, int d) 
    {
    	this.year = y;
    	this.month = m;
    	this.day = d;
    	
    	// A zero or negative part means no date yet. The values are stored, but loading and redraw
    	// are skipped, and onDraw draws nothing until a real date arrives.
    	if (year > 0 && month > 0 && day > 0) {
	    	init();
	        invalidate();
    	}
    }
    
    public void setWeekViewListener(OnWeekViewListener newListener)
    {
    	onWeekViewListener = newListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        
    	if (year > 0 && month > 0 && day > 0) {
    	
	    	Paint paint = new Paint();
	    	paint.setTextAlign(Paint.Align.CENTER);
	    	paint.setTypeface(null);
	    	
	        // draw selected day color
	        paint.setColor(Theme.colorBgTitle);
	        // Column 3 is the selected day, because the window starts three days before it.
	        canvas.drawRect(xStart + 3 * wCell + 1, yStart + 1, xStart + 4 * wCell, yStart + height, paint);

	        // draw big hour color
	        canvas.drawRect(xStart - WEEK_WIDTH, yStart + 1 * hCell, xStart, yStart + 2 * hCell, paint);
	        // Rows 1, 4 and 7 of the label column get the title background here, and the
	        // hour-label loop below gives the same rows the title text colour.
	        canvas.drawRect(xStart - WEEK_WIDTH, yStart + 4 * hCell, xStart, yStart + 5 * hCell, paint);
	        canvas.drawRect(xStart - WEEK_WIDTH, yStart + 7 * hCell, xStart, yStart + 8 * hCell, paint);

	        // active today 
	        Calendar now = Calendar.getInstance();
	        Calendar selCal = Solar.getCalendar(year, month, day);
	        
	        // An offset of −3 to 3 maps to columns 0 to 6: today two days after the selected day
	        // gives column 5. Outside that range no column is highlighted.
	        int offDate = Solar.offDate(selCal, now);
	        if (offDate < -3 || offDate > 3) ;
	        else {
	        	int todayColumn = offDate + 3;
		        paint.setColor(Theme.colorBgActive);
		        canvas.drawRect(xStart + todayColumn * wCell + 1, yStart + 1, xStart + (todayColumn + 1) * wCell, yStart + height, paint);
	        }
	        
	        // draw vertical 
	        paint.setColor(Theme.colorStroke);
	        for (int i = 0; i < 7; i ++) {
	        	// Each line sits on a column's left edge and reaches up through the date header.
	        	canvas.drawLine(xStart + i * wCell, yStart - WEEK_HEIGHT - 1, xStart + i * wCell, yStart + height, paint);
	        }
	
	        // draw horizontal
	        for (int j = 0; j < 9; j ++) {
	        	canvas.drawLine(xStart, yStart + j * hCell, xStart + width, yStart + j * hCell, paint);
	        }
	        
	        // draw hour text
	        paint.setAntiAlias(true);
	        // Label size comes from the label column's width. A baseline at row top + (hCell +
	        // size)/2 centres the text vertically in its row.
	        paint.setTextSize(WEEK_WIDTH - 4);
	    
	        for (int i = 0; i < 9; i ++) {
	        	if (i == 1 || i == 4 || i == 7) {
	        		paint.setColor(Theme.colorTitle);
	        	} else {
	        		paint.setColor(Theme.colorMain);
	        	}
	        	
	        	String str = "" + DayView.getHourByIdx(i);
	            canvas.drawText(str, xStart - WEEK_WIDTH/2, yStart + i * hCell + (hCell + WEEK_WIDTH - 4)/2, paint);
	        }
	
	        // draw week - date text
	        
	        paint.setFakeBoldText(true);
	        paint.setTextSize(weekFontSize);
	
	        // The clone is advanced day by day, leaving calbegin untouched for hit testing.
	        Calendar cal = (Calendar)calbegin.clone();
	        for (int i = 0; i < 7; i ++) {
	        	String str = " " + cal.get(Calendar.DAY_OF_MONTH);
	        	int week = Week.getIdx(cal);
	        	if (Week.isWeekend(week)) {
	        		paint.setColor(Theme.colorWeekend);
	        	} else {
	        		paint.setColor(Theme.colorMain);
	        	}
	            // (2i+1)·wCell/2 is the centre of column i, which suits the centre-aligned paint.
	            // The baseline sits (WEEK_HEIGHT − weekFontSize)/2 above the grid, centring the
	            // text in the header.
	            canvas.drawText(Week.getWeekString(week) + str, xStart + (i * 2 + 1) * wCell / 2, yStart - (WEEK_HEIGHT - weekFontSize)/2, paint);
	            cal.add(Calendar.DATE, 1);
	        }
	
	        // draw item titles
	        paint.setFakeBoldText(false);
	        paint.setTextSize(textFontSize);
	
	        for (int i = 0; i < 63; i ++) {
	        	_SegInfo segInfo = segInfos[i];
	        	showTitleInRect(canvas, paint, segInfo, xStart + i / 9 * wCell + wCell / 2, 
	        			yStart + (i % 9) * hCell, wCell, hCell);
	        }
    	}
    }

    private void showTitleInRect(Canvas canvas, Paint paint, _SegInfo segInfo, int x, int y, int cx, int cy) 
    {
    	// Titles are stacked one per line from the cell's top, one text size apart, and the loop
    	// stops once the next baseline passes the cell's bottom. With hCell 60 and textFontSize
    	// 25, lines fall at +25 and +50, then 75 > 60 ends the loop, so two titles at most are
    	// shown.
    	int count = segInfo.itemCount();
    	int curY = y + textFontSize;
    	int h = textFontSize;
    	for (int i = 0; i < count; i ++) {
    		TimeSet ts = segInfo.items.get(i);
        	if (segInfo.isToday) {
        		paint.setColor(Theme.colorActive);
        	} else if (segInfo.isSelected) {
        		paint.setColor(Theme.colorTitle);
        	} else {
        		paint.setColor(ts.item.getTitleColor());
        	}
        	String str = ts.getTitle();
        	if (str.length() <= CHAR_OF_LINE) {
        		canvas.drawText(str, x, curY, paint);
        	} else {
        		canvas.drawText(str.substring(0, CHAR_OF_LINE), x, curY, paint);
        	}
        	curY += h;
        	if (curY > y + cy) break;
    	}
    }
    
    /* 
     * 1. 每个日程段标识是否为当天或选中日
     * 2. 每个日程段存储其中标识需要的信息
     */
	
    private void init() 
    {
    	// Applying the background here means every reload also picks up the current theme.
    	Theme.drawBgMain(this, true, true);

		// 日程算法:日程按时间从小到大排序，方便按行输出
        // 获取七天时间范围
        calbegin = Solar.getCalendar(year, month, day);
        // The window runs from the selected day −3 to +3: it begins at midnight and ends at the
        // last time of begin + 6.
        calbegin.add(Calendar.DATE, -3);
		Solar.setMidNight(calbegin);

		Calendar calend = (Calendar)calbegin.clone();
		calend.add(Calendar.DATE, 6);
		Solar.setLastTime(calend);

		// Items arrive sorted by time, so appending them keeps each cell's list in time order for
		// drawing top-down.
		List<TimeSet> timeSets = MessageSender.getInstance(getContext()).getSortItems(calbegin, calend, true);
		
		segInfos = new _SegInfo[63];  // 7 * 9
		for (int i = 0; i < 63; i ++) {
			_SegInfo segInfo = new _SegInfo();
			segInfos[i] = segInfo;
		}
		
    	Calendar now = Calendar.getInstance();

    	for (TimeSet ts : timeSets) {
    		Calendar cal = ts.toCalendar();
    		
			int offDate = Solar.offDate(calbegin, cal);
			// The day offset picks the column and DayView maps the item's hour to a row: offset 2
			// and row 5 give 23. Indexes outside 0–62 are logged and skipped instead of
			// overrunning the array.
			int idx = offDate * 9 + DayView.getIdxByHour(ts.hour());
			if (idx < 0 || idx >= 63) {
				LogAdapter.w("week:" + ts.getTitle() + " idx = " + idx);
    			continue;
    		}
    		
    		_SegInfo segInfo = segInfos[idx];
	        if (Solar.offDate(now, cal) == 0) {//当天
	        	segInfo.isToday = true;
	        } else if (offDate == 3) { //中间那天是当前选中项
	        	segInfo.isSelected = true;
	        }
	        
    		segInfo.items.add(ts);
    	}
    	timeSets.clear();
    	System.gc();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) 
    {
    	Calendar cal;
    	switch (event.getAction()) {
    	
    	case MotionEvent.ACTION_DOWN:
    		// ACTION_DOWN is declined; WeekActivity's gesture detector delivers the ACTION_UP of a
    		// single tap here.
    		return false;
    	
    	case MotionEvent.ACTION_UP:
    		
    		if (onWeekViewListener == null) return false;
    		
    		int x = (int)event.getX();
    		int y = (int)event.getY();
    		if (x < xStart || x >= xStart + width) return false;
    		if (y < yStart || y >= yStart + height) return false;
    		
    		// Integer division picks the cell: with xStart 35 and wCell 98, x = 250 gives column
    		// 2, the day before the selected one. The hour is whatever DayView gives for the row,
    		// and minutes through milliseconds are zeroed.
    		int column = (x - xStart) / wCell;
    		int row = (y - yStart) / hCell;
    		int hour = DayView.getHourByIdx(row);
    		
    		cal = (Calendar)calbegin.clone();
    		cal.add(Calendar.DATE, column);
    		cal.set(Calendar.HOUR_OF_DAY, hour);
    		cal.set(Calendar.MINUTE, 0);
    		cal.set(Calendar.SECOND, 0);
    		cal.set(Calendar.MILLISECOND, 0);
    		onWeekViewListener.onItemClicked(cal);
    		
    		return true;
    		
    	default:
    		break;
    	}    	
    	
    	return false;
	}

    public void onLongPress(MotionEvent event) {
		
    	// Same grid hit test and cell-to-time mapping as ACTION_UP; presses outside the grid, or
    	// with no listener set, are ignored.
    	if (onWeekViewListener == null) return;
		
		int x = (int)event.getX();
		int y = (int)event.getY();
		if (x < xStart || x >= xStart + width) return;
		if (y < yStart || y >= yStart + height) return;
		
		int column = (x - xStart) / wCell;
		int row = (y - yStart) / hCell;
		int hour = DayView.getHourByIdx(row);
		
		Calendar cal = (Calendar)calbegin.clone();
		cal.add(Calendar.DATE, column);
		cal.set(Calendar.HOUR_OF_DAY, hour);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);

		onWeekViewListener.onItemLongClicked(cal);
	}

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the sizes are used, whatever the spec modes, so the view takes all the space it is
        // offered.
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);

        // 获取cell宽度/高度
        wCell = (w - 2) / 7;
        // Two pixels are kept for the outer border lines and whatever seven cells leave becomes
        // the label column. The loop then takes one pixel from each cell until the column reaches
        // max(20, wCell/3), which is fixed before the loop. For w = 722: wCell 102, column 6,
        // target 34, and four rounds give wCell 98 and column 34, with 7·98 + 34 = 720 still.
        WEEK_WIDTH = (w - 2) - 7 * wCell;

        int minWidth = Math.max(MIN_WIDTH, wCell / 3);
        while (WEEK_WIDTH < minWidth) {
        	WEEK_WIDTH += 7;
        	wCell --;
        }
        
        // Same scheme vertically with nine rows: the header absorbs the remainder and takes nine
        // pixels per round until it reaches max(20, hCell/3).
        hCell = (h - 2) / 9;
        WEEK_HEIGHT = (h - 2) - 9 * hCell;
        
        int minHeight = Math.max(MIN_HEIGHT, hCell / 3);
        while (WEEK_HEIGHT < minHeight) {
        	WEEK_HEIGHT += 9;
        	hCell --;
        }

        // 保存文字大小
        xStart = WEEK_WIDTH + 1;
        yStart = WEEK_HEIGHT + 1;
        
        width = wCell * 7;
        height = hCell * 9;
        
        // The header font must fit the header height and a quarter of a cell. At a quarter of a
        // cell wide, four title characters (CHAR_OF_LINE) span about one cell.
        weekFontSize = Math.min(WEEK_HEIGHT - 6, (wCell - 4) / 4);
        textFontSize = wCell / 4;

        // Because 7·wCell + WEEK_WIDTH equals w − 2, the measured width comes out exactly w, and
        // likewise the height comes out h.
        setMeasuredDimension(xStart + wCell * 7 + 1, yStart + hCell * 9 + 1);
    }
}
