package ks.cos.extras.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One menu item: its width and an icon drawn as a square of the given size (all in px).
 */
public class SwipeMenuItem {
	private final Context context;
	private int width;
	private int icon;
	private int iconWidthAndHeight;

	public SwipeMenuItem(Context context) {
		this.context = context;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getWidth() {
		return width;
	}

	public void setIcon(int resId) {
		icon = resId;
	}

	/** The icon, or null when none is set. */
	public Drawable getIcon() {
		return icon == 0 ? null : context.getResources().getDrawable(icon);
	}

	public void setIconWidthAndHeight(int size) {
		iconWidthAndHeight = size;
	}

	/** The icon's side in px; 0 keeps the drawable's own size. */
	public int getIconWidthAndHeight() {
		return iconWidthAndHeight;
	}
}
