/*
 * Builds its row in code: a centred inner LinearLayout with 12 dp padding above and below, holding
 * the icon and a label padded 12 dp on its left. setState is the one place that decides visibility
 * and label text. Every label setter calls it again with the current state, so a new label shows
 * at once even mid-pull.
 */
package ks.cos.extras.pulltorefresh;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.letugou.guide.R;

/**
 * The row shown while pulling: an icon and a label that follows the state. In the reset state its
 * content is gone, so the row takes no height.
 */
public class LoadingLayout extends LinearLayout implements ILoadingLayout {
	/**
	 * The four states driven by PullToRefreshBase; only RESET hides the content, and PULL's label
	 * also covers any unmatched value.
	 */
	static final int RESET = 0, PULL = 1, RELEASE = 2, REFRESHING = 3;
	private final LinearLayout content;
	private final ImageView icon;
	private final TextView label;
	/**
	 * Only refreshingLabel is shared by header and footer; the other two are chosen in the
	 * constructor by the start flag.
	 */
	private CharSequence pullLabel, releaseLabel, refreshingLabel = "正在加载...";
	private int state;

	/**
	 * @param start true for the pull-down (header) layout, false for the pull-up (footer) one
	 */
	public LoadingLayout(Context context, boolean start) {
		super(context);
		pullLabel = start ? "下拉刷新" : "上拉加载更多";
		releaseLabel = start ? "松开刷新" : "松开加载";
		content = new LinearLayout(context);
		content.setGravity(Gravity.CENTER);
		// Example: at density 2.0 the padding is 24 px.
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		content.setPadding(0, pad, 0, pad);
		icon = new ImageView(context);
		icon.setImageResource(R.drawable.img_default_ptr_rotate);
		label = new TextView(context);
		label.setPadding(pad, 0, 0, 0);
		content.addView(icon);
		content.addView(label);
		addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// Must come after the views are built, since setState touches both content and label.
		setState(RESET);
	}

	void setState(int state) {
		this.state = state;
		content.setVisibility(state == RESET ? GONE : VISIBLE);
		// Any state other than RELEASE or REFRESHING, RESET included, shows pullLabel.
		label.setText(state == RELEASE ? releaseLabel : state == REFRESHING ? refreshingLabel : pullLabel);
	}

	@Override
	public void setLoadingDrawable(Drawable drawable) {
		icon.setImageDrawable(drawable);
	}

	@Override
	public void setPullLabel(CharSequence label) {
		pullLabel = label;
		setState(state);
	}

	@Override
	public void setReleaseLabel(CharSequence label) {
		releaseLabel = label;
		setState(state);
	}

	@Override
	public void setRefreshingLabel(CharSequence label) {
		refreshingLabel = label;
		setState(state);
	}
}
