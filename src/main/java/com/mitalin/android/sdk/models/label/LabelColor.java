/*
 * Carries only the foreground and background color strings under the same two JSON keys that Label
 * uses, without a title, network or creator.
 */
package com.mitalin.android.sdk.models.label;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.mitalin.android.sdk.models.MitalinModel;

public class LabelColor extends MitalinModel {

    @JsonProperty("foreground_color")
    private String foregroundColor;
    @JsonProperty("background_color")
    private String backgroundColor;

    public void setForegroundColor(String foregroundColor) {
        this.foregroundColor = foregroundColor;
    }

    public String getForegroundColor() {
        return foregroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

}
