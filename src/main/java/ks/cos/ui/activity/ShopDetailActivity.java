/*
 * Shows one shop in two steps. onCreate fills the name, English name, address, rebate and image
 * from the ShopEntity JSON in the "entity" extra, then asks the background handler to run
 * ShopDetailTask with the shop's id. The reply's ShopDetailEntity comes back under code 1048832
 * and fills the contact line, the profile and, when there are images, an image grid. Tapping a
 * grid cell opens PreviewDialog with the non-empty image URLs and the tapped position.
 */
package ks.cos.ui.activity;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import ks.cos.entity.ShopDetailEntity;
import ks.cos.entity.ShopEntity;
import ks.cos.entity.ImageEntity;
import ks.cos.protocol.ShopDetailTask;
import ks.cos.ui.adapter.ImageGridAdapter;
import ks.cos.ui.dialog.PreviewDialog;
import ks.cos.utils.ImageLoaderUtils;
import ks.cos.utils.PreferenceUtils;

import org.json.JSONArray;

/**
 * Shows a shop. Basic fields come from the "entity" intent extra straight away, and the details
 * are fetched in the background by id.
 */
public class ShopDetailActivity extends BaseNavigationFragmentActivity {

	@ViewInject(R.id.name)
	private TextView name;

	@ViewInject(R.id.ename)
	private TextView ename;

	@ViewInject(R.id.rebate)
	private TextView rebate;

	@ViewInject(R.id.phone)
	private TextView phone;

	@ViewInject(R.id.addr)
	private TextView addr;

	@ViewInject(R.id.desc)
	private TextView desc;

	@ViewInject(R.id.iv)
	private ImageView imageView;

	@ViewInject(R.id.sub_title)
	private TextView sub_title;

	@ViewInject(R.id.gridview)
	private GridView gridView;
	private ImageGridAdapter adapter;

	private ShopEntity shopEntity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_detail);
		ViewUtils.inject(this);
		setTitle("商店详情");
		// The extra must hold ShopEntity JSON, because every field shown below and the id used for
		// the fetch come from it.
		shopEntity = new Gson().fromJson(
				getIntent().getStringExtra("entity"), ShopEntity.class);
		name.setText(shopEntity.getName());
		ename.setText(shopEntity.getEName());
		addr.setText(shopEntity.getAddress());
		rebate.setText("返佣信息：" + shopEntity.getRebate());
		ImageLoaderUtils.displayImage(imageView, shopEntity.getImgURL());
		// Sent after the basic fields are set, so they are visible while the details load.
		sendEmptyBackgroundMessage(1048832);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				new PreviewDialog(ShopDetailActivity.this, getUrl(), position)
						.show();
			}
		});
		// The subtitle is the city name stored in preferences, not a field of the shop.
		sub_title.setText(PreferenceUtils.getString(this, PreferenceConstants.SHOW_CITY_NAME));
	}

	/**
	 * The adapter's URLs as a JSON array, leaving out empty entries.
	 */
	private String getUrl() {
		JSONArray ar = new JSONArray();
		// Only reached from a grid item click, and the grid has items only after handleUiMessage
		// has set the adapter.
		for (String st : adapter.getDatas()) {
			if (!TextUtils.isEmpty(st)) {
				ar.put(st);
			}
		}
		return ar.toString();
	}

	@Override
	public void handleUiMessage(Message msg) {
		super.handleUiMessage(msg);
		switch (msg.what) {
		case 1048832:
			ShopDetailEntity entity = (ShopDetailEntity) msg.obj;
			phone.setText("联系方法：" + entity.getContact());
			desc.setText(entity.getProfile());
			// The grid's container is shown only when there are images.
			if (entity.getImgs() != null && !entity.getImgs().isEmpty()) {
				((ViewGroup) gridView.getParent()).setVisibility(View.VISIBLE);
				// A new adapter is built for each reply, so images are never added twice to an old
				// one.
				adapter = new ImageGridAdapter(this);
				for (ImageEntity img : entity.getImgs()) {
					adapter.addData(img.getImgURL());
				}
				gridView.setAdapter(adapter);
			}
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
				ShopDetailTask.CommonResponse re = new ShopDetailTask()
						.request(shopEntity.getId());
				// On a failed reply or an exception no UI message is sent, so the contact line,
				// profile and grid stay as laid out.
				if (re.isSuccess()) {
					Message me = obtainUiMessage();
					me.what = 1048832;
					me.obj = re.entity;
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
