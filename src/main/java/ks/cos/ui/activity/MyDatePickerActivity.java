/*
 * Builds a scrolling calendar grid reaching about a year either side of today and marks the days
 * the user is booked. Work alternates between the background and UI handlers: the background
 * builds every cell, the UI installs the adapter and scrolls to today, the background fetches the
 * date ranges, and the UI expands them into days and redraws. Cells are laid out in rows of seven,
 * with a month header row and blank fillers so each day lands in its weekday column. Each range is
 * stored as single "yyyy-MM-dd" strings, which the adapter checks per cell.
 */
package ks.cos.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.framework.base.AppException;
import com.letugou.guide.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import ks.cos.base.BaseGridAdapter;
import ks.cos.base.BaseNavigationFragmentActivity;
import ks.cos.entity.CalendarEntity;
import ks.cos.extras.daypicker.CalendarUtils;
import ks.cos.protocol.CalendarListTask;
import ks.cos.utils.AppUtils;
import ks.cos.utils.DateUtils;

public class MyDatePickerActivity extends BaseNavigationFragmentActivity {
	@ViewInject(R.id.gridView)
	private GridView gridView;
	/**
	 * Every grid cell in display order: blank fillers, month headers and days.
	 */
	private ArrayList<DatePickerEntity> list = new ArrayList<DatePickerEntity>();
	private DataPickerAdapter adapter;
	private ArrayList<CalendarEntity> calendarEntities;
	/**
	 * Grid index to scroll to, set while building the cell for today.
	 */
	private int position = 0;
	/**
	 * Booked days as "yyyy-MM-dd" strings, collected from all ranges; the adapter colours any cell
	 * whose date is in here.
	 */
	private List<String> selectedDate = new ArrayList<String>();
	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_date_picker);
		ViewUtils.inject(this);
		setTitle("我的日历");
		sendEmptyBackgroundMessage(1048832);
	}
	
	
	
	@Override
	public void handleUiMessage(Message msg) {
		super.handleUiMessage(msg);
		switch (msg.what) {
		case 1048832:
			parseDurationDate();
			// Redraws only when at least one day was added, since the grid already shows the
			// unbooked state.
			if(!selectedDate.isEmpty())
			adapter.notifyDataSetChanged();
			break;
		case 1048833:
			adapter = new DataPickerAdapter(this);
			adapter.addDatas(list);
			gridView.setAdapter(adapter);
			gridView.setSelection(position);
			// The fetch starts only after the grid is set up, so the redraw in case 1048832 always
			// finds an adapter.
			sendEmptyBackgroundMessage(1048833);
			break;
		}
	}
	
	private void parseDurationDate(){
		if(calendarEntities == null || calendarEntities.isEmpty()){
			return;
		}
		for(CalendarEntity entity : calendarEntities){
			addSelectedDate(entity.getStartDate(), entity.getEndDate());
		}
	}
	
	/**
	 * Adds start, then each following day up to and including end. A range from day 30 to the
	 * second day of the next month adds 30, 31, 1 and 2. The contains check stops overlapping
	 * ranges from adding a day twice.
	 */
	private void addSelectedDate(String start, String end){
		if(TextUtils.isEmpty(start) || TextUtils.isEmpty(end))
			return;
		if(isEndStartValid(start, end)){
			selectedDate.add(start);
			String dayAfter;
			do {
				dayAfter = DateUtils.getDayAfter2(start, "yyyy-MM-dd");
				if(!selectedDate.contains(dayAfter)){
					selectedDate.add(dayAfter);
				}
				start = dayAfter;
			} while (!dayAfter.equals(end));
		}
	}
	
	/**
	 * False when end is not strictly after start or when either string fails to parse, so
	 * single-day ranges add no days.
	 */
	private boolean isEndStartValid(String start,String end){
		Calendar startCalendar = Calendar.getInstance();
		Calendar endCalendar = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		try {
			startCalendar.setTime(sdf.parse(start));
			endCalendar.setTime(sdf.parse(end));
			if (endCalendar.getTimeInMillis() > startCalendar.getTimeInMillis() ) {
				return true;
			} else {
				return false;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	@Override
	public void handleBackgroundMessage(Message msg) {
		super.handleBackgroundMessage(msg);
		switch (msg.what) {
		case 1048832:
			addDate();
			sendEmptyUiMessage(1048833);
			break;
		case 1048833:
			CalendarListTask.CommonResponse commonResponse;
			try {
				commonResponse = new CalendarListTask().request(getUserId());
				if(commonResponse.isSuccess()){
					calendarEntities = commonResponse.calendarEntities;
					sendEmptyUiMessage(1048832);
				}
			} catch (AppException e) {
				e.printStackTrace();
				showHttpError();
			}
			break;
		}
	}
	
	/**
	 * Zero-padded to "yyyy-MM-dd" so it matches the date strings built in addDate exactly.
	 */
	private String getToday(){
		Calendar calendar = Calendar.getInstance();
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		String m = String.valueOf(month);
		String d = String.valueOf(day);
		if(month < 10){
			m = "0"+month;
		}
		if(day < 10){
			d = "0"+day;
		}
		return calendar.get(Calendar.YEAR)+"-"+m+"-"+d;
	}
	
	@SuppressLint("SimpleDateFormat")
	private String getMinDay(){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
		Calendar calendar = Calendar.getInstance();
		// 31536000000 ms is 365 days, so this gives the year and month about one year before now;
		// getMaxDay gives the one about a year ahead.
		long m = calendar.getTimeInMillis() - 31536000000L;
		calendar.setTimeInMillis(m);
		return sdf.format(calendar.getTime());
	}
	
	@SuppressLint("SimpleDateFormat")
	private String getMaxDay(){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
		Calendar calendar = Calendar.getInstance();
		long m = calendar.getTimeInMillis() + 31536000000L;
		calendar.setTimeInMillis(m);
		return sdf.format(calendar.getTime());
	}
	
	/**
	 * Builds the grid from the month a year back to the month a year ahead, in rows of seven
	 * cells.
	 */
	private void addDate(){
		String minDay = getMinDay();
		String maxDay = getMaxDay();
		String today = getToday();
		int first_y = Integer.parseInt(minDay.split("-")[0]);
		int first_m = Integer.parseInt(minDay.split("-")[1]);
		int last_y = Integer.parseInt(maxDay.split("-")[0]);
		int last_m = Integer.parseInt(maxDay.split("-")[1]);
		// addMonthCol labels the month after the one passed, so first_m - 1 gives a header for
		// first_m itself.
		addMonthCol(first_y, first_m-1);
		int minWeek = getWeekOfDate(first_y+"-"+first_m+"-01");
		if(minWeek != 7){
			// getWeekOfDate returns 0 for Sunday to 6 for Saturday, so this many blanks put day 1
			// under its weekday; a month starting on Wednesday gets 3 blanks.
			for(int k = 0;k < minWeek;k++){
				list.add(new DatePickerEntity());
			}
		}
		for(int i = first_y;i <= last_y;i++){
			int end_m = last_m;
			if(i != last_y){
				end_m = 12;
			}
			int start_m = 1;
			if(i == first_y){
				start_m = first_m;
			}
			for(int j = start_m;j <= end_m;j++){
				int maxDays = CalendarUtils.getDaysInMonth(j, i);
				for(int k = 1;k <= maxDays;k++){
					String m,d;
					if(j < 10){
						m = "0"+j;
					}else{
						m = j+"";
					}
					if(k < 10){
						d = "0"+k;
					}else{
						d = k+"";
					}
					String date = i+"-"+m+"-"+d;
					if(date.equals(today)){
						list.add(new DatePickerEntity(date, k+"", "今天"));
						// 28 cells is four rows of seven, so the grid opens with today about four
						// rows below the top; near the start it is clamped to 0.
						position = list.size() - 28;
						if(position < 0){
							position = 0;
						}
					}else{
						list.add(new DatePickerEntity(date, k+""));
					}
				}
				int monthWeek = getWeekOfDate(i+"-"+j+"-"+maxDays);
				String tmp;
				if(j < 10){
					tmp = i+"-0"+j;
				}else{
					tmp = i+"-"+j;
				}
				// The last month only pads its final row: a month ending on Wednesday (3) gets 6 -
				// 3 = 3 blanks, and one ending on Saturday needs none.
				if(maxDay.equals(tmp)){
					if(monthWeek != 6){ //除周六
						if(monthWeek == 7) {
							addEmptyCol(6);
						} else {
							addEmptyCol(6-monthWeek);
						}
					}
				}else{
					if(monthWeek == 6){ //周六
						addMonthCol(i, j);
					} else if(monthWeek == 7) {
						addEmptyCol(6);
						addMonthCol(i, j);
						addEmptyCol(1);
					} else {
						// The other months fill the current row, add the next month's header row,
						// then add monthWeek + 1 blanks. After a Wednesday end that is 3 blanks, a
						// header row, then 4 blanks, so the next day 1 falls on Thursday.
						addEmptyCol(6-monthWeek);
						addMonthCol(i, j);
						addEmptyCol(monthWeek+1);
					}
				}
			}
		}
	}
	
	private void addEmptyCol(int num){
		for(int i = 0;i < num;i++){
			list.add(new DatePickerEntity());
		}
	}
	
	/**
	 * Adds a header row for the month after (year, month), rolling December into January of year +
	 * 1. The label is "year#month" for the adapter to split, date "-1" marks it as a header, and
	 * six blanks fill the rest of its row.
	 */
	private void addMonthCol(int year,int month){
		String y;
		if(month == 12){
			y = (year+1)+"年#";
		}else{
			y = year+"年#";
		}
		list.add(new DatePickerEntity("-1",month == 12 ? y+"1月" : y+(month+1)+"月"));
		addEmptyCol(6);
	}
	
	public int getWeekOfDate(String datestr) {
		int w = 1;
		try {
			Calendar cal = Calendar.getInstance();
			cal.setTime(format.parse(datestr));
			// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 gives 0 to 6;
			// a parse failure returns the initial 1.
			w = cal.get(Calendar.DAY_OF_WEEK) - 1;
			if (w < 0) {
				w = 0;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return w; // 星期日是0，周一到周六是 1 -6
	}
	
	class DataPickerAdapter extends BaseGridAdapter<DatePickerEntity>{

		public DataPickerAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			if(view == null){
				view= getLayoutInflater().inflate(R.layout.item_date_picker, null);
			}
			TextView tv = AppUtils.getViewHolder(view, R.id.tv);
			TextView tvDesc = AppUtils.getViewHolder(view, R.id.desc);
			TextView year = AppUtils.getViewHolder(view, R.id.year);
			year.setVisibility(View.INVISIBLE);
			final String date = getDatas().get(position).date;
			String show = getDatas().get(position).show;
			String desc = getDatas().get(position).desc;
			view.setBackgroundResource(R.drawable.shape_transparency);
			tv.setSelected(false);
			// Blank cells and headers get a fixed colour; only day cells use the selector that
			// changes with the selected state.
			if(TextUtils.isEmpty(date) || "-1".equals(date)){
				tv.setTextColor(mContext.getResources().getColor(R.color.common));
			}else{
				tv.setTextColor(mContext.getResources().getColorStateList(R.drawable.textcolor_selector5));
			}
			tv.setText("");
			if(!TextUtils.isEmpty(show)){
				// Only header labels contain 月: the part before # goes to the year view and the
				// month goes into tv.
				if(show.contains("月")){
					tv.setTextSize(16);
					year.setVisibility(View.VISIBLE);
					year.setText(show.split("#")[0]);
					tv.setText(show.split("#")[1]);
				}else{
					tv.setTextSize(15);
					tv.setText(show);
				}
			}
			if(TextUtils.isEmpty(desc)){
				tvDesc.setVisibility(View.GONE);
			}else{
				tvDesc.setText(desc);
				tvDesc.setVisibility(View.VISIBLE);
			}
			// A booked day missing the day before or after is the edge of a range and gets the
			// darker blue; days inside a range get the lighter one.
			if(!selectedDate.isEmpty() && selectedDate.contains(date)){
				if(!selectedDate.contains(DateUtils.getDayBefore2(date, "yyyy-MM-dd")) ||
						!selectedDate.contains(DateUtils.getDayAfter2(date, "yyyy-MM-dd"))){
					view.setBackgroundColor(Color.parseColor("#3C8CFF"));
				}else{
					view.setBackgroundColor(Color.parseColor("#98C1FF"));
				}
				tv.setSelected(true);
			}
			return view;
		}
		
	}
	
	
	/**
	 * A blank cell keeps empty strings, a header has date "-1", and only today's cell has desc
	 * set.
	 */
	class DatePickerEntity {
		String date = "";
		String show = "";
		String desc = "";
		public DatePickerEntity(){}
		public DatePickerEntity(String date,String show){
			this.date = date;
			this.show = show;
		}
		public DatePickerEntity(String date,String show,String desc){
			this.date = date;
			this.show = show;
			this.desc = desc;
		}
	}

}
