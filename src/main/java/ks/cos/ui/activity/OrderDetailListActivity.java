/*
 * Shows a type 3 or type 4 order with its state, price and phone number, and lets the guide finish
 * it. Code 1048832 fetches the order through GeneralorOrderDetailTask in the background and then
 * redraws on the UI thread; code 1048833, queued by a 完成 click, calls ConfirmOrderTask and on
 * success posts ComfirmOrderSucBusEntity. This activity also handles that event: it hides the
 * button and fetches again, so the screen shows the new state. Whether the button shows, and with
 * what text, follows from substring checks on the entity's state text.
 */
package ks.cos.ui.activity;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.framework.base.AppException;
import com.google.gson.Gson;
import com.letugou.guide.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

import ks.cos.base.BaseNavigationFragmentActivity;
import ks.cos.constants.PreferenceConstants;
import ks.cos.entity.AcceptSucBusEntity;
import ks.cos.entity.ComfirmOrderSucBusEntity;
import ks.cos.entity.InitializationEntity;
import ks.cos.entity.OrderDetailEntity;
import ks.cos.entity.SaveQuoteEntity;
import ks.cos.entity.ScoreEntity;
import ks.cos.protocol.ConfirmOrderTask;
import ks.cos.protocol.GeneralorOrderDetailTask;
import ks.cos.ui.dialog.OrderReceiveDialog;
import ks.cos.ui.widgets.StarView;
import ks.cos.utils.AppUtils;
import ks.cos.utils.ImageLoaderUtils;
import ks.cos.utils.PreferenceUtils;

/**
 * 常规单与组团单详情
 */
public class OrderDetailListActivity extends BaseNavigationFragmentActivity{
	
	/**
	 * The same id is used for the detail fetch and for the confirm request.
	 */
	private String id;
	@ViewInject(R.id.headIcon)
	private ImageView headIcon;
	@ViewInject(R.id.busType)
	private TextView busType;
	@ViewInject(R.id.button)
	private Button button;
	@ViewInject(R.id.name)
	private TextView name;
	@ViewInject(R.id.startView)
	private StarView starView;
	@ViewInject(R.id.start)
	private TextView start;
	@ViewInject(R.id.end)
	private TextView end;
	/**
	 * 3 and 4 choose the label layouts in handleUiMessage; btClick treats 2 as the quote path.
	 */
	private int type;
	@ViewInject(R.id.label1)
	private LinearLayout label1;
	@ViewInject(R.id.label2)
	private TextView label2;
	@ViewInject(R.id.label3)
	private TextView label3;
	@ViewInject(R.id.label4)
	private TextView label4;
	@ViewInject(R.id.label5)
	private TextView label5;
	@ViewInject(R.id.label6)
	private TextView label6;
	@ViewInject(R.id.label_tv1)
	private TextView label_tv1;
	@ViewInject(R.id.label_tv2)
	private TextView label_tv2;
	@ViewInject(R.id.label_tv3)
	private TextView label_tv3;
	@ViewInject(R.id.label_tv4)
	private TextView label_tv4;
	@ViewInject(R.id.label_tv5)
	private TextView label_tv5;
	@ViewInject(R.id.label_tv6)
	private TextView label_tv6;
	@ViewInject(R.id.lastTime)
	private TextView lastTime;
	@ViewInject(R.id.lastTime2)
	private TextView lastTime2;
	
