/*
 * Holds the tag string "net" for network logging.
 */
package ks.cos.utils;

/**
 * 网络相关常量
 */
public class NetUtils {

	public static final String LOG = "net";
}
