/*
 * Shows the sidebar list of networks and lets a tap switch the current network. A tap clears the
 * stored filter, saves the chosen network in the CurrentNetwork singleton and in preferences,
 * publishes a task filter for its id and toggles the panes. The fragment observes CurrentNetwork
 * and ToggleSyncApp from onActivityCreated until onDestroy. A network change re-marks the selected
 * row in the existing adapter, while a sync toggle starts a fresh GetNetworks load. That load
 * reports back through onPostGetNetworks, which builds a new adapter marking the current network
 * and attaches it to the list.
 */
package com.mitalin.android.ui.workspace;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.beardedhen.androidbootstrap.FontAwesomeText;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.mitalin.android.R;
import com.mitalin.android.sdk.models.filter.Filter;
import com.mitalin.android.sdk.models.network.Network;
import com.mitalin.android.sdk.models.network.NetworkListWrapper;
import com.mitalin.android.ui.general.singleton.CurrentFilter;
import com.mitalin.android.ui.general.singleton.CurrentNetwork;
import com.mitalin.android.ui.general.singleton.SearchTasksFilter;
import com.mitalin.android.ui.settings.SettingsActivity;
import com.mitalin.android.ui.workspace.adapter.NetworksArrayAdapter;
import com.mitalin.android.ui.workspace.async.GetNetworks;
import com.mitalin.android.ui.workspace.async.receiver.GetNetworksReceiver;
import com.mitalin.android.ui.workspace.toggle.ToggleSubSidebar;
import com.mitalin.android.ui.workspace.toggle.ToggleSyncApp;
import com.mitalin.android.ui.workspace.toggle.ToggleTaskDetails;
import com.mitalin.android.util.FilterUtil;
import com.mitalin.android.util.SharedPreferencesUtil;

import java.util.Observable;
import java.util.Observer;

public class SubSidebarFragment extends Fragment implements Observer, GetNetworksReceiver
{
    private ListView networkListView;
    private FontAwesomeText settingsButton;
    /**
     * Holds the one pending load, so that a new request or onDestroy can cancel it before starting
     * over or tearing down.
     */
    private GetNetworks getNetworks;
    /**
     * Null until the first successful load; update checks it, so a network change before then only
     * takes effect when the adapter is built.
     */
    private NetworksArrayAdapter networksArrayAdapter;

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
    {
        return inflater.inflate( R.layout.fragment_sub_sidebar, null );
    }

    @Override
    public void onActivityCreated( Bundle savedInstanceState )
    {
        super.onActivityCreated( savedInstanceState );

        // Views are looked up here rather than in onCreateView because getView() returns the
        // inflated view only after onCreateView has returned.
        networkListView = (ListView) getView().findViewById( R.id.sidebar_network_list );
        networkListView.setOnItemClickListener( networkListener );

        settingsButton = (FontAwesomeText) getView().findViewById( R.id.settings_button );
        settingsButton.setOnClickListener( openSettings );

        // Both registrations are undone in onDestroy; otherwise the singletons would keep
        // notifying this fragment after it is gone.
        CurrentNetwork.getInstance().addObserver( this );
        ToggleSyncApp.getInstance().addObserver( this );
    }

    @Override
    public void onDestroy()
    {
        CurrentNetwork.getInstance().deleteObserver( this );
        ToggleSyncApp.getInstance().deleteObserver( this );

        // The pending load is cancelled along with the observers, so nothing started by this
        // fragment is left running for it.
        if ( getNetworks != null )
        {
            getNetworks.cancel( true );
        }

        super.onDestroy();
    }

    private View.OnClickListener openSettings = new View.OnClickListener()
    {
        @Override
        public void onClick( View v )
        {
            Intent intent = new Intent( getActivity(), SettingsActivity.class );

            startActivity( intent );
        }
    };

