/*
 * Covers two slips in the reminder editor, each starting from the guide screen of a freshly
 * launched app. One test leaves the scene picker on the 算法 category and checks that the next
 * picker opens there; the other edits times of a two-entry CalNormalDate and follows the prompt
 * offering to give all entries the new time. The pick helper taps an entry, confirms the time
 * picker unchanged and returns that picker so the caller can tell whether any newer dialog
 * appeared.
 */
package com.obvarex.calendar.ui.insert;

import static com.obvarex.calendar.Screen.click;
import static com.obvarex.calendar.Screen.idle;
import static com.obvarex.calendar.Screen.screen;
import static com.obvarex.calendar.Screen.shown;
import static com.obvarex.calendar.Screen.start;
import static com.obvarex.calendar.Screen.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.obvarex.calendar.AppStart;
import com.obvarex.calendar.data.date.CalNormalDate;
import com.obvarex.calendar.data.date.TrueDay;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Issue 7's slips in the reminder editor: the scene picker's remembered category (item 2) and
 * the 是否全部时间统一 prompt (item 9).
 */
@RunWith(RobolectricTestRunner.class)
public class SlipsTest {

	/**
	 * The activity shown in the tab host's current tab right after launch; set afresh before each
	 * test.
	 */
	private Activity guide;

	@Before
	public void launch() throws Exception {
		guide = ((TabActivity) AppStart.launch()).getLocalActivityManager().getCurrentActivity();
	}

	@Test
	public void scenePickerOpensOnTheLastCategory() throws Exception {
		// 首页 → 新增日程, pick the 算法 tab and leave
		click(screen(guide), "新增日程");
		ActivityController<? extends Activity> first = start();
		click(screen(first.get()), "算法");
		// The first picker is fully destroyed, so whatever the second one shows was kept outside
		// that activity.
		first.pause().stop().destroy();
		click(screen(guide), "新增日程");
		View again = screen(start().get());
		// 生理周期 showing and 生日提醒 absent tells that the 算法 category is open rather than the first
		// one.
		assertNotNull(withText(again, "生理周期"));
		assertNull(withText(again, "生日提醒"));
	}

	@Test
	public void changingOneOfSeveralTimesOffersToUnifyWhenItHasAnHourOrMinute() throws Exception {
		CalNormalDate date = new CalNormalDate(2, 0);
		date.dates.add(new TrueDay(1, 2030, 5, 1, 9, 0, 0));
		// The second entry is at 00:00, which the editor treats as having no time of day.
		date.dates.add(new TrueDay(1, 2030, 5, 2, 0, 0, 0));
		date.setup(guide);
		View editor = screen(start().get());
		// 00:00 is no time of day: nothing to unify
		AlertDialog picker = pick(shown(editor, "2030年5月2日"));
		// The picker is still the latest alert dialog, so confirming the 00:00 entry raised no
		// unify prompt.
		assertSame(picker, ShadowAlertDialog.getLatestAlertDialog());
		// 09:00 asks, and 确定 gives every entry that time
		pick(shown(editor, "2030年5月1日09:00"));
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否全部时间统一为新修改时间？", shadowOf(prompt).getMessage().toString());
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// After 确定, the entry that had no time now shows 09:00 as well.
		assertNotNull(withText(editor, "2030年5月2日09:00"));
	}

	/** Taps a time entry and confirms the time picker unchanged; returns the picker. */
	private static AlertDialog pick(TextView entry) {
		entry.performClick();
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		// The positive button confirms with whatever the picker holds, which is the entry's
		// current time.
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		return picker;
	}
}
