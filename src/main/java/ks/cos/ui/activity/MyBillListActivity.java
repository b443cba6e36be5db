/*
 * Shows the user's bill list with a header summing the amounts for one filter: all, paid or
 * unpaid. The filter lives in state, which every page request sends, and a popup changes it and
 * reloads the list. The first successful response also carries a summary, which is cached in
 * totalEntity and shown in the header through a UI message. Choosing a filter then reads its total
 * from that cache without a new request.
 */
package ks.cos.ui.activity;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.framework.base.AppException;
import com.letugou.guide.R;

import java.util.ArrayList;
import java.util.List;

import ks.cos.base.BaseListAdapter;
import ks.cos.base.BaseListFragmentActivity;
import ks.cos.entity.FinanceEntity;
import ks.cos.entity.MoneylistEntity;
import ks.cos.extras.pulltorefresh.PullToRefreshBase;
import ks.cos.protocol.MoneyTask;
import ks.cos.ui.adapter.MyBillAdapter;
import ks.cos.utils.AppUtils;

public class MyBillListActivity extends BaseListFragmentActivity<MoneylistEntity>{
	private View headView;
	private TextView total,status_label;
	private MyBillAdapter adapter;
	/**
	 * Current filter sent to MoneyTask: null for all, 1 for paid, 0 for unpaid; PopAdapter reads
	 * it to mark the chosen row.
	 */
	private Integer state;
	private PopupWindow pop;
	/**
	 * Summary from the first successful response; set only once, so later pages and filter changes
	 * keep the first values.
	 */
	private FinanceEntity totalEntity;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		headView = View.inflate(this, R.layout.view_my_bill_header, null);
		listView.getRefreshableView().addHeaderView(headView);
		status_label = (TextView)headView.findViewById(R.id.status_label);
		// Pulling is allowed only from the end of the list, which loads the next page; the header
		// sits above the first row.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		total = (TextView)headView.findViewById(R.id.total);
		tvRight.setText("全部");
		initPop();
	}
	
	private void initPop(){
		final List<String> list = new ArrayList<String>();
		list.add("全部");
		list.add("已付");
		list.add("未付");
		// The row index picks the filter: 0 is all, 1 is paid, 2 is unpaid, matching the order of
		// list.
		pop = buildPopwindow(list, new CompleteInforActivity.OnSelectedListener(){

			@Override
			public void select(int position) {
				// Old rows are dropped first so rows of the previous filter never mix with the
				// reloaded ones.
				adapter.getDatas().clear();
				tvRight.setText(list.get(position));
				if(position == 1){
					status_label.setText("已付");
					if(totalEntity == null || TextUtils.isEmpty(totalEntity.getPaid())){
						total.setText("0");
					}else{
						total.setText(AppUtils.parsePrice(totalEntity.getPaid()));
					}
					state = 1;
				}else if(position == 2){
					status_label.setText("未付");
					if(totalEntity == null || TextUtils.isEmpty(totalEntity.getPay())){
						total.setText("0");
					}else{
						total.setText(AppUtils.parsePrice(totalEntity.getPay()));
					}
					state = 0;
				}else{
					state = null;
					if(totalEntity == null || TextUtils.isEmpty(totalEntity.getTotal())){
						total.setText("0");
					}else{
						total.setText(AppUtils.parsePrice(totalEntity.getTotal()));
					}
					status_label.setText("全部");
				}
				// Runs after state is set, so the reload requests the new filter.
				refresh();
			}
			
		});
		
	}
	
	
	@Override
	protected void onRightClick() {
		super.onRightClick();
		// The popup is anchored under the right title button, shifted 100 px left and 20 px up.
		pop.showAsDropDown(tvRight,-100,-20);
	}



	@Override
	protected int findLayoutId() {
		return R.layout.activity_my_bill;
	}

	@Override
	protected String initTitle() {
		return "我的财务";
	}

	@Override
	protected BaseListAdapter<MoneylistEntity> createAdapter() {
		// Built once and reused, since the popup listener clears this same instance.
		if(adapter == null){
			adapter = new MyBillAdapter(this,true);
		}
		return adapter;
	}

	@Override
	public void handleUiMessage(Message msg) {
		super.handleUiMessage(msg);
		switch (msg.what) {
		// Sent once the summary is first cached. Shows the total of the active filter, "0" when
		// it is empty, as the popup does.
		case 1048832:
			if(totalEntity!=null){
				String value = state == null ? totalEntity.getTotal() : state == 1 ? totalEntity.getPaid() : totalEntity.getPay();
				total.setText(TextUtils.isEmpty(value) ? "0" : AppUtils.parsePrice(value));
			}
			break;
	}
	}

	@Override
	protected ArrayList<MoneylistEntity> loadDatas() {
		ArrayList<MoneylistEntity> list = null;
		try {
			// The page index and current filter go into the request; a failed response or an
			// AppException leaves list null.
			MoneyTask.CommonResponse response = new MoneyTask().request(getUserId(),getPageIndex(), state);
			if (response.isSuccess()) {
				if(totalEntity == null){
					totalEntity = response.moneyEntity.getFinance();
					sendEmptyUiMessage(1048832);
				}
				list = response.moneyEntity.getMoneylist();
			}
		} catch (AppException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	private PopupWindow buildPopwindow(final List<String> list, final CompleteInforActivity.OnSelectedListener listener) {
		LinearLayout contentView = (LinearLayout) LayoutInflater.from(this)
				.inflate(R.layout.view_popupwindow4, null);
		ListView listView = (ListView) contentView.findViewById(R.id.listview);
		PopAdapter ad = new PopAdapter(this);
		ad.addDatas((ArrayList<String>) list);
		listView.setAdapter(ad);
		final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable so the popup takes input while it is open.
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable(null, ""));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Dismisses before notifying, so the listener runs with the popup already closed.
				popupWindow.dismiss();
				if (listener != null)
					listener.select(position);
			}
		});
		// Tapping the popup's own layout, outside the list rows, closes it without changing the
		// filter.
		contentView.findViewById(R.id.layout).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		return popupWindow;
	}
	
	/**
	 * Popup rows; each redraw marks as selected the row matching state: null to row 0, 1 to row 1,
	 * 0 to row 2.
	 */
	class PopAdapter extends BaseListAdapter<String> {

		public PopAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int pos, View view, ViewGroup parent) {
			if (view == null)
				view = View.inflate(MyBillListActivity.this, R.layout.item_pop_bill, null);
			TextView tv = AppUtils.getViewHolder(view, R.id.tv);
			tv.setText(mDatas.get(pos));
			tv.setSelected(false);
			if(state == null){
				if(pos == 0){
					tv.setSelected(true);
				}
			}else if(state == 1){
				if(pos == 1){
					tv.setSelected(true);
				}
			}else if(state == 0){
				if(pos == 2){
					tv.setSelected(true);
				}
			}else{
				if(pos == 0){
					tv.setSelected(true);
				}
			}
			return view;
		}
	}

}
