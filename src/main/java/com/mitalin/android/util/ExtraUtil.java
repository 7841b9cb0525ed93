/*
 * Holds the intent extra keys used to pass task, project and network ids and to mark where a
 * launch came from.
 */
package com.mitalin.android.util;

public class ExtraUtil {
    public static final String EXTRA_TASK_ID = "com.mitalin.android.extra.TASK_ID";
    public static final String EXTRA_PROJECT_ID = "com.mitalin.android.extra.PROJECT_ID";
    public static final String EXTRA_NETWORK_ID = "com.mitalin.android.extra.NETWORK_ID";
    public static final String EXTRA_FROM_GCM = "com.mitalin.android.extra.FROM_GCM";
    public static final String EXTRA_FROM_APPWIDGET = "com.mitalin.android.extra.FROM_APPWIDGET";
}
