/*
 * Fetches a URL through PicsActivity.loadBitmapBytes and parses the body as JSON.
 */
package com.obvirex.helpers;

import android.content.Context;
import android.util.Log;

import com.obvirex.picturesplusforfacebook.PicsActivity;

import org.json.JSONObject;

public class JSONHelpers {

	/**
	 * GETs url and parses the body as a JSONObject. Returns null on any failure: a failed read
	 * leaves the body empty or cut short, which does not parse.
	 */
	public static JSONObject getJSONfromURL(String url, Context context) {
		try {
			// The bytes are decoded as UTF-8 before parsing. Any exception from the fetch, the
			// decoding or the parsing ends in the catch below.
			return new JSONObject(new String(PicsActivity.loadBitmapBytes(null, url),
					"UTF-8"));
		} catch (Exception e) {
			Log.e("log_tag", "Error getting " + url + ": " + e.toString());
			return null;
		}
	}
}
