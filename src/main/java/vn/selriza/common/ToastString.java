/*
 * Holds the user-facing Vietnamese strings for the payment and gift-code dialogs as static,
 * non-final fields, shared with the payment classes.
 */
package vn.selriza.common;

public class ToastString {
	public static String NOT_SMS = "Quà tặng";
	public static String DOI_XU = "ĐỔI XU";
	public static String GIFT_NOT_NULL = "Mã thanh toán không được để trống";
	public static String THE_GIFTCODE = "Thẻ thanh toán";
	/**
	 * The %1$s placeholder takes the SMS text through String.format, and the text ends
	 * mid-sentence, leaving the per-code amount to be appended.
	 */
	public static String THE_GIFTCODE_HELP = "Vui lòng nhập mã thanh toán nhận từ hộp thư SMS ! \n" +
			"Để lấy mã thanh toán NHẤN VÀO ĐÂY để soạn tin nhắn: \n\n" +
			"%1$s gửi 6735\n\n" +
			"Mỗi mã thanh toán đổi được ";
	public static String THE_GIFTCODE_HELP_1 = "Vui lòng nhập mã thanh toán nhận từ hộp thư SMS ! \n" +
			"Để lấy mã thanh toán vui lòng soạn tin nhắn: \n\n" +
			"%1$s gửi 6735\n\n" +
			"Mỗi mã thanh toán đổi được ";
	public static String WAITING = "Vui lòng chờ";
	public static String OK = "Nạp";
	public static String CANCEL = "Thoát";
	public static String GOTO_OBDENOR = "Để tiếp tục sử dụng.\n Vui lòng vào <font color='blue'>http://portal.example </font>để tải bản full đầy đủ các tính năng ! ";
}
