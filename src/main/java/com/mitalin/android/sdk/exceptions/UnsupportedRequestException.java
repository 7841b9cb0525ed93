package com.mitalin.android.sdk.exceptions;

import com.mitalin.android.sdk.models.error.MitalinError;

/**
 * Wraps a MitalinError; adds no state of its own.
 */
public class UnsupportedRequestException extends SDKException
{
    public UnsupportedRequestException(MitalinError mitalinError)
    {
        super(mitalinError);
    }
}
