/*
 * Holds one list item as four Strings, id, type, summary and title, each read through a getter.
 */
package ks.cos.entity;

public class PracticalsEntity {

	private String id;

	private String type;

	private String summary;

	private String title;

	public String getId() {
		return id;
	}

	public String getType() {
		return type;
	}

	public String getSummary() {
		return summary;
	}

	public String getTitle() {
		return title;
	}

}
