/*
 * Lets a logged-in guide switch push on or off, open the question, agreement and service pages,
 * check for updates and log out. The help links come from the stored initialization JSON, read
 * once in onCreate. The push switch and logout each run their request on the background handler
 * and finish on the UI handler under codes 1048832 and 1048833. The stored DISTURB flag is what
 * the switch is always redrawn from.
 */
package ks.cos.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;

import com.framework.base.AppException;
import com.google.gson.Gson;
import com.letugou.guide.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

import ks.cos.base.BaseNavigationFragmentActivity;
import ks.cos.base.SimpleWebActivity;
import ks.cos.constants.PreferenceConstants;
import ks.cos.entity.InitializationEntity;
import ks.cos.entity.SetmsgEntity;
import ks.cos.entity.bus.FinishHomeBusEntity;
import ks.cos.protocol.LogoutTask;
import ks.cos.protocol.PushSetTask;
import ks.cos.utils.PreferenceUtils;
import ks.cos.utils.UmengUtils;

/**
 * Settings: push on/off, the help pages from the stored setmsg, the update check and logging out.
 */
public class SettingActivity extends BaseNavigationFragmentActivity {

	@ViewInject(R.id.push)
	private CheckBox push;

	/**
	 * Null when the stored initialization has no setmsg; every page then reports 链接不存在.
	 */
	private SetmsgEntity setmsg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		ViewUtils.inject(this);
		setTitle("设置");
		// Gson returns null for a missing stored string, which the check below covers.
		InitializationEntity initEntity = new Gson().fromJson(
				PreferenceUtils.getString(this, PreferenceConstants.INITIALIZATION),
				InitializationEntity.class);
		if (initEntity != null) {
			setmsg = initEntity.getSetmsg();
		}
		// "disturb" true means push is on.
		push.setChecked(PreferenceUtils.getBoolean(this, PreferenceConstants.DISTURB, true));
	}

	@OnClick({ R.id.push, R.id.questions, R.id.agreement, R.id.service,
			R.id.update, R.id.logout })
	public void click(View v) {
		switch (v.getId()) {
		case R.id.push:
			// The box has already toggled, so its state is the wanted setting.
			Message me = obtainBackgroundMessage();
			me.what = 1048832;
			me.obj = push.isChecked();
			// For example, unchecking a box that was on sends open=false to PushSetTask.
			sendBackgroundMessage(me);
			break;
		case R.id.questions:
			openWeb("常见问题", setmsg == null ? null : setmsg.getQuestionsURL());
			break;
		case R.id.agreement:
			openWeb("用户协议", setmsg == null ? null : setmsg.getAgreementURL());
			break;
		case R.id.service:
			openWeb("服务条款", setmsg == null ? null : setmsg.getServiceURL());
			break;
		case R.id.update:
			UmengUtils.update(this, true);
			break;
		case R.id.logout:
			showLoading();
			// This showLoading is matched by dismiss on every path of the background logout.
			sendEmptyBackgroundMessage(1048833);
			break;
		default:
			break;
		}
	}

	private void openWeb(String title, String url) {
		// Covers both a null setmsg, where the url arrives as null, and a link that is null or
		// empty.
		if (TextUtils.isEmpty(url)) {
			showToast("链接不存在");
		} else {
			startActivity(SimpleWebActivity.getIntent(this, title, url));
		}
	}

	@Override
	public void handleUiMessage(Message msg) {
		super.handleUiMessage(msg);
		switch (msg.what) {
		case 1048832:
			// A failed change shows the stored state again.
			push.setChecked(PreferenceUtils.getBoolean(this, PreferenceConstants.DISTURB, true));
			break;
		case 1048833:
			// Posts a FinishHomeBusEntity on the default bus before leaving, so subscribers can
			// react to the logout.
			EventBus.getDefault().post(new FinishHomeBusEntity());
			Intent intent = new Intent(this, LoginActivity.class);
			// CLEAR_TOP with SINGLE_TOP reuses a LoginActivity already in the task and closes the
			// activities above it, instead of stacking a new one.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			finish();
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
			boolean open = (Boolean) msg.obj;
			try {
				PushSetTask.CommonResponse re = new PushSetTask().request(
						getUserId(),
						PreferenceUtils.getString(this, PreferenceConstants.REGISTRATIONID), open);
				if (re.isSuccess()) {
					// DISTURB is stored only after the server has accepted the change.
					PreferenceUtils.setBoolean(this, PreferenceConstants.DISTURB, open);
				} else {
					showToast(re.getMsg());
				}
			} catch (AppException e) {
				e.printStackTrace();
				showHttpError();
			}
			// Sent on every path, including the exception, so the switch is always redrawn from
			// the stored value.
			sendEmptyUiMessage(1048832);
			break;
		case 1048833:
			try {
				LogoutTask.CommonResponse re = new LogoutTask().request(
						PreferenceUtils.getString(this, PreferenceConstants.REGISTRATIONID),
						getUserId());
				dismiss();
				if (re.isSuccess()) {
					// Id 0 means logged out, so the next start shows the login screen.
					PreferenceUtils.setInt(this, PreferenceConstants.USER_ID, 0);
					sendEmptyUiMessage(1048833);
				} else {
					showToast(re.getMsg());
				}
			} catch (AppException e) {
				e.printStackTrace();
				dismiss();
				showHttpError();
			}
			break;
		}
	}
}
