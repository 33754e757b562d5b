/*
 * Posts a gift code, plus an optional product name, to a remote gateway over HTTP and returns the
 * raw response body as a string, or the ERROR message when the request or read fails. A single
 * lazily created instance is shared through getInstance. checkGiftCode builds a form with a JSON
 * param field and an api field, executes the post with 8-second connection and socket timeouts,
 * then drains the response stream and shuts the client's connection manager down.
 */
package vn.selriza.http;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

public class Crawler {
	public static final String ERROR = "Server không phản hồi. Vui lòng thử lại sau";
	private static Crawler instance = null;

	final String SERVER = "http://portal.example/api/gateway.php";

	final int timeoutConnection = 8000;

	final int timeoutSocket = 8000;

	protected Crawler() {
		// Do nothing
	}

	/**
	 * Creates the instance on the first call; later calls return the same object.
	 */
	public static Crawler getInstance() {
		if (instance == null) {
			instance = new Crawler();
		}
		return instance;
	}

	/**
	 * The result is raw response text meant for JsonParse.getGift; on failure it is the ERROR
	 * string, never null.
	 */
	public String checkGiftCode(String gc, String product) {
		String result = ERROR;
		InputStream is = null;
		DefaultHttpClient httpclient = null;
		try {
			// http post
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			JSONObject jsonObject = new JSONObject();
			// json gc
			try {
				jsonObject.put("gc", gc);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// json product
			if (product != null) {
				// When product is null, the JSON carries only the gc key.
				jsonObject.put("product", product);
			}
			nameValuePairs.add(new BasicNameValuePair("param", jsonObject
					.toString()));
			nameValuePairs.add(new BasicNameValuePair("api",
					"SGiftCode.activeGiftCode"));
			// goi json
			try {
				HttpParams httpParameters = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParameters,
						timeoutConnection);
				HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
				httpclient = new DefaultHttpClient(
						httpParameters);
				HttpPost httppost = new HttpPost(SERVER);
				// The JSON text is URL-encoded as ISO-8859-1 inside the form body.
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
						HTTP.ISO_8859_1));
				HttpResponse response = httpclient.execute(httppost);
				HttpEntity entity = response.getEntity();
				is = entity.getContent();
			} catch (Exception e) {
				e.printStackTrace();
				Log.d("log_tag", "Error in http connection " + e.toString());
				// httpclient is still null if the failure came before it was built, so the
				// shutdown is guarded here.
				if (httpclient != null) {
					httpclient.getConnectionManager().shutdown();
				}
				return ERROR;

			}
		} catch (Exception e) {
			return result;
		}
		// convert response to string
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buffer = new byte[8 * 1008];
			while (true) {
				int byteRead = is.read(buffer);
				if (byteRead == -1) {
					break;
				}
				baos.write(buffer, 0, byteRead);
			}
			baos.flush();
			buffer = baos.toByteArray();
			// Decodes the bytes with the platform default charset.
			result = new String(buffer);
			is.close();
			return result;
		} catch (Exception e) {
			result = ERROR;
		} finally {
			// releases the response stream's connection on every path
			httpclient.getConnectionManager().shutdown();
		}
		return result;

	}
}
