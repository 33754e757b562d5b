/*
 * Prepaid-card payment dialog. The user enters a code and serial and picks a vendor, and the card
 * is submitted through AppotaCore.cardInApp. On success, the returned transaction is verified with
 * checkInApp before the amount is reported. Each outcome goes to the AppotaPaymentListener passed
 * in: onPaymentSuccess with the checked amount, onPaymentFailure with the API stage and error
 * code, or onPaymentDeny from the close button. A shared ProgressDialog is shown while requests
 * run and is cleared by whichever callback ends the flow.
 */
package vn.obdenor.appota.view;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import vn.obdenor.appota.libs.AppotaCore;
import vn.obdenor.appota.libs.TransactionResult;
import vn.obdenor.test.R;

/**
 * dialog to pay with a prepaid card
 */
public class AppotaCardPayment extends Dialog {
	/**
	 * Indexed by the spinner's selected position, so its order must match the order of the
	 * spinner's entries.
	 */
	private static final String[] vendorList = { // Valid card vendor list
	"viettel", "mobifone", "vinaphone", "fpt", "vtc", "mega" };
	/**
	 * Progress dialog created in okButton, then dismissed and set back to null by onCardSuccess or
	 * onCardFailure.
	 */
	ProgressDialog dialog = null;
	String noticeURL = "http://payment-host.example/api/gateway.php?api=SPartner.payment";
	
	Spinner vendor;
	EditText cardCode;
	EditText cardSerial;
	Context context;
	
	public AppotaCardPayment(final Context context, final AppotaPaymentListener listener) {
		super(context);
		this.context = context;
		// Must run before setContentView, because Android rejects window features requested after
		// content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Back press cannot close the dialog, so the only exits are the two buttons.
		this.setCancelable(false);
		
		// set resource
		this.setContentView(R.layout.dialog_card);
		vendor = (Spinner) findViewById(R.id.card_vendor);
		cardCode = (EditText) findViewById(R.id.card_number);
		cardSerial = (EditText) findViewById(R.id.card_serial);
		Button okBt = (Button) findViewById(R.id.card_button_ok);
		Button closeBt = (Button) findViewById(R.id.card_button_close);

		closeBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeButton(listener);
			}
		});
		okBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				okButton(listener);
			}
		});

	}

	/**
	 * add a card payment
	 * @param listener
	 */
	private void okButton(final AppotaPaymentListener listener) {
		// An empty field gives an empty string, which the equals check catches; validation stops
		// at the first empty field with a toast and sends nothing.
		String cardCode_ = cardCode.getText().toString();
		if (cardCode_ == null || cardCode_.equals("")) {
			Toast.makeText(context, "M\u221a\u00a3 th\u00b7\u222b\u00aa kh\u221a\u00a5ng \u0192\u00eb\u2206\u221e\u00b7\u00aa\u00a3c \u0192\u00eb\u00b7\u00aa\u00c9 tr\u00b7\u00aa\u00ebng",
					Toast.LENGTH_SHORT).show();
			return;
		}
		String cardSerial_ = cardSerial.getText().toString();
		if (cardSerial_ == null || cardSerial_.equals("")) {
			Toast.makeText(context, "Serial th\u00b7\u222b\u00aa kh\u221a\u00a5ng \u0192\u00eb\u2206\u221e\u00b7\u00aa\u00a3c \u0192\u00eb\u00b7\u00aa\u00c9 tr\u00b7\u00aa\u00ebng",
					Toast.LENGTH_SHORT).show();
			return;
		}
		// For example, spinner position 2 selects "vinaphone".
		String vendor = vendorList[this.vendor.getSelectedItemPosition()];
		// show dialog
		dialog = new ProgressDialog(context);
		dialog.setCancelable(false);
		dialog.setMessage("\u0192\u00eaang x\u00b7\u00aa\u2260 l\u221a\u03a9");
		dialog.show();
		// Two-step flow: a successful submit yields a transaction ID that onCardPayment then
		// checks, while a submit error reports APPOTA_PAYMENT_API_CARDINAPP (4).
		AppotaCore.getInstance().cardInApp(cardCode_, cardSerial_, vendor, noticeURL, "APPOTA",
				"CARD-IN-APP", new AppotaCore.CardPaymentHandler() {
					@Override
					public void onCardPaymentRequestSuccess(String transactionID) {
						onCardPayment(listener, transactionID);
					}
					@Override
					public void onCardPaymentRequestError(int errCode) {
						onCardFailure(listener, AppotaPaymentListener.APPOTA_PAYMENT_API_CARDINAPP, errCode);
					}
				});
	}

	/**
	 * return method and exit
	 * @param listener
	 */
	private void closeButton(AppotaPaymentListener listener) {
		listener.onPaymentDeny();
		// cancel closes the dialog without a result; the listener has already been told of the
		// denial.
		this.cancel();
	}
	
	/**
	 * check the card payment
	 * @param listener
	 * @param transactionId
	 */
	private void onCardPayment(final AppotaPaymentListener listener,
			String transactionId) {
		// Only a successful check reports success, and the amount comes from the check result, not
		// from anything the user typed.
		AppotaCore.getInstance().checkInApp(transactionId, new AppotaCore.CheckInAppHandler() {
			@Override
			public void onCheckInAppSuccess(TransactionResult transResult) {
				// getAmount returns a string; parseInt turns, for example, "10000" into 10000 for
				// the listener.
				onCardSuccess(listener, Integer.parseInt(transResult.getAmount()));
			}
			@Override
			public void onCheckINAppError(int errorCode) {
				onCardFailure(listener, AppotaPaymentListener.APPOTA_PAYMENT_API_CHECK, errorCode);
			}
		});
	}
	
	/**
	 * listener method called if add card payment success
	 * @param listener
	 * @param money
	 */
	private void onCardSuccess(AppotaPaymentListener listener, int money) {
		listener.onPaymentSuccess(AppotaPaymentListener.APPOTA_PAYMENT_TYPE_CARD,
				money);
		// Closes the card dialog first, then the progress dialog, and nulls the field so later
		// callbacks skip the dismissal.
		this.dismiss();
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}
	
	/**
	 * Unlike onCardSuccess, this leaves the card dialog open so the user can correct the input and
	 * submit again; only the progress dialog closes.
	 */
	private void onCardFailure(AppotaPaymentListener listener, int apiType,
			int errCode) {
		listener.onPaymentFailure(apiType, errCode);
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}
}
