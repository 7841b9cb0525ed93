/*
 * Models one notification as mapped from JSON. It holds a type and a value as plain strings, the
 * user who created it, the user it is addressed to, a list of further users, and the task,
 * project, network and note it may refer to. It also holds a message text and a read flag. Each
 * setter only stores its argument, and each getter returns it unchanged, except getUsers, which
 * replaces a null list with a stored empty one.
 */
package com.mitalin.android.sdk.models.notification;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.mitalin.android.sdk.models.MitalinBaseObject;
import com.mitalin.android.sdk.models.network.Network;
import com.mitalin.android.sdk.models.note.Note;
import com.mitalin.android.sdk.models.project.Project;
import com.mitalin.android.sdk.models.task.Task;
import com.mitalin.android.sdk.models.user.User;

import java.util.ArrayList;
import java.util.List;

public class Notification extends MitalinBaseObject {

    /**
     * The type and value are kept exactly as received, and no parsing or validation happens in
     * this class.
     */
    @JsonProperty("type")
    private String type;
    @JsonProperty("value")
    private String value;
    @JsonProperty("creator")
    private User creator;
    @JsonProperty("to")
    private User to;
    @JsonProperty("users")
    private List<User> users;
    @JsonProperty("task")
    private Task task;
    @JsonProperty("project")
    private Project project;
    @JsonProperty("network")
    private Network network;
    @JsonProperty("note")
    private Note note;
    @JsonProperty("message_text")
    private String messageText;
    /**
     * A boxed Boolean lets an absent read key stay null, so callers must check for null before
     * unboxing it or treating it as false.
     */
    @JsonProperty("read")
    private Boolean read;

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public void setCreator(User creator) {
        this.creator = creator;
    }

    public User getCreator() {
        return creator;
    }

    public void setTo(User to) {
        this.to = to;
    }

    public User getTo() {
        return to;
    }

    public void setUsers(List<User> users) {
        this.users = users;
    }

    /**
     * Never returns null; the empty list it creates is kept, so entries added through it belong to
     * this notification.
     */
    public List<User> getUsers() {
        if (users == null) {
            users = new ArrayList<>();
        }
        return users;
    }

    public void setTask(Task task) {
        this.task = task;
    }

    public Task getTask() {
        return task;
    }

    public void setProject(Project project) {
        this.project = project;
    }

    public Project getProject() {
        return project;
    }

    public void setNetwork(Network network) {
        this.network = network;
    }

    public Network getNetwork() {
        return network;
    }

    public void setNote(Note note) {
        this.note = note;
    }

    public Note getNote() {
        return note;
    }

    public void setMessageText(String messageText) {
        this.messageText = messageText;
    }

    public String getMessageText() {
        return messageText;
    }

    public void setRead(Boolean read) {
        this.read = read;
    }

    public Boolean getRead() {
        return read;
    }

}
