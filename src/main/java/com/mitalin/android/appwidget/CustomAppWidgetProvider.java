package com.mitalin.android.appwidget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;

import com.mitalin.android.util.AppWidgetUtil;

/**
 * Provider of the task list widget: each widget the launcher asks for is built by AppWidgetUtil
 * from the configuration stored under its id, and its list is then filled by
 * CustomRemoteViewsService.
 */
public class CustomAppWidgetProvider extends AppWidgetProvider {

    /**
     * Each id gets its own views, built from the configuration stored for it; an empty array
     * updates nothing.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            // The launcher replaces the whole widget with these views.
            appWidgetManager.updateAppWidget(appWidgetId, AppWidgetUtil.generateAppWidget(context, appWidgetId));
        }
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }
}
