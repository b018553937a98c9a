/*
 * Builds a settings screen with an auto-backup check item, a "backup" item, a "restore" item and a
 * note showing the last backup date, all placed in a scroll view. The backup and restore actions
 * do no file work here. After a confirmation dialog, they broadcast CalDef.ACTION_CMD with a
 * command tag, and whatever receives that broadcast does the work. The check item's state is
 * written to Config only when the activity is destroyed.
 */
package com.obvarex.calendar.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zentezo.util.FileAdapter;
import com.zentezo.util.HintUtils;
import com.obvarex.calendar.data.CalDef;
import com.obvarex.calendar.util.Config;
import com.obvarex.calendar.util.Solar;
import com.obvarex.ui.Theme;
import com.obvarex.ui.viewcontainer.BaseViewItem;
import com.obvarex.ui.viewcontainer.CheckViewItem;
import com.obvarex.ui.viewcontainer.ViewContainer;

import java.util.Calendar;

/**
 * 备份和恢复数据
 * 
 */
public class BackupActivity extends ZygBaseActivity {

	private CheckViewItem autoItem;
	private BaseViewItem backupItem, restoreItem;
	private LinearLayout totalLayout;
	private ScrollView totalScrollView;
	private TextView hintText;
	private ViewContainer vcAid;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		totalLayout = new LinearLayout(this);
		totalLayout.setOrientation(LinearLayout.VERTICAL);
		
		vcAid = buildViewContainer();
		// Starts from the stored Config value. Changes are saved only in onDestroy().
		autoItem = new CheckViewItem(this, "自动备份", Config.autoBackupRestore(this));
		vcAid.addView(autoItem);
		
		backupItem = new BaseViewItem(this, "备份数据", null, Theme.colorDefault);
		backupItem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the positive button starts a backup, and it passes force = true, which
				// selects the CMD_BACKUP_HINT command.
				AlertDialog alertDialog = new AlertDialog.Builder(BackupActivity.this).create();
				alertDialog.setTitle("提示");
				alertDialog
				.setMessage("现有日程数据将替换备份文件中的数据，是否确定继续？");
				DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int buttonId) {
						if (buttonId == DialogInterface.BUTTON_POSITIVE) {
							backup(BackupActivity.this, true);
						}
					}

				};
				// setButton is the positive button and setButton2 the negative one. The negative
				// button reaches the listener but matches no branch, so it only closes the dialog.
				alertDialog.setButton("确定", listener);
				alertDialog.setButton2("取消", listener);
				alertDialog.show();
			}

		});
		vcAid.addView(backupItem);
		
		restoreItem = new BaseViewItem(this, "从备份中恢复数据", null,
				Theme.colorDefault);
		restoreItem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// The restore dialog is offered only when private2.xml exists in the backup
				// directory. Otherwise a toast is shown and the click ends here.
				String filename = FileAdapter.getBackupDir();
				filename += "private2.xml";
				if (!FileAdapter.isFileExist(filename)) {
					HintUtils.showToast(BackupActivity.this, "备份文件不存在");
					return;
				}
				
				AlertDialog alertDialog = new AlertDialog.Builder(BackupActivity.this).create();
				alertDialog.setTitle("提示");
				alertDialog
						.setMessage("软件将把备份文件中的数据恢复至软件中，点击'叠加'不删除现有日程，点击'替换'将删除现有日程。");
				DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int buttonId) {
						// The neutral button, labelled 替换, calls restore(true). The positive
						// button, labelled 叠加, calls restore(false). Cancel does nothing.
						if (buttonId == DialogInterface.BUTTON_NEUTRAL)
							restore(true);
						else if (buttonId == DialogInterface.BUTTON_POSITIVE)
							restore(false);
					}

				};
				alertDialog.setButton("叠加", listener);
				alertDialog.setButton3("替换", listener);
				alertDialog.setButton2("取消", listener);
				alertDialog.show();
			}

		});
		vcAid.addView(restoreItem);
		
		totalLayout.addView(vcAid);
		
		hintText = new TextView(this);
		StringBuilder sb = new StringBuilder();
		sb.append("备份的数据包括自定义日程和已完成日程，备份的文件放在SD卡/obvarex/.backup/目录中。\n\n上次备份日期：");
		Calendar last = Config.lastbackupRestore(this);
		// A stored year of 2000 is treated as "never backed up", so 无 is shown instead of a date.
		if (last.get(Calendar.YEAR) == 2000) {
			sb.append("无");
		} else {
			sb.append(Solar.getString(last));
		}
		hintText.setText(sb.toString());
		
		totalLayout.addView(hintText);

		totalScrollView = new ScrollView(this);
		totalScrollView.setVerticalScrollBarEnabled(false);
		totalScrollView.addView(totalLayout);
		totalScrollView.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		setContentView(totalScrollView);
		
		// Must come after every field above has been created, because refreshTheme() touches all
		// of them.
		refreshTheme();
	}
	
	@Override
	protected void onDestroy() {
		// Saves the check state before super.onDestroy(). This is the only place the auto-backup
		// setting is persisted from this screen.
		Config.autoBackupSave(this, autoItem.getStatus());
		super.onDestroy();
	}

	@Override
	protected void onThemeChanged() {
		refreshTheme();
	}

	@Override
	protected void onDataChanged() {
	}

	/**
	 * Reapplies the current theme to every view on the screen. The container gets a bottom margin
	 * of twice the padding to separate it from the note below.
	 */
	private void refreshTheme() {
		Theme.drawBgWhole(totalScrollView);

		totalScrollView.setPadding(Theme.padding, Theme.padding, Theme.padding,
				0);

		LinearLayout.LayoutParams lp;
		lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, 0, 0, Theme.padding * 2);
		vcAid.setLayoutParams(lp);
		vcAid.refreshTheme();
		backupItem.refreshTheme();
		restoreItem.refreshTheme();
		autoItem.refreshTheme();
		
		// 说明
		Theme.drawBgMain(hintText, true, true);
		hintText.setTextColor(Theme.colorAid);
		hintText.setTextSize(Theme.sizeAid);
		hintText.setPadding(Theme.padding * 2, Theme.padding * 2, Theme.padding * 2,
				Theme.padding * 2);
	}
	
	private ViewContainer buildViewContainer() {
		return new ViewContainer(this);
	}
	
	/**
	 * 备份自定义日程
	 */
	public static void backup(Context context, boolean force) {
		// Static, so it can be called with any Context. It only sends the broadcast. force chooses
		// the hint command; otherwise the no-hint command is used.
		Intent intent = new Intent(CalDef.ACTION_CMD);
		if (force) {
			intent.putExtra(CalDef.CMD_TAG, CalDef.CMD_BACKUP_HINT);
		} else {
			intent.putExtra(CalDef.CMD_TAG, CalDef.CMD_BACKUP_NOHINT);
		}
		context.sendBroadcast(intent);
	}
	
	/**
	 * 从备份文件回复到软件中
	 * 
	 * @param replace true：覆盖所有日程；false：保留现有日程
	 */
	private void restore(boolean replace) {
		// Sends CMD_RESTORE_REPLACE when replace is true and CMD_RESTORE_APPEND otherwise. The
		// broadcast's receiver performs the actual restore.
		Intent intent = new Intent(CalDef.ACTION_CMD);
		if (replace) {
			intent.putExtra(CalDef.CMD_TAG, CalDef.CMD_RESTORE_REPLACE);
		} else {
			intent.putExtra(CalDef.CMD_TAG, CalDef.CMD_RESTORE_APPEND);
		}
		this.sendBroadcast(intent);
	}
}
