/*
 * Binds order entries to rows whose status area depends on the list type passed at construction:
 * type 1 shows deposit status, type 2 shows either a state label or an action button, and any
 * other type shows the state text. Each bind first hides or clears the optional views, so a
 * recycled row starts from a known state before the branches show what applies. For type 3, delete
 * toggles appear once setIsFinish(false) is called, and each toggle writes its selection back to
 * its entity. The action button posts a ConfirmBusEntity carrying the row position on the default
 * EventBus.
 */
package ks.cos.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.letugou.guide.R;

import de.greenrobot.event.EventBus;

import ks.cos.base.BaseListAdapter;
import ks.cos.entity.OrderEntity;
import ks.cos.entity.bus.ConfirmBusEntity;
import ks.cos.utils.AppUtils;
import ks.cos.utils.ImageLoaderUtils;

/**
 * 订单列表数据源
 */
public class OrderAdapter extends BaseListAdapter<OrderEntity> {

    /**
     * Fixed at construction. The values 1 and 2 choose their own status branches, any other value
     * uses the fallback branch, and 3 also allows the delete toggle.
     */
    private int type;

    /**
     * Starts true, so no delete toggles appear until setIsFinish(false) is called and the rows are
     * rebound.
     */
    private boolean isfinish;

    public OrderAdapter(Context context, int type) {
        super(context);
        this.type = type;
        isfinish = true;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = View.inflate(mContext, R.layout.item_order, null);
        View member_parent = AppUtils.getViewHolder(convertView, R.id.member_parent);
        TextView orderNum = AppUtils.getViewHolder(convertView, R.id.orderNum);
        TextView name = AppUtils.getViewHolder(convertView, R.id.name);
        final ImageView iv = AppUtils.getViewHolder(convertView, R.id.iv);
        ImageView iv_tel = AppUtils.getViewHolder(convertView, R.id.iv_tel);
        ImageView hot = AppUtils.getViewHolder(convertView, R.id.hot);
        ImageView del = AppUtils.getViewHolder(convertView, R.id.del);
        TextView start = AppUtils.getViewHolder(convertView, R.id.start);
        TextView end = AppUtils.getViewHolder(convertView, R.id.end);
        TextView price = AppUtils.getViewHolder(convertView, R.id.price);
        TextView phone = AppUtils.getViewHolder(convertView, R.id.phone);
        TextView title = AppUtils.getViewHolder(convertView, R.id.title);
        TextView title_label = AppUtils.getViewHolder(convertView, R.id.title_label);
        TextView status = AppUtils.getViewHolder(convertView, R.id.status);
        TextView payment = AppUtils.getViewHolder(convertView, R.id.payment);
        TextView member = AppUtils.getViewHolder(convertView, R.id.member);
        TextView busType = AppUtils.getViewHolder(convertView, R.id.busType);
        Button bt = AppUtils.getViewHolder(convertView, R.id.bt);
        final OrderEntity entity = mDatas.get(position);
        // Reset block: every optional view is hidden or cleared here so a reused row does not
        // carry the previous order's visibility.
        member_parent.setVisibility(View.GONE);
        iv_tel.setVisibility(View.GONE);
        phone.setText("");
        bt.setVisibility(View.GONE);
        del.setVisibility(View.GONE);
        status.setVisibility(View.GONE);
        payment.setVisibility(View.GONE);
        busType.setText(entity.getType());
        String currency = entity.getCurrency();
        // The colour is reset on every bind because the expired branch greys it out.
        payment.setTextColor(Color.parseColor("#3C8CFF"));
        if (type == 1) {
            payment.setVisibility(View.VISIBLE);
            // stateId 7 shows a pending-deposit label and 9 shows an expired label in grey. Any
            // other value shows the paid deposit; for example, currency "USD" and money 200 give
            // 已付定金：USD200.
            if (entity.getStateId() == 7)
                payment.setText("待付定金");
            else if (entity.getStateId() == 9) {
                payment.setText("已过期");
                payment.setTextColor(Color.parseColor("#999999"));
            } else
                payment.setText("已付定金：" + currency + entity.getMoney());
        } else if (type == 2) {
            // Only the state 进行中 reveals both the button and the status label; every other state
            // goes into the payment text.
            if ("进行中".equals(entity.getState())) {
                bt.setVisibility(View.VISIBLE);
                status.setVisibility(View.VISIBLE);
                status.setText(entity.getState());
            } else {
                payment.setVisibility(View.VISIBLE);
                payment.setText(entity.getState());
            }
        } else {
            payment.setVisibility(View.VISIBLE);
            // getState() is expected to be non-null here and in the later confirmation check. A
            // state containing 违约 appends currency and money after a colon.
            if (entity.getState().contains("违约"))
                payment.setText(entity.getState() + "：" + currency + entity.getMoney());
            else
                payment.setText(entity.getState());
        }
        // The listener flips the view's selected flag and mirrors it into the entity at this
        // position, so the choice survives recycling.
        if (type == 3 && !isfinish) {
            del.setVisibility(View.VISIBLE);
            del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    view.setSelected(!view.isSelected());
                    mDatas.get(position).setSelect(view.isSelected());
                }
            });
        }
        // Runs for every row so that a reused view shows this entity's selection, not the previous
        // one's.
        del.setSelected(entity.isSelect());
        orderNum.setText("订单号：" + entity.getOrderNum());
        name.setText(entity.getCusNickName());
        // The phone number and call icon appear only when a phone is present and stateId is 11 or
        // 15; otherwise the earlier reset keeps them hidden and empty.
        if (!TextUtils.isEmpty(entity.getPhone()) && (entity.getStateId() == 11 || entity.getStateId() == 15)) {
            iv_tel.setVisibility(View.VISIBLE);
            phone.setText(entity.getPhone());
        }
        // Joins the date, the time-slot text from AppUtils.getTimelot, a space and the city.
        start.setText(entity.getStartDate() + AppUtils.getTimelot(entity.getsTimeslot()) + " " + entity.getScity());
        end.setText(entity.getEndDate() + AppUtils.getTimelot(entity.geteTimeslot()) + " " + entity.getEcity());
        price.setText(currency + AppUtils.parsePrice(entity.getCTotal()));
        // A case-insensitive "hottravel" order shows the hot badge and product title. Other orders
        // show the itinerary and the member row; for example, 2 adults and 1 child gives 2位成人
        // 1名儿童.
        if ("hottravel".equalsIgnoreCase(entity.getOrdertype())) {
            hot.setVisibility(View.VISIBLE);
            title.setText(entity.getTitle());
            title_label.setText("产品标题：");
        } else {
            hot.setVisibility(View.GONE);
            title.setText(entity.getTravel());
            title_label.setText("大致行程：");
            member_parent.setVisibility(View.VISIBLE);
            member.setText(entity.getAdult() + "位成人 " + entity.getChildren() + "名儿童");
        }
        ImageLoaderUtils.displayImage(iv, entity.getCusImg(), ImageLoaderUtils.buildOptionsCircle());
        // The listener is set on every bind, whether or not the button is visible, so it always
        // carries the current position.
        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post(new ConfirmBusEntity(position));
            }
        });
        // This check runs after the type branches, so for any list type it can show the button
        // that the earlier steps hid.
        if (entity.getState().contains("完成确认中") && entity.getGuideConfirm() == 1)
            bt.setVisibility(View.VISIBLE);
        return convertView;
    }

    /**
     * Only stores the flag; it takes effect the next time getView runs for each row.
     */
    public void setIsFinish(boolean isfinish) {
        this.isfinish = isfinish;
    }
}
