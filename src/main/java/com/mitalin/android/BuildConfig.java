package com.mitalin.android;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
