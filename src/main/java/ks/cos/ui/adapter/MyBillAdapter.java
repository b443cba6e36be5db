/*
 * Binds each bill entry to a row showing order number, payment date, customer nickname, amount,
 * original-currency amount with exchange rate, paid state and a circular avatar. Rows are recycled
 * through convertView, and child views are fetched by id through AppUtils.getViewHolder. When the
 * adapter is built with clickable true, tapping the avatar opens MyBillDetailListActivity for that
 * customer.
 */
package ks.cos.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.letugou.guide.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import ks.cos.base.BaseListAdapter;
import ks.cos.entity.MoneylistEntity;
import ks.cos.ui.activity.MyBillDetailListActivity;
import ks.cos.utils.AppUtils;
import ks.cos.utils.ImageLoaderUtils;

/**
 * 我的--我的工资--导游当月成交金额适配器
 */
public class MyBillAdapter extends BaseListAdapter<MoneylistEntity> {

    /**
     * Fixed at construction and decides whether avatars get a listener that opens the detail list.
     */
    private boolean clickable;

    /**
     * sdf1 reads dates in the yyyy-MM-dd form, and sdf2 writes them back in the yyyy/MM/dd form
     * for display.
     */
    private SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
    private SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy/MM/dd");

    public MyBillAdapter(Context context, boolean clickable) {
        super(context);
        this.clickable = clickable;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = View.inflate(mContext, R.layout.item_mys_bill, null);
        ImageView iv = AppUtils.getViewHolder(convertView, R.id.iv);
        TextView orderNum = AppUtils.getViewHolder(convertView, R.id.orderNum);
        TextView endDate = AppUtils.getViewHolder(convertView, R.id.endDate);
        TextView nickname = AppUtils.getViewHolder(convertView, R.id.nickname);
        TextView money = AppUtils.getViewHolder(convertView, R.id.money);
        TextView state = AppUtils.getViewHolder(convertView, R.id.state);
        TextView tip = AppUtils.getViewHolder(convertView, R.id.tip);
        final MoneylistEntity entity = mDatas.get(position);
        orderNum.setText("订单号：" + entity.getOrderNum());
        // A null or empty pay date clears the text, so a recycled row does not keep the previous
        // entry's date.
        if (!TextUtils.isEmpty(entity.getPayDate()))
            endDate.setText("付款时间：" + parseDate(entity.getPayDate()));
        else
            endDate.setText("");
        nickname.setText(entity.getNickname());
        money.setText("¥" + AppUtils.parsePrice(entity.getMoney()));
        tip.setText("(" + entity.getCurrency() + entity.getyMoney() + " 汇率:" + entity.getRate() + ")");
        // Only the exact string "1" shows as paid (已付); any other value, including null, shows as
        // unpaid (未付).
        if ("1".equals(entity.getState())) {
            state.setText("已付");
        } else {
            state.setText("未付");
        }
        ImageLoaderUtils.displayImage(iv, entity.getImgURL(), ImageLoaderUtils.buildOptionsCircle());
        if (clickable) {
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(mContext, MyBillDetailListActivity.class);
                    // cusId is parsed to an int only when the avatar is tapped, so the detail
                    // screen gets a numeric "id" extra plus the nickname as "title".
                    i.putExtra("id", Integer.parseInt(entity.getCusId()));
                    i.putExtra("title", entity.getNickname());
                    mContext.startActivity(i);
                }
            });
        }
        return convertView;
    }


    /**
     * Parses with sdf1 and reformats with sdf2. DateFormat.parse(String) ignores text after the
     * date, so a value with a trailing time keeps only its date part. On ParseException the input
     * string is returned unchanged.
     */
    private String parseDate(String date) {
        String str;
        try {
            str = sdf2.format(sdf1.parse(date));
        } catch (ParseException e) {
            str = date;
        }
        return str;
    }
}
