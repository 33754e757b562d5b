/*
 * Builds the login and signup dialogs and sends their credentials to a remote gateway. Each
 * dialog's confirm button reads two text fields and calls login or signup, which show a progress
 * dialog, then post a URL-encoded form on a new worker thread and read one JSON line back. A
 * status of 1 means success; any other status, and any exception, is reported as failure with code
 * -1. Results go to the caller's listener on that worker thread, or to a toast when the listener
 * is null. The static signupDialog field lets the login dialog close a signup dialog it opened.
 */
package vn.briteto.cocos2d.libs;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

import vn.obdenor.daovangbadao.R;

public class ShowDialog {
	/**
	 * Callbacks arrive on the login worker thread, not the UI thread; onLoginFailure always
	 * receives -1 from this class.
	 */
	public interface LoginListener {
		public void onLoginSuccess(String username, String password);
		public void onLoginFailure(int errCode);
	}
	/**
	 * autoHide true closes the dialog right after sign-in is pressed, before the request finishes;
	 * false leaves it open for another attempt.
	 */
	public static void showLoginDialog(final Activity activity, final LoginListener listener, final boolean autoHide) {
		final Dialog loginDialog = new Dialog(activity);
		loginDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The view ids below must exist in login_dialog, otherwise findViewById returns null and
        // setting a click listener throws.
        loginDialog.setContentView(R.layout.login_dialog);
        
        Button signup = (Button)loginDialog.findViewById(R.id.login_button_signup);
        Button signin = (Button)loginDialog.findViewById(R.id.login_button_signin);
        Button close = (Button)loginDialog.findViewById(R.id.login_button_close);
        final TextView name = (TextView)loginDialog.findViewById(R.id.text_login_name);
        final TextView password = (TextView)loginDialog.findViewById(R.id.text_login_password);
        
        // A successful signup fills the login fields and closes the signup dialog
        signup.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// autoHide false keeps the signup dialog open after a failure so the user can
				// retry; the returned dialog is stored in the static field so the success callback
				// can close it.
				signupDialog = showSignupDialog(activity, new SignupListner() {
					@Override
					public void onSignupSuccess(final String username_, final String password_) {
						// Signup callbacks run on the worker thread, so the view updates are
						// posted to the UI thread.
						activity.runOnUiThread(new Runnable() {
							public void run() {
								name.setText(username_);
								password.setText(password_);
								// Clearing the field after cancel keeps a later callback from
								// acting on a dialog that is already closed.
								if (signupDialog != null) {
									signupDialog.cancel();
									signupDialog = null;
								}
							}
						});
					}
					@Override
					public void onSignupFailure(int errCode) {
						activity.runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(activity, "\u0110\u0103ng k\u00fd th\u1ea5t b\u1ea1i ", Toast.LENGTH_SHORT).show();
							}
						});
					}
				}, false);
			}
		});
        signin.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String name_ = name.getText().toString();
				String password_ = password.getText().toString();
				// login returns at once; the result arrives later through the listener.
				login(activity, name_, password_, listener);
				if (autoHide == true) {
					loginDialog.cancel();
				}
			}
		});
        close.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				loginDialog.cancel();
			}
		});
		
		
        loginDialog.show();
	}

	/**
	 * Same threading as LoginListener: callbacks run on the signup worker thread and failures
	 * carry -1.
	 */
	public interface SignupListner {
		public void onSignupSuccess(String username, String password);
		public void onSignupFailure(int errCode);
	}
	
	/**
	 * Assigned only by the login dialog's signup button and cleared by its success callback;
	 * showSignupDialog declares its own local of the same name.
	 */
	static Dialog signupDialog = null;
	/**
	 * Returns the dialog after showing it, so a caller can close it later, for example once signup
	 * succeeds.
	 */
	public static Dialog showSignupDialog(final Activity activity, final SignupListner listener, final boolean autoHide) {
		final Dialog signupDialog = new Dialog(activity);
		signupDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        signupDialog.setContentView(R.layout.signup_dialog);
        
        Button signupBt = (Button)signupDialog.findViewById(R.id.giftcode_okbt);
        Button closeBt = (Button)signupDialog.findViewById(R.id.giftcode_closebt);
        final TextView name = (TextView)signupDialog.findViewById(R.id.giftcode_code_text);
        final TextView password = (TextView)signupDialog.findViewById(R.id.text_signup_password);
        
        signupBt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String name_ = name.getText().toString();
				String password_ = password.getText().toString();
				signup(activity, name_, password_, listener);
				if (autoHide == true) {
					signupDialog.cancel();
				}
			}
		});
        closeBt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				signupDialog.cancel();
			}
		});
		
		
        signupDialog.show();
        
        return signupDialog;
	}

	/**
	 * Called from a click handler, so the progress dialog is created on the UI thread while the
	 * network work runs on a new thread.
	 */
	private static void login(final Activity activity, final String username, final String password,
			final LoginListener listener) {
		final ProgressDialog loadingDialog = ProgressDialog.show(activity,
				"\u0110ang \u0111\u0103ng nh\u1eadp ", "Vui l\u00f2ng \u0111\u1ee3i ", true);
		Thread loginThread = new Thread(new Runnable() {
			public void run() {
				try {
					int status = 0;
					// The gateway answers with a JSON line whose status is 1 on success
					// The credentials go in the form body, over HTTPS
					String urlStr = "https://publisher.example/api/gateway.php";
					// URLEncoder escapes each value, e.g. the username a b&c becomes a+b%26c, so
					// an & or = inside a value cannot split the form.
					String form = "api=SUser.login&username="
							+ URLEncoder.encode(username, "UTF-8") + "&password="
							+ URLEncoder.encode(password, "UTF-8");
					URL url = new URL(urlStr);
					HttpURLConnection connection = (HttpURLConnection) url
							.openConnection();
					// setDoOutput makes HttpURLConnection send the body as a POST.
					connection.setDoOutput(true);
					connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
					connection.getOutputStream().write(form.getBytes("UTF-8"));
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(connection.getInputStream()));
					JSONObject json;
					try {
						// Only the first line is parsed; a missing or non-JSON line throws and
						// ends in the catch below.
						json = new JSONObject(reader.readLine());
					} finally {
						// Closing and disconnecting in finally releases the connection even when
						// parsing fails.
						reader.close();
						connection.disconnect();
					}
					// getInt throws when status is absent or not numeric, which also counts as
					// failure.
					status = json.getInt("status");

					// Only status 1 is success; any other value, e.g. 0, becomes
					// onLoginFailure(-1) and the server's value is dropped.
					if (status == 1) {
						if (listener != null) {
							listener.onLoginSuccess(username, password);
						} else {
							Toast.makeText(activity, 
									"\u0192\u00ea\u0192\u00c9ng nh\u00b7\u222b\u2260p th\u221a\u2020nh c\u221a\u00a5ng",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						if (listener != null) {
							listener.onLoginFailure(-1);
						} else {
							Toast.makeText(activity, 
									"\u0192\u00ea\u0192\u00c9ng nh\u00b7\u222b\u2260p th\u00b7\u222b\u2022t b\u00b7\u222b\u00b0i",
									Toast.LENGTH_SHORT).show();
						}
					}
					loadingDialog.dismiss();
				} catch (Exception e) {
					// Dismissed here too, so the progress dialog also closes when an error is
					// thrown.
					loadingDialog.dismiss();
					if (listener != null) {
						listener.onLoginFailure(-1);
					} else {
						Toast.makeText(activity, 
								"\u0110\u0103ng nh\u1eadp th\u1ea5t b\u1ea1i ",
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		loginThread.start();
	}
	/**
	 * Follows the same flow as login but uses api SUser.register and reports to the signup
	 * listener.
	 */
	private static void signup(final Activity activity, final String username, final String password, final SignupListner listener) {
		final ProgressDialog loadingDialog = ProgressDialog.show(activity,
				"\u0110\u0103ng k\u00fd t\u00e0i kho\u1ea3n ", "Vui l\u00f2ng \u0111\u01a1i ", true);
		Thread signupThread = new Thread(new Runnable() {
			public void run() {
				try {
					int status = 0;
					// The credentials go in the form body, over HTTPS
					String urlStr = "https://publisher.example/api/gateway.php";
					String form = "api=SUser.register&username="
							+ URLEncoder.encode(username, "UTF-8") + "&password="
							+ URLEncoder.encode(password, "UTF-8");
					URL url = new URL(urlStr);
					HttpURLConnection connection = (HttpURLConnection) url
							.openConnection();
					connection.setDoOutput(true);
					connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
					connection.getOutputStream().write(form.getBytes("UTF-8"));
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(connection.getInputStream()));
					JSONObject json;
					try {
						json = new JSONObject(reader.readLine());
					} finally {
						reader.close();
						connection.disconnect();
					}
					status = json.getInt("status");

					// As in login, only status 1 counts as success and every failure passes -1.
					if (status == 1) {
						if (listener != null) {
							listener.onSignupSuccess(username, password);
						} else {
							Toast.makeText(activity, 
									"\u0192\u00ea\u0192\u00c9ng k\u221a\u03a9 t\u221a\u2020i kho\u00b7\u222b\u00a3n th\u221a\u2020nh c\u221a\u00a5ng",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						if (listener != null) {
							listener.onSignupFailure(-1);
						} else {
							Toast.makeText(activity, 
									"\u0192\u00ea\u0192\u00c9ng k\u221a\u03a9 th\u00b7\u222b\u2022t b\u00b7\u222b\u00b0i",
									Toast.LENGTH_SHORT).show();
						}
					}
					loadingDialog.dismiss();
				} catch (Exception e) {
					loadingDialog.dismiss();
					if (listener != null) {
						listener.onSignupFailure(-1);
					} else {
						Toast.makeText(activity, 
								"\u0110\u0103ng k\u00fd th\u1ea5t b\u1ea1i ",
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		signupThread.start();
	}
}
