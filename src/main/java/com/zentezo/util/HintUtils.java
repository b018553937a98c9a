package com.zentezo.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Short toasts, from any thread and any context (activity, service or binder call).
 */
public class HintUtils {

	public static void showToast(Context ctx, final String msg) {
		final Context app = ctx.getApplicationContext();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(app, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
