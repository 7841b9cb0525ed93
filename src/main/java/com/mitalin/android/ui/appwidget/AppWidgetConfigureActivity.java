/*
 * Lets the user configure a home-screen app widget. It loads the widget's stored settings into the
 * shared AppWidgetConfig singleton, shows a menu and list fragments, and on save writes the
 * settings back, refreshes the widget and finishes. The layout picks mono-pane mode (one frame,
 * lists pushed over the menu) or two-pane mode (menu and content side by side). Fragments talk to
 * the activity only through singleton toggle observables: it observes nine of them from onCreate
 * to onDestroy, and update swaps fragments, saves, shows a toast or stores the OAuth credential.
 * Preference keys are the widget id followed by a resource string, so each widget keeps its own
 * settings.
 */
package com.mitalin.android.ui.appwidget;

import android.annotation.TargetApi;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.RelativeLayout;

import com.google.analytics.tracking.android.EasyTracker;
import com.mitalin.android.R;
import com.mitalin.android.oauth.models.OAuthCredential;
import com.mitalin.android.sdk.models.filter.Filter;
import com.mitalin.android.sdk.models.task.FilterAlias;
import com.mitalin.android.sdk.models.task.Order;
import com.mitalin.android.sdk.models.task.SortBy;
import com.mitalin.android.sdk.services.MitalinService;
import com.mitalin.android.ui.appwidget.callable.AppWidgetNetworksListCallable;
import com.mitalin.android.ui.appwidget.singleton.AppWidgetConfig;
import com.mitalin.android.ui.appwidget.toggle.ToggleAliasesList;
import com.mitalin.android.ui.appwidget.toggle.ToggleConfigureMenu;
import com.mitalin.android.ui.appwidget.toggle.ToggleFiltersList;
import com.mitalin.android.ui.appwidget.toggle.ToggleNetworksList;
import com.mitalin.android.ui.appwidget.toggle.ToggleOrdersList;
import com.mitalin.android.ui.appwidget.toggle.ToggleSaveAppWidgetConfig;
import com.mitalin.android.ui.appwidget.toggle.ToggleSortsList;
import com.mitalin.android.ui.general.singleton.CurrentNetwork;
import com.mitalin.android.ui.general.singleton.CurrentOAuthCredential;
import com.mitalin.android.ui.general.singleton.CurrentService;
import com.mitalin.android.ui.general.singleton.CurrentUser;
import com.mitalin.android.ui.general.toggle.ToggleErrorMessage;
import com.mitalin.android.ui.general.toggle.ToggleSaveOAuthCredential;
import com.mitalin.android.util.ActivityUtil;
import com.mitalin.android.util.AppWidgetUtil;
import com.mitalin.android.util.FilterUtil;
import com.mitalin.android.util.ImageUtil;
import com.mitalin.android.util.OAuthCredentialUtil;
import com.mitalin.android.util.SharedPreferencesUtil;

import java.util.Observable;
import java.util.Observer;

public class AppWidgetConfigureActivity extends FragmentActivity implements Observer {


    //=============================================================
    // Fields
    //=============================================================

    private RelativeLayout relativeAppWidgetConfigure;

    /**
     * Fragment in the single frame (mono-pane) or the content frame (two-pane). Each list toggle
     * in update reassigns it, and onSaveInstanceState reloads it from the fragment manager before
     * saving it.
     */
    private Fragment currentFragment;
    /**
     * Id of the widget being configured, and the prefix of every preference key read or written
     * here. It stays 0 when the launching intent has no extras, and is INVALID_APPWIDGET_ID when
     * extras exist but lack the id.
     */
    private int appWidgetId;


    //=============================================================
    // Activity functions
    //=============================================================

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageUtil.initImageLoader(this);
        setContentView(R.layout.activity_appwidget_configure);

        // Only the mono-pane layout contains this view, so null means the two-pane layout. Every
        // layout branch below and in update tests this field to pick frame ids and back-stack
        // behaviour.
        relativeAppWidgetConfigure = (RelativeLayout) findViewById(R.id.relative_appwidget_configure);

        // The launcher may start this screen first in a new process: the lists need the service,
        // built from the stored credential as TaskCreationActivity does.
        OAuthCredential oAuthCredential = (OAuthCredential) SharedPreferencesUtil.getObjectAsString(this, getString(SharedPreferencesUtil.GENERAL_PREFERENCE), getString(SharedPreferencesUtil.GENERAL_OAUTH_CREDENTIAL), OAuthCredential.class);
        // The singletons are filled only for a valid token; otherwise they keep whatever this
        // process already held.
        if (OAuthCredentialUtil.tokenValid(oAuthCredential)) {
            CurrentOAuthCredential.getInstance().setValue(oAuthCredential);
            CurrentService.getInstance().setValue(new MitalinService(oAuthCredential.getAccessToken()));
        }

