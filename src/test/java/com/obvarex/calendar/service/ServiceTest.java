package com.obvarex.calendar.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.obvarex.calendar.Screen.idle;
import static com.obvarex.calendar.Screen.screen;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TabActivity;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.obvarex.calendar.AppStart;
import com.obvarex.calendar.R;
import com.obvarex.calendar.Screen;
import com.obvarex.calendar.data.CalItem;
import com.obvarex.calendar.data.action.CalAction;
import com.obvarex.calendar.data.action.CalAlarmAction;
import com.obvarex.calendar.data.action.CalFlyAction;
import com.obvarex.calendar.data.action.CalTellTimeAction;
import com.obvarex.calendar.data.action.ExecuteAlarmActivity;
import com.obvarex.calendar.data.date.CalNormalDate;
import com.obvarex.calendar.data.date.TrueDay;
import com.obvarex.calendar.receiver.BootstartupReceiver;
import com.obvarex.calendar.ui.MainActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * ZygCalService with its alarms, actions and receivers, and ZygCalData's files. Android's part is
 * done here: alarms fire when the clock reaches the time the service set.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceTest {
	private static final String ALARM = "com.obvarex.calendar.ALARM";
	private static final String MIDNIGHT = "com.obvarex.calendar.MIDNIGHT";
	private final Application app = RuntimeEnvironment.getApplication();
	private final TimeZone zone = TimeZone.getDefault();

	@After
	public void restoreZone() {
		TimeZone.setDefault(zone);
	}

	@Test
	public void alarmRingsThenIsDelayedOrDone() throws Exception {
		Activity main = AppStart.launch();
		Calendar at = clockReads(9, 0, 0);
		CalItem meeting = item("开会", at, new CalAlarmAction());
		at.add(Calendar.SECOND, 4);
		CalItem call = item("回电话", at, new CalAlarmAction());
		MessageSender.getInstance(app).addItem(meeting);
		MessageSender.getInstance(app).addItem(call);
		idle();
		// Android rings it at its time: the alarm is exact, not one that it may put off.
		assertEquals(ShadowAlarmManager.WINDOW_EXACT, scheduled(ALARM).getWindowLengthMs());

		fire(ALARM);
		View ringing = ring("开会");
		// Its notification tells what to do, and a tap on it brings the ringing screen back.
		Notification notice = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(2);
		assertEquals("选择暂停或关闭此闹钟。", notice.extras.getCharSequence(Notification.EXTRA_TEXT));
		notice.contentIntent.send();
		assertTrue(shadowOf(app).getNextStartedActivity().getBooleanExtra("notify", false));
		// A test run of the other item, which carries no alarm time, reaches the screen still ringing
		new CalAlarmAction().execute(main, null, call, null);
		reach(ringing);
		Screen.click(ringing, "结束闹钟");
		idle();
		assertEquals("开会", ZygCalData.getInstance(app).getDoneItems().get(0).title);

		fire(ALARM);
		Screen.click(ring("回电话"), "稍后提醒");
		idle();
		long delay = scheduled(ALARM).triggerAtTime - System.currentTimeMillis();
		assertEquals(600, delay / 1000.0, 3);
	}

	@Test
	public void aOneOffWithTwoDatesIsDoneAfterTheLast() throws Exception {
		AppStart.launch();
		Calendar at = clockReads(9, 0, 0);
		CalItem pills = item("吃药", at, new CalAlarmAction());
		at.add(Calendar.SECOND, 4);
		((CalNormalDate) pills.date).dates.add(new TrueDay(at));
		MessageSender.getInstance(app).addItem(pills);
		idle();
		fire(ALARM);
		View ringing = ring("吃药");
		// The second date comes while the first still rings
		fire(ALARM);
		reach(ringing);
		Screen.click(ringing, "结束闹钟");
		idle();
		assertEquals("吃药", ZygCalData.getInstance(app).getDoneItems().get(0).title);
	}

	@Test
	public void spokenTimeAndFlightModeRunAtTheirTime() throws Exception {
		AppStart.launch();
		// The phone's alarm volume is up, as it is out of the box.
		app.getSystemService(AudioManager.class).setStreamVolume(AudioManager.STREAM_ALARM, 5, 0);
		// A raw clip plays from its place in the package: note each place as it is set.
		List<Long> played = new ArrayList<Long>();
		DataSource.setFileDescriptorTransform((fd, place) -> {
			played.add(place);
			return "clip at " + place;
		});
		Calendar at = clockReads(13, 47, 0);
		MessageSender.getInstance(app).addItem(item("报时", at, new CalTellTimeAction()));
		MessageSender.getInstance(app).addItem(item("进入飞行模式", at, new CalFlyAction(true)));
		idle();

		fire(ALARM);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals(places(R.raw.timenow, R.raw.pm, R.raw.t1, R.raw.hour, R.raw.t40, R.raw.t7, R.raw.min), played);
		assertEquals(1, Settings.System.getInt(app.getContentResolver(), Settings.System.AIRPLANE_MODE_ON));
		assertTrue(shadowOf(app).getBroadcastIntents().stream()
				.anyMatch(sent -> Intent.ACTION_AIRPLANE_MODE_CHANGED.equals(sent.getAction()) && sent.getBooleanExtra("state", false)));
	}

	@Test
	public void midnightReschedulesAndNotifiesTheNextTwoDays() throws Exception {
		TabActivity main = (TabActivity) AppStart.launch();
		Calendar midnight = clockReads(0, 0, 0);
		Calendar ten = (Calendar) midnight.clone();
		ten.set(Calendar.HOUR_OF_DAY, 10);
		MessageSender.getInstance(app).addItem(item("交房租", ten, new CalAlarmAction()));
		ten.add(Calendar.DATE, 1);
		MessageSender.getInstance(app).addItem(item("看牙医", ten, null));
		ten.add(Calendar.DATE, 1);
		MessageSender.getInstance(app).addItem(item("体检", ten, null));
		idle();
		assertNull(scheduled(ALARM));

		fire(MIDNIGHT);
		ten.add(Calendar.DATE, -2);
		assertEquals(ten.getTimeInMillis(), scheduled(ALARM).triggerAtTime);
		midnight.add(Calendar.DATE, 1);
		assertEquals(midnight.getTimeInMillis(), scheduled(MIDNIGHT).triggerAtTime);
		Notification notice = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1);
		assertEquals("最近两天日程(点我查看详情)", notice.extras.getCharSequence(Notification.EXTRA_TITLE));
		String text = notice.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
		assertTrue(text, text.contains("交房租") && text.contains("看牙医") && !text.contains("体检"));

		// The tap reaches MainActivity, already running, which shows the guide tab.
		main.getTabHost().setCurrentTabByTag(MainActivity.TAB_MONTH);
		notice.contentIntent.send();
		Intent tap = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
		ReflectionHelpers.callInstanceMethod(main, "onNewIntent", ClassParameter.from(Intent.class, tap));
		assertEquals(MainActivity.TAB_GUIDE, main.getTabHost().getCurrentTabTag());
	}

	@Test
	public void receiversStartTheServiceAndTimeChangesReschedule() throws Exception {
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		app.sendBroadcast(new Intent("com.obvarex.calendar.KILLED"));
		idle();
		// Robolectric registers manifest receivers without their data schemes, so these package
		// broadcasts are handed to the receiver directly.
		new BootstartupReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:com.obvarex.calendar")));
		new BootstartupReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:com.example.other")));
		for (int i = 0; i < 3; i++) {
			assertEquals(ZygCalService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		}
		assertNull(shadowOf(app).getNextStartedService());

		createService();
		// The user moves the phone to a zone where it is 12 hours later.
		clockReads((Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 12) % 24, 0, 0);
		app.sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED));
		idle();
		Calendar midnight = Calendar.getInstance();
		midnight.add(Calendar.DATE, 1);
		midnight.set(Calendar.HOUR_OF_DAY, 0);
		midnight.set(Calendar.MINUTE, 0);
		midnight.set(Calendar.SECOND, 0);
		midnight.set(Calendar.MILLISECOND, 0);
		assertEquals(midnight.getTimeInMillis(), scheduled(MIDNIGHT).triggerAtTime);
	}

	@Test
	public void itemsAreReadBackAfterRestartAndTheOldFileImportedOnce() throws Exception {
		File legacy = new File(app.getFilesDir(), "private.xml");
		legacy.getParentFile().mkdirs();
		Files.write(legacy.toPath(), ("<root><item><scene>birthday</scene><title>老同学聚会</title><dates><trueday>"
				+ "<calendar>solar</calendar><datetime>2030,5,1,19,0,0</datetime></trueday></dates></item></root>")
				.getBytes(StandardCharsets.UTF_8));
		ServiceController<ZygCalService> service = createService();
		ICalServiceBinder binder = ICalServiceBinder.Stub.asInterface(service.get().onBind(null));
		Calendar at = Calendar.getInstance();
		at.add(Calendar.DATE, 1);
		// A title with a character that the file escapes, which the parser hands over in parts.
		binder.addItem(item("书 & 碟", at, new CalAlarmAction()));
		CalItem record = item("跑步五公里", Calendar.getInstance(), null);
		record.isDone = true;
		binder.addItem(record);
		idle();
		service.destroy();

		// The app's process ends with its service; a new one reads the files.
		createService();
		List<String> kept = new ArrayList<String>();
		for (CalItem item : ZygCalData.getInstance(app).getPrivateItems()) {
			kept.add(item.title);
		}
		assertEquals(1, kept.stream().filter("老同学聚会"::equals).count());
		assertTrue(kept.contains("书 & 碟"));
		assertEquals("跑步五公里", ZygCalData.getInstance(app).getDoneItems().get(0).title);
		assertFalse(legacy.exists());

		// A file cut short in its first item is kept as it is, not replaced by the default items.
		File saved = new File(app.getFilesDir(), "private2.xml");
		String text = new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8);
		String cut = text.substring(0, text.indexOf("</title>"));
		Files.write(saved.toPath(), cut.getBytes(StandardCharsets.UTF_8));
		createService();
		assertEquals(cut, new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
	}

	@Test
	public void aClientRegistersWhileItemsArePushedToAnother() throws Exception {
		ICalServiceBinder binder = ICalServiceBinder.Stub.asInterface(createService().get().onBind(null));
		Throwable[] failed = new Throwable[1];
		// A second client (a widget, say) registers on a binder thread while the first is given items.
		Thread second = new Thread(() -> {
			try {
				binder.register(new Client(null));
			} catch (Throwable e) {
				failed[0] = e;
			}
		});
		binder.register(new Client(second));
		idle();
		second.join();
		assertNull(failed[0]);
	}

	/** A client that, when given items, lets another thread run for a while. */
	private static class Client extends ICalClientBinder.Stub {
		private Thread meanwhile;

		Client(Thread meanwhile) {
			this.meanwhile = meanwhile;
		}

		@Override
		public void setPublics(List<CalItem> items) {
		}

		@Override
		public void setItems(List<CalItem> schedules, List<CalItem> done, List<CalItem> countdowns) {
			if (meanwhile != null) {
				meanwhile.start();
				try {
					meanwhile.join(500);
				} catch (InterruptedException e) {
				}
				meanwhile = null;
			}
		}
	}

	/** Android starts the app's process with the service. */
	private ServiceController<ZygCalService> createService() {
		AppStart.newProcess();
		return AppStart.createService(ZygCalService.class);
	}

	/** A one-off item at the given time, as the editor builds it. */
	private static CalItem item(String title, Calendar at, CalAction action) {
		CalItem item = new CalItem(false);
		item.title = title;
		item.date = new CalNormalDate(0, 0);
		((CalNormalDate) item.date).dates.add(new TrueDay(at));
		item.action = action;
		return item;
	}

	/**
	 * Sets the phone's time zone so that its clock reads h:m:s five seconds from now; returns
	 * that moment.
	 */
	private static Calendar clockReads(int h, int m, int s) {
		long at = System.currentTimeMillis() / 1000 * 1000 + 5000;
		long day = 24 * 3600 * 1000L;
		long offset = Math.floorMod((h * 3600 + m * 60 + s) * 1000L - at, day);
		TimeZone.setDefault(new SimpleTimeZone((int) (offset > day / 2 ? offset - day : offset), "phone"));
		Calendar moment = Calendar.getInstance();
		moment.setTimeInMillis(at);
		return moment;
	}

	private ScheduledAlarm scheduled(String action) {
		for (ScheduledAlarm alarm : shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
			if (!shadowOf(alarm.operation).isCanceled()
					&& action.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
				return alarm;
			}
		}
		return null;
	}

	/** Android's part: when the clock reaches the time set, it sends the alarm's PendingIntent. */
	private void fire(String action) throws Exception {
		ScheduledAlarm alarm = scheduled(action);
		Thread.sleep(Math.max(0, alarm.triggerAtTime - System.currentTimeMillis()));
		alarm.operation.send();
		idle();
	}

	/** The ringing screen that the fired alarm started, for the item with that title. */
	private View ring(String title) {
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(ExecuteAlarmActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(title, ((CalItem) started.getParcelableExtra("item")).title);
		return screen(Robolectric.buildActivity(ExecuteAlarmActivity.class, started).setup().get());
	}

	/** The ringing screen is single-task: Android hands the next start of it to the one open. */
	private void reach(View ringing) {
		ReflectionHelpers.callInstanceMethod(Screen.shown(ringing, "结束闹钟").getContext(), "onNewIntent",
				ClassParameter.from(Intent.class, shadowOf(app).getNextStartedActivity()));
	}

	private List<Long> places(int... clips) {
		List<Long> places = new ArrayList<Long>();
		for (int clip : clips) {
			places.add(app.getResources().openRawResourceFd(clip).getStartOffset());
		}
		return places;
	}
}
