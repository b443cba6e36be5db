/*
 * Holds a shop's profile and contact text and a list of ImageEntity images, read through getters
 * and never assigned by the class.
 */
package ks.cos.entity;

import java.util.List;

/**
 * 购物点详情，其余信息见列表项
 */
public class ShopDetailEntity {

	private String profile;

	private String contact;

	private List<ImageEntity> imgs;

	public String getProfile() {
		return profile;
	}

	public String getContact() {
		return contact;
	}

	public List<ImageEntity> getImgs() {
		return imgs;
	}

}
