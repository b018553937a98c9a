package com.obvarex.calendar;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** Finds what a user sees on screen: the first shown view with a given text or of a given class. */
public class Views {

	public static TextView withText(View root, String text) {
		return find(root, TextView.class, text);
	}

	public static <T extends View> T find(View root, Class<T> cls) {
		return find(root, cls, null);
	}

	private static <T extends View> T find(View view, Class<T> cls, String text) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (cls.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString()))) {
			return cls.cast(view);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				T found = find(group.getChildAt(i), cls, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
