/*
 * Supplies the rows of the home-screen task-list widget. onCreate makes sure the shared API
 * service exists, building it from the stored OAuth credential when its token is valid.
 * onDataSetChanged shows a loader and builds a search from the preferences stored for this widget
 * (filter, sort, alias, order and page). It then fetches one page of tasks into the tasks field
 * and updates the page label and the back and next buttons. getCount and getViewAt read that list
 * to build one RemoteViews row per task. Every preference key is the widget id followed by a fixed
 * suffix.
 */
package com.mitalin.android.appwidget;

import android.annotation.TargetApi;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.mitalin.android.R;
import com.mitalin.android.oauth.models.OAuthCredential;
import com.mitalin.android.sdk.models.filter.Filter;
import com.mitalin.android.sdk.models.task.FilterAlias;
import com.mitalin.android.sdk.models.task.Order;
import com.mitalin.android.sdk.models.task.SortBy;
import com.mitalin.android.sdk.models.task.Task;
import com.mitalin.android.sdk.models.task.TaskListWrapper;
import com.mitalin.android.sdk.models.task.TaskStatus;
import com.mitalin.android.sdk.services.MitalinService;
import com.mitalin.android.ui.general.singleton.CurrentOAuthCredential;
import com.mitalin.android.ui.general.singleton.CurrentService;
import com.mitalin.android.ui.general.singleton.CurrentUser;
import com.mitalin.android.ui.workspace.adapter.PriorityArrayAdapter;
import com.mitalin.android.util.ActivityUtil;
import com.mitalin.android.util.AppWidgetUtil;
import com.mitalin.android.util.ExtraUtil;
import com.mitalin.android.util.FilterUtil;
import com.mitalin.android.util.ImageUtil;
import com.mitalin.android.util.OAuthCredentialUtil;
import com.mitalin.android.util.SharedPreferencesUtil;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class TasksListRemoteViewsFactory implements RemoteViewsService.RemoteViewsFactory {

    private Context context;
    /**
     * Used as the prefix of every per-widget preference key and as the target of updateAppWidget.
     */
    private int appWidgetId;
    /**
     * Null until the first successful fetch; a failed fetch keeps the previous list.
     */
    private List<Task> tasks;

    public TasksListRemoteViewsFactory(Context context, Intent intent) {
        this.context = context;
        this.appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
    }

    @Override
    public void onCreate() {
        // A service is only built when none exists yet. If the token is invalid the user gets a
        // toast, the service stays null and onDataSetChanged does nothing.
        if( CurrentService.getInstance().getValue() == null ){
            OAuthCredential oAuthCredential = (OAuthCredential) SharedPreferencesUtil.getObjectAsString(context,
                    context.getString(SharedPreferencesUtil.GENERAL_PREFERENCE),
                    context.getString(SharedPreferencesUtil.GENERAL_OAUTH_CREDENTIAL), OAuthCredential.class);
            if( OAuthCredentialUtil.tokenValid(oAuthCredential)){
                CurrentOAuthCredential.getInstance().setValue(oAuthCredential);
                MitalinService service = new MitalinService(oAuthCredential.getAccessToken());
                CurrentService.getInstance().setValue(service);
            } else {
                ActivityUtil.displayToast(context, context.getString(R.string.widget_login));
            }
        }
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onDataSetChanged() {
        if( CurrentService.getInstance().getValue() != null ){

            // The loader replaces the refresh button and is pushed at once, so progress shows
            // while the fetch below runs.
            RemoteViews remoteViews = AppWidgetUtil.generateAppWidget(context, appWidgetId);
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            remoteViews.setViewVisibility(R.id.appwidget_refresh_button, View.GONE);
            remoteViews.setViewVisibility(R.id.appwidget_loader, View.VISIBLE);
            appWidgetManager.updateAppWidget(appWidgetId, remoteViews);

            Filter filter = generateAppWidgetFilter();
            SortBy sortBy = generateAppWidgetSortBy();
            FilterAlias filterAlias = generateAppWidgetFilterAlias();
            Order order = generateAppWidgetOrder();

            int page = SharedPreferencesUtil.getInt(context, context.getString(SharedPreferencesUtil.APPWIDGET_PREFERENCE),
                    String.valueOf(appWidgetId)+context.getString(SharedPreferencesUtil.APPWIDGET_PAGE));

            try {
                // The search runs synchronously; RemoteViewsFactory allows long work inside
                // onDataSetChanged.
                TaskListWrapper taskListWrapper = CurrentService.getInstance().getValue().searchTasks(
                        filter, sortBy, order, page, filterAlias);
				tasks = taskListWrapper.getTasks();

                remoteViews.setTextViewText(R.id.appwidget_pages, AppWidgetUtil.generatePagesString(page, taskListWrapper.getTasks().size(),
                        taskListWrapper.getTotalHits()));
                appWidgetManager.updateAppWidget(appWidgetId, remoteViews);

                // Back is only offered from page 2 on; its intent leads to
                // CustomRemoteViewsService's BACK_ACTION.
                if (page > 1) {
                    remoteViews.setViewVisibility(R.id.appwidget_back_button, View.VISIBLE);
                    remoteViews.setImageViewBitmap(R.id.appwidget_back_button,
                            ImageUtil.buildFontAwesomeImage(context, "\uf0d9", R.color.main_grey));
                    remoteViews.setOnClickPendingIntent(R.id.appwidget_back_button, AppWidgetUtil.generateBackIntent(context, appWidgetId));
                } else {
                    remoteViews.setViewVisibility(R.id.appwidget_back_button, View.INVISIBLE);
                }
                // 50 tasks per page
                if ((page - 1) * AppWidgetUtil.LIMIT_DISPLAY_TASK + taskListWrapper.getTasks().size() < taskListWrapper.getTotalHits()) {
                    // With LIMIT_DISPLAY_TASK at 50, page 2 with 50 tasks covers 100 hits: a total
                    // of 120 shows next, a total of 100 hides it.
                    remoteViews.setViewVisibility(R.id.appwidget_next_button, View.VISIBLE);
                    remoteViews.setImageViewBitmap(R.id.appwidget_next_button,
                            ImageUtil.buildFontAwesomeImage(context, "\uf0da", R.color.main_grey));
                    remoteViews.setOnClickPendingIntent(R.id.appwidget_next_button, AppWidgetUtil.generateNextIntent(context, appWidgetId));
                } else {
                    remoteViews.setViewVisibility(R.id.appwidget_next_button, View.INVISIBLE);
                }
            } catch (Exception e) {
                // The fetch failed, so tasks keeps its previous value and the refresh button comes
                // back for a retry.
                remoteViews.setViewVisibility(R.id.appwidget_refresh_button, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.appwidget_loader, View.GONE);
                appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
            }

            // Runs after both success and failure, so the loader is always hidden at the end.
            remoteViews.setViewVisibility(R.id.appwidget_refresh_button, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.appwidget_loader, View.GONE);
            appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
        }
    }

    @Override
    public int getCount() {
        // Reports 0 rows until a fetch has filled the list.
        return tasks != null ? tasks.size() : 0;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public boolean hasStableIds() {
        // Ids aren't stable, and getItemId returns 0 for every row.
        return false;
    }

    @Override
    public RemoteViews getLoadingView() {
        // The placeholder is the row layout with nothing filled in.
        return new RemoteViews(context.getPackageName(), R.layout.appwidget_task);
    }

    @Override
    public RemoteViews getViewAt(int position) {
        RemoteViews remoteTaskView = null;
        // A position outside the current list, or a list that is still null, returns null instead
        // of a row.
        if( tasks != null && tasks.size() > position && position >= 0 ){
            Task task = tasks.get(position);
            remoteTaskView = new RemoteViews(context.getPackageName(), R.layout.appwidget_task);
            // These extras are merged into the list's pending intent template when the row is
            // tapped, so the opened screen knows the task, project and network.
            Intent fillInIntent = new Intent();
            fillInIntent.putExtra(ExtraUtil.EXTRA_TASK_ID, task.getId());
            fillInIntent.putExtra(ExtraUtil.EXTRA_PROJECT_ID, task.getProject().getId());
            fillInIntent.putExtra(ExtraUtil.EXTRA_NETWORK_ID, task.getProject().getNetwork().getId());
            fillInIntent.putExtra(ExtraUtil.EXTRA_FROM_APPWIDGET, true);
            remoteTaskView.setOnClickFillInIntent(R.id.appwidget_task, fillInIntent);

            remoteTaskView.setTextViewText(R.id.appwidget_task_title, task.getTitle());
            // The priority indexes PriorityArrayAdapter.colors; a priority outside the array
            // leaves the star image unset.
            try {
                remoteTaskView.setImageViewBitmap(R.id.appwidget_task_star,
                        ImageUtil.buildFontAwesomeImage(context, "\uf005", PriorityArrayAdapter.colors[task.getPriority()]));
            } catch (ArrayIndexOutOfBoundsException ignored) {
            }

            // Deadline
            String deadlineStr = task.getDeadline();
            if( deadlineStr != null && deadlineStr.length() != 0 ){
                remoteTaskView.setViewVisibility(R.id.appwidget_task_deadline, View.VISIBLE);
                // The pattern expects a date, a 'T', a 24-hour time and a zone offset. If parsing
                // fails, the deadline view stays visible with no text set by this code.
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'kk:mm:ssZZZZZ", Locale.getDefault());
                try {
                    Date date = df.parse(deadlineStr);

                    // The current user's timezone only applies to timed deadlines; all-day
                    // deadlines use the default date format and zone.
                    DateFormat dateTimeFormat = DateFormat.getDateTimeInstance();
                    if( CurrentUser.getInstance().getValue() != null ){
                        TimeZone timezone = TimeZone.getTimeZone(CurrentUser.getInstance().getValue().getTimezone());
                        dateTimeFormat.setTimeZone(timezone);
                    }

                    if( task.getAllday() ){
                        remoteTaskView.setTextViewText(R.id.appwidget_task_deadline, DateFormat.getDateInstance().format(date));
                    } else {
                        remoteTaskView.setTextViewText(R.id.appwidget_task_deadline, dateTimeFormat.format(date));
                    }
                } catch (ParseException ignored) {
                }
            } else {
                remoteTaskView.setViewVisibility(R.id.appwidget_task_deadline, View.GONE);
            }

            // Statuses other than ACTIVE and DONE keep the layout's default colours and paint
            // flags.
            if (task.getStatus() == TaskStatus.ACTIVE.getValue()) {
                remoteTaskView.setTextColor(R.id.appwidget_task_title, context.getResources().getColor(R.color.font_black));
                // Setting the flags to anti-alias alone clears any strike-through, while DONE
                // below adds it.
                remoteTaskView.setInt(R.id.appwidget_task_title, "setPaintFlags", Paint.ANTI_ALIAS_FLAG);
                remoteTaskView.setTextColor(R.id.appwidget_task_deadline, context.getResources().getColor(R.color.font_dark_grey));
            } else if (task.getStatus() == TaskStatus.DONE.getValue()) {
                remoteTaskView.setTextColor(R.id.appwidget_task_title, context.getResources().getColor(R.color.font_grey));
                remoteTaskView.setInt(R.id.appwidget_task_title, "setPaintFlags", Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                remoteTaskView.setTextColor(R.id.appwidget_task_deadline, context.getResources().getColor(R.color.font_grey));
            }
        }
        return remoteTaskView;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Reads four per-widget ids; each empty value leaves that constraint out of the filter.
     */
    private Filter generateAppWidgetFilter(){
        String networkId = SharedPreferencesUtil.getString(context, context.getString(SharedPreferencesUtil.APPWIDGET_PREFERENCE),
                String.valueOf(appWidgetId)+context.getString(SharedPreferencesUtil.APPWIDGET_NETWORK_ID));
        String userId = SharedPreferencesUtil.getString(context, context.getString(SharedPreferencesUtil.APPWIDGET_PREFERENCE),
                String.valueOf(appWidgetId)+context.getString(SharedPreferencesUtil.APPWIDGET_USER_ID));
        String projectId = SharedPreferencesUtil.getString(context, context.getString(SharedPreferencesUtil.APPWIDGET_PREFERENCE),
                String.valueOf(appWidgetId)+context.getString(SharedPreferencesUtil.APPWIDGET_PROJECT_ID));
        String labelId = SharedPreferencesUtil.getString(context, context.getString(SharedPreferencesUtil.APPWIDGET_PREFERENCE),
                String.valueOf(appWidgetId)+context.getString(SharedPreferencesUtil.APPWIDGET_LABEL_ID));
        Filter filter = new Filter();
        if( !networkId.equals("") ) FilterUtil.setNetworkFilter(filter, networkId);
        if( !userId.equals("") ) FilterUtil.setResponsibleFilter(filter, userId);
        if( !projectId.equals("") ) FilterUtil.setProjectFilter(filter, projectId);
        if( !labelId.equals("") ) FilterUtil.setLabelFilter(filter, labelId);
        return filter;
    }

    private SortBy generateAppWidgetSortBy(){
        SortBy  sortBy = null;
        String sort = SharedPreferencesUtil.getString(context, context.getString(SharedPreferencesUtil.APPWIDGET_PREFERENCE),
                String.valueOf(appWidgetId) + context.getString(SharedPreferencesUtil.APPWIDGET_SORT));
        // An empty value, or one SortBy.get doesn't recognise, returns null.
        if( !sort.equals("") && SortBy.get(sort) != null ) sortBy = SortBy.get(sort);
        return sortBy;
    }

    private FilterAlias generateAppWidgetFilterAlias(){
        FilterAlias filterAlias = null;
        String alias = SharedPreferencesUtil.getString(context, context.getString(SharedPreferencesUtil.APPWIDGET_PREFERENCE),
                String.valueOf(appWidgetId) + context.getString(SharedPreferencesUtil.APPWIDGET_ALIAS));
        // An empty value, or one FilterAlias.get doesn't recognise, returns null.
        if( !alias.equals("") && FilterAlias.get(alias) != null ) filterAlias = FilterAlias.get(alias);
        return filterAlias;
    }

    private Order generateAppWidgetOrder() {
        Order order = null;
        String orderValue = SharedPreferencesUtil.getString(context, context.getString(SharedPreferencesUtil.APPWIDGET_PREFERENCE),
                String.valueOf(appWidgetId) + context.getString(SharedPreferencesUtil.APPWIDGET_ORDER));
        // An empty value, or one Order.get doesn't recognise, returns null.
        if (!orderValue.equals("") && Order.get(orderValue) != null) order = Order.get(orderValue);
        return order;
    }
}
