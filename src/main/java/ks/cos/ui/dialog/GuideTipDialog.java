/*
 * Shows a dismissible dialog that lists each guide type as one line of name and instructions,
 * taken from initialization JSON stored in preferences. Both constructors build the view right
 * after the superclass constructor, and the text is filled once during that setup.
 */
package ks.cos.ui.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.letugou.guide.R;

import ks.cos.constants.PreferenceConstants;
import ks.cos.entity.BaseInitializationEntity;
import ks.cos.entity.InitializationEntity;
import ks.cos.utils.PreferenceUtils;

public class GuideTipDialog extends CommonDialog {
	public GuideTipDialog(Activity activity, int theme) {
		super(activity, theme);
		initView();
	}
	public GuideTipDialog(Activity activity) {
		super(activity);
		initView();
	}
	@Override
	protected void initView() {
		setContentView(R.layout.dialog_guide_tip);
		setWindowWidth(8);
		super.initView();
		findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						dismiss();
					}
				});
		TextView tv = (TextView) findViewById(R.id.tv);
		tv.setText(getValue());
	}
	/**
	 * Parses the stored JSON with Gson and appends name, "：", instructions and a newline for each
	 * guide type. Any exception during parsing or the loop is only printed. Whatever was appended
	 * before it is still returned, and that can be an empty string.
	 */
	private String getValue() {
		StringBuffer sb = new StringBuffer();
		try {
			Gson gson = new Gson();
			InitializationEntity entity = gson.fromJson(PreferenceUtils.getString(activity, PreferenceConstants.INITIALIZATION), InitializationEntity.class);
			for (BaseInitializationEntity type : entity.getGuidetypes()) {
				sb.append(type.getName() + "：" + type.getInstructions() + "\n");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sb.toString();
	}
}
