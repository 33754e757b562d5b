/*
 * Tests SmsLauncher, the app's launch activity, which uses stored times to decide whether to start
 * the game or ask for an SMS purchase. The test opens the preference store with package GAME and
 * name "VH" to seed FIRST_INSTALL, BUY_FIRST and PREVIOUS_BUY, with times stored as strings of
 * milliseconds. It then launches the activity and checks what was started, the dialog text, the
 * SMS sent and what was saved.
 */
package vn.selriza.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.telephony.SmsManager;
import android.view.Menu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import vn.selriza.game9lib.MainActivity;
import vn.selriza.security.GamePreferenceManager;

@RunWith(RobolectricTestRunner.class)
public class SmsLauncherTest {
    private static final String GAME = "vn.selriza.game9lib.MainActivity";
    /**
     * Declared long, so 400 * 24 * HOUR, which is 34,560,000,000 ms, is computed as a long and
     * does not overflow int.
     */
    private static final long HOUR = 3600 * 1000L;

    private final Application app = RuntimeEnvironment.getApplication();
    private final GamePreferenceManager prefs = new GamePreferenceManager(app, GAME, "VH");

    private SmsLauncher launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Confirms that SmsLauncher, not the game activity, is what the launcher intent opens.
        assertEquals(SmsLauncher.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SmsLauncher.class, intent).setup().get();
    }

    private static String startedClass(Activity activity) {
        Intent started = shadowOf(activity).getNextStartedActivity();
        // getNextStartedActivity consumes the recorded intent, so a second call on the same
        // activity returns the next one or null.
        return started == null ? null : started.getComponent().getClassName();
    }

    private static AlertDialog buyDialog(String message) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        return dialog;
    }

    private static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        TestSms.idle();
    }

    @Test
    public void firstRunRecordsInstallAndStartsGame() {
        SmsLauncher launcher = launch();
        assertEquals(GAME, startedClass(launcher));
        assertTrue(launcher.isFinishing());
        // The first run stores the install time as a string of milliseconds, so any positive value
        // shows it was written.
        assertTrue(Long.parseLong(prefs.getStringValue("FIRST_INSTALL", "0")) > 0);
    }

    @Test
    public void buyAfterFreeTimeSendsSmsAndSavesPurchase() {
        // An install five hours back is past the free time, so the launcher asks to buy instead of
        // starting the game.
        prefs.saveValue("FIRST_INSTALL", String.valueOf(System.currentTimeMillis() - 5 * HOUR));
        SmsLauncher launcher = launch();
        assertNull(startedClass(launcher));
        click(buyDialog("Hết thời gian chơi thử. Bạn có muốn mua game không?"), DialogInterface.BUTTON_POSITIVE);

        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("6735", sms.getDestinationAddress());
        assertEquals("OBDENOR DAOVANG", sms.getText());
        // Sending alone starts nothing; the game waits for the SMS result.
        assertNull(startedClass(launcher));

        TestSms.deliverSent(sms.getSentIntent(), Activity.RESULT_OK);
        assertEquals("Mua game thành công!!!", ShadowToast.getTextOfLatestToast());
        // RESULT_OK shows the success toast, starts the game and saves BUY_FIRST.
        assertEquals(GAME, startedClass(launcher));
        assertTrue(prefs.getBooleanValue("BUY_FIRST", false));

        // Once BUY_FIRST is saved, a fresh launch goes straight to the game.
        assertEquals(GAME, startedClass(launch()));
    }

    @Test
    public void continueIsAskedFourteenDaysAfterTheLastBuy() {
        prefs.saveValue("FIRST_INSTALL", String.valueOf(System.currentTimeMillis() - 400 * 24 * HOUR));
        prefs.saveValue("BUY_FIRST", true);
        // Thirteen days after the last buy the game still starts. Moving it to fifteen days passes
        // the fourteen-day term, and the renew question appears instead.
        prefs.saveValue("PREVIOUS_BUY", String.valueOf(System.currentTimeMillis() - 13 * 24 * HOUR));
        assertEquals(GAME, startedClass(launch()));

        prefs.saveValue("PREVIOUS_BUY", String.valueOf(System.currentTimeMillis() - 15 * 24 * HOUR));
        assertNull(startedClass(launch()));
        buyDialog("Hết hạn 14 ngày chơi. Bạn có muốn gia hạn không?");
    }

    @Test
    public void denyOrFailedSmsFinishesWithoutGame() {
        prefs.saveValue("FIRST_INSTALL", String.valueOf(System.currentTimeMillis() - 5 * HOUR));
        SmsLauncher launcher = launch();
        click(buyDialog("Hết thời gian chơi thử. Bạn có muốn mua game không?"), DialogInterface.BUTTON_NEGATIVE);
        // Declining finishes the launcher without starting the game.
        assertTrue(launcher.isFinishing());
        assertNull(startedClass(launcher));

        // BUY_FIRST was not saved, so this launch asks to buy again.
        launcher = launch();
        click((AlertDialog) ShadowAlertDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        TestSms.deliverSent(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getSentIntent(),
            SmsManager.RESULT_ERROR_GENERIC_FAILURE);
        assertTrue(launcher.isFinishing());
        assertNull(startedClass(launcher));
        // A failed send finishes without the game and leaves BUY_FIRST unset.
        assertFalse(prefs.getBooleanValue("BUY_FIRST", false));
    }

    @Test
    public void gameScreenOpensWithItsMenu() {
        MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
        Menu menu = new RoboMenu(game);
        assertTrue(game.onCreateOptionsMenu(menu));
        // The game activity must build its options menu with the settings item first.
        assertEquals("Cài đặt", menu.getItem(0).getTitle().toString());
    }
}
