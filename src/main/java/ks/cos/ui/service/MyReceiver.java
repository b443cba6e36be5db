/*
 * Receives broadcasts from the JPush SDK and turns each one into an app-side effect: it saves the
 * registration ID, posts EventBus events that other screens subscribe to, or opens a screen when a
 * notification is tapped. Every branch first logs all intent extras through showData. A
 * notification payload carries a JSON string under EXTRA_EXTRA whose "no_type" field, a numeric
 * string, chooses the reaction. A tapped notification only navigates when a nonzero user ID is
 * stored in preferences.
 */
package ks.cos.ui.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import de.greenrobot.event.EventBus;

import ks.cos.constants.PreferenceConstants;
import ks.cos.entity.bus.FinishExceptLoginBusEntity;
import ks.cos.entity.bus.GetRegisterIdBusEntity;
import ks.cos.entity.bus.RefeshXunjiaBusEntity;
import ks.cos.entity.bus.RefreshInforBusEntity;
import ks.cos.entity.bus.SelectXunjiaBusEntity;
import ks.cos.ui.activity.HomeActivity;
import ks.cos.ui.activity.OrderDetailListActivity;
import ks.cos.utils.LogUtils;
import ks.cos.utils.PreferenceUtils;

import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.e("------------->onReceive");
        Bundle bundle = intent.getExtras();
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            showData(bundle);

            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            LogUtils.e("极光推送设备号：" + regId);
            PreferenceUtils.setString(context, PreferenceConstants.REGISTRATIONID, regId);
            // The event is posted after the preference write, so a subscriber that reads
            // REGISTRATIONID in response already sees the new value.
            EventBus.getDefault().post(new GetRegisterIdBusEntity());
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            showData(bundle);
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            showData(bundle);
            String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
            // Any failure here lands in the catch and only prints the trace, so no event is
            // posted: a missing extra, invalid JSON, an absent "no_type" or a non-numeric value.
            // Types other than 5, 1, 2 and 13 are ignored on arrival.
            try {
                JSONObject obj = new JSONObject(extra);
                String noType = obj.getString("no_type");
                int type = Integer.parseInt(noType);
                if (type == 5) {
                    EventBus.getDefault().post(new RefeshXunjiaBusEntity());
                } else if (type == 1 || type == 2) {
                    EventBus.getDefault().post(new RefreshInforBusEntity());
                } else if(type == 13){//被迫下线
                    // Type 13 clears every notification this app is showing before posting
                    // FinishExceptLoginBusEntity.
                    JPushInterface.clearAllNotifications(context);
                    EventBus.getDefault().post(new FinishExceptLoginBusEntity());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            showData(bundle);
            String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
            LogUtils.e("extra=" + extra);
            //id不为0时才处理点击跳转
            int id = PreferenceUtils.getInt(context, PreferenceConstants.USER_ID, 0);
            // With no stored user ID the default 0 applies, and the tap does nothing beyond the
            // logging above.
            if (id != 0) {
                try {
                    JSONObject obj = new JSONObject(extra);
                    String noType = obj.getString("no_type");
                    int type = Integer.parseInt(noType);
                    // Types 6 through 11 open the order detail screen for the order in "infoId".
                    // For example, {"no_type":"7","orderType":1,"infoId":42} starts
                    // OrderDetailListActivity with id "42" and type 4; any orderType other than 1
                    // gives type 3.
                    if (type >= 6 && type <= 11) {
                        int orderType = obj.getInt("orderType");
                        boolean isHot;
                        if (orderType == 1) {
                            isHot = true;
                        } else {
                            isHot = false;
                        }
                        int orderId = obj.getInt("infoId");//订单id号
                        Intent i_order = new Intent(context, OrderDetailListActivity.class);
                        // A receiver's context is not an activity, so starting an activity from it
                        // needs FLAG_ACTIVITY_NEW_TASK.
                        i_order.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        i_order.putExtra("title", "订单详情");
                        i_order.putExtra("position", 0);
                        // The order id is sent as a string extra, not an int.
                        i_order.putExtra("id", orderId + "");
                        if (isHot) {
                            i_order.putExtra("type", 4);
                        } else {
                            i_order.putExtra("type", 3);
                        }
                        context.startActivity(i_order);
                    } else {
                        // Every other type, including unknown ones, opens HomeActivity. Type 5
                        // additionally posts SelectXunjiaBusEntity after the start call.
                        Intent i = new Intent(context, HomeActivity.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(i);
                        if (type == 5) {
                            EventBus.getDefault().post(new SelectXunjiaBusEntity());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
            showData(bundle);
        } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
            showData(bundle);
        } else {
            showData(bundle);
        }
    }

    // 打印所有的 intent extra 数据
    private void showData(Bundle bundle) {
        LogUtils.e("------------->showData");
        // Logs each extra as key = value, using the value's toString.
        for (String key : bundle.keySet()) {
            LogUtils.e(key + " = " + bundle.get(key).toString());
        }
    }
}
