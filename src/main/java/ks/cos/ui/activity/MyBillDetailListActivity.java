/*
 * Lists the money records of one bill, taking the bill id from the "id" extra and the title from
 * "title", under a header showing totals. The base list activity calls loadDatas for each page.
 * The first successful page also captures the finance totals and posts UI_GO, whose handler
 * formats them into the header.
 */
package ks.cos.ui.activity;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.framework.base.AppException;
import com.letugou.guide.R;

import java.util.ArrayList;

import ks.cos.base.BaseListAdapter;
import ks.cos.base.BaseListFragmentActivity;
import ks.cos.entity.FinanceEntity;
import ks.cos.entity.MoneylistEntity;
import ks.cos.extras.pulltorefresh.PullToRefreshBase;
import ks.cos.protocol.CusMoneyTask;
import ks.cos.ui.adapter.MyBillAdapter;
import ks.cos.utils.AppUtils;

public class MyBillDetailListActivity extends
		BaseListFragmentActivity<MoneylistEntity> {
	private View headView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		headView = View.inflate(this, R.layout.view_my_bill_header2, null);
		// The totals sit in a list header so they scroll with the records, and tv1, tv3 and tv5
		// are looked up in that header rather than the activity layout.
		listView.getRefreshableView().addHeaderView(headView);
		listView.getRefreshableView().setHeaderDividersEnabled(false);
		tv1 = (TextView) headView.findViewById(R.id.tv1);
		tv3 = (TextView) headView.findViewById(R.id.tv3);
		tv5 = (TextView) headView.findViewById(R.id.tv5);
		findViewById(R.id.tv_right).setVisibility(View.INVISIBLE);
		findViewById(R.id.iv_right).setVisibility(View.INVISIBLE);
		// PULL_FROM_END allows loading further pages but not pulling down to refresh, so the
		// totals captured once stay as loaded.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
	}

	@Override
	protected int findLayoutId() {
		return R.layout.activity_my_bill;
	}

	@Override
	protected String initTitle() {
		return getIntent().getStringExtra("title");
	}

	@Override
	protected BaseListAdapter<MoneylistEntity> createAdapter() {
		return new MyBillAdapter(this, false);
	}

	private FinanceEntity totalEntity;

	@Override
	protected ArrayList<MoneylistEntity> loadDatas() {
		try {
			CusMoneyTask.CommonResponse response = new CusMoneyTask().request(
					getUserId(), getPageIndex(), null,getIntent().getIntExtra("id", 0));
			if (response.isSuccess()) {
				// Totals are taken only from the first successful page; later pages skip the
				// header update.
				if (totalEntity == null) {
					totalEntity = response.moneyEntity.getFinance();
					sendEmptyUiMessage(UI_GO);
				}
				return response.moneyEntity.getMoneylist();
			}
		} catch (AppException e) {
			e.printStackTrace();
		}
		return null;
	}

	private TextView tv1, tv3, tv5;
	private final static int UI_GO = 1048832;

	@Override
	public void handleUiMessage(Message msg) {
		super.handleUiMessage(msg);
		switch (msg.what) {
		case UI_GO:
			// Each amount is formatted with AppUtils.parsePrice when present, or shown as "0" when
			// empty. tv1 shows the total, tv3 the paid amount and tv5 the payable amount.
			if (totalEntity != null) {
				tv5.setText(totalEntity.getPay());
				if (!TextUtils.isEmpty(totalEntity.getPay())) {
					tv5.setText(AppUtils.parsePrice(totalEntity.getPay()));
				} else {
					tv5.setText("0");
				}

				if (!TextUtils.isEmpty(totalEntity.getPaid())) {
					tv3.setText(AppUtils.parsePrice(totalEntity.getPaid()));
				} else {
					tv3.setText("0");
				}

				if (!TextUtils.isEmpty(totalEntity.getTotal())) {
					tv1.setText(AppUtils.parsePrice(totalEntity.getTotal()));
				} else {
					tv1.setText("0");
				}
			}
			break;
		}
	}
}
