/*
 * Runs a task search from the settings held in a SearchTasksFilter and hands the TaskListWrapper
 * with the result flag to a receiver. It is the only task here that also overrides onCancelled, so
 * the receiver gets a separate callback when the search is cancelled.
 */
package com.mitalin.android.ui.workspace.async;

import com.mitalin.android.sdk.exceptions.SDKException;
import com.mitalin.android.sdk.models.task.TaskListWrapper;
import com.mitalin.android.ui.general.async.TokenAsyncTask;
import com.mitalin.android.ui.general.singleton.CurrentService;
import com.mitalin.android.ui.general.singleton.SearchTasksFilter;
import com.mitalin.android.ui.workspace.async.receiver.SearchTasksReceiver;

public class SearchTasks extends TokenAsyncTask {
    private SearchTasksReceiver searchTasksReceiver;
    private TaskListWrapper taskListWrapper;

    private SearchTasksFilter searchTasksFilter;

    public SearchTasks(SearchTasksReceiver searchTasksReceiver, SearchTasksFilter searchTasksFilter) {
        this.searchTasksReceiver = searchTasksReceiver;
        this.searchTasksFilter = searchTasksFilter;
    }

    @Override
    protected void process() throws SDKException {
        // Filter, sort field, order, page and filter alias are read from the filter object when
        // process() runs, not at construction. Changes made to that object before then are
        // therefore used.
        taskListWrapper = CurrentService.getInstance().getValue().searchTasks(searchTasksFilter.getFilter(), searchTasksFilter.getSortBy(), searchTasksFilter.getOrder(), searchTasksFilter.getPage(), searchTasksFilter.getFilterAlias());
    }

    @Override
    protected void post(boolean result) {
        searchTasksReceiver.onPostSearchTasks(result, taskListWrapper);
    }

    @Override
    protected void onCancelled() {
        searchTasksReceiver.onCancelledSearchTasks();
    }
}
