/*
 * Callback that adds items to a freshly made row's empty menu.
 */
package ks.cos.extras.swipemenulistview;

/**
 * Fills the menu of each new row.
 */
public interface SwipeMenuCreator {
	void create(SwipeMenu menu);
}
