/*
 * Holds one order list row: identifiers, money and currency, state text and stateId, customer
 * nickname, phone and image, start and end date with slot and city, totals and party sizes. Every
 * field except select is read-only. The class itself never assigns any field but select.
 */
package ks.cos.entity;

public class OrderEntity {

	private String orderId;

	private String type;

	private String currency;

	private int stateId;

	private String money;

	private String state;

	/**
	 * Transient, so Java serialization, and serializers that honour the modifier, skip it. It is
	 * the only field with a setter and starts false, which makes it local selection state kept
	 * beside the row's data.
	 */
	private transient boolean select;

	private String orderNum;

	private String cusNickName;

	private String phone;

	private String startDate;

	private String sTimeslot;

	private String scity;

	private String endDate;

	private String eTimeslot;

	private String ecity;

	private String CTotal;

	private String ordertype;

	private String title;

	private String travel;

	private String adult;

	private String children;

	private String cusImg;

	private int guideConfirm;

	public String getOrderId() {
		return orderId;
	}

	public String getType() {
		return type;
	}

	public String getCurrency() {
		return currency;
	}

	public int getStateId() {
		return stateId;
	}

	public String getMoney() {
		return money;
	}

	public String getState() {
		return state;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}

	public String getOrderNum() {
		return orderNum;
	}

	public String getCusNickName() {
		return cusNickName;
	}

	public String getPhone() {
		return phone;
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

	public String getCTotal() {
		return CTotal;
	}

	public String getOrdertype() {
		return ordertype;
	}

	public String getTitle() {
		return title;
	}

	public String getTravel() {
		return travel;
	}

	public String getAdult() {
		return adult;
	}

	public String getChildren() {
		return children;
	}

	public String getCusImg() {
		return cusImg;
	}

	public int getGuideConfirm() {
		return guideConfirm;
	}

}
