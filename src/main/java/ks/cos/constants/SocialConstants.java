/*
 * Holds platform keys as static finals, so System.getProperty is read once when the class loads;
 * later property changes are not seen.
 */
package ks.cos.constants;

/**
 * 第三方平台的应用key，从系统属性读取（guide.qq.key等），默认为空
 */
public class SocialConstants {

	public static final String QQ_KEY = System.getProperty("guide.qq.key", "");

	public static final String QQ_SECRET = System.getProperty("guide.qq.secret", "");

	public static final String WX_KEY = System.getProperty("guide.wx.key", "");

	public static final String WX_SECRET = System.getProperty("guide.wx.secret", "");
}
