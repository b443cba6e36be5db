package ks.cos.extras.daypicker;

/**
 * Holds the selection types that {@link DatePickerController} reports; the month view itself is
 * not used by the app.
 */
public class SimpleMonthAdapter {

  /** A day. */
  public static class CalendarDay {}

  /** A range of days. */
  public static class SelectedDays<K> {}
}
