/*
 * Drives the game's Java payment and login bridge, Payment, under Robolectric and checks what
 * reaches the game's native side. GameNatives replaces the native callbacks and records each call
 * in a static list. Those calls arrive only when the GL surface view's event queue is run, so
 * gameEvents runs that queue and returns what it recorded. Dialogs are taken as the latest one
 * shown and clicked by view id, and the main looper is idled after each click. Login and signup
 * talk to a local GatewayServer that the test starts.
 */
package vn.briteto.cocos2d.libs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.telephony.SmsManager;
import android.widget.TextView;

import gateway.GatewayServer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import vn.obdenor.appota.libs.AppotaCore;
import vn.obdenor.daovangbadao.R;
import vn.selriza.game9lib.MainActivity;
import vn.selriza.sms.TestSms;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PaymentTest.GameNatives.class)
public class PaymentTest {
    /** The game's native side: records what the GL thread hands it. */
    @Implements(Payment.class)
    public static class GameNatives {
        /**
         * Static, so it is shared by every test in the JVM. gameEvents clears it before running
         * the queue, so each result holds only the events from that one run.
         */
        static final List<String> calls = new ArrayList<String>();

        @Implementation
        protected static void nativeOnLogin(int errCode, String username, String password) {
            // Records the error code and the user name but never the password. A failed login
            // therefore shows up as "login -1 null".
            calls.add("login " + errCode + " " + username);
        }

        @Implementation
        protected static void nativeOnPaymentSuccess(int coin) {
            calls.add("success " + coin);
        }

        @Implementation
        protected static void nativeOnPaymentFailure(int returnCode) {
            calls.add("failure " + returnCode);
        }

        @Implementation
        protected static void nativeOnPaymentCancel() {
            calls.add("cancel");
        }
    }

    /**
     * JUnit builds a new PaymentTest for each test method, so every test gets a freshly set-up
     * game activity.
     */
    private final Activity game = Robolectric.buildActivity(MainActivity.class).setup().get();
    private GatewayServer gateway;

    @Before
    public void setUp() {
        // Drains events left over from activity setup or an earlier test, so the first gameEvents
        // call inside a test sees only that test's events.
        gameEvents();
        // Payment is handed the activity before any show call, since its dialogs and started
        // intents are bound to it.
        Payment.setActivity(game);
    }

    @After
    public void stopGateway() {
        // Only the login tests start a gateway. Stopping it frees ports 80 and 443 for the next
        // test.
        if (gateway != null) {
            gateway.stop();
        }
    }

    private static List<String> gameEvents() {
        GameNatives.calls.clear();
        // Queued GL-thread events reach GameNatives only when this runs. The copy keeps the
        // returned list intact after later clears.
        Cocos2dxGLSurfaceView.getInstance().runQueuedEvents();
        return new ArrayList<String>(GameNatives.calls);
    }

    private static Dialog latest() {
        return ShadowDialog.getLatestDialog();
    }

    private static void click(Dialog dialog, int buttonId) {
        dialog.findViewById(buttonId).performClick();
        // Click handlers may post work to the main looper, and idling runs that work before the
        // test reads dialogs, SMS or toasts.
        TestSms.idle();
    }

    private static TextView field(Dialog dialog, int fieldId) {
        return (TextView) dialog.findViewById(fieldId);
    }

    private static void waitForToast(int count) throws InterruptedException {
        // Toasts that follow a network reply appear later, so the count is polled rather than read
        // at once.
        TestSms.waitUntil(() -> ShadowToast.shownToastCount() == count);
    }

    @Test
    public void linksOpenThePublisherSiteAndStore() {
        Payment.showWebsite();
        Intent site = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("http://publisher.example/", site.getDataString());
        Payment.showStore();
        assertEquals("market://search?q=pub:Sample Studio", shadowOf(game).getNextStartedActivity().getDataString());
    }

    @Test
    public void smsPaymentHandsEachResultToTheGame() {
        Payment.showPayment("Mua 15.000 xu", "");
        Dialog sms = latest();
        assertEquals("Mua 15.000 xu", field(sms, R.id.sms_title).getText().toString());
        click(sms, R.id.sms_ok_button);
        ShadowSmsManager.TextSmsParams sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("8735", sent.getDestinationAddress());
        assertEquals("APPOTA DAOVANG", sent.getText());
        // Delivering RESULT_OK on the sent intent completes the purchase, and the game then
        // receives success with 15000.
        TestSms.deliverSent(sent.getSentIntent(), Activity.RESULT_OK);
        assertEquals(List.of("success 15000"), gameEvents());

        Payment.showPayment("Mua 15.000 xu", "");
        click(latest(), R.id.sms_ok_button);
        TestSms.deliverSent(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getSentIntent(),
            SmsManager.RESULT_ERROR_NO_SERVICE);
        // A send error reaches the game as failure with code -1 and also shows exactly one toast.
        assertEquals(List.of("failure -1"), gameEvents());
        assertEquals(1, ShadowToast.shownToastCount());

        Payment.showPayment("Mua 15.000 xu", "");
        sms = latest();
        // Closing the dialog dismisses it and reports a cancel to the game.
        click(sms, R.id.sms_close_button);
        assertFalse(sms.isShowing());
        assertEquals(List.of("cancel"), gameEvents());
    }

