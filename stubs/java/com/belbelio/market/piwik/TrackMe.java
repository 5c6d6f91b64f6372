// Stands in for the Piwik analytics SDK's TrackMe: the parameters of one tracking hit.
package com.belbelio.market.piwik;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class TrackMe {
	private final Map<String, String> params = new LinkedHashMap<String, String>();
	private final JSONObject screenVariables = new JSONObject();

	public TrackMe set(String key, String value) {
		params.put(key, value);
		return this;
	}

	/**
	 * Page scope custom variable, sent as "cvar" in Piwik's {"index":["name","value"]} form.
	 */
	public TrackMe setScreenCustomVariable(int index, String name, String value) {
		try {
			screenVariables.put(String.valueOf(index), new JSONArray().put(name).put(value));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return this;
	}

	Map<String, String> build() {
		Map<String, String> hit = new LinkedHashMap<String, String>(params);
		if (screenVariables.length() > 0) {
			hit.put("cvar", screenVariables.toString());
		}
		return hit;
	}
}
