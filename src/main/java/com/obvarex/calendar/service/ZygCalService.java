/*
 * Runs the calendar's background service. It keeps schedule data in ZygCalData, pushes item lists
 * to bound clients over the ICalServiceBinder interface, fires item alarms and refreshes a
 * status-bar notice at each midnight alarm. Binder calls and command broadcasts only queue a
 * message code, and the handler then does the work on the main thread, so client pushes and alarm
 * rebuilding happen on one thread. readyByTime is the hub: it cancels both alarms, loads the
 * remaining alarm times into tssAlarmNext, schedules the earliest one plus a midnight alarm, and
 * broadcasts a data-changed intent. The alarm and midnight receivers check that their alarm
 * arrived near its expected time, and rebuild from the current time when it did not.
 */
package com.obvarex.calendar.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.zentezo.util.FileAdapter;
import com.zentezo.util.HintUtils;
import com.zentezo.util.LogAdapter;
import com.zentezo.util.NotifyBarUtils;
import com.obvarex.calendar.data.CalDef;
import com.obvarex.calendar.R;
import com.obvarex.calendar.data.CalItem;
import com.obvarex.calendar.data.ContactBirthday;
import com.obvarex.calendar.data.action.CalNoneAction;
import com.obvarex.calendar.data.date.TimeSet;
import com.obvarex.calendar.ui.MainActivity;
import com.obvarex.calendar.ui.ZygCalApp;
import com.obvarex.calendar.util.Config;
import com.obvarex.calendar.util.Solar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@SuppressWarnings("deprecation")
public class ZygCalService extends Service {
	/**
	 * Notification id shared by showOnetime and clear in calcNotice, so each new notice replaces
	 * or removes the previous one.
	 */
	private static final int ID_NOTIFY_TODAY = 1;
	private static final String TAG = "ZygCalService";

	/**
	 * Delay in milliseconds (30 s) before the ACTION_KILLED broadcast that regAlarm schedules.
	 */
	private static final int LISTENER_TIME = 30000;
	private BroadcastReceiver mCmdReceiver;
	private BroadcastReceiver mTimeChangedReceiver;
	private BroadcastReceiver mMidNightReceiver;
	private BroadcastReceiver mAlarmReceiver;
	private ZygCalData mCalData;
	/**
	 * Upcoming alarm times from getNextAlarms, with index 0 read as the earliest. It is set to
	 * null when an alarm arrives off time or cannot be set, and a null list makes AlarmReceiver
	 * only recompute instead of executing items.
	 */
	private List<TimeSet> tssAlarmNext;
	private CalNoneAction noneAction;

	/**
	 * Clients registered through the binder. Every push walks it between beginBroadcast and
	 * finishBroadcast while holding the service's monitor.
	 */
	private final RemoteCallbackList<ICalClientBinder> mCallbacks = new RemoteCallbackList<ICalClientBinder>();

	@Override
	public void onCreate() {
		LogAdapter.d("ZygCalService", "onCreate pid=" + android.os.Process.myPid() + ",tid="
				+ android.os.Process.myTid());
		super.onCreate();
		// Stores the service in ZygCalApp's static ctx field before ZygCalData and the receivers
		// are set up.
		ZygCalApp.ctx = this;
		mCalData = ZygCalData.getInstance(this);
		noneAction = new CalNoneAction();

		mCmdReceiver = new CmdReceiver();
		IntentFilter filter_CMD = new IntentFilter();
		filter_CMD.addAction(CalDef.ACTION_CMD);
		registerAppReceiver(mCmdReceiver, filter_CMD);

		mTimeChangedReceiver = new TimeChangedReceiver();
		IntentFilter filter_TIME_CHANGED = new IntentFilter();
		filter_TIME_CHANGED.addAction(CalDef.ACTION_TIME_CHANGED);
		registerAppReceiver(mTimeChangedReceiver, filter_TIME_CHANGED);

		mMidNightReceiver = new MidNightReceiver();
		IntentFilter filter_MIDNIGHT = new IntentFilter();
		filter_MIDNIGHT.addAction(CalDef.ACTION_MID_NIGHT);
		registerAppReceiver(mMidNightReceiver, filter_MIDNIGHT);

		mAlarmReceiver = new AlarmReceiver();
		IntentFilter filter_ALARM = new IntentFilter();
		filter_ALARM.addAction(CalDef.ACTION_ALARM);
		registerAppReceiver(mAlarmReceiver, filter_ALARM);

		// All four receivers are registered before this first rebuild, because calcAlarm may
		// broadcast ACTION_ALARM at once for a 00:00:00 entry, and that broadcast must reach
		// mAlarmReceiver.
		Calendar now = Calendar.getInstance();
		readyByTime(now);
	}

