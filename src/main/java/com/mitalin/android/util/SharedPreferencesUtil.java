/*
 * Reads and writes typed values in app-private SharedPreferences files. Each call names the file
 * and the key as strings, so callers turn the resource ids held below into strings first. Widget
 * settings use keys that start with the widget id, as the widget header does with appWidgetId plus
 * the filter title key. Objects are stored as JSON text through Jackson.
 */
package com.mitalin.android.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.mitalin.android.R;

public class SharedPreferencesUtil {

    /**
     * These fields hold string resource ids, not the names themselves. Pass them through
     * context.getString to get the file name or the key.
     */
    public static int GENERAL_PREFERENCE = R.string.preference_file_key;
    public static int GENERAL_CURRENT_NETWORK = R.string.current_network;
    public static int GENERAL_CURRENT_FILTER = R.string.current_filter;
    public static int GENERAL_CURRENT_FILTER_TYPE = R.string.current_filter_type;
    public static int GENERAL_CURRENT_ALIAS = R.string.current_alias;
    public static int GENERAL_CURRENT_SORT = R.string.current_sort;
    public static int GENERAL_CURRENT_ORDER = R.string.current_order;
    public static int GENERAL_DEFAULT_PROJECT = R.string.default_project;
    public static int GENERAL_OAUTH_CREDENTIAL = R.string.oauth_credential;
    public static int GENERAL_GCM_ENABLED = R.string.gcm_enabled;
    public static int GENERAL_NOTIFICATION_CHANNEL_ID = R.string.notification_channel_id;

    /**
     * Widget settings live in their own file, apart from the general one.
     */
    public static int APPWIDGET_PREFERENCE = R.string.appwidget_preference_file_key;
    public static int APPWIDGET_NETWORK_TITLE = R.string.appwidget_network_title;
    public static int APPWIDGET_NETWORK_ID = R.string.appwidget_network_id;

    public static int APPWIDGET_FILTER_TITLE = R.string.appwidget_filter_title;
    public static int APPWIDGET_USER_ID = R.string.appwidget_user_id;
    public static int APPWIDGET_PROJECT_ID = R.string.appwidget_project_id;
    public static int APPWIDGET_LABEL_ID = R.string.appwidget_label_id;

    public static int APPWIDGET_ALIAS = R.string.appwidget_alias;
    public static int APPWIDGET_SORT = R.string.appwidget_sort;
    public static int APPWIDGET_ORDER = R.string.appwidget_order;
    public static int APPWIDGET_PAGE = R.string.appwidget_page;

    private SharedPreferencesUtil() {
            
    }

    public static void putInt(Context context, String preferencesFileKey, String preferenceKey, int preferenceValue) {
        Context appContext = context.getApplicationContext();
        SharedPreferences sharedPreferences = getSharedPreferences(appContext, preferencesFileKey);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(preferenceKey, preferenceValue);
        // commit writes synchronously, so the value is stored when the method returns. Its boolean
        // result is ignored.
        editor.commit();
    }

    public static void putString(Context context, String preferencesFileKey, String preferenceKey, String preferenceValue) {
        Context appContext = context.getApplicationContext();
        SharedPreferences sharedPreferences = getSharedPreferences(appContext, preferencesFileKey);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(preferenceKey, preferenceValue);
        editor.commit();
    }

    public static void putBoolean(Context context, String preferencesFileKey, String preferenceKey, boolean preferenceValue) {
        Context appContext = context.getApplicationContext();
        SharedPreferences sharedPreferences = getSharedPreferences(appContext, preferencesFileKey);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(preferenceKey, preferenceValue);
        editor.commit();
    }
    
    /**
     * Serializes the object with Jackson and stores the JSON as a string. If serialization fails,
     * nothing is written and the old value stays.
     */
    public static void putObjectAsString(Context context, String preferencesFileKey, String preferenceKey, Object object) {
        try {
            ObjectMapper mapper = new ObjectMapper();
            String objectStr = mapper.writeValueAsString(object);
            putString(context, preferencesFileKey, preferenceKey, objectStr);
        } catch (JsonProcessingException e) {
            // nothing
        }
    }

    /**
     * A missing key gives 0 here, an empty string from getString and false from getBoolean.
     * Because of this, a stored default cannot be told apart from a missing value.
     */
    public static int getInt(Context context, String preferencesFileKey, String preferenceKey) {
        Context appContext = context.getApplicationContext();
        return getSharedPreferences(appContext, preferencesFileKey).getInt(preferenceKey, 0);
    }

    public static  String getString(Context context, String preferencesFileKey, String preferenceKey) {
        Context appContext = context.getApplicationContext();
        return getSharedPreferences(appContext, preferencesFileKey).getString(preferenceKey, "");
    }
    
    public static  Boolean getBoolean(Context context, String preferencesFileKey, String preferenceKey) {
        Context appContext = context.getApplicationContext();
        return getSharedPreferences(appContext, preferencesFileKey).getBoolean(preferenceKey, false);
    }

    /**
     * Reads the stored JSON and maps it onto valueType. Any exception while reading or parsing
     * yields null, so callers must check for null and cast the Object result themselves.
     */
    public static <T> Object getObjectAsString(Context context, String preferencesFileKey, String preferenceKey, Class<T> valueType) {
        Object object = null;
        try {
            String objectStr = getString(context, preferencesFileKey, preferenceKey);
            ObjectMapper mapper = new ObjectMapper();
            object = mapper.readValue(objectStr, valueType);
        } catch (Exception e) {
            // nothing
        }
        return object;
    }

    /**
     * MODE_PRIVATE limits the file to this app. Android keeps one instance per file name, so every
     * call with the same name sees the same data.
     */
    private static SharedPreferences getSharedPreferences(Context appContext, String preferencesKey) {
        return appContext.getSharedPreferences(preferencesKey, Context.MODE_PRIVATE);
    }
}
