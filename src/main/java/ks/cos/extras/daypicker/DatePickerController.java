/*
 * Declares the callbacks through which a day picker reports a chosen day or date range and reads
 * its maximum year.
 */
package ks.cos.extras.daypicker;

public interface DatePickerController {

  void onDayOfMonthSelected(int year, int month, int day);

  void onDateRangeSelected(
      SimpleMonthAdapter.SelectedDays<SimpleMonthAdapter.CalendarDay> selectedDays);

  int getMaxYear();
}
