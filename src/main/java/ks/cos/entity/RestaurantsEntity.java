/*
 * Holds one restaurant list item as Strings: id, name, EName, type, address, contact and imgURL.
 * Only getters are declared, and EName keeps its two capitals in getEName.
 */
package ks.cos.entity;

public class RestaurantsEntity {

	private String id;

	private String name;

	private String EName;

	private String type;

	private String address;

	private String contact;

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

	public String getType() {
		return type;
	}

	public String getAddress() {
		return address;
	}

	public String getContact() {
		return contact;
	}

	public String getImgURL() {
		return imgURL;
	}

}
