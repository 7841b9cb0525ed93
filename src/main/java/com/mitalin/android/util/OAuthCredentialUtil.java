/*
 * Checks an OAuth credential: whether it carries an access token, and whether its lifetime has run
 * out.
 */
package com.mitalin.android.util;

import com.mitalin.android.oauth.models.OAuthCredential;

import java.util.Date;

public class OAuthCredentialUtil {
    
    private OAuthCredentialUtil() {
        
    }
    
    public static boolean tokenValid(OAuthCredential oAuthCredential) {
        return  oAuthCredential != null && 
                oAuthCredential.getAccessToken() != null && 
                oAuthCredential.getAccessToken() != "" &&
                oAuthCredential.getAccessToken().length() > 0;
    }

    /**
     * Times are in seconds. A credential stamped at 1000 with expiresIn 3600 counts as unexpired
     * up to and including 4600.
     */
    public static boolean tokenUnexpired(OAuthCredential oAuthCredential, int timestampCredential) {
        int expiresIn = oAuthCredential.getExpiresIn();
        int nowTimestamp = (int)(new Date().getTime()/1000);
        return nowTimestamp <= (timestampCredential+expiresIn);
    }
}
