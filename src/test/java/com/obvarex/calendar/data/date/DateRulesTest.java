package com.obvarex.calendar.data.date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.obvarex.calendar.data.CalItem;
import com.obvarex.calendar.service.CalSaxHandler;
import com.obvarex.calendar.util.Config;
import com.obvarex.calendar.util.Solar;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The date rules that the schedules, festivals and reminders rest on. Robolectric hosts the
 * settings that the public dates read.
 */
@RunWith(RobolectricTestRunner.class)
public class DateRulesTest {

	@Test
	public void lunarLoopsTakeTheLastDayAndTheLeapMonth() {
		// 除夕: day 0 is the last day of 腊月, which has 29 days in lunar 2024 and 2025
		CalNormalDate eve = loop(0, day(2, 2000, 12, 0, 0, 0));
		assertEquals("2025-01-28 10:00", time(eve.getNextTime(at(2025, 1, 1, 0, 0))));
		assertEquals("2026-02-16 10:00", time(eve.getNextTime(at(2025, 1, 29, 0, 0))));
		// 闰二月十五 of 2023; 2024 has no 闰二月, so the date falls in 二月
		TrueDay leap = day(2, 2023, 2, 15, 0, 0);
		leap.leap = true;
		CalNormalDate yearly = loop(0, leap);
		assertEquals("2023-04-05 10:00", time(yearly.getNextTime(at(2023, 3, 7, 0, 0))));
		assertEquals("2024-03-24 10:00", time(yearly.getNextTime(at(2023, 4, 6, 0, 0))));
		// Every lunar month on 十五 passes through 二月, 闰二月 and 三月
		CalNormalDate monthly = loop(1, day(2, 2023, 1, 15, 0, 0));
		assertEquals("03-06 04-05 05-04", days(monthly, at(2023, 3, 1, 0, 0), at(2023, 5, 31, 0, 0)));
	}

	@Test
	public void nthWeekdayAndLastDayOfTheMonth() {
		// June 2025 starts on a Sunday, May 2025 ends on a Saturday, April 2025 on a Wednesday
		CalNormalDate yearly = loop(0, day(1, 2025, 6, 1, 3, 0));
		yearly.dates.add(day(1, 2025, 5, 1, -1, 6));
		yearly.dates.add(day(1, 2025, 4, 1, -1, 5));
		assertEquals("04-25 05-31 06-15", days(yearly, at(2025, 1, 1, 0, 0), at(2025, 12, 31, 0, 0)));
		// Day 0 is the last day of each month
		CalNormalDate monthly = loop(1, day(1, 2024, 1, 0, 0, 0));
		assertEquals("01-31 02-29 03-31", days(monthly, at(2024, 1, 15, 0, 0), at(2024, 4, 15, 0, 0)));
		// Every other day from the last day of January goes on into February
		CalNormalDate daily = new CalNormalDate(3, 2);
		daily.dates.add(day(1, 2025, 1, 0, 0, 0));
		assertEquals("01-31 02-02 02-04", days(daily, at(2025, 1, 31, 0, 0), at(2025, 2, 5, 0, 0)));
	}

	@Test
	public void nextTimeIsTheEarliestOfTheDatesFromThatSecondOn() {
		// Every Wednesday 20:00 and Friday 09:00; 2025-01-01 is a Wednesday
		CalNormalDate weekly = loop(2, new TrueDay(1, 2025, 1, 1, 9, 0, 0));
		weekly.dates.get(0).weekday = 5;
		weekly.dates.add(new TrueDay(1, 2025, 1, 1, 20, 0, 0));
		weekly.dates.get(1).weekday = 3;
		assertEquals("2025-01-01 20:00", time(weekly.getNextTime(Solar.getCalendar(2025, 1, 1, 20, 0, 0))));
		assertEquals("2025-01-03 09:00", time(weekly.getNextTime(Solar.getCalendar(2025, 1, 1, 20, 0, 1))));
		assertEquals("2025-01-08 20:00", time(weekly.getNextTime(Solar.getCalendar(2025, 1, 3, 9, 0, 1))));
	}

