/*
 * Turns a label picked from the widget's list into the widget filter, titled by the label, and
 * then sets the configure-menu toggle to true.
 */
package com.mitalin.android.ui.appwidget.callable;

import com.mitalin.android.sdk.models.filter.Filter;
import com.mitalin.android.sdk.models.label.Label;
import com.mitalin.android.ui.appwidget.singleton.AppWidgetConfig;
import com.mitalin.android.ui.appwidget.toggle.ToggleConfigureMenu;
import com.mitalin.android.util.FilterUtil;

public class AppWidgetLabelsListCallable extends ItemsListCallable {
    @Override
    public Void call() throws Exception {
        Label label = (Label) item;
        // A fresh Filter replaces whatever was stored before. networkId must be set through
        // setNetworkId before call(), and item must be a Label or the cast fails.
        Filter filter = new Filter();
        FilterUtil.setNetworkFilter(filter, networkId);
        FilterUtil.setLabelFilter(filter, label.getId());
        AppWidgetConfig.getInstance().setFilterTitle(label.getTitle());
        AppWidgetConfig.getInstance().setFilter(filter);
        ToggleConfigureMenu.getInstance().setValue(true);
        return null;
    }
}
