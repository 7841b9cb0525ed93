/*
 * Network picker built on ItemsListFragment. It has no network scope, loads every network through
 * GetNetworks, and marks the network whose id was given to newInstance. The base class passes the
 * tapped network to the callable.
 */
package com.mitalin.android.ui.appwidget;

import android.os.Bundle;

import com.mitalin.android.R;
import com.mitalin.android.sdk.models.network.NetworkListWrapper;
import com.mitalin.android.ui.workspace.adapter.NetworksArrayAdapter;
import com.mitalin.android.ui.workspace.async.GetNetworks;
import com.mitalin.android.ui.workspace.async.receiver.GetNetworksReceiver;

public class NetworksListFragment extends ItemsListFragment implements GetNetworksReceiver {


    public static NetworksListFragment newInstance(String selectedId) {

        // No network id is stored, so the inherited networkId stays null and is handed to the
        // callable as null.
        Bundle args = new Bundle();

        args.putInt(ARG_NO_ITEMS_TEXT_STRING_RES, R.string.common_no_networks);
        args.putInt(ARG_LAYOUT_ID, R.layout.fragment_networks_list);
        args.putString(ARG_SELECTED_ITEM_ID, selectedId);

        NetworksListFragment f = new NetworksListFragment();
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();

        noItemsTextStringRes = args.getInt(ARG_NO_ITEMS_TEXT_STRING_RES);
        layoutId = args.getInt(ARG_LAYOUT_ID);
        selectedItemId = args.getString(ARG_SELECTED_ITEM_ID);

    }

    @Override
    protected void searchItems(String text) {

    }

    @Override
    public void onPostGetNetworks(boolean success, NetworkListWrapper networkListWrapper) {
        if (success && networkListWrapper != null) {
            // selectedItemId lets the adapter mark the currently chosen network. On failure
            // displayItems shows the empty state unless an adapter already exists.
            itemsArrayAdapter = new NetworksArrayAdapter(getActivity(), R.layout.network_dialog_list, networkListWrapper.getNetworks(), selectedItemId);
        }
        displayItems();
    }

    @Override
    protected void getItems() {
        // An earlier load is cancelled before the new one starts.
        if (getItems != null)
            getItems.cancel(true);
        getItems = new GetNetworks(this);
        getItems.execute();
    }
}
