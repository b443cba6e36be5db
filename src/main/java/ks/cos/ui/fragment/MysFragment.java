/*
 * Runs the "my" page: eight rows open profile, schedule, bill, account and settings screens, dial
 * the service number, or open the about page. Each resume posts a background message that checks
 * the user's status and stores it in inforEntity, and the profile row reads it back on the UI
 * thread. Service settings come from the initialization JSON kept in preferences. Save-success bus
 * events raise toasts, and repeated success toasts are throttled.
 */
package ks.cos.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.framework.base.AppException;
import com.google.gson.Gson;
import com.letugou.guide.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

import ks.cos.base.MCWorkerFragment;
import ks.cos.base.SimpleWebActivity;
import ks.cos.constants.PreferenceConstants;
import ks.cos.entity.InforEntity;
import ks.cos.entity.InitializationEntity;
import ks.cos.entity.SetmsgEntity;
import ks.cos.entity.bus.InforUpdateSucBusEntity;
import ks.cos.protocol.CheckUserStatusTask;
import ks.cos.ui.activity.CompleteInforActivity;
import ks.cos.ui.activity.DangqiListActivity;
import ks.cos.ui.activity.MyAccoutActivity;
import ks.cos.ui.activity.MyBillListActivity;
import ks.cos.ui.activity.MyDatePickerActivity;
import ks.cos.ui.activity.SettingActivity;
import ks.cos.utils.AppUtils;
import ks.cos.utils.PreferenceUtils;

public class MysFragment extends MCWorkerFragment {

	/**
	 * Written on the background thread and read on the UI thread, so it stays null until the first
	 * status check succeeds. Until then the profile row ignores taps.
	 */
	private volatile InforEntity inforEntity;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_mys, null);
			ViewUtils.inject(this, rootView);
			
			initSetmsg();
		}
		return rootView;
	}
	
	private SetmsgEntity setmsg;
	
	private void initSetmsg() {
		// Gson returns null when the stored string is null, and the check below then leaves setmsg
		// null.
		InitializationEntity initEntity = new Gson().fromJson(
				PreferenceUtils.getString(getActivity(), PreferenceConstants.INITIALIZATION),
				InitializationEntity.class);
		if (initEntity != null && initEntity.getSetmsg() != null) {
			this.setmsg = initEntity.getSetmsg();
		}
	}

	@OnClick({ R.id.l1, R.id.l2, R.id.l3, R.id.l4, R.id.l5, R.id.l6, R.id.l7,
			R.id.l8 })
	public void click(View v) {
		switch (v.getId()) {
		case R.id.l1:
			if (inforEntity != null) {
				Intent intent = new Intent(getActivity(),
						CompleteInforActivity.class);
				// Only statuses 5 and 6 send the message text along. Other statuses send just the
				// login flag and the status.
				if (inforEntity.getStatus() == 5
						|| inforEntity.getStatus() == 6) {
					intent.putExtra("msg", inforEntity.getMsg());
				}
				intent.putExtra("isLogin", inforEntity.isLogin());
				intent.putExtra("status", inforEntity.getStatus());
				startActivity(intent);
			}
			break;
		case R.id.l2:
			startActivity(new Intent(getActivity(), MyDatePickerActivity.class));
			break;
		case R.id.l3:
			startActivity(new Intent(getActivity(), DangqiListActivity.class));
			break;
		case R.id.l4:
			startActivity(new Intent(getActivity(), MyBillListActivity.class));
			break;
		case R.id.l5:
			startActivity(new Intent(getActivity(), MyAccoutActivity.class));
			break;
		case R.id.l6:
			startActivity(new Intent(getActivity(), SettingActivity.class));
			break;
		case R.id.l7:
			AppUtils.intentDial(getActivity(), getTel());
			break;
		case R.id.l8:
			// The about row needs a non-empty about link, or it only shows a toast.
			if(setmsg == null || TextUtils.isEmpty(setmsg.getAbout())){
				showToast("链接不存在");
			} else {
				startActivity(SimpleWebActivity.getIntent(getActivity(), "关于我们", setmsg.getAbout()));
			}
			break;
		default:
			break;
		}
	}

	private String getTel() {
		String tel = "";
		try {
			InitializationEntity initializationEntity = new Gson().fromJson(
					PreferenceUtils.getString(getActivity(),
							PreferenceConstants.INITIALIZATION), InitializationEntity.class);
			// A missing preference or setmsg throws here. The catch then keeps the initial value,
			// and that value is still passed to the dialer.
			tel = initializationEntity.getSetmsg().getServiceTEL();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tel;
	}
	
	

	@Override
	public void onResume() {
		super.onResume();
		// background message that refreshes the user's status
		sendEmptyBackgroundMessage(1048833);
	}
	

	@Override
	public void handleBackgroundMessage(Message msg) {
		super.handleBackgroundMessage(msg);
		switch (msg.what) {
		case 1048833:
			try {
				CheckUserStatusTask.CommonResponse re = new CheckUserStatusTask().request(getUserId());
				
				// The entity is filled first and then published whole, so a tap on the UI thread
				// never sees it half set.
				InforEntity entity = new InforEntity();
				// The login flag is always true here. The message joins msg and reason with a
				// full-width comma.
				entity.setStatus(re.status);
				entity.setLogin(true);
				entity.setMsg(re.msg + "，" + re.reason);
				inforEntity = entity;
				
			} catch (AppException e) {
				// On failure the previous inforEntity is kept, so the row shows the last known
				// status.
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * The time of the last success toast, starting at 0, so the first success always shows.
	 */
	private long lastShowSucMsg;
	
	public void onEventMainThread(InforUpdateSucBusEntity entity) {
		if ("保存成功".equals(entity.getMsg())) {
			// Success toasts less than 1500 ms apart are dropped. Events at 0 and 1000 ms show one
			// toast, and a third at 1600 ms shows again. Other messages are never throttled.
			if(System.currentTimeMillis() - lastShowSucMsg > 1500){
				lastShowSucMsg = System.currentTimeMillis();
				showToast("保存成功");
			}
		} else {
			showToast(entity.getMsg());
		}
	}
}
