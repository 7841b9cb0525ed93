/*
 * Turns a network picked from the widget's list into the widget filter and network title, and then
 * sets the configure-menu toggle to true.
 */
package com.mitalin.android.ui.appwidget.callable;

import com.mitalin.android.sdk.models.filter.Filter;
import com.mitalin.android.sdk.models.network.Network;
import com.mitalin.android.ui.appwidget.singleton.AppWidgetConfig;
import com.mitalin.android.ui.appwidget.toggle.ToggleConfigureMenu;
import com.mitalin.android.util.FilterUtil;

public class AppWidgetNetworksListCallable extends ItemsListCallable {
    @Override
    public Void call() throws Exception {
        Network network = (Network) item;
        // Unlike the label, project and user callables, this edits the Filter object already held
        // by AppWidgetConfig instead of starting a new one.
        Filter filter = AppWidgetConfig.getInstance().getFilter();
        FilterUtil.setNetworkFilter(filter, network.getId());
        AppWidgetConfig.getInstance().setNetworkTitle(network.getTitle());
        // Passing back the same object still matters, because setFilter is what notifies
        // observers.
        AppWidgetConfig.getInstance().setFilter(filter);
        ToggleConfigureMenu.getInstance().setValue(true);
        return null;
    }
}
