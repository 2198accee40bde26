/*
 * Full-screen menu that opens HomeActivity in photo or video mode, opens InfoActivity, or opens an
 * external store page. Each button switches to its pressed drawable when tapped, and onRestart
 * puts the normal drawables back when the user returns here.
 */
package com.obvirex.picturesplusforfacebook;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

public class MenuActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, or the platform throws, so the
		// title bar and fullscreen flags are set first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.menu);
	}

	public void onPicsClick(View v) {
		v.setBackgroundResource(R.drawable.menu_photos_button_overstage);
		Intent intent = new Intent(this, HomeActivity.class);
		// The boolean "video" extra tells HomeActivity which media set to show; onVideosClick
		// sends true instead.
		intent.putExtra("video", false);
		startActivity(intent);
	}

	public void onVideosClick(View v) {
		v.setBackgroundResource(R.drawable.menu_videos_button_overstage);
		Intent intent = new Intent(this, HomeActivity.class);
		intent.putExtra("video", true);
		startActivity(intent);
	}

	@Override
	protected void onRestart() {
		findViewById(R.id.buttonPics)
				.setBackgroundResource(R.drawable.menu_photos_button);
		findViewById(R.id.buttonVideo)
				.setBackgroundResource(R.drawable.menu_videos_button);
		((ImageView) findViewById(R.id.imageViewInfo))
				.setImageResource(R.drawable.info_button);
		super.onRestart();
	}

	public void onInfoClick(View v) {
		((ImageView) findViewById(R.id.imageViewInfo))
				.setImageResource(R.drawable.info_overstage_button);
		Intent intent = new Intent(this, InfoActivity.class);
		startActivity(intent);
		// Finishing takes the menu off the back stack, so backing out of InfoActivity does not
		// return to this instance.
		finish();

	}

	public void onFunnyStatusIconClick(View v) {
		String url = "https://market.android.com/details?id=com.obvirex.funnystatus2";
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(url));
		startActivity(i);
	}
}
