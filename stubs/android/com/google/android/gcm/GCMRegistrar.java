package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * A plain stand-in for the registrar of the GCM client library, which no Maven repository serves;
 * a push service is not rebuilt here and nothing leaves the device. register makes up a
 * registration id, keeps it in its own preferences and hands it to the app's service, the class
 * named &lt;package&gt;.GCMIntentService, with {@link GCMBaseIntentService#ACTION_REGISTERED}.
 * unregister forgets the id and hands it to the same service with
 * {@link GCMBaseIntentService#ACTION_UNREGISTERED}; with no id kept, there is nothing to undo and
 * the service is not started.
 */
public final class GCMRegistrar {

    private static final String PREFERENCES = "com.google.android.gcm";
    private static final String PROPERTY_REGISTRATION_ID = "registration_id";

    private GCMRegistrar() {

    }

    /**
     * The sender ids are ignored, and each call makes a new id at once; the real registrar asks
     * the GCM service, and the id arrives later.
     */
    public static void register(Context context, String... senderIds) {
        String registrationId = UUID.randomUUID().toString();
        getPreferences(context).edit().putString(PROPERTY_REGISTRATION_ID, registrationId).commit();
        startService(context, GCMBaseIntentService.ACTION_REGISTERED, registrationId);
    }

    public static void unregister(Context context) {
        String registrationId = getPreferences(context).getString(PROPERTY_REGISTRATION_ID, null);
        if (registrationId != null) {
            getPreferences(context).edit().remove(PROPERTY_REGISTRATION_ID).commit();
            startService(context, GCMBaseIntentService.ACTION_UNREGISTERED, registrationId);
        }
    }

    /**
     * The stand-in holds no receiver or connection between calls, so there is nothing to release.
     */
    public static void onDestroy(Context context) {

    }

    private static void startService(Context context, String action, String registrationId) {
        Intent intent = new Intent(action);
        intent.setClassName(context.getPackageName(), context.getPackageName() + ".GCMIntentService");
        intent.putExtra(GCMBaseIntentService.EXTRA_REGISTRATION_ID, registrationId);
        context.startService(intent);
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
