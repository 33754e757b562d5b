/*
 * Tests PaymentAll's confirm dialogs, SMS sending and gift-code redemption. The test class itself
 * is the ISmsEvent listener: each callback stores its result in a field. Tests read those fields
 * after idling the main looper or after delivering an SMS result. Gift codes are checked against a
 * local GatewayServer, and redeem waits for onCheckGiftCode before returning the Gift it received.
 */
package vn.selriza.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.TextView;

import gateway.GatewayServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import vn.selriza.common.Gift;
import vn.selriza.common.ToastString;
import vn.selriza.game9lib.MainActivity;
import vn.selriza.sms.ISmsEvent;
import vn.selriza.sms.TestSms;
import vn.selriza.view.Ids;

@RunWith(RobolectricTestRunner.class)
public class PaymentAllTest implements ISmsEvent {
    private final Activity game = Robolectric.buildActivity(MainActivity.class).setup().get();
    private GatewayServer gateway;
    /**
     * Holds the result passed to onSendSMSSuccess and stays 0 until a success callback arrives.
     */
    private int sent = 0;
    private int denied = 0;
    /**
     * Set true only by onCheckGiftCode. It is paired with gift, which may be null when the check
     * fails.
     */
    private boolean checked;
    private Gift gift;

    public void onSendSMSSuccess(int result, String sms) { sent = result; }
    public void onSendSMSFailure(int result) { }
    public void onSendSMSDeny(int result) { denied = result; }
    public void onSendSMSNeural(int result) { }
    public void onCheckGiftCode(Gift rs) { checked = true; gift = rs; }

    @After
    public void stopGateway() {
        if (gateway != null) {
            gateway.stop();
        }
    }

    private static AlertDialog latestDialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    private static ShadowSmsManager.TextSmsParams clickAndGetSms(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        TestSms.idle();
        return shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
    }

    private Gift redeem(AlertDialog giftDialog, String code) throws InterruptedException {
        ((EditText) giftDialog.findViewById(Ids.GC_EDITXET)).setText(code);
        // Without this reset, the flag from an earlier redeem would end the wait at once and the
        // old gift would be returned.
        checked = false;
        giftDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSms.waitUntil(() -> checked);
        // waitUntil returns quietly after about 10 seconds (500 rounds of 20 ms), so this
        // assertion is what fails the test when no callback came.
        assertTrue(checked);
        return gift;
    }

    @Test
    public void donateSendsTheGameSmsToTheNumber() {
        PaymentAll.donate(game, this, "Ủng hộ 15.000đ?", PaymentAll.DONATE_15K);
        ShadowSmsManager.TextSmsParams sms = clickAndGetSms(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("6735", sms.getDestinationAddress());
        assertEquals("OBDENOR DAOVANG", sms.getText());
        TestSms.deliverSent(sms.getSentIntent(), Activity.RESULT_OK);
        // The success callback passes 1 here, and sent records it.
        assertEquals(1, sent);
    }

    @Test
    public void allPaymentsSendsOpensGiftCodeOrDenies() {
        PaymentAll.showAllPayment(game, this, "Nạp 100 xu?", PaymentAll.DONATE_10K, "100 xu");
        AlertDialog dialog = latestDialog();
        assertEquals("Nạp", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("Thoát", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        assertEquals("6635", clickAndGetSms(dialog, DialogInterface.BUTTON_POSITIVE).getDestinationAddress());

        PaymentAll.showAllPayment(game, this, "Nạp 100 xu?", PaymentAll.DONATE_10K, "100 xu");
        dialog = latestDialog();
        assertEquals("Khác", dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
        // The neutral button opens the gift-code dialog instead of sending. That dialog must be
        // the latest one shown and must hold the code field.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        TestSms.idle();
        assertTrue(latestDialog().isShowing());
        assertTrue(latestDialog().findViewById(Ids.GC_EDITXET) instanceof EditText);

        // The negative button of the gift-code dialog reports a deny with result 1.
        latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestSms.idle();
        assertEquals(1, denied);
    }

    @Test
    public void withoutReadySimOrSmsPermissionGiftCodeOpensDirectly() {
        TelephonyManager telephony = (TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE);
        // With no SIM, showAllPayment skips the payment choice and opens the gift-code dialog
        // directly.
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        PaymentAll.showAllPayment(game, this, "Nạp 100 xu?", PaymentAll.DONATE_10K, "100 xu");
        assertTrue(latestDialog().findViewById(Ids.GC_EDITXET) instanceof EditText);

        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
        // Restricting the declared permissions to internet only means SMS sending is not
        // permitted, even with a ready SIM.
        shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName())
            .requestedPermissions = new String[] {"android.permission.INTERNET"};
        // Clears the record of dialogs, so the next assertion can pass only on a dialog opened by
        // the second call.
        ShadowAlertDialog.reset();
        PaymentAll.showAllPayment(game, this, "Nạp 100 xu?", PaymentAll.DONATE_10K, "100 xu");
        assertTrue(latestDialog().findViewById(Ids.GC_EDITXET) instanceof EditText);
    }

    @Test
    public void giftCodeIsRedeemedOnceThroughThePortal() throws Exception {
        gateway = new GatewayServer(80, 443);
        // The code is added once, so the first redemption gets status 1 with value 10000 and any
        // later one gets status 0.
        gateway.addGiftCode("VANG100", 10000);
        PaymentAll.showAllPayment(game, this, "Nạp 100 xu?", PaymentAll.DONATE_10K, "100 xu");
        latestDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        TestSms.idle();
        AlertDialog giftDialog = latestDialog();

        TextView help = (TextView) giftDialog.findViewById(Ids.GC_HELP);
        assertTrue(help.getText().toString().contains("OBDENOR GC gửi 6735"));
        Spanned text = (Spanned) help.getText();
        // The first clickable span in the help text opens the SMS composer, preset with the number
        // and message shown in that text.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(help);
        Intent composer = shadowOf(game).getNextStartedActivity();
        assertEquals("6735", composer.getStringExtra("address"));
        assertEquals("OBDENOR GC", composer.getStringExtra("sms_body"));

        giftDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // An empty code is refused on the device with this toast.
        assertEquals(ToastString.GIFT_NOT_NULL, ShadowToast.getTextOfLatestToast());

        Gift first = redeem(giftDialog, "VANG100");
        assertEquals(1, first.getStatus());
        assertEquals(10000, first.getMoney());
        assertEquals(0, redeem(giftDialog, "VANG100").getStatus());
        // A code the gateway never added answers status -1.
        assertEquals(-1, redeem(giftDialog, "SAIMA").getStatus());

        gateway.stop();
        gateway = null;
        // With the gateway stopped the request fails, and the callback receives null instead of a
        // Gift.
        assertNull(redeem(giftDialog, "VANG100"));
    }
}
