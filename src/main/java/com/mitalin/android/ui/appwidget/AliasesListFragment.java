/*
 * Lists filter aliases for configuring an app widget and, on a tap, stores the tapped alias in the
 * shared AppWidgetConfig and sets ToggleConfigureMenu's value to true.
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
import com.mitalin.android.ui.workspace.adapter.FilterAliasesArrayAdapter;

public class AliasesListFragment extends Fragment {
    private ListView listView;
    private FilterAliasesArrayAdapter filterAliasesArrayAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // Inflating with a null parent means layout parameters declared on the layout's root
        // element are not applied.
        return inflater.inflate(R.layout.fragment_aliases_list, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are looked up here rather than in onCreateView because getView() returns the
        // inflated layout only after onCreateView has finished.
        listView = (ListView) getView().findViewById(R.id.aliases_list);
        filterAliasesArrayAdapter = new FilterAliasesArrayAdapter(getActivity(), AppWidgetConfig.getInstance().getFilterAlias());
        listView.setAdapter(filterAliasesArrayAdapter);
        listView.setOnItemClickListener(selectAlias);
    }

    private AdapterView.OnItemClickListener selectAlias = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // Both calls index the adapter's static list, so the tap position must match that
            // list's order.
            filterAliasesArrayAdapter.notifyDataSetChanged(FilterAliasesArrayAdapter.list.get(position));
            AppWidgetConfig.getInstance().setFilterAlias(FilterAliasesArrayAdapter.list.get(position));
            ToggleConfigureMenu.getInstance().setValue(true);
        }
    };
}
