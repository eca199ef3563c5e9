package com.cy.garbagecleanup.control;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import com.cy.garbagecleanup.MainActivity;
import com.cy.garbagecleanup.bean.LanguageBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The app's languages: simplified Chinese and English; the chosen one is saved in the preferences.
 */
public class LanguageControl {

	private static final String LANGUAGE_KEY = "language";
	/**
	 * Fixed list whose order is the order shown; Arrays.asList rejects add and remove.
	 */
	private static final List<LanguageBean> LANGUAGES = Arrays.asList(
			new LanguageBean("zh", "简体中文"), new LanguageBean("en", "English"));
	private final Context context;

	public LanguageControl(Context context) {
		this.context = context;
	}

	public List<LanguageBean> getLanguageList() {
		return LANGUAGES;
	}

	/**
	 * Same order as getLanguageList: "language" the name, "ischoose" "1" for the current one.
	 */
	public List<Map<String, String>> getMapData() {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (LanguageBean bean : LANGUAGES) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("language", bean.getL_name());
			// Without a saved code the system language decides which entry is marked, and none may
			// be.
			map.put("ischoose", bean.getL_code().equals(getCurrentCode()) ? "1" : "0");
			list.add(map);
		}
		return list;
	}

	public String getLanguageName(String code) {
		for (LanguageBean bean : LANGUAGES) {
			if (bean.getL_code().equals(code)) {
				return bean.getL_name();
			}
		}
		// Null for a code not in the list.
		return null;
	}

	/**
	 * Name of the saved language, else of the system's.
	 */
	public String getCurrentLanguage() {
		String name = getLanguageName(getCurrentCode());
		// The system's own name for its language, e.g. when it is neither zh nor en.
		return name != null ? name : Locale.getDefault().getDisplayLanguage();
	}

	private String getCurrentCode() {
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getString(LANGUAGE_KEY, Locale.getDefault().getLanguage());
	}

	public void updataSystemLanguage(String code) {
		// Saved first, because applyLanguage reads the code back from the preferences.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString(LANGUAGE_KEY, code).commit();
		applyLanguage();
	}

	/**
	 * Puts the saved language, if any, into this context's and the application's configuration.
	 */
	public void applyLanguage() {
		String code = PreferenceManager.getDefaultSharedPreferences(context).getString(LANGUAGE_KEY, null);
		// Nothing saved leaves the system locale in place.
		if (code == null) {
			return;
		}
		// Both are updated so text loaded through the application context matches the activity.
		for (Resources res : new Resources[] { context.getResources(),
				context.getApplicationContext().getResources() }) {
			// A copy, so the live configuration only changes through updateConfiguration.
			Configuration config = new Configuration(res.getConfiguration());
			config.setLocale(new Locale(code));
			res.updateConfiguration(config, res.getDisplayMetrics());
		}
	}

	/**
	 * Starts MainActivity as a new task, clearing the old one.
	 */
	public void reStartProgram() {
		Intent intent = new Intent(context, MainActivity.class);
		// CLEAR_TASK works only with NEW_TASK; together they drop the old activities so every
		// screen is rebuilt.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		context.startActivity(intent);
	}
}
