/*
 * Makes each response that RestTemplate treats as an error raise a RestClientException whose
 * message is the whole response body read as UTF-8 text, which MitalinTransport later parses as
 * JSON.
 */
package com.mitalin.android.sdk.transport;

import java.io.IOException;

import org.springframework.http.client.ClientHttpResponse;
import org.springframework.web.client.DefaultResponseErrorHandler;
import org.springframework.web.client.RestClientException;

public class MitalinErrorHandler extends DefaultResponseErrorHandler {

    @Override
    public void handleError(ClientHttpResponse response) throws IOException {
        throw new RestClientException(TransportUtils.inputStreamToString(response.getBody()));
    }
}
