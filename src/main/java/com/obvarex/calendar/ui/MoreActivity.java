/*
 * Builds a scrolling settings screen with two groups of items whose taps open other screens, send
 * feedback or share intents, or update the app itself. The update runs as a chain: update()
 * fetches and parses a remote config into the static confData, downloadPackage() streams the
 * package into the cache directory, and installPackage() hands it to the system installer after a
 * signature check. The network callbacks never touch views; they post what-codes to handler, which
 * shows toasts, the update dialog and download progress. The static showHint flag, set before each
 * check, decides whether a check that finds nothing is reported.
 */
package com.obvarex.calendar.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zentezo.util.FileAdapter;
import com.zentezo.util.HintUtils;
import com.zentezo.util.HttpAdapter;
import com.obvarex.calendar.data.CalConfData;
import com.obvarex.calendar.data.CalConfHandler;
import com.obvarex.calendar.data.action.CalAlarmAction;
import com.obvarex.calendar.data.date.TimeSet;
import com.obvarex.calendar.service.MessageSender;
import com.obvarex.calendar.ui.insert.AlarmActionActivity;
import com.obvarex.calendar.util.Config;
import com.obvarex.calendar.util.Solar;
import com.obvarex.ui.Theme;
import com.obvarex.ui.viewcontainer.BaseViewItem;
import com.obvarex.ui.viewcontainer.ListViewItem;
import com.obvarex.ui.viewcontainer.ViewContainer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class MoreActivity extends ZygBaseActivity {

	/**
	 * Message codes read by handler's switch; senders of SHOW_MSG and UPDATE_ERR must put a String
	 * in obj, and senders of UPDATE_PROCESS a decimal String.
	 */
	private static final int SHOW_MSG = 1;
	private static final int UPDATE_DLG = 2;//更新对话框
	private static final int UPDATE_PROCESS = 3;//升级框上的进度设置
	private static final int UPDATE_ERR = 4;//升级出错
	private static final int UPDATE_OK = 5;//下载完成
	private static final int UPDATE_REQ = 6;//请求下载升级

	private TextView titleSetup;// 设置
	private ViewContainer vcSetup;
	private BaseViewItem alarmItem;// 默认日程提醒
	private BaseViewItem festivalItem;// 节日显示
	private ListViewItem themeItem;// 主题设置
	private BaseViewItem contactItem;// 联系人生日
	private BaseViewItem backupItem;

	private TextView titleAid;// 辅助
	private ViewContainer vcAid;
	private BaseViewItem updateItem;// 软件更新
	private BaseViewItem reportItem;// 意见反馈
	private BaseViewItem shareItem;// 分享
	private BaseViewItem helpItem;// 帮助
	private BaseViewItem aboutItem;// 关于我们
	private BaseViewItem privacyItem;// 隐私

	private TextView hintText;// 提示

	private LinearLayout totalLayout;
	private ScrollView totalScrollView;

	/**
	 * Static, so all instances share it: each successful check replaces it, a parse failure resets
	 * it to null, and showUpdateDlg and the download's cancel button read it.
	 */
	private static CalConfData confData = null;// 配置参数
	/**
	 * Set by the cancel button so that the read error caused by cancelling is not reported as a
	 * failure; it is cleared at the start of each download.
	 */
	private static boolean isAborted = false;//下载被终止
	/**
	 * True for a check the user starts and false for the automatic one, which then shows no toast
	 * on failure or when already up to date; an available update opens its dialog in both cases.
	 */
	private static boolean showHint = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		totalLayout = new LinearLayout(this);
		totalLayout.setOrientation(LinearLayout.VERTICAL);

		titleSetup = new TextView(this);
		titleSetup.setText("设置");
		totalLayout.addView(titleSetup);

		vcSetup = buildViewContainer();
		// The saved theme is turned into an index so the list dialog opens with the current theme
		// selected.
		int themeIdx = Theme.themeIdxGet(Config.themeRestore(this));
		themeItem = new ListViewItem(this, "主题", Theme.themes, themeIdx);
		themeItem.setDlgOnClickListener(new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				// item is the tapped row, used as an index into Theme.themes, the same array the
				// list shows.
				Theme.themeChange(MoreActivity.this, Theme.themes[item]);
			}
		});
		vcSetup.addView(themeItem);

		festivalItem = new BaseViewItem(this, "节日显示", null, Theme.colorDefault);
		festivalItem.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(MoreActivity.this, FestivalActivity.class);
				startActivity(i);
			}
		});
		vcSetup.addView(festivalItem);

		alarmItem = new BaseViewItem(this, "日程缺省铃声", null, Theme.colorDefault);
		alarmItem.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The saved default alarm string is rebuilt into an action and handed to the
				// editor through the static ZygCalApp.mAction field, not through the intent.
				CalAlarmAction action = new CalAlarmAction();
				String strActionString = Config.stringRestore(MoreActivity.this, "defaultalarm");
				action.build(strActionString);
				ZygCalApp.mAction = action;

				Intent i = new Intent(MoreActivity.this, AlarmActionActivity.class);
				// 增加标志，区分是缺省铃声设置
				i.putExtra("defaultalarm", true);
				startActivity(i);
			}
		});
		vcSetup.addView(alarmItem);

		backupItem = new BaseViewItem(this, "数据备份和恢复", null, Theme.colorDefault);
		backupItem.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(MoreActivity.this, BackupActivity.class);
				startActivity(i);
			}
		});
		vcSetup.addView(backupItem);

        // Its subtitle and disabled colour are set here and set again in refreshTheme, so a theme
        // change never gives it the default colour.
        contactItem = new BaseViewItem(this, "导入联系人生日", "Android2.0以上", Theme.colorDisable);
		contactItem.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(MoreActivity.this, ContactActivity.class);
				startActivity(i);
			}
		});
		vcSetup.addView(contactItem);
		totalLayout.addView(vcSetup);

		titleAid = new TextView(this);
		titleAid.setText("辅助");
		totalLayout.addView(titleAid);

		vcAid = buildViewContainer();
		updateItem = new BaseViewItem(this, "软件更新", null, Theme.colorDefault);
		updateItem.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Marks this as a user-started check so every outcome is reported by a toast.
					showHint = true;
					update();
				}
			});
		vcAid.addView(updateItem);

		reportItem = new BaseViewItem(this, "意见反馈", null, Theme.colorDefault);
		reportItem.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				final Intent emailIntent = new Intent(Intent.ACTION_SEND);
				emailIntent.setType("plain/text");
				final String[] emailReciver = new String[] { "feedback@calendar.example" };
				emailIntent.putExtra(Intent.EXTRA_EMAIL, emailReciver);
				// The subject is the app title, then the installed versionName in parentheses,
				// then the feedback word; if the package lookup throws, the version part is left
				// out.
				StringBuilder sb = new StringBuilder();
				sb.append("极速万年历");
				PackageManager pm = MoreActivity.this.getPackageManager();
				PackageInfo info;
				try {
					info = pm.getPackageInfo(MoreActivity.this.getPackageName(), 0);
					sb.append("(").append(info.versionName).append(")");
				} catch (Exception e) {
				}
				sb.append("意见反馈");
				emailIntent.putExtra(Intent.EXTRA_SUBJECT, sb.toString());
				emailIntent.putExtra(Intent.EXTRA_TEXT, "请在这里写下您的意见，多谢！");
				MoreActivity.this.startActivity(Intent.createChooser(emailIntent, "请选择邮件发送软件"));
			}
		});
		vcAid.addView(reportItem);

		shareItem = new BaseViewItem(this, "分享软件", null, Theme.colorDefault);
		shareItem.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
                // 附上第一个公开的重要日程
                Calendar todayMidNight = Solar.getTodayMidNight();
                // Takes the first item with isPublic set among the important items counted from
                // today's midnight and appends its title, time text and day offset in parentheses;
                // when none is public, the appended text stays empty.
                List<TimeSet> timeSetList = MessageSender.getInstance(MoreActivity.this).getOnceImpItems(todayMidNight);
                String strShareContent = "";
                for (TimeSet ts : timeSetList) {
                    if (ts.item.isPublic) {
                        int iDays = Solar.offDate(todayMidNight, ts.toCalendar());
                        strShareContent = "(" + ts.item.title + ts.getTimeContentString() + " "+Solar.offDateString(iDays)+")";
                        break;
                    }
                }
                timeSetList.clear();

				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("image/*");
				shareIntent.putExtra(Intent.EXTRA_SUBJECT, "软件分享");
                shareIntent.putExtra(Intent.EXTRA_TEXT, "我正在使用#极速万年历#，最好最全的日历闹钟软件，推荐给大家。"+
                        strShareContent+ " http://www.appchina.com/app/com.obvarex.calendar/");

				shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(Intent.createChooser(shareIntent, getTitle()));

			}
		});
		vcAid.addView(shareItem);

		helpItem = new BaseViewItem(this, "用户帮助", null, Theme.colorDefault);
		helpItem.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(MoreActivity.this, HelpActivity.class);
				startActivity(i);
			}
		});
		vcAid.addView(helpItem);

		aboutItem = new BaseViewItem(this, "关于我们", null, Theme.colorDefault);
		aboutItem.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(MoreActivity.this, AboutActivity.class);
				startActivity(i);
			}
		});
		vcAid.addView(aboutItem);

		privacyItem = new BaseViewItem(this, "隐私协议", null, Theme.colorDefault);
		privacyItem.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(MoreActivity.this, PrivacyActivity.class);
				startActivity(i);
			}
		});
		vcAid.addView(privacyItem);
		totalLayout.addView(vcAid);

		hintText = new TextView(this);
		hintText.setText("●努力做最好的日历闹钟软件！");

		totalScrollView = new ScrollView(this);
		totalScrollView.setVerticalScrollBarEnabled(false);
		totalScrollView.addView(totalLayout);
		totalScrollView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));

		setContentView(totalScrollView);
		// Applies colours, sizes and padding once the views exist; onThemeChanged runs it again.
		refreshTheme();


		// Queues the automatic check instead of calling it, so it runs after onCreate returns, on
		// the handler's thread.
		handler.obtainMessage(UPDATE_REQ, null).sendToTarget();
	}

	@Override
	protected void onThemeChanged() {
		refreshTheme();
	}

	@Override
	protected void onDataChanged() {

	}

	/**
	 * Reapplies Theme's current values to every view; vcSetup and vcAid share one LayoutParams
	 * instance with a bottom margin of Theme.padding.
	 */
	private void refreshTheme() {
		Theme.drawBgWhole(totalScrollView);
		totalScrollView.setPadding(Theme.padding, Theme.padding, Theme.padding, 0);

		titleSetup.setTextColor(Theme.colorMain);
		titleSetup.setTextSize(Theme.sizeMain);
		titleSetup.setPadding(Theme.margin, 0, 0, 0);

		titleAid.setTextColor(Theme.colorMain);
		titleAid.setTextSize(Theme.sizeMain);
		titleAid.setPadding(Theme.margin, 0, 0, 0);

		hintText.setTextColor(Theme.colorMain);
		hintText.setTextSize(Theme.sizeMain);
		hintText.setPadding(Theme.margin, 0, 0, Theme.padding);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, 0, 0, Theme.padding);

		vcSetup.setLayoutParams(lp);
		vcAid.setLayoutParams(lp);
		vcSetup.refreshTheme();
		vcAid.refreshTheme();
		themeItem.refreshTheme();
		festivalItem.refreshTheme();
		alarmItem.refreshTheme();
        contactItem.change("Android2.0以上", Theme.colorDisable);
		contactItem.refreshTheme();
		backupItem.refreshTheme();
		helpItem.refreshTheme();
		shareItem.refreshTheme();
		reportItem.refreshTheme();
		aboutItem.refreshTheme();
		privacyItem.refreshTheme();
		updateItem.refreshTheme();
	}

	private ViewContainer buildViewContainer() {
		return new ViewContainer(this);
	}

	/**
	 * Created on the thread that constructs the activity, so messages posted from the HTTP
	 * callbacks are handled there, where the views and dialogs are touched.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case UPDATE_REQ:
				//不超过一天，不升级
				if (Solar.offDate(Config.lastupdateRestore(MoreActivity.this), Calendar.getInstance()) > 1) {
					showHint = false;
					update();
				}
				break;
			case UPDATE_DLG:
				try {
					// Any exception from building or showing the dialog is dropped, and no dialog
					// appears.
					showUpdateDlg();
				} catch (Exception e) {
					
				}
				break;
			case SHOW_MSG:
				HintUtils.showToast(MoreActivity.this, (String) msg.obj);
				break;
			case UPDATE_PROCESS:
				if(mUpgradeProgressDialog != null){
					// obj holds the percent as text, for example "50"; a value that arrives before
					// the progress dialog exists is dropped.
					mUpgradeProgressDialog.setProgress(Integer.parseInt((String) msg.obj));
				}
				break;
			case UPDATE_ERR:
				// Errors and completion both close the progress dialog; only errors show a toast,
				// with the text carried in obj.
				if(mUpgradeProgressDialog != null){
					mUpgradeProgressDialog.dismiss();
				}
				HintUtils.showToast(MoreActivity.this, (String) msg.obj);
				break;
			case UPDATE_OK:
				if(mUpgradeProgressDialog != null){
					mUpgradeProgressDialog.dismiss();
				}
				break;
			}
		}


	};
	/**
	 * Built by the first download and reused by later ones; it is null until then, which the
	 * handler cases check.
	 */
	private ProgressDialog mUpgradeProgressDialog = null;

	/**
	 * Fetches the remote config asynchronously; a failed request ends the check with no date
	 * saved, and a success is parsed into a new confData and compared with the installed version
	 * code.
	 */
	private void update(){
		HttpAdapter.getDefault(this).requestAsync(Config.OBVAREX_CONF_URL, null, null, null, new HttpAdapter.OnHttpResponse() {
			public void onResponse(String requestUrl, boolean isSuccess, String returnString, long total, InputStream input) {
				if (!isSuccess) {
					if(showHint) {
						handler.obtainMessage(SHOW_MSG, "检查更新失败").sendToTarget();
					}
					return;
				}

				Calendar today = Calendar.getInstance();
				// The date is saved before parsing, so a reply that fails to parse still delays
				// the next automatic check.
				Config.lastupdateSave(MoreActivity.this, today);
				try {
					SAXParserFactory factory = SAXParserFactory.newInstance();
					factory.setNamespaceAware(true);
					// 不解析下载配置中的外部实体
					try {
						factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
						factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					} catch (Exception e) {
					}
					SAXParser saxParser = factory.newSAXParser();
					// A fresh object for each check, filled by CalConfHandler as it reads the
					// response stream.
					confData = new CalConfData();
					saxParser.parse(input, new CalConfHandler(confData));

					PackageManager pm = getPackageManager();
					PackageInfo info = pm.getPackageInfo(getPackageName(), 0);

					// Compares integer version codes, not names: installed 12 against server 13
					// posts UPDATE_DLG, while 13 against 13 only reports that the app is up to
					// date.
					if(info.versionCode < confData.versionCode){
						handler.obtainMessage(UPDATE_DLG, null).sendToTarget();
					} else {
						if(showHint) {
							handler.obtainMessage(SHOW_MSG, "你当前的版本已经是最新版本").sendToTarget();
						}
					}
				} catch (Exception e) {
					// Cleared so that a half-filled config is never shown; showUpdateDlg returns
					// early on null.
					confData = null;
					if(showHint) {
						handler.obtainMessage(SHOW_MSG, "检查更新失败").sendToTarget();
					}
				}
			}
		});
	}

	/**
	 * Runs from UPDATE_DLG; the message reads local version, server version, a blank line, then
	 * the server's description, and a failed local lookup leaves the local name blank.
	 */
	private void showUpdateDlg() {
		if(confData == null){
			return;
		}
		StringBuilder sb = new StringBuilder();
		sb.append("本地版本：");
		try{
			PackageManager pm = getPackageManager();
			PackageInfo info = pm.getPackageInfo(getPackageName(), 0);
			sb.append(info.versionName);
		}catch(Exception e){}
		sb.append("\n服务器版本：");
		sb.append(confData.versionName);

		sb.append("\n\n");
		sb.append(confData.versionDesc);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(sb);
		builder.setTitle("有可用更新");
		builder.setPositiveButton("立即更新",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						try {
							// Exceptions from starting the download are dropped, leaving no
							// progress dialog.
							downloadPackage(confData.apkUrl);
						} catch (Exception e) {
						}
					}
				});
		builder.setNegativeButton("下次再说",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		builder.create().show();
	}

	/**
	 * Starts the request first and only then builds the progress dialog, so progress messages
	 * handled before the dialog exists are ignored by the handler's null checks.
	 */
	public void downloadPackage(String url) {
		isAborted = false;
		HttpAdapter.getDefault(this).requestAsync(url, null, null, null, new HttpAdapter.OnHttpResponse() {
			@Override
			public void onResponse(String requestUrl, boolean isSuccess, String returnString, long total, InputStream input) {
				if(!isSuccess){
					// returnString carries the failure text that the toast shows.
					handler.obtainMessage(UPDATE_ERR, returnString).sendToTarget();
					return;
				}

				// A fixed name in the cache directory; an earlier download there is deleted and
				// the file recreated, so writing starts from an empty file.
				String fileLocation = FileAdapter.getCacheDir(MoreActivity.this) + "obvarex.apk";
				File file = new File(fileLocation);
				try {
					if (file.exists()) {
						file.delete();
					}
					file.createNewFile();
				} catch (IOException e) {
					handler.obtainMessage(UPDATE_ERR, "File IOException: " + e.getMessage()).sendToTarget();
					return;
				}

				FileOutputStream os;
				try {
					os = new FileOutputStream(file);
				} catch (FileNotFoundException e) {
					handler.obtainMessage(UPDATE_ERR, "FileNotFoundException: " + e.getMessage()).sendToTarget();
					return;
				}

				// Reads 20 KB chunks; the loop ends at end of stream, on a read or write error, or
				// once exactly total bytes have arrived.
				byte[] buff = new byte[20 * 1024];
				int read;
                int readTotal = 0;
                int percent;

				while (true) {
					try {
						read= input.read(buff);
						if (read <= 0) {
							// The stream ended before the announced length arrived.
							if (readTotal < total) {
								handler.obtainMessage(UPDATE_ERR, "下载未完成").sendToTarget();
							}
							break;
						}
					} catch (IOException e) {
						// A read error that follows the cancel button is expected and is not
						// reported.
						if(!isAborted) {
							handler.obtainMessage(UPDATE_ERR, "File IOException: " + e.getMessage()).sendToTarget();
						}
						break;
					}

					try {
						os.write(buff, 0, read);//写文件
					} catch (IOException e) {
						handler.obtainMessage(UPDATE_ERR, "File IOException: " + e.getMessage()).sendToTarget();
						break;
					}

					//下载显示进度
					readTotal += read;
					// Example: 512,000 of 1,024,000 bytes gives 50.
					// An unknown or zero length shows 0.
					percent = total > 0 ? (int) (readTotal*100L/total) : 0;
					// Sent as text because UPDATE_PROCESS parses obj with Integer.parseInt;
					// multiplying by 100L keeps the product in long, so files larger than about 21
					// MB (2^31 / 100 bytes) do not overflow int.
					handler.obtainMessage(UPDATE_PROCESS, percent+"").sendToTarget();
					// Stops as soon as the announced length is reached, without waiting for end of
					// stream; when total is 0 or negative this never matches and the loop ends at
					// end of stream.
					if(readTotal==total){
						break;
					}
				}

				try {
					os.close();
				} catch (Exception e) {
				}

				// An incomplete file stays in place and is never installed; when total is 0 or
				// negative this test passes and the file is installed as received.
				if(readTotal < total) {//尚未下载完毕
					return;
				}

                handler.obtainMessage(UPDATE_OK, null).sendToTarget();

				try {
					// Makes the file readable by other users, so the installer, which runs outside
					// this app, can read it from the app's cache directory.
					String cmd = "chmod 644 " + fileLocation;//修改权限
					Runtime.getRuntime().exec(cmd);
				} catch (IOException e) {
				}

				try {
					// Install failures, including a signature mismatch, become toasts.
					installPackage(fileLocation);
				} catch (FileNotFoundException e) {
					handler.obtainMessage(SHOW_MSG, "Install FileNotFoundException: " + e.getMessage()).sendToTarget();
				} catch (Exception e) {
					handler.obtainMessage(SHOW_MSG, "Install Exception: " + e.getMessage()).sendToTarget();
				}
			}
		});
		
		
		// A dialog left from an earlier download is dismissed and reused; otherwise a new one is
		// built on a 0 to 100 scale to match the percent messages, and the back key cannot dismiss
		// it.
		if(mUpgradeProgressDialog != null){
            mUpgradeProgressDialog.dismiss();
        }else{
        	mUpgradeProgressDialog = new ProgressDialog(this);
        	mUpgradeProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        	mUpgradeProgressDialog.setTitle("安装包下载");
        	mUpgradeProgressDialog.setMessage("正在下载安装包,请稍候...");
        	mUpgradeProgressDialog.setMax(100);
        	mUpgradeProgressDialog.setIndeterminate(false);
        	mUpgradeProgressDialog.setCancelable(false);
        }
		// The cancel button is set again on every call; it cancels by confData.apkUrl, the same
		// url showUpdateDlg passes in.
		mUpgradeProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消",new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which) {
				isAborted = true;
				HttpAdapter.getDefault(MoreActivity.this).cancel(confData.apkUrl);
			}
		});
		mUpgradeProgressDialog.show();
		mUpgradeProgressDialog.setProgress(0);
	}

	/**
	 * Hands the file to the system installer through ACTION_VIEW with the package-archive type,
	 * but only if the file exists and isSignedAsThisApp accepts it; otherwise it throws and the
	 * caller shows the message.
	 */
	public void installPackage(String filePath) throws FileNotFoundException, Exception {
		File file = new File(filePath);
		if (!file.exists()) {
			throw new FileNotFoundException("File is not exists filePath = " + filePath);
		}
		if (!isSignedAsThisApp(filePath)) {
			throw new Exception("Package signature does not match filePath = " + filePath);
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		startActivity(intent);
	}

	/**
	 * True only when the archive's package name equals this app's and both signature arrays are
	 * non-empty and hold the same set; comparing sets ignores order, so [A, B] matches [B, A]. Any
	 * exception, including a failed lookup, gives false.
	 */
	private boolean isSignedAsThisApp(String filePath) {
		try {
			PackageManager pm = getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(filePath, PackageManager.GET_SIGNATURES);
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null || archive.signatures.length == 0
					|| installed.signatures == null || installed.signatures.length == 0) {
				return false;
			}
			if (!getPackageName().equals(archive.packageName)) {
				return false;
			}
			return new HashSet<Signature>(Arrays.asList(archive.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
		} catch (Exception e) {
			return false;
		}
	}
}