    @Test
    public void cardPaymentIsCheckedByBilling() {
        Payment.showPayment("Mua 15.000 xu", "");
        click(latest(), R.id.sms_card_button);
        Dialog card = latest();
        // The fields are filled one step at a time: empty, number only, then number and serial but
        // unpaid. Each OK click shows one more toast and sends nothing to the game.
        click(card, R.id.card_button_ok);
        assertEquals(1, ShadowToast.shownToastCount());
        field(card, R.id.card_number).setText("123456789");
        click(card, R.id.card_button_ok);
        assertEquals(2, ShadowToast.shownToastCount());

        field(card, R.id.card_serial).setText("987654321");
        click(card, R.id.card_button_ok);
        assertEquals(3, ShadowToast.shownToastCount());
        assertEquals(List.of(), gameEvents());

        // Marking this provider, number and serial as paid for 20000 makes the next OK succeed,
        // close the card dialog and pass 20000 to the game.
        AppotaCore.getInstance().setCardPaid("viettel", "123456789", "987654321", 20000);
        click(card, R.id.card_button_ok);
        assertFalse(card.isShowing());
        assertEquals(List.of("success 20000"), gameEvents());
    }

    @Test
    public void signupFillsLoginAndLoginReachesTheGame() throws Exception {
        // Binds the plain and HTTPS listeners on localhost ports 80 and 443.
        gateway = new GatewayServer(80, 443);
        Payment.showLogin();
        Dialog login = latest();
        click(login, R.id.login_button_signup);
        Dialog signup = latest();
        field(signup, R.id.giftcode_code_text).setText("vang");
        field(signup, R.id.text_signup_password).setText("bi-mat");
        click(signup, R.id.giftcode_okbt);
        // Signup waits on a network reply, so the test polls until the signup dialog is dismissed
        // before reading the login fields it filled in.
        TestSms.waitUntil(() -> !signup.isShowing());
        assertEquals("vang", field(login, R.id.text_login_name).getText().toString());
        assertEquals("bi-mat", field(login, R.id.text_login_password).getText().toString());

        click(login, R.id.login_button_signin);
        waitForToast(1);
        assertEquals("\u0110\u0103ng nh\u1eadp th\u00e0nh c\u00f4ng ", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("login 1 vang"), gameEvents());

        Payment.showLogin();
        login = latest();
        field(login, R.id.text_login_name).setText("vang");
        field(login, R.id.text_login_password).setText("sai");
        click(login, R.id.login_button_signin);
        waitForToast(2);
        assertEquals("\u0110\u0103ng nh\u1eadp th\u1ea5t b\u1ea1i ", ShadowToast.getTextOfLatestToast());
        // A wrong password reaches the game as code -1 with a null user name. Signup, the good
        // login and this login make the three HTTPS POSTs checked next.
        assertEquals(List.of("login -1 null"), gameEvents());
        // the credentials stay out of the request lines that logs keep, and off plain HTTP
        assertEquals(Collections.nCopies(3, "https POST /api/gateway.php"), gateway.requests);
    }

    @Test
    public void showSignupRegistersANewNameOnce() throws Exception {
        gateway = new GatewayServer(80, 443);
        // The same name is registered twice. The first attempt expects the success toast and the
        // second the failure toast, since GatewayServer refuses a name it already holds.
        for (String answer : new String[] {"\u0110\u0103ng k\u00fd th\u00e0nh c\u00f4ng ", "\u0110\u0103ng k\u00fd th\u1ea5t b\u1ea1i "}) {
            // The toast count is global, so each round waits for one more toast than were shown
            // before that attempt.
            int toasts = ShadowToast.shownToastCount();
            Payment.showSignup();
            Dialog signup = latest();
            field(signup, R.id.giftcode_code_text).setText("vang");
            field(signup, R.id.text_signup_password).setText("bi-mat");
            click(signup, R.id.giftcode_okbt);
            waitForToast(toasts + 1);
            assertEquals(answer, ShadowToast.getTextOfLatestToast());
        }
    }
}
