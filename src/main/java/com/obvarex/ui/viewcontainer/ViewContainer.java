/*
 * Vertical list that inserts a one-pixel divider in Theme.colorStroke before every added view
 * except the first, so items sit at even child indices and dividers at odd ones.
 */
package com.obvarex.ui.viewcontainer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.obvarex.ui.Theme;

public class ViewContainer extends LinearLayout {
	public ViewContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ViewContainer(Context context) {
		super(context);
		init();
	}

	public void addView(View v) {
		if (getChildCount() != 0) {
			View space = new View(getContext());
			space.setBackgroundColor(Theme.colorStroke);
			LayoutParams p = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 1);
			space.setLayoutParams(p);
			super.addView(space);
		}
		super.addView(v);
	}

	public void refreshTheme() {
		Theme.drawBgMain(this, true, true);
		for (int i = 0; i < getChildCount(); i++) {
			// Relies on that layout: with three items, indices 1 and 3 are the dividers that get
			// recolored.
			if (i % 2 == 1) {
				getChildAt(i).setBackgroundColor(Theme.colorStroke);
			}
		}
	}

	private void init() {
		setOrientation(ViewContainer.VERTICAL);
		refreshTheme();
	}
}
