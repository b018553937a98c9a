/*
 * Shows the site at Config.OBVAREX_HOME_URL in a JavaScript-enabled WebView, with its load
 * progress drawn in the window's progress bar. WebNotify keeps home-site links inside the view and
 * hands other links to the system. On API 17 and later, pages can call add through the "calendar"
 * object, which turns the call into an alarm CalItem for MessageSender, but only while the view is
 * showing a home-site URL. The back key walks the page history before it closes the activity.
 */
package com.obvarex.calendar.ui;

import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.zentezo.util.HintUtils;
import com.obvarex.calendar.data.CalItem;
import com.obvarex.calendar.data.CalScene;
import com.obvarex.calendar.data.action.CalAlarmAction;
import com.obvarex.calendar.data.date.CalNormalDate;
import com.obvarex.calendar.data.date.TimeUnitNum;
import com.obvarex.calendar.service.MessageSender;
import com.obvarex.calendar.util.Config;

/**
 * 用于Web信息展示的Activity
 */
public class WebActivity extends ZygBaseActivity {
	
	private WebView webview;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// This has to be requested before setContentView, or the window has no progress bar for
		// setProgress to drive.
		requestWindowFeature(Window.FEATURE_PROGRESS);
		
		LinearLayout contentView = new LinearLayout(this);
		
		//init webview;
		webview = new WebView(this);
		LayoutParams lp = new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		webview.setLayoutParams(lp);
		
		WebSettings webSettings = webview.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webview.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		webSettings.setSupportMultipleWindows(false);
		
		WebViewClient m_webviewClient = new WebNotify();
		webview.setWebViewClient(m_webviewClient);
		
		final WebChromeClient m_webchromeClient = new WebChromeClient() {
			public void onProgressChanged(WebView view, final int progress) {
				// WebView reports progress from 0 to 100, while the window bar runs from 0 to
				// 10000. So 50 becomes 5000, half full.
				setProgress(progress * 100);
			}
		};
		webview.setWebChromeClient(m_webchromeClient);
		
		// 4.2以前页面可经接口反射调用任意方法，不开放接口
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			WebJavaScript wjs = new WebJavaScript(WebActivity.this);
			// Pages reach this object as the JavaScript global "calendar", for example
			// calendar.add(...).
			webview.addJavascriptInterface(wjs, "calendar");
		}
		
		webview.loadUrl(Config.OBVAREX_HOME_URL);
		
		contentView.addView(webview);
		
		this.setContentView(contentView);
	}
	
	@Override
	protected void onDestroy() {
		webview.clearCache(true);
		webview.destroy();
		// Clearing the field makes the null check in add return, so late calls from the page are
		// ignored.
		webview = null;
		System.gc();
		super.onDestroy();
	}
	
	@Override
	protected void onDataChanged() {
	}
	
	@Override
	protected void onThemeChanged() {
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes to the previous page while history exists and finishes the activity only when
		// it does not. Other keys return false without calling the superclass handler.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (webview.canGoBack()) {
				webview.goBack();
			} else {
				finish();
			}
			return true;
		}
		return false;
	}
	
	/**
	 * Runs on the UI thread, posted there by WebJavaScript. dateType must match the name of a
	 * TimeUnits constant exactly; otherwise Enum.valueOf throws. That exception, or any other
	 * raised while building the item, is caught and shows the failure toast, and nothing is added.
	 */
	public void add(int scene, String title, String content, 
			String dateType, int period, String date) {
		// 只有本站的页面可以添加
		if (webview == null || !WebNotify.isHomeSite(webview.getUrl())) {
			return;
		}
		try {
			CalItem item = new CalItem(false);
			item.scene = CalScene.getSceneByScene(scene);
			item.title = title;
			item.content = content;
			int timeunit = TimeUnitNum.transferTimeUnit(
					Enum.valueOf(TimeUnitNum.TimeUnits.class, dateType));
			item.date = new CalNormalDate(timeunit, period);
			item.date.build(date);
			item.action = new CalAlarmAction(true);
			
			// 自定义场景按周期和时间单位细分
			if (item.scene == CalScene.SCENE_ALARM_CUSTOM) {
				if (period == 0) {
					item.scene = CalScene.SCENE_ALARM_ONCE;
				} else {
					if (timeunit == TimeUnitNum.TIMEUNIT_YEAR)
						item.scene = CalScene.SCENE_ALARM_YEARLY;
					else if (timeunit == TimeUnitNum.TIMEUNIT_MONTH)
						item.scene = CalScene.SCENE_ALARM_MONTHLY;
					else if (timeunit == TimeUnitNum.TIMEUNIT_WEEK)
						item.scene = CalScene.SCENE_ALARM_WEEKLY;
					else if (timeunit == TimeUnitNum.TIMEUNIT_DAY)
						item.scene = CalScene.SCENE_ALARM_DAYLY;
					else if (timeunit == TimeUnitNum.TIMEUNIT_HOUR)
						item.scene = CalScene.SCENE_ALARM_HOURLY;
				}
			}
			
			// Reached only when every step above succeeded.
			MessageSender.getInstance(
					WebActivity.this).addItem(item);
			
			HintUtils.showToast(WebActivity.this, title + " 已添加");
		} catch (Exception e) {
			HintUtils.showToast(WebActivity.this, title + " 添加失败");
		}
	}
}
