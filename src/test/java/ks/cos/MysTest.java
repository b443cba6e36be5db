package ks.cos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TabHost;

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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J17: the personal center (home tab 3) and its rows. */
@RunWith(RobolectricTestRunner.class)
public class MysTest {

	private Activity home;

	/** Signs in, opens home on tab 3 and lets the status check finish; returns the tab's view. */
	private View openMys() throws Exception {
		GuideStub.signIn(RuntimeEnvironment.getApplication());
		home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		GuideStub.settle();
		((TabHost) home.findViewById(android.R.id.tabhost)).setCurrentTab(3);
		GuideStub.settle();
		return home.getFragmentManager().findFragmentByTag("3").getView();
	}

	private Intent click(View mys, int row) {
		mys.findViewById(row).performClick();
		GuideStub.settle();
		return shadowOf(home).getNextStartedActivity();
	}

	@Test
	public void rowsOpenTheirScreens() throws Exception {
		GuideStub.server();
		View mys = openMys();
		Intent profile = click(mys, R.id.l1);
		assertEquals(CompleteInforActivity.class.getName(), profile.getComponent().getClassName());
		assertTrue(profile.getBooleanExtra("isLogin", false));
		assertEquals(0, profile.getIntExtra("status", -1));
		assertFalse(profile.hasExtra("msg"));
		int[] rows = { R.id.l2, R.id.l3, R.id.l4, R.id.l5, R.id.l6 };
		Class<?>[] screens = { MyDatePickerActivity.class, DangqiListActivity.class, MyBillListActivity.class,
				MyAccoutActivity.class, SettingActivity.class };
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
		synchronized (server.getState()) {
			server.find("guides", "id", "1").addProperty("activate", 5);
			server.find("guides", "id", "1").addProperty("reason", "照片不清晰");
			((JsonObject) server.getState().getAsJsonObject("init").get("setmsg")).remove("about");
		}
		View mys = openMys();
		Intent profile = click(mys, R.id.l1);
		assertEquals(5, profile.getIntExtra("status", -1));
		assertEquals("注册信息未通过审核，照片不清晰", profile.getStringExtra("msg"));
		assertNull(click(mys, R.id.l8));
		assertEquals("链接不存在", ShadowToast.getTextOfLatestToast());
	}
}
