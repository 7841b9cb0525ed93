package com.mitalin.android.sdk.exceptions;

import com.mitalin.android.sdk.models.error.MitalinError;

/**
 * Wraps a MitalinError; adds no state of its own.
 */
public class InvalidClientException extends SDKException
{
    public InvalidClientException(MitalinError mitalinError)
    {
        super(mitalinError);
    }
}
