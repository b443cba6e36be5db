/*
 * Shows one practical item. onCreate fills the type and title from the PracticalsEntity JSON in
 * the "entity" extra and starts a background PracticalDetailTask fetch by its id. The reply's
 * PracticalsDetailEntity comes back to the UI handler under the same code 1048832, and only its
 * content text is used.
 */
package ks.cos.ui.activity;

import android.os.Bundle;
import android.os.Message;
import android.widget.TextView;

import com.framework.base.AppException;
import com.google.gson.Gson;
import com.letugou.guide.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import ks.cos.base.BaseNavigationFragmentActivity;
import ks.cos.entity.PracticalsDetailEntity;
import ks.cos.entity.PracticalsEntity;
import ks.cos.protocol.PracticalDetailTask;

/**
 * Shows a practical item. Type and title come from the "entity" intent extra straight away, and
 * the content is fetched in the background by id.
 */
public class UsefulDetailActivity extends BaseNavigationFragmentActivity {

	@ViewInject(R.id.type)
	private TextView type;

	@ViewInject(R.id.title)
	private TextView title;

	@ViewInject(R.id.content)
	private TextView content;

	private PracticalsEntity practicalsEntity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_useful_detail);
		ViewUtils.inject(this);
		setTitle("实用信息");
		// The extra must hold PracticalsEntity JSON, since the id for the fetch is read from it.
		practicalsEntity = new Gson().fromJson(
				getIntent().getStringExtra("entity"), PracticalsEntity.class);
		type.setText(practicalsEntity.getType());
		title.setText(practicalsEntity.getTitle());
		sendEmptyBackgroundMessage(1048832);
	}

	@Override
	public void handleUiMessage(Message msg) {
		super.handleUiMessage(msg);
		switch (msg.what) {
		case 1048832:
			// msg.obj is the re.entity passed by the background branch.
			content.setText(((PracticalsDetailEntity) msg.obj).getContent());
			break;

		default:
			break;
		}
	}

	@Override
	public void handleBackgroundMessage(Message msg) {
		super.handleBackgroundMessage(msg);
		switch (msg.what) {
		case 1048832:
			try {
				PracticalDetailTask.CommonResponse re = new PracticalDetailTask()
						.request(practicalsEntity.getId());
				// On failure or an exception only a toast or HTTP error appears, and the content
				// view keeps its layout text.
				if (re.isSuccess()) {
					Message me = obtainUiMessage();
					me.what = 1048832;
					me.obj = re.entity;
					sendUiMessage(me);
				} else {
					showToast(re.getMsg());
				}
			} catch (AppException e) {
				e.printStackTrace();
				showHttpError();
			}
			break;
		}
	}
}
