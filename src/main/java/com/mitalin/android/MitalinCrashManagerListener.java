/*
 * Sets up HockeyApp crash handling so found crashes upload without asking the user, and returns
 * true from ignoreDefaultHandler.
 */
package com.mitalin.android;

import net.hockeyapp.android.CrashManagerListener;

public class MitalinCrashManagerListener extends CrashManagerListener {
    public void onNewCrashesFound()
    {
    }

    public void onConfirmedCrashesFound()
    {
    }

    public boolean shouldAutoUploadCrashes()
    {
        return true;
    }

    @Override
	public boolean ignoreDefaultHandler()
    {
        return true;
    }
}
