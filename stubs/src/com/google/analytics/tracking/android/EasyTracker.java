package com.google.analytics.tracking.android;

import android.app.Activity;

/**
 * Stand-in for Google Analytics' EasyTracker (the analytics service is not rebuilt here):
 * the calls the app makes, which send nothing.
 */
public class EasyTracker
{
    private static final EasyTracker INSTANCE = new EasyTracker();

    private static final Tracker TRACKER = new Tracker();

    public static EasyTracker getInstance()
    {
        return INSTANCE;
    }

    public static Tracker getTracker()
    {
        return TRACKER;
    }

    /**
     * Does nothing in this stub, unlike the real EasyTracker, which uses this call to track the
     * activity's start.
     */
    public void activityStart(Activity activity)
    {
    }

    public void activityStop(Activity activity)
    {
    }
}
