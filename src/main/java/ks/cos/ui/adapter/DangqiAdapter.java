/*
 * Lists the full-schedule periods (TravelsEntity) and lets each row be edited in place. Country
 * and city names come from the cached initialization data, matched by city id. Each chosen country
 * or city is kept as JSON in the TextView's tag, and that tag gates the city picker. Country and
 * city choices come from popup lists and are written straight back into the entity, which is then
 * flagged as changed. Date taps open MyDatePickerActivity2 with the row's values. A confirmed
 * delete posts a DelDangqiBusEntity on EventBus for some other code to act on.
 */
package ks.cos.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.letugou.guide.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import ks.cos.base.BaseListAdapter;
import ks.cos.constants.PreferenceConstants;
import ks.cos.entity.CityEntity;
import ks.cos.entity.CountryEntity;
import ks.cos.entity.InitializationEntity;
import ks.cos.entity.TravelsEntity;
import ks.cos.entity.bus.DelDangqiBusEntity;
import ks.cos.ui.activity.CompleteInforActivity;
import ks.cos.ui.activity.MyDatePickerActivity2;
import ks.cos.ui.dialog.TextDialog;
import ks.cos.utils.AppUtils;
import ks.cos.utils.PreferenceUtils;

/**
 * 满档期设置列表
 */
public class DangqiAdapter extends BaseListAdapter<TravelsEntity> {
	/**
	 * popWidth starts at 0 and takes the row's ll width on the first picker click; after that
	 * every row's popups share it. The popHeight initializer of 400 is replaced in the
	 * constructor.
	 */
	private int popWidth, popHeight = 400;
	/**
	 * This is null when the preference holds no JSON, because Gson returns null for null input.
	 * The popup and lookup code checks for this.
	 */
	private InitializationEntity initEntity;

