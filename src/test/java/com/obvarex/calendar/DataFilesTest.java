package com.obvarex.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obvarex.calendar.data.date.TimeSet;
import com.obvarex.calendar.service.ZygCalData;
import com.obvarex.calendar.ui.HelpActivity;
import com.obvarex.calendar.util.Almanac;
import com.obvarex.calendar.util.Config;
import com.obvarex.calendar.util.Solar;
import com.obvarex.ui.Theme;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The data files under src/main/assets, read through the app's own loading code.
 */
@RunWith(RobolectricTestRunner.class)
public class DataFilesTest {
	private final Context ctx = RuntimeEnvironment.getApplication();

	@Test
	public void festivalsOfAMonthAndTheirSwitch() throws Exception {
		// ZygCalData is a process-wide singleton; start from a fresh one on this test's context.
		AppStart.newProcess();
		ZygCalData data = ZygCalData.getInstance(ctx);
		List<String> february = titles(data);
		assertTrue(february.contains("4 立春"));
		assertTrue(february.contains("9 除夕"));
		assertTrue(february.contains("10 春节"));
		assertTrue(february.contains("14 情人节"));
		assertTrue(february.contains("24 元宵节"));
		assertFalse(february.contains("19 总统日"));

		// 节日显示 → 显示国外节日 adds the foreign file's other items, such as this third Monday
		Config.booleanSave(ctx, "bool_foreign", true);
		data.buildPublicItem();
		assertTrue(titles(data).contains("19 总统日"));
	}

	/** The day and title of every item in February 2024, as the month view asks for them. */
	private List<String> titles(ZygCalData data) {
		List<String> titles = new ArrayList<String>();
		for (TimeSet timeSet : data.getSortItems(Solar.getCalendar(2024, 2, 1, 0, 0, 0),
				Solar.getCalendar(2024, 2, 29, 23, 59, 59), false)) {
			titles.add(timeSet.day() + " " + timeSet.getTitle());
		}
		return titles;
	}

	@Test
	public void everyThemeLoadsAndBlueIsTheCompiledIn() {
		for (String name : Theme.themes) {
			Theme.themeChange(ctx, name);
			// The name is saved only when the whole file parsed
			assertEquals(name, Config.themeRestore(ctx));
		}
		Theme.themeChange(ctx, "暗黑酷烈");
		assertEquals(0xFF2A2A2A, Theme.colorBgMain);
		Theme.themeChange(ctx, "蓝色海洋");
		assertEquals(0xFFD4EEFA, Theme.colorBgMain);
		assertEquals(0xFF40A0EA, Theme.colorBgTitle);
		assertEquals(8.0f, Theme.radii, 0);
	}

	@Test
	public void helpListsItsItems() {
		HelpActivity activity = Robolectric.buildActivity(HelpActivity.class).setup().get();
		ViewGroup content = activity.findViewById(android.R.id.content);
		LinearLayout items = (LinearLayout) ((ScrollView) content.getChildAt(0)).getChildAt(0);
		// A title and a content view for each of the eight items
		assertEquals(16, items.getChildCount());
		assertEquals("首页", ((TextView) items.getChildAt(0)).getText().toString());
	}

	@Test
	public void almanacGivesYiAndJi() {
		// The app copies obvarex.db to its files folder on its first start
		AppStart.newProcess();
		ZygCalData.getInstance(ctx);
		// 2024-02-10 is a 甲辰 day in the 丙寅 month, so a 满 day
		Almanac.AlmanacInfo info = Almanac.getAlmanac(Solar.getCalendar(2024, 2, 10, 0, 0, 0));
		info.day = Almanac.trim(info.day, 60);
		Almanac.Yiji yiji = Almanac.getYiji(ctx, info);
		assertEquals("祭祀 祈福 嫁娶 开市 交易 求财", yiji.yi);
		assertEquals("栽种 服药 上任 安葬", yiji.ji);
	}
}
