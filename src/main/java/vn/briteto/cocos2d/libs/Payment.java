/*
 * Bridges the game's native side to Android UI flows: opening web and store pages, login and
 * signup dialogs, and a payment flow through the AppotaPayment singleton. setActivity must run
 * first, since it stores the shared static activity that later calls use and initializes
 * AppotaPayment with it. Public show methods post their work to the UI thread, while results
 * headed for native code are posted to the Cocos2dx GL thread through queueEvent before the native
 * methods are called.
 */
package vn.briteto.cocos2d.libs;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

import vn.obdenor.appota.view.AppotaPayment;
import vn.obdenor.appota.view.AppotaPaymentListener;

public class Payment {

	/**
	 * Shared by all static methods; while it is null, the public show methods do nothing.
	 */
	static Activity activity_ = null; 
	/**
	 * Passing null clears the activity without calling AppotaPayment; a non-null activity is also
	 * handed to AppotaPayment for initialization.
	 */
	public static void setActivity(Activity activity) {
		activity_ = activity;
		if (activity_ != null) {
			AppotaPayment.getInstance().init(activity_);
		}
	}
	
	/**
	 * Opens a fixed web address in whichever app handles ACTION_VIEW, starting the intent on the
	 * UI thread.
	 */
	public static void showWebsite() {
		if (activity_ != null) {
			activity_.runOnUiThread(new Runnable() {
				public void run() {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse("http://publisher.example/"));
					activity_.startActivity(intent);
				}
			});
		}
	}
	/**
	 * Uses a market: URI, so the app that handles that scheme opens with a publisher search.
	 */
	public static void showStore() {
		if (activity_ != null) {
			activity_.runOnUiThread(new Runnable() {
				public void run() {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse("market://search?q=pub:Sample Studio"));
					activity_.startActivity(intent);
				}
			});
		}
	}
	
	public static void showLogin() {
		if (activity_ != null) {
			activity_.runOnUiThread(new Runnable() {
				public void run() {
					// The listener is invoked from ShowDialog's login worker thread, so each
					// callback posts to the GL thread for native code and to the UI thread for
					// toasts; autoHide true closes the login dialog as soon as sign-in is pressed.
					ShowDialog.showLoginDialog(activity_, new ShowDialog.LoginListener() {
						@Override
						public void onLoginSuccess(final String username, final String password) {
							Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
								public void run() {
									// Success reaches native code as code 1 together with the
									// credentials.
									nativeOnLogin(1, username, password);
								}});
							activity_.runOnUiThread(new Runnable() {
								public void run() {
									Toast.makeText(activity_, "\u0110\u0103ng nh\u1eadp th\u00e0nh c\u00f4ng ", Toast.LENGTH_SHORT).show();
								}
							});
						}
						@Override
						public void onLoginFailure(final int errCode) {
							Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
								public void run() {
									// Failure passes the listener's error code (ShowDialog sends
									// -1) with null credentials.
									nativeOnLogin(errCode, null, null);
								}});
							activity_.runOnUiThread(new Runnable() {
								public void run() {
									Toast.makeText(activity_, "\u0110\u0103ng nh\u1eadp th\u1ea5t b\u1ea1i ", Toast.LENGTH_SHORT).show();
								}
							});
						}
					}, true);
				}
			});
		}
	}
	public static void showSignup() {
		if (activity_ != null) {
			activity_.runOnUiThread(new Runnable() {
				public void run() {
					// Signup results only show a toast; nothing reaches native code.
					ShowDialog.showSignupDialog(activity_, new ShowDialog.SignupListner() {
						@Override
						public void onSignupSuccess(String username, String password) {
							showToast("\u0110\u0103ng k\u00fd th\u00e0nh c\u00f4ng ");
						}
						@Override
						public void onSignupFailure(int errCode) {
							showToast("\u0110\u0103ng k\u00fd th\u1ea5t b\u1ea1i ");
						}
					}, true);
				}
			});
		}
	}
	/**
	 * Assumes setActivity already stored a non-null activity; posting to the UI thread lets
	 * callers on any thread use it.
	 */
	static void showToast(final String text) {
		activity_.runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(activity_, text, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/**
	 * Starts AppotaPayment's paymentAll on the UI thread with smsMessage and the fixed value
	 * 15000.
	 */
	public static void showPayment(final String smsMessage, String giftcodeMessage) {
		boolean useAppota = true;
		if (useAppota == true) {
			if (activity_ != null) {
				activity_.runOnUiThread(new Runnable() {
					public void run() {
						AppotaPayment.getInstance().paymentAll(smsMessage, 15000, new AppotaPaymentListener() {
								@Override
								public void onPaymentSuccess(int method, int coin) {
									// Only the coin count goes to native code; the method value is
									// dropped.
									javaCallNativeOnPaymentSuccess(coin);
								}

								@Override
								public void onPaymentFailure(int method, int errorCode) {
									// Only failures with method 1 reach native code, always as -1;
									// every failure shows a toast.
									if (method == 1) {
										javaCallNativeOnPaymentFailure(-1);
									}
									Toast.makeText(activity_, "Thanh to\u221a\u00b0n th\u00b7\u222b\u2022t b\u00b7\u222b\u00b0i", Toast.LENGTH_SHORT).show();
								}

								@Override
								public void onPaymentDeny() {
									// A denial is forwarded to native code as a cancel.
									javaCallnativeOnPaymentCancel();
								}
							}
						);
					}
				});
			}
		}
	}
	
	/**
	 * Each of these helpers captures its argument and runs the native call on the GL thread via
	 * queueEvent, so it can be called from any thread.
	 */
	static void javaCallNativeOnPaymentSuccess(final int coin) {
		Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            public void run() {
            	Payment.nativeOnPaymentSuccess(coin);
            }
		});
	}
	static void javaCallNativeOnPaymentFailure(final int returnCode) {
		Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            public void run() {
            	Payment.nativeOnPaymentFailure(returnCode);
            }
		});
	}
	static void javaCallnativeOnPaymentCancel() {
		Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            public void run() {
            	Payment.nativeOnPaymentCancel();
            }
		});
	}
	
	/**
	 * Implemented in native code; here it is called only from runnables queued on the GL thread.
	 */
	public static native void nativeOnLogin(int errCode, String username, String password);
	public static native void nativeOnPaymentSuccess(int coin);
	public static native void nativeOnPaymentFailure(int returnCode);
	public static native void nativeOnPaymentCancel();
	
}
