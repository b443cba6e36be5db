/*
 * Holds one image record as an int id, an int imgId and a String imgURL, read only through
 * getters.
 */
package ks.cos.entity;

public class ImageEntity {

	private int id;

	private int imgId;

	private String imgURL;

	public int getId() {
		return id;
	}

	public int getImgId() {
		return imgId;
	}

	public String getImgURL() {
		return imgURL;
	}

}
