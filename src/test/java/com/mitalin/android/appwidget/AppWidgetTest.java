/*
 * Drives the app's home-screen widget from the launcher's side under Robolectric. Static helpers
 * create widgets through the shadow AppWidgetManager, run the configure activity, bind
 * CustomRemoteViewsService's list factory, read its rows and click the widget's views. A test
 * usually chains place(), filter() and save() to get a widget id, then bind(id) to get its
 * IRemoteViewsFactory. It then calls press() and deliver(), followed by onDataSetChanged(), to see
 * a button's effect. The static BOUND map is the shared state: every bind() adds to it, and
 * remove() destroys each factory and empties it; remove() runs after each test here and in
 * SignedOutTest.
 */
package com.mitalin.android.appwidget;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.android.internal.widget.IRemoteViewsFactory;
import com.mitalin.android.R;
import com.mitalin.android.sdk.models.MitalinBaseObject;
import com.mitalin.android.sdk.models.label.Label;
import com.mitalin.android.sdk.models.project.Project;
import com.mitalin.android.sdk.models.task.Task;
import com.mitalin.android.sdk.models.user.User;
import com.mitalin.android.ui.appwidget.AppWidgetConfigureActivity;
import com.mitalin.android.ui.general.singleton.CurrentOAuthCredential;
import com.mitalin.android.ui.workspace.WorkspaceActivity;
import com.mitalin.android.util.AppWidgetUtil;
import com.mitalin.android.workspace.WorkspaceTest;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAppWidgetManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home-screen widget of Ann's tasks, the test being its launcher: it places widgets, opens
 * their configure screen, binds their list's service as the system does and taps their views.
 */
public class AppWidgetTest extends WorkspaceTest {

    /** The lists bound, by the intent they were bound with. */
    private static final Map<Intent, IRemoteViewsFactory> BOUND = new LinkedHashMap<>();

    /**
     * Runs after every test because BOUND is static: without it, factories bound by one test would
     * still be in the map for the next.
     */
    @After
    public void removeWidgets() throws Exception {
        remove();
    }

    /** The widgets are removed: the system destroys their lists (it keeps them by intent, process-wide). */
    static void remove() throws Exception {
        // LinkedHashMap keeps bind order, and each factory is destroyed with the very intent it
        // was bound with.
        for (Map.Entry<Intent, IRemoteViewsFactory> list : BOUND.entrySet()) {
            list.getValue().onDestroy(list.getKey());
        }
        // Emptied only after every onDestroy call, so a second remove() finds nothing to destroy
        // twice.
        BOUND.clear();
    }

    /**
     * Robolectric's shadow of the app's AppWidgetManager; it hands out widget ids and holds the
     * inflated view of each widget.
     */
    static ShadowAppWidgetManager launcher() {
        return shadowOf(AppWidgetManager.getInstance(context()));
    }

    /** Places a widget of the app and opens its configure screen, as a launcher does. */
    static ActivityController<AppWidgetConfigureActivity> place() {
        // The new widget uses CustomAppWidgetProvider and the R.layout.appwidget layout; the
        // returned id is what every later helper takes.
        int id = launcher().createWidget(CustomAppWidgetProvider.class, R.layout.appwidget);
        // An explicit class plus the id extra; without the id the configure screen could not tell
        // which widget it sets up.
        Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).setClass(context(), AppWidgetConfigureActivity.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        return configure(configure);
    }

    static ActivityController<AppWidgetConfigureActivity> configure(Intent intent) {
        // setup() takes the activity through create, start and resume, and settle() runs before
        // the controller is handed back.
        ActivityController<AppWidgetConfigureActivity> controller = Robolectric.buildActivity(AppWidgetConfigureActivity.class, intent).setup();
        settle();
        return controller;
    }

