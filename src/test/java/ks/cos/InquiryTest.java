/*
 * Covers the inquiry tab of the home screen against the stub server's seeded inquiries 101 to 106.
 * Among them, 101 is a regular inquiry, 102 a hot one and 103 an accepted one. The tests reach the
 * list through HomeTest's helpers and change server records with find(...).addProperty. They then
 * check both the screen and the records. The quote-dialog helpers type into a field and read it
 * back, because the dialog's input rules may rewrite what was typed. The currency is picked
 * through the popup window the dialog opens.
 */
package ks.cos;

import static ks.cos.HomeTest.home;
import static ks.cos.HomeTest.list;
import static ks.cos.HomeTest.openRow;
import static ks.cos.HomeTest.pull;
import static ks.cos.HomeTest.row;
import static ks.cos.HomeTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.letugou.guide.R;

import ks.cos.extras.pulltorefresh.PullToRefreshAdapterViewBase;
import ks.cos.stub.GuideServer;
import ks.cos.ui.activity.HomeActivity;
import ks.cos.ui.activity.OrderDetailActivity2;
import ks.cos.ui.dialog.OrderReceiveDialog;
import ks.cos.ui.dialog.TextDialog;
import ks.cos.ui.widgets.StarView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Inquiry list, quote, inquiry detail, the quote rules and the inquiry state texts. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class InquiryTest {

	/**
	 * The first page holds 10 rows and a pull up adds the remaining 2; a further pull up leaves
	 * the count at 12.
	 */
	@Test
	public void listPagesPullUpForMoreAndPullDownToRefresh() throws Exception {
		GuideServer server = GuideStub.server();
		PullToRefreshAdapterViewBase<ListView> ptr = list(home());
		assertEquals(10, rows(ptr));
		assertEquals("张先生", name(ptr, 0));
		pull(ptr, false);
		assertEquals(12, rows(ptr));
		assertEquals("褚女士", name(ptr, 11));
		pull(ptr, false); // no more pages
		assertEquals(12, rows(ptr));
		// Hiding 101 on the server and pulling down from the top reloads the first page, which now
		// starts with the next inquiry. setSelection(0) puts the list at its top so the pull down
		// can begin.
		server.find("inquiries", "orderId", "101").addProperty("_hidden", true);
		ptr.getRefreshableView().setSelection(0);
		GuideStub.settle();
		pull(ptr, true);
		assertEquals(10, rows(ptr));
		assertEquals("李女士", name(ptr, 0));
	}

	@Test
	public void statusGateMessages() throws Exception {
		GuideServer server = GuideStub.server();
		String[][] cases = { { "1", "请完善资料" }, { "3", "注册等待审核" }, { "5", "注册信息未通过审核" } };
		for (String[] c : cases) {
			server.find("guides", "id", "1").addProperty("activate", Integer.parseInt(c[0]));
			HomeActivity a = home();
			if (c[0].equals("1")) { // refused: the server's message as the empty text, no list
				assertEquals(0, rows(list(a)));
				assertEquals(c[1], HomeTest.text(a, R.id.tv));
				assertEquals(View.VISIBLE, a.findViewById(R.id.tv).getVisibility());
			} else { // allowed after a notice
				assertEquals(c[1], ShadowToast.getTextOfLatestToast());
				assertEquals(10, rows(list(a)));
			}
		}
	}

	/**
	 * After the confirmed delete, inquiry 101 leaves the list, so row 1 is now inquiry 103.
	 */
	@Test
	public void swipeToDeleteWithConfirmAcceptedRefused() throws Exception {
		GuideServer server = GuideStub.server();
		PullToRefreshAdapterViewBase<ListView> ptr = list(home());
		HomeTest.swipeMenu(ptr, 0);
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d instanceof TextDialog && d.isShowing());
		d.findViewById(R.id.ok).performClick();
		GuideStub.settle();
		assertEquals("询价单删除成功", ShadowToast.getTextOfLatestToast());
		assertTrue(server.find("inquiries", "orderId", "101").has("_hidden"));
		assertEquals("李女士", name(ptr, 0));
		HomeTest.swipeMenu(ptr, 1); // 103, accepted
		assertEquals("已接单的行程不能删除", ShadowToast.getTextOfLatestToast());
		assertFalse(server.find("inquiries", "orderId", "103").has("_hidden"));
		// The accepted inquiry is refused with a toast before any confirm dialog appears, so the
		// latest dialog is still the one from the first swipe.
		assertTrue(ShadowDialog.getLatestDialog() == d);
	}

	@Test
	public void acceptHotInquiryFromList() throws Exception {
		GuideServer server = GuideStub.server();
		PullToRefreshAdapterViewBase<ListView> ptr = list(home());
		// Row 1 is the hot inquiry 102. Its button accepts at once, with no quote dialog, and the
		// button relabels its own row.
		row(ptr, 1).findViewById(R.id.bt_receive).performClick();
		GuideStub.settle();
		assertEquals("接单成功", ShadowToast.getTextOfLatestToast());
		assertEquals("2", server.find("inquiries", "orderId", "102").get("state").getAsString());
		assertEquals("已接单", receive(ptr, 1).getText().toString());
	}

	@Test
	public void openInquiryDetailRegularAndHotAcceptFromIt() throws Exception {
		GuideServer server = GuideStub.server();
		PullToRefreshAdapterViewBase<ListView> ptr = list(home());
		// The regular inquiry's detail opens the quote dialog from its button. The hot inquiry
		// (row 1) accepts straight from the detail and relabels the button.
		OrderDetailActivity2 d = openRow(ptr, 0, OrderDetailActivity2.class);
		assertEquals("行程", HomeTest.text(d, R.id.tv_title));
		assertEquals("询价单号：XJ20240101", HomeTest.text(d, R.id.orderNumber));
		assertEquals("张先生", HomeTest.text(d, R.id.name));
		assertEquals("2位成人  1位儿童", HomeTest.text(d, R.id.label_tv2));
		assertEquals("东京市区观光", HomeTest.text(d, R.id.label_tv3));
		assertEquals("希望安排浅草寺和晴空塔。", HomeTest.text(d, R.id.label_tv4));
		assertEquals(3, ((StarView) d.findViewById(R.id.startView)).getStar());
		HomeTest.click(d, R.id.button);
		assertTrue(ShadowDialog.getLatestDialog() instanceof OrderReceiveDialog);

		d = openRow(ptr, 1, OrderDetailActivity2.class);
		assertEquals("4位", HomeTest.text(d, R.id.label_tv2));
		assertEquals("¥3800", HomeTest.text(d, R.id.price2));
		assertEquals("京都奈良一日游", HomeTest.text(d, R.id.hotTile));
		assertEquals("接单", HomeTest.text(d, R.id.button));
		HomeTest.click(d, R.id.button);
		assertEquals("2", server.find("inquiries", "orderId", "102").get("state").getAsString());
		assertEquals("已接单", HomeTest.text(d, R.id.button));
	}

	@Test
	public void quoteRequiredFieldsCurrencyAndSend() throws Exception {
		GuideServer server = GuideStub.server();
		PullToRefreshAdapterViewBase<ListView> ptr = list(home());
		// With no field filled, the quote is refused as incomplete. With et1 and et2 filled but no
		// currency chosen, it asks for a currency.
		Dialog q = quote(ptr);
		q.findViewById(R.id.baojia).performClick();
		GuideStub.settle();
		assertEquals("填写不完整", ShadowToast.getTextOfLatestToast());
		type(q, R.id.et1, "100");
		type(q, R.id.et2, "3");
		q.findViewById(R.id.baojia).performClick();
		GuideStub.settle();
		assertEquals("请选择货币单位", ShadowToast.getTextOfLatestToast());
		// Popup row 1 is the yen entry. The total is 100 × 3 = 300, because every other field is
		// empty.
		currency(q, 1);
		assertEquals("日元/JP¥", text(q, R.id.currency));
		assertEquals("总报价：JP¥300.0", text(q, R.id.tvTotal));
		q.findViewById(R.id.baojia).performClick();
		GuideStub.settle();
		assertEquals("报价成功", ShadowToast.getTextOfLatestToast());
		// The stub keeps the sent quote under _quote on the inquiry; popup row 1 goes out as
		// currencyId "2".
		JsonObject inquiry = server.find("inquiries", "orderId", "101");
		assertEquals("2", inquiry.get("state").getAsString());
		JsonObject sent = inquiry.getAsJsonObject("_quote");
		assertEquals(300, sent.get("Total").getAsDouble(), 0);
		assertEquals(100, sent.get("Wages").getAsDouble(), 0);
		assertEquals("2", sent.get("currencyId").getAsString());
		// A successful quote closes the dialog and reloads the list, so row 0 then shows the
		// accepted text.
		assertFalse(q.isShowing());
		assertEquals("已接单", receive(ptr, 0).getText().toString()); // list reloaded
	}

	/** OrderReceiveDialog: et2/et3 whole or .5, others two decimals, a second dot gives 0, et4/et5 exclude each other, the total. */
	@Test
	public void quoteInputRulesAndTotal() throws Exception {
		GuideStub.server();
		Dialog q = quote(list(home()));
		// The day fields take whole numbers or a half: 3.7 becomes 3.5, while 2.5 is kept.
		assertEquals("3.5", type(q, R.id.et2, "3.7"));
		assertEquals("2.5", type(q, R.id.et2, "2.5"));
		// A second dot turns the field into 0, and et1 is cut to two decimals, so 12.345 becomes
		// 12.34.
		assertEquals("0", type(q, R.id.et3, "1.2.3"));
		assertEquals("12.34", type(q, R.id.et1, "12.345"));
		assertEquals("0", type(q, R.id.et6, "1.2.3"));
		// Going by the worked totals below, the total is et1 × (et2 + et3), plus et4 × et2 × et7
		// or et5 × et2, plus et6 once.
		type(q, R.id.et1, "100");
		type(q, R.id.et2, "3");
		type(q, R.id.et3, "1");
		type(q, R.id.et7, "2");
		type(q, R.id.et6, "50");
		type(q, R.id.et5, "30");
		type(q, R.id.et4, "20");
		// Typing et4 resets et5 to 0, and typing et5 afterwards resets et4, so only one of the two
		// ever counts.
		assertEquals("0", text(q, R.id.et5));
		assertEquals("总报价：570.0", text(q, R.id.tvTotal)); // 100*(3+1) + 20*3*2 + 50
		type(q, R.id.et5, "30");
		assertEquals("0", text(q, R.id.et4));
		assertEquals("总报价：540.0", text(q, R.id.tvTotal)); // 100*(3+1) + 30*3 + 50
		type(q, R.id.et1, "100.5");
		assertEquals("总报价：542.0", text(q, R.id.tvTotal)); // 100.5*(3+1) + 30*3 + 50
		// A lone dot in et6 counts as 0 in the total.
		type(q, R.id.et6, ".");
		type(q, R.id.et3, "2");
		assertEquals("总报价：592.5", text(q, R.id.tvTotal)); // 100.5*(3+2) + 30*3 + 0
		type(q, R.id.et2, "2.5"); // a typed ".5" day count is counted too
		assertEquals("总报价：527.25", text(q, R.id.tvTotal)); // 100.5*(2.5+2) + 30*2.5 + 0
	}

	/** Inquiry states: "0" 已过期, "2" 已接单, "3" 未获选, "4" 已取消, others 接单 — in the list and on the detail. */
	@Test
	public void inquiryStateTexts() throws Exception {
		// Rows 0 to 5 are the seeded inquiries 101 to 106 in order. The grey and red colours
		// belong to the not-selected and cancelled states.
		GuideStub.server();
		PullToRefreshAdapterViewBase<ListView> ptr = list(home());
		String[] shown = { "接单", "接单", "已接单", "已过期", "未获选", "已取消" }; // seed 101..106
		for (int i = 0; i < shown.length; i++) {
			assertEquals(shown[i], receive(ptr, i).getText().toString());
		}
		assertEquals(Color.parseColor("#B8B8B8"), receive(ptr, 4).getCurrentTextColor());
		assertEquals(Color.parseColor("#FE646B"), receive(ptr, 5).getCurrentTextColor());
		// Every detail is opened directly for the same inquiry 101 with a different status extra,
		// so the button text follows the extra. A value outside the listed ones, here "1", shows
		// the accept text.
		String[][] detail = { { "0", "已过期" }, { "2", "已接单" }, { "3", "未获选" }, { "4", "已取消" }, { "1", "接单" } };
		for (String[] c : detail) {
			Intent i = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity2.class)
					.putExtra("type", 1).putExtra("id", "101").putExtra("status", c[0]);
			assertEquals(c[1], HomeTest.text(GuideStub.open(OrderDetailActivity2.class, i), R.id.button));
		}
	}

	// ---- helpers ----

	private static String name(PullToRefreshAdapterViewBase<ListView> ptr, int i) {
		return ((TextView) row(ptr, i).findViewById(R.id.name)).getText().toString();
	}

	private static TextView receive(PullToRefreshAdapterViewBase<ListView> ptr, int i) {
		return (TextView) row(ptr, i).findViewById(R.id.bt_receive);
	}

	/** 接单 on the first (regular) inquiry: the quote dialog. */
	private static Dialog quote(PullToRefreshAdapterViewBase<ListView> ptr) {
		// Row 0 is the regular inquiry, whose button opens the quote dialog instead of accepting.
		row(ptr, 0).findViewById(R.id.bt_receive).performClick();
		Dialog q = ShadowDialog.getLatestDialog();
		assertTrue(q instanceof OrderReceiveDialog && q.isShowing());
		return q;
	}

	private static String type(Dialog q, int id, String value) {
		((EditText) q.findViewById(id)).setText(value);
		// The field is read back after setText, so the result is whatever the dialog's input rules
		// left there, which can differ from value.
		return text(q, id);
	}

	private static String text(Dialog q, int id) {
		return ((TextView) q.findViewById(id)).getText().toString();
	}

	/** Opens the currency popup and picks row i. */
	private static void currency(Dialog q, int i) {
		q.findViewById(R.id.currency).performClick();
		// The currency list lives in a popup window, found as the application shadow's latest
		// popup. performItemClick gets a null view, with position and id both set to i.
		View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((ListView) pop.findViewById(R.id.listview)).performItemClick(null, i, i);
		GuideStub.settle();
	}
}