	private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		// Only this app's broadcasts reach the receivers: from API 33 they are registered as not
		// exported, and older versions ask the sender for the app's own signature permission.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
		}
	}

	@Override
	public void onDestroy() {
		// Schedules the ACTION_KILLED broadcast 30 seconds out before teardown; the midnight and
		// item alarms are cancelled below.
		regAlarm();
		LogAdapter.d(TAG, "onDestroy");
		super.onDestroy();
		unregisterReceiver(mCmdReceiver);
		unregisterReceiver(mTimeChangedReceiver);
		unregisterReceiver(mMidNightReceiver);
		unregisterReceiver(mAlarmReceiver);
		cancelAlarm(CalDef.ACTION_MID_NIGHT);
		cancelAlarm(CalDef.ACTION_ALARM);
		// Unregisters every client and stops further broadcasts on the list.
		mCallbacks.kill();
	}

	/**
	 * Cancels any alarm set with a broadcast PendingIntent whose intent names this service class.
	 * It then sets a one-shot RTC_WAKEUP alarm that broadcasts ACTION_KILLED LISTENER_TIME ms from
	 * now. Each step catches its own exception, so a failure in the cancel still lets the set run.
	 */
	public void regAlarm() {
		AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		try {
			Intent serviceIntent = new Intent(this, ZygCalService.class);
			PendingIntent pending = PendingIntent.getBroadcast(this, 0, serviceIntent,
					PendingIntent.FLAG_CANCEL_CURRENT);
			alarmManager.cancel(pending);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			Intent killedIntent = new Intent(CalDef.ACTION_KILLED);
			PendingIntent pending = PendingIntent.getBroadcast(this, 0, killedIntent,
					PendingIntent.FLAG_CANCEL_CURRENT);
			alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + LISTENER_TIME, pending);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		LogAdapter.d(TAG, "onBind");
		// Every bind gets the same stub instance.
		return mBinder;
	}

	@Override
	public void onRebind(Intent intent) {
		LogAdapter.d(TAG, "onRebind");
		super.onRebind(intent);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		LogAdapter.d(TAG, "onUnbind");
		return super.onUnbind(intent);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	/**
	 * Reloads tssAlarmNext for the range timeBegin to timeEnd and arms only its first entry. An
	 * entry at exactly 00:00:00 is not scheduled but broadcast at once with its time in "cal". Any
	 * other time goes through setAlarm, which drops the list if that time has already passed.
	 */
	private void calcAlarm(Calendar timeBegin, Calendar timeEnd) {
		tssAlarmNext = mCalData.getNextAlarms(timeBegin, timeEnd);
		if (tssAlarmNext.size() > 0) {
			TimeSet ts = tssAlarmNext.get(0);
			Calendar next = ts.toCalendar();

			LogAdapter.i("next alarm " + ts.item.title + next.getTime().toLocaleString());
			int hour = next.get(Calendar.HOUR_OF_DAY);
			int mm = next.get(Calendar.MINUTE);
			int ss = next.get(Calendar.SECOND);
			if (hour == 0 && mm == 0 && ss == 0) {
				Intent intent = new Intent(CalDef.ACTION_ALARM);
				intent.putExtra("cal", next);
				sendBroadcast(intent);
			} else {
				setAlarm(next, CalDef.ACTION_ALARM);
			}
		}
	}

	/**
	 * Joins the titles of entries in the range that have an item, separated by single spaces, so
	 * items "A" and "B" give "A B". With at least one title the notice is shown and opens
	 * MainActivity on its guide tab; with none it is cleared. A null list counts as empty.
	 */
	private void calcNotice(Calendar timeBegin, Calendar timeEnd) {
		// 提醒状态栏和托盘内容
		List<TimeSet> remindList = mCalData.getSortItems(timeBegin, timeEnd, false);
		if (null == remindList) {
			remindList = new ArrayList<TimeSet>();
		}

		StringBuilder builder = new StringBuilder();
		int countCalended = 0;
		for (TimeSet cur : remindList) {
			if (cur.item == null)
				continue;
			if (builder.length() > 0) {
				builder.append(" ");
			}
			builder.append(cur.getTitle());
			countCalended += 1;
		}

		if (countCalended > 0) {
			Intent intent = new Intent(this, MainActivity.class);
			intent.setAction(MainActivity.TAB_GUIDE);
			NotifyBarUtils.showOnetime(this, "最近两天日程(点我查看详情)", builder.toString(), intent, ID_NOTIFY_TODAY,
					R.drawable.notify);
			remindList.clear();
		} else {
			NotifyBarUtils.clear(this, ID_NOTIFY_TODAY);
		}
	}

	/**
	 * Keeps one PendingIntent slot per action (request code 0, FLAG_CANCEL_CURRENT), so a new
	 * alarm for an action replaces the earlier one. The target time travels as the "cal" extra for
	 * the receivers' on-time check.
	 */
	private void setAlarm(Calendar cur, String action) {
		LogAdapter.d("setAlarm" + action + cur.getTime().toLocaleString());
		// A time already in the past is refused and tssAlarmNext is dropped, so the next ALARM
		// receipt recomputes instead of executing.
		if (cur.before(Calendar.getInstance())) {
			LogAdapter.w("setalarm time invalid : " + cur.getTime().toLocaleString());
			tssAlarmNext = null;
			return;
		}
		Intent intent = new Intent(action);
		intent.putExtra("cal", cur);
		PendingIntent pending = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		AlarmManager alarm = (AlarmManager) getSystemService(ALARM_SERVICE);
		// From API 19 set() may deliver late, past the receivers' few seconds of drift, so the
		// alarm is set exact there.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			alarm.setExact(AlarmManager.RTC_WAKEUP, cur.getTimeInMillis(), pending);
		} else {
			alarm.set(AlarmManager.RTC_WAKEUP, cur.getTimeInMillis(), pending);
		}
	}

	// 取消alarm
	private void cancelAlarm(String action) {
		LogAdapter.d("cancelAlarm " + action);
		Intent intent = new Intent(action);
		// Intent matching ignores extras, so this action-only intent with request code 0 finds the
		// PendingIntent that setAlarm made for the same action. Cancelling it stops that intent
		// from being sent.
		PendingIntent pending = PendingIntent.getBroadcast(this, 0, intent, 0);
		pending.cancel();
	}

	/**
	 * Rebuilds all scheduling from cur. Both alarms are cancelled first so no stale one fires.
	 * Alarms are then computed from cur to the time that Solar.setLastTime gives for cur's day,
	 * receivers are told the data changed, and the midnight alarm is set one second past that end
	 * time.
	 */
	private void readyByTime(Calendar cur) {
		cancelAlarm(CalDef.ACTION_MID_NIGHT);
		cancelAlarm(CalDef.ACTION_ALARM);
		LogAdapter.d("service ready by time " + cur.getTime().toLocaleString());

		Calendar next = (Calendar) cur.clone();
		Solar.setLastTime(next);
		calcAlarm(cur, next);
		refreshUI();

		{
			next.add(Calendar.SECOND, 1);
			setAlarm(next, CalDef.ACTION_MID_NIGHT);
		}
	}

	/**
	 * Copies done2.xml and private2.xml from the app files dir into the backup dir and records the
	 * save in Config. A toast is shown only when external is true.
	 */
	private void backup(boolean external) {
		String path = FileAdapter.getFilesDir(this);
		String backupDir = FileAdapter.getBackupDir();
		FileAdapter.CopyFile(path + "done2.xml", backupDir + "done2.xml");
		FileAdapter.CopyFile(path + "private2.xml", backupDir + "private2.xml");
		Config.lastbackupSave(this);
		if (external) {
			HintUtils.showToast(this, "数据备份成功");
		}
	}

	/**
	 * Merges backup items into mCalData, then queues ID_ITEM_CHANGE so clients get the new lists
	 * and alarms are rebuilt.
	 */
	private void restore(boolean external) {
		mCalData.addBackupItem(external);
		sendHandlerMsg(ID_ITEM_CHANGE);
	}

	private final ICalServiceBinder.Stub mBinder = new ICalServiceBinder.Stub() {
		@Override
		public void register(ICalClientBinder cb) throws RemoteException {
			// The push below goes to every registered client, not just cb, and still runs when cb
			// is null. It holds the same lock as the service's other pushes, so no two broadcasts
			// on the list overlap.
			synchronized (ZygCalService.this) {
				if (cb != null) {
					if (!mCallbacks.register(cb)) {
						LogAdapter.w("register binder error.");
					}
				}

				int N = mCallbacks.beginBroadcast();
				for (int i = 0; i < N; i++) {
					try {
						mCallbacks.getBroadcastItem(i).setPublics(mCalData.getPublicItems());
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
				mCallbacks.finishBroadcast();
			}

			// Queued after the lock is released, so the new client also gets the private, done and
			// countdown lists from the handler.
			sendHandlerMsg(ID_ITEM_REFRESH);
		}

		@Override
		public void unregister(ICalClientBinder cb) throws RemoteException {
			synchronized (ZygCalService.this) {
				if (cb != null) {
					if (!mCallbacks.unregister(cb)) {
						LogAdapter.w("unregister binder error.");
					}
				}
			}
		}

		// Each mutating call changes mCalData on the calling binder thread, then queues
		// ID_ITEM_CHANGE so the client push and alarm rebuild run on the handler's thread.
		@Override
		public void addItem(CalItem item) throws RemoteException {
			mCalData.addItem(item);
			sendHandlerMsg(ID_ITEM_CHANGE);

		}

		@Override
		public void delItem(long id) throws RemoteException {
			mCalData.delItem(id);
			sendHandlerMsg(ID_ITEM_CHANGE);

		}

		@Override
		public void updateItem(CalItem item) throws RemoteException {
			mCalData.updateItem(item);
			sendHandlerMsg(ID_ITEM_CHANGE);
		}

		@Override
		public void updateItems(List<CalItem> items) throws RemoteException {
			// Queues a single ID_ITEM_CHANGE after the whole list rather than one per item; a null
			// list throws NullPointerException.
			for (CalItem i : items) {
				mCalData.updateItem(i);
			}
			sendHandlerMsg(ID_ITEM_CHANGE);
		}

		@Override
		public void doneItem(long id, String day) throws RemoteException {
			// The day string is parsed by Solar.String2Cal. An unknown id leaves the data
			// unchanged and queues nothing.
			Calendar cal = Solar.String2Cal(day);
			CalItem item = mCalData.getItemById(id);
			if (null != item) {
				item.execDone(mCalData, cal);
				sendHandlerMsg(ID_ITEM_CHANGE);
			}
		}

		/**
		 * 批量完成接口，传递完成item和时间。
		 */
		@Override
		public void doneItems(List<CalItem> items, String day) throws RemoteException {
			// Unlike doneItem, the items are used as passed rather than looked up by id.
			Calendar cal = Solar.String2Cal(day);
			for (CalItem i : items) {
				i.execDone(mCalData, cal);
			}
			sendHandlerMsg(ID_ITEM_CHANGE);
		}

		/**
		 * 添加联系人生日。
		 */
		@Override
		public void addContactBirthday(List<ContactBirthday> birthdays) throws RemoteException {
			mCalData.addContactBirthday(birthdays);
			sendHandlerMsg(ID_ITEM_CHANGE);
		}
	};

	private class CmdReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			LogAdapter.d("receiver pid=" + android.os.Process.myPid() + ",tid=" + android.os.Process.myTid());
			// A missing CMD_TAG extra defaults to ID_ITEM_CHANGE, and codes the handler does not
			// know are ignored.
			int cmd = intent.getIntExtra(CalDef.CMD_TAG, ID_ITEM_CHANGE);
			sendHandlerMsg(cmd);
		}
	}

	private class TimeChangedReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			LogAdapter.d("receive com.obvarex.calendar.TIMECHANGED");
			// Any time change rebuilds alarms from now.
			Calendar cur = Calendar.getInstance();
			readyByTime(cur);
			LogAdapter.d(" ");
		}
	}

	private class MidNightReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			LogAdapter.d("receive com.obvarex.calendar.MIDNIGHT");
			Calendar expect = (Calendar) intent.getSerializableExtra("cal");

			// Allows 5 seconds of drift. An off-time delivery rebuilds from now, which also
			// re-arms the midnight alarm, and skips the notice.
			if (!Solar.isInCurSeconds(expect, 5)) {
				LogAdapter.w("midnight time dismatch : " + expect.getTime().toLocaleString());
				tssAlarmNext = null;
				Calendar cur = Calendar.getInstance();
				readyByTime(cur);
				return;
			}

			Calendar cur = Calendar.getInstance();
			// Both the rebuild and the notice start from the time Solar.setMidNight sets. The
			// notice then runs to the end time setLastTime gives for the day after.
			Solar.setMidNight(cur);

			readyByTime(cur);

			Calendar next = (Calendar) cur.clone();
			next.add(Calendar.DATE, 1);
			Solar.setLastTime(next);
			calcNotice(cur, next);
			LogAdapter.d(" ");

		}
	}

	private class AlarmReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			LogAdapter.d("receive com.obvarex.calendar.ALARM");
			Calendar expect = (Calendar) intent.getSerializableExtra("cal");

			// Allows 20 seconds of drift, wider than the midnight check.
			boolean isOnTime = Solar.isInCurSeconds(expect, 20);
			if (!isOnTime) {
				LogAdapter.w("alarm time dismatch : " + expect.getTime().toLocaleString());
				tssAlarmNext = null;
				Calendar cur = Calendar.getInstance();
				readyByTime(cur);
				return;
			}
			//核心迷思，只有到时间，才执行相关的操作
			Calendar timeBegin = (Calendar) expect.clone();
			timeBegin.add(Calendar.SECOND, 1);
			Calendar timeEnd = (Calendar) timeBegin.clone();
			Solar.setLastTime(timeEnd);

			// When the list was dropped or is empty, nothing is executed and only the next alarm
			// is armed.
			if (tssAlarmNext == null || tssAlarmNext.size() == 0) {
				calcAlarm(timeBegin, timeEnd);
				LogAdapter.d(" ");
				return;
			}
			// Executes every entry that shares the first entry's time of day and stops at the
			// first later one, so the list must be in time order. Entries with no item are
			// skipped, and items with no action fall back to noneAction.
			TimeSet firstItem = tssAlarmNext.get(0);
			for (TimeSet ts : tssAlarmNext) {
				if (ts.compareByTimeOnly(firstItem) > 0)
					break;
				// 排除为空的ts.item
				if (ts.item == null)
					continue;
				LogAdapter.i("execute alarm " + ts.item.title);
				if (ts.item.action != null) {
					ts.item.action.execute(ZygCalService.this, mCalData, ts.item, expect);
				} else {
					noneAction.execute(ZygCalService.this, mCalData, ts.item, expect);
				}
			}
			// The list is emptied before calcAlarm replaces it. ID_ITEM_REFRESH then pushes any
			// data the actions changed to the clients.
			tssAlarmNext.clear();
			calcAlarm(timeBegin, timeEnd);
			LogAdapter.d(" ");
			sendHandlerMsg(ID_ITEM_REFRESH);

		}
	}

	/**
	 * 收到后台变化，刷新public日历事项。
	 */
	private synchronized void FestivalChange() {
		mCalData.buildPublicItem();
		int N = mCallbacks.beginBroadcast();
		for (int i = 0; i < N; i++) {
			try {
				mCallbacks.getBroadcastItem(i).setPublics(mCalData.getPublicItems());
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		mCallbacks.finishBroadcast();
		refreshUI();
	}

	/**
	 * Pushes the lists, then rebuilds alarms from now, since an edited item can move the next
	 * alarm time.
	 */
	private synchronized void itemChange() {
		int N = mCallbacks.beginBroadcast();
		for (int i = 0; i < N; i++) {
			try {
				mCallbacks.getBroadcastItem(i).setItems(mCalData.getPrivateItems(), mCalData.getDoneItems(),
						mCalData.getCountdownItems());
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		mCallbacks.finishBroadcast();

		Calendar cur = Calendar.getInstance();
		readyByTime(cur);
	}

	/**
	 * Makes the same push as itemChange but only broadcasts data changed, leaving alarms
	 * untouched.
	 */
	private synchronized void itemRefresh() {
		int N = mCallbacks.beginBroadcast();
		for (int i = 0; i < N; i++) {
			try {
				mCallbacks.getBroadcastItem(i).setItems(mCalData.getPrivateItems(), mCalData.getDoneItems(),
						mCalData.getCountdownItems());
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		mCallbacks.finishBroadcast();
		refreshUI();
	}

	private void refreshUI() {
		Intent intent = new Intent(CalDef.ACTION_DATA_CHANGED);
		sendBroadcast(intent);
	}

	/**
	 * Message codes for the handler; these are also the values CmdReceiver reads from CMD_TAG.
	 */
	private static final int ID_ITEM_CHANGE = 0;
	private static final int ID_ITEM_REFRESH = 1;
	private static final int ID_FESTIVAL_CHANGE = 2;
	private static final int ID_BACKUP = 6;
	private static final int ID_BACKUP_EXTERNAL = 7;
	private static final int ID_RESTORE = 8;
	private static final int ID_RESTORE_EXTERNAL = 9;

	/**
	 * Created with no looper argument while the service is constructed, so it runs on the main
	 * thread. The backup codes pass true to show the toast for ID_BACKUP, and the restore codes
	 * pass true only for ID_RESTORE_EXTERNAL.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ID_ITEM_CHANGE:
				itemChange();
				break;
			case ID_FESTIVAL_CHANGE:
				FestivalChange();
				break;
			case ID_ITEM_REFRESH:
				itemRefresh();
				break;
			case ID_BACKUP:
				backup(true);
				break;
			case ID_BACKUP_EXTERNAL:
				backup(false);
				break;
			case ID_RESTORE:
				restore(false);
				break;
			case ID_RESTORE_EXTERNAL:
				restore(true);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Posts to the handler's queue and returns before the work runs.
	 */
	private void sendHandlerMsg(int what) {
		Message msg = handler.obtainMessage(what);
		msg.sendToTarget();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to recreate the service after killing it; the start intent
		// itself is not read.
		return START_STICKY;
	}
}
