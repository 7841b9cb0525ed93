/*
 * Shows the current network's people, projects and labels as three tabs sharing one list, and
 * turns a tap on an item into the app-wide current filter. After the activity is created it binds
 * the views and registers observers on shared singletons. A network change or a sync request
 * resets the sidebar to the people tab and starts three background loads. Their receiver callbacks
 * build fresh adapters, and selectedTab decides which adapter the ListView shows. Typing in the
 * search box is debounced through one Handler before a search task replaces the matching adapter.
 * The other observers patch the adapters in place when a project or label is edited, created or
 * deleted elsewhere.
 */
package com.mitalin.android.ui.workspace;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.beardedhen.androidbootstrap.FontAwesomeText;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.mitalin.android.R;
import com.mitalin.android.sdk.models.filter.Filter;
import com.mitalin.android.sdk.models.label.Label;
import com.mitalin.android.sdk.models.label.LabelListWrapper;
import com.mitalin.android.sdk.models.project.Project;
import com.mitalin.android.sdk.models.project.ProjectListWrapper;
import com.mitalin.android.sdk.models.project.ProjectsListType;
import com.mitalin.android.sdk.models.user.User;
import com.mitalin.android.sdk.models.user.UserListWrapper;
import com.mitalin.android.ui.general.singleton.CurrentFilter;
import com.mitalin.android.ui.general.singleton.CurrentLabel;
import com.mitalin.android.ui.general.singleton.CurrentNetwork;
import com.mitalin.android.ui.general.singleton.CurrentProject;
import com.mitalin.android.ui.general.singleton.CurrentProjectsListType;
import com.mitalin.android.ui.general.singleton.NewLabelWrapper;
import com.mitalin.android.ui.general.singleton.NewProjectWrapper;
import com.mitalin.android.ui.general.singleton.SearchTasksFilter;
import com.mitalin.android.ui.workspace.adapter.LabelsArrayAdapter;
import com.mitalin.android.ui.workspace.adapter.ProjectsArrayAdapter;
import com.mitalin.android.ui.workspace.adapter.UsersArrayAdapter;
import com.mitalin.android.ui.workspace.async.GetNetworkLabels;
import com.mitalin.android.ui.workspace.async.GetNetworkProjects;
import com.mitalin.android.ui.workspace.async.GetNetworkUsers;
import com.mitalin.android.ui.workspace.async.SearchNetworkLabels;
import com.mitalin.android.ui.workspace.async.SearchNetworkProjects;
import com.mitalin.android.ui.workspace.async.SearchNetworkUsers;
import com.mitalin.android.ui.workspace.async.receiver.GetNetworkLabelsReceiver;
import com.mitalin.android.ui.workspace.async.receiver.GetNetworkProjectsReceiver;
import com.mitalin.android.ui.workspace.async.receiver.GetNetworkUsersReceiver;
import com.mitalin.android.ui.workspace.async.receiver.SearchNetworkLabelsReceiver;
import com.mitalin.android.ui.workspace.async.receiver.SearchNetworkProjectsReceiver;
import com.mitalin.android.ui.workspace.async.receiver.SearchNetworkUsersReceiver;
import com.mitalin.android.ui.workspace.dialog.InviteDialog;
import com.mitalin.android.ui.workspace.dialog.LabelDialog;
import com.mitalin.android.ui.workspace.dialog.ProjectDialog;
import com.mitalin.android.ui.workspace.dialog.ProjectsListHelpDialog;
import com.mitalin.android.ui.workspace.toggle.ToggleDeleteCurrentLabel;
import com.mitalin.android.ui.workspace.toggle.ToggleDeleteCurrentProject;
import com.mitalin.android.ui.workspace.toggle.ToggleSidebar;
import com.mitalin.android.ui.workspace.toggle.ToggleSubSidebar;
import com.mitalin.android.ui.workspace.toggle.ToggleSyncApp;
import com.mitalin.android.ui.workspace.toggle.ToggleTaskDetails;
import com.mitalin.android.util.FilterUtil;
import com.mitalin.android.util.SharedPreferencesUtil;

import java.util.Observable;
import java.util.Observer;

/**
 * Implements all six receiver interfaces so that this one instance can be handed to every load and
 * search task as its callback target.
 */
public class SuperSidebarFragment extends Fragment implements GetNetworkUsersReceiver, SearchNetworkUsersReceiver, GetNetworkLabelsReceiver, GetNetworkProjectsReceiver, SearchNetworkProjectsReceiver, SearchNetworkLabelsReceiver {
    private FontAwesomeText networkIcon;
    private TextView peopleTab;
    private TextView projectsTab;
    private TextView labelsTab;
    private EditText sidebarSearchInput;
    private FontAwesomeText sidebarSearchCancel;
    /**
     * The only list view in the sidebar; switching tabs swaps its adapter and its item-click
     * listener rather than the view.
     */
    private ListView sidebarListView;
    private FontAwesomeText sidebarAddItemBtn;

    /**
     * Each adapter stays null until the first successful load or search of its kind, so every
     * observer checks for null before touching it.
     */
    private UsersArrayAdapter usersArrayAdapter;
    private ProjectsArrayAdapter projectsArrayAdapter;
    private LabelsArrayAdapter labelsArrayAdapter;

