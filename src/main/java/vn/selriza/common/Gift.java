package vn.selriza.common;

/**
 * Holds one parsed server reply. The status values match the constants in Codes.
 */
public class Gift {
	/**
	 * 1-> success; -1 -> wrong giftcode ; 0->already success
	 */
	public int status;
	/**
	 * Value exchange
	 */
	public int money;
	public Gift(int status, int money) {
		this.status = status;
		this.money = money;
	}
	public Gift() {}
	public int getStatus() {
		return status;
	}
	public int getMoney() {
		return money;
	}
}
