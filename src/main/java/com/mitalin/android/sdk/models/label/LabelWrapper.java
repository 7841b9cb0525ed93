/*
 * Unwraps the single Label found under the JSON key label; getLabel returns null when that key was
 * absent.
 */
package com.mitalin.android.sdk.models.label;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.mitalin.android.sdk.models.MitalinModel;

public class LabelWrapper extends MitalinModel {

    @JsonProperty("label")
    private Label label;

    public void setLabel(Label label) {
        this.label = label;
    }

    public Label getLabel() {
        return label;
    }
}
