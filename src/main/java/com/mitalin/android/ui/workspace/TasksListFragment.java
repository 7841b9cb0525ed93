/*
 * Shows a paged list of tasks and keeps it in step with shared observable singletons. A change on
 * SearchTasksFilter or ToggleSyncApp starts a background SearchTasks query, and its result comes
 * back through onPostSearchTasks. Page 1 replaces the adapter, and later pages, requested by
 * raising the page from onScroll, are inserted after the rows already loaded. CurrentTask,
 * ToggleDeleteCurrentTask and NewTaskWrapper updates patch the adapter in place, and CurrentUser
 * updates refresh the unread-notifications badge. Search mode saves the current filter, swaps in a
 * text-only filter once typing pauses, and restores the saved filter when the search is cancelled.
 */
package com.mitalin.android.ui.workspace;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.beardedhen.androidbootstrap.FontAwesomeText;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.mitalin.android.R;
import com.mitalin.android.sdk.models.filter.Filter;
import com.mitalin.android.sdk.models.filter.Search;
import com.mitalin.android.sdk.models.label.Label;
import com.mitalin.android.sdk.models.project.Project;
import com.mitalin.android.sdk.models.task.FilterAlias;
import com.mitalin.android.sdk.models.task.Order;
import com.mitalin.android.sdk.models.task.SortBy;
import com.mitalin.android.sdk.models.task.Task;
import com.mitalin.android.sdk.models.task.TaskListWrapper;
import com.mitalin.android.sdk.models.user.User;
import com.mitalin.android.ui.general.singleton.CurrentFilter;
import com.mitalin.android.ui.general.singleton.CurrentNetwork;
import com.mitalin.android.ui.general.singleton.CurrentTask;
import com.mitalin.android.ui.general.singleton.CurrentUser;
import com.mitalin.android.ui.general.singleton.NewTaskWrapper;
import com.mitalin.android.ui.general.singleton.SearchTasksFilter;
import com.mitalin.android.ui.notifications.NotificationsActivity;
import com.mitalin.android.ui.widget.FilterAliasPopin;
import com.mitalin.android.ui.widget.FlipAnimation;
import com.mitalin.android.ui.widget.OrderPopin;
import com.mitalin.android.ui.widget.SortByPopin;
import com.mitalin.android.ui.workspace.adapter.FilterAliasesArrayAdapter;
import com.mitalin.android.ui.workspace.adapter.OrdersArrayAdapter;
import com.mitalin.android.ui.workspace.adapter.SortByArrayAdapter;
import com.mitalin.android.ui.workspace.adapter.TasksArrayAdapter;
import com.mitalin.android.ui.workspace.async.SearchTasks;
import com.mitalin.android.ui.workspace.async.receiver.SearchTasksReceiver;
import com.mitalin.android.ui.workspace.dialog.TaskDialog;
import com.mitalin.android.ui.workspace.toggle.ToggleDeleteCurrentTask;
import com.mitalin.android.ui.workspace.toggle.ToggleSidebar;
import com.mitalin.android.ui.workspace.toggle.ToggleSyncApp;
import com.mitalin.android.ui.workspace.toggle.ToggleTaskDetails;
import com.mitalin.android.util.ActivityUtil;
import com.mitalin.android.util.FilterUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Acts as the Observer for the shared singletons, the list's scroll listener for paging, and the
 * receiver of SearchTasks results.
 */
public class TasksListFragment extends Fragment implements Observer, OnScrollListener, SearchTasksReceiver {

	/**
	 * Number of tasks displayed on the tasks list view at the
	 * same time. Loads an additional page everytime the user
	 * attains the last item in the tasks list
	 */
	private static final int LIMIT_DISPLAY_TASK = 50;

	/**
	 * Created with the fragment, so it posts to the looper of the thread that built it; used only
	 * to debounce search typing, and its queue is emptied in onDestroy.
	 */
	private Handler handlerSearch = new Handler();

	/**
	 * The latest query; updateTasks cancels it before starting a new one, so an older result is
	 * not left running behind a newer filter.
	 */
	private SearchTasks searchTasks;

