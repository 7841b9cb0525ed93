/*
 * Unwraps the single Note found under the JSON key note; getNote returns null when the key was
 * absent.
 */
package com.mitalin.android.sdk.models.note;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.mitalin.android.sdk.models.MitalinModel;

/**
 * Wrapper useful to retrieve one Note
 */
public class NoteWrapper extends MitalinModel {

    @JsonProperty("note")
    private Note note;

    public void setNote(Note note) {
        this.note = note;
    }

    public Note getNote() {
        return note;
    }

}
