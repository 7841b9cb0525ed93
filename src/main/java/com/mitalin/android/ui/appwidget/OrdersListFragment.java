/*
 * Fixed list of sort orders for the app widget. The rows come from the static
 * OrdersArrayAdapter.list, and the order stored in AppWidgetConfig is marked on creation. Tapping
 * a row marks it, writes it to AppWidgetConfig, and sets the configure-menu toggle to true so its
 * observer can react.
 */
package com.mitalin.android.ui.appwidget;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mitalin.android.R;
import com.mitalin.android.ui.appwidget.singleton.AppWidgetConfig;
import com.mitalin.android.ui.appwidget.toggle.ToggleConfigureMenu;
import com.mitalin.android.ui.workspace.adapter.OrdersArrayAdapter;

public class OrdersListFragment extends Fragment {

    private ListView listView;
    private OrdersArrayAdapter ordersArrayAdapter;

    private AdapterView.OnItemClickListener selectOrder = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // The click position indexes the static list directly, so the adapter's rows must be
            // in the same order as OrdersArrayAdapter.list.
            ordersArrayAdapter.notifyDataSetChanged(OrdersArrayAdapter.list.get(position));
            AppWidgetConfig.getInstance().setOrder(OrdersArrayAdapter.list.get(position));
            ToggleConfigureMenu.getInstance().setValue(true);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_orders_list, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        listView = (ListView) getView().findViewById(R.id.orders_list);
        // The current configured order is passed so it is marked when the list first appears.
        ordersArrayAdapter = new OrdersArrayAdapter(getActivity(), AppWidgetConfig.getInstance().getOrder());
        listView.setAdapter(ordersArrayAdapter);
        listView.setOnItemClickListener(selectOrder);

    }
}