        // Retrieve the current appWidgetId
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            // When extras exist but carry no id, the INVALID_APPWIDGET_ID fallback is used and the
            // config is still loaded under that id.
            appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
            // Runs before a fragment is chosen, because the two-pane branch below reads the first
            // network of the filter loaded here.
            initAppWidgetConfig(appWidgetId);
        }

        // After recreation the manager returns the fragment stored under "currentFragment" by
        // onSaveInstanceState, and the fresh choice below is skipped.
        if (savedInstanceState != null) {
            currentFragment = getSupportFragmentManager().getFragment(savedInstanceState, "currentFragment");
        } else {
            if (relativeAppWidgetConfigure != null) {
                // Mono-pane starts on the menu; update later pushes each list over it.
                currentFragment = new AppWidgetConfigureMenuFragment();
            } else {
                // Two-pane starts with the networks list next to the menu, preselecting the
                // filter's first network, or none when the filter is missing or has no networks.
                String networkId = null;
                if (AppWidgetConfig.getInstance().getFilter() != null &&
                        AppWidgetConfig.getInstance().getFilter().getNetworks() != null
                        && AppWidgetConfig.getInstance().getFilter().getNetworks().size() > 0)
                    networkId = AppWidgetConfig.getInstance().getFilter().getNetworks().get(0);
                NetworksListFragment f = NetworksListFragment.newInstance(networkId);
                // update attaches the same callable type when it rebuilds this list, so both paths
                // build the list alike.
                f.setCallable(new AppWidgetNetworksListCallable());
                currentFragment = f;
            }
        }
        // These first commits use no back stack, so Back from the starting screen leaves the
        // activity.
        if (relativeAppWidgetConfigure != null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.frame_appwidget_configure, currentFragment).commit();
        } else {
            // Two-pane always gets a new menu fragment in its own frame, even when the content
            // fragment was restored from saved state.
            getSupportFragmentManager().beginTransaction().replace(R.id.frame_menu_appwidget_configure, new AppWidgetConfigureMenuFragment()).commit();
            getSupportFragmentManager().beginTransaction().replace(R.id.frame_content_appwidget_configure, currentFragment).commit();
        }

        // Each registration lasts until onDestroy. update tells the toggles apart by their exact
        // class.
        ToggleSaveOAuthCredential.getInstance().addObserver(this);
        ToggleErrorMessage.getInstance().addObserver(this);
        ToggleConfigureMenu.getInstance().addObserver(this);
        ToggleNetworksList.getInstance().addObserver(this);
        ToggleFiltersList.getInstance().addObserver(this);
        ToggleAliasesList.getInstance().addObserver(this);
        ToggleSortsList.getInstance().addObserver(this);
        ToggleOrdersList.getInstance().addObserver(this);
        ToggleSaveAppWidgetConfig.getInstance().addObserver(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Zero animation resources turn off the transition animations, both here and in onPause.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Starts the analytics session for this screen; onStop closes it.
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
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The fragment must be in the manager for putFragment to record it: after Back pops a list
        // in mono-pane the field still holds that list, so the fragment the frame shows is saved.
        currentFragment = getSupportFragmentManager().findFragmentById(relativeAppWidgetConfigure != null ? R.id.frame_appwidget_configure : R.id.frame_content_appwidget_configure);
        getSupportFragmentManager().putFragment(outState, "currentFragment", currentFragment);
    }

    @Override
    public void onDestroy() {
        // The toggles are process-wide singletons holding observer lists, so without removal they
        // would keep the destroyed activity referenced and keep calling its update.
        ToggleSaveOAuthCredential.getInstance().deleteObserver(this);
        ToggleErrorMessage.getInstance().deleteObserver(this);
        ToggleConfigureMenu.getInstance().deleteObserver(this);
        ToggleNetworksList.getInstance().deleteObserver(this);
        ToggleFiltersList.getInstance().deleteObserver(this);
        ToggleAliasesList.getInstance().deleteObserver(this);
        ToggleSortsList.getInstance().deleteObserver(this);
        ToggleOrdersList.getInstance().deleteObserver(this);
        ToggleSaveAppWidgetConfig.getInstance().deleteObserver(this);
        super.onDestroy();
    }

    @Override
    public void update(Observable observable, Object data) {
        // getClass().equals matches only these exact classes, not subclasses, and the first
        // matching branch wins. For the menu toggle, onBackPressed pops the list pushed by a list
        // branch and shows the menu again. Two-pane ignores this toggle because its menu already
        // has its own frame.
        if (observable.getClass().equals(ToggleConfigureMenu.class)) {
            //on mono-pane, display the menu
            if(relativeAppWidgetConfigure != null)
                onBackPressed();
        } else if (observable.getClass().equals(ToggleNetworksList.class)) {
            // The preselected network is read from the filter at the time of the toggle, not the
            // one loaded in onCreate.
            String networkId = null;
            if (AppWidgetConfig.getInstance().getFilter() != null &&
                    AppWidgetConfig.getInstance().getFilter().getNetworks() != null
                    && AppWidgetConfig.getInstance().getFilter().getNetworks().size() > 0)
                networkId = AppWidgetConfig.getInstance().getFilter().getNetworks().get(0);
            NetworksListFragment f = NetworksListFragment.newInstance(networkId);
            f.setCallable(new AppWidgetNetworksListCallable());
            currentFragment = f;
            if (relativeAppWidgetConfigure != null) {
                // Mono-pane adds to the back stack so Back or the menu toggle can return to the
                // menu. Two-pane swaps the content frame and keeps no history.
                getSupportFragmentManager().beginTransaction().replace(R.id.frame_appwidget_configure, currentFragment).addToBackStack(null).commit();
            } else {
                getSupportFragmentManager().beginTransaction().replace(R.id.frame_content_appwidget_configure, currentFragment).commit();
            }
        } else if (observable.getClass().equals(ToggleFiltersList.class)) {
            // Same pattern as the networks branch, and also used by the alias, sort and order
            // branches: mono-pane pushes onto the back stack, two-pane replaces the content.
            currentFragment = new FiltersListFragment();
            if (relativeAppWidgetConfigure != null) {
                getSupportFragmentManager().beginTransaction().replace(R.id.frame_appwidget_configure, currentFragment).addToBackStack(null).commit();
            } else {
                getSupportFragmentManager().beginTransaction().replace(R.id.frame_content_appwidget_configure, currentFragment).commit();
            }
        } else if (observable.getClass().equals(ToggleAliasesList.class)) {
            currentFragment = new AliasesListFragment();
            if (relativeAppWidgetConfigure != null) {
                getSupportFragmentManager().beginTransaction().replace(R.id.frame_appwidget_configure, currentFragment).addToBackStack(null).commit();
            } else {
                getSupportFragmentManager().beginTransaction().replace(R.id.frame_content_appwidget_configure, currentFragment).commit();
            }
        } else if (observable.getClass().equals(ToggleSortsList.class)) {
            currentFragment = new SortsListFragment();
            if (relativeAppWidgetConfigure != null) {
                getSupportFragmentManager().beginTransaction().replace(R.id.frame_appwidget_configure, currentFragment).addToBackStack(null).commit();
            } else {
                getSupportFragmentManager().beginTransaction().replace(R.id.frame_content_appwidget_configure, currentFragment).commit();
            }
        } else if (observable.getClass().equals(ToggleOrdersList.class)) {
            currentFragment = new OrdersListFragment();
            if (relativeAppWidgetConfigure != null) {
                getSupportFragmentManager().beginTransaction().replace(R.id.frame_appwidget_configure, currentFragment).addToBackStack(null).commit();
            } else {
                getSupportFragmentManager().beginTransaction().replace(R.id.frame_content_appwidget_configure, currentFragment).commit();
            }
        } else if (observable.getClass().equals(ToggleSaveAppWidgetConfig.class)) {
            // saveConfig ends the activity, so no further toggles reach it after this branch.
            saveConfig();
        } else if (observable.getClass().equals(ToggleErrorMessage.class)) {
            displayErrorMessage();
        } else if (observable.getClass().equals(ToggleSaveOAuthCredential.class)) {
            // Written under the same preference and key that onCreate reads, so a later launch in
            // a new process can rebuild the service from it.
            SharedPreferencesUtil.putObjectAsString(this, getString(SharedPreferencesUtil.GENERAL_PREFERENCE), getString(SharedPreferencesUtil.GENERAL_OAUTH_CREDENTIAL), CurrentOAuthCredential.getInstance().getValue());

        }
    }

    //=============================================================
    // Initialization
    //=============================================================	

    private void initAppWidgetConfig(int appWidgetId) {
        // Order matters: initFilterConfig runs after initFilterTitle and can replace the stored
        // filter title with the current user's name. Alias, sort and order change the singleton
        // only when a stored value maps to a known constant.
        initNetworkTitle(appWidgetId);
        initFilterTitle(appWidgetId);
        initFilterConfig(appWidgetId);
        initFilterAliasConfig(appWidgetId);
        initSortConfig(appWidgetId);
        initOrderConfig(appWidgetId);
    }

    private void initNetworkTitle(int appWidgetId){
        // Each key is the widget id plus a resource string, so widget 42 and widget 43 read
        // separate entries. An empty result counts as nothing stored; the current network's title
        // is then used, and with no current network the singleton keeps its previous title.
        String networkTitle = SharedPreferencesUtil.getString(this, getString(SharedPreferencesUtil.APPWIDGET_PREFERENCE), appWidgetId + getString(SharedPreferencesUtil.APPWIDGET_NETWORK_TITLE));
        if (!networkTitle.equals("")) {
            AppWidgetConfig.getInstance().setNetworkTitle(networkTitle);
        } else if (CurrentNetwork.getInstance().getValue() != null) {
            AppWidgetConfig.getInstance().setNetworkTitle(CurrentNetwork.getInstance().getValue().getTitle());
        }
    }

    private void initFilterTitle(int appWidgetId) {
        // No fallback here: with nothing stored the singleton keeps the title it already had,
        // unless initFilterConfig sets one.
        String filterTitle = SharedPreferencesUtil.getString(this, getString(SharedPreferencesUtil.APPWIDGET_PREFERENCE), appWidgetId + getString(SharedPreferencesUtil.APPWIDGET_FILTER_TITLE));
        if (!filterTitle.equals("")) {
            AppWidgetConfig.getInstance().setFilterTitle(filterTitle);
        }
    }

    private void initFilterConfig(int appWidgetId) {
        // A new Filter is built on every load, so criteria left in the singleton by an earlier
        // widget do not carry over.
        Filter filter = new Filter();
        initFilterNetworkConfig(appWidgetId, filter);
        String userId = initFilterUserConfig(appWidgetId, filter);
        String projectId = initFilterProjectConfig(appWidgetId, filter);
        String labelId = initFilterLabelConfig(appWidgetId, filter);
        // Default when no user, project or label is stored: the current user as responsible, with
        // the title "First Last". For example, a new widget with a known user and current network
        // ends with that network and that user. With no current user, the filter holds at most a
        // network.
        if (userId.equals("") && projectId.equals("") && labelId.equals("") && CurrentUser.getInstance().getValue() != null) {
            FilterUtil.setResponsibleFilter(filter, CurrentUser.getInstance().getValue().getId());
            AppWidgetConfig.getInstance().setFilterTitle(CurrentUser.getInstance().getValue().getFirstName() + " " + CurrentUser.getInstance().getValue().getLastName());
        }
        AppWidgetConfig.getInstance().setFilter(filter);
    }

    private void initFilterNetworkConfig(int appWidgetId, Filter filter) {
        // A stored network id wins, then the current network; with neither, the filter gets no
        // network criterion.
        String networkId = SharedPreferencesUtil.getString(this, getString(SharedPreferencesUtil.APPWIDGET_PREFERENCE), appWidgetId + getString(SharedPreferencesUtil.APPWIDGET_NETWORK_ID));
        if (!networkId.equals("")) {
            FilterUtil.setNetworkFilter(filter, networkId);
        } else if (CurrentNetwork.getInstance().getValue() != null) {
            FilterUtil.setNetworkFilter(filter, CurrentNetwork.getInstance().getValue().getId());
        }
    }

    /**
     * Returns the raw stored string, empty when absent, so that initFilterConfig can test all
     * three criteria for emptiness; the project and label readers below follow the same contract.
     */
    private String initFilterUserConfig(int appWidgetId, Filter filter) {
        String userId = SharedPreferencesUtil.getString(this, getString(SharedPreferencesUtil.APPWIDGET_PREFERENCE), appWidgetId + getString(SharedPreferencesUtil.APPWIDGET_USER_ID));
        if (!userId.equals("")) {
            FilterUtil.setResponsibleFilter(filter, userId);
        }
        return userId;
    }

    private String initFilterProjectConfig(int appWidgetId, Filter filter) {
        String projectId = SharedPreferencesUtil.getString(this, getString(SharedPreferencesUtil.APPWIDGET_PREFERENCE), appWidgetId + getString(SharedPreferencesUtil.APPWIDGET_PROJECT_ID));
        if (!projectId.equals("")) {
            FilterUtil.setProjectFilter(filter, projectId);
        }
        return projectId;
    }

    private String initFilterLabelConfig(int appWidgetId, Filter filter) {
        String labelId = SharedPreferencesUtil.getString(this, getString(SharedPreferencesUtil.APPWIDGET_PREFERENCE), appWidgetId + getString(SharedPreferencesUtil.APPWIDGET_LABEL_ID));
        if (!labelId.equals("")) {
            FilterUtil.setLabelFilter(filter, labelId);
        }
        return labelId;
    }

    private void initFilterAliasConfig(int appWidgetId) {
        String alias = SharedPreferencesUtil.getString(this, getString(SharedPreferencesUtil.APPWIDGET_PREFERENCE), appWidgetId + getString(SharedPreferencesUtil.APPWIDGET_ALIAS));
        // A stored string that FilterAlias.get maps to null is ignored, and the singleton keeps
        // its previous alias; sort and order below behave the same way.
        if (!alias.equals("") && FilterAlias.get(alias) != null) {
            AppWidgetConfig.getInstance().setFilterAlias(FilterAlias.get(alias));
        }
    }

    private void initSortConfig(int appWidgetId) {
        String sort = SharedPreferencesUtil.getString(this, getString(SharedPreferencesUtil.APPWIDGET_PREFERENCE), appWidgetId + getString(SharedPreferencesUtil.APPWIDGET_SORT));
        if (!sort.equals("") && SortBy.get(sort) != null) {
            AppWidgetConfig.getInstance().setSortBy(SortBy.get(sort));
        }
    }

    private void initOrderConfig(int appWidgetId) {
        String order = SharedPreferencesUtil.getString(this, getString(SharedPreferencesUtil.APPWIDGET_PREFERENCE), appWidgetId + getString(SharedPreferencesUtil.APPWIDGET_ORDER));
        if (!order.equals("") && Order.get(order) != null) {
            AppWidgetConfig.getInstance().setOrder(Order.get(order));
        }
    }

    /**
     * notifyAppWidgetViewDataChanged needs API level 11, so the annotation marks this method for
     * that level. The steps run in order: write preferences, push new views, reload the list data,
     * return the result, finish.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void saveConfig() {
        // The application context serves storage and the widget manager, since the activity itself
        // finishes at the end of this method.
        Context appContext = getApplicationContext();

        saveAppWidgetConfig(appContext);

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(appContext);
        // Runs after saveAppWidgetConfig, so this widget's settings are already written when its
        // views are generated from the context and id.
        appWidgetManager.updateAppWidget(appWidgetId, AppWidgetUtil.generateAppWidget(appContext, appWidgetId));
        // Asks the collection view appwidget_tasks_list to reload its items; replacing the views
        // alone does not reload the data behind a collection.
        appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.appwidget_tasks_list);

        Intent resultValue = new Intent();
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // A widget host keeps a newly placed widget only when its configure activity returns
        // RESULT_OK with EXTRA_APPWIDGET_ID set to that widget.
        setResult(RESULT_OK, resultValue);
        finish();
    }

    //=============================================================
    // Save App Widget configuration
    //=============================================================

    private void saveAppWidgetConfig(Context context) {
        // Writes the per-widget counterpart of each value initAppWidgetConfig reads, plus a page
        // number that loading never reads.
        saveNetworkTitle(context);
        saveFilterTitle(context);
        saveFilterConfig(context);
        saveFilterAliasConfig(context);
        saveSortConfig(context);
        saveOrderConfig(context);
        savePageConfig(context);
    }

    private void saveFilterTitle(Context context) {
        SharedPreferencesUtil.putString(context, context.getString(SharedPreferencesUtil.APPWIDGET_PREFERENCE), appWidgetId + context.getString(SharedPreferencesUtil.APPWIDGET_FILTER_TITLE), AppWidgetConfig.getInstance().getFilterTitle());
    }

    private void saveNetworkTitle(Context context){
        SharedPreferencesUtil.putString(context, context.getString(SharedPreferencesUtil.APPWIDGET_PREFERENCE), appWidgetId + context.getString(SharedPreferencesUtil.APPWIDGET_NETWORK_TITLE), AppWidgetConfig.getInstance().getNetworkTitle());
    }

    private void saveFilterConfig(Context context) {
        // A null filter writes nothing, so any network, user, project and label ids stored earlier
        // for this widget stay in place.
        if (AppWidgetConfig.getInstance().getFilter() != null) {
            saveFilterNetworkConfig(context, AppWidgetConfig.getInstance().getFilter());
            saveFilterUserConfig(context, AppWidgetConfig.getInstance().getFilter());
            saveFilterProjectConfig(context, AppWidgetConfig.getInstance().getFilter());
            saveFilterLabelConfig(context, AppWidgetConfig.getInstance().getFilter());
        }
    }


    /**
     * Only the first id of each list is stored, matching the single id per criterion that
     * initFilterConfig reads back. When the list is null or empty, null is passed to putString.
     * The user, project and label writers below follow the same rule.
     */
    private void saveFilterNetworkConfig(Context context, Filter filter) {
        String networkId = null;
        if (filter.getNetworks() != null && filter.getNetworks().size() > 0)
            networkId = filter.getNetworks().get(0);
        SharedPreferencesUtil.putString(context, context.getString(SharedPreferencesUtil.APPWIDGET_PREFERENCE), appWidgetId + context.getString(SharedPreferencesUtil.APPWIDGET_NETWORK_ID), networkId);
    }

    private void saveFilterUserConfig(Context context, Filter filter) {
        String userId = null;
        if (filter.getResponsibles() != null && filter.getResponsibles().size() > 0)
            userId = filter.getResponsibles().get(0);
        SharedPreferencesUtil.putString(context, context.getString(SharedPreferencesUtil.APPWIDGET_PREFERENCE), appWidgetId + context.getString(SharedPreferencesUtil.APPWIDGET_USER_ID), userId);
    }

    private void saveFilterProjectConfig(Context context, Filter filter) {
        String projectId = null;
        if (filter.getProjects() != null && filter.getProjects().size() > 0)
            projectId = filter.getProjects().get(0);
        SharedPreferencesUtil.putString(context, context.getString(SharedPreferencesUtil.APPWIDGET_PREFERENCE), appWidgetId + context.getString(SharedPreferencesUtil.APPWIDGET_PROJECT_ID), projectId);
    }

    private void saveFilterLabelConfig(Context context, Filter filter) {
        String labelId = null;
        if (filter.getLabels() != null && filter.getLabels().size() > 0)
            labelId = filter.getLabels().get(0);
        SharedPreferencesUtil.putString(context, context.getString(SharedPreferencesUtil.APPWIDGET_PREFERENCE), appWidgetId + context.getString(SharedPreferencesUtil.APPWIDGET_LABEL_ID), labelId);
    }

    private void saveFilterAliasConfig(Context context) {
        // getFilterAlias, getSortBy and getOrder are dereferenced without a null test, so the
        // singleton must hold all three when a save starts.
        SharedPreferencesUtil.putString(context, context.getString(SharedPreferencesUtil.APPWIDGET_PREFERENCE), appWidgetId + context.getString(SharedPreferencesUtil.APPWIDGET_ALIAS), AppWidgetConfig.getInstance().getFilterAlias().getValue());
    }

    private void saveSortConfig(Context context) {
        SharedPreferencesUtil.putString(context, context.getString(SharedPreferencesUtil.APPWIDGET_PREFERENCE), appWidgetId + context.getString(SharedPreferencesUtil.APPWIDGET_SORT), AppWidgetConfig.getInstance().getSortBy().getValue());
    }

    private void saveOrderConfig(Context context) {
        SharedPreferencesUtil.putString(context, context.getString(SharedPreferencesUtil.APPWIDGET_PREFERENCE), appWidgetId + context.getString(SharedPreferencesUtil.APPWIDGET_ORDER), AppWidgetConfig.getInstance().getOrder().getValue());
    }

    private void savePageConfig(Context context) {
        // Every save sets the stored page for this widget back to 1.
        SharedPreferencesUtil.putInt(context, context.getString(SharedPreferencesUtil.APPWIDGET_PREFERENCE), appWidgetId + context.getString(SharedPreferencesUtil.APPWIDGET_PAGE), 1);
    }


    //=============================================================
    // Utils functions
    //=============================================================	

    private void displayErrorMessage() {
        // Shows the message the toggle holds at the time it notifies, as set by whoever raised it.
        ActivityUtil.displayToast(this, ToggleErrorMessage.getInstance().getValue());
    }
}
