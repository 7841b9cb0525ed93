/*
 * Covers OAuthService's password, refresh, Facebook and Google grants. Each credential is checked
 * by calling getMe with its access token, and each refusal is expected as an InvalidGrantException
 * whose error is invalid_grant. account() in ServerTest has already signed each user in once, so
 * tests can compare against that first credential.
 */
package com.mitalin.android.sdk;

import com.mitalin.android.oauth.models.OAuthCredential;
import com.mitalin.android.oauth.services.OAuthService;
import com.mitalin.android.sdk.exceptions.InvalidGrantException;
import com.mitalin.android.sdk.models.user.User;
import com.mitalin.android.sdk.services.MitalinService;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;

/**
 * The OAuth grants the app signs in with, and the refresh that TokenAsyncTask falls back on when
 * the server refuses an access token with invalid_grant.
 */
public class CredentialTest extends ServerTest {

    @Test
    public void passwordGrantGivesACredentialOfTheUser() throws Exception {
        Account ann = account("Ann");
        OAuthCredential credential = new OAuthService().getCredential(ann.email, ann.password);

        // The new credential expires in 3600 seconds; the cast unboxes for the numeric
        // assertEquals overload.
        assertEquals(3600, (int) credential.getExpiresIn());
        // A second password grant gives a new access token rather than handing back the one
        // account() got.
        assertNotEquals(ann.credential.getAccessToken(), credential.getAccessToken());
        assertEquals(ann.email, new MitalinService(credential.getAccessToken()).getMe().getUser().getEmail());
    }

    @Test
    public void wrongPasswordIsAnInvalidGrant() throws Exception {
        Account ann = account("Ann");

        // assertThrows returns the exception, so the error the server sent can be checked as well.
        InvalidGrantException e = assertThrows(InvalidGrantException.class, () -> new OAuthService().getCredential(ann.email, "wrong"));
        assertEquals("invalid_grant", e.getMitalinError().getError());
    }

    @Test
    public void expiredAccessTokenIsRefusedAndTheRefreshTokenGivesANewOne() throws Exception {
        Account ann = account("Ann");
        // ann.service still holds this token, so its next call is refused.
        server.expireAccessToken(ann.credential.getAccessToken());

        // refused also for a request with a body, which a 401 would turn into an I/O error here
        InvalidGrantException e = assertThrows(InvalidGrantException.class, () -> ann.service.updateMe(new User()));
        assertEquals("invalid_grant", e.getMitalinError().getError());

        // The refresh token comes from the same credential whose access token was just expired.
        OAuthCredential refreshed = new OAuthService().getCredential(ann.credential.getRefreshToken());
        assertEquals(ann.id, new MitalinService(refreshed.getAccessToken()).getMe().getUser().getId());
        // a refresh token is spent once used
        assertThrows(InvalidGrantException.class, () -> new OAuthService().getCredential(ann.credential.getRefreshToken()));
    }

    @Test
    public void facebookAndGoogleTokensOfAUserGiveItsCredential() throws Exception {
        Account ann = account("Ann");
        // The server is told which account this Facebook token belongs to; the Google token below
        // is accepted as "google:" followed by the email.
        server.linkFacebookToken("fb-token-of-ann", ann.email);

        OAuthCredential facebook = new OAuthService().getCredentialFromFacebook("fb-token-of-ann");
        OAuthCredential google = new OAuthService().getCredentialFromGoogle("google:" + ann.email);

        assertEquals(ann.id, new MitalinService(facebook.getAccessToken()).getMe().getUser().getId());
        assertEquals(ann.id, new MitalinService(google.getAccessToken()).getMe().getUser().getId());
        // A token linked for Facebook is refused as a Google token, so each grant is checked
        // against its own provider.
        assertThrows(InvalidGrantException.class, () -> new OAuthService().getCredentialFromGoogle("fb-token-of-ann"));
    }
}
