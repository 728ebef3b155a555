package com.sec.android.app.MmsProvision;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: does the phone's part under Robolectric (sends the broadcast that opens the settings
 * screen and starts the activity that the receiver asked for) and prints each setting's title and summary.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
	@Test
	public void start() {
		Application app = RuntimeEnvironment.getApplication();
		// Sends the same broadcast the phone sends to open the settings screen.
		app.sendBroadcast(new Intent("com.sec.android.app.mmsprovision"));
		shadowOf(Looper.getMainLooper()).idle();
		// This is the activity intent the receiver started, with its flags and component.
		Intent started = shadowOf(app).getNextStartedActivity();
		PreferenceScreen screen = Robolectric.buildActivity(MmsProvisionActivity.class, started)
				.setup().get().getPreferenceScreen();
		for (int i = 0; i < screen.getPreferenceCount(); i++) {
			Preference preference = screen.getPreference(i);
			// A null summary prints as empty instead of "null".
			System.out.println(preference.getTitle() + ": "
					+ (preference.getSummary() == null ? "" : preference.getSummary()));
		}
	}
}
