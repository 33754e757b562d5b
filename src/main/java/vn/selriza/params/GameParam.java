/*
 * Reads the app's distribution settings from its manifest meta-data and builds the SMS texts used
 * for payment. The constructor looks up the package and application info once. Most getters then
 * read a single meta-data key, returning a fixed default when the application info could not be
 * loaded. getSMStext and getSMS_gifecode pick their prefix from the channel id, and haveSms checks
 * the send-SMS permission.
 */
package vn.selriza.params;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class GameParam {
	private static String GAME_NGON = "OBDENOR";
	private static String VNPLUS ="OBDENOR1";
	private Context mCtx;
	private PackageInfo mPackageInfo;
	private ApplicationInfo mApplicationInfo;
	public static int CHANEL_OBDENOR = 1 ;
	public static int CHANEL_GOOGLE = 2 ;
	public static int CHANEL_VNPLUS	 = 3 ;
	public static int CHANEL_APPSTORE = 4 ;

	public GameParam(Context context) {
		try {
			mCtx = context;
			mPackageInfo = mCtx.getPackageManager().getPackageInfo(
					mCtx.getPackageName(), 0);
			mApplicationInfo = mCtx.getPackageManager().getApplicationInfo(
					mCtx.getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException nnfe) {
		}
	}

	/**
	 * The channel id is stored as an integer in meta-data and returned as text; a missing key
	 * gives "0", and with no application info it falls back to "1", the value of CHANEL_OBDENOR.
	 */
	public String getChannelID() {
		String s = null;
		if (mApplicationInfo == null)
			return "1";
		s = "" + mApplicationInfo.metaData.getInt("vn.selriza.param.channel_id");
		return s;
	}

	public String getDataFolder() {
		String s = null;

		if (mApplicationInfo == null)
			return "";

		s = mApplicationInfo.metaData.getString("vn.selriza.param.data_folder");

		return s;
	}

	public String getVHClassLauncher() {
		String s = null;

		if (mApplicationInfo == null)
			return "";

		s = mApplicationInfo.metaData
				.getString("vn.selriza.activity.ClassLauncher");

		return s;
	}

	public String getMsgBuyGameForever() {
		String s = null;

		if (mApplicationInfo == null)
			return "";

		s = mApplicationInfo.metaData
				.getString("vn.selriza.param.MsgBuyForever");

		return s;
	}
	public String getMsgBuyGame_lan1() {
		String s = null;
		if (mApplicationInfo == null)
			return "";

		s = mApplicationInfo.metaData
				.getString("vn.selriza.param.MsgBuyFirst");

		return s;
	}
	public String getMsgBuyGame_continue() {
		String s = null;

		if (mApplicationInfo == null)
			return "";

		s = mApplicationInfo.metaData
				.getString("vn.selriza.param.MsgBuyContinue");

		return s;
	}

	public String getPayMent_level1() {
		String s = null;

		if (mApplicationInfo == null)
			return "";

		s = mApplicationInfo.metaData
				.getString("vn.selriza.param.payment_1");

		return s;
	}

	public String getPayMent_level2() {
		String s = null;

		if (mApplicationInfo == null)
			return "";

		s = mApplicationInfo.metaData
				.getString("vn.selriza.param.payment_2");

		return s;
	}

	public String getSMSNumber() {
		return "6735";
	}

	/**
	 * Noi dung tin nhan thanh toan cho game, theo kenh phan phoi
	 */	
	public String getSMStext() {
		String channelID = getChannelID();
		// Example: channel id "3" matches CHANEL_VNPLUS and gives VNPLUS, a space and the game
		// name; any other id, including the default "1", uses GAME_NGON instead.
		int intchannelID = channelID==null?0:Integer.parseInt(channelID);
		return  intchannelID==CHANEL_VNPLUS?(VNPLUS+" "+mApplicationInfo.metaData
				.getString("vn.selriza.param.gamename")):(GAME_NGON+" "+mApplicationInfo.metaData
						.getString("vn.selriza.param.gamename"));
	}
	/**
	 * Noi dung tin nhan lay ma giftcode, theo kenh phan phoi
	 */
	public String getSMS_gifecode() {
		String channelID = getChannelID();
		int intchannelID = channelID==null?0:Integer.parseInt(channelID);
		// Follows the same channel rule as getSMStext, with the suffix " GC" in place of the game
		// name.
		return  intchannelID==CHANEL_VNPLUS?(VNPLUS+" GC"):(GAME_NGON+" GC");
	}
	/**
	 * Lấy tên sản phẩm
	 */
	public String getProduct() {
		// Reads the same gamename key that getSMStext appends to its prefix.
		return mApplicationInfo.metaData
				.getString("vn.selriza.param.gamename");
	}

	/**
	 * Xem ung dung co quyen gui Sms khong. Neu khong thi khong lam duoc ca buy
	 */
	public boolean haveSms() {
		// Checks the permission granted to this package without prompting the user; PaymentAll
		// uses the result to choose between the SMS and gift-code dialogs.
		int rs = mCtx.getPackageManager().checkPermission(
				"android.permission.SEND_SMS", mCtx.getPackageName());
		return (rs == PackageManager.PERMISSION_GRANTED);
	}

}
