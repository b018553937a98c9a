/*
 * Draws a one-day almanac page on a canvas for the date set through change(). change() calls
 * init(), which turns the date into display strings via the Lunar, Week and Almanac helpers and
 * picks the colours. onDraw() then lays these out against the width and height stored by
 * onMeasure(). The top half holds the day number, the lunar month and day, the weekday and the
 * chong text. The lower half is split into three columns: the yi list on the left, the ji list on
 * the right, and labelled boxes in the middle for zhushen, taishen, wuxing, xingxiu and pengzu.
 */
package com.obvarex.calendar.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.View;

import com.obvarex.calendar.util.Almanac;
import com.obvarex.calendar.util.Lunar;
import com.obvarex.calendar.util.Solar;
import com.obvarex.calendar.util.Week;
import com.obvarex.ui.Theme;

import java.util.Calendar;

public class AlmanacView extends View {
	
	private static final int PADDING = 10;

	/**
	 * Any value of zero or less means there is no date: init() is skipped and onDraw() draws
	 * nothing. So the string fields stay null until a valid date arrives.
	 */
	private int year, month, day;
	/**
	 * Taken straight from the measure specs in onMeasure(); every coordinate in onDraw() is
	 * derived from these two.
	 */
	private int width, height;

	/**
	 * color is used for text and lines and depends on the weekday. colorBg is the theme
	 * background, reused for text drawn on top of filled shapes so that it shows through.
	 */
	private int color, colorBg;
	private String lunarday, lunarmonth, weekday, chong, taishen, zhushen, 
			wuxing, xingxiu, pengzu;
	private Almanac.Yiji yiji;

	public AlmanacView(Context context, int y, int m, int d) {
		super(context);
		
		change(y, m, d);
	}

