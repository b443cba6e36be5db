/*
 * Drives the payout account screen against the stub server: it fills the form fields, presses
 * save, and checks both the toast and what the server stored. The FIELDS array fixes the index
 * order the tests use: 0 to 2 are the always-required name, card number and bank, and 3 to 7 are
 * the English fields shown with the foreign toggle.
 */
package ks.cos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.letugou.guide.R;

import ks.cos.stub.GuideServer;
import ks.cos.ui.activity.MyAccoutActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Payout account, and its validation with and without the foreign fields. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	static final int[] FIELDS = { R.id.et1, R.id.et2, R.id.et3, R.id.et4, R.id.et5, R.id.et6, R.id.et7, R.id.et8 };

	static TextView field(Activity a, int i) {
		return (TextView) a.findViewById(FIELDS[i]);
	}

	/**
	 * Compares toast counts so that a toast left from an earlier step is not taken for this
	 * click's; returns null when the click shows none. settle lets the save request and its reply
	 * run first.
	 */
	static String toastAfter(View click) {
		int shown = ShadowToast.shownToastCount();
		click.performClick();
		GuideStub.settle();
		return ShadowToast.shownToastCount() > shown ? ShadowToast.getTextOfLatestToast() : null;
	}

	/** No account → empty state; add and save → server account, read-only view; edit to foreign → saved. */
	@Test
	public void addViewAndEditAccount() throws Exception {
		GuideServer server = GuideStub.server();
		GuideStub.signIn(RuntimeEnvironment.getApplication());
		// Removing the seeded account makes the screen open in its empty state.
		server.find("guides", "id", "1").remove("account");
		Activity a = GuideStub.open(MyAccoutActivity.class, null);
		View empty = a.findViewById(R.id.empty);
		// The empty state is shown, and its second child opens the add form.
		assertEquals(View.VISIBLE, empty.getVisibility());
		((ViewGroup) empty).getChildAt(1).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.addview).getVisibility());
		field(a, 0).setText("李四");
		field(a, 1).setText("6222000011112222");
		field(a, 2).setText("工商银行");
		assertEquals("保存成功", toastAfter(a.findViewById(R.id.addCommit)));
		JsonObject account = server.find("guides", "id", "1").getAsJsonObject("account");
		// A domestic account is stored with foreign "0"; after the edit below it becomes "1",
		// together with the English fields.
		assertEquals("李四 6222000011112222 工商银行 0", account.get("name").getAsString() + " " + account.get("number").getAsString()
				+ " " + account.get("bank").getAsString() + " " + account.get("foreign").getAsString());
		TextView right = (TextView) a.findViewById(R.id.tv_right);
		assertEquals("编辑", right.getText().toString());
		assertEquals("工商银行", field(a, 2).getText().toString());
		assertFalse(field(a, 0).isEnabled());
		assertEquals(View.GONE, a.findViewById(R.id.addCommit).getVisibility());

		right.performClick();
		assertEquals("编辑收款账号", HomeTest.text(a, R.id.tv_title));
		assertTrue(field(a, 0).isEnabled());
		a.findViewById(R.id.foreign_currency).performClick();
		String[] english = { "Li Si", "1 Main St", "ICBC", "55 Fuxing Rd", "ICBKCNBJ" };
		for (int i = 0; i < english.length; i++) {
			field(a, 3 + i).setText(english[i]);
		}
		assertEquals("保存成功", toastAfter(right));
		account = server.find("guides", "id", "1").getAsJsonObject("account");
		assertEquals("1 ICBKCNBJ Li Si", account.get("foreign").getAsString() + " " + account.get("SWIFT").getAsString()
				+ " " + account.get("EName").getAsString());
		assertEquals("编辑", right.getText().toString());
		assertEquals(View.VISIBLE, a.findViewById(R.id.foreign_view).getVisibility());
		// Index 7 is the bank code field, reloaded from the saved account.
		assertEquals("ICBKCNBJ", field(a, 7).getText().toString());
	}

	/**
	 * Each empty field refused with its message, in screen order: three always, the five English
	 * ones only while the foreign toggle shows foreign_view; nothing is sent meanwhile.
	 */
	@Test
	public void validationWithAndWithoutForeignFields() throws Exception {
		GuideServer server = GuideStub.server();
		GuideStub.signIn(RuntimeEnvironment.getApplication());
		Activity a = GuideStub.open(MyAccoutActivity.class, null);
		TextView right = (TextView) a.findViewById(R.id.tv_right);
		right.performClick();
		String[] messages = { "请输入收款人户名", "请输入银行卡账号", "请输入开户银行名称", "请输入收款人账户名称(英文)",
				"请输入收款人地址(英文)", "请输入开户银行名称(英文)", "请输入开户银行地址(英文)", "请输入开户银行国际代码/银行识别代码" };
		for (int i = 0; i < 8; i++) {
			// A single space counts as empty, so every field starts unfilled.
			field(a, i).setText(" ");
		}
		// Each save stops at the first empty field; filling that field moves the refusal on to the
		// next one.
		for (int i = 0; i < 3; i++) {
			assertEquals(messages[i], toastAfter(right));
			field(a, i).setText("x");
		}
		View foreign = a.findViewById(R.id.foreign_currency);
		foreign.performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.foreign_view).getVisibility());
		for (int i = 3; i < 8; i++) {
			assertEquals(messages[i], toastAfter(right));
			field(a, i).setText("x");
		}
		// The seeded card number is still on the server, so none of the refused saves was sent.
		assertEquals("6217000010001234567", server.find("guides", "id", "1").getAsJsonObject("account").get("number").getAsString());
		for (int i = 3; i < 8; i++) {
			field(a, i).setText("");
		}
		// With the foreign toggle off again, the emptied English fields are not checked and the
		// save goes through.
		foreign.performClick();
		assertEquals(View.GONE, a.findViewById(R.id.foreign_view).getVisibility());
		assertEquals("保存成功", toastAfter(right));
		assertEquals("x", server.find("guides", "id", "1").getAsJsonObject("account").get("number").getAsString());
	}
}
