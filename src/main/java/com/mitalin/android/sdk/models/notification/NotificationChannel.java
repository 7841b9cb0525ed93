package com.mitalin.android.sdk.models.notification;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.mitalin.android.sdk.models.MitalinBaseObject;

import java.util.List;

/**
 * Jackson model of a notification channel: where the server pushes notifications (the address,
 * such as a device registration id), through which channel type, and for which EventType codes.
 */
public class NotificationChannel extends MitalinBaseObject {

    @JsonProperty("address")
    private String address;
    /**
     * A plain string, not an enum, so any value is sent as given.
     */
    @JsonProperty("channel_type")
    private String channelType;
    /**
     * EventType codes as raw integers, not checked here.
     */
    @JsonProperty("events")
    private List<Integer> events;
    @JsonProperty("name")
    private String name;

    /**
     * Setters only: the channel is built on the client and sent.
     */
    public void setAddress(String address) {
        this.address = address;
    }

    public void setChannelType(String channelType) {
        this.channelType = channelType;
    }

    public void setEvents(List<Integer> events) {
        this.events = events;
    }

    public void setName(String name) {
        this.name = name;
    }

}
