/*
 * Shows the settings screen from the preferences XML and keeps the player-name entry's summary
 * showing the stored name. A change listener updates the summary on every edit, and onCreate sets
 * it once at start when a non-blank name is already saved.
 */
package com.obrato.adivinados;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

public class PreferencesActivity extends PreferenceActivity{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The summary follows each name entered, the first one too.
		super.onCreate(savedInstanceState);

		addPreferencesFromResource(R.xml.preferences);

		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(this);
		final EditTextPreference adivinados_nombre = (EditTextPreference) getPreferenceScreen()
				.findPreference("adivinados_nombre");

		if (adivinados_nombre != null) {
			adivinados_nombre
			.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				public boolean onPreferenceChange(Preference preference,
						Object newValue) {
					adivinados_nombre.setSummary(newValue.toString());
					// Returning true accepts the value, so it is saved under the same key that
					// SubCategoriasActivity checks before opening chat or rankings.
					return true;
				}
			});
		}

		if (adivinados_nombre != null) {
			if (adivinados_nombre.getText() != null
					&& adivinados_nombre.getText().trim().length() > 0) {
				adivinados_nombre.setSummary(pref.getString(
						"adivinados_nombre", getResources().getString(
								R.string.settings_user_text_desc)));
			}
		}

	}
	

}
