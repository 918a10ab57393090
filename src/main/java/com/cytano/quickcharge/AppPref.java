/*
 * Wraps the app's default SharedPreferences in typed read and write overloads, keyed by the
 * caller's string. Each write commits before it returns, so a value can be read back at once, even
 * through a new AppPref.
 */
package com.cytano.quickcharge;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * アプリ設定の読み書き
 * <p>
 * Each value is kept in the app's default SharedPreferences under the key the caller gives.
 * </p>
 */
public class AppPref {

	private SharedPreferences pref;

	public AppPref(Context context) {
		pref = PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * A key stored as another type makes getInt throw ClassCastException rather than return the
	 * default.
	 */
	public int read(String key, int defValue) {
		return pref.getInt(key, defValue);
	}

	public boolean read(String key, boolean defValue) {
		return pref.getBoolean(key, defValue);
	}

	public String read(String key, String defValue) {
		return pref.getString(key, defValue);
	}

	public void write(String key, int value) {
		pref.edit().putInt(key, value).commit();
	}

	public void write(String key, boolean value) {
		pref.edit().putBoolean(key, value).commit();
	}

	public void write(String key, String value) {
		pref.edit().putString(key, value).commit();
	}
}
