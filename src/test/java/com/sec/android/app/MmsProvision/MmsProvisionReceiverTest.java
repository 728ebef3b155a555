/*
 * Robolectric tests of how the app reacts to two broadcasts: one should start the settings
 * activity, and the debug-setting-ready broadcast should resend the saved log switch, optional
 * field switch and ua pair. The helper send broadcasts an action and idles the main looper so that
 * receivers have run before the checks. The helper sent returns the first recorded broadcast with
 * a given action.
 */
package com.sec.android.app.MmsProvision;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MmsProvisionReceiverTest {
	private final Application app = RuntimeEnvironment.getApplication();

	private void send(String action) {
		app.sendBroadcast(new Intent(action));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Intent sent(String action) {
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			if (intent.getAction().equals(action)) {
				return intent;
			}
		}
		// Failing with the action's name makes a missing broadcast clear, rather than surfacing
		// later as a null intent.
		throw new AssertionError("not sent: " + action);
	}

	@Test
	public void startPreferenceOpensTheScreenWithSavedSummaries() {
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putString("prov_uastring_key", "ua").putString("prov_vzw_test_mode_select_key", "lab")
				.putString("prov_vzw_test_mode_domestic_password", "secret").commit();
		send("com.sec.android.app.mmsprovision");
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_MAIN, started.getAction());
		assertEquals(MmsProvisionActivity.class.getName(), started.getComponent().getClassName());
		// An activity started from a non-activity context needs FLAG_ACTIVITY_NEW_TASK, so the
		// test requires it.
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

		// The activity is built from the intent the receiver started, and the summaries it shows
		// must come from the values saved before the broadcast.
		MmsProvisionActivity activity = Robolectric.buildActivity(MmsProvisionActivity.class, started).setup().get();
		assertEquals(15, activity.getPreferenceScreen().getPreferenceCount());
		assertEquals("ua", activity.findPreference("prov_uastring_key").getSummary());
		assertEquals("lab", activity.findPreference("prov_vzw_test_mode_select_key").getSummary());
		assertEquals("secret", activity.findPreference("prov_vzw_test_mode_domestic_password").getSummary());
	}

	@Test
	public void debugSettingReadyResendsTheSavedSettings() {
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putBoolean("prov_transaction_log_key", true).putString("prov_uastring_key", "ua")
				.putString("prov_uapurl_key", "http://profile").commit();
		send("com.android.mms.transaction.debugsettingready");
		assertTrue(sent("com.android.mms.transaction.LogOn").getBooleanExtra("switch", false));
		// The optional field switch was never saved, so it should be sent as false; the true
		// default makes a missing extra fail.
		assertFalse(sent("com.android.mms.transaction.optionalfieldattendance").getBooleanExtra("switch", true));
		assertEquals("ua", sent("com.android.mms.transaction.ua").getStringExtra("ua_string"));
		assertEquals("http://profile", sent("com.android.mms.transaction.ua").getStringExtra("ua_profile"));
	}

	/**
	 * With empty preferences the log switch should be false, and both ua extras should be the
	 * literal origin.
	 */
	@Test
	public void debugSettingReadySendsDefaultsWhenNothingIsSaved() {
		send("com.android.mms.transaction.debugsettingready");
		assertFalse(sent("com.android.mms.transaction.LogOn").getBooleanExtra("switch", true));
		assertEquals("origin", sent("com.android.mms.transaction.ua").getStringExtra("ua_string"));
		assertEquals("origin", sent("com.android.mms.transaction.ua").getStringExtra("ua_profile"));
	}
}
