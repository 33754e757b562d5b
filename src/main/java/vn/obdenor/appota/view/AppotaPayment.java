package vn.obdenor.appota.view;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import vn.obdenor.appota.libs.AppotaCore;

public class AppotaPayment {
	/**
	 * The only amounts AppotaSMSPayment accepts; each one picks the digit that replaces 'x' in the
	 * configured SMS number.
	 */
	public static final int APPOTA_SMS_500 = 500;
	public static final int APPOTA_SMS_1000 = 1000;
	public static final int APPOTA_SMS_2000 = 2000;
	public static final int APPOTA_SMS_3000 = 3000;
	public static final int APPOTA_SMS_4000 = 4000;
	public static final int APPOTA_SMS_5000 = 5000;
	public static final int APPOTA_SMS_10000 = 10000;
	public static final int APPOTA_SMS_15000 = 15000;

	/**
	 * Created lazily on the first getInstance call and shared by every caller afterwards.
	 */
	private static AppotaPayment instance = null; // instance
	public String sms = null; // sms number
	public String smsContent = null; // sms content
	private Context context = null; // context

	private AppotaPayment() {
	}

	/**
	 * get the instant
	 * @return AppotaPayment instance of single
	 */
	public static AppotaPayment getInstance() {
		if (instance == null) {
			instance = new AppotaPayment();
		}
		return instance;
	}

	/**
	 * init appota payment
	 * Must called first
	 * @param context
	 */
	public void init(Context context) { // this function should be called first
		this.context = context;
		AppotaCore.getInstance().init(context);
		try {
			ApplicationInfo ai = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			Bundle bundle = ai.metaData;
			// A missing meta-data bundle or key throws NullPointerException, which is caught below
			// and leaves sms or smsContent null. Lower-casing means an upper-case 'X' placeholder
			// is also replaced when sending.
			this.sms = bundle.getString("vn.obdenor.appota.sms").toLowerCase();
			this.smsContent = bundle.getString("vn.obdenor.appota.smsContent");
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("appota", "Failed to load meta-data, NameNotFound: " + e.getMessage());
		} catch (NullPointerException e) {
			Log.e("appota", "Failed to load meta-data, NullPointer: " + e.getMessage());
		}
	}
	
	/**
	 * show payment dialog with sms and card modules
	 * @param smsTitle
	 * @param smsAmount
	 * @param listener
	 */
	public void paymentAll(String smsTitle, int smsAmount,
			AppotaPaymentListener listener) {
		AppotaSMSPayment sms = new AppotaSMSPayment(context, smsTitle,
				listener, smsAmount);
		sms.show();
	}

}
