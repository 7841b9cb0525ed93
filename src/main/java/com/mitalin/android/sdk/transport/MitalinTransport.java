/*
 * Executes HTTP calls described by MitalinRequest on one shared RestTemplate and converts each
 * reply body into a MitalinModel. process is the single entry: processRequest picks a helper by
 * HTTP method, and any RestClientException raised by MitalinErrorHandler carries the error body,
 * which TransportUtils.serializeError parses into a MitalinError. processError then maps that
 * error's code string to a specific SDKException subclass. Failures outside the HTTP layer, such
 * as a reply that cannot be cast to MitalinModel, are wrapped in a plain SDKException.
 */
package com.mitalin.android.sdk.transport;

import com.mitalin.android.sdk.exceptions.InsufficientScopeException;
import com.mitalin.android.sdk.exceptions.InvalidClientException;
import com.mitalin.android.sdk.exceptions.InvalidGrantException;
import com.mitalin.android.sdk.exceptions.InvalidRequestException;
import com.mitalin.android.sdk.exceptions.InvalidScopeException;
import com.mitalin.android.sdk.exceptions.RedirectUriMismatchException;
import com.mitalin.android.sdk.exceptions.SDKException;
import com.mitalin.android.sdk.exceptions.UnauthorizedClientException;
import com.mitalin.android.sdk.exceptions.UnsupportedGrantTypeException;
import com.mitalin.android.sdk.exceptions.UnsupportedRequestException;
import com.mitalin.android.sdk.exceptions.UnsupportedResponseTypeException;
import com.mitalin.android.sdk.exceptions.UserDeniedException;
import com.mitalin.android.sdk.models.MitalinModel;
import com.mitalin.android.sdk.models.error.MitalinError;

import java.net.UnknownHostException;
import java.util.Map;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

/**
 * Sends MitalinRequests through a RestTemplate and turns error bodies into typed SDKExceptions
 * keyed on the error code string.
 */
public class MitalinTransport {

    public static final String ERROR_INVALID_REQUEST = "invalid_request";
    private static final String ERROR_INVALID_CLIENT = "invalid_client";
    private static final String ERROR_UNAUTHORIZED_CLIENT = "unauthorized_client";
    private static final String ERROR_REDIRECT_URI_MISMATCH = "redirect_uri_mismatch";
    public static final String ERROR_USER_DENIED = "access_denied";
    private static final String ERROR_UNSUPPORTED_RESPONSE_TYPE = "unsupported_response_type";
    private static final String ERROR_INVALID_SCOPE = "invalid_scope";
    public static final String ERROR_INVALID_GRANT = "invalid_grant";
    private static final String ERROR_UNSUPPORTED_GRANT_TYPE = "unsupported_grant_type";
    /**
     * Holds the same string as ERROR_INVALID_SCOPE; since processError checks that constant first,
     * an "invalid_scope" code yields InvalidScopeException.
     */
    private static final String ERROR_INSUFFICIENT_SCOPE = "invalid_scope";
    public static final String ERROR_UNSUPPORTED_REQUEST = "unsupported_request_type";
    /**
     * Not taken from a server reply; process assigns it itself when the cause of the failure is an
     * unresolved host.
     */
    public static final String ERROR_UNKNOWN_HOST = "unknown_host";

    /**
     * Configured once in the constructor and reused by every request this instance sends.
     */
    public RestTemplate restTemplate;

    public MitalinTransport() {
        restTemplate = new RestTemplate();
        // These converters are appended after RestTemplate's defaults, so for a given type an
        // earlier default converter that can handle it is tried first.
        restTemplate.getMessageConverters().add(new MappingJackson2HttpMessageConverter());
        restTemplate.getMessageConverters().add(new FormHttpMessageConverter());
        // Replacing the default handler makes the exception message equal the raw error body,
        // which process parses.
        restTemplate.setErrorHandler(new MitalinErrorHandler());
    }

    /**
     * Returns the model built from the response body, or null for DELETE. An unsupported method
     * throws UnsupportedRequestException; any other failure than RestClientException is thrown as
     * an SDKException with an empty error code.
     */
    public MitalinModel process(MitalinRequest request) throws SDKException {
        MitalinModel response = null;
        try {
            response = processRequest(request);
        }
        catch(RestClientException e) {
            MitalinError mitalinError = TransportUtils.serializeError(e.getMessage());
            // The cause must be exactly java.net.UnknownHostException; a subclass would not match.
            // Its code then overrides whatever serializeError produced, which for a non-JSON
            // message is the empty string.
            if(e.getCause() != null && e.getCause().getClass().equals(UnknownHostException.class)) {
                mitalinError.setError(ERROR_UNKNOWN_HOST);
            }
            // processError throws on every path, so a RestClientException never reaches the return
            // below.
            processError(mitalinError);
        }
        catch(UnsupportedRequestException e) {
            // Rethrown as is so the generic catch below does not rewrap it with an empty code.
            throw e;
        }
        catch(Exception e) {
            // For example, a ClassCastException from a non-MitalinModel response type lands here
            // with code "" and the exception text as description.
            MitalinError mitalinError = new MitalinError();
            mitalinError.setError("");
            mitalinError.setErrorDescription(e.getMessage());
            throw new SDKException(mitalinError);
        }
        return response;
    }

