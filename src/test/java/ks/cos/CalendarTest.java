/*
 * Checks the calendar grids by turning each adapter cell back into a date key and comparing the
 * keys with dates computed from today. cells turns headers, blanks and day numbers into an ordered
 * map. day and color use that map to find the cell at a given offset from today.
 */
package ks.cos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.letugou.guide.R;

import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import ks.cos.ui.activity.MyDatePickerActivity;
import ks.cos.ui.activity.MyDatePickerActivity2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** My calendar and the month grid both calendar screens build. */
@RunWith(RobolectricTestRunner.class)
public class CalendarTest {

	/**
	 * Each test gets a fresh server and a signed-in guide before the screen opens.
	 */
	@Before
	public void signIn() throws Exception {
		GuideStub.server();
		GuideStub.signIn(RuntimeEnvironment.getApplication());
	}

	static GridView grid(Class<? extends Activity> screen) {
		return (GridView) GuideStub.open(screen, null).findViewById(R.id.gridView);
	}

	/** The grid's cells as shown, in order: "yyyy-MM-dd" for a day, "yyyy年M月" for a header, "#i" for a blank. */
	static Map<String, Integer> cells(GridView grid) {
		Map<String, Integer> out = new LinkedHashMap<>();
		String month = null;
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			View v = grid.getAdapter().getView(i, null, grid);
			TextView year = (TextView) v.findViewById(R.id.year);
			String tv = ((TextView) v.findViewById(R.id.tv)).getText().toString();
			if (year.getVisibility() == View.VISIBLE) {
				// A header sets the month for the day cells that follow it. Its key joins the year
				// view's text with the main text, and must match the pattern "yyyy年M月".
				month = year.getText() + tv;
				out.put(month, i);
			} else if (tv.isEmpty()) {
				// The index keeps blank keys unique, so the map keeps every blank.
				out.put("#" + i, i);
			} else {
				// Example: the cell text "5" after the header "2024年3月" becomes "2024-03-05".
				out.put(YearMonth.parse(month, DateTimeFormatter.ofPattern("yyyy年M月")).atDay(Integer.parseInt(tv)).toString(), i);
			}
		}
		return out;
	}

	static String day(int days) {
		return LocalDate.now().plusDays(days).toString();
	}

	static Integer color(GridView grid, Map<String, Integer> cells, int days) {
		Drawable d = grid.getAdapter().getView(cells.get(day(days)), null, grid).getBackground();
		// null means the cell has no plain colour background, that is, it is not marked.
		return d instanceof ColorDrawable ? ((ColorDrawable) d).getColor() : null;
	}

	/** The server's booked ranges are marked (seed travel @20..@23 shown), edges darker; today is labelled. */
	@Test
	public void bookedRangesFromServerAreMarked() throws Exception {
		GridView grid = grid(MyDatePickerActivity.class);
		Map<String, Integer> cells = cells(grid);
		int edge = 0xFF3C8CFF, inner = 0xFF98C1FF;
		assertEquals(edge, (int) color(grid, cells, 20));
		assertEquals(inner, (int) color(grid, cells, 21));
		assertEquals(edge, (int) color(grid, cells, 23));
		assertNull(color(grid, cells, 24));
		View today = grid.getAdapter().getView(cells.get(day(0)), null, grid);
		assertEquals("今天", ((TextView) today.findViewById(R.id.desc)).getText().toString());
	}

	/**
	 * Grid of both calendar screens: the months from a year back to a year ahead, each a header
	 * row (header + 6 blanks), blanks up to the 1st's weekday (Sunday first), the month's true
	 * number of days, blanks to the end of the row.
	 */
	@Test
	public void gridHasMonthHeadersBlanksAndDays() throws Exception {
		List<String> expected = new ArrayList<>();
		// The range runs from the month of the day 365 days back to the month of the day 365 days
		// ahead, both included.
		YearMonth last = YearMonth.from(LocalDate.now().plusDays(365));
		for (YearMonth ym = YearMonth.from(LocalDate.now().minusDays(365)); !ym.isAfter(last); ym = ym.plusMonths(1)) {
			expected.addAll(Arrays.asList(ym.getYear() + "年" + ym.getMonthValue() + "月", "", "", "", "", "", ""));
			// DayOfWeek runs from Monday 1 to Sunday 7, so % 7 gives 0 blanks for a Sunday start
			// and 3 for a Wednesday start.
			expected.addAll(Collections.nCopies(ym.atDay(1).getDayOfWeek().getValue() % 7, ""));
			for (int d = 1; d <= ym.lengthOfMonth(); d++) {
				expected.add(ym.atDay(d).toString());
			}
			// Pads to a multiple of 7; the outer % 7 adds nothing when the row is already full.
			// Example: 45 cells so far leaves 4 blanks.
			expected.addAll(Collections.nCopies((7 - expected.size() % 7) % 7, ""));
		}
		for (Class<? extends Activity> screen : Arrays.asList(MyDatePickerActivity.class, MyDatePickerActivity2.class)) {
			List<String> actual = new ArrayList<>();
			for (String k : cells(grid(screen)).keySet()) {
				actual.add(k.startsWith("#") ? "" : k);
			}
			// Blank keys are mapped back to "" so the two lists compare cell by cell.
			assertEquals(screen.getSimpleName(), expected, actual);
		}
	}
}