    private LinearLayout myProjectsCtnr;
    private FontAwesomeText myProjectsCheckBox;
    private TextView myProjectsText;
    private FontAwesomeText myProjectsHelp;

    /**
     * Only the latest task of each kind is kept, so a new request can cancel the one it replaces
     * and cancelAsyncTasks can stop them all.
     */
    private GetNetworkUsers getNetworkUsers;
    private GetNetworkProjects getNetworkProjects;
    private GetNetworkLabels getNetworkLabels;

    private SearchNetworkUsers searchNetworkUsers;
    private SearchNetworkProjects searchNetworkProjects;
    private SearchNetworkLabels searchNetworkLabels;

    /**
     * Observers are held in fields so that the same instances given to addObserver can be passed
     * to deleteObserver; a new instance would not match and would stay registered.
     */
    private CurrentNetworkObserver currentNetworkObserver = new CurrentNetworkObserver();
    private CurrentFilterObserver currentFilterObserver = new CurrentFilterObserver();
    private CurrentProjectObserver currentProjectObserver = new CurrentProjectObserver();
    private CurrentLabelObserver currentLabelObserver = new CurrentLabelObserver();
    private ToggleDeleteCurrentLabelObserver toggleDeleteCurrentLabelObserver = new ToggleDeleteCurrentLabelObserver();
    private ToggleDeleteCurrentProjectObserver toggleDeleteCurrentProjectObserver = new ToggleDeleteCurrentProjectObserver();
    private NewLabelWrapperObserver newLabelWrapperObserver = new NewLabelWrapperObserver();
    private NewProjectWrapperObserver newProjectWrapperObserver = new NewProjectWrapperObserver();
    private ToggleSyncAppObserver toggleSyncAppObserver = new ToggleSyncAppObserver();
    private CurrentProjectsListTypeObserver currentProjectsListTypeObserver = new CurrentProjectsListTypeObserver();

    /**
     * Bound to the looper of the thread that builds the fragment; it carries the delayed search
     * runnables and nothing else.
     */
    private Handler handlerSearch = new Handler();

    /**
     * Defaults to the people tab, so results that arrive before any tab is selected go to the
     * people adapter.
     */
    private int selectedTab = PEOPLE_TAB;
    private static final int PEOPLE_TAB = 1;
    private static final int PROJECTS_TAB = 2;
    private static final int LABELS_TAB = 3;

