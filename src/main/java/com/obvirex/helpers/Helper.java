/*
 * Static helpers shared by the activities: a connectivity check, a toast posted to the UI thread,
 * and one loading dialog kept in a static field so that a later call can dismiss it.
 */
package com.obvirex.helpers;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

public class Helper {

	private static ProgressDialog loadingDialog;

	public static boolean isOnline(Context context) {
		NetworkInfo info = ((ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		// getActiveNetworkInfo gives null when no network is active, and that counts as offline.
		return info != null && info.isConnected();
	}

	public static void showLoadingDialog(Activity activity) {
		// A second show overwrites the field, so cancel only reaches the latest dialog.
		loadingDialog = ProgressDialog.show(activity, "", "Loading...");
	}

	public static void cancelLoadingDialog(Activity activity) {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			// Cleared so that a repeated cancel does nothing.
			loadingDialog = null;
		}
	}

	/**
	 * May be called from any thread: the toast is shown on the UI thread.
	 */
	public static void showToast(final Activity activity, final String text) {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
