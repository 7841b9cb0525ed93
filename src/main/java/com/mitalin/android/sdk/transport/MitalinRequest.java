/*
 * Carries the settings of one HTTP call in fields that only the constructors set and getters read
 * back; MitalinTransport.processRequest switches on the method and reads only the getters that
 * method needs, so any other field is ignored.
 */
package com.mitalin.android.sdk.transport;

import com.mitalin.android.sdk.models.MitalinModel;

import java.util.Map;

import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;

/**
 * Describes one HTTP call for MitalinTransport. Fields a constructor does not set stay null;
 * the transport reads only those that match the method: GET uses url, response type and URI
 * variables, POST adds body and headers, PUT uses body, DELETE only the url.
 */
public class MitalinRequest {

    private HttpMethod requestType;
    private String url;
    private Class<?> responseType;
    private Map<String, ?> uriVariables;
    private Object requestBody;
    private HttpHeaders requestHeaders;

    public MitalinRequest(HttpMethod requestType, String url) {
        this.requestType = requestType;
        this.url = url;
    }

    public MitalinRequest(HttpMethod requestType, String url, Class<?> responseType) {
        this.requestType = requestType;
        this.url = url;
        this.responseType = responseType;
    }

    /**
     * The uriVariables fill named placeholders in the url, such as {id}, when the GET is sent; a
     * null map makes the transport use the exchange overload without variables.
     */
    public MitalinRequest(HttpMethod requestType, String url, Class<?> responseType, Map<String, ?> uriVariables) {
        this.requestType = requestType;
        this.url = url;
        this.responseType = responseType;
        this.uriVariables = uriVariables;
    }

    /**
     * Suited to PUT, which reads body and response type but no headers.
     */
    public MitalinRequest(HttpMethod requestType, String url, Object requestBody, Class<?> responseType) {
        this.requestType = requestType;
        this.url = url;
        this.requestBody = requestBody;
        this.responseType = responseType;
    }

    /**
     * Headers are read only for POST; passing null here leads post to send an empty header set.
     */
    public MitalinRequest(HttpMethod requestType, String url, Object requestBody, Class<?> responseType,
                             HttpHeaders requestHeaders) {
        this.requestType = requestType;
        this.url = url;
        this.requestBody = requestBody;
        this.responseType = responseType;
        this.requestHeaders = requestHeaders;
    }

    /**
     * The response type stays null here, so a request built this way gives the transport no class
     * to convert the reply into.
     */
    public MitalinRequest(HttpMethod requestType, String url, MitalinModel requestBody) {
        this.requestType = requestType;
        this.url = url;
        this.requestBody = requestBody;
    }

    public HttpMethod getRequestType() {
        return requestType;
    }

    public String getUrl() {
        return url;
    }

    public Class<?> getResponseType() {
        return responseType;
    }

    public Object getRequestBody() {
        return requestBody;
    }

    public HttpHeaders getRequestHeaders() {
        return requestHeaders;
    }

    public Map<String, ?> getUriVariables() {
        return uriVariables;
    }
}
