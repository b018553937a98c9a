/*
 * Builds the home panel: a top block with today's date on the left and a signature and a memo on
 * the right, above a row of four shortcut buttons and a list of scheduled items from today through
 * thirteen days ahead. onCreate creates every view, then calls refreshTheme for sizes, colours and
 * backgrounds and onDataChanged for the texts and list contents; onThemeChanged reruns only
 * refreshTheme. Tapping the signature or memo opens EditActivity for a result, and focusTextItem
 * carries which of the two was tapped into onActivityResult, which shows, saves and announces the
 * new text.
 */
package com.obvarex.calendar.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;

import com.obvarex.calendar.R;
import com.obvarex.calendar.data.CalDef;
import com.obvarex.calendar.data.date.TimeSet;
import com.obvarex.calendar.service.MessageSender;
import com.obvarex.calendar.ui.insert.SceneActivity;
import com.obvarex.calendar.util.Config;
import com.obvarex.calendar.util.Lunar;
import com.obvarex.calendar.util.Lunar.LunarDate;
import com.obvarex.calendar.util.Solar;
import com.obvarex.calendar.util.Week;
import com.obvarex.ui.Theme;
import com.obvarex.ui.viewcontainer.EditActivity;
import com.obvarex.ui.widget.IconTextLayout;

import java.util.Calendar;
import java.util.List;

public class GuideActivity extends ZygBaseActivity {
	private LinearLayout totalLayout;

	private LinearLayout topLayout;
	private LinearLayout timeLayout;
	private TextView timeText;
	private LinearLayout rightLayout;
	private LinearLayout signLayout;
	private TextView signText;
	private LinearLayout todoLayout;
	private TextView todoText;

	private LinearLayout bottomLayout;
	private LinearLayout curLayout;
	private IconTextLayout almanacBt, impBt, addBt, netBt;
	private ListView curListView;

	/**
	 * Set just before an edit starts; it is the only link between a returned result and its view,
	 * because both edits use request code 0.
	 */
	private TextView focusTextItem;

