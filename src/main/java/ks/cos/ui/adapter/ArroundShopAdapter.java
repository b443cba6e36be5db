/*
 * Turns each shop in the inherited mDatas list into an item_shop row. It reuses a recycled row or
 * inflates a new one, fills the name, ename, address and rebate texts, and loads the shop picture
 * with the base class's roundedOption.
 */
package ks.cos.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.letugou.guide.R;

import ks.cos.base.BaseListAdapter;
import ks.cos.entity.ShopEntity;
import ks.cos.utils.AppUtils;
import ks.cos.utils.ImageLoaderUtils;

public class ArroundShopAdapter extends BaseListAdapter<ShopEntity> {

	public ArroundShopAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_shop, null);
		}
		ImageView iv = AppUtils.getViewHolder(convertView,	R.id.iv);
		TextView name = AppUtils.getViewHolder(convertView,	R.id.name);
		TextView ename = AppUtils.getViewHolder(convertView,	R.id.ename);
		// Unlike the dining row, this layout has no type or tel views. It has a rebate line
		// instead.
		TextView addr = AppUtils.getViewHolder(convertView, R.id.addr);
		TextView rebate = AppUtils.getViewHolder(convertView, R.id.rebate);
		ShopEntity entity = mDatas.get(position);
		name.setText(entity.getName());
		ename.setText(entity.getEName());
		addr.setText(entity.getAddress());
		// The rebate value always follows the fixed label "返佣信息：" (rebate information), so the
		// label shows even when the value is empty.
		rebate.setText("返佣信息："+entity.getRebate());
		ImageLoaderUtils.displayImage(iv, entity.getImgURL(), roundedOption);
		return convertView;
	}

}