    /**
     * Picks Ann's network, then the item of this title on a page of the filter chooser (0 people,
     * 1 projects, 2 labels).
     */
    static void filter(Activity activity, int page, String title) {
        // The network is picked first, and only then is the chooser opened, so the items compared
        // below come from the pages shown after that pick.
        tap(activity, R.id.network_button);
        pick(activity, R.id.items_list, "Ann Stone's network");
        tap(activity, R.id.filter_button);
        ViewPager pager = activity.findViewById(R.id.filters_list_pager);
        // No smooth scroll, so the page is current at once rather than after an animation.
        pager.setCurrentItem(page, false);
        // Assumes the pager's children are its pages in order, so child index equals page index.
        ListView list = pager.getChildAt(page).findViewById(R.id.items_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            MitalinBaseObject item = (MitalinBaseObject) list.getAdapter().getItem(i);
            // A Project matches by title and a User by first name; anything else is cast to Label,
            // so an item of another type throws ClassCastException. Every matching item is
            // clicked, not just the first.
            if (title.equals(item instanceof Project p ? p.getTitle() : item instanceof User u ? u.getFirstName() : ((Label) item).getTitle())) {
                shadowOf(list).performItemClick(i);
            }
        }
        // Runs what the clicks posted to the main looper before the caller reads the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Saves the configuration and returns the widget id handed back to the launcher. */
    static int save(ActivityController<AppWidgetConfigureActivity> controller) {
        AppWidgetConfigureActivity activity = controller.get();
        // Tapping save must finish the activity with RESULT_OK; either assertion failing ends the
        // test here.
        tap(activity, R.id.save_appwidget_config_button);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // 0 comes back if the result intent has no id extra.
        int id = shadowOf(activity).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
        // Destroyed here so callers need not tear down a finished configure screen themselves.
        controller.destroy();
        return id;
    }

    /** Binds the widget's list to its service and loads it, as the system does for the launcher. */
    static IRemoteViewsFactory bind(int id) throws Exception {
        // The list intent comes from the app's own AppWidgetUtil, so the service sees what the
        // widget asks for; the same intent becomes the key in BOUND for remove().
        Intent intent = AppWidgetUtil.generateTasksListIntent(context(), id);
        CustomRemoteViewsService service = Robolectric.buildService(CustomRemoteViewsService.class, intent).create().get();
        // onBind returns a binder that Stub.asInterface turns into the factory interface a
        // launcher would call.
        IRemoteViewsFactory list = IRemoteViewsFactory.Stub.asInterface(service.onBind(intent));
        BOUND.put(intent, list);
        // The first load, as the system makes before reading rows; getCount() and getViewAt() see
        // loaded data only after it.
        list.onDataSetChanged();
        return list;
    }

    /**
     * Inflates every row in turn and collects the text of its appwidget_task_title view, in list
     * order.
     */
    static List<String> rows(IRemoteViewsFactory list) throws Exception {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            titles.add(((TextView) row(list, i).findViewById(R.id.appwidget_task_title)).getText().toString());
        }
        return titles;
    }

    static View row(IRemoteViewsFactory list, int position) throws Exception {
        // getViewAt gives a RemoteViews; apply() with no parent inflates it into a new view tree,
        // so each call makes a fresh view.
        return list.getViewAt(position).apply(context(), null);
    }

