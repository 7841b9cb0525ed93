/*
 * Holds one label as mapped from JSON by Jackson: its title, a foreground and a background color,
 * the network it belongs to and the user who created it. The @JsonProperty annotation on each
 * field gives its JSON key. Each setter only stores its argument, and each getter returns the
 * stored value unchanged, which is null when the key was absent.
 */
package com.mitalin.android.sdk.models.label;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.mitalin.android.sdk.models.MitalinBaseObject;
import com.mitalin.android.sdk.models.network.Network;
import com.mitalin.android.sdk.models.user.User;

public class Label extends MitalinBaseObject {

    @JsonProperty("title")
    private String title;
    /**
     * Both colors are kept as raw strings, and no format is checked here.
     */
    @JsonProperty("foreground_color")
    private String foregroundColor;
    @JsonProperty("background_color")
    private String backgroundColor;
    @JsonProperty("network")
    private Network network;
    @JsonProperty("creator")
    private User creator;

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setForegroundColor(String foregroundColor) {
        this.foregroundColor = foregroundColor;
    }

    public String getForegroundColor() {
        return foregroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setNetwork(Network network) {
        this.network = network;
    }

    public Network getNetwork() {
        return network;
    }

    public void setCreator(User creator) {
        this.creator = creator;
    }

    public User getCreator() {
        return creator;
    }
}
