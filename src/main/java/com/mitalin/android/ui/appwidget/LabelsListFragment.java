/*
 * Label picker for one network, built on ItemsListFragment. newInstance stores the arguments,
 * onCreate copies them into the base fields, and getItems and searchItems start tasks whose
 * callbacks rebuild the adapter. Only the full load marks the preselected label.
 */
package com.mitalin.android.ui.appwidget;

import android.os.Bundle;

import com.mitalin.android.R;
import com.mitalin.android.sdk.models.label.LabelListWrapper;
import com.mitalin.android.ui.workspace.adapter.LabelsArrayAdapter;
import com.mitalin.android.ui.workspace.async.GetNetworkLabels;
import com.mitalin.android.ui.workspace.async.SearchNetworkLabels;
import com.mitalin.android.ui.workspace.async.receiver.GetNetworkLabelsReceiver;
import com.mitalin.android.ui.workspace.async.receiver.SearchNetworkLabelsReceiver;

public class LabelsListFragment extends ItemsListFragment implements GetNetworkLabelsReceiver, SearchNetworkLabelsReceiver {


    /**
     * A null selectedId is allowed and leaves every row unmarked.
     */
    public static LabelsListFragment newInstance(String networkId, String selectedId) {

        Bundle args = new Bundle();
        args.putString(ARG_NETWORK_ID, networkId);

        args.putInt(ARG_NO_ITEMS_TEXT_STRING_RES, R.string.common_no_labels);
        args.putInt(ARG_LAYOUT_ID, R.layout.fragment_items_list);
        args.putString(ARG_SELECTED_ITEM_ID, selectedId);

        LabelsListFragment f = new LabelsListFragment();
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This runs before onCreateView, which needs layoutId from these arguments.
        Bundle args = getArguments();

        noItemsTextStringRes = args.getInt(ARG_NO_ITEMS_TEXT_STRING_RES);
        layoutId = args.getInt(ARG_LAYOUT_ID);
        selectedItemId = args.getString(ARG_SELECTED_ITEM_ID);
        networkId = args.getString(ARG_NETWORK_ID);

    }

    @Override
    public void onPostGetNetworkLabels(boolean success, LabelListWrapper labelListWrapper) {
        if (success && labelListWrapper != null) {
            // A failed load still calls displayItems, which shows the empty state if no adapter
            // exists yet.
            itemsArrayAdapter = new LabelsArrayAdapter(getActivity(), R.layout.label_dialog_list, labelListWrapper.getLabels(), selectedItemId);
        }
        displayItems();
    }

    @Override
    protected void getItems() {
        // Calling this again cancels the running load first, so only the newest request is meant
        // to populate the list.
        if (getItems != null)
            getItems.cancel(true);
        getItems = new GetNetworkLabels(this, networkId);
        getItems.execute();
    }

    @Override
    protected void searchItems(String text) {
        if (searchItems != null)
            searchItems.cancel(true);
        searchItems = new SearchNetworkLabels(this, text, networkId);
        searchItems.execute();
    }

    @Override
    public void onPostSearchNetworkLabels(boolean success, LabelListWrapper labelListWrapper) {

        if (success && labelListWrapper != null) {
            // Search results are built with a null selected id, so no row is preselected. A failed
            // search skips displayItems and leaves the current list unchanged.
            itemsArrayAdapter = new LabelsArrayAdapter(getActivity(), R.layout.label_dialog_list, labelListWrapper.getLabels(), null);
            displayItems();
        }

    }
}
