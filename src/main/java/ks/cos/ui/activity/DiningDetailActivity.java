/*
 * Shows one restaurant's details in two stages. The name, English name, address and type come from
 * the "entity" intent extra, which Gson parses, and are shown at once. The background handler then
 * requests the full detail by that restaurant's id with RestaurantsDetatilTask and passes the
 * result to the UI handler under the same code, 1048832. The UI handler fills in the description,
 * website, contact, main image, cuisine and menu, and builds the image grid only when the detail
 * has images. Tapping a grid cell opens PreviewDialog with all non-empty grid URLs and the tapped
 * position.
 */
package ks.cos.ui.activity;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.framework.base.AppException;
import com.google.gson.Gson;
import com.letugou.guide.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import ks.cos.base.BaseNavigationFragmentActivity;
import ks.cos.constants.PreferenceConstants;
import ks.cos.entity.ImageEntity;
import ks.cos.entity.RestaurantsDetatilEntity;
import ks.cos.entity.RestaurantsEntity;
import ks.cos.protocol.RestaurantsDetatilTask;
import ks.cos.ui.adapter.ImageGridAdapter;
import ks.cos.ui.dialog.PreviewDialog;
import ks.cos.utils.ImageLoaderUtils;
import ks.cos.utils.PreferenceUtils;

import org.json.JSONArray;

public class DiningDetailActivity extends BaseNavigationFragmentActivity {

	@ViewInject(R.id.name)
	private TextView name;

	@ViewInject(R.id.ename)
	private TextView ename;

	@ViewInject(R.id.addr)
	private TextView addr;

	@ViewInject(R.id.phone)
	private TextView phone;

	@ViewInject(R.id.netUrl)
	private TextView netUrl;

	@ViewInject(R.id.desc)
	private TextView desc;

	@ViewInject(R.id.iv)
	private ImageView imageView;

	@ViewInject(R.id.meishi)
	private TextView meishi;

	@ViewInject(R.id.type)
	private TextView type;

	@ViewInject(R.id.sub_title)
	private TextView sub_title;

	private RestaurantsEntity restaurantsEntity;

	@ViewInject(R.id.caidan)
	private TextView caidan;

	@ViewInject(R.id.gridview)
	private GridView gridView;
	/**
	 * Stays null until a detail response with at least one image arrives; grid clicks, and so
	 * getUrl, can only happen after that, because the grid has no adapter before.
	 */
	private ImageGridAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dining_detail);
		// Injection must come before initData, which writes to the injected views.
		ViewUtils.inject(this);
		setTitle("餐厅详情");
		restaurantsEntity = new Gson().fromJson(
				getIntent().getStringExtra("entity"), RestaurantsEntity.class);
		initData();
		// Sent after restaurantsEntity is set, because the background handler reads its id.
		sendEmptyBackgroundMessage(1048832);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				new PreviewDialog(DiningDetailActivity.this, getUrl(), position)
						.show();
			}
		});
		// The subtitle is the city name stored in preferences, not a field of the restaurant.
		sub_title.setText(PreferenceUtils.getString(this, PreferenceConstants.SHOW_CITY_NAME));
	}

	private String getUrl() {
		// Empty URLs are skipped, so grid data "a.jpg", "", "b.jpg" yields the text
		// ["a.jpg","b.jpg"].
		JSONArray ar = new JSONArray();
		for (String st : adapter.getDatas()) {
			if (!TextUtils.isEmpty(st)) {
				ar.put(st);
			}
		}
		return ar.toString();
	}

	private void initData() {
		name.setText(restaurantsEntity.getName());
		ename.setText(restaurantsEntity.getEName());
		addr.setText(restaurantsEntity.getAddress());
		type.setText(restaurantsEntity.getType());
	}

	private View buildButton(String text) {
		ViewGroup view = (ViewGroup) View.inflate(this, R.layout.view_button,
				null);
		Button bt = (Button) ((ViewGroup) view.getChildAt(0)).getChildAt(0);
		bt.setText(text);
		return view;
	}

	@Override
	public void handleUiMessage(Message msg) {
		super.handleUiMessage(msg);
		switch (msg.what) {
		case 1048832:
			RestaurantsDetatilEntity entity = (RestaurantsDetatilEntity) msg.obj;
			desc.setText(entity.getProfile());
			netUrl.setText(entity.getWebsite());
			phone.setText("联系方法：" + entity.getContact());
			ImageLoaderUtils.displayImage(imageView, entity.getImgURL());
			imageView.setTag(entity.getImgURL());
			// With no images, the grid's container is left as the layout set it.
			if (entity.getImgs() != null && !entity.getImgs().isEmpty()) {
				((ViewGroup) gridView.getParent()).setVisibility(View.VISIBLE);
				adapter = new ImageGridAdapter(this);
				for (ImageEntity img : entity.getImgs()) {
					adapter.addData(img.getImgURL());
				}
				gridView.setAdapter(adapter);
			}
			meishi.setText(entity.getCuisine());
			caidan.setText(entity.getMenu());
			break;

		default:
			break;
		}
	}

	@Override
	public void handleBackgroundMessage(Message msg) {
		super.handleBackgroundMessage(msg);
		switch (msg.what) {
		case 1048832:
			try {
				// Runs on the background thread; the views are touched only after the response is
				// handed to the UI handler.
				RestaurantsDetatilTask.CommonResponse re = new RestaurantsDetatilTask()
						.request(restaurantsEntity.getId());
				if (re.isSuccess()) {
					Message me = obtainUiMessage();
					me.what = 1048832;
					me.obj = re.restaurantsDetatilEntity;
					sendUiMessage(me);
				} else {
					showToast(re.getMsg());
				}
			} catch (AppException e) {
				e.printStackTrace();
				showHttpError();
			}
			break;
		}
	}
}
