/*
 * Holds one order's full detail as read-only values. It has the order row's fields plus message,
 * description, service, condition, a nested ScoreEntity and a customer phone. Most values are
 * Strings; GuideLast is a long, and guideConfirm and stateId are ints beside the text state.
 */
package ks.cos.entity;

public class OrderDetailEntity {

	private String orderId;

	private String cusImg;

	private String type;

	private String orderNum;

	private String cusNickName;

	private String startDate;

	private String sTimeslot;

	private String scity;

	private String endDate;

	private String eTimeslot;

	private String ecity;

	private String adult;

	private String children;

	private String travel;

	private String message;

	private long GuideLast;

	private String description;

	private String service;

	private String condition;

	private String count;

	private String price;

	/**
	 * Nested score that nothing in this class assigns, so it stays null when the data carries
	 * none.
	 */
	private ScoreEntity score;

	private String title;

	private String state;

	private String currency;

	private String money;

	/**
	 * Plain ints whose values this class gives no meaning to; they default to 0 when absent.
	 */
	private int guideConfirm;

	/**
	 * Starts with two capitals, so its getter is getCTotal.
	 */
	private String CTotal;

	private String phone;

	private int stateId;

	public String getOrderId() {
		return orderId;
	}

	public String getCusImg() {
		return cusImg;
	}

	public String getType() {
		return type;
	}

	public String getOrderNum() {
		return orderNum;
	}

	public String getCusNickName() {
		return cusNickName;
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

	public String getAdult() {
		return adult;
	}

	public String getChildren() {
		return children;
	}

	public String getTravel() {
		return travel;
	}

	public String getMessage() {
		return message;
	}

	public long getGuideLast() {
		return GuideLast;
	}

	public String getDescription() {
		return description;
	}

	public String getService() {
		return service;
	}

	public String getCondition() {
		return condition;
	}

	public String getCount() {
		return count;
	}

	public String getPrice() {
		return price;
	}

	public ScoreEntity getScore() {
		return score;
	}

	public String getTitle() {
		return title;
	}

	public String getState() {
		return state;
	}

	public String getCurrency() {
		return currency;
	}

	public String getMoney() {
		return money;
	}

	public int getGuideConfirm() {
		return guideConfirm;
	}

	public String getCTotal() {
		return CTotal;
	}

	public String getPhone() {
		return phone;
	}

	public int getStateId() {
		return stateId;
	}

}
