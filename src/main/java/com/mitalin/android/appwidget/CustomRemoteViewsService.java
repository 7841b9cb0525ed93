/*
 * Backs the task-list widget and handles its refresh, next and back button intents. Refresh only
 * asks the widget manager to reload the list. Next and back first raise or lower the widget's
 * stored page number. Each stored key is the widget id followed by the page suffix. Every reload
 * makes the factory from onGetViewFactory run onDataSetChanged, which fetches that page. Each
 * handled button press also sends an analytics event.
 */
package com.mitalin.android.appwidget;

import android.annotation.TargetApi;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViewsService;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.mitalin.android.R;
import com.mitalin.android.util.AppWidgetUtil;
import com.mitalin.android.util.SharedPreferencesUtil;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class CustomRemoteViewsService extends RemoteViewsService {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system can restart the service with a null intent; that case and any unknown action
        // go straight to the base class.
        if( intent != null && intent.getAction() != null ) {
            final String action = intent.getAction();
            if (action.equals(AppWidgetUtil.REFRESH_ACTION)) {
                // A missing widget id extra falls back to INVALID_APPWIDGET_ID.
                int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
                AppWidgetManager.getInstance(getApplicationContext()).notifyAppWidgetViewDataChanged(appWidgetId, R.id.appwidget_tasks_list);

                EasyTracker.getInstance(this).send(
                        MapBuilder.createEvent(getString(R.string.analytics_appwidget), getString(R.string.analytics_appwidget_sync),
                                null, null)
                                .build());
            } else if (action.equals(AppWidgetUtil.NEXT_ACTION)) {
                int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
                // For widget 12 the key is "12" followed by the APPWIDGET_PAGE string. The same
                // key is read by TasksListRemoteViewsFactory.onDataSetChanged.
                int page = SharedPreferencesUtil.getInt(getApplicationContext(), getApplicationContext().getString(SharedPreferencesUtil.APPWIDGET_PREFERENCE),
                        String.valueOf(appWidgetId)+getApplicationContext().getString(SharedPreferencesUtil.APPWIDGET_PAGE));
                page ++;
                SharedPreferencesUtil.putInt(getApplicationContext(), getApplicationContext().getString(SharedPreferencesUtil.APPWIDGET_PREFERENCE),
                        String.valueOf(appWidgetId)+getApplicationContext().getString(SharedPreferencesUtil.APPWIDGET_PAGE), page);
                AppWidgetManager.getInstance(getApplicationContext()).notifyAppWidgetViewDataChanged(appWidgetId, R.id.appwidget_tasks_list);

                EasyTracker.getInstance(this).send(
                        MapBuilder.createEvent(getString(R.string.analytics_appwidget), getString(R.string.analytics_appwidget_navigate),
                                null, null)
                                .build());
            } else if (action.equals(AppWidgetUtil.BACK_ACTION)) {
                int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
                int page = SharedPreferencesUtil.getInt(getApplicationContext(), getApplicationContext().getString(SharedPreferencesUtil.APPWIDGET_PREFERENCE),
                        String.valueOf(appWidgetId)+getApplicationContext().getString(SharedPreferencesUtil.APPWIDGET_PAGE));
                // The factory only shows the back button when the page is above 1, so pressing it
                // never lowers the page below 1.
                page--;
                SharedPreferencesUtil.putInt(getApplicationContext(), getApplicationContext().getString(SharedPreferencesUtil.APPWIDGET_PREFERENCE),
                        String.valueOf(appWidgetId) + getApplicationContext().getString(SharedPreferencesUtil.APPWIDGET_PAGE), page);
                AppWidgetManager.getInstance(getApplicationContext()).notifyAppWidgetViewDataChanged(appWidgetId, R.id.appwidget_tasks_list);

                EasyTracker.getInstance(this).send(
                        MapBuilder.createEvent(getString(R.string.analytics_appwidget), getString(R.string.analytics_appwidget_navigate),
                                null, null)
                                .build());
            }
        }
        // The base class call runs for every intent, handled or not, so the normal
        // RemoteViewsService start handling still applies.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        // Each call builds a new factory bound to the widget id carried by the binding intent.
        return new TasksListRemoteViewsFactory(getApplicationContext(), intent);
    }
}
