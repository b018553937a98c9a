/*
 * Drives the app through Robolectric as a user would: Screen helpers find texts and click them,
 * start() gives the activity each later step works on, and dialog wheels are set by index. The
 * first test sets a default ring duration, builds a reminder through the scene, date, action and
 * title screens, then reads the saved CalItem back from MessageSender and looks for it in the Mine
 * tab and the day view. The second confirms a prepared CalNormalDate unchanged, then reopens
 * NormalDateActivity with ZygCalApp.mDate cleared. Both read dates from the clock, so wheel values
 * differ from run to run.
 */
package com.obvarex.calendar.ui.insert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.obvarex.calendar.Screen.click;
import static com.obvarex.calendar.Screen.dialog;
import static com.obvarex.calendar.Screen.find;
import static com.obvarex.calendar.Screen.idle;
import static com.obvarex.calendar.Screen.pick;
import static com.obvarex.calendar.Screen.screen;
import static com.obvarex.calendar.Screen.start;
import static com.obvarex.calendar.Screen.startAgreed;
import static com.obvarex.calendar.Screen.tab;
import static com.obvarex.calendar.Screen.text;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.obvarex.calendar.data.CalItem;
import com.obvarex.calendar.data.CalScene;
import com.obvarex.calendar.data.action.CalAlarmAction;
import com.obvarex.calendar.data.date.CalNormalDate;
import com.obvarex.calendar.service.MessageSender;
import com.obvarex.calendar.ui.ZygCalApp;
import com.obvarex.ui.widget.WheelView;

import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * A user sets the default ringtone under 更多, then makes a yearly reminder from the guide tab's
 * 新增日程 and finds it in the Mine tab and in the day view.
 */
@RunWith(RobolectricTestRunner.class)
public class EditorTest {

	@Test
	public void reminderMadeThroughTheEditorReachesTheServiceAndTheViews() throws Exception {
		ActivityGroup main = startAgreed();

		// 更多 → 日程缺省铃声: the default rings for 2 minutes
		click(tab(main, "更多"), "日程缺省铃声");
		Activity alarm = start().get();
		click(screen(alarm), "响铃时长");
		pick("2分钟");
		click(screen(alarm), "确定");
		// A fresh CalAlarmAction built with true already carries 120, so the 2分钟 choice is kept
		// beyond the screen: 2 minutes as 120 seconds.
		assertEquals(120, new CalAlarmAction(true).item.duration);

		// 首页 → 新增日程 → 自定义
		click(tab(main, "首页"), "新增日程");
		Activity scene = start().get();
		GridView grid = find(screen(scene), GridView.class).get(0);
		int pos = 0;
		while (((SceneAdapter) grid.getAdapter()).getScene(pos) != CalScene.SCENE_ALARM_CUSTOM) pos++;
		grid.performItemClick(null, pos, 0);
		ActivityController<? extends Activity> insertCtl = start();
		Activity insert = insertCtl.get();

		// Date row: every year, tomorrow at 08:30
		click(screen(insert), "时间");
		Activity normal = start().get();
		click(screen(normal), "循环类型");
		// In the loop type dialog the first shown wheel gets 1 and the second 0; these come back
		// as loop.num 1 and loop.unit 0 in the assertions further down.
		List<WheelView> wheels = dialogWheels();
		wheels.get(0).setSelection(1);
		wheels.get(1).setSelection(0);
		click(dialog(), "确定");
		// Each clickable TextView in the first time row is clicked, which is how the time dialog
		// for that entry opens.
		for (TextView t : find(find(screen(normal), CalTimeViewItem.class).get(0), TextView.class)) {
			if (t.hasOnClickListeners()) t.performClick();
		}
		// Ticking 时分 makes the hour and minute wheels show, so the next dialogWheels call returns
		// four wheels instead of two.
		for (CheckBox box : find(dialog(), CheckBox.class)) {
			if (box.getText().equals("时分")) box.setChecked(true);
		}
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DATE, 1);
		wheels = dialogWheels();
		// The month wheel takes Calendar's 0-based month while the day wheel takes the day itself;
		// for a tomorrow of 15 March that is 2 and 15, then 8 and 30 for the time.
		wheels.get(0).setSelection(tomorrow.get(Calendar.MONTH));
		wheels.get(1).setSelection(tomorrow.get(Calendar.DATE));
		wheels.get(2).setSelection(8);
		wheels.get(3).setSelection(30);
		click(dialog(), "确定");
		click(screen(normal), "确定");
		// The insert screen goes through pause and resume before 每年 is looked for, since the date
		// was changed in another activity.
		insertCtl.pause().resume();
		assertNotNull(text(screen(insert), "每年"));