    /**
     * Compares the code against the constants in order and throws for the first match; a code
     * matching none, including the empty code from an unparseable body, becomes a plain
     * SDKException.
     */
    private void processError(MitalinError error) throws SDKException {
        if(error.getError().equals(ERROR_INVALID_REQUEST)) {
            throw new InvalidRequestException(error);
        }
        else if(error.getError().equals(ERROR_INVALID_CLIENT)) {
            throw new InvalidClientException(error);
        }
        else if(error.getError().equals(ERROR_UNAUTHORIZED_CLIENT)) {
            throw new UnauthorizedClientException(error);
        }
        else if(error.getError().equals(ERROR_REDIRECT_URI_MISMATCH)) {
            throw new RedirectUriMismatchException(error);
        }
        else if(error.getError().equals(ERROR_USER_DENIED)) {
            throw new UserDeniedException(error);
        }
        else if(error.getError().equals(ERROR_UNSUPPORTED_RESPONSE_TYPE)) {
            throw new UnsupportedResponseTypeException(error);
        }
        else if(error.getError().equals(ERROR_INVALID_SCOPE)) {
            throw new InvalidScopeException(error);
        }
        else if(error.getError().equals(ERROR_INVALID_GRANT)) {
            throw new InvalidGrantException(error);
        }
        else if(error.getError().equals(ERROR_UNSUPPORTED_GRANT_TYPE)) {
            throw new UnsupportedGrantTypeException(error);
        }
        else if(error.getError().equals(ERROR_INSUFFICIENT_SCOPE)) {
            throw new InsufficientScopeException(error);
        }
        else if(error.getError().equals(ERROR_UNKNOWN_HOST)) {
            throw new com.mitalin.android.sdk.exceptions.UnknownHostException(error);
        }
        else {
            throw new SDKException(error);
        }
    }

    /**
     * DELETE returns null; HEAD, PATCH, OPTIONS, TRACE and any other method throw
     * UnsupportedRequestException with code unsupported_request_type.
     */
    private MitalinModel processRequest(MitalinRequest request) throws UnsupportedRequestException {
        MitalinModel response = null;
        HttpMethod requestType = request.getRequestType();
        if(requestType == HttpMethod.DELETE) {
            delete(request.getUrl());
        }
        else if(requestType == HttpMethod.GET) {
            response = get(request.getUrl(), request.getResponseType(), request.getUriVariables());
        }
        else if(requestType == HttpMethod.POST) {
            response = post(request.getUrl(), request.getRequestBody(), request.getResponseType(), request.getRequestHeaders());
        }
        else if(requestType == HttpMethod.PUT) {
            response = put(request.getUrl(), request.getRequestBody(), request.getResponseType());
        }
        else {
            MitalinError mitalinError = new MitalinError();
            mitalinError.setError(ERROR_UNSUPPORTED_REQUEST);
            throw new UnsupportedRequestException(mitalinError);
        }
        return response;
    }

    private void delete(String url) throws RestClientException {
        // No entity and no response type, so no body is sent and nothing is read from the reply.
        restTemplate.exchange(url, HttpMethod.DELETE, null, null);
    }

    private MitalinModel get(String url, Class<?> responseType, Map<String, ?> uriVariables) throws RestClientException {
        ResponseEntity<?> response;
        if(uriVariables != null) {
            // The map values replace matching {name} placeholders in the url; for example, url
            // ".../users/{id}" with {id=7} requests ".../users/7".
            response = restTemplate.exchange(url, HttpMethod.GET, null, responseType, uriVariables);
        }
        else {
            response = restTemplate.exchange(url, HttpMethod.GET, null, responseType);
        }

        // The cast fails with ClassCastException if responseType is not a MitalinModel; process
        // then throws an SDKException.
        return ((MitalinModel) response.getBody());
    }

    private MitalinModel post(String url, Object requestBody, Class<?> responseType,
                                 HttpHeaders requestHeaders) throws RestClientException {
        // Null headers are replaced by an empty set before the entity is built.
        if(requestHeaders == null) {
            requestHeaders = new HttpHeaders();
        }
        HttpEntity<Object> entity;
        // A body that already is an HttpEntity is sent as it is
        if(requestBody == null || !requestBody.getClass().toString().equals(HttpEntity.class.toString())) {
            entity = new HttpEntity<Object>(requestBody, requestHeaders);
        }
        else {
            // Here the caller's entity is sent unchanged and requestHeaders are ignored.
            entity = (HttpEntity<Object>) requestBody;
        }
        ResponseEntity<?> response = restTemplate.exchange(url, HttpMethod.POST, entity, responseType);
        return ((MitalinModel) response.getBody());
    }

    private MitalinModel put(String url, Object requestBody, Class<?> responseType) throws RestClientException {
        // PUT always sends an empty header set; MitalinRequest headers are not read for this
        // method.
        HttpEntity<Object> entity = new HttpEntity<Object>(requestBody, new HttpHeaders());
        ResponseEntity<?> response = restTemplate.exchange(url, HttpMethod.PUT, entity, responseType);
        return ((MitalinModel) response.getBody());
    }
}
