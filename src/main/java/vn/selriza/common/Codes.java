package vn.selriza.common;

/**
 * Condes cho mã giftcode trả về
 *
 */
public class Codes{
	/**
	 * Mã thanh toán bi nhập sai
	 */
	public static int GIFECODE_WRONGSERIES =-1;
	/**
	 * Mã thanh toán nhập thành công nhưng da qua xu dung roi
	 */
	public static int GIFECODE_ALREADY_ACTIVE =0;
	/**
	 * Mã thanh toán thành công
	 */
	public static int GIFECODE_SUCCESS =1;
}
