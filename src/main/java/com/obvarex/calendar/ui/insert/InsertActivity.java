/*
 * Shows a form for creating or editing one calendar item and saves it through MessageSender. init
 * reads the launching intent first, so onCreate can fill the date row, the action row, the title
 * and memo fields and two check boxes from calItem or from defaults. The title and memo rows open
 * EditActivity for a result and remember which row was tapped in focusEditItem, and
 * onActivityResult then fills that row. Saving, from the save button or the back dialog, runs the
 * date check and then either rewrites calItem and sends an update or builds a new CalItem and
 * sends an add; the screen closes only when saveItem returns true.
 */
package com.obvarex.calendar.ui.insert;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obvarex.calendar.data.CalItem;
import com.obvarex.calendar.data.CalScene;
import com.obvarex.calendar.data.action.CalAction;
import com.obvarex.calendar.data.action.CalAlarmAction;
import com.obvarex.calendar.data.date.CalDate;
import com.obvarex.calendar.data.date.CalNormalDate;
import com.obvarex.calendar.data.date.TimeUnitNum;
import com.obvarex.calendar.service.MessageSender;
import com.obvarex.calendar.ui.ZygBaseActivity;
import com.obvarex.ui.Theme;
import com.obvarex.ui.viewcontainer.CheckViewItem;
import com.obvarex.ui.viewcontainer.EditActivity;
import com.obvarex.ui.viewcontainer.EditViewItem;
import com.obvarex.ui.viewcontainer.ViewContainer;

import java.util.Calendar;

public class InsertActivity extends ZygBaseActivity {
	// 具体的事项数据,可为NULL
	private CalItem calItem = null;
	/**
	 * True only when the intent asked for an update and an item with the given id was found; init
	 * clears it otherwise, and saveItem uses it to choose update over add.
	 */
	private boolean isUpdate = false;

	private EditViewItem titleEditItem;
	private EditViewItem contentEditItem;
	private CheckViewItem showincurCheckItem;
	private CheckViewItem importantCheckItem;
	private CalDateViewItem dateItem;
	private CalActionViewItem actionItem;
	/**
	 * The edit row whose EditActivity is currently open; both edit rows use request code 0, so
	 * this field, not the code, tells onActivityResult where the returned text goes.
	 */
	private EditViewItem focusEditItem;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// init must run before any view is built, because every row below reads calItem and the
		// flag it sets.
		init();

		LinearLayout container = new LinearLayout(this);
		container.setOrientation(LinearLayout.VERTICAL);

		LinearLayout.LayoutParams layoutpar = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Shared by the three ViewContainer groups, giving each one full width and a bottom gap of
		// Theme.padding.
		layoutpar.setMargins(0, 0, 0, Theme.padding);

		TextView dateLabel = new TextView(this);
		dateLabel.setTextColor(Theme.colorMain);
		dateLabel.setTextSize(Theme.sizeMain);
		dateLabel.setPadding(Theme.margin, 0, 0, 0);
		dateLabel.setText("日程时间");
		container.addView(dateLabel);

		ViewContainer vckDate = new ViewContainer(this);
		vckDate.setLayoutParams(layoutpar);
		// An existing date is shown as it is; otherwise the row starts from a CalNormalDate built
		// from TimeUnitNum.TIMEUNIT_WEEK and 0.
		if (calItem != null && calItem.date != null) {
			dateItem = new CalDateViewItem(this, calItem.date);
		} else {
			CalNormalDate date = new CalNormalDate(TimeUnitNum.TIMEUNIT_WEEK, 0);
			dateItem = new CalDateViewItem(this, date);
		}
		vckDate.addView(dateItem);
		container.addView(vckDate);

		TextView contentLabel = new TextView(this);
		contentLabel.setTextColor(Theme.colorMain);
		contentLabel.setTextSize(Theme.sizeMain);
		contentLabel.setPadding(Theme.margin, 0, 0, 0);
		contentLabel.setText("日程内容");
		container.addView(contentLabel);

