package com.mitalin.android.sdk.models.label;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.mitalin.android.sdk.models.MitalinModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Wrapper useful to retrieve a list of labels
 */
public class LabelListWrapper extends MitalinModel {

    @JsonProperty("labels")
    private List<Label> labels;

    /**
     * Never returns null: a missing list is replaced by a stored empty one.
     */
    public List<Label> getLabels() {
        // Jackson leaves the field null when "labels" is absent; storing the empty list keeps
        // later calls on one instance.
        if (labels == null) {
            labels = new ArrayList<>();
        }
        return labels;
    }

}
