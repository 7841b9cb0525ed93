package com.mitalin.android.sdk.services;

import com.mitalin.android.sdk.transport.MitalinTransport;

/**
 * Base of the per-resource services: keeps the access token of one user and the transport that
 * every service shares.
 */
public abstract class BaseService {

    /**
     * One transport for all services and all MitalinService instances; its RestTemplate is safe to
     * share between threads.
     */
    protected static MitalinTransport mitalinTransport = new MitalinTransport();

    /**
     * Private with no setter, so one service keeps one token for its lifetime.
     */
    private String accessToken;

    protected BaseService(String accessToken) {
        this.accessToken = accessToken;
    }

    /**
     * Appends the access token as the last query parameter, after "?" or, when the url already has
     * a query, after "&".
     */
    protected String tokenUrl(String url) {
        // "/labels" gets "?" and "/labels?query=x" gets "&"; the token is appended as is, with no
        // encoding.
        String separator = url.contains("?") ? "&" : "?";
        return url + separator + MitalinService.ACCESS_TOKEN + "=" + accessToken;
    }
}
