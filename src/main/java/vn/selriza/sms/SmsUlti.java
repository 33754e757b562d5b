/*
 * Runs an SMS payment flow. A confirmation dialog stores the number, text and recognize code, and
 * its send button sends the SMS with the PendingIntent built by prepareSMS. The receiver
 * registered there checks each sent-status broadcast against the extra value and a per-call token,
 * then reports success or failure to the ISmsEvent. So prepareSMS must run before a send, or the
 * message goes out with a null sent intent and no result comes back. A gift-code dialog instead
 * checks the entered code on a background task and reports the parsed Gift.
 */
package vn.selriza.sms;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.telephony.SmsManager;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.UUID;

import vn.selriza.common.Gift;
import vn.selriza.common.ToastString;
import vn.selriza.http.Crawler;
import vn.selriza.http.JsonParse;
import vn.selriza.params.GameParam;
import vn.selriza.view.Ids;
import vn.selriza.view.giftcode;

public class SmsUlti {

  private Context mContext = null;
  private ISmsEvent mSmsEvent = null;
  private String mExtraCode;
  private String mExtraValue;
  /**
   * Token of the latest prepareSMS call; a receiver compares its own captured token with this, so
   * it ignores broadcasts once a newer call has replaced it.
   */
  private String mSentToken;
  private ProgressDialog mProgressDialog = null;
  private AlertDialog alertBox = null;
  private BroadcastReceiver mReceiver = null;
  /**
   * Set when a send starts and cleared only inside the status receiver, so until a status
   * broadcast arrives every further send is refused.
   */
  private boolean mIsSendingSMS = false;
  private PendingIntent mSentPI = null;
  /**
   * Number handed back in onSendSMSSuccess; the dialog builders set it, but sendSMS updates only
   * mSmsNumber.
   */
  String sendingNumber = null;
  /**
   * Caller's code, echoed in every ISmsEvent callback so requests can be told apart; 0 until a
   * dialog builder sets it.
   */
  private int mRecognizeCode = 0;
  private String mSmsNumber;
  private String mSmsMessage;
  private String mstrPreDescription;
  private String[] mSmsNumberList;

  private boolean mblnShowOtherButton;
  /**
   * When true, the send buttons and sendSMS close alertBox before sending.
   */
  private boolean mblnDimissDialogOnSend;
  /**
   * Progress text; the builders store it before any button can call initProgressDialog.
   */
  private String mWaitingMsg;
  
  private GameParam gameParam;
  
  public SmsUlti(Context paramContext, ISmsEvent paramISMSEvent, String paramExtraCode, String paramString)
  {
	    this.mContext = paramContext;
	    this.mSmsEvent = paramISMSEvent;
	    this.mExtraCode = paramExtraCode;
	    this.mExtraValue = paramString;
	    this.mIsSendingSMS = false;
	    this.mReceiver = null;
	    this.sendingNumber = null;
	    this.mRecognizeCode = 0;
	    this.gameParam = new GameParam(this.mContext);
  }

