/*
 * Shows a gallery of remote images one at a time and lets the user share the current one to their
 * feed. onCreate starts a worker thread that fetches a JSON list from the "url" extra, fills the
 * imgUrls and description arrays, and sends message 0 to the handler. Message 0 updates the arrows
 * and caption for index and starts a download into the shared field d; message 1 then shows that
 * image. Arrow clicks and swipes move index and send message 0 again. Sharing goes through
 * LoginActivity when there is no valid session, then a caption dialog and a background post that
 * reports back as POST_SUCCESS or POST_ERROR.
 */
package com.obvirex.picturesplusforfacebook;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvirex.helpers.ActivitySwipeDetector;
import com.obvirex.helpers.Helper;
import com.obvirex.helpers.JSONHelpers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

public class PicsActivity extends Activity {

	/**
	 * Parallel arrays filled by getUrls, where entry i of each describes the same gallery item;
	 * both stay null if parsing fails before they are created.
	 */
	private String[] description, imgUrls;
	/**
	 * Position of the shown item; the click handlers undo any step that would leave the range 0 to
	 * imgUrls.length - 1.
	 */
	private int index;
	/**
	 * Direction of the last move, read by message 0 to pick the slide-in animation.
	 */
	private boolean isLeftClick;
	/**
	 * Request code for the login activity started by onShareClick.
	 */
	private static final int LOGIN_CODE = 10;
	private ImageView imageView, leftImageView, rightImageView;
	private LinearLayout loadingLayout;
	/**
	 * Prefix joined with each item's hash and ext to build its image URL.
	 */
	private String baseUrl = "http://i.imgur.com/";
	/**
	 * Drawable of the current image, written by the download thread and read by message 1, the
	 * full-view dialog and the post dialog.
	 */
	private Drawable d;
	private TextView descriptionTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_media);
		imageView = ((ImageView) findViewById(R.id.imageViewThumbnailImage));
		descriptionTextView = ((TextView) findViewById(R.id.textViewDescription));
		leftImageView = ((ImageView) findViewById(R.id.imageViewLeft));
		rightImageView = ((ImageView) findViewById(R.id.imageViewRightArrow));
		loadingLayout = (LinearLayout) findViewById(R.id.linearLayoutLoading);

		ActivitySwipeDetector activitySwipeDetector = new ActivitySwipeDetector(
				this);
		imageView.setOnTouchListener(activitySwipeDetector);
		final String url = getIntent().getStringExtra("url");

		Log.e("URL", url);

		// When offline, nothing is fetched and the screen shows only the category name.
		if (Helper.isOnline(this)) {
			Helper.showLoadingDialog(this);
			// The fetch runs off the UI thread, and getUrls hands its result back through the
			// handler.
			Thread thread = new Thread(new Runnable() {

				@Override
				public void run() {
					getUrls(url);

				}
			});
			thread.start();
		}
		TextView categoryNameTextView = (TextView) findViewById(R.id.textViewCategoryName);
		// Concatenating with "" turns a missing "name" extra into the text "null" instead of
		// passing null.
		categoryNameTextView.setText(""
				+ getIntent().getStringExtra("name"));
	}

	/**
	 * Gets the array of descriptions and urls.
	 * 
	 * @param url
	 */
	private void getUrls(String url) {

		JSONObject json = JSONHelpers.getJSONfromURL(url, this);
		// Any exception while parsing, including one from a null json, is caught below and leaves
		// imgUrls as it was.
		try {
			Log.e("JSON Response", json.toString());
			JSONArray items = json.getJSONArray("gallery");
			imgUrls = new String[items.length()];
			description = new String[items.length()];
			if (imgUrls.length == 0) {
				Helper.showToast(this,
						"No image available in this category for now.");
				finish();
			}

			for (int i = 0; i < items.length(); i++) {
				JSONObject e = items.getJSONObject(i);
				// For example, hash "abc" with ext ".jpg" gives baseUrl followed by "abc.jpg".
				imgUrls[i] = baseUrl + e.getString("hash") + e.getString("ext");
				description[i] = e.getString("title");
				Log.e("Image Title", description[i]);
				Log.e(i + " Image Url", imgUrls[i]);
			}
		} catch (Exception e) {
			Log.e("log_tag", "Error parsing data " + e.toString());
		}

		// Message 0 is sent only when at least one URL was built; otherwise the loading dialog is
		// dismissed and the screen goes back.
		if (imgUrls != null && imgUrls.length != 0)
			handler.sendEmptyMessage(0);
		else {
			Helper.showToast(this, "No image available for this category.");
			// The dialog and navigation calls are posted to the UI thread because this method runs
			// on the worker thread.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Helper.cancelLoadingDialog(PicsActivity.this);
					onBackPressed();
				}
			});
		}

	}

	/**
	 * Created on the UI thread, so worker threads update views only through its messages: 0 starts
	 * loading the item at index, 1 shows the downloaded image, and POST_SUCCESS and POST_ERROR
	 * report the share result.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				descriptionTextView.setText(description[index]);
				// With one item both arrows are hidden. Otherwise both are shown, and the one at
				// an end is then hidden; with 3 items, index 0 hides left, index 2 hides right and
				// index 1 shows both.
				if (imgUrls.length == 1) {
					leftImageView.setVisibility(View.INVISIBLE);
					rightImageView.setVisibility(View.INVISIBLE);
				} else {
					leftImageView.setVisibility(View.VISIBLE);
					rightImageView.setVisibility(View.VISIBLE);
				}
				if (index == 0)
					leftImageView.setVisibility(View.INVISIBLE);
				else if (index == (imgUrls.length - 1))
					rightImageView.setVisibility(View.INVISIBLE);
				Helper.cancelLoadingDialog(PicsActivity.this);
				// Arrow taps stay disabled while the download runs, and message 1 enables them
				// again.
				leftImageView.setEnabled(false);
				rightImageView.setEnabled(false);
				loadingLayout.setVisibility(View.VISIBLE);
				imageView.setVisibility(View.GONE);
				if (isLeftClick)
					loadingLayout.setAnimation(AnimationUtils.loadAnimation(
							PicsActivity.this, R.anim.slide_in_right));
				else
					loadingLayout.setAnimation(AnimationUtils.loadAnimation(
							PicsActivity.this, R.anim.slide_in_left));

				// Download the current image off the UI thread, retrying once
				Thread t = new Thread(new Runnable() {
					@Override
					public void run() {
						d = downloadImageFile(imgUrls[index]);
						if (d == null)
							d = downloadImageFile(imgUrls[index]);
						// Message 1 is sent even when both attempts return null, in which case the
						// image view is cleared.
						handler.sendEmptyMessage(1);
					}
				});
				t.start();
			} else if (msg.what == 1) {
				loadingLayout.setVisibility(View.GONE);
				imageView.setVisibility(View.VISIBLE);
				imageView.setImageDrawable(d);
				leftImageView.setEnabled(true);
				rightImageView.setEnabled(true);
			} else if (POST_SUCCESS == msg.what) {
				Helper.showToast(PicsActivity.this,
						"Picture successfully posted to your wall.");
			} else if (msg.what == POST_ERROR) {
				Helper.showToast(PicsActivity.this, "Error posting picture.");
			}
		};
	};

	/**
	 * Opens an HTTP connection and decodes the stream into a BitmapDrawable. It returns null if
	 * decoding gives no bitmap or an IOException occurs, and it closes the stream whenever one was
	 * opened.
	 */
	public Drawable downloadImageFile(String FileURL) {
		Drawable d = null;
		URL myFileUrl = null;
		InputStream is = null;
		try {

			myFileUrl = new URL(FileURL);
			HttpURLConnection conn = (HttpURLConnection) myFileUrl
					.openConnection();
			conn.setDoInput(true);
			conn.connect();
			is = conn.getInputStream();
			BitmapFactory.Options bfOptions = new BitmapFactory.Options();
			bfOptions.inDither = false; // Disable Dithering mode
			bfOptions.inPurgeable = true; // Tell to gc that whether it needs
											// free memory, the Bitmap can be
											// cleared
			bfOptions.inInputShareable = true; // Which kind of reference will
												// be used to recover the Bitmap
												// data after being clear, when
												// it will be used in the
												// future
			bfOptions.inTempStorage = new byte[32 * 1024];
			// FlushedInputStream makes each skip call advance the full count unless the stream
			// ends.
			Bitmap bitmap = BitmapFactory.decodeStream(new FlushedInputStream(
					is), null, bfOptions);
			if (bitmap != null)
				d = new BitmapDrawable(bitmap);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return d;
	}

	/**
	 * Reads the whole resource at sImageURL into memory in 4 KB chunks and returns the bytes. It
	 * returns null only when sImageURL is null; after a read failure it returns whatever bytes
	 * were read so far, possibly none.
	 */
	public static byte[] loadBitmapBytes(final String bookchapter,
			String sImageURL) {

		byte[] imgByteArray = null;
		if (sImageURL != null) {

			Log.d("ImageURL:::::::::::::", sImageURL);
			final ByteArrayOutputStream baos = new ByteArrayOutputStream();
			try {
				final URL url = new URL(sImageURL);

				InputStream is = null;

				try {
					is = url.openStream();
					final byte[] byteChunk = new byte[4096]; // Or whatever size
																// you
																// want to read
																// in at a time.
					int n;

					// read returns -1 at the end of the stream, and the loop also stops when it
					// returns 0.
					while ((n = is.read(byteChunk)) > 0) {
						baos.write(byteChunk, 0, n);
					}
				} catch (final IOException e) {
					e.printStackTrace();
				} finally {
					if (is != null) {
						is.close();
					}
				}
			} catch (final MalformedURLException e) {
				e.printStackTrace();

			} catch (final FileNotFoundException e) {

				Log.e("", "Can't load image " + sImageURL);

			} catch (final IOException e) {
				e.printStackTrace();
			}
			imgByteArray = baos.toByteArray();
		}

		return imgByteArray;

	}

	/* To convert the byte array image back to drawable */

	public static Drawable getImageFromByteArray(final byte[] imgByteArray) {
		Drawable d = null;
		// A null array gives a null Drawable; otherwise Drawable.createFromStream decodes the
		// bytes.
		if (imgByteArray != null) {

			InputStream b = new ByteArrayInputStream(imgByteArray);
			d = Drawable.createFromStream(b, "src name");
			try {
				b.close();
			} catch (final IOException e) {

				e.printStackTrace();
			} finally {
				if (b != null)
					try {
						b.close();
					} catch (final IOException e) {

						e.printStackTrace();
					}
			}

		}

		return d;

	}

	class FlushedInputStream extends FilterInputStream {
		public FlushedInputStream(InputStream inputStream) {
			super(inputStream);
		}

		/**
		 * Keeps skipping until n bytes are passed. When the wrapped stream skips 0, one byte is
		 * read to make progress and to detect EOF; for example, with n=100, skips of 60 and then 0
		 * followed by one read give 61, and the loop goes on.
		 */
		public long skip(long n) throws IOException {
			long totalBytesSkipped = 0L;
			while (totalBytesSkipped < n) {
				long bytesSkipped = in.skip(n - totalBytesSkipped);
				if (bytesSkipped == 0L) {
					int b = read();
					if (b < 0) {
						break; // we reached EOF
					} else {
						bytesSkipped = 1; // we read one byte
					}
				}
				totalBytesSkipped += bytesSkipped;
			}
			return totalBytesSkipped;
		}
	}

	public void onLeftClick(View v) {
		if (Helper.isOnline(this)) {
			// index is moved first and restored if it falls below 0, so at the first item nothing
			// happens: 0 becomes -1 and then 0 again.
			index--;
			if (index >= 0) {
				isLeftClick = true;
				handler.sendEmptyMessage(0);
			} else
				index++;
		}
	}

	public void onRightClick(View v) {
		if (Helper.isOnline(this)) {
			index++;
			// The upper end works the same way: with 3 items, index 2 becomes 3, fails the check
			// and returns to 2.
			if (index < imgUrls.length) {
				isLeftClick = false;
				handler.sendEmptyMessage(0);
			} else
				index--;
		}
	}

	public void leftTorightSwipe() {
		// Swipes reuse the click handlers; the new View only fills the parameter, which the
		// handlers do not read.
		onLeftClick(new View(this));
	}

	public void rightToLeftSwipe() {
		onRightClick(new View(this));
	}

	/**
	 * Shows d full screen with cancel and share buttons; share calls onShareClick and then closes
	 * this dialog.
	 */
	public void clicked() {
		final Dialog dialog = new Dialog(this,
				android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		View v = View.inflate(getApplicationContext(), R.layout.image_dialog,
				null);
		ImageView imageView = (ImageView) v
				.findViewById(R.id.imageViewViewImage);
		imageView.setImageDrawable(d);
		final Button cancelButton = (Button) v.findViewById(R.id.buttonCancel);
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cancelButton
						.setBackgroundResource(R.drawable.cross_overstage_button);
				dialog.cancel();

			}
		});
		final Button shareButton = (Button) v.findViewById(R.id.buttonFShare);
		shareButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				shareButton
						.setBackgroundResource(R.drawable.facebook_share_overstage_button);
				onShareClick(v);
				dialog.cancel();

			}
		});
		dialog.setContentView(v);
		dialog.show();

	}

	public void onShareClick(View vi) {
		((ImageView) findViewById(R.id.imageViewFshare))
				.setImageResource(R.drawable.facebook_share_overstage_button);
		// Posts directly only when HomeActivity reports a logged-in user with a valid session;
		// otherwise it logs in first, and onActivityResult continues.
		if (HomeActivity.isUserLoggedIn && HomeActivity.facebook.isSessionValid()) {
			post();
		} else {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivityForResult(intent, LOGIN_CODE);
		}
	}

	private void post() {
		final Dialog dialog = new Dialog(this,
				android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		View v = View.inflate(getApplicationContext(), R.layout.magic_dialog,
				null);
		ImageView imageView = (ImageView) v
				.findViewById(R.id.imageViewSendImage);
		imageView.setImageDrawable(d);
		final Button postButton = (Button) v.findViewById(R.id.buttonPost);
		Button cancelButton = (Button) v.findViewById(R.id.buttonCancel);
		final EditText editText = ((EditText) v.findViewById(R.id.editText1));
		// The caption field starts with the current item's description, which the user can edit.
		editText.append(descriptionTextView.getText());
		postButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				v.setBackgroundResource(R.drawable.post_overstage_button);
				postStatus(editText.getText().toString());
				dialog.cancel();

			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				v.setBackgroundResource(R.drawable.cancel_overstage_button);
				dialog.cancel();

			}
		});

		dialog.setContentView(v);
		dialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_CANCELED goes on to the post dialog.
		if (resultCode == RESULT_CANCELED) {
			Helper.showToast(this, "Login Cancelled.");
		} else {
			post();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		((ImageView) findViewById(R.id.imageViewFshare))
				.setImageResource(R.drawable.facebook_share_button);
	}

	/**
	 * Handler message codes, distinct from the 0 and 1 used for image loading.
	 */
	protected static final int POST_SUCCESS = 11;

	protected static final int POST_ERROR = 22;

	private void postStatus(final String caption) {
		Helper.showToast(this, "Posting picture...");
		Thread t = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Bundle bundle = new Bundle();
					// The image is shared by its URL rather than by the downloaded drawable, and
					// index is read when the thread runs.
					bundle.putString("picture", imgUrls[index] + "");
					bundle.putString("caption", caption);
					bundle.putString("access_token",
							HomeActivity.facebook.getAccessToken());
					// Posts the picture, caption and token to the me/feed path; any exception is
					// reported as POST_ERROR.
					HomeActivity.facebook.request("me/feed", bundle, "POST");
					handler.sendEmptyMessage(POST_SUCCESS);

				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(POST_ERROR);
				}

			}
		});
		t.start();
	}

	public void onIconClick(View v) {
		String url = "http://www.imgur.com";
		// Opens the hard-coded site in whichever app handles ACTION_VIEW.
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(url));
		startActivity(i);
	}
}
