/*
 * Shows a small photo grid whose final cell is an "add" tile. Every cell uses item_image. The last
 * position gets the img_ke rounded option with an empty image string, and every earlier position
 * loads its mDatas string with roundedOption.
 */
package ks.cos.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.letugou.guide.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import ks.cos.base.BaseGridAdapter;
import ks.cos.constants.CommonConstants;
import ks.cos.utils.AppUtils;
import ks.cos.utils.ImageLoaderUtils;

/**
 * 小照片增加
 */
public class ImageSmallGridAdapter extends BaseGridAdapter<String> {
	/**
	 * Rounded options around R.drawable.img_ke with the common corner value. They are built once per
	 * adapter for the last cell.
	 */
	private DisplayImageOptions addOption = ImageLoaderUtils
			.buildOptionsRounded(R.drawable.img_ke, CommonConstants.IMAGE_ROUNDED);

	public ImageSmallGridAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_image, null);
		}
		ImageView iv = AppUtils
				.getViewHolder(convertView, R.id.iv);
		// The choice depends only on getCount. For example, with a count of 4, positions 0 to 2
		// show mDatas.get(0) to get(2), and position 3 shows the add tile without reading mDatas.
		if (position == getCount() - 1)
			ImageLoaderUtils.displayImage(iv, "", addOption);
		else
			ImageLoaderUtils
					.displayImage(iv, mDatas.get(position), roundedOption);
		return convertView;
	}

}
