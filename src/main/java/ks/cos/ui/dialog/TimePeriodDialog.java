/*
 * Offers three choices as rows l1, l2 and l3. Tapping a row closes the dialog and reports 1, 2 or
 * 3 to the caller's listener. While a row is touched its label takes one color, and it switches to
 * another when the finger lifts.
 */
package ks.cos.ui.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.letugou.guide.R;

public class TimePeriodDialog extends CommonDialog {
	/**
	 * This type is the dialog's own nested OnClickListener, not View.OnClickListener, which is why
	 * the view listeners below spell out View.OnClickListener in full.
	 */
	private OnClickListener listener;

	public TimePeriodDialog(Activity activity, int theme) {
		super(activity, theme);
		initView();
	}

	public TimePeriodDialog(Activity activity, OnClickListener listener) {
		super(activity);
		this.listener = listener;
		initView();
	}

	@Override
	protected void initView() {
		setContentView(R.layout.dialog_time_period);
		setWindowWidth(8);
		super.initView();
		final TextView tv1 = (TextView) findViewById(R.id.tv1);
		final TextView tv2 = (TextView) findViewById(R.id.tv2);
		final TextView tv3 = (TextView) findViewById(R.id.tv3);
		findViewById(R.id.l1).setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View view, MotionEvent motionEvent) {
						// Every action other than ACTION_UP, including the first down and any
						// moves, sets the pressed color. Returning false leaves the event
						// unconsumed, so the row's click listener still fires.
						if (motionEvent.getAction() != MotionEvent.ACTION_UP)
							tv1.setTextColor(Color.parseColor("#3C8CFF"));
						else
							tv1.setTextColor(Color.parseColor("#959595"));
						return false;
					}
				});
		findViewById(R.id.l2).setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View view, MotionEvent motionEvent) {
						if (motionEvent.getAction() != MotionEvent.ACTION_UP)
							tv2.setTextColor(Color.parseColor("#3C8CFF"));
						else
							tv2.setTextColor(Color.parseColor("#959595"));
						return false;
					}
				});
		findViewById(R.id.l3).setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View view, MotionEvent motionEvent) {
						if (motionEvent.getAction() != MotionEvent.ACTION_UP)
							tv3.setTextColor(Color.parseColor("#3C8CFF"));
						else
							tv3.setTextColor(Color.parseColor("#959595"));
						return false;
					}
				});
		// The dialog is dismissed before the listener is notified, and positions are 1-based. With
		// no listener, the tap only closes the dialog.
		findViewById(R.id.l1).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						dismiss();
						if (listener != null)
							listener.click(1);
					}
				});
		findViewById(R.id.l2).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						dismiss();
						if (listener != null)
							listener.click(2);
					}
				});
		findViewById(R.id.l3).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						dismiss();
						if (listener != null)
							listener.click(3);
					}
				});
	}

	/**
	 * Receives the chosen row as 1, 2 or 3.
	 */
	public interface OnClickListener {
		public void click(int position);
	}
}
