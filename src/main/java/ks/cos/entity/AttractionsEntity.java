/*
 * Read-only record of an attraction's id, names, opening, ticket and image URL strings; with no
 * setters or constructor, the fields stay null unless filled reflectively.
 */
package ks.cos.entity;

public class AttractionsEntity {

	private String id;

	private String name;

	private String EName;

	private String open;

	private String ticket;

	private String imgURL;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getEName() {
		return EName;
	}

	public String getOpen() {
		return open;
	}

	public String getTicket() {
		return ticket;
	}

	public String getImgURL() {
		return imgURL;
	}

}
