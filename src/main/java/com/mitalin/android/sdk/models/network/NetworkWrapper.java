/*
 * Unwraps the single Network found under the JSON key network; getNetwork returns null when the
 * key was absent.
 */
package com.mitalin.android.sdk.models.network;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.mitalin.android.sdk.models.MitalinModel;

public class NetworkWrapper extends MitalinModel {

    @JsonProperty("network")
    private Network network;

    public void setNetwork(Network network) {
        this.network = network;
    }

    public Network getNetwork() {
        return network;
    }
}
