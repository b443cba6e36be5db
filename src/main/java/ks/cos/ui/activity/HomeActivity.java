/*
 * Hosts the four main tabs and coordinates them over the event bus. The right text button toggles
 * an edit mode for deleting orders, posting DelOrderBusEntity and showing the delete bar, and the
 * select-all and delete controls post their own events. The right image, shown on tab 0, asks for
 * a refresh, and a Timer posts a refresh every minute. The background handler loads user info into
 * preferences on code 1048832, saves one schedule entry on 1048833, and on 1048834 checks the
 * user's status and opens CompleteInforActivity. Schedule lists posted by DangqiListActivity are
 * filtered and deduplicated by content key before any save is queued.
 */
package ks.cos.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.framework.base.AppException;
import com.letugou.guide.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import ks.cos.base.BaseTabhostFragmentActivity;
import ks.cos.constants.PreferenceConstants;
import ks.cos.entity.TravelsEntity;
import ks.cos.entity.User;
import ks.cos.entity.bus.DangqiSaveBusEntity;
import ks.cos.entity.bus.DelOrderBusEntity;
import ks.cos.entity.bus.DelOrderRealBusEntity;
import ks.cos.entity.bus.FinishHomeBusEntity;
import ks.cos.entity.bus.RefeshXunjiaBusEntity;
import ks.cos.entity.bus.RefreshLastTimeBusEntity;
import ks.cos.entity.bus.SelectAllBusEntity;
import ks.cos.entity.bus.SelectXunjiaBusEntity;
import ks.cos.entity.bus.UpdateRightBusEntity;
import ks.cos.protocol.CheckUserStatusTask;
import ks.cos.protocol.InforTask;
import ks.cos.protocol.SaveTravelTask;
import ks.cos.ui.fragment.ArroundFragment;
import ks.cos.ui.fragment.MysFragment;
import ks.cos.ui.fragment.OrderFragment;
import ks.cos.ui.fragment.XunjiadanFragment;
import ks.cos.utils.LogUtils;
import ks.cos.utils.PreferenceUtils;
import ks.cos.utils.UmengUtils;
import ks.cos.utils.UserManager;

public class HomeActivity extends BaseTabhostFragmentActivity {

	private Timer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("询价单");
		ivBack.setVisibility(View.INVISIBLE);
		// Tabs are indexed in the order added, 0 to 3, matching the cases in onTabChanged.
		addFragment(XunjiadanFragment.class, "询价单",
				R.drawable.selector_tab1, 0);
		addFragment(OrderFragment.class, "我的订单", R.drawable.selector_tab2, 0);
		addFragment(ArroundFragment.class, "周边信息", R.drawable.selector_tab3, 0);
		addFragment(MysFragment.class, "个人中心", R.drawable.selector_tab4, 0);
		initView();
		setDoubleClickExitApp(true);
		// In the background handler 1048832 loads user info; in the UI handler the same code means
		// switching to tab 0.
		sendEmptyBackgroundMessage(1048832);

