/*
 * Shows a paged list of orders whose kind comes from the "type" argument, and handles selection,
 * deletion and confirmation through EventBus events and two message queues. Event handlers run on
 * the main thread and pass network work to handleBackgroundMessage by message code. That method
 * reports back through handleUiMessage under the same code, or through a toast. Deletion acts only
 * for type 3 and confirmation only for type 2, and a selection mode tracked by isChecking is
 * entered and left through DelOrderBusEntity. loadDatas checks the user's status until it passes
 * once, then pages orders from OrderListTask.
 */
package ks.cos.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.framework.base.AppException;
import com.letugou.guide.R;
import com.lidroid.xutils.ViewUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import ks.cos.base.BaseListAdapter;
import ks.cos.base.BaseListFragment;
import ks.cos.entity.ComfirmOrderSucBusEntity;
import ks.cos.entity.OrderEntity;
import ks.cos.entity.bus.ConfirmBusEntity;
import ks.cos.entity.bus.DelOrderBusEntity;
import ks.cos.entity.bus.DelOrderRealBusEntity;
import ks.cos.entity.bus.FinishSelectOrderBusEntity;
import ks.cos.entity.bus.SelectAllBusEntity;
import ks.cos.entity.bus.UpdateRightBusEntity;
import ks.cos.protocol.CheckUserStatusTask;
import ks.cos.protocol.ConfirmOrderTask;
import ks.cos.protocol.DeleteOrderTask;
import ks.cos.protocol.OrderListTask;
import ks.cos.ui.activity.OrderDetailListActivity;
import ks.cos.ui.adapter.OrderAdapter;

public class OrderSubFragment extends BaseListFragment<OrderEntity> {