	private CurAdapter curAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		timeLayout = buildLinearLayout();
		timeText = buildTextView("");
		timeLayout.addView(timeText);
		timeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Asks MainActivity to switch to its week tab instead of opening a new screen.
				MainActivity.changeTab(GuideActivity.this, MainActivity.TAB_WEEK, null);
			}
		});
		signLayout = buildLinearLayout();
		signText = buildTextView("");
		signLayout.addView(signText);
		signLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				focusTextItem = signText;
				Intent intent = new Intent(GuideActivity.this, EditActivity.class);
				intent.putExtra("title", "请输入签名");
				// The editor is prefilled with whatever is shown, which may be the placeholder
				// onDataChanged sets when no signature is stored.
				intent.putExtra("text", signText.getText());
				startActivityForResult(intent, 0);
			}
		});
		todoLayout = buildLinearLayout();
		// Not built with buildTextView, so this view keeps default gravity and starts without
		// text; onDataChanged fills it.
		todoText = new TextView(this);
		todoLayout.addView(todoText);
		todoLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				focusTextItem = todoText;
				Intent intent = new Intent(GuideActivity.this, EditActivity.class);
				intent.putExtra("title", "请输入备忘");
				intent.putExtra("text", todoText.getText());
				startActivityForResult(intent, 0);
			}
		});
		rightLayout = buildLinearLayout();
		rightLayout.setOrientation(LinearLayout.VERTICAL);
		rightLayout.addView(signLayout);
		rightLayout.addView(todoLayout);
		topLayout = buildLinearLayout();
		topLayout.setOrientation(LinearLayout.HORIZONTAL);
		topLayout.addView(timeLayout);
		topLayout.addView(rightLayout);

		curLayout = new LinearLayout(this);
		curLayout.setGravity(Gravity.CENTER);
		curLayout.setOrientation(LinearLayout.HORIZONTAL);
		
		almanacBt = new IconTextLayout(this, "黄历", getResources().getDrawable(R.drawable.icon_almanac));
		almanacBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GuideActivity.this, AlmanacActivity.class);
				startActivity(intent);
			}
		});
		curLayout.addView(almanacBt);
		impBt = new IconTextLayout(this, "重要日程", getResources().getDrawable(R.drawable.icon_memorial_day));
		impBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GuideActivity.this, ImpActivity.class);
				startActivity(intent);
			}
		});
		curLayout.addView(impBt);
		netBt = new IconTextLayout(this, "极速热点", getResources().getDrawable(R.drawable.item_net));
		netBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GuideActivity.this, WebActivity.class);
				startActivity(intent);
			}
		});
		curLayout.addView(netBt);
		addBt = new IconTextLayout(this, "新增日程", getResources().getDrawable(R.drawable.item_add));
		addBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GuideActivity.this, SceneActivity.class);
				startActivity(intent);
			}
		});
		curLayout.addView(addBt);
		
		curListView = new ListView(this);
		LayoutParams listparams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		curListView.setLayoutParams(listparams);
		curListView.setVerticalScrollBarEnabled(false);
		curListView.setCacheColorHint(Color.TRANSPARENT);
		// Created with no items; onDataChanged supplies the list through change().
		curAdapter = new CurAdapter(this, null, null, false);
		curAdapter.setItemMinHeight(30);
		curListView.setAdapter(curAdapter);
		curListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				TimeSet timeSet = curAdapter.getTimeSet(position);
				// Positions for which the adapter has no TimeSet are ignored.
				if (timeSet == null) {
					return;
				}
				Intent intent = new Intent(GuideActivity.this, ItemActivity.class);
				intent.putExtra("id", timeSet.item.id);
				intent.putExtra("cal", timeSet.toCalendar());
				intent.putExtra("title", timeSet.getTitle());
				intent.putExtra("content", timeSet.getContent());
				startActivity(intent);
			}
		});

		bottomLayout = new LinearLayout(this);
		bottomLayout.setOrientation(LinearLayout.VERTICAL);
		bottomLayout.addView(curLayout);
		bottomLayout.addView(curListView);

		totalLayout = new LinearLayout(this);
		totalLayout.setOrientation(LinearLayout.VERTICAL);
		totalLayout.addView(topLayout);
		totalLayout.addView(bottomLayout);
		
		setContentView(totalLayout);
		// refreshTheme dereferences every layout field, so it can run only once all views above
		// exist; onDataChanged then fills the date, signature, memo and list.
		refreshTheme();
		onDataChanged();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result with non-null text changes anything; a cancelled edit leaves both the
		// view and the stored value unchanged.
		if (resultCode == RESULT_OK) {
			if (data != null) {
				Bundle extras = data.getExtras();
				String text = extras.getString("text");
				if (text != null && focusTextItem != null) {
					focusTextItem.setText(text);
					// Reference comparison: any focused view other than signText is saved as the
					// memo.
					if (focusTextItem == signText) {
						Config.signSave(this, text);
					} else {
						Config.todoSave(this, text);
					}
					// Sent after saving, so the change is announced only once it is stored.
					sendBroadcast(new Intent(CalDef.ACTION_DATA_CHANGED));
				}
			}
		}
	}

	@Override
	protected void onDataChanged() {
	    int year = Solar.getCurYear();
	    int month = Solar.getCurMonth();
	    int day = Solar.getCurDay();
	    // Time fields of zero give the start of today, which serves the lunar and weekday lookups
	    // and opens the item window.
	    Calendar cal = Solar.getCalendar(year, month, day, 0, 0, 0);
	    StringBuilder lunarCalendarbuffer = new StringBuilder();
	    // %02d zero-pads month and day, so month 5 prints as 05 between the year, month and day
	    // markers.
	    lunarCalendarbuffer.append(Integer.toString(year)).append("年")
	            .append(String.format("%02d", month)).append("月").append(String.format("%02d", day)).append("日");
	    LunarDate lunarDate = Lunar.getLunar(cal);
		// The lunar line appears only when the conversion returns a date; the weekday line is
		// appended either way.
		if (lunarDate != null) {
			lunarCalendarbuffer.append("\n\n");
			lunarCalendarbuffer.append(Lunar.cyclical(lunarDate.year));
			lunarCalendarbuffer.append(Lunar.getAnimalsYear(lunarDate.year));
			lunarCalendarbuffer.append(Lunar.getMonthString(lunarDate.leap, lunarDate.month));
			lunarCalendarbuffer.append(Lunar.getDayString(lunarDate.day));
		}
		int idx = Week.getIdx(cal);
		lunarCalendarbuffer.append("\n").append(Week.getXingqiString(idx));
		timeText.setText(lunarCalendarbuffer);
		
		String sign = Config.signRestore(GuideActivity.this);
		// A null or empty stored value shows a placeholder; the placeholder is only displayed,
		// never saved here.
		if (TextUtils.isEmpty(sign)) {
			sign = "无签名";
		}
		signText.setText(sign);
		String todo = Config.todoRestore(GuideActivity.this);
		if (TextUtils.isEmpty(todo)) {
			todo = "无备忘";
		}
		todoText.setText(todo);

		// Cloned so adding days moves only the end of the range, not cal; the window runs from
		// today's start to the start of the thirteenth day after.
		Calendar lastTime = (Calendar) cal.clone();
		lastTime.add(Calendar.DAY_OF_MONTH, 13);
		Solar.setLastTime(lastTime);
		List<TimeSet> curList = MessageSender.getInstance(this).getSortItems(cal, lastTime, false);
		curAdapter.change(null, curList);
	}

	@Override
	protected void onThemeChanged() {
		refreshTheme();
	}
	
	private void refreshTheme() {
		// Layout params and paddings are rebuilt from Theme on every call, so new padding or
		// margin values take effect each time the theme changes.
		LayoutParams timeParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1F);
		// The one-pixel right margin leaves a thin gap between the date panel and the right
		// column; signParams leaves a matching gap below the signature.
		timeParams.setMargins(0, 0, 1, 0);
		timeLayout.setLayoutParams(timeParams);
		timeLayout.setPadding(Theme.margin, Theme.margin, Theme.margin, Theme.margin);
		// The date panel gets radii in the first and last corner slots, the signature in the
		// second and the memo in the third, so the three panels read as one block with rounded
		// outer corners.
		Theme.drawBgCustom(timeLayout, Theme.colorBgActive, true, true, Theme.radii, 0, 0, Theme.radii);
		refreshTextView(timeText, Theme.colorActive);

		LayoutParams signParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1F);
		signParams.setMargins(0, 0, 0, 1);
		signLayout.setLayoutParams(signParams);
		signLayout.setPadding(Theme.margin, Theme.margin, Theme.margin, Theme.margin);
		Theme.drawBgCustom(signLayout, Theme.colorBgTitle, true, true, 0, Theme.radii, 0, 0);
		refreshTextView(signText, Theme.colorTitle);

		LayoutParams todoParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1F);
		todoLayout.setLayoutParams(todoParams);
		todoLayout.setPadding(Theme.margin, Theme.margin, Theme.margin, Theme.margin);
		refreshTextView(todoText, Theme.colorTodo);
		Theme.drawBgCustom(todoLayout, Theme.colorBgMain, true, true, 0, 0, Theme.radii, 0);

		LayoutParams rightParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1F);
		rightLayout.setLayoutParams(rightParams);

		// Height 0 with weights 2 here and 5 below splits the height left after padding and the
		// bottom margin 2:5; 700 pixels gives 200 to the top block and 500 to the bottom.
		LayoutParams topParams = new LayoutParams(LayoutParams.MATCH_PARENT, 0, 2F);
		topLayout.setLayoutParams(topParams);

		GradientDrawable drawable = Theme.getDrawableByColor(Theme.colorBgTitle, false, true, false);
		// Only the first two corners are rounded, so the shortcut row caps the top of the bottom
		// block.
		Theme.setCornerRadii(drawable, Theme.radii, Theme.radii, 0, 0);
		curLayout.setBackgroundDrawable(drawable);
		curLayout.setPadding(0, Theme.margin, 0, Theme.margin);
		almanacBt.refreshTheme();
		impBt.refreshTheme();
		netBt.refreshTheme();
		addBt.refreshTheme();

		curListView.setDivider(Theme.getDrawableDivider());
		curListView.setDividerHeight(1);
		Theme.drawBgMain(bottomLayout, true, true);

		LayoutParams bottomParams = new LayoutParams(LayoutParams.MATCH_PARENT, 0, 5F);
		bottomParams.setMargins(0, Theme.padding, 0, 0);
		bottomLayout.setLayoutParams(bottomParams);

		// Invalidating the data set makes the list rebuild its rows, so rows built under the old
		// theme are drawn again.
		curAdapter.notifyDataSetInvalidated();
		curListView.invalidate();

		totalLayout.setPadding(Theme.padding, Theme.padding, Theme.padding, Theme.padding);
		Theme.drawBgWhole(totalLayout);
	}

	/**
	 * Shared by the three top panels; sets only colour and the main text size, leaving the text
	 * itself alone.
	 */
	private void refreshTextView(TextView txt, int color){
		txt.setTextColor(color);
		txt.setTextSize(Theme.sizeMain);
	}
	
	private TextView buildTextView(String content) {
		TextView txt = new TextView(this);
		txt.setText(content);
		txt.setGravity(Gravity.CENTER);
		return txt;
	}
	
	/**
	 * Centred container used for every panel in the top block.
	 */
	private LinearLayout buildLinearLayout() {
		LinearLayout layout = new LinearLayout(this);
		layout.setGravity(Gravity.CENTER);
		return layout;
	}
}
