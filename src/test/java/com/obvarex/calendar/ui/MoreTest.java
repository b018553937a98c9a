/*
 * Drives the 更多 tab of a freshly launched app and the screens it opens, then checks toasts, dialog
 * messages, started intents and the items the service holds afterwards. Every test first calls
 * tab, which relaunches the app into the static main, and titles and item read the service through
 * that latest main, so they only make sense after tab. Contacts answers the contacts queries from
 * an in-memory table, so the birthday import has rows to list. WidgetHost routes provider-wide
 * widget updates to each widget id, so the widget's views can be read after the app's broadcasts.
 */
package com.obvarex.calendar.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.obvarex.calendar.Screen.idle;
import static com.obvarex.calendar.Screen.screen;
import static com.obvarex.calendar.Screen.start;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.app.TabActivity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.RemoteViews;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;

import com.obvarex.calendar.AppStart;
import com.obvarex.calendar.R;
import com.obvarex.calendar.Screen;
import com.obvarex.calendar.data.CalItem;
import com.obvarex.calendar.data.CalScene;
import com.obvarex.calendar.data.action.CalAlarmAction;
import com.obvarex.calendar.data.date.CalNormalDate;
import com.obvarex.calendar.data.date.TimeUnitNum;
import com.obvarex.calendar.data.date.TrueDay;
import com.obvarex.calendar.service.MessageSender;
import com.obvarex.calendar.ui.thirdplugin.AgreementDialog;
import com.obvarex.calendar.util.Config;
import com.obvarex.calendar.util.Lunar;
import com.obvarex.calendar.util.Solar;
import com.obvarex.calendar.widget.CalWidgetConfigure;
import com.obvarex.calendar.widget.CalWidgetProvider;
import com.obvarex.ui.Theme;
import com.zentezo.util.FileAdapter;

/**
 * 更多 and what it opens (backup and restore, feedback, share, about, privacy, contact birthdays),
 * the hot-news page's calendar.add, and the home-screen widget.
 */
@RunWith(RobolectricTestRunner.class)
public class MoreTest {

	/**
	 * Set by tab on each launch and read by titles and item, so it always refers to the app most
	 * recently started in the running test.
	 */
	private static TabActivity main;

	/**
	 * Relaunches the whole app on every call, so a test that needs a second tab gets a new
	 * MainActivity rather than switching tabs on the old one.
	 */
	private static View tab(String tag) throws Exception {
		main = (TabActivity) AppStart.launch();
		// Checked for updates today already, so opening 更多 asks no server.
		Config.lastupdateSave(main, Calendar.getInstance());
		// Switching by tag makes the tab host start the embedded activity, whose screen is then
		// returned for clicking.
		main.getTabHost().setCurrentTabByTag(tag);
		return screen(main.getLocalActivityManager().getCurrentActivity());
	}

