/*
 * Mutable holder of three String fields, openId, platform and imgUrl, with plain getters and
 * setters that store values as given and never validate them.
 */
package ks.cos.entity;

/**
 * 第三方授权登录信息
 */
public class AuthLoginEntity {

	private String openId;

	private String platform;

	private String imgUrl;

	public String getOpenId() {
		return openId;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public String getPlatform() {
		return platform;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

}
