/*
 * Passes each page call to add on to WebActivity.add, running it on the UI thread.
 */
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

	/**
	 * On API 17 and later, only methods with this annotation can be called from JavaScript.
	 */
	@JavascriptInterface
	public void add(final int scene, final String title, final String content, 
			final String dateType, final int period, final String date) {
		// 页面在自己的线程上调用，回到界面线程才能读网页地址
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				mActivity.add(scene, title, content, dateType, period, date);
			}
		});
	}
}
