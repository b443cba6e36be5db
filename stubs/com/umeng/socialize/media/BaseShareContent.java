// Stand-in for the Umeng social SDK's com.umeng.socialize.media.BaseShareContent: a plain holder
// of what is shared, the base of the four platform contents.
package com.umeng.socialize.media;

/**
 * 分享内容
 */
public class BaseShareContent {

	private String shareContent;

	private String title;

	private String targetUrl;

	public String getShareContent() {
		return shareContent;
	}

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTargetUrl() {
		return targetUrl;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	/**
	 * Drops the image; the Umeng SDK keeps it as the shared media.
	 */
	public void setShareMedia(UMImage shareMedia) {
	}
}