	@Test
	public void mensesPhasesFollowTheCycleHoldingTheDay() {
		CalMensesDate menses = new CalMensesDate();
		menses.build("28,4,2025-01-01");
		// From the middle of a cycle its later phases still come first
		TimeSet next = menses.getNextTime(at(2025, 1, 12, 0, 0));
		assertEquals("2025-01-15 00:00排卵日", time(next) + next.desc);
		assertEquals("01-15排卵日 01-20安全期 01-29行经期 02-02安全期 02-07危险期 02-12排卵日 02-17安全期",
				days(menses, at(2025, 1, 12, 0, 0), at(2025, 2, 25, 0, 0)));
		// A 21-day cycle has no first safe period; ovulation stays 14 days before the next one
		menses.build("21,5,2025-01-01");
		assertEquals("01-01行经期 01-03危险期 01-08排卵日 01-13安全期",
				days(menses, at(2025, 1, 1, 0, 0), at(2025, 1, 21, 0, 0)));
	}

	@Test
	public void firstDateScheduleCountsFromTheFirstDay() {
		CalDogBacterinDate dog = new CalDogBacterinDate();
		dog.build("2024-01-01");
		// 30, 49, 77 and 98 days after, then yearly
		List<TimeSet> first = dog.getTimeByRange(at(2024, 1, 1, 0, 0), at(2024, 12, 31, 0, 0), false);
		assertEquals("2024-01-31 00:00 2024-04-08 00:00 4", time(first.get(0)) + " " + time(first.get(3)) + " " + first.size());
		TimeSet next = dog.getNextTime(at(2024, 4, 9, 0, 0));
		assertEquals("2025-01-01 00:00六联疫苗和狂犬疫苗(每年)", time(next) + next.desc);
		assertNull(dog.getNextTime(at(2029, 1, 2, 0, 0)));
		// A new first day moves the whole schedule
		dog.build("2024-03-01");
		assertEquals("2024-03-31 00:00", time(dog.getNextTime(at(2024, 3, 1, 0, 0))));
		// A baby's doses at six months: hepatitis B's third and meningitis's first
		CalBabyBacterinDate baby = new CalBabyBacterinDate();
		baby.build("2024-01-01");
		List<TimeSet> six = baby.getTimeByRange(at(2024, 7, 1, 0, 0), at(2024, 7, 1, 0, 0), false);
		assertEquals("第三针，乙型病毒性肝炎 第一针，流行性脑脊髓膜炎", six.get(1).content + " " + six.get(2).content);
		// Checks before pregnancy come six and three months ahead of its first day
		CalPregnancyDate pregnancy = new CalPregnancyDate();
		pregnancy.build("2025-07-01");
		next = pregnancy.getNextTime(at(2024, 1, 1, 0, 0));
		assertEquals("2025-01-01 00:00孕前6个月口腔检查", time(next) + next.desc);
		assertEquals(8, pregnancy.getTimeByRange(at(2025, 4, 1, 0, 0), at(2025, 4, 1, 0, 0), false).size());
	}

	@Test
	public void solarTermsOfAYear() {
		StringBuilder year = new StringBuilder();
		for (int i = 0; i < 24; i++) {
			year.append(' ').append(days(new CalSolartermDate(i), at(2024, 1, 1, 0, 0), at(2024, 12, 31, 23, 59)));
		}
		assertEquals(" 01-06 01-20 02-04 02-19 03-05 03-20 04-04 04-19 05-05 05-20 06-05 06-21"
				+ " 07-06 07-22 08-07 08-22 09-07 09-22 10-08 10-23 11-07 11-22 12-06 12-21", year.toString());
		// 立春 still counts later on its own day, and the day after goes to the next year's
		CalSolartermDate spring = new CalSolartermDate(2);
		assertEquals("2024-02-04 00:00", time(spring.getTimeByRange(at(2024, 2, 4, 15, 0), null, true).get(0)));
		assertEquals("2025-02-03 00:00", time(spring.getTimeByRange(at(2024, 2, 5, 0, 0), null, true).get(0)));
		// 道教节日 on adds 灵宝天尊诞 to 夏至
		Config.booleanSave(RuntimeEnvironment.getApplication(), "bool_taoism", true);
		assertEquals("06-21 06-21灵宝天尊诞(道)", days(new CalSolartermDate(11), at(2024, 1, 1, 0, 0), at(2024, 12, 31, 0, 0)));
	}

