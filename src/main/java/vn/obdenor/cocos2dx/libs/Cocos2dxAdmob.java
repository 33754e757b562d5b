/*
 * Manages one shared banner ad and one interstitial ad for a game activity. initAdmob stores the
 * activity and ad id, builds a full-size RelativeLayout holding a smart banner that starts hidden,
 * and starts loading the first interstitial. The caller adds the returned layout to its view tree.
 * The static jni methods post showAd, hideAd or showInterstitialAd onto the UI thread through the
 * stored activity, so initAdmob must run before any of them. Each interstitial that is shown is
 * replaced at once by a newly loaded one.
 */
package vn.obdenor.cocos2dx.libs;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.ads.InterstitialAd;

public class Cocos2dxAdmob
{
    /**
     * Position codes for showAd; any other value adds no rules, so the banner falls to the
     * layout's top-left corner.
     */
    public static final int ADS_BOTTOM_LEFT = 1;
    public static final int ADS_BOTTOM_CENTER = 2;
    public static final int ADS_TOP_LEFT = 3;
    public static final int ADS_TOP_CENTER = 4;
    public static final int ADS_TOP_RIGHT = 5;
    public static final int ADS_BOTTOM_RIGHT = 6;
    
    private static Cocos2dxAdmob instance = null;
    /**
     * Static so the static jni methods can reach the UI thread without holding an instance.
     */
    private static Activity mActivity = null; 
    private AdView banner = null;
    private RelativeLayout adsLayout = null;
    private String adsId;
    private InterstitialAd interstitialAd = null;
    
    private Cocos2dxAdmob()
    {
    }
    
    public static Cocos2dxAdmob getInstance()
    {
        // Lazy creation has no locking; the jni methods reach it only from inside UI-thread
        // runnables.
        if (instance == null)
        {
            instance = new Cocos2dxAdmob();
        }
        return instance;
    }
    
    public RelativeLayout initAdmob(Activity activity, String adsId)
    {
        mActivity = activity;
        this.adsId = adsId;
        adsLayout = new RelativeLayout(activity); 
        adsLayout.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        // A smart banner's width follows the screen; the view is added and loaded before being
        // hidden, so an ad can be fetched while it is out of sight.
        banner = new AdView(activity, AdSize.SMART_BANNER, adsId);
        adsLayout.addView(banner);
        banner.loadAd(new AdRequest());
        
        // Bottom center is the default placement until showAd picks another.
        LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        banner.setLayoutParams(params);
        hideAd();
        loadInterstitialAd();
        return adsLayout;
    }

    public void hideAd()
    {
        if (banner != null)
        {
            banner.setVisibility(View.INVISIBLE);
        }
    }

    public void showAd(int type)
    {
        if (banner != null)
        {
            // A hidden banner is reloaded so each reshow requests a new ad, while an already
            // visible banner keeps its current ad.
            if (banner.getVisibility() == View.INVISIBLE)
            {
                banner.loadAd(new AdRequest());
            }
            banner.setVisibility(View.VISIBLE);
            // New params on each call mean rules from an earlier position never carry over; moving
            // from ADS_TOP_LEFT to ADS_BOTTOM_RIGHT leaves no ALIGN_PARENT_LEFT behind.
            LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            switch (type)
            {
                case ADS_BOTTOM_LEFT:
                {
                    params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                    break;
                }
                case ADS_BOTTOM_CENTER:
                {
                    params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                    break;
                }
                case ADS_BOTTOM_RIGHT:
                {
                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                    break;
                }
                case ADS_TOP_LEFT:
                {
                    params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                    params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                    break;
                }
                case ADS_TOP_CENTER:
                {
                    params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                    params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                    break;
                }
                case ADS_TOP_RIGHT:
                {
                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                    params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                    break;
                }
            }
            banner.setLayoutParams(params);
        }
    }
    
    public void showInterstitialAd()
    {
        // If no ad has finished loading, nothing happens and the pending load continues.
        if (interstitialAd.isReady())
        {
            interstitialAd.show();
            // A new interstitial is created and loaded right after showing, so one is ready for
            // the next call.
            loadInterstitialAd();
        }
    }
    
    private void loadInterstitialAd()
    {
        // Replaces the field, dropping any earlier interstitial object.
        interstitialAd = new InterstitialAd(mActivity, adsId);
        interstitialAd.loadAd(new AdRequest());
    }
    
    public static void jniShowAdMob(final int adType)
    {
        // Ad views are changed on the UI thread, so the call is posted rather than run on the
        // caller's thread.
        mActivity.runOnUiThread(new Runnable()
        {
            
            @Override
            public void run()
            {
                Cocos2dxAdmob.getInstance().showAd(adType);
            }
        });
    }
    
    public static void jniHideAdMob()
    {
        mActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                Cocos2dxAdmob.getInstance().hideAd();
            }
        });
    }
    
    public static void jniShowInterstitialAd()
    {
        mActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                Cocos2dxAdmob.getInstance().showInterstitialAd();
            }
        });
    }
}
