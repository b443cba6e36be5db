/*
 * Binds inquiry entries to rows showing the customer, route, traveller count, remaining time and
 * an accept button whose label and look depend on the entry's state. A tap does something only
 * while the button reads 接单. For hot-travel inquiries it posts a SaveQuoteEntity with the stored
 * user id and the order id on EventBus. Other inquiries open an OrderReceiveDialog built from
 * initialization data that is parsed once from preferences with Gson and then cached. The latest
 * dialog is kept so that dismiss() can close it.
 */
package ks.cos.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.letugou.guide.R;

import de.greenrobot.event.EventBus;

import ks.cos.base.BaseListAdapter;
import ks.cos.constants.PreferenceConstants;
import ks.cos.entity.InitializationEntity;
import ks.cos.entity.InquiryEntity;
import ks.cos.entity.SaveQuoteEntity;
import ks.cos.ui.dialog.OrderReceiveDialog;
import ks.cos.utils.AppUtils;
import ks.cos.utils.ImageLoaderUtils;
import ks.cos.utils.PreferenceUtils;

/**
 * 询价单列表适配器
 */
public class XunjiadanAdapter extends BaseListAdapter<InquiryEntity> {

    /**
     * Holds only the most recently created dialog; each accept tap on a non-hot inquiry replaces
     * it.
     */
    private OrderReceiveDialog dialog;
    /**
     * Filled on the first accept tap for a non-hot inquiry and reused after that.
     */
    private InitializationEntity initializationEntity;

    public XunjiadanAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = View.inflate(mContext, R.layout.item_xunjiadan, null);
        AppUtils.getViewHolder(convertView, R.id.member_parent);
        View price_parent = AppUtils.getViewHolder(convertView, R.id.price_parent);
        final ImageView iv = AppUtils.getViewHolder(convertView, R.id.iv);
        ImageView hot = AppUtils.getViewHolder(convertView, R.id.hot);
        final Button receive = AppUtils.getViewHolder(convertView, R.id.bt_receive);
        TextView name = AppUtils.getViewHolder(convertView, R.id.name);
        TextView start = AppUtils.getViewHolder(convertView, R.id.start);
        TextView end = AppUtils.getViewHolder(convertView, R.id.end);
        TextView price = AppUtils.getViewHolder(convertView, R.id.price);
        TextView title = AppUtils.getViewHolder(convertView, R.id.title);
        TextView lastTime = AppUtils.getViewHolder(convertView, R.id.GuideLast);
        TextView member = AppUtils.getViewHolder(convertView, R.id.member);
        TextView title_label = AppUtils.getViewHolder(convertView, R.id.title_label);
        TextView orderNum = AppUtils.getViewHolder(convertView, R.id.orderNum);
        TextView driveType = AppUtils.getViewHolder(convertView, R.id.driveType);
        final InquiryEntity entity = mDatas.get(position);
        // Hidden by default on every bind; only the hot-travel branch shows it again, so reused
        // rows do not keep the price row.
        price_parent.setVisibility(View.GONE);
        orderNum.setText("询价单号：" + entity.getOrderNum());
        driveType.setText(entity.getType());
        if ("hottravel".equalsIgnoreCase(entity.getOrdertype())) {
            hot.setVisibility(View.VISIBLE);
            price_parent.setVisibility(View.VISIBLE);
            title.setText(entity.getTitle());
            title_label.setText("产品标题：");
            // Hot travel shows a single count; for example, 3 gives 3位.
            member.setText(entity.getCount() + "位 ");
        } else {
            hot.setVisibility(View.GONE);
            member.setText(entity.getAdult() + "位成人 " + entity.getChildren() + "名儿童");
            title.setText(entity.getTravel());
            title_label.setText("大致行程：");
        }
        name.setText(entity.getCusNickName());
        // The value is scaled by 1000 before AppUtils.getLastTime; for example, 3600 becomes
        // 3600000. The L suffix keeps the product in long arithmetic.
        lastTime.setText(AppUtils.getLastTime(entity.getGuideLast() * 1000L));
        price.setText("¥" + entity.getPrice());
        start.setText(entity.getStartDate() + AppUtils.getTimelot(entity.getsTimeslot()) + " " + entity.getScity());
        end.setText(entity.getEndDate() + AppUtils.getTimelot(entity.geteTimeslot()) + " " + entity.getEcity());
        ImageLoaderUtils.displayImage(iv, entity.getCusImg(), ImageLoaderUtils.buildOptionsCircle(R.drawable.img_ww));
        // The text colour and background are reset on every bind because some state branches
        // override them.
        receive.setTextColor(Color.parseColor("#FFFFFF"));
        receive.setBackgroundResource(R.drawable.selector_common_bg_corner2);
        // States "2", "0", "3" and "4" map to fixed labels. Any other value, including null, keeps
        // the 接单 label and the default look.
        if ("2".equals(entity.getState())) {
            receive.setText("已接单");
            receive.setBackgroundResource(R.drawable.selector_common_bg_corner4);
        } else if ("0".equals(entity.getState())) {
            receive.setText("已过期");
            receive.setBackgroundResource(R.drawable.selector_common_bg_corner4);
        } else if ("3".equals(entity.getState())) {
            receive.setText("未获选");
            receive.setBackgroundResource(R.drawable.shape_transparency);
            receive.setTextColor(Color.parseColor("#B8B8B8"));
        } else if ("4".equals(entity.getState())) {
            receive.setText("已取消");
            receive.setBackgroundResource(R.drawable.shape_transparency);
            receive.setTextColor(Color.parseColor("#FE646B"));
        } else {
            receive.setText("接单");
        }
        receive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button's current text is the gate, so rows showing a fixed state label
                // ignore taps.
                if ("接单".equals(receive.getText().toString())) {
                    if ("hottravel".equalsIgnoreCase(entity.getOrdertype())) {
                        SaveQuoteEntity en = new SaveQuoteEntity();
                        // The user id defaults to 0 when none is stored, and the string order id
                        // is parsed to an int at tap time.
                        en.setGuideId(PreferenceUtils.getInt(mContext, PreferenceConstants.USER_ID, 0));
                        en.setOrderId(Integer.parseInt(entity.getOrderId()));
                        en.setHot(true);
                        EventBus.getDefault().post(en);
                    } else {
                        if (initializationEntity == null)
                            initializationEntity = new Gson().fromJson(PreferenceUtils.getString(mContext,PreferenceConstants.INITIALIZATION),InitializationEntity.class);
                        // The cast requires mContext to be an Activity. The order id is read from
                        // mDatas at the bound position.
                        dialog = new OrderReceiveDialog((Activity) mContext, mDatas.get(position).getOrderId(), initializationEntity);
                        dialog.show();
                    }
                }
            }
        });
        return convertView;
    }
    
    /**
     * Closes only the most recently created dialog, if one exists.
     */
    public void dismiss() {
        if (dialog != null)
            dialog.dismiss();
    }
}
