/*
 * Robolectric tests of DangqiListActivity, the guide's schedule of travels, and of the date rules
 * in MyDatePickerActivity2, against travel records in GuideServer. The schedule tests add a row
 * with iv_right, edit it through the country and city popups and the date picker, delete rows, and
 * then destroy the activity so that pending rows are saved, reading the travel records afterwards.
 * row, popupPick, tap and bounds are static and not private for use by other tests;
 * CalendarTest.day(n) gives the date for offset n and CalendarTest.cells maps date text to grid
 * position.
 */
package ks.cos;

import static ks.cos.CalendarTest.day;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.letugou.guide.R;

import java.util.List;
import java.util.Map;

import ks.cos.extras.pulltorefresh.PullToRefreshListView;
import ks.cos.stub.GuideServer;
import ks.cos.ui.activity.DangqiListActivity;
import ks.cos.ui.activity.MyDatePickerActivity2;
import ks.cos.ui.dialog.TimePeriodDialog;
import ks.cos.utils.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The schedule and the date rules of MyDatePickerActivity2. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleTest {

	/** Row view of data index i (after the PTR header and the screen's own header). */
	static View row(Activity a, int i) {
		// Lays out the screen first so the list has child views to read.
		GuideStub.layout(a);
		ListView list = ((PullToRefreshListView) a.findViewById(R.id.pull_list)).getRefreshableView();
		// Child index is header count plus i minus the first visible position; with the two
		// headers and nothing scrolled, data row 1 is child 3, and a row scrolled off gives null.
		return list.getChildAt(list.getHeaderViewsCount() + i - list.getFirstVisiblePosition());
	}

	/** Taps entry i of the popup window shown last. */
	static void popupPick(int i) {
		// The last window view is the one added most recently, the popup just opened.
		List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
		ListView list = (ListView) windows.get(windows.size() - 1).findViewById(R.id.listview);
		list.performItemClick(null, i, i);
	}

	/** Taps a picker's cell: "ok" when the period dialog opened (then taps period row 1-3, 0 closes it), else the new toast or null. */
	static String tap(Activity picker, int position, int period) {
		// The dialog and toast count from before the tap tell whether the tap opened a new dialog
		// or showed a toast.
		Dialog before = ShadowDialog.getLatestDialog();
		int toasts = ShadowToast.shownToastCount();
		((GridView) picker.findViewById(R.id.gridView)).performItemClick(null, position, 0);
		GuideStub.settle();
		Dialog d = ShadowDialog.getLatestDialog();
		// Only a new TimePeriodDialog counts as an accepted day; period 0 dismisses it, which
		// cancels that pick.
		if (d != before && d instanceof TimePeriodDialog) {
			if (period == 0) {
				d.dismiss();
			} else {
				d.findViewById(period == 1 ? R.id.l1 : period == 2 ? R.id.l2 : R.id.l3).performClick();
			}
			return "ok";
		}
		// Returns the toast only if one was shown by this tap, so a cell that does nothing gives
		// null.
		return ShadowToast.shownToastCount() > toasts ? ShadowToast.getTextOfLatestToast() : null;
	}

	/**
	 * The server's travels listed; a row added with country/city popups and start/end dates
	 * with periods; a saved row deleted on the server; on leaving, HomeActivity saves the new row.
	 */
	@Test
	public void scheduleEditedAndSaved() throws Exception {
		GuideServer server = GuideStub.server();
		HomeTest.home();
		ActivityController<DangqiListActivity> c = Robolectric.buildActivity(DangqiListActivity.class).setup();
		DangqiListActivity a = c.get();
		GuideStub.settle();
		GuideStub.layout(a);
		assertTrue(GuideStub.texts(a).containsAll(List.of("日本", "东京", "大阪",
				day(20) + " 上午", day(23) + " 晚上", "韩国", "首尔", day(40) + " 下午", day(42) + " 上午")));

		// iv_right inserts a new row at index 0, above the two saved travels.
		a.findViewById(R.id.iv_right).performClick();
		row(a, 0).findViewById(R.id.sCoutry).performClick();
		// Country row 1 and its city row 0 give 韩国 and 首尔, as the row text asserted below shows.
		popupPick(1);
		row(a, 0).findViewById(R.id.sCity).performClick();
		popupPick(0);
		row(a, 0).findViewById(R.id.sTime).performClick();
		Activity p = GuideStub.open(MyDatePickerActivity2.class, GuideStub.nextStarted());
		// The cell map of the first picker is reused for the second, which shows the same month
		// grid.
		Map<String, Integer> cells = CalendarTest.cells((GridView) p.findViewById(R.id.gridView));
		assertEquals("ok", tap(p, cells.get(day(10)), 1));
		row(a, 0).findViewById(R.id.eTime).performClick();
		// Start day 10 with period 1 and end day 12 with period 3 read back as 上午 and 晚上.
		assertEquals("ok", tap(GuideStub.open(MyDatePickerActivity2.class, GuideStub.nextStarted()), cells.get(day(12)), 3));
		assertEquals(List.of("韩国", "首尔", day(10) + " 上午", day(12) + " 晚上", "删除"), GuideStub.texts(row(a, 0)));

		// With the new row on top, row 2 is saved travel 2; confirming deletes it on the server.
		row(a, 2).findViewById(R.id.del).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		GuideStub.settle();
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertNull(server.find("travels", "id", "2"));

		// Destroying the screen saves the new row, which the server then holds under startDate
		// day(10).
		c.pause().stop().destroy();
		GuideStub.settle();
		JsonObject saved = server.find("travels", "startDate", day(10));
		// The five values are joined and compared at once: start period 1, country 2, city 3, end
		// day 12, end period 3.
		assertEquals("1 2 3 " + day(12) + " 3", saved.get("sTimeslot").getAsString() + " " + saved.get("scountryId").getAsString()
				+ " " + saved.get("scityId").getAsString() + " " + saved.get("endDate").getAsString() + " " + saved.get("eTimeslot").getAsString());
		// One travel deleted and one added leaves 2 records.
		assertEquals(2, server.getState().getAsJsonArray("travels").size());
	}

	/**
	 * The schedule's other branches: a new row is deleted locally; on leaving, a saved row changed through
	 * the popups is saved again and an unchanged one is not.
	 */
	@Test
	public void newRowDeletedLocallyOnlyChangedRowsSaved() throws Exception {
		GuideServer server = GuideStub.server();
		HomeTest.home();
		ActivityController<DangqiListActivity> c = Robolectric.buildActivity(DangqiListActivity.class).setup();
		DangqiListActivity a = c.get();
		GuideStub.settle();
		// Changed on the server after the list loaded, so the list still shows 上午; the value stays
		// "2" after leaving only if travel 1 is never saved again.
		server.find("travels", "id", "1").addProperty("sTimeslot", "2");
		a.findViewById(R.id.iv_right).performClick();
		// The new row has no server record, so its delete stays local.
		row(a, 0).findViewById(R.id.del).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		GuideStub.settle();
		assertEquals(day(20) + " 上午", ((TextView) row(a, 0).findViewById(R.id.sTime)).getText().toString());
		// After the local delete row 1 is travel 2 again, and its end country and city are changed
		// through the popups.
		row(a, 1).findViewById(R.id.eCoutry).performClick();
		popupPick(0);
		row(a, 1).findViewById(R.id.eCity).performClick();
		popupPick(1);

		c.pause().stop().destroy();
		GuideStub.settle();
		// Still 2 records, so the deleted new row never reached the server.
		assertEquals(2, server.getState().getAsJsonArray("travels").size());
		assertEquals("2", server.find("travels", "id", "1").get("sTimeslot").getAsString());
		JsonObject t2 = server.find("travels", "id", "2");
		assertEquals("1 2", t2.get("ecountryId").getAsString() + " " + t2.get("ecityId").getAsString());
	}

	/**
	 * Deletes that overlap: a saved row's delete is still on its way when an unsaved row above it
	 * is removed; the saved row is the one that leaves the list.
	 */
	@Test
	public void rowRemovedWhileServerDeletePendingKeepsTheRightRows() throws Exception {
		GuideServer server = GuideStub.server();
		HomeTest.home();
		DangqiListActivity a = GuideStub.open(DangqiListActivity.class, null);
		// The new row takes index 0 and travel 1 moves to index 1.
		a.findViewById(R.id.iv_right).performClick();
		row(a, 1).findViewById(R.id.del).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		// The server delete of travel 1 is still pending when the new row at index 0 is removed.
		row(a, 0).findViewById(R.id.del).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		GuideStub.settle();
		assertNull(server.find("travels", "id", "1"));
		// Had the pending delete removed its old index 1 after row 0 left, travel 2 would be gone;
		// row 0 showing travel 2 rules that out.
		assertEquals(List.of("韩国", "首尔", day(40) + " 下午", "韩国", "首尔", day(42) + " 上午", "删除"), GuideStub.texts(row(a, 0)));
	}

	/** With no stored options, or a country without cities, the country and city fields open nothing. */
	@Test
	public void countryAndCityWithoutOptionsOpenNothing() throws Exception {
		GuideStub.server();
		HomeTest.home();
		Context ctx = RuntimeEnvironment.getApplication();
		// The stored options are parsed, country 1 gets an empty city list, and they are stored
		// back before the screen opens.
		JsonObject init = JsonParser.parseString(PreferenceUtils.getString(ctx, "initialization")).getAsJsonObject();
		init.getAsJsonArray("countrys").get(1).getAsJsonObject().add("city", new JsonArray());
		PreferenceUtils.setString(ctx, "initialization", init.toString());
		DangqiListActivity a = GuideStub.open(DangqiListActivity.class, null);
		a.findViewById(R.id.iv_right).performClick();
		row(a, 0).findViewById(R.id.sCoutry).performClick();
		popupPick(1);
		// An unchanged window count after the tap means no popup opened.
		int windows = WindowManagerGlobal.getInstance().getWindowViews().size();
		row(a, 0).findViewById(R.id.sCity).performClick();
		assertEquals(windows, WindowManagerGlobal.getInstance().getWindowViews().size());

		// An empty initialization string means no stored options, so the country field opens
		// nothing either.
		PreferenceUtils.setString(ctx, "initialization", "");
		a = GuideStub.open(DangqiListActivity.class, null);
		a.findViewById(R.id.iv_right).performClick();
		windows = WindowManagerGlobal.getInstance().getWindowViews().size();
		row(a, 0).findViewById(R.id.sCoutry).performClick();
		assertEquals(windows, WindowManagerGlobal.getInstance().getWindowViews().size());
	}

	static Intent bounds(String startDate, String endDate, String sd, String ed) {
		// update is true when the row's own dates sd or ed are given; the periods are fixed to 上午
		// and 晚上 and appear in the refusal messages.
		return new Intent(RuntimeEnvironment.getApplication(), MyDatePickerActivity2.class).putExtra("update", sd != null || ed != null)
				.putExtra("startDate", startDate).putExtra("endDate", endDate).putExtra("sd", sd).putExtra("ed", ed)
				.putExtra("st", "上午").putExtra("et", "晚上");
	}

	/**
	 * MyDatePickerActivity2's rules (booked: @-4..@6, @20..@23, @40..@42): past days and header
	 * cells do nothing; a day before the start or after the end is refused with its message; a
	 * range crossing booked days is refused; a saved row (update) may grow over its own days
	 * only, at either end.
	 */
	@Test
	public void datePickerRules() throws Exception {
		GuideStub.server();
		GuideStub.signIn(RuntimeEnvironment.getApplication());
		String full = "该期间已经有满档期，请重新设置";
		Activity p = GuideStub.open(MyDatePickerActivity2.class, bounds(null, null, null, null));
		Map<String, Integer> cells = CalendarTest.cells((GridView) p.findViewById(R.id.gridView));
		// A past day and cell 0, a header cell, give no dialog and no toast.
		assertNull(tap(p, cells.get(day(-1)), 0));
		assertNull(tap(p, 0, 0));
		assertEquals("ok", tap(p, cells.get(day(10)), 0));

		// With start day 10: day 9 is before the start, day 25 would span the booked 20 to 23, and
		// day 10 itself is allowed.
		p = GuideStub.open(MyDatePickerActivity2.class, bounds(day(10), null, null, null));
		assertEquals("请选择" + day(10) + " 上午之后的日期", tap(p, cells.get(day(9)), 0));
		assertEquals(full, tap(p, cells.get(day(25)), 0));
		assertEquals("ok", tap(p, cells.get(day(10)), 0));
		assertEquals("ok", tap(p, cells.get(day(12)), 0));
		assertEquals("ok", tap(p, cells.get(day(14)), 0)); // the cancelled pick of @12 is no clash

		// With end day 15 nothing booked lies between, so days 14 and 12 are accepted.
		p = GuideStub.open(MyDatePickerActivity2.class, bounds(null, day(15), null, null));
		assertEquals("ok", tap(p, cells.get(day(14)), 0));
		assertEquals("ok", tap(p, cells.get(day(12)), 0));

		// With end day 25: day 26 is after the end, day 18 would span 20 to 23, and day 24 is
		// accepted.
		p = GuideStub.open(MyDatePickerActivity2.class, bounds(null, day(25), null, null));
		assertEquals("请选择" + day(25) + " 晚上之前的日期", tap(p, cells.get(day(26)), 0));
		assertEquals(full, tap(p, cells.get(day(18)), 0));
		assertEquals("ok", tap(p, cells.get(day(24)), 0));

		// Editing a saved row of days 20 to 23: growing to 25 is allowed, but 44 would span the
		// booked 40 to 42.
		p = GuideStub.open(MyDatePickerActivity2.class, bounds(day(20), null, null, day(23)));
		assertEquals(full, tap(p, cells.get(day(44)), 0));
		assertEquals("ok", tap(p, cells.get(day(25)), 0));

		// Editing a saved row of days 40 to 42: day 35 is allowed, but day 22 would span the other
		// booked range 20 to 23.
		p = GuideStub.open(MyDatePickerActivity2.class, bounds(null, day(42), day(40), null));
		assertEquals(full, tap(p, cells.get(day(22)), 0));
		assertEquals("ok", tap(p, cells.get(day(35)), 0));
	}
}
