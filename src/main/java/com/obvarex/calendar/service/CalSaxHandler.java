/*
 * Turns a compact festival list into CalItem objects: each item element's text is an eight-digit
 * date, a mark character, then a title and optional content. Enclosing solar/lunar and
 * monthday/weekday elements set flags that apply to every later item until the next such element
 * starts. endElement decodes the date into one TrueDay at the festival alarm hour, applies the
 * mark, splits title from content and adds the item. IsBuildAll must be called before parsing to
 * keep items whose mark is neither '*' nor '#'.
 */
package com.obvarex.calendar.service;

import com.obvarex.calendar.data.CalDef;
import com.obvarex.calendar.data.CalItem;
import com.obvarex.calendar.data.date.CalNormalDate;
import com.obvarex.calendar.data.date.TimeUnitNum;
import com.obvarex.calendar.data.date.TrueDay;

import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class CalSaxHandler extends DefaultHandler
{
	private List<CalItem> calItems = null;
	private CalItem calItem = null;
	private String tagName = null;
	private String data = null;
	private boolean isSolar = false;
	private boolean isMonthDay = false;
	private boolean isBuildAll = false;

    public CalSaxHandler(List<CalItem> calItems)
    {
        this.calItems = calItems;
    }

    public void IsBuildAll(boolean isBuild)
    {
    	isBuildAll = isBuild;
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
	public void endElement(String uri, String localName, String qName) throws SAXException {
		if(data!=null) data = data.trim();
		if(localName.equals("item"))
		{
			// The text needs at least nine characters, or charAt(8) throws. A skipped item leaves
			// calItem set, so startElement reuses that object for the next item.
			char import_mark = data.charAt(8);
			if(isBuildAll || import_mark=='*' || import_mark=='#' )
			{
				// An unknown mark leaves titleStart at 8, so the mark becomes part of the title.
				int titleStart = 8;
				// Each kept item gets a fresh CalNormalDate holding exactly the one TrueDay built
				// below.
				calItem.date = new CalNormalDate(TimeUnitNum.TIMEUNIT_YEAR, 1);
				TrueDay trueday = new TrueDay(null);
				int dateNum = Integer.parseInt(data.substring(0, 8));
				trueday.year = dateNum/10000;
				trueday.month = dateNum%10000/100;
				trueday.day = dateNum % 100;
				trueday.calendar =isSolar? TrueDay.CALENDAR_SOLAR:TrueDay.CALENDAR_LUNAR;
				trueday.hour=CalDef.FESTIVAL_ALARM_HOUR;
				trueday.minute=0;
				trueday.second=0;
				if(isMonthDay)
					trueday.order = 0;
				else
				{
					// In weekday mode the last two date digits are order and weekday: day 25 gives
					// order 2 and weekday 5, and day 65 gives order 4-6 = -2.
					trueday.weekday = dateNum%10;
			        int orderDigit = trueday.day/10;
					if(orderDigit<5)
						trueday.order=orderDigit;
					else
						trueday.order=4-orderDigit;
				}
				// The mark after the date decides importance and repetition
				switch(data.charAt(8))
				{
				case ' ':
					titleStart = 9;
					break;
				case '*':
					calItem.isImportant = true;
					titleStart = 9;
					break;
				case 'm':
					trueday.period.num = 0;
					trueday.period.unit=TimeUnitNum.TIMEUNIT_MONTH;
					titleStart = 9;
					break;
				case '#':
					titleStart=9;
					break;
				case 'w':
					trueday.period.num = 0;
					trueday.period.unit=TimeUnitNum.TIMEUNIT_WEEK;
					titleStart = 9;
					break;
				}
				((CalNormalDate)calItem.date).dates.add(trueday);
				// If the text after the mark is "Title more words", the title runs to the next
				// space, giving "Title", and "more words" becomes content; with no later space the
				// whole rest is the title.
				int split = data.indexOf(' ', titleStart);
				if(split>0)
				{
					calItem.title = data.substring(titleStart, split).trim();
					calItem.content = data.substring(split+1).trim();
				}
				else
					calItem.title = data.substring(titleStart).trim();
				calItems.add(calItem);
				calItem = null;
			}
		}
		tagName = null;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
	{
        if (localName.equals("solar")){
        	isSolar = true;
         } else if (localName.equals("lunar")) {
        	isSolar = false;
         } else if (localName.equals("monthday")) {
        	isMonthDay = true;
         } else if (localName.equals("weekday")) {
        	isMonthDay = false;
         } else if (localName.equals("item")) {
        	if(calItem==null)
        	{
	        	calItem = new CalItem(true);
	        	calItem.scene = 2;
        	}
         }
         tagName = localName;
         data = null;
 	}
}
