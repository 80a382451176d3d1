/*
 * Stand-in for the push library's GCMBaseIntentService: turns registration and message Intents
 * into the app's callbacks.
 */
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService {

    public static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
    public static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

    protected GCMBaseIntentService(String... senderIds) {
        super("GCMIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (ACTION_REGISTRATION.equals(intent.getAction())) {
            String error = intent.getStringExtra("error");
            String regId = intent.getStringExtra("registration_id");
            // An unregistration answer has no registration_id and goes to onError here; the
            // library instead calls onUnregistered, which this stub never calls.
            if (error != null || regId == null) {
                onError(this, error);
            } else {
                getSharedPreferences(GCMRegistrar.PREFS, Context.MODE_PRIVATE).edit().putString("regId", regId).commit();
                onRegistered(this, regId);
            }
        } else if (ACTION_RECEIVE.equals(intent.getAction())) {
            onMessage(this, intent);
        }
    }

    protected abstract void onRegistered(Context context, String registrationId);

    protected abstract void onUnregistered(Context context, String registrationId);

    protected abstract void onMessage(Context context, Intent intent);

    protected abstract void onError(Context context, String errorId);
}
