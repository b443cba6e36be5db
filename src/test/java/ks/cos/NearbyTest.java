/*
 * Exercises the nearby tab of the home screen. Its fragment holds its own TabHost with four
 * sub-tabs for spots, restaurants, shops and practical items, each a pull-to-refresh list in a
 * child fragment tagged by its index. The lists and details come from the GuideStub server for the
 * guide's common city 1. The last test calls ArroundUtils.calculateCity directly with preferences
 * set by hand. It checks both the returned city id and the display name the call stores.
 */
package ks.cos;

import static ks.cos.HomeTest.home;
import static ks.cos.HomeTest.openRow;
import static ks.cos.HomeTest.pull;
import static ks.cos.HomeTest.rows;
import static ks.cos.HomeTest.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.content.Context;
import android.widget.GridView;
import android.widget.TabHost;
import android.widget.TextView;

import com.letugou.guide.R;

import java.util.List;

import ks.cos.entity.RestaurantsEntity;
import ks.cos.extras.pulltorefresh.PullToRefreshListView;
import ks.cos.ui.activity.DiningDetailActivity;
import ks.cos.ui.activity.HomeActivity;
import ks.cos.ui.activity.ShopDetailActivity;
import ks.cos.ui.activity.SpotDetailActivity;
import ks.cos.ui.activity.UsefulDetailActivity;
import ks.cos.utils.ArroundUtils;
import ks.cos.utils.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Nearby lists and details, and the city choice of ArroundUtils. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class NearbyTest {

	/** Home on tab 2 (周边信息), the guide's common city (1, 东京) from the server's profile. */
	private static HomeActivity nearby() throws Exception {
		GuideStub.server();
		HomeActivity a = home();
		tab(a, 2);
		return a;
	}

	/** Switches the nearby tab's own tab and returns its list. */
	private static PullToRefreshListView subTab(HomeActivity a, int tab) {
		// The nearby fragment is tagged "2". Its inner TabHost is reached through the fragment's
		// view, and the list of sub-tab n sits in the child fragment tagged n.
		Fragment arround = a.getFragmentManager().findFragmentByTag("2");
		((TabHost) arround.getView().findViewById(android.R.id.tabhost)).setCurrentTab(tab);
		GuideStub.settle();
		return (PullToRefreshListView) arround.getChildFragmentManager()
				.findFragmentByTag(String.valueOf(tab)).getView().findViewById(R.id.pull_list);
	}

	/** The four sub-tabs list city 1's spots, restaurants (two pages), shops, and all practical items. */
	@Test
	public void nearbyListsShowTheCitysPlacesInPages() throws Exception {
		HomeActivity a = nearby();
		PullToRefreshListView spots = subTab(a, 0);
		assertEquals(2, rows(spots));
		List<String> t = GuideStub.texts(spots);
		// Only city 1's spots may appear, so the third name must be absent.
		assertTrue(t.toString(), t.contains("浅草寺") && t.contains("东京晴空塔") && !t.contains("大阪城"));

		PullToRefreshListView dining = subTab(a, 1);
		assertEquals(10, rows(dining));
		assertTrue(GuideStub.texts(dining).contains("寿司大"));
		// The restaurant list pages like the inquiry list: 10 rows, then 2 more after a pull up.
		pull(dining, false);
		assertEquals(12, rows(dining));
		// Position 12 is the twelfth data row, since data row i sits at position i + 1, after the
		// header.
		assertEquals("月岛文字烧", ((RestaurantsEntity) dining.getRefreshableView().getItemAtPosition(12)).getName());

		PullToRefreshListView shops = subTab(a, 2);
		assertEquals(2, rows(shops));
		assertTrue(GuideStub.texts(shops).contains("银座三越"));

		PullToRefreshListView useful = subTab(a, 3);
		assertEquals(3, rows(useful));
		assertTrue(GuideStub.texts(useful).contains("东京地铁乘坐指南"));
	}

	/** A restaurant's detail comes from the server; tapping its second image previews 2/3. */
	@Test
	public void restaurantDetailShowsImagesAndPreviewCounter() throws Exception {
		DiningDetailActivity detail = openRow(subTab(nearby(), 1), 0, DiningDetailActivity.class);
		List<String> t = GuideStub.texts(detail);
		assertTrue(t.toString(), t.contains("寿司大") && t.contains("丰洲市场人气寿司店。")
				&& t.contains("联系方法：03-1111-0001") && t.contains("江户前寿司") && t.contains("主厨套餐 4500日元"));
		GridView grid = (GridView) detail.findViewById(R.id.gridview);
		// The grid holds three images. Item 1, the second one, gives the one-based counter 2 of 3
		// in the preview dialog.
		assertEquals(3, grid.getCount());
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		GuideStub.settle();
		assertEquals("2/3", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text)).getText().toString());
	}

	/** Spot, shop and practical-item details come from the server. */
	@Test
	public void spotShopAndUsefulDetailsComeFromServer() throws Exception {
		HomeActivity a = nearby();
		// Each detail is opened from row 0 of its sub-tab and checked by the texts it shows.
		List<String> t = GuideStub.texts(openRow(subTab(a, 0), 0, SpotDetailActivity.class));
		assertTrue(t.toString(), t.contains("东京都台东区浅草2-3-1") && t.contains("东京最古老的寺庙。"));
		t = GuideStub.texts(openRow(subTab(a, 2), 0, ShopDetailActivity.class));
		assertTrue(t.toString(), t.contains("联系方法：03-5555-0001") && t.contains("银座老牌百货。"));
		t = GuideStub.texts(openRow(subTab(a, 3), 0, UsefulDetailActivity.class));
		assertTrue(t.toString(), t.contains("在车站售票机购买西瓜卡，可乘坐地铁、JR和公交。"));
	}

	/**
	 * City rule: with no match the common city, then a Baidu name match, a Google text match, and
	 * an earlier city matching Google winning over a later one matching Baidu.
	 */
	@Test
	public void cityChoiceFollowsLocationThenCommonCity() throws Exception {
		GuideStub.server();
		Context c = RuntimeEnvironment.getApplication();
		GuideStub.signIn(c);
		// The common city is 4, and neither location name matches any city, so the first check
		// falls back to city 4.
		PreferenceUtils.setInt(c, "common_city_id", 4);
		PreferenceUtils.setString(c, "common_city_name", "曼谷");
		PreferenceUtils.setString(c, "locCityName", "巴黎");
		PreferenceUtils.setString(c, "locCityNameGoogle", "Paris, France");
		assertCity(c, 4, "曼谷");
		// A Baidu locality of 大阪市 matches city 2, which is then shown under its shorter name.
		PreferenceUtils.setString(c, "locCityName", "大阪市");
		assertCity(c, 2, "大阪");
		PreferenceUtils.setString(c, "locCityName", "");
		// With the Baidu name empty, the Google text is matched against city 3's name by
		// containment.
		PreferenceUtils.setString(c, "locCityNameGoogle", "韩国首尔特别市");
		assertCity(c, 3, "首尔");
		// The Baidu name now matches city 4 and the Google text matches city 1; city 1 wins
		// because it comes earlier.
		PreferenceUtils.setString(c, "locCityName", "曼谷");
		PreferenceUtils.setString(c, "locCityNameGoogle", "日本东京都");
		assertCity(c, 1, "东京");
	}

	private static void assertCity(Context c, int id, String shown) {
		// calculateCity returns the chosen id and stores the name to display under show_city_name.
		assertEquals(id, ArroundUtils.calculateCity(c));
		assertEquals(shown, PreferenceUtils.getString(c, "show_city_name"));
	}
}