  public void prepareSMS()
  {
    Intent localIntent = new Intent("SMS_SENT");
    // setPackage limits the status broadcast to this app.
    localIntent.setPackage(this.mContext.getPackageName());
    localIntent.putExtra(this.mExtraCode, this.mExtraValue);
    final String sentToken = UUID.randomUUID().toString();
    this.mSentToken = sentToken;
    // The receiver needs both the extra value and this fresh random token to match, so status from
    // an earlier send or from another SmsUlti with a different value is ignored.
    localIntent.putExtra(this.mExtraCode + "_token", sentToken);
    // The old PendingIntent has the same action and request code 0, so it is cancelled first and a
    // new one carrying the new token is created.
    if (this.mSentPI != null) {
      this.mSentPI.cancel();
    }
    this.mSentPI = PendingIntent.getBroadcast(this.mContext, 0, localIntent, 0x8000000);

    // Only one receiver is kept registered; dropping the previous one first stops a repeated
    // prepareSMS from firing callbacks twice.
    if (this.mReceiver != null)
    {
      this.mContext.unregisterReceiver(this.mReceiver);
      this.mReceiver = null;
    }

    this.mReceiver = new BroadcastReceiver()
    {
      public void onReceive(Context context, Intent receivedIntent)
      {
        if (receivedIntent.hasExtra(SmsUlti.this.mExtraCode)) {
          String s = receivedIntent.getStringExtra(SmsUlti.this.mExtraCode);
          String token = receivedIntent.getStringExtra(SmsUlti.this.mExtraCode + "_token");
          // Example: after two prepareSMS calls, the first receiver's captured token no longer
          // equals mSentToken, and a broadcast carrying the first token fails the second
          // receiver's captured-token check, so it is dropped.
          if ((SmsUlti.this.mExtraValue != null) && (SmsUlti.this.mExtraValue.equals(s))
              && sentToken.equals(token) && sentToken.equals(SmsUlti.this.mSentToken)) {
            // Result code -1 is treated as sent; every other code takes the failure branch.
            switch (getResultCode()) {
            case -1:
                if (SmsUlti.this.mProgressDialog != null) {
                  SmsUlti.this.releaseProgressDialog();
                }
                if ((SmsUlti.this.alertBox != null) && SmsUlti.this.alertBox.isShowing()) {
                  SmsUlti.this.alertBox.dismiss();
                }
                // Success is reported before release unregisters the receiver, so the caller gets
                // one callback per send.
                SmsUlti.this.mSmsEvent.onSendSMSSuccess(SmsUlti.this.mRecognizeCode, SmsUlti.this.sendingNumber);
                SmsUlti.this.release();
                SmsUlti.this.mIsSendingSMS = false;
              break;
            default:
                // The failure callback and release run only while a progress dialog exists;
                // mIsSendingSMS is cleared either way so the user can try again.
                if (SmsUlti.this.mProgressDialog != null) {
                  SmsUlti.this.releaseProgressDialog();
                  SmsUlti.this.mSmsEvent.onSendSMSFailure(SmsUlti.this.mRecognizeCode);

                  SmsUlti.this.release();
                }
                SmsUlti.this.mIsSendingSMS = false;
            }
            return;
          }
        }
      }
    };
    this.mContext.registerReceiver(this.mReceiver, new IntentFilter("SMS_SENT"));
  }

  /**
   * Unregisters the status receiver; a second call does nothing because mReceiver is null. After
   * it, prepareSMS must run again for results to arrive.
   */
  public void release() {
    if (this.mReceiver != null) {
      this.mContext.unregisterReceiver(this.mReceiver);
      this.mReceiver = null;
    }
  }