	private LinearLayout actionBar;
	private LinearLayout actionBarCtnr;
	private FontAwesomeText sidebarButton;
	private LinearLayout notificationButton;
	private TextView notificationNumber;
	private FontAwesomeText searchButton;
	private TextView actionBarTitle;
	private LinearLayout searchTasksCtnr;
	private EditText searchTasksInput;
	private FontAwesomeText searchTasksCancel;

	private LinearLayout toolBarLeftItem;
	private LinearLayout toolBarRightItem;
	private LinearLayout toolBarOrderItem;
	private TextView filterText;
	private TextView sortByText;
	private TextView orderText;

	private SortByPopin sortByPopin;
	private FilterAliasPopin filterPopin;
	private OrderPopin orderPopin;

	private ListView listView;
	private LinearLayout noTasks;

	private LinearLayout addTaskButton;

	private TasksArrayAdapter tasksArrayAdapter;

	/**
	 * Filter in force before search mode opened; popFilter puts it back and clears this field.
	 */
	private Filter savedFilter;
	/**
	 * Tasks added locally since the last page-1 load. They sit in the adapter alongside fetched
	 * rows, so paging subtracts or adds this count to keep page offsets right.
	 */
	private int newTasksCount = 0;
	/**
	 * Set once a non-empty search text has replaced the filter; cancelSearch restores savedFilter
	 * only when this is true.
	 */
	private boolean searchPerformed = false;

