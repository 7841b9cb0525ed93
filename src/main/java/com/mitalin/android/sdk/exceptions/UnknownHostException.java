/*
 * Specialises SDKException for unknown-host failures, carrying only the parsed MitalinError.
 */
package com.mitalin.android.sdk.exceptions;

import com.mitalin.android.sdk.models.error.MitalinError;

public class UnknownHostException extends SDKException
{
    public UnknownHostException(MitalinError mitalinError)
    {
        super(mitalinError);
    }
}
