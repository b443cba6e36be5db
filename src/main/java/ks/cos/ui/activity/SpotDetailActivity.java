/*
 * Shows one spot in two steps. onCreate fills the name, English name, opening time, ticket price
 * and image from the AttractionsEntity JSON in the "entity" extra, then asks the background
 * handler to run AttractionsDetailTask with the spot's id. The returned AttractionsDetailEntity
 * comes back under code 1048832 and fills the address, the profile and, when it has images, an
 * image grid. A tap on a grid cell opens PreviewDialog with the non-empty image URLs and the
 * tapped position.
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
import ks.cos.entity.AttractionsDetailEntity;
import ks.cos.entity.AttractionsEntity;
import ks.cos.entity.ImageEntity;
import ks.cos.protocol.AttractionsDetailTask;
import ks.cos.ui.adapter.ImageGridAdapter;
import ks.cos.ui.dialog.PreviewDialog;
import ks.cos.utils.ImageLoaderUtils;
import ks.cos.utils.PreferenceUtils;

import org.json.JSONArray;

/**
 * Shows a spot. Basic fields come from the "entity" intent extra straight away, and the details
 * are fetched in the background by id.
 */
public class SpotDetailActivity extends BaseNavigationFragmentActivity {

	@ViewInject(R.id.name)
	private TextView name;

	@ViewInject(R.id.ename)
	private TextView ename;

	@ViewInject(R.id.time)
	private TextView time;

	@ViewInject(R.id.price)
	private TextView price;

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

	private AttractionsEntity attractionsEntity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_spot_detail);
		ViewUtils.inject(this);
		setTitle("景点详情");
		// The extra must hold AttractionsEntity JSON, because the fields set below and the id for
		// the fetch are all read from it.
		attractionsEntity = new Gson().fromJson(
				getIntent().getStringExtra("entity"), AttractionsEntity.class);
		name.setText(attractionsEntity.getName());
		ename.setText(attractionsEntity.getEName());
		time.setText("开放时间：" + attractionsEntity.getOpen());
		price.setText("门票：" + attractionsEntity.getTicket());
		ImageLoaderUtils.displayImage(imageView, attractionsEntity.getImgURL());
		// Sent once the basic fields are on screen. Unlike the shop screen, the address waits for
		// the detail reply.
		sendEmptyBackgroundMessage(1048832);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				new PreviewDialog(SpotDetailActivity.this, getUrl(), position)
						.show();
			}
		});
		// The subtitle shows the city name stored in preferences.
		sub_title.setText(PreferenceUtils.getString(this, PreferenceConstants.SHOW_CITY_NAME));
	}

	/**
	 * The adapter's URLs as a JSON array, leaving out empty entries.
	 */
	private String getUrl() {
		JSONArray ar = new JSONArray();
		// Reached only from a grid item click. The grid has items only after the detail reply set
		// the adapter, so adapter is not null here.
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
			AttractionsDetailEntity entity = (AttractionsDetailEntity) msg.obj;
			addr.setText(entity.getAddress());
			desc.setText(entity.getProfile());
			// The grid's container is shown only when there are images.
			if (entity.getImgs() != null && !entity.getImgs().isEmpty()) {
				((ViewGroup) gridView.getParent()).setVisibility(View.VISIBLE);
				// A fresh adapter is built for each reply, so URLs from an earlier reply are not
				// kept.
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
				AttractionsDetailTask.CommonResponse re = new AttractionsDetailTask()
						.request(attractionsEntity.getId());
				// Only a successful reply updates the screen. Otherwise the toast or HTTP error is
				// the only feedback, and the address and profile stay as laid out.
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
