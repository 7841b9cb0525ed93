package com.mitalin.android.sdk.models.filter;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.mitalin.android.sdk.models.MitalinModel;

/**
 * Describes a Deadline Filter object
 */
public class FilterDeadline extends MitalinModel {

    /**
     * Boxed so an unset bound is omitted from JSON.
     */
    @JsonProperty("from")
    private Integer from;

    @JsonProperty("to")
    private Integer to;

    /**
     * {@see from}
     */
    public void setFrom(Integer from){
        this.from = from;
    }
    public int getFrom(){
        // Unboxes to int, so this throws NullPointerException if from was never set or was absent
        // in the JSON.
        return this.from;
    }

    /**
     * {@see to}
     */
    public void setTo(Integer to){
        this.to = to;
    }
    public int getTo(){
        // Unboxes to int, so this throws NullPointerException if to is null.
        return this.to;
    }
}
