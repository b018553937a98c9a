package com.obvarex.calendar.ui;

import android.webkit.JavascriptInterface;

/**
 * 支持JS访问JAVA的类
 */
public class WebJavaScript {

	WebActivity mActivity = null;

	public WebJavaScript(WebActivity mActivity) {
		this.mActivity = mActivity;
	}

	@JavascriptInterface
	public void add(int scene, String title, String content, 
			String dateType, int period, String date) {
		mActivity.add(scene, title, content, dateType, period, date);
	}
}
