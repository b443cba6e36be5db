/*
 * Asks the user to confirm a photo deletion and calls the caller back only when the ok button is
 * pressed.
 */
package ks.cos.ui.dialog;

import android.app.Activity;
import android.view.View;

import com.letugou.guide.R;

/**
 * 确认删除照片，确定后回调DelListener.del()
 */
public class DelPickPhotoDialog extends CommonDialog {

	private DelListener listener;

	public DelPickPhotoDialog(Activity activity, DelListener listener) {
		super(activity);
		this.listener = listener;
		// Run last in the constructor, after listener is stored, in the order CommonDialog
		// expects.
		initView();
	}

	@Override
	protected void initView() {
		setContentView(R.layout.dialog_del_photo);
		setWindowWidth(8);
		super.initView();
		findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog closes before del runs; listener must not be null.
				dismiss();
				listener.del();
			}
		});
	}

	public interface DelListener {
		void del();
	}
}
