/*
 * Launches the app as the launcher does, then works the tabs and calendar screens with real touch
 * events and clicks, checking what they show and which activities they start. The start test
 * checks the tab strip, the guide's date text, the bound service and its items, and the privacy
 * dialog across three launches. The other tests first accept the agreement, then swipe or tap the
 * month, day and week grids, locate cells through the grids' own layout fields, and read the time
 * that a new-item start carries. Guide edits go through an EditActivity whose result is delivered
 * by hand to the tab host, and the important list is read row by row from its adapter.
 */
package com.obvarex.calendar.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;
import static org.robolectric.util.ReflectionHelpers.getField;

import android.app.Activity;
import android.app.Application;
import android.app.ComponentCaller;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import com.obvarex.calendar.AppStart;
import com.obvarex.calendar.Screen;
import com.obvarex.calendar.data.CalItem;
import com.obvarex.calendar.data.action.CalNoneAction;
import com.obvarex.calendar.data.date.CalNormalDate;
import com.obvarex.calendar.data.date.TrueDay;
import com.obvarex.calendar.service.MessageSender;
import com.obvarex.calendar.service.ZygCalService;
import com.obvarex.calendar.ui.insert.SceneActivity;
import com.obvarex.calendar.util.SolarTerm;
import com.obvarex.ui.Theme;
import com.obvarex.ui.viewcontainer.EditActivity;
import com.obvarex.ui.widget.TabHostLayout;

