/*
 * Generic adapter base that keeps its items in one ArrayList; count, item lookup and ids all read
 * that list. The add methods change the list without notifying the view, so callers must call
 * notifyDataSetChanged afterwards.
 */
package ks.cos.base;

import android.content.Context;
import android.widget.BaseAdapter;

import com.letugou.guide.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

import ks.cos.constants.CommonConstants;
import ks.cos.utils.ImageLoaderUtils;

/**
 * 列表适配器基类，子类只实现getView
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

	/** 传入的Context（通常是Activity） */
	protected Context mContext;
	protected ArrayList<T> mDatas = new ArrayList<T>();
	/** 圆角图片，占位为灰色 */
	protected DisplayImageOptions roundedOption = ImageLoaderUtils.buildOptionsRounded(R.drawable.shape_gray, CommonConstants.IMAGE_ROUNDED);

	public BaseListAdapter(Context context) {
		mContext = context;
	}

	/** 数据列表本身，修改后需notifyDataSetChanged */
	public ArrayList<T> getDatas() {
		return mDatas;
	}

	public void addData(T data) {
		mDatas.add(data);
	}

	public void addData(int position, T data) {
		// Inserting shifts later items; a position outside 0..size throws
		// IndexOutOfBoundsException.
		mDatas.add(position, data);
	}

	public void addDatas(ArrayList<T> datas) {
		// A null list makes addAll throw NullPointerException.
		mDatas.addAll(datas);
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public T getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so an item's id changes when items are inserted or removed before it.
		return position;
	}
}
