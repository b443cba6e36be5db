/*
 * Turns each attraction in the inherited mDatas list into an item_scenery row. It reuses a
 * recycled row or inflates a new one, shows the name, ename, opening text and ticket text, and
 * loads the image with the base class's roundedOption.
 */
package ks.cos.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.letugou.guide.R;

import ks.cos.base.BaseListAdapter;
import ks.cos.entity.AttractionsEntity;
import ks.cos.utils.AppUtils;
import ks.cos.utils.ImageLoaderUtils;

public class ArroundSpotAdapter extends BaseListAdapter<AttractionsEntity> {

	public ArroundSpotAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_scenery, null);
		}
		ImageView iv = AppUtils.getViewHolder(convertView,
				R.id.iv);
		TextView name = AppUtils
				.getViewHolder(convertView, R.id.name);
		TextView ename = AppUtils.getViewHolder(convertView,
				R.id.ename);
		TextView time = AppUtils
				.getViewHolder(convertView, R.id.time);
		TextView price = AppUtils.getViewHolder(convertView,
				R.id.price);
		AttractionsEntity entity = mDatas.get(position);
		name.setText(entity.getName());
		ename.setText(entity.getEName());
		// The time view gets the entity's open value and the price view gets its ticket value.
		// Both are shown as stored, with no formatting.
		time.setText(entity.getOpen());
		price.setText(entity.getTicket());
		ImageLoaderUtils.displayImage(iv, entity.getImgURL(),
				roundedOption);
		return convertView;
	}

}