/** The start and the calendar screens, reached from the launcher through the tabs as a user does. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	/**
	 * Only a dialog still showing counts, so one dismissed earlier in the test reads as absent.
	 */
	private static Dialog privacy() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	/** The activity on the current tab, once drawn. */
	private static Activity current(MainActivity main) {
		// Running the main looper for 100 ms lets the tab switch and its drawing finish before the
		// embedded activity is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return main.getLocalActivityManager().getCurrentActivity();
	}

	private static void clickPanelOf(View text) {
		((View) text.getParent()).performClick();
	}

	/** A finger put down on the view at (x, y) and lifted dx pixels further within 60 ms; dx 0 is a tap. */
	private static void swipe(View view, float x, float y, float dx) {
		// All three events share down time t; the move lands halfway at 30 ms and the lift at 60
		// ms, so with x 0.8w and dx -0.6w the finger passes 0.5w and lifts at 0.2w.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// With dx 0 no move is sent, so down and up at the same point read as a tap.
		if (dx != 0) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_MOVE, x + dx / 2, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x + dx, y, 0));
		Screen.idle();
	}

	/** The centre of a cell in a MonthView or WeekView grid. */
	private static float[] cell(View grid, int column, int row) {
		// The grid's private origin and cell size are read by reflection; column 3 with xStart 0
		// and wCell 100 gives x = 0 + 100 * 3.5 = 350.
		int x = getField(grid, "xStart"), y = getField(grid, "yStart"), w = getField(grid, "wCell"), h = getField(grid, "hCell");
		return new float[] { x + w * (column + 0.5f), y + h * (row + 0.5f) };
	}

	private static String ymd(LocalDate date) {
		// The first 8 characters of the result are the year and month part, which the month tests
		// match alone.
		return String.format("%d年%02d月%02d日", date.getYear(), date.getMonthValue(), date.getDayOfMonth());
	}

	private static LocalDateTime startedSceneTime() {
		// The next start must be SceneActivity, and its cal extra is turned into local date and
		// time in the system zone.
		Intent started = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(SceneActivity.class.getName(), started.getComponent().getClassName());
		return LocalDateTime.ofInstant(((Calendar) started.getSerializableExtra("cal")).toInstant(), ZoneId.systemDefault());
	}

	@Test
	public void startShowsTabsGuideAndPrivacyAndBindsTheService() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// AppStart.launch runs the launcher path without accepting the agreement, which this test
		// works through itself.
		MainActivity main = (MainActivity) AppStart.launch();
		TabHostLayout strip = Screen.first(Screen.screen(main), TabHostLayout.class);
		String[] labels = { "首页", "月历", "我的", "倒计时", "更多" };
		// The strip has one child per label, the label being the second child of each.
		assertEquals(labels.length, strip.getChildCount());
		for (int i = 0; i < labels.length; i++) {
			ViewGroup item = (ViewGroup) strip.getChildAt(i);
			assertEquals(labels[i], ((TextView) item.getChildAt(1)).getText());
			// Only the first tab carries the active background colour at start.
			assertEquals(i == 0, ((ColorDrawable) item.getBackground()).getColor() == Theme.colorBgActive);
		}
		Activity guide = current(main);
		assertTrue(guide instanceof GuideActivity);
		LocalDate today = LocalDate.now();
		String shown = Screen.first(Screen.screen(guide), TextView.class).getText().toString();
		// The guide's first text holds the date, a blank line, the lunar year, month and day, then
		// the weekday; getDayOfWeek runs from Monday as 1, so subtracting one indexes a string
		// that starts with Monday.
		assertTrue(shown, shown.matches(ymd(today) + "\n\n[甲乙丙丁戊己庚辛壬癸][子丑寅卯辰巳午未申酉戌亥][鼠牛虎兔龙蛇马羊猴鸡狗猪]年"
				+ "闰?[正二三四五六七八九十冬腊]月[初十廿二三][一二三四五六七八九十]\n星期" + "一二三四五六日".charAt(today.getDayOfWeek().getValue() - 1)));

		// The service is bound through MessageSender, which has the first start's items and the public ones.
		assertEquals(ZygCalService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		// Exactly one service connection is bound after start.
		assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
		MessageSender sender = MessageSender.getInstance(app);
		List<String> titles = new ArrayList<String>();
		sender.getPrivateItems().forEach(item -> titles.add(item.title));
		Calendar from = Calendar.getInstance(), to = Calendar.getInstance();
		to.add(Calendar.YEAR, 1);
		// The sorted items over the coming year add the public titles, such as the solar terms, to
		// the private ones.
		sender.getSortItems(from, to, true).forEach(ts -> titles.add(ts.getTitle()));
		assertTrue(titles.toString(), titles.containsAll(List.of("妈妈生日", "结婚纪念日", "还信用卡")));
		// Each of the 24 solar terms must appear among those titles.
		for (int i = 0; i < 24; i++) {
			assertTrue(SolarTerm.getString(i), titles.contains(SolarTerm.getString(i)));
		}

		// 不同意 closes the app; it asks again on the next start, and after 同意 no more.
		Screen.withText(privacy().getWindow().getDecorView(), "不同意").performClick();
		// Refusing the agreement finishes the main activity.
		assertTrue(main.isFinishing());
		main = (MainActivity) AppStart.launch();
		Screen.withText(privacy().getWindow().getDecorView(), "同意").performClick();
		// Accepting keeps it running, and the third launch shows no privacy dialog.
		assertFalse(main.isFinishing());
		AppStart.launch();
		assertNull(privacy());
	}

	/** Edits a guide panel in the EditActivity that the guide starts for its result. */
	private static void edit(MainActivity main, String shown, String text) {
		Activity guide = current(main);
		clickPanelOf(Screen.withText(Screen.screen(guide), shown));
		// The embedded guide starts the editor through its parent, so the request is recorded on
		// main.
		IntentForResult started = shadowOf((Activity) main).getNextStartedActivityForResult();
		// The editor is built from the recorded intent, so it gets the text and extras the guide
		// sent.
		EditActivity editor = Robolectric.buildActivity(EditActivity.class, started.intent).setup().get();
		Screen.first(Screen.screen(editor), EditText.class).setText(text);
		// Pressing 确定 sets the editor's result code and intent, which are read back below and
		// passed to the tab host.
		Screen.withText(Screen.screen(editor), "确定").performClick();
		// Android hands the result to the tab host, naming the tab's activity that asked for it.
		ReflectionHelpers.callInstanceMethod(Activity.class, main, "dispatchActivityResult",
				from(String.class, getField(guide, "mEmbeddedID")), from(int.class, started.requestCode),
				from(int.class, shadowOf(editor).getResultCode()), from(Intent.class, shadowOf(editor).getResultIntent()),
				from(ComponentCaller.class, null), from(String.class, "ACTIVITY_RESULT"));
	}

	@Test
	public void guideKeepsSignatureAndMemo() throws Exception {
		MainActivity main = Screen.startAgreed();
		// The first argument is the text the panel shows now, the second the text typed into the
		// editor.
		edit(main, "百虑输一忘，百巧输一诚。", "今日事今日毕");
		edit(main, "无备忘", "买牛奶");
		// A fresh agreed start rebuilds the guide, so both texts must come from stored settings.
		View guide = Screen.screen(current(Screen.startAgreed()));
		assertNotNull(Screen.withText(guide, "今日事今日毕"));
		assertNotNull(Screen.withText(guide, "买牛奶"));
	}

	@Test
	public void monthFlingsAndOpensTheTappedDayWhichFlingsAndAdds() throws Exception {
		MainActivity main = Screen.startAgreed();
		// Tapping the 月历 tab's panel opens the month screen.
		clickPanelOf(Screen.withText(Screen.screen(main), "月历"));
		View root = Screen.screen(current(main));
		ViewFlipper flipper = Screen.first(root, ViewFlipper.class);
		float w = flipper.getWidth(), h = flipper.getHeight();
		LocalDate first = LocalDate.now().withDayOfMonth(1);
		// A leftward swipe moves to the next month, checked by the year and month prefix.
		swipe(flipper, w * 0.8f, h / 2, -w * 0.6f);
		assertNotNull(Screen.withText(root, ymd(first.plusMonths(1)).substring(0, 8)));
		swipe(flipper, w * 0.2f, h / 2, w * 0.6f);
		swipe(flipper, w * 0.2f, h / 2, w * 0.6f);
		// Two rightward swipes step back twice from the next month, so the shown month is the one
		// before the current month.
		first = first.minusMonths(1);
		assertNotNull(Screen.withText(root, ymd(first).substring(0, 8)));

		// The grid starts on a Sunday; the 15th is 14 cells after the 1st.
		int index = first.getDayOfWeek().getValue() % 7 + 14;
		// getDayOfWeek runs from Monday as 1 to Sunday as 7, so % 7 gives the 1st's column counted
		// from Sunday; if the 1st is a Wednesday, index is 3 + 14 = 17, which is column 3 of row
		// 2.
		float[] at = cell(flipper.getCurrentView(), index % 7, index / 7);
		// A tap with no movement opens that day on the day tab.
		swipe(flipper, at[0], at[1], 0);
		Activity day = current(main);
		assertTrue(day instanceof DayActivity);
		root = Screen.screen(day);
		LocalDate shown = first.plusDays(14);
		assertNotNull(Screen.withText(root, ymd(shown)));

		flipper = Screen.first(root, ViewFlipper.class);
		swipe(flipper, w * 0.8f, h / 10, -w * 0.6f);
		// A leftward swipe shows the next day; the two rightward swipes below leave the day before
		// the 15th.
		assertNotNull(Screen.withText(root, ymd(shown.plusDays(1))));
		swipe(flipper, w * 0.2f, h / 10, w * 0.6f);
		swipe(flipper, w * 0.2f, h / 10, w * 0.6f);
		shown = shown.minusDays(1);
		assertNotNull(Screen.withText(root, ymd(shown)));

		// "+" starts a new item on the shown day, ten minutes on from the time of day now.
		Screen.first(flipper.getCurrentView(), ImageView.class).performClick();
		// The ten minutes are taken off the started time before comparing its date with the shown
		// day.
		assertEquals(shown, startedSceneTime().minusMinutes(10).toLocalDate());
	}

	@Test
	public void weekLongPressStartsANewItemAtThatHour() throws Exception {
		MainActivity main = Screen.startAgreed();
		// The date panel on the guide opens the week; its middle column is today, row 4 the band from 12:00.
		clickPanelOf(Screen.first(Screen.screen(current(main)), TextView.class));
		Activity week = current(main);
		assertTrue(week instanceof WeekActivity);
		ViewFlipper flipper = Screen.first(Screen.screen(week), ViewFlipper.class);
		// Column 3, row 4 of the week grid, per the comment above.
		float[] at = cell(flipper.getCurrentView(), 3, 4);
		long t = SystemClock.uptimeMillis();
		flipper.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0], at[1], 0));
		// Holding still for a second past the down event lets the long-press timeout fire before
		// the finger lifts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		flipper.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, at[0], at[1], 0));
		// The new item starts at exactly 12:00 today, the start of the pressed band.
		assertEquals(LocalDate.now().atTime(12, 0), startedSceneTime());
	}

	@Test
	public void importantListShowsEachImportantItemOnceByNextDateWithOffsets() throws Exception {
		MainActivity main = Screen.startAgreed();
		// A yearly important item whose day comes in three days.
		LocalDate today = LocalDate.now(), soon = today.plusDays(3);
		CalItem item = new CalItem(false);
		item.scene = 1;
		item.isImportant = true;
		item.title = "体检";
		item.date = new CalNormalDate(0, 1);
		((CalNormalDate) item.date).dates.add(new TrueDay(1, soon.getYear(), soon.getMonthValue(), soon.getDayOfMonth(), 10, 0, 0));
		item.action = new CalNoneAction();
		// The item goes to the service directly, so the list screen must pick it up on its own.
		MessageSender.getInstance(main).addItem(item);

		clickPanelOf(Screen.withText(Screen.screen(current(main)), "重要日程"));
		// The list screen is built from the intent that main recorded when its panel was tapped.
		ImpActivity imp = Robolectric.buildActivity(ImpActivity.class, shadowOf((Activity) main).getNextStartedActivity()).setup().get();
		ListView list = Screen.first(Screen.screen(imp), ListView.class);
		List<String> rows = new ArrayList<String>();
		LocalDate last = today;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			ImpAdapter.ViewCurHolder row = (ImpAdapter.ViewCurHolder) list.getAdapter().getView(i, null, list).getTag();
			// The row's date text is split on 年, 月 and 日 into year, month and day.
			String[] ymd = row.time.getText().toString().split("[年月日]");
			LocalDate date = LocalDate.of(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]), Integer.parseInt(ymd[2]));
			// Dates must never go backwards, so the list is sorted by next date.
			assertFalse(date.isBefore(last));
			last = date;
			long off = java.time.temporal.ChronoUnit.DAYS.between(today, date);
			// Offsets 0, 1 and 2 have words of their own; any other count shows as a number, such
			// as 5天后 for five days.
			assertEquals(off == 0 ? "今天" : off == 1 ? "明天" : off == 2 ? "后天" : off + "天后", row.off.getText().toString());
			rows.add(row.title.getText() + " " + ymd(date));
		}
		// Each important item once, at its next date: the new one, the important solar terms; not the disabled samples.
		assertTrue(rows.toString(), rows.contains("体检 " + ymd(soon)));
		// Indices 0 to 23 are the solar terms and 24 is the new item: important terms and the item
		// must appear once, the other terms not at all.
		for (int i = 0; i < 25; i++) {
			String title = i == 24 ? "体检" : SolarTerm.getString(i);
			assertEquals(title, i == 24 || SolarTerm.isImportant(i) ? 1 : 0, rows.stream().filter(row -> row.startsWith(title + " ")).count());
		}
		assertFalse(rows.toString(), rows.stream().anyMatch(row -> row.startsWith("妈妈生日")));
	}
}
