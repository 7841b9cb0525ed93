/*
 * Lazily created observable holder for a new file wrapper. Each setValue notifies observers, and
 * getValue is null until first set.
 */
package com.mitalin.android.ui.general.singleton;

import com.mitalin.android.sdk.models.file.FileWrapper;

import java.util.Observable;

public class NewFileWrapper extends Observable {
    private static NewFileWrapper newFileWrapper;

    private FileWrapper value;

    private NewFileWrapper() {}

    public static synchronized NewFileWrapper getInstance() {
        if (newFileWrapper == null) {
            newFileWrapper = new NewFileWrapper();
        }
        return newFileWrapper;
    }

    public void setValue(FileWrapper value) {
        this.value = value;
        // notifyObservers does nothing unless setChanged was called first.
        setChanged();
        notifyObservers();
    }

    public FileWrapper getValue() {
        return value;
    }
}
