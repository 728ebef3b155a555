/*
 * Responds to two broadcast actions. When the debug-setting-ready action arrives, it re-sends the
 * stored log flag, optional-field flag and UA string and profile, so a listener that has just come
 * up gets the current settings without opening the screen. When the start action arrives, it opens
 * the provisioning activity.
 */
package com.sec.android.app.MmsProvision;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

public class MmsProvisionReceiver extends BroadcastReceiver {

    private final String DEBUGSETTING_READY    = "com.android.mms.transaction.debugsettingready";
    /**
     * An incoming action equal to this string launches the settings screen instead of re-sending
     * values.
     */
    private final String START_PREFERENCE    = "com.sec.android.app.mmsprovision";

    @Override
    public void onReceive(Context context, Intent intent) {
        
    	if ( intent.getAction().equals(DEBUGSETTING_READY) ) {
    	    Log.v("MmsProvisioning", "Get debugsetting ready intent");
    	    SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
    	    Intent service = new Intent("com.android.mms.transaction.LogOn");
            // Uses the same false default as the activity.
            service.putExtra("switch", sharedPrefs.getBoolean("prov_transaction_log_key", false));
            context.sendBroadcast(service);
            Log.v("MmsProvisioning", "Broadcast log on flag " );  
            
            service = new Intent("com.android.mms.transaction.optionalfieldattendance");
            service.putExtra("switch", sharedPrefs.getBoolean("prov_optional_field_attendance_key", false));
            context.sendBroadcast(service);
            Log.v("MmsProvisioning", "Broadcast optionalfieldattendance flag " );    
            
            service = new Intent("com.android.mms.transaction.ua");
            // Unset UA keys go out as "origin" here, whereas the activity uses an empty string for
            // them.
            service.putExtra("ua_string", sharedPrefs.getString("prov_uastring_key", "origin"));
            service.putExtra("ua_profile", sharedPrefs.getString("prov_uapurl_key", "origin"));
            context.sendBroadcast(service);
            Log.v("MmsProvisioning", "Broadcast UA" );
       	} else if ( intent.getAction().equals(START_PREFERENCE) ) {
       		Intent i = new Intent("android.intent.action.MAIN");
			i.setClass(context, MmsProvisionActivity.class);
			// A receiver's context is not an activity, so the launch needs a new task.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
       	}
    }

	
}
