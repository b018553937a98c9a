package com.obvarex.calendar.data;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class CalConfHandler extends DefaultHandler
{
	private String tagName = null;
	private String data = null;
	private CalConfData confData;

	public CalConfHandler(CalConfData confData)
	{
		super();
		this.confData = confData;
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException
	{
		// Text that arrives when no element is open is dropped, because endElement clears tagName.
		if (tagName != null)
		{
			String newData = new String(ch, start, length);
			// A parser may split one text node across several calls; the chunks are joined as they
			// come and the whole text is trimmed once at the end tag.
			if (data == null)
			{
				data = newData;
			}
			else
			{
				data += newData;
			}
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException
	{
		if (data != null)
		{
			data = data.trim();
		}
		if (localName.equals("vercode"))
		{
			// A missing or non-numeric vercode throws NumberFormatException.
			confData.versionCode = Integer.valueOf(data);
		}
		else if (localName.equals("vername"))
		{
			confData.versionName = data;
		}
		else if (localName.equals("verdesc"))
		{
			// An "@" in the description stands for a line break.
			confData.versionDesc = data.replace("@", "\n");
		}
		else if (localName.equals("apkurl"))
		{
			confData.apkUrl = data;
		}
		tagName = null;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes)
			throws SAXException
	{
		this.tagName = localName;
		// Each element starts with an empty buffer, so text never carries over between elements.
		data = null;
	}

}
