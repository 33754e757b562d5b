/*
 * Turns the gateway's JSON reply into a Gift by reading status and value as strings and parsing
 * them as integers; null input or malformed JSON yields null.
 */
package vn.selriza.http;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import vn.selriza.common.Gift;

public class JsonParse {

	public static Gift getGift(String result) {
		Gift gift = null;
		if (result != null) {
			try {
				JSONObject obj = new JSONObject(result);
				gift = new Gift(Integer.parseInt(obj.getString("status")
						.toString()), Integer.parseInt(obj.getString("value")
						.toString()));

			} catch (JSONException e) {
				e.printStackTrace();
				Log.e("log_tag", "Error parsing data " + e.toString());
			}

		}
		return gift;
	}
}
