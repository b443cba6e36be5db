/*
 * Drives SettingActivity under Robolectric against the GuideStub server after signing in. The
 * guide record is first tied to a push registration id. The test then checks that toggling push
 * writes both the guide's state and the local disturb flag, and that each help row opens
 * SimpleWebActivity on its own page. It also checks that the update check reports the current
 * version, and that logout clears the registration and the stored id and returns to LoginActivity.
 */
package ks.cos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;

import com.google.gson.JsonObject;
import com.letugou.guide.R;

import ks.cos.base.SimpleWebActivity;
import ks.cos.stub.GuideServer;
import ks.cos.ui.activity.LoginActivity;
import ks.cos.ui.activity.SettingActivity;
import ks.cos.utils.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Settings: push on/off, the help pages, the update check and logging out. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

	@Test
	public void pushPagesUpdateAndLogout() throws Exception {
		GuideServer server = GuideStub.server();
		Context ctx = RuntimeEnvironment.getApplication();
		GuideStub.signIn(ctx);
		// The preference and the guide's _reg field hold the same id, so the later check that _reg
		// is gone shows that logout cleared this registration on the server.
		PreferenceUtils.setString(ctx, "registrationid", "reg-1");
		JsonObject guide = server.find("guides", "id", "1");
		guide.addProperty("_reg", "reg-1");
		SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
		CheckBox push = a.findViewById(R.id.push);
		assertTrue(push.isChecked());

		push.performClick();
		GuideStub.settle();
		// Turning push off gives state 1 on the guide and disturb false; turning it back on gives
		// state 0 and disturb true. Each getBoolean default is the opposite of the expected value,
		// so a missing key fails the check.
		assertEquals(1, guide.get("state").getAsInt());
		assertFalse(PreferenceUtils.getBoolean(ctx, "disturb", true));
		assertFalse(push.isChecked());
		push.performClick();
		GuideStub.settle();
		assertEquals(0, guide.get("state").getAsInt());
		assertTrue(PreferenceUtils.getBoolean(ctx, "disturb", false));

		int[] rows = { R.id.questions, R.id.agreement, R.id.service };
		// Each label joins the title extra with the file name cut from the url by the regex, so
		// one assertEquals checks both. For example, ".../pages/questions.html" yields
		// "questions".
		String[] pages = { "常见问题 questions", "用户协议 agreement", "服务条款 service" };
		for (int i = 0; i < rows.length; i++) {
			a.findViewById(rows[i]).performClick();
			Intent page = GuideStub.nextStarted();
			assertEquals(SimpleWebActivity.class.getName(), page.getComponent().getClassName());
			assertEquals(pages[i], page.getStringExtra("title") + " "
					+ page.getStringExtra("url").replaceAll(".*/pages/(\\w+)\\.html", "$1"));
		}

		a.findViewById(R.id.update).performClick();
		// Idling the main looper lets the update check's queued work run before the toast is read.
		ShadowLooper.idleMainLooper();
		assertEquals("已经是最新版本", ShadowToast.getTextOfLatestToast());

		a.findViewById(R.id.logout).performClick();
		GuideStub.settle();
		assertFalse(guide.has("_reg"));
		// Logout must write 0 rather than remove the key, since a missing key would read as the
		// default -1.
		assertEquals(0, PreferenceUtils.getInt(ctx, "id", -1));
		assertEquals(LoginActivity.class.getName(),
				GuideStub.nextStarted().getComponent().getClassName());
		assertTrue(a.isFinishing());
	}
}
