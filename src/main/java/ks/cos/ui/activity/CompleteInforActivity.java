/*
 * Collects a user's profile (head photo, contact details, picked options, guide types, car details
 * and extra photos), checks it, uploads its images and posts it to the server. Picker options and
 * guide types come from an InitializationEntity stored as JSON in preferences. In login mode the
 * saved profile is fetched on the background thread and handed to the UI thread, which fills the
 * form and, unless status is 5, locks part of it. Picked images are uploaded right after cropping,
 * and picIdMap carries each path's image id to the submit step, which first uploads whatever is
 * still missing. Message codes 1048832, 1048833 and 1048834 pass this work between the two
 * threads.
 */
package ks.cos.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.framework.base.AppException;
import com.google.gson.Gson;
import com.letugou.guide.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ks.cos.base.BaseNavigationFragmentActivity;
import ks.cos.constants.PreferenceConstants;
import ks.cos.entity.BaseInitializationEntity;
import ks.cos.entity.BusEntity;
import ks.cos.entity.CityEntity;
import ks.cos.entity.CountryEntity;
import ks.cos.entity.ImageEntity;
import ks.cos.entity.InformationPostEntity;
import ks.cos.entity.InitializationEntity;
import ks.cos.entity.TypeEntity;
import ks.cos.entity.bus.InforUpdateSucBusEntity;
import ks.cos.entity.bus.RefreshInforBusEntity;
import ks.cos.entity.bus.SelectBusGuideBusEntity;
import ks.cos.extras.android.crop.Crop;
import ks.cos.protocol.ImageUploadTask;
import ks.cos.protocol.InforTask;
import ks.cos.protocol.InformationTask;
import ks.cos.ui.adapter.ImageSmallGridAdapter;
import ks.cos.ui.dialog.DelPickPhotoDialog;
import ks.cos.ui.dialog.GuideTipDialog;
import ks.cos.ui.dialog.PickphotoDialog;
import ks.cos.ui.dialog.TextSureDialog;
import ks.cos.ui.widgets.FlowLayout;
import ks.cos.utils.AppUtils;
import ks.cos.utils.BitmapUtils;
import ks.cos.utils.FileUtils;
import ks.cos.utils.ImageLoaderUtils;
import ks.cos.utils.LogUtils;
import ks.cos.utils.PreferenceUtils;

/**
 * Message codes mean different things on each thread. In handleBackgroundMessage, 1048832 uploads
 * and submits, 1048833 uploads one image and 1048834 fetches the profile. In handleUiMessage,
 * 1048832 fills the form and 1048833 finishes the activity.
 */
public class CompleteInforActivity extends BaseNavigationFragmentActivity {
    /**
     * Hidden once saved data fills the form. After that, the right navigation text acts as the
     * save action through onRightClick.
     */
    @ViewInject(R.id.next)
    private Button next;
    @ViewInject(R.id.headicon)
    private ImageView headicon;
    /**
     * Section holding the car questions. It is shown only while the guide type that posts
     * SelectBusGuideBusEntity is selected.
     */
    @ViewInject(R.id.bus_guide)
    private View bus_guide;

    @ViewInject(R.id.name)
    private EditText name;
    @ViewInject(R.id.phone)
    private EditText phone;
    @ViewInject(R.id.wechat)
    private EditText wechat;
    @ViewInject(R.id.age)
    private TextView age;
    @ViewInject(R.id.sex_man)
    private View sex_man;
    @ViewInject(R.id.sex_femal)
    private View sex_femal;
    @ViewInject(R.id.country)
    private TextView country;
    @ViewInject(R.id.city)
    private TextView city;
    @ViewInject(R.id.workings)
    private TextView workings;
    @ViewInject(R.id.flow_layout)
    private FlowLayout flowLayout;
    /**
     * Like age, workings and educations, this picker field holds the chosen option's name as its
     * text and the option's id as its tag, which getTagId reads.
     */
    @ViewInject(R.id.driveAge)
    private TextView driveAge;
    @ViewInject(R.id.brand)
    private EditText brand;
    @ViewInject(R.id.busAge)
    private TextView busAge;
    @ViewInject(R.id.seat)
    private TextView seat;
    /**
     * Car photos. The adapter ends with an empty placeholder entry, so the number of real photos
     * is adapter.getCount() - 1.
     */
    @ViewInject(R.id.gridview)
    private GridView gridView;
    /**
     * Extra photos, kept the same way as gridView but backed by adapter2.
     */
    @ViewInject(R.id.gridview2)
    private GridView gridView2;
    @ViewInject(R.id.language)
    private EditText language;
    @ViewInject(R.id.educations)
    private TextView educations;
    @ViewInject(R.id.desc)
    private EditText desc;
    @ViewInject(R.id.car_have)
    private View car_have;
    @ViewInject(R.id.car_none)
    private View car_none;
    /**
     * Holds the car detail inputs. carClick shows it only while car_have is selected.
     */
    @ViewInject(R.id.car_parent)
    private View car_parent;
    @ViewInject(R.id.level)
    private TextView level;