    /**
     * Stays null if the selector resource fails to parse; unselectTab then leaves the tab's text
     * colour unchanged.
     */
    private ColorStateList colors;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent the root element's layout_ attributes are not applied here; the
        // fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_super_sidebar, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // getView() is non-null from this point because onCreateView already returned the inflated
        // layout.
        super.onActivityCreated(savedInstanceState);
        // Views must be bound before the observers are registered, because every observer reaches
        // into these fields. No list is requested here; loading begins when an observer fires or
        // when a search runs.
        setUpUI();
        addObservers();
    }

    @Override
    public void onDestroy() {
        // Observers come off first because the singletons outlive this fragment, and a stale
        // observer would keep reaching its views. Pending tasks and searches are then cancelled so
        // no callback lands on a dead fragment.
        deleteObservers();
        cancelAsyncTasks();
        handlerSearch.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onPostGetNetworkUsers(boolean success, UserListWrapper userListWrapper) {
        // On failure or a null wrapper the previous adapter stays as it was. The selected id comes
        // from the current filter only when that filter is a user, so the new adapter can
        // highlight it. displayList attaches only the adapter of the selected tab. If the projects
        // tab is open when the users arrive, the projects adapter is simply re-set, and the new
        // users adapter waits until the people tab is clicked.
        if (success && userListWrapper != null) {
            String userSelectedId = null;
            if (CurrentFilter.getInstance().isUser())
                userSelectedId = CurrentFilter.getInstance().getValue().getId();
            usersArrayAdapter = new UsersArrayAdapter(getActivity(), R.layout.user_sidebar, userListWrapper.getUsers(), userSelectedId);
            displayList();
        }
    }

    @Override
    public void onPostGetNetworkProjects(boolean success, ProjectListWrapper projectListWrapper) {
        // Same shape as the users callback: the whole projects adapter is rebuilt, so any in-place
        // edits made by observers are replaced by the loaded list.
        if (success && projectListWrapper != null) {
            String projectSelectedId = null;
            if (CurrentFilter.getInstance().isProject())
                projectSelectedId = CurrentFilter.getInstance().getValue().getId();
            projectsArrayAdapter = new ProjectsArrayAdapter(getActivity(), R.layout.project_sidebar, projectListWrapper.getProjects(), projectSelectedId);
            displayList();
        }
    }

    @Override
    public void onPostGetNetworkLabels(boolean success, LabelListWrapper labelListWrapper) {
        // Same shape as the other load callbacks, with the highlight taken from the filter only
        // when that filter is a label.
        if (success && labelListWrapper != null) {
            String labelSelectedId = null;
            if (CurrentFilter.getInstance().isLabel())
                labelSelectedId = CurrentFilter.getInstance().getValue().getId();
            labelsArrayAdapter = new LabelsArrayAdapter(getActivity(), R.layout.label_sidebar, labelListWrapper.getLabels(), labelSelectedId);
            displayList();
        }
    }

    @Override
    public void onPostSearchNetworkUsers(boolean success, UserListWrapper userListWrapper) {
        // Search results are written to the same field as the full list, so they replace the
        // loaded users until the next load or search. Clearing the box with the cancel button
        // starts another search with an empty query rather than restoring an earlier list.
        if (success && userListWrapper != null) {
            String userSelectedId = null;
            if (CurrentFilter.getInstance().isUser())
                userSelectedId = CurrentFilter.getInstance().getValue().getId();
            usersArrayAdapter = new UsersArrayAdapter(getActivity(), R.layout.user_sidebar, userListWrapper.getUsers(), userSelectedId);
            displayList();
        }
    }

    @Override
    public void onPostSearchNetworkProjects(boolean success, ProjectListWrapper projectListWrapper) {
        // Project search results replace projectsArrayAdapter in the same way; the list type is
        // not passed to the search task, only the query and the network id.
        if (success && projectListWrapper != null) {
            String projectSelectedId = null;
            if (CurrentFilter.getInstance().isProject())
                projectSelectedId = CurrentFilter.getInstance().getValue().getId();
            projectsArrayAdapter = new ProjectsArrayAdapter(getActivity(), R.layout.project_sidebar, projectListWrapper.getProjects(), projectSelectedId);
            displayList();
        }
    }

    @Override
    public void onPostSearchNetworkLabels(boolean success, LabelListWrapper labelListWrapper) {
        // Label search results replace labelsArrayAdapter, keeping the highlight when the current
        // filter is a label.
        if (success && labelListWrapper != null) {
            String labelSelectedId = null;
            if (CurrentFilter.getInstance().isLabel())
                labelSelectedId = CurrentFilter.getInstance().getValue().getId();
            labelsArrayAdapter = new LabelsArrayAdapter(getActivity(), R.layout.label_sidebar, labelListWrapper.getLabels(), labelSelectedId);
            displayList();
        }
    }

    /**
     * Observers block
     */

    private class CurrentNetworkObserver implements Observer {
        @Override
        public void update(Observable observable, Object data) {
            selectPeopleTab();
            clearAdapters();
            updateSuperSidebarFragments();
        }
    }

    /**
     * Moves the highlight to the list that matches the filter's type and clears it in the other
     * two. Each branch runs only when the adapter for that type exists. For example, when the
     * filter becomes a label with id L, the users and projects adapters get a null selected id and
     * the labels adapter receives L. If that adapter is null, nothing changes, including the other
     * two.
     */
    private class CurrentFilterObserver implements Observer {
        @Override
        public void update(Observable observable, Object data) {
            // A null filter value leaves every highlight as it was.
            if (CurrentFilter.getInstance().getValue() != null) {
                if (CurrentFilter.getInstance().isUser() && usersArrayAdapter != null) {
                    usersArrayAdapter.notifyDataSetChanged(CurrentFilter.getInstance().getValue().getId());
                    if (projectsArrayAdapter != null)
                        projectsArrayAdapter.setSelectedItemId(null);
                    if (labelsArrayAdapter != null)
                        labelsArrayAdapter.setSelectedItemId(null);
                } else if (CurrentFilter.getInstance().isProject() && projectsArrayAdapter != null) {
                    if (usersArrayAdapter != null)
                        usersArrayAdapter.setSelectedItemId(null);
                    projectsArrayAdapter.notifyDataSetChanged(CurrentFilter.getInstance().getValue().getId());
                    if (labelsArrayAdapter != null)
                        labelsArrayAdapter.setSelectedItemId(null);
                } else if (CurrentFilter.getInstance().isLabel() && labelsArrayAdapter != null) {
                    if (usersArrayAdapter != null)
                        usersArrayAdapter.setSelectedItemId(null);
                    if (projectsArrayAdapter != null)
                        projectsArrayAdapter.setSelectedItemId(null);
                    labelsArrayAdapter.notifyDataSetChanged(CurrentFilter.getInstance().getValue().getId());
                }
            }
        }
    }

    private class CurrentProjectObserver implements Observer {
        @Override
        public void update(Observable observable, Object data) {
            // getClass().equals accepts only an observable whose exact class is CurrentProject. A
            // null value is skipped as well, which covers the reset done by addProject.
            if (observable.getClass().equals(CurrentProject.class) && CurrentProject.getInstance().getValue() != null) {
                // addProject clears the position before opening the dialog, so an edit of a new
                // project is skipped here; NewProjectWrapperObserver appends it instead. For an
                // existing project, the entry at the stored position is replaced so the list order
                // is kept.
                Integer position = CurrentProject.getInstance().getPosition();
                if (position != null && projectsArrayAdapter != null) {
                    projectsArrayAdapter.remove(position);
                    projectsArrayAdapter.insert(CurrentProject.getInstance().getValue(), position);
                }
            }
        }
    }

    private class CurrentLabelObserver implements Observer {
        @Override
        public void update(Observable observable, Object data) {
            // Mirrors the project observer without the class check: a label edited at a stored
            // position replaces that entry, and a null position means a new label, which is left
            // to NewLabelWrapperObserver.
            if (CurrentLabel.getInstance().getValue() != null) {
                Integer position = CurrentLabel.getInstance().getPosition();
                if (position != null && labelsArrayAdapter != null) {
                    labelsArrayAdapter.remove(position);
                    labelsArrayAdapter.insert(CurrentLabel.getInstance().getValue(), position);
                }
            }
        }
    }

    private class ToggleDeleteCurrentLabelObserver implements Observer {
        @Override
        public void update(Observable observable, Object data) {
            // The position is read from CurrentLabel rather than from the toggle, so CurrentLabel
            // must still hold the deleted label's position when the toggle fires.
            Integer position = CurrentLabel.getInstance().getPosition();
            if (position != null && labelsArrayAdapter != null) {
                labelsArrayAdapter.remove(position);
            }
        }
    }

    private class ToggleDeleteCurrentProjectObserver implements Observer {
        @Override
        public void update(Observable observable, Object data) {
            // As with labels, the deleted entry is located through CurrentProject's stored
            // position, which must still be set when this toggle fires.
            Integer position = CurrentProject.getInstance().getPosition();
            if (position != null && projectsArrayAdapter != null) {
                projectsArrayAdapter.remove(position);
            }
        }
    }

    private class NewLabelWrapperObserver implements Observer {
        @Override
        public void update(Observable observable, Object data) {
            // A new label is appended to the end of the current list; with no labels adapter yet,
            // nothing is added.
            if (NewLabelWrapper.getInstance().getValue() != null && labelsArrayAdapter != null)
                labelsArrayAdapter.add(NewLabelWrapper.getInstance().getValue().getLabel());
        }
    }

    private class NewProjectWrapperObserver implements Observer {
        @Override
        public void update(Observable observable, Object data) {
            // A new project is appended to the end of the current projects list, whatever list
            // type or search result that adapter currently holds.
            if (NewProjectWrapper.getInstance().getValue() != null && projectsArrayAdapter != null)
                projectsArrayAdapter.add(NewProjectWrapper.getInstance().getValue().getProject());
        }
    }

    private class ToggleSyncAppObserver implements Observer {

        @Override
        public void update(Observable observable, Object data) {
            // Performs the same full reset as a network change: people tab, empty ListView, then
            // fresh loads of all three lists.
            selectPeopleTab();
            clearAdapters();
            updateSuperSidebarFragments();
        }
    }

    private class CurrentProjectsListTypeObserver implements Observer {
        @Override
        public void update(Observable observable, Object data) {
            // The checkbox is updated before the reload so its tag matches the new type before the
            // next click reads it. Only the projects list is fetched again.
            updateProjectsListType();
            updateProjects();
        }
    }

    /**
     * Set up UI block
     */

    private void addObservers() {
        // java.util.Observable ignores an observer that is already registered, so a second call
        // would not double the notifications.
        CurrentFilter.getInstance().addObserver(currentFilterObserver);
        CurrentNetwork.getInstance().addObserver(currentNetworkObserver);
        CurrentLabel.getInstance().addObserver(currentLabelObserver);
        CurrentProject.getInstance().addObserver(currentProjectObserver);
        ToggleDeleteCurrentLabel.getInstance().addObserver(toggleDeleteCurrentLabelObserver);
        ToggleDeleteCurrentProject.getInstance().addObserver(toggleDeleteCurrentProjectObserver);
        NewLabelWrapper.getInstance().addObserver(newLabelWrapperObserver);
        NewProjectWrapper.getInstance().addObserver(newProjectWrapperObserver);
        ToggleSyncApp.getInstance().addObserver(toggleSyncAppObserver);
        CurrentProjectsListType.getInstance().addObserver(currentProjectsListTypeObserver);
    }

    /**
     * Must mirror addObservers entry for entry; an observer left out here stays attached to a
     * singleton after the fragment is destroyed.
     */
    private void deleteObservers() {
        CurrentFilter.getInstance().deleteObserver(currentFilterObserver);
        CurrentNetwork.getInstance().deleteObserver(currentNetworkObserver);
        CurrentLabel.getInstance().deleteObserver(currentLabelObserver);
        CurrentProject.getInstance().deleteObserver(currentProjectObserver);
        ToggleDeleteCurrentLabel.getInstance().deleteObserver(toggleDeleteCurrentLabelObserver);
        ToggleDeleteCurrentProject.getInstance().deleteObserver(toggleDeleteCurrentProjectObserver);
        NewLabelWrapper.getInstance().deleteObserver(newLabelWrapperObserver);
        NewProjectWrapper.getInstance().deleteObserver(newProjectWrapperObserver);
        ToggleSyncApp.getInstance().deleteObserver(toggleSyncAppObserver);
        CurrentProjectsListType.getInstance().deleteObserver(currentProjectsListTypeObserver);
    }

    private void setUpUI() {
        // Only listeners that never change per tab are wired here. The item-click listener, the
        // text watcher and the add-button listener are set by the select*Tab methods, so until one
        // of them runs the list has no item listener and the search box no watcher.
        networkIcon = ((FontAwesomeText) getView().findViewById(R.id.sidebar_header_network));
        networkIcon.setOnClickListener(openSubSidebar);

        peopleTab = (TextView) getView().findViewById(R.id.sidebar_tab_people);
        peopleTab.setOnClickListener(showPeople);

        projectsTab = (TextView) getView().findViewById(R.id.sidebar_tab_projects);
        projectsTab.setOnClickListener(showProjects);

        labelsTab = (TextView) getView().findViewById(R.id.sidebar_tab_labels);
        labelsTab.setOnClickListener(showLabels);

        sidebarSearchInput = (EditText) getView().findViewById(R.id.sidebar_search_input);

        sidebarSearchCancel = (FontAwesomeText) getView().findViewById(R.id.sidebar_search_cancel);
        sidebarSearchCancel.setOnClickListener(cleanSidebarSearch);

        sidebarListView = (ListView) getView().findViewById(R.id.sidebar_list);

        sidebarAddItemBtn = (FontAwesomeText) getView().findViewById(R.id.sidebar_add_btn);

        myProjectsCtnr = (LinearLayout) getView().findViewById(R.id.my_projects_ctnr);
        myProjectsCheckBox = (FontAwesomeText) getView().findViewById(R.id.my_projects_checkbox);
        // The checkbox icon and the text beside it share one listener, so a tap on either toggles
        // the list type.
        myProjectsCheckBox.setOnClickListener(switchProjectsListType);
        myProjectsText = (TextView) getView().findViewById(R.id.my_projects_text);
        myProjectsText.setOnClickListener(switchProjectsListType);
        myProjectsHelp = (FontAwesomeText) getView().findViewById(R.id.my_projects_help);
        myProjectsHelp.setOnClickListener(helpMyProjects);

        // The pressed/normal text colours for unselected tabs come from an XML selector. Any parse
        // exception leaves colors null, and the parser is closed after the attempt either way.
        XmlResourceParser parser = getResources().getXml(R.drawable.color_selector_white_pressed_black);
        try {
            colors = ColorStateList.createFromXml(getResources(), parser);
        } catch (Exception e) {}
        parser.close();
    }

    private void cancelAsyncTasks() {
        // Asks each task started so far to stop; a null field is a task that was never started.
        if (getNetworkUsers != null)
            getNetworkUsers.cancel(true);
        if (getNetworkProjects != null)
            getNetworkProjects.cancel(true);
        if (getNetworkLabels != null)
            getNetworkLabels.cancel(true);
        if (searchNetworkUsers != null)
            searchNetworkUsers.cancel(true);
        if (searchNetworkProjects != null)
            searchNetworkProjects.cancel(true);
        if (searchNetworkLabels != null)
            searchNetworkLabels.cancel(true);
    }

    private void updateSuperSidebarFragments() {
        // Runs first so the checkbox reflects the list type that updateProjects is about to send
        // with its request.
        updateProjectsListType();
        getView().requestFocus();
        updatePeople();
        updateProjects();
        updateLabels();
    }

    private void updatePeople() {
        // With no current network nothing is requested and the existing adapter stays. Otherwise
        // the previous users load is cancelled so only the newest request is running.
        String selectedNetworkId = null;
        if (CurrentNetwork.getInstance().getValue() != null)
            selectedNetworkId = CurrentNetwork.getInstance().getValue().getId();
        if (selectedNetworkId != null) {
            if (getNetworkUsers != null)
                getNetworkUsers.cancel(true);
            getNetworkUsers = new GetNetworkUsers(this, selectedNetworkId);
            getNetworkUsers.execute();
        }
    }

    private void updateProjects() {
        String selectedNetworkId = null;
        if (CurrentNetwork.getInstance().getValue() != null)
            selectedNetworkId = CurrentNetwork.getInstance().getValue().getId();
        if (selectedNetworkId != null) {
            if (getNetworkProjects != null)
                getNetworkProjects.cancel(true);
            // Sends the current list type along with the network id; the type must be non-null, as
            // updateProjectsListType calls equals on it.
            getNetworkProjects = new GetNetworkProjects(this, selectedNetworkId, CurrentProjectsListType.getInstance().getValue());
            getNetworkProjects.execute();
        }
    }

    private void updateLabels() {
        String selectedNetworkId = null;
        if (CurrentNetwork.getInstance().getValue() != null)
            selectedNetworkId = CurrentNetwork.getInstance().getValue().getId();
        if (selectedNetworkId != null) {
            if (getNetworkLabels != null)
                getNetworkLabels.cancel(true);
            getNetworkLabels = new GetNetworkLabels(this, selectedNetworkId);
            // Same pattern as users and projects: the previous labels load is cancelled before the
            // new one starts.
            getNetworkLabels.execute();
        }
    }

    private void resetSearchInput() {
        // All three watchers are removed before the text is cleared. Clearing therefore schedules
        // no search, and after the caller adds one watcher exactly one is attached.
        sidebarSearchInput.removeTextChangedListener(peopleTextWatcher);
        sidebarSearchInput.removeTextChangedListener(projectsTextWatcher);
        sidebarSearchInput.removeTextChangedListener(labelsTextWatcher);
        sidebarSearchInput.setText("");
        sidebarSearchInput.clearFocus();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden only when the input method manager reports itself active.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(sidebarSearchInput.getWindowToken(), 0);
        }
    }

    private void selectTab(TextView v) {
        // The selected tab gets a fixed background and a fixed black text.
        v.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_sidebar_tab_pressed));
        v.setTextColor(getResources().getColor(R.color.font_black));
    }

    private void unselectTab(TextView v) {
        // The unselected tab gets a selector background and the colour state list, so its text
        // colour follows the pressed state.
        v.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_selector_sidebar_tab));
        if (colors != null)
            v.setTextColor(colors);
    }

    private void clearAdapters() {
        // Only the ListView loses its adapter; the three adapter fields are untouched, so
        // displayList can show them again.
        sidebarListView.setAdapter(null);
    }

    private void updateProjectsListType() {
        // The tag is the state that switchProjectsListType reads. FOLLOWING maps to "checked";
        // every other type maps to "unchecked". For example, ALL shows the empty square and tags
        // it "unchecked", so the next tap requests FOLLOWING.
        if (CurrentProjectsListType.getInstance().getValue().equals(ProjectsListType.FOLLOWING)) {
            myProjectsCheckBox.setIcon("fa-check-square-o");
            myProjectsCheckBox.setTag("checked");
        } else {
            myProjectsCheckBox.setIcon("fa-square-o");
            myProjectsCheckBox.setTag("unchecked");
        }
    }

    private void displayList() {
        // The chosen adapter may still be null, which leaves the list empty until its load or
        // search succeeds.
        if (selectedTab == PEOPLE_TAB) {
            sidebarListView.setAdapter(usersArrayAdapter);
        } else if (selectedTab == PROJECTS_TAB) {
            sidebarListView.setAdapter(projectsArrayAdapter);
        } else if (selectedTab == LABELS_TAB) {
            sidebarListView.setAdapter(labelsArrayAdapter);
        }
    }

    private void selectPeopleTab() {
        // selectedTab is set before anything else so that displayList, called next by the tab
        // listener, picks the people adapter. resetSearchInput must run before the watcher is
        // added so the clearing starts no search.
        selectedTab = PEOPLE_TAB;
        sidebarListView.setOnItemClickListener(peopleListener);
        resetSearchInput();
        sidebarSearchInput.addTextChangedListener(peopleTextWatcher);
        sidebarAddItemBtn.setOnClickListener(addPeople);
        selectTab(peopleTab);
        unselectTab(projectsTab);
        unselectTab(labelsTab);
        // The my-projects switch is visible only on the projects tab.
        myProjectsCtnr.setVisibility(View.GONE);
    }

    private void selectProjectsTab() {
        // Same sequence as the people tab, with the projects item listener, watcher and add
        // action, and the list-type switch shown.
        selectedTab = PROJECTS_TAB;
        sidebarListView.setOnItemClickListener(projectsListener);
        resetSearchInput();
        sidebarSearchInput.addTextChangedListener(projectsTextWatcher);
        sidebarAddItemBtn.setOnClickListener(addProject);
        unselectTab(peopleTab);
        selectTab(projectsTab);
        unselectTab(labelsTab);
        myProjectsCtnr.setVisibility(View.VISIBLE);
    }

    private void selectLabelsTab() {
        // Same sequence again for labels, with the list-type switch hidden.
        selectedTab = LABELS_TAB;
        sidebarListView.setOnItemClickListener(labelsListener);
        resetSearchInput();
        sidebarSearchInput.addTextChangedListener(labelsTextWatcher);
        sidebarAddItemBtn.setOnClickListener(addLabel);
        unselectTab(peopleTab);
        unselectTab(projectsTab);
        selectTab(labelsTab);
        myProjectsCtnr.setVisibility(View.GONE);
    }

    /**
     * Sidebar click listeners block
     */
    private View.OnClickListener cleanSidebarSearch = new View.OnClickListener() {
        public void onClick(View v) {
            // Unlike resetSearchInput, the current tab's watcher stays attached here. Clearing the
            // text therefore schedules a debounced search with an empty query.
            sidebarSearchInput.setText("");
        }
    };

    private View.OnClickListener openSubSidebar = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only raises the singleton flag; opening the sub-sidebar is left to whatever observes
            // it.
            ToggleSubSidebar.getInstance().setValue(true);
        }
    };

    /**
     * Tabs listeners block
     */
    private View.OnClickListener showPeople = new View.OnClickListener() {
        public void onClick(View v) {
            // Switching tabs reloads nothing; it shows the adapter already built for that tab,
            // which may hold the last search results.
            selectPeopleTab();
            displayList();
        }
    };

    private View.OnClickListener showProjects = new View.OnClickListener() {
        public void onClick(View v) {
            selectProjectsTab();
            displayList();
        }
    };

    private View.OnClickListener showLabels = new View.OnClickListener() {
        public void onClick(View v) {
            selectLabelsTab();
            displayList();
        }
    };

    /**
     * List item click listeners block
     */
    private AdapterView.OnItemClickListener peopleListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
            try {
                // A ClassCastException from an item that is not a User skips everything in the
                // block, but the analytics event below is still sent. A null item skips the filter
                // updates yet still closes task details and raises the sidebar toggle.
                User selectedUser = (User) adapter.getItemAtPosition(position);
                if (selectedUser != null) {
                    // Setting CurrentFilter notifies CurrentFilterObserver, which moves the
                    // highlight to this user.
                    CurrentFilter.getInstance().setValue(selectedUser);
                    // The selection is stored as a serialized object, with its class name under a
                    // second key. The project and label listeners write the same two keys, so the
                    // last selection of any type overwrites them.
                    SharedPreferencesUtil.putObjectAsString(getActivity(), getString(SharedPreferencesUtil.GENERAL_PREFERENCE), getString(SharedPreferencesUtil.GENERAL_CURRENT_FILTER), selectedUser);
                    SharedPreferencesUtil.putString(getActivity(), getString(SharedPreferencesUtil.GENERAL_PREFERENCE), getString(SharedPreferencesUtil.GENERAL_CURRENT_FILTER_TYPE), selectedUser.getClass().getName());
                    // The shared filter is changed by FilterUtil and then set back, so the
                    // singleton's setter runs even though the same object was changed.
                    Filter filter = SearchTasksFilter.getInstance().getFilter();
                    FilterUtil.setResponsibleFilter(filter, CurrentFilter.getInstance().getValue().getId());
                    SearchTasksFilter.getInstance().setFilter(filter);
                }
                ToggleTaskDetails.getInstance().setValue(false);
                ToggleSidebar.getInstance().setValue(true);
            } catch (ClassCastException e) {}
            EasyTracker.getInstance(getActivity()).send(MapBuilder.createEvent(getString(R.string.analytics_sidebar), getString(R.string.analytics_sidebar_change_people), null, null).build());
        }
    };

    private AdapterView.OnItemClickListener projectsListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
            try {
                // Same flow as the people listener, except the project id goes into the task
                // filter through setProjectFilter.
                Project selectedProject = (Project) adapter.getItemAtPosition(position);
                if (selectedProject != null) {
                    CurrentFilter.getInstance().setValue(selectedProject);
                    SharedPreferencesUtil.putObjectAsString(getActivity(), getString(SharedPreferencesUtil.GENERAL_PREFERENCE), getString(SharedPreferencesUtil.GENERAL_CURRENT_FILTER), selectedProject);
                    SharedPreferencesUtil.putString(getActivity(), getString(SharedPreferencesUtil.GENERAL_PREFERENCE), getString(SharedPreferencesUtil.GENERAL_CURRENT_FILTER_TYPE), selectedProject.getClass().getName());
                    Filter filter = SearchTasksFilter.getInstance().getFilter();
                    FilterUtil.setProjectFilter(filter, CurrentFilter.getInstance().getValue().getId());
                    SearchTasksFilter.getInstance().setFilter(filter);
                }
                ToggleTaskDetails.getInstance().setValue(false);
                ToggleSidebar.getInstance().setValue(true);
            } catch (ClassCastException e) {}
            EasyTracker.getInstance(getActivity()).send(MapBuilder.createEvent(getString(R.string.analytics_sidebar), getString(R.string.analytics_sidebar_change_project), null, null).build());
        }
    };

    private AdapterView.OnItemClickListener labelsListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
            try {
                // Same flow again for labels, through setLabelFilter. Label items persist to the
                // same preference keys used by users and projects.
                Label selectedLabel = (Label) adapter.getItemAtPosition(position);
                if (selectedLabel != null) {
                    CurrentFilter.getInstance().setValue(selectedLabel);
                    SharedPreferencesUtil.putObjectAsString(getActivity(), getString(SharedPreferencesUtil.GENERAL_PREFERENCE), getString(SharedPreferencesUtil.GENERAL_CURRENT_FILTER), selectedLabel);
                    SharedPreferencesUtil.putString(getActivity(), getString(SharedPreferencesUtil.GENERAL_PREFERENCE), getString(SharedPreferencesUtil.GENERAL_CURRENT_FILTER_TYPE), selectedLabel.getClass().getName());
                    Filter filter = SearchTasksFilter.getInstance().getFilter();
                    FilterUtil.setLabelFilter(filter, CurrentFilter.getInstance().getValue().getId());
                    SearchTasksFilter.getInstance().setFilter(filter);
                }
                ToggleTaskDetails.getInstance().setValue(false);
                ToggleSidebar.getInstance().setValue(true);
            } catch (ClassCastException e) {}
            EasyTracker.getInstance(getActivity()).send(MapBuilder.createEvent(getString(R.string.analytics_sidebar), getString(R.string.analytics_sidebar_change_label), null, null).build());
        }
    };

    /**
     * Text watcher block
     */
    private TextWatcher peopleTextWatcher = new TextWatcher() {
        // Debounce: each change cancels the pending search and posts a new one 400 ms later. For
        // example, typing three characters 100 ms apart produces a single search 400 ms after the
        // last one. The other two callbacks are unused.
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            handlerSearch.removeCallbacks(searchPeople);
            handlerSearch.postDelayed(searchPeople, 400);
        }

        public void afterTextChanged(Editable arg0) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
    };

    private Runnable searchPeople = new Runnable() {
        public void run() {
            // The query is read when this runs, not when the key was pressed, so it is the box's
            // content 400 ms after the last change. A missing network is passed through as a null
            // id. The previous user search is cancelled first.
            handlerSearch.removeCallbacks(searchPeople);
            String idNetwork = null;
            if (CurrentNetwork.getInstance().getValue() != null)
                idNetwork = CurrentNetwork.getInstance().getValue().getId();
            if (searchNetworkUsers != null)
                searchNetworkUsers.cancel(true);
            searchNetworkUsers = new SearchNetworkUsers(SuperSidebarFragment.this, sidebarSearchInput.getText().toString(), idNetwork);
            searchNetworkUsers.execute();
        }
    };

    private TextWatcher projectsTextWatcher = new TextWatcher() {
        // Same 400 ms debounce, posting the project search runnable instead.
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            handlerSearch.removeCallbacks(searchProjects);
            handlerSearch.postDelayed(searchProjects, 400);
        }

        public void afterTextChanged(Editable arg0) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
    };

    private Runnable searchProjects = new Runnable() {
        public void run() {
            // Builds a project search from the current text and network id, cancelling the
            // previous project search first.
            handlerSearch.removeCallbacks(searchProjects);
            String idNetwork = null;
            if (CurrentNetwork.getInstance().getValue() != null)
                idNetwork = CurrentNetwork.getInstance().getValue().getId();
            if (searchNetworkProjects != null)
                searchNetworkProjects.cancel(true);
            searchNetworkProjects = new SearchNetworkProjects(SuperSidebarFragment.this, sidebarSearchInput.getText().toString(), idNetwork);
            searchNetworkProjects.execute();
        }
    };

    private TextWatcher labelsTextWatcher = new TextWatcher() {
        // Same 400 ms debounce for the labels tab.
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            handlerSearch.removeCallbacks(searchLabels);
            handlerSearch.postDelayed(searchLabels, 400);
        }

        public void afterTextChanged(Editable arg0) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
    };

    private Runnable searchLabels = new Runnable() {
        public void run() {
            // Builds a label search from the current text and network id, cancelling the previous
            // label search first.
            handlerSearch.removeCallbacks(searchLabels);
            String idNetwork = null;
            if (CurrentNetwork.getInstance().getValue() != null)
                idNetwork = CurrentNetwork.getInstance().getValue().getId();
            if (searchNetworkLabels != null)
                searchNetworkLabels.cancel(true);
            searchNetworkLabels = new SearchNetworkLabels(SuperSidebarFragment.this, sidebarSearchInput.getText().toString(), idNetwork);
            searchNetworkLabels.execute();
        }
    };

    /**
     * Add item click listeners block
     */

    private View.OnClickListener addPeople = new View.OnClickListener() {
        public void onClick(View v) {
            // Opens the invite dialog under the fragment tag "invite"; the people list is not
            // changed here.
            InviteDialog inviteDialog = new InviteDialog();
            inviteDialog.show(getActivity().getSupportFragmentManager(), "invite");
        }
    };

    private View.OnClickListener addProject = new View.OnClickListener() {
        public void onClick(View v) {
            // The position is cleared before the value, so any observer notified by setValue sees
            // a null position. Together with the null value, this makes CurrentProjectObserver
            // skip the event and marks the dialog's result as new.
            CurrentProject.getInstance().setPosition(null);
            CurrentProject.getInstance().setValue(null);
            ProjectDialog projectDialog = new ProjectDialog();
            projectDialog.show(getActivity().getSupportFragmentManager(), "project");
        }
    };

    private View.OnClickListener addLabel = new View.OnClickListener() {
        public void onClick(View v) {
            // Same reset as addProject, applied to CurrentLabel, so CurrentLabelObserver skips the
            // change and the dialog starts from an empty label.
            CurrentLabel.getInstance().setPosition(null);
            CurrentLabel.getInstance().setValue(null);
            LabelDialog labelDialog = new LabelDialog();
            labelDialog.show(getActivity().getSupportFragmentManager(), "label");
        }
    };

    /**
     * Projects lists type listener block
     */

    private View.OnClickListener switchProjectsListType = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Reads the checkbox tag set by updateProjectsListType rather than the singleton, and
            // requests the opposite type. A tag that matches neither value changes nothing and
            // sends no event. The checkbox itself is redrawn by CurrentProjectsListTypeObserver,
            // not here.
            ProjectsListType newType = null;
            if (myProjectsCheckBox.getTag().equals("unchecked")) {
                newType = ProjectsListType.FOLLOWING;
                CurrentProjectsListType.getInstance().setValue(newType);
            } else if (myProjectsCheckBox.getTag().equals("checked")) {
                newType = ProjectsListType.ALL;
                CurrentProjectsListType.getInstance().setValue(newType);
            }
            if (newType != null) {
                // The analytics event label is the new type's value, so each event records which
                // type was chosen.
                EasyTracker.getInstance(getActivity()).send(MapBuilder.createEvent(
                        getString(R.string.analytics_sidebar),
                        getString(R.string.analytics_sidebar_update_projects_list_type),
                        newType.getValue(),
                        null).build());
            }
        }
    };

    private View.OnClickListener helpMyProjects = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Opens the help dialog for the my-projects switch under the tag "myProjects".
            ProjectsListHelpDialog projectsListHelpDialog = new ProjectsListHelpDialog();
            projectsListHelpDialog.show(getActivity().getSupportFragmentManager(), "myProjects");
        }
    };
}
