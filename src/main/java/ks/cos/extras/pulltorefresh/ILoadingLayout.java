/*
 * LoadingLayout implements these methods directly. PullToRefreshBase returns an anonymous
 * implementation that forwards each call to the header, the footer or both.
 */
package ks.cos.extras.pulltorefresh;

import android.graphics.drawable.Drawable;

/**
 * The icon and the three labels of a loading layout (or of several, through a proxy).
 */
public interface ILoadingLayout {
	void setLoadingDrawable(Drawable drawable);

	void setPullLabel(CharSequence label);

	void setReleaseLabel(CharSequence label);

	void setRefreshingLabel(CharSequence label);
}
