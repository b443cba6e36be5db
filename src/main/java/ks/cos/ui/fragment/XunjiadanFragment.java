/*
 * Lists inquiries page by page from InquiryListTask in a swipe list whose single swipe action
 * deletes an inquiry after a confirm dialog. Quotes and hot-order accepts arrive as
 * SaveQuoteEntity events and are sent to the server in handleBackgroundMessage; on success the
 * list reloads and AcceptSucBusEntity is posted. The background and UI handlers share the codes
 * 1048832, 1048833 and 1048834 but do different work under each. For instance, under 1048834 the
 * UI queue only closes the dialog, while the background accepts a hot order. The user's status is
 * checked until it passes once.
 */
package ks.cos.ui.fragment;

import android.content.Intent;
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
import ks.cos.base.BaseSwipeListFragment;
import ks.cos.entity.AcceptSucBusEntity;
import ks.cos.entity.InquiryEntity;
import ks.cos.entity.SaveQuoteEntity;
import ks.cos.entity.bus.RefeshXunjiaBusEntity;
import ks.cos.entity.bus.RefreshLastTimeBusEntity;
import ks.cos.extras.swipemenulistview.SwipeMenu;
import ks.cos.extras.swipemenulistview.SwipeMenuCreator;
import ks.cos.extras.swipemenulistview.SwipeMenuItem;
import ks.cos.extras.swipemenulistview.SwipeMenuListView;
import ks.cos.protocol.AcceptHotTask;
import ks.cos.protocol.CheckUserStatusTask;
import ks.cos.protocol.DeleteinquiryTask;
import ks.cos.protocol.InquiryListTask;
import ks.cos.protocol.SaveQuoteTask;
import ks.cos.ui.activity.OrderDetailActivity2;
import ks.cos.ui.adapter.XunjiadanAdapter;
import ks.cos.ui.dialog.TextDialog;

