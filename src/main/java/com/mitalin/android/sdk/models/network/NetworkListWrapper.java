package com.mitalin.android.sdk.models.network;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.mitalin.android.sdk.models.MitalinModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Envelope for a response whose networks sit under the "networks" key.
 */
public class NetworkListWrapper extends MitalinModel {

    @JsonProperty("networks")
    private List<Network> networks;

    /**
     * Never returns null: a missing list is replaced by a stored empty one.
     */
    public List<Network> getNetworks() {
        // Jackson leaves the field null when "networks" is absent; storing the empty list keeps
        // later calls on one instance.
        if (networks == null) {
            networks = new ArrayList<>();
        }
        return networks;
    }
}
