/*
 * Turns a project picked from the widget's list into a new widget filter on that project and its
 * network, titled by the project, and then sets the configure-menu toggle to true.
 */
package com.mitalin.android.ui.appwidget.callable;

import com.mitalin.android.sdk.models.filter.Filter;
import com.mitalin.android.sdk.models.project.Project;
import com.mitalin.android.ui.appwidget.singleton.AppWidgetConfig;
import com.mitalin.android.ui.appwidget.toggle.ToggleConfigureMenu;
import com.mitalin.android.util.FilterUtil;

public class AppWidgetProjectsListCallable extends ItemsListCallable {
    @Override
    public Void call() throws Exception {
        Project project = (Project) item;
        Filter filter = new Filter();
        // The network id comes from the project itself, so networkId is not read here.
        FilterUtil.setNetworkFilter(filter, project.getNetwork().getId());
        FilterUtil.setProjectFilter(filter, project.getId());
        AppWidgetConfig.getInstance().setFilterTitle(project.getTitle());
        AppWidgetConfig.getInstance().setFilter(filter);
        ToggleConfigureMenu.getInstance().setValue(true);
        return null;
    }
}
