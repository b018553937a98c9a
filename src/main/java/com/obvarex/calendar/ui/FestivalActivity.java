/*
 * Lets the user pick which of seven festival groups the calendar shows. Each check item starts
 * from a boolean read through Config under its own key. The confirm button writes every item's
 * status back under the same key, broadcasts a festival-change command and closes the screen,
 * while the back button closes it without saving. The items sit in a scroll view above a fixed bar
 * that holds the two buttons, all inside one vertical layout.
 */
package com.obvarex.calendar.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;

import com.obvarex.calendar.data.CalDef;
import com.obvarex.calendar.util.Config;
import com.obvarex.ui.Theme;
import com.obvarex.ui.viewcontainer.CheckViewItem;
import com.obvarex.ui.viewcontainer.ViewContainer;

public class FestivalActivity extends ZygBaseActivity {
	/**
	 * Set in onCreate and read again only by the confirm handler, so each field ties one on-screen
	 * choice to the Config key it was loaded from.
	 */
	private CheckViewItem nativeItem;
	private CheckViewItem worldItem;
	private CheckViewItem foreignItem;

	private CheckViewItem nationItem;
	private CheckViewItem taoismItem;
	private CheckViewItem buddhismItem;
	private CheckViewItem christianityItem;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView runs at the end of onCreate,
		// otherwise the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		LinearLayout festivalLayout = new LinearLayout(this);
		festivalLayout.setOrientation(LinearLayout.VERTICAL);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.setMargins(0, Theme.padding, 0, 0);
		ViewContainer festivalContainer = new ViewContainer(this);
		festivalContainer.setLayoutParams(params);
		// Each key passed to booleanRestore must match the key saved in the confirm handler;
		// changing only one side makes a choice load from one entry and save to another.
		nativeItem = new CheckViewItem(this, "显示本国节日", Config.booleanRestore(this, "bool_native"));
		festivalContainer.addView(nativeItem);
		worldItem = new CheckViewItem(this, "显示国际节日", Config.booleanRestore(this, "bool_world"));
		festivalContainer.addView(worldItem);
		foreignItem = new CheckViewItem(this, "显示国外节日", Config.booleanRestore(this, "bool_foreign"));
		festivalContainer.addView(foreignItem);
		nationItem = new CheckViewItem(this, "显示民族节日", Config.booleanRestore(this, "bool_nation"));
		festivalContainer.addView(nationItem);
		taoismItem = new CheckViewItem(this, "显示道教节日", Config.booleanRestore(this, "bool_taoism"));
		festivalContainer.addView(taoismItem);
		buddhismItem = new CheckViewItem(this, "显示佛教节日", Config.booleanRestore(this, "bool_buddhism"));
		festivalContainer.addView(buddhismItem);
		christianityItem = new CheckViewItem(this, "显示基督教节日", Config.booleanRestore(this, "bool_christianity"));
		festivalContainer.addView(christianityItem);
		festivalLayout.addView(festivalContainer);

		ScrollView totalScroll = new ScrollView(this);
		totalScroll.setPadding(Theme.padding, 0, Theme.padding, Theme.padding);
		totalScroll.setVerticalScrollBarEnabled(false);
		totalScroll.addView(festivalLayout);
		// Height MATCH_PARENT with weight 1 lets the vertical parent shrink the scroll view by the
		// button bar's height, so the bar stays on screen however tall the list grows.
		totalScroll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT, 1));

		LinearLayout bottomLayout = new LinearLayout(this);
		Theme.drawBgTitle(bottomLayout, false, false);
		bottomLayout.setPadding(Theme.padding, Theme.padding, Theme.padding, Theme.padding);
		bottomLayout.setOrientation(LinearLayout.HORIZONTAL);

		Button okButton = new Button(this);
		okButton.setBackgroundColor(Theme.colorBgTransparent);
		okButton.setTextColor(Theme.colorTitle);
		okButton.setTextSize(Theme.sizeTitle);
		okButton.setText("确定");
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// All seven statuses are saved before the broadcast, so the command goes out only
				// after every choice has been written.
				Config.booleanSave(FestivalActivity.this, "bool_native", nativeItem.getStatus());
				Config.booleanSave(FestivalActivity.this, "bool_world", worldItem.getStatus());
				Config.booleanSave(FestivalActivity.this, "bool_foreign", foreignItem.getStatus());
				Config.booleanSave(FestivalActivity.this, "bool_nation", nationItem.getStatus());
				Config.booleanSave(FestivalActivity.this, "bool_taoism", taoismItem.getStatus());
				Config.booleanSave(FestivalActivity.this, "bool_buddhism", buddhismItem.getStatus());
				Config.booleanSave(FestivalActivity.this, "bool_christianity", christianityItem.getStatus());
				// Sent with the generic command action; the festival-change value under CMD_TAG is
				// what names this command.
				Intent intent = new Intent(CalDef.ACTION_CMD);
				intent.putExtra(CalDef.CMD_TAG, CalDef.CMD_FESTIVAL_CHANGE);
				sendBroadcast(intent);
				finish();
			}
		});
		// Both buttons use MATCH_PARENT width and weight 1, so the bar splits evenly: for bar
		// width W and margin m, each button ends up (W - m) / 2 wide, and this right margin is the
		// gap between them.
		LayoutParams okParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1);
		okParams.setMargins(0, 0, Theme.padding, 0);
		okButton.setLayoutParams(okParams);
		Button backButton = new Button(this);
		backButton.setBackgroundColor(Theme.colorBgTransparent);
		backButton.setTextColor(Theme.colorTitle);
		backButton.setTextSize(Theme.sizeTitle);
		backButton.setText("返回");
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes without touching Config, so toggles made on this screen are dropped.
				finish();
			}
		});
		backButton.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1));
		bottomLayout.addView(okButton);
		bottomLayout.addView(backButton);

		LinearLayout totalVerLayout = new LinearLayout(this);
		Theme.drawBgWhole(totalVerLayout);
		totalVerLayout.setOrientation(LinearLayout.VERTICAL);
		totalVerLayout.addView(totalScroll);
		totalVerLayout.addView(bottomLayout);

		setContentView(totalVerLayout);
	}

	@Override
	protected void onDataChanged() {
	}

	@Override
	protected void onThemeChanged() {
	}
}
