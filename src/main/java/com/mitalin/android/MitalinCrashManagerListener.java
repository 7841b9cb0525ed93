package com.mitalin.android;

import net.hockeyapp.android.CrashManagerListener;

/**
 * Crash reports are sent without asking the user.
 */
public class MitalinCrashManagerListener extends CrashManagerListener {
    public boolean onNewCrashesFound()
    {
        return true;
    }

    public boolean onConfirmedCrashesFound()
    {
        return true;
    }

    public Boolean shouldAutoUploadCrashes()
    {
        return true;
    }

    /**
     * Returning true skips the platform's default crash handler after the report is saved.
     */
    @Override
	public Boolean ignoreDefaultHandler()
    {
        return true;
    }
}
