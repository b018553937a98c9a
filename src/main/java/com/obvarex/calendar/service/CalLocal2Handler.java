/*
 * Builds CalItem objects from an item-based XML document with SAX and appends each finished item
 * to the list passed in. startElement opens a new item and clears the text buffer, characters
 * gathers the text of the current element, and endElement trims that text and stores it in the
 * open item by tag name. Numeric fields go through Integer.parseInt, so non-numeric or missing
 * text throws NumberFormatException. Within an item, datetype must come before datecontent,
 * loopnum and loopunit, because those write into the date it builds.
 */
package com.obvarex.calendar.service;

import com.obvarex.calendar.data.CalItem;
import com.obvarex.calendar.data.action.CalAction;
import com.obvarex.calendar.data.date.CalDate;

import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class CalLocal2Handler extends DefaultHandler
{
	/**
	 * Name of the element being read; endElement sets it to null, so whitespace between a closing
	 * tag and the next opening tag is never collected.
	 */
	private String tagName = null;
	private String data = null;
	private List<CalItem> calItems = null;
	private CalItem calItem = null;

    public CalLocal2Handler(List<CalItem> calItems)
    {
        this.calItems = calItems;
    }

    @Override
	public void characters(char[] ch, int start, int length) throws SAXException
    {
    	if(tagName == null)
    		return;
        // Chunks are joined as they come because SAX may deliver one text node in several calls;
        // endElement trims the whole text once.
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
		// The item is added and then takes the next value of the static CalItem.calendarid
		// counter, so ids keep rising across parses that share the counter.
		if(localName.equals("item"))
		{
			calItems.add(calItem);
			calItem.id = CalItem.calendarid;
			CalItem.calendarid ++;
			calItem = null;
		}
		else if(localName.equals("scene"))
		{
			if(calItem!=null)
				calItem.scene = Integer.parseInt(data);
		}
		else if(localName.equals("actiontype"))
		{
			if(calItem!=null)
				calItem.action = CalAction.buildActionByType(Integer.parseInt(data));
		}
		else if(localName.equals("actioncontent"))
		{
			// actioncontent only applies after actiontype has built an action; without one the
			// text is dropped.
			if(calItem!=null && calItem.action!=null)
			{
				calItem.action.build(data);
			}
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
			// Boolean.parseBoolean gives true only for "true" in any letter case, so any other
			// text, or no text, reads as false.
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
		else if(localName.equals("done"))
		{
			if(calItem!=null)
				calItem.isDone = Boolean.parseBoolean(data);
		}
		else if(localName.equals("datetype"))
		{
			if(calItem!=null)
				calItem.date = CalDate.buildDateByType(Integer.parseInt(data));
		}
		else if(localName.equals("datecontent"))
		{
			if(calItem!=null)
				calItem.date.build(data);
		}
		else if(localName.equals("loopnum"))
		{
			if(calItem!=null)
				calItem.date.loop.num = Integer.parseInt(data);
		}
		else if(localName.equals("loopunit"))
		{
			if(calItem!=null)
				calItem.date.loop.unit = Integer.parseInt(data);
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
		tagName = localName;
		data = null;
 	}
}