    static View widget(int id) {
        // The launcher's current view of the widget; tests fetch it again after each change to see
        // the latest update.
        return launcher().getViewFor(id);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Taps a button of the widget and returns the intent its PendingIntent sent. */
    static Intent press(int widgetId, int buttonId) {
        // performClick fires the PendingIntent attached to that view.
        widget(widgetId).findViewById(buttonId).performClick();
        // Services are checked first. In these tests refresh, next and back reach
        // CustomRemoteViewsService, while create and the title start activities. Each getNext call
        // removes the intent it returns, and null comes back if the click started nothing.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        return service != null ? service : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The class an intent starts, its action and the widget it is for. */
    static List<Object> target(Intent intent) {
        // An intent to com.mitalin.android.appwidget.CustomRemoteViewsService with REFRESH_ACTION
        // and id 7 gives ["CustomRemoteViewsService", that action, 7]. The regex drops everything
        // up to the last dot, a missing action becomes the string "null" and a missing id becomes
        // 0.
        return List.of(intent.getComponent().getClassName().replaceAll(".*\\.", ""), String.valueOf(intent.getAction()),
                intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
    }

    /** The system delivers an intent a widget button sent to the service. */
    static void deliver(Intent intent) {
        // startCommand(0, 1) passes flags 0 and start id 1, so the service handles the intent in
        // onStartCommand. It is destroyed at once, and tests call onDataSetChanged() themselves to
        // reload the list.
        Robolectric.buildService(CustomRemoteViewsService.class, intent).create().startCommand(0, 1).destroy();
    }

    /**
     * Taps the row of this title: the launcher's list shows the service's rows, and the tap sends
     * the list's PendingIntent filled in by the row.
     */
    static Intent tapRow(int widgetId, IRemoteViewsFactory list, String title) throws Exception {
        // Each row's RemoteViews is fetched up front, since getView below only applies them.
        List<RemoteViews> views = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            views.add(list.getViewAt(i));
        }
        ListView host = widget(widgetId).findViewById(R.id.appwidget_tasks_list);
        // The hosted ListView gets an adapter that applies each row's RemoteViews into its own
        // FrameLayout, giving the list real row views to click. Resource id 0 is unused because
        // getView is overridden.
        host.setAdapter(new ArrayAdapter<RemoteViews>(context(), 0, views) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                FrameLayout frame = new FrameLayout(parent.getContext());
                frame.addView(getItem(position).apply(parent.getContext(), frame));
                return frame;
            }
        });
        View root = widget(widgetId);
        // Measured and laid out at exactly 320 by 2400 px so the ListView creates child views for
        // its rows before the click.
        root.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 320, 2400);
        // The row index is found by title through rows(), and a title not listed gives -1. The
        // click fills the list's PendingIntent template with the row's fill-in intent.
        shadowOf(host).performItemClick(rows(list).indexOf(title));
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void eachPlacedWidgetGetsItsHeaderAndEmptyList() {
        // Two widgets at once, so each assertion also checks that the intents carry their own
        // widget's id rather than the other's.
        int[] ids = launcher().createWidgets(CustomAppWidgetProvider.class, R.layout.appwidget, 2);
        for (int id : ids) {
            // No list is bound yet, so each widget shows its empty view.
            assertEquals(View.VISIBLE, widget(id).findViewById(R.id.appwidget_empty_list).getVisibility());
            // Refresh reaches the service with REFRESH_ACTION; create and the title open
            // activities with no action.
            assertEquals(List.of("CustomRemoteViewsService", AppWidgetUtil.REFRESH_ACTION, id), target(press(id, R.id.appwidget_refresh_button)));
            assertEquals(List.of("TaskCreationActivity", "null", id), target(press(id, R.id.appwidget_create_button)));
            assertEquals(List.of("AppWidgetConfigureActivity", "null", id), target(press(id, R.id.appwidget_title)));
        }
    }

    @Test
    public void aConfiguredWidgetListsItsSearch() throws Exception {
        // Created before the widget is placed and given status 0; it is the row whose
        // strike-through is checked at the end.
        Task old = web.createTask("Prune apple", garden.getId()).getTask();
        old.setStatus(0);
        web.updateTask(old, old.getId());
        ActivityController<AppWidgetConfigureActivity> controller = place();
        Activity activity = controller.get();
        filter(activity, 1, "Garden");
        tap(activity, R.id.alias_button);
        // Positions 2, 6 and 1 of the alias, sort and order lists are the ones the labels below
        // read back as Active and completed, Title and Descending.
        shadowOf((ListView) activity.findViewById(R.id.aliases_list)).performItemClick(2);
        tap(activity, R.id.sort_button);
        shadowOf((ListView) activity.findViewById(R.id.sorts_list)).performItemClick(6);
        tap(activity, R.id.order_button);
        shadowOf((ListView) activity.findViewById(R.id.orders_list)).performItemClick(1);
        assertEquals(List.of("Ann Stone's network", "Garden", "Active and completed", "Title", "Descending"), List.of(
                text(activity, R.id.network_title), text(activity, R.id.filter_title), text(activity, R.id.alias_title),
                text(activity, R.id.sort_title), text(activity, R.id.order_title)));
        int id = save(controller);

        assertEquals("Garden", text(widget(id), R.id.appwidget_title));
        IRemoteViewsFactory list = bind(id);
        // Descending by title: "Prune apple" precedes "Plant roses" because r sorts after l, and
        // "Fix fence" comes last.
        assertEquals(List.of("Prune apple", "Plant roses", "Fix fence"), rows(list));
        // Rows 1 to 3 of 3, so everything fits on one page.
        assertEquals("1-3/3", text(widget(id), R.id.appwidget_pages));
        int flags = ((TextView) row(list, 0).findViewById(R.id.appwidget_task_title)).getPaintFlags();
        // Masking keeps only the strike-through bit, so other paint flags on the row do not affect
        // the check.
        assertEquals(Paint.STRIKE_THRU_TEXT_FLAG, flags & Paint.STRIKE_THRU_TEXT_FLAG);
    }

