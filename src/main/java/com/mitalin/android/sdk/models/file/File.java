/*
 * Holds a file's metadata as a Jackson-mapped model: each private field is bound to a snake_case
 * JSON key through @JsonProperty, and plain getters and setters read and replace it with no
 * checks.
 */
package com.mitalin.android.sdk.models.file;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.mitalin.android.sdk.models.MitalinBaseObject;
import com.mitalin.android.sdk.models.user.User;

/**
 * Defines a file
 *
 */
public class File extends MitalinBaseObject {

    @JsonProperty("title")
    private String title;

    @JsonProperty("content_type")
    private String contentType;

    @JsonProperty("file_extension")
    private String fileExtension;

    /**
     * Size is boxed, so it reads as null when the JSON carries no size.
     */
    @JsonProperty("size")
    private Integer size;

    /**
     * Creator is a nested User object, mapped by Jackson from the creator JSON object.
     */
    @JsonProperty("creator")
    private User creator;

    @JsonProperty("url")
    private String url;

    /**
     * {@see title}
     */
    public void setTitle(String title){
        this.title = title;
    }
    public String getTitle(){
        return this.title;
    }

    /**
     * {@see contentType}
     */
    public void setContentType(String contentType){
        this.contentType = contentType;
    }
    public String getContentType(){
        return this.contentType;
    }

    /**
     * {@see fileExtension}
     */
    public void setFileExtension(String fileExtension){
        this.fileExtension = fileExtension;
    }
    public String getFileExtension(){
        return this.fileExtension;
    }

    /**
     * {@see size}
     */
    public void setSize(Integer size){
        this.size = size;
    }
    public Integer getSize(){
        return this.size;
    }

    /**
     * {@see creator}
     */
    public void setCreator(User creator){
        this.creator = creator;
    }
    public User getCreator(){
        return this.creator;
    }

    /**
     * {@see url}
     */
    public void setUrl(String url){
        this.url = url;
    }
    public String getUrl(){
        return this.url;
    }
}
