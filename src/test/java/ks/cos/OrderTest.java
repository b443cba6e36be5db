/*
 * Robolectric tests that drive the home screen's orders tab and the order detail screen, checking
 * row texts, colours, button visibility and the GuideServer records that confirming and deleting
 * change. Each test takes the server from GuideStub.server() and edits its JSON records before a
 * screen is built, because the screen shows whatever the records hold when it loads. orders(t)
 * opens home, switches to its orders tab and selects sub-tab t, and view and str read a view
 * inside one list row. Detail screens are reached three ways: by tapping a row, by a push
 * broadcast to MyReceiver, or directly through detail(id, type) with the same extras a row tap
 * passes.
 */
package ks.cos;

import static ks.cos.HomeTest.click;
import static ks.cos.HomeTest.home;
import static ks.cos.HomeTest.list;
import static ks.cos.HomeTest.openRow;
import static ks.cos.HomeTest.pull;
import static ks.cos.HomeTest.row;
import static ks.cos.HomeTest.rows;
import static ks.cos.HomeTest.tab;
import static ks.cos.HomeTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.JsonObject;
import com.letugou.guide.R;

import ks.cos.stub.GuideServer;
import ks.cos.ui.activity.HomeActivity;
import ks.cos.ui.activity.OrderDetailListActivity;
import ks.cos.ui.service.MyReceiver;
import ks.cos.ui.widgets.StarView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Order lists, order detail and the order state texts. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class OrderTest {

	/**
	 * Sub-tab view ids in display order, so index t here and in orders(t) always name the same
	 * sub-tab.
	 */
	private static final int[] TABS = { R.id.tab1, R.id.tab2, R.id.tab3 };

	@Test
	public void threeTabsOpenOneAndStatusGate() throws Exception {
		// The server is kept so that a guide record can be changed later in the test.
		GuideServer server = GuideStub.server();
		HomeActivity a = orders(0);
		// Expected customer names, where names[t][i] is row i of sub-tab t; each sub-tab must show
		// exactly three rows.
		String[][] names = { { "张先生", "李女士", "王先生" }, { "赵女士", "孙先生", "郑女士" }, { "周女士", "吴先生", "钱先生" } };
		for (int t = 0; t < 3; t++) {
			click(a, TABS[t]);
			// The tapped tab must also be marked selected, so a tab that reloads the list without
			// moving the highlight fails here.
			assertTrue(a.findViewById(TABS[t]).isSelected());
			assertEquals(3, rows(list(a)));
			for (int i = 0; i < 3; i++) {
				assertEquals(names[t][i], str(a, i, R.id.name));
			}
		}
		// The loop ends on the third sub-tab, so row 0 here is order 206, and the intent must
		// carry its id as a string, type 3 and the title.
		Intent open = openRow(list(a), 0, OrderDetailListActivity.class).getIntent();
		assertEquals("206", open.getStringExtra("id"));
		assertEquals(3, open.getIntExtra("type", 0));
		assertEquals("订单详情", open.getStringExtra("title"));

		// activate is changed on the server only, and a new HomeActivity is built so the value is
		// read again when the orders tab loads.
		server.find("guides", "id", "1").addProperty("activate", 3); // inquiries allowed, orders not
		a = orders(0);
		// With activate 3 the orders tab lists nothing and shows the waiting-for-review text in
		// R.id.tv instead.
		assertEquals(0, rows(list(a)));
		assertEquals("注册等待审核", text(a, R.id.tv));
	}

	@Test
	public void confirmCompletionInProgressTab() throws Exception {
		GuideServer server = GuideStub.server();
		HomeActivity a = orders(1);
		// Row 0 of the in-progress sub-tab is order 204, whose bt button confirms completion.
		view(a, 0, R.id.bt).performClick(); // 204 进行中
		// The confirmation goes through the server, so queued work must run before the toast and
		// the record are checked.
		GuideStub.settle();
		assertEquals("订单确认成功", ShadowToast.getTextOfLatestToast());
		JsonObject o = server.find("orders", "orderId", "204");
		// 13 is the state after only the guide has confirmed; the row then reads 完成确认中 and hides
		// its button, which is only possible after the list reloaded.
		assertEquals(13, o.get("stateId").getAsInt());
		assertEquals("完成确认中", str(a, 0, R.id.payment)); // reloaded
		assertEquals(View.GONE, view(a, 0, R.id.bt).getVisibility());
		// After the reload row 0 shows another order in the reused view, and an empty phone shows
		// the adapter clears the field instead of keeping the old number.
		assertEquals("", str(a, 0, R.id.phone)); // the recycled row drops 204's number
		assertEquals("13900000008", str(a, 2, R.id.phone)); // 208 进行中 keeps its own
	}

	/** A push-opened order's 完成 confirms that order, not row 0 of the in-progress list shown. */
	@Test
	public void pushOpenedOrderConfirmsItself() throws Exception {
		GuideServer server = GuideStub.server();
		// The list is opened so that 204 sits in row 0 of the in-progress sub-tab, the order a
		// wrong detail screen would confirm.
		orders(1); // row 0: 204
		Application app = RuntimeEnvironment.getApplication();
		// An explicit broadcast straight to MyReceiver; the extra names order 208 with orderType
		// 1, which PushTest shows opens the detail as type 4.
		app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).setClass(app, MyReceiver.class)
				.putExtra(JPushInterface.EXTRA_EXTRA, "{\"no_type\":\"8\",\"orderType\":1,\"infoId\":208}"));
		GuideStub.settle();
		// The receiver only starts the detail screen, so the started intent is taken and built
		// into a real activity before its button is tapped.
		OrderDetailListActivity d = GuideStub.open(OrderDetailListActivity.class, GuideStub.nextStarted());
		click(d, R.id.button);
		assertEquals("订单确认成功", ShadowToast.getTextOfLatestToast());
		assertEquals(17, server.find("orders", "orderId", "208").get("stateId").getAsInt()); // the customer had confirmed
		// 15 is 204's unchanged state; confirming 204 would have given 13, as in the test above,
		// so this proves only 208 was confirmed.
		assertEquals(15, server.find("orders", "orderId", "204").get("stateId").getAsInt());
	}

	@Test
	public void finishedTabSelectOneAndDelete() throws Exception {
		GuideServer server = GuideStub.server();
		HomeActivity a = orders(2);
		// Edit mode shows each row's del selector and the btn_del button.
		click(a, R.id.tv_right); // 编辑
		// Deleting with nothing selected is refused with a toast.
		click(a, R.id.btn_del);
		assertEquals("请选择需要删除的订单", ShadowToast.getTextOfLatestToast());
		// Row 1 of the finished sub-tab is order 207.
		view(a, 1, R.id.del).performClick(); // 207
		click(a, R.id.btn_del);
		assertEquals("订单删除成功", ShadowToast.getTextOfLatestToast());
		// The server marks the record with _deleted instead of removing it; 206 in row 0 must stay
		// unmarked.
		assertTrue(server.find("orders", "orderId", "207").has("_deleted"));
		assertFalse(server.find("orders", "orderId", "206").has("_deleted"));
		// The list drops from three rows to two, and the former row 2 moves up to index 1.
		assertEquals(2, rows(list(a)));
		assertEquals("钱先生", str(a, 1, R.id.name));
	}

	@Test
	public void finishedTabPages() throws Exception {
		GuideServer server = GuideStub.server();
		// The nine appends hold the lock of the state object that getState returns.
		synchronized (server.getState()) { // nine more finished orders: 12 in tab 3
			for (int n = 0; n < 9; n++) {
				// A deep copy of finished order 209, so no copy shares JSON objects with 209 or
				// with another copy; only orderId (300 to 308) and the name change.
				JsonObject o = server.find("orders", "orderId", "209").deepCopy();
				o.addProperty("orderId", String.valueOf(300 + n));
				o.addProperty("cusNickName", "客户" + n);
				server.getState().getAsJsonArray("orders").add(o);
			}
		}
		HomeActivity a = orders(2);
		// The first page shows 10 of the 12 finished orders; pull(list, false) fetches the
		// remaining 2.
		assertEquals(10, rows(list(a)));
		pull(list(a), false);
		assertEquals(12, rows(list(a)));
		// Row 11 is the last copy, n = 8, so the second page is appended after the first in server
		// order.
		assertEquals("客户8", str(a, 11, R.id.name));
	}

	/** Regular detail (type 3): score stars, state with deposit, price fallback, phone only for stateId 11/15 and not 已完成. */
	@Test
	public void regularOrderDetailStarsStatePricePhone() throws Exception {
		GuideServer server = GuideStub.server();
		// Opened straight from an intent, without a list row behind it.
		OrderDetailListActivity d = detail("206", 3);
		assertEquals("订单号：DD20240206", text(d, R.id.orderId));
		assertEquals(5, ((StarView) d.findViewById(R.id.startView)).getStar());
		assertEquals("导游很专业，行程安排合理。", text(d, R.id.label_tv1));
		assertEquals("已完成", text(d, R.id.state));
		assertEquals("¥2800.00", text(d, R.id.price)); // no price: CTotal
		// 206 is finished, so neither the phone number nor the confirm button is shown.
		assertEquals("", text(d, R.id.phone));
		assertEquals(View.GONE, d.findViewById(R.id.button).getVisibility());

		// 203 has a deposit of 800 paid, so the state shows the deposit amount, and its phone and
		// call icon are shown.
		d = detail("203", 3);
		assertEquals("已付定金：¥800.00", text(d, R.id.state));
		assertEquals("¥6000.00", text(d, R.id.price));
		assertEquals("13900000003", text(d, R.id.phone));
		assertEquals(View.VISIBLE, d.findViewById(R.id.iv_tel).getVisibility());

		// Only the state text of 204 is set to 已完成, so hiding the phone here shows the text is
		// checked along with the stateId.
		server.find("orders", "orderId", "204").addProperty("state", "已完成"); // stateId 15 kept
		d = detail("204", 3);
		assertEquals("", text(d, R.id.phone));
		assertEquals(View.GONE, d.findViewById(R.id.iv_tel).getVisibility());
	}

	@Test
	public void hotOrderDetailFromListConfirmsCompletion() throws Exception {
		GuideServer server = GuideStub.server();
		HomeActivity a = orders(1);
		// Row 1 of the in-progress sub-tab is order 205.
		OrderDetailListActivity d = openRow(list(a), 1, OrderDetailListActivity.class); // 205, 完成确认中 awaiting the guide
		assertEquals(4, d.getIntent().getIntExtra("type", 0));
		// A row tap also passes the row's position, 1 here, which detail(id, type) never sets.
		assertEquals(1, d.getIntent().getIntExtra("position", -1));
		assertEquals("京都奈良一日游", text(d, R.id.hotTile));
		assertEquals("4名成员", text(d, R.id.label_tv2));
		assertEquals("清水寺、伏见稻荷、奈良公园。", text(d, R.id.label_tv4));
		assertEquals("完成确认中", text(d, R.id.state));
		assertEquals("¥3800.00", text(d, R.id.price));
		assertEquals("完成", text(d, R.id.button));
		// The same detail instance is checked afterwards, so the screen must update its own views
		// after confirming.
		click(d, R.id.button);
		assertEquals("订单确认成功", ShadowToast.getTextOfLatestToast());
		// 205 was already confirmed by the customer, so the guide's confirmation gives 17, not 13.
		assertEquals(17, server.find("orders", "orderId", "205").get("stateId").getAsInt());
		assertEquals(View.GONE, d.findViewById(R.id.button).getVisibility());
		assertEquals("已完成", text(d, R.id.state));
	}

	/** OrderAdapter: tab 1 by stateId (7, 9, deposit), tab 2 进行中 / 完成确认中 with guideConfirm 1, tab 3 违约 money, phone icon. */
	@Test
	public void orderStateTexts() throws Exception {
		GuideStub.server();
		HomeActivity a = orders(0);
		// Sub-tab 1: row 0 waits for the deposit, row 1 has expired and row 2 has paid its
		// deposit.
		assertEquals("待付定金", str(a, 0, R.id.payment));
		assertEquals("已过期", str(a, 1, R.id.payment));
		// Expired rows are drawn grey and deposit rows blue, checked on the current text colour.
		assertEquals(Color.parseColor("#999999"), ((TextView) view(a, 1, R.id.payment)).getCurrentTextColor());
		assertEquals("已付定金：¥800.00", str(a, 2, R.id.payment));
		assertEquals(Color.parseColor("#3C8CFF"), ((TextView) view(a, 2, R.id.payment)).getCurrentTextColor());
		// The call icon shows only on the row whose deposit is paid.
		assertEquals(View.GONE, view(a, 0, R.id.iv_tel).getVisibility());
		assertEquals(View.VISIBLE, view(a, 2, R.id.iv_tel).getVisibility());
		click(a, R.id.tab2);
		// In sub-tab 2 both the in-progress row and the row awaiting completion keep their bt
		// button visible.
		assertEquals("进行中", str(a, 0, R.id.status));
		assertEquals(View.VISIBLE, view(a, 0, R.id.bt).getVisibility());
		assertEquals("完成确认中", str(a, 1, R.id.payment));
		assertEquals(View.VISIBLE, view(a, 1, R.id.bt).getVisibility());
		click(a, R.id.tab3);
		assertEquals("已完成", str(a, 0, R.id.payment));
		// Finished sub-tab: row 1 shows the breach amount and has no button.
		assertEquals("客户违约：¥200.00", str(a, 1, R.id.payment));
		assertEquals(View.GONE, view(a, 1, R.id.bt).getVisibility());
	}

	// ---- helpers ----

	/** Home on its orders tab, sub-tab t (0 已付定金, 1 进行中, 2 已完成) shown. */
	private static HomeActivity orders(int t) throws Exception {
		// Tab index 1 of home is the orders tab; the sub-tab click comes after it because the
		// sub-tab views belong to that page.
		HomeActivity a = home();
		tab(a, 1);
		click(a, TABS[t]);
		return a;
	}

	private static View view(HomeActivity a, int i, int id) {
		// Looks the id up inside row i's view only, so equal ids in other rows are never matched.
		return row(list(a), i).findViewById(id);
	}

	private static String str(HomeActivity a, int i, int id) {
		// Throws ClassCastException when the view is not a TextView.
		return ((TextView) view(a, i, id)).getText().toString();
	}

	private static OrderDetailListActivity detail(String id, int type) {
		// The extras match what a row tap passes except position, so the screen loads as if opened
		// from the list.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), OrderDetailListActivity.class)
				.putExtra("title", "订单详情").putExtra("id", id).putExtra("type", type);
		return GuideStub.open(OrderDetailListActivity.class, i);
	}
}
