/*
 * Shows one list of category names from a string array and opens PicsActivity for the tapped one,
 * passing its name and an imgur JSON URL built from it. Also holds the login flag and Facebook
 * session as statics that other activities read and replace.
 */
package com.obvirex.picturesplusforfacebook;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.facebook.android.Facebook;

/**
 * Lists the picture categories, or the video ones when the "video" extra is true.
 */
public class HomeActivity extends ListActivity {

	public static boolean isUserLoggedIn;
	public static Facebook facebook = new Facebook();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing extra counts as false, so the picture list is the default.
		int categories = getIntent().getBooleanExtra("video", false) ? R.array.video_categories
				: R.array.picture_categories;
		setListAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, getResources()
						.getStringArray(categories)));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		String name = (String) l.getItemAtPosition(position);
		Intent intent = new Intent(this, PicsActivity.class);
		intent.putExtra("name", name);
		intent.putExtra("url", "http://imgur.com/r/" + name + ".json");
		startActivity(intent);
	}
}
