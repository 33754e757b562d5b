package vn.obdenor.appota.view;

public interface AppotaPaymentListener {
	/**
	 * Passed as apiType to onPaymentFailure to show which call failed.
	 */
	public static int APPOTA_PAYMENT_API_SENDSMS = 1;
	public static int APPOTA_PAYMENT_API_REQUESTTOKEN	 = 2;
	public static int APPOTA_PAYMENT_API_ACCESSTOKEN = 3;
	public static int APPOTA_PAYMENT_API_CARDINAPP = 4;
	public static int APPOTA_PAYMENT_API_CHECK = 5;
	
	/**
	 * Passed as paymentType to onPaymentSuccess.
	 */
	public static int APPOTA_PAYMENT_TYPE_SMS = 1;
	public static int APPOTA_PAYMENT_TYPE_CARD = 2;
	
	/*
	 * method called when sms or card payment succeed
	 * paymentType: payment method
	 * money: amount of money
	 */
	public void onPaymentSuccess(int paymentType, int money);
	
	/*
	 * method called when sms or card payment fail
	 * apiType: go wrong api call
	 * errCode:  error code
	 */
	public void onPaymentFailure(int apiType, int errCode);
	
	/*
	 * method called when user refused to use a method of payment
	 */
	public void onPaymentDeny();
}
