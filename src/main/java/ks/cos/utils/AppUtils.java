/*
 * Small static helpers used across the screens: caching view lookups for list rows, time-slot and
 * countdown texts, price and number rounding, dp conversion, screen size, dialling, and building
 * crop requests for photos. None of them keep state, apart from the tag that getViewHolder stores
 * on a row view.
 */
package ks.cos.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.WindowManager;

import java.io.File;
import java.math.BigDecimal;

import ks.cos.extras.android.crop.Crop;

/**
 * 通用工具
 */
public class AppUtils {

	/**
	 * ViewHolder：子View缓存在convertView的tag中
	 */
	@SuppressWarnings("unchecked")
	public static <T extends View> T getViewHolder(View convertView, int id) {
		// The tag must be null or the SparseArray this method stored; any other tag fails the
		// cast.
		SparseArray<View> holder = (SparseArray<View>) convertView.getTag();
		if (holder == null) {
			holder = new SparseArray<View>();
			convertView.setTag(holder);
		}
		View child = holder.get(id);
		if (child == null) {
			child = convertView.findViewById(id);
			holder.put(id, child);
		}
		return (T) child;
	}

	/**
	 * 时段：1上午，2下午，3晚上，其他为空
	 */
	public static String getTimelot(String slot) {
		if ("1".equals(slot)) {
			return "上午";
		} else if ("2".equals(slot)) {
			return "下午";
		} else if ("3".equals(slot)) {
			return "晚上";
		}
		return "";
	}

	/**
	 * 从现在到截止时间的剩余时间，如"剩余1天2小时3分"；已过截止时间为"已过期"
	 *
	 * @param deadline 截止时间（毫秒）
	 */
	public static String getLastTime(long deadline) {
		// Integer division truncates, so less than a full minute left counts as expired. Example:
		// 90,061,000 ms ahead is 1501 minutes, shown as 1 day, 1 hour and 1 minute.
		long minutes = (deadline - System.currentTimeMillis()) / 60000;
		if (minutes <= 0) {
			return "已过期";
		}
		return "剩余" + minutes / 1440 + "天" + minutes % 1440 / 60 + "小时" + minutes % 60 + "分";
	}

	/**
	 * 金额保留两位小数；空为"0.00"，非数字原样返回
	 */
	public static String parsePrice(String price) {
		if (TextUtils.isEmpty(price)) {
			return "0.00";
		}
		try {
			// Parsing from the string keeps the decimal exact, so "1.005" rounds to "1.01". A
			// whitespace-only input is not empty here, but it fails to parse and is returned as
			// given.
			return new BigDecimal(price.trim()).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
		} catch (NumberFormatException e) {
			return price;
		}
	}

	/**
	 * 四舍五入保留scale位小数
	 */
	public static double parseDouble(double value, int scale) {
		return new BigDecimal(value).setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	public static int dip2px(Context context, float dp) {
		// Adding 0.5 before truncation rounds to the nearest pixel for positive values: 3 dp at
		// density 1.5 is 4.5, which gives 5.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * 屏幕尺寸，x宽y高
	 */
	public static Point getScreenPoint(Context context) {
		Point point = new Point();
		((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(point);
		return point;
	}

	/**
	 * 打开拨号界面
	 */
	public static void intentDial(Context context, String tel) {
		context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel)));
	}

	/**
	 * 裁剪拍摄的照片，结果写回原文件，请求码6709
	 *
	 * @param square 是否裁成正方形
	 */
	public static Crop getCropForTakePhoto(String path, boolean square) {
		Uri uri = Uri.fromFile(new File(path));
		return square(Crop.of(uri, uri), square);
	}

	/**
	 * 裁剪相册选择的图片（data.getData()），结果写到path，请求码6709
	 *
	 * @param square 是否裁成正方形
	 */
	public static Crop getCropForPickphoto(Intent data, String path, boolean square) {
		return square(Crop.of(data.getData(), Uri.fromFile(new File(path))), square);
	}

	private static Crop square(Crop crop, boolean square) {
		return square ? crop.asSquare() : crop;
	}
}
