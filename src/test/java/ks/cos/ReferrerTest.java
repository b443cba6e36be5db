/*
 * One Robolectric test of the referrer screen for guide 1 at status 2, set both in preferences and
 * on the server record. The grid lists four referees; saving with none chosen only shows a toast
 * and keeps activate 2, and choosing grid item 1 saves referee "2", moves the guide and the stored
 * status to 3, starts home and finishes the screen.
 */
package ks.cos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.GridView;

import com.google.gson.JsonObject;
import com.letugou.guide.R;

import ks.cos.stub.GuideServer;
import ks.cos.ui.activity.HomeActivity;
import ks.cos.ui.activity.ReferrerActivity;
import ks.cos.utils.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Choosing a referrer after the profile was sent (status 2). */
@RunWith(RobolectricTestRunner.class)
public class ReferrerTest {

	@Test
	public void listsRefereesRefusesNoneAndSavesTheChosenOne() throws Exception {
		GuideServer server = GuideStub.server();
		Context ctx = RuntimeEnvironment.getApplication();
		GuideStub.signIn(ctx);
		PreferenceUtils.setInt(ctx, "status", 2);
		JsonObject guide = server.find("guides", "id", "1");
		guide.addProperty("activate", 2);
		ReferrerActivity a = GuideStub.open(ReferrerActivity.class, null);
		GridView grid = a.findViewById(R.id.gridview);
		assertEquals(4, grid.getCount());
		assertTrue(GuideStub.texts(grid).contains("Bob 白宇"));

		// Saving with no referee chosen; only the main looper is idled because the refusal needs
		// no server work.
		a.findViewById(R.id.tv_right).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("请选择推荐人", ShadowToast.getTextOfLatestToast());
		assertEquals(2, guide.get("activate").getAsInt());

		// Item 1 of the grid is the referee with id "2".
		grid.performItemClick(null, 1, 1);
		a.findViewById(R.id.tv_right).performClick();
		GuideStub.settle();
		assertEquals("2", guide.get("_referee").getAsString());
		assertEquals(3, guide.get("activate").getAsInt());
		assertEquals(3, PreferenceUtils.getInt(ctx, "status", 0));
		assertEquals(HomeActivity.class.getName(),
				GuideStub.nextStarted().getComponent().getClassName());
		assertTrue(a.isFinishing());
	}
}
