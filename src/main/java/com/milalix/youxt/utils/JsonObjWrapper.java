/*
 * Wraps an org.json object for key-based reads that catch JSONException, log a warning and return
 * a fallback: null for strings and nested containers, -1 for numbers and false for booleans. The
 * string constructor is the one path that lets a parse error reach the caller. The opt methods
 * pass straight through to org.json and so use its defaults instead.
 */
package com.milalix.youxt.utils;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonObjWrapper {

	private static final String TAG = "JsonWrapper";
	private final JSONObject obj;

	public JsonObjWrapper(JSONObject obj) {
		this.obj = obj;
	}

	public JsonObjWrapper(String json) throws JSONException {
		this.obj = new JSONObject(json);
	}

	public String getString(final String key) {
		try {
			// isNull is true both for an absent key and for an explicit JSON null, so either case
			// gives null here rather than the text "null".
			if (obj.isNull(key)) {
				Log.w(TAG, "'" + key + "' is null");
			} else {
				return obj.getString(key);
			}
		} catch (JSONException e) {
			Log.w(TAG, "getString error", e);
		}
		return null;
	}

	public String optString(final String key) {
		return obj.optString(key);
	}

	public int getInt(final String key) {
		try {
			return obj.getInt(key);
		} catch (JSONException e) {
			Log.w(TAG, "getInt error", e);
		}
		return -1;
	}

	/**
	 * optInt returns 0, not -1, when the key is missing or not numeric.
	 */
	public int optInt(final String key) {
		return obj.optInt(key);
	}

	public long getLong(final String key) {
		try {
			return obj.getLong(key);
		} catch (JSONException e) {
			Log.w(TAG, "getLong error", e);
		}
		return -1;
	}

	public boolean getBoolean(final String key) {
		try {
			return obj.getBoolean(key);
		} catch (JSONException e) {
			Log.w(TAG, "getBoolean error", e);
		}
		return false;
	}

	public double getDouble(final String key) {
		try {
			return obj.getDouble(key);
		} catch (JSONException e) {
			Log.w(TAG, "getDouble error", e);
		}
		return -1;
	}

	/**
	 * optDouble gives NaN for a missing or non-numeric key, boxed into a Double.
	 */
	public Double optDouble(final String key) {
		return obj.optDouble(key);
	}

	public JsonArrayWrapper getJSONArray(final String key) {
		try {
			JSONArray temp = obj.getJSONArray(key);
			if (temp != null) {
				return new JsonArrayWrapper(temp);
			}
		} catch (JSONException e) {
			Log.w(TAG, "getJSONArray error", e);
		}
		return null;
	}

	public JsonObjWrapper getJSONObject(final String key) {
		try {
			JSONObject temp = obj.getJSONObject(key);
			if (temp != null) {
				return new JsonObjWrapper(temp);
			}
		} catch (JSONException e) {
			Log.w(TAG, "getJSONArray error", e);
		}
		return null;
	}
}
