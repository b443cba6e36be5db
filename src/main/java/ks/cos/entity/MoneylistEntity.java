/*
 * Holds one bill detail row entirely as Strings, including money, currency, yMoney and rate. Any
 * arithmetic on the amounts or rate needs the caller to parse them first. The getter for yMoney is
 * named getyMoney.
 */
package ks.cos.entity;

public class MoneylistEntity {

	private String orderNum;

	private String payDate;

	private String nickname;

	private String money;

	private String currency;

	private String yMoney;

	private String rate;

	private String state;

	private String imgURL;

	private String cusId;

	public String getOrderNum() {
		return orderNum;
	}

	public String getPayDate() {
		return payDate;
	}

	public String getNickname() {
		return nickname;
	}

	public String getMoney() {
		return money;
	}

	public String getCurrency() {
		return currency;
	}

	public String getyMoney() {
		return yMoney;
	}

	public String getRate() {
		return rate;
	}

	public String getState() {
		return state;
	}

	public String getImgURL() {
		return imgURL;
	}

	public String getCusId() {
		return cusId;
	}

}
