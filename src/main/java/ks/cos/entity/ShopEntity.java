/*
 * Holds one shop list item as Strings: id, name, EName, address, Rebate and imgURL. Rebate is text
 * with a capital R, so its getter is getRebate.
 */
package ks.cos.entity;

public class ShopEntity {

	private String id;

	private String name;

	private String EName;

	private String address;

	private String Rebate;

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

	public String getAddress() {
		return address;
	}

	public String getRebate() {
		return Rebate;
	}

	public String getImgURL() {
		return imgURL;
	}

}
