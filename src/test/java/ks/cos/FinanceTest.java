/*
 * Drives the bill list and one customer's bill list against the stub server, at a 480x800 screen
 * size. The helpers read the pull-to-refresh list: its own header row, the order number of each
 * data row, and the row count without header and footer views.
 */
package ks.cos;

import static ks.cos.HomeTest.pull;
import static ks.cos.ScheduleTest.popupPick;
import static ks.cos.ScheduleTest.row;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.letugou.guide.R;

import java.util.ArrayList;
import java.util.List;

import ks.cos.entity.MoneylistEntity;
import ks.cos.extras.pulltorefresh.PullToRefreshListView;
import ks.cos.stub.GuideServer;
import ks.cos.ui.activity.MyBillDetailListActivity;
import ks.cos.ui.activity.MyBillListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Finance totals, filter, pages and one customer's bills. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class FinanceTest {

	static PullToRefreshListView ptr(Activity a) {
		return (PullToRefreshListView) a.findViewById(R.id.pull_list);
	}

	/** Texts of the screen's own list header (the row after the PTR header). */
	static List<String> header(Activity a) {
		ListView list = ptr(a).getRefreshableView();
		// Position 0 is the pull-to-refresh header, so the screen's own header is at position 1.
		return GuideStub.texts(list.getAdapter().getView(1, null, list));
	}

	/** The order numbers of the list's rows. */
	static List<String> orders(Activity a) {
		ListView list = ptr(a).getRefreshableView();
		List<String> out = new ArrayList<>();
		for (int i = 0; i < rows(a); i++) {
			// Data rows start after the header views, so positions are offset by
			// getHeaderViewsCount.
			out.add(((MoneylistEntity) list.getItemAtPosition(list.getHeaderViewsCount() + i)).getOrderNum());
		}
		return out;
	}

	static int rows(Activity a) {
		ListView list = ptr(a).getRefreshableView();
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** Seeded totals (Pay 5500.00, Paid 4000.00, Total 9500.00), the paid filter, a customer's bills. */
	@Test
	public void totalsFilterAndCustomerBills() throws Exception {
		GuideStub.server();
		GuideStub.signIn(RuntimeEnvironment.getApplication());
		Activity a = GuideStub.open(MyBillListActivity.class, null);
		// Only the first five texts are checked: the title, the filter text twice, the separator
		// and the total.
		assertEquals(List.of("我的财务", "全部", "全部", "：", "9500.00"), GuideStub.texts(a).subList(0, 5));
		assertEquals(List.of("DD20240206", "DD20240209", "DD20240207", "DD20240205", "DD20240210"), orders(a));

		a.findViewById(R.id.tv_right).performClick();
		// The second popup entry is the paid filter.
		popupPick(1);
		GuideStub.settle();
		assertEquals(List.of("我的财务", "已付", "已付", "：", "4000.00"), GuideStub.texts(a).subList(0, 5));
		assertEquals(List.of("DD20240206", "DD20240209"), orders(a));

		row(a, 0).findViewById(R.id.iv).performClick();
		// The tap starts the detail screen, and the recorded intent opens it here.
		Activity d = GuideStub.open(MyBillDetailListActivity.class, GuideStub.nextStarted());
		assertEquals("周女士", GuideStub.texts(d).get(0));
		assertEquals(List.of("总额 ", "4300.00", "已付 ", "2800.00", "未付 ", "1500.00"), header(d));
		assertEquals(List.of("DD20240206", "DD20240210"), orders(d));
	}

	/** 13 bills: page 1 holds 10, pulling up adds the rest; the unpaid filter shows its total. */
	@Test
	public void pagesAndUnpaidFilter() throws Exception {
		GuideServer server = GuideStub.server();
		GuideStub.signIn(RuntimeEnvironment.getApplication());
		synchronized (server.getState()) {
			// Adds 8 copies of bill DD20240207, numbered DD30000 to DD30007, under the state's
			// lock. With the 5 seeded bills that makes 13.
			for (int i = 0; i < 8; i++) {
				JsonObject p = server.find("payments", "orderNum", "DD20240207").deepCopy();
				p.addProperty("orderNum", "DD3000" + i);
				server.getState().getAsJsonArray("payments").add(p);
			}
		}
		Activity a = GuideStub.open(MyBillListActivity.class, null);
		assertEquals(10, rows(a));
		// Pulling with false loads the next page, taking the list from 10 rows to 13.
		pull(ptr(a), false);
		assertEquals(13, rows(a));

		a.findViewById(R.id.tv_right).performClick();
		popupPick(2);
		GuideStub.settle();
		// The third entry filters unpaid bills.
		assertEquals(List.of("未付", "：", "7100.00"), header(a));
	}
}
