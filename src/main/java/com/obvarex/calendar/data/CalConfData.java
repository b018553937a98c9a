/*
 * Plain holder for the version code, name, description and package URL that CalConfHandler fills
 * from XML.
 */
package com.obvarex.calendar.data;

public class CalConfData
{
	public int versionCode;
	public String versionDesc;
	public String versionName;
	public String apkUrl;
}
