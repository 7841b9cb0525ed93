package com.mitalin.android.util;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

/**
 * Helpers for showing messages and starting activities from any context.
 */
public class ActivityUtil {

    private ActivityUtil() {

    }

    /**
     * Shows the message in a short toast.
     */
    public static void displayToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Starts the intent only when some activity can handle it, so that a device without, for
     * example, a browser does not crash; otherwise nothing happens.
     */
    public static void startActivityIfAvailable(Context context, Intent intent) {
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }
}
