/*
 * Converts a 1-based month to Calendar's 0-based index and lets GregorianCalendar report that
 * month's actual length.
 */
package ks.cos.extras.daypicker;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Calendar helpers for the date pickers.
 */
public class CalendarUtils {

  /**
   * @param month 1 (January) to 12
   * @return the number of days in that month of that year, leap years included
   */
  public static int getDaysInMonth(int month, int year) {
    // Example: month 2 of a leap year becomes index 1 and yields 29. A month of 13 rolls into
    // January of the next year under the lenient calendar and yields 31.
    return new GregorianCalendar(year, month - 1, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
  }
}
