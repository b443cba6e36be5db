/*
 * Holds a restaurant's detail as Strings (profile, website, contact, imgURL, cuisine, menu) plus a
 * list of ImageEntity images. Everything is read-only, and the list stays null unless filled from
 * outside the class.
 */
package ks.cos.entity;

import java.util.List;

public class RestaurantsDetatilEntity {

	private String profile;

	private String website;

	private String contact;

	private String imgURL;

	private List<ImageEntity> imgs;

	private String cuisine;

	private String menu;

	public String getProfile() {
		return profile;
	}

	public String getWebsite() {
		return website;
	}

	public String getContact() {
		return contact;
	}

	public String getImgURL() {
		return imgURL;
	}

	public List<ImageEntity> getImgs() {
		return imgs;
	}

	public String getCuisine() {
		return cuisine;
	}

	public String getMenu() {
		return menu;
	}

}
