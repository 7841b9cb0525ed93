/*
 * Single-method callback that takes a success flag and the UserListWrapper of a network's users.
 */
package com.mitalin.android.ui.workspace.async.receiver;

import com.mitalin.android.sdk.models.user.UserListWrapper;

public interface GetNetworkUsersReceiver {
    void onPostGetNetworkUsers(boolean success, UserListWrapper userListWrapper);
}
