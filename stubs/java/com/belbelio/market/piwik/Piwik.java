// Stands in for the Piwik analytics SDK's entry point: holds the dry-run switch and the trackers' hit log.
package com.belbelio.market.piwik;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class Piwik {
	private static Piwik instance;
	private final Context context;
	private boolean dryRun = true;
	/** Hits dispatched while dry run is on are kept here instead of being sent. */
	private final List<String> dryRunOutput = new ArrayList<String>();

	private Piwik(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized Piwik getInstance(Context context) {
		if (instance == null) {
			instance = new Piwik(context);
		}
		return instance;
	}

	public void setDryRun(boolean dryRun) {
		this.dryRun = dryRun;
	}

	public boolean isDryRun() {
		return dryRun;
	}

	public List<String> getDryRunOutput() {
		return dryRunOutput;
	}

	public Context getContext() {
		return context;
	}

	public Tracker newTracker(int siteId) {
		return new Tracker(this, siteId);
	}
}
