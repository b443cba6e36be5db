/*
 * Read-only Pay, Paid and Total amounts, kept as strings rather than numbers.
 */
package ks.cos.entity;

public class FinanceEntity {

	private String Pay;

	private String Paid;

	private String Total;

	public String getPay() {
		return Pay;
	}

	public String getPaid() {
		return Paid;
	}

	public String getTotal() {
		return Total;
	}

}