		// Action row: ring even when silent, with a picked ringtone
		click(screen(insert), "日程动作");
		alarm = start().get();
		click(screen(alarm), "静音时也响铃");
		click(screen(alarm), "铃声");
		Uri ring = Uri.parse("content://media/internal/audio/media/7");
		// The ringtone picker is never run: its request is answered directly with RESULT_OK and
		// the chosen URI, which the saved action must later hold.
		shadowOf(alarm).receiveResult(shadowOf(alarm).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, ring));
		click(screen(alarm), "确定");

		// Title through EditActivity, then save
		click(screen(insert), "日程标题");
		// The intent is only peeked so that start() can still take it, and it is needed again to
		// deliver EditActivity's result below.
		Intent editIntent = shadowOf(insert).peekNextStartedActivityForResult().intent;
		Activity edit = start().get();
		find(screen(edit), EditText.class).get(0).setText("看牙医");
		click(screen(edit), "确定");
		// EditActivity's result code and data are handed back to the insert screen by hand,
		// against the request that opened it.
		shadowOf(insert).receiveResult(editIntent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		click(screen(insert), "保存日程");
		// Pending main looper work is run after saving so that the new item can be read from
		// MessageSender.
		idle();

		CalItem saved = null;
		// The item is found by title; if several match, the last one is kept.
		for (CalItem item : MessageSender.getInstance(insert).getPrivateItems()) {
			if ("看牙医".equals(item.title)) saved = item;
		}
		assertNotNull(saved);
		CalNormalDate date = (CalNormalDate) saved.date;
		assertEquals(1, date.loop.num);
		assertEquals(0, date.loop.unit);
		// Only the day and hour are checked; the month and the 30 minutes set on the wheels are
		// not asserted.
		assertEquals(tomorrow.get(Calendar.DATE), date.dates.get(0).day);
		assertEquals(8, date.dates.get(0).hour);
		CalAlarmAction action = (CalAlarmAction) saved.action;
		assertTrue(action.item.mandatoryAlarm);
		assertEquals(ring, action.item.path);
		assertEquals(120, action.item.duration);

		// The Mine tab lists it, and so does the day view of tomorrow
		assertNotNull(text(tab(main, "我的"), "看牙医"));
		// 月历 → 日历 opens the day tab
		click(tab(main, "月历"), "日历");
		View day = tab(main, null);
		Calendar today = Calendar.getInstance();
		// The day view shows today's date with two-digit month and day, for example 2025年03月05日,
		// and clicking it opens the date dialog.
		click(day, String.format("%d年%02d月%02d日", today.get(Calendar.YEAR),
				today.get(Calendar.MONTH) + 1, today.get(Calendar.DATE)));
		wheels = dialogWheels();
		// The year wheel counts from 1900, so 2025 is index 125; month is 0-based and the day is
		// used as is.
		wheels.get(0).setSelection(tomorrow.get(Calendar.YEAR) - 1900);
		wheels.get(1).setSelection(tomorrow.get(Calendar.MONTH));
		wheels.get(2).setSelection(tomorrow.get(Calendar.DATE));
		click(dialog(), "确定");
		assertNotNull(text(day, "看牙医"));
	}

	@Test
	public void theDateScreenKeepsAWeekOrderAndSavesWhenNoDateIsHeld() throws Exception {
		ActivityGroup main = startAgreed();
		// Every year on the last Sunday of May, opened in the time dialog and confirmed untouched
		CalNormalDate date = new CalNormalDate(0, 1);
		// The setting string describes the date given in the comment above; setup opens the date
		// screen for it on top of main.
		date.build("-1,0,1,false,0,5,0,9,0,0,-1,0");
		date.setup(main);
		Activity normal = start().get();
		for (TextView t : find(find(screen(normal), CalTimeViewItem.class).get(0), TextView.class)) {
			if (t.hasOnClickListeners()) t.performClick();
		}
		click(dialog(), "确定");
		click(screen(normal), "确定");
		// The order value -1 must survive confirming the time dialog without changes.
		assertEquals(-1, date.dates.get(0).order);

		// The screen opened anew with no date held, as after the app was restarted under it
		ZygCalApp.mDate = null;
		normal = Robolectric.buildActivity(NormalDateActivity.class).setup().get();
		click(screen(normal), "确定");
		assertTrue(normal.isFinishing());
		assertEquals(1, ((CalNormalDate) ZygCalApp.mDate).dates.size());
	}

	/**
	 * Only shown wheels are returned, so hidden ones such as the hour and minute wheels before 时分
	 * is ticked do not shift the indexes the tests use.
	 */
	private static List<WheelView> dialogWheels() {
		List<WheelView> wheels = find(dialog(), WheelView.class);
		wheels.removeIf(w -> !w.isShown());
		return wheels;
	}
}
