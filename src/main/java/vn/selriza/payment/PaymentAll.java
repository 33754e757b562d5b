/*
 * Entry points that show payment dialogs. donate shows an SMS confirmation, while showAllPayment
 * chooses between an all-payment dialog and a gift-code dialog based on SMS permission and SIM
 * state. Each public call first runs initAll, which replaces the shared static context, GameParam
 * and SmsUlti, so every dialog is built from the latest caller's context and callback.
 */
package vn.selriza.payment;

import android.app.Dialog;
import android.content.Context;
import android.telephony.TelephonyManager;

import vn.selriza.common.ToastString;
import vn.selriza.params.GameParam;
import vn.selriza.sms.ISmsEvent;
import vn.selriza.sms.SmsUlti;

public class PaymentAll {
	
	// các đầu số nạp tiền mặc định
	public static String DONATE_Test = "6035";
	public static String DONATE_5K = "6535";
	public static String DONATE_10K = "6635";
	public static String DONATE_15K = "6735";
	private static String GIFTCODE = "GC";
	private static Context ctx;
	private static SmsUlti smsUlti;
	private static GameParam gameParam;
	private static Dialog dialog;
	private static boolean isInit = false;
	/**
	 * Rebuilds the helpers on every call and runs prepareSMS before either caller creates a
	 * dialog.
	 */
	static void initAll(Context context, ISmsEvent callback) {
		ctx = context;
		gameParam = new GameParam(ctx);
		smsUlti = new SmsUlti(context, callback,"game_g9", "game_g9");
		smsUlti.prepareSMS();
	}

	public static void donate(Context context, ISmsEvent callback, String strShowDonate,
			String donateMoney) {
		initAll(context, callback);
		dialog = smsUlti.createDialogSMS(strShowDonate, "Vui lòng đợi ...", "Có", "Không",donateMoney,gameParam.getSMStext(),1);
		dialog.show();
	}

	public static void showAllPayment(Context context,ISmsEvent callback,String strShowDonate,String dauso,String donvi) {
		initAll(context,callback);
		if(gameParam.haveSms()){
			if(checkSimRead()){
				dialog = smsUlti.createDialogAllPayment(strShowDonate, "Vui lòng đợi ...", "Nạp", "Khác", "Thoát",donvi,dauso,gameParam.getSMStext(),1);
				dialog.show();
			}else{
				// Falls back to the gift-code dialog when the SIM is not ready.
				smsUlti.createDialogGiftCode(ToastString.THE_GIFTCODE, "Vui lòng đợi ...", "Nạp", "Thoát",donvi, false);
			}
		}else{
			smsUlti.createDialogGiftCode(ToastString.THE_GIFTCODE, "Vui lòng đợi ...", "Nạp", "Thoát",donvi, false);
		}
	}
	/**
	 * Only SIM_STATE_READY returns true; every other state, including unknown, returns false.
	 */
	private static boolean checkSimRead(){
		TelephonyManager telMgr = (TelephonyManager)ctx.getSystemService(Context.TELEPHONY_SERVICE);
		switch (telMgr.getSimState()){
		case TelephonyManager.SIM_STATE_ABSENT:
			return false;
		case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
			return false;
		case TelephonyManager.SIM_STATE_PIN_REQUIRED:
			return false;
		case TelephonyManager.SIM_STATE_PUK_REQUIRED:
			return false;
		case TelephonyManager.SIM_STATE_READY:
			return true;
		}
		return false;		
	}		
}