    @Test
    public void nextAndBackPageTheListAndRefreshReloadsIt() throws Exception {
        // 52 new tasks plus the two Garden rows seen in the other tests make 54, more than one
        // page of 50.
        for (int i = 1; i <= 52; i++) {
            web.createTask(String.format("Weed bed %02d", i), garden.getId());
        }
        ActivityController<AppWidgetConfigureActivity> controller = place();
        filter(controller.get(), 1, "Garden");
        int id = save(controller);
        IRemoteViewsFactory list = bind(id);
        // First page: 50 rows and "1-50/54", with back hidden as INVISIBLE and next shown.
        assertEquals(List.of(50, "Plant roses", "1-50/54", View.INVISIBLE, View.VISIBLE), List.of(list.getCount(), rows(list).get(0),
                text(widget(id), R.id.appwidget_pages), widget(id).findViewById(R.id.appwidget_back_button).getVisibility(),
                widget(id).findViewById(R.id.appwidget_next_button).getVisibility()));

        // The next button's intent is delivered to the service, then the list is reloaded as the
        // system would.
        deliver(press(id, R.id.appwidget_next_button));
        list.onDataSetChanged();
        // Page two holds the remaining 54 - 50 = 4 rows, so back shows and next hides.
        assertEquals(List.of("Weed bed 49", "Weed bed 50", "Weed bed 51", "Weed bed 52"), rows(list));
        assertEquals(List.of("51-54/54", View.VISIBLE, View.INVISIBLE), List.of(text(widget(id), R.id.appwidget_pages),
                widget(id).findViewById(R.id.appwidget_back_button).getVisibility(), widget(id).findViewById(R.id.appwidget_next_button).getVisibility()));

        // A 55th task is added while page two is shown; refresh reloads the same page, now 5 rows
        // with the new task at index 4 and "51-55/55".
        web.createTask("Weed bed 53", garden.getId());
        deliver(press(id, R.id.appwidget_refresh_button));
        list.onDataSetChanged();
        assertEquals("Weed bed 53", rows(list).get(4));
        assertEquals("51-55/55", text(widget(id), R.id.appwidget_pages));

        // Back returns to the first page, whose count now reads 55.
        deliver(press(id, R.id.appwidget_back_button));
        list.onDataSetChanged();
        assertEquals(List.of("Plant roses", "1-50/55"), List.of(rows(list).get(0), text(widget(id), R.id.appwidget_pages)));
    }

    @Test
    public void aRefusedTokenKeepsTheRowsUntilTheAppRefreshesIt() throws Exception {
        int id = save(place());
        IRemoteViewsFactory list = bind(id);
        // From here on the server refuses the token the app holds, and a task is added that a
        // working refresh would list.
        server.expireAccessToken(CurrentOAuthCredential.getInstance().getValue().getAccessToken());
        web.createTask("Sow carrots", inbox.getId());
        deliver(press(id, R.id.appwidget_refresh_button));
        list.onDataSetChanged();
        // The rows from before the refresh remain without the new task, and the refresh button
        // shows again with the loader gone.
        assertEquals(List.of("Buy milk", "Call plumber", "Plant roses", "Fix fence"), rows(list));
        assertEquals(List.of(View.VISIBLE, View.GONE), List.of(widget(id).findViewById(R.id.appwidget_refresh_button).getVisibility(),
                widget(id).findViewById(R.id.appwidget_loader).getVisibility()));

        // Once the workspace has run and ended, the next reload lists the new task.
        startWorkspace(null).pause().stop().destroy();
        list.onDataSetChanged();
        assertEquals(List.of("Buy milk", "Call plumber", "Plant roses", "Fix fence", "Sow carrots"), rows(list));
    }

