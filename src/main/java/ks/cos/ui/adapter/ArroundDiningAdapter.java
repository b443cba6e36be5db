/*
 * Turns each restaurant in the inherited mDatas list into an item_dining row for a list view. A
 * recycled row is reused, or else a new one is inflated. Its name, ename, type, tel and addr text
 * views are then filled from the entity, and the picture is loaded with the base class's
 * roundedOption.
 */
package ks.cos.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.letugou.guide.R;

import ks.cos.base.BaseListAdapter;
import ks.cos.entity.RestaurantsEntity;
import ks.cos.utils.AppUtils;
import ks.cos.utils.ImageLoaderUtils;

public class ArroundDiningAdapter extends BaseListAdapter<RestaurantsEntity> {

	public ArroundDiningAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A row is inflated only when the list offers no recycled view. AppUtils.getViewHolder
			// then finds the children on whichever row is in use.
			convertView = View.inflate(mContext, R.layout.item_dining, null);
		}
		ImageView iv = AppUtils.getViewHolder(convertView,	R.id.iv);
		TextView name = AppUtils.getViewHolder(convertView,	R.id.name);
		TextView ename = AppUtils.getViewHolder(convertView,	R.id.ename);
		TextView type = AppUtils.getViewHolder(convertView,	R.id.type);
		TextView tel = AppUtils.getViewHolder(convertView,	R.id.tel);
		TextView addr = AppUtils.getViewHolder(convertView, R.id.addr);
		// The position must lie inside mDatas, or List.get throws IndexOutOfBoundsException.
		RestaurantsEntity entity = mDatas.get(position);
		name.setText(entity.getName());
		ename.setText(entity.getEName());
		type.setText(entity.getType());
		// The tel view shows the entity's contact field.
		tel.setText(entity.getContact());
		addr.setText(entity.getAddress());
		ImageLoaderUtils.displayImage(iv, entity.getImgURL(), roundedOption);
		return convertView;
	}
}
