/*
 * Adds no behavior to BaseListAdapter; its constructor only passes the context to the parent.
 */
package ks.cos.base;

import android.content.Context;

/**
 * 网格适配器基类，与BaseListAdapter相同，子类只实现getView
 */
public abstract class BaseGridAdapter<T> extends BaseListAdapter<T> {

	public BaseGridAdapter(Context context) {
		super(context);
	}
}
