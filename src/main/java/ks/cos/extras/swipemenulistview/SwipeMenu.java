/*
 * Ordered list of one row's menu items, filled by a SwipeMenuCreator; getMenuItems hands back the
 * live list itself.
 */
package ks.cos.extras.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

/**
 * The items of one row's menu, left to right.
 */
public class SwipeMenu {
	private final List<SwipeMenuItem> items = new ArrayList<>();

	public void addMenuItem(SwipeMenuItem item) {
		items.add(item);
	}

	public List<SwipeMenuItem> getMenuItems() {
		return items;
	}
}
