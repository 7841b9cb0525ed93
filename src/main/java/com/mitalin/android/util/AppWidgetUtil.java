package com.mitalin.android.util;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.widget.RemoteViews;

import com.mitalin.android.R;
import com.mitalin.android.appwidget.CustomRemoteViewsService;
import com.mitalin.android.ui.appwidget.AppWidgetConfigureActivity;
import com.mitalin.android.ui.appwidget.TaskCreationActivity;
import com.mitalin.android.ui.workspace.WorkspaceActivity;

/**
 * Builds the RemoteViews and PendingIntents for the task list app widget. Every intent carries the
 * widget id in EXTRA_APPWIDGET_ID so handlers know which widget to act on.
 */
public class AppWidgetUtil {
    
    /**
     * Page size for the widget list; generatePagesString uses it to turn a page number into an
     * offset.
     */
    public static final int LIMIT_DISPLAY_TASK = 50;
    
    /**
     * Actions that CustomRemoteViewsService receives from the widget's header and paging buttons.
     */
    public static final String REFRESH_ACTION = "com.mitalin.android.appwidget.REFRESH_ACTION";
    public static final String NEXT_ACTION = "com.mitalin.android.appwidget.NEXT_ACTION";
    public static final String BACK_ACTION = "com.mitalin.android.appwidget.BACK_ACTION";
    
    
    private AppWidgetUtil() {
        
    }
    
    /**
     * The header and list are filled into one RemoteViews, which the caller pushes to the widget.
     */
    public static RemoteViews generateAppWidget(Context context, int appWidgetId) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.appwidget);
        AppWidgetUtil.generateHeader(context, views, appWidgetId);
        AppWidgetUtil.generateTasksList(context, views, appWidgetId);
        return views;
    }
    
    /**
     * Generate header of appWidget
     * @param context application context
     * @param views remote views to modify
     * @param appWidgetId appwidget id
     */
    public static void generateHeader(Context context, RemoteViews views, int appWidgetId) {
        // The title is stored per widget under the key "<appWidgetId><filter title key>". It reads
        // as "" when nothing was saved yet.
        String title = SharedPreferencesUtil.getString(context, context.getString(SharedPreferencesUtil.APPWIDGET_PREFERENCE), appWidgetId + context.getString(SharedPreferencesUtil.APPWIDGET_FILTER_TITLE));
        views.setTextViewText(R.id.appwidget_title, title);
        views.setOnClickPendingIntent(R.id.appwidget_title, generateConfigIntent(context, appWidgetId));
        
        // Icons are drawn as bitmaps from the icon font, because RemoteViews can only show custom
        // fonts as images.
        views.setImageViewBitmap(R.id.appwidget_refresh_button, ImageUtil.buildFontAwesomeImage(context, "\uf01e", R.color.main_white));
        views.setOnClickPendingIntent(R.id.appwidget_refresh_button, generateRefreshIntent(context, appWidgetId));
        
        views.setImageViewBitmap(R.id.appwidget_create_button, ImageUtil.buildFontAwesomeImage(context, "\uf044", R.color.main_white));
        views.setOnClickPendingIntent(R.id.appwidget_create_button, generateCreateIntent(context, appWidgetId));
    }
    
    /**
     * Generate task list of appWidget
     * @param context application context
     * @param views remote views to modify
     * @param appWidgetId appWidget id
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void generateTasksList(Context context, RemoteViews views, int appWidgetId) {
        // Tapping a list row merges the row's fill-in intent into this template.
        views.setPendingIntentTemplate(R.id.appwidget_tasks_list, generateTaskActionIntent(context, appWidgetId));
        // This overload of setRemoteAdapter needs API 11 (HONEYCOMB), which is why the method is
        // annotated with @TargetApi.
        views.setRemoteAdapter(appWidgetId, R.id.appwidget_tasks_list, generateTasksListIntent(context, appWidgetId));
        // When the adapter has no rows, the empty view is shown in place of the list.
        views.setEmptyView(R.id.appwidget_tasks_list, R.id.appwidget_empty_list);
    }
    
    
    /**
     * Generate Refresh pending intent
     * @param context application context
     * @param appWidgetId appWidgeId
     * @return pending intent
     */
    public static PendingIntent generateRefreshIntent(Context context, int appWidgetId) {
        Intent refreshIntent = new Intent(context, CustomRemoteViewsService.class);
        refreshIntent.setAction(REFRESH_ACTION);
        refreshIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        
        // The widget id serves as the request code: with one code for all, FLAG_UPDATE_CURRENT
        // would give every widget's button the extras of the last widget built.
        return PendingIntent.getService(context, appWidgetId, refreshIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
    
    /**
     * Generate create intent
     * @param context application context
     * @param appWidgetId appWidget id
     * @return pending intent
     */
    public static PendingIntent generateCreateIntent(Context context, int appWidgetId) {
        Intent createIntent = new Intent(context, TaskCreationActivity.class);
        createIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);

        // The widget id serves as the request code, so each widget keeps its own PendingIntent and
        // its own id extra.
        return PendingIntent.getActivity(context, appWidgetId, createIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
    
    /**
     * Generate configuration intent
     * @param context application context
     * @param appWidgetId appWidget id
     * @return pending intent
     */
    public static PendingIntent generateConfigIntent(Context context, int appWidgetId) {
        Intent settingsIntent = new Intent(context, AppWidgetConfigureActivity.class);
        settingsIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);

        // Keyed by widget id like the create intent, so tapping a title opens the settings for
        // that widget.
        return PendingIntent.getActivity(context, appWidgetId, settingsIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Generate intent action for list of task
     * @param context application context
     * @param appWidgetId appWidget id
     * @return pending intent
     */
    public static PendingIntent generateTaskActionIntent(Context context, int appWidgetId) {
        Intent intentTemplate = new Intent(context, WorkspaceActivity.class);
        intentTemplate.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // The template goes to WorkspaceActivity; each row adds its own details through a fill-in
        // intent. Keyed by widget id like the refresh intent, so each widget's rows keep its id.
        return PendingIntent.getActivity(context, appWidgetId, intentTemplate, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Generate intent for list of task
     * @param context application context
     * @param appWidgetId appWidget id
     * @return intent
     */
    public static Intent generateTasksListIntent(Context context, int appWidgetId) {
        // Service that supplies the list rows for this widget.
        Intent intent = new Intent(context, CustomRemoteViewsService.class);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);

        // When intents are compared, the extras are ignored, so we need to embed the extras
        // into the data so that the extras will not be ignored.
        intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
        return intent;
    }
    
    /**
     * Paging intents go to the same service as refresh; only the action differs.
     */
    public static PendingIntent generateNextIntent(Context context, int appWidgetId) {
        Intent nextIntent = new Intent(context, CustomRemoteViewsService.class);
        nextIntent.setAction(NEXT_ACTION);
        nextIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        
        return PendingIntent.getService(context, appWidgetId, nextIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
    
    public static PendingIntent generateBackIntent(Context context, int appWidgetId) {
        Intent backIntent = new Intent(context, CustomRemoteViewsService.class);
        backIntent.setAction(BACK_ACTION);
        backIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        
        return PendingIntent.getService(context, appWidgetId, backIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Builds a label such as "51-100/230" for page 2 with 50 tasks, out of 230 in total. The page
     * is 1-based, and an empty page shows as "start+1-start", e.g. "1-0/0".
     */
    public static String generatePagesString(int page, int tasksSize, int totalHits) {
        int start = (page - 1) * LIMIT_DISPLAY_TASK;
        int end = start + tasksSize;
        return (start + 1) + "-" + end + "/" + totalHits;
    }
}