	private FontAwesomeText syncButton;
	/**
	 * Spin animation on the sync button, created by rotateSyncButton and slowed to a stop by
	 * stopSyncButton.
	 */
	private RotateAnimation rAnim;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with no parent, so layout parameters on the layout's root element are not
		// applied from a container.
		return inflater.inflate(R.layout.fragment_tasks_list, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Views are bound here, once the fragment's view exists, and every listener and observer
		// below depends on these fields being set.
		super.onActivityCreated(savedInstanceState);

		actionBar = (LinearLayout) getView().findViewById(R.id.action_bar);
		actionBarCtnr = (LinearLayout) getView().findViewById(R.id.action_bar_ctnr);
		sidebarButton = (FontAwesomeText) getView().findViewById(R.id.action_bar_item_sidebar);
		// The sidebar button is absent from some layouts, so its listener, and the title's
		// click-to-open-sidebar, are attached only when it exists.
		if (sidebarButton != null) {
			sidebarButton.setOnClickListener(openSidebar);
		}
		notificationButton = (LinearLayout) getView().findViewById(R.id.action_bar_item_notification);
		notificationButton.setOnClickListener(openNotifications);
		notificationNumber = (TextView) getView().findViewById(R.id.action_bar_notification_number);
		searchButton = (FontAwesomeText) getView().findViewById(R.id.action_bar_item_search);
		searchButton.setOnClickListener(openSearch);
		actionBarTitle = (TextView) getView().findViewById(R.id.action_bar_item_title);
		if (sidebarButton != null && actionBarTitle != null) {
			actionBarTitle.setOnClickListener(openSidebar);
		}
		searchTasksCtnr = (LinearLayout) getView().findViewById(R.id.action_bar_search);
		searchTasksInput = (EditText) getView().findViewById(R.id.action_bar_search_input);
		searchTasksCancel = (FontAwesomeText) getView().findViewById(R.id.action_bar_search_cancel);
		searchTasksCancel.setOnClickListener(cancelSearch);

		toolBarLeftItem = (LinearLayout) getView().findViewById(R.id.tool_bar_item_left);
		toolBarLeftItem.setOnClickListener(toggleFilter);
		toolBarRightItem = (LinearLayout) getView().findViewById(R.id.tool_bar_item_right);
		toolBarRightItem.setOnClickListener(toggleSortBy);
		toolBarOrderItem = (LinearLayout) getView().findViewById(R.id.tool_bar_order_item);
		toolBarOrderItem.setOnClickListener(toggleOrder);
		filterText = (TextView) getView().findViewById(R.id.tool_bar_filter_text);
		sortByText = (TextView) getView().findViewById(R.id.tool_bar_sort_by_text);
		orderText = (TextView) getView().findViewById(R.id.tool_bar_order_text);
		sortByPopin = (SortByPopin) getView().findViewById(R.id.popin_sort_by);
		filterPopin = (FilterAliasPopin) getView().findViewById(R.id.popin_filter);
		orderPopin = (OrderPopin) getView().findViewById(R.id.popin_order);

		listView = (ListView) getView().findViewById(R.id.tasks_list);
		listView.setOnScrollListener(this);
		listView.setOnItemClickListener(openTaskDetails);
		addTaskButton = (LinearLayout) getView().findViewById(R.id.add_task_button);
		addTaskButton.setOnClickListener(showTaskDialog);
		addTaskButton.setOnTouchListener(addButtonTouch);
		noTasks = (LinearLayout) getView().findViewById(R.id.no_tasks);

		syncButton = (FontAwesomeText) getView().findViewById(R.id.action_bar_item_sync);
		syncButton.setOnClickListener(syncApp);

		// Registered after all views are bound because update() writes to them. CurrentTask is
		// handled separately, only while resumed.
		CurrentUser.getInstance().addObserver(this);
		SearchTasksFilter.getInstance().addObserver(this);
		NewTaskWrapper.getInstance().addObserver(this);
		ToggleSyncApp.getInstance().addObserver(this);
		ToggleDeleteCurrentTask.getInstance().addObserver(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// CurrentTask edits patch the list only while the fragment is visible; registration is
		// paired with removal in onPause.
		CurrentTask.getInstance().addObserver(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		CurrentTask.getInstance().deleteObserver(this);
	}

	@Override
	public void onDestroy() {
		// Removes the five observers added in onActivityCreated, so the long-lived singletons stop
		// calling into a destroyed fragment.
		CurrentUser.getInstance().deleteObserver(this);
		SearchTasksFilter.getInstance().deleteObserver(this);
		NewTaskWrapper.getInstance().deleteObserver(this);
		ToggleSyncApp.getInstance().deleteObserver(this);
		ToggleDeleteCurrentTask.getInstance().deleteObserver(this);

		// Cancels the running and the pending search so neither reaches a destroyed fragment.
		if (searchTasks != null) {
			searchTasks.cancel(true);
		}
		handlerSearch.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void update(Observable observable, Object data) {
		// Dispatch is on the exact runtime class of the observable, so a subclass of any of these
		// singletons would match no branch and be ignored.
		if (observable.getClass().equals(SearchTasksFilter.class) || observable.getClass().equals(ToggleSyncApp.class)) {
			updateTasksList();
		} else if (observable.getClass().equals(CurrentUser.class)) {
			updateNotificationsBubble();
		} else if (observable.getClass().equals(CurrentTask.class)) {
			// Replaces the row at the stored selection position with CurrentTask's value so edits
			// show in the list; a null, negative or out-of-range position leaves the list
			// untouched.
			Integer position = CurrentTask.getInstance().getPosition();
			if (position != null && tasksArrayAdapter != null && 
					(position >= 0 && position < tasksArrayAdapter.getCount())) {
				tasksArrayAdapter.remove(tasksArrayAdapter.getItem(position));
				tasksArrayAdapter.insert(CurrentTask.getInstance().getValue(), position);
			}
		} else if (observable.getClass().equals(ToggleDeleteCurrentTask.class)) {
			// Removes the row at the stored selection position; when that empties the list, the
			// placeholder view replaces the list.
			Integer position = CurrentTask.getInstance().getPosition();
			if (position != null && tasksArrayAdapter != null && 
					(position >= 0 && position < tasksArrayAdapter.getCount())) {
				tasksArrayAdapter.remove(tasksArrayAdapter.getItem(position));

				if (tasksArrayAdapter.getCount() == 0) {
					listView.setVisibility(View.GONE);
					noTasks.setVisibility(View.VISIBLE);
				}
			}
		} else if (observable.getClass().equals(NewTaskWrapper.class)) {
			// Confirms with the new task's project title, then counts the task in newTasksCount
			// before placing it.
			if (NewTaskWrapper.getInstance().getValue() != null) {
				ActivityUtil.displayToast(getActivity(), getString(R.string.add_confirmation, 
				NewTaskWrapper.getInstance().getValue().getTask().getProject().getTitle()));

				newTasksCount++;
				// With rows present the adapter places the task itself; otherwise a new one-row
				// adapter is built with the task flagged as new, and the list is shown in place of
				// the placeholder.
				if (tasksArrayAdapter != null && tasksArrayAdapter.getCount() > 0) {
					tasksArrayAdapter.insertNewTask(NewTaskWrapper.getInstance().getValue().getTask());
				} else {
					List<Task> tasks = new ArrayList<Task>();
					Task newTask = NewTaskWrapper.getInstance().getValue().getTask();
					newTask.setNewTask(true);
					tasks.add(newTask);
					tasksArrayAdapter = new TasksArrayAdapter(this, R.layout.task, tasks);
					listView.setAdapter(tasksArrayAdapter);
					listView.setVisibility(View.VISIBLE);
					noTasks.setVisibility(View.GONE);
				}
			}
		}
	}

	@Override
	public void onPostSearchTasks(boolean success, TaskListWrapper taskListWrapper) {
		// The spinner is stopped whatever the outcome; on failure or a null wrapper the list is
		// left as it was.
		stopSyncButton();
		if (success && taskListWrapper != null) {
			// Page 1 is a fresh load: the local-insert count resets and the adapter is replaced.
			// An empty or null task list nulls the adapter and shows the placeholder.
			if (SearchTasksFilter.getInstance().getPage() == 1) {
				newTasksCount = 0;
				if (taskListWrapper.getTasks() != null && taskListWrapper.getTasks().size() > 0) {
					tasksArrayAdapter = new TasksArrayAdapter(this, R.layout.task, taskListWrapper.getTasks());
					listView.setAdapter(tasksArrayAdapter);
					listView.setVisibility(View.VISIBLE);
					noTasks.setVisibility(View.GONE);
				} else{
					tasksArrayAdapter = null;
					listView.setVisibility(View.GONE);
					noTasks.setVisibility(View.VISIBLE);
				}
			} else {
				// Insertion starts right after the rows of earlier pages plus local inserts; for
				// example, page 3 with 2 new tasks gives (3 - 1) * 50 + 2 = 102, so fetched tasks
				// go at 102, 103 and so on.
				int i = (SearchTasksFilter.getInstance().getPage() - 1) * LIMIT_DISPLAY_TASK + newTasksCount;
				for (Task task : taskListWrapper.getTasks()) {
					tasksArrayAdapter.insert(task, i);
					i++;
				}
			}
		}
	}
	@Override
	public void onCancelledSearchTasks() {
		stopSyncButton();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// More is loaded only when the last row is visible and the current page came back full.
		// Example: page 1 with 50 fetched and 1 added gives 51 - 1 = 50 >= 50, so page 2 is
		// requested; 30 fetched gives 30 < 50, so none is.
		boolean loadMore = 
				firstVisibleItem + visibleItemCount >= totalItemCount
				&& (totalItemCount - newTasksCount >= (SearchTasksFilter.getInstance().getPage() * LIMIT_DISPLAY_TASK));

		// After the page rises to 2 the test needs 100 non-local rows, so repeated scroll
		// callbacks do not request page 3 until page 2 has filled.
		if (loadMore) {
			SearchTasksFilter.getInstance().setPage(SearchTasksFilter.getInstance().getPage() + 1);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	/**
	 * Does nothing until CurrentUser holds a user; zero unread uses the inactive bubble style, and
	 * any other count uses the highlighted bold style.
	 */
	private void updateNotificationsBubble() {
		if (CurrentUser.getInstance().getValue() != null) {
			int unread = CurrentUser.getInstance().getValue().getUnreadNotifications();
			if (unread == 0) {
				notificationNumber.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_selector_notifications_bubble_inactive));
				notificationNumber.setTextColor(getResources().getColor(R.color.font_white_pressed));
				notificationNumber.setTypeface(null, Typeface.NORMAL);
			} else{
				notificationNumber.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_selector_notifications_bubble));
				notificationNumber.setTextColor(getResources().getColor(R.color.main_white));
				notificationNumber.setTypeface(null, Typeface.BOLD);
			}
			notificationNumber.setText(String.valueOf(unread));
		}
	}

	/**
	 * Refreshes the title, starts the query, relabels the three toolbar items and closes any open
	 * popin, all from the current SearchTasksFilter state.
	 */
	private void updateTasksList() {
		updateActionBar();
		updateTasks();
		updateFilterText();
		updateSortByText();
		updateOrderText();
		unselectTabs();
	}
	private void updateActionBar() {
		// A filter without search text while the search bar is showing means the filter was
		// changed elsewhere, so the bar flips back to the title.
		if (SearchTasksFilter.getInstance().getFilter() != null && SearchTasksFilter.getInstance().getFilter().getSearch() == null && searchTasksCtnr.getVisibility() == View.VISIBLE) {
			hideSearch();
		}

		String title = null;
		// The title follows what CurrentFilter targets: user full name, project title or label
		// title, falling back to the network title; with none of these the title is cleared by
		// setting null.
		if (CurrentFilter.getInstance().isUser()) {
			User user = (User) CurrentFilter.getInstance().getValue();
			title = user.getFirstName() + " " + user.getLastName();
		} else if (CurrentFilter.getInstance().isProject()) {
			Project project = (Project) CurrentFilter.getInstance().getValue();
			title = project.getTitle();
		} else if (CurrentFilter.getInstance().isLabel()) {
			Label label = (Label) CurrentFilter.getInstance().getValue();
			title = label.getTitle();
		} else if (CurrentNetwork.getInstance().getValue() != null) {
			title = CurrentNetwork.getInstance().getValue().getTitle();
		}

		actionBarTitle.setText(title);
	}

	private void updateTasks() {
		// Stops the previous query before starting the next so its result cannot arrive after and
		// overwrite the newer one.
		if (searchTasks != null) {
			searchTasks.cancel(true);
		}

		// The placeholder is hidden while loading; onPostSearchTasks shows it again if page 1 is
		// empty.
		noTasks.setVisibility(View.GONE);

		// The spinner starts only when a query actually runs, and SearchTasks receives the shared
		// filter singleton itself, including its page.
		if (SearchTasksFilter.getInstance().getFilter() != null) {
			rotateSyncButton();
			searchTasks = new SearchTasks(this, SearchTasksFilter.getInstance());
			searchTasks.execute();
		}
	}

	private void updateFilterText() {
		// The label is picked by the alias's index in the adapter's list, so the string array must
		// follow that list's order; an alias missing from the list gives index -1, and the caught
		// exception leaves the label unchanged.
		String[] strings =  getResources().getStringArray(R.array.filter_aliases);
		FilterAlias alias = SearchTasksFilter.getInstance().getFilterAlias();
		try {
			filterText.setText(strings[FilterAliasesArrayAdapter.list.indexOf(alias)]);
		} catch (ArrayIndexOutOfBoundsException e) {
		}
	}
	private void updateSortByText() {
		// Same lookup as the filter label, paired with SortByArrayAdapter's list and the sortbys
		// array.
		String[] strings =  getResources().getStringArray(R.array.sortbys);
		SortBy sortBy = SearchTasksFilter.getInstance().getSortBy();
		try {
			sortByText.setText(strings[SortByArrayAdapter.list.indexOf(sortBy)]);
		} catch (ArrayIndexOutOfBoundsException e) {
		}
	}
	private void updateOrderText() {
		// Same lookup as the filter label, paired with OrdersArrayAdapter's list and the orders
		// array.
		String[] strings =  getResources().getStringArray(R.array.orders);
		Order order = SearchTasksFilter.getInstance().getOrder();
		try {
			orderText.setText(strings[OrdersArrayAdapter.list.indexOf(order)]);
		} catch (ArrayIndexOutOfBoundsException e) {
		}
	}

	private void saveFilter() {
		// Keeps FilterUtil.copy of the live filter so it can be reinstated after the search filter
		// has replaced it.
		savedFilter = FilterUtil.copy(SearchTasksFilter.getInstance().getFilter());
	}
	private void popFilter() {
		SearchTasksFilter.getInstance().setFilter(savedFilter);
		savedFilter = null;
	}

	private void displaySearch() {
		// Flips the action bar from the title row to the search row; the text watcher is attached
		// only while search is visible.
		FlipAnimation flipAnimation = new FlipAnimation(actionBarCtnr, searchTasksCtnr);
		actionBar.startAnimation(flipAnimation);

		searchTasksInput.addTextChangedListener(tasksTextWatcher);
		// The keyboard is requested only if the input actually took focus.
		if (searchTasksInput.requestFocus()) {
			InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(searchTasksInput, InputMethodManager.SHOW_IMPLICIT);
		}
	}
	private void hideSearch() {
		FlipAnimation flipAnimation = new FlipAnimation(actionBarCtnr, searchTasksCtnr);
		flipAnimation.reverse();
		actionBar.startAnimation(flipAnimation);

		// The watcher is removed before the text is cleared, so emptying the field does not
		// schedule another search.
		searchTasksInput.removeTextChangedListener(tasksTextWatcher);
		searchTasksInput.setText("");
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is hidden only if the input method reports it is active.
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(searchTasksInput.getWindowToken(), 0);
		}
	}