		if (UserManager.getInstance().getUser() == null) {
			UserManager.getInstance().setUser(new User());
		}
		// Binds pop_del and the @OnClick methods; the listener below uses pop_del only when
		// clicked, after this has run.
		ViewUtils.inject(this);
		tvRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button text drives editing: "编辑" enters edit mode and becomes "完成", "完成"
				// leaves it and becomes "编辑", and empty text does nothing.
				if ("编辑".equals(tvRight.getText().toString())) {
					EventBus.getDefault().post(new DelOrderBusEntity(false));
					pop_del.setVisibility(View.VISIBLE);
					tvRight.setText("完成");
				} else if ("完成".equals(tvRight.getText().toString())) {
					tvRight.setText("编辑");
					EventBus.getDefault().post(new DelOrderBusEntity(true));
					pop_del.setVisibility(View.GONE);
				}
			}
		});
		setRightBackground(R.drawable.img_ob);
		ivRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EventBus.getDefault().post(new RefeshXunjiaBusEntity());
			}
		});

		UmengUtils.update(this);
		timer = new Timer();
		// Posts RefreshLastTimeBusEntity every 60000 ms, first after 60 s, until onDestroy cancels
		// it. The post happens on the timer thread, not the UI thread.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				EventBus.getDefault().post(new RefreshLastTimeBusEntity());
			}
		}, 60000, 60000);
	}

	@Override
	protected void onDestroy() {
		// Stops the timer thread from posting refreshes after the activity is gone.
		timer.cancel();
		super.onDestroy();
	}

	@Override
	protected int getTabViewLayouid() {
		return R.layout.view_common_tabhost_tab;
	}

	@Override
	protected int getLayouid() {
		return R.layout.activity_home;
	}

	@Override
	public void onTabChanged(int position) {
		super.onTabChanged(position);
		// Each tab switch clears the text button and hides the image button; only tab 0 shows the
		// image again, and the text waits for an UpdateRightBusEntity.
		tvRight.setText("");
		ivRight.setVisibility(View.GONE);

		switch (position) {
		case 0:
			setTitle("询价单");
			ivRight.setVisibility(View.VISIBLE);
			break;
		case 1:
			setTitle("我的订单");
			break;
		case 2:
			setTitle("周边信息");
			break;
		case 3:
			setTitle("个人中心");
			break;
		default:
			break;
		}
	}

	public void onEventMainThread(UpdateRightBusEntity entity) {
		// An empty value clears the button and hides the delete bar; a non-empty value is applied
		// only when the button is empty, so it never overwrites "完成" during editing.
		if (TextUtils.isEmpty(entity.getValue())) {
			tvRight.setText("");
			pop_del.setVisibility(View.GONE);
		} else if (TextUtils.isEmpty(tvRight.getText().toString())) {
			tvRight.setText(entity.getValue());
		}
	}
	
	public void onEventMainThread(FinishHomeBusEntity entity){
		finish();
	}

	@Override
	public void handleUiMessage(Message msg) {
		super.handleUiMessage(msg);
		switch (msg.what) {
		case 1048832:
			mTabHost.setCurrentTab(0);
			break;
		default:
			break;
		}
	}

	public void onEventMainThread(SelectXunjiaBusEntity entity) {
		// Switches to tab 0 after 200 ms through the UI handler's 1048832 case.
		sendEmptyUiMessageDelayed(1048832, 200);
	}

	@ViewInject(R.id.pop_del)
	private View pop_del;

	@OnClick(R.id.iv_all_select)
	public void delClick(View view) {
		// The clicked view's first child holds the selection state; it is flipped and the new
		// state is posted.
		ImageView iv = (ImageView) ((ViewGroup) view).getChildAt(0);
		iv.setSelected(!iv.isSelected());
		EventBus.getDefault().post(new SelectAllBusEntity(iv.isSelected()));
	}

	@OnClick(R.id.btn_del)
	public void comfirmDel(View view) {
		EventBus.getDefault().post(new DelOrderRealBusEntity());
	}

	@Override
	public void onBackPressed() {
		// Back while editing leaves edit mode, as if the button were tapped, instead of closing
		// the screen.
		if ("完成".equals(tvRight.getText().toString())) {
			tvRight.performClick();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void handleBackgroundMessage(Message msg) {
		super.handleBackgroundMessage(msg);
		switch (msg.what) {
		case 1048832:
			try {
				InforTask.CommonResponse re = new InforTask().request(PreferenceUtils
						.getInt(HomeActivity.this, PreferenceConstants.USER_ID, 0));
				// The stored city values change only on success with a non-null entity; an
				// exception is only logged.
				if (re.isSuccess() && re.entity != null) {
					PreferenceUtils.setInt(HomeActivity.this, PreferenceConstants.COMMON_CITY_ID,
							re.entity.getCityId());
					PreferenceUtils.setString(HomeActivity.this,
							PreferenceConstants.COMMON_CITY_NAME, re.entity.getCityName());
				}
			} catch (AppException e) {
				e.printStackTrace();
			}
			break;
		case 1048833:
			// save
			try {
				// A save that fails on the network takes its key out of list, so the same content
				// is sent again next time.
				new SaveTravelTask().request((TravelsEntity) msg.obj,
						getUserId());
			} catch (AppException e) {
				e.printStackTrace();
				list.remove(getEntityStr((TravelsEntity) msg.obj));
				showHttpError();
			}

			break;

		case 1048834:
			// check
			try {
				CheckUserStatusTask.CommonResponse re = new CheckUserStatusTask()
						.request(getUserId());
				Intent intent = new Intent(HomeActivity.this,
						CompleteInforActivity.class);
				// For status 5 or 6 the message and reason are joined with a full-width comma, so
				// "A" and "B" give "A，B".
				if (re.status == 5 || re.status == 6) {
					intent.putExtra("msg", re.msg + "，" + re.reason);
				}
				intent.putExtra("isLogin", true);
				intent.putExtra("status", re.status);
				startActivity(intent);
			} catch (AppException e) {
				e.printStackTrace();
			}

			break;

		}
	}

	/**
	 * Content keys already queued for saving. Only a save that fails on the network removes its
	 * key, from the background thread.
	 */
	private List<String> list = Collections.synchronizedList(new ArrayList<String>());

	public void onEventMainThread(DangqiSaveBusEntity en) {
		for (TravelsEntity entity : en.getList()) {
			// Entries that already have a server id and no changes are skipped; new entries and
			// changed ones go on.
			if (!TextUtils.isEmpty(entity.getId()) && !entity.isHaveChange()) {
				continue;
			}
			String str = getEntityStr(entity);
			LogUtils.e(str);
			// Entries with equal fields share one key, so only the first is queued, and a key kept
			// after a successful save stops the same content being sent again when the list is
			// posted later.
			if (!list.contains(str)) {
				list.add(str);

				Message me = obtainBackgroundMessage();
				me.what = 1048833;
				me.obj = entity;
				sendBackgroundMessage(me);
			}
		}
	}

	/**
	 * Fields are joined with commas, and null fields become "null". For example, country "1" and
	 * city "23" give "1,23", and "12" and "3" give "12,3".
	 */
	public String getEntityStr(TravelsEntity entity) {
		return entity.getStartDate() + "," + entity.getsTimeslot()
				+ "," + entity.getScountryId() + "," + entity.getScityId()
				+ "," + entity.getEndDate() + "," + entity.geteTimeslot()
				+ "," + entity.getEcountryId() + "," + entity.getEcityId();
	}

}
