/*
 * Has no layout of its own: onCreate starts authorize on the shared HomeActivity.facebook session,
 * and the listener records the outcome and finishes.
 */
package com.obvirex.picturesplusforfacebook;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.android.Facebook;

/**
 * Logs the user in to Facebook and finishes with RESULT_OK, or RESULT_CANCELED when cancelled.
 */
public class LoginActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		HomeActivity.facebook.authorize(this, new String[] { "publish_stream" },
				new Facebook.DialogListener() {

					@Override
					public void onComplete(Bundle values) {
						// Only a completed login sets the flag. A cancel leaves it as it was.
						HomeActivity.isUserLoggedIn = true;
						setResult(RESULT_OK);
						finish();
					}

					@Override
					public void onCancel() {
						setResult(RESULT_CANCELED);
						finish();
					}
				});
	}
}
