/*
 * Shows the MMS provisioning preference screen and keeps each text setting's summary equal to its
 * stored value. It also turns preference edits into side effects: broadcasts carrying the log and
 * optional-field flags or the UA string and profile, and writes of the chosen mode's MMSC, user
 * and password into the telephony carriers table. The change listener is registered only between
 * onResume and onPause, so edits made while the screen is paused get no side effects here. The two
 * UA flags carry state across separate listener calls.
 */
package com.sec.android.app.MmsProvision;

import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.provider.Telephony;
import android.util.Log;

public class MmsProvisionActivity extends PreferenceActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener {
	/**
	 * Set in onCreate and read by every later callback, which the activity lifecycle always runs
	 * after onCreate.
	 */
	private SharedPreferences sharedPrefs;
	/**
	 * Records whether the UA string key has changed since the last UA broadcast; the profile flag
	 * below does the same for the URL key, and both live only as long as this activity instance.
	 */
	private boolean uaStringChanged = false;
	private boolean uaProfileChanged = false;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The preference tree must be loaded here, before onResume's findPreference calls, or
		// those lookups would find nothing.
		addPreferencesFromResource(R.xml.preference);
		sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
	}

	protected void onResume() {
		super.onResume();
		// Registering here and re-reading every summary below means values changed while paused
		// still show correctly on return.
		sharedPrefs.registerOnSharedPreferenceChangeListener(this);
		// The summary shows the raw stored string, or an empty summary when the key has never been
		// set.
		findPreference("prov_uastring_key").setSummary(
				sharedPrefs.getString("prov_uastring_key", ""));
		findPreference("prov_uapurl_key").setSummary(
				sharedPrefs.getString("prov_uapurl_key", ""));
		findPreference("prov_vzw_test_mode_select_key").setSummary(
				sharedPrefs.getString("prov_vzw_test_mode_select_key", ""));
		findPreference("prov_vzw_test_mode_commercial_mmsc").setSummary(
				sharedPrefs.getString("prov_vzw_test_mode_commercial_mmsc", ""));
		findPreference("prov_vzw_test_mode_commercial_uid").setSummary(
				sharedPrefs.getString("prov_vzw_test_mode_commercial_uid", ""));
		findPreference("prov_vzw_test_mode_commercial_password").setSummary(
				sharedPrefs.getString("prov_vzw_test_mode_commercial_password",
						""));
		findPreference("prov_vzw_test_mode_lab_mmsc").setSummary(
				sharedPrefs.getString("prov_vzw_test_mode_lab_mmsc", ""));
		findPreference("prov_vzw_test_mode_lab_uid").setSummary(
				sharedPrefs.getString("prov_vzw_test_mode_lab_uid", ""));
		findPreference("prov_vzw_test_mode_lab_password").setSummary(
				sharedPrefs.getString("prov_vzw_test_mode_lab_password", ""));
		findPreference("prov_vzw_test_mode_domestic_mmsc").setSummary(
				sharedPrefs.getString("prov_vzw_test_mode_domestic_mmsc", ""));
		findPreference("prov_vzw_test_mode_domestic_uid").setSummary(
				sharedPrefs.getString("prov_vzw_test_mode_domestic_uid", ""));
		findPreference("prov_vzw_test_mode_domestic_password").setSummary(
				sharedPrefs.getString("prov_vzw_test_mode_domestic_password",
						""));
	}

	protected void onPause() {
		super.onPause();
		// Pairs with the registration in onResume.
		sharedPrefs.unregisterOnSharedPreferenceChangeListener(this);
	}

	/**
	 * Dispatches on the changed key; each branch reads the new value back from the preferences
	 * rather than receiving it as an argument.
	 */
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		if (key.equals("prov_transaction_log_key")) {
			// Sends the new boolean under the extra "switch", falling back to false when the key
			// is missing.
			Intent service = new Intent("com.android.mms.transaction.LogOn");
			service.putExtra("switch", sharedPreferences.getBoolean(
					"prov_transaction_log_key", false));
			sendBroadcast(service);
			Log.v("MmsProvisioning", "Broadcast log on flag "
					+ sharedPreferences.getBoolean(
							"prov_transaction_log_key", false));
		} else if (key.equals("prov_optional_field_attendance_key")) {
			Intent service = new Intent(
					"com.android.mms.transaction.optionalfieldattendance");
			service.putExtra(
					"switch",
					sharedPreferences.getBoolean(
							"prov_optional_field_attendance_key", false));
			sendBroadcast(service);

			Log.v("MmsProvisioning",
					"Broadcast optional field attendance flag "
							+ sharedPreferences.getBoolean(
									"prov_optional_field_attendance_key", false));
		} else if (key.equals("prov_uastring_key")
				|| key.equals("prov_uapurl_key")) {
			// Broadcast only once both the UA string and the UA profile have changed
			uaStringChanged |= key.equals("prov_uastring_key");
			uaProfileChanged |= key.equals("prov_uapurl_key");

			if (uaStringChanged && uaProfileChanged) {
				Intent service = new Intent("com.android.mms.transaction.ua");
				service.putExtra("ua_string", sharedPrefs.getString(
						"prov_uastring_key", ""));
				service.putExtra("ua_profile", sharedPrefs.getString(
						"prov_uapurl_key", ""));
				sendBroadcast(service);
				Log.v("MmsProvisioning",
						"Broadcast UA "
								+ sharedPrefs.getString("prov_uastring_key", "")
								+ "//"
								+ sharedPrefs.getString("prov_uapurl_key", ""));
				// Clearing both flags means the next broadcast again needs a change to both keys.
				uaStringChanged = false;
				uaProfileChanged = false;
			}
			// The summaries refresh on every UA edit, even when no broadcast was sent.
			findPreference("prov_uastring_key").setSummary(
					sharedPrefs.getString("prov_uastring_key", ""));
			findPreference("prov_uapurl_key").setSummary(
					sharedPrefs.getString("prov_uapurl_key", ""));
		} else if (key.equals("prov_uap_select_key")) {
			// The three arrays are read in parallel by index: the label matched at idx picks the
			// string and the profile at the same idx, so the other two arrays must be at least as
			// long as the label array.
			String[] uapItemArray = getResources().getStringArray(R.array.select_ua_item);
			String[] uapStringArray = getResources().getStringArray(R.array.select_ua_string);
			String[] uapProfileArray = getResources().getStringArray(R.array.select_ua_profile);
			for (int idx = 0; idx < uapItemArray.length; idx++) {
				// Only the first matching label is applied; if no label matches, both UA keys keep
				// their old values.
				if (uapItemArray[idx].equals(sharedPreferences.getString(
						"prov_uap_select_key", ""))) {

		               SharedPreferences.Editor editor = sharedPrefs.edit();  
		               editor.putString("prov_uastring_key", uapStringArray[idx]); 
		               editor.putString("prov_uapurl_key", uapProfileArray[idx]);
		               // Committing changed values notifies this listener for each changed key, so
		               // the UA branch above runs for both and sends one UA broadcast.
		               editor.commit();
		               
		               EditTextPreference uaStringPref =(EditTextPreference) this.getPreferenceManager().findPreference("prov_uastring_key");  
		               // Updates the edit dialog's text so it matches the newly written value.
		               uaStringPref.setText(uapStringArray[idx]);
		               
		               EditTextPreference uaProfilePref =(EditTextPreference) this.getPreferenceManager().findPreference("prov_uapurl_key");  
		               uaProfilePref.setText(uapProfileArray[idx]);  
		               break;
				}
			
			
			}
			
			findPreference("prov_uastring_key").setSummary(
					sharedPrefs.getString("prov_uastring_key", ""));
			findPreference("prov_uapurl_key").setSummary(
					sharedPrefs.getString("prov_uapurl_key", ""));
		} else if (key.equals("prov_vzw_test_mode_select_key")) {
			// Fills in only the credential set of the selected mode; any other mode value leaves
			// this empty.
			ContentValues values = new ContentValues();
			if ("commercial".equals(sharedPreferences.getString(
					"prov_vzw_test_mode_select_key", ""))) {
				values.put(
						"mmsc",
						sharedPreferences.getString(
								"prov_vzw_test_mode_commercial_mmsc", ""));
				values.put("user", sharedPreferences.getString(
						"prov_vzw_test_mode_commercial_uid", ""));
				values.put("password", sharedPreferences.getString(
						"prov_vzw_test_mode_commercial_password", ""));
			} else if ("lab".equals(sharedPreferences.getString(
					"prov_vzw_test_mode_select_key", ""))) {
				values.put("mmsc", sharedPreferences.getString(
						"prov_vzw_test_mode_lab_mmsc", ""));
				values.put("user", sharedPreferences.getString(
						"prov_vzw_test_mode_lab_uid", ""));
				values.put("password", sharedPreferences.getString(
						"prov_vzw_test_mode_lab_password", ""));
			} else if ("domestic".equals(sharedPreferences.getString(
					"prov_vzw_test_mode_select_key", ""))) {
				values.put("mmsc", sharedPreferences.getString(
						"prov_vzw_test_mode_domestic_mmsc", ""));
				values.put("user", sharedPreferences.getString(
						"prov_vzw_test_mode_domestic_uid", ""));
				values.put("password", sharedPreferences.getString(
						"prov_vzw_test_mode_domestic_password", ""));
			}
			// Rewrites the mmsc, user and password columns of the carriers rows whose apn column
			// equals the quoted literal.
			getContentResolver().update(Telephony.Carriers.CONTENT_URI, values,
					"apn='VZWAPP'", null);
			findPreference(key).setSummary(sharedPrefs.getString(key, ""));
		} else if (key.equals("prov_vzw_test_mode_commercial_mmsc")
				|| key.equals("prov_vzw_test_mode_commercial_uid")
				|| key.equals("prov_vzw_test_mode_commercial_password")
				|| key.equals("prov_vzw_test_mode_lab_mmsc")
				|| key.equals("prov_vzw_test_mode_lab_uid")
				|| key.equals("prov_vzw_test_mode_lab_password")
				|| key.equals("prov_vzw_test_mode_domestic_mmsc")
				|| key.equals("prov_vzw_test_mode_domestic_uid")
				|| key.equals("prov_vzw_test_mode_domestic_password")) {
			// Editing a single credential only refreshes its summary; it reaches the carriers
			// table only when the mode key is selected again.
			findPreference(key).setSummary(sharedPrefs.getString(key, ""));
		}
	}
}
