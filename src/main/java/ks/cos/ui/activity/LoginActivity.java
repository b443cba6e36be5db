/*
 * Drives QQ and WeChat sign-in and the startup work around it. onCreate queues background jobs
 * that cache initialization data, the user's common city and the device location from two
 * providers into preferences. If a user id is already stored, onCreate routes straight on by the
 * stored status. A login click runs the platform auth and hands an AuthLoginEntity to the
 * background handler, which logs in, persists id, status and the disturb flag, and routes through
 * dealStatus. Event-bus messages bind the push registration id once it is known and handle a
 * forced logout that brings this screen back to the front.
 */
package ks.cos.ui.activity;

import android.app.ActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.framework.base.AppException;
import com.google.gson.Gson;
import com.letugou.guide.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

import java.util.List;

import ks.cos.base.BaseNavigationFragmentActivity;
import ks.cos.constants.PreferenceConstants;
import ks.cos.entity.AuthLoginEntity;
import ks.cos.entity.bus.FinishBusEntity;
import ks.cos.entity.bus.FinishExceptLoginBusEntity;
import ks.cos.entity.bus.GetRegisterIdBusEntity;
import ks.cos.extras.map.BdLocationManager;
import ks.cos.protocol.BindRegisterIdTask;
import ks.cos.protocol.InforTask;
import ks.cos.protocol.InitializationTask;
import ks.cos.protocol.LoginTask;
import ks.cos.utils.MapsApiUtils;
import ks.cos.utils.PreferenceUtils;
import ks.cos.utils.ShareUtils;
import ks.cos.utils.UserManager;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginActivity extends BaseNavigationFragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		ViewUtils.inject(this);
		// The four startup jobs are posted as separate background messages and do not depend on
		// each other's results.
		sendEmptyBackgroundMessage(BACKGROUND_INIT);
		sendEmptyBackgroundMessage(BACKGROUND_LOCATION);
		sendEmptyBackgroundMessage(BACKGROUND_LOCATION_GOOGLE);
		sendEmptyBackgroundMessage(BACKGROUND_GET_INFOR);
		// A non-zero id means an earlier login succeeded: it is written in BACKGROUND_LOGIN and
		// reset to 0 on forced logout. The user then skips the buttons and is routed by the saved
		// status, with imgUrl null so no avatar extra is sent.
		int id = PreferenceUtils.getInt(this, PreferenceConstants.USER_ID, 0);
		if (id != 0) {
			dealStatus(PreferenceUtils.getInt(this, PreferenceConstants.USER_STATUS, 0), null);
		}
	}

	/**
	 * Routes on the account status from the server. 1 opens CompleteInforActivity and passes the
	 * avatar URL under "img" only when it is non-empty. 2 opens ReferrerActivity. Any other value,
	 * including the default 0, opens HomeActivity. This activity is not finished here.
	 */
	private void dealStatus(int status, String imgUrl) {
		if (status == 1) {
			Intent intent = new Intent(this, CompleteInforActivity.class);
			if (!TextUtils.isEmpty(imgUrl)) {
				intent.putExtra("img", imgUrl);
			}
			startActivity(intent);
		} else if (status == 2) {
			startActivity(ReferrerActivity.class);
		} else {
			startActivity(HomeActivity.class);
		}
	}

	@OnClick(R.id.tv_qq)
	public void qqLogin(View v) {
		// Platform code 1 selects QQ. The callback maps QQ's "openid" and "profile_image_url" keys
		// into an AuthLoginEntity and posts it as BACKGROUND_LOGIN, so the login request runs
		// through the background handler rather than inside the callback.
		ShareUtils.auth(this, 1, new ShareUtils.OnCallback() {

			@Override
			public void callback(Bundle bundle) {
				AuthLoginEntity entity = new AuthLoginEntity();
				entity.setOpenId(bundle.getString("openid"));
				entity.setPlatform("QQ");
				entity.setImgUrl(bundle
						.getString("profile_image_url"));
				Message me = obtainBackgroundMessage();
				me.obj = entity;
				me.what = BACKGROUND_LOGIN;
				sendBackgroundMessage(me);
			}

			@Override
			public void dissmiss() {
				dismiss();
			}
		});

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// JPush's onResume and onPause calls are paired with this activity's lifecycle.
		JPushInterface.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}

	@OnClick(R.id.tv_wechat)
	public void wechatLogin(View v) {
		// Same flow as qqLogin with platform code 2. WeChat supplies the avatar under
		// "headimgurl", and the platform string sent is "Wechat".
		ShareUtils.auth(this, 2, new ShareUtils.OnCallback() {

			@Override
			public void callback(Bundle bundle) {
				AuthLoginEntity entity = new AuthLoginEntity();
				entity.setOpenId(bundle.getString("openid"));
				entity.setPlatform("Wechat");
				entity.setImgUrl(bundle.getString("headimgurl"));
				Message me = obtainBackgroundMessage();
				me.obj = entity;
				me.what = BACKGROUND_LOGIN;
				sendBackgroundMessage(me);
			}

			@Override
			public void dissmiss() {
				dismiss();
			}
		});

	}

	/**
	 * Arrives once a push registration id exists. Binding is attempted only when a user id is set,
	 * because BindRegisterIdTask sends that id together with the stored registration id.
	 */
	public void onEventMainThread(GetRegisterIdBusEntity entity) {
		if (getUserId() != 0) {
			sendEmptyBackgroundMessage(BACKGROUND_BIND_REGISTRATION_ID);
		}
	}

	/**
	 * Codes for handleBackgroundMessage; each must be distinct so the switch can tell the jobs
	 * apart.
	 */
	private static final int BACKGROUND_INIT = 1048832;
	private static final int BACKGROUND_LOGIN = 1048833;
	private static final int BACKGROUND_LOCATION = 1048834;
	private static final int BACKGROUND_LOCATION_GOOGLE = 1048835;
	private static final int BACKGROUND_GET_INFOR = 1048836;
	private static final int BACKGROUND_BIND_REGISTRATION_ID = 1048837;

	@Override
	public void handleBackgroundMessage(Message msg) {
		super.handleBackgroundMessage(msg);
		switch (msg.what) {
		case BACKGROUND_GET_INFOR:
			try {
				// The request is sent even when the stored id is 0. Only a successful response
				// with a non-null entity overwrites the cached city id and name, so failures keep
				// the previous values.
				InforTask.CommonResponse response = new InforTask()
						.request(PreferenceUtils.getInt(this, PreferenceConstants.USER_ID, 0));
				if (response.isSuccess()) {
					if (response.entity != null) {
						PreferenceUtils.setInt(this, PreferenceConstants.COMMON_CITY_ID,
								response.entity.getCityId());
						PreferenceUtils.setString(this, PreferenceConstants.COMMON_CITY_NAME,
								response.entity.getCityName());
					}
				}
			} catch (AppException e) {
				e.printStackTrace();
			}
			break;
		case BACKGROUND_INIT:
			try {
				// The initialization entity is stored as a Gson JSON string, so readers must
				// deserialize it. A failed request leaves the earlier cached string in place.
				InitializationTask.CommonResponse response = new InitializationTask()
						.request();
				if (response.isSuccess()) {
					PreferenceUtils.setString(
							this,
							PreferenceConstants.INITIALIZATION,
							new Gson().toJson(response.initializationEntity));
				}
			} catch (AppException e1) {
				e1.printStackTrace();
			}
			break;
		case BACKGROUND_LOCATION:
			BdLocationManager bdLocationManager = new BdLocationManager();
			// The listener writes an empty string when the location or its city is missing, so
			// LOC_CITY_NAME does not keep an older city after a failed fix.
			bdLocationManager.start(this, new BDLocationListener() {
				@Override
				public void onReceiveLocation(BDLocation location) {
					if (location != null
							&& !TextUtils.isEmpty(location.getCity())) {
						PreferenceUtils.setString(LoginActivity.this,
								PreferenceConstants.LOC_CITY_NAME, location.getCity());
					} else {
						PreferenceUtils.setString(LoginActivity.this,
								PreferenceConstants.LOC_CITY_NAME, "");
					}
				}
			});
			break;
		case BACKGROUND_LOCATION_GOOGLE:
			// The response is parsed as JSON with a "results" array. Every entry's
			// "formatted_address" is concatenated with no separator, so results "A" and "B" give
			// "AB". An empty array or a parse error writes nothing.
			String result = MapsApiUtils.getInstance().getAddress(
					MapsApiUtils.getLocation(this)).toString();
			if (!TextUtils.isEmpty(result)) {
				// do parse location
				try {
					JSONArray jsonArray = new JSONObject(result)
							.getJSONArray("results");
					if (jsonArray.length() > 0) {
						StringBuffer sb = new StringBuffer();
						for(int i = 0; i < jsonArray.length(); i++){
							JSONObject oj = jsonArray.getJSONObject(i);
							if(oj.has("formatted_address")){
								sb.append(oj.getString("formatted_address"));
							}
						}
						PreferenceUtils.setString(this, PreferenceConstants.LOC_CITY_NAME_GOOGLE,sb.toString());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		case BACKGROUND_LOGIN:
			try {
				// msg.obj carries the AuthLoginEntity built in the QQ or WeChat callback.
				AuthLoginEntity entity = (AuthLoginEntity) msg.obj;
				// The stored push registration id is sent along with openid and platform. If that
				// id only arrives after login, the GetRegisterIdBusEntity handler binds it
				// separately.
				LoginTask.CommonResponse response = new LoginTask().request(entity
						.getOpenId(), entity.getPlatform(),PreferenceUtils.getString(this, PreferenceConstants.REGISTRATIONID));
				// The dialog is dismissed before branching, so both the success and the
				// server-error paths hide it; the catch dismisses on its own.
				dismiss();
				if (response.isSuccess()) {
					// Status, id and the disturb flag come from UserManager's current user and are
					// persisted, so the next launch routes from onCreate without logging in. A
					// user state of 0 is stored as DISTURB true.
					int status = UserManager.getInstance().getUser().getActivate();
					PreferenceUtils.setInt(this, PreferenceConstants.USER_STATUS, status);
					PreferenceUtils.setInt(this, PreferenceConstants.USER_ID, UserManager
							.getInstance().getUser().getId());
					PreferenceUtils.setBoolean(this, PreferenceConstants.DISTURB, UserManager
							.getInstance().getUser().getState() == 0);
					dealStatus(status, entity.getImgUrl());

				} else {
					showToast(response.getMsg());
				}
			} catch (AppException e) {
				e.printStackTrace();
				dismiss();
				showHttpError();
			}
			break;

		case BACKGROUND_BIND_REGISTRATION_ID:
			try {
				new BindRegisterIdTask().request(getUserId(), PreferenceUtils
						.getString(this, PreferenceConstants.REGISTRATIONID));
			} catch (AppException e) {
				e.printStackTrace();
			}
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Back posts FinishBusEntity instead of only closing this screen, so subscribed activities
		// can close too.
		EventBus.getDefault().post(new FinishBusEntity());
	}
	
	@Override
	public void onEventMainThread(FinishExceptLoginBusEntity entity) {
		PreferenceUtils.setInt(this, PreferenceConstants.USER_ID, 0);
		showToast("强制下线，请重新登录");
		runToFront();
	}
	
	 /**
	  * Scans up to 100 running tasks for one whose top activity belongs to this package and moves
	  * it to the front. If none matches, it starts a new LoginActivity in a new task, with
	  * SINGLE_TOP reusing an instance already on top.
	  */
	 private void runToFront() {
	  ActivityManager mAm = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
	  List<ActivityManager.RunningTaskInfo> taskList = mAm.getRunningTasks(100);
	  for (ActivityManager.RunningTaskInfo rti : taskList) {
	   if (rti.topActivity.getPackageName().equals(getPackageName())) {
	    mAm.moveTaskToFront(rti.id, 0);
	    return;
	   }
	  }
	  Intent resultIntent = new Intent(this, LoginActivity.class);
	  resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
	    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
	  startActivity(resultIntent);
	 }

}
