/*
 * Shows a message with a single button that only closes the dialog. The text is set once when the
 * view is built, and the theme constructor leaves it null.
 */
package ks.cos.ui.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.letugou.guide.R;

public class TextSureDialog extends CommonDialog {

	private String text;
	public TextSureDialog(Activity activity, int theme) {
		super(activity, theme);
		initView();
	}
	public TextSureDialog(Activity activity,String text) {
		super(activity);
		this.text = text;
		initView();
	}
	@Override
	protected void initView() {
		setContentView(R.layout.dialog_text_sure);
		setWindowWidth(8);
		super.initView();
		findViewById(R.id.ok).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						dismiss();
					}
				});
		TextView tv = (TextView) findViewById(R.id.tv);
		tv.setText(text);
	}
}
