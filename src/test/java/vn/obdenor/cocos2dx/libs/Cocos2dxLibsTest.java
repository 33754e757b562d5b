/*
 * Checks two game helpers: the ad banner layout and the external-storage folder helper. The banner
 * test builds the game activity, takes the banner from the returned layout and calls the jni*
 * entry points. It idles the main looper after each call, because visibility and placement change
 * only there. The storage test switches the emulated storage state and checks the path returned.
 */
package vn.obdenor.cocos2dx.libs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.view.View;
import android.widget.RelativeLayout;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import vn.selriza.game9lib.MainActivity;
import vn.selriza.sms.TestSms;

@RunWith(RobolectricTestRunner.class)
public class Cocos2dxLibsTest {
    @Test
    public void bannerStartsHiddenAndTheGameShowsPlacesAndHidesIt() {
        MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
        RelativeLayout layout = Cocos2dxAdmob.getInstance().initAdmob(game, "ads-id");
        // The banner is expected as the layout's first child, hidden until the game asks to show
        // it.
        View banner = layout.getChildAt(0);
        assertEquals(View.INVISIBLE, banner.getVisibility());

        // ADS_TOP_RIGHT must align the banner to the parent's top and right and leave bottom
        // alignment unset, which is rule value 0.
        Cocos2dxAdmob.jniShowAdMob(Cocos2dxAdmob.ADS_TOP_RIGHT);
        // InterstitialAd.isReady always returns false here, so this call must leave the banner's
        // state unchanged.
        Cocos2dxAdmob.jniShowInterstitialAd();
        TestSms.idle();
        assertEquals(View.VISIBLE, banner.getVisibility());
        int[] rules = ((RelativeLayout.LayoutParams) banner.getLayoutParams()).getRules();
        assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_RIGHT]);
        assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_TOP]);
        assertEquals(0, rules[RelativeLayout.ALIGN_PARENT_BOTTOM]);

        Cocos2dxAdmob.jniHideAdMob();
        TestSms.idle();
        assertEquals(View.INVISIBLE, banner.getVisibility());
    }

    @Test
    public void folderIsCreatedUnderMountedStorageOnly() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String path = Storage.requestCreateFolderExternalStorage("daovang/save");
        // With storage mounted, the helper returns the absolute path under the external storage
        // directory and creates the directory there.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "daovang/save").getAbsolutePath(), path);
        assertTrue(new File(path).isDirectory());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        // With storage unmounted, the helper returns null instead of a path.
        assertNull(Storage.requestCreateFolderExternalStorage("daovang/other"));
    }
}
