/*
 * Lazily created observable holder for a new note wrapper. Each setValue notifies observers, and
 * getValue is null until first set.
 */
package com.mitalin.android.ui.general.singleton;

import com.mitalin.android.sdk.models.note.NoteWrapper;

import java.util.Observable;

public class NewNoteWrapper extends Observable {
    private static NewNoteWrapper newNoteWrapper;

    private NoteWrapper value;

    private NewNoteWrapper() {}

    public static synchronized NewNoteWrapper getInstance() {
        if (newNoteWrapper == null) {
            newNoteWrapper = new NewNoteWrapper();
        }
        return newNoteWrapper;
    }

    /**
     * Setting null also notifies observers.
     */
    public void setValue(NoteWrapper value) {
        this.value = value;
        setChanged();
        notifyObservers();
    }

    public NoteWrapper getValue() {
        return value;
    }
}
