/*
 * Unwraps the single NetworkInvitation found under the JSON key network_invitation. The setter
 * stores the object and the getter returns it unchanged, which is null if the key was absent.
 */
package com.mitalin.android.sdk.models.network;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.mitalin.android.sdk.models.MitalinModel;

public class NetworkInvitationWrapper extends MitalinModel {
    @JsonProperty("network_invitation")
    private NetworkInvitation networkInvitation;
    public void setNetworkInvitation(NetworkInvitation networkInvitation) {
        this.networkInvitation = networkInvitation;
    }
    public NetworkInvitation getNetworkInvitation() {
        return networkInvitation;
    }
}
