package com.google.ads;

import android.app.Activity;
import android.graphics.Color;
import android.widget.TextView;

/**
 * Stand-in for the ad SDK's banner view (the ad service is not here): a plain grey placeholder
 * with the word "Ad", so that where the banner stands can be seen. Loading fetches nothing.
 */
public class AdView extends TextView
{
    /**
     * Size and unit id are ignored here, unlike the SDK's view.
     */
    public AdView(Activity activity, AdSize adSize, String adUnitId)
    {
        super(activity);
        setText("Ad");
        setTextColor(Color.BLACK);
        setBackgroundColor(Color.LTGRAY);
    }

    public void loadAd(AdRequest request)
    {
    }
}
