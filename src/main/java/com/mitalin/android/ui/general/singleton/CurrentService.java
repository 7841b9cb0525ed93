/*
 * Plain, non-observable holder for the current MitalinService. TokenAsyncTask replaces it with one
 * built on the refreshed access token.
 */
package com.mitalin.android.ui.general.singleton;

import com.mitalin.android.sdk.services.MitalinService;

public class CurrentService {
    private static CurrentService currentService;

    private MitalinService value;

    private CurrentService() {}

    public static synchronized CurrentService getInstance() {
        if (currentService == null) {
            currentService = new CurrentService();
        }
        return currentService;
    }

    public void setValue(MitalinService value) {
        this.value = value;
    }

    /**
     * This is null until first set.
     */
    public MitalinService getValue() {
        return value;
    }
}
