/*
 * Shows, adds and edits the guide's payout bank account. onCreate loads the saved account in the
 * background. A complete record switches to a read-only form with an edit action in the title bar;
 * otherwise the empty state is shown and add() reveals the form. The right button alternates
 * between entering edit mode and submitting. addCommit validates the fields, and the background
 * save then reloads the account, which returns the form to read-only.
 */
package ks.cos.ui.activity;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.framework.base.AppException;
import com.letugou.guide.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import ks.cos.base.BaseNavigationFragmentActivity;
import ks.cos.constants.PreferenceConstants;
import ks.cos.entity.AccountDetail;
import ks.cos.protocol.AccountDetailTask;
import ks.cos.protocol.SaveAccountDetailTask;
import ks.cos.utils.PreferenceUtils;

public class MyAccoutActivity extends BaseNavigationFragmentActivity {

	@ViewInject(R.id.empty)
	private View empty;

	@ViewInject(R.id.addview)
	private View addview;

	@ViewInject(R.id.addCommit)
	private Button addCommit;
	@ViewInject(R.id.et1)
	private EditText et1;
	@ViewInject(R.id.et2)
	private EditText et2;
	@ViewInject(R.id.et3)
	private EditText et3;
	@ViewInject(R.id.et4)
	private EditText et4;
	@ViewInject(R.id.et5)
	private EditText et5;
	@ViewInject(R.id.et6)
	private EditText et6;
	@ViewInject(R.id.et7)
	private EditText et7;
	@ViewInject(R.id.et8)
	private EditText et8;
	@ViewInject(R.id.foreign_view)
	private View foreign_view;
	@ViewInject(R.id.foreign_currency)
	private View foreign_currency;
	/**
	 * The last complete account loaded from the server, null until one arrives. setEditable
	 * refills the fields from it, so unsaved edits are discarded whenever that runs.
	 */
	private AccountDetail accountDetail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_accout);
		ViewUtils.inject(this);
		setTitle("我的收款账号");
		showLoading();
		sendEmptyBackgroundMessage(BACKGROUND_LOAD);
	}

	public void add(View v) {
		empty.setVisibility(View.GONE);
		addview.setVisibility(View.VISIBLE);
	}

	/**
	 * These UI codes share values with the BACKGROUND_ codes below; they go through the separate
	 * handleUiMessage switch.
	 */
	private static final int UI_EMPTY = 1048832;
	private static final int UI_ADDED = 1048833;
	private static final int UI_SETTITLE = 1048834;

	@Override
	public void handleUiMessage(Message msg) {
		super.handleUiMessage(msg);
		switch (msg.what) {
		case UI_ADDED:
			// Read-only display of a saved account: the submit button is hidden, and the "编辑" text
			// lets onRightClick switch into edit mode.
			addCommit.setVisibility(View.GONE);
			addview.setVisibility(View.VISIBLE);
			// The checkbox child's selected state tracks whether the foreign section is open. The
			// click is performed only for a foreign account ("1") whose box is unchecked, because
			// foreignCurrency toggles rather than sets. The box stays locked until edit mode.
			if ("1".equals(accountDetail.getForeign()) && !((ViewGroup) foreign_currency).getChildAt(0).isSelected())
				foreign_currency.performClick();
			foreign_currency.setClickable(false);
			tvRight.setText("编辑");
			setEditable(false);
			break;
		case UI_EMPTY:
			empty.setVisibility(View.VISIBLE);
			break;
		case UI_SETTITLE:
			setTitle("我的收款账号");
			break;
		}
	}

	@Override
	protected void onRightClick() {
		super.onRightClick();
		// The right button's text doubles as the mode: "编辑" enters edit mode and "完成" submits
		// through addCommit with a null view. If validation fails the text stays "完成", so the user
		// can correct the fields and press again.
		if ("编辑".equals(tvRight.getText().toString())) {
			setEditable(true);
			tvRight.setText("完成");
			et1.requestFocus();
			foreign_currency.setClickable(true);
			setTitle("编辑收款账号");
		} else if ("完成".equals(tvRight.getText().toString())) {
			addCommit(null);
		}
	}

	/**
	 * Refills all eight fields from accountDetail before toggling enabled, so edit mode starts
	 * from the saved values. The foreign fields are filled even while their section is hidden.
	 */
	private void setEditable(boolean editable) {
		if (accountDetail != null) {
			et1.setText(accountDetail.getName());
			et2.setText(accountDetail.getNumber());
			et3.setText(accountDetail.getBank());
			et4.setText(accountDetail.getEName());
			et5.setText(accountDetail.getAddress());
			et6.setText(accountDetail.getBankName());
			et7.setText(accountDetail.getBankAddress());
			et8.setText(accountDetail.getSWIFT());
		}

		et1.setEnabled(editable);
		et2.setEnabled(editable);
		et3.setEnabled(editable);
		et4.setEnabled(editable);
		et5.setEnabled(editable);
		et6.setEnabled(editable);
		et7.setEnabled(editable);
		et8.setEnabled(editable);
	}

	private static final int BACKGROUND_LOAD = 1048832;
	private static final int BACKGROUND_ADD = 1048833;

	@Override
	public void handleBackgroundMessage(Message msg) {
		super.handleBackgroundMessage(msg);
		switch (msg.what) {
		case BACKGROUND_LOAD:
			try {
				AccountDetailTask.CommonResponse response = new AccountDetailTask()
						.request(PreferenceUtils.getInt(this, PreferenceConstants.USER_ID, 0));
				dismiss();
				// An account counts as present only when both bank and name are non-empty. Any
				// other case, including an unsuccessful response, shows the empty state.
				if (response.isSuccess() && response.accountDetail != null && !TextUtils.isEmpty(response.accountDetail.getBank()) && !TextUtils.isEmpty(response.accountDetail.getName())) {
					accountDetail = response.accountDetail;
					sendEmptyUiMessage(UI_ADDED);
				} else {
					sendEmptyUiMessage(UI_EMPTY);
				}
			} catch (AppException e) {
				e.printStackTrace();
				dismiss();
				showHttpError();
			}
			break;
		case BACKGROUND_ADD:
			// Builds the save request from the current field text. Foreign fields are set only
			// when foreign_view is visible, and the flag is the string "1" or "0", the same value
			// UI_ADDED checks.
			AccountDetail detail = new AccountDetail();
			detail.setGuideId(String.valueOf(PreferenceUtils.getInt(this, PreferenceConstants.USER_ID,
					0)));
			detail.setName(getValue(et1));
			detail.setNumber(getValue(et2));
			detail.setBank(getValue(et3));
			if (foreign_view.getVisibility() == View.VISIBLE) {
				detail.setForeign("1");
				detail.setEName(getValue(et4));
				detail.setAddress(getValue(et5));
				detail.setBankName(getValue(et6));
				detail.setBankAddress(getValue(et7));
				detail.setSWIFT(getValue(et8));
			} else
				detail.setForeign("0");

			try {
				SaveAccountDetailTask.CommonResponse response = new SaveAccountDetailTask()
						.request(detail);
				if (response.isSuccess()) {
					showToast("保存成功");
					sendEmptyUiMessage(UI_SETTITLE);
					// After a successful save the title is restored and the account reloaded. The
					// reload posts UI_ADDED, which returns the form to read-only with the server's
					// values.
					sendEmptyBackgroundMessage(BACKGROUND_LOAD);
				} else {
					showToast(response.getMsg());
				}
			} catch (AppException e) {
				e.printStackTrace();
				showHttpError();
			}
			break;
		}
	}

	@OnClick(R.id.foreign_currency)
	public void foreignCurrency(View v) {
		// Expects v to be a ViewGroup whose first child is the check ImageView. That image's
		// selected state decides both the check mark and whether foreign_view is shown.
		ImageView iv = (ImageView) ((ViewGroup) v).getChildAt(0);
		iv.setSelected(!iv.isSelected());
		iv.setImageResource(iv.isSelected() ? R.drawable.img_of
				: R.drawable.shape_transparency);
		foreign_view.setVisibility(iv.isSelected() ? View.VISIBLE : View.GONE);

	}

	public void addCommit(View v) {
		// Checks fields in screen order and stops at the first empty one with its prompt. The
		// English and SWIFT fields are required only while foreign_view is visible.
		if (TextUtils.isEmpty(getValue(et1))) {
			showToast("请输入收款人户名");
			return;
		}

		if (TextUtils.isEmpty(getValue(et2))) {
			showToast("请输入银行卡账号");
			return;
		}

		if (TextUtils.isEmpty(getValue(et3))) {
			showToast("请输入开户银行名称");
			return;
		}

		if (foreign_view.getVisibility() == View.VISIBLE) {
			if (TextUtils.isEmpty(getValue(et4))) {
				showToast("请输入收款人账户名称(英文)");
				return;
			}

			if (TextUtils.isEmpty(getValue(et5))) {
				showToast("请输入收款人地址(英文)");
				return;
			}

			if (TextUtils.isEmpty(getValue(et6))) {
				showToast("请输入开户银行名称(英文)");
				return;
			}

			if (TextUtils.isEmpty(getValue(et7))) {
				showToast("请输入开户银行地址(英文)");
				return;
			}

			if (TextUtils.isEmpty(getValue(et8))) {
				showToast("请输入开户银行国际代码/银行识别代码");
				return;
			}
		}

		sendEmptyBackgroundMessage(BACKGROUND_ADD);
	}

}