    /**
     * Order kind read from the arguments in onCreate; it is passed to the adapter and to
     * OrderListTask, and it decides which events this instance acts on.
     */
    private int type;
    private OrderAdapter adapter;
    /**
     * Set once CheckUserStatusTask reports status 0, 4 or 6, after which loadDatas skips the
     * status check.
     */
    private boolean isPass=false;
    /**
     * True while rows are in selection mode for deletion; set by the DelOrderBusEntity handler.
     */
    private boolean isChecking=false;
    /**
     * Builds the arguments onCreate reads, so the fragment must be created with them, since
     * getArguments() is null otherwise.
     */
    public static Bundle getBundle(int type){
        Bundle bundle=new Bundle();
        bundle.putInt("type",type);
        return bundle;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type=getArguments().getInt("type");
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is set up only when rootView is still null, so these steps run once and later
        // calls return the same root view.
        if (rootView==null){
            initView();
            emptyView.findViewById(R.id.tv).setBackgroundColor(Color.parseColor("#F0F0F0"));
            emptyView.findViewById(R.id.pb).setBackgroundColor(Color.parseColor("#F0F0F0"));
            ViewUtils.inject(this,rootView);
            setIsInTabHost(true);
            setEmptyMsg("很抱歉，您还没有相关的订单！");

        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Type 3 shows the edit action in the host; other types clear it and post
        // FinishSelectOrderBusEntity so that any instance still in selection mode leaves it.
        if(type==3){
            EventBus.getDefault().post(new UpdateRightBusEntity("编辑"));
        }else{
            EventBus.getDefault().post(new UpdateRightBusEntity(""));
            EventBus.getDefault().post(new FinishSelectOrderBusEntity());
        }
    }

    /**
     * Leaves selection mode by posting DelOrderBusEntity(true), which the handler below also
     * receives, resetting isChecking and the adapter's finish flag.
     */
    public void onEventMainThread(FinishSelectOrderBusEntity entity){
        if(isChecking){
            isChecking=false;
            EventBus.getDefault().post(new DelOrderBusEntity(true));
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected int findLayoutId() {
        return R.layout.fragment_order_sub;
    }

    @Override
    protected BaseListAdapter<OrderEntity> createAdapter() {
        if (adapter==null){
            adapter=new OrderAdapter(mContext,type);
        }
        return adapter;
    }


    /**
     * @param entity 接收单
     */
    public void onEventMainThread(ConfirmBusEntity entity){
        // Only type 2 confirms; the row position travels in arg1 to background case 1048832, which
        // looks up the order id there.
        if(type==2){
            Message msg=obtainBackgroundMessage();
            msg.what=1048832;
            msg.arg1=entity.getPosition();
            sendBackgroundMessage(msg);
        }
    }

    public void onEventMainThread(SelectAllBusEntity entity){
        for(OrderEntity order : adapter.getDatas()){
            order.setSelect(entity.isSelectAll());
        }
        adapter.notifyDataSetChanged();
    }

    public void onEventMainThread(DelOrderBusEntity entity){
        // isFinish false enters selection mode with every row cleared first, so picks from an
        // earlier round are not deleted; true leaves it and keeps the picks.
        isChecking=!entity.isFinish();
        if(!entity.isFinish()){
            for(OrderEntity order:adapter.getDatas()){
                order.setSelect(false);
            }
        }
        adapter.setIsFinish(entity.isFinish());

        adapter.notifyDataSetChanged();

    }

    public void onEventMainThread(DelOrderRealBusEntity entity){
        if(type!=3)
            return;
        // Joins the selected order ids with commas, e.g. ids "12" and "7" give "12,7"; each id
        // goes through Integer.parseInt, so it must be numeric.
        StringBuffer buffer=new StringBuffer();
        for(OrderEntity order : adapter.getDatas()){
            if(order.isSelect()){
                buffer.append(Integer.parseInt(order.getOrderId())+",");
            }
        }
        // Strips the trailing comma the loop leaves after the last id.
        if(buffer.toString().endsWith(",")){
            buffer.deleteCharAt(buffer.length()-1);
        }
        // With nothing selected no request is sent.
        if(buffer.length()==0){
            showToast("请选择需要删除的订单");
            return;
        }
        Message msg=obtainBackgroundMessage();
        msg.obj=buffer.toString();
        msg.what=1048833;
        sendBackgroundMessage(msg);

    }

    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        // Codes match the background cases: 1048832 redraws rows, 1048833 reloads after a delete,
        // 1048835 sets the empty-list text chosen in loadDatas.
        switch (msg.what){
            case 1048832:
                adapter.notifyDataSetChanged();
                break;
            case 1048833:
                refresh();
                break;
            case 1048835:
                setEmptyMsg(msg.obj.toString());
                break;
        }
    }

    public void onEventMainThread(ComfirmOrderSucBusEntity entity){
        // Posted after a successful confirm; types 2 and 3 reload so their lists reflect it.
        if(type==3||type==2)
            refresh();
    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        super.handleBackgroundMessage(msg);
        switch (msg.what){
            case 1048832:
                try {
                    // arg1 is the row position from the confirm event, applied to the current
                    // adapter data.
                    ConfirmOrderTask.CommonResponse response=new ConfirmOrderTask().request(adapter.getDatas().get(msg.arg1).getOrderId());
                    if(response.isSuccess()){
                        showToast("订单确认成功");
                        EventBus.getDefault().post(new ComfirmOrderSucBusEntity(msg.arg1));
                    }else {
                        showToast(response.getMsg());
                    }
                } catch (AppException e) {
                    e.printStackTrace();
                    showHttpError();
                }
                break;
            case 1048833:
                try {
                    // msg.obj holds the comma-joined id string built by the DelOrderRealBusEntity
                    // handler.
                    DeleteOrderTask.CommonResponse response=new DeleteOrderTask().request(msg.obj.toString());
                    if(response.isSuccess()){
                        showToast("订单删除成功");
                        sendEmptyUiMessage(1048833);
                    }else {
                        showToast(response.getMsg());
                    }
                } catch (AppException e) {
                    e.printStackTrace();
                    showHttpError();
                }
                break;
        }
    }
    @Override
    protected ArrayList<OrderEntity> loadDatas() {
        ArrayList<OrderEntity> list=null;
            try {
                // While the check has not passed, a failing status puts the server message in the
                // empty view and returns null, so no orders load.
                if(!isPass){
                    CheckUserStatusTask.CommonResponse re=new CheckUserStatusTask().request(getUserId());
                    Message msg=obtainUiMessage();
                    msg.what=1048835;
                    if(re.isSuccess()&&(re.status==0||re.status==4||re.status==6)){
                        isPass=true;
                        msg.obj="很抱歉，您还没有相关的订单！";
                        sendUiMessage(msg);
                    }else{
                        msg.obj=re.msg;
                        sendUiMessage(msg);
                        return list;
                    }

                }
                OrderListTask.CommonResponse response=new OrderListTask().request(getUserId(),type,getPageIndex());
                // An empty page is returned as null, the same as a failed request.
                if(response.isSuccess()&&!response.orderEntities.isEmpty()){
                    list=response.orderEntities;
                }
            } catch (AppException e) {
                e.printStackTrace();
            }
        return list;
    }

    @Override
    public void haveNoMoreData() {
        super.haveNoMoreData();
        // Only redraws the rows through UI case 1048832.
        sendEmptyUiMessage(1048832);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        // List positions are one ahead of adapter indexes, and the slot one past the last row is
        // ignored, e.g. with 5 orders, position 6 gives 5 and returns.
        int positions=position-1;
        if(positions==adapter.getCount())
            return;
        Intent intent=new Intent(getActivity(),OrderDetailListActivity.class);
        intent.putExtra("title","订单详情");
        intent.putExtra("position",positions);
        intent.putExtra("id",adapter.getItem(positions).getOrderId());
        // Detail screen mode is 4 for orders of type "hottravel" in any letter case, and 3
        // otherwise.
        if("hottravel".equalsIgnoreCase(adapter.getItem(positions).getOrdertype())){
            intent.putExtra("type",4);
        }else{
            intent.putExtra("type",3);
        }
        startActivity(intent);
    }
}
