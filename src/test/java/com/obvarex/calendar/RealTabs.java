package com.obvarex.calendar;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.TabActivity;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric fakes TabActivity, ActivityGroup and TabHost with shadows that host no content, and
 * answers Activity.getParent from a field of its own. These shadows take their place, so Android's
 * own code runs and MainActivity's tabs host their activities as on a device. Named in
 * robolectric.properties.
 */
public class RealTabs {
	@Implements(Activity.class)
	public static class Child extends ShadowActivity {
		@RealObject
		private Activity real;

		/** The parent that Android's LocalActivityManager attached. */
		@Implementation
		protected Activity getParent() {
			return ReflectionHelpers.getField(real, "mParent");
		}
	}

	@Implements(TabHost.class)
	public static class Host extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class Spec {
	}

	@Implements(TabActivity.class)
	public static class Tabs extends Child {
	}

	@Implements(ActivityGroup.class)
	public static class Group extends Child {
	}
}