    @Test
    public void tappingARowOpensItsTaskInTheApp() throws Exception {
        int id = save(place());
        // tapRow returns the activity intent the row's tap started; starting the workspace with it
        // opens that task's detail with its project as the title.
        Intent open = tapRow(id, bind(id), "Plant roses");
        ActivityController<WorkspaceActivity> controller = startWorkspace(open);
        assertEquals(List.of("Plant roses", "Garden"), List.of(text(controller.get(), R.id.td_title), text(controller.get(), R.id.action_bar_item_title)));
        controller.pause().stop().destroy();
    }

    @Test
    public void savedUntouchedAfterTheAppRanItListsTheUsersOwnTasks() throws Exception {
        // The signed-in user is made responsible for the roses task, and the workspace runs once,
        // before the widget is placed.
        web.addTaskResponsible(web.getMe().getUser().getId(), roses.getId());
        startWorkspace(null).pause().stop().destroy();
        ActivityController<AppWidgetConfigureActivity> controller = place();
        // Left untouched, the configure screen offers the user's network and the user as filter,
        // so saving lists only the task they are responsible for.
        assertEquals(List.of("Ann Stone's network", "Ann Stone"), List.of(text(controller.get(), R.id.network_title), text(controller.get(), R.id.filter_title)));
        int id = save(controller);
        assertEquals(List.of("Plant roses"), rows(bind(id)));
        assertEquals("Ann Stone", text(widget(id), R.id.appwidget_title));
    }

    @Test
    public void eachWidgetKeepsItsOwnConfiguration() throws Exception {
        ActivityController<AppWidgetConfigureActivity> controller = place();
        filter(controller.get(), 1, "Garden");
        // The first widget filters by the Garden project; the second filters by the home label on
        // page 2.
        int first = save(controller);
        controller = place();
        filter(controller.get(), 2, "home");
        int second = save(controller);
        IRemoteViewsFactory firstList = bind(first);
        assertEquals(List.of("Plant roses", "Fix fence"), rows(firstList));
        assertEquals(List.of("Plant roses"), rows(bind(second)));
        // A tapped row carries the id of the widget it belongs to.
        assertEquals(first, tapRow(first, firstList, "Fix fence").getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));

        // The title's intent reopens the configure screen for the first widget, which still shows
        // Garden.
        controller = configure(press(first, R.id.appwidget_title));
        assertEquals("Garden", text(controller.get(), R.id.filter_title));
        controller.pause().stop().destroy();
    }

    @Test
    public void aListLeftWithBackThenARotationKeepsTheConfigureScreen() {
        ActivityController<AppWidgetConfigureActivity> controller = place();
        // The network list is opened and left with back, then the activity is recreated as on
        // rotation; save() still asserts it finishes with RESULT_OK.
        tap(controller.get(), R.id.network_button);
        controller.get().onBackPressed();
        controller.recreate();
        settle();
        save(controller);
    }

    @Test
    public void rowsShowADeadlineWithItsTimeOrAllDayOnlyItsDate() throws Exception {
        // Roses gets an all-day deadline and fence a timed one a day later.
        roses.setDeadline("2031-05-06T12:00:00+0000");
        roses.setAllday(true);
        web.updateTask(roses, roses.getId());
        fence.setDeadline("2031-05-07T12:00:00+0000");
        fence.setAllday(false);
        web.updateTask(fence, fence.getId());
        IRemoteViewsFactory list = bind(save(place()));
        assertEquals(List.of("Plant roses", "Fix fence"), rows(list).subList(0, 2));
        // The all-day row shows the date only.
        assertEquals("May 6, 2031", text(row(list, 0), R.id.appwidget_task_deadline));
        // The timed row shows date and time. The pattern allows an optional comma and anything
        // after the seconds, and the failure message is the text shown.
        assertTrue(text(row(list, 1), R.id.appwidget_task_deadline), text(row(list, 1), R.id.appwidget_task_deadline).matches("May 7, 2031,? \\d+:\\d\\d:\\d\\d.*"));
        // A task without a deadline hides the field with GONE.
        assertEquals(View.GONE, row(list, 2).findViewById(R.id.appwidget_task_deadline).getVisibility());
    }
}
