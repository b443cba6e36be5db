/*
 * Starts LoginActivity under Robolectric against the GuideStub server. It checks where the
 * activity routes by the stored guide id and status, and what it stores in preferences at start.
 * It also checks the QQ and WeChat sign-in buttons. The openid for sign-in comes from the
 * guide.openid system property, which clearOpenid removes after each test because system
 * properties outlive a single test. The city names from the location come from the Geocoder
 * shadow, and only the first test installs it.
 */
package ks.cos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import com.letugou.guide.R;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import ks.cos.stub.GuideServer;
import ks.cos.ui.activity.CompleteInforActivity;
import ks.cos.ui.activity.HomeActivity;
import ks.cos.ui.activity.LoginActivity;
import ks.cos.ui.activity.ReferrerActivity;
import ks.cos.utils.PreferenceUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/** Start and sign-in with QQ / WeChat from the launcher LoginActivity. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	/**
	 * The Robolectric application, used both for preferences and for the location service.
	 */
	private final Context ctx = RuntimeEnvironment.getApplication();

	/** A device Geocoder that names the city 大阪市 for any location. */
	@Implements(Geocoder.class)
	public static class OsakaGeocoder {
		@Implementation
		protected static boolean isPresent() {
			// Answering true lets a caller that checks isPresent go on to getFromLocation.
			return true;
		}

		@Implementation
		protected List<Address> getFromLocation(double lat, double lng, int max) {
			// The coordinates and the max count are ignored; every lookup returns one address with
			// the same locality.
			Address address = new Address(Locale.CHINA);
			address.setLocality("大阪市");
			return Collections.singletonList(address);
		}
	}

	@After
	public void clearOpenid() {
		System.clearProperty("guide.openid");
	}

	@Test
	@Config(shadows = OsakaGeocoder.class)
	public void startStoresServerOptionsCitiesAndRoutesSignedInGuide() {
		GuideStub.server();
		Location osaka = new Location("gps");
		osaka.setLatitude(34.7);
		osaka.setLongitude(135.51);
		// Sets a last-known GPS location through the LocationManager shadow, so the activity has a
		// position to geocode.
		shadowOf((LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation("gps", osaka);
		PreferenceUtils.setInt(ctx, "id", 1);
		PreferenceUtils.setInt(ctx, "status", 0);

		Robolectric.buildActivity(LoginActivity.class).setup();
		GuideStub.settle();

		assertEquals(HomeActivity.class.getName(), GuideStub.nextStarted().getComponent().getClassName());
		// The start also stores the server's initialization options, the geocoded and Google city
		// names, and the guide's common city.
		assertTrue(PreferenceUtils.getString(ctx, "initialization").contains("司机兼导游"));
		assertEquals("大阪市", PreferenceUtils.getString(ctx, "locCityName"));
		assertEquals("日本大阪府大阪市", PreferenceUtils.getString(ctx, "locCityNameGoogle"));
		assertEquals("东京", PreferenceUtils.getString(ctx, "common_city_name"));
		assertEquals(1, PreferenceUtils.getInt(ctx, "common_city_id", 0));
	}

	/** Stored status 1 → profile, 2 → referrer; no stored id → stays on login; no location → "". */
	@Test
	public void startRoutesByStoredStatusOnlyWithStoredId() {
		GuideStub.server();
		PreferenceUtils.setInt(ctx, "id", 1);
		PreferenceUtils.setInt(ctx, "status", 1);
		// The first two routes are checked straight after setup, with no settle, so they depend
		// only on the stored status.
		Robolectric.buildActivity(LoginActivity.class).setup();
		assertEquals(CompleteInforActivity.class.getName(), GuideStub.nextStarted().getComponent().getClassName());
		PreferenceUtils.setInt(ctx, "status", 2);
		Robolectric.buildActivity(LoginActivity.class).setup();
		assertEquals(ReferrerActivity.class.getName(), GuideStub.nextStarted().getComponent().getClassName());
		// With id 0 nothing is started. This test has no geocoder shadow and no location, so the
		// city name stored just before is replaced by the empty string.
		PreferenceUtils.setInt(ctx, "id", 0);
		PreferenceUtils.setString(ctx, "locCityName", "首尔");
		Robolectric.buildActivity(LoginActivity.class).setup();
		GuideStub.settle();
		assertNull(GuideStub.nextStarted());
		assertEquals("", PreferenceUtils.getString(ctx, "locCityName"));
	}

	@Test
	public void signInWithQqAndWechatStoresGuideAndRoutes() {
		GuideServer server = GuideStub.server();
		System.setProperty("guide.openid", "guide-openid-1");
		LoginActivity login = GuideStub.open(LoginActivity.class, null);

		login.findViewById(R.id.tv_qq).performClick();
		GuideStub.settle();
		// The guide from the server is stored as id 1 with status 0 and the disturb flag on, and
		// the activity then routes to home.
		assertEquals(1, PreferenceUtils.getInt(ctx, "id", 0));
		assertEquals(0, PreferenceUtils.getInt(ctx, "status", -1));
		assertTrue(PreferenceUtils.getBoolean(ctx, "disturb", false));
		assertEquals(HomeActivity.class.getName(), GuideStub.nextStarted().getComponent().getClassName());

		// With the property cleared, WeChat sign-in still succeeds, and the stub records the
		// platform it was called from on the returned guide.
		System.clearProperty("guide.openid");
		login.findViewById(R.id.tv_wechat).performClick();
		GuideStub.settle();
		int id = PreferenceUtils.getInt(ctx, "id", 0);
		assertEquals("Wechat", server.find("guides", "id", String.valueOf(id)).get("_platform").getAsString());
	}

	/** An empty openid is sent as is; the server refuses the missing identification. */
	@Test
	public void refusedSignInShowsServerMessageAndStaysOnLogin() {
		GuideStub.server();
		System.setProperty("guide.openid", "");
		LoginActivity login = GuideStub.open(LoginActivity.class, null);

		login.findViewById(R.id.tv_qq).performClick();
		GuideStub.settle();
		// The server's refusal message appears as a toast, no id is stored and no screen is
		// started.
		assertEquals("缺少参数identification", ShadowToast.getTextOfLatestToast());
		assertEquals(0, PreferenceUtils.getInt(ctx, "id", 0));
		assertNull(GuideStub.nextStarted());
	}

}
