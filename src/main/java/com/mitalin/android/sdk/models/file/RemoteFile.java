package com.mitalin.android.sdk.models.file;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.mitalin.android.sdk.models.MitalinModel;

/**
 * Defines a remote file: the URL the server fetches the file from, and the name it is stored
 * under.
 *
 */
public class RemoteFile extends MitalinModel {

    /**
     * There are no getters: this object is only written, inside RemoteFileWrapper.
     */
    @JsonProperty("filename")
    private String filename;

    @JsonProperty("url")
    private String url;

    /**
     * {@see filename}
     */
    public void setFilename(String filename){
        this.filename = filename;
    }

    /**
     * {@see url}
     */
    public void setUrl(String url){
        this.url = url;
    }
}
