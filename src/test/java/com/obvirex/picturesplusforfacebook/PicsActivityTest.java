package com.obvirex.picturesplusforfacebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.android.Facebook;

import imgur.ImgurStandIn;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PicsActivityTest {

	@BeforeClass
	public static void startImgur() throws Exception {
		// Serves stubs/imgur/data for every test in the class. The proxy properties it sets stay
		// for the life of the JVM.
		ImgurStandIn.start(new File("stubs/imgur/data"));
	}

	@Before
	public void logOut() {
		// Reset before each test, because a share test leaves these statics logged in.
		HomeActivity.isUserLoggedIn = false;
		HomeActivity.facebook = new Facebook();
	}

	/** Opens the category at position through HomeActivity, as the user does. */
	private PicsActivity open(boolean video, int position) {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
				new Intent().putExtra("video", video)).setup().get();
		// Clicking through HomeActivity means the name and url extras are the ones it builds.
		shadowOf(home.getListView()).performItemClick(position);
		return Robolectric.buildActivity(PicsActivity.class,
				shadowOf(home).getNextStartedActivity()).setup().get();
	}

	private void waitFor(Callable<Boolean> condition) throws Exception {
		// Polls for up to 10 seconds, sleeping 10 ms between checks. Each pass runs the queued
		// main-looper tasks so that posted UI work happens. The final assert fails the test if the
		// condition never held.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call() && System.currentTimeMillis() < end) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(condition.call());
	}

	private void waitForImage(final Activity pics, final String title) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				ImageView image = (ImageView) pics.findViewById(R.id.imageViewThumbnailImage);
				// The image counts as shown only when it is visible, has a drawable and the
				// description matches. The previous image therefore can't satisfy the wait.
				return image.getVisibility() == View.VISIBLE && image.getDrawable() != null
						&& title.equals(text(pics, R.id.textViewDescription));
			}
		});
	}

	private void waitForToast(final String toast) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return toast.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static int visibility(Activity activity, int id) {
		return activity.findViewById(id).getVisibility();
	}

	private static void swipe(Activity pics, float fromX, float toX) {
		View image = pics.findViewById(R.id.imageViewThumbnailImage);
		// Down at time 0 and up at 10 ms, both at y 50; only x matters to the swipe detector.
		image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 50, 0));
		image.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, toX, 50, 0));
	}

	@Test
	public void arrowsAndSwipesStepThroughTheGallery() throws Exception {
		PicsActivity pics = open(false, 0);
		waitForImage(pics, "A red square");
		assertEquals("funny", text(pics, R.id.textViewCategoryName));
		assertEquals(View.INVISIBLE, visibility(pics, R.id.imageViewLeft));
		assertEquals(View.VISIBLE, visibility(pics, R.id.imageViewRightArrow));

		pics.findViewById(R.id.imageViewRightArrow).performClick();
		waitForImage(pics, "A green square");
		assertEquals(View.VISIBLE, visibility(pics, R.id.imageViewLeft));
		// 300 to 100 is a -200 move, past MIN_DISTANCE, so it steps to the next image.
		swipe(pics, 300, 100);
		waitForImage(pics, "A blue square");
		assertEquals(View.INVISIBLE, visibility(pics, R.id.imageViewRightArrow));
		swipe(pics, 300, 100); // at the last image: stays there
		pics.findViewById(R.id.imageViewLeft).performClick();
		waitForImage(pics, "A green square");
		// 100 to 300 is +200, which steps back one image.
		swipe(pics, 100, 300);
		waitForImage(pics, "A red square");
		assertEquals(View.INVISIBLE, visibility(pics, R.id.imageViewLeft));

		// Offline, the arrows do nothing.
		shadowOf((ConnectivityManager) pics.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		pics.findViewById(R.id.imageViewRightArrow).performClick();
		// Runs anything the click queued, so a step would already show in the description.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("A red square", text(pics, R.id.textViewDescription));
	}

	@Test
	public void categoryWithoutGalleryToastsAndCloses() throws Exception {
		// Position 2 opens a category that yields no images, so the activity toasts and finishes.
		final PicsActivity pics = open(false, 2);
		waitForToast("No image available for this category.");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return pics.isFinishing();
			}
		});
		// The loading dialog must be dismissed on this path too, not only after a successful load.
		assertFalse("loading dialog left showing", ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void imgurIconOpensImgur() throws Exception {
		PicsActivity pics = open(false, 0);
		waitForImage(pics, "A red square");
		((ViewGroup) pics.findViewById(R.id.imageViewFshare).getParent()).getChildAt(1)
				.performClick();
		// The second child of the share icon's parent is the imgur icon, which must start a
		// browser intent.
		Intent intent = shadowOf(pics).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://www.imgur.com", intent.getDataString());
	}

	/** A tap previews the image; its Share, logged out, asks LoginActivity first. */
	private void shareAndLogIn(PicsActivity pics, int button) throws Exception {
		// A 30-pixel move is below MIN_DISTANCE, so it counts as a tap and opens the preview
		// dialog.
		swipe(pics, 100, 130);
		Dialog preview = ShadowDialog.getLatestDialog();
		assertNotNull(((ImageView) preview.findViewById(R.id.imageViewViewImage)).getDrawable());
		preview.findViewById(R.id.buttonFShare).performClick();
		// Share must close the preview before it asks for login.
		assertFalse(preview.isShowing());
		Intent login = shadowOf(pics).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, login).setup()
				.get();
		// In the stub's login dialog, positive logs in with a fresh token and negative cancels.
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
		// LoginActivity's result code is fed back to PicsActivity as the result for the login
		// intent.
		shadowOf(pics).receiveResult(login, shadowOf(activity).getResultCode(), null);
	}

	@Test
	public void shareLogsInAndPostsTheImage() throws Exception {
		// The first video category, whose gallery starts with the yellow frame.
		PicsActivity pics = open(true, 0);
		waitForImage(pics, "A yellow frame");
		pics.findViewById(R.id.imageViewRightArrow).performClick();
		waitForImage(pics, "A purple frame");
		shareAndLogIn(pics, AlertDialog.BUTTON_POSITIVE);
		Dialog post = ShadowDialog.getLatestDialog();
		EditText caption = (EditText) post.findViewById(R.id.editText1);
		// The caption field starts out filled with the image description.
		assertEquals("A purple frame", caption.getText().toString());
		caption.setText("My purple frame");
		post.findViewById(R.id.buttonPost).performClick();
		waitForToast("Picture successfully posted to your wall.");
		// The Facebook stub logs each request under the tag Facebook as method, path and params,
		// and this is the first one.
		String sent = ShadowLog.getLogsForTag("Facebook").get(0).msg;
		assertTrue(sent, sent.startsWith("POST me/feed"));
		assertTrue(sent, sent.contains("picture=http://i.imgur.com/Bq2Vs9f.gif"));
		assertTrue(sent, sent.contains("caption=My purple frame"));

		// Logged in, the share icon opens the post dialog straight away.
		pics.findViewById(R.id.imageViewFshare).performClick();
		// No login activity starts this time; a new post dialog opens instead.
		assertEquals(null, shadowOf(pics).getNextStartedActivity());
		assertTrue(ShadowDialog.getLatestDialog() != post);
	}

	@Test
	public void cancelledLoginPostsNothing() throws Exception {
		PicsActivity pics = open(true, 0);
		waitForImage(pics, "A yellow frame");
		shareAndLogIn(pics, AlertDialog.BUTTON_NEGATIVE);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Login Cancelled.", ShadowToast.getTextOfLatestToast());
		// A cancelled login leaves the session without a token.
		assertFalse(HomeActivity.facebook.isSessionValid());
	}
}
