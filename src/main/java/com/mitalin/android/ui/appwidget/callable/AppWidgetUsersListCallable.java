/*
 * Turns a user picked from the widget's list into a new widget filter on the injected network and
 * the user's id through setResponsibleFilter, and then sets the configure-menu toggle to true.
 */
package com.mitalin.android.ui.appwidget.callable;

import com.mitalin.android.sdk.models.filter.Filter;
import com.mitalin.android.sdk.models.user.User;
import com.mitalin.android.ui.appwidget.singleton.AppWidgetConfig;
import com.mitalin.android.ui.appwidget.toggle.ToggleConfigureMenu;
import com.mitalin.android.util.FilterUtil;

public class AppWidgetUsersListCallable extends ItemsListCallable {
    @Override
    public Void call() throws Exception {
        User user = (User) item;
        Filter filter = new Filter();
        FilterUtil.setNetworkFilter(filter, networkId);
        FilterUtil.setResponsibleFilter(filter, user.getId());
        // The title is the first and last names joined by one space, so "A" and "B" give "A B". A
        // null part prints as "null".
        AppWidgetConfig.getInstance().setFilterTitle(user.getFirstName() + " " + user.getLastName());
        AppWidgetConfig.getInstance().setFilter(filter);
        ToggleConfigureMenu.getInstance().setValue(true);
        return null;
    }
}
