/*
 * Client-side singleton that binds to ZygCalService, forwards item edits to it, and keeps local
 * copies of the item lists the service pushes back through an ICalClientBinder callback. The
 * callback is registered once the connection is up. Queries read these cached lists under the
 * instance lock and expand each item into TimeSet occurrences, sorted by TimeSet.compareTo.
 * getInstance must run first; on first use it also initializes Config, Theme, TimeUnitNum and
 * CalScene. Edit calls made before the connection exists, or after it is lost, are dropped with a
 * warning.
 */
package com.obvarex.calendar.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.zentezo.util.LogAdapter;
import com.obvarex.calendar.data.CalItem;
import com.obvarex.calendar.data.CalScene;
import com.obvarex.calendar.data.ContactBirthday;
import com.obvarex.calendar.data.date.TimeSet;
import com.obvarex.calendar.data.date.TimeUnitNum;
import com.obvarex.calendar.util.Config;
import com.obvarex.calendar.util.Solar;
import com.obvarex.ui.Theme;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class MessageSender {
	private static final String TAG = "MessageSender";
	/**
	 * Created only by getInstance and cleared by releaseInstance; both are synchronized on the
	 * class.
	 */
	private static MessageSender msgSender = null;
	/**
	 * Null until onServiceConnected runs, and null again after a disconnect or releaseInstance.
	 */
	private ICalServiceBinder mService = null;
	private Context ctx = null;
	private ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {

			LogAdapter.i(TAG, "CalService Connected!");
			// Once the interface is obtained, mBinder is registered so the service can push item
			// lists into this instance.
			mService = ICalServiceBinder.Stub.asInterface(service);
			try {
				mService.register(mBinder);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			LogAdapter.i(TAG, "CalService Disconnected!");
			mService = null;
		}
	};

	/**
	 * Pushed lists may arrive on another thread, so they go through the synchronized setters;
	 * setPrivateItems swaps all three lists under one lock, so a query never mixes old and new
	 * lists.
	 */
	private final ICalClientBinder.Stub mBinder = new ICalClientBinder.Stub() {
		@Override
		public void setItems(List<CalItem> items, List<CalItem> doneitems, List<CalItem> cdItems)
				throws RemoteException {
			setPrivateItems(items, doneitems, cdItems);
		}

		@Override
		public void setPublics(List<CalItem> items) throws RemoteException {
			setPublicItems(items);
		}
	};

	private List<CalItem> publicItems = null;
	private List<CalItem> privateItems = null;
	private List<CalItem> doneItems = null;
	private List<CalItem> countdownItems = null;
	
	private MessageSender(Context context) {
		ctx = context;
		// Binding is asynchronous and BIND_AUTO_CREATE starts the service if needed, so mService
		// stays null until the connection callback fires.
		ctx.bindService(new Intent(ctx, ZygCalService.class), mConnection, Context.BIND_AUTO_CREATE);
	}

	public static synchronized MessageSender getInstance(
			Context context) {
		if (msgSender == null) {
			LogAdapter.d(TAG, "build instance by "
					+ context.getClass().getName());
			// The application context is kept, not the caller's, because the singleton and its
			// binding outlive any single component.
			msgSender = new MessageSender(context.getApplicationContext());
			// Empty lists let the getters and queries work before the service's first push.
			msgSender.init();
			Config.init(context);
			Theme.init(context);
			TimeUnitNum.init(context);
			CalScene.init();
		}
		return msgSender;
	}

	public static synchronized void releaseInstance() {
		LogAdapter.d(TAG, "releaseInstance");
		if (msgSender != null) {
			try {
				// The broad catch also covers the case where the service never connected and
				// mService is still null.
				msgSender.mService.unregister(msgSender.mBinder);
			} catch (Exception e) {
				e.printStackTrace();
			}
			msgSender.mService = null;
			// Unbinding comes after unregister, so the service is still reachable when it is told
			// to drop the callback.
			msgSender.ctx.unbindService(msgSender.mConnection);
			msgSender = null;
		}
	}

	public void addItem(CalItem calitem) {
		// Reading the field once into a local means a disconnect between the null check and the
		// call cannot turn the call into a null dereference.
		ICalServiceBinder service = mService;
		if (service == null) {
			LogAdapter.w(TAG, "addItem, mService == null");
			return;
		}
		try {
			service.addItem(calitem);
		} catch (RemoteException e) {
		}
	}

	public void delItem(long id) {
		ICalServiceBinder service = mService;
		if (service == null) {
			LogAdapter.w(TAG, "delItem, mService == null");
			return;
		}
		try {
			service.delItem(id);
		} catch (RemoteException e) {
		}
	}

	public void updateItem(CalItem calitem) {
		ICalServiceBinder service = mService;
		if (service == null) {
			LogAdapter.w(TAG, "updateItem, mService == null");
			return;
		}
		try {
			service.updateItem(calitem);
		} catch (RemoteException e) {
		}
	}

	public void doneItem(long id, Calendar cal) {
		if (mService == null) {
			LogAdapter.w(TAG, "doneItem, mService == null");
			return;
		}
		// A null calendar is dropped quietly, without calling the service.
		if (cal == null) {
			return;
		}
		try {
			String date = Solar.Cal2String(cal);
			mService.doneItem(id, date);
		} catch (RemoteException e) {
		}
	}

	public void updateItems(List<CalItem> items) {
		ICalServiceBinder service = mService;
		if (service == null) {
			LogAdapter.w(TAG, "updateItems, mService == null");
			return;
		}
		try {
			service.updateItems(items);
		} catch (RemoteException e) {
		}
	}

	public void doneItems(List<CalItem> items, Calendar cal) {
		if (mService == null) {
			LogAdapter.w(TAG, "doneItems, mService == null");
			return;
		}
		if (cal == null) {
			return;
		}
		try {
			String date = Solar.Cal2String(cal);
			mService.doneItems(items, date);
		} catch (RemoteException e) {
		}
	}
	
	/**
	 * These getters return the current list references themselves, not copies, and they do not
	 * take the instance lock.
	 */
	public List<CalItem> getPrivateItems() {
		return privateItems;
	}
	
	public List<CalItem> getDoneItems() {
		return doneItems;
	}
	
	public List<CalItem> getCountdownItems() {
		return countdownItems;
	}

	public void addContactBirthday(List<ContactBirthday> birthdays) {
		ICalServiceBinder service = mService;
		if (service == null) {
			LogAdapter.w(TAG, "addContactBirthday, mService == null");
			return;
		}
		try {
			service.addContactBirthday(birthdays);
		} catch (RemoteException e) {
		}
	}
	
	private void init() {
		publicItems = new ArrayList<CalItem>();
		privateItems = new ArrayList<CalItem>();
		doneItems = new ArrayList<CalItem>();
		countdownItems = new ArrayList<CalItem>();
	}

	private synchronized void setPublicItems(List<CalItem> items) {
		publicItems = items;
	}

	private synchronized void setPrivateItems(List<CalItem> items, List<CalItem> doneitems, List<CalItem> cdItems) {
		privateItems = items;
		doneItems = doneitems;
		countdownItems = cdItems;
	}
	
	/**
	 * The search order is countdown, private, done, then public, and the first match wins, so an
	 * id present in several lists resolves to the earliest one; the result is null if no list has
	 * the id.
	 */
	public synchronized CalItem getItemById(long id) {
		for (CalItem it : countdownItems) {
			if (it.id == id) {
				return it;
			}
		}
		for (CalItem it : privateItems) {
			if (it.id == id) {
				return it;
			}
		}
		for (CalItem it : doneItems) {
			if (it.id == id) {
				return it;
			}
		}
		for (CalItem it : publicItems) {
			if (it.id == id) {
				return it;
			}
		}
		return null;
	}

	/**
	 * Only items that are important and not disabled count, and they come from the public and
	 * private lists only; each returned TimeSet is tagged with its item, and a null range result
	 * is skipped.
	 */
	public synchronized List<TimeSet> getOnceImpItems(Calendar curCal) {
		List<TimeSet> items = new LinkedList<TimeSet>();

		for (CalItem item : publicItems) {
			if (item.isImportant == false || item.isDisable == true) {
				continue;
			}
			List<TimeSet> tsList = item.date.getTimeByRange(curCal, null, true);
			if (tsList != null) {
				Iterator<TimeSet> itt = tsList.iterator();
				while (itt.hasNext()) {
					TimeSet ts = itt.next();
					ts.item = item;
				}
				items.addAll(tsList);
			}
		}
		for (CalItem item : privateItems) {
			if (item.isImportant == false || item.isDisable == true) {
				continue;
			}
			List<TimeSet> tsList = item.date.getTimeByRange(curCal, null, true);
			if (tsList != null) {
				Iterator<TimeSet> itt = tsList.iterator();
				while (itt.hasNext()) {
					TimeSet ts = itt.next();
					ts.item = item;
				}
				items.addAll(tsList);
			}
		}
				
		Collections.sort(items, new Comparator<TimeSet>() {
			@Override
			public int compare(TimeSet lhs, TimeSet rhs) {
				return lhs.compareTo(rhs);
			}
		});
		return items;
	}
	
	/**
	 * The range runs from 00:00:00 of the given day to the time Solar.setLastTime sets on a clone
	 * of that start, so both ends fall on the same day.
	 */
	public synchronized List<TimeSet> getDayItems(int year, int month, int day, boolean ignoreNoShow) {
		Calendar sCal = new TimeSet(year, month, day, 0, 0, 0).toCalendar();
		Calendar eCal = (Calendar) sCal.clone();
		Solar.setLastTime(eCal);
		return getSortItems(sCal, eCal, ignoreNoShow);
	}
	
	/**
	 * Public and private items pass through getTimeSets filters, while a done item is added only
	 * when its date.loop.num is 0.
	 */
	public synchronized List<TimeSet> getSortItems(Calendar startCal, Calendar endCal, boolean ignoreNoShow) {
		List<TimeSet> items = new LinkedList<TimeSet>();
		
		for (CalItem item : publicItems) {
			List<TimeSet> tsList = getTimeSets(item, startCal, endCal, ignoreNoShow);
			if (tsList != null) {
				items.addAll(tsList);
			}
		}
		for (CalItem item : privateItems) {
			List<TimeSet> tsList = getTimeSets(item, startCal, endCal, ignoreNoShow);
			if (tsList != null) {
				items.addAll(tsList);
			}
		}
		for (CalItem item : doneItems) {
			if (item.date.loop.num == 0) {	
				List<TimeSet> tsList = getTimeSets(item, startCal, endCal, ignoreNoShow);
				if (tsList != null) {
					items.addAll(tsList);
				}
			}
		}

		Collections.sort(items, new Comparator<TimeSet>() {
			@Override
			public int compare(TimeSet lhs, TimeSet rhs) {
				return lhs.compareTo(rhs);
			}
		});
		return items;
	}
	
	/**
	 * Returns null for a disabled item, and for an item with isShowInCur false unless ignoreNoShow
	 * is true; otherwise each occurrence in the range is tagged with its item so sorted results
	 * can be traced back.
	 */
	private List<TimeSet> getTimeSets(CalItem item, Calendar startCal,
			Calendar endCal, boolean ignoreNoShow) {
		if (item.isDisable == true) { // hide disable
			return null;
		}
		if (ignoreNoShow == false && item.isShowInCur == false) { // not show in cur
			return null;
		}
		List<TimeSet> tsList = item.date.getTimeByRange(startCal, endCal, false);
		Iterator<TimeSet> it = tsList.iterator();
		while (it.hasNext()) {
			TimeSet ts = it.next();
			ts.item = item;
		}
		return tsList;
	}
	
}
