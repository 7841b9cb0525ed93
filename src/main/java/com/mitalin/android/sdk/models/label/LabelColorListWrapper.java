/*
 * Unwraps the label_colors array of a JSON response into a list of LabelColor objects.
 */
package com.mitalin.android.sdk.models.label;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.mitalin.android.sdk.models.MitalinModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Wrapper useful to retrieve the whole list of label colors
 */
public class LabelColorListWrapper extends MitalinModel {

    @JsonProperty("label_colors")
    private List<LabelColor> labelColors;

    public void setLabelColors(List<LabelColor> labelColors) {
        this.labelColors = labelColors;
    }

    /**
     * Never returns null: if no list was set or deserialized, an empty ArrayList is created and
     * stored, so later calls return the same list.
     */
    public List<LabelColor> getLabelColors() {
        if (labelColors == null) {
            labelColors = new ArrayList<>();
        }
        return labelColors;
    }

}
