/*
 * Collects a price quote for one order from seven numeric fields and a currency picked from a
 * popup. Every edit passes through a field watcher, which cleans the typed number and then calls
 * calPrice. calPrice stores the total on tvTotal both as display text and as a tag. The quote
 * button checks the fields and the currency, then builds a SaveQuoteEntity from the field values,
 * the chosen currency id and the tagged total, and posts it on the default EventBus.
 */
package ks.cos.ui.dialog;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.letugou.guide.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import ks.cos.constants.PreferenceConstants;
import ks.cos.entity.CurrencysEntity;
import ks.cos.entity.InitializationEntity;
import ks.cos.entity.SaveQuoteEntity;
import ks.cos.ui.activity.CompleteInforActivity;
import ks.cos.utils.AppUtils;
import ks.cos.utils.PreferenceUtils;
import ks.cos.utils.ToastUtils;

public class OrderReceiveDialog extends CommonDialog implements TextWatcher {
	private TextView currency;
	private EditText et1;
	private EditText et2;
	private EditText et3;
	private EditText et4;
	private EditText et5;
	private EditText et6;
	private EditText et7;
	private TextView tvTotal;
	/**
	 * Currency mark placed before the total. It stays empty until a currency is picked, so totals
	 * shown before that have no prefix.
	 */
	private String mark = "";
	/**
	 * Source of the currency list. A popup row index is used directly as an index into
	 * getCurrencys().
	 */
	private InitializationEntity initializationEntity;
	/**
	 * Parsed in the constructor with Integer.parseInt, so a non-numeric id throws
	 * NumberFormatException there.
	 */
	private int orderId;

	public OrderReceiveDialog(Activity activity, String orderId, InitializationEntity initializationEntity) {
		super(activity);
		this.orderId = Integer.parseInt(orderId);
		this.initializationEntity = initializationEntity;
		initView();
	}