	/**
	 * Written on the background thread and read on the UI thread and in btClick; it stays null
	 * until a fetch succeeds.
	 */
	private OrderDetailEntity entity;
	private InitializationEntity initializationEntity;
	/**
	 * Kept so the accept event can dismiss it; it stays null unless a non-type-2 接单 click opened
	 * it.
	 */
	private OrderReceiveDialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);
		ViewUtils.inject(this);
		setTitle(getIntent().getStringExtra("title"));
		type = getIntent().getIntExtra("type", 0);
		id = getIntent().getStringExtra("id");
		// 1048832 fetches; 1048833 is kept for the confirm request.
		sendEmptyBackgroundMessage(1048832);
	}
	/**
	 * 确认成功
	 * @param entity
	 */
	public void onEventMainThread(ComfirmOrderSucBusEntity entity){
		// The UI step only ever sets the button VISIBLE, so after the refetch it comes back only
		// for a state that allows finishing.
		button.setVisibility(View.GONE);
		//更新视图
		sendEmptyBackgroundMessage(1048832);
	}	
	/**
	 * Dispatch depends on the button text set in handleUiMessage and the accept event. 完成 confirms
	 * this screen's own order id, whether it was opened from a list or from a push.
	 */
	@OnClick(R.id.button)
	public void btClick(View v){
		// 完成 is set only by the state branches in handleUiMessage; the confirm request runs in the
		// background.
		if("完成".equals(button.getText().toString())){
			sendEmptyBackgroundMessage(1048833);
		}else if("接单".equals(button.getText().toString())){
			// Unlike the type 2 path in OrderDetailActivity2, this quote is not flagged hot.
			if(type==2){
				SaveQuoteEntity en = new SaveQuoteEntity();
				en.setGuideId(PreferenceUtils.getInt(this, PreferenceConstants.USER_ID, 0));
				// Requires a loaded entity and a numeric order id, or parseInt throws.
				en.setOrderId(Integer.parseInt(entity.getOrderId()));
				EventBus.getDefault().post(en);
			}else{
				if(initializationEntity==null){
					initializationEntity = new Gson().fromJson(PreferenceUtils.getString(this, PreferenceConstants.INITIALIZATION), InitializationEntity.class);
				}
				dialog = new OrderReceiveDialog(this, entity.getOrderId(),initializationEntity);
				dialog.show();
			}
		}
	}
	/**
	 * 接单成功
	 * @param entity
	 */
	public void onEventMainThread(AcceptSucBusEntity entity){
		// Only the text changes; the background drawable is left as it was.
		button.setText("已接单");
		if(dialog!=null){
			dialog.dismiss();
		}
	}
	
	@Override
	public void handleUiMessage(Message message) {
		super.handleUiMessage(message);
		switch(message.what){
		case 1048832:
			if(entity!=null){
				ImageLoaderUtils.displayImage(headIcon, entity.getCusImg(), ImageLoaderUtils.buildOptionsCircle(R.drawable.shape_gray));
				busType.setText(entity.getType());
				name.setText(entity.getCusNickName());
				start.setText(entity.getStartDate()+AppUtils.getTimelot(entity.getsTimeslot())+" "+entity.getScity());
				end.setText(entity.getEndDate()+AppUtils.getTimelot(entity.geteTimeslot())+" "+entity.getEcity());
				// The score row and the star rating show only when the order carries a score; the
				// star count is the score level.
				if(entity.getScore()!=null){
					findViewById(R.id.label1).setVisibility(View.VISIBLE);
					ScoreEntity score = entity.getScore();
					TextView labelTv = (TextView) findViewById(R.id.label_tv1);
					labelTv.setText(score.getContent());
					labelTv.setVisibility(View.VISIBLE);
					starView.setStarNum(score.getLevel());
					starView.setCanClick(false);
				}
				// Type 3 shows members, itinerary and message; type 4 shows five rows plus the hot
				// block, titled from the entity.
				if(type==3){
					findViewById(R.id.top_label1).setVisibility(View.VISIBLE);
					findViewById(R.id.top_label2).setVisibility(View.VISIBLE);
					label2.setVisibility(View.VISIBLE);
					label3.setVisibility(View.VISIBLE);
					label4.setVisibility(View.VISIBLE);
					label2.setText("组团成员");
					label3.setText("大致行程");
					label4.setText("客户留言");
					label_tv2.setVisibility(View.VISIBLE);
					label_tv3.setVisibility(View.VISIBLE);
					label_tv4.setVisibility(View.VISIBLE);
					label_tv2.setText(getPeopleNum(entity.getAdult())+"位成人  "+getPeopleNum(entity.getChildren())+"位儿童");
					label_tv3.setText(entity.getTravel());
					label_tv4.setText(entity.getMessage());
					findViewById(R.id.top_label4).setVisibility(View.VISIBLE);
					findViewById(R.id.ll1).setVisibility(View.VISIBLE);
					TextView orderId = (TextView) findViewById(R.id.orderId);
					orderId.setText("订单号："+entity.getOrderNum());
				}else if(type==4){
					findViewById(R.id.top_label1).setVisibility(View.VISIBLE);
					findViewById(R.id.top_label2).setVisibility(View.VISIBLE);
					label2.setVisibility(View.VISIBLE);
					label3.setVisibility(View.VISIBLE);
					label4.setVisibility(View.VISIBLE);
					label5.setVisibility(View.VISIBLE);
					label6.setVisibility(View.VISIBLE);
					label3.setText("客户留言");
					label4.setText("产品描述");
					label5.setText("服务范围");
					label6.setText("约束条件");
					label2.setText("组团人数");
					label_tv2.setVisibility(View.VISIBLE);
					label_tv3.setVisibility(View.VISIBLE);
					label_tv4.setVisibility(View.VISIBLE);
					label_tv5.setVisibility(View.VISIBLE);
					label_tv6.setVisibility(View.VISIBLE);
					label_tv3.setText(entity.getMessage());
					label_tv4.setText(entity.getDescription());
					label_tv5.setText(entity.getService());
					label_tv6.setText(entity.getCondition());
					label_tv2.setText(entity.getCount()+"名成员");
					findViewById(R.id.top_label4).setVisibility(View.VISIBLE);
					findViewById(R.id.hot_tip).setVisibility(View.VISIBLE);
					findViewById(R.id.rl_hot).setVisibility(View.VISIBLE);
					TextView hotTile = (TextView) findViewById(R.id.hotTile);
					hotTile.setText(entity.getTitle());
					findViewById(R.id.ll1).setVisibility(View.VISIBLE);
					TextView orderId = (TextView) findViewById(R.id.orderId);
					orderId.setText("订单号："+entity.getOrderNum());
				}
				TextView state = (TextView) findViewById(R.id.state);
				// The checks run in order, so a state containing both 违约 and 进行中 takes the first
				// branch and gets no button. Deposit or breach states append currency and amount,
				// e.g. "已付定金：" + currency + money.
				if(entity.getState().contains("已付定金")||entity.getState().contains("违约")){
					state.setText(entity.getState()+"："+entity.getCurrency()+entity.getMoney());
				}else if(entity.getState().contains("进行中")){
					state.setText(entity.getState());
					button.setVisibility(View.VISIBLE);
					button.setText("完成");
				}else if(entity.getState().contains("完成确认中")&&entity.getGuideConfirm()==1){
					state.setText(entity.getState());
					button.setVisibility(View.VISIBLE);
					button.setText("完成");
				}else{
					state.setText(entity.getState());
				}
				TextView price = (TextView) findViewById(R.id.price);
				// Falls back to CTotal when the price is null or empty; both values go through
				// parsePrice and get the currency prefix.
				if(TextUtils.isEmpty(entity.getPrice())){
					price.setText(entity.getCurrency()+AppUtils.parsePrice(entity.getCTotal()));
				}else{
					price.setText(entity.getCurrency()+AppUtils.parsePrice(entity.getPrice()));
				}
				TextView phone = (TextView) findViewById(R.id.phone);
				phone.setText(entity.getPhone());
				// 仅在状态 11 或 15 且未完成时显示电话
				if(!"已完成".equals(entity.getState())&&(entity.getStateId()==11||entity.getStateId()==15)){
					
				}else{
					// E.g. state "已完成" with stateId 11, or any other state id, hides the call icon
					// and clears the number set above.
					findViewById(R.id.iv_tel).setVisibility(View.GONE);
					phone.setText("");
				}
				
			}
			break;
		}		
	}
	
	private String getPeopleNum(String personNum) {
		return TextUtils.isEmpty(personNum)?"0":personNum;
	}
	@Override
	public void handleBackgroundMessage(Message message) {
		super.handleBackgroundMessage(message);
		switch(message.what){
		case 1048832:
			try {
				// Unlike GeneralorOrderDetailTask2, no user id is sent.
				GeneralorOrderDetailTask.CommonResponse response = new GeneralorOrderDetailTask().request(id,type);
				if(response.isSuccess()){
					this.entity = response.entity;
					sendEmptyUiMessage(1048832);
				}
			} catch (AppException e) {
				e.printStackTrace();
				showHttpError();
			}
			break;
		case 1048833:
			try {
				ConfirmOrderTask.CommonResponse response = new ConfirmOrderTask().request(id);
				if(response.isSuccess()){
					showToast("订单确认成功");
					// This activity also receives the event and refetches; "position" defaults to
					// 0.
					EventBus.getDefault().post(new ComfirmOrderSucBusEntity(getIntent().getIntExtra("position", 0)));
				}else{
					// On failure the server's message is shown and the screen is not refreshed.
					showToast(response.getMsg());
				}
			} catch (AppException e) {
				e.printStackTrace();
				showHttpError();
			}
			break;
		}		
	}

}
