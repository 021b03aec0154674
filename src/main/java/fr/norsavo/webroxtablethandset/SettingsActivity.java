/*
 * Shows the preference screen from R.xml.preferences; the values it stores in the default shared
 * preferences are what AppUtils reads back.
 */
package fr.norsavo.webroxtablethandset;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The settings: the HD, caching and auto-load images switches that AppUtils reads.
 */
public class SettingsActivity extends PreferenceActivity {
	/**
	 * addPreferencesFromResource is deprecated on newer platforms, so the warning is muted.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}
}
