/*
 * Adds nothing to ViewPager beyond the two-argument constructor that XML inflation calls.
 */
package ks.cos.extras.photoview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The preview dialog's ViewPager (its pages are plain ImageViews).
 */
public class HackyViewPager extends ViewPager {

	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
