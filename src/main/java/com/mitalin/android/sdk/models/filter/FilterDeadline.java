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
    public Integer getFrom(){
        // Stays boxed, so a bound never set or absent in the JSON reads as null.
        return this.from;
    }

    /**
     * {@see to}
     */
    public void setTo(Integer to){
        this.to = to;
    }
    public Integer getTo(){
        // Stays boxed, so an unset bound reads as null.
        return this.to;
    }
}
