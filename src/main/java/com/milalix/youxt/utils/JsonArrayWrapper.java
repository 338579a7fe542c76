/*
 * Wraps an org.json array so that typed reads by index never throw JSONException. A failed read
 * logs a warning and returns a fixed fallback: null for strings and nested containers, -1 for
 * numbers and false for booleans. Nested arrays and objects come back wrapped, so chained reads
 * keep the same fallback behavior.
 */
package com.milalix.youxt.utils;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonArrayWrapper {

	private static final String TAG = "JsonArrayWrapper";
	private JSONArray array = null;

	public JsonArrayWrapper(JSONArray array) {
		this.array = array;
	}

	public String getString(final int index) {
		try {
			// An index out of range also raises JSONException in org.json, so it too ends in the
			// null fallback.
			return array.getString(index);
		} catch (JSONException e) {
			Log.w(TAG, "getString error", e);
		}
		return null;
	}

	public int getInt(final int index) {
		try {
			return array.getInt(index);
		} catch (JSONException e) {
			Log.w(TAG, "getInt error", e);
		}
		// A missing or non-numeric element and a stored -1 both yield -1, so callers cannot tell
		// them apart.
		return -1;
	}

	public long getLong(final int index) {
		try {
			return array.getLong(index);
		} catch (JSONException e) {
			Log.w(TAG, "getLong error", e);
		}
		return -1;
	}

	public boolean getBoolean(final int index) {
		try {
			return array.getBoolean(index);
		} catch (JSONException e) {
			Log.w(TAG, "getBoolean error", e);

		}
		return false;
	}

	public JsonArrayWrapper getJSONArray(final int index) {
		try {
			JSONArray temp = array.getJSONArray(index);
			if (temp != null) {
				return new JsonArrayWrapper(temp);
			}
		} catch (JSONException e) {
			Log.w(TAG, "getJSONArray error", e);
		}
		return null;
	}

	public JsonObjWrapper getJSONObject(final int index) {
		try {
			JSONObject temp = array.getJSONObject(index);
			if (temp != null) {
				return new JsonObjWrapper(temp);
			}
		} catch (JSONException e) {
			Log.w(TAG, "getJSONArray error", e);
		}
		return null;
	}

	public int length() {
		return array.length();
	}
}
