/*
 * Shows a portrait screen without a title bar that lists the important one-time items
 * MessageSender returns for today, with a back button bar under the list. onCreate builds the list
 * and fills it through onDataChanged, then builds the layout and styles it with refreshTheme. The
 * base activity's onDataChanged and onThemeChanged hooks rerun those two steps. Tapping a row
 * opens ItemActivity for that row's TimeSet.
 */
package com.obvarex.calendar.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;

import com.obvarex.calendar.data.date.TimeSet;
import com.obvarex.calendar.service.MessageSender;
import com.obvarex.calendar.util.Solar;
import com.obvarex.ui.Theme;

import java.util.Calendar;
import java.util.List;

public class ImpActivity extends ZygBaseActivity {
	
	private ListView impListView;
	private ImpAdapter impAdapter;
	private LinearLayout totalLayout, titleLayout;
	private Button backButton;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		
        // The window feature has to be requested before setContentView, which is only called near
        // the end of onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
        //1列表视图
        impListView = new ListView(this);
        impListView.setVerticalScrollBarEnabled(false);
        impListView.setCacheColorHint(Color.TRANSPARENT);
        //1绑定适配器
        impAdapter = new ImpAdapter(this, null);
        impListView.setAdapter(impAdapter);
        impListView.setOnItemClickListener(new OnItemClickListener() {
        	public void onItemClick(AdapterView<?> parent, View view, 
        							int position, long id) {
        		// Clicks only reach this listener for rows with data, because ImpAdapter.isEnabled
        		// reports the placeholder row as disabled.
        		TimeSet ts = impAdapter.getTimeSet(position);
                Intent intent = new Intent(ImpActivity.this, 
                                           ItemActivity.class);
                intent.putExtra("id", ts.item.id);
                intent.putExtra("cal", ts.toCalendar());
                intent.putExtra("title", ts.getTitle());
                intent.putExtra("content", ts.getContent());
                startActivity(intent);
        	}

		});
		// This call can come before the layouts are built because it only uses impAdapter.
		onDataChanged();
        
        //2标题布局
        titleLayout = new LinearLayout(this);
		backButton = new Button(this);
		backButton.setText("返回");
		
		TableLayout.LayoutParams lp = new TableLayout.LayoutParams(
											LayoutParams.FILL_PARENT, 
											LayoutParams.WRAP_CONTENT);
		backButton.setLayoutParams(lp);
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		titleLayout.addView(backButton);
		
		//3总布局
		totalLayout = new LinearLayout(this);
		totalLayout.setOrientation(LinearLayout.VERTICAL);
		totalLayout.addView(impListView);
		// The title bar is added after the list, so the back button sits below it.
		totalLayout.addView(titleLayout);
		
		setContentView(totalLayout);
		// This runs last because it restyles the list, the title layout and the back button, so
		// all of them must exist first.
		refreshTheme();
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
	}


	private void refreshTheme(){
		Theme.drawBgWhole(totalLayout);
		Theme.drawBgMain(impListView, true, true);

		// A weight of 1 lets the list take the height the title bar leaves free in the vertical
		// totalLayout.
		TableLayout.LayoutParams lp = new TableLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1.0f);
		lp.setMargins(Theme.padding, Theme.padding, 
				Theme.padding, Theme.padding);
		impListView.setLayoutParams(lp);
		impListView.setDivider(Theme.getDrawableDivider());
		impListView.setDividerHeight(1);
		
		// Invalidating makes the list rebuild its rows, so getView applies the new theme colours
		// again.
		impAdapter.notifyDataSetInvalidated();
		impListView.invalidate();
		
		Theme.drawBgTitle(titleLayout, false, false);
		titleLayout.setPadding(Theme.padding, Theme.padding, 
				Theme.padding, Theme.padding);
		backButton.setBackgroundColor(Theme.colorBgTransparent);
		backButton.setTextColor(Theme.colorTitle);
		backButton.setTextSize(Theme.sizeTitle);
	}
	
	@Override
	protected void onDataChanged() {
		Calendar today = Calendar.getInstance();
		// Today's calendar is normalised by Solar.setMidNight before the query, so items are
		// looked up for the day, not the current moment.
		Solar.setMidNight(today);
		MessageSender ms = MessageSender.getInstance(this);
		List<TimeSet> impTS = ms.getOnceImpItems(today);
		impAdapter.change(impTS);
	}

	@Override
	protected void onThemeChanged() {
		refreshTheme();
	}

}
