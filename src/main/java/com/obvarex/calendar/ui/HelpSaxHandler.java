/*
 * Collects help entries from SAX events: each item element starts a new HelpItem, the trimmed text
 * of its title and content children fills that entry, and the closing item tag appends it to the
 * caller's list. tagName and data are shared between the callbacks, and title and content are
 * expected inside an item.
 */
package com.obvarex.calendar.ui;

import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class HelpSaxHandler extends DefaultHandler {
	private List<HelpItem> items = null;
	private HelpItem item = null;
	private String tagName = null;
	private String data = null;

	public HelpSaxHandler(List<HelpItem> items) {
		this.items = items;
	}

	@Override
	public void characters(char[] buf, int start, int length) throws SAXException {
		if (tagName != null) {
			// Chunks are joined as they come; endElement trims the joined text once.
			String chunk = new String(buf, start, length);
			if (data == null) {
				data = chunk;
			} else {
				data += chunk;
			}
		}
	}

	@Override
	public void endElement(String uri, String localName, String name) throws SAXException {
		if (data != null) data = data.trim();
		if (localName.equals("item")) {
			items.add(item);
			item = null;
		} else if (localName.equals("title")) {
			item.title = data;
		} else if (localName.equals("content")) {
			// '@' marks a line break in the help text
			item.content = data.replace("@", "\n");
		}
		// Clearing tagName makes characters ignore text after a closing tag, such as whitespace
		// between sibling elements.
		tagName = null;
	}

	@Override
	public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
		if (localName.equals("item")) {
			item = new HelpItem();
		}
		tagName = localName;
		// Resetting data keeps text collected for an earlier element out of this one.
		data = null;
	}

	public class HelpItem {
		public String title;
		public String content;
	}

}
