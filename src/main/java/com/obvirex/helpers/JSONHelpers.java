package com.obvirex.helpers;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class JSONHelpers {

	/**
	 * GETs url and parses the body as a JSONObject. Returns null on any failure.
	 */
	public static JSONObject getJSONfromURL(String url, Context context) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url)
					.openConnection();
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = is.read(buffer)) > 0) {
				body.write(buffer, 0, n);
			}
			is.close();
			return new JSONObject(body.toString("UTF-8"));
		} catch (Exception e) {
			Log.e("log_tag", "Error getting " + url + ": " + e.toString());
			return null;
		}
	}
}
