/*
 * Drives HomeActivity under Robolectric against the GuideStub server. It checks the tab titles,
 * the refresh icon, the double-back exit, the edit mode of the finished orders and the resend of a
 * failed schedule save. The static helpers find views by id and move the pull-to-refresh list with
 * synthetic touches. They call GuideStub.settle() after every action, before anything is read. The
 * list's header sits at position 0, so every helper that addresses data row i uses list position i
 * + 1.
 */
package ks.cos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.letugou.guide.R;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import ks.cos.constants.CommonConstants;
import ks.cos.entity.TravelsEntity;
import ks.cos.entity.bus.DangqiSaveBusEntity;
import ks.cos.extras.pulltorefresh.PullToRefreshAdapterViewBase;
import ks.cos.stub.GuideServer;
import ks.cos.ui.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The home screen. The static helpers are shared with the tests of the home screen's tabs. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class HomeTest {

	/**
	 * Visits tabs 1, 2, 3 and then 0, so the loop ends back on the inquiry tab. That tab is the
	 * only one whose right-hand icon is visible, and the refresh and row checks below use it.
	 */
	@Test
	public void tabsRefreshButtonAndDoubleBack() throws Exception {
		GuideServer server = GuideStub.server();
		HomeActivity a = home();
		String[] titles = { "询价单", "我的订单", "周边信息", "个人中心" };
		for (int i : new int[] { 1, 2, 3, 0 }) {
			tab(a, i);
			assertEquals(titles[i], text(a, R.id.tv_title));
			assertEquals(i == 0, a.findViewById(R.id.iv_right).getVisibility() == View.VISIBLE);
		}
		// Inquiry 101 is changed on the server after the list was loaded, so the new state text in
		// row 0 can only come from the reload that the icon starts.
		server.find("inquiries", "orderId", "101").addProperty("state", "2");
		a.findViewById(R.id.iv_right).performClick();
		GuideStub.settle();
		assertTrue(GuideStub.texts(row(list(a), 0)).contains("已接单"));
		// The first back press only shows the exit prompt and keeps the activity; the second press
		// finishes it.
		a.onBackPressed();
		GuideStub.settle();
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		a.onBackPressed();
		GuideStub.settle();
		assertTrue(a.isFinishing());
	}

	/**
	 * Works on the third inner tab of the orders tab. With edit mode on, the right text changes to
	 * the done label, the delete bar appears and every row shows its delete marker.
	 */
	@Test
	public void finishedOrdersEditSelectAllAndDelete() throws Exception {
		GuideServer server = GuideStub.server();
		HomeActivity a = home();
		tab(a, 1);
		click(a, R.id.tab3);
		assertEquals("编辑", text(a, R.id.tv_right));
		click(a, R.id.tv_right);
		assertEquals("完成", text(a, R.id.tv_right));
		assertEquals(View.VISIBLE, a.findViewById(R.id.pop_del).getVisibility());
		assertEquals(View.VISIBLE, row(list(a), 0).findViewById(R.id.del).getVisibility());
		a.onBackPressed(); // leaves edit mode, does not exit
		assertEquals("编辑", text(a, R.id.tv_right));
		assertEquals(View.GONE, a.findViewById(R.id.pop_del).getVisibility());
		assertFalse(a.isFinishing());
		click(a, R.id.tv_right);
		// Select-all marks every loaded row. The three rows checked are the seeded orders 206, 207
		// and 209, which the delete then flags as _deleted on the server.
		click(a, R.id.iv_all_select);
		for (int i = 0; i < 3; i++) {
			assertTrue(row(list(a), i).findViewById(R.id.del).isSelected());
		}
		click(a, R.id.btn_del);
		assertEquals("订单删除成功", ShadowToast.getTextOfLatestToast());
		for (String id : new String[] { "206", "207", "209" }) {
			assertTrue(server.find("orders", "orderId", id).has("_deleted"));
		}
		// After the delete the list has no data rows left and shows its empty-list text instead.
		assertEquals(0, rows(list(a)));
		assertTrue(GuideStub.texts(a).contains("很抱歉，您还没有相关的订单！"));
	}

	/**
	 * A schedule row whose save failed on the network is sent again once the network is back; the
	 * minute timer ends with the screen.
	 */
	@Test
	public void failedScheduleSaveIsSentAgainAndTimerEndsWithScreen() throws Exception {
		GuideServer server = GuideStub.server();
		GuideStub.signIn(RuntimeEnvironment.getApplication());
		ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup();
		GuideStub.settle();
		TravelsEntity row = new TravelsEntity();
		row.setStartDate(CalendarTest.day(50));
		row.setsTimeslot("1");
		row.setScountryId("1");
		row.setScityId("1");
		ArrayList<TravelsEntity> rows = new ArrayList<>(List.of(row));
		// Points the app at port 1 on the loopback address, so the first save fails, as the HTTP
		// error toast shows; the same row list is posted again once the host is set back to the
		// stub server.
		System.setProperty("guide.host", "http://127.0.0.1:1");
		EventBus.getDefault().post(new DangqiSaveBusEntity(rows));
		GuideStub.settle();
		assertEquals(CommonConstants.HTTP_ERROR, ShadowToast.getTextOfLatestToast());
		System.setProperty("guide.host", server.getUrl());
		EventBus.getDefault().post(new DangqiSaveBusEntity(rows));
		GuideStub.settle();
		// The saved row is looked up on the server by its start date, and it must carry the city
		// id that was set on it.
		assertEquals("1", server.find("travels", "startDate", CalendarTest.day(50)).get("scityId").getAsString());

		// Reads the activity's private timer by reflection. java.util.Timer throws
		// IllegalStateException from schedule once it has been cancelled, so the assert after
		// destroy shows that teardown stopped it.
		Field timer = HomeActivity.class.getDeclaredField("timer");
		timer.setAccessible(true);
		c.pause().stop().destroy();
		assertThrows(IllegalStateException.class, () -> ((Timer) timer.get(c.get())).schedule(new TimerTask() {
			@Override
			public void run() {
			}
		}, 1000));
	}

	// ---- helpers shared by the tests of the home screen's tabs ----

	/** Guide 1 signed in, home screen open with its first list loaded. */
	static HomeActivity home() throws Exception {
		GuideStub.signIn(RuntimeEnvironment.getApplication());
		return GuideStub.open(HomeActivity.class, null);
	}

	/** Robolectric's TabHost keeps the indicators outside the TabWidget, so tabs are switched on the host. */
	static void tab(HomeActivity a, int i) {
		((TabHost) a.findViewById(android.R.id.tabhost)).setCurrentTab(i);
		GuideStub.settle();
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		GuideStub.settle();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The shown tab's pull-to-refresh view. */
	@SuppressWarnings("unchecked")
	static PullToRefreshAdapterViewBase<ListView> list(Activity a) {
		// The unchecked cast is needed because findViewById returns a plain View; the helper
		// always looks up the id pull_list.
		return (PullToRefreshAdapterViewBase<ListView>) a.findViewById(R.id.pull_list);
	}

	/** Data rows in the list (header and footer rows aside). */
	static int rows(PullToRefreshAdapterViewBase<ListView> ptr) {
		// Example: a first page of 10 inquiries gives the ListView a count of 12, with the header
		// and footer counted.
		return ptr.getRefreshableView().getCount() - 2;
	}

	/** The on-screen view of data row i, scrolled into view if needed. */
	static View row(PullToRefreshAdapterViewBase<ListView> ptr, int i) {
		ListView inner = ptr.getRefreshableView();
		// getChildAt counts only the attached children from the first visible position, so data
		// row i (position i + 1) is child i + 1 - first. For example, row 11 with position 5 first
		// on screen is child 7.
		View c = inner.getChildAt(i + 1 - inner.getFirstVisiblePosition());
		// A missing child, or one whose bottom lies below the list's height, is off screen or cut
		// off. The list is then scrolled with setSelection to position i + 1, and the child index
		// is computed again.
		if (c == null || c.getBottom() > inner.getHeight()) {
			inner.setSelection(i + 1);
			GuideStub.settle();
		}
		return inner.getChildAt(i + 1 - inner.getFirstVisiblePosition());
	}

	/** Taps data row i and opens the screen it starts, which must be this one. */
	static <T extends Activity> T openRow(PullToRefreshAdapterViewBase<ListView> ptr, int i, Class<T> screen) {
		// Position and id are both i + 1, the list position of data row i. The started intent must
		// target the expected screen, and then it is opened with that same intent.
		ptr.getRefreshableView().performItemClick(row(ptr, i), i + 1, i + 1);
		Intent next = GuideStub.nextStarted();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return GuideStub.open(screen, next);
	}

	static void touch(View v, int action, int x, int y) {
		// Down time, event time and meta state are all 0. The event is recycled back to
		// MotionEvent's pool once it has been dispatched.
		MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	/** Pull down (list at its top) or pull up (after showing the last data row). */
	static void pull(PullToRefreshAdapterViewBase<ListView> ptr, boolean down) {
		// For a pull up the list is first scrolled to position count - 2, the last data row. For
		// example, 10 data rows give a count of 12 and a selection of 10.
		if (!down) {
			ptr.getRefreshableView().setSelection(ptr.getRefreshableView().getCount() - 2);
			GuideStub.settle();
		}
		// The drag covers 300 pixels at x 100: from y 50 to 350 for a pull down, or from 350 to 50
		// for a pull up, with the release at the end point.
		touch(ptr, MotionEvent.ACTION_DOWN, 100, down ? 50 : 350);
		touch(ptr, MotionEvent.ACTION_MOVE, 100, down ? 350 : 50);
		touch(ptr, MotionEvent.ACTION_UP, 100, down ? 350 : 50);
		GuideStub.settle();
	}

	/** Swipes data row i open and taps its first menu item. */
	static void swipeMenu(PullToRefreshAdapterViewBase<ListView> ptr, int i) {
		View r = row(ptr, i);
		// The swipe runs along the row's vertical middle, from 20 pixels inside the right edge to
		// x 20, which slides the row open.
		int w = ptr.getRefreshableView().getWidth(), y = (r.getTop() + r.getBottom()) / 2;
		touch(ptr, MotionEvent.ACTION_DOWN, w - 20, y);
		touch(ptr, MotionEvent.ACTION_MOVE, 20, y);
		touch(ptr, MotionEvent.ACTION_UP, 20, y);
		// The second touch taps 50 pixels inside the right edge, where the opened row's first menu
		// item lies.
		touch(ptr, MotionEvent.ACTION_DOWN, w - 50, y);
		touch(ptr, MotionEvent.ACTION_UP, w - 50, y);
		GuideStub.settle();
	}
}
