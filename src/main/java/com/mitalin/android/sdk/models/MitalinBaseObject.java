package com.mitalin.android.sdk.models;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Base of every model the server identifies: the id it assigns and the creation time it reports.
 * The time is kept as the string received, with no parsing.
 */
public class MitalinBaseObject extends MitalinModel {

    @JsonProperty("id")
    private String id;

    @JsonProperty("created_at")
    private String createdAt;

    /**
     * Only the id can be set; the creation time is only ever read from the server.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public String getCreatedAt() {
        return createdAt;
    }
}
