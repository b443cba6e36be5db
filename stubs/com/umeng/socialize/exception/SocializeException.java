// Stand-in for the Umeng social SDK's com.umeng.socialize.exception.SocializeException.
package com.umeng.socialize.exception;

/**
 * 授权出错
 */
public class SocializeException extends Exception {

	private static final long serialVersionUID = 1L;
}
