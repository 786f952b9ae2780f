package com.google.analytics.tracking.android;

/**
 * Stand-in for Google Analytics' Tracker: events are accepted and sent nowhere.
 */
public class Tracker
{
    /**
     * Sends nothing in this stub, unlike the real Tracker, which sends the event to Google
     * Analytics.
     */
    public void sendEvent(String category, String action, String label, Long value)
    {
    }
}