	@Override
	protected void initView() {
		// The layout is set before any findViewById, since the lookups search the content set
		// here.
		setContentView(R.layout.dialog_order_receive);
		setWindowWidth(10);
		super.initView();
		et1 = (EditText) findViewById(R.id.et1);
		et2 = (EditText) findViewById(R.id.et2);
		et3 = (EditText) findViewById(R.id.et3);
		et4 = (EditText) findViewById(R.id.et4);
		et5 = (EditText) findViewById(R.id.et5);
		et6 = (EditText) findViewById(R.id.et6);
		et7 = (EditText) findViewById(R.id.et7);
		tvTotal = (TextView) findViewById(R.id.tvTotal);
		// InputWatcher2 limits et2 and et3 to whole or half values. InputWatcher1 limits the other
		// five fields to two decimals. Each watcher finishes by recalculating the total.
		et2.addTextChangedListener(new InputWatcher2(et2));
		et3.addTextChangedListener(new InputWatcher2(et3));
		et1.addTextChangedListener(new InputWatcher1(et1));
		et4.addTextChangedListener(new InputWatcher1(et4));
		et5.addTextChangedListener(new InputWatcher1(et5));
		et6.addTextChangedListener(new InputWatcher1(et6));
		et7.addTextChangedListener(new InputWatcher1(et7));
		currency = (TextView) findViewById(R.id.currency);
		findViewById(R.id.baojia).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// The checks run in order: et1 and et2 must be non-empty, then a currency
						// must be chosen, because only a popup selection sets the currency tag.
						// The dialog stays open after posting; what happens next is up to EventBus
						// subscribers.
						if (TextUtils.isEmpty(getValue(et1)) || TextUtils.isEmpty(getValue(et2))) {
							ToastUtils.show("填写不完整");
						} else if (currency.getTag() == null) {
							ToastUtils.show("请选择货币单位");
						} else {
							SaveQuoteEntity entity = new SaveQuoteEntity();
							entity.setGuideId(PreferenceUtils.getInt(getContext(), PreferenceConstants.USER_ID, 0));
							entity.setOrderId(orderId);
							entity.setWages(getNumber(et1));
							entity.setDays(getNumber(et2));
							entity.setEmpty(getNumber(et3));
							entity.setTip(getNumber(et4));
							entity.setBustip(getNumber(et5));
							entity.setTraffictip(getNumber(et6));
							entity.setCurrencyId(Integer.parseInt(currency.getTag().toString()));
							entity.setCount(getPeople());
							// The total is not recomputed here; it is parsed back from the tag
							// that calPrice stored last.
							entity.setTotal(Double.parseDouble(tvTotal.getTag().toString()));
							EventBus.getDefault().post(entity);
						}
					}
				});
		currency.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// The popup lists currencies in getCurrencys() order, so the selected
						// position maps back to the same entry for the mark, the label and the id.
						final PopupWindow pop = buildPopwindow(view, getListValue(), new CompleteInforActivity.OnSelectedListener() {
									@Override
									public void select(int position) {
										mark = initializationEntity.getCurrencys().get(position).getMark();
										currency.setText(initializationEntity.getCurrencys().get(position).getCurrencyName() + "/"
												+ initializationEntity.getCurrencys().get(position).getMark());
										// The tag holds the currency id, which the quote button
										// later reads back with toString and parseInt.
										currency.setTag(initializationEntity.getCurrencys().get(position).getCurrencyId());
										// Recalculates so the total text picks up the new mark.
										calPrice();
									}
								});
						pop.showAsDropDown(view, 0, 0);
					}
				});
	}

	/**
	 * Returns one "name/mark" label per currency. If the entity or its currencies are null or
	 * empty, the list is empty and the popup has no rows.
	 */
	private List<String> getListValue() {
		List<String> list = new ArrayList<>();
		if (initializationEntity != null && initializationEntity.getCurrencys() != null && !initializationEntity.getCurrencys().isEmpty()) {
			for (CurrencysEntity entity : initializationEntity.getCurrencys()) {
				list.add(entity.getCurrencyName() + "/" + entity.getMark());
			}
			return list;
		}
		return list;
	}

	private String getValue(EditText editText) {
		return editText.getText().toString();
	}

	/**
	 * Empty text, or a lone dot still being typed, counts as 0.0. Any other text must parse as a
	 * double or NumberFormatException is thrown.
	 */
	private double getNumber(EditText editText) {
		return TextUtils.isEmpty(getValue(editText)) || ".".equals(getValue(editText)) ? 0.0 : Double.parseDouble(getValue(editText));
	}

	/**
	 * Head count for the quote. Empty text gives 0; any other text must parse as an int.
	 */
	private int getPeople() {
		return TextUtils.isEmpty(getValue(et7)) ? 0 : Integer.parseInt(getValue(et7));
	}

	/**
	 * Builds a drop-down as wide as the anchor view and as tall as its rows. Picking a row
	 * dismisses the popup before the index is reported. A click on the R.id.layout container also
	 * dismisses it.
	 */
	private PopupWindow buildPopwindow(View view, List<String> list, final CompleteInforActivity.OnSelectedListener listener) {
		LinearLayout layout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.view_popupwindow, null);
		ListView listView = (ListView) layout.findViewById(R.id.listview);
		listView.setAdapter(new ArrayAdapter<>(getContext(), R.layout.item_popupwindow, R.id.tv, list));
		// The width follows the anchor view.
		final PopupWindow popupWindow = new PopupWindow(layout, view.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable(null, ""));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						popupWindow.dismiss();
						if (listener != null)
							listener.select(position);
					}
				});
		layout.findViewById(R.id.layout).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						popupWindow.dismiss();
					}
				});
		return popupWindow;
	}

    /**
     * True only when the text is non-empty and parses to a non-zero number. Text that does not
     * parse, such as ".", makes parseDouble throw.
     */
    private boolean isSetZero(EditText editText){
        return (!TextUtils.isEmpty(editText.getText().toString())) && (Double.parseDouble(editText.getText().toString()) != 0.0);
    }
    /**
     * Keeps et4 and et5 exclusive: a non-zero value in one sets the other to "0", and then the
     * total is recalculated. Writing "0" re-enters the other field's watchers, but "0" fails
     * isSetZero, so the two fields do not keep resetting each other.
     */
    class MyWatcher implements TextWatcher {
        private EditText editText;

        MyWatcher(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

        }

        @Override
        public void afterTextChanged(Editable editable) {

            if(editText == et4){
                if(isSetZero(et4)){
                    et5.setText("0");
                }
            }else if(editText == et5){
                if(isSetZero(et5)){
                    et4.setText("0");
                }
            }

            calPrice();
        }
    }
	@Override
	public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

	}

	@Override
	public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

	}

	@Override
	public void afterTextChanged(Editable editable) {
		calPrice();
	}

	/**
	 * Allows whole numbers and halves. After each edit the text is cut back to at most one dot, a
	 * non-zero fraction becomes .5, and then the total is recalculated.
	 */
	class InputWatcher2 implements TextWatcher {
		EditText editText;

		public InputWatcher2(EditText editText) {
			this.editText = editText;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			String value = editText.getText().toString();// 获取输入的字
			// Setting text here re-enters this watcher, so each rewrite must produce a value that
			// passes through unchanged. "1.2.3" becomes "0", "3.7" or "3.55" becomes "3.5", and a
			// zero fraction such as "3.0" stays. The ".5" check stops the second pass.
			if (value.contains(".")) { // 如果已经输入过.了，则不再让输入.
				// Set at the first dot. A second dot clears the whole field to "0" rather than
				// removing only the extra dot.
				boolean first = false;
				for (int i = 0; i < value.length(); i++) {
					if (value.charAt(i) == '.') {
						if (first) {
							editText.setText("0");
							// The caret is moved to the end of the rewritten text so typing
							// continues after it.
							editText.setSelection(editText.getText().toString().length());
							calPrice();
							return;
						} else
							first = true;
					}
				}
				// A trailing dot, as in "3.", is left as typed so the fraction can still be
				// entered; getNumber reads that text as 3.
				if (value.endsWith(".")) {
					calPrice();
					return;
				}
				if (value.endsWith(".5") || Double.parseDouble(value) % 1 == 0) {
					calPrice();
					return;
				}
				// Reached only with a single dot, at least one digit after it, and a fraction that
				// is neither zero nor .5.
				for (int i = 0; i < value.length(); i++) {
					if (value.charAt(i) == '.') {
						if (i > value.length() - 2) {
							calPrice();
							return;
						}
						editText.setText(value.subSequence(0, value.indexOf(".")) + ".5");
						editText.setSelection(editText.getText().toString().length());
						calPrice();
						return;
					}
				}
			}
			calPrice();
		}
	}

	/**
	 * Allows at most one dot and two decimals. For input without a dot, it also keeps et4 and et5
	 * exclusive before recalculating.
	 */
	class InputWatcher1 implements TextWatcher {
		EditText editText;

		public InputWatcher1(EditText editText) {
			this.editText = editText;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			String value = editText.getText().toString();// 获取输入的字
			if (value.contains(".")) { // 如果已经输入过.了，则不再让输入.
				boolean first = false;
				for (int i = 0; i < value.length(); i++) {
					if (value.charAt(i) == '.') {
						if (first) {
							editText.setText("0");
							editText.setSelection(editText.getText().toString().length());
							calPrice();
							return;
						} else
							first = true;
					}
				}
                // Cuts input to two decimals: "12.345" becomes "12.34". The re-entered pass sees
                // two decimals, changes nothing and recalculates.
                if(value.indexOf(".") < value.length() - 3){
                    editText.setText((value.subSequence(0, value.indexOf(".") + 3)));
                    editText.setSelection(editText.getText().toString().length());
                }
                calPrice();
			} else {
                // The et4/et5 exclusion runs only in this dot-free branch, so a decimal such as
                // "2.5" in et4 leaves et5 as it is.
                if(editText == et4){
                    if(isSetZero(et4)){
                        et5.setText("0");
                    }
                }else if(editText == et5){
                    if(isSetZero(et5)){
                        et4.setText("0");
                    }
                }
                calPrice();
            }
		}
	}

	/**
	 * When et4 is positive, the total is et1 × (et2 + et3) + et4 × et2 × et7 + et6. Otherwise et5
	 * × et2 replaces the et4 term and et7 is not used. For example, et1=100, et2=3, et3=0.5,
	 * et4=10, et7=4 and et6=20 give 350 + 120 + 20 = 490. With et4 empty and et5=15, the same
	 * fields give 350 + 45 + 20 = 415.
	 */
	private void calPrice() {
		double total = 0;
		if (getNumber(et4) > 0)
			total = getNumber(et1) * (getNumber(et2) + getNumber(et3)) + getNumber(et4) * getNumber(et2) * getNumber(et7) + getNumber(et6);
		else
			total = getNumber(et1) * (getNumber(et2) + getNumber(et3)) + getNumber(et5) * getNumber(et2) + getNumber(et6);
		// Negative totals are shown as 0.
		if (total < 0) total = 0;
		tvTotal.setText("总报价：" + mark + AppUtils.parseDouble(total, 3));
		// The tag keeps the same formatted number without the label and mark, and the quote button
		// parses it as the total.
		tvTotal.setTag(AppUtils.parseDouble(total, 3) + "");
	}
}
