/*
 * Shows a dialog of scroll wheels and checkboxes for editing a TrueDay, limited to the fields that
 * the given TimeUnitNum repeat interval needs. show stores the interval, the TrueDay and the
 * callback, then buildView creates only the wheels that interval calls for, seeds them from the
 * TrueDay and stacks them in four rows. Ticking the lunar or weekday box converts the current
 * selection between calendars and switches which wheels are visible. The wheel listener resizes
 * the day wheel and refreshes the weekday hint as year or month change. On confirm, getTrueDay
 * reads back the wheels that exist and are visible, writes them into the same TrueDay and passes
 * it to the callback; cancel only dismisses.
 */
package com.obvarex.calendar.ui.insert;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.zentezo.util.HintUtils;
import com.obvarex.calendar.data.date.TimeUnitNum;
import com.obvarex.calendar.data.date.TrueDay;
import com.obvarex.calendar.util.Lunar;
import com.obvarex.calendar.util.Solar;
import com.obvarex.calendar.util.Week;
import com.obvarex.ui.widget.WheelArrayAdapter;
import com.obvarex.ui.widget.WheelLunarDayAdapter;
import com.obvarex.ui.widget.WheelLunarMonthAdapter;
import com.obvarex.ui.widget.WheelNumericAdapter;
import com.obvarex.ui.widget.WheelPeriodNumAdapter;
import com.obvarex.ui.widget.WheelSolarDayAdapter;
import com.obvarex.ui.widget.WheelView;
import com.obvarex.ui.widget.WheelWeekDayAdapter;
import com.obvarex.ui.widget.WheelWeekNumAdapter;

import java.util.Calendar;

public class CalTimeDialog {
	private WheelView monthWheel;
	private WheelView dayWheel;
	private WheelView lunarmonthWheel;
	private WheelView lunardayWheel;
	private WheelView weekNumWheel;
	private WheelView weekDayWheel;
	private WheelView weekHintWheel;
	private WheelView hourWheel;
	private WheelView minWheel;
	private WheelView yearWheel;
	private WheelView periodNumWheel;
	private WheelView periodUnitWheel;

	/**
	 * Set by show and overwritten in place by getTrueDay, so the caller's own object is changed
	 * rather than a new one returned.
	 */
	private TrueDay td;
	private Context ctx;
	private TimeUnitNum tuNum;
	private OnCalendarSelector onCalListener;

	/**
	 * One-element text list for the hint wheel; setWeekText overwrites element 0 and invalidates
	 * the wheel instead of setting a new adapter.
	 */
	private String[] weekHints = { "周日" };

	public CalTimeDialog(Context ctx) {
		this.ctx = ctx;
	}

	/**
	 * Called only from the confirm button, after getTrueDay has written the wheel values; cancel
	 * never calls it.
	 */
	public interface OnCalendarSelector {
		public abstract void onSelect(TrueDay td);
	}

