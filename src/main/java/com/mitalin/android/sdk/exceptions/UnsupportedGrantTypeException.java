package com.mitalin.android.sdk.exceptions;

import com.mitalin.android.sdk.models.error.MitalinError;

/**
 * Wraps a MitalinError; adds no state of its own.
 */
public class UnsupportedGrantTypeException extends SDKException
{
    public UnsupportedGrantTypeException(MitalinError mitalinError)
    {
        super(mitalinError);
    }
}
