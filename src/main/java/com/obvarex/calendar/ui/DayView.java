/*
 * Draws one day as nine stacked time rows bounded by the segs hours, with hour labels in a left
 * column and the day's item titles wrapped inside each row. When the day is today, the row holding
 * the current hour is highlighted. change stores the date and, if it is valid, init loads the
 * items from MessageSender and buckets them by hour into segInfos. onMeasure sets the grid
 * geometry that onDraw and onTouchEvent both read, and a finger lifted on a row reports that row's
 * starting hour to the listener.
 */
package com.obvarex.calendar.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.obvarex.calendar.data.CalItem;
import com.obvarex.calendar.data.date.TimeSet;
import com.obvarex.calendar.service.MessageSender;
import com.obvarex.calendar.util.Solar;
import com.obvarex.ui.Theme;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DayView extends View
{

	/**
	 * Width in pixels of the left column for hour labels; it sits outside the grid width.
	 */
	private static final int WEEK_WIDTH = 30;
	/**
	 * Row boundaries in hours: row i covers segs[i] up to, but not including, segs[i+1], so the
	 * ten values give nine rows.
	 */
	private static int[] segs = { 0,6,8,10,12,14,16,18,20,24 };
	private static final int FONT_MIN_SIZE = 14;
	/**
	 * Characters per drawn line; it also sets the font size, which is the cell width divided by
	 * this value.
	 */
	private static final int CHAR_OF_LINE = 5;

	private int year, month, day;

	private int xStart, yStart;
	private int width, height;

	private int wCell, hCell;

	private int textFontSize;
	private Calendar calbegin;
	
	/**
	 * One bucket per row, rebuilt by init on every valid change.
	 */
	private SegInfo[] segInfos;
	
	class SegInfo
	{
		List<CalItem> items;
		public SegInfo()
		{
			items = new ArrayList<CalItem>();
		}
	}
	
	public DayView(Context context, int y, int m, int d)
	{
		super(context);
		
		change(y, m, d);
	}
	
	public void change(int y, int m, int d)
	{
		year = y;
		month = m;
		day = d;
		// Values are stored even when invalid, and onDraw then draws nothing.
		if (year > 0 && month > 0 && day > 0)
			init();
	}
	
	private OnDayViewListener onDayViewListener = null;
	public interface OnDayViewListener
	{
		void onItemClicked(Calendar c);
	}
	
	public void setDayViewListener(OnDayViewListener listener)
	{
		onDayViewListener = listener;
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		
		if ( year <= 0 || month <= 0 || day <= 0 )
			return;
		
		Paint paint = new Paint();
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(textFontSize);

		// 当前时段背景色
		int curYear = Solar.getCurYear();
		int curMonth = Solar.getCurMonth();
		int curDay = Solar.getCurDay();
		if (year == curYear && month == curMonth && day == curDay)
		{
			// The highlight spans both the label column and the grid for the row of the current
			// hour.
			int idx = getIdxByHour(Solar.getCurHour());
			paint.setColor(Theme.colorBgActive);
			canvas.drawRect(xStart - WEEK_WIDTH, yStart + idx * hCell, xStart+width, yStart + (idx+1)*hCell, paint);
		}

		 // 横线
		paint.setColor(Theme.colorStroke);
		// Eight lines along the bottoms of the first eight rows separate the nine rows.
		for (int i=0; i<8; i++)
			canvas.drawLine(xStart-WEEK_WIDTH, yStart + (i+1)*hCell, xStart+width, yStart + (i+1)*hCell, paint);

		// 周期时间
		paint.setColor(Theme.colorMain);
		for (int i=0; i<9; i++)
		{
			// Labels are centred in the left column because the paint aligns text to the centre.
			// The baseline is one font size below the row top, and row 0 shows 0 while row 8 shows
			// 20.
			canvas.drawText(""+getHourByIdx(i), xStart/2, yStart+i*hCell+textFontSize, paint);
		}
		
		// 每种场景下的事件列表
		for (int i=0; i<9; i++)
		{
			SegInfo info = segInfos[i];
			// x is the middle of the grid cell, because titles are drawn centre-aligned.
			int x = xStart + wCell/2;
			int y = yStart + (i%9) * hCell;
			showTitleInRect(canvas, paint, info.items, x, y, wCell, hCell);
		}
		
	}

	/**
	 * Draws each title in lines of at most CHAR_OF_LINE characters, one font size apart, and stops
	 * as soon as the next baseline would fall below the row. For example, a 12-character title
	 * draws characters 0-4, 5-9, then 10-11 on three lines.
	 */
	private void showTitleInRect(Canvas canvas, Paint paint, List<CalItem> items, int x, int y, int rWidth, int rHeight)
	{
		int num = items.size();
		// The first line in a row is drawn without a height check; later lines and later items are
		// checked.
		int nowy = y + textFontSize;
		for (int i=0; i<num; i++)
		{
			CalItem item = items.get(i);
			paint.setColor(item.getTitleColor());
			String title = item.title;
			int len = title.length();
			if (len <= CHAR_OF_LINE)
			{
				canvas.drawText(title, x, nowy, paint);
			}
			else
			{
				String text;
				int idx = 0;
				text = title.substring(idx, idx + CHAR_OF_LINE);
				canvas.drawText(text, x, nowy, paint);
				len -= CHAR_OF_LINE;
				idx += CHAR_OF_LINE;
				
				while (len > 0)
				{
					nowy += textFontSize;
					if (nowy > y + rHeight)
						return;
					int chunkLength = Math.min(len, CHAR_OF_LINE);
					text = title.substring(idx, idx + chunkLength);
					canvas.drawText(text, x, nowy, paint);
					len -= chunkLength;
					idx += chunkLength;
				}
			}
			// Moves down one line after each title and stops if the next item's first line would
			// leave the row.
			nowy += textFontSize; // 条目下移
			if (nowy > y + rHeight)
				return;
		}
	}
	
	private void init()
	{
		// 背景色
		Theme.drawBgMain(this, true, true);
		
		calbegin = Calendar.getInstance();
		// Calendar months count from zero, hence month-1; milliseconds are cleared later, when a
		// tap time is built.
		calbegin.set(year, month-1, day, 0, 0, 0);
		
		MessageSender ms = MessageSender.getInstance(getContext());
		List<TimeSet> items = ms.getDayItems(year, month, day, true);
		segInfos = new SegInfo[9];
		for (int i=0; i<9; i++)
		{
			SegInfo info = new SegInfo();
			segInfos[i] = info;
		}
		for (TimeSet ts : items)
		{
			// Each item lands in the row whose hour range holds its hour; for example, hour 9 goes
			// to row 2 (8 to 10).
			int idx = getIdxByHour(ts.hour());
			segInfos[idx].items.add(ts.item);
		}
	}

	/**
	 * Finds the row for an hour by scanning segs. Hours of 24 and above map to row 0, hour 5 gives
	 * row 0, and hour 23 gives row 8.
	 */
	public static int getIdxByHour(int time)
	{
		if (time>=24)
			return 0;
		for (int i=0; ; i++)
		{
			if (time >= segs[i] && time < segs[i+1])
				return i;
		}
	}
	
	/**
	 * Gives the start hour of a row, the reverse of getIdxByHour; index 9 gives 24, and 10 or more
	 * gives 0.
	 */
	public static int getHourByIdx(int idx)
	{
		if (idx >= 10)
			return 0;
		return segs[idx];
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		int action = event.getAction();
		switch (action)
		{
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			break;
		// Only the lift is acted on; with no listener the event is left unhandled.
		case MotionEvent.ACTION_UP:
			if (onDayViewListener == null)
				break;
			int x = (int) event.getX();
			int y = (int) event.getY();
			// width and height here are the grid-size fields set in onMeasure, not the view
			// bounds.
			if (x < 0 || x > width || y < 0 || y >= height)
				return false;
			// The row comes from the y position; because y is below height (nine rows), idx stays
			// in 0 to 8.
			int idx = y / hCell;
			
			int hour = getHourByIdx(idx);
			Calendar c = (Calendar) calbegin.clone();
			c.set(Calendar.HOUR_OF_DAY, hour);
			c.set(Calendar.MINUTE, 0);
			c.set(Calendar.SECOND, 0);
			c.set(Calendar.MILLISECOND, 0);
			onDayViewListener.onItemClicked(c);
			return true;
		default:
			break;
		}

		return false;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int width = measureWidth(widthMeasureSpec);
		int height = measureHeight(heightMeasureSpec);
		// Example with an exact 330 by 452: grid width 300, wCell 298, hCell 50, xStart 31, yStart
		// 1, font size 59, and the view measures 330 by 452.
		width -= WEEK_WIDTH;
		wCell = width-2;
		// Two pixels are held back from each dimension, and what integer division leaves over from
		// the height is split above and below the grid through yStart.
		hCell = (height-2) / 9;
		xStart = (width-wCell)/2+WEEK_WIDTH;
		yStart = (height-hCell*9)/2;
		this.width = wCell;
		this.height = hCell*9;
		textFontSize = wCell / (CHAR_OF_LINE);
		setMeasuredDimension(width+WEEK_WIDTH, height);
	}

	private int measureWidth(int measureSpec)
	{
		// Without an exact size the width is 100, capped by any AT_MOST limit.
		int result = 100;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		if (specMode == MeasureSpec.EXACTLY)
			result = specSize;
		else if (specMode == MeasureSpec.AT_MOST)
			result = Math.min(result, specSize);
		else
			result = 100;

		return result;
	}

	private int measureHeight(int measureSpec)
	{
		// Likewise, the height falls back to 126.
		int result = 126;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		if (specMode == MeasureSpec.EXACTLY)
			result = specSize;
		else if (specMode == MeasureSpec.AT_MOST)
			result = Math.min(result, specSize);
		else
			result = 126;

		return result;
	}
	
}
