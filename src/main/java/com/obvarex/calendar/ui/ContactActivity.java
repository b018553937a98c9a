/*
 * Lists the birthdays stored in the device contacts so the user can pick some to add.
 * onDataChanged() queries the contacts provider for birthday event rows and turns each non-empty
 * date into a ContactBirthday. The whole list is then handed to ContactAdapter, which does the row
 * display and selection. The "all" and "none" buttons drive the adapter's selection. The "add"
 * button passes the adapter's items to MessageSender and closes the screen. refreshTheme()
 * restyles every view and is rerun when the theme changes.
 */
package com.obvarex.calendar.ui;

import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zentezo.util.HintUtils;
import com.zentezo.util.MobileAdapter;
import com.obvarex.calendar.data.ContactBirthday;
import com.obvarex.calendar.service.MessageSender;
import com.obvarex.calendar.util.Solar;
import com.obvarex.ui.Theme;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ContactActivity extends ZygBaseActivity {
	
	/**
	 * Starts with a null list and is filled by onDataChanged(). All three buttons work only
	 * through this adapter.
	 */
	private ContactAdapter contactAdapter;
	
	private ListView contactListView;
	private LinearLayout totalLayout, titleLayout;
	private TextView addButton, allButton, noneButton, hintText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		hintText = new TextView(this);
		hintText.setText("●点击联系人切换公历、农历生日");
		
		contactListView = new ListView(this);
		contactListView.setVerticalScrollBarEnabled(false);
		contactListView.setCacheColorHint(Color.TRANSPARENT);
		contactAdapter = new ContactAdapter(this, null);
		contactListView.setAdapter(contactAdapter);
		
		titleLayout = new LinearLayout(this);
		titleLayout.setOrientation(LinearLayout.HORIZONTAL);
		allButton = new TextView(this);
		allButton.setText("全选");
		allButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				contactAdapter.selectAll();
			}
			
		});
		titleLayout.addView(allButton);
		
		noneButton = new TextView(this);
		noneButton.setText("不选");
		noneButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				contactAdapter.cancelAll();
			}
			
		});
		titleLayout.addView(noneButton);
		
		addButton = new TextView(this);
		addButton.setGravity(Gravity.CENTER);
		addButton.setText("添加");
		addButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Adds the items only when the adapter reports a selection. It then passes
				// getItems() to MessageSender and closes the activity; otherwise a toast is shown.
				if (contactAdapter.hasSelectedData()) {
					List<ContactBirthday> list = contactAdapter.getItems();
					MessageSender.getInstance(null).addContactBirthday(list);
					
					finish();
				} else {
					HintUtils.showToast(ContactActivity.this, "无联系人生日或选择条数为零");
				}
			}
			
		});
		titleLayout.addView(addButton);
		
		// Stacks the hint on top, the list in the middle and the button bar at the bottom.
		totalLayout = new LinearLayout(this);
		totalLayout.setOrientation(LinearLayout.VERTICAL);
		totalLayout.addView(hintText);
		totalLayout.addView(contactListView);
		totalLayout.addView(titleLayout);
		setContentView(totalLayout);
		
		// Loads the data before the first theme pass. refreshTheme() then invalidates the adapter,
		// so the rows are redrawn with the theme.
		onDataChanged();
		refreshTheme();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void refreshTheme() {
		Theme.drawBgWhole(totalLayout);
		
		hintText.setTextSize(Theme.sizeMain);
		hintText.setTextColor(Theme.colorMain);
		hintText.setPadding(Theme.padding + Theme.margin, Theme.padding, Theme.padding, 0);
		
		LinearLayout.LayoutParams lp;
		
		// 联系人列表
		lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 
				ViewGroup.LayoutParams.MATCH_PARENT, 
				1);
		lp.setMargins(Theme.padding, Theme.padding, Theme.padding, Theme.padding);
		Theme.drawBgMain(contactListView, true, true);
		contactListView.setLayoutParams(lp);
		contactListView.setDivider(Theme.getDrawableDivider());
		contactListView.setDividerHeight(1);
		// Forces the list rows to be rebuilt so that they pick up the new theme.
		contactAdapter.notifyDataSetInvalidated();
		contactListView.invalidate();
		
		lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, 
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, 0, Theme.padding, 0);
		allButton.setLayoutParams(lp);
		allButton.setPadding(Theme.margin, Theme.margin, Theme.margin, Theme.margin);
		allButton.setTextSize(Theme.sizeTitle);
		allButton.setTextColor(Theme.colorMain);
		Theme.drawBgMain(allButton, true, true);
		
		lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, 
				ViewGroup.LayoutParams.WRAP_CONTENT);
		noneButton.setLayoutParams(lp);
		noneButton.setPadding(Theme.margin, Theme.margin, Theme.margin, Theme.margin);
		noneButton.setTextSize(Theme.sizeTitle);
		noneButton.setTextColor(Theme.colorMain);
		Theme.drawBgMain(noneButton, true, true);
		
		// A weight of 1 lets the add button take whatever width the other two buttons leave.
		lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, 
				ViewGroup.LayoutParams.WRAP_CONTENT,
				1);
		lp.setMargins(Theme.padding, 0, 0, 0);
		addButton.setLayoutParams(lp);
		addButton.setPadding(Theme.margin, Theme.margin, Theme.margin, Theme.margin);
		addButton.setTextSize(Theme.sizeTitle);
		addButton.setTextColor(Theme.colorMain);
		Theme.drawBgMain(addButton, true, true);
		
		lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 
				ViewGroup.LayoutParams.WRAP_CONTENT);
		titleLayout.setLayoutParams(lp);
		Theme.drawBgTitle(titleLayout, false, false);
		titleLayout.setPadding(Theme.padding, Theme.padding, Theme.padding, Theme.padding);
	}
	
	@Override
	protected void onDataChanged() {
		// The list is rebuilt from scratch on every call and replaces the adapter's previous
		// contents.
		List<ContactBirthday> cblist = new ArrayList<ContactBirthday>();
		String name, birthday;
		Calendar cal;
		Cursor cursor;
		
		// ContactsContract needs API level 5 (ECLAIR). On older versions the adapter simply gets
		// an empty list.
		if (MobileAdapter.getAndroidVer() < Build.VERSION_CODES.ECLAIR) {
			contactAdapter.change(cblist);
			return;
		}
		
		// Selects contact event rows whose type column data2 is 3, the value of
		// Event.TYPE_BIRTHDAY. No sort order is given, so rows come in the provider's order.
		cursor = getContentResolver().query(
				ContactsContract.Data.CONTENT_URI,
				new String[] {
						"display_name", 
						ContactsContract.CommonDataKinds.Event.START_DATE },
				"mimetype='vnd.android.cursor.item/contact_event' and data2='3'",
				null, null);
		while (cursor.moveToNext()) {
			name = cursor.getString(cursor
					.getColumnIndex("display_name"));
			birthday = cursor
					.getString(cursor
							.getColumnIndex(ContactsContract.CommonDataKinds.Event.START_DATE));
			// Rows with no date are skipped. A contact with several birthday rows produces one
			// entry per row.
			if (TextUtils.isEmpty(birthday)) {
				continue;
			}

			cal = Solar.getCalendar(birthday);
			cblist.add(new ContactBirthday(name, cal));
		}
		// The cursor is closed once all rows have been read, before the list is handed to the
		// adapter.
		cursor.close();
		
		contactAdapter.change(cblist);
	}

	@Override
	protected void onThemeChanged() {
		refreshTheme();
	}
	
}