	/**
	 * Must run before the other methods, because buildView, the listeners and getTrueDay all read
	 * the fields set here. The dialog is built with the ctx parameter, while its views are built
	 * with the constructor's context.
	 */
	public void show(Context ctx, TimeUnitNum tuNum, TrueDay td,
			OnCalendarSelector onCalListener) {
		this.tuNum = tuNum;
		this.td = td;
		this.onCalListener = onCalListener;
		AlertDialog alert = new AlertDialog.Builder(ctx).create();
		alert.setTitle("请选择时间");
		alert.setView(buildView(tuNum, td));

		alert.setButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Runs before the callback so the listener receives the values picked on the
				// wheels, not the ones passed in.
				getTrueDay();
				dialog.dismiss();
				CalTimeDialog.this.onCalListener.onSelect(CalTimeDialog.this.td);
			}
		});

		alert.setButton2("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		alert.show();
	}

	/**
	 * 构建从wheelview和checkbox设定时间
	 */
	private void getTrueDay() {
		// Lunar mode takes precedence over the solar wheels. Month positions are zero-based, so
		// position 4 gives month 5, while the day wheels' position is stored as the day itself.
		if (lunarCheckBox != null && lunarCheckBox.isChecked()) {
			td.calendar = TrueDay.CALENDAR_LUNAR;
			if (lunarmonthWheel != null)
				td.month = lunarmonthWheel.getSelection() + 1;
			if (lunardayWheel != null)
				td.day = lunardayWheel.getSelection();
		} else {
			td.calendar = TrueDay.CALENDAR_SOLAR;
			if (monthWheel != null)
				td.month = monthWheel.getSelection() + 1;
			if (dayWheel != null)
				td.day = dayWheel.getSelection();
		}
		if (yearWheel != null)
			td.year = yearWheel.getSelection() + 1900;
		// leap is reset to false whatever the wheels show.
		td.leap = false;
		td.hour = 0;
		// Hidden hour and minute wheels (time box unticked) give 0, which buildView later reads
		// back as no time set.
		if (hourWheel != null && hourWheel.getVisibility() == View.VISIBLE)
			td.hour = hourWheel.getSelection();
		td.minute = 0;
		if (minWheel != null && minWheel.getVisibility() == View.VISIBLE)
			td.minute = minWheel.getSelection();
		td.second = 0;

		// -1 marks no period; buildView ticks the period box only when period.num is 0 or more.
		td.period.num = -1;
		if (periodNumWheel != null
				&& periodNumWheel.getVisibility() == View.VISIBLE) {
			td.period.num = periodNumWheel.getSelection();
			int pos = periodUnitWheel.getSelection();
			td.period.unit = TimeUnitNum.getUnit(pos);
		}

		// In weekday mode the stored order is the adapter's value for the position, not the
		// position itself; otherwise order is 0 and the weekday is derived.
		if (weekCheckBox != null && weekCheckBox.isChecked()) {
			int pos = weekNumWheel.getSelection();
			td.order = ((WheelWeekNumAdapter) weekNumWheel.getAdapter())
					.getValueByPos(pos);
			td.weekday = weekDayWheel.getSelection();
		} else {
			td.order = 0;
			// 对于按周的时间进行变化
			if (tuNum.num == 1 && tuNum.unit == TimeUnitNum.TIMEUNIT_WEEK) {
				// For a one-week interval the weekday wheel alone picks the day.
				td.weekday = weekDayWheel.getSelection();
			} else {
				// DAY_OF_WEEK minus 1 makes Sunday 0; if toCalendar returns null the old weekday
				// is kept.
				Calendar cal = td.toCalendar();
				if (cal != null) {
					td.weekday = cal.get(Calendar.DAY_OF_WEEK) - 1;
				}
			}
		}
	}

	private CheckBox lunarCheckBox;
	private CheckBox weekCheckBox;
	private CheckBox timeCheckBox;
	private CheckBox periodCheckBox;

	/**
	 * Conditions on tuNum decide which wheels are created. A null field later means that wheel is
	 * absent, and the mode helpers check for that before touching it. Rows: mode checkboxes, date
	 * wheels, time and period checkboxes, then time and period wheels.
	 */
	private View buildView(TimeUnitNum tuNum, TrueDay td) {
		LinearLayout wheelViews = new LinearLayout(ctx);
		wheelViews.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout ymd = new LinearLayout(ctx);
		ymd.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout checkBoxes = new LinearLayout(ctx);
		checkBoxes.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout timePeriod = new LinearLayout(ctx);
		timePeriod.setOrientation(LinearLayout.HORIZONTAL);

		LinearLayout.LayoutParams params = 
			new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.FILL_PARENT);
		
		// 农历指示
		if (tuNum.num == 0
				|| tuNum.unit == TimeUnitNum.TIMEUNIT_YEAR
				|| tuNum.unit == TimeUnitNum.TIMEUNIT_MONTH) {
			// Built only when num is 0 or the unit is year or month, and always as a pair with the
			// weekday box. A weekday order in the TrueDay keeps the lunar box unticked even for a
			// lunar date.
			lunarCheckBox = new CheckBox(ctx);
			lunarCheckBox.setText("农历");
			if (td.order == 0
					&& td.calendar == TrueDay.CALENDAR_LUNAR) {
				lunarCheckBox.setChecked(true);
			}
			lunarCheckBox.setOnCheckedChangeListener(checkedListener);
			wheelViews.addView(lunarCheckBox);
			// 周几或几周指示
			weekCheckBox = new CheckBox(ctx);
			weekCheckBox.setText("周几");
			if (td.order != 0) {
				weekCheckBox.setChecked(true);
			}
			weekCheckBox.setOnCheckedChangeListener(checkedListener);
			wheelViews.addView(weekCheckBox);
		}

		// 年
		if (tuNum.num == 0 || tuNum.num > 1) {
			// Exists only when num is 0 or above 1. Positions map to years 1900 to 2049, so 2024
			// is position 124.
			yearWheel = new WheelView(ctx);
			yearWheel.setAdapter(new WheelNumericAdapter(ctx, 1900, 2049,
					"%04d"));
			yearWheel.setCyclic(true);
			yearWheel.setVisibleItems(3);
			yearWheel.setHintString("年");
			yearWheel.setSelection(td.year - 1900);
			yearWheel.setWheelListener(listener);
			yearWheel.setLayoutParams(params);
			ymd.addView(yearWheel);
		}

		// 月
		if (tuNum.num == 0
				|| tuNum.num > 1
				|| tuNum.unit == TimeUnitNum.TIMEUNIT_YEAR) {
			// Solar and lunar month wheels are built side by side; the mode helpers hide whichever
			// does not apply.
			monthWheel = new WheelView(ctx);
			monthWheel.setAdapter(new WheelNumericAdapter(ctx, 1, 12, "%02d"));
			monthWheel.setCyclic(true);
			monthWheel.setVisibleItems(3);
			monthWheel.setHintString("月");
			monthWheel.setSelection(td.month - 1);
			monthWheel.setWheelListener(listener);
			monthWheel.setLayoutParams(params);
			ymd.addView(monthWheel);

			lunarmonthWheel = new WheelView(ctx);
			lunarmonthWheel.setAdapter(new WheelLunarMonthAdapter(ctx));
			lunarmonthWheel.setCyclic(true);
			lunarmonthWheel.setVisibleItems(3);
			lunarmonthWheel.setSelection(td.month - 1);
			lunarmonthWheel.setWheelListener(listener);
			lunarmonthWheel.setLayoutParams(params);
			ymd.addView(lunarmonthWheel);
		}
		
		// 日
		if (tuNum.num == 0
				|| tuNum.num > 1
				|| tuNum.unit == TimeUnitNum.TIMEUNIT_YEAR
				|| tuNum.unit == TimeUnitNum.TIMEUNIT_MONTH) {
			dayWheel = new WheelView(ctx);
			// Without both year and month wheels the day wheel falls back to 31 days; otherwise it
			// uses the seeded year and month, e.g. 28 for February 2023.
			int days = 31;
			if (yearWheel != null && monthWheel != null) {
				days = Solar.getMonthDays(yearWheel.getSelection() + 1900,
						monthWheel.getSelection() + 1);
			}
			dayWheel.setAdapter(new WheelSolarDayAdapter(ctx, days));
			dayWheel.setCyclic(true);
			dayWheel.setVisibleItems(3);
			dayWheel.setHintString("日");
			dayWheel.setSelection(td.day);
			// With num equal to 1 the day wheels get no listener, so scrolling them does not
			// refresh the weekday hint.
			if (tuNum.num != 1) {
				dayWheel.setWheelListener(listener);
			}
			dayWheel.setLayoutParams(params);
			ymd.addView(dayWheel);

			lunardayWheel = new WheelView(ctx);
			// Falls back to 30 days. The initial count uses td.leap, while the listener and
			// setWeekText always pass false.
			int lunardays = 30;
			if (yearWheel != null && lunarmonthWheel != null) {
				lunardays = Lunar.getMonthDays(yearWheel.getSelection() + 1900,
						lunarmonthWheel.getSelection() + 1,
						td.leap);
			}
			lunardayWheel.setAdapter(new WheelLunarDayAdapter(ctx, lunardays));
			lunardayWheel.setCyclic(true);
			lunardayWheel.setVisibleItems(3);
			lunardayWheel.setSelection(td.day);
			if (tuNum.num != 1) {
				lunardayWheel.setWheelListener(listener);
			}
			lunardayWheel.setLayoutParams(params);
			ymd.addView(lunardayWheel);
		}

		// 用于周选择
		if (tuNum.num == 0
				|| tuNum.unit == TimeUnitNum.TIMEUNIT_YEAR
				|| tuNum.unit == TimeUnitNum.TIMEUNIT_MONTH) {
			weekNumWheel = new WheelView(ctx);
			weekNumWheel.setAdapter(new WheelWeekNumAdapter(ctx));
			weekNumWheel.setCyclic(true);
			weekNumWheel.setVisibleItems(3);
			// The order value is mapped back to a wheel position through the adapter; with order 0
			// the wheel keeps its default position.
			if (td.order != 0)
				weekNumWheel.setSelection(((WheelWeekNumAdapter) weekNumWheel.getAdapter())
						.getPosByValue(td.order));
			weekNumWheel.setLayoutParams(params);
			ymd.addView(weekNumWheel);
		}
		
		// Besides the lunar and weekday modes, this wheel also exists for a one-week interval,
		// where it picks the repeating weekday.
		if (tuNum.num == 0
				|| tuNum.unit == TimeUnitNum.TIMEUNIT_YEAR
				|| tuNum.unit == TimeUnitNum.TIMEUNIT_MONTH
				|| (tuNum.num == 1
				&& tuNum.unit == TimeUnitNum.TIMEUNIT_WEEK)) {
			weekDayWheel = new WheelView(ctx);
			weekDayWheel.setAdapter(new WheelWeekDayAdapter(ctx));
			weekDayWheel.setCyclic(true);
			weekDayWheel.setVisibleItems(3);
			weekDayWheel.setSelection(td.weekday);
			weekDayWheel.setLayoutParams(params);
			ymd.addView(weekDayWheel);
		}

		if (tuNum.num != 1) { // 进一步区分是农历还是按周，是否显示
			// Shows the weekday name computed from the chosen date; not built when num is 1.
			weekHintWheel = new WheelView(ctx);
			weekHintWheel.setAdapter(new WheelArrayAdapter(ctx, weekHints));
			weekHintWheel.setVisibleItems(3);
			weekHintWheel.setLayoutParams(params);
			ymd.addView(weekHintWheel);
		}

		// 选定农历还是阳历
		if (lunarCheckBox != null && this.lunarCheckBox.isChecked()) {
			lunarChecked();
		} else if (weekCheckBox != null && weekCheckBox.isChecked()) {
			weekChecked();
		} else {
			solarChecked();
		}
		
		// 精确到时分指示
		if (tuNum.num == 0 || 
				tuNum.unit == TimeUnitNum.TIMEUNIT_YEAR
				|| tuNum.unit == TimeUnitNum.TIMEUNIT_MONTH
				|| tuNum.unit == TimeUnitNum.TIMEUNIT_WEEK) {
			timeCheckBox = new CheckBox(ctx);
			timeCheckBox.setText("时分");
			// 根据提醒时间设定check状态
			if (td.hour == 0 && td.minute == 0) {
				timeCheckBox.setChecked(false);
			} else {
				timeCheckBox.setChecked(true);
			}
			timeCheckBox.setOnCheckedChangeListener(checkedListener);
			checkBoxes.addView(timeCheckBox);
		}

		// 是否显示期间重复
		periodCheckBox = new CheckBox(ctx);
		periodCheckBox.setText("期间");
		if (td.period.num >= 0) {
			periodCheckBox.setChecked(true);
		}
		periodCheckBox.setOnCheckedChangeListener(checkedListener);
		checkBoxes.addView(periodCheckBox);

		// X时分钟
		if (!(tuNum.num == 1 && (tuNum.unit == TimeUnitNum.TIMEUNIT_HOUR || tuNum.unit == TimeUnitNum.TIMEUNIT_MINUTE))) {
			hourWheel = new WheelView(ctx);
			hourWheel.setAdapter(new WheelNumericAdapter(ctx, 0, 23, "%02d"));
			hourWheel.setCyclic(true);
			hourWheel.setVisibleItems(3);
			hourWheel.setHintString("时");
			hourWheel.setSelection(td.hour);
			timePeriod.addView(hourWheel);
		}

		if (!(tuNum.num == 1 && tuNum.unit == TimeUnitNum.TIMEUNIT_MINUTE)) {
			minWheel = new WheelView(ctx);
			minWheel.setAdapter(new WheelNumericAdapter(ctx, 0, 59, "%02d"));
			minWheel.setCyclic(true);
			minWheel.setVisibleItems(3);
			minWheel.setHintString("分");
			minWheel.setSelection(td.minute);
			timePeriod.addView(minWheel);
		}

		// 期间值
		periodNumWheel = new WheelView(ctx);
		periodNumWheel.setAdapter(new WheelPeriodNumAdapter(ctx, 180));
		periodNumWheel.setCyclic(true);
		periodNumWheel.setVisibleItems(3);
		if (td.period.num >= 0)
			periodNumWheel.setSelection(td.period.num);
		periodNumWheel.setLayoutParams(params);
		// 期间单位
		periodUnitWheel = new WheelView(ctx);
		periodUnitWheel.setAdapter(new WheelArrayAdapter(ctx, TimeUnitNum.getUnitStrings()));
		periodUnitWheel.setCyclic(true);
		periodUnitWheel.setVisibleItems(3);
		if (td.period.num >= 0)
			periodUnitWheel.setSelection(TimeUnitNum.getIndex(td.period.unit));
		periodUnitWheel.setLayoutParams(params);
		timePeriod.addView(periodNumWheel);
		timePeriod.addView(periodUnitWheel);

		// 控制时间是否显示
		if (timeCheckBox != null) {
			// Visibility is applied once all wheels exist; getTrueDay relies on it to decide
			// whether to read hour, minute and period.
			timeChecked(timeCheckBox.isChecked());
		}
		periodChecked(periodCheckBox.isChecked());
		
		LinearLayout all = new LinearLayout(ctx);
		all.setOrientation(LinearLayout.VERTICAL);

		wheelViews.setGravity(Gravity.CENTER);
		ymd.setGravity(Gravity.CENTER);
		// The date row gets a fixed 160-pixel height only when it holds wheels; otherwise it keeps
		// its default size.
		if (ymd.getChildCount() > 0)
			ymd.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, 160));
		checkBoxes.setGravity(Gravity.CENTER);
		timePeriod.setGravity(Gravity.CENTER);

		all.addView(wheelViews);
		all.addView(ymd);
		all.addView(checkBoxes);
		all.addView(timePeriod);
		return all;
	}

	/**
	 * Shows the lunar wheels and the hint, hides the solar and week wheels, then refreshes the
	 * hint from the lunar selection.
	 */
	private void lunarChecked() {
		if (monthWheel != null)
			monthWheel.setVisibility(View.GONE);
		if (dayWheel != null)
			dayWheel.setVisibility(View.GONE);
		if (lunarmonthWheel != null)
			lunarmonthWheel.setVisibility(View.VISIBLE);
		if (lunardayWheel != null)
			lunardayWheel.setVisibility(View.VISIBLE);
		if (weekNumWheel != null)
			weekNumWheel.setVisibility(View.GONE);
		if (weekDayWheel != null)
			weekDayWheel.setVisibility(View.GONE);
		if (weekHintWheel != null)
			weekHintWheel.setVisibility(View.VISIBLE);
		setWeekText(true);
	}

	/**
	 * Keeps the solar month wheel, hides both day wheels and shows the order and weekday wheels;
	 * the hint is hidden, so the weekday text is not refreshed.
	 */
	private void weekChecked() {
		if (monthWheel != null)
			monthWheel.setVisibility(View.VISIBLE);
		if (dayWheel != null)
			dayWheel.setVisibility(View.GONE);
		if (lunarmonthWheel != null)
			lunarmonthWheel.setVisibility(View.GONE);
		if (lunardayWheel != null)
			lunardayWheel.setVisibility(View.GONE);
		if (weekNumWheel != null)
			weekNumWheel.setVisibility(View.VISIBLE);
		if (weekDayWheel != null)
			weekDayWheel.setVisibility(View.VISIBLE);
		if (weekHintWheel != null)
			weekHintWheel.setVisibility(View.GONE);
	}

	private void solarChecked() {
		if (monthWheel != null)
			monthWheel.setVisibility(View.VISIBLE);
		if (dayWheel != null)
			dayWheel.setVisibility(View.VISIBLE);
		if (lunarmonthWheel != null)
			lunarmonthWheel.setVisibility(View.GONE);
		if (lunardayWheel != null)
			lunardayWheel.setVisibility(View.GONE);
		if (weekNumWheel != null)
			weekNumWheel.setVisibility(View.GONE);
		// In solar mode the weekday wheel stays visible only for a one-week interval.
		if (weekDayWheel != null)
			if(tuNum.num == 1&& tuNum.unit == TimeUnitNum.TIMEUNIT_WEEK){
				weekDayWheel.setVisibility(View.VISIBLE);
			} else {
				weekDayWheel.setVisibility(View.GONE);
			}
		if (weekHintWheel != null)
			weekHintWheel.setVisibility(View.VISIBLE);
		setWeekText(false);
	}

	private void timeChecked(boolean checked) {
		if (checked) {
			if (hourWheel != null)
				hourWheel.setVisibility(View.VISIBLE);
			if (minWheel != null)
				minWheel.setVisibility(View.VISIBLE);
		} else {
			if (hourWheel != null)
				hourWheel.setVisibility(View.GONE);
			if (minWheel != null)
				minWheel.setVisibility(View.GONE);
		}
	}
	
	private void periodChecked(boolean checked) {
		if (checked) {
			periodNumWheel.setVisibility(View.VISIBLE);
			periodUnitWheel.setVisibility(View.VISIBLE);
		} else {
			periodNumWheel.setVisibility(View.GONE);
			periodUnitWheel.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 设定周文本,必须确保这些选择项是有效时，才能调用
	 * @param lunar
	 */
	private void setWeekText(boolean lunar) {
		// Does nothing when the hint wheel is absent or hidden, as in weekday mode.
		if (weekHintWheel != null
				&& weekHintWheel.getVisibility() == View.VISIBLE) {
			if (lunar) {// 当农历时显示周几
				int y = yearWheel.getSelection() + 1900;
				int m = lunarmonthWheel.getSelection() + 1;
				int d = lunardayWheel.getSelection();
				// A day position of 0 is treated as the month's last day, so a 29-day lunar month
				// gives day 29.
				d = d == 0 ? Lunar.getMonthDays(y, m, false) : d;
				Calendar c = Lunar.getSolar(y, m, false, d);
				// Subtracting 1 makes Sunday 0, the same numbering the weekday wheel uses.
				int w = c.get(Calendar.DAY_OF_WEEK) -1;
				weekHints[0] = Week.getWeekString(w);
				weekHintWheel.invalidate();
				if (weekDayWheel != null) {
					// Syncing the weekday wheel means switching to weekday mode starts on the
					// date's real weekday.
					weekDayWheel.setSelection(w);
				}
			} else {
				int y = yearWheel.getSelection() + 1900;
				int m = monthWheel.getSelection() + 1;
				int d = dayWheel.getSelection();
				d = d == 0 ? Solar.getMonthDays(y, m) : d;
				int w = Week.getIdx(y, m, d);
				weekHints[0] = Week.getWeekString(w);
				weekHintWheel.invalidate();
				if (weekDayWheel != null) {
					weekDayWheel.setSelection(w);
				}
			}
		}
	}

	/**
	 * Returns early when there is no year wheel. A day of 0 is copied across by month position
	 * without conversion; otherwise the date is converted and the year wheel may move too, because
	 * the lunar year can differ from the solar one.
	 */
	private void solar2lunar() {
		if (yearWheel == null)
			return;
		int y = yearWheel.getSelection() + 1900;
		int m = monthWheel.getSelection() + 1;
		int d = dayWheel.getSelection();

		if (d == 0) {
			lunarmonthWheel.setSelection(m - 1);
			lunardayWheel.setSelection(0);
		} else {
			Calendar s = Calendar.getInstance();
			// Calendar months are zero-based, so the wheel's month is reduced by 1 again.
			s.set(y, m - 1, d, 0, 0, 0);
			Lunar.LunarDate date = Lunar.getLunar(s);
			if (date != null) {
				yearWheel.setSelection(date.year - 1900);
				lunarmonthWheel.setSelection(date.month - 1);
				lunardayWheel.setSelection(date.day);
			} else {
				// On a failed conversion the lunar wheels keep their previous positions.
				HintUtils.showToast(ctx, "阳历对应到农历失败");
			}
		}
	}

	/**
	 * Mirror of solar2lunar, writing the converted date into the solar wheels.
	 */
	private void lunar2solar() {
		if (yearWheel == null)
			return;
		int y = yearWheel.getSelection() + 1900;
		int m = lunarmonthWheel.getSelection() + 1;
		int d = lunardayWheel.getSelection();

		if (d == 0) {
			monthWheel.setSelection(m - 1);
			dayWheel.setSelection(0);
		} else {
			Calendar s = Lunar.getSolar(y, m, false, d);
			if (s != null) {
				yearWheel.setSelection(s.get(Calendar.YEAR) - 1900);
				// Calendar's zero-based month equals the wheel position directly; the +1 - 1
				// cancels out.
				monthWheel.setSelection(s.get(Calendar.MONTH) + 1 - 1);
				dayWheel.setSelection(s.get(Calendar.DAY_OF_MONTH));
			} else {
				HintUtils.showToast(ctx, "农历对应到阳历失败");
			}
		}
	}

	/**
	 * Lunar and weekday modes exclude each other: ticking one unticks the other, which re-enters
	 * this listener. E.g. ticking lunar while weekday is ticked runs solar2lunar, then the nested
	 * untick skips solarChecked because lunar is already ticked, then lunarChecked runs.
	 * solarChecked runs only when neither box is ticked.
	 */
	private CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (buttonView == lunarCheckBox) { // 阳历和农历转换
				if (isChecked) {
					solar2lunar();
					// 因为农历和周几不能同时指定
					weekCheckBox.setChecked(false);
					lunarChecked();
				} else {
					lunar2solar();
					if (!weekCheckBox.isChecked()) {
						solarChecked();
					}
				}
			} else if (buttonView == weekCheckBox) {
				if (isChecked) {
					// 因为农历和周几不能同时指定
					lunarCheckBox.setChecked(false);
					weekChecked();
				} else {
					if (!lunarCheckBox.isChecked()) {
						solarChecked();
					}
				}
			} else if (buttonView == timeCheckBox) {
				timeChecked(isChecked);
			} else if (buttonView == periodCheckBox) {
				periodChecked(isChecked);
			}
		}
	};

	private WheelView.OnWheelListener listener = new WheelView.OnWheelListener() {
		public void onItemClicked(WheelView wheel, int part) {
		}

		public void onChanged(WheelView wheel, int oldPos, int newPos) {
			// The visible day wheel decides the mode; in weekday mode both day wheels are hidden,
			// so wheel changes do nothing here.
			if (dayWheel.getVisibility() == View.VISIBLE) {
				if (wheel != dayWheel) {
					int year = -1;
					if (yearWheel != null) {
						year = yearWheel.getSelection() + 1900;
					}
					// Without a year wheel the solar day count uses year 1, whereas the lunar
					// branch keeps its 30-day default.
					if (year == -1)
						year = 1;
					int dayCount = Solar.getMonthDays(year, monthWheel
							.getSelection() + 1);
					WheelSolarDayAdapter adapter = (WheelSolarDayAdapter) dayWheel
							.getAdapter();
					// The adapter is resized in place for the new month, e.g. 31 down to 30 when
					// moving to April.
					adapter.change(dayCount);
					dayWheel.invalidate();
				}
				setWeekText(false);
			} else if (lunardayWheel.getVisibility() == View.VISIBLE) {
				if (wheel != lunardayWheel) {
					int year = -1;
					if (yearWheel != null) {
						year = yearWheel.getSelection() + 1900;
					}
					int days = 30;
					if (year != -1) {
						days = Lunar.getMonthDays(year, lunarmonthWheel
								.getSelection() + 1, false);
					}
					WheelLunarDayAdapter adapter = (WheelLunarDayAdapter) lunardayWheel
							.getAdapter();
					adapter.change(days);
					lunardayWheel.invalidate();
				}
				setWeekText(true);
			}
		}
	};
}
