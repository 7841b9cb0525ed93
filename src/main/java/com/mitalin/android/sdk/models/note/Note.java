/*
 * Models a note mapped from JSON: its message text, the user who wrote it, the task it belongs to
 * and any attached files.
 */
package com.mitalin.android.sdk.models.note;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.mitalin.android.sdk.models.MitalinBaseObject;
import com.mitalin.android.sdk.models.file.File;
import com.mitalin.android.sdk.models.task.Task;
import com.mitalin.android.sdk.models.user.User;

import java.util.ArrayList;
import java.util.List;

/**
 *  Mitalin Note model
 */
public class Note extends MitalinBaseObject {


    @JsonProperty("message")
    private String message;
    @JsonProperty("creator")
    private User creator;
    @JsonProperty("task")
    private Task task;
    @JsonProperty("files")
    private List<File> files;

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public void setCreator(User creator) {
        this.creator = creator;
    }

    public User getCreator() {
        return creator;
    }

    public void setTask(Task task) {
        this.task = task;
    }

    public Task getTask() {
        return task;
    }

    public void setFiles(List<File> files) {
        this.files = files;
    }

    /**
     * Returns a live list. If none was set or deserialized, it creates and stores an empty
     * ArrayList, so the result is never null. Passing null to setFiles just makes the next call
     * create a fresh empty list.
     */
    public List<File> getFiles() {
        if (files == null) {
            files = new ArrayList<>();
        }
        return files;
    }
}
