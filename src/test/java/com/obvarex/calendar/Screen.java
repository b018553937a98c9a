package com.obvarex.calendar;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import com.obvarex.calendar.ui.MainActivity;

/** What a user's finger and eyes do on the screens, for the tests. */
public class Screen {

	/** Taps a tab of the main screen, if a label is given, and returns the shown tab's view. */
	public static View tab(ActivityGroup main, String label) {
		if (label != null) click(main.getWindow().getDecorView(), label);
		return main.getLocalActivityManager().getCurrentActivity().getWindow().getDecorView();
	}

	/** Builds and shows the activity that the app started last. */
	public static ActivityController<? extends Activity> start() throws Exception {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
		idle();
		return controller;
	}

	/** Starts the app and agrees to the privacy terms when they are asked for (first use). */
	public static MainActivity startAgreed() throws Exception {
		MainActivity main = (MainActivity) AppStart.launch();
		Dialog privacy = ShadowDialog.getLatestDialog();
		if (privacy != null && privacy.isShowing()) click(privacy.getWindow().getDecorView(), "同意");
		return main;
	}

	public static View screen(Activity activity) {
		return activity.getWindow().getDecorView();
	}

	public static View dialog() {
		return ShadowDialog.getLatestDialog().getWindow().getDecorView();
	}

	/** Picks a row of the list dialog on top; the test fails when there is none. */
	public static void pick(String label) {
		ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		for (int i = 0; i < list.getCount(); i++) {
			if (label.equals(list.getItemAtPosition(i))) {
				list.performItemClick(null, i, i);
				idle();
				return;
			}
		}
		fail("No choice " + label);
	}

	/** Taps the text, the way a finger would: the nearest clickable view around it gets the tap. */
	public static void click(View root, String label) {
		View v = shown(root, label);
		while (!v.hasOnClickListeners()) v = (View) v.getParent();
		v.performClick();
		idle();
	}

	/** The shown text view whose text is the label, or null. */
	public static TextView withText(View root, String label) {
		for (TextView t : find(root, TextView.class)) {
			if (t.isShown() && t.getText().toString().equals(label)) return t;
		}
		return null;
	}

	/** The shown text view whose text is the label; the test fails when there is none. */
	public static TextView shown(View root, String label) {
		TextView t = withText(root, label);
		assertNotNull(label, t);
		return t;
	}

	/** The shown text view that contains the label, or null. */
	public static TextView text(View root, String label) {
		for (TextView t : find(root, TextView.class)) {
			if (t.isShown() && t.getText().toString().contains(label)) return t;
		}
		return null;
	}

	/** The first shown view of the class, or null. */
	public static <T extends View> T first(View root, Class<T> cls) {
		for (T v : find(root, cls)) {
			if (v.isShown()) return v;
		}
		return null;
	}

	public static <T extends View> List<T> find(View v, Class<T> cls) {
		List<T> found = new ArrayList<T>();
		if (cls.isInstance(v)) found.add(cls.cast(v));
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) found.addAll(find(((ViewGroup) v).getChildAt(i), cls));
		}
		return found;
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
