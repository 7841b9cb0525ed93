/*
 * Runs the main task workspace screen: it checks the stored OAuth credential and, if usable, puts
 * it and a service built from its token into shared singletons, then rebuilds the task search
 * filter from saved preferences or prepares to open one task named by an intent extra or deep
 * link. setUpUI then finds up to three sliding containers and a details frame, and four fragments
 * fill the screen. update() reacts to seven toggle singletons, and a ToggleSyncApp change starts
 * fetching the user, the default project and any pending task. The async callbacks write results
 * back into the singletons and preferences, and logout clears that stored state and opens the
 * login screen.
 */
package com.mitalin.android.ui.workspace;

import android.annotation.TargetApi;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.android.gcm.GCMRegistrar;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.mitalin.android.MitalinCrashManagerListener;
import com.mitalin.android.R;
import com.mitalin.android.appwidget.CustomAppWidgetProvider;
import com.mitalin.android.oauth.models.OAuthCredential;
import com.mitalin.android.sdk.models.MitalinBaseObject;
import com.mitalin.android.sdk.models.MitalinModel;
import com.mitalin.android.sdk.models.filter.Filter;
import com.mitalin.android.sdk.models.label.Label;
import com.mitalin.android.sdk.models.network.Network;
import com.mitalin.android.sdk.models.project.Project;
import com.mitalin.android.sdk.models.project.ProjectWrapper;
import com.mitalin.android.sdk.models.task.FilterAlias;
import com.mitalin.android.sdk.models.task.Order;
import com.mitalin.android.sdk.models.task.SortBy;
import com.mitalin.android.sdk.models.task.Task;
import com.mitalin.android.sdk.models.task.TaskWrapper;
import com.mitalin.android.sdk.models.user.User;
import com.mitalin.android.sdk.models.user.UserWrapper;
import com.mitalin.android.sdk.services.MitalinService;
import com.mitalin.android.ui.general.singleton.CurrentFilter;
import com.mitalin.android.ui.general.singleton.CurrentNetwork;
import com.mitalin.android.ui.general.singleton.CurrentOAuthCredential;
import com.mitalin.android.ui.general.singleton.CurrentService;
import com.mitalin.android.ui.general.singleton.CurrentTask;
import com.mitalin.android.ui.general.singleton.CurrentUser;
import com.mitalin.android.ui.general.singleton.SearchTasksFilter;
import com.mitalin.android.ui.general.toggle.ToggleErrorMessage;
import com.mitalin.android.ui.general.toggle.ToggleLogout;
import com.mitalin.android.ui.general.toggle.ToggleSaveOAuthCredential;
import com.mitalin.android.ui.notifications.async.SetAllNotificationsAsRead;
import com.mitalin.android.ui.notifications.async.receiver.SetAllNotificationsAsReadReceiver;
import com.mitalin.android.ui.startup.LoginActivity;
import com.mitalin.android.ui.startup.async.GetMe;
import com.mitalin.android.ui.startup.async.GetMyDefaultProject;
import com.mitalin.android.ui.startup.async.receiver.GetMeReceiver;
import com.mitalin.android.ui.startup.async.receiver.GetMyDefaultProjectReceiver;
import com.mitalin.android.ui.workspace.async.GetTask;
import com.mitalin.android.ui.workspace.async.receiver.GetTaskReceiver;
import com.mitalin.android.ui.workspace.toggle.ToggleSidebar;
import com.mitalin.android.ui.workspace.toggle.ToggleSubSidebar;
import com.mitalin.android.ui.workspace.toggle.ToggleSyncApp;
import com.mitalin.android.ui.workspace.toggle.ToggleTaskDetails;
import com.mitalin.android.util.ActivityUtil;
import com.mitalin.android.util.ExtraUtil;
import com.mitalin.android.util.FilterUtil;
import com.mitalin.android.util.ImageUtil;
import com.mitalin.android.util.OAuthCredentialUtil;
import com.mitalin.android.util.SharedPreferencesUtil;

import java.util.Observable;
import java.util.Observer;

import net.hockeyapp.android.CrashManager;

/**
 * Serves as the receiver for the four kinds of request it starts, and as the Observer of the seven
 * toggles registered at the end of onCreate and removed in onDestroy.
 */
