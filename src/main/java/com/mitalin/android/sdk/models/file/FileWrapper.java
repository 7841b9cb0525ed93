/*
 * Envelope for a reply whose file sits under the "file" key, as returned by FileService upload and
 * get.
 */
package com.mitalin.android.sdk.models.file;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.mitalin.android.sdk.models.MitalinModel;

/**
 * Defines a file wrapper
 *
 */
public class FileWrapper extends MitalinModel {

    @JsonProperty("file")
    private File file;

    /**
     * {@see file}
     */
    public File getFile(){
        // Null when the reply has no "file" key.
        return this.file;
    }
}
