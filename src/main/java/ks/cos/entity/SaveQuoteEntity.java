/*
 * Holds one quote: guide, order and currency ids, a hot flag, a count, and the amounts and
 * quantities described in the Chinese field comments. The amounts are boxed Double, so an unset
 * one is null rather than 0, and unboxing it throws a NullPointerException; the int fields start
 * at 0 and the boolean at false.
 */
package ks.cos.entity;

public class SaveQuoteEntity {

	private int guideId;

	private int orderId;

	/** 导游工资 */
	private Double Wages;

	/** 包车和空车钱 */
	private Double Empty;

	/** 当季淡旺季补贴 */
	private Double Tip;

	/** 司导车被 */
	private Double Bustip;

	/** 交通补贴费 */
	private Double Traffictip;

	private int currencyId;

	private boolean isHot;

	/** 天数 */
	private Double Days;

	/** 包车和空车里程 */
	private Double Total;

	public int getGuideId() {
		return guideId;
	}

	public void setGuideId(int guideId) {
		this.guideId = guideId;
	}

	public int getOrderId() {
		return orderId;
	}

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}

	/**
	 * @return the wages
	 */
	public Double getWages() {
		return Wages;
	}

	/**
	 * @param wages
	 *            the wages to set
	 */
	public void setWages(Double wages) {
		Wages = wages;
	}

	/**
	 * @return the empty
	 */
	public Double getEmpty() {
		return Empty;
	}

	/**
	 * @param empty
	 *            the empty to set
	 */
	public void setEmpty(Double empty) {
		Empty = empty;
	}

	/**
	 * @return the tip
	 */
	public Double getTip() {
		return Tip;
	}

	/**
	 * @param tip
	 *            the tip to set
	 */
	public void setTip(Double tip) {
		Tip = tip;
	}

	/**
	 * @return the bustip
	 */
	public Double getBustip() {
		return Bustip;
	}

	/**
	 * @param bustip
	 *            the bustip to set
	 */
	public void setBustip(Double bustip) {
		Bustip = bustip;
	}

	/**
	 * @return the traffictip
	 */
	public Double getTraffictip() {
		return Traffictip;
	}

	/**
	 * @param traffictip
	 *            the traffictip to set
	 */
	public void setTraffictip(Double traffictip) {
		Traffictip = traffictip;
	}

	/**
	 * @return the days
	 */
	public Double getDays() {
		return Days;
	}

	/**
	 * @param days
	 *            the days to set
	 */
	public void setDays(Double days) {
		Days = days;
	}

	/**
	 * @return the total
	 */
	public Double getTotal() {
		return Total;
	}

	/**
	 * @param total
	 *            the total to set
	 */
	public void setTotal(Double total) {
		Total = total;
	}

	/**
	 * @return the currencyId
	 */
	public Integer getCurrencyId() {
		return currencyId;
	}

	/**
	 * @param currencyId
	 *            the currencyId to set
	 */
	public void setCurrencyId(int currencyId) {
		this.currencyId = currencyId;
	}

	/**
	 * Declared among the methods; this placement has no effect on behaviour.
	 */
	private int Count;

	public int getCount() {
		return Count;
	}

	public void setCount(int count) {
		Count = count;
	}

	/**
	 * The bean-style accessors isHot and setHot name the property hot, even though the field is
	 * called isHot.
	 */
	public boolean isHot() {
		return isHot;
	}

	public void setHot(boolean isHot) {
		this.isHot = isHot;
	}

}