public class WorkspaceActivity extends FragmentActivity implements Observer, GetTaskReceiver, GetMeReceiver, GetMyDefaultProjectReceiver,
        SetAllNotificationsAsReadReceiver {

    /*------------------------------------------- ATTRIBUTES -------------------------------------------*/

    private GetTask getTask;
    /**
     * Each field holds the latest request of its kind. Its starter method cancels the previous one
     * before creating a new one, so the field always refers to the newest request, and onDestroy
     * cancels whichever are non-null.
     */
    private GetMe getMe;
    private GetMyDefaultProject getMyDefaultProject;
    private SetAllNotificationsAsRead setAllNotificationsAsRead;

    /**
     * Found in setUpUI and null when the inflated layout lacks that id, which is why every use
     * checks for null.
     */
    private SlidingMenu slidingWorkspace;
    private SlidingMenu slidingSidebar;
    private SlidingMenu slidingListDetails;
    /**
     * Used to show and hide task details only when slidingListDetails is absent.
     */
    private FrameLayout frameTaskDetails;
    /**
     * Set by initSingletons when no network is stored. onPostGetMyDefaultProject reads it once,
     * resets it, and selects the default project and its network.
     */
    private boolean goToDefaultProject = false;
    /**
     * Task id from an extra or deep link, waiting for the next ToggleSyncApp update to fetch it.
     * That update clears it once the fetch is started, so later syncs do not fetch it again.
     */
    private String goToSelectedTaskId = null;
    /**
     * Read from the intent only when a task id is present. onPostGetTask clears it after marking
     * that task's notifications read and logging the push event.
     */
    private boolean fromGCM = false;

    /*------------------------------------------- LIFECYCLE -------------------------------------------*/

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageUtil.initImageLoader(this);

        // Get local OAuth credential and check if it's valid
        OAuthCredential localOAuthCredential = getLocalOAuthCredential();
        // With an unusable token, setup stops here. logout clears the stored state and finishes
        // toward login, so no UI, fragments or observers are created, and onDestroy later finds
        // every request field null.
        if(!OAuthCredentialUtil.tokenValid(localOAuthCredential)) {
            logout();
            return;
        }
        // The credential and the service are published before initSingletons, the UI and the
        // fragments are set up.
        CurrentOAuthCredential.getInstance().setValue(localOAuthCredential);

        CurrentService.getInstance().setValue(new MitalinService(localOAuthCredential.getAccessToken()));

        // Get the singletons
        initSingletons();
        // initSingletons runs first, so SearchTasksFilter and the current network and filter are
        // filled in before any fragment is created.
        setUpUI();
        initFragments();

        // Add observer to listen all the toggle
        ToggleSaveOAuthCredential.getInstance().addObserver(this);
        ToggleErrorMessage.getInstance().addObserver(this);
        ToggleTaskDetails.getInstance().addObserver(this);
        ToggleSidebar.getInstance().addObserver(this);
        ToggleSubSidebar.getInstance().addObserver(this);
        ToggleLogout.getInstance().addObserver(this);
        ToggleSyncApp.getInstance().addObserver(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Passing 0, 0 turns off the transition animation, here and in onPause.
        overridePendingTransition(0, 0);
        // Called on every resume, so crash reports are registered each time the screen comes back.
        checkForCrashes();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Analytics activity tracking is paired with onStart and onStop.
        EasyTracker.getInstance(this).activityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onDestroy() {
        // Outstanding requests are cancelled and the observers removed so nothing keeps calling
        // back into this activity after it is destroyed.
        if(getTask != null)
            getTask.cancel(true);
        if(getMe != null)
            getMe.cancel(true);
        if(getMyDefaultProject != null)
            getMyDefaultProject.cancel(true);
        if(setAllNotificationsAsRead != null)
            setAllNotificationsAsRead.cancel(true);
        ToggleSaveOAuthCredential.getInstance().deleteObserver(this);
        ToggleErrorMessage.getInstance().deleteObserver(this);
        ToggleTaskDetails.getInstance().deleteObserver(this);
        ToggleSidebar.getInstance().deleteObserver(this);
        ToggleSubSidebar.getInstance().deleteObserver(this);
        ToggleLogout.getInstance().deleteObserver(this);
        ToggleSyncApp.getInstance().deleteObserver(this);
        // Releases GCMRegistrar's resources tied to the application context.
        GCMRegistrar.onDestroy(getApplicationContext());
        // notifyAppWidgetViewDataChanged only exists from Honeycomb on, so widget lists are
        // refreshed only on those versions.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            updateWidgets();
        }
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Does the same task selection as initSingletons, but for an intent delivered to the
        // running activity. An explicit task id extra wins, and the deep link is read only when
        // that extra is empty and the intent carries data.
        String selectedTaskId = intent.getStringExtra(ExtraUtil.EXTRA_TASK_ID);
        if(TextUtils.isEmpty(selectedTaskId) && intent.getData() != null) {
            // Open a deep link
            selectedTaskId = processDeepLink(intent);
        }
        if(selectedTaskId != null) {
            CurrentNetwork.getInstance().setValue(null);
            CurrentFilter.getInstance().setValue(null);
            SearchTasksFilter.getInstance().setFilter(null);
            // Unlike initSingletons, this also sets ToggleSyncApp, because the onPostCreate sync
            // has already happened. update() then fetches the task through goToSelectedTaskId.
            goToSelectedTaskId = selectedTaskId;
            ToggleSyncApp.getInstance().setValue(true);
            // Without a task id this is not read, so an earlier fromGCM value stays as it was.
            fromGCM = intent.getBooleanExtra(ExtraUtil.EXTRA_FROM_GCM, false);
            if(fromGCM) {
                EasyTracker.getInstance(this).send(MapBuilder.createEvent(getString(R.string.analytics_notifications),
                        getString(R.string.analytics_notifications_open_app_from_push),
                        null,
                        null).build());
            }
        }
    }

    /**
     * Override post create to sync the slidingMenu if it's needed
     * @param savedInstanceState bundle
     */
    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // A showing menu on this slider is the state that ToggleTaskDetails false produces, so the
        // screen starts with task details hidden.
        if(slidingListDetails != null && !slidingListDetails.isMenuShowing()) {
            slidingListDetails.toggle();
        }
        // update() handles ToggleSyncApp by fetching the user, the default project and any pending
        // task. This is set only after onCreate registered the observer.
        ToggleSyncApp.getInstance().setValue(true);
    }

    /*------------------------------------------- LISTENERS -------------------------------------------*/

    @Override
    public void update(Observable observable, Object data) {
        // getClass().equals is an exact match, so an instance of a toggle subclass would reach no
        // branch.
        if(observable.getClass().equals(ToggleTaskDetails.class)) {
            // True means show details. On the slider layout this hides its menu, and on the frame
            // layout it makes the frame visible; false does the reverse. Each branch checks the
            // current state first, so a repeated value does not flip it back.
            if (ToggleTaskDetails.getInstance().getValue()) {
                if (slidingListDetails != null) {
                    if(slidingListDetails.isMenuShowing())
                        slidingListDetails.toggle();
                } else if (frameTaskDetails != null && frameTaskDetails.getVisibility() == View.GONE) {
                    frameTaskDetails.setVisibility(View.VISIBLE);
                }
            } else if (slidingListDetails != null) {
                if(!slidingListDetails.isMenuShowing())
                    slidingListDetails.toggle();
            } else if (frameTaskDetails != null && frameTaskDetails.getVisibility() == View.VISIBLE) {
                frameTaskDetails.setVisibility(View.GONE);
            }
        } else if(observable.getClass().equals(ToggleSidebar.class) && slidingWorkspace != null) {
            // Unlike the details toggle, the sidebars are flipped on every notification whatever
            // their value, so two notifications cancel each other out.
            slidingWorkspace.toggle();
        } else if(observable.getClass().equals(ToggleSubSidebar.class) && slidingSidebar != null) {
            slidingSidebar.toggle();
        } else if(observable.getClass().equals(ToggleLogout.class) && !isFinishing()) {
            logout();
        } else if(observable.getClass().equals(ToggleErrorMessage.class)) {
            displayErrorMessage();
        } else if(observable.getClass().equals(ToggleSaveOAuthCredential.class)) {
            // Stores the current credential, so the next onCreate reads it back through
            // getLocalOAuthCredential.
            SharedPreferencesUtil.putObjectAsString(this,
                    getString(SharedPreferencesUtil.GENERAL_PREFERENCE),
                    getString(SharedPreferencesUtil.GENERAL_OAUTH_CREDENTIAL),
                    CurrentOAuthCredential.getInstance().getValue());
        } else if(observable.getClass().equals(ToggleSyncApp.class)) {
            // Every sync fetches the user and the default project again, but fetches a task only
            // when one is pending.
            getMe();
            getMyDefaultProject();
            if(goToSelectedTaskId != null) {
                getTask(goToSelectedTaskId);
                goToSelectedTaskId = null;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back first returns to the list by showing the list-details menu, then closes the sub
        // sidebar, then the workspace sidebar, and only then leaves the screen. For example, with
        // details open and the sidebar closed, the first press shows the list and a second press
        // finishes the activity.
        if(slidingListDetails != null && !slidingListDetails.isMenuShowing()) {
            slidingListDetails.toggle();
        } else if(slidingSidebar != null && slidingSidebar.isMenuShowing()) {
            slidingSidebar.toggle();
        }  else if(slidingWorkspace != null && slidingWorkspace.isMenuShowing()) {
            slidingWorkspace.toggle();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onPostGetMe(boolean success, UserWrapper userWrapper) {
        // A failed or empty response leaves the previous CurrentUser in place.
        if(success && userWrapper != null && userWrapper.getUser() != null) {
            CurrentUser.getInstance().setValue(userWrapper.getUser());
        }
    }

    @Override
    public void onPostGetMyDefaultProject(boolean success, ProjectWrapper projectWrapper) {
        if(success && projectWrapper != null && projectWrapper.getProject() != null) {
            // A successful response always caches the default project. The screen switches to it
            // only on the first response after initSingletons found no stored network.
            SharedPreferencesUtil.putObjectAsString(this,
                    getString(SharedPreferencesUtil.GENERAL_PREFERENCE),
                    getString(SharedPreferencesUtil.GENERAL_DEFAULT_PROJECT),
                    projectWrapper.getProject());
            if(goToDefaultProject) {
                goToDefaultProject = false;
                setCurrentNetworkProjectAndSTF(projectWrapper.getProject().getNetwork(), projectWrapper.getProject());
            }
        }
    }

    @Override
    public void onPostGetTask(boolean success, TaskWrapper taskWrapper) {
        if(success && taskWrapper != null && taskWrapper.getTask() != null) {
            // Makes the task's project and its network the current selection, which also saves
            // them and rebuilds the search filter.
            setCurrentNetworkProjectAndSTF(taskWrapper.getTask().getProject().getNetwork(), taskWrapper.getTask().getProject());
            Task selectedTask = taskWrapper.getTask();
            Task previouslySelectedTask = CurrentTask.getInstance().getValue();
            CurrentTask.getInstance().setValue(selectedTask);
            // Details are opened only when the selected task changes, so reopening the same task
            // id leaves the details toggle alone.
            if(previouslySelectedTask == null || !previouslySelectedTask.getId().equals(selectedTask.getId()))
                ToggleTaskDetails.getInstance().setValue(true);
            if(fromGCM) {
                fromGCM = false;
                setAllNotificationsAsRead(selectedTask.getId());
                EasyTracker.getInstance(this).send(MapBuilder.createEvent(getString(R.string.analytics_notifications),
                       getString(R.string.analytics_notifications_open_task_from_push),
                       null,
                       null).build());
            }
        }
    }

    @Override
    public void onPostSetAllNotificationsAsRead(boolean success) {
        // Once notifications are marked read, the user is fetched again through a new GetMe,
        // cancelling any that is still running.
        if(success) {
            if(getMe != null)
                getMe.cancel(true);

            getMe = new GetMe(this);
            getMe.execute();
        }
    }

    /*------------------------------------------- PRIVATE FUNCTIONS -------------------------------------------*/

    private void logout() {
        // Writes null under each stored key: credential, network, filter, filter type, alias,
        // sort, order and default project. On the next start initAlias, initSort and initOrder
        // therefore fall back to ACTIVE, LAST_CHANGED and DESC, and initSingletons sets
        // goToDefaultProject.
        unregisterFromGCM();
        SharedPreferencesUtil.putObjectAsString(this,
                getString(SharedPreferencesUtil.GENERAL_PREFERENCE),
                getString(SharedPreferencesUtil.GENERAL_OAUTH_CREDENTIAL),
                null);
        SharedPreferencesUtil.putObjectAsString(this,
                getString(SharedPreferencesUtil.GENERAL_PREFERENCE),
                getString(SharedPreferencesUtil.GENERAL_CURRENT_NETWORK),
                null);
        SharedPreferencesUtil.putObjectAsString(this,
                getString(SharedPreferencesUtil.GENERAL_PREFERENCE),
                getString(SharedPreferencesUtil.GENERAL_CURRENT_FILTER),
                null);
        SharedPreferencesUtil.putString(this,
                getString(SharedPreferencesUtil.GENERAL_PREFERENCE),
                getString(SharedPreferencesUtil.GENERAL_CURRENT_FILTER_TYPE),
                null);
        SharedPreferencesUtil.putString(this,
                getString(SharedPreferencesUtil.GENERAL_PREFERENCE),
                getString(SharedPreferencesUtil.GENERAL_CURRENT_ALIAS),
                null);
        SharedPreferencesUtil.putString(this,
                getString(SharedPreferencesUtil.GENERAL_PREFERENCE),
                getString(SharedPreferencesUtil.GENERAL_CURRENT_SORT),
                null);
        SharedPreferencesUtil.putString(this,
                getString(SharedPreferencesUtil.GENERAL_PREFERENCE),
                getString(SharedPreferencesUtil.GENERAL_CURRENT_ORDER),
                null);
        SharedPreferencesUtil.putObjectAsString(this,
                getString(SharedPreferencesUtil.GENERAL_PREFERENCE),
                getString(SharedPreferencesUtil.GENERAL_DEFAULT_PROJECT),
                null);
        CurrentNetwork.getInstance().setValue(null);
        CurrentFilter.getInstance().setValue(null);
        SearchTasksFilter.getInstance().setFilter(null);
        startLoginActivity();
    }

    private void displayErrorMessage() {
        // Shows the toggle's current value, not the data passed to update().
        ActivityUtil.displayToast(this, ToggleErrorMessage.getInstance().getValue());
    }

    private void unregisterFromGCM() {
        GCMRegistrar.unregister(getApplicationContext());
    }

    private void startLoginActivity() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        // Finishing this activity means Back from the login screen does not return to the
        // workspace.
        finish();
    }

    private void checkForCrashes() {
        CrashManager.register(this, getString(R.string.hockey_id), new MitalinCrashManagerListener());
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void updateWidgets() {
        // Update the list of all the widgets
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        // Only widgets of CustomAppWidgetProvider are told that their task list changed, and with
        // no such widget nothing happens.
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(this, CustomAppWidgetProvider.class));
        if (appWidgetIds != null && appWidgetIds.length > 0) {
            for (int appWidgetId : appWidgetIds) {
                appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.appwidget_tasks_list);
            }
        }
    }

    /*------------------------------------------- SLIDING MENU LISTENERS -------------------------------------------*/

    public SlidingMenu.OnCloseListener closeSlidingSidebar = new SlidingMenu.OnCloseListener() {
        // Set as the workspace slider's close listener: when it closes, the nested sidebar slider
        // is closed too.
        @Override
        public void onClose() {
            if(slidingSidebar != null && slidingSidebar.isMenuShowing())
                slidingSidebar.toggle();
        }
    };

    /**
     * Set as the list-details slider's close listener, which fires when details come into view.
     * Turning off touch on the workspace stops swipes from opening the sidebar over the details.
     */
    public SlidingMenu.OnCloseListener fixSlidingWorkspace = new SlidingMenu.OnCloseListener() {
        @Override
        public void onClose() {
            if(slidingWorkspace != null)
                slidingWorkspace.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
        }
    };

    /**
     * Fires when the list-details menu opens, that is, when returning to the list. It clears the
     * current task and position and turns full-screen swiping back on for the workspace.
     */
    public SlidingMenu.OnOpenListener releaseSlidingWorkspace = new SlidingMenu.OnOpenListener() {
        @Override
        public void onOpen() {
            CurrentTask.getInstance().setPosition(null);
            CurrentTask.getInstance().setValue(null);
            if(slidingWorkspace != null) {
                slidingWorkspace.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
            }
        }
    };

    /*------------------------------------------- UI -------------------------------------------*/

    private void setUpUI() {
        // findViewById needs the content view set first. Each container may be missing in a given
        // layout, so listeners are attached only to sliders that were found.
        setContentView(R.layout.activity_workspace);
        slidingWorkspace = (SlidingMenu)findViewById(R.id.sliding_workspace);
        if(slidingWorkspace != null) {
            slidingWorkspace.setOnCloseListener(closeSlidingSidebar);
        }
        slidingListDetails = (SlidingMenu)findViewById(R.id.sliding_list_details);
        if(slidingListDetails != null) {
            slidingListDetails.setOnCloseListener(fixSlidingWorkspace);
            slidingListDetails.setOnOpenListener(releaseSlidingWorkspace);
        }
        slidingSidebar = (SlidingMenu)findViewById(R.id.sliding_sidebar);
        frameTaskDetails = (FrameLayout)findViewById(R.id.frame_task_details);
    }

    /*------------------------------------------- DB CALLS -------------------------------------------*/

    private OAuthCredential getLocalOAuthCredential() {
        // The cast relies on getObjectAsString returning an instance of the class passed in.
        return (OAuthCredential)SharedPreferencesUtil.getObjectAsString(this,
                getString(SharedPreferencesUtil.GENERAL_PREFERENCE),
                getString(SharedPreferencesUtil.GENERAL_OAUTH_CREDENTIAL),
                OAuthCredential.class);
    }

    private Network getLocalSelectedNetwork() {
        return (Network)SharedPreferencesUtil.getObjectAsString(this,
                getString(SharedPreferencesUtil.GENERAL_PREFERENCE),
                getString(SharedPreferencesUtil.GENERAL_CURRENT_NETWORK),
                Network.class);
    }

    /**
     * Returns the fully qualified class name that setCurrentNetworkProjectAndSTF stores, which
     * getClassFromClassName maps back to a class.
     */
    private String getLocalSelectedFilterClass() {
        return SharedPreferencesUtil.getString(this,
                getString(SharedPreferencesUtil.GENERAL_PREFERENCE),
                getString(SharedPreferencesUtil.GENERAL_CURRENT_FILTER_TYPE));
    }

    /**
     * The get methods turn the stored string back into a value. A null result is what initAlias,
     * initSort and initOrder treat as unset.
     */
    private FilterAlias getLocalSelectedAlias() {
        String localSelectedAlias = SharedPreferencesUtil.getString(this,
                getString(SharedPreferencesUtil.GENERAL_PREFERENCE),
                getString(SharedPreferencesUtil.GENERAL_CURRENT_ALIAS));
        return FilterAlias.get(localSelectedAlias);
    }

    private SortBy getLocalSelectedSort() {
        String localSelectedSort = SharedPreferencesUtil.getString(this,
                getString(SharedPreferencesUtil.GENERAL_PREFERENCE),
                getString(SharedPreferencesUtil.GENERAL_CURRENT_SORT));
        return SortBy.get(localSelectedSort);
    }

    private Order getLocalSelectedOrder() {
        String localSelectedOrder = SharedPreferencesUtil.getString(this,
                getString(SharedPreferencesUtil.GENERAL_PREFERENCE),
                getString(SharedPreferencesUtil.GENERAL_CURRENT_ORDER));
        return Order.get(localSelectedOrder);
    }

    /**
     * The class comes from the stored filter type, so the stored filter is read back as the same
     * model type it was written as.
     */
    private MitalinBaseObject getLocalCurrentFilterValue(Class<? extends MitalinModel> classType) {
        return (MitalinBaseObject)SharedPreferencesUtil.getObjectAsString(this,
                getString(SharedPreferencesUtil.GENERAL_PREFERENCE),
                getString(SharedPreferencesUtil.GENERAL_CURRENT_FILTER),
                classType);
    }

    /*------------------------------------------- HTTP AYSNC CALLS -------------------------------------------*/

    private void getMyDefaultProject() {
        // Each starter method cancels the previous request of its kind before starting a new one,
        // so only the newest result is meant to reach its callback.
        if(getMyDefaultProject != null)
            getMyDefaultProject.cancel(true);

        getMyDefaultProject = new GetMyDefaultProject(this);
        getMyDefaultProject.execute();
    }

    private void getMe() {
        if(getMe != null)
            getMe.cancel(true);

        getMe = new GetMe(this);
        getMe.execute();
    }

    private void getTask(String taskId) {
        if(getTask != null)
            getTask.cancel(true);

        getTask = new GetTask(this, taskId);
        getTask.execute();
    }

    private void setAllNotificationsAsRead(String taskId) {
        if(setAllNotificationsAsRead != null)
            setAllNotificationsAsRead.cancel(true);

        setAllNotificationsAsRead = new SetAllNotificationsAsRead(this, taskId);
        setAllNotificationsAsRead.execute();
    }

    /*------------------------------------------- HELPERS -------------------------------------------*/

    private Class<? extends MitalinModel> getClassFromClassName(String className) {
        // Maps the three supported model names to their classes, and any other name gives null,
        // which makes initSingletons skip the stored filter value. For example,
        // "com.mitalin.android.sdk.models.project.Project" gives Project.class. The caller must
        // not pass null, since equals is called on it.
        Class<? extends MitalinModel> classType = null;
        if(className.equals(User.class.getName())) {
            classType = User.class;
        }else if(className.equals(Project.class.getName())) {
            classType = Project.class;
        }else if(className.equals(Label.class.getName())) {
            classType = Label.class;
        }
        return classType;
    }

    private void initFragments() {
        // Each container gets its own transaction. replace swaps out any fragment already there,
        // including one restored from savedInstanceState.
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_sub_sidebar, new SubSidebarFragment()).commit();
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_super_sidebar, new SuperSidebarFragment()).commit();
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_tasks_list, new TasksListFragment()).commit();
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_task_details, new TaskDetailsFragment()).commit();
    }

    private void initSingletons() {
        // Alias, sort and order are restored on every start, whichever path below is taken.
        initAlias();
        initSort();
        initOrder();

        String selectedTaskId = getIntent().getStringExtra(ExtraUtil.EXTRA_TASK_ID);
        if(TextUtils.isEmpty(selectedTaskId) && getIntent().getData() != null) {
            // Open a deep link
            selectedTaskId = processDeepLink(getIntent());
        }
        // A task to open clears the network and filter. The task is only remembered here and is
        // fetched by the ToggleSyncApp sync started from onPostCreate.
        if(selectedTaskId != null) {
            CurrentNetwork.getInstance().setValue(null);
            CurrentFilter.getInstance().setValue(null);
            SearchTasksFilter.getInstance().setFilter(null);
            goToSelectedTaskId = selectedTaskId;
            fromGCM = getIntent().getBooleanExtra(ExtraUtil.EXTRA_FROM_GCM, false);
            if(fromGCM) {
                EasyTracker.getInstance(this).send(MapBuilder.createEvent(getString(R.string.analytics_notifications),
                                getString(R.string.analytics_notifications_open_app_from_push),
                        null,
                        null).build());
            }
            // Only logs analytics; opening from a widget takes the same path as any task id.
            if(getIntent().getBooleanExtra(ExtraUtil.EXTRA_FROM_APPWIDGET, false)) {
                EasyTracker.getInstance(this).send(MapBuilder.createEvent(getString(R.string.analytics_appwidget),
                                getString(R.string.analytics_appwidget_open_task),
                        null,
                        null).build());
            }
        } else {
            // Restores the stored network and builds a filter from its id. If a filter type and a
            // matching stored value exist, a responsible, project or label filter is added. For
            // example, a stored Label type and label give a network filter plus a label filter.
            Network currentNetwork = getLocalSelectedNetwork();
            if(currentNetwork != null) {
                Filter filter = new Filter();
                CurrentNetwork.getInstance().setValue(currentNetwork);
                if(CurrentNetwork.getInstance().getValue() != null)
                    FilterUtil.setNetworkFilter(filter, CurrentNetwork.getInstance().getValue().getId());
                String currentSTFClass = getLocalSelectedFilterClass();
                if(currentSTFClass != null && currentSTFClass.length() != 0) {
                    Class<? extends MitalinModel> classType = getClassFromClassName(currentSTFClass);
                    MitalinBaseObject filterValue = null;
                    if(classType != null)
                        filterValue = getLocalCurrentFilterValue(classType);
                    if(filterValue != null) {
                        CurrentFilter.getInstance().setValue(filterValue);
                        if(CurrentFilter.getInstance().getValue() != null) {
                            if(CurrentFilter.getInstance().isUser()) {
                                FilterUtil.setResponsibleFilter(filter, CurrentFilter.getInstance().getValue().getId());
                            } else  if(CurrentFilter.getInstance().isProject()) {
                                FilterUtil.setProjectFilter(filter, CurrentFilter.getInstance().getValue().getId());
                            } else if(CurrentFilter.getInstance().isLabel()) {
                                FilterUtil.setLabelFilter(filter, CurrentFilter.getInstance().getValue().getId());
                            }
                        }
                    }
                }
                SearchTasksFilter.getInstance().setFilter(filter);
            } else {
                // With no stored network, the choice waits for the default project response.
                goToDefaultProject = true;
            }
        }
    }

    /**
     * Does nothing when the network is null. With a null project, only the network is set and
     * saved and SearchTasksFilter is left as it was. Otherwise the project becomes the current
     * filter, and its class name is saved as the filter type so initSingletons can restore it on
     * the next start.
     */
    private void setCurrentNetworkProjectAndSTF(Network currentNetwork, Project currentProject) {
        if(currentNetwork != null) {
            CurrentNetwork.getInstance().setValue(currentNetwork);
            SharedPreferencesUtil.putObjectAsString(this,
                    getString(SharedPreferencesUtil.GENERAL_PREFERENCE),
                    getString(SharedPreferencesUtil.GENERAL_CURRENT_NETWORK),
                    currentNetwork);
            if(currentProject != null) {
                CurrentFilter.getInstance().setValue(currentProject);
                SharedPreferencesUtil.putObjectAsString(this,
                        getString(SharedPreferencesUtil.GENERAL_PREFERENCE),
                        getString(SharedPreferencesUtil.GENERAL_CURRENT_FILTER),
                        currentProject);
                SharedPreferencesUtil.putString(this,
                        getString(SharedPreferencesUtil.GENERAL_PREFERENCE),
                        getString(SharedPreferencesUtil.GENERAL_CURRENT_FILTER_TYPE),
                        currentProject.getClass().getName());

                // A new Filter replaces the previous one entirely, so any earlier responsible or
                // label filter is dropped. The CurrentFilter branches match those in
                // initSingletons.
                Filter filter = new Filter();
                if(CurrentNetwork.getInstance().getValue() != null)
                    FilterUtil.setNetworkFilter(filter, CurrentNetwork.getInstance().getValue().getId());
                if(CurrentFilter.getInstance().getValue() != null) {
                    if(CurrentFilter.getInstance().isUser()) {
                        FilterUtil.setResponsibleFilter(filter, CurrentFilter.getInstance().getValue().getId());
                    } else  if(CurrentFilter.getInstance().isProject()) {
                        FilterUtil.setProjectFilter(filter, CurrentFilter.getInstance().getValue().getId());
                    } else if(CurrentFilter.getInstance().isLabel()) {
                        FilterUtil.setLabelFilter(filter, CurrentFilter.getInstance().getValue().getId());
                    }
                }
                SearchTasksFilter.getInstance().setFilter(filter);
            }
        }
    }

    /**
     * If nothing is stored, the default is written back, so after the first start the preference
     * always holds a value; initSort and initOrder do the same.
     */
    private void initAlias() {
        FilterAlias alias = getLocalSelectedAlias();
        if(alias == null) {
            alias = FilterAlias.ACTIVE;
            SharedPreferencesUtil.putString(this,
                    getString(SharedPreferencesUtil.GENERAL_PREFERENCE),
                    getString(SharedPreferencesUtil.GENERAL_CURRENT_ALIAS),
                    alias.getValue());
        }
        SearchTasksFilter.getInstance().setFilterAlias(alias);
    }

    private void initSort() {
        SortBy sort = getLocalSelectedSort();
        if(sort == null) {
            sort = SortBy.LAST_CHANGED;
            SharedPreferencesUtil.putString(this,
                    getString(SharedPreferencesUtil.GENERAL_PREFERENCE),
                    getString(SharedPreferencesUtil.GENERAL_CURRENT_SORT),
                    sort.getValue());
        }
        SearchTasksFilter.getInstance().setSortBy(sort);
    }

    private void initOrder() {
        Order order = getLocalSelectedOrder();
        if(order == null) {
            order = Order.DESC;
            SharedPreferencesUtil.putString(this,
                    getString(SharedPreferencesUtil.GENERAL_PREFERENCE),
                    getString(SharedPreferencesUtil.GENERAL_CURRENT_ORDER),
                    order.getValue());
        }
        SearchTasksFilter.getInstance().setOrder(order);
    }

    /**
     * Uses the last path segment of the URI as the task id, so a path ending "/tasks/123" gives
     * "123". A URI without path segments gives null and logs nothing. Callers make sure the
     * intent's data is non-null before calling.
     */
    private String processDeepLink(Intent intent) {
        Uri data = intent.getData();
        String selectedTaskId = data.getLastPathSegment();
        if(selectedTaskId != null) {
            EasyTracker.getInstance(this).send(MapBuilder.createEvent(getString(R.string.analytics_taskslist),
                            getString(R.string.analytics_taskslist_open_task_deep_link),
                    null,
                    null).build());
        }
        return selectedTaskId;
    }
}
