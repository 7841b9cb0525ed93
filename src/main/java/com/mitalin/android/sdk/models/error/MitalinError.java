package com.mitalin.android.sdk.models.error;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.mitalin.android.sdk.models.MitalinModel;

/**
 * Error body sent by the server: an OAuth-style error code string with its description, and the
 * numeric code when the server gives one.
 */
public class MitalinError extends MitalinModel {

    /**
     * An OAuth-style code string, for example "invalid_grant".
     */
    @JsonProperty("error")
    private String error;

    @JsonProperty("error_description")
    private String errorDescription;

    /**
     * Boxed so an absent code stays null.
     */
    @JsonProperty("error_code")
    private Integer errorCode;

    /**
     * The setters let the client build an error of the same shape itself.
     */
    public void setError(String error) {
        this.error = error;
    }

    public String getError() {
        return error;
    }

    public void setErrorDescription(String errorDescription) {
        this.errorDescription = errorDescription;
    }

    public String getErrorDescription() {
        return errorDescription;
    }

    /**
     * Null when the body had no error_code, so check before unboxing.
     */
    public Integer getErrorCode() {
        return errorCode;
    }
}
