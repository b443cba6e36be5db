/*
 * Robolectric tests of MyReceiver handling JPush broadcasts: storing and binding the registration
 * id, received notifications that refresh the home list, reopen the profile or log the guide out,
 * and opened notifications that start an order detail or the home screen. push sends an explicit
 * broadcast to MyReceiver with one string extra and then settles, and received and opened wrap it
 * with the two notification actions and a JSON payload. Tests read the started intents in the
 * order GuideStub.nextStarted returns them, so drainStarted clears intents that earlier steps left
 * before a push is checked.
 */
package ks.cos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.letugou.guide.R;

import ks.cos.stub.GuideServer;
import ks.cos.ui.activity.CompleteInforActivity;
import ks.cos.ui.activity.HomeActivity;
import ks.cos.ui.activity.LoginActivity;
import ks.cos.ui.activity.OrderDetailListActivity;
import ks.cos.ui.service.MyReceiver;
import ks.cos.utils.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Push registration id and push notifications, broadcast to MyReceiver. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

	/**
	 * Application used to send the broadcasts and to read and write preferences.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/** Before sign-in the id goes with LoginTask; once signed in BindRegisterIdTask binds it. */
	@Test
	public void registrationIdStoredAndBoundToSignedInGuide() {
		GuideServer server = GuideStub.server();
		LoginActivity login = GuideStub.open(LoginActivity.class, null);
		// Before sign-in the id is only stored in preferences.
		push(JPushInterface.ACTION_REGISTRATION_ID, JPushInterface.EXTRA_REGISTRATION_ID, "reg-0");
		assertEquals("reg-0", PreferenceUtils.getString(app, "registrationid"));
		// The property supplies the openid for the QQ login and is cleared in finally so other
		// tests never see it.
		System.setProperty("guide.openid", "guide-openid-1");
		try {
			login.findViewById(R.id.tv_qq).performClick();
		} finally {
			System.clearProperty("guide.openid");
		}
		GuideStub.settle();
		// The stored id reached the server with the login, bound to guide 1.
		assertEquals("reg-0", server.find("guides", "id", "1").get("_reg").getAsString());

		// Once signed in, a new id is stored and bound to the guide straight away.
		push(JPushInterface.ACTION_REGISTRATION_ID, JPushInterface.EXTRA_REGISTRATION_ID, "reg-1");
		assertEquals("reg-1", PreferenceUtils.getString(app, "registrationid"));
		assertEquals("reg-1", server.find("guides", "id", "1").get("_reg").getAsString());
	}

	@Test
	public void notificationsRefreshReopenForceLogoutAndOpenOrder() throws Exception {
		GuideServer server = GuideStub.server();
		GuideStub.signIn(app);
		Robolectric.buildActivity(LoginActivity.class).setup();
		Activity home = GuideStub.open(HomeActivity.class, null);
		assertTrue(GuideStub.texts(home).contains("询价单号：XJ20240101"));

		// Hiding the inquiry on the server and then receiving no_type 5 must drop it from the
		// already open home screen.
		server.find("inquiries", "orderId", "101").addProperty("_hidden", true);
		received("{\"no_type\":\"5\"}");
		assertFalse(GuideStub.texts(home).contains("询价单号：XJ20240101"));

		GuideStub.open(CompleteInforActivity.class, new Intent(app, CompleteInforActivity.class).putExtra("isLogin", true));
		// Opening the profile starts other screens; their intents are cleared so the next one read
		// is the push's.
		drainStarted();
		// no_type 1 reopens the profile in login mode.
		received("{\"no_type\":\"1\"}");
		Intent profile = GuideStub.nextStarted();
		assertEquals(CompleteInforActivity.class.getName(), profile.getComponent().getClassName());
		assertTrue(profile.getBooleanExtra("isLogin", false));

		// no_type 7 with orderType 1 opens detail type 4, and infoId arrives as the string id
		// "201".
		opened("{\"no_type\":\"7\",\"orderType\":1,\"infoId\":201}");
		Intent order = GuideStub.nextStarted();
		assertEquals(OrderDetailListActivity.class.getName(), order.getComponent().getClassName());
		assertEquals(4, order.getIntExtra("type", 0));
		assertEquals("201", order.getStringExtra("id"));

		// no_type 13 logs out: the stored id becomes 0, home finishes, and the login screen
		// starts.
		received("{\"no_type\":\"13\"}");
		assertEquals(0, PreferenceUtils.getInt(app, "id", -1));
		assertEquals("强制下线，请重新登录", ShadowToast.getTextOfLatestToast());
		assertTrue(home.isFinishing());
		assertEquals(LoginActivity.class.getName(), GuideStub.nextStarted().getComponent().getClassName());
	}

	/** Opened: 6–11 → order detail (orderType 1 → type 4, else 3), others → home; id 0 or bad extra → nothing. */
	@Test
	public void openedNotificationTypesChooseScreen() {
		GuideStub.server();
		// A nonzero stored id counts as signed in for opened notifications.
		PreferenceUtils.setInt(app, "id", 1);
		opened("{\"no_type\":\"6\",\"orderType\":2,\"infoId\":57}");
		Intent order = GuideStub.nextStarted();
		assertEquals(OrderDetailListActivity.class.getName(), order.getComponent().getClassName());
		assertEquals(3, order.getIntExtra("type", 0));
		assertEquals("57", order.getStringExtra("id"));
		opened("{\"no_type\":\"12\"}");
		assertEquals(HomeActivity.class.getName(), GuideStub.nextStarted().getComponent().getClassName());
		// A non-numeric no_type and an empty received payload start nothing; the null at the end
		// covers these two and the signed-out push.
		opened("{\"no_type\":\"x\"}");
		received("{}");
		PreferenceUtils.setInt(app, "id", 0);
		opened("{\"no_type\":\"7\",\"orderType\":1,\"infoId\":201}");
		assertNull(GuideStub.nextStarted());
	}

	private void received(String extra) {
		push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, JPushInterface.EXTRA_EXTRA, extra);
	}

	private void opened(String extra) {
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, JPushInterface.EXTRA_EXTRA, extra);
	}

	private void push(String action, String key, String value) {
		app.sendBroadcast(new Intent(action).setClass(app, MyReceiver.class).putExtra(key, value));
		GuideStub.settle();
	}

	/**
	 * Pops started intents until none is left.
	 */
	private void drainStarted() {
		while (GuideStub.nextStarted() != null) {
		}
	}
}
