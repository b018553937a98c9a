package com.obvarex.calendar.ui;

import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Appends one HelpItem to the caller's list for each <item> element, taking its <title> and
 * <content> text.
 */
public class HelpSaxHandler extends DefaultHandler {
	private List<HelpItem> calItems = null;
	private HelpItem calItem = null;
	private String tagName = null;
	private String data = null;

	public HelpSaxHandler(List<HelpItem> calItems) {
		this.calItems = calItems;
	}

	@Override
	public void characters(char[] buf, int start, int length) throws SAXException {
		if (tagName != null) {
			// Chunks are joined as they come; endElement trims the joined text once.
			String temp = new String(buf, start, length);
			if (data == null) {
				data = temp;
			} else {
				data += temp;
			}
		}
	}

	@Override
	public void endElement(String uri, String localName, String name) throws SAXException {
		if (data != null) data = data.trim();
		if (localName.equals("item")) {
			calItems.add(calItem);
			calItem = null;
		} else if (localName.equals("title")) {
			calItem.title = data;
		} else if (localName.equals("content")) {
			// '@' marks a line break in the help text
			calItem.content = data.replace("@", "\n");
		}
		// Clearing tagName makes text that follows a closing tag get ignored.
		tagName = null;
	}

	@Override
	public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
		if (localName.equals("item")) {
			calItem = new HelpItem();
		}
		tagName = localName;
		// Text is collected afresh for every element.
		data = null;
	}

	public class HelpItem {
		public String title;
		public String content;
	}

}
