package com.mitalin.android.sdk.models.user;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.mitalin.android.sdk.models.MitalinBaseObject;

/**
 * Jackson model of a user. The password fields are only ever sent (sign-up and password change)
 * and have no getters.
 */
public class User extends MitalinBaseObject {

    @JsonProperty("email")
    private String email;
    @JsonProperty("first_name")
    private String firstName;
    @JsonProperty("last_name")
    private String lastName;
    /**
     * A URL prefix; callers append a size such as "medium.png" to get the image.
     */
    @JsonProperty("avatar_path")
    private String avatarPath;
    /**
     * Boxed, so it is null rather than false when "active" is missing.
     */
    @JsonProperty("active")
    private Boolean active;
    /**
     * A time zone id such as "Europe/Paris", given to TimeZone.getTimeZone by callers.
     */
    @JsonProperty("timezone")
    private String timezone;
    /**
     * Null, not zero, when the reply has no count.
     */
    @JsonProperty("unread_notifications")
    private Integer unreadNotifications;
    /**
     * Sent with password and password_confirmation when changing the password.
     */
    @JsonProperty("old_password")
    private String oldPassword;
    @JsonProperty("password")
    private String password;
    @JsonProperty("password_confirmation")
    private String passwordConfirmation;

    public void setEmail(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getAvatarPath() {
        return avatarPath;
    }

    public Boolean getActive() {
        return active;
    }

    /**
     * An id TimeZone.getTimeZone does not know gives the GMT zone, with no error.
     */
    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public String getTimezone() {
        return timezone;
    }

    public Integer getUnreadNotifications() {
        return unreadNotifications;
    }

    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }

    /**
     * The three password fields have no getters, so they are only written out.
     */
    public void setPassword(String password) {
        this.password = password;
    }

    public void setPasswordConfirmation(String passwordConfirmation) {
        this.passwordConfirmation = passwordConfirmation;
    }
}
