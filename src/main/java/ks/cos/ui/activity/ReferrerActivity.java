/*
 * Loads the referee list in the background when the screen opens and shows it in a grid, where a
 * tap marks one cell as selected in the adapter. The right-hand button sends the selected id to
 * SaveRefereeTask in the background. Code 1048832 pairs the list load with its UI update, and
 * 1048833 pairs the save with the switch to HomeActivity. This keeps network calls off the UI
 * thread and view changes on it.
 */
package ks.cos.ui.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.framework.base.AppException;
import com.letugou.guide.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

import ks.cos.base.BaseNavigationFragmentActivity;
import ks.cos.constants.PreferenceConstants;
import ks.cos.entity.RefereesEntity;
import ks.cos.protocol.RefereesListTask;
import ks.cos.protocol.SaveRefereeTask;
import ks.cos.ui.adapter.ReferrerAdapter;
import ks.cos.utils.PreferenceUtils;

/**
 * Lets a newly registered guide pick a referee. Saving it moves the status to 3 (registration
 * under review) and opens the home screen.
 */
public class ReferrerActivity extends BaseNavigationFragmentActivity {

	@ViewInject(R.id.gridview)
	private GridView gridView;

	private ReferrerAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_referrer);
		ViewUtils.inject(this);
		setTitle("选择推荐人");
		tvRight.setText("确定");
		adapter = new ReferrerAdapter(this);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tick is drawn in getView, so the grid is refreshed after selecting.
				adapter.setSelectedPosition(position);
				adapter.notifyDataSetChanged();
			}
		});
		// The list load starts only once the grid and adapter exist, so the UI reply always has an
		// adapter to fill.
		sendEmptyBackgroundMessage(1048832);
	}

	@Override
	protected void onRightClick() {
		super.onRightClick();
		String refereeId = adapter.getSelectedId();
		// getSelectedId gives null while no cell has been tapped, so nothing is sent.
		if (refereeId == null) {
			showToast("请选择推荐人");
			return;
		}
		// The loading indicator is closed in the background handler on success, failure and
		// exception alike.
		showLoading();
		Message me = obtainBackgroundMessage();
		me.what = 1048833;
		me.obj = refereeId;
		sendBackgroundMessage(me);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void handleUiMessage(Message msg) {
		super.handleUiMessage(msg);
		switch (msg.what) {
		case 1048832:
			// The list arrives as msg.obj from the background branch, hence the unchecked cast.
			adapter.addDatas((ArrayList<RefereesEntity>) msg.obj);
			adapter.notifyDataSetChanged();
			break;
		case 1048833:
			startActivity(HomeActivity.class);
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
			try {
				RefereesListTask.CommonResponse re = new RefereesListTask()
						.request(getUserId());
				if (re.isSuccess()) {
					Message me = obtainUiMessage();
					me.what = 1048832;
					me.obj = re.refereesEntities;
					sendUiMessage(me);
				} else {
					// On a failed reply no UI message is sent, so the grid stays empty.
					showToast(re.getMsg());
				}
			} catch (AppException e) {
				e.printStackTrace();
				showHttpError();
			}
			break;
		case 1048833:
			try {
				SaveRefereeTask.CommonResponse re = new SaveRefereeTask()
						.request(getUserId(), (String) msg.obj);
				dismiss();
				if (re.isSuccess()) {
					// With the referee saved the registration waits for review.
					PreferenceUtils.setInt(this, PreferenceConstants.USER_STATUS, 3);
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