		ViewContainer vckEvent = new ViewContainer(this);
		vckEvent.setLayoutParams(layoutpar);

		// Without a stored action the row starts with a new CalAlarmAction.
		if (calItem != null && calItem.action != null) {
			actionItem = new CalActionViewItem(this, calItem.action);
		} else {
			CalAlarmAction action = new CalAlarmAction();
			actionItem = new CalActionViewItem(this, action);
		}
		vckEvent.addView(actionItem);

		// A missing or empty title shows the hint text in the disabled colour with the flag false;
		// a stored title is shown in the enabled colour with the flag true. The memo row below
		// follows the same rule.
		if (calItem == null || calItem.title == null || calItem.title.length() <= 0) {
			titleEditItem = new EditViewItem(this, "日程标题", "如日常小事",
					false, Theme.colorDisable);
		} else {
			titleEditItem = new EditViewItem(this, "日程标题", calItem.title, true,
					Theme.colorEnable);
		}
		titleEditItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Records this row before launching the editor so the result lands here; the
				// current value is passed as "text" so the editor opens with it.
				focusEditItem = titleEditItem;
				Intent intent = new Intent(InsertActivity.this,
						EditActivity.class);
				intent.putExtra("title", "请输入日程标题");
				intent.putExtra("text", titleEditItem.getValue());
				startActivityForResult(intent, 0);
			}
		});
		vckEvent.addView(titleEditItem);

		if (calItem == null || calItem.content == null
				|| calItem.content.length() <= 0) {

			contentEditItem = new EditViewItem(this, "备忘信息", "如日常小事",
					false, Theme.colorDisable);
		} else {
			contentEditItem = new EditViewItem(this, "备忘信息", calItem.content,
					true, Theme.colorEnable);
		}
		contentEditItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				focusEditItem = contentEditItem;
				Intent intent = new Intent(InsertActivity.this,
						EditActivity.class);
				intent.putExtra("title", "请输入日程备忘信息");
				intent.putExtra("text", contentEditItem.getValue());
				startActivityForResult(intent, 0);
			}
		});
		vckEvent.addView(contentEditItem);
		container.addView(vckEvent);

		TextView propertyLabel = new TextView(this);
		propertyLabel.setTextColor(Theme.colorMain);
		propertyLabel.setTextSize(Theme.sizeMain);
		propertyLabel.setPadding(Theme.margin, 0, 0, 0);
		propertyLabel.setText("日程属性");
		container.addView(propertyLabel);

		ViewContainer vckPro = new ViewContainer(this);
		vckPro.setLayoutParams(layoutpar);

		// Without an item the important flag defaults to false, while the show-in-recent flag
		// below defaults to true.
		boolean impFlag = false;
		if (calItem != null) {
			impFlag = calItem.isImportant;
		}
		importantCheckItem = new CheckViewItem(this, "是否重要", impFlag);
		vckPro.addView(importantCheckItem);

		boolean shcFlag = true;
		if (calItem != null) {
			shcFlag = calItem.isShowInCur;
		}
		showincurCheckItem = new CheckViewItem(this, "显示在最近", shcFlag);
		vckPro.addView(showincurCheckItem);
		container.addView(vckPro);

		ScrollView sv = new ScrollView(this);
		sv.setPadding(Theme.padding, Theme.padding, Theme.padding, 0);
		sv.setVerticalScrollBarEnabled(false);
		sv.addView(container);
		// Weight 1 lets the scroll area take all the height left over, which keeps the button bar
		// at the bottom.
		sv.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT, 1.0f));

		LinearLayout lrBt = new LinearLayout(this);
		Theme.drawBgTitle(lrBt, false, false);
		lrBt.setPadding(Theme.padding, Theme.padding, Theme.padding,
				Theme.padding);
		lrBt.setOrientation(LinearLayout.HORIZONTAL);

		Button okBtn = new Button(this);
		okBtn.setBackgroundColor(Theme.colorBgTransparent);
		okBtn.setTextColor(Theme.colorTitle);
		okBtn.setTextSize(Theme.sizeTitle);
		okBtn.setText("保存日程");
		okBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The screen stays open when the date check refused the item.
				if (saveItem())
					InsertActivity.this.finish();
			}
		});
		LinearLayout.LayoutParams okPar = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
		// The right margin separates the save button from the back button; both have weight 1 and
		// split the bar evenly.
		okPar.setMargins(0, 0, Theme.padding, 0);
		okBtn.setLayoutParams(okPar);

		Button backBtn = new Button(this);
		backBtn.setBackgroundColor(Theme.colorBgTransparent);
		backBtn.setTextColor(Theme.colorTitle);
		backBtn.setTextSize(Theme.sizeTitle);
		backBtn.setText("返回");
		backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				InsertActivity.this.finish();
			}
		});
		backBtn.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));

		lrBt.addView(okBtn);
		lrBt.addView(backBtn);

		LinearLayout lrTot = new LinearLayout(this);
		Theme.drawBgWhole(lrTot);
		lrTot.setOrientation(LinearLayout.VERTICAL);
		lrTot.addView(sv);
		lrTot.addView(lrBt);
		this.setContentView(lrTot);

	}

	@Override
	protected void onDataChanged() {
	}

	@Override
	protected void onThemeChanged() {
	}

	@Override
	protected void onResume() {
		// Refreshes the date row every time the screen returns to the foreground, including after
		// EditActivity closes.
		dateItem.refresh();
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		// Back asks whether to save. The negative button closes the screen, and the positive button
		// saves first and closes it only when the date check let the item through.
		AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.setTitle("提示");
		dialog.setMessage("是否需要保存日程？");

		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == DialogInterface.BUTTON_POSITIVE) {
					if (!saveItem())
						return;
				}
				InsertActivity.this.finish();
			}
		};

		dialog.setButton("保存", listener);
		dialog.setButton2("不保存", listener);
		dialog.show();
	};

	/**
	 * Accepts only RESULT_OK with data, and a null "text" extra leaves the row untouched. The
	 * value goes to whichever row was tapped last.
	 */
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		if (resultCode == Activity.RESULT_OK && data != null) {
			String result = data.getExtras().getString("text");
			if (result != null) {
				focusEditItem.setValue(result);
			}
		}
	}

	/**
	 * Returns false, and changes nothing, when the date check rejects the picked date; items whose
	 * scene is SCENE_ACTION_RECORD skip that check. Otherwise it writes the form into an item,
	 * hands it to MessageSender and returns true.
	 */
	private boolean saveItem() {
		boolean isDoneItem = calItem.scene == CalScene.SCENE_ACTION_RECORD;
		if (!isTimeValid(isDoneItem, false, dateItem.getDate())) {
			return false;
		}

		if (isUpdate && calItem != null) {
			calItem.isPublic = false;
			// Clears skipBegin and trigger on the old date object before the row's date replaces
			// it.
			calItem.date.skipBegin = null;
			calItem.date.trigger = null;
			calItem.date = dateItem.getDate();
			calItem.action = actionItem.getAction();
			calItem.title = titleEditItem.getValue();
			// An empty title is replaced by CalAction.getActionString for the chosen action's
			// type; the add path below does the same.
			if (calItem.title.length() == 0) {
				int actionType = actionItem.getAction().type;
				if (actionType != CalAction.CAL_ACTION_ALARM) {
					calItem.title = CalAction.getActionString(actionType);
				} else {
					calItem.title = CalAction.getActionString(actionType);
				}
			}
			calItem.content = contentEditItem.getValue();
			calItem.isImportant = importantCheckItem.getStatus();
			calItem.isShowInCur = showincurCheckItem.getStatus();
			// Editing reopens an item: isDone is reset to false, except for SCENE_ACTION_RECORD
			// items, which keep their flag.
			if (calItem.scene != CalScene.SCENE_ACTION_RECORD) {
				calItem.isDone = false;
			}
			MessageSender.getInstance(null).updateItem(calItem);
		} else {
			boolean isImportant = importantCheckItem.getStatus();
			boolean isShowInCur = showincurCheckItem.getStatus();
			CalItem item = new CalItem(false);
			item.date = dateItem.getDate();
			// A template scene other than SCENE_ALARM_CUSTOM is copied; for the custom scene the
			// scene comes from the loop stored on calItem's date.
			if (calItem != null && calItem.scene != CalScene.SCENE_ALARM_CUSTOM) {
				item.scene = calItem.scene;
			} else {
				// 根据循环单位决定场景
				CalNormalDate nmDate = (CalNormalDate) calItem.date;
				// A loop count of 0 means once; otherwise the loop unit picks the repeat scene, so
				// for example TIMEUNIT_MONTH gives SCENE_ALARM_MONTHLY. Any other unit leaves
				// item.scene as the CalItem constructor set it.
				if (nmDate.loop.num == 0) {
					item.scene = CalScene.SCENE_ALARM_ONCE;
				} else if (nmDate.loop.unit == TimeUnitNum.TIMEUNIT_YEAR) {
					item.scene = CalScene.SCENE_ALARM_YEARLY;
				} else if (nmDate.loop.unit == TimeUnitNum.TIMEUNIT_MONTH) {
					item.scene = CalScene.SCENE_ALARM_MONTHLY;
				} else if (nmDate.loop.unit == TimeUnitNum.TIMEUNIT_WEEK) {
					item.scene = CalScene.SCENE_ALARM_WEEKLY;
				} else if (nmDate.loop.unit == TimeUnitNum.TIMEUNIT_DAY) {
					item.scene = CalScene.SCENE_ALARM_DAYLY;
				} else if (nmDate.loop.unit == TimeUnitNum.TIMEUNIT_HOUR) {
					item.scene = CalScene.SCENE_ALARM_HOURLY;
				}
			}
			item.action = actionItem.getAction();
			item.title = titleEditItem.getValue();
			if (item.title.length() == 0) {
				int actionType = actionItem.getAction().type;
				item.title = CalAction.getActionString(actionType);
			}
			item.content = contentEditItem.getValue();
			// 插入是否重要和显示在最近的属性
			item.isImportant = isImportant;
			item.isShowInCur = isShowInCur;
			// Record items are stored as already done.
			if (item.scene == CalScene.SCENE_ACTION_RECORD) {
				item.isDone = true;
			}
			MessageSender.getInstance(this).addItem(item);
		}
		return true;
	}

	/**
	 * Reads the extras "update", "id", "cal" and "scene". An id of 0 or more loads that item, and
	 * an update request with no item found falls back to adding. With no item, the "scene" extra
	 * (default SCENE_ALARM_CUSTOM) and the optional "cal" Calendar build a template item, so later
	 * code reads its defaults from calItem.
	 */
	private void init() {
		Intent intent = getIntent();

		isUpdate = intent.getBooleanExtra("update", false);
		long id = intent.getLongExtra("id", -1);
		if (id >= 0) {
			calItem = MessageSender.getInstance(this).getItemById(id);
		}

		if (isUpdate && calItem == null) {
			isUpdate = false;
		}

		Calendar initCal = (Calendar) intent.getSerializableExtra("cal");

		if (calItem == null) {
			int type = intent.getIntExtra("scene", CalScene.SCENE_ALARM_CUSTOM);
			calItem = CalScene.buildItemByScene(type, initCal);
		}
	}

	/**
	 * Passes without checking when the item is a done record or isContinue is set; saveItem always
	 * passes false for isContinue, so only the scene can skip date.isValid.
	 */
	private boolean isTimeValid(boolean isDoneScene, boolean isContinue,
			CalDate date) {
		if (isDoneScene || isContinue) {
			return true;
		}
		return date.isValid(this);
	}
}