    /**
     * Backs gridView. Entries are image paths or URLs, and the last entry is always the ""
     * placeholder, since new photos are inserted before it and a tap on it never offers deletion.
     */
    private ImageSmallGridAdapter adapter;
    private ImageSmallGridAdapter adapter2;
    /**
     * Maps a displayed image path or URL to its uploaded image id. Entries come from upload
     * results on the background thread and from server data on the UI thread.
     */
    private Map<String, Integer> picIdMap = Collections.synchronizedMap(new HashMap<String, Integer>());
    /**
     * Temp file path handed to the photo dialog and read again in onActivityResult to start
     * cropping. Each new pick replaces it.
     */
    private String photoPath;
    /**
     * Option popups are built on first use and reused on later taps.
     */
    private PopupWindow popAge;
    private PopupWindow popWorkAge;
    private PopupWindow popBusAge;
    private PopupWindow popSeatings;
    private PopupWindow popEducations;
    private PopupWindow popDriving;

    private DisplayImageOptions circleOption;

    private PopupWindow popCountry;
    private PopupWindow popCity;


    /**
     * Set by the country popup or by saved data. Choosing a new country clears selectedCity and
     * popCity, so the city list is rebuilt for that country.
     */
    private CountryEntity selectedCountry;
    private CityEntity selectedCity;
    /**
     * Parsed from preferences in onCreate. While it is null, popClick does nothing and no
     * guide-type buttons are added.
     */
    private InitializationEntity initializationEntity;
    /**
     * isHeadIconClick and isMorePhoto tell onActivityResult where a cropped image goes: the head
     * icon, gridView or gridView2.
     */
    private boolean isHeadIconClick;
    private boolean isMorePhoto;
    /**
     * Set from the isLogin extra. After a successful submit it chooses between the first-time path
     * to ReferrerActivity and an in-place update.
     */
    private boolean isLogin;
    /**
     * Together with car_have, decides whether the car fields are checked and sent.
     */
    private boolean busGuide;
    /**
     * Comes from the status extra and defaults to 0. Values 3 and 4 make onRightClick refuse
     * changes, and a successful update sets it to 3. After saved data loads, the locked fields
     * stay editable only when it is 5.
     */
    private int status;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complete_infor);
        ViewUtils.inject(this);
        setTitle("完善个人信息");
        status=getIntent().getIntExtra("status",0);
        init();
        // If this parses to null, the pickers and guide-type buttons stay empty.
        initializationEntity = new Gson().fromJson(PreferenceUtils.getString(this,
                PreferenceConstants.INITIALIZATION), InitializationEntity.class);
        // Reads initializationEntity, so it must run after the parse above.
        addBusTypeButton();
        circleOption = ImageLoaderUtils.buildOptionsCircle(R.drawable.img_ka);
        if (getIntent().getBooleanExtra("isLogin", false)) {
            isLogin = true;
            // Starts the profile fetch on the background thread. Its result comes back as UI
            // message 1048832.
            sendEmptyBackgroundMessage(1048834);
            setTitle("基本信息");
            findViewById(R.id.ll_more).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_level).setVisibility(View.VISIBLE);
        }

        // A non-empty img extra prefills the head icon and sets the tag that commit checks. It
        // gets no picIdMap entry here, so submission uploads it.
        String imgUrl = getIntent().getStringExtra("img");
        if (!TextUtils.isEmpty(imgUrl)) {
            ImageLoaderUtils.displayImage(headicon, imgUrl, circleOption);
            headicon.setTag(imgUrl);
        }

        // An optional msg extra is shown in a TextSureDialog when the screen opens.
        String msg = getIntent().getStringExtra("msg");
        if (!TextUtils.isEmpty(msg)) {
            new TextSureDialog(this, msg).show();
        }
    }

    /**
     * Radio-style choice: clears both options, then selects the tapped one. getInformationEntity
     * sends 0 when sex_man is selected and 1 otherwise.
     */
    @OnClick({R.id.sex_man, R.id.sex_femal})
    public void sexClick(View view) {
        sex_man.setSelected(false);
        sex_femal.setSelected(false);
        view.setSelected(true);
    }

    /**
     * Same radio pattern for car ownership, which also shows car_parent only for car_have.
     * busState is sent as 0 for car_have and 1 for car_none.
     */
    @OnClick({R.id.car_have, R.id.car_none})
    public void carClick(View view) {
        car_have.setSelected(false);
        car_none.setSelected(false);
        view.setSelected(true);
        if (view == car_have) {
            car_parent.setVisibility(View.VISIBLE);
        } else {
            car_parent.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the photo dialog for the head icon. The flag routes the crop result to headicon.
     */
    @OnClick(R.id.headicon)
    public void headicon(View view) {
        isHeadIconClick = true;
        photoPath = FileUtils.getTakePhotoTempPath();
        new PickphotoDialog(this, photoPath).show();
    }

    /**
     * Sets the defaults (male, has a car) and wires both grids. Tapping a grid's trailing
     * placeholder opens the photo dialog with that grid's flags; tapping a photo offers to delete
     * it.
     */
    private void init() {
        sex_man.setSelected(true);
        car_have.setSelected(true);
        // The last grid item is an empty placeholder that opens the photo picker
        adapter = new ImageSmallGridAdapter(this);
        adapter.addData("");
        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, final int position, long arg3) {
                // The placeholder is always at the last position. Setting isMorePhoto to false
                // sends the crop result to this grid.
                if (position == adapter.getCount() - 1) {
                    isHeadIconClick = false;
                    isMorePhoto = false;
                    photoPath = FileUtils.getTakePhotoTempPath();
                    new PickphotoDialog(CompleteInforActivity.this, photoPath).show();
                } else {
                    new DelPickPhotoDialog(CompleteInforActivity.this, new DelPickPhotoDialog.DelListener() {
                        @Override
                        public void del() {
                            // position is the index captured when the item was tapped. The photo's
                            // picIdMap entry is kept, but only paths still listed in the adapter
                            // are sent.
                            adapter.getDatas().remove(position);
                            adapter.notifyDataSetChanged();
                        }
                    }).show();
                }
            }
        });

        adapter2 = new ImageSmallGridAdapter(this);
        adapter2.addData("");
        gridView2.setAdapter(adapter2);

        gridView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, final int position, long arg3) {
                if (position == adapter2.getCount() - 1) {
                    // Setting isMorePhoto to true sends the crop result to adapter2.
                    isMorePhoto = true;
                    isHeadIconClick = false;
                    photoPath = FileUtils.getTakePhotoTempPath();
                    new PickphotoDialog(CompleteInforActivity.this, photoPath).show();
                } else {
                    new DelPickPhotoDialog(CompleteInforActivity.this, new DelPickPhotoDialog.DelListener() {
                        @Override
                        public void del() {
                            adapter2.getDatas().remove(position);
                            adapter2.notifyDataSetChanged();
                        }
                    }).show();
                }
            }
        });

    }

    /**
     * Checks fields in a fixed order and stops at the first gap with a toast. Only when everything
     * passes does it show loading and post background message 1048832, which uploads missing
     * images and submits. onRightClick calls it with null, so view is not read.
     */
    public void commit(View view){
        if(headicon.getTag() == null) {
            showToast("请选择头像");
            return;
        }
        if(TextUtils.isEmpty(getValue(name))) {
            showToast("请输入姓名");
            return;
        }

        if(TextUtils.isEmpty(getValue(phone))) {
            showToast("请输入手机号");
            return;
        }

        if(TextUtils.isEmpty(getValue(age))) {
            showToast("请选择年龄");
            return;
        }

        if(selectedCountry == null){
            showToast("请选择国家");
            return;
        }

        if(selectedCity == null){
            showToast("请选择城市");
            return;
        }

        if(TextUtils.isEmpty(getValue(workings))){
            showToast("请选择从业时间");
            return;
        }

        // Only the type buttons in flowLayout count. The tip view, added last, is left out by the
        // loops.
        if (!isHaveSelectGuideType()) {
            showToast("请选择导游类型");
            return;
        }

        // Car fields are required only when the bus-guide type is on and car_have is selected.
        if (busGuide && car_have.isSelected()) {
            if(TextUtils.isEmpty(getValue(driveAge))){
                showToast("请选择驾龄");
                return;
            }

            if(TextUtils.isEmpty(getValue(brand))) {
                showToast("请输入车辆品牌");
                return;
            }

            if(TextUtils.isEmpty(getValue(busAge))){
                showToast("请选择车龄");
                return;
            }

            if(TextUtils.isEmpty(getValue(seat))){
                showToast("请选择座位数");
                return;
            }

            // The size includes the placeholder, so 4 means 3 photos. For example, three photos
            // plus "" give size 4 and pass, while two photos give 3 and fail.
            if (adapter.getDatas().size() < 4) {
                showToast("请选择不少于3张车辆图片");
                return;
            }
        }

        if(TextUtils.isEmpty(getValue(language))){
            showToast("请掌握语言");
            return;
        }

        if(TextUtils.isEmpty(getValue(educations))){
            showToast("请选择学历");
            return;
        }

        if(TextUtils.isEmpty(getValue(desc))){
            showToast("请输入自我描述");
            return;
        }

        // The background handler dismisses this loading indicator on upload failure, on the submit
        // response, or on an error.
        showLoading();
        sendEmptyBackgroundMessage(1048832);
    }


    /**
     * Stops at the first selected button. The loops expect every flowLayout child except the last
     * to be a ViewGroup whose first child is a ViewGroup holding the Button.
     */
    private boolean isHaveSelectGuideType() {
        boolean isSelect = false;
        for (int i = 0; i < flowLayout.getChildCount() - 1; i++) {
            ViewGroup vg = (ViewGroup) flowLayout.getChildAt(i);
            ViewGroup rl = (ViewGroup) vg.getChildAt(0);
            Button button = (Button) rl.getChildAt(0);
            if (button.isSelected()) {
                isSelect = true;
                break;
            }
        }
        return isSelect;
    }

    /**
     * Joins the tag ids of the selected types with commas, in layout order. For example, selected
     * tags 2 and 5 give "2,5", and no selection gives "". Each tag must parse as an int.
     */
    private String getSelectGuideType() {
        List<Integer> list = new ArrayList<Integer>();
        for (int i = 0; i < flowLayout.getChildCount() - 1; i++) {
            ViewGroup vg = (ViewGroup) flowLayout.getChildAt(i);
            ViewGroup rl = (ViewGroup) vg.getChildAt(0);
            Button button = (Button) rl.getChildAt(0);
            if (button.isSelected()) {
                list.add(Integer.parseInt(button.getTag().toString()));
            }
        }
        if (!list.isEmpty()) {
            StringBuffer sb = new StringBuffer();
            for (Integer id : list) {
                sb.append(id + ",");
            }
            return sb.substring(0, sb.length() - 1);
        }
        return "";
    }

    /**
     * Joins the picIdMap ids of gridView's photos in list order, skipping the "" placeholder. At
     * least one photo must be listed, since the trailing comma is cut off with substring.
     */
    private String getCarPicIds() {
        StringBuffer sb = new StringBuffer();
        for (String str : adapter.getDatas()) {
            if (TextUtils.isEmpty(str)) {
                continue;
            }
            sb.append(String.valueOf(picIdMap.get(str)) + ",");
        }
        return sb.substring(0, sb.length() - 1);
    }

    /**
     * Same as getCarPicIds but for gridView2. getInformationEntity calls it only when adapter2
     * holds more than the placeholder.
     */
    private String getMorePicIds() {
        StringBuffer sb = new StringBuffer();
        for (String str : adapter2.getDatas()) {
            if (TextUtils.isEmpty(str)) {
                continue;
            }
            sb.append(String.valueOf(picIdMap.get(str)) + ",");
        }
        return sb.substring(0, sb.length() - 1);
    }

    /**
     * Runs the photo flow in two steps: a camera or gallery result starts a crop of photoPath, and
     * the crop result is placed and uploaded. Any exception here shows a retry toast.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // 10101 crops the file at photoPath through getCropForTakePhoto. 10100 passes the
            // returned data and photoPath to getCropForPickphoto.
            if (requestCode == 10101 && resultCode == RESULT_OK) {
                AppUtils.getCropForTakePhoto(photoPath, true).start(this);
            } else if (requestCode == 10100 && resultCode == RESULT_OK) {
                AppUtils.getCropForPickphoto(data, photoPath, true).start(this);
            } else if (requestCode == Crop.REQUEST_CROP && data != null) {
                String path = Crop.getOutput(data).toString();
                if (path.startsWith("file")) {
                    path = path.replace("file:///", "");
                }
                path = "file:///" + path;
                if (isHeadIconClick) {
                    headicon.setTag(path);
                    ImageLoaderUtils.displayImage(headicon, path, circleOption);
                } else {
                    if (!isMorePhoto) {
                        // Inserts before the placeholder so it stays last. For example, [x, ""]
                        // with count 2 becomes [x, path, ""].
                        adapter.addData(adapter.getCount() - 1, path);
                        adapter.notifyDataSetChanged();
                    } else {
                        adapter2.addData(adapter2.getCount() - 1, path);
                        adapter2.notifyDataSetChanged();
                    }
                }

                // Uploads the image right away. On success its id lands in picIdMap under this
                // path, so submission skips it; on failure, submission tries again.
                Message message = obtainBackgroundMessage();
                message.what = 1048833;
                message.obj = path;
                sendBackgroundMessage(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
            showToast("图片选择出现未知问题,请重试");
        }
    }

    /**
     * Opens the option popup under the tapped field, building each popup on first use and keeping
     * it for later taps.
     */
    @OnClick({R.id.age, R.id.workings, R.id.busAge, R.id.seat, R.id.educations, R.id.driveAge, R.id.country, R.id.city})
    public void popClick(View view) {
        if(initializationEntity == null){
            return;
        }
        if (view == age) {
            // getPopupWindow returns null for a missing or empty list. In that case nothing shows,
            // and the next tap tries to build the popup again.
            if (popAge == null) {
                popAge = getPopupWindow(view, initializationEntity.getAges());
            }
            if (popAge != null) {
                popAge.showAsDropDown(view, 0, 0);
            }
        } else if (view == workings) {
            if (popWorkAge == null) {
                popWorkAge = getPopupWindow(view, initializationEntity.getWorkings());
            }
            if (popWorkAge != null) {
                popWorkAge.showAsDropDown(view, 0, 0);
            }
        } else if (view == busAge) {
            if (popBusAge == null) {
                popBusAge = getPopupWindow(view, initializationEntity.getBusages());
            }
            if (popBusAge != null) {
                popBusAge.showAsDropDown(view, 0, 0);
            }

        } else if (view == seat) {
            if (popSeatings == null) {
                popSeatings = getPopupWindow(view, initializationEntity.getSeatings());
            }
            if (popSeatings != null) {
                popSeatings.showAsDropDown(view, 0, 0);
            }

        } else if (view == educations) {
            if (popEducations == null) {
                popEducations = getPopupWindow(view, initializationEntity.getEducations());
            }
            if (popEducations != null) {
                popEducations.showAsDropDown(view, 0, 0);
            }

        } else if (view == driveAge) {
            if (popDriving == null) {
                popDriving = getPopupWindow(view, initializationEntity.getDrivings());
            }
            if (popDriving != null) {
                popDriving.showAsDropDown(view, 0, 0);
            }

        } else if (view == country) {
            if (popCountry == null) {
                popCountry = getCountryPop(view, initializationEntity.getCountrys());
            }
            if (popCountry != null) {
                popCountry.showAsDropDown(view, 0, 0);
            }

        } else if (view == city) {
            // City needs a country first. popCity is reset whenever the country changes, so it is
            // rebuilt with that country's cities.
            if(selectedCountry == null){
                return;
            }
            if (popCity == null) {
                popCity = getCityPop(view, selectedCountry.getCity());
            }
            if (popCity != null) {
                popCity.showAsDropDown(view, 0, 0);
            }

        }
    }

    /**
     * Lists the option names. Picking one writes its name as the text and its id as the tag of the
     * tapped TextView, for getTagId to read.
     */
    private PopupWindow getPopupWindow(final View view, final List<BaseInitializationEntity> list) {
        if (list == null || list.isEmpty()) {
            return null;
        }
        return buildPopwindow(view, getPopString(list), new OnSelectedListener() {
            @Override
            public void select(int position) {
                TextView tv = (TextView) view;
                tv.setText(list.get(position).getName());
                tv.setTag(list.get(position).getId());
            }
        });
    }

    /**
     * Picking a country stores it and clears the city text, selectedCity and the cached city
     * popup.
     */
    private PopupWindow getCountryPop(final View view, final List<CountryEntity> list) {
        if (list == null || list.isEmpty()) {
            return null;
        }
        return buildPopwindow(view, getCountryString(list), new OnSelectedListener() {
            @Override
            public void select(int position) {
                TextView tv = (TextView) view;
                tv.setText(list.get(position).getCountryName());
                selectedCountry = list.get(position);
                city.setText("");
                popCity = null;
                selectedCity = null;
            }
        });
    }

    /**
     * Picking a city stores the CityEntity whose id getInformationEntity reads.
     */
    private PopupWindow getCityPop(final View view, final List<CityEntity> list) {
        if (list == null || list.isEmpty()) {
            return null;
        }
        return buildPopwindow(view, getCityString(list), new OnSelectedListener() {
            @Override
            public void select(int position) {
                TextView tv = (TextView) view;
                tv.setText(list.get(position).getCityName());
                selectedCity = list.get(position);
            }
        });
    }


    private List<String> getPopString(List<BaseInitializationEntity> enList) {
        List<String> list = new ArrayList<String>();
        for (BaseInitializationEntity en : enList) {
            list.add(en.getName());
        }
        return list;
    }

    private List<String> getCountryString(List<CountryEntity> enList) {
        List<String> list = new ArrayList<String>();
        for (CountryEntity en : enList) {
            list.add(en.getCountryName());
        }
        return list;
    }

    private List<String> getCityString(List<CityEntity> enList) {
        List<String> list = new ArrayList<String>();
        for (CityEntity en : enList) {
            list.add(en.getCityName());
        }
        return list;
    }

    /**
     * Builds a focusable popup as wide as the anchor, listing the strings. Tapping an item closes
     * the popup and then calls listener with the index; tapping R.id.layout just closes it.
     */
    private PopupWindow buildPopwindow(View view, List<String> list, final OnSelectedListener listener) {
        LinearLayout ll = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.view_popupwindow, null);
        ListView listView = (ListView) ll.findViewById(R.id.listview);
        ArrayAdapter adapter = new ArrayAdapter(this, R.layout.item_popupwindow, R.id.tv, list);
        listView.setAdapter(adapter);
        final PopupWindow popupWindow = new PopupWindow(ll, view.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        // On older Android releases a PopupWindow closes on outside touches or the back key only
        // when it has a background; an empty BitmapDrawable gives it one.
        popupWindow.setBackgroundDrawable(new BitmapDrawable(null, ""));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                popupWindow.dismiss();
                if (listener != null) {
                    listener.select(position);
                }
            }

        });
        ll.findViewById(R.id.layout).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                popupWindow.dismiss();
            }
        });
        return popupWindow;
    }

    /**
     * Adds one toggle button per guide type, then the tip view as the last child. The guide-type
     * loops rely on the tip view being in that last position.
     */
    private void addBusTypeButton() {
        if (initializationEntity == null) {
            return;
        }
        if (initializationEntity.getGuidetypes() == null || initializationEntity.getGuidetypes().isEmpty()) {
            return;
        }
        for (BaseInitializationEntity en : initializationEntity.getGuidetypes()) {
            flowLayout.addView(createBusTypeButton(en));
        }
        flowLayout.addView(createTipView());
    }

    /**
     * The button's text is the type name and its tag is the type id, and each tap flips its
     * selection. Only the type named 司机兼导游 posts its new state, which onEventMainThread uses to
     * show the car section.
     */
    private View createBusTypeButton(final BaseInitializationEntity en) {
        ViewGroup view = (ViewGroup) getLayoutInflater().inflate(R.layout.view_complete_infor_button, null, false);
        final Button button = (Button) view.findViewById(R.id.bt);
        button.setText(en.getName());
        button.setTag(en.getId());
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.setSelected(!view.isSelected());
                if ("司机兼导游".equals(en.getName())) {
                    EventBus.getDefault().post(new SelectBusGuideBusEntity(view.isSelected()));
                }
            }
        });
        return view;
    }

    /**
     * Receives the bus-guide toggle posted by createBusTypeButton.
     */
    public void onEventMainThread(SelectBusGuideBusEntity entity) {
        // busGuide follows the bus section's visibility, and commit and getInformationEntity use
        // it to decide on car fields.
        bus_guide.setVisibility(entity.isSelect() ? View.VISIBLE : View.GONE);
        busGuide = entity.isSelect();
    }

    /**
     * Reopens this screen as a new instance in login mode with status 0, through startNew.
     */
    public void onEventMainThread(RefreshInforBusEntity entity) {
        startNew(0);
    }

    /**
     * The tip view opens GuideTipDialog when its guide_tip child is tapped.
     */
    private View createTipView() {
        View view = getLayoutInflater().inflate(R.layout.view_complete_infor_tip, null, true);
        view.findViewById(R.id.guide_tip).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                new GuideTipDialog(CompleteInforActivity.this).show();
            }
        });
        return view;
    }

    /**
     * Builds the post body from the current field values. Car fields are filled only for busGuide
     * with car_have, and extra photo ids only when gridView2 holds photos. It also runs after
     * saved data fills the form, to take the beforeUpdate snapshot.
     */
    private InformationPostEntity getInformationEntity() {
        InformationPostEntity en = new InformationPostEntity();
        en.setId(getUserId());
        // The head icon's path or URL is the picIdMap key. Its id gets there from an upload or
        // from saved data.
        en.setImgId(picIdMap.get(headicon.getTag().toString()));
        en.setName(getValue(name));
        en.setPhone(getValue(phone));
        en.setWechat(getValue(wechat));
        en.setAgeId(getTagId(age));
        en.setSex(sex_man.isSelected() ? 0 : 1);
        // Country and city ids are strings in the entities and are parsed here. Each is 0 when
        // nothing is picked.
        en.setCountryId(selectedCountry == null ? 0 : Integer.parseInt(selectedCountry.getCountryId()));
        en.setCityId(selectedCity == null ? 0 : Integer.parseInt(selectedCity.getCityId()));
        en.setWorkingId(getTagId(workings));
        en.setTypelist(getSelectGuideType());
        en.setBusState(car_have.isSelected() ? 0 : 1);
        if (adapter2.getCount() > 1) {
            en.setImgs(getMorePicIds());
        }

        if (busGuide && car_have.isSelected()) {
            en.setBuslist(getCarPicIds());
            en.setBrand(getValue(brand));
            en.setBusageId(getTagId(busAge));
            en.setSeatingId(getTagId(seat));
            en.setDrivingId(getTagId(driveAge));
        }

        en.setLanguage(getValue(language));
        en.setEducationId(getTagId(educations));
        en.setOtherAdvantages(getValue(desc));
        return en;
    }

    /**
     * The option id in the field's tag, or 0 while none is chosen, as when a saved id has no match
     * in the stored options. commit asks for such a field before sending.
     */
    private int getTagId(TextView view) {
        return view.getTag() == null ? 0 : Integer.parseInt(view.getTag().toString());
    }

    /**
     * Background side: 1048832 uploads each image missing from picIdMap and then submits, 1048833
     * uploads one cropped image, and 1048834 loads the saved profile.
     */
    @Override
    public void handleBackgroundMessage(Message msg) {
        super.handleBackgroundMessage(msg);
        switch (msg.what) {
            case 1048832:
                // count is 1 (the head icon only) unless car_have is selected. With car_have
                // selected it is adapter.getCount(), and i from 1 to count-1 reads items 0 to
                // count-2, which is every photo but the placeholder. For example, 3 photos give
                // count 4, and i = 1..3 reads items 0..2.
                int count = 1;
                if (car_have.isSelected()) {
                    count = adapter.getCount();
                }

                // Index 0 is the head icon, the rest are car photos
                for (int i = 0; i < count; i++) {
                    String path = null;
                    if (i == 0) {
                        path = headicon.getTag().toString();
                    } else {
                        path = adapter.getItem(i - 1);
                    }
                    // Images already in picIdMap are skipped, whether they came from an upload
                    // after cropping or from saved data.
                    if (!picIdMap.containsKey(path)) {
                        try {
                            Bitmap bm = ImageLoader.getInstance().loadImageSync(path);
                            ImageUploadTask task = new ImageUploadTask();
                            ImageUploadTask.CommonResponse response = task.request(BitmapUtils.bitmapToBase64(bm));
                            if (response.isSuccess()) {
                                picIdMap.put(path, response.imageEntity.getId());
                                // continue skips the failure steps below. A failed response or an
                                // AppException falls through to them and ends the submission.
                                continue;
                            }
                        } catch (AppException e) {
                            e.printStackTrace();
                        }
                        // On any upload failure, loading is closed, a toast is shown and nothing
                        // is submitted. Ids uploaded so far stay in picIdMap for the next try.
                        dismiss();
                        showToast("图片上传失败");
                        return;
                    }
                }

                // Extra photos are uploaded the same way, leaving out the trailing placeholder.
                if (adapter2.getCount() > 1) {
                    for (int i = 0; i < adapter2.getCount() - 1; i++) {
                        String path = adapter2.getItem(i);
                        if (!picIdMap.containsKey(path)) {
                            try {
                                Bitmap bm = ImageLoader.getInstance().loadImageSync(path);
                                ImageUploadTask task = new ImageUploadTask();
                                ImageUploadTask.CommonResponse response = task.request(BitmapUtils.bitmapToBase64(bm));
                                if (response.isSuccess()) {
                                    picIdMap.put(path, response.imageEntity.getId());
                                    continue;
                                }
                            } catch (AppException e) {
                                e.printStackTrace();
                            }
                            dismiss();
                            showToast("图片上传失败");
                            return;
                        }
                    }
                }
                try {
                    InformationPostEntity en = getInformationEntity();
                    InformationTask task = new InformationTask();
                    InformationTask.CommonResponse response = task.request(en);
                    dismiss();
                    if (response.isSuccess()) {
                        // The first-time path saves user status 2 in preferences and opens
                        // ReferrerActivity. The login path posts InforUpdateSucBusEntity and sets
                        // status to 3, after which onRightClick refuses edits.
                        if (!isLogin) {
                            PreferenceUtils.setInt(this,PreferenceConstants.USER_STATUS,2);
                            startActivity(ReferrerActivity.class);
                        } else {
                            EventBus.getDefault().post(new InforUpdateSucBusEntity("提交成功，等待审核"));
                            status=3;
                        }
                    } else {
                        showToast(response.getMsg());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    dismiss();
                    showHttpError();
                }
                break;
            // A failed upload here is silent. The path stays out of picIdMap, so submission
            // uploads it again.
            case 1048833:
                try {
                    String path = msg.obj.toString();
                    Bitmap bm = ImageLoader.getInstance().loadImageSync(path);
                    ImageUploadTask task = new ImageUploadTask();
                    ImageUploadTask.CommonResponse response = task.request(BitmapUtils.bitmapToBase64(bm));
                    if (response.isSuccess()) {
                        picIdMap.put(path, response.imageEntity.getId());
                    }
                } catch (AppException e) {
                    e.printStackTrace();
                }

                break;
            case 1048834:
                try {
                    InforTask task = new InforTask();
                    // The user id comes from preferences and is 0 if none is stored. A successful
                    // response carrying an entity goes to UI message 1048832, and an AppException
                    // shows the HTTP error.
                    InforTask.CommonResponse response = task.request(PreferenceUtils.getInt(this, PreferenceConstants.USER_ID, 0));
                    if (response.isSuccess() && response.entity != null) {
                        Message me = obtainUiMessage();
                        me.what = 1048832;
                        me.obj = response.entity;
                        sendUiMessage(me);
                    }

                } catch (AppException e) {
                    e.printStackTrace();
                    showHttpError();
                }
                break;
        }
    }
    /**
     * Starts a new instance in login mode with the given status, then finishes this one 400 ms
     * later through UI message 1048833.
     */
    private void startNew(int status){
        Intent intent = new Intent(this, CompleteInforActivity.class);
        intent.putExtra("isLogin", true);
        intent.putExtra("status", status);
        startActivity(intent);
        sendEmptyUiMessageDelayed(1048833, 400);
    }

    /**
     * UI side: 1048832 fills the form from the fetched InformationPostEntity, locks fields and
     * snapshots beforeUpdate, and 1048833 finishes the activity.
     */
    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        switch (msg.what) {
            case 1048832:
                InformationPostEntity entity = (InformationPostEntity) msg.obj;
                name.setText(entity.getName());
                phone.setText(entity.getPhone());
                wechat.setText(entity.getWechat());
                language.setText(entity.getLanguage());
                desc.setText(entity.getOtherAdvantages());
                level.setText(entity.getLevel());

                // performClick runs sexClick so the selection state matches the saved value. This
                // happens before the sex buttons are made unclickable below.
                if (entity.getSex() == 1) {
                    sex_femal.performClick();
                } else {
                    sex_man.performClick();
                }

                // Saved types are matched to buttons by name, not by id. performClick toggles the
                // still-unselected buttons on, and for the bus-guide type it also posts
                // SelectBusGuideBusEntity, which shows the car section.
                if (entity.getType() != null && !entity.getType().isEmpty()) {
                    List<String> idList = new ArrayList<String>();
                    for(TypeEntity type:entity.getType()){
                        idList.add(type.getName());
                    }
                    for (int i = 0; i < flowLayout.getChildCount()-1; i++) {
                        ViewGroup vg = (ViewGroup) flowLayout.getChildAt(i);
                        ViewGroup rl = (ViewGroup) vg.getChildAt(0);
                        Button button = (Button) rl.getChildAt(0);
                        if(idList.contains(button.getText().toString())){
                            button.performClick();
                        }
                    }
                }

                // Options are matched by id string, and the text and tag are set together. An id
                // with no match leaves the field empty, and commit then asks for it again;
                // without stored options every field is left so.
                if (initializationEntity != null) {
                    for (BaseInitializationEntity en : initializationEntity.getAges()) {
                        if (en.getId().equals(String.valueOf(entity.getAgeId()))) {
                            age.setText(en.getName());
                            age.setTag(en.getId());
                            break;
                        }
                    }

                    for (BaseInitializationEntity en : initializationEntity.getEducations()) {
                        if (en.getId().equals(String.valueOf(entity.getEducationId()))) {
                            educations.setText(en.getName());
                            educations.setTag(en.getId());
                            break;
                        }
                    }

                    for (BaseInitializationEntity en : initializationEntity.getWorkings()) {
                        if (en.getId().equals(String.valueOf(entity.getWorkingId()))) {
                            workings.setText(en.getName());
                            workings.setTag(en.getId());
                            break;
                        }
                    }

                    for (CountryEntity en : initializationEntity.getCountrys()) {
                        if (en.getCountryId().equals(String.valueOf(entity.getCountryId()))) {
                            country.setText(en.getCountryName());
                            country.setTag(en.getCountryId());
                            selectedCountry = en;
                            break;
                        }
                    }
                }

                // The city is looked up only within the matched country's cities. If no country
                // matched, the city stays empty.
                if (selectedCountry != null) {
                    for (CityEntity en : selectedCountry.getCity()) {
                        if (en.getCityId().equals(String.valueOf(entity.getCityId()))) {
                            city.setText(en.getCityName());
                            city.setTag(en.getCityId());
                            selectedCity = en;
                            break;
                        }
                    }
                }

                // Maps the server URL to the saved image id, so submission does not upload the
                // head icon again.
                if (!TextUtils.isEmpty(entity.getImgURL())) {
                    ImageLoaderUtils.displayImage(headicon, entity.getImgURL(), circleOption);
                    headicon.setTag(entity.getImgURL());
                    picIdMap.put(entity.getImgURL(),entity.getImgId());
                }
				
				 // Unless status is 5, name, phone, language, education and sex are locked, plus
				 // WeChat when a value is already saved, and their tip icons are hidden.
				 if(status != 5){
                	setClickNot(name);
                	setClickNot(phone);
                	setClickNot(language);
                	setClickNot(educations);
                	if(!TextUtils.isEmpty(entity.getWechat())){
                		setClickNot(wechat);
                	}
                	findViewById(R.id.name_tip).setVisibility(View.GONE);
                	findViewById(R.id.edu_iv).setVisibility(View.GONE);
                	sex_man.setClickable(false);
                	sex_femal.setClickable(false);
                }

                // The screen now works as an edit form: the next button is hidden and the right
                // navigation text is set, with taps handled by onRightClick.
                next.setVisibility(View.GONE);
                tvRight.setText("保存");
                
                // Car data is filled only when the saved bus has a non-empty brand. Otherwise
                // car_none is clicked, which hides car_parent.
                if (entity.getBus() != null && !TextUtils.isEmpty(entity.getBus().getBrand())) {
                    BusEntity busEntity = entity.getBus();
                    brand.setText(busEntity.getBrand());
                    if (initializationEntity != null) {
                        for (BaseInitializationEntity en : initializationEntity.getDrivings()) {
                            if (en.getId().equals(String.valueOf(busEntity.getDrivingId()))) {
                                driveAge.setText(en.getName());
                                driveAge.setTag(en.getId());
                                break;
                            }
                        }

                        for (BaseInitializationEntity en : initializationEntity.getBusages()) {
                            if (en.getId().equals(String.valueOf(busEntity.getAgeId()))) {
                                busAge.setText(en.getName());
                                busAge.setTag(en.getId());
                                break;
                            }
                        }

                        for (BaseInitializationEntity en : initializationEntity.getSeatings()) {
                            if (en.getId().equals(String.valueOf(busEntity.getSeatingId()))) {
                                seat.setText(en.getName());
                                seat.setTag(en.getId());
                                break;
                            }
                        }
                    }

                    if (busEntity.getImgs() != null) {
                        for (ImageEntity image : busEntity.getImgs()) {
                            LogUtils.e("URL=" + image.getImgURL() + ",ID=" + image.getImgId());
                            // Each URL is inserted at index 0, so the saved order is reversed
                            // ahead of the placeholder. For example, [A, B] yields [B, A, ""].
                            adapter.addData(0, image.getImgURL());
                            // An id of 0 is not mapped, so that image is uploaded again on submit.
                            if (image.getImgId() != 0) {
                                picIdMap.put(image.getImgURL(), image.getImgId());
                            }
                        }
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    car_none.performClick();
                }
                if (entity.getGuide_imgs() != null) {
                    for (ImageEntity image : entity.getGuide_imgs()) {
                        LogUtils.e("URL=" + image.getImgURL() + ",ID=" + image.getImgId());
                        adapter2.addData(0, image.getImgURL());
                        if (image.getImgId() != 0) {
                            picIdMap.put(image.getImgURL(), image.getImgId());
                        }
                    }
                }
                adapter2.notifyDataSetChanged();
                // JSON snapshot of the filled form. onRightClick compares the current form's JSON
                // against it to detect changes.
                beforeUpdate = new Gson().toJson(getInformationEntity());
                break;
                
                // Posted with a delay by startNew, closing the old instance after the new one has
                // started.
                case 1048833:
                	finish();
                	break;
        }
    }
    
    /**
     * Stays empty until saved data fills the form, and while empty it makes onRightClick treat the
     * form as changed.
     */
    private String beforeUpdate;

    /**
     * Save action. It does nothing when the form's JSON equals beforeUpdate. Otherwise it refuses
     * with a toast for status 3 or 4, and for any other status runs commit's checks and
     * submission.
     */
    @Override
    protected void onRightClick(){
        super.onRightClick();

        InformationPostEntity entity = getInformationEntity();
        if(TextUtils.isEmpty(beforeUpdate)||!beforeUpdate.equals(new Gson().toJson(entity))){
            if(status == 3){
                showToast("注册等待审核，不能修改资料");
                return;
            }else if(status == 4){
                showToast("修改信息等待审核，不能修改资料");
                return;
            }
            commit(null);
        }
    }

    /**
     * Makes an input read-only: no clicks, no focus and a transparent background.
     */
    private void setClickNot(View view){
    	view.setClickable(false);
    	 view.setFocusable(false);
         view.setBackgroundResource(R.drawable.shape_transparency);
    }

    /**
     * Callback from buildPopwindow, given the tapped item's index in the list shown.
     */
    public interface OnSelectedListener {
        public void select(int position);
    }

}