	/**
	 * Values of zero or less are still stored, which makes onDraw() blank out. The strings from
	 * the last valid date are kept but not shown.
	 */
	public void change(int y, int m, int d) {
		this.year = y;
		this.month = m;
		this.day = d;
		
		if (year > 0 && month > 0 && day > 0) {
			init();
			invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		if (year <= 0 || month <= 0 || day <= 0)
			return;
		
		Paint p = new Paint();
		p.setTextAlign(Paint.Align.CENTER);
		p.setTypeface(null);
		p.setAntiAlias(true);
		p.setColor(color);

		// 测量文字尺寸
		int right = width - PADDING;
		int top = 0;
		int bottom = height;
		// Example with width 300 and height 600: cen_y = 300, textWidth = 140, textHeight = 193,
		// so the day number gets textSize 140.
		int cen_y = (top + bottom) / 2;
		int textWidth = (width - PADDING * 2) / 2;
		int textHeight = (bottom - top - PADDING * 2) / 3;
		int textSize = Math.min(textWidth, textHeight);
		p.setTextSize(textSize);

		// 画数字
		String dayNumber = String.valueOf(day);
		// Nothing resets the bold typeface later, so every string after this point is drawn bold
		// as well.
		Typeface boldFace = Typeface.create((String) null, Typeface.BOLD);
		p.setTypeface(boldFace);

		// 重新测量绘制后的高度
		Paint.FontMetrics fm = p.getFontMetrics();
		// With the numbers above, num_bottom = (300 + 193) / 2 = 246. The baseline is raised by
		// the descent so that descenders end at num_bottom.
		int num_bottom = (cen_y + textHeight) / 2;
		float base = num_bottom - fm.descent;
		
		canvas.drawText(dayNumber, width / 2, base, p);
		
		// 画农历
		int colWidth = (width - PADDING * 2) / 3;
		p.setTextAlign(Paint.Align.LEFT);
		textSize = colWidth / 6;
		p.setTextSize(textSize);
		canvas.drawText(lunarmonth, PADDING, PADDING + textSize, p);
		p.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(lunarday, PADDING + colWidth / 2, cen_y - PADDING, p);
		
		// 星期
		canvas.drawText(weekday, width - PADDING - colWidth / 2, cen_y - PADDING, p);
		
		// 冲岁
		canvas.drawText(chong, width / 2, cen_y - PADDING, p);
		
		// 划线
		canvas.drawLine(PADDING, cen_y, right, cen_y, p);
		// Together with the centre line above, these draw the outer frame of the lower half and
		// the two dividers between its three columns.
		canvas.drawLine(PADDING, bottom - PADDING, right, bottom - PADDING, p);
		canvas.drawLine(PADDING, cen_y, PADDING, bottom - PADDING, p);
		canvas.drawLine(right, cen_y, right, bottom - PADDING, p);
		canvas.drawLine(PADDING + colWidth, cen_y, PADDING + colWidth, bottom - PADDING, p);
		canvas.drawLine(right - colWidth, cen_y, right - colWidth, bottom - PADDING, p);

		// 宜忌
		textSize = Math.min(colWidth / 8, this.height / 28);
		
		p.setColor(color);
		float rectTop = cen_y + textSize * 2;
		// textSize is an int, so 11 * 4 / 3 is truncated to 14 before it becomes a float. That 14
		// is used as the circle radius around y = 322.
		float rectHeight = textSize * 4 / 3;
		
		float yi_cen_x = PADDING + colWidth / 2;
		float ji_cen_x = (width - PADDING - colWidth / 2);
		canvas.drawCircle(yi_cen_x, rectTop, rectHeight, p);
		canvas.drawCircle(ji_cen_x, rectTop, rectHeight, p);
		
		p.setTextAlign(Paint.Align.CENTER);
		p.setColor(colorBg);
		p.setTextSize(rectHeight);
		fm = p.getFontMetrics();
		// The baseline sits 8/3 of textSize below the centre line (300 + 29 = 329), less the
		// descent, which places 宜 and 忌 inside the circles.
		float ybase = cen_y + textSize * 8 / 3 - fm.descent;
		canvas.drawText("宜", yi_cen_x, ybase, p);
		canvas.drawText("忌", ji_cen_x, ybase, p);
		
		p.setTextAlign(Paint.Align.LEFT);
		p.setColor(color);
		p.setTextSize(textSize);

		// Both lists start 5 × textSize below the centre line, inset by half a textSize. The yi
		// list starts from the left column's edge; the ji list starts from the right column's left
		// edge.
		int yiji_padding = textSize / 2;
		int yiji_left = PADDING + yiji_padding;
		int yiji_top = cen_y + textSize * 5;
		drawYiji(canvas, p, yiji_left, yiji_top, textSize, yiji.yi);
		yiji_left = right - colWidth + yiji_padding;
		drawYiji(canvas, p, yiji_left, yiji_top, textSize, yiji.ji);
		
		// hw_left is an eighth of the middle column: (280 - 186) / 8 = 11. hw_height splits the
		// lower half into 18 rows: (300 - 10) / 18 = 16. textSize = min(11, 15) = 11, one pixel
		// under the row height.
		int hw_left = (width - PADDING * 2 - colWidth * 2) / 8;
		int hw_height = (height / 2 - PADDING) / 18;
		textSize = Math.min(hw_left, hw_height - 1);
		
		// 划方框
		p.setColor(color);
		// Filled header bars sit on rows 0, 9, 11, 13 and 15. Their labels are drawn in colorBg on
		// each bar's bottom edge, less the descent.
		canvas.drawRect(PADDING + colWidth, cen_y, right - colWidth, cen_y + hw_height, p);
		canvas.drawRect(PADDING + colWidth, cen_y + hw_height * 9, right - colWidth, cen_y + hw_height * 10, p);
		canvas.drawRect(PADDING + colWidth, cen_y + hw_height * 11, right - colWidth, cen_y + hw_height * 12, p);
		canvas.drawRect(PADDING + colWidth, cen_y + hw_height * 13, right - colWidth, cen_y + hw_height * 14, p);
		canvas.drawRect(PADDING + colWidth, cen_y + hw_height * 15, right - colWidth, cen_y + hw_height * 16, p);
		
		p.setTextAlign(Paint.Align.CENTER);
		p.setColor(colorBg);
		p.setTextSize(textSize);
		fm = p.getFontMetrics();
		canvas.drawText("诸神", width / 2, cen_y + hw_height - fm.descent, p);
		canvas.drawText("胎神", width / 2, cen_y + hw_height * 10 - fm.descent, p);
		canvas.drawText("五行", width / 2, cen_y + hw_height * 12 - fm.descent, p);
		canvas.drawText("星宿", width / 2, cen_y + hw_height * 14 - fm.descent, p);
		canvas.drawText("彭祖百忌", width / 2, cen_y + hw_height * 16 - fm.descent, p);
		
		// 诸神
		p.setColor(color);
		p.setTextSize(textSize);
		// zhushen lines start at row 2 and step by textSize, not by hw_height. taishen, wuxing and
		// xingxiu each take the row under their bar. pengzu runs from row 17 downward.
		drawZhushen(canvas, p, width / 2, cen_y + hw_height * 2 - (int) fm.descent, textSize);
		
		// 胎神
		canvas.drawText(taishen, width / 2, cen_y + hw_height * 11 - fm.descent, p);
		
		// 五行
		canvas.drawText(wuxing, width / 2, cen_y + hw_height * 13 - fm.descent, p);
		
		// 星宿
		canvas.drawText(xingxiu, width / 2, cen_y + hw_height * 15 - fm.descent, p);
		
		// 彭祖百忌
		drawPengzu(canvas, p, width / 2, cen_y + hw_height * 17 - (int) fm.descent, textSize);
	}
	
	/**
	 * Splits on single spaces and draws one piece per line, stepping the baseline down by
	 * lineHeight. The x value is used as a centre, because the caller has set CENTER alignment.
	 */
	private void drawPengzu(Canvas canvas, Paint p, int left, int top, int lineHeight) {
		String items[] = pengzu.split(" ");
		
		for (String value : items) {
			canvas.drawText(value, left, top, p);
			top += lineHeight;
		}
	}
	
	/**
	 * Same layout as drawPengzu(), applied to the zhushen string.
	 */
	private void drawZhushen(Canvas canvas, Paint p, int left, int top, int lineHeight) {
		String items[] = zhushen.split(" ");
		
		for (String value : items) {
			canvas.drawText(value, left, top, p);
			top += lineHeight;
		}
	}

	/**
	 * Wraps the items into lines. Before an item is added, the line is drawn and cleared if its
	 * length plus the item's length reaches 8. Example with two-character items: 2, then 2+1+2 =
	 * 5, then 5+1+2 = 8. The fourth item gives 8 + 2 = 10, so the first three are drawn and the
	 * fourth starts a new line.
	 */
	private void drawYiji(Canvas canvas, Paint p, int left, int top,
			int lineHeight, String data) {
		// Full-width spaces are removed first, so only ASCII spaces separate the items.
		data = data.replace("　", "");
		String items[] = data.split(" ");
		StringBuilder text = new StringBuilder();
		
		int length = items.length;
		for (int i = 0; i < length; i++) {
			int newLength = text.length() + items[i].length();
			if (newLength >= 8) {
				canvas.drawText(text.toString(), left, top, p);
				
				text.setLength(0);
				top += lineHeight;
			}
			
			// Empty pieces, which come from repeated spaces, are skipped so that no double
			// separators appear.
			if (items[i].length() > 0 && !items[i].contains(" ")) {
				if (text.length() > 0) {
					text.append(' ');
				}
				
				text.append(items[i]);
			}
			
			// The last item flushes whatever text remains. An empty string still passes here once
			// and draws an empty line.
			if (i == length - 1) {
				canvas.drawText(text.toString(), left, top, p);
				break;
			}
		}
	}
	
	/**
	 * Must run with a valid date before onDraw(), which dereferences every field set here. It also
	 * reapplies the theme background on each date change.
	 */
	private void init() {
		colorBg = Theme.colorBgMain;
		setBackgroundColor(colorBg);
		
		// 农历和星期
		Calendar cal = Solar.getCalendar(year, month, day, 0, 0, 0);
		Lunar.LunarDate ld = Lunar.getLunar(cal);
		
		if (ld != null) {
			StringBuilder lunar = new StringBuilder("");
			lunar.append(Lunar.cyclical(ld.year));
			lunar.append(Lunar.getAnimalsYear(ld.year));
			lunar.append(Lunar.getMonthString(ld.leap, ld.month));
			
			int days = Lunar.getMonthDays(ld.year, ld.month, ld.leap);
			// A 30-day lunar month gets 大; any other day count gets 小.
			if (days == 30) {
				lunar.append("大");
			} else {
				lunar.append("小");
			}
			
			lunarmonth = lunar.toString();
			lunarday = Lunar.getDayString(ld.day);
			lunarday += "日";
		} else {
			lunarmonth = "";
			lunarday = "";
		}
		
		int index = Week.getIdx(cal);
		weekday = Week.getXingqiString(index);
		// Week indexes 0 and 6 use the weekend colour; all others use the main colour.
		if (index == 0 || index == 6) {
			color = Theme.colorWeekend;
		} else {
			color = Theme.colorMain;
		}
		
		// 宜忌
		Almanac.AlmanacInfo info = Almanac.getAlmanac(cal);
		// Blanks every almanac string and uses a default Yiji, so onDraw() can still draw without
		// a null field.
		if (info == null) {	// 异常
			yiji = new Almanac.Yiji();
			chong = "";
			taishen = "";
			zhushen = "";
			wuxing = "";
			xingxiu = "";
			pengzu = "";
			return;
		}
		
		int jieqiday = info.day;	// 保存 trim 前的日数据以供查询星宿使用
		// This overwrites info.day in place. The trimmed value feeds every lookup below except
		// getXingXiu().
		info.day = Almanac.trim(info.day, 60);
		yiji = Almanac.getYiji(getContext(), info);
		chong = Almanac.getChong(info.day);
		taishen = Almanac.getMeiritaishen(info.day);
		zhushen = Almanac.getZhuShenFangWei(info.day);
		wuxing = Almanac.getWuxing(info.month, info.day);
		xingxiu = Almanac.getXingXiu(jieqiday);
		pengzu = Almanac.getPengzubaiji(info.day);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The spec size is taken whatever the measure mode, with no minimum or wrap handling.
		width = MeasureSpec.getSize(widthMeasureSpec);
		height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
	}
}
