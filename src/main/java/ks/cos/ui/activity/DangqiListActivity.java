/*
 * Lists the user's schedule entries as editable rows and carries edits back through the event bus.
 * loadDatas fetches the list with TravelsListTask, the right button inserts a blank entry at the
 * top, and PickDateBusEntity events write a picked date and timeslot into a row and mark it
 * changed. Deleting a row that has a server id goes to the background handler, which calls
 * DelTravelsTask and, on success, hands the row to the UI handler for removal; a row without an id
 * is dropped at once. On destroy the whole list is posted as DangqiSaveBusEntity, which
 * HomeActivity turns into saves.
 */
package ks.cos.ui.activity;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.framework.base.AppException;
import com.letugou.guide.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import ks.cos.base.BaseListAdapter;
import ks.cos.base.BaseListFragmentActivity;
import ks.cos.entity.TravelsEntity;
import ks.cos.entity.bus.DangqiSaveBusEntity;
import ks.cos.entity.bus.DelDangqiBusEntity;
import ks.cos.entity.bus.PickDateBusEntity;
import ks.cos.extras.pulltorefresh.PullToRefreshBase;
import ks.cos.protocol.DelTravelsTask;
import ks.cos.protocol.TravelsListTask;
import ks.cos.ui.adapter.DangqiAdapter;

public class DangqiListActivity extends BaseListFragmentActivity<TravelsEntity> {

	private DangqiAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		// The header takes list position 0, so setSelection(0) in onRightClick scrolls to the very
		// top, with the new row just below it.
		listView.getRefreshableView().addHeaderView(
				View.inflate(this, R.layout.view_dangqi_header, null));
		setRightBackground(R.drawable.img_add);
	}

	@Override
	protected int findLayoutId() {
		return R.layout.activity_dangqi;
	}

	@Override
	protected void onRightClick() {
		super.onRightClick();
		// The blank entry has no id, so deleting it removes it locally, and HomeActivity will send
		// it for saving.
		adapter.addData(0, new TravelsEntity());
		adapter.notifyDataSetChanged();
		listView.getRefreshableView().setSelection(0);
	}

	@Override
	protected String initTitle() {
		return "档期设置";
	}

	@Override
	protected BaseListAdapter<TravelsEntity> createAdapter() {
		if (adapter == null) {
			adapter = new DangqiAdapter(this);
		}
		return adapter;
	}

	@Override
	protected ArrayList<TravelsEntity> loadDatas() {
		try {
			// Returns the server list only on a successful response; a failed response or an
			// AppException gives null.
			TravelsListTask.CommonResponse re = new TravelsListTask().request(getUserId());
			if (re.isSuccess()) {
				return re.travelsEntities;
			}
		} catch (AppException e) {
			e.printStackTrace();
		}
		return null;
	}

	public void onEventMainThread(PickDateBusEntity entity) {
		// Marking the row changed makes HomeActivity save it again even when it already has an id.
		// The type is stored as text, so type 2 becomes "2".
		adapter.getItem(entity.getPosition()).setHaveChange(true);
		if (entity.isStartDate()) {
			adapter.getItem(entity.getPosition()).setStartDate(
					entity.getDate());
			adapter.getItem(entity.getPosition()).setsTimeslot(
					entity.getType() + "");
		} else {
			adapter.getItem(entity.getPosition()).setEndDate(entity.getDate());
			adapter.getItem(entity.getPosition()).seteTimeslot(
					entity.getType() + "");
		}
		adapter.notifyDataSetChanged();
	}

	public void onEventMainThread(DelDangqiBusEntity entity) {
		String id = adapter.getItem(entity.getPosition()).getId();
		if (!TextUtils.isEmpty(id)) {
			// The row itself goes with the request, and the UI handler removes that row once the
			// request returns, wherever other deletes have moved it meanwhile.
			Message me = obtainBackgroundMessage();
			me.what = 1048833;
			me.obj = adapter.getItem(entity.getPosition());
			// The id must be a decimal integer string to travel in arg1.
			me.arg1 = Integer.parseInt(id);
			sendBackgroundMessage(me);
		} else {
			adapter.getDatas().remove(entity.getPosition());
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void handleUiMessage(Message msg) {
		super.handleUiMessage(msg);
		switch (msg.what) {
		case 1048832:
			// 1048832 is the code the background handler sends after a successful delete.
			adapter.getDatas().remove(msg.obj);
			adapter.notifyDataSetChanged();
			break;

		}
	}

	@Override
	public void handleBackgroundMessage(Message msg) {
		super.handleBackgroundMessage(msg);
		switch (msg.what) {
		case 1048833:
			try {
				DelTravelsTask.CommonResponse re = new DelTravelsTask().request(msg.arg1);
				if (re.isSuccess()) {
					showToast("删除成功");
					// The row is removed on the UI thread, with the refresh, so no layout sees the
					// list changed without a notification.
					Message me = obtainUiMessage();
					me.what = 1048832;
					me.obj = msg.obj;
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
	
	@Override
	protected void onDestroy() {
		if(adapter.getDatas()!=null&&!adapter.getDatas().isEmpty()){
			EventBus.getDefault().post(new DangqiSaveBusEntity(adapter.getDatas()));
		}
		super.onDestroy();
	}

}