public class XunjiadanFragment extends BaseSwipeListFragment<InquiryEntity> {
    private XunjiadanAdapter adapter;
    /**
     * Set once the status check passes; loadDatas then skips it.
     */
    private boolean isPass=false;
    /**
     * Keeps the status 3 or status 5 toast from showing more than once per fragment instance.
     */
    private boolean haveToast=false;
    /**
     * Delete confirm dialog, kept so UI case 1048834 can close it after the server accepts the
     * delete.
     */
    private TextDialog dialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Built once; later calls return the same root view.
        if (rootView==null){
            rootView=inflater.inflate(findLayoutId(),null);
            initView();
            setIsInTabHost(true);
            ViewUtils.inject(this,rootView);
            // The creator gives each row one menu item, so index 0 in the listener below is the
            // delete action.
            listView.getRefreshableView().setMenuCreator(creator);
            listView.getRefreshableView().setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
                    if (index == 0) {
                        // Rows with state "2" cannot be deleted; the toast says an accepted trip
                        // cannot be removed.
                        if("2".equals(adapter.getItem(position).getState())){
                            showToast("已接单的行程不能删除");
                            return false;
                        }
                        dialog=new TextDialog(getActivity(),"是否放弃接受此询价单\n" +
                                "确认后，该询价单将不再显示", new TextDialog.OnSureListener() {
                            @Override
                            public void sure() {
                                Message msg=obtainBackgroundMessage();
                                // The row position is captured when the menu is tapped and sent in
                                // arg1 to background case 1048833.
                                msg.arg1=position;
                                msg.what=1048833;
                                sendBackgroundMessage(msg);
                            }
                        });
                        dialog.show();
                    }
                    return false;
                }
            });

        }
        return rootView;
    }

    public void onEventMainThread(RefreshLastTimeBusEntity entity){
        // The event can arrive before createAdapter has run, hence the null check.
        if(adapter!=null)
            adapter.notifyDataSetChanged();
    }

    @Override
    protected int findLayoutId() {
        return R.layout.fragment_xunjiadan;
    }

    @Override
    protected BaseListAdapter<InquiryEntity> createAdapter() {
        if(adapter==null){
            adapter=new XunjiadanAdapter(mContext);
        }
        return adapter;
    }

    @Override
    protected ArrayList<InquiryEntity> loadDatas() {
        ArrayList<InquiryEntity> list=null;
        try {
            if(!isPass){
                CheckUserStatusTask.CommonResponse re=new CheckUserStatusTask().request(getUserId());
                Message msg=obtainUiMessage();
                msg.what=1048835;
                // Statuses 0, 4, 6, 3 and 5 all let inquiries load; 3 and 5 also show a one-time
                // toast saying registration awaits review or was not approved.
                if(re.isSuccess()&&(re.status==0||re.status==4||re.status==6||re.status==3||re.status==5)){
                    if(!haveToast){
                        if(re.status==3){
                            showToast("注册等待审核");
                            haveToast=true;
                        }
                        else if(re.status==5){
                            showToast("注册信息未通过审核");
                            haveToast=true;
                        }
                    }
                    isPass=true;
                    msg.obj="您当前没有任何询价单";
                    sendUiMessage(msg);
                }else{
                    // Any other status, or a failed request, puts the server message in the empty
                    // view and returns null, so nothing loads.
                    msg.obj=re.msg;
                    sendUiMessage(msg);
                    return list;
                }

            }
            InquiryListTask.CommonResponse response=new InquiryListTask().request(getUserId(),getPageIndex());
            // Unlike the order list, an empty page is passed on as returned; only a failed request
            // gives null.
            if(response.isSuccess()){
                list=response.inquiryEntities;
            }
        } catch (AppException e) {
            e.printStackTrace();
        }

        return list;

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        super.onItemClick(parent, view, position, id);
        // Same offset as the order list: position 1 is adapter row 0, and the slot one past the
        // last row is ignored.
        int positions=position-1;
        if(positions==adapter.getCount())
            return;
        Intent intent=new Intent(getActivity(),OrderDetailActivity2.class);
        intent.putExtra("title","行程");
        intent.putExtra("id",adapter.getItem(positions).getOrderId());
        // Detail mode is 2 for "hottravel" inquiries in any letter case and 1 otherwise; state,
        // the getGuideLast value and the title go along as extras.
        if("hottravel".equalsIgnoreCase(adapter.getItem(positions).getOrdertype())){
            intent.putExtra("type",2);
        }else{
            intent.putExtra("type",1);
        }
        intent.putExtra("status",adapter.getItem(positions).getState());
        intent.putExtra("lastTime",adapter.getItem(positions).getGuideLast());
        intent.putExtra("orderTitle",adapter.getItem(positions).getTitle());
        startActivity(intent);
    }

    SwipeMenuCreator creator=new SwipeMenuCreator() {
        @Override
        public void create(SwipeMenu menu) {
            // Width and icon size come from dimension resources as pixel sizes, so they follow
            // screen density.
            SwipeMenuItem item=new SwipeMenuItem(getActivity());
            item.setWidth(getActivity().getResources().getDimensionPixelSize(R.dimen.swipe_width));
            item.setIcon(R.drawable.img_km);
            item.setIconWidthAndHeight(getActivity().getResources().getDimensionPixelSize(R.dimen.icon_width));
            menu.addMenuItem(item);

        }
    };

    public void onEventMainThread(SaveQuoteEntity entity){
        // Non-hot quotes go to SaveQuoteTask under 1048832 and hot ones to AcceptHotTask under
        // 1048834; both carry the entity in msg.obj.
        if(!entity.isHot()){
            Message msg=obtainBackgroundMessage();
            msg.what=1048832;
            msg.obj=entity;
            sendBackgroundMessage(msg);
        }else {
            Message msg=obtainBackgroundMessage();
            msg.what=1048834;
            msg.obj=entity;
            sendBackgroundMessage(msg);
        }
    }

    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        switch (msg.what){
            // After a successful quote or hot accept, adapter.dismiss() runs and then the list
            // reloads.
            case 1048832:
                adapter.dismiss();
                refresh();
                break;
            case 1048833:
                // arg1 is the row position from the swipe menu; remove(int) drops the row at that
                // index.
                adapter.getDatas().remove(msg.arg1);
                adapter.notifyDataSetChanged();
                break;
            case 1048834:
                if(dialog!=null){
                    dialog.dismiss();
                }
                break;
            case 1048835:
                setEmptyMsg(msg.obj.toString());
                break;
        }
    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        super.handleBackgroundMessage(msg);
        switch (msg.what){
            case 1048832:
                try {
                    // On success the list reloads and AcceptSucBusEntity reaches other listeners;
                    // on failure only the server message is shown.
                    SaveQuoteTask.CommonResponse response=new SaveQuoteTask().request((SaveQuoteEntity)msg.obj);
                    if(response.isSuccess()){
                        showToast("报价成功");
                        sendEmptyUiMessage(1048832);
                        EventBus.getDefault().post(new AcceptSucBusEntity());
                    }else
                        showToast(response.getMsg());
                } catch (AppException e) {
                    e.printStackTrace();
                    showHttpError();
                }
                break;
            case 1048833:
                try {
                    // Reads the order id at the stored position in the current adapter data.
                    DeleteinquiryTask.CommonResponse response=new DeleteinquiryTask().request(getUserId(),adapter.getDatas().get(msg.arg1).getOrderId());
                    if(response.isSuccess()){
                        showToast("询价单删除成功");
                        // The row is removed locally instead of reloading the list. UI message
                        // 1048834 closes the confirm dialog, and 1048833 removes the row on the UI
                        // thread and redraws the rows.
                        sendEmptyUiMessage(1048834);
                        Message ui=obtainUiMessage();
                        ui.what=1048833;
                        ui.arg1=msg.arg1;
                        sendUiMessage(ui);
                    }else{
                        showToast(response.getMsg());
                    }

                } catch (AppException e) {
                    e.printStackTrace();
                    showHttpError();
                }
                break;
            case 1048834:
                try {
                    SaveQuoteEntity entity= (SaveQuoteEntity) msg.obj;
                    // Hot orders are accepted directly by guide id and order id instead of being
                    // quoted.
                    AcceptHotTask.CommonResponse response=new AcceptHotTask().request(entity.getGuideId(),entity.getOrderId());
                    if(response.isSuccess()){
                        showToast("接单成功");
                        sendEmptyUiMessage(1048832);
                        EventBus.getDefault().post(new AcceptSucBusEntity());
                    }else{
                        showToast(response.getMsg());
                    }
                } catch (AppException e) {
                    e.printStackTrace();
                    showHttpError();
                }
                break;

        }
    }

    public void onEventMainThread(RefeshXunjiaBusEntity entity){
        // Starts the list's pull-to-refresh state when the event arrives.
        listView.setRefreshing();
    }
}
