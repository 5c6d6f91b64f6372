/*
 * Pulls one named field out of a JSON object string and hands it on as the data text. An empty or
 * null field name passes the input through untouched, while malformed JSON logs an error and
 * yields null; validation accepts every input.
 */
package com.quabelor.http.parse;

import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 默认的解析jsonobject
 */
public class DefaulParseJSON implements ParseJSON {

    private String dataNote   = null;

    public DefaulParseJSON(String dataNote) {
        this.dataNote = dataNote;
    }

    @Override
    public String onParse(String result) {
        String dataResult = result;
        // Only when a field name was given is the input parsed; otherwise the raw result is
        // returned as is.
        if (!TextUtils.isEmpty(dataNote)) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                dataResult = jsonObject.optString(dataNote);
            } catch (JSONException e) {
                Log.e("error", "解析jsonObject对象错误");
                // A parse failure returns null rather than the raw text, so callers must handle a
                // null result.
                dataResult = null;
            }
        }
        return dataResult;
    }

    @Override
    public boolean onValidate(String result) {
        return true;
    }
}
