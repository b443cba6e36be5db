/*
 * Shows a message with cancel and confirm buttons. Confirm closes the dialog and then calls
 * OnSureListener.sure if a listener was given. The theme constructor sets neither the text nor the
 * listener.
 */
package ks.cos.ui.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.letugou.guide.R;

public class TextDialog extends CommonDialog {
	private OnSureListener listener;
	private String text;
	public TextDialog(Activity activity, int theme) {
		super(activity, theme);
		initView();
	}
	public TextDialog(Activity activity,String text,OnSureListener listener) {
		super(activity);
		this.listener = listener;
		this.text = text;
		initView();
	}
	@Override
	protected void initView() {
		setContentView(R.layout.dialog_text);
		setWindowWidth(8);
		super.initView();
		findViewById(R.id.cancel).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						dismiss();
					}
				});
		findViewById(R.id.ok).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						dismiss();
						if(listener!=null){
							listener.sure();
						}
					}
				});
		TextView tv = (TextView) findViewById(R.id.tv);
		tv.setText(text);
	}
	/**
	 * Callback run after the confirm button has dismissed the dialog.
	 */
	public interface OnSureListener {
		public void sure() ;
	}
}
