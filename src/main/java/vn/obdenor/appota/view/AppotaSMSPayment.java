/*
 * SMS payment dialog with a title and three buttons: pay by SMS, switch to the card dialog, or
 * close. Paying by SMS maps the fixed amount to a digit written into the number template held by
 * AppotaPayment. It then sends the configured content through SmsManager and waits for the
 * send-status broadcast on a receiver registered just for that message. The receiver's result
 * decides whether the listener gets onPaymentSuccess with the amount, or onPaymentFailure with
 * APPOTA_PAYMENT_API_SENDSMS and -10. AppotaPayment.init must have run first, because sms and
 * smsContent come from it.
 */
package vn.obdenor.appota.view;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.SmsManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import java.util.UUID;

import vn.obdenor.test.R;

public class AppotaSMSPayment extends Dialog {
	/**
	 * Progress dialog shown after the send and dismissed in onSendReceive.
	 */
	ProgressDialog dialog = null;
	AppotaPaymentListener listener;
	Context context;
	String sendTo;
	String smsContent;

	public AppotaSMSPayment(final Context context, String smsTitle,
			final AppotaPaymentListener listener, final int amount) {
		super(context);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Not cancelable by back press, so the user leaves only through the three buttons.
		this.setCancelable(false);

		// set resource
		this.setContentView(R.layout.dialog_sms);
		loadSMSContent(context);

		this.listener = listener;
		this.context = context;
		
		// set title
		TextView title = (TextView) findViewById(R.id.sms_title);
		title.setText(smsTitle);

		// set button
		Button sendSmsBt = (Button) findViewById(R.id.sms_ok_button);
		Button cardBt = (Button) findViewById(R.id.sms_card_button);
		Button closeBt = (Button) findViewById(R.id.sms_close_button);

		sendSmsBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// amount is fixed at construction; the dialog offers no choice of amount.
				sendSMSOffline(amount);
			}
		});
		cardBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cardButton();
			}
		});
		closeBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeButton();
			}
		});
	}

	private void cardButton() {
		// The same listener goes to the card dialog, so a card outcome reaches the caller
		// directly; cancel here reports nothing.
		this.cancel();
		AppotaCardPayment payment = new AppotaCardPayment(context, listener);
		payment.show();
	}

	private void closeButton() {
		// The denial is reported before the dialog closes.
		listener.onPaymentDeny();
		this.cancel();
	}

	private void loadSMSContent(Context context) {

	}
	 
	private void sendSMSOnline() {
		
	}

	/*
	 * Sends the payment SMS and waits for the send result broadcast
	 */
	private void sendSMSOffline(final int amount) {
		// send sms
		SmsManager smsManager = SmsManager.getDefault();
		// A random suffix gives each send its own action, so each receiver hears only its own
		// message. PendingIntents with request code 0 also stay distinct, because their intents
		// differ by action.
		String SEND = "SMS_INAPP_OFFLINE." + UUID.randomUUID().toString();

		Intent sendIntent = new Intent(SEND);
		// Restricts the broadcast to this app's package.
		sendIntent.setPackage(context.getPackageName());
		PendingIntent sendPI = PendingIntent.getBroadcast(context, 0,
				sendIntent, 0);
		BroadcastReceiver receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				onSendReceive(this, context, intent, amount, null);
			}
		};
		// The receiver is registered before the number is chosen, so the default branch must
		// unregister it.
		context.registerReceiver(receiver, new IntentFilter(SEND));
		
		// set sms number
    	String smsNumber = null;
    	// Each known amount writes one digit over every 'x' in the lower-cased template. For
    	// example, template "87x9" with 2000 gives "8729", and with 10000 gives "8769".
    	switch (amount) {
		case AppotaPayment.APPOTA_SMS_500:
			smsNumber = AppotaPayment.getInstance().sms.replace('x', '0');
			break;
		case AppotaPayment.APPOTA_SMS_1000:
			smsNumber = AppotaPayment.getInstance().sms.replace('x', '1');
			break;
		case AppotaPayment.APPOTA_SMS_2000:
			smsNumber = AppotaPayment.getInstance().sms.replace('x', '2');
			break;
		case AppotaPayment.APPOTA_SMS_3000:
			smsNumber = AppotaPayment.getInstance().sms.replace('x', '3');
			break;
		case AppotaPayment.APPOTA_SMS_4000:
			smsNumber = AppotaPayment.getInstance().sms.replace('x', '4');
			break;
		case AppotaPayment.APPOTA_SMS_5000:
			smsNumber = AppotaPayment.getInstance().sms.replace('x', '5');
			break;
		case AppotaPayment.APPOTA_SMS_10000:
			smsNumber = AppotaPayment.getInstance().sms.replace('x', '6');
			break;
		case AppotaPayment.APPOTA_SMS_15000:
			smsNumber = AppotaPayment.getInstance().sms.replace('x', '7');
			break;
		default:
			// no SMS number serves this amount
			context.unregisterReceiver(receiver);
			// Amounts outside the eight constants fail at once with the same API type and code as
			// a failed send, and no progress dialog is shown.
			listener.onPaymentFailure(AppotaPaymentListener.APPOTA_PAYMENT_API_SENDSMS, -10);
			return;
		}    
		// sendPI fires the broadcast with the send status; no delivery report is requested.
		smsManager.sendTextMessage(smsNumber, null,
				AppotaPayment.getInstance().smsContent,
				sendPI, null);
		
        // show dialog
        dialog = new ProgressDialog(context);
        dialog.setCancelable(false);
        dialog.setMessage("\u0192\u00eaang x\u00b7\u00aa\u2260 l\u221a\u03a9");
        dialog.show();
	}

	/**
	 * Called from the receiver with inAppID null; only in that case is the result reported to the
	 * listener and the receiver unregistered.
	 */
	public void onSendReceive(BroadcastReceiver receiver, Context context,
			Intent intent, int amount, String inAppID) {
		// call listener
		if (inAppID == null) {
			// getResultCode holds the SmsManager send status, and anything other than RESULT_OK
			// counts as failure.
			if (receiver.getResultCode() == Activity.RESULT_OK) {
				listener.onPaymentSuccess(
						AppotaPaymentListener.APPOTA_PAYMENT_TYPE_SMS, amount);
			} else {
				listener.onPaymentFailure(
						AppotaPaymentListener.APPOTA_PAYMENT_API_SENDSMS,
						-10);
			}
			context.unregisterReceiver(receiver);
		}
		if (dialog != null) {
			dialog.dismiss();
		}
		// The progress dialog and this dialog both close in every case.
		this.dismiss();
	}

}
