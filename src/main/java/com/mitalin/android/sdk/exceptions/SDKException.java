package com.mitalin.android.sdk.exceptions;

import com.mitalin.android.sdk.models.error.MitalinError;

/**
 * Base of every SDK error subclass, each carrying the parsed MitalinError.
 */
public class SDKException extends Exception
{
    MitalinError mitalinError;

    public SDKException(MitalinError mitalinError)
    {
        // Message reads "code: error, description". A null mitalinError throws
        // NullPointerException here, before the field is set.
        super("" + mitalinError.getErrorCode() + ": " + mitalinError.getError() + ", " + mitalinError.getErrorDescription());

        this.mitalinError = mitalinError;
    }

    /**
     * May return the same instance passed to the constructor.
     */
    public MitalinError getMitalinError()
    {
        return this.mitalinError;
    }
}