	private void selectTab(LinearLayout v) {
		v.setBackgroundColor(getResources().getColor(R.color.main_white));
	}
	private void unselectTab(LinearLayout v) {
		v.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_tool_bar_item));
	}
	private void unselectTabs() {
		// Closes each open popin and restores its tab background, leaving closed ones untouched.
		if (orderPopin.isOpen()) {
			unselectTab(toolBarOrderItem);
			orderPopin.toggle();
		}
		if (filterPopin.isOpen()) {
			unselectTab(toolBarLeftItem);
			filterPopin.toggle();
		}
		if (sortByPopin.isOpen()) {
			unselectTab(toolBarRightItem);
			sortByPopin.toggle();
		}
	}

	private void rotateSyncButton() {
		// Turns the icon 0 to 360 degrees about its centre every 700 ms with a constant speed,
		// repeating until stopSyncButton limits the repeats.
		rAnim = new RotateAnimation(
				0f, 360f, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rAnim.setRepeatCount(RotateAnimation.INFINITE);
		rAnim.setInterpolator(new LinearInterpolator());
		rAnim.setDuration(700);
		rAnim.setFillAfter(true);
		rAnim.setFillBefore(true);
		syncButton.startAnimation(rAnim);
	}
	/**
	 * Relies on rAnim having been created by rotateSyncButton, which updateTasks calls before each
	 * query it starts.
	 */
	private void stopSyncButton() {
		// Wait for a full turn
		rAnim.setRepeatCount(1);
	}

	/****************************************************************
	 * 				Listeners 										*
	 ****************************************************************/

	private OnClickListener openNotifications = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Opens the notifications screen as a separate activity.
			Intent intent = new Intent(getActivity(), NotificationsActivity.class);
			startActivity(intent);
		}
	};
	private OnClickListener openSidebar = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Sidebar opening is requested through the ToggleSidebar singleton rather than handled
			// here.
			ToggleSidebar.getInstance().setValue(true);
		}
	};
	private OnClickListener openSearch = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// The filter is saved before the search bar opens so cancelSearch can restore it
			// later.
			saveFilter();
			displaySearch();
			EasyTracker easyTracker = EasyTracker.getInstance(getActivity());
			easyTracker.send(MapBuilder
					.createEvent(getString(R.string.analytics_taskslist), getString(R.string.analytics_taskslist_open_search),
							null, null).build());
		}
	};
	private OnClickListener cancelSearch = new OnClickListener() {
		@Override
		public void onClick(View v) {
			hideSearch();
			// If no search text was ever applied, the filter was never replaced, so only the bar
			// is hidden.
			if (searchPerformed) {
				popFilter();
				searchPerformed = false;
			}
		}
	};

	private OnClickListener toggleFilter = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tab highlight is set from the popin's state before toggling, so it matches the
			// state after toggling; the other two popins are then closed.
			if (filterPopin.isOpen()) {
				unselectTab(toolBarLeftItem);
			} else{
				selectTab(toolBarLeftItem);
			}

			filterPopin.toggle();

			if (sortByPopin.isOpen()) {
				unselectTab(toolBarRightItem);
				sortByPopin.toggle();
			}
			if (orderPopin.isOpen()) {
				unselectTab(toolBarOrderItem);
				orderPopin.toggle();
			}
		}
	};
	private OnClickListener toggleSortBy = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Same pattern as toggleFilter: this tab's popin is toggled and the filter and order
			// popins are closed.
			if (sortByPopin.isOpen()) {
				unselectTab(toolBarRightItem);
			} else{
				selectTab(toolBarRightItem);
			}

			sortByPopin.toggle();

			if (filterPopin.isOpen()) {
				unselectTab(toolBarLeftItem);
				filterPopin.toggle();
			}
			if (orderPopin.isOpen()) {
				unselectTab(toolBarOrderItem);
				orderPopin.toggle();
			}
		}
	};
	private OnClickListener toggleOrder = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Same pattern as toggleFilter: this tab's popin is toggled and the filter and sort
			// popins are closed.
			if (orderPopin.isOpen()) {
				unselectTab(toolBarOrderItem);
			} else{
				selectTab(toolBarOrderItem);
			}

			orderPopin.toggle();

			if (filterPopin.isOpen()) {
				unselectTab(toolBarLeftItem);
				filterPopin.toggle();
			}
			if (sortByPopin.isOpen()) {
				unselectTab(toolBarRightItem);
				sortByPopin.toggle();
			}
		}
	};

	private OnClickListener showTaskDialog = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Opens the task dialog in the activity's fragment manager under the tag "task".
			TaskDialog taskDialog = new TaskDialog();
			taskDialog.show(getActivity().getSupportFragmentManager(), "task");
		}
	};
	private OnTouchListener addButtonTouch = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Grows the button on press or hover-enter and shrinks it on release or hover-exit;
			// returning false lets the click listener still receive the touch.
			if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_HOVER_ENTER) {
				addTaskButton.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.expand));
			} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_HOVER_EXIT) {
				addTaskButton.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.reduce));
			}
			return false;
		}
	};

	private OnItemClickListener openTaskDetails = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> adapter, View v, int position, long layoutId) {
			// Tapping the selected task again clears the selection and closes the details pane;
			// tapping another selects it and opens the pane.
			Task selectedTask = tasksArrayAdapter.getItem(position);
			Task previouslySelectedTask = CurrentTask.getInstance().getValue();
			boolean openTD = true;

			// If the Task is already selected ...
			if (previouslySelectedTask != null && selectedTask.getId().equals(previouslySelectedTask.getId())) {
				openTD = false;
				CurrentTask.getInstance().setPosition(null);
				CurrentTask.getInstance().setValue(null);
			} else {
				// The position is stored before the value, so code reacting to the value reads the
				// matching position, which update() uses to replace or remove the row.
				CurrentTask.getInstance().setPosition(position);
				CurrentTask.getInstance().setValue(selectedTask);
			}
			ToggleTaskDetails.getInstance().setValue(openTD);
			EasyTracker easyTracker = EasyTracker.getInstance(getActivity());
			easyTracker.send(MapBuilder
					.createEvent(getString(R.string.analytics_taskslist), getString(R.string.analytics_taskslist_open_task),
							null, null).build());
		}
	};

	private OnClickListener syncApp = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// This fragment handles ToggleSyncApp updates by re-running the task query through
			// updateTasksList.
			ToggleSyncApp.getInstance().setValue(true);
			EasyTracker easyTracker = EasyTracker.getInstance(getActivity());
			easyTracker.send(MapBuilder
					.createEvent(getString(R.string.analytics_taskslist), getString(R.string.analytics_taskslist_toggle_sync),
							null, null).build());
		}
	};

	private TextWatcher tasksTextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Each edit reschedules the search, so it runs 400 ms after the last keystroke; typing
			// three letters 100 ms apart triggers one search, 400 ms after the third.
			handlerSearch.removeCallbacks(searchTasksRunnable);
			handlerSearch.postDelayed(searchTasksRunnable, 400);
		}
		@Override
		public void afterTextChanged(Editable s) {}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
	};
	private Runnable searchTasksRunnable = new Runnable() {
		@Override
		public void run() {
			// Empty text changes nothing and leaves the current filter in place; non-empty text
			// installs a filter holding only the search text and closes the task details.
			handlerSearch.removeCallbacks(searchTasksRunnable);
			String searchText = searchTasksInput.getText().toString();
			if (searchText != null && searchText.length() > 0) {
				searchPerformed = true;
				Filter filter = new Filter();
				Search filterSearch = new Search();
				filterSearch.setText(searchText);
				filter.setSearch(filterSearch);

				SearchTasksFilter.getInstance().setFilter(filter);
				ToggleTaskDetails.getInstance().setValue(false);
			}
		}
	};
}
