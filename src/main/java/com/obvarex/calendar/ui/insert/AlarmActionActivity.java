/*
 * Lets the user edit an alarm action's ringtone, vibration, silent-mode override, volume, fade-in
 * and play length. Edits go to a copy of the action's AudioItem. Only 确定 puts that copy back into
 * the action, and with the "defaultalarm" extra it also saves the action to Config. The ringtone
 * row opens the system ringtone picker, and onActivityResult writes the picked URI into the copy.
 */
package com.obvarex.calendar.ui.insert;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zentezo.util.AudioItem;
import com.obvarex.calendar.data.CalDef;
import com.obvarex.calendar.data.action.CalAlarmAction;
import com.obvarex.calendar.ui.ZygBaseActivity;
import com.obvarex.calendar.ui.ZygCalApp;
import com.obvarex.calendar.util.Config;
import com.obvarex.ui.Theme;
import com.obvarex.ui.viewcontainer.BaseViewItem;
import com.obvarex.ui.viewcontainer.CheckViewItem;
import com.obvarex.ui.viewcontainer.ListViewItem;
import com.obvarex.ui.viewcontainer.ViewContainer;

/**
 * 铃声提醒设置。编辑 ZygCalApp.mAction 的铃声副本，确定时写回该动作；带 "defaultalarm" 时同时保存为
 * 缺省铃声。返回则不做修改。
 */
public class AlarmActionActivity extends ZygBaseActivity {

	/**
	 * Each *_NAMES array pairs with the int array below it, so the dialog position a user picks
	 * indexes straight into the stored value.
	 */
	private static final String[] VIBRATE_NAMES = { "不震动", "先震动" + AudioItem.VIBRATE_SECONDS + "秒", "边响边震" };
	private static final int[] VIBRATES = { 0, AudioItem.VIBRATE_SECONDS, -1 };
	private static final String[] VOLUME_NAMES = { "静音", "20%", "40%", "60%", "80%", "100%" };
	private static final int[] VOLUMES = { 0, 20, 40, 60, 80, 100 };
	private static final String[] INCREASE_NAMES = { "不渐强", "5秒", "10秒", "20秒", "30秒" };
	private static final int[] INCREASES = { 0, 5, 10, 20, 30 };
	// 负数为播放次数，0为不限时
	private static final String[] DURATION_NAMES = { "播放一次", "30秒", "1分钟", "2分钟", "5分钟", "不限时" };
	/**
	 * -1 is the single-play count and 0 means no time limit, following the rule above.
	 */
	private static final int[] DURATIONS = { -1, 30, 60, 120, 300, 0 };

	/**
	 * Comes from ZygCalApp.mAction, so the screen that opens this activity must put a
	 * CalAlarmAction there first, or the cast fails.
	 */
	private CalAlarmAction action;
	// 编辑中的副本，确定时才写回
	private AudioItem item;
	/**
	 * Kept as a field so onActivityResult can update its text after the picker returns.
	 */
	private BaseViewItem ringItem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView; the base class sets no content view, so calling it here
		// is allowed.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		action = (CalAlarmAction) ZygCalApp.mAction;
		// Edits go to a deep copy, so 返回 leaves action.item as it was.
		item = action.item.deepClone();

		LinearLayout topLayout = new LinearLayout(this);
		topLayout.setOrientation(LinearLayout.VERTICAL);

		TextView label = new TextView(this);
		label.setTextColor(Theme.colorMain);
		label.setTextSize(Theme.sizeMain);
		label.setPadding(Theme.margin, 0, 0, 0);
		// The extra only changes the label here; on 确定 it also decides whether the action is saved
		// as the default.
		label.setText(getIntent().getBooleanExtra("defaultalarm", false) ? "日程缺省铃声" : "铃声提醒");
		topLayout.addView(label);

		ViewContainer container = new ViewContainer(this);

