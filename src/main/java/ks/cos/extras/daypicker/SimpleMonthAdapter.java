package ks.cos.extras.daypicker;

/**
 * Holds the selection types that {@link DatePickerController} reports; the month view itself is
 * not used by the app.
 */
public class SimpleMonthAdapter {

  /** A day; month is 1-based, as in the callers. */
  public static class CalendarDay {
    public final int year;
    public final int month;
    public final int day;

    public CalendarDay(int year, int month, int day) {
      this.year = year;
      this.month = month;
      this.day = day;
    }
  }

  /** The first and last day of a range. */
  public static class SelectedDays<K> {
    public K first;
    public K last;
  }
}
