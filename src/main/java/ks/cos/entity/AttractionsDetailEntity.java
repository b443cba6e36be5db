/*
 * Read-only holder of an attraction's address, profile text and image list; without setters, only
 * reflection can fill these fields.
 */
package ks.cos.entity;

import java.util.List;

/**
 * 景点详情，其余信息见列表项
 */
public class AttractionsDetailEntity {

	private String address;

	private String profile;

	private List<ImageEntity> imgs;

	public String getAddress() {
		return address;
	}

	public String getProfile() {
		return profile;
	}

	public List<ImageEntity> getImgs() {
		return imgs;
	}

}
