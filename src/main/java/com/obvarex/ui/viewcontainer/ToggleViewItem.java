/*
 * Vertical row holding a label on the left and a ToggleButton on the right, with an optional gray
 * info line below, all built by setContent rather than by the constructors. A click anywhere on
 * the row toggles the button. The checked-change listener reaches the button whichever of
 * setContent or setOnCheckedChangeListener is called first.
 */
package com.obvarex.ui.viewcontainer;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.obvarex.ui.Theme;

public class ToggleViewItem extends LinearLayout {
	/**
	 * Stored so that a listener set before setContent is attached to the button once it is
	 * created.
	 */
	private CompoundButton.OnCheckedChangeListener listener;
	private ToggleButton toggleButton;

	public ToggleViewItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ToggleViewItem(Context context) {
		super(context);
		init();
	}

	/**
	 * Each call appends a new label and button row and points toggleButton at the newest button.
	 */
	public void setContent(String content, String info, String toggleOnText, String toggleOffText) {
		RelativeLayout functionLayout = new RelativeLayout(getContext());
		functionLayout.setPadding(Theme.padding, Theme.padding, Theme.padding, Theme.padding);

		TextView text = new TextView(getContext());
		text.setText(content);
		text.setTextSize(Theme.sizeTitle);
		text.setTextColor(Color.BLACK);
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		rlp.addRule(RelativeLayout.CENTER_VERTICAL);
		text.setLayoutParams(rlp);
		functionLayout.addView(text);

		toggleButton = new ToggleButton(getContext());
		if (listener != null) {
			toggleButton.setOnCheckedChangeListener(listener);
		}
		toggleButton.setTextOn(toggleOnText);
		toggleButton.setTextOff(toggleOffText);
		rlp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rlp.addRule(RelativeLayout.CENTER_VERTICAL);
		toggleButton.setLayoutParams(rlp);
		functionLayout.addView(toggleButton);

		addView(functionLayout);

		if (info != null && info.length() > 0) {
			text = new TextView(getContext());
			text.setText(info);
			text.setTextSize(Theme.sizeAid);
			text.setTextColor(Color.GRAY);
			LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			text.setLayoutParams(lp);
			addView(text);
		}
	}

	public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
		this.listener = listener;
		// When setContent has already run, the current button gets the new listener directly.
		if (toggleButton != null) {
			toggleButton.setOnCheckedChangeListener(listener);
		}
	}

	private void init() {
		setOrientation(LinearLayout.VERTICAL);

		setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// toggle() flips the button's checked state, which fires its checked-change
				// listener.
				toggleButton.toggle();
			}
		});
	}
}
