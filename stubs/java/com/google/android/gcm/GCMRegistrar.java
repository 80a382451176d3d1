/*
 * Stand-in for the push library's GCMRegistrar (the library is not served and its service is gone).
 * register() hands out an id and delivers it, as the library does, in a registration Intent that the
 * app's GCMBroadcastReceiver passes to its GCMIntentService.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public final class GCMRegistrar {

    static final String PREFS = "com.google.android.gcm";

    public static void checkDevice(Context context) {
    }

    public static void checkManifest(Context context) {
    }

    /** @return the id handed out earlier, or "" when not registered */
    public static String getRegistrationId(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("regId", "");
    }

    public static void register(Context context, String... senderIds) {
        Intent intent = new Intent(GCMBaseIntentService.ACTION_REGISTRATION);
        intent.setPackage(context.getPackageName());
        intent.putExtra("registration_id", "stub-" + UUID.randomUUID());
        context.sendBroadcast(intent);
    }
}
