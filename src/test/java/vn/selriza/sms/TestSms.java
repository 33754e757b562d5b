/*
 * Lets tests act as the platform and the network: deliver an SMS send result, run pending
 * main-looper work, and poll for work finished on other threads.
 */
package vn.selriza.sms;

import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/** Plays the platform's and the network's part: SMS send results, and waiting for background work. */
public class TestSms {
    public static void deliverSent(PendingIntent sentIntent, int resultCode) {
        // Sends the intent saved in the PendingIntent as an ordered broadcast with the given
        // initial result code, so the app's receiver reads it as the send outcome, such as
        // Activity.RESULT_OK or SmsManager.RESULT_ERROR_NO_SERVICE. It then idles so the handlers
        // run.
        RuntimeEnvironment.getApplication().sendOrderedBroadcast(shadowOf(sentIntent).getSavedIntent(),
            null, null, null, resultCode, null, null);
        idle();
    }

    public static void idle() {
        // Runs every task queued on the main looper right now, including those posted by dialog
        // clicks and broadcasts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // Polls at most 500 rounds of 20 ms, about 10 seconds, and returns without error on
        // timeout, so callers must check the condition themselves. Idling in each round lets
        // callbacks that background threads post to the main looper run.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
    }
}
