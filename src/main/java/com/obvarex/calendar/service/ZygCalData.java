/*
 * Keeps the app's calendar items in memory as a lazily created singleton holding four lists:
 * public items built from solar terms and bundled festival XML, private schedules, done items and
 * countdown items. getInstance runs init once. init sets up configuration and directories, copies
 * the bundled database, builds the public items, and then loads the private and done lists from
 * XML, falling back to an external-storage copy and then to an older format that it converts.
 * Mutating methods change a list and, except for countdown items, rewrite its XML file through
 * save, which also mirrors the file to the external data directory. Query methods expand each
 * item's date into TimeSet occurrences for a range, tag each occurrence with its item and sort the
 * result.
 */
package com.obvarex.calendar.service;

import android.content.Context;

import com.zentezo.util.FileAdapter;
import com.zentezo.util.HintUtils;
import com.zentezo.util.KeyValueList;
import com.zentezo.util.LogAdapter;
import com.obvarex.calendar.data.CalItem;
import com.obvarex.calendar.data.CalScene;
import com.obvarex.calendar.data.ContactBirthday;
import com.obvarex.calendar.data.action.CalAction;
import com.obvarex.calendar.data.action.CalAlarmAction;
import com.obvarex.calendar.data.date.CalChristianityDate;
import com.obvarex.calendar.data.date.CalFujiuDate;
import com.obvarex.calendar.data.date.CalNormalDate;
import com.obvarex.calendar.data.date.CalSolartermDate;
import com.obvarex.calendar.data.date.TimeSet;
import com.obvarex.calendar.data.date.TimeUnitNum;
import com.obvarex.calendar.data.date.TrueDay;
import com.obvarex.calendar.util.Config;
import com.obvarex.calendar.util.Lunar;
import com.obvarex.calendar.util.Solar;
import com.obvarex.calendar.util.SolarTerm;
import com.obvarex.ui.Theme;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class ZygCalData {
	/**
	 * Rebuilt from code and assets by buildPublicItem and never passed to save, so it is not
	 * persisted.
	 */
	private List<CalItem> publicItems = null;	
	/**
	 * Persisted to private2.xml; re-sorted with sortItems after each add, update, restore or
	 * contact import, but not after the plain load in init.
	 */
	private List<CalItem> privateItems = null;
	/**
	 * Persisted to done2.xml; new entries go to index 0, so the most recently added come first
	 * until addBackupItem sorts the list.
	 */
	private List<CalItem> doneItems = null;	
	/**
	 * Held only in memory and never saved, so these items are lost when the process ends.
	 */
	private List<CalItem> countdownItems = null;	
	
	/**
	 * Taken from the first getInstance call; buildPublicItem and the toasts read this field rather
	 * than a parameter.
	 */
	private Context ctx = null;
	/**
	 * Filenames are appended to these two paths with no separator added here; dataDir is the
	 * primary copy and sddataDir the mirror written by save.
	 */
	private String dataDir = null;
	private String sddataDir = null;
	
	private static ZygCalData calData = null;
	
	/**
	 * Only the first call creates the instance and runs init; the Context passed on later calls is
	 * ignored. The class lock makes concurrent first callers wait until init has finished.
	 */
	public static synchronized ZygCalData getInstance(Context ctx) {
		if(null == calData ) {
			calData = new ZygCalData();		
			
			// Must be set before init, because buildPublicItem reads ctx from the field to open
			// assets and read Config.
			calData.ctx = ctx;			
			calData.init(ctx);		
		}
							
		return calData;
	}
	
	public static void releasInstance() {		
	}	
	
	public synchronized void addItem(CalItem item) {
		if(item == null) {
			return;
		}
		
		LogAdapter.d("addItem pid=" + android.os.Process.myPid() + ",tid=" + android.os.Process.myTid());
		
		// Overwrites any id the caller set with the next value of the shared static counter;
		// getItemById, delItem and doneItem look items up by this id.
		item.id = CalItem.calendarid++;
		// The done check comes first, so an item that is both done and countdown goes to the done
		// list.
		if(item.isDoneEvent()) {
			doneItems.add(0, item);
			save(doneItems, "done2.xml");
		} else if (item.isCountdownEvent()) {
			countdownItems.add(0, item);
			
			//不需要持久化
		} else {			
			// Appended and then the whole list is re-sorted, so the insertion position does not
			// matter.
			privateItems.add(item);
			sortItems(privateItems);
			
			save(privateItems, "private2.xml");				
		}
	}
	
	public synchronized void updateItem(CalItem item) {
		if(item == null) {
			return;
		}
		
		LogAdapter.d("updateItem pid=" + android.os.Process.myPid() + ",tid=" + android.os.Process.myTid());
				
		// The item passed in must carry the id of an existing item. The branch is chosen from the
		// stored item, not from the new one.
		CalItem itemOld = getItemById(item.id);
		
		if(itemOld.isCountdownEvent()) {
			countdownItems.remove(itemOld);
			countdownItems.add(item);
			
		} else if (doneItems.contains(itemOld)) {
			// Replaced at the same index, so a done item keeps its place in the list.
			doneItems.set(doneItems.indexOf(itemOld), item);
			save(doneItems, "done2.xml");
		} else {
			privateItems.remove(itemOld);
			privateItems.add(item);
			sortItems(privateItems);

			save(privateItems, "private2.xml");
		}					
	}
	
	public synchronized void delItem(long id) {
		LogAdapter.d("delItem pid=" + android.os.Process.myPid() + ",tid=" + android.os.Process.myTid());
		
		// For an unknown id, item is null and none of the branches match, so nothing changes and
		// no file is written.
		CalItem item = getItemById(id);
		
		if (privateItems.contains(item)) {
			privateItems.remove(item);
			save(privateItems, "private2.xml");
			
		} else if (doneItems.contains(item)) {
			doneItems.remove(item);
			save(doneItems, "done2.xml");
			
		} else if (countdownItems.contains(item)) {			
			countdownItems.remove(item);
			
			//不需要持久化
		} 
	}
	
	public synchronized void doneItem(long id) {
		LogAdapter.d("doneItem pid=" + android.os.Process.myPid() + ",tid=" + android.os.Process.myTid());
		
		CalItem item = getItemById(id);		
		// Countdown items cannot be marked done; for any other item, the lookup result is moved
		// from private to the front of the done list.
		if(item.isCountdownEvent()) {
			return;
		}
		
		privateItems.remove(item);
		doneItems.add(0, item);
			
		// Both files are rewritten, because the item left one list and entered the other.
		save(doneItems, "done2.xml");
		save(privateItems, "private2.xml");
	}
	
	public void noneItem() {
		LogAdapter.d("doneItem pid=" + android.os.Process.myPid() + ",tid=" + android.os.Process.myTid());
		return;
	}
	
	/**
	 * Linear search in the order countdown, private, done, public; the first match wins, and null
	 * is returned when no list holds the id.
	 */
	public synchronized CalItem getItemById(long id) {		
		for(CalItem item : countdownItems) {
			if(item.id == id) {
				return item;
			}
		}
		
		for (CalItem item : privateItems) {
			if (item.id == id) {
				return item;
			}
		}
		
		for (CalItem item : doneItems) {
			if (item.id == id) {
				return item;
			}
		}
		
		for (CalItem item : publicItems) {
			if(item.id == id) {
				return item;
			}
		}
		
		return null;
	}
		
	/**
	 * Only private and countdown items can produce alarms; public and done items are not scanned.
	 * getAlarms drops items whose canAlarm is false.
	 */
	public synchronized List<TimeSet> getNextAlarms(Calendar calFrom, Calendar calTo) {
		List<TimeSet> alarms = new LinkedList<TimeSet>();
		
		// 闹钟
		for (CalItem citem : privateItems) {
			List<TimeSet> items = getAlarms(citem, calFrom, calTo);
			
			if (items != null) {
				alarms.addAll(items);				
			}
		}
		
		// 倒计时
		for (CalItem citem : countdownItems) {
			List<TimeSet> items = getAlarms(citem, calFrom, calTo);
			
			if (items != null) {
				alarms.addAll(items);				
			}
		}
		
		// Sorted with compareByTimeOnly instead of compareTo, unlike the other query methods.
		Collections.sort(alarms, new Comparator<TimeSet>() {
			@Override
			public int compare(TimeSet lhs, TimeSet rhs) {
				return lhs.compareByTimeOnly(rhs);
			}			
		});
		
		return alarms;
	}
	
	/**
	 * Collects occurrences of important, enabled public and private items from calFrom with no end
	 * bound (null calTo). It passes the same true flag that getAlarms uses. Done and countdown
	 * items are not included.
	 */
	public synchronized List<TimeSet> getOnceImpItems(Calendar calFrom) {
		List<TimeSet> items = new LinkedList<TimeSet>();		
		
		// 公共日程
		for(CalItem citem : publicItems) {
			if(citem.isImportant && !citem.isDisable) {
				List<TimeSet> timeItems = citem.date.getTimeByRange(calFrom, null, true);
				if(timeItems != null) {
					for (TimeSet timeSet : timeItems) {
						timeSet.item = citem;
					}
					
					items.addAll(timeItems);
				}
			}
		} 
		
		// 私有日程
		for (CalItem citem : privateItems) {
			if (citem.isImportant && !citem.isDisable) {
				List<TimeSet> timeItems = citem.date.getTimeByRange(calFrom, null, true);
				if (timeItems != null) {
					for (TimeSet timeSet : timeItems) {
						timeSet.item = citem;
					}
					items.addAll(timeItems);
				}
			}
		}
		
		Collections.sort(items,  new Comparator<TimeSet>() {
			@Override
			public int compare(TimeSet lhs, TimeSet rhs) {
				return lhs.compareTo(rhs);
			}			
		});
		
		return items;
	}
	
	/**
	 * Builds the range for one day: calFrom is that day at 0:00:00, and calTo is a clone moved by
	 * Solar.setLastTime. The clone keeps calFrom from being changed along with it.
	 */
	public synchronized List<TimeSet> getDayItems(int year, int month, int day, boolean isCurView) {
		TimeSet timeSet = new TimeSet(year, month, day, 0, 0, 0);
		Calendar calFrom = timeSet.toCalendar();
		Calendar calTo = (Calendar) calFrom.clone();
		Solar.setLastTime(calTo);
				
		return getSortItems(calFrom, calTo, isCurView);
	}
	
	/**
	 * Merges occurrences from public, private and done lists into one list sorted by
	 * TimeSet.compareTo; getTimeSets applies the disabled and isShowInCur filters.
	 */
	public synchronized List<TimeSet> getSortItems(Calendar calFrom, Calendar calTo, boolean isCurView) {
		List<TimeSet> items = new LinkedList<TimeSet>();		
		
		// 公共日程
		for(CalItem citem : publicItems) {
			List<TimeSet> timeItems = getTimeSets(citem, calFrom, calTo, isCurView);
			if(timeItems != null) {
				items.addAll(timeItems);
			}
		} 
		
		// 私有日程
		for (CalItem citem : privateItems) {
			List<TimeSet> timeItems = getTimeSets(citem, calFrom, calTo, isCurView);
			if(timeItems != null) {
				items.addAll(timeItems);
			}
		}
		
		// 已完成事件
		for (CalItem citem : doneItems) {
			// Only done items whose loop.num is 0 are shown; the rest are skipped before their
			// dates are expanded.
			if(citem.date.loop.num != 0)
				continue;
			
			List<TimeSet> timeItems = getTimeSets(citem, calFrom, calTo, isCurView);
			if(timeItems != null) {
				items.addAll(timeItems);
			}
		}	
		
		Collections.sort(items,  new Comparator<TimeSet>() {
			@Override
			public int compare(TimeSet lhs, TimeSet rhs) {
				return lhs.compareTo(rhs);
			}			
		});
		
		return items;
	}
	
	/**
	 * These getters return the internal lists themselves. Changes a caller makes through them skip
	 * save and are not guarded by this object's lock.
	 */
	public synchronized List<CalItem> getPublicItems() {
		return publicItems;
	}
	
	public synchronized List<CalItem> getPrivateItems() {
		return privateItems;
	}	
	
	public synchronized List<CalItem> getDoneItems() {
		return doneItems;
	}	
	
	public synchronized List<CalItem> getCountdownItems() {
		return countdownItems;
	}
	
	/**
	 * Config, Theme, TimeUnitNum and CalScene are set up first, because buildPublicItem reads
	 * Config and addDefaultItem uses CalScene and TimeUnitNum.
	 */
	private synchronized void init(Context ctx) {
		// 0、初始化配置文件
		Config.init(ctx);
		
		// 初始化主题
		Theme.init(ctx);
		
		TimeUnitNum.init(ctx);
		
		CalScene.init();
		
		sddataDir = FileAdapter.getSdDataDir();
		FileAdapter.mkDir(sddataDir);
		
		dataDir = FileAdapter.getFilesDir(ctx);
		FileAdapter.mkDir(dataDir);
		
		// 先建立备份目录
		FileAdapter.mkDir(FileAdapter.getBackupDir());
		
		// 1、先copy数据库到指定目录
		String db = dataDir + "obvarex.db";
		// The asset database is copied only when no file exists yet, so an existing database is
		// left untouched.
		if (FileAdapter.isFileExist(db) == false)
			FileAdapter.CopyAssetFile(ctx, "obvarex.db", db);					
		
		// 2、读取日程
		publicItems = new ArrayList<CalItem>();
		privateItems = new ArrayList<CalItem>();
		doneItems = new ArrayList<CalItem>();
		countdownItems = new ArrayList<CalItem>();
		
		// 2.1、加载公共日程
		buildPublicItem();
		
		// 2.2、加载私有日程
		boolean isBroken = false;
		// Lookup order: internal private2.xml; if it is missing, copy the external private2.xml
		// inside and read that copy; if that read also fails, fall back to the old format.
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			spf.setNamespaceAware(true);
			SAXParser sp = spf.newSAXParser();
			
			boolean isImport = false;
			
			// 先看升级格式的第2版是否存在
			InputStream in = FileAdapter.readFile(dataDir + "private2.xml");
			if (in != null) {
				sp.parse(in, new CalLocal2Handler(privateItems));
				in.close();
			} else {
				// The copy's result is not checked; the readFile that follows decides which path
				// is taken.
				FileAdapter.CopyFile(sddataDir + "private2.xml", dataDir + "private2.xml");
				in = FileAdapter.readFile(dataDir + "private2.xml");
				if (in != null) {
					sp.parse(in, new CalLocal2Handler(privateItems));
					in.close();
				} else {
					// Set only when neither copy of private2.xml could be opened.
					isImport = true;
				}
			}
			
			// 如果需要新建
			if(isImport) {
				// 再看旧格式文件是否存在
				in = FileAdapter.readFile(dataDir + "private.xml");
				if (in != null) {
					// Old-format files are parsed with CalLocalHandler, the internal one first and
					// the external one only if the internal file is missing.
					sp.parse(in, new CalLocalHandler(privateItems));
					in.close();
				} else {
					in = FileAdapter.readFile(sddataDir + "private.xml");
					if(in != null) {
						sp.parse(in, new CalLocalHandler(privateItems));
						in.close();
					}
				}
				// private2.xml is written even when no old file was found, so the next start takes
				// the first branch. The old files are deleted only after this save.
				save(privateItems, "private2.xml");
				
				FileAdapter.deleteFile(dataDir + "private.xml");
				FileAdapter.deleteFile(sddataDir + "private.xml");
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Set by any exception while opening, parsing or closing.
			isBroken = true;
		}
		
		// 2.3、添加默认项
		// Not when the schedule file failed to read, or the defaults would be saved over it.
		if (!isBroken)
			addDefaultItem();
		
		// 2.4、加载完成日程
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			spf.setNamespaceAware(true);
			SAXParser sp = spf.newSAXParser();
			
			// 先看是否存在
			boolean isImport = false;
			InputStream in = FileAdapter.readFile(dataDir + "done2.xml");
			if(in != null) {		
				sp.parse(in, new CalLocal2Handler(doneItems));
				in.close();
			} else {
				FileAdapter.CopyFile(sddataDir + "done2.xml", dataDir + "done2.xml");
				
				in = FileAdapter.readFile(dataDir + "done2.xml");
				if(in != null) {
					sp.parse(in, new CalLocal2Handler(doneItems));
					in.close();
				} else {
					isImport = true;
				}
			}
			
			if(isImport) {
				// 再看旧格式文件是否存在
				in = FileAdapter.readFile(dataDir + "done.xml");
				if(in != null) {	
					sp.parse(in, new CalLocalHandler(doneItems));
					in.close();					
				} else {
					in = FileAdapter.readFile(sddataDir + "done.xml");
					if(in != null) {	
						sp.parse(in, new CalLocalHandler(doneItems));
						in.close();					
					}
				}
				save(doneItems, "done2.xml");
				
				FileAdapter.deleteFile(dataDir + "done.xml");
				FileAdapter.deleteFile(sddataDir + "done.xml");
			}									
		} catch (Exception e) {
			e.printStackTrace();
		}				
	}

	/**
	 * Clears and rebuilds the public list: 24 solar-term items, one CalFujiuDate item, then each
	 * festival asset. Each festival file is parsed with the same handler after IsBuildAll is set
	 * from its own Config flag. All parsing is inside one try, so an exception stops the remaining
	 * files while items added earlier stay in the list.
	 */
	public synchronized void buildPublicItem() {
		publicItems.clear();
		
		// 加载二十四个节气
		for (int i = 0; i < 24; i++) {
			// Index i selects the solar term for the date, the title and the importance flag
			// alike.
			CalItem citem = new CalItem(true);
			citem.scene = CalScene.SCENE_ALGORITHM_SOLARTERM;
			citem.date = new CalSolartermDate(i);
			citem.title = SolarTerm.getString(i);
			citem.isImportant =  SolarTerm.isImportant(i);
			
			publicItems.add(citem);
		}
		
		// 伏九
		CalItem citem = new CalItem(true);
		citem.scene = CalScene.SCENE_ALGORITHM_SOLARTERM;						
		citem.id = CalItem.calendarid++;		
		citem.title = "";
		citem.date = new CalFujiuDate();
		publicItems.add(citem);
		
		// 加载公共节假日项
		try {
			// 1、获取解析器
			SAXParserFactory spf = SAXParserFactory.newInstance();
			spf.setNamespaceAware(true);
			SAXParser sp = spf.newSAXParser();

			CalSaxHandler handler = new CalSaxHandler(publicItems);
					
			// The flag is read again before each file, so a change to one setting affects only
			// that file's items.
			handler.IsBuildAll(Config.booleanRestore(ctx, "bool_native"));
			InputStream in = ctx.getAssets().open("festival_native.xml");
			sp.parse(in, handler);
			in.close();

			handler.IsBuildAll(Config.booleanRestore(ctx, "bool_world"));
			in = ctx.getAssets().open("festival_world.xml");
			sp.parse(in, handler);
			in.close();

			handler.IsBuildAll(Config.booleanRestore(ctx, "bool_foreign"));
			in = ctx.getAssets().open("festival_foreign.xml");
			sp.parse(in, handler);
			in.close();

			handler.IsBuildAll(Config.booleanRestore(ctx, "bool_nation"));
			in = ctx.getAssets().open("festival_nation.xml");
			sp.parse(in, handler);
			in.close();

			handler.IsBuildAll(Config.booleanRestore(ctx, "bool_taoism"));
			in = ctx.getAssets().open("festival_taoism.xml");
			sp.parse(in, handler);
			in.close();

			handler.IsBuildAll(Config.booleanRestore(ctx, "bool_buddhism"));
			in = ctx.getAssets().open("festival_buddhism.xml");
			sp.parse(in, handler);
			in.close();

			boolean christianityIsEnable = Config.booleanRestore(ctx, "bool_christianity");				
			// This CalChristianityDate item is added whatever the setting; christianityIsEnable is
			// passed only to the handler.
			citem = new CalItem(true);
			citem.scene = 2;						
			citem.id = CalItem.calendarid++;			
			citem.isImportant = true;
			citem.title = "基督教";
			citem.date = new CalChristianityDate();
			publicItems.add(citem);
			
			// 解析基督节日期
			handler.IsBuildAll(christianityIsEnable);
			
			in = ctx.getAssets().open("festival_christianity.xml");
			sp.parse(in, handler);
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Restores private2.xml and done2.xml from the backup directory in separate try blocks, so a
	 * failure in one does not block the other. When isDelExists is true the current list is
	 * replaced; otherwise backup items are appended to it. Each restored list is then sorted and
	 * saved, and only the private restore shows a toast.
	 */
	public synchronized void addBackupItem(boolean isDelExists) {
		String backupDir = FileAdapter.getBackupDir();
		
		try {
			// 1、获取解析器
			SAXParserFactory spf = SAXParserFactory.newInstance();
			spf.setNamespaceAware(true);
			SAXParser sp = spf.newSAXParser();

			// 2、加载备份文件
			InputStream in = FileAdapter.readFile(backupDir + "private2.xml");
			if(in != null) {				
				List<CalItem> items = new ArrayList<CalItem>();
				sp.parse(in, new CalLocal2Handler(items));
				in.close();
				// The current items go only once the backup has been read whole.
				if(isDelExists) {
					privateItems.clear();					
				}
				privateItems.addAll(items);
				
	    		sortItems(privateItems);			
	        	save(privateItems, "private2.xml");
	        	
	        	HintUtils.showToast(ctx, "数据恢复成功");
			}			
		}  catch (Exception e) {
			e.printStackTrace();
		}		
		
		try {
			// 1、获取解析器
			SAXParserFactory spf = SAXParserFactory.newInstance();
			spf.setNamespaceAware(true);
			SAXParser sp = spf.newSAXParser();

			InputStream in = FileAdapter.readFile(backupDir + "done2.xml");
			if(in != null) {				
				List<CalItem> items = new ArrayList<CalItem>();
				sp.parse(in, new CalLocal2Handler(items));
				in.close();
				// The done list follows the same order: parse fully into a temporary list first,
				// then clear.
				if(isDelExists) {
					doneItems.clear();					
				}
				doneItems.addAll(items);

				sortItems(doneItems);
				save(doneItems, "done2.xml");            	
			}			
		}  catch (Exception e) {
			e.printStackTrace();
		}					
	}	
	
	/**
	 * A null or empty list returns without saving. Otherwise each enabled contact becomes a yearly
	 * alarm item at 10:00:00, and the list is saved and the toast shown once after the loop, even
	 * if no contact was enabled.
	 */
	public synchronized void addContactBirthday(List<ContactBirthday> items) {
		if(items == null || items.size() == 0) {
			return;
		}
		
		for (ContactBirthday contact : items) {
			if(contact.enable) {
				CalItem item = new CalItem(false);
				item.scene = CalScene.SCENE_ALARM_BIRTHDAY;
				item.isImportant = true;
				item.id = CalItem.calendarid++;			
				item.title = contact.title + "生日";
				item.date = new CalNormalDate(TimeUnitNum.TIMEUNIT_YEAR, 1);
				
				TrueDay td = null;
				Lunar.LunarDate lunar = Lunar.getLunar(contact.cal);
				// A solar date is used when the contact asks for it or when Lunar.getLunar returns
				// null; otherwise the lunar fields are used.
				if (contact.isSolar || lunar == null) {
					int year = contact.cal.get(Calendar.YEAR);
					// Calendar.MONTH is zero-based, so a birthday in the third month gives month 3
					// here.
					int month = contact.cal.get(Calendar.MONTH) + 1;
					int day = contact.cal.get(Calendar.DAY_OF_MONTH);
					td = new TrueDay(TrueDay.CALENDAR_SOLAR, year, month, day, 10, 0, 0);
				} else {
					td = new TrueDay(TrueDay.CALENDAR_LUNAR, lunar.year, lunar.month, lunar.day, 10, 0, 0);
				}
				((CalNormalDate)item.date).dates.add(td);
				item.action = new CalAlarmAction(true);
				
				privateItems.add(item);
			}
		}
		
		sortItems(privateItems);			
    	save(privateItems, "private2.xml");
    	
    	HintUtils.showToast(ctx, "添加联系人生日成功");
	}	
	
	/**
	 * Runs only when no private items were loaded; init calls it only when loading did not throw.
	 * Every item it creates has isDisable set, so none of them shows up or alarms until the user
	 * enables it. The list is sorted and saved at the end.
	 */
	private void addDefaultItem() {	
		if(privateItems.size() > 0) {
			return;
		}
		
		CalItem citem = new CalItem(false);
		citem.scene = CalScene.SCENE_ALARM_BIRTHDAY;
		citem.isDisable = true;
		citem.isImportant = true;
		citem.id = CalItem.calendarid++;
		citem.title = "妈妈生日";		
		citem.date = new CalNormalDate(TimeUnitNum.TIMEUNIT_YEAR, 1);
		TrueDay td = new TrueDay(TrueDay.CALENDAR_LUNAR, 0, 5, 5, 10, 0, 0);		
		((CalNormalDate)citem.date).dates.add(td);
		
		citem.action = new CalAlarmAction(true);
		privateItems.add(citem);
		
		citem = new CalItem(false);
		citem.scene = CalScene.SCENE_ALARM_BIRTHDAY;
		citem.isDisable = true;
		citem.isImportant = true;
		citem.id = CalItem.calendarid++;
		citem.title = "爸爸生日";
		citem.date = new CalNormalDate(TimeUnitNum.TIMEUNIT_YEAR, 1);
		td = new TrueDay(TrueDay.CALENDAR_LUNAR, 0, 9, 7, 10, 0, 0);		
		((CalNormalDate)citem.date).dates.add(td);
		citem.action = new CalAlarmAction(true);
		privateItems.add(citem);
		
		citem = new CalItem(false);
		citem.scene = CalScene.SCENE_ALARM_BIRTHDAY;
		citem.isDisable = true;
		citem.isImportant = true;
		citem.id = CalItem.calendarid++;
		citem.title = "爱人生日";
		citem.date = new CalNormalDate(TimeUnitNum.TIMEUNIT_YEAR, 1);
		td = new TrueDay(TrueDay.CALENDAR_LUNAR, 0, 3, 18, 10, 0, 0);		
		((CalNormalDate)citem.date).dates.add(td);
		citem.action = new CalAlarmAction(true);
		privateItems.add(citem);
		
		citem = new CalItem(false);
		citem.scene = CalScene.SCENE_ALARM_BIRTHDAY;
		citem.isDisable = true;
		citem.isImportant = true;
		citem.id = CalItem.calendarid++;
		citem.title = "宝宝生日";
		citem.date = new CalNormalDate(TimeUnitNum.TIMEUNIT_YEAR, 1);
		td = new TrueDay(TrueDay.CALENDAR_LUNAR, 0, 8, 18, 10, 0, 0);		
		((CalNormalDate)citem.date).dates.add(td);
		citem.action = new CalAlarmAction(true);
		privateItems.add(citem);
		
		citem = new CalItem(false);
		citem.scene = CalScene.SCENE_ALARM_BIRTHDAY;
		citem.isDisable = true;
		citem.isImportant = true;
		citem.id = CalItem.calendarid++;
		citem.title = "结婚纪念日";
		citem.date = new CalNormalDate(TimeUnitNum.TIMEUNIT_YEAR, 1);
		td = new TrueDay(TrueDay.CALENDAR_SOLAR, 2004, 7, 27, 10, 0, 0);		
		((CalNormalDate)citem.date).dates.add(td);
		citem.action = new CalAlarmAction(true);
		privateItems.add(citem);
		
		citem = new CalItem(false);
		citem.scene = CalScene.SCENE_ALARM_YEARLY;
		citem.isDisable = true;
		citem.isImportant = true;
		citem.id = CalItem.calendarid++;
		citem.title = "年度总结、计划";
		citem.date = new CalNormalDate(TimeUnitNum.TIMEUNIT_YEAR, 1);
		td = new TrueDay(TrueDay.CALENDAR_SOLAR, 0, 12, 1, 10, 0, 0);		
		td.order = -2;
		td.weekday = 0;
		((CalNormalDate)citem.date).dates.add(td);
		citem.action = new CalAlarmAction(true);
		privateItems.add(citem);
		
		citem = new CalItem(false);
		citem.scene = CalScene.SCENE_ALARM_CREDIT;
		citem.isDisable = true;
		citem.id = CalItem.calendarid++;
		citem.title = "还信用卡";
		citem.date = new CalNormalDate(TimeUnitNum.TIMEUNIT_MONTH, 1);
		td = new TrueDay(TrueDay.CALENDAR_SOLAR, 0, 0, 13, 10, 0, 0);		
		((CalNormalDate)citem.date).dates.add(td);
		citem.action = new CalAlarmAction(true);
		privateItems.add(citem);
		
		citem = new CalItem(false);
		citem.scene = CalScene.SCENE_ALARM_MONTHLY;
		citem.isDisable = true;		
		citem.id = CalItem.calendarid++;
		citem.title = "清洁卫生";
		citem.date = new CalNormalDate(TimeUnitNum.TIMEUNIT_MONTH, 1);
		td = new TrueDay(TrueDay.CALENDAR_SOLAR, 0, 0, 13, 10, 0, 0);
		td.order = -1;
		td.weekday = 0;
		((CalNormalDate)citem.date).dates.add(td);
		privateItems.add(citem);
		
		citem = new CalItem(false);
		citem.scene = CalScene.SCENE_ALARM_GET_UP;
		citem.isDisable = true;
		citem.isShowInCur = false;
		citem.id = CalItem.calendarid++;
		citem.title = "起床闹钟";
		citem.date = new CalNormalDate(TimeUnitNum.TIMEUNIT_WEEK, 1);
		// Five TrueDays at 07:45, one each for weekday 1 through 5.
		for(int i = 0; i < 5; i++) {
			td = new TrueDay(TrueDay.CALENDAR_SOLAR, 0, 0, 13, 7, 45, 0);
			td.weekday = i + 1;
			((CalNormalDate)citem.date).dates.add(td);
		}
		citem.action = new CalAlarmAction(true);
		privateItems.add(citem);
		
		citem = new CalItem(false);
		citem.scene = CalScene.SCENE_ALARM_REGULAR;
		citem.isDisable = true;
		citem.isShowInCur = false;
		citem.id = CalItem.calendarid++;
		citem.title = "周例会";		
		citem.date = new CalNormalDate(TimeUnitNum.TIMEUNIT_WEEK, 1);		
		td = new TrueDay(TrueDay.CALENDAR_SOLAR, 0, 0, 13, 10, 0, 0);
		td.weekday = 2;
		((CalNormalDate)citem.date).dates.add(td);		
		privateItems.add(citem);
		
		citem = new CalItem(false);
		citem.scene = CalScene.SCENE_ALARM_WEEKLY;
		citem.isDisable = true;
		citem.isShowInCur = false;
		citem.id = CalItem.calendarid++;
		citem.title = "打羽毛球";		
		citem.date = new CalNormalDate(TimeUnitNum.TIMEUNIT_WEEK, 1);
		td = new TrueDay(TrueDay.CALENDAR_SOLAR, 0, 0, 13, 15, 20, 0);
		td.weekday = 0;
		((CalNormalDate)citem.date).dates.add(td);
		citem.action = new CalAlarmAction(true);
		privateItems.add(citem);
		
		citem = new CalItem(false);
		citem.scene = CalScene.SCENE_ALARM_WEEKLY;
		citem.isDisable = true;
		citem.isImportant = true;
		citem.isShowInCur = false;
		citem.id = CalItem.calendarid++;
		citem.title = "每周整理";
		citem.content = "手机、PC等内容";
		citem.date = new CalNormalDate(TimeUnitNum.TIMEUNIT_WEEK, 1);
		td = new TrueDay(TrueDay.CALENDAR_SOLAR, 0, 0, 1, 10, 0, 0);
		td.weekday = 0;
		((CalNormalDate)citem.date).dates.add(td);
		privateItems.add(citem);
		
		citem = new CalItem(false);
		citem.scene = CalScene.SCENE_ACTION_FLYING_LEAVE;
		citem.isDisable = true;
		citem.isShowInCur = false;
		citem.id = CalItem.calendarid++;
		citem.title = "离开飞行模式";
		citem.date = new CalNormalDate(TimeUnitNum.TIMEUNIT_DAY, 1);
		td = new TrueDay(TrueDay.CALENDAR_SOLAR, 0, 0, 0, 7, 30, 0);		
		((CalNormalDate)citem.date).dates.add(td);		
		citem.action = CalAction.buildActionByType(CalAction.CAL_ACTION_FLYMODE_LEAVE);
		privateItems.add(citem);
		
		citem = new CalItem(false);
		citem.scene = CalScene.SCENE_ACTION_FLYING_ENTER;
		citem.isDisable = true;
		citem.isShowInCur = false;
		citem.id = CalItem.calendarid++;
		citem.title = "进入飞行模式";
		citem.date = new CalNormalDate(TimeUnitNum.TIMEUNIT_DAY, 1);
		td = new TrueDay(TrueDay.CALENDAR_SOLAR, 0, 0, 0, 22, 30, 0);		
		((CalNormalDate)citem.date).dates.add(td);
		citem.action = CalAction.buildActionByType(CalAction.CAL_ACTION_FLYMODE_ENTER);
		privateItems.add(citem);
		
		citem = new CalItem(false);
		citem.scene = CalScene.SCENE_ACTION_MEM_CLEAN;
		citem.isDisable = true;
		citem.isShowInCur = false;
		citem.id = CalItem.calendarid++;
		citem.title = "内存清理";
		citem.date = new CalNormalDate(TimeUnitNum.TIMEUNIT_DAY, 1);
		td = new TrueDay(TrueDay.CALENDAR_SOLAR, 0, 0, 0, 7, 10, 0);
		((CalNormalDate)citem.date).dates.add(td);
		citem.action = CalAction.buildActionByType(CalAction.CAL_ACTION_MEM_CLEAN);
		privateItems.add(citem);
		
		// Built by CalScene from the scene alone; this method then forces it disabled and gives it
		// a fresh id.
		citem = CalScene.buildItemByScene(CalScene.SCENE_ACTION_WHOLE_POINT, null);
		citem.isDisable = true;
		citem.isShowInCur = false;
		citem.id = CalItem.calendarid++;
		privateItems.add(citem);
		
		citem = new CalItem(false);
		citem.scene = CalScene.SCENE_ALARM_SHIFT;
		citem.isDisable = true;		
		citem.id = CalItem.calendarid++;
		citem.title = "轮班提醒";
		citem.date = new CalNormalDate(TimeUnitNum.TIMEUNIT_DAY, 5);
		// The shift item starts from today's date, so its three TrueDays fall on today and the
		// next two days at 08:00:00. cal is moved forward one day after each TrueDay is made from
		// it.
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, 8);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		td = new TrueDay(cal);
		((CalNormalDate)citem.date).dates.add(td);		
		cal.add(Calendar.DAY_OF_MONTH, 1);
		td = new TrueDay(cal);
		((CalNormalDate)citem.date).dates.add(td);		
		cal.add(Calendar.DAY_OF_MONTH, 1);
		td = new TrueDay(cal);
		((CalNormalDate)citem.date).dates.add(td);		
		citem.action = new CalAlarmAction(true);
		privateItems.add(citem);
		
		citem = new CalItem(false);
		citem.scene = CalScene.SCENE_ALARM_MEDICINE;
		citem.isDisable = true;
		citem.isShowInCur = false;
		citem.id = CalItem.calendarid++;
		citem.title = "按时吃药";
		citem.date = new CalNormalDate(TimeUnitNum.TIMEUNIT_DAY, 1);
		td = new TrueDay(TrueDay.CALENDAR_SOLAR, 0, 0, 0, 8, 0, 0);
		((CalNormalDate)citem.date).dates.add(td);	
		td = new TrueDay(TrueDay.CALENDAR_SOLAR, 0, 0, 0, 14, 0, 0);
		((CalNormalDate)citem.date).dates.add(td);	
		td = new TrueDay(TrueDay.CALENDAR_SOLAR, 0, 0, 0, 20, 0, 0);
		((CalNormalDate)citem.date).dates.add(td);		
		citem.action = new CalAlarmAction(true);
		privateItems.add(citem);
		
		sortItems(privateItems);
		
		save(privateItems, "private2.xml");
	}
	
	/**
	 * Rewrites the whole file from the list: one "item" node per item whose canSave is true, with
	 * action fields only when an action is set. The file is written to dataDir and then copied to
	 * sddataDir; that external copy is what init falls back to when the internal file is missing.
	 */
	private void save(List<CalItem> items, String filename) {
		KeyValueList document = new KeyValueList();
		KeyValueList root = new KeyValueList();
		document.addKeyValue("root", root);
		
		for (CalItem item : items) {
			if(false == item.canSave()) {
				continue;
			}
			
			KeyValueList kvItem = new KeyValueList();

			kvItem.addKeyValue("scene", item.scene);
			if (item.action != null) {	
				kvItem.addKeyValue("actiontype", item.action.type);
				kvItem.addKeyValue("actioncontent", item.action.save());
			}
			
			kvItem.addKeyValue("title", item.title);
			kvItem.addKeyValue("content", item.content);
			kvItem.addKeyValue("important", item.isImportant);
			kvItem.addKeyValue("public", item.isPublic);
			kvItem.addKeyValue("showincurrent", item.isShowInCur);
			kvItem.addKeyValue("disable", item.isDisable);
			kvItem.addKeyValue("done", item.isDone);

			kvItem.addKeyValue("datetype", item.date.type);
			kvItem.addKeyValue("datecontent", item.date.save());
			kvItem.addKeyValue("loopnum", item.date.loop.num);
			kvItem.addKeyValue("loopunit", item.date.loop.unit);
			root.addKeyValue("item", kvItem);
		}		

		StringBuilder sb = new StringBuilder();
		KeyValueList.generateXML(document, sb);
					
		String file = dataDir + filename;
		FileAdapter.writeTextFile(file, sb.toString());
		FileAdapter.CopyFile(file, sddataDir + filename);
	}
	
	/**
	 * Returns null for a disabled item, or when isCurView is false and the item has isShowInCur
	 * false; when isCurView is true, every enabled item passes. Callers skip null results.
	 */
	private List<TimeSet> getTimeSets(CalItem item, Calendar calFrom, Calendar calTo, boolean isCurView) {
		if (item.isDisable) {
			return null;
		}
		
		if (isCurView == false && item.isShowInCur == false) {
			return null;
		}
		
		List<TimeSet> timeItems = item.date.getTimeByRange(calFrom, calTo, false);
		for (TimeSet timeSet : timeItems) {
			timeSet.item = item;
		}

		return timeItems;
	}
	
	/**
	 * Returns null when canAlarm is false; otherwise expands the range with the true flag and tags
	 * each occurrence with its item.
	 */
	private List<TimeSet> getAlarms(CalItem item, Calendar calFrom, Calendar calTo) {
		if(false == item.canAlarm()) {
			return null;
		}	
		
		List<TimeSet> timeItems = item.date.getTimeByRange(calFrom, calTo, true);
		for (TimeSet timeSet : timeItems) {
			timeSet.item = item;
		}
		
		return timeItems;
	}
	
	/**
	 * Sets the static CalItem.calSortBase to the start of the current day before sorting. Because
	 * the field is static, the last sort call sets it for every CalItem.
	 */
	private void sortItems(List<CalItem> items) {
		CalItem.calSortBase = Calendar.getInstance();
		
		Solar.setMidNight(CalItem.calSortBase);
		CalItem.calSortBase.set(Calendar.HOUR_OF_DAY, 0);
		CalItem.calSortBase.set(Calendar.MINUTE, 0);
		CalItem.calSortBase.set(Calendar.SECOND, 0);
		
        Collections.sort(items,  new Comparator<CalItem>() {
			@Override
			public int compare(CalItem lhs, CalItem rhs) {
				return lhs.compareTo(rhs);
			}			
		});
	}
}
