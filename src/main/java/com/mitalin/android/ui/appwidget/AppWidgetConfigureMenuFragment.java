/*
 * Shows the app widget's configuration menu, with one row each for network, filter, alias, sort
 * and order, plus a save button. Each row's title is read from the shared AppWidgetConfig
 * singleton. Tapping a row or save does not change anything here; it only sets a shared toggle
 * singleton to true, and whatever observes that toggle decides what happens next. The fragment
 * also observes AppWidgetConfig, so any notification from it refreshes the titles. The fragment
 * registers after the views are bound and unregisters in onDestroy.
 */
package com.mitalin.android.ui.appwidget;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beardedhen.androidbootstrap.FontAwesomeText;
import com.mitalin.android.R;
import com.mitalin.android.ui.appwidget.singleton.AppWidgetConfig;
import com.mitalin.android.ui.appwidget.toggle.ToggleAliasesList;
import com.mitalin.android.ui.appwidget.toggle.ToggleFiltersList;
import com.mitalin.android.ui.appwidget.toggle.ToggleNetworksList;
import com.mitalin.android.ui.appwidget.toggle.ToggleOrdersList;
import com.mitalin.android.ui.appwidget.toggle.ToggleSaveAppWidgetConfig;
import com.mitalin.android.ui.appwidget.toggle.ToggleSortsList;
import com.mitalin.android.ui.workspace.adapter.FilterAliasesArrayAdapter;
import com.mitalin.android.ui.workspace.adapter.OrdersArrayAdapter;
import com.mitalin.android.ui.workspace.adapter.SortByArrayAdapter;

import java.util.Observable;
import java.util.Observer;

public class AppWidgetConfigureMenuFragment extends Fragment implements Observer {

    private LinearLayout networkButton;
    private TextView networkTitle;
    private LinearLayout filterButton;
    private TextView filterTitle;
    private LinearLayout aliasButton;
    private TextView aliasTitle;
    private LinearLayout sortButton;
    private TextView sortTitle;
    private LinearLayout orderButton;
    private TextView orderTitle;
    private FontAwesomeText saveButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_appwidget_configure_menu, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Views are looked up here rather than in onCreateView because getView() only returns the
        // inflated layout after onCreateView has returned.
        saveButton = (FontAwesomeText) getView().findViewById(R.id.save_appwidget_config_button);
        saveButton.setOnClickListener(saveConfig);

        // Networks
        networkButton = (LinearLayout) getView().findViewById(R.id.network_button);
        networkButton.setOnClickListener(openNetwork);
        networkTitle = (TextView) getView().findViewById(R.id.network_title);

        // Filters
        filterButton = (LinearLayout) getView().findViewById(R.id.filter_button);
        filterButton.setOnClickListener(openFilter);
        filterTitle = (TextView) getView().findViewById(R.id.filter_title);

        // Alias
        aliasButton = (LinearLayout) getView().findViewById(R.id.alias_button);
        aliasButton.setOnClickListener(openAlias);
        aliasTitle = (TextView) getView().findViewById(R.id.alias_title);

        // Sort
        sortButton = (LinearLayout) getView().findViewById(R.id.sort_button);
        sortButton.setOnClickListener(openSort);
        sortTitle = (TextView) getView().findViewById(R.id.sort_title);

        // Order
        orderButton = (LinearLayout) getView().findViewById(R.id.order_button);
        orderButton.setOnClickListener(openOrder);
        orderTitle = (TextView) getView().findViewById(R.id.order_title);

        // The titles are filled once from the current config before the observer is added. Every
        // later change reaches them through update.
        updateConfigureMenu();

        // set observer for this fragment
        AppWidgetConfig.getInstance().addObserver(this);

    }

    @Override
    public void onDestroy() {
        // java.util.Observable keeps a reference to each registered observer. Without this call
        // the singleton would keep calling updateConfigureMenu on this fragment's views after it
        // is gone.
        AppWidgetConfig.getInstance().deleteObserver(this);
        super.onDestroy();
    }


    // Refreshes the titles of the configuration menu fields

    private void updateConfigureMenu() {
        networkTitle.setText(AppWidgetConfig.getInstance().getNetworkTitle());
        filterTitle.setText(AppWidgetConfig.getInstance().getFilterTitle());

        // indexOf returns -1 when the configured alias is not in the adapter's list. Indexing with
        // -1 throws, the empty catch swallows it, and the title keeps whatever text it had. The
        // resource array must match the list position for position: if the alias sits at list
        // position 2, the title shows filter_aliases[2].
        int aliasIndex = FilterAliasesArrayAdapter.list.indexOf(AppWidgetConfig.getInstance().getFilterAlias());
        String[] filterAliasStrings = getResources().getStringArray(R.array.filter_aliases);
        try {
            aliasTitle.setText(filterAliasStrings[aliasIndex]);
        } catch (ArrayIndexOutOfBoundsException ex) {

        }

        // Sort titles follow the same index-matching rule against R.array.sortbys. An unknown
        // value leaves the old title.
        int sortIndex = SortByArrayAdapter.list.indexOf(AppWidgetConfig.getInstance().getSortBy());
        String[] sortByStrings = getResources().getStringArray(R.array.sortbys);
        try {
            sortTitle.setText(sortByStrings[sortIndex]);
        } catch (ArrayIndexOutOfBoundsException ex) {

        }

        // Order titles follow the same rule against R.array.orders.
        int orderIndex = OrdersArrayAdapter.list.indexOf(AppWidgetConfig.getInstance().getOrder());
        String[] orderStrings = getResources().getStringArray(R.array.orders);
        try {
            orderTitle.setText(orderStrings[orderIndex]);
        } catch (ArrayIndexOutOfBoundsException ex) {

        }

    }

    // LISTENER

    private View.OnClickListener openNetwork = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each row listener only flips its own toggle singleton to true. The screen that opens
            // is decided by that toggle's observer.
            ToggleNetworksList.getInstance().setValue(true);
        }
    };

    private View.OnClickListener openFilter = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ToggleFiltersList.getInstance().setValue(true);
        }
    };

    private View.OnClickListener openAlias = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ToggleAliasesList.getInstance().setValue(true);
        }
    };

    private View.OnClickListener openSort = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ToggleSortsList.getInstance().setValue(true);
        }
    };

    private View.OnClickListener openOrder = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ToggleOrdersList.getInstance().setValue(true);
        }
    };

    private View.OnClickListener saveConfig = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Saving is likewise only signalled through the toggle, and nothing is written from
            // this fragment.
            ToggleSaveAppWidgetConfig.getInstance().setValue(true);
        }
    };

    @Override
    public void update(Observable observable, Object data) {
        // The comparison is on exact class, so only notifications from an AppWidgetConfig instance
        // itself, not from a subclass or another Observable, refresh the titles.
        if (observable.getClass().equals(AppWidgetConfig.class)) {
            updateConfigureMenu();
        }
    }
}
