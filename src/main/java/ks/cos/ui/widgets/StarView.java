/*
 * Shows a row of five star images inflated from view_star and treats the rating as the number of
 * leading selected stars. A tap, or setStarNum, selects every star up to and including the chosen
 * one. getStar then counts selected stars from the left.
 */
package ks.cos.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.letugou.guide.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 星级
 */
public class StarView extends LinearLayout {
	private Context context;
	/**
	 * Stars in left-to-right order; index i stands for rating i + 1.
	 */
	private List<ImageView> list = new ArrayList<ImageView>();
	private boolean canClick = true;

	public StarView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public StarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	private void init() {
		View view = LayoutInflater.from(context).inflate(R.layout.view_star,
				null);
		list.add((ImageView) view.findViewById(R.id.iv1));
		list.add((ImageView) view.findViewById(R.id.iv2));
		list.add((ImageView) view.findViewById(R.id.iv3));
		list.add((ImageView) view.findViewById(R.id.iv4));
		list.add((ImageView) view.findViewById(R.id.iv5));

		for (final ImageView iv : list) {
			iv.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// While clicks are disabled, taps are ignored. setStarNum goes through
					// performClick, so it cannot change the rating then either.
					if (canClick) {
						for (ImageView iv : list) {
							iv.setSelected(false);
						}
						// Selects stars in order and stops after the tapped one. Tapping the third
						// star selects indices 0 to 2, which gives a rating of 3.
						for (ImageView iv : list) {
							iv.setSelected(true);
							if (v == iv) {
								break;
							}
						}
					}
				}
			});
		}

		addView(view);
	}

	/**
	 * 设置星级
	 * 
	 * @param num
	 *            星级数量
	 */
	public void setStarNum(int num) {
		// Only num from 1 to 5 matches an index. Any other value, including 0, leaves the current
		// selection unchanged, so this method cannot clear the rating.
		for (int i = 0; i < list.size(); i++) {
			if (i == num - 1) {
				list.get(i).performClick();
			}
		}
	}

	/**
	 * 设置是否可以点击
	 */
	public void setCanClick(boolean canClick){
		this.canClick = canClick;
	}
	
	/**
	 * 获取当前星级
	 */
	public int getStar() {
		int num = 0;
		for (ImageView iv : list) {
			if (iv.isSelected()) {
				num++;
			} else {
				// Counting stops at the first unselected star, which keeps the result equal to the
				// leading run.
				break;
			}
		}
		return num;
	}
}