	/**
	 * Pops the next recorded start from the application's queue, so each call consumes one intent
	 * and calls must follow the order in which the taps started them.
	 */
	private static Intent started() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/**
	 * Checks that the latest dialog asks exactly question before pressing the button, so a
	 * different prompt fails instead of being answered blindly; the idle runs the work the button
	 * posts.
	 */
	private static void answer(String question, int button) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(question, shadowOf(dialog).getMessage().toString());
		dialog.getButton(button).performClick();
		idle();
	}

	/** The user's own items, as the screens get them from the service. */
	private static List<String> titles() {
		// Titles come in the same order as getPrivateItems, which item relies on to map an index
		// back to its item.
		List<String> titles = new ArrayList<String>();
		for (CalItem item : MessageSender.getInstance(main).getPrivateItems()) {
			titles.add(item.title);
		}
		return titles;
	}

	private static CalItem item(String title) {
		// A title that occurs more than once resolves to its first occurrence; a missing title
		// gives null rather than an exception.
		int at = titles().indexOf(title);
		return at < 0 ? null : MessageSender.getInstance(main).getPrivateItems().get(at);
	}

	@Test
	public void backupThenRestoreByMergingAndByReplacing() throws Exception {
		// The service already holds the first start's sample items, so the backup written below is
		// not empty.
		Screen.click(tab(MainActivity.TAB_MORE), "数据备份和恢复");
		View backup = screen(start().get());
		Screen.click(backup, "从备份中恢复数据");
		// No backup has been written yet in this test, so restoring must refuse first.
		assertEquals("备份文件不存在", ShadowToast.getTextOfLatestToast());

		Screen.click(backup, "备份数据");
		answer("现有日程数据将替换备份文件中的数据，是否确定继续？", AlertDialog.BUTTON_POSITIVE);
		assertEquals("数据备份成功", ShadowToast.getTextOfLatestToast());
		assertTrue(new File(FileAdapter.getBackupDir(), "private2.xml").exists());
		List<String> backedUp = titles();

		// One item is removed after the backup, so the two restore modes give different counts.
		MessageSender.getInstance(main).delItem(item("爸爸生日").id);
		String question = "软件将把备份文件中的数据恢复至软件中，点击'叠加'不删除现有日程，点击'替换'将删除现有日程。";
		Screen.click(backup, "从备份中恢复数据");
		answer(question, AlertDialog.BUTTON_POSITIVE); // 叠加
		assertEquals("数据恢复成功", ShadowToast.getTextOfLatestToast());
		// Merging keeps the n - 1 items left after the delete and adds all n backed-up ones; with
		// n = 5 that is 4 + 5 = 9, which is 2 * 5 - 1.
		assertEquals(2 * backedUp.size() - 1, titles().size());
		// The deleted birthday comes back once from the backup and has no surviving copy to
		// double.
		assertEquals(1, Collections.frequency(titles(), "爸爸生日"));

		Screen.click(backup, "从备份中恢复数据");
		answer(question, AlertDialog.BUTTON_NEUTRAL); // 替换
		List<String> restored = titles();
		Collections.sort(backedUp);
		Collections.sort(restored);
		// Both lists are sorted first because only the set of titles is compared, not the order
		// the service keeps.
		assertEquals(backedUp, restored);

		// A backup cut short replaces nothing.
		File saved = new File(FileAdapter.getBackupDir(), "private2.xml");
		// Arrays.copyOf keeps the first 200 bytes of the saved file, so a later restore reads a
		// file that ends partway through.
		Files.write(saved.toPath(), Arrays.copyOf(Files.readAllBytes(saved.toPath()), 200));
		Screen.click(backup, "从备份中恢复数据");
		answer(question, AlertDialog.BUTTON_NEUTRAL);
		// Replacing from the cut file leaves the same count that the previous full restore gave.
		assertEquals(backedUp.size(), titles().size());
	}

	@Test
	public void feedbackShareAboutAndPrivacy() throws Exception {
		View more = tab(MainActivity.TAB_MORE);
		// The app's own version name is read from the package manager, since the feedback subject
		// embeds it.
		String version = main.getPackageManager().getPackageInfo(main.getPackageName(), 0).versionName;
		Screen.click(more, "意见反馈");
		// The started intent carries the actual send intent in its EXTRA_INTENT extra, so the
		// action and subject are read from the inner intent.
		Intent mail = started().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("极速万年历(" + version + ")意见反馈", mail.getStringExtra(Intent.EXTRA_SUBJECT));

		// The share text names the next public important item, its date and how far off it is.
		Screen.click(more, "分享软件");
		String text = started().<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
		// Passing text as the assertion message shows the real share text when the pattern fails;
		// the pattern allows any non-digit title, a four-digit year, a weekday and an offset word
		// or count of days.
		assertTrue(text, text.matches("我正在使用#极速万年历#，最好最全的日历闹钟软件，推荐给大家。"
				+ "\\(\\D+\\d{4}年\\d+月\\d+日 周.* (今天|明天|后天|\\d+天后)\\) http://www.appchina.com/app/com.obvarex.calendar/"));

		Screen.click(more, "关于我们");
		// Each of these taps starts a screen, and start().get() opens the one just started so its
		// text can be searched.
		assertNotNull(Screen.withText(screen(start().get()), "极速万年历"));
		Screen.click(more, "隐私协议");
		assertNotNull(Screen.withText(screen(start().get()), AgreementDialog.privacyContent));
	}

	/** ContactsContract's provider: its data rows in a table, answering queries on them. */
	public static class Contacts extends ContentProvider {
		/**
		 * The table lives in memory and is created when the provider object is built, before
		 * onCreate adds its single table.
		 */
		private SQLiteDatabase db = SQLiteDatabase.create(null);

		@Override
		public boolean onCreate() {
			// Only the four columns the import needs are kept: name, MIME type and two data
			// values.
			db.execSQL("create table data (display_name text, mimetype text, data1 text, data2 text)");
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
			// The uri is ignored, so every query on any contacts path reads the same table with
			// the caller's selection, arguments and order.
			return db.query("data", columns, selection, args, null, null, order);
		}

		@Override
		public Uri insert(Uri uri, ContentValues row) {
			// Inserts from any uri land in the same table; the uri is returned unchanged instead
			// of a row uri.
			db.insert("data", null, row);
			return uri;
		}

		@Override
		public String getType(Uri uri) { return null; }

		@Override
		public int delete(Uri uri, String selection, String[] args) { return 0; }

		@Override
		public int update(Uri uri, ContentValues row, String selection, String[] args) { return 0; }
	}

	/**
	 * Stores one contact event row, date in the START_DATE column and kind in TYPE, through the
	 * resolver so it reaches the registered provider.
	 */
	private static void contact(String name, int type, String date) {
		ContentValues row = new ContentValues();
		row.put("display_name", name);
		row.put(Event.MIMETYPE, Event.CONTENT_ITEM_TYPE);
		row.put(Event.START_DATE, date);
		row.put(Event.TYPE, type);
		RuntimeEnvironment.getApplication().getContentResolver().insert(ContactsContract.Data.CONTENT_URI, row);
	}

	@Test
	public void contactBirthdaysAreAddedAsYearlyItems() throws Exception {
		// Registering under the contacts authority makes the app's queries on ContactsContract
		// data reach this provider instead of the platform's.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		contact("张三", Event.TYPE_BIRTHDAY, "1990-05-20");
		contact("李四", Event.TYPE_BIRTHDAY, "1985-11-02");
		// An anniversary row is added so the list can be checked to hold only birthday events.
		contact("王五", Event.TYPE_ANNIVERSARY, "2010-10-01");

		Screen.click(tab(MainActivity.TAB_MORE), "导入联系人生日");
		Activity contacts = start().get();
		View list = screen(contacts);
		assertNull(Screen.withText(list, "王五"));
		// Tapping 张三 turns his date lunar; tapping 李四's 启用 leaves him out.
		Screen.click(list, "1990-05-20");
		// After the tap the solar date string is no longer shown for 张三.
		assertNull(Screen.withText(list, "1990-05-20"));
		// Climbing two parents from 李四's name reaches his row, so the click hits that row's 启用 and
		// not another contact's.
		Screen.click((View) Screen.withText(list, "李四").getParent().getParent(), "启用");
		Screen.click(list, "添加");

		// Adding finishes the import screen and reports success.
		assertTrue(contacts.isFinishing());
		assertEquals("添加联系人生日成功", ShadowToast.getTextOfLatestToast());
		assertNull(item("李四生日"));
		CalItem item = item("张三生日");
		assertTrue(item.isImportant);
		CalNormalDate date = (CalNormalDate) item.date;
		// Each imported birthday repeats every one year.
		assertEquals(TimeUnitNum.TIMEUNIT_YEAR, date.loop.unit);
		assertEquals(1, date.loop.num);
		TrueDay day = date.dates.get(0);
		// The expected month and day come from converting the contact's solar date with the app's
		// own lunar routine.
		Lunar.LunarDate lunar = Lunar.getLunar(Solar.getCalendar("1990-05-20"));
		assertEquals(2, day.calendar);
		assertEquals(lunar.month, day.month);
		assertEquals(lunar.day, day.day);
	}

	@Test
	public void thePagesCalendarAddAddsASchedule() throws Exception {
		// Tapping 极速热点 on the guide tab starts the page screen that the next line builds.
		Screen.click(tab(MainActivity.TAB_GUIDE), "极速热点");
		ViewGroup content = start().get().findViewById(android.R.id.content);
		// The web view is the first child of the first child of the content frame.
		WebView page = (WebView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
		Object calendar = shadowOf(page).getJavascriptInterface("calendar");
		// The method is looked up by its exact parameter list: int, three strings, int, string.
		Method add = calendar.getClass().getMethod("add", int.class, String.class, String.class, String.class, int.class, String.class);
		// A page sees only the methods marked for it.
		assertTrue(add.isAnnotationPresent(JavascriptInterface.class));
		// The page asks for a custom scene with a month loop of one.
		add.invoke(calendar, CalScene.SCENE_ALARM_CUSTOM, "交房租", "带上收据", "month", 1, "0,0,1,false,2030,1,5,9,30,0,0,0");
		idle();

		assertEquals("交房租 已添加", ShadowToast.getTextOfLatestToast());
		CalItem item = item("交房租");
		assertEquals("带上收据", item.content);
		// The monthly loop turns the custom scene into SCENE_ALARM_MONTHLY.
		assertEquals(CalScene.SCENE_ALARM_MONTHLY, item.scene);
		assertEquals(TimeUnitNum.TIMEUNIT_MONTH, ((CalNormalDate) item.date).loop.unit);
		// The date string given by the page is stored and saved back unchanged.
		assertEquals("0,0,1,false,2030,1,5,9,30,0,0,0", item.date.save());

		// A page of another site that the view reaches can't add.
		page.loadUrl("https://example.com/");
		// The same call on the same interface after the view has loaded another site must leave no
		// item.
		add.invoke(calendar, CalScene.SCENE_ALARM_CUSTOM, "交水费", "", "month", 1, "0,0,1,false,2030,1,6,9,30,0,0,0");
		idle();
		assertNull(item("交水费"));
	}

	/** The widget host's part that Robolectric lacks: an update for the provider goes to each of its widgets. */
	@Implements(AppWidgetManager.class)
	public static class WidgetHost extends ShadowAppWidgetManager {
		@Implementation
		protected void updateAppWidget(ComponentName provider, RemoteViews views) {
			// Forwards the provider-wide update to the id-array overload with every id created for
			// that provider, so each widget's view changes.
			updateAppWidget(getAppWidgetIds(provider), views);
		}
	}

	/**
	 * Reads the current text of one view of the widget by its resource id.
	 */
	private static String text(View widget, int id) {
		return ((TextView) widget.findViewById(id)).getText().toString();
	}

	@Test
	@org.robolectric.annotation.Config(shadows = WidgetHost.class)
	public void theWidgetShowsTodayItsItemsAndMemoAndOpensTheApp() throws Exception {
		tab(MainActivity.TAB_GUIDE);
		ShadowAppWidgetManager host = shadowOf(AppWidgetManager.getInstance(main));
		// createWidget inflates widget_layout for the provider and returns the new id, under which
		// the views are later fetched.
		int id = host.createWidget(CalWidgetProvider.class, R.layout.widget_layout);
		Intent added = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
		Activity configure = Robolectric.buildActivity(CalWidgetConfigure.class, added).setup().get();
		// The configure screen must finish with RESULT_OK and echo the widget id back, or the host
		// would drop the widget.
		assertEquals(Activity.RESULT_OK, shadowOf(configure).getResultCode());
		assertEquals(id, shadowOf(configure).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));

		Calendar today = Calendar.getInstance();
		View widget = host.getViewFor(id);
		// The month is zero-padded to two digits and Calendar.MONTH is zero-based, hence the plus
		// one.
		assertEquals(String.format("%d年%02d月", today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1), text(widget, R.id.widget_month));
		assertEquals("" + today.get(Calendar.DATE), text(widget, R.id.widget_date));
		String lunar = text(widget, R.id.widget_lunar);
		// The pattern accepts a stem-and-branch year with its animal, an optional leap mark, the
		// lunar month and day, then the weekday; DAY_OF_WEEK counts from Sunday as 1, so
		// subtracting one indexes a string that starts with Sunday.
		assertTrue(lunar, lunar.matches("[甲乙丙丁戊己庚辛壬癸][子丑寅卯辰巳午未申酉戌亥][鼠牛虎兔龙蛇马羊猴鸡狗猪]年闰?[正二三四五六七八九十冬腊]月"
				+ "([初十廿][一二三四五六七八九十]|二十|三十) 周" + "日一二三四五六".charAt(today.get(Calendar.DAY_OF_WEEK) - 1)));

		// An item for today reaches the widget through DATACHANGED; the memo and the theme through THEMECHANGED.
		CalItem rent = new CalItem(false);
		rent.title = "交房租";
		rent.date = new CalNormalDate(0, 0);
		// The item's date is built from today's year, one-based month and day, so the widget
		// counts it as an item for today.
		rent.date.build("0,0,1,false," + today.get(Calendar.YEAR) + "," + (today.get(Calendar.MONTH) + 1) + "," + today.get(Calendar.DATE) + ",23,59,0,0,0");
		rent.action = new CalAlarmAction(true);
		MessageSender.getInstance(main).addItem(rent);
		idle();
		// The idle lets the broadcast sent after the add reach the provider and redraw the widget.
		assertTrue(text(widget, R.id.widget_calendar), text(widget, R.id.widget_calendar).contains("交房租"));
		Config.todoSave(main, "买牛奶");
		// The current theme is kept so it can be restored after the check.
		String theme = Config.themeRestore(main);
		Theme.themeChange(main, "暗黑酷烈");
		idle();
		// After the theme change the memo appears after the items, joined by a full-width comma.
		assertTrue(text(widget, R.id.widget_calendar), text(widget, R.id.widget_calendar).matches(".*交房租.*，买牛奶"));
		// The month text takes the new theme's colour, showing that the theme change redrew the
		// widget.
		assertEquals(0xFFEEEEEE, ((TextView) widget.findViewById(R.id.widget_month)).getCurrentTextColor());
		Theme.themeChange(main, theme);

		// The date opens the day tab, the items the guide: Android hands the tap's intent to the running MainActivity.
		widget.findViewById(R.id.widget_lunar).performClick();
		// A widget tap only records an intent, so the test hands that intent to the running main
		// as a new intent and then checks which tab it selected.
		new Instrumentation().callActivityOnNewIntent(main, started());
		assertEquals(MainActivity.TAB_DAY, main.getTabHost().getCurrentTabTag());
		widget.findViewById(R.id.widget_calendar).performClick();
		new Instrumentation().callActivityOnNewIntent(main, started());
		assertEquals(MainActivity.TAB_GUIDE, main.getTabHost().getCurrentTabTag());
	}
}
