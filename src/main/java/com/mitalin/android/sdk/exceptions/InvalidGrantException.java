package com.mitalin.android.sdk.exceptions;

import com.mitalin.android.sdk.models.error.MitalinError;

/**
 * Wraps a MitalinError; adds no state of its own.
 */
public class InvalidGrantException extends SDKException
{
    public InvalidGrantException(MitalinError mitalinError)
    {
        super(mitalinError);
    }
}
