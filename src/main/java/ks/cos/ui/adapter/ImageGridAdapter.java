/*
 * Fills a grid with one item_image cell per string in mDatas. Each string goes to
 * ImageLoaderUtils.displayImage to load into the cell's image view, and a recycled cell is reused
 * when one is given.
 */
package ks.cos.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.letugou.guide.R;

import ks.cos.base.BaseGridAdapter;
import ks.cos.utils.AppUtils;
import ks.cos.utils.ImageLoaderUtils;

public class ImageGridAdapter extends BaseGridAdapter<String> {
	public ImageGridAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_image, null);
		}
		ImageView iv = AppUtils
				.getViewHolder(convertView, R.id.iv);
		// The two-argument overload is used, so no roundedOption is passed here, unlike the list
		// adapters.
		ImageLoaderUtils.displayImage(iv, mDatas.get(position));
		return convertView;
	}
}
