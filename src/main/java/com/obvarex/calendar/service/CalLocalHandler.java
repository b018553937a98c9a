/*
 * Reads calendar items from an XML layout that writes scene, event, loop unit, period unit and
 * calendar as enum names and nests each date as a trueday element. startElement opens a CalItem on
 * item, a CalNormalDate on dates and a TrueDay on trueday. endElement fills whichever of these is
 * open from the trimmed text, appends a finished trueday to the item's dates, and on item runs
 * procFestival before adding the item to the list. Only normal dates are built, so the cast on
 * trueday and the loop fields need a dates element earlier in the same item.
 */
package com.obvarex.calendar.service;

import com.obvarex.calendar.data.CalDef;
import com.obvarex.calendar.data.CalEvent;
import com.obvarex.calendar.data.CalItem;
import com.obvarex.calendar.data.CalScene;
import com.obvarex.calendar.data.action.CalAction;
import com.obvarex.calendar.data.date.CalDate;
import com.obvarex.calendar.data.date.CalNormalDate;
import com.obvarex.calendar.data.date.TimeUnitNum;
import com.obvarex.calendar.data.date.TrueDay;

import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class CalLocalHandler extends DefaultHandler
{
	private String tagName = null;
	private String data = null;
	private List<CalItem> calItems = null;
	private CalItem calItem = null;
	/**
	 * TrueDay being filled; the order, weekday, calendar, leap, datetime and period tags change it
	 * only while it is non-null.
	 */
	private TrueDay trueday = null;

    public CalLocalHandler(List<CalItem> calItems)
    {
        this.calItems = calItems;
    }

    @Override
	public void characters(char[] ch, int start, int length) throws SAXException
    {
    	if(tagName == null)
    		return;
        String chars = new String(ch, start, length);
		if(data==null)
		    data = chars;
		else
			data = data + chars;
 	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException
	{
		if(data!=null) data = data.trim();
		if(localName.equals("item"))
		{
			// procFestival adjusts the item first; then it is added and takes the next value of
			// the shared static CalItem.calendarid counter.
			procFestival();
			calItems.add(calItem);
			calItem.id = CalItem.calendarid;
			CalItem.calendarid ++;
			calItem = null;
		}
		else if(localName.equals("event"))
		{
			if(calItem!=null)
			{
				// Enum valueOf throws IllegalArgumentException for a name that is not an Events
				// constant; transferEvent maps the constant to the done flag.
				CalEvent.Events event = CalEvent.Events.valueOf(data);
				calItem.isDone = CalEvent.transferEvent(event);
			}
		}
		else if(localName.equals("scene"))
		{
			if(calItem!=null)
			{
				CalScene.Scenes scene = CalScene.Scenes.valueOf(data);
				calItem.scene = CalScene.transferScene(scene);
			}
		}
		else if(localName.equals("actiontype"))
		{
			if(calItem!=null)
				calItem.action = CalAction.buildActionByType(Integer.parseInt(data));
		}
		else if(localName.equals("actioncontent"))
		{
			if(calItem!=null && calItem.action!=null)
				calItem.action.build(data);
		}
		else if(localName.equals("title"))
		{
			if(calItem!=null)
				calItem.title = data;
		}
		else if(localName.equals("content"))
		{
			if(calItem!=null)
				calItem.content = data;
		}
		else if(localName.equals("important"))
		{
			if(calItem!=null)
				calItem.isImportant = Boolean.parseBoolean(data);
		}
		else if(localName.equals("public"))
		{
			if(calItem!=null)
				calItem.isPublic = Boolean.parseBoolean(data);
		}
		else if(localName.equals("showincurrent"))
		{
			if(calItem!=null)
				calItem.isShowInCur = Boolean.parseBoolean(data);
		}
		else if(localName.equals("disable"))
		{
			if(calItem!=null)
				calItem.isDisable = Boolean.parseBoolean(data);
		}
		//目前只支持正常日期
		else if(localName.equals("loopnum"))
		{
			// Relies on a dates element earlier in the item having created calItem.date.
			if(calItem!=null)
				calItem.date.loop.num = Integer.parseInt(data);
		}
		else if(localName.equals("loopunit"))
		{
			if(calItem!=null)
			{
				TimeUnitNum.TimeUnits timeUnit = Enum.valueOf(TimeUnitNum.TimeUnits.class, data);
				calItem.date.loop.unit = TimeUnitNum.transferTimeUnit(timeUnit);
			}
		}
		else if(localName.equals("trueday"))
		{
			// The trueday must sit inside an item's dates element, since the cast needs the
			// CalNormalDate made in startElement.
			CalNormalDate date = (CalNormalDate)calItem.date;
			date.dates.add(trueday);
			trueday = null;
		}
		else if(localName.equals("order"))
		{
			if(trueday!=null)
				trueday.order = Integer.parseInt(data);
		}
		else if(localName.equals("weekday"))
		{
			if(trueday!=null)
				trueday.weekday = Integer.parseInt(data);
		}
		else if(localName.equals("calendar"))
		{
			if(trueday!=null)
			{
				TrueDay.Calendars c = Enum.valueOf(TrueDay.Calendars.class, data);
				trueday.calendar = TrueDay.transferCalendar(c);
			}
		}
		else if(localName.equals("leap"))
		{
			if(trueday!=null)
				trueday.leap = Boolean.parseBoolean(data);
		}
		else if(localName.equals("datetime"))
		{
			if(trueday!=null)
			{
				// Datetime text is six comma-separated integers from year to second: "1,2,3,4,5,6"
				// sets year 1, month 2, day 3, hour 4, minute 5, second 6, and any other field
				// count leaves the TrueDay as constructed.
				String[] dates = data.split(",");
	    		if(dates.length==6)
	    		{
	    			trueday.year = Integer.parseInt(dates[0]);
	    			trueday.month = Integer.parseInt(dates[1]);
	    			trueday.day = Integer.parseInt(dates[2]);
	    			trueday.hour = Integer.parseInt(dates[3]);
	    			trueday.minute = Integer.parseInt(dates[4]);
	    			trueday.second = Integer.parseInt(dates[5]);
	    		}
			}
		}
		else if(localName.equals("periodnum"))
		{
			if(trueday!=null)
				trueday.period.num = Integer.parseInt(data);
		}
		else if(localName.equals("periodunit"))
		{
			if(trueday!=null)
			{
				TimeUnitNum.TimeUnits timeUnit = Enum.valueOf(TimeUnitNum.TimeUnits.class, data);
				trueday.period.unit = TimeUnitNum.transferTimeUnit(timeUnit);
			}
		}
		//此处不考虑其他数据情况
		tagName = null;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
	 {
		if(localName.equals("item"))
		{
			calItem = new CalItem(false);
		}
		else if(localName.equals("dates"))
		{
			// Each dates element replaces the item's date with a fresh CalNormalDate, dropping
			// truedays added under an earlier dates element.
			if(calItem!=null)
				calItem.date = new CalNormalDate(TimeUnitNum.TIMEUNIT_WEEK,0);
		}
		else if(localName.equals("trueday"))
		{
			trueday = new TrueDay(null);
		}
		tagName = localName;
		data = null;
 	}

	// Adjusts festival items before they are added to the list
	private void procFestival()
	{
		// Runs once per item just before it is added; an item without a date is left exactly as
		// parsed.
		if(calItem==null || calItem.date==null)
			return;
		// A fly-mode-leave action forces the scene to SCENE_ACTION_FLYING_LEAVE, whatever scene
		// tag was read.
		if(calItem.action!=null && calItem.action.type==CalAction.CAL_ACTION_FLYMODE_LEAVE)
		{
			calItem.scene = CalScene.SCENE_ACTION_FLYING_LEAVE;
		}
		if(calItem.date.type==CalDate.CAL_DATE_NORMAL && (calItem.action==null || calItem.action.type==CalAction.CAL_ACTION_NONE))
		{ //如果为无动作节日，则转为一次提醒
			calItem.action = CalAction.buildActionByType(CalAction.CAL_ACTION_ALARM);
			CalNormalDate date = (CalNormalDate)calItem.date;
			for(TrueDay d : date.dates)
			{ //如果小时分钟都为0，则转为10点提醒
				// Only days at exactly 00:00 change: one gets the festival hour with minute 0 and
				// period.num -1, while a day at 08:30 keeps its time and period.
				if(d.hour==0 && d.minute==0)
				{
					d.hour=CalDef.FESTIVAL_ALARM_HOUR;
					d.period.num=-1;
				}
			}
		}
	}
}
