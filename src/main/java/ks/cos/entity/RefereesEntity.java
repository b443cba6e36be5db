/*
 * Holds one entry as three Strings, id, name and img, each exposed only through a getter.
 */
package ks.cos.entity;

public class RefereesEntity {

	private String id;

	private String name;

	private String img;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getImg() {
		return img;
	}

}
