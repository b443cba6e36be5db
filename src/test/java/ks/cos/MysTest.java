/*
 * Checks the personal-center tab of the home screen. Each row must start its screen, the phone row
 * a dial intent and the about row a web page. A refused status passes its message and reason on to
 * the profile. Rows are clicked inside the fragment tagged "3", and the helper returns the next
 * started intent, which is null when a click started nothing.
 */
package ks.cos;

import static ks.cos.HomeTest.home;
import static ks.cos.HomeTest.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.letugou.guide.R;

import ks.cos.base.SimpleWebActivity;
import ks.cos.stub.GuideServer;
import ks.cos.ui.activity.CompleteInforActivity;
import ks.cos.ui.activity.DangqiListActivity;
import ks.cos.ui.activity.HomeActivity;
import ks.cos.ui.activity.MyAccoutActivity;
import ks.cos.ui.activity.MyBillListActivity;
import ks.cos.ui.activity.MyDatePickerActivity;
import ks.cos.ui.activity.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The personal center (home tab 3) and its rows. */
@RunWith(RobolectricTestRunner.class)
public class MysTest {

	/** Taps a row of the personal center (home tab 3) and returns the start it made. */
	private static Intent click(HomeActivity home, int row) {
		// The row is looked up inside the view of the fragment tagged "3", not in the whole
		// activity.
		home.getFragmentManager().findFragmentByTag("3").getView().findViewById(row).performClick();
		GuideStub.settle();
		return GuideStub.nextStarted();
	}

	@Test
	public void rowsOpenTheirScreens() throws Exception {
		GuideStub.server();
		HomeActivity mys = home();
		tab(mys, 3);
		// Rows l1 to l6 pair by index with the screens listed below.
		int[] rows = { R.id.l1, R.id.l2, R.id.l3, R.id.l4, R.id.l5, R.id.l6 };
		Class<?>[] screens = { CompleteInforActivity.class, MyDatePickerActivity.class, DangqiListActivity.class,
				MyBillListActivity.class, MyAccoutActivity.class, SettingActivity.class };
		for (int i = 0; i < rows.length; i++) {
			assertEquals(screens[i].getName(), click(mys, rows[i]).getComponent().getClassName());
		}
		Intent dial = click(mys, R.id.l7);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:400-800-1234", dial.getDataString());
		Intent about = click(mys, R.id.l8);
		assertEquals(SimpleWebActivity.class.getName(), about.getComponent().getClassName());
		assertEquals("关于我们", about.getStringExtra("title"));
		assertTrue(about.getStringExtra("url").endsWith("/pages/about.html"));
	}

	/** Status 5 (refused) hands its message and reason to the profile; no about link toasts. */
	@Test
	public void refusedStatusPassesReasonAndMissingAboutToasts() throws Exception {
		GuideServer server = GuideStub.server();
		// The three state edits are made while holding a lock on the server's state object.
		// Removing the about entry from the init settings leaves the about row with no link.
		synchronized (server.getState()) {
			server.find("guides", "id", "1").addProperty("activate", 5);
			server.find("guides", "id", "1").addProperty("reason", "照片不清晰");
			((JsonObject) server.getState().getAsJsonObject("init").get("setmsg")).remove("about");
		}
		HomeActivity mys = home();
		tab(mys, 3);
		Intent profile = click(mys, R.id.l1);
		assertEquals(5, profile.getIntExtra("status", -1));
		// The refusal message and the stored reason are joined with a comma into the msg extra,
		// and status 5 travels as an int extra.
		assertEquals("注册信息未通过审核，照片不清晰", profile.getStringExtra("msg"));
		// Without the about link nothing is started, and a toast reports the missing link.
		assertNull(click(mys, R.id.l8));
		assertEquals("链接不存在", ShadowToast.getTextOfLatestToast());
	}
}
