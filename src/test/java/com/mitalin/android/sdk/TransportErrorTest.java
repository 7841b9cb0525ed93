/*
 * Calls MitalinTransport.process directly and checks which exception type and error fields each
 * transport failure maps to. One case uses a host that cannot resolve. One uses a path the server
 * inherited from ServerTest does not route. The last sends a POST without a body, which the server
 * rejects with its own validation message, and then a HEAD, which the transport cannot send.
 */
package com.mitalin.android.sdk;

import com.mitalin.android.sdk.exceptions.InvalidRequestException;
import com.mitalin.android.sdk.exceptions.SDKException;
import com.mitalin.android.sdk.exceptions.UnknownHostException;
import com.mitalin.android.sdk.exceptions.UnsupportedRequestException;
import com.mitalin.android.sdk.models.user.UserWrapper;
import com.mitalin.android.sdk.transport.MitalinRequest;
import com.mitalin.android.sdk.transport.MitalinTransport;

import org.junit.Test;
import org.springframework.http.HttpMethod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

/**
 * The transport's failures that the async tasks tell apart: no connection, and an error whose
 * body is not the server's error JSON.
 */
public class TransportErrorTest extends ServerTest {

    @Test
    public void hostThatCannotBeFoundGivesUnknownHostException() {
        // .invalid names never resolve (RFC 2606)
        MitalinRequest request = new MitalinRequest(HttpMethod.GET, "http://mitalin.invalid/api/users/me?access_token=x", UserWrapper.class);

        // The whole request runs inside the lambda, so assertThrows catches the failure from
        // process itself.
        UnknownHostException e = assertThrows(UnknownHostException.class, () -> new MitalinTransport().process(request));
        // The code is compared to the transport's own constant, so the test does not depend on the
        // resolver's wording.
        assertEquals(MitalinTransport.ERROR_UNKNOWN_HOST, e.getMitalinError().getError());
    }

    @Test
    public void errorBodyThatIsNotErrorJsonGivesAPlainSdkExceptionWithEmptyCode() {
        MitalinRequest request = new MitalinRequest(HttpMethod.GET, server.url() + "/api", UserWrapper.class);

        SDKException e = assertThrows(SDKException.class, () -> new MitalinTransport().process(request));
        // assertThrows also accepts any subclass, so this exact-class check is what pins the
        // failure to a plain SDKException.
        assertEquals(SDKException.class, e.getClass());
        // When the error body cannot be read as error JSON, the code is the empty string. The
        // description carries the server's text, which is why only its prefix is checked.
        assertEquals("", e.getMitalinError().getError());
        assertTrue(e.getMitalinError().getErrorDescription().startsWith("No route for GET /api"));
    }

    @Test
    public void aPostWithoutBodyIsSentAndAMethodTheTransportLacksIsUnsupported() {
        MitalinRequest post = new MitalinRequest(HttpMethod.POST, server.url() + "/api/users", UserWrapper.class);
        // The POST reaches the server with no body, so the refusal comes back as the server's
        // validation message and not as a transport error.
        InvalidRequestException e = assertThrows(InvalidRequestException.class, () -> new MitalinTransport().process(post));
        assertEquals("user is missing", e.getMitalinError().getErrorDescription());

        MitalinRequest head = new MitalinRequest(HttpMethod.HEAD, server.url() + "/api/users", UserWrapper.class);
        // HEAD is the method here that the transport cannot send, so process throws
        // UnsupportedRequestException.
        assertThrows(UnsupportedRequestException.class, () -> new MitalinTransport().process(head));
    }
}
