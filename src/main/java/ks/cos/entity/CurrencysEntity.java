/*
 * Read-only currency id, name and mark strings; no setters, so only reflection fills them.
 */
package ks.cos.entity;

public class CurrencysEntity {

	private String currencyId;

	private String currencyName;

	private String mark;

	public String getCurrencyId() {
		return currencyId;
	}

	public String getCurrencyName() {
		return currencyName;
	}

	public String getMark() {
		return mark;
	}

}
