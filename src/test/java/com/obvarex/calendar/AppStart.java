package com.obvarex.calendar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import com.obvarex.calendar.service.MessageSender;
import com.obvarex.calendar.service.ZygCalData;
import com.obvarex.calendar.util.Config;

/**
 * The start: runs the app in Robolectric, its Android host here, the way a launcher would.
 * It does Android's part and no more: it creates the services that the manifest declares and hands
 * their binders to bind calls, lets media "play", starts the MAIN/LAUNCHER activity and follows the
 * activities that it starts. Then it prints the text on screen and saves target/screen.png.
 * Run by the README's start command; not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	/** Android starts the app in a new process, so no singleton of an earlier run is left. */
	public static void newProcess() {
		ReflectionHelpers.setStaticField(ZygCalData.class, "calData", null);
		ReflectionHelpers.setStaticField(MessageSender.class, "msgSender", null);
	}

	/** Starts the app from its launcher and returns the activity that ends up on screen. */
	public static Activity launch() throws Exception {
		// -Dconf.url points the update check at a stand-in (README, "Stand-ins").
		if (System.getProperty("conf.url") != null) {
			Config.OBVAREX_CONF_URL = System.getProperty("conf.url");
		}
		newProcess();
		Application app = RuntimeEnvironment.getApplication();
		PackageManager pm = app.getPackageManager();
		// MainActivity's tabs start their activities through ActivityThread, which on this host
		// stops at the SDK-sandbox check unless that flag is off, as it is on the devices the app
		// targets.
		FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(new FeatureFlagsImpl());
		flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
		// Every sound source plays for a second.
		ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		for (ServiceInfo info : pm.getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES).services) {
			createService(Class.forName(info.name).asSubclass(Service.class));
		}
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		ResolveInfo launcher = pm.resolveActivity(intent, 0);
		intent.setClassName(app, launcher.activityInfo.name);
		Activity activity = start(intent);
		// Follow each hand-over to the next activity while the current one finishes.
		Intent next;
		while (activity.isFinishing() && (next = shadowOf(activity).getNextStartedActivity()) != null) {
			activity = start(next);
		}
		return activity;
	}

	/** Creates the service as Android does and hands its binder to the binds made to it. */
	public static <T extends Service> ServiceController<T> createService(Class<T> cls) {
		Application app = RuntimeEnvironment.getApplication();
		Intent bind = new Intent(app, cls);
		ServiceController<T> controller = Robolectric.buildService(cls, bind);
		// The binder is taken before onCreate, so that a bind made while the service starts
		// gets it, as it would once Android has created the service.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, cls), controller.get().onBind(bind));
		return controller.create();
	}

	private static Activity start(Intent intent) throws Exception {
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		return controller.get();
	}

	@Test
	public void start() throws Exception {
		Activity activity;
		try {
			activity = launch();
		} catch (Throwable e) {
			System.out.println("The app did not start:");
			e.printStackTrace(System.out);
			throw e;
		}
		System.out.println("On screen: " + activity.getClass().getName());
		View root = activity.getWindow().getDecorView();
		printTexts(root);
		Dialog dialog = ShadowDialog.getLatestDialog();
		View top = root;
		if (dialog != null && dialog.isShowing()) {
			System.out.println("Dialog over it:");
			top = dialog.getWindow().getDecorView();
			printTexts(top);
		}
		File png = new File("target/screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			root.draw(canvas);
			if (top != root) {
				canvas.translate((root.getWidth() - top.getWidth()) / 2f, (root.getHeight() - top.getHeight()) / 2f);
				top.draw(canvas);
			}
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen saved to " + png.getAbsolutePath());
	}

	private static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i));
			}
		}
	}
}
