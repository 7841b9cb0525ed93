/*
 * Models a network as mapped from JSON: its title, its domain name, its creator, and five lists of
 * administrators, users, guests, projects and labels. The title, domain name and creator have
 * setters, but the five lists have only getters, so Jackson fills the lists through their
 * annotated fields. Each list getter creates and stores an empty list when its field is still
 * null. Callers therefore always get a non-null, modifiable list that stays attached to this
 * object, and later calls return that same list.
 */
package com.mitalin.android.sdk.models.network;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.mitalin.android.sdk.models.MitalinBaseObject;
import com.mitalin.android.sdk.models.label.Label;
import com.mitalin.android.sdk.models.project.Project;
import com.mitalin.android.sdk.models.user.User;

import java.util.ArrayList;
import java.util.List;

public class Network extends MitalinBaseObject {

    @JsonProperty("title")
    private String title;
    @JsonProperty("domain_name")
    private String domainName;
    @JsonProperty("administrators")
    private List<User> administrators;
    @JsonProperty("users")
    private List<User> users;
    @JsonProperty("guests")
    private List<User> guests;
    @JsonProperty("projects")
    private List<Project> projects;
    @JsonProperty("labels")
    private List<Label> labels;
    @JsonProperty("creator")
    private User creator;

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setDomainName(String domainName) {
        this.domainName = domainName;
    }

    public String getDomainName() {
        return domainName;
    }

    public void setCreator(User creator) {
        this.creator = creator;
    }

    public User getCreator() {
        return creator;
    }

    /**
     * Returns the list read from the JSON key administrators, even though the method name says
     * admins.
     */
    public List<User> getAdmins() {
        if (administrators == null) {
            administrators = new ArrayList<>();
        }
        return administrators;
    }

    public List<User> getUsers() {
        if (users == null) {
            users = new ArrayList<>();
        }
        return users;
    }

    public List<User> getGuests() {
        if (guests == null) {
            guests = new ArrayList<>();
        }
        return guests;
    }

    public List<Project> getProjects() {
        if (projects == null) {
            projects = new ArrayList<>();
        }
        return projects;
    }

    /**
     * Label in turn holds a Network, so the two types can refer to each other.
     */
    public List<Label> getLabels() {
        if (labels == null) {
            labels = new ArrayList<>();
        }
        return labels;
    }
}