		ringItem = new BaseViewItem(this, "铃声", getRingName(item.path), Theme.colorDefault);
		ringItem.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
				intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_ALARM);
				intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
				intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false);
				// Passing the current path lets the picker open with it already selected; a null
				// path shows nothing preselected.
				intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, item.path);
				startActivityForResult(intent, CalDef.REQUEST_CODE_RINGTONE);
			}
		});
		container.addView(ringItem);

		// Any positive vibrate value maps to row 1 and any negative value to row 2, so values
		// outside VIBRATES still get a row.
		ListViewItem vibrateItem = new ListViewItem(this, "震动", VIBRATE_NAMES,
				item.vibrate == 0 ? 0 : (item.vibrate > 0 ? 1 : 2));
		vibrateItem.setDlgOnClickListener(new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				item.vibrate = VIBRATES[which];
			}
		});
		container.addView(vibrateItem);

		CheckViewItem mandatoryItem = new CheckViewItem(this, "静音时也响铃", item.mandatoryAlarm);
		mandatoryItem.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				item.mandatoryAlarm = isChecked;
			}
		});
		container.addView(mandatoryItem);

		// Stored volumes not in the list pick the closest row: 50 gives row 2 (40%), because the
		// tie with 60% keeps the earlier row.
		ListViewItem volumeItem = new ListViewItem(this, "音量", VOLUME_NAMES, nearest(VOLUMES, item.volume));
		volumeItem.setDlgOnClickListener(new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				item.volume = VOLUMES[which];
			}
		});
		container.addView(volumeItem);

		ListViewItem increaseItem = new ListViewItem(this, "音量渐强", INCREASE_NAMES, nearest(INCREASES, item.increase));
		increaseItem.setDlgOnClickListener(new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				item.increase = INCREASES[which];
			}
		});
		container.addView(increaseItem);

		// Duration 45 gives row 1 (30秒) through the same tie rule, and duration 0 gives row 5
		// (不限时).
		ListViewItem durationItem = new ListViewItem(this, "响铃时长", DURATION_NAMES, nearest(DURATIONS, item.duration));
		durationItem.setDlgOnClickListener(new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				item.duration = DURATIONS[which];
			}
		});
		container.addView(durationItem);
		topLayout.addView(container);

		ScrollView sv = new ScrollView(this);
		sv.setPadding(Theme.padding, Theme.padding, Theme.padding, 0);
		sv.setVerticalScrollBarEnabled(false);
		sv.addView(topLayout);
		// Weight 1 lets the scroll view take all the height the button bar leaves, so the bar
		// stays at the bottom.
		sv.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1.0f));

		LinearLayout bottomLayout = new LinearLayout(this);
		Theme.drawBgTitle(bottomLayout, false, false);
		bottomLayout.setPadding(Theme.padding, Theme.padding, Theme.padding, Theme.padding);
		bottomLayout.setOrientation(LinearLayout.HORIZONTAL);
		Button userOK = new Button(this);
		userOK.setBackgroundColor(Theme.colorBgTransparent);
		userOK.setTextColor(Theme.colorTitle);
		userOK.setTextSize(Theme.sizeTitle);
		userOK.setText("确定");
		userOK.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Assigning before save() is needed so the saved string holds the edited settings.
				action.item = item;
				if (getIntent().getBooleanExtra("defaultalarm", false)) {
					Config.stringSave(AlarmActionActivity.this, "defaultalarm", action.save());
				}
				// Only this path returns RESULT_OK; 返回 just finishes and leaves the default
				// cancelled result.
				setResult(Activity.RESULT_OK);
				finish();
			}
		});
		LayoutParams okParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1.0f);
		okParams.setMargins(0, 0, Theme.padding, 0);
		userOK.setLayoutParams(okParams);

		Button userBack = new Button(this);
		userBack.setBackgroundColor(Theme.colorBgTransparent);
		userBack.setTextColor(Theme.colorTitle);
		userBack.setTextSize(Theme.sizeTitle);
		userBack.setText("返回");
		userBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		userBack.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1.0f));

		bottomLayout.addView(userOK);
		bottomLayout.addView(userBack);

		LinearLayout self = new LinearLayout(this);
		Theme.drawBgWhole(self);
		self.setOrientation(LinearLayout.VERTICAL);
		self.addView(sv);
		self.addView(bottomLayout);
		setContentView(self);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled picker or a missing intent leaves the current path unchanged.
		if (requestCode == CalDef.REQUEST_CODE_RINGTONE && resultCode == Activity.RESULT_OK && data != null) {
			item.path = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
			ringItem.change(getRingName(item.path), Theme.colorDefault);
		}
	}

	/**
	 * Broadcasts need no handling here, since the screen only edits the copy made at creation.
	 */
	@Override
	protected void onDataChanged() {
	}

	@Override
	protected void onThemeChanged() {
	}

	// 路径为空时使用系统缺省闹钟铃声
	private String getRingName(Uri path) {
		// A null path stands for the system default alarm sound, which matches the picker's
		// "default" option being shown.
		if (path == null) {
			return "系统缺省";
		}
		Ringtone ring = RingtoneManager.getRingtone(this, path);
		// When no Ringtone can be made for the URI, its raw string is shown instead.
		return ring != null ? ring.getTitle(this) : path.toString();
	}

	// 与 value 最接近的选项位置
	private static int nearest(int[] values, int value) {
		// Only a strictly smaller distance moves pos, so on a tie the first matching row wins; an
		// empty array would still return 0.
		int pos = 0;
		for (int i = 1; i < values.length; i++) {
			if (Math.abs(values[i] - value) < Math.abs(values[pos] - value)) {
				pos = i;
			}
		}
		return pos;
	}
}
