/*
 * Fills Theme's static fields from a theme XML during a SAX parse. startElement records the tag
 * and clears the text, characters collects the text, and endElement matches the local name against
 * fixed tags and writes the parsed value. Tags it does not know are ignored, and a field whose tag
 * is absent keeps its current value.
 */
package com.obvarex.ui;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ThemeSaxHandler extends DefaultHandler {
	/**
	 * Local name of the element being read, or null after an element ends.
	 */
	private String tagName = null;
	private String data = null;
    
	
	/**
	 * Text can arrive in several chunks, so the chunks are joined as they are and the whole text is
	 * trimmed once at the element's end. Text between elements is dropped because tagName is null
	 * there.
	 */
	public void characters(char[] ch, int start, int length) throws SAXException {
		if (null != tagName) {
			String temp = new String(ch, start, length);
			if (null == data) {
				data = temp;
			}
			else {
				data = data + temp;
			}
		}
	}

	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
		// An element with no text leaves data null, and a blank one leaves it empty, so a known
		// tag of either kind throws below; the exception ends the parse and reaches the catch in
		// themeChange.
		if (null != data) {
			data = data.trim();
		}
		// Color values skip their first two characters, so 0xFF40A0EA is parsed as FF40A0EA.
		// Long.parseLong is used because eight hex digits above 7FFFFFFF overflow
		// Integer.parseInt, and the cast keeps the same 32 bits.
		if (localName.equals("dbw")) {
			Theme.colorBgWhole = (int)Long.parseLong(data.substring(2), 16);
		}
		else if (localName.equals("dbm")) {
			Theme.colorBgMain = (int)Long.parseLong(data.substring(2), 16);
		}
		else if (localName.equals("dbt")) {
			Theme.colorBgTitle = (int)Long.parseLong(data.substring(2), 16);
		}
		else if (localName.equals("dba")) {
			Theme.colorBgActive = (int)Long.parseLong(data.substring(2), 16);
		}
		else if (localName.equals("gm")) {
			Theme.colorMain = (int)Long.parseLong(data.substring(2), 16);
		} 
		else if (localName.equals("gid")) {
			Theme.colorAid = (int)Long.parseLong(data.substring(2), 16);
		} 
		else if (localName.equals("gt")) {
			Theme.colorTitle = (int)Long.parseLong(data.substring(2), 16);
		} 
		else if (localName.equals("ga")) {
			Theme.colorActive = (int)Long.parseLong(data.substring(2), 16);
		} 
		else if (localName.equals("ge")) {
			Theme.colorEnable = (int)Long.parseLong(data.substring(2), 16);
		} 
		else if (localName.equals("gd")) {
			Theme.colorDisable = (int)Long.parseLong(data.substring(2), 16);
		}
		else if (localName.equals("gs")) {
			Theme.colorStroke = (int)Long.parseLong(data.substring(2), 16);
		}
		else if (localName.equals("xw")) {
			Theme.colorWeekend = (int)Long.parseLong(data.substring(2), 16);
		}
		else if (localName.equals("xs")) {
			Theme.colorSolarTerm = (int)Long.parseLong(data.substring(2), 16);
		}  
		else if (localName.equals("xi")) {
			Theme.colorImportant = (int)Long.parseLong(data.substring(2), 16);
		}  
		else if (localName.equals("xt")) {
			Theme.colorTodo = (int)Long.parseLong(data.substring(2), 16);
		}
		else if (localName.equals("xd")) {
			Theme.colorDone = (int)Long.parseLong(data.substring(2), 16);
		}
		else if (localName.equals("am")) {
			Theme.sizeMain = Integer.parseInt(data);
		} 
		else if (localName.equals("aa")) {
			Theme.sizeAid = Integer.parseInt(data);
		}
		else if (localName.equals("an")) {
			Theme.sizeMainNumeric = Integer.parseInt(data);
		}
		else if (localName.equals("at")) {
			Theme.sizeTitle = Integer.parseInt(data);
		}
		else if (localName.equals("ata")) {
			Theme.sizeTitleAid = Integer.parseInt(data);
		}
		else if (localName.equals("pp")) {
			Theme.padding = Integer.parseInt(data);
		}
		else if (localName.equals("mm")) {
			Theme.margin = Integer.parseInt(data);
		}
		else if (localName.equals("rr")) {
			// radii is a float but is read as an integer, so a theme file cannot give a fractional
			// radius.
			Theme.radii = Integer.parseInt(data);
		}
		
		tagName = null;
	}

	public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
		tagName = localName;
		data = null;
	}

}
