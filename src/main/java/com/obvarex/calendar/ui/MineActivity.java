/*
 * Shows the user's own calendar items in an ItemLayout below a title bar that holds a mute toggle,
 * an add button and a done-items button. Items come from MessageSender, and both onDataChanged and
 * onThemeChanged reload them and rebind the list. Because refreshTheme ends by reloading, onCreate
 * fetches the items twice. On destroy, ItemLayout saves its filter choice.
 */
package com.obvarex.calendar.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.zentezo.util.HintUtils;
import com.zentezo.util.LogAdapter;
import com.obvarex.calendar.R;
import com.obvarex.calendar.data.CalItem;
import com.obvarex.calendar.service.MessageSender;
import com.obvarex.calendar.ui.insert.SceneActivity;
import com.obvarex.calendar.util.Config;
import com.obvarex.ui.Theme;

import java.util.List;

public class MineActivity extends ZygBaseActivity {
	private static final String TAG ="MineActivity";

	private LinearLayout totalLayout;
	private ItemLayout itemLayout;
	private LinearLayout titleLayout;
	private ImageView addButton;
	private ImageView speakerButton;
	private TextView doneButton;

	/**
	 * Null until getPrivateItems runs; replaced on each onDataChanged.
	 */
	private List<CalItem> items =null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		LogAdapter.d(TAG, "onCreate");
		super.onCreate(savedInstanceState);

		totalLayout =new LinearLayout(this);
		totalLayout.setOrientation(LinearLayout.VERTICAL);

		// Items must be loaded before ItemLayout is built, since its constructor passes them to
		// the adapter.
		getPrivateItems();
		itemLayout = new ItemLayout(this, items);

		titleLayout =new LinearLayout(this);
		titleLayout.setGravity(Gravity.CENTER);

		speakerButton = new ImageView(this);
		// With false, this only shows the icon for the stored state and changes nothing.
		showSpeaker(false);
		speakerButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showSpeaker(true);
			}
		});

		addButton =new ImageView(this);
		addButton.setImageResource(R.drawable.item_add);
		// Weight 1 lets the add button take the width left over by the speaker and done buttons.
		LinearLayout.LayoutParams params =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,1);
		addButton.setLayoutParams(params);
		addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent =new Intent(MineActivity.this, SceneActivity.class);
				startActivity(intent);
			}
		});

		doneButton = new TextView(this);
		doneButton.setGravity(Gravity.CENTER);
		doneButton.setText("已完成");
		doneButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent =new Intent(MineActivity.this, DoneActivity.class);
				startActivity(intent);
			}
		});

		titleLayout.addView(speakerButton);
		titleLayout.addView(addButton);
		titleLayout.addView(doneButton);
		totalLayout.addView(titleLayout);
		totalLayout.addView(itemLayout);
		setContentView(totalLayout);
		refreshTheme();
	}

	@Override
	protected void onDestroy() {
		LogAdapter.d(TAG, "onDestroy");
		// Saves the filter tab chosen in the list to Config.
		itemLayout.close(this);
		super.onDestroy();
	}

	@Override
	protected void onDataChanged() {
		getPrivateItems();
		itemLayout.change(items);
	}
	
	@Override
	protected void onThemeChanged() {
		refreshTheme();
	}

	/**
	 * Reads the stored mute flag; when show is true it flips the flag, shows a hint and saves it.
	 * Example: stored true, a click saves false and shows speaker_off.
	 */
	private void showSpeaker(boolean show){
		boolean OnOff=Config.speakerRestore(this);
		if (show){
			OnOff=!OnOff;
			if (OnOff)
				HintUtils.showToast(this, "全部日程恢复正常提醒");
			else
				HintUtils.showToast(this, "全部日程进入静音模式");

			Config.speakerSave(this, OnOff);
		}

		if (OnOff)
			speakerButton.setImageResource(R.drawable.speaker_on);
		else
			speakerButton.setImageResource(R.drawable.speaker_off);
	}

	private void refreshTheme(){
		Theme.drawBgWhole(totalLayout);

		// Weight 1 lets the item list fill the height below the title bar, inset by Theme.padding
		// on every side.
		LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1);
		params.setMargins(Theme.padding, Theme.padding, Theme.padding, Theme.padding);
		itemLayout.setLayoutParams(params);
		
		Theme.drawBgTitle(titleLayout, false, false);
		titleLayout.setPadding(Theme.padding,Theme.padding,Theme.padding,Theme.padding);

		params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
		speakerButton.setLayoutParams(params);
		speakerButton.setPadding(Theme.padding,0,Theme.padding,0);
		Theme.drawBgMain(speakerButton, true, true);

		params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		doneButton.setLayoutParams(params);
		doneButton.setPadding(Theme.padding,Theme.padding,Theme.padding,Theme.padding);
		doneButton.setTextSize(Theme.sizeMain);
		doneButton.setTextColor(Theme.colorMain);
		Theme.drawBgMain(doneButton,true,true);
		// Reloads the items and rebinds the list, so each theme refresh also refetches the data.
		onDataChanged();
	}

	private void getPrivateItems() {
		// Replaces the field with the current list from the MessageSender instance rather than
		// updating the old list.
		items = MessageSender.getInstance(this).getPrivateItems();
	}
}
