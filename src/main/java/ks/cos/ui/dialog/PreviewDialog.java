/*
 * Shows a swipeable pager of images whose URLs arrive as a JSON array string, opening at a given
 * index with an "n/total" counter. loadData builds one view per URL, loading each image through
 * ImageLoader, before the adapter is set. The adapter only adds and removes those prebuilt views.
 * An empty URL string makes the constructor dismiss without building any view.
 */
package ks.cos.ui.dialog;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.letugou.guide.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import ks.cos.extras.photoview.HackyViewPager;

import org.json.JSONArray;
import org.json.JSONException;

public class PreviewDialog extends CommonDialog {
	private int position;
	private HackyViewPager viewPager;
	private TextView text;
	private List<View> list = new ArrayList<>();
	private String urls;

	public PreviewDialog(Activity activity, int theme) {
		super(activity, theme);
		initView();
	}

	public PreviewDialog(Activity activity, String urls, int position) {
		super(activity);
		this.urls = urls;
		// initView is skipped when urls is empty, so no layout is set in that case.
		if (TextUtils.isEmpty(urls)) {
			dismiss();
		} else {
			this.position = position;
			initView();
		}
	}

	@Override
	protected void initView() {
		setContentView(R.layout.dialog_preview);
		setWindowWidth(10);
		super.initView();
		viewPager = (HackyViewPager) findViewById(R.id.vp);
		text = (TextView) findViewById(R.id.text);
		loadData();
		viewPager.setAdapter(new PagerAdapter() {

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public int getCount() {
				return list.size();
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(list.get(position));
				return list.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView(list.get(position));
			}
		});
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

					}

					@Override
					public void onPageSelected(int position) {
						calCurrent(position);
					}

					@Override
					public void onPageScrollStateChanged(int state) {

					}
				});
		// calCurrent is also called directly, so the counter shows for the starting page without
		// waiting for a page change.
		viewPager.setCurrentItem(position);
		calCurrent(position);
	}

	/**
	 * Shows position+1 over the page count; for example, index 0 of 3 pages shows "1/3". With one
	 * image or none, the text is left as the layout sets it.
	 */
	private void calCurrent(int position) {
		if (list.size() > 1)
			text.setText((position + 1) + "/" + list.size());
	}

	/**
	 * Each array entry becomes one view_preview page. A JSONException is only printed, which keeps
	 * any pages built before it, or leaves none.
	 */
	private void loadData() {
		if (!TextUtils.isEmpty(urls)) {
			try {
				JSONArray ar = new JSONArray(urls);
				if (ar != null && ar.length() > 0) {
					for (int i = 0; i < ar.length(); i++) {
						View view = View.inflate(getContext(), R.layout.view_preview, null);
						ImageView iv = (ImageView) view.findViewById(R.id.iv);
						ImageLoader.getInstance().displayImage(ar.getString(i), iv);
						list.add(view);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
