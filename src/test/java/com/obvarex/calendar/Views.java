package com.obvarex.calendar;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** Finds text on screen and taps it, for the tests. */
public class Views {

	/** The text views under root that show exactly this text. */
	public static List<TextView> texts(View root, String text) {
		List<TextView> found = new ArrayList<TextView>();
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			found.add((TextView) root);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				found.addAll(texts(((ViewGroup) root).getChildAt(i), text));
			}
		}
		return found;
	}

	/** Taps the view the way a finger would: the nearest clickable view around it gets it. */
	public static void tap(View view) {
		while (!view.isClickable()) {
			view = (View) view.getParent();
		}
		view.performClick();
	}
}
