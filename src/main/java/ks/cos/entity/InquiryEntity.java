/*
 * Holds one inquiry as read-only values: order identifiers, type, title, party sizes, customer
 * nickname and image, price, start and end date with time slot and city, and state. Nearly every
 * value is a String, so counts and price must be parsed by the caller; only GuideLast is numeric.
 */
package ks.cos.entity;

public class InquiryEntity {

	private String orderId;

	private String orderNum;

	private String type;

	private String ordertype;

	private String title;

	private String count;

	private String adult;

	private String children;

	private String travel;

	private String cusNickName;

	private String cusImg;

	/**
	 * A long whose name starts with a capital letter, so its getter is getGuideLast; the class
	 * fixes no unit for it.
	 */
	private long GuideLast;

	private String price;

	private String startDate;

	/**
	 * The getters keep the lower-case letter after get: getsTimeslot here and geteTimeslot for
	 * eTimeslot.
	 */
	private String sTimeslot;

	private String scity;

	private String endDate;

	private String eTimeslot;

	private String ecity;

	private String state;

	public String getOrderId() {
		return orderId;
	}

	public String getOrderNum() {
		return orderNum;
	}

	public String getType() {
		return type;
	}

	public String getOrdertype() {
		return ordertype;
	}

	public String getTitle() {
		return title;
	}

	public String getCount() {
		return count;
	}

	public String getAdult() {
		return adult;
	}

	public String getChildren() {
		return children;
	}

	public String getTravel() {
		return travel;
	}

	public String getCusNickName() {
		return cusNickName;
	}

	public String getCusImg() {
		return cusImg;
	}

	public long getGuideLast() {
		return GuideLast;
	}

	public String getPrice() {
		return price;
	}

	public String getStartDate() {
		return startDate;
	}

	public String getsTimeslot() {
		return sTimeslot;
	}

	public String getScity() {
		return scity;
	}

	public String getEndDate() {
		return endDate;
	}

	public String geteTimeslot() {
		return eTimeslot;
	}

	public String getEcity() {
		return ecity;
	}

	public String getState() {
		return state;
	}

}
