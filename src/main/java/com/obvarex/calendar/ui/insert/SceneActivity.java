/*
 * Shows a four-column grid of scenes for one category above a three-tab bar, and starts
 * InsertActivity with the scene that is tapped. The category is restored from Config at creation,
 * changed by tab clicks and saved back in onDestroy. A Calendar passed in under "cal" is forwarded
 * unchanged to InsertActivity. refreshTheme applies backgrounds and layout weights, both at
 * creation and on each theme change.
 */
package com.obvarex.calendar.ui.insert;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TableLayout;

import com.obvarex.calendar.R;
import com.obvarex.calendar.data.CalScene;
import com.obvarex.calendar.ui.ZygBaseActivity;
import com.obvarex.calendar.util.Config;
import com.obvarex.ui.Theme;
import com.obvarex.ui.widget.TabLayout;

import java.util.Calendar;

public class SceneActivity extends ZygBaseActivity {
	private GridView sceneGridView;
	private SceneAdapter sceneAdapter;
	private TabLayout tabLayout;
	private LinearLayout totalLayout;

	private int sceneCategory;
	private Calendar customCal;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		sceneCategory = Config.sceneCategoryRestore(this);
		// Null when the starting intent has no "cal" extra; in that case none is forwarded.
		customCal = (Calendar) this.getIntent().getSerializableExtra("cal");
		
		sceneGridView = new GridView(this);
		sceneGridView.setNumColumns(4);
		sceneGridView.setVerticalScrollBarEnabled(false);
		sceneGridView.setCacheColorHint(Color.TRANSPARENT);
		sceneAdapter = new SceneAdapter(this, CalScene.getScenesByCategory(sceneCategory));
		sceneGridView.setAdapter(sceneAdapter);
		sceneGridView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// The position indexes the adapter's current list, so the scene id comes from the
				// category on display.
				int scene = sceneAdapter.getScene(position);
				
				Intent insert = new Intent(SceneActivity.this, InsertActivity.class);
				insert.putExtra("scene", scene);
				if (customCal != null) {
					insert.putExtra("cal", customCal);
				}
				SceneActivity.this.startActivity(insert);
				// Finishing removes this screen, so leaving InsertActivity does not return to it.
				SceneActivity.this.finish();
			}
		});
		
		// Tab positions 0, 1, 2 map to scene categories 1, 2, 3
		tabLayout = new TabLayout(this, new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				switch(position) {
				case 1:
					sceneCategory = 2;
					break;
				case 2:
					sceneCategory = 3;
					break;
				default:
					sceneCategory = 1;
					break;
				}
				
				// The adapter swaps its list and invalidates, so the grid shows the new category.
				sceneAdapter.change(CalScene.getScenesByCategory(sceneCategory));
			}
		});
		final Drawable normalIcon = getResources().getDrawable(R.drawable.scenecate_normal);
		// The tag strings are the keys that setCurrentTab uses below, so both places must match.
		tabLayout.addTab("alarm", "普通", normalIcon);
		final Drawable algorithIcon = getResources().getDrawable(R.drawable.scenecate_algorithm);
		tabLayout.addTab("algorithm", "算法", algorithIcon);
		final Drawable actionIcon = getResources().getDrawable(R.drawable.scenecate_action);
		tabLayout.addTab("action", "动作", actionIcon);
		
		totalLayout = new LinearLayout(this);
		totalLayout.setOrientation(LinearLayout.VERTICAL);
		totalLayout.addView(sceneGridView);
		totalLayout.addView(tabLayout);
		setContentView(totalLayout);
		// Selects the tab for the restored category; any value other than 2 or 3 selects the first
		// tab.
		if (sceneCategory == 2) {
			tabLayout.setCurrentTab("algorithm");
		} else if (sceneCategory == 3) {
			tabLayout.setCurrentTab("action");
			
		} else {
			tabLayout.setCurrentTab("alarm");
		}
		refreshTheme();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Saving here makes the next opening of this screen start on the last category shown.
		Config.sceneCategorySave(this, sceneCategory);
	}

	private void refreshTheme() {
		Theme.drawBgWhole(totalLayout);
		Theme.drawBgMain(sceneGridView, false, false);
		// Weight 1.0 lets the grid take the height above tabLayout; TableLayout.LayoutParams
		// extends LinearLayout.LayoutParams, so totalLayout accepts it.
		TableLayout.LayoutParams params = new TableLayout.LayoutParams(
				TableLayout.LayoutParams.FILL_PARENT, 
				TableLayout.LayoutParams.FILL_PARENT,
				1.0f);
		sceneGridView.setLayoutParams(params);
		// Tells the grid that its items must be rebound from the adapter.
		sceneAdapter.notifyDataSetInvalidated();
		sceneGridView.invalidate();
		tabLayout.refreshTheme();
	}

	@Override
	protected void onDataChanged() {
	}

	@Override
	protected void onThemeChanged() {
		refreshTheme();
	}
	
}
