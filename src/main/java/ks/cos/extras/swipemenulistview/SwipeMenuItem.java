/*
 * Plain settings for one swipe-menu item: its width in px, its icon resource and the icon's side;
 * the row builder reads them once, when a row is made.
 */
package ks.cos.extras.swipemenulistview;

import android.content.Context;

/**
 * One menu item: its width and an icon drawn as a square of the given size (all in px).
 */
public class SwipeMenuItem {
	private int width;
	private int icon;
	private int iconWidthAndHeight;

	public SwipeMenuItem(Context context) {
	}

	/**
	 * Each item's width adds to the total menu width, which is also how far a row scrolls to open.
	 */
	public void setWidth(int width) {
		this.width = width;
	}

	public int getWidth() {
		return width;
	}

	public void setIcon(int resId) {
		icon = resId;
	}

	/** The icon's resource id, or 0 when none is set. */
	public int getIcon() {
		return icon;
	}

	public void setIconWidthAndHeight(int size) {
		iconWidthAndHeight = size;
	}

	/** The icon's side in px; 0 keeps the drawable's own size. */
	public int getIconWidthAndHeight() {
		return iconWidthAndHeight;
	}
}