    private AdapterView.OnItemClickListener networkListener = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick( AdapterView<?> parent, View view, int position, long id )
        {
            // The current filter is reset in memory and in both stored preference values before
            // the item is read, so even a null item drops the previous filter.
            CurrentFilter.getInstance().setValue( null );
            SharedPreferencesUtil.putObjectAsString( getActivity(), getString( SharedPreferencesUtil.GENERAL_PREFERENCE ), getString( SharedPreferencesUtil.GENERAL_CURRENT_FILTER ), null );
            SharedPreferencesUtil.putString( getActivity(), getString( SharedPreferencesUtil.GENERAL_PREFERENCE ), getString( SharedPreferencesUtil.GENERAL_CURRENT_FILTER_TYPE ), null );

            Network selectedNetwork = (Network) parent.getItemAtPosition( position );
            // A null item skips the network change, but the filter reset above and the pane
            // toggles below still happen.
            if ( selectedNetwork != null )
            {
                CurrentNetwork.getInstance().setValue( selectedNetwork );

                // The network is also persisted, serialised as a string under the current-network
                // key of the general preferences.
                SharedPreferencesUtil.putObjectAsString( getActivity(), getString( SharedPreferencesUtil.GENERAL_PREFERENCE ), getString( SharedPreferencesUtil.GENERAL_CURRENT_NETWORK ), selectedNetwork );

                // The new search filter is limited to the chosen network's id, read back from the
                // singleton that was just set.
                Filter filter = new Filter();
                if ( CurrentNetwork.getInstance().getValue() != null )
                {
                    FilterUtil.setNetworkFilter( filter, CurrentNetwork.getInstance().getValue()
                            .getId() );
                }
                SearchTasksFilter.getInstance().setFilter( filter );
            }

            // After a switch the sub-sidebar toggle is set and task details are hidden.
            ToggleSubSidebar.getInstance().setValue( true );
            ToggleTaskDetails.getInstance().setValue( false );

            // Analytics event with the sidebar category and change-network action; label and value
            // are left null.
            EasyTracker.getInstance( getActivity() ).send( MapBuilder.createEvent(
                    getString( R.string.analytics_sidebar ), // Event category
                    getString( R.string.analytics_sidebar_change_network ), // Event action
                    null,
                    null ) // Event value
                    .build() );
        }
    };

    @Override
    public void update( Observable observable, Object data )
    {
        // Dispatch compares the exact runtime class, so a notification from a subclass of either
        // singleton matches neither branch.
        if ( observable.getClass().equals( CurrentNetwork.class ) && CurrentNetwork.getInstance().getValue() != null && networksArrayAdapter != null )
        {
            // Only the highlight moves; the list contents are not reloaded.
            networksArrayAdapter.notifyDataSetChanged( CurrentNetwork.getInstance().getValue().getId() );
        }
        else if ( observable.getClass().equals( ToggleSyncApp.class ) )
        {
            // A sync toggle refetches the networks from scratch.
            updateNetworks();
        }
    }

    @Override
    public void onPostGetNetworks( boolean success, NetworkListWrapper networkListWrapper )
    {
        // On failure or a null wrapper the list keeps its previous adapter and rows.
        if ( success && networkListWrapper != null )
        {
            String selectedNetworkId = null;
            if ( CurrentNetwork.getInstance().getValue() != null )
            {
                selectedNetworkId = CurrentNetwork.getInstance().getValue().getId();
            }
            // The network_sidebar layout makes NetworksArrayAdapter use its sidebar styling; the
            // selected id is whatever network is current when the load finishes.
            networksArrayAdapter = new NetworksArrayAdapter( getActivity(), R.layout.network_sidebar, networkListWrapper.getNetworks(), selectedNetworkId );
            networkListView.setAdapter( networksArrayAdapter );
        }
    }

    private void updateNetworks()
    {
        // Cancelling first keeps a single load in flight, and a new GetNetworks is created each
        // time because an AsyncTask can execute only once.
        if ( getNetworks != null )
        {
            getNetworks.cancel( true );
        }
        getNetworks = new GetNetworks( this );
        getNetworks.execute();
    }
}
