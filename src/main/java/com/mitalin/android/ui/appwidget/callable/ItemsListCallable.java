/*
 * Base for the widget list callables. A caller sets the picked item, and the network id where a
 * subclass reads it, before call() uses them.
 */
package com.mitalin.android.ui.appwidget.callable;

import com.mitalin.android.sdk.models.MitalinBaseObject;

import java.util.concurrent.Callable;

abstract public class ItemsListCallable implements Callable<Void> {
    protected MitalinBaseObject item;
    protected String networkId;

    public void setItem(MitalinBaseObject item) {
        this.item = item;
    }

    public void setNetworkId(String networkId) {
        this.networkId = networkId;
    }
}
