/*
 * Turns each practical-information entry in mDatas into a text-only item_useful row. The row shows
 * type, title and summary, and loads no image, unlike the other nearby-item adapters.
 */
package ks.cos.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.letugou.guide.R;

import ks.cos.base.BaseListAdapter;
import ks.cos.entity.PracticalsEntity;
import ks.cos.utils.AppUtils;

public class ArroundUsefulAdapter extends BaseListAdapter<PracticalsEntity> {

	public ArroundUsefulAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_useful, null);
		}
		TextView type = AppUtils
				.getViewHolder(convertView, R.id.type);
		TextView title = AppUtils.getViewHolder(convertView,
				R.id.title);
		TextView content = AppUtils.getViewHolder(convertView,
				R.id.content);
		PracticalsEntity entity = mDatas.get(position);
		type.setText(entity.getType());
		// The content view shows the short summary, not a full body text.
		content.setText(entity.getSummary());
		title.setText(entity.getTitle());
		return convertView;
	}

}
