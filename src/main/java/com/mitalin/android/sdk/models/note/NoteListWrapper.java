package com.mitalin.android.sdk.models.note;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.mitalin.android.sdk.models.MitalinModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Wrapper useful to retrieve a list of Notes
 */
public class NoteListWrapper extends MitalinModel {

    @JsonProperty("notes")
    private List<Note> notes;

    /**
     * Never returns null: a missing list is replaced by a stored empty one.
     */
    public List<Note> getNotes() {
        // Jackson leaves the field null when "notes" is absent; the stored empty list is returned
        // from then on.
        if (notes == null) {
            notes = new ArrayList<>();
        }
        return notes;
    }

}
