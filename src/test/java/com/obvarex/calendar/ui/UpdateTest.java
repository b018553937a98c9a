package com.obvarex.calendar.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.function.Supplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.obvarex.calendar.util.Config;

/**
 * 更多 → 软件更新 against the update server's stand-in (stubs/update-server) on a free loopback port.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

	/** HttpAdapter answers on its own thread; the main looper is run until the answer shows. */
	private static <T> T await(Supplier<T> shown) throws InterruptedException {
		for (int i = 0; i < 400; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			T t = shown.get();
			if (t != null) {
				return t;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("nothing shown");
	}

	private static void clickUpdate(MoreActivity activity) {
		ArrayList<View> found = new ArrayList<View>();
		activity.getWindow().getDecorView().findViewsWithText(found, "软件更新", View.FIND_VIEWS_WITH_TEXT);
		((View) found.get(0).getParent()).performClick();
	}

	private static String toast(String start) {
		String text = ShadowToast.getTextOfLatestToast();
		return text != null && text.startsWith(start) ? text : null;
	}

	@Test
	public void offersDownloadsAndChecksThePackage() throws Exception {
		int port;
		try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			port = free.getLocalPort();
		}
		Process server = new ProcessBuilder("sh", "stubs/update-server/start.sh", String.valueOf(port))
				.redirectOutput(ProcessBuilder.Redirect.DISCARD).redirectErrorStream(true).start();
		MoreActivity activity;
		try {
			await(() -> {
				try (Socket s = new Socket("127.0.0.1", port)) {
					return s;
				} catch (Exception e) {
					return null;
				}
			});
			Config.OBVAREX_CONF_URL = "http://127.0.0.1:" + port + "/cal/conf.xml";
			// Checked today already, so opening 更多 does not check by itself.
			Config.lastupdateSave(RuntimeEnvironment.getApplication(), Calendar.getInstance());
			activity = Robolectric.buildActivity(MoreActivity.class).setup().get();

			clickUpdate(activity);
			AlertDialog offer = await(() -> (AlertDialog) ShadowDialog.getLatestDialog());
			String message = shadowOf(offer).getMessage().toString();
			assertTrue(message, message.contains("服务器版本：1.1\n\n修复若干问题\n新增主题"));

			offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
			// The unsigned placeholder fails the signature check, so it never reaches the installer.
			await(() -> toast("Install Exception: Package signature does not match"));
			assertEquals(100, progress.getProgress());
			assertFalse(progress.isShowing());
			assertEquals(new File("stubs/update-server/cal/obvarex.apk").length(),
					new File(activity.getCacheDir(), "obvarex.apk").length());
			assertNull(shadowOf(activity).getNextStartedActivity());

			// Offered again, the download starts with the stand-in gone and is cancelled while it
			// retries: the app says so once, and no error follows.
			clickUpdate(activity);
			AlertDialog again = await(() -> ShadowDialog.getLatestDialog() == progress ? null : (AlertDialog) ShadowDialog.getLatestDialog());
			server.destroy();
			server.waitFor();
			again.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			int shown = ShadowToast.shownToastCount();
			progress.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(2500);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("用户取消", ShadowToast.getTextOfLatestToast());
			assertEquals(shown + 1, ShadowToast.shownToastCount());
		} finally {
			server.destroy();
			server.waitFor();
		}

		// With the stand-in down the check fails, and the app says so.
		clickUpdate(activity);
		await(() -> toast("检查更新失败"));
	}
}
