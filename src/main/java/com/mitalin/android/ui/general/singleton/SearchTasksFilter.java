/*
 * Holds the task search query as a lazily built observable singleton. Changing the filter, order,
 * sort field or alias sends the page back to 1 before observers are told, while setPage only moves
 * the page.
 */
package com.mitalin.android.ui.general.singleton;

import com.mitalin.android.sdk.models.filter.Filter;
import com.mitalin.android.sdk.models.task.FilterAlias;
import com.mitalin.android.sdk.models.task.Order;
import com.mitalin.android.sdk.models.task.SortBy;

import java.util.Observable;

public class SearchTasksFilter extends Observable {
    private static SearchTasksFilter searchTasksFilter;

    private Filter filter;
    private FilterAlias alias;
    private SortBy sortBy;
    private Order order;
    private int page;

    /**
     * Only the page has a default; the filter, alias, sort field and order start null.
     */
    private SearchTasksFilter() {
        page = 1;
    }

    public static synchronized SearchTasksFilter getInstance() {
        if (searchTasksFilter == null) {
            searchTasksFilter = new SearchTasksFilter();
        }
        return searchTasksFilter;
    }

    public void setFilter(Filter filter) {
        this.filter = filter;
        resetPage();
        setChanged();
        notifyObservers();
    }

    public Filter getFilter() {
        return filter;
    }

    public void setOrder(Order order) {
        this.order = order;
        // For example, on page 3, setOrder resets the page to 1 and then sends one notification,
        // so observers read page 1.
        resetPage();
        setChanged();
        notifyObservers();
    }

    public Order getOrder() {
        return order;
    }

    public void setSortBy(SortBy sortBy) {
        this.sortBy = sortBy;
        resetPage();
        setChanged();
        notifyObservers();
    }

    public SortBy getSortBy() {
        return sortBy;
    }

    public void setPage(int page) {
        // There is no reset here, so a page change keeps the other settings.
        this.page = page;
        setChanged();
        notifyObservers();
    }

    public int getPage() {
        return page;
    }

    public void setFilterAlias(FilterAlias alias) {
        this.alias = alias;
        resetPage();
        setChanged();
        notifyObservers();
    }

    public FilterAlias getFilterAlias() {
        return alias;
    }

    private void resetPage() {
        this.page = 1;
    }
}
