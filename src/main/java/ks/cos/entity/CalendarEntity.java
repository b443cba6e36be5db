/*
 * Read-only pair of start and end dates kept as unparsed strings.
 */
package ks.cos.entity;

public class CalendarEntity {

	private String startDate;

	private String endDate;

	public String getStartDate() {
		return startDate;
	}

	public String getEndDate() {
		return endDate;
	}

}
