/*
 * Defines the shared contract for calendar item actions: an integer type code, a string form
 * through build and save, execution when an item fires, an optional setup step, and deep copies.
 * Two static switches map a type code to a display name through CalScene and to a fresh subclass
 * instance. Unknown codes fall back to the none-action name and a CalNoneAction. Each subclass
 * here is Parcelable and writes its type and then its save() string, so build must accept what
 * save produces.
 */
package com.obvarex.calendar.data.action;

import android.content.Context;
import android.os.Parcelable;

import com.obvarex.calendar.data.CalItem;
import com.obvarex.calendar.data.CalScene;
import com.obvarex.calendar.service.ZygCalData;

import java.util.Calendar;

public abstract class CalAction implements Parcelable {

	/**
	 * Type codes run from 0 to 6. They are stored in type and passed to both factory switches.
	 */
	public final static int CAL_ACTION_NONE = 0;
	public final static int CAL_ACTION_ALARM = 1;
	public final static int CAL_ACTION_FLYMODE_ENTER = 2;
	public final static int CAL_ACTION_FLYMODE_LEAVE = 3;
	public final static int CAL_ACTION_MEM_CLEAN = 4;
	public final static int CAL_ACTION_TELL_TIME = 5;
	public final static int CAL_ACTION_WHOLE_POINT = 6;

	private static final long serialVersionUID = 2195840445036727460L;

	/**
	 * Type code of this instance. Each subclass constructor sets it, and the Parcel form writes it
	 * first.
	 */
	public int type;

	/**
	 * Maps a type code to a scene name. For example, 2 returns the name for
	 * SCENE_ACTION_FLYING_ENTER, and any code outside 0 to 6 gets the none-action name.
	 */
	public static String getActionString(int type) {
		switch (type) {
		case CalAction.CAL_ACTION_NONE:
			return CalScene.getNameByScene(CalScene.SCENE_ACTION_NONE);
		case CalAction.CAL_ACTION_ALARM:
			return CalScene.getNameByScene(CalScene.SCENE_ACTION_ALARM);
		case CalAction.CAL_ACTION_FLYMODE_ENTER:
			return CalScene.getNameByScene(CalScene.SCENE_ACTION_FLYING_ENTER);
		case CalAction.CAL_ACTION_FLYMODE_LEAVE:
			return CalScene.getNameByScene(CalScene.SCENE_ACTION_FLYING_LEAVE);
		case CalAction.CAL_ACTION_MEM_CLEAN:
			return CalScene.getNameByScene(CalScene.SCENE_ACTION_MEM_CLEAN);
		case CalAction.CAL_ACTION_TELL_TIME:
			return CalScene.getNameByScene(CalScene.SCENE_ACTION_TELL_TIME);
		case CalAction.CAL_ACTION_WHOLE_POINT:
			return CalScene.getNameByScene(CalScene.SCENE_ACTION_WHOLE_POINT);
		default:
			break;
		}

		return CalScene.getNameByScene(CalScene.SCENE_ACTION_NONE);
	}

	/**
	 * Builds an empty action for a type code. Codes 2 and 3 share CalFlyAction with the enter flag
	 * true or false. Codes 5 and 6 both give CalTellTimeAction, whose constructor sets type to 5
	 * in either case.
	 */
	public static CalAction buildActionByType(int type) {
		switch (type) {
		case CalAction.CAL_ACTION_NONE:
			return new CalNoneAction();
		case CalAction.CAL_ACTION_ALARM:
			return new CalAlarmAction();
		case CalAction.CAL_ACTION_FLYMODE_ENTER:
			return new CalFlyAction(true);
		case CalAction.CAL_ACTION_FLYMODE_LEAVE:
			return new CalFlyAction(false);
		case CalAction.CAL_ACTION_MEM_CLEAN:
			return new CalMemAction();
		case CalAction.CAL_ACTION_TELL_TIME:
		case CalAction.CAL_ACTION_WHOLE_POINT:
			return new CalTellTimeAction();
		default:
			break;
		}

		return new CalNoneAction();
	}

	/**
	 * Restores subclass state from a string produced by save().
	 */
	public abstract void build(String s);

	public abstract String save();

	/**
	 * Runs the action when the item fires. nextdate may be null, and each subclass handles that
	 * itself.
	 */
	public abstract void execute(Context ctx, ZygCalData calendar, CalItem item, Calendar nextdate);
	
	public abstract void setup(Context ctx);

	public abstract CalAction deepClone();

}
