/*
 * Robolectric tests that drive the settings activity the way a user does, by tapping rows of its
 * list and answering the dialogs that open, and then check summaries, saved preferences, broadcast
 * intents and content-resolver updates. The helpers click, enter and pick each end by idling the
 * main looper, so that dialogs and listener work posted by a tap have run before anything is
 * asserted. The helper sent reads every broadcast the application has sent so far and keeps those
 * with one action, in sending order. JUnit builds a new instance per test method, so each test
 * gets its own freshly set-up activity.
 */
package com.sec.android.app.MmsProvision;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.EditTextPreference;
import android.preference.PreferenceManager;
import android.provider.Telephony;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;

@RunWith(RobolectricTestRunner.class)
public class MmsProvisionActivityTest {
	private final MmsProvisionActivity activity = Robolectric.buildActivity(MmsProvisionActivity.class).setup().get();
	/**
	 * Declared after activity because its initializer reads that field, and field initializers run
	 * in order.
	 */
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);

	/** Taps the setting as a user does; a dialog opens for a list or a text field. */
	private void click(String key) {
		ListView list = activity.getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Rows are matched by identity with the preference object, and every matching row is
			// clicked; an unknown key matches no row, so nothing is clicked and no error is
			// raised.
			if (list.getAdapter().getItem(i) == activity.findPreference(key)) {
				shadowOf(list).performItemClick(i);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Opens the text dialog, replaces its text and presses the positive button, which is what
	 * stores the value and lets the activity react to the change.
	 */
	private void enter(String key, String text) {
		click(key);
		((EditTextPreference) activity.findPreference(key)).getEditText().setText(text);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The entry is a zero-based position in the list dialog, so pick(key, 1) taps the second
	 * choice.
	 */
	private void pick(String key, int entry) {
		click(key);
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(entry);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private List<Intent> sent(String action) {
		List<Intent> intents = new ArrayList<>();
		for (Intent intent : shadowOf(activity.getApplication()).getBroadcastIntents()) {
			if (intent.getAction().equals(action)) {
				intents.add(intent);
			}
		}
		return intents;
	}

	private String summary(String key) {
		return String.valueOf(activity.findPreference(key).getSummary());
	}

	/**
	 * A single click from the default state should send a LogOn broadcast whose switch extra is
	 * true; the false default passed to getBooleanExtra makes a missing extra fail the test.
	 */
	@Test
	public void transactionLogCheckBoxBroadcastsItsSwitch() {
		click("prov_transaction_log_key");
		assertTrue(sent("com.android.mms.transaction.LogOn").get(0).getBooleanExtra("switch", false));
	}

	@Test
	public void optionalFieldAttendanceCheckBoxBroadcastsItsSwitch() {
		click("prov_optional_field_attendance_key");
		assertTrue(sent("com.android.mms.transaction.optionalfieldattendance").get(0).getBooleanExtra("switch", false));
	}

	/**
	 * The ua broadcast is expected only once both values have changed: with the string alone the
	 * count is 0, and after the profile it is 1. In the second round the profile changes first and
	 * the count stays at 1; only the new string produces a second intent, which carries ua2 and
	 * profile2.
	 */
	@Test
	public void uaIsBroadcastOnlyOnceBothUaStringAndProfileChanged() {
		enter("prov_uastring_key", "ua1");
		assertEquals("ua1", summary("prov_uastring_key"));
		assertEquals(0, sent("com.android.mms.transaction.ua").size());
		enter("prov_uapurl_key", "http://profile1");
		assertEquals("http://profile1", summary("prov_uapurl_key"));
		assertEquals(1, sent("com.android.mms.transaction.ua").size());
		// the second time the profile comes first
		enter("prov_uapurl_key", "http://profile2");
		assertEquals(1, sent("com.android.mms.transaction.ua").size());
		enter("prov_uastring_key", "ua2");
		Intent ua = sent("com.android.mms.transaction.ua").get(1);
		assertEquals("ua2", ua.getStringExtra("ua_string"));
		assertEquals("http://profile2", ua.getStringExtra("ua_profile"));
	}

	/**
	 * Choosing preset 1 should take element 1 of both resource arrays and put it into the saved
	 * preference, the text field and the summary of both keys, and it should also send one ua
	 * broadcast with the same pair.
	 */
	@Test
	public void uaPresetSetsBothFieldsFromTheSameIndex() {
		String[] uaStrings = activity.getResources().getStringArray(R.array.select_ua_string);
		String[] uaProfiles = activity.getResources().getStringArray(R.array.select_ua_profile);
		pick("prov_uap_select_key", 1);
		assertEquals(uaStrings[1], prefs.getString("prov_uastring_key", null));
		assertEquals(uaProfiles[1], prefs.getString("prov_uapurl_key", null));
		assertEquals(uaStrings[1], ((EditTextPreference) activity.findPreference("prov_uastring_key")).getText());
		assertEquals(uaProfiles[1], ((EditTextPreference) activity.findPreference("prov_uapurl_key")).getText());
		assertEquals(uaStrings[1], summary("prov_uastring_key"));
		assertEquals(uaProfiles[1], summary("prov_uapurl_key"));
		Intent ua = sent("com.android.mms.transaction.ua").get(0);
		assertEquals(uaStrings[1], ua.getStringExtra("ua_string"));
		assertEquals(uaProfiles[1], ua.getStringExtra("ua_profile"));
	}

	/**
	 * Each mode gets distinct saved values first, so any mixing of fields between modes would show
	 * in the asserts.
	 */
	@Test
	public void eachTestModeWritesItsOwnFieldsToTheVzwApn() {
		String[] modes = { "commercial", "lab", "domestic" };
		for (String mode : modes) {
			prefs.edit().putString("prov_vzw_test_mode_" + mode + "_mmsc", "http://mmsc." + mode)
					.putString("prov_vzw_test_mode_" + mode + "_uid", mode + "-user")
					.putString("prov_vzw_test_mode_" + mode + "_password", mode + "-password").commit();
		}
		for (int i = 0; i < modes.length; i++) {
			// List positions 0, 1 and 2 are taken to be commercial, lab and domestic, in the same
			// order as the modes array.
			pick("prov_vzw_test_mode_select_key", i);
			assertEquals(modes[i], summary("prov_vzw_test_mode_select_key"));
			List<ShadowContentResolver.UpdateStatement> updates =
					shadowOf(activity.getContentResolver()).getUpdateStatements();
			// Each pick should add exactly one update, so after the third pick there are three,
			// and the newest one is at index i.
			assertEquals(i + 1, updates.size());
			ShadowContentResolver.UpdateStatement update = updates.get(i);
			assertEquals(Telephony.Carriers.CONTENT_URI, update.getUri());
			assertEquals("apn='VZWAPP'", update.getWhere());
			assertEquals("http://mmsc." + modes[i], update.getContentValues().getAsString("mmsc"));
			assertEquals(modes[i] + "-user", update.getContentValues().getAsString("user"));
			assertEquals(modes[i] + "-password", update.getContentValues().getAsString("password"));
		}
	}

	/**
	 * Covers all nine mode and field keys; for example, lab and uid gives
	 * prov_vzw_test_mode_lab_uid, with the text labuid expected as its summary.
	 */
	@Test
	public void editingATestModeFieldShowsItAsSummary() {
		for (String mode : new String[] { "commercial", "lab", "domestic" }) {
			for (String field : new String[] { "mmsc", "uid", "password" }) {
				String key = "prov_vzw_test_mode_" + mode + "_" + field;
				enter(key, mode + field);
				assertEquals(mode + field, summary(key));
			}
		}
	}
}
