package ks.cos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.letugou.guide.R;

import java.util.List;

import ks.cos.entity.RestaurantsEntity;
import ks.cos.extras.pulltorefresh.PullToRefreshListView;
import ks.cos.protocol.ShopListTask;
import ks.cos.ui.activity.DiningDetailActivity;
import ks.cos.ui.activity.HomeActivity;
import ks.cos.ui.activity.ShopDetailActivity;
import ks.cos.ui.activity.SpotDetailActivity;
import ks.cos.ui.activity.UsefulDetailActivity;
import ks.cos.utils.ArroundUtils;
import ks.cos.utils.PreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** J14-J16 (nearby lists and details) and the city choice of ArroundUtils. */
@RunWith(RobolectricTestRunner.class)
public class NearbyTest {

	private Activity home;
	private Fragment arround;

	@Before
	public void setUp() throws Exception {
		GuideStub.server();
		GuideStub.signIn(RuntimeEnvironment.getApplication());
	}

	/** Home, tab 2 (周边信息); the guide's common city (1, 东京) comes from the server's profile. */
	private void openNearby() {
		home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		GuideStub.settle();
		((TabHost) home.findViewById(android.R.id.tabhost)).setCurrentTab(2);
		GuideStub.settle();
		arround = home.getFragmentManager().findFragmentByTag("2");
	}

	/** Switches the nested tab and returns its list, laid out. */
	private PullToRefreshListView subTab(int tab) {
		((TabHost) arround.getView().findViewById(android.R.id.tabhost)).setCurrentTab(tab);
		GuideStub.settle();
		layout(home);
		return (PullToRefreshListView) arround.getChildFragmentManager()
				.findFragmentByTag(String.valueOf(tab)).getView().findViewById(R.id.pull_list);
	}

	private static void layout(Activity a) {
		View root = a.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 2400);
	}

	private static int rows(PullToRefreshListView list) {
		return list.getRefreshableView().getCount() - 2;
	}

	/** Taps data row index and returns the screen it started, set up and settled. */
	private <T extends Activity> T tap(PullToRefreshListView list, int index, Class<T> screen) {
		ListView inner = list.getRefreshableView();
		inner.performItemClick(inner.getChildAt(index + 1 - inner.getFirstVisiblePosition()), index + 1, index + 1);
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		T detail = Robolectric.buildActivity(screen, next).setup().get();
		GuideStub.settle();
		layout(detail);
		return detail;
	}

	private static List<String> texts(Activity a) {
		return GuideStub.texts(a.getWindow().getDecorView());
	}

	private void pullUp(PullToRefreshListView list) {
		list.getRefreshableView().setSelection(list.getRefreshableView().getCount() - 1);
		GuideStub.settle();
		layout(home);
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		int[] ys = { 350, 50, 50 };
		for (int i = 0; i < 3; i++) {
			long t = SystemClock.uptimeMillis();
			MotionEvent e = MotionEvent.obtain(t, t, actions[i], 100, ys[i], 0);
			list.dispatchTouchEvent(e);
			e.recycle();
		}
		GuideStub.settle();
		layout(home);
	}

	/** J14: the four sub-tabs list city 1's spots, restaurants (two pages), shops, and all practical items. */
	@Test
	public void nearbyListsShowTheCitysPlacesInPages() {
		openNearby();
		PullToRefreshListView spots = subTab(0);
		assertEquals(2, rows(spots));
		List<String> t = GuideStub.texts(spots);
		assertTrue(t.toString(), t.contains("浅草寺") && t.contains("东京晴空塔") && !t.contains("大阪城"));

		PullToRefreshListView dining = subTab(1);
		assertEquals(10, rows(dining));
		assertTrue(GuideStub.texts(dining).contains("寿司大"));
		pullUp(dining);
		assertEquals(12, rows(dining));
		assertEquals("月岛文字烧", ((RestaurantsEntity) dining.getRefreshableView().getItemAtPosition(12)).getName());
		pullUp(dining);
		assertEquals(12, rows(dining));

		PullToRefreshListView shops = subTab(2);
		assertEquals(2, rows(shops));
		assertTrue(GuideStub.texts(shops).contains("银座三越"));

		PullToRefreshListView useful = subTab(3);
		assertEquals(3, rows(useful));
		assertTrue(GuideStub.texts(useful).contains("东京地铁乘坐指南"));
	}

	/** J15: a restaurant's detail comes from the server; tapping its second image previews 2/3. */
	@Test
	public void restaurantDetailShowsImagesAndPreviewCounter() {
		openNearby();
		DiningDetailActivity detail = tap(subTab(1), 0, DiningDetailActivity.class);
		List<String> t = texts(detail);
		assertTrue(t.toString(), t.contains("寿司大") && t.contains("丰洲市场人气寿司店。")
				&& t.contains("联系方法：03-1111-0001") && t.contains("江户前寿司") && t.contains("主厨套餐 4500日元"));
		GridView grid = (GridView) detail.findViewById(R.id.gridview);
		assertEquals(3, grid.getCount());
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		GuideStub.settle();
		assertEquals("2/3", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text)).getText().toString());
	}

	/** J16: spot, shop and practical-item details come from the server. */
	@Test
	public void spotShopAndUsefulDetailsComeFromServer() {
		openNearby();
		List<String> t = texts(tap(subTab(0), 0, SpotDetailActivity.class));
		assertTrue(t.toString(), t.contains("东京都台东区浅草2-3-1") && t.contains("东京最古老的寺庙。"));
		t = texts(tap(subTab(2), 0, ShopDetailActivity.class));
		assertTrue(t.toString(), t.contains("联系方法：03-5555-0001") && t.contains("银座老牌百货。"));
		t = texts(tap(subTab(3), 0, UsefulDetailActivity.class));
		assertTrue(t.toString(), t.contains("在车站售票机购买西瓜卡，可乘坐地铁、JR和公交。"));
	}

	/**
	 * City rule: default 1, then the common city, a Baidu name match, a Google text match, and an
	 * earlier city matching Google winning over a later one matching Baidu; the server's shops follow.
	 */
	@Test
	public void cityChoiceDecidesWhichCitysRowsLoad() throws Exception {
		Context c = RuntimeEnvironment.getApplication();
		assertCity(c, 1, "", "银座三越");
		PreferenceUtils.setInt(c, "common_city_id", 4);
		PreferenceUtils.setString(c, "common_city_name", "曼谷");
		PreferenceUtils.setString(c, "locCityName", "巴黎");
		PreferenceUtils.setString(c, "locCityNameGoogle", "Paris, France");
		assertCity(c, 4, "曼谷", "暹罗百丽宫");
		PreferenceUtils.setString(c, "locCityName", "大阪市");
		assertCity(c, 2, "大阪", "心斋桥大丸");
		PreferenceUtils.setString(c, "locCityName", "");
		PreferenceUtils.setString(c, "locCityNameGoogle", "韩国首尔特别市");
		assertCity(c, 3, "首尔", "乐天免税店");
		PreferenceUtils.setString(c, "locCityName", "曼谷");
		PreferenceUtils.setString(c, "locCityNameGoogle", "日本东京都");
		assertCity(c, 1, "东京", "银座三越");
	}

	private static void assertCity(Context c, int id, String shown, String firstShop) throws Exception {
		int city = ArroundUtils.calculateCity(c);
		assertEquals(id, city);
		assertEquals(shown, PreferenceUtils.getString(c, "show_city_name"));
		assertEquals(firstShop, new ShopListTask().request(city, 1).shopEntities.get(0).getName());
	}
}
