/*
 * One shared holder of the signed-in user, null until it is set; volatile makes a change visible
 * to other threads at once.
 */
package ks.cos.utils;

import ks.cos.entity.User;

/**
 * 当前登录用户
 */
public class UserManager {

	private static final UserManager INSTANCE = new UserManager();

	private volatile User user;

	public static UserManager getInstance() {
		return INSTANCE;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}
}
