// Stands in for the Piwik analytics SDK's Tracker: builds hits and dispatches them to the log at the set interval.
package com.belbelio.market.piwik;

import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Tracker {
	private static final String TAG = "PiwikTracker";
	private final Piwik piwik;
	private final int siteId;
	private String userId;
	private int dispatchInterval = 120 * 1000;
	private final JSONObject visitVariables = new JSONObject();
	private final List<String> queue = new ArrayList<String>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean dispatchScheduled;

	Tracker(Piwik piwik, int siteId) {
		this.piwik = piwik;
		this.siteId = siteId;
	}

	public Tracker setDispatchInterval(int dispatchInterval) {
		this.dispatchInterval = dispatchInterval;
		return this;
	}

	public Tracker setUserId(String userId) {
		this.userId = userId;
		return this;
	}

	/**
	 * Visit scope custom variable, sent as "_cvar" with every later hit.
	 */
	public Tracker setVisitCustomVariable(int index, String name, String value) {
		try {
			visitVariables.put(String.valueOf(index), new JSONArray().put(name).put(value));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return this;
	}

	/**
	 * Tracks the install once per app version.
	 */
	public Tracker trackAppDownload() {
		SharedPreferences preferences = piwik.getContext().getSharedPreferences("piwik", 0);
		try {
			String packageName = piwik.getContext().getPackageName();
			PackageInfo info = piwik.getContext().getPackageManager().getPackageInfo(packageName, 0);
			String key = "downloaded:" + info.versionCode;
			if (!preferences.getBoolean(key, false)) {
				track(new TrackMe().set("download", "http://" + packageName + "/" + info.versionCode)
						.set("url", "http://" + packageName + "/download"));
				preferences.edit().putBoolean(key, true).commit();
			}
		} catch (Exception e) {
			Log.e(TAG, "trackAppDownload", e);
		}
		return this;
	}

	public Tracker trackScreenView(String path, String title) {
		return trackScreenView(new TrackMe(), path, title);
	}

	public Tracker trackScreenView(TrackMe trackMe, String path, String title) {
		return track(trackMe.set("url", "http://" + piwik.getContext().getPackageName() + path).set("action_name", title));
	}

	private synchronized Tracker track(TrackMe trackMe) {
		Uri.Builder builder = new Uri.Builder().appendQueryParameter("idsite", String.valueOf(siteId))
				.appendQueryParameter("rec", "1");
		if (userId != null) {
			builder.appendQueryParameter("uid", userId);
		}
		if (visitVariables.length() > 0) {
			builder.appendQueryParameter("_cvar", visitVariables.toString());
		}
		for (Map.Entry<String, String> entry : trackMe.build().entrySet()) {
			builder.appendQueryParameter(entry.getKey(), entry.getValue());
		}
		queue.add(builder.build().getEncodedQuery());
		if (!dispatchScheduled) {
			dispatchScheduled = true;
			// A negative dispatchInterval still dispatches here, since postDelayed runs the task
			// at once, unlike the Piwik SDK, where a negative interval turns timed dispatch off.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					dispatch();
				}
			}, dispatchInterval);
		}
		return this;
	}

	private synchronized void dispatch() {
		dispatchScheduled = false;
		for (String hit : queue) {
			if (piwik.isDryRun()) {
				piwik.getDryRunOutput().add(hit);
			} else {
				// With dry run off, hits only go to the log in this stub, unlike the Piwik SDK,
				// which sends them to the tracking server.
				Log.d(TAG, "dispatch ?" + hit);
			}
		}
		queue.clear();
	}
}