	@Test
	public void fuAndNineDaysOf2024() {
		// 三伏 from 夏至 06-21 and 立秋 08-07; 数九 from 冬至 2023-12-22 and 2024-12-21
		assertEquals("01-09三九 01-18四九 01-27五九 02-05六九 02-14七九 02-23八九 03-03九九 07-15初伏 07-25中伏 08-14末伏 12-21一九 12-30二九",
				days(new CalFujiuDate(), at(2024, 1, 1, 0, 0), at(2024, 12, 31, 23, 59)));
		// 立秋 2012-08-07 is itself a 庚 day, so 末伏 starts on it
		assertEquals("07-18初伏 07-28中伏 08-07末伏", days(new CalFujiuDate(), at(2012, 7, 1, 0, 0), at(2012, 8, 31, 0, 0)));
	}

	@Test
	public void christianFeastsCountFromEaster() {
		CalChristianityDate feasts = new CalChristianityDate();
		// Easter 2025 is 04-20, 2024's is 03-31; 升天节 +39, 圣灵降临节 +49, 三一节 +56
		assertEquals("03-04狂欢节(忏悔节) 03-05圣灰节 04-18受难节 04-20复活节 05-29耶稣升天节 06-08圣灵降临节 06-15三一节",
				days(feasts, at(2025, 1, 1, 0, 0), at(2025, 12, 31, 0, 0)));
		assertEquals("02-13狂欢节(忏悔节) 02-14圣灰节 03-29受难节 03-31复活节 05-09耶稣升天节 05-19圣灵降临节 05-26三一节",
				days(feasts, at(2024, 1, 1, 0, 0), at(2024, 12, 31, 0, 0)));
	}

	@Test
	public void festivalMarksDecideWhatIsKept() throws Exception {
		String xml = "<festival><solar><monthday><item>00000101*元旦</item><item>00000214#情人节</item>"
				+ "<item>00000312 植树节 全民义务植树</item></monthday>"
				+ "<weekday><item>00000551 阵亡将士纪念日</item></weekday></solar></festival>";
		assertEquals("元旦! 情人节", festivals(xml, false));
		// With the category's switch on, unmarked items come too; 51 packs 倒数第1个 星期一
		assertEquals("元旦! 情人节 植树节(全民义务植树) 阵亡将士纪念日2025-05-26 10:00", festivals(xml, true));
	}

	private static String festivals(String xml, boolean all) throws Exception {
		List<CalItem> items = new ArrayList<CalItem>();
		CalSaxHandler handler = new CalSaxHandler(items);
		handler.IsBuildAll(all);
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(true);
		factory.newSAXParser().parse(new ByteArrayInputStream(xml.getBytes("UTF-8")), handler);
		StringBuilder s = new StringBuilder();
		for (CalItem item : items) {
			s.append(' ').append(item.title).append(item.isImportant ? "!" : "");
			s.append(item.content == null || item.content.isEmpty() ? "" : "(" + item.content + ")");
			if (((CalNormalDate) item.date).dates.get(0).order != 0) s.append(time(item.date.getNextTime(at(2025, 1, 1, 0, 0))));
		}
		return s.toString().trim();
	}

	/** A date at 10:00; order and weekday select the nth weekday of the month. */
	private static TrueDay day(int calendar, int year, int month, int day, int order, int weekday) {
		TrueDay d = new TrueDay(calendar, year, month, day, 10, 0, 0);
		d.order = order;
		d.weekday = weekday;
		return d;
	}

	private static CalNormalDate loop(int unit, TrueDay date) {
		CalNormalDate d = new CalNormalDate(unit, 1);
		d.dates.add(date);
		return d;
	}

	private static Calendar at(int year, int month, int day, int hour, int minute) {
		return Solar.getCalendar(year, month, day, hour, minute, 0);
	}

	private static String time(TimeSet t) {
		return String.format("%04d-%02d-%02d %02d:%02d", t.year(), t.month(), t.day(), t.hour(), t.minute());
	}

	/** Month, day and label of each time in the range, in time order. */
	private static String days(CalDate date, Calendar from, Calendar to) {
		List<TimeSet> times = date.getTimeByRange(from, to, false);
		times.sort((a, b) -> a.compareTo(b));
		StringBuilder s = new StringBuilder();
		for (TimeSet t : times) {
			s.append(String.format(" %02d-%02d", t.month(), t.day())).append(t.desc == null ? "" : t.desc);
		}
		return s.toString().trim();
	}
}
