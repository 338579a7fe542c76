/*
 * Keeps one lazily created singleton over a single SharedPreferences file, named by SP_NAME and
 * opened in private mode. Its typed getters fall back to the caller's default when a key is
 * missing. Its setters and remove write through apply, which commits in the background. Every
 * getInstance call opens the file again from the given context, so the no-argument form needs
 * EducationApplication.context to be set before its first use.
 */
package com.milalix.youxt.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.milalix.youxt.EducationApplication;

/**
 * SharedPreferences的单例封装
 */
public class SPUtil {
	private static final String SP_NAME = "youxt";
	private static SPUtil instance;
	private SharedPreferences sp;

	public static SPUtil getInstance() {
		return getInstance(EducationApplication.context);
	}

	public static synchronized SPUtil getInstance(Context context) {
		if (instance == null) {
			instance = new SPUtil();
		}
		// The application context is used so the singleton never holds on to the activity that
		// happened to call it.
		instance.sp = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		return instance;
	}

	public String getString(String key, String defValue) {
		return sp.getString(key, defValue);
	}

	public void putString(String key, String value) {
		sp.edit().putString(key, value).apply();
	}

	public boolean getBoolean(String key, boolean defValue) {
		return sp.getBoolean(key, defValue);
	}

	public void putBoolean(String key, boolean value) {
		sp.edit().putBoolean(key, value).apply();
	}

	public int getInt(String key, int defValue) {
		return sp.getInt(key, defValue);
	}

	public void putInt(String key, int value) {
		sp.edit().putInt(key, value).apply();
	}

	public long getLong(String key, long defValue) {
		return sp.getLong(key, defValue);
	}

	public void putLong(String key, long value) {
		sp.edit().putLong(key, value).apply();
	}

	public void remove(String key) {
		sp.edit().remove(key).apply();
	}
}
