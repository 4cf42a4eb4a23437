/*
 * Runs on the IntentService worker thread, reads this install's ID from Play services InstanceID
 * and logs it. It then sets sentTokenToServer to true in the default shared preferences. The ID
 * itself is not stored or sent by this code.
 */
package com.dorrorex.dallasradiostation.Notifications;

import android.app.IntentService;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.android.gms.iid.InstanceID;

public class RegistrationIntentService extends IntentService {

    public RegistrationIntentService() {
        super("RegistrationIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String id = InstanceID.getInstance(this).getId();
        Log.d("RegistrationService", "registered " + id);
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("sentTokenToServer", true).apply();
    }
}
