/*
 * Shows the sort options for the app widget and records the user's choice. The adapter starts from
 * the sort currently held by the AppWidgetConfig singleton. A click marks the chosen entry, writes
 * it back to that singleton and sets ToggleConfigureMenu to true.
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
import com.mitalin.android.ui.workspace.adapter.SortByArrayAdapter;

public class SortsListFragment extends Fragment {

    private ListView listView;

    private SortByArrayAdapter sortByArrayAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // The layout is inflated with no parent, so it is not attached here; the fragment manager
        // places the returned view.
        return inflater.inflate(R.layout.fragment_sorts_list, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        listView = (ListView) getView().findViewById(R.id.sorts_list);

        sortByArrayAdapter = new SortByArrayAdapter(getActivity(), AppWidgetConfig.getInstance().getSortBy());
        listView.setAdapter(sortByArrayAdapter);
        listView.setOnItemClickListener(selectSort);
    }

    private AdapterView.OnItemClickListener selectSort = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // The clicked position indexes the adapter's static list, so the same entry is both
            // marked in the adapter and stored as the widget's sort.
            sortByArrayAdapter.notifyDataSetChanged(SortByArrayAdapter.list.get(position));
            AppWidgetConfig.getInstance().setSortBy(SortByArrayAdapter.list.get(position));
            ToggleConfigureMenu.getInstance().setValue(true);
        }
    };
}
