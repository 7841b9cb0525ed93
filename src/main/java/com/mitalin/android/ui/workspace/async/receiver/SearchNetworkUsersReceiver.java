/*
 * Single-method callback that takes a success flag and the UserListWrapper of matching network
 * users.
 */
package com.mitalin.android.ui.workspace.async.receiver;

import com.mitalin.android.sdk.models.user.UserListWrapper;

public interface SearchNetworkUsersReceiver {
    void onPostSearchNetworkUsers(boolean success, UserListWrapper userListWrapper);
}
