/*
 * Lists the projects of one network for the app widget's configuration, building on
 * ItemsListFragment. newInstance packs the network id, the empty-list text, the layout and the
 * preselected project into the arguments, and onCreate copies them into the inherited fields.
 * getItems and searchItems start a network request whose callback builds a ProjectsArrayAdapter
 * and hands over to displayItems.
 */
package com.mitalin.android.ui.appwidget;

import android.os.Bundle;

import com.mitalin.android.R;
import com.mitalin.android.sdk.models.project.ProjectListWrapper;
import com.mitalin.android.sdk.models.project.ProjectsListType;
import com.mitalin.android.ui.workspace.adapter.ProjectsArrayAdapter;
import com.mitalin.android.ui.workspace.async.GetNetworkProjects;
import com.mitalin.android.ui.workspace.async.SearchNetworkProjects;
import com.mitalin.android.ui.workspace.async.receiver.GetNetworkProjectsReceiver;
import com.mitalin.android.ui.workspace.async.receiver.SearchNetworkProjectsReceiver;

public class ProjectsListFragment extends ItemsListFragment implements GetNetworkProjectsReceiver, SearchNetworkProjectsReceiver {

    public static ProjectsListFragment newInstance(String networkId, String selectedProjectId) {
        Bundle args = new Bundle();
        args.putString(ARG_NETWORK_ID, networkId);
        args.putInt(ARG_NO_ITEMS_TEXT_STRING_RES, R.string.common_no_projects);
        args.putInt(ARG_LAYOUT_ID, R.layout.fragment_items_list);
        args.putString(ARG_SELECTED_ITEM_ID, selectedProjectId);
        ProjectsListFragment f = new ProjectsListFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments is null unless the fragment was built through newInstance, so onCreate
        // depends on that factory for every value it reads.
        Bundle args = getArguments();
        noItemsTextStringRes = args.getInt(ARG_NO_ITEMS_TEXT_STRING_RES);
        layoutId = args.getInt(ARG_LAYOUT_ID);
        selectedItemId = args.getString(ARG_SELECTED_ITEM_ID);
        networkId = args.getString(ARG_NETWORK_ID);
    }

    @Override
    public void onPostGetNetworkProjects(boolean success, ProjectListWrapper projectListWrapper) {
        // A failed reply or a null wrapper leaves the previous adapter in place, but displayItems
        // still runs either way.
        if (success) {
            if(projectListWrapper != null) {
                itemsArrayAdapter = new ProjectsArrayAdapter(getActivity(), R.layout.project_dialog_list, projectListWrapper.getProjects(), selectedItemId);
            }
        }
        displayItems();
    }

    @Override
    protected void getItems() {
        // An earlier fetch still held in the field is cancelled before the field is pointed at the
        // new request.
        if(getItems != null) {
            getItems.cancel(true);
        }
        // The list type is fixed to ALL here, so this fragment never asks for a narrower set of
        // projects.
        getItems = new GetNetworkProjects(this, networkId, ProjectsListType.ALL);
        getItems.execute();
    }

    @Override
    protected void searchItems(String text) {
        if(searchItems != null) {
            searchItems.cancel(true);
        }
        searchItems = new SearchNetworkProjects(this, text, networkId);
        searchItems.execute();
    }

    @Override
    public void onPostSearchNetworkProjects(boolean success, ProjectListWrapper projectListWrapper) {
        // Unlike the full fetch, search results pass null as the selected id. displayItems is only
        // called when the search succeeded with a non-null wrapper; otherwise the shown list stays
        // as it was.
        if (success) {
            if(projectListWrapper != null) {
                itemsArrayAdapter = new ProjectsArrayAdapter(getActivity(), R.layout.project_dialog_list, projectListWrapper.getProjects(), null);
                displayItems();
            }
        }
    }
}
