package com.mitalin.android.sdk.models.network;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.mitalin.android.sdk.models.MitalinModel;

/**
 * Jackson model of an invitation to a network: the invited e-mail, the network id and the
 * InvitationType value, all as plain strings.
 */
public class NetworkInvitation extends MitalinModel {

    /**
     * Setters only: the invitation is built on the client and posted inside
     * NetworkInvitationWrapper.
     */
    @JsonProperty("email")
    private String email;
    @JsonProperty("network")
    private String network;
    @JsonProperty("type")
    private String type;

    public void setEmail(String email) {
        this.email = email;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public void setType(String type) {
        this.type = type;
    }
}
