/*
 * Lists the people of one network for the app widget's configuration through ItemsListFragment.
 * newInstance stores the network id, the no-people text, the layout and the preselected user as
 * arguments, and onCreate moves them into inherited fields. getItems and searchItems fetch users,
 * and their callbacks fill a UsersArrayAdapter before displayItems runs.
 */
package com.mitalin.android.ui.appwidget;

import android.os.Bundle;

import com.mitalin.android.R;
import com.mitalin.android.sdk.models.user.UserListWrapper;
import com.mitalin.android.ui.workspace.adapter.UsersArrayAdapter;
import com.mitalin.android.ui.workspace.async.GetNetworkUsers;
import com.mitalin.android.ui.workspace.async.SearchNetworkUsers;
import com.mitalin.android.ui.workspace.async.receiver.GetNetworkUsersReceiver;
import com.mitalin.android.ui.workspace.async.receiver.SearchNetworkUsersReceiver;

public class UsersListFragment extends ItemsListFragment implements GetNetworkUsersReceiver, SearchNetworkUsersReceiver {

    public static UsersListFragment newInstance(String networkId, String selectedUserId) {
        Bundle args = new Bundle();
        args.putString(ARG_NETWORK_ID, networkId);
        args.putInt(ARG_NO_ITEMS_TEXT_STRING_RES, R.string.common_no_people);
        args.putInt(ARG_LAYOUT_ID, R.layout.fragment_items_list);
        args.putString(ARG_SELECTED_ITEM_ID, selectedUserId);
        UsersListFragment f = new UsersListFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // These reads rely on arguments set by newInstance; built any other way, args is null and
        // they fail.
        Bundle args = getArguments();
        noItemsTextStringRes = args.getInt(ARG_NO_ITEMS_TEXT_STRING_RES);
        layoutId = args.getInt(ARG_LAYOUT_ID);
        selectedItemId = args.getString(ARG_SELECTED_ITEM_ID);
        networkId = args.getString(ARG_NETWORK_ID);
    }

    @Override
    public void onPostGetNetworkUsers(boolean success, UserListWrapper userListWrapper) {
        // A failed fetch or a null wrapper keeps the old adapter, but displayItems is called
        // regardless.
        if (success) {
            if(userListWrapper != null) {
                itemsArrayAdapter = new UsersArrayAdapter(getActivity(), R.layout.user_dialog_list, userListWrapper.getUsers(), selectedItemId);
            }
        }
        displayItems();
    }

    @Override
    protected void getItems() {
        // Any earlier request still held is cancelled before the field points at the new one.
        // Unlike the projects list, no list type is passed.
        if(getItems != null) {
            getItems.cancel(true);
        }
        getItems = new GetNetworkUsers(this, networkId);
        getItems.execute();
    }

    @Override
    protected void searchItems(String text) {
        if(searchItems != null) {
            searchItems.cancel(true);
        }
        searchItems = new SearchNetworkUsers(this, text, networkId);
        searchItems.execute();
    }

    @Override
    public void onPostSearchNetworkUsers(boolean success, UserListWrapper userListWrapper) {
        // Search results mark no user as selected, and a failed search redisplays nothing.
        if (success) {
            if(userListWrapper != null) {
                itemsArrayAdapter = new UsersArrayAdapter(getActivity(), R.layout.user_dialog_list, userListWrapper.getUsers(), null);
                displayItems();
            }
        }
    }
}
