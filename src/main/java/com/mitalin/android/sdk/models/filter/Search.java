package com.mitalin.android.sdk.models.filter;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.mitalin.android.sdk.models.MitalinModel;

/**
 * Describes a text Search object of a Filter
 */
public class Search extends MitalinModel {

    /**
     * Has no getter; the text is set only to be sent.
     */
    @JsonProperty("text")
    private String text;

    /**
     * {@see text}
     */
    public void setText(String text){
        this.text = text;
    }
}
