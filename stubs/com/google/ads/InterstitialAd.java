package com.google.ads;

import android.app.Activity;

/**
 * Stand-in for the ad SDK's full-screen ad (the ad service is not here): no ad ever loads, so it
 * is never ready and showing it does nothing.
 */
public class InterstitialAd
{
    public InterstitialAd(Activity activity, String adUnitId)
    {
    }

    public void loadAd(AdRequest request)
    {
    }

    public boolean isReady()
    {
        return false;
    }

    public void show()
    {
    }
}
