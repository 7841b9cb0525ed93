package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

/**
 * A plain stand-in for the base service of the GCM client library, which no Maven repository
 * serves; a push service is not rebuilt here. It is an IntentService that turns the intents it is
 * started with into the callbacks of the app's subclass, by their action:
 * <ul>
 * <li>{@link #ACTION_REGISTERED} (sent by {@link GCMRegistrar#register}): onRegistered with the
 * {@link #EXTRA_REGISTRATION_ID} extra;</li>
 * <li>{@link #ACTION_UNREGISTERED} (sent by {@link GCMRegistrar#unregister}): onUnregistered with
 * the {@link #EXTRA_REGISTRATION_ID} extra;</li>
 * <li>{@link #ACTION_MESSAGE}: a push message, whose payload is the intent's extras, reaches
 * onMessage with the intent itself; with the extra {@link #EXTRA_TOTAL_DELETED} it tells instead
 * that the push service dropped that many messages, and reaches onDeletedMessages;</li>
 * <li>{@link #ACTION_ERROR}: onRecoverableError with the {@link #EXTRA_ERROR} extra, then onError
 * when the subclass does not take the error as recoverable.</li>
 * </ul>
 */
public abstract class GCMBaseIntentService extends IntentService {

    public static final String ACTION_REGISTERED = "com.google.android.gcm.stub.REGISTERED";
    public static final String ACTION_UNREGISTERED = "com.google.android.gcm.stub.UNREGISTERED";
    public static final String ACTION_MESSAGE = "com.google.android.gcm.stub.MESSAGE";
    public static final String ACTION_ERROR = "com.google.android.gcm.stub.ERROR";

    public static final String EXTRA_REGISTRATION_ID = "registration_id";
    public static final String EXTRA_TOTAL_DELETED = "total_deleted";
    public static final String EXTRA_ERROR = "error";

    /**
     * The sender ids name the app's servers; the stand-in takes any.
     */
    protected GCMBaseIntentService(String... senderIds) {
        super("GCMIntentService-" + (senderIds.length > 0 ? senderIds[0] : ""));
    }

    protected abstract void onRegistered(Context context, String registrationId);

    protected abstract void onUnregistered(Context context, String registrationId);

    protected abstract void onMessage(Context context, Intent intent);

    protected abstract void onDeletedMessages(Context context, int total);

    protected abstract void onError(Context context, String errorId);

    /**
     * Returning true takes the error as passing; false hands it to onError.
     */
    protected boolean onRecoverableError(Context context, String errorId) {
        return true;
    }

    @Override
    protected final void onHandleIntent(Intent intent) {
        if (intent == null || intent.getAction() == null) {
            return;
        }
        Context context = getApplicationContext();
        String action = intent.getAction();
        if (action.equals(ACTION_REGISTERED)) {
            onRegistered(context, intent.getStringExtra(EXTRA_REGISTRATION_ID));
        } else if (action.equals(ACTION_UNREGISTERED)) {
            onUnregistered(context, intent.getStringExtra(EXTRA_REGISTRATION_ID));
        } else if (action.equals(ACTION_MESSAGE)) {
            if (intent.hasExtra(EXTRA_TOTAL_DELETED)) {
                onDeletedMessages(context, intent.getIntExtra(EXTRA_TOTAL_DELETED, 0));
            } else {
                onMessage(context, intent);
            }
        } else if (action.equals(ACTION_ERROR)) {
            String errorId = intent.getStringExtra(EXTRA_ERROR);
            // Every error goes to onRecoverableError and is dropped when it returns true. The real
            // service asks this only for SERVICE_NOT_AVAILABLE and then retries with backoff;
            // other errors go straight to onError.
            if (!onRecoverableError(context, errorId)) {
                onError(context, errorId);
            }
        }
    }
}
