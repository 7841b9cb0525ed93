/*
 * Holds a project record that Jackson fills from and writes to JSON through the annotated private
 * fields, linking a Network, a creator User and three User lists. Scalar accessors pass values
 * through unchanged. Each list getter replaces a null field with a new ArrayList kept in the
 * field, so it never returns null and additions to the returned list stay on the project.
 */
package com.mitalin.android.sdk.models.project;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.mitalin.android.sdk.models.MitalinBaseObject;
import com.mitalin.android.sdk.models.network.Network;
import com.mitalin.android.sdk.models.user.User;

import java.util.ArrayList;
import java.util.List;

public class Project extends MitalinBaseObject
{

    public void setTitle(final String title)
    {
        this.title = title;
    }

    public String getTitle()
    {
        return title;
    }

    public void setDescription(final String description)
    {
        this.description = description;
    }

    public String getDescription()
    {
        return description;
    }

    /**
     * Boolean wrapper, so a missing flag stays null rather than false; restricted behaves the same
     * way.
     */
    public void setLocked(final Boolean locked)
    {
        this.locked = locked;
    }

    public Boolean getLocked()
    {
        return locked;
    }

    public void setRestricted(final Boolean restricted)
    {
        this.restricted = restricted;
    }

    public Boolean getRestricted()
    {
        return restricted;
    }

    public void setNetwork(final Network network)
    {
        this.network = network;
    }

    public Network getNetwork()
    {
        return network;
    }

    public void setCreator(final User creator)
    {
        this.creator = creator;
    }

    public User getCreator()
    {
        return creator;
    }

    public void setAdmins(final List<User> admins)
    {
        this.admins = admins;
    }

    /**
     * A list given to setAdmins is returned as the same reference, so changes made through either
     * side are shared.
     */
    public List<User> getAdmins()
    {
        if (admins == null)
        {
            admins = new ArrayList<>();
        }
        return admins;
    }

    /**
     * No setter exists for this list or for guests; in this class they are filled through their
     * annotated fields or by adding to the list this getter returns.
     */
    public List<User> getRestrictedUsers()
    {
        if (restrictedUsers == null)
        {
            restrictedUsers = new ArrayList<>();
        }
        return restrictedUsers;
    }

    public List<User> getGuests()
    {
        if (guests == null)
        {
            guests = new ArrayList<>();
        }
        return guests;
    }

    @JsonProperty(value = "title")
    private String title;

    @JsonProperty(value = "description")
    private String description;

    @JsonProperty(value = "locked")
    private Boolean locked;

    @JsonProperty(value = "restricted")
    private Boolean restricted;

    @JsonProperty(value = "network")
    private Network network;

    @JsonProperty(value = "creator")
    private User creator;

    @JsonProperty(value = "admins")
    private List<User> admins;

    @JsonProperty(value = "restricted_users")
    private List<User> restrictedUsers;

    @JsonProperty(value = "guests")
    private List<User> guests;

}
