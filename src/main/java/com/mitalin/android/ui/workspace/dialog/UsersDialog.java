/*
 * Supplies a dialog with the users of one network. Loading and searching each run as a background
 * request for the network of the current task's project, and each new request cancels the previous
 * one. Results come back through the two receiver callbacks, which wrap the user list in a
 * UsersArrayAdapter and hand it to displayList. Each chosen user is drawn as a row with a name, an
 * avatar and a delete icon that calls removeItem with that user's id.
 */
package com.mitalin.android.ui.workspace.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beardedhen.androidbootstrap.FontAwesomeText;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.mitalin.android.R;
import com.mitalin.android.sdk.models.MitalinBaseObject;
import com.mitalin.android.sdk.models.user.User;
import com.mitalin.android.sdk.models.user.UserListWrapper;
import com.mitalin.android.ui.general.singleton.CurrentTask;
import com.mitalin.android.ui.workspace.adapter.UsersArrayAdapter;
import com.mitalin.android.ui.workspace.async.GetNetworkUsers;
import com.mitalin.android.ui.workspace.async.SearchNetworkUsers;
import com.mitalin.android.ui.workspace.async.receiver.GetNetworkUsersReceiver;
import com.mitalin.android.ui.workspace.async.receiver.SearchNetworkUsersReceiver;

import java.util.List;

/**
 * Abstract, so a subclass supplies whatever ItemsDialog still leaves open.
 */
public abstract class UsersDialog extends ItemsDialog implements GetNetworkUsersReceiver, SearchNetworkUsersReceiver {
    
    /**
     * Left empty, so changes to the chosen ids cause no further work in this class.
     */
    @Override
    protected void updateItems(List<String> itemIdsToRemove, List<String> itemsIdsToAdd) {
    }

    /* Users */

    @Override
    protected void getItems() {
        // The earlier load is cancelled first, so only the newest request is left running.
        if(getItems != null) {
            getItems.cancel(true);
        }
        
        // Stays null unless the current task, its project and that project's network are all set;
        // each link is checked before the next one is read.
        String idNetwork = null;
        if(CurrentTask.getInstance().getValue() != null && CurrentTask.getInstance().getValue().getProject() != null && CurrentTask.getInstance().getValue().getProject().getNetwork() != null) {
            idNetwork = CurrentTask.getInstance().getValue().getProject().getNetwork().getId();
        }
        
        getItems = new GetNetworkUsers(this, idNetwork);
        getItems.execute();
    }

    @Override
    protected void searchItems(String text) {
        // Each new search text cancels the search still in flight, so only the latest text is
        // pending.
        if(searchItems != null) {
            searchItems.cancel(true);
        }
        
        String idNetwork = null;
        if(CurrentTask.getInstance().getValue() != null && CurrentTask.getInstance().getValue().getProject() != null && CurrentTask.getInstance().getValue().getProject().getNetwork() != null) {
            idNetwork = CurrentTask.getInstance().getValue().getProject().getNetwork().getId();
        }
        
        // The dialog passes itself as the receiver, so the result arrives in
        // onPostSearchNetworkUsers.
        searchItems = new SearchNetworkUsers(this, text, idNetwork);
        searchItems.execute();
    }

    @Override
    protected View  getItemView(MitalinBaseObject item) {
        // The cast holds only if every item given here is a User. The variable is final so that
        // the click listener below can read its id.
        final User user = (User) item;
        LinearLayout userView = (LinearLayout)getActivity().getLayoutInflater().inflate(R.layout.user_dialog_input, null);
        // The user id is stored as the row's tag, which ties the view to its item.
        userView.setTag(user.getId());
        
        TextView userName = (TextView) userView.findViewById(R.id.user_name);
        String name = user.getFirstName()+" "+user.getLastName();
        userName.setText(name);
        // Inactive users keep their row but are greyed out: the name turns font_grey here, and the
        // avatar below drops to alpha 128 of 255, about half opacity.
        if(!user.getActive()) {
            userName.setTextColor(getActivity().getResources().getColor(R.color.font_grey));
        }
        
        ImageView userAvatar= (ImageView) userView.findViewById(R.id.user_avatar);
        // The avatar URL is the user's avatar path with medium.png appended directly, so the path
        // must already end with its separator.
        ImageLoader.getInstance().displayImage(user.getAvatarPath() + "medium.png", userAvatar);
        if(!user.getActive()) {
            userAvatar.setAlpha(128);
        }
        
        FontAwesomeText userDelete = (FontAwesomeText) userView.findViewById(R.id.user_delete);
        userDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeItem(user.getId());
            }
        });
        return userView;
    }
    @Override
    public void onPostSearchNetworkUsers(boolean success, UserListWrapper userListWrapper) {
        // getActivity() is null once the fragment is detached, so a result that arrives after the
        // dialog is gone is dropped. A failed request is also dropped and leaves the shown list
        // unchanged.
        if(success && userListWrapper != null && getActivity() != null) {
            displayList(new UsersArrayAdapter(getActivity(), R.layout.user_dialog_list, userListWrapper.getUsers(), null));
        }
    }

    @Override
    public void onPostGetNetworkUsers(boolean success, UserListWrapper userListWrapper) {
        // This uses the same guards and the same adapter setup as the search callback, so the full
        // list and search results look alike.
        if(success && userListWrapper != null && getActivity() != null) {
            displayList(new UsersArrayAdapter(getActivity(), R.layout.user_dialog_list, userListWrapper.getUsers(), null));
        }
    }
}
