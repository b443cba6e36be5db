/*
 * Loads one order, chosen by the "id" and "type" intent extras, on the background handler and then
 * fills the screen on the UI handler. Message code 1048832 is used for both steps: onCreate queues
 * it in the background, handleBackgroundMessage stores the fetched entity and re-sends the same
 * code to the UI, and handleUiMessage draws the header, the button and the type 1 or type 2 label
 * rows. What a button click does depends on the button's current text. An AcceptSucBusEntity event
 * then marks the button as accepted and closes any open receive dialog.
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
import ks.cos.entity.InitializationEntity;
import ks.cos.entity.OrderDetailEntity;
import ks.cos.entity.SaveQuoteEntity;
import ks.cos.entity.bus.ConfirmBusEntity;
import ks.cos.protocol.GeneralorOrderDetailTask2;
import ks.cos.ui.dialog.OrderReceiveDialog;
import ks.cos.ui.widgets.StarView;
import ks.cos.utils.AppUtils;
import ks.cos.utils.ImageLoaderUtils;
import ks.cos.utils.PreferenceUtils;

/**
 * 新的订单详情页面，包含推广订单和询价单
 */
public class OrderDetailActivity2 extends BaseNavigationFragmentActivity{
	
	/**
	 * Created anew on each 接单 click for orders other than type 2, and kept so the accept event can
	 * dismiss it; it stays null until the first such click.
	 */
	private OrderReceiveDialog dialog;
	/**
	 * Comes from the "id" extra and is sent unchanged with the detail request.
	 */
	private String id;
	@ViewInject(R.id.headIcon)
	private ImageView headIcon;
	@ViewInject(R.id.busType)
	private TextView busType;
	@ViewInject(R.id.orderNumber)
	private TextView orderNumber;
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
	 * 类型1：常规单，2：推广单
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
	 * Written on the background thread from a successful response and read on the UI thread and in
	 * btClick. It stays null while the request fails, in which case the UI step draws nothing.
	 */
	private OrderDetailEntity entity;
	/**
	 * Parsed from the INITIALIZATION preference JSON on the first 接单 click, then reused for later
	 * dialogs.
	 */
	private InitializationEntity initializationEntity;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail2);
		ViewUtils.inject(this);
		setTitle(getIntent().getStringExtra("title"));
		// Three stars, not clickable; nothing on this screen changes it.
		starView.setStarNum(3);
		starView.setCanClick(false);
		// Defaults to 0 when the extra is missing; neither type branch in handleUiMessage then
		// runs, so only the header and the button are filled.
		type = getIntent().getIntExtra("type", 0);
		id = getIntent().getStringExtra("id");
		// Starts the fetch; the UI is filled later, only after the request succeeds.
		sendEmptyBackgroundMessage(1048832);
	}
	@OnClick(R.id.button)
	public void btClick(View v){
		// Routing compares the visible text, so the labels set in handleUiMessage and in the
		// accept event decide what a click does; renaming a label changes the behaviour.
		if("完成".equals(button.getText().toString())){
			// The "position" extra defaults to 0 when absent.
			EventBus.getDefault().post(new ConfirmBusEntity(getIntent().getIntExtra("position", 0)));
		}else if("接单".equals(button.getText().toString())){
			// Type 2 skips the dialog and posts a quote flagged hot, with the guide id from
			// preferences (0 if unset).
			if(type==2){
				SaveQuoteEntity en = new SaveQuoteEntity();
				en.setGuideId(PreferenceUtils.getInt(this, PreferenceConstants.USER_ID, 0));
				// Requires a loaded entity and a numeric order id; otherwise parseInt throws
				// NumberFormatException.
				en.setOrderId(Integer.parseInt(entity.getOrderId()));
				en.setHot(true);
				EventBus.getDefault().post(en);
			}else{
				if(initializationEntity==null){
					initializationEntity = new Gson().fromJson(PreferenceUtils.getString(this, PreferenceConstants.INITIALIZATION), InitializationEntity.class);
				}
				dialog = new OrderReceiveDialog(this,entity.getOrderId(),initializationEntity);
				dialog.show();				
			}
		}		
	}
	
	/**
	 * 接单成功
	 * @param entity
	 */
	public void onEventMainThread(AcceptSucBusEntity entity){
		// The new text matches neither 完成 nor 接单, so later clicks do nothing.
		button.setText("已接单");
		button.setBackgroundResource(R.drawable.selector_common_bg_corner4);
		// Null when acceptance came through the type 2 path, which opens no dialog.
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
				ImageLoaderUtils.displayImage(headIcon, entity.getCusImg(), ImageLoaderUtils.buildOptionsCircle(R.drawable.img_ww));
				busType.setText(entity.getType());
				orderNumber.setText("询价单号："+entity.getOrderNum());
				// corner2 is set first and then replaced by corner4 for every listed status, so
				// only the default 接单 state keeps corner2.
				button.setVisibility(View.VISIBLE);
				button.setBackgroundResource(R.drawable.selector_common_bg_corner2);
				// Status is read from the intent extra, not from the loaded entity: "2" accepted,
				// "0" expired, "3" not chosen, "4" cancelled, anything else can still be accepted.
				if("2".equals(getIntent().getStringExtra("status"))){
					button.setText("已接单");
					button.setBackgroundResource(R.drawable.selector_common_bg_corner4);
				}else if("0".equals(getIntent().getStringExtra("status"))){
					button.setBackgroundResource(R.drawable.selector_common_bg_corner4);
					button.setText("已过期");
				}else if("3".equals(getIntent().getStringExtra("status"))){
					button.setText("未获选");
					button.setBackgroundResource(R.drawable.selector_common_bg_corner4);
				}else if("4".equals(getIntent().getStringExtra("status"))){
					button.setText("已取消");
					button.setBackgroundResource(R.drawable.selector_common_bg_corner4);
				}else{
					button.setText("接单");
				}
				name.setText(entity.getCusNickName());
				// Date, then the time-slot word from AppUtils.getTimelot, a space, then the city.
				start.setText(entity.getStartDate()+AppUtils.getTimelot(entity.getsTimeslot())+" "+entity.getScity());
				end.setText(entity.getEndDate()+AppUtils.getTimelot(entity.geteTimeslot())+" "+entity.getEcity());
				if(type==1){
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
					// Empty counts show as 0, e.g. adult "2" and children "" give "2位成人  0位儿童".
					label_tv2.setText(getPeopleNum(entity.getAdult())+"位成人  "+getPeopleNum(entity.getChildren())+"位儿童");
					label_tv3.setText(entity.getTravel());
					label_tv4.setText(entity.getMessage());
					findViewById(R.id.top_label5).setVisibility(View.VISIBLE);
					// Scaled by 1000 in long arithmetic before formatting, e.g. 3600 becomes
					// 3600000L.
					lastTime.setText(AppUtils.getLastTime(entity.getGuideLast()*1000L));
				}else if(type==2){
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
					label_tv2.setText(entity.getCount()+"位");
					findViewById(R.id.top_label6).setVisibility(View.VISIBLE);
					lastTime2.setText(AppUtils.getLastTime(entity.getGuideLast()*1000L));
					TextView price2 = (TextView) findViewById(R.id.price2);
					// The price string is shown as-is after ¥, without the parsePrice formatting
					// used in the list screen.
					price2.setText("¥"+entity.getPrice());
					findViewById(R.id.rl_hot).setVisibility(View.VISIBLE);
					TextView hotTile = (TextView) findViewById(R.id.hotTile);
					hotTile.setText(getIntent().getStringExtra("orderTitle"));
				}
			}
			break;
		}		
	}
	
	
	/**
	 * Returns "0" for null or empty input, otherwise the input unchanged.
	 */
	private String getPeopleNum(String personNum) {
		return TextUtils.isEmpty(personNum)?"0":personNum;
	}
	@SuppressWarnings("unused")
	private String getTimelot(String timelot){
		if("1".equals(timelot)){
			return "上午";
		}else if("2".equals(timelot)){
			return "下午";
		}else if("3".equals(timelot)){
			return "晚上";
		}else{
			return "";
		}		
	}
	@Override
	public void handleBackgroundMessage(Message message) {
		super.handleBackgroundMessage(message);
		switch(message.what){
		case 1048832:
			try {
				// Runs on the background thread and also sends the current user id.
				GeneralorOrderDetailTask2.CommonResponse response = new GeneralorOrderDetailTask2().request(id,type,getUserId());
				// An unsuccessful response leaves entity unchanged and sends no UI message, so the
				// screen stays unfilled without an error message.
				if(response.isSuccess()){
					this.entity = response.entity;
					sendEmptyUiMessage(1048832);
				}
			} catch (AppException e) {
				e.printStackTrace();
				// Only AppException is caught here; it is logged and shown as a network error.
				showHttpError();
			}
			break;
		}		
	}

}
