package com.obvarex.calendar.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.obvarex.calendar.Screen.click;
import static com.obvarex.calendar.Screen.idle;
import static com.obvarex.calendar.Screen.screen;
import static com.obvarex.calendar.Screen.tab;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.obvarex.calendar.Screen;
import com.obvarex.calendar.data.CalItem;
import com.obvarex.calendar.data.CalScene;
import com.obvarex.calendar.service.MessageSender;
import com.obvarex.calendar.ui.insert.InsertActivity;
import com.obvarex.ui.widget.WheelView;

/**
 * Jobs 6 (mine tab), 7 (countdown tab) and 9 (item detail), and the editor's 保存日程 (issue 7,
 * item 8), each through the screens as a user goes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2600dp")
public class ItemsTest {

	/** An item of the scene, built as the editor builds it, titled and added. */
	private static CalItem add(Activity activity, int scene, Calendar cal, String title) {
		CalItem item = CalScene.buildItemByScene(scene, cal);
		item.title = title;
		MessageSender.getInstance(activity).addItem(item);
		idle();
		return item;
	}

	/** The screen that the activity asked for, started. */
	private static <T extends Activity> T started(Class<T> cls) throws Exception {
		return cls.cast(Screen.start().get());
	}

	/** The mine tab's row of the item titled title, or null when it is not listed. */
	private static ViewGroup row(View mine, String title) {
		View text = Screen.withText(mine, title);
		return text == null ? null : (ViewGroup) text.getParent().getParent();
	}

	/** Taps the row's 启用/禁用 cell and returns what it shows then. */
	private static String toggle(View mine, String title) {
		row(mine, title).getChildAt(2).performClick();
		idle();
		return Screen.withText(row(mine, title), "启用") != null ? "启用" : "禁用";
	}

	/** The item's detail, opened from the mine tab's list. */
	private static ItemActivity detail(MainActivity main, String title) throws Exception {
		View mine = tab(main, "我的");
		ViewGroup row = row(mine, title);
		ListView list = (ListView) row.getParent();
		list.performItemClick(row, list.getPositionForView(row), 0);
		return started(ItemActivity.class);
	}

	/** The app with a one-off that passed three hours ago, 旧约会, and a birthday, 小明生日. */
	private static MainActivity startWithAPassedOneOffAndABirthday() throws Exception {
		MainActivity main = Screen.startAgreed();
		Calendar earlier = Calendar.getInstance();
		earlier.add(Calendar.HOUR_OF_DAY, -3);
		add(main, CalScene.SCENE_ALARM_ONCE, earlier, "旧约会");
		add(main, CalScene.SCENE_ALARM_BIRTHDAY, null, "小明生日");
		return main;
	}

	@Test
	public void mineTabTogglesKeepsItsFilterAndMutes() throws Exception {
		MainActivity main = startWithAPassedOneOffAndABirthday();
		View mine = tab(main, "我的");

		assertEquals("禁用", toggle(mine, "旧约会"));
		assertEquals("禁用", toggle(mine, "小明生日"));
		assertEquals("启用", toggle(mine, "小明生日"));
		// A one-off whose time has passed is not enabled again.
		assertEquals("禁用", toggle(mine, "旧约会"));
		assertEquals("日程时间不合法", ShadowToast.getTextOfLatestToast());

		click(mine, "按年");
		assertNull(row(mine, "旧约会"));
		// The screen is rebuilt: the filter is kept.
		main.getLocalActivityManager().destroyActivity(MainActivity.TAB_MINE, true);
		tab(main, "首页");
		mine = tab(main, "我的");
		assertNull(row(mine, "旧约会"));
		assertNotNull(row(mine, "小明生日"));

		// The speaker mutes all items.
		((ViewGroup) Screen.shown(mine, "已完成").getParent()).getChildAt(0).performClick();
		idle();
		assertEquals("全部日程进入静音模式", ShadowToast.getTextOfLatestToast());
		assertFalse(com.obvarex.calendar.util.Config.speakerRestore(mine.getContext()));
	}

	@Test
	public void countdownTabAddsRefusesUnderTenSecondsAndCancels() throws Exception {
		MainActivity main = Screen.startAgreed();
		View tool = tab(main, "倒计时");
		click(tool, "5分钟");
		ViewGroup row = (ViewGroup) Screen.shown(tool, "5分钟倒计时").getParent();
		assertTrue(Screen.withText(row, "00:05:00") != null || Screen.withText(row, "00:04:59") != null);

		ViewGroup custom = (ViewGroup) Screen.shown(tool, "添加").getParent();
		((WheelView) custom.getChildAt(2)).setSelection(9);
		click(tool, "添加");
		assertEquals("输入时间须10秒以上", ShadowToast.getTextOfLatestToast());
		assertEquals(1, MessageSender.getInstance(tool.getContext()).getCountdownItems().size());

		click(tool, "取消");
		Screen.shown(tool, "无倒计时");
	}

	@Test
	public void itemDetailSkipsCompletesAndDeletes() throws Exception {
		MainActivity main = Screen.startAgreed();
		CalItem meeting = add(main, CalScene.SCENE_ALARM_ONCE, null, "开会");
		CalItem birthday = add(main, CalScene.SCENE_ALARM_BIRTHDAY, null, "小明生日");
		Calendar now = Calendar.getInstance();
		int year = birthday.getNextTime(now).toCalendar().get(Calendar.YEAR);

		click(screen(detail(main, "小明生日")), "跳过");
		assertEquals(year + 1, birthday.getNextTime(now).toCalendar().get(Calendar.YEAR));

		click(screen(detail(main, "开会")), "完成");
		View mine = tab(main, "我的");
		assertNull(row(mine, "开会"));
		click(mine, "已完成");
		Screen.shown(screen(started(DoneActivity.class)), "开会");
		assertTrue(meeting.isDone);

		click(screen(detail(main, "小明生日")), "删除");
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertNull(row(tab(main, "我的"), "小明生日"));
		assertFalse(MessageSender.getInstance(main).getPrivateItems().contains(birthday));
	}

	@Test
	public void cloneOpensTheEditorWhichSavesOnlyAValidDate() throws Exception {
		MainActivity main = startWithAPassedOneOffAndABirthday();
		List<CalItem> items = MessageSender.getInstance(main).getPrivateItems();
		int count = items.size();

		// A clone of a passed one-off is refused and the editor stays open.
		click(screen(detail(main, "旧约会")), "参考新建");
		InsertActivity editor = started(InsertActivity.class);
		Screen.shown(screen(editor), "旧约会");
		click(screen(editor), "保存日程");
		assertEquals("日程时间不合法", ShadowToast.getTextOfLatestToast());
		assertFalse(editor.isFinishing());
		// So is 保存 when back asks.
		editor.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(editor.isFinishing());
		assertEquals(count, items.size());

		click(screen(detail(main, "小明生日")), "参考新建");
		editor = started(InsertActivity.class);
		click(screen(editor), "保存日程");
		assertTrue(editor.isFinishing());
		items = MessageSender.getInstance(main).getPrivateItems();
		assertEquals(count + 1, items.size());
	}
}
