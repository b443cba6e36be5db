/*
 * Holds the user's id, activate and state as ints, and derives the current city id on demand
 * rather than storing it.
 */
package ks.cos.entity;

import android.content.Context;

import ks.cos.utils.ArroundUtils;

/**
 * 登录用户
 */
public class User {

	private int id;

	private int activate;

	private int state;

	public int getId() {
		return id;
	}

	public int getActivate() {
		return activate;
	}

	public int getState() {
		return state;
	}

	/** 当前城市，由定位和常用城市得出 */
	public int getCityId(Context context) {
		// Not cached: every call asks ArroundUtils.calculateCity again with the given context.
		return ArroundUtils.calculateCity(context);
	}

}
