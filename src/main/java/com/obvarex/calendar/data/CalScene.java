/*
 * Keeps a static registry of reminder scenes, each an integer id with an icon resource and a
 * display name, and turns a scene id into a preset CalItem. init fills the id map and three
 * ordered category lists once. The lookup methods and buildItemByScene read that map, so init must
 * run before them. buildItemByScene picks the date rule, the flags and the action for each scene,
 * and transferScene maps the Scenes enum onto the alarm and action ids.
 */
package com.obvarex.calendar.data;

import com.obvarex.calendar.R;
import com.obvarex.calendar.data.action.CalAction;
import com.obvarex.calendar.data.action.CalAlarmAction;
import com.obvarex.calendar.data.date.CalBabyBacterinDate;
import com.obvarex.calendar.data.date.CalDogBacterinDate;
import com.obvarex.calendar.data.date.CalMensesDate;
import com.obvarex.calendar.data.date.CalNormalDate;
import com.obvarex.calendar.data.date.CalPregnancyDate;
import com.obvarex.calendar.data.date.TimeUnitNum;
import com.obvarex.calendar.data.date.TrueDay;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CalScene {
	// alarm scenes
	public static final int SCENE_ALARM_BIRTHDAY = 1;
	public static final int SCENE_ALARM_MEMORIAL_DAY = 2;
	public static final int SCENE_ALARM_YEARLY = 3;
	public static final int SCENE_ALARM_CREDIT = 4;
	public static final int SCENE_ALARM_RENT = 5;
	public static final int SCENE_ALARM_MONTHLY = 6;
	public static final int SCENE_ALARM_WEEKDAY = 7;
	public static final int SCENE_ALARM_GET_UP = 8;
	public static final int SCENE_ALARM_WEEKLY = 9;
	public static final int SCENE_ALARM_MEDICINE = 10;
	public static final int SCENE_ALARM_SHIFT = 11;
	public static final int SCENE_ALARM_DAYLY = 12;
	public static final int SCENE_ALARM_HOURLY = 13;
	public static final int SCENE_ALARM_MEETING = 14;
	public static final int SCENE_ALARM_TRYST = 15;
	public static final int SCENE_ALARM_ONCE = 16;
	public static final int SCENE_ALARM_REGARDS = 17;
	public static final int SCENE_ALARM_REGULAR = 18;
	public static final int SCENE_ALARM_CUSTOM = 19;

	// action scenes
	public static final int SCENE_ACTION_FLYING_ENTER = 1001;
	public static final int SCENE_ACTION_FLYING_LEAVE = 1002;
	public static final int SCENE_ACTION_RECORD = 1003;
	public static final int SCENE_ACTION_MEM_CLEAN = 1004;
	public static final int SCENE_ACTION_TELL_TIME = 1005;
	public static final int SCENE_ACTION_NONE = 1006;
	public static final int SCENE_ACTION_ALARM = 1007;
	public static final int SCENE_ACTION_WHOLE_POINT = 1008;

	// algorithm scenes
	public static final int SCENE_ALGORITHM_SOLARTERM = 2001;
	public static final int SCENE_ALGORITHM_MENSES = 2002;
	public static final int SCENE_ALGORITHM_PREGNANCY = 2003;
	public static final int SCENE_ALGORITHM_BACTERIN_BABY = 2004;
	public static final int SCENE_ALGORITHM_BACTERIN_DOG = 2005;
	
	// scene category
	public static final int SCENE_CATEGORY_ALARM = 1;
	public static final int SCENE_CATEGORY_ALGORITHM = 2;
	public static final int SCENE_CATEGORY_ACTION = 3;
	
	// default scene
	public static final int SCENE_DEFAULT = SCENE_ALARM_CUSTOM;
	public static final int ICON_DEFAULT = R.drawable.icon_custom;
	public static final String NAME_DEFAULT = "自定义";
	
	/**
	 * Keyed by scene id. It stays null until init runs, and every lookup method dereferences it
	 * without a check.
	 */
	public static Map<Integer, SceneItem> sceneInfos;
	/**
	 * These lists set the order that getScenesByCategory hands out, which is not the numeric order
	 * of the ids.
	 */
	public static List<Integer> alarmScenes; // 闹钟场景
	public static List<Integer> actionScenes; // 动作场景
	public static List<Integer> algorithmScenes; // 算法场景
		
	public static class SceneItem {
		public int scene;
		public int icon;
		public String name;
		
		public SceneItem(int scene, int icon, String name) {
			super();
			this.scene = scene;
			this.icon = icon;
			this.name = name;
		}
	}
	
	/**
	 * The null check makes repeated calls no-ops. Because sceneInfos is assigned before the lists
	 * are built, a second thread entering while the first is still filling them would return early
	 * and see null or partly filled lists.
	 */
	public static void init() {
		if (sceneInfos != null) {
			return;
		}
		
		sceneInfos = new HashMap<Integer, SceneItem>();
		insertSceneItem(SCENE_ALARM_BIRTHDAY, R.drawable.icon_birthday, "生日提醒");
		insertSceneItem(SCENE_ALARM_MEMORIAL_DAY, R.drawable.icon_memorial_day, "纪念日");
		insertSceneItem(SCENE_ALARM_YEARLY, R.drawable.icon_yearly, "按年提醒");
		insertSceneItem(SCENE_ALARM_CREDIT, R.drawable.icon_credit, "还信用卡");
		insertSceneItem(SCENE_ALARM_RENT, R.drawable.icon_rent, "物业房租");
		insertSceneItem(SCENE_ALARM_MONTHLY, R.drawable.icon_monthly, "按月提醒");
		insertSceneItem(SCENE_ALARM_WEEKDAY, R.drawable.icon_weekday, "每月周几");
		insertSceneItem(SCENE_ALARM_GET_UP, R.drawable.icon_get_up, "起床闹钟");
		insertSceneItem(SCENE_ALARM_WEEKLY, R.drawable.icon_weekly, "按周提醒");
		insertSceneItem(SCENE_ALARM_MEDICINE, R.drawable.icon_medicine, "按时吃药");
		insertSceneItem(SCENE_ALARM_SHIFT, R.drawable.icon_shift, "轮班值班");
		insertSceneItem(SCENE_ALARM_DAYLY, R.drawable.icon_dayly, "按日提醒");
		insertSceneItem(SCENE_ALARM_HOURLY, R.drawable.icon_hourly, "按时提醒");
		insertSceneItem(SCENE_ALARM_MEETING, R.drawable.icon_meeting, "重要会议");
		insertSceneItem(SCENE_ALARM_TRYST, R.drawable.icon_tryst, "朋友约会");
		insertSceneItem(SCENE_ALARM_ONCE, R.drawable.icon_once, "单次闹钟");
		insertSceneItem(SCENE_ALARM_REGARDS, R.drawable.icon_regards, "定期问候");
		insertSceneItem(SCENE_ALARM_REGULAR, R.drawable.icon_regular, "定期事项");
		insertSceneItem(SCENE_ALARM_CUSTOM, R.drawable.icon_custom, "自定义");
		// The none, alarm and solar-term ids are registered here for icon and name lookup but are
		// added to none of the category lists below.
		insertSceneItem(SCENE_ACTION_RECORD, R.drawable.icon_record, "记事");
		insertSceneItem(SCENE_ACTION_FLYING_ENTER, R.drawable.icon_flying_enter, "进入飞行");
		insertSceneItem(SCENE_ACTION_FLYING_LEAVE, R.drawable.icon_flying_leave, "离开飞行");
		insertSceneItem(SCENE_ACTION_MEM_CLEAN, R.drawable.icon_mem_clean, "内存清理");
		insertSceneItem(SCENE_ACTION_TELL_TIME, R.drawable.icon_tell_time, "语音报时");
		insertSceneItem(SCENE_ACTION_WHOLE_POINT, R.drawable.icon_whole_point, "整点报时");
		insertSceneItem(SCENE_ACTION_NONE, R.drawable.icon_custom, "无动作");
		insertSceneItem(SCENE_ACTION_ALARM, R.drawable.icon_custom, "铃声提醒");
		insertSceneItem(SCENE_ALGORITHM_SOLARTERM, R.drawable.icon_solarterm, "24节气");
		insertSceneItem(SCENE_ALGORITHM_MENSES, R.drawable.icon_menses, "生理周期");
		insertSceneItem(SCENE_ALGORITHM_PREGNANCY, R.drawable.icon_pregnancy, "怀孕检查");
		insertSceneItem(SCENE_ALGORITHM_BACTERIN_BABY, R.drawable.icon_bacterin_baby, "幼儿疫苗");
		insertSceneItem(SCENE_ALGORITHM_BACTERIN_DOG, R.drawable.icon_bacterin_dog, "小狗疫苗");
		
		alarmScenes = new ArrayList<Integer>();
		alarmScenes.add(SCENE_ALARM_BIRTHDAY);
		alarmScenes.add(SCENE_ALARM_MEMORIAL_DAY);
		alarmScenes.add(SCENE_ALARM_CREDIT);
		alarmScenes.add(SCENE_ALARM_RENT);
		alarmScenes.add(SCENE_ALARM_GET_UP);
		alarmScenes.add(SCENE_ALARM_SHIFT);
		alarmScenes.add(SCENE_ALARM_REGARDS);
		alarmScenes.add(SCENE_ALARM_REGULAR);
		alarmScenes.add(SCENE_ALARM_MEDICINE);
		alarmScenes.add(SCENE_ALARM_MEETING);
		alarmScenes.add(SCENE_ALARM_TRYST);
		alarmScenes.add(SCENE_ALARM_ONCE);
		alarmScenes.add(SCENE_ALARM_YEARLY);		
		alarmScenes.add(SCENE_ALARM_MONTHLY);		
		alarmScenes.add(SCENE_ALARM_WEEKDAY);
		alarmScenes.add(SCENE_ALARM_WEEKLY);
		alarmScenes.add(SCENE_ALARM_DAYLY);
		alarmScenes.add(SCENE_ALARM_HOURLY);
		alarmScenes.add(SCENE_ALARM_CUSTOM);
		
		actionScenes = new ArrayList<Integer>();
		actionScenes.add(SCENE_ACTION_RECORD);
		actionScenes.add(SCENE_ACTION_FLYING_ENTER);
		actionScenes.add(SCENE_ACTION_FLYING_LEAVE);
		actionScenes.add(SCENE_ACTION_MEM_CLEAN);
		actionScenes.add(SCENE_ACTION_TELL_TIME);
		actionScenes.add(SCENE_ACTION_WHOLE_POINT);
		
		algorithmScenes = new ArrayList<Integer>();
		algorithmScenes.add(SCENE_ALGORITHM_MENSES);
		algorithmScenes.add(SCENE_ALGORITHM_PREGNANCY);
		algorithmScenes.add(SCENE_ALGORITHM_BACTERIN_BABY);
		algorithmScenes.add(SCENE_ALGORITHM_BACTERIN_DOG);
	}

	private static void insertSceneItem(int scene, int icon, String name) {
		SceneItem item = new SceneItem(scene, icon, name);
		sceneInfos.put(scene, item);
	}
	
	/**
	 * Returns the shared static list itself rather than a copy, so a caller that changes it
	 * changes what every later caller sees. It returns null before init. Any unknown category
	 * falls back to the alarm list.
	 */
	public static List<Integer> getScenesByCategory(int category) {
		switch (category) {
		case SCENE_CATEGORY_ALARM:
			return alarmScenes;
		case SCENE_CATEGORY_ALGORITHM:
			return algorithmScenes;
		case SCENE_CATEGORY_ACTION:
			return actionScenes;
		default:
			return alarmScenes;
		}
	}
	
	/**
	 * Validates an id rather than converting it: a registered id such as 2001 comes back
	 * unchanged, while an unregistered one such as 999 yields SCENE_DEFAULT (19).
	 */
	public static int getSceneByScene(int scene) {
		SceneItem item = sceneInfos.get(scene);
		if (item != null) {
			return item.scene;
		}
		return SCENE_DEFAULT;
	}
	
	public static int getIconByScene(int scene) {
		SceneItem item = sceneInfos.get(scene);
		if (item != null) {
			return item.icon;
		}
		return ICON_DEFAULT;
	}
	
	public static String getNameByScene(int scene) {
		SceneItem item = sceneInfos.get(scene);
		if (item != null) {
			return item.name;
		}
		return NAME_DEFAULT;
	}
	
	/**
	 * The passed Calendar is changed in place by the shift, meeting, tryst, once and
	 * custom/default branches, so callers that reuse it afterwards see the shifted time. A null
	 * Calendar means the current time. The title always comes from getNameByScene, so unregistered
	 * ids get the default name.
	 */
	public static CalItem buildItemByScene(int scene, Calendar cal) {
		CalItem item = new CalItem(false);
		item.title = getNameByScene(scene);
		item.scene = scene;
		
		if (cal == null) {
			cal = Calendar.getInstance();
		}
		switch (scene) {
		case SCENE_ALARM_REGARDS:
		case SCENE_ALARM_REGULAR:
		case SCENE_ALARM_WEEKLY:
			// Weekly-style scenes repeat on the weekday of the given date, at its time of day,
			// with a week unit and a count of 1.
			item.isShowInCur = false;
			item.date = new CalNormalDate(TimeUnitNum.TIMEUNIT_WEEK, 1);
			TrueDay td1 = new TrueDay(cal);
			((CalNormalDate)item.date).dates.add(td1);
			item.action = new CalAlarmAction(true);
			break;
                    
		case SCENE_ALARM_BIRTHDAY:
		case SCENE_ALARM_MEMORIAL_DAY:
		case SCENE_ALARM_YEARLY:
			item.isImportant = true;
			item.date = new CalNormalDate(TimeUnitNum.TIMEUNIT_YEAR, 1);
			TrueDay td2 = new TrueDay(cal);
			// Keeps the given day but moves the time to 10:00:00, so yearly and monthly reminders
			// do not fire at whatever minute the Calendar held.
			td2.setTime(10, 0, 0);
			((CalNormalDate)item.date).dates.add(td2);
			item.action = new CalAlarmAction(true);
			break;
		case SCENE_ALARM_CREDIT:
		case SCENE_ALARM_RENT:
		case SCENE_ALARM_MONTHLY:
		case SCENE_ALARM_WEEKDAY:
			item.isImportant = true;
			item.date = new CalNormalDate(TimeUnitNum.TIMEUNIT_MONTH, 1);
			TrueDay td4 = new TrueDay(cal);
			td4.setTime(10, 0, 0);
			if (scene == SCENE_ALARM_WEEKDAY) {
				// Only the weekday scene sets order, which separates it from the plain monthly
				// reminders that share this branch.
				td4.order = 1;
			}
			((CalNormalDate)item.date).dates.add(td4);
			item.action = new CalAlarmAction(true);
			break;
		case SCENE_ALARM_GET_UP:
			item.isShowInCur = false;
			item.date = new CalNormalDate(TimeUnitNum.TIMEUNIT_WEEK, 1);
			// Monday to Friday at 7:30
			for (int i = 0; i < 5; i++) {
				// The 13 passed here is left as it stands. Only weekday varies across the loop, 1
				// to 5, and each entry is a separate TrueDay added to one week rule.
				TrueDay td = new TrueDay(TrueDay.CALENDAR_SOLAR, 0, 0, 13, 7, 30, 0);
				td.weekday = i + 1;
				((CalNormalDate)item.date).dates.add(td);
			}
			item.action = new CalAlarmAction(true);
			break;
		case SCENE_ALARM_MEDICINE:
			{
				item.isShowInCur = false;
				item.date = new CalNormalDate(TimeUnitNum.TIMEUNIT_DAY, 1);
				// Three fixed daily entries at the hour positions 8, 14 and 20, the same argument
				// slot the whole-point loop below fills with the hour.
				TrueDay td = new TrueDay(TrueDay.CALENDAR_SOLAR, 0, 0, 0, 8, 0, 0);
				((CalNormalDate)item.date).dates.add(td);
				TrueDay tdNoon = new TrueDay(TrueDay.CALENDAR_SOLAR, 0, 0, 0, 14, 0, 0);
				((CalNormalDate)item.date).dates.add(tdNoon);
				TrueDay tdNight = new TrueDay(TrueDay.CALENDAR_SOLAR, 0, 0, 0, 20, 0, 0);
				((CalNormalDate)item.date).dates.add(tdNight);
				item.action = new CalAlarmAction(true);
			}	
			break;
		case SCENE_ALARM_SHIFT:
			// Built with the day unit and a count of 5. The three entries below are consecutive
			// days at 08:00 starting from the given date. For example, a Calendar on the 10th
			// yields entries on the 10th, 11th and 12th, and the caller's Calendar is left on the
			// 12th. Milliseconds are not cleared here.
			item.date = new CalNormalDate(TimeUnitNum.TIMEUNIT_DAY, 5);
			cal.set(Calendar.HOUR_OF_DAY, 8);
			cal.set(Calendar.MINUTE, 0);
			cal.set(Calendar.SECOND, 0);
			TrueDay td5 = new TrueDay(cal);
			((CalNormalDate)item.date).dates.add(td5);
			cal.add(Calendar.DATE, 1);
			TrueDay td6 = new TrueDay(cal);
			((CalNormalDate)item.date).dates.add(td6);
			cal.add(Calendar.DATE, 1);
			TrueDay td7 = new TrueDay(cal);
			((CalNormalDate)item.date).dates.add(td7);
			item.action = new CalAlarmAction(true);
			break;
		case SCENE_ALARM_DAYLY:
			item.isShowInCur = false;
			item.date = new CalNormalDate(TimeUnitNum.TIMEUNIT_DAY, 1);
			TrueDay td8 = new TrueDay(cal);
			((CalNormalDate)item.date).dates.add(td8);
			item.action = new CalAlarmAction(true);
			break;
		case SCENE_ALARM_HOURLY:
			item.isShowInCur = false;
			item.date = new CalNormalDate(TimeUnitNum.TIMEUNIT_HOUR, 1);
			TrueDay td9 = new TrueDay(cal);
			((CalNormalDate)item.date).dates.add(td9);			
			item.action = new CalAlarmAction(true);
			break;
		case SCENE_ALARM_MEETING:
			item.isImportant = true;
			// Adding 90 minutes and then zeroing the minutes gives the top of an hour that lies
			// more than 30 and at most 90 minutes ahead. For example, 14:20 becomes 15:50 and then
			// 15:00, while 14:40 becomes 16:10 and then 16:00.
			cal.add(Calendar.MINUTE, 90);
			cal.set(Calendar.MINUTE, 0);
			cal.set(Calendar.SECOND, 0);
			cal.set(Calendar.MILLISECOND, 0);
			// Unlike the repeating scenes, this one passes 0, 0 instead of a time unit and count,
			// with a single entry.
			item.date = new CalNormalDate(0, 0);
			TrueDay td10 = new TrueDay(cal);
			((CalNormalDate)item.date).dates.add(td10);
			item.action = new CalAlarmAction(true);
			break;
		case SCENE_ALARM_TRYST:
		case SCENE_ALARM_ONCE:
			item.isImportant = true;
			cal.add(Calendar.MINUTE, 90);
			cal.set(Calendar.MINUTE, 0);
			cal.set(Calendar.SECOND, 0);
			cal.set(Calendar.MILLISECOND, 0);
			item.date = new CalNormalDate(0, 0);
			TrueDay td11 = new TrueDay(cal);
			((CalNormalDate)item.date).dates.add(td11);
			item.action = new CalAlarmAction(true);
			break;
		case SCENE_ALARM_CUSTOM:
		// Every id without its own case lands here, including the none, alarm and solar-term ids
		// and any unregistered value, so they all get the custom one-off setup.
		default:
			item.isImportant = true;
			cal.add(Calendar.MINUTE, 90);
			cal.set(Calendar.MINUTE, 0);
			cal.set(Calendar.SECOND, 0);
			cal.set(Calendar.MILLISECOND, 0);
			item.date = new CalNormalDate(0, 0);
			TrueDay td12 = new TrueDay(cal);
			((CalNormalDate)item.date).dates.add(td12);
			item.action = new CalAlarmAction(true);
			break;

		case SCENE_ACTION_MEM_CLEAN:
			item.isShowInCur = false;
			item.date = new CalNormalDate(TimeUnitNum.TIMEUNIT_DAY, 1);
			TrueDay td13 = new TrueDay(TrueDay.CALENDAR_SOLAR, 0, 0, 0, 7, 10, 0);
			((CalNormalDate)item.date).dates.add(td13);
			item.action = CalAction.buildActionByType(CalAction.CAL_ACTION_MEM_CLEAN);
			break;
		case SCENE_ACTION_RECORD:
			// A record is created already marked done, with one entry at the given time and the
			// no-op action.
			item.isDone = true;
			item.date = new CalNormalDate(0, 0);
			TrueDay td14 = new TrueDay(cal);
			((CalNormalDate)item.date).dates.add(td14);			
			item.action = CalAction.buildActionByType(CalAction.CAL_ACTION_NONE);
			break;
			
		case SCENE_ALGORITHM_BACTERIN_BABY:
			item.isImportant = true;
			// The baby and dog vaccine scenes set content to an empty string, while the menses
			// scene leaves content untouched.
			item.content = "";
			// The algorithm scenes get a dedicated date type with no TrueDay entries added here
			// and no action.
			item.date = new CalBabyBacterinDate();
			item.action = CalAction.buildActionByType(CalAction.CAL_ACTION_NONE);
			break;
		case SCENE_ALGORITHM_BACTERIN_DOG:
			item.isImportant = true;
			item.content = "";
			item.date = new CalDogBacterinDate();
			item.action = CalAction.buildActionByType(CalAction.CAL_ACTION_NONE);
			break;
		case SCENE_ALGORITHM_MENSES:
			item.isImportant = true;
			item.date = new CalMensesDate();
			item.action = CalAction.buildActionByType(CalAction.CAL_ACTION_NONE);
			break;
		case SCENE_ALGORITHM_PREGNANCY:
			item.isImportant = true;
			item.content = "提醒过程包括孕前6个月及孕后40周";
			item.date = new CalPregnancyDate();
			item.action = CalAction.buildActionByType(CalAction.CAL_ACTION_NONE);
			break;
			
		case SCENE_ACTION_FLYING_ENTER:
		{
			item.isShowInCur = false;
			item.date = new CalNormalDate(TimeUnitNum.TIMEUNIT_DAY, 1);
			TrueDay td = new TrueDay(TrueDay.CALENDAR_SOLAR, 0, 0, 0, 22, 30, 0);
			((CalNormalDate)item.date).dates.add(td);
			item.action = CalAction.buildActionByType(CalAction.CAL_ACTION_FLYMODE_ENTER);
		}
			break;
		case SCENE_ACTION_FLYING_LEAVE:
		{
			item.isShowInCur = false;
			item.date = new CalNormalDate(TimeUnitNum.TIMEUNIT_DAY, 1);
			TrueDay td = new TrueDay(TrueDay.CALENDAR_SOLAR, 0, 0, 0, 7, 30, 0);
			((CalNormalDate)item.date).dates.add(td);
			item.action = CalAction.buildActionByType(CalAction.CAL_ACTION_FLYMODE_LEAVE);
		}
			break;
		case SCENE_ACTION_TELL_TIME:
		{
			item.isShowInCur = false;
			item.date = new CalNormalDate(TimeUnitNum.TIMEUNIT_DAY, 1);
			TrueDay tdMorning = new TrueDay(TrueDay.CALENDAR_SOLAR, 0, 0, 0, 9, 0, 0);
			((CalNormalDate)item.date).dates.add(tdMorning);
			TrueDay tdEvening = new TrueDay(TrueDay.CALENDAR_SOLAR, 0, 0, 0, 21, 30, 0);
			((CalNormalDate)item.date).dates.add(tdEvening);
			item.action = CalAction.buildActionByType(CalAction.CAL_ACTION_TELL_TIME);
		}
			break;
		case SCENE_ACTION_WHOLE_POINT:
		{
			item.isShowInCur = false;
			item.date = new CalNormalDate(TimeUnitNum.TIMEUNIT_DAY, 1);
			// one entry for every hour of the day
			for (int i = 0; i < 24; i++) {
				TrueDay td = new TrueDay(TrueDay.CALENDAR_SOLAR, 0, 0, 0, i, 0, 0);
				((CalNormalDate)item.date).dates.add(td);
			}
			item.action = CalAction.buildActionByType(CalAction.CAL_ACTION_WHOLE_POINT);
		}
			break;
		}
		return item;
	}

	/**
	 * Switching on a null enum throws NullPointerException. solarterm has no case and returns
	 * SCENE_DEFAULT. flying_mode maps only to the enter-flight scene, never to the leave one.
	 */
	public static int transferScene(Scenes scene) {
		switch (scene) {
		case birthday:
			return SCENE_ALARM_BIRTHDAY;
		case memorial_day:
			return SCENE_ALARM_MEMORIAL_DAY;
		case yearly:
			return SCENE_ALARM_YEARLY;
		case credit:
			return SCENE_ALARM_CREDIT;
		case rent:
			return SCENE_ALARM_RENT;
		case monthly:
			return SCENE_ALARM_MONTHLY;
		case weekday:
			return SCENE_ALARM_WEEKDAY;
		case get_up:
			return SCENE_ALARM_GET_UP;
		case weekly:
			return SCENE_ALARM_WEEKLY;
		case regards:
			return SCENE_ALARM_REGARDS;
		case regular:
			return SCENE_ALARM_REGULAR;

		case medicine:
			return SCENE_ALARM_MEDICINE;
		case shift:
			return SCENE_ALARM_SHIFT;
		case dayly:
			return SCENE_ALARM_DAYLY;
		case hourly:
			return SCENE_ALARM_HOURLY;
		case meeting:
			return SCENE_ALARM_MEETING;
		case tryst:
			return SCENE_ALARM_TRYST;
		case once:
			return SCENE_ALARM_ONCE;
		case custom:
			return SCENE_ALARM_CUSTOM;
			
		case flying_mode:
			return SCENE_ACTION_FLYING_ENTER;
		}

		return SCENE_DEFAULT;
	}

	/**
	 * Each constant except solarterm has its own case in transferScene, and adding one here
	 * without a case makes it fall back to the default scene.
	 */
	public enum Scenes {
		birthday,
		memorial_day,
		yearly,
		credit,
		rent,
		monthly,
		weekday,
		get_up,
		weekly,
		flying_mode,
		medicine,
		shift,
		dayly,
		hourly,
		meeting,
		tryst,
		once,
		regards,
		regular,
		custom,
		solarterm,
	}

}
