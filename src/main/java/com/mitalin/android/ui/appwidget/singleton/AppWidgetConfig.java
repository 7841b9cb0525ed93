/*
 * Holds the app widget's task query settings in one lazily built observable singleton: filter,
 * alias, sort field, order and page, plus two display titles. Changing a query setting notifies
 * observers at once on the calling thread. The titles are set silently, so the callables set them
 * before setFilter.
 */
package com.mitalin.android.ui.appwidget.singleton;

import com.mitalin.android.sdk.models.filter.Filter;
import com.mitalin.android.sdk.models.task.FilterAlias;
import com.mitalin.android.sdk.models.task.Order;
import com.mitalin.android.sdk.models.task.SortBy;

import java.util.Observable;

public class AppWidgetConfig extends Observable {
    private static AppWidgetConfig appWidgetConfig;

    private Filter filter;
    private String filterTitle;
    private String networkTitle;
    private FilterAlias alias;
    private SortBy sortBy;
    private Order order;
    private int page;

    /**
     * The defaults are active tasks, sorted by deadline, ascending, on the first page, with an
     * empty Filter. Both titles start null.
     */
    private AppWidgetConfig() {
        filter = new Filter();
        alias = FilterAlias.ACTIVE;
        sortBy = SortBy.DEADLINE;
        order = Order.ASC;
        page = 1;
    }

    /**
     * Synchronized so that concurrent first calls cannot build two instances.
     */
    public static synchronized AppWidgetConfig getInstance() {
        if (appWidgetConfig == null) {
            appWidgetConfig = new AppWidgetConfig();
        }
        return appWidgetConfig;
    }

    public void setNetworkTitle(String networkTitle) {
        this.networkTitle = networkTitle;
    }

    public String getNetworkTitle() {
        return networkTitle;
    }

    public void setFilterTitle(String filterTitle) {
        this.filterTitle = filterTitle;
    }

    public String getFilterTitle() {
        return filterTitle;
    }

    /**
     * Unlike in SearchTasksFilter, the page is left unchanged here and in the other setters.
     */
    public void setFilter(Filter filter) {
        this.filter = filter;
        // Observable only notifies after setChanged, so without it every observer would be
        // skipped.
        setChanged();
        notifyObservers();
    }

    public Filter getFilter() {
        return filter;
    }

    public void setFilterAlias(FilterAlias alias) {
        this.alias = alias;
        setChanged();
        notifyObservers();
    }

    public FilterAlias getFilterAlias() {
        return alias;
    }

    public void setSortBy(SortBy sortBy) {
        this.sortBy = sortBy;
        setChanged();
        notifyObservers();
    }

    public SortBy getSortBy() {
        return sortBy;
    }

    public void setOrder(Order order) {
        this.order = order;
        setChanged();
        notifyObservers();
    }

    public Order getOrder() {
        return order;
    }

    public void setPage(int page) {
        this.page = page;
        setChanged();
        notifyObservers();
    }

    public int getPage() {
        return page;
    }
}
