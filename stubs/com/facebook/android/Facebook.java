/*
 * Stand-in for the Facebook SDK's session and Graph call, a sign-in service that is not rebuilt
 * here. authorize shows a plain login dialog, and request logs the call instead of sending it.
 */
package com.facebook.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;

import java.io.IOException;
import java.util.UUID;

public class Facebook {

	public interface DialogListener {
		void onComplete(Bundle values);

		void onCancel();
	}

	private String accessToken;
	private int lastId;

	public void authorize(Activity activity, String[] permissions,
			final DialogListener listener) {
		// The permissions argument is ignored in this stub, whereas the real SDK asks the user to
		// grant them.
		new AlertDialog.Builder(activity).setTitle("Log in to Facebook")
				.setCancelable(false)
				.setPositiveButton("Log in", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						accessToken = UUID.randomUUID().toString();
						listener.onComplete(new Bundle());
					}
				})
				.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.onCancel();
					}
				}).show();
	}

	public boolean isSessionValid() {
		return accessToken != null;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public String request(String graphPath, Bundle params, String httpMethod)
			throws IOException {
		if (!isSessionValid())
			throw new IOException("No valid Facebook session");
		Log.i("Facebook", httpMethod + " " + graphPath + " " + params);
		// Returns a counter id starting at 1 per instance, whereas the real SDK returns the Graph
		// response body.
		return "{\"id\":\"" + (++lastId) + "\"}";
	}
}
