/*
 * Wraps one RemoteFile under the JSON key remoteFile, which is camelCase unlike the snake_case
 * keys elsewhere; the accessors just read and replace it.
 */
package com.mitalin.android.sdk.models.file;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.mitalin.android.sdk.models.MitalinModel;

/**
 * Defines a file wrapper
 *
 */
public class RemoteFileWrapper extends MitalinModel {

    @JsonProperty("remoteFile")
    private RemoteFile remoteFile;

    /**
     * {@see remoteFile}
     */
    public void setRemoteFile(RemoteFile remoteFile){
        this.remoteFile = remoteFile;
    }
    public RemoteFile getRemoteFile(){
        return this.remoteFile;
    }
}
