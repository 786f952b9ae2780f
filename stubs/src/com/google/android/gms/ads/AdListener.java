package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' AdListener: the app overrides onAdLoaded.
 */
public abstract class AdListener
{
    public void onAdLoaded()
    {
    }
}
