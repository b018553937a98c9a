package com.obvarex.calendar;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** Finds what a user sees on screen: the shown text view with the given text. */
public final class Views {

	/** The shown TextView under root whose text is text, or null. */
	public static TextView find(View root, String text) {
		if (root.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return (TextView) root;
		}
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				TextView found = find(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** As find, but the text must be shown. */
	public static TextView text(View root, String text) {
		TextView found = find(root, text);
		if (found == null) {
			throw new AssertionError("not shown: " + text);
		}
		return found;
	}

	/** Taps the shown text: the click goes to the nearest clickable view that holds it. */
	public static void tap(View root, String text) {
		View view = text(root, text);
		while (!view.isClickable()) {
			view = (View) view.getParent();
		}
		view.performClick();
	}
}
