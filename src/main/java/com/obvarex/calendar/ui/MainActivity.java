/*
 * Hosts the app's screens as TabHost child activities, with a TabHostLayout strip for the visible
 * tabs. onCreate builds the tab list in TabInfoInit and then picks a tab from the launching
 * intent; later intents go through the same startByIntent path. Child activities switch tabs or
 * pass extras through the static helpers, which reach this activity via getParent and store the
 * bundle on the tab's content intent. A broadcast receiver refreshes the tab strip on theme
 * changes. The back key steps from hidden tabs to month, from other tabs to guide, then exits on a
 * double press.
 */
package com.obvarex.calendar.ui;

import android.app.Activity;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Process;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.Toast;

import com.zentezo.util.LogAdapter;
import com.obvarex.calendar.data.CalDef;
import com.obvarex.calendar.R;
import com.obvarex.calendar.service.MessageSender;
import com.obvarex.calendar.service.ZygCalService;
import com.obvarex.calendar.ui.thirdplugin.AgreementDialog;
import com.obvarex.calendar.util.Config;
import com.obvarex.ui.widget.TabHostLayout;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends TabActivity {
	private static final String TAG = "MainActivity";

	/**
	 * Tab tags, also accepted as intent actions by startByIntent.
	 */
	public static final String TAB_GUIDE ="com.woltz.calendar.guide";
	public static final String TAB_MONTH ="com.woltz.calendar.month";
	public static final String TAB_WEEK ="com.woltz.calendar.week";
	public static final String TAB_DAY ="com.woltz.calendar.day";
	public static final String TAB_MINE = "com.woltz.calendar.mine";
	public static final String TAB_COUNTDOWN = "com.woltz.calendar.countdown";
	public static final String TAB_MORE ="com.woltz.calendar.more";

    private TabHost mHost;
    private Intent guideIntent;
    private Intent monthIntent;
	private Intent weekIntent;
	private Intent dayIntent;
    private Intent mineIntent;
    private Intent countdownIntent;
    private Intent moreIntent;
	private BroadcastReceiver mRefreshReceiver;
	private TabHostLayout tabLayout;
	private List<TabInfo> tabInfos;
	
	/**
	 * Meant for an activity running inside a tab, whose parent is this activity; if the parent is
	 * missing or of another type, the exception is caught and only a warning is logged.
	 */
	public static void changeTab(Activity activity, String tag, Bundle bundle){
		try {
			((MainActivity)activity.getParent()).setCurrentTab(tag, bundle);
		}
		catch (Exception ex)
		{
			LogAdapter.w(TAG, "");
		}
	}
	/**
	 * The bundle is stored first so the tab's intent already carries it when the tab is switched
	 * to; tabLayout is null until onCreate builds it.
	 */
	public void setCurrentTab(String tag, Bundle bundle){
		TabBundleSet(tag,bundle);
		if (tabLayout!=null)
			tabLayout.setCurrentTab(tag);
	}

	/**
	 * Stores the extras on the month tab's intent only, without changing the current tab.
	 */
	public static void changeMonthBundle(Activity activity, Bundle bundle){
		try {
			((MainActivity)activity.getParent()).TabBundleSet(TAB_MONTH,bundle);
		}
		catch (Exception ex)
		{
			LogAdapter.w(TAG, "");
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LogAdapter.d(TAG, "onCreate pid=" +Process.myPid() + ",tid=" +Process.myTid());
		super.onCreate(savedInstanceState);
		ZygCalApp.ctx=this;
		
		// The no-title feature has to be requested before setContentView adds content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.main);

		AgreementDialog.checkAgreeShow(this);
		//init service by self.
		startService(new Intent(this, ZygCalService.class));
		MessageSender.getInstance(this);
		
		// Both data and theme changes are registered, but RefreshReceiver acts only on theme
		// changes.
		mRefreshReceiver = new RefreshReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(CalDef.ACTION_DATA_CHANGED);
		filter.addAction(CalDef.ACTION_THEME_CHANGED);
		registerReceiver(mRefreshReceiver, filter);
	
		mHost = getTabHost();
		tabLayout = new TabHostLayout(this, mHost);
		LinearLayout tablayout = findViewById(R.id.tablayout);
		tablayout.addView(tabLayout);
		// Tabs must exist before startByIntent runs, since setCurrentTab looks up tabInfos
		// whenever a bundle is given.
		TabInfoInit();

		startByIntent(getIntent());
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		LogAdapter.d(TAG, "onNewIntent");
		// A re-delivered intent switches tabs the same way the first launch does.
		startByIntent(intent);
		
		super.onNewIntent(intent);
	}
	
	@Override
    protected void onDestroy() {
		LogAdapter.d(TAG, "onDestroy");
		unregisterReceiver(mRefreshReceiver);
		mRefreshReceiver = null;

		// When auto backup is set, a backup runs on destroy, before MessageSender is released.
		if (Config.autoBackupRestore(this))
		{
			BackupActivity.backup(this, false);
		}
		MessageSender.releaseInstance();
        super.onDestroy();
    }

	@Override
	protected void onPause() {
		LogAdapter.d(TAG, "onPause");
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		LogAdapter.d(TAG, "onResume");
		super.onResume();
	}

	@Override
	protected void onStart() {
		LogAdapter.d(TAG, "onStart");
		super.onStart();
	}

	@Override
	protected void onStop() {
		LogAdapter.d(TAG, "onStop");
		super.onStop();
	}
	
	/**
	 * Time of the last back press on the guide tab that showed the exit hint; starting at 0 means
	 * the first press always shows it.
	 */
	private long exitTime=0;
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// TabHost indices follow tabInfos order: guide 0, month 1, mine 2, countdown 3, more 4,
		// week 5, day 6.
		if ( (event.getKeyCode() == KeyEvent.KEYCODE_BACK)  && event.getAction() == KeyEvent.ACTION_DOWN)
		{
			// Week and day (5 and 6) go back to month; the other non-guide tabs go back to guide.
			if (mHost.getCurrentTab()>4){
				setCurrentTab(TAB_MONTH, null);
				return true;
			}
			if (mHost.getCurrentTab()>0) {
				setCurrentTab(TAB_GUIDE, null);
				return true;
			}
			// On the guide tab, a second press within 2000 ms finishes: a press at 10000 shows the
			// toast, a press at 11500 (1500 ms later) finishes, but one at 12500 would show the
			// toast again.
			if (System.currentTimeMillis()-exitTime>2000){
				Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
				exitTime =System.currentTimeMillis();

			}else{
				finish();
			}
			// Back key-down is consumed on every path here; other keys and the key-up go to super.
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
	
	private void startByIntent(Intent intent)
	{
		String tag;
		String action=intent.getAction();
		// No action or MAIN opens the guide tab. Any other action is used as the tab tag, so callers
		// send one of the TAB_ constants as the action.
		if (action == null || action.equals(Intent.ACTION_MAIN)) {
			tag =TAB_GUIDE;
		} else {
			tag =action;
		}

		// The intent's extras become the tab's bundle; an unknown tag is ignored by TabBundleSet
		// but is still passed to setCurrentTab.
		setCurrentTab(tag, intent.getExtras());
	}


	private void TabInfoInit()
	{
		guideIntent =new Intent(this, GuideActivity.class);
        monthIntent =new Intent(this, MonthActivity.class);
        // Only the month, week and day intents get FLAG_ACTIVITY_SINGLE_TOP.
        monthIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		weekIntent =new Intent(this, WeekActivity.class);
		weekIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		dayIntent =new Intent(this, DayActivity.class);
		dayIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        mineIntent = new Intent(this, MineActivity.class);
        countdownIntent = new Intent(this, ToolActivity.class);
        moreIntent =new Intent(this, MoreActivity.class);
		
		tabInfos = new ArrayList<MainActivity.TabInfo>();

		TabInfo tabInfo = new TabInfo(TAB_GUIDE,R.string.tab_guide,R.drawable.tab_guide,guideIntent,true);
		tabInfos.add(tabInfo);
		tabInfo = new TabInfo(TAB_MONTH,R.string.tab_month,R.drawable.tab_month,monthIntent,true);
		tabInfos.add(tabInfo);
		tabInfo = new TabInfo(TAB_MINE,R.string.tab_mine,R.drawable.tab_mine,mineIntent,true);
		tabInfos.add(tabInfo);
		tabInfo = new TabInfo(TAB_COUNTDOWN,R.string.tab_countdown,R.drawable.tab_countdown,countdownIntent,true);
		tabInfos.add(tabInfo);
		tabInfo = new TabInfo(TAB_MORE,R.string.tab_more,R.drawable.tab_more,moreIntent,true);
		tabInfos.add(tabInfo);
		// Week and day have showTab false: they are added to the TabHost but not to the visible
		// strip, and they reuse the more label and icon, so only setCurrentTab reaches them.
		tabInfo = new TabInfo(TAB_WEEK,R.string.tab_more,R.drawable.tab_more,weekIntent,false);
		tabInfos.add(tabInfo);
		tabInfo = new TabInfo(TAB_DAY,R.string.tab_more,R.drawable.tab_more,dayIntent,false);
		tabInfos.add(tabInfo);

		// Every entry becomes a TabHost tab, so list order sets the host indices that
		// dispatchKeyEvent relies on.
		for (TabInfo info : tabInfos)
		{
			String label = getString(info.resLabel);
			if (info.showTab)
			{
				Drawable icon = getResources().getDrawable(info.resIcon);
				tabLayout.addTab(info.tag,label, icon);
			}
			mHost.addTab(mHost.newTabSpec(info.tag).setIndicator(label).setContent(info.content));
		}
	}

	/**
	 * Merges the bundle into the first tab whose tag matches; keys from earlier calls stay on the
	 * intent, since putExtras adds rather than replaces. A null bundle or an unknown tag changes
	 * nothing.
	 */
	private void TabBundleSet(String tag, Bundle bundle)
	{
		if (bundle == null)
			return;
		for (TabInfo tabInfo : tabInfos)
		{
			if (tabInfo.tag.equals(tag))
			{
				tabInfo.content.putExtras(bundle);
				break;
			}
		}

	}

	/**
	 * One tab's tag, its label and icon resource ids, its content intent, and whether it appears
	 * in the visible strip.
	 */
	private class TabInfo
	{
		public String tag;
		public int resLabel;
		public int resIcon;
		public Intent content;
		public boolean showTab;

		public TabInfo(String tag, int resLabel, int resIcon, Intent content, boolean showTab)
		{
			this.tag =tag;
			this.resLabel=resLabel;
			this.resIcon=resIcon;
			this.content=content;
			this.showTab=showTab;
		}
	}

	private class RefreshReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (intent.getAction().equals(CalDef.ACTION_THEME_CHANGED))
			{
				tabLayout.refreshTheme();
			}
		}
	}
}
