/*
 * Lazily created observable holder for the current network. Each setValue, even with the same or a
 * null network, notifies observers.
 */
package com.mitalin.android.ui.general.singleton;

import com.mitalin.android.sdk.models.network.Network;

import java.util.Observable;

public class CurrentNetwork extends Observable {
    private static CurrentNetwork currentNetwork;

    private Network value;

    private CurrentNetwork() {}

    /**
     * Synchronized so that two threads calling first cannot create two instances.
     */
    public static synchronized CurrentNetwork getInstance() {
        if (currentNetwork == null) {
            currentNetwork = new CurrentNetwork();
        }
        return currentNetwork;
    }

    public void setValue(Network value) {
        this.value = value;
        setChanged();
        notifyObservers();
    }

    public Network getValue() {
        return value;
    }
}