  /**
   * Replaces any current progress dialog with a new non-cancelable spinner showing mWaitingMsg;
   * callers must call show themselves.
   */
  protected void initProgressDialog() {
    releaseProgressDialog();
    this.mProgressDialog = new ProgressDialog(this.mContext);
    this.mProgressDialog.setCancelable(false);
    this.mProgressDialog.setTitle(null);
    this.mProgressDialog.setIndeterminate(true);
    this.mProgressDialog.setMessage(this.mWaitingMsg);
    this.mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener()
    {
      public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        boolean blnResult = false;
        // Consuming the search key's first press keeps it from acting on the non-cancelable
        // dialog.
        if ((keyCode == KeyEvent.KEYCODE_SEARCH) && 
          (event.getRepeatCount() == 0)) {
          blnResult = true;
        }

        return blnResult;
      }
    });
  }

  public void releaseProgressDialog()
  {
    if (this.mProgressDialog != null) {
      if (this.mProgressDialog.isShowing()) {
        this.mProgressDialog.dismiss();
      }
      this.mProgressDialog = null;
    }
  }

  /**
   * Deny handler shared by the SMS, all-payment and notice dialogs: reports onSendSMSDeny with the
   * current recognize code and unregisters the receiver.
   */
  private DialogInterface.OnClickListener dialogSendSMSClickListener = new DialogInterface.OnClickListener()
  {
    public void onClick(DialogInterface dialog, int which) {
      if (SmsUlti.this.mSmsEvent != null) {
        SmsUlti.this.mSmsEvent.onSendSMSDeny(SmsUlti.this.mRecognizeCode);
      }
      SmsUlti.this.release();
    }
  };
  
  /**
   * Deny handler for the gift-code dialog: reports onSendSMSDeny and unregisters the receiver.
   */
  private DialogInterface.OnClickListener dialogGiftCodeClickListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			 SmsUlti.this.mSmsEvent.onSendSMSDeny(SmsUlti.this.mRecognizeCode);
			 SmsUlti.this.release();	
		}
	};

  /**
   * Stores the send data for the positive button and returns the dialog unshown; the caller shows
   * it and must have called prepareSMS to get a status result.
   */
  public Dialog createDialogSMS(String message, String pWaitingMsg, String pPositive, String pNegative, String pSmsNumber, String pSmsMessage, int pRecognizeCode)
  {
    this.mSmsNumber = pSmsNumber;
    this.sendingNumber = pSmsNumber;
    this.mSmsMessage = pSmsMessage;
    this.mRecognizeCode = pRecognizeCode;
    this.mWaitingMsg = pWaitingMsg;

    AlertDialog.Builder alertbox = new AlertDialog.Builder(this.mContext);
    alertbox.setMessage(message);
    alertbox.setPositiveButton(pPositive, new DialogInterface.OnClickListener()
    {
      public void onClick(DialogInterface dialog, int which) {
        if (SmsUlti.this.mblnDimissDialogOnSend) {
          SmsUlti.this.alertBox.dismiss();
        }

        // The flag stops a second tap from sending another message while the first is pending.
        if (!SmsUlti.this.mIsSendingSMS) {
          SmsUlti.this.mIsSendingSMS = true;
          SmsUlti.this.initProgressDialog();
          SmsUlti.this.mProgressDialog.show();
          SmsManager smsManager = SmsManager.getDefault();
          // No delivery intent is passed, so only the sent status reaches the receiver.
          smsManager.sendTextMessage(SmsUlti.this.mSmsNumber, null, SmsUlti.this.mSmsMessage, SmsUlti.this.mSentPI, null);
        } } } );
    alertbox.setNegativeButton(pNegative, this.dialogSendSMSClickListener);

    // Non-cancelable, so the dialog closes only through its buttons, each leading to a callback or
    // a send.
    alertbox.setCancelable(false);
    this.alertBox = alertbox.create();
    return this.alertBox;
    }
  
  
  /**
   * Unlike the SMS builders, this one shows its dialog itself and keeps it in a local, leaving the
   * alertBox field untouched.
   */
  public void createDialogGiftCode(String message, String pWaitingMsg, String pPositive, String pNegative, final String donvi, Boolean haveSimCard)
  {
	    this.mWaitingMsg = pWaitingMsg;
	    AlertDialog.Builder alertbox = new AlertDialog.Builder(this.mContext);
	    String cuphap = this.gameParam.getSMS_gifecode();
	    final View v = new giftcode(this.mContext, donvi, cuphap, gameParam.getChannelID());
	    alertbox.setView(v);
	    alertbox.setPositiveButton(pPositive, new DialogInterface.OnClickListener()
	    {
	      // This empty listener only creates the button; the real handler is attached in onShow,
	      // so a click does not auto-dismiss the dialog.
	      public void onClick(DialogInterface dialog, int which) { } } );
	    alertbox.setNegativeButton(pNegative, this.dialogGiftCodeClickListener);
	
	    alertbox.setCancelable(false);
	    final AlertDialog alertBox = alertbox.create();
	    alertBox.setOnShowListener(new DialogInterface.OnShowListener() {
			  @Override
			  public void onShow(DialogInterface dialog) {
			      Button button = alertBox.getButton(DialogInterface.BUTTON_POSITIVE);
			      button.setOnClickListener(new View.OnClickListener() {
	
			          @Override
			          public void onClick(View view) {
			        	  String gc = ((EditText)v.findViewById(Ids.GC_EDITXET)).getText().toString();
			        	  // An empty code shows a toast and leaves the dialog open; otherwise the
			        	  // spinner shows while CheckGiftCodeTask checks the code for the product.
			        	  if(gc != null && gc.length() > 0) {
			        		  initProgressDialog();
			        		  mProgressDialog.show();
			        		  String product = gameParam.getProduct();
			        		  CheckGiftCodeTask task = new CheckGiftCodeTask();
			        		  task.execute(new String[]{gc, product});
			        	  }
			        	  else{
			        		  Toast.makeText(SmsUlti.this.mContext, ToastString.GIFT_NOT_NULL, Toast.LENGTH_LONG).show();
			        	  }
			        		} 
			          });
			      }

			  });
	    alertBox.show();
    }
  
  /**
   * Works like createDialogSMS, plus a neutral button that closes this dialog and opens the
   * gift-code dialog with fixed texts.
   */
  public Dialog createDialogAllPayment(String message, String pWaitingMsg, String pPositive, String pOther, String pNegative, final String donvi, String pSmsNumber, String pSmsMessage, int pRecognizeCode)
  {
    this.mSmsNumber = pSmsNumber;
    this.sendingNumber = pSmsNumber;
    this.mSmsMessage = pSmsMessage;
    this.mRecognizeCode = pRecognizeCode;
    this.mWaitingMsg = pWaitingMsg;

    AlertDialog.Builder alertbox = new AlertDialog.Builder(this.mContext);
    alertbox.setMessage(message);
    alertbox.setPositiveButton(pPositive, new DialogInterface.OnClickListener()
    {
      public void onClick(DialogInterface dialog, int which) {
        if (SmsUlti.this.mblnDimissDialogOnSend) {
          SmsUlti.this.alertBox.dismiss();
        }

        if (!SmsUlti.this.mIsSendingSMS) {
          SmsUlti.this.mIsSendingSMS = true;
          SmsUlti.this.initProgressDialog();
          SmsUlti.this.mProgressDialog.show();
          SmsManager smsManager = SmsManager.getDefault();
          smsManager.sendTextMessage(SmsUlti.this.mSmsNumber, null, SmsUlti.this.mSmsMessage, SmsUlti.this.mSentPI, null);
        } } } );
    alertbox.setNeutralButton(pOther, new DialogInterface.OnClickListener() {
			
		@Override
		public void onClick(DialogInterface dialog, int which) {
			  SmsUlti.this.alertBox.dismiss();
			  createDialogGiftCode(ToastString.THE_GIFTCODE, ToastString.WAITING, ToastString.OK, ToastString.CANCEL, donvi, true);
			}
	});
    alertbox.setNegativeButton(pNegative, this.dialogSendSMSClickListener);

    alertbox.setCancelable(false);
    this.alertBox = alertbox.create();
    return this.alertBox;
  }


  /**
   * Shows an HTML-formatted message; its OK button uses the deny handler, so closing it also
   * reports onSendSMSDeny and releases the receiver.
   */
  public Dialog createDialogToObdeNor(String message) {
    AlertDialog.Builder alertbox = new AlertDialog.Builder(this.mContext);
    TextView tv = new TextView(this.mContext);
    tv.setText(Html.fromHtml(message), TextView.BufferType.SPANNABLE);
    alertbox.setView(tv);
    alertbox.setPositiveButton("OK", this.dialogSendSMSClickListener);
    alertbox.setCancelable(false);
    this.alertBox = alertbox.create();
    return this.alertBox;
  }

  /**
   * Sends without a confirmation dialog, using mSentPI from prepareSMS and the recognize code from
   * the last dialog builder.
   */
  public void sendSMS(String paramSMSNumber, String paramSMSMessage) {
    this.mSmsNumber = paramSMSNumber;
    this.mSmsMessage = paramSMSMessage;
    if ((this.mblnDimissDialogOnSend) && (this.alertBox != null)) {
      this.alertBox.dismiss();
    }

    if (!this.mIsSendingSMS) {
      this.mIsSendingSMS = true;
      initProgressDialog();
      this.mProgressDialog.show();
      SmsManager smsManager = SmsManager.getDefault();
      smsManager.sendTextMessage(this.mSmsNumber, null, this.mSmsMessage, this.mSentPI, null);
    }
  }
  
  /**
   * Checks a gift code off the UI thread and delivers the parsed Gift, or null, back on the UI
   * thread.
   */
  class CheckGiftCodeTask extends AsyncTask<String, Void, Gift> {

	@Override
	protected Gift doInBackground(String... param) {
		Gift g = null;		
		try {
			String ret = "";
			// With exactly two params the second is sent as the product; otherwise only the code
			// is sent, with a null product.
			if(param != null && param.length == 2)
				ret = Crawler.getInstance().checkGiftCode(param[0], param[1]);
			else
				ret = Crawler.getInstance().checkGiftCode(param[0], null);
			// A null reply, the fixed no-response text, or any exception leaves g null, so
			// onCheckGiftCode receives null in each of those cases.
			if(ret != null && !ret.equalsIgnoreCase("Server kh\u00f4ng ph\u1ea3n h\u1ed3i. Vui l\u00f2ng th\u1eed l\u1ea1i sau"))
				g = JsonParse.getGift(ret);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return g;
	}

	protected void onPreExecute() {

	}

	/**
	 * Hides the spinner, reports the result, then releases the receiver; the gift-code dialog
	 * itself stays open.
	 */
	protected void onPostExecute(Gift g) {
		releaseProgressDialog();
		mSmsEvent.onCheckGiftCode(g);
		release();
	}
	  
  }
}
