/*
 * Loads the quality preferences from XML and fills the title and summary of the show-alert and
 * limit-quality entries from string resources.
 */
package com.melvero.mca.go.preferences.fragments;

import android.os.Bundle;
import android.preference.Preference;

import com.tid.enjoy.R;

/**
 * Preferences for the quality alert and the quality limit.
 */
public class QualityPreferenceFragment extends BasePreferenceFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Load preferences from XML file
		this.addPreferencesFromResource(R.xml.preferences_change_quality); 

		// Both keys must exist in preferences_change_quality, or findPreference returns null and
		// setTitle throws.
		Preference pref = findPreference("key_quality_show_alert");
		pref.setTitle(R.string.pref_quality_show_alert_title);
		pref.setSummary(R.string.pref_quality_show_alert_summary);
		
		pref = findPreference("key_limit_quality");
		pref.setTitle(R.string.pref_quality_limit_quality_title);
		pref.setSummary(R.string.pref_quality_limit_quality_summary);
	}
}