	public DangqiAdapter(Context context) {
		super(context);
		// Country and city data are parsed from the cached "initialization" preference.
		// setCountryCity checks the result for null before using it.
		initEntity = new Gson().fromJson(
				PreferenceUtils.getString(context, PreferenceConstants.INITIALIZATION),
				InitializationEntity.class);
		// Popups are one third of the screen height. For example, a screen 1920 px high gives 640
		// px.
		popHeight = AppUtils.getScreenPoint(context).y / 3;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_dangqi, null);
		}
		final TextView sCoutry = AppUtils.getViewHolder(convertView,
				R.id.sCoutry);
		final TextView sCity = AppUtils.getViewHolder(convertView,
				R.id.sCity);
		final TextView eCoutry = AppUtils.getViewHolder(convertView,
				R.id.eCoutry);
		final TextView eCity = AppUtils.getViewHolder(convertView,
				R.id.eCity);
		final TextView sTime = AppUtils.getViewHolder(convertView,
				R.id.sTime);
		final TextView eTime = AppUtils.getViewHolder(convertView,
				R.id.eTime);
		final View ll = AppUtils.getViewHolder(convertView, R.id.ll);
		final View ll2 = AppUtils.getViewHolder(convertView, R.id.ll2);
		final View del = AppUtils.getViewHolder(convertView, R.id.del);
		// Tags hold the chosen country or city as JSON. Clearing them keeps a recycled row from
		// carrying the previous position's selection and makes setCountryCity search again.
		sCoutry.setTag(null);
		sCity.setTag(null);
		eCoutry.setTag(null);
		eCity.setTag(null);
		final TravelsEntity entity = mDatas.get(position);
		//设置国家城市
		if (TextUtils.isEmpty(entity.getScityId())) {
			sCoutry.setText("");
			sCity.setText("");
		} else
			setCountryCity(entity, sCoutry, sCity, entity.getScityId());
		if (TextUtils.isEmpty(entity.getEcityId())) {
			eCoutry.setText("");
			eCity.setText("");
		} else
			setCountryCity(entity, eCoutry, eCity, entity.getEcityId());
		// The date is followed by the slot label. For example, start slot "2" shows the date plus
		// " 下午". With no date the view is cleared, whatever the slot.
		if (!TextUtils.isEmpty(entity.getStartDate()))
			sTime.setText(entity.getStartDate() + " "
					+ getTimeType(entity.getsTimeslot()));
		else
			sTime.setText("");
		if (!TextUtils.isEmpty(entity.getEndDate()))
			eTime.setText(entity.getEndDate() + " "
					+ getTimeType(entity.geteTimeslot()));
		else
			eTime.setText("");
		sCoutry.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// ll is measured here, at click time, because its width is known only after
				// layout. The end-country handler also measures ll, not ll2.
				if (popWidth == 0) {
					popWidth = ll.getWidth();
				}
				// The city view is passed along so that a new country can clear the city that no
				// longer belongs to it.
				showCountryPop(sCoutry, position, true, sCity);
			}
		});
		eCoutry.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (popWidth == 0) {
					popWidth = ll.getWidth();
				}
				showCountryPop(eCoutry, position, false, eCity);
			}
		});
		sCity.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (popWidth == 0) {
					popWidth = ll.getWidth();
				}
				// The city list opens only once a country tag exists. That tag is set either by
				// the city-id lookup or by picking a country. Otherwise the tap does nothing.
				if (sCoutry.getTag() != null) {
					CountryEntity country = new Gson().fromJson(sCoutry
							.getTag().toString(), CountryEntity.class);
					showCityPop(ll, sCity, position, country, true);
				}
			}
		});
		eCity.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (popWidth == 0) {
					popWidth = ll.getWidth();
				}
				if (eCoutry.getTag() != null) {
					CountryEntity country = new Gson().fromJson(eCoutry
							.getTag().toString(), CountryEntity.class);
					// The end-city popup is anchored to ll2, so it lines up with the end row's
					// layout.
					showCityPop(ll2, eCity, position, country, false);
				}
			}
		});
		sTime.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						MyDatePickerActivity2.class);
				intent.putExtra("position", position);
				// "update" is true when the entity already has an id, which means it is an
				// existing record.
				intent.putExtra("update", !TextUtils.isEmpty(entity.getId()));
				intent.putExtra("start", true);
				// The start picker receives the current end date ("endDate") and start date
				// ("sd"). The end picker receives "startDate" and "ed". Both receive both slot
				// labels, for the start time and the end time.
				intent.putExtra("endDate", entity.getEndDate());
				intent.putExtra("et", getTimeType(entity.geteTimeslot()));
				intent.putExtra("st", getTimeType(entity.getsTimeslot()));
				intent.putExtra("sd", entity.getStartDate());
				mContext.startActivity(intent);
			}
		});
		eTime.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						MyDatePickerActivity2.class);
				intent.putExtra("position", position);
				intent.putExtra("start", false);
				intent.putExtra("update", !TextUtils.isEmpty(entity.getId()));
				intent.putExtra("startDate", entity.getStartDate());
				intent.putExtra("ed", entity.getEndDate());
				intent.putExtra("et", getTimeType(entity.geteTimeslot()));
				intent.putExtra("st", getTimeType(entity.getsTimeslot()));
				mContext.startActivity(intent);
			}
		});
		del.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// mContext is cast to Activity, so this adapter must be built with an Activity
				// context for the dialog to work.
				new TextDialog((Activity) mContext, "是否确认删除该满档期设置，\n删除后将无法恢复。",
						new TextDialog.OnSureListener() {
							@Override
							public void sure() {
								// Only the position is sent. The adapter itself neither removes
								// the item nor refreshes.
								EventBus.getDefault().post(
										new DelDangqiBusEntity(position));
							}
						}).show();
			}
		});
		return convertView;
	}

	/**
	 * Maps the slot codes "1", "2" and "3" to 上午 (morning), 下午 (afternoon) and 晚上 (evening). A
	 * null, empty or unknown code gives "", so the date shows with only a trailing space.
	 */
	private String getTimeType(String timeType) {
		if (!TextUtils.isEmpty(timeType)) {
			if ("1".equals(timeType)) {
				return "上午";
			} else if ("2".equals(timeType)) {
				return "下午";
			} else if ("3".equals(timeType)) {
				return "晚上";
			}
		}
		return "";
	}

	// 显示国家
	private void showCountryPop(TextView country, int position, boolean isStart,
			TextView city) {
		// Without stored countries no popup is built, so nothing opens.
		if (initEntity == null || initEntity.getCountrys() == null || initEntity.getCountrys().isEmpty()) {
			return;
		}
		// Rows other than the first, once they are the last row (position ≥ size−1), open the list
		// above the anchor so it does not run off the screen's bottom. For example, with 3 rows,
		// position 2 opens upward and positions 0 and 1 open downward. A single row at position 0
		// always opens downward.
		if (position != 0 && position >= mDatas.size() - 1) {
			PopupWindow pop = getCountryPop(country, initEntity.getCountrys(),
					popWidth, popHeight, false, position, isStart, city);
			int[] loc = new int[2];
			country.getLocationOnScreen(loc);
			// The y value is the anchor's top minus the popup's height, which is popHeight from
			// the constructor. This places the popup's bottom edge on the anchor's top.
			pop.showAtLocation(country, Gravity.NO_GRAVITY, loc[0], loc[1]
					- pop.getHeight());
		} else {
			PopupWindow pop = getCountryPop(country, initEntity.getCountrys(),
					popWidth, popHeight, true, position, isStart, city);
			pop.showAsDropDown(country);
		}
	}

	// 显示城市
	private void showCityPop(View parent, TextView city, int position,
			CountryEntity country, boolean isStart) {
		// A country without cities builds no popup, so nothing opens.
		if (country.getCity() == null || country.getCity().isEmpty()) {
			return;
		}
		if (position != 0 && position >= mDatas.size() - 1) {
			PopupWindow pop = getCityPop(city, country.getCity(), popWidth,
					popHeight, false, position, isStart);
			int[] loc = new int[2];
			parent.getLocationOnScreen(loc);
			pop.showAtLocation(parent, Gravity.NO_GRAVITY, loc[0], loc[1]
					- pop.getHeight());
		} else {
			PopupWindow pop = getCityPop(city, country.getCity(), popWidth,
					popHeight, true, position, isStart);
			pop.showAsDropDown(parent);
		}
	}

	/**
	 * Clears both views first, so that a failed lookup leaves them blank. When getView calls this,
	 * the tags were cleared just before, so the search branch always runs there.
	 */
	private void setCountryCity(TravelsEntity entity, TextView tvCountry,
			TextView tvCity, String cityId) {
		tvCountry.setText("");
		tvCity.setText("");
		if (tvCountry.getTag() != null && tvCity.getTag() != null) {
			CountryEntity country = new Gson().fromJson(tvCountry.getTag()
					.toString(), CountryEntity.class);
			CityEntity city = new Gson().fromJson(tvCity.getTag().toString(),
					CityEntity.class);
			tvCountry.setText(country.getCountryName());
			tvCity.setText(city.getCityName());
		} else if (initEntity != null && initEntity.getCountrys() != null) {
			// Searches every country and each of its cities in order. The first city whose id
			// equals cityId sets both names and stores both entities as JSON tags. Countries with
			// a null city list are skipped. With no match, the tags stay null and the city picker
			// stays closed.
			for (CountryEntity cou : initEntity.getCountrys()) {
				if (cou.getCity() == null) {
					continue;
				}
				for (CityEntity city : cou.getCity()) {
					if (city.getCityId().equals(cityId)) {
						tvCountry.setText(cou.getCountryName());
						tvCity.setText(city.getCityName());
						tvCountry.setTag(new Gson().toJson(cou));
						tvCity.setTag(new Gson().toJson(city));
						return;
					}
				}
			}
		}
	}

	// 国家PopupWindow
	private PopupWindow getCountryPop(final TextView textView,
			final List<CountryEntity> list, int width, int height,
			boolean gravitTop, final int pos, final boolean isStart,
			final TextView cityTv) {
		// Returns null for a null or empty list. showCountryPop checks for this first, so a null
		// popup never reaches show.
		if (list != null && !list.isEmpty()) {
			return buildPopwindow(getCountryString(list),
					new CompleteInforActivity.OnSelectedListener() {

						@Override
						public void select(int position) {
							// Picking the name already shown changes nothing, so the entity is not
							// flagged as changed.
							if (!list.get(position).getCountryName()
									.equals(textView.getText().toString())) {
								textView.setText(list.get(position)
										.getCountryName());
								textView.setTag(new Gson().toJson(list
										.get(position)));
								// Flags the entity as changed and stores the new country id in the
								// start or end field.
								mDatas.get(pos).setHaveChange(true);
								if (isStart)
									mDatas.get(pos).setScountryId(
											list.get(position).getCountryId());
								else
									mDatas.get(pos).setEcountryId(
											list.get(position).getCountryId());
								// The old city may not belong to the new country, so its text, its
								// tag and the entity's city id are all cleared. The city picker
								// then uses the new country's tag.
								cityTv.setText("");
								cityTv.setTag(null);
								if (isStart)
									mDatas.get(pos).setScityId(null);
								else
									mDatas.get(pos).setEcityId(null);
							}
						}
					}, width, height, gravitTop);
		} else {
			return null;
		}
	}

	private PopupWindow getCityPop(final TextView textView,
			final List<CityEntity> list, int width, int height,
			boolean gravitTop, final int pos, final boolean isStart) {
		// Same rules as getCountryPop. An empty list gives null, a repeat pick does nothing, and a
		// new pick sets the text, the JSON tag, the change flag and the start or end city id.
		if (list != null && !list.isEmpty()) {
			return buildPopwindow(getCityString(list), new CompleteInforActivity.OnSelectedListener() {

				@Override
				public void select(int position) {
					if (!list.get(position).getCityName()
							.equals(textView.getText().toString())) {
						textView.setText(list.get(position).getCityName());
						textView.setTag(new Gson().toJson(list.get(position)));
						mDatas.get(pos).setHaveChange(true);
						if (isStart)
							mDatas.get(pos).setScityId(
									list.get(position).getCityId());
						else
							mDatas.get(pos).setEcityId(
									list.get(position).getCityId());
					}
				}
			}, width, height, gravitTop);
		} else {
			return null;
		}
	}

	/**
	 * Names are kept in list order, so a popup row index points to the same CityEntity in the
	 * listener.
	 */
	private List<String> getCityString(List<CityEntity> enList) {
		List<String> list = new ArrayList<String>();
		for (CityEntity en : enList)
			list.add(en.getCityName());
		return list;
	}

	/**
	 * Country names are kept in list order, so the index passed to select matches
	 * list.get(position).
	 */
	private List<String> getCountryString(List<CountryEntity> enList) {
		List<String> list = new ArrayList<String>();
		for (CountryEntity en : enList)
			list.add(en.getCountryName());
		return list;
	}

	/**
	 * When gravitTop is true, view_popupwindow3 is used for a popup shown below its anchor. When
	 * false, view_popupwindow2 is used for a popup placed above it.
	 */
	private PopupWindow buildPopwindow(List<String> list,
			final CompleteInforActivity.OnSelectedListener listener, int width,
			int height, boolean gravitTop) {
		ViewGroup layout;
		if (gravitTop)
			layout = (ViewGroup) LayoutInflater.from(mContext).inflate(
					R.layout.view_popupwindow3, null);
		else
			layout = (ViewGroup) LayoutInflater.from(mContext).inflate(
					R.layout.view_popupwindow2, null);
		ListView listView = (ListView) layout.findViewById(R.id.listview);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext,
				R.layout.item_popupwindow, R.id.tv, list);
		listView.setAdapter(adapter);
		// 创建一个PopuWidow对象
		final PopupWindow popupWindow = new PopupWindow(layout, width, height);
		// The window is made focusable and given a background drawable, so that it takes input
		// while it is open.
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable(null, ""));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// The window closes before the listener runs, so the listener gets the tapped
				// row's index against the list it was built from.
				popupWindow.dismiss();
				if (listener != null)
					listener.select(position);
			}
		});
		// A tap on the R.id.layout container closes the popup without choosing anything.
		layout.findViewById(R.id.layout).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						popupWindow.dismiss();
					}
				});
		return popupWindow;
	}
}
