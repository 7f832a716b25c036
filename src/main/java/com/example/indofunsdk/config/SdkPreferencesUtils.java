/*
 * Persists SDK data in three private SharedPreferences files: account lists as Gson JSON in
 * "config", int values in "isFirstOpen", and string values in "SDKPrefs". The "config" handle is
 * cached in a static field by whichever of saveSelectBean or getSelectBean runs first, while the
 * other files are looked up on each call; logout clears only "SDKPrefs".
 */
package com.example.indofunsdk.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.example.indofunsdk.model.SdkAccountInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class SdkPreferencesUtils {

	/**
	 * Lazily set handle to the "config" file, shared by saveSelectBean and getSelectBean.
	 */
	private static SharedPreferences sp;

	public static void saveSelectBean(Context context, List<SdkAccountInfo> list, String sdkConfig) {

		if (sp == null)
			sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		Gson gson = new Gson();
		// The whole list is stored as one JSON array under the caller's key, replacing any earlier
		// value; apply writes to disk asynchronously.
		edit.putString(sdkConfig, gson.toJson(list));
		edit.apply();
	}

	public static void saveIntValueWithKey(String key, int value, Context context) {

		SharedPreferences sharedPreferences = context.getSharedPreferences("isFirstOpen", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt(key, value);
		editor.apply();
	}

	public static int getIntValueWithKey(String key, Context context) {

		SharedPreferences sharedPreferences = context.getSharedPreferences("isFirstOpen", Context.MODE_PRIVATE);
		// Returns 0 when the key was never saved, so a stored 0 cannot be told apart from a
		// missing value.
		return sharedPreferences.getInt(key, 0);
	}

	public static void saveValueWithKey(String key, String value, Context context) {

		SharedPreferences sharedPreferences = context.getSharedPreferences("SDKPrefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(key, value);
		editor.apply();
	}

	public static String getValueWithKey(String key, Context context) {

		SharedPreferences sharedPreferences = context.getSharedPreferences("SDKPrefs", Context.MODE_PRIVATE);
		// Returns null when the key is absent, for example after clearLoginData.
		return sharedPreferences.getString(key, null);
	}

	public static List<SdkAccountInfo> getSelectBean(Context context, String sdkConfig) {
		if (sp == null)
			sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		Gson gson = new Gson();
		String string = sp.getString(sdkConfig, null);
		Type type = new TypeToken<List<SdkAccountInfo>>() {
		}.getType();
		// Gson returns null for a null string, so an unsaved key yields null rather than an empty
		// list.
		return gson.fromJson(string, type);

	}

	/**
	 * 登出
	 * @param context
	 */
	public static void logoutClearData(Context context){

		clearLoginData(context);
	}
	/**
	 * 清除全部数据
	 * 
	 * @param context
	 */
	public static void clear(Context context) {
		// Clears only the "config" file, that is the saved account lists, leaving "isFirstOpen"
		// and "SDKPrefs" untouched.
		SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.clear();// 清除所有数据
		edit.apply();
	}

	/**
	 * 清除登陆数据
	 * @param context
	 */
	public static void clearLoginData(Context context){
		SharedPreferences sharedPreferences = context.getSharedPreferences("SDKPrefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sharedPreferences.edit();
		edit.clear();// 清除所有数据
		edit.apply();
	}

	
}
