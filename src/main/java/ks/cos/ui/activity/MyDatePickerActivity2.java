/*
 * Shows a scrollable grid of months, from about a year before today to a year after, and lets the
 * user pick one day and then a time period. The background handler builds the cells. The UI
 * handler then binds them to the grid and asks the background handler to fetch the user's booked
 * periods. Finally the UI handler expands those periods into selectedDate and redraws. A tap must
 * pass range, today and overlap checks before a TimePeriodDialog opens; its choice is posted on
 * the EventBus and the screen closes.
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
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.framework.base.AppException;
import com.letugou.guide.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import ks.cos.base.BaseGridAdapter;
import ks.cos.base.BaseNavigationFragmentActivity;
import ks.cos.entity.CalendarEntity;
import ks.cos.entity.bus.PickDateBusEntity;
import ks.cos.extras.daypicker.CalendarUtils;
import ks.cos.protocol.CalendarListTask;
import ks.cos.ui.dialog.TimePeriodDialog;
import ks.cos.utils.AppUtils;
import ks.cos.utils.DateUtils;

public class MyDatePickerActivity2 extends BaseNavigationFragmentActivity {

	/**
	 * Cells of the grid in order: padding cells, month header cells and one cell per day. addDate
	 * fills this list on the background handler, and it is then handed to the adapter.
	 */
	private ArrayList<DatePickerEntity> list = new ArrayList<MyDatePickerActivity2.DatePickerEntity>();
	@ViewInject(R.id.gridView)
	private GridView 					gridView;
	/**
	 * Index scrolled to when the grid first shows: four rows of seven cells before today's cell,
	 * clamped at 0.
	 */
	private int 						position = 0;
	private DataPickerAdapter 			adapter;
	/**
	 * Days in yyyy-MM-dd form drawn as taken: the date part of the startDate and endDate extras
	 * plus every day of each fetched period.
	 */
	private List<String>		 		selectedDate = new ArrayList<String>();
	private boolean						update = false;
	/**
	 * Index of the cell last highlighted by a tap. It starts at 0, which is a header cell, so the
	 * first unselect touches no day.
	 */
	private int 						clickPosition;
	/**
	 * Periods returned by CalendarListTask; null until that request succeeds.
	 */
	private ArrayList<CalendarEntity>	calendarEntities;
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_date_picker);
        ViewUtils.inject(this);
        setTitle("我的日历");
        
        // background 1048832: build the day cells
        sendEmptyBackgroundMessage(1048832);
        update = getIntent().getBooleanExtra("update", false);
        
        String sDate = getIntent().getStringExtra("startDate");
        String eDate = getIntent().getStringExtra("endDate");
        
        if (!TextUtils.isEmpty(sDate)) {
        	// Only the part before the first space is kept, so a value carrying a time of day
        	// matches the yyyy-MM-dd dates of the cells.
        	selectedDate.add(sDate.split(" ")[0]);
        }
        if (!TextUtils.isEmpty(eDate)) {
        	selectedDate.add(eDate.split(" ")[0]);
        }
    }
    
    @Override
    public void handleUiMessage(Message msg) {
    	super.handleUiMessage(msg);
    	
    	switch (msg.what) {
    	case 1048832:
    		// occupied periods loaded
    		parseDurationDate();
    		if (!selectedDate.isEmpty()) {
    			adapter.notifyDataSetChanged();
    		}
    		break;
    	case 1048833:
    		// day cells built, show them and load the occupied periods
    		adapter = new DataPickerAdapter(this);
    		adapter.addDatas(list);
    		gridView.setAdapter(adapter);
        	// Scrolls so that today's cell sits a few rows below the top.
        	gridView.setSelection(position);
        	gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        		@Override
        		public void onItemClick(AdapterView<?> parent, View view, final int position,
        				long id) {
        			final String date = adapter.getDatas().get(position).date;
        			// Padding cells have an empty date and month headers have "-1", so only day
        			// cells pass. The day must also lie inside the extras' start and end bounds
        			// and must not be before today.
        			if (!TextUtils.isEmpty(date) && !"-1".equals(date) && isSelectedDateAfterStart(date) && checkDate(date)) {
        				// 判断是否已经有一个档期了
        				if (!checkSelectedDateInMiddle(position)) {
        					showToast("该期间已经有满档期，请重新设置");
        					return;
        				}
        				// Only one day is highlighted at a time: the previously tapped cell is
        				// cleared before the new one is marked.
        				if (clickPosition != position) {
        					adapter.getDatas().get(clickPosition).isSelect = false;
        				}
        				clickPosition = position;
        				adapter.getDatas().get(position).isSelect = true;
        				adapter.notifyDataSetChanged();
        				new TimePeriodDialog(MyDatePickerActivity2.this, new TimePeriodDialog.OnClickListener() {
							@Override
							public void click(final int type) {
								// The event carries the dialog's type, the tapped day, and the
								// caller's position and start flag read back from the intent.
								EventBus.getDefault().post(new PickDateBusEntity(type, date, getIntent().getIntExtra("position", 0), getIntent().getBooleanExtra("start", false)));
								finish();
							}
						}).show();
        			}
        		}
        	});
        	
        	sendEmptyBackgroundMessage(1048833);
    		break;
    	}
    }
    
    /**
     * With isEndTime, true when date is on or before the "ed" extra; otherwise true when it is on
     * or after "sd". A date that does not parse, such as a padding or header cell, gives false.
     */
    private boolean isValid(boolean isEndTime, String date) {
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Calendar calendar1 = Calendar.getInstance();
			Calendar calendar2 = Calendar.getInstance();
			calendar1.setTime(sdf.parse(date));
			if (isEndTime) {
				String ed = getIntent().getStringExtra("ed");
				calendar2.setTime(sdf.parse(ed));
				if (calendar1.getTimeInMillis() <= calendar2.getTimeInMillis()) {
					return true;
				}
			} else {
				String sd = getIntent().getStringExtra("sd");
				calendar2.setTime(sdf.parse(sd));
				if (calendar1.getTimeInMillis() >= calendar2.getTimeInMillis()) {
					return true;
				}
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return false;
    }
    
    /**
     * Decides whether the tapped cell can close a range without enclosing a taken day. It passes
     * when neither extra is set, when both are set, or when the tap is on the start or end day
     * itself.
     */
    private boolean checkSelectedDateInMiddle(int position) {
    	String sDate = getIntent().getStringExtra("startDate");
        String eDate = getIntent().getStringExtra("endDate");
        if (TextUtils.isEmpty(sDate) && TextUtils.isEmpty(eDate)) {
        	return true;
        }
        
        if (!TextUtils.isEmpty(sDate)) {
        	sDate = sDate.split(" ")[0];
        }
        if (!TextUtils.isEmpty(eDate)) {
        	eDate = eDate.split(" ")[0];
        }
        DatePickerEntity da = adapter.getDatas().get(position);
        if ((!TextUtils.isEmpty(sDate) && sDate.equals(da.date)) || (!TextUtils.isEmpty(eDate) && eDate.equals(da.date))) {
        	return true;
        }
        
        // With only a start given, the tap picks an end, so the walk goes back toward the start
        // cell. Reaching the start, or in update mode a day on or before "ed", passes. Meeting a
        // taken day or another highlighted cell first fails. The start test comes first because
        // the start day is itself in selectedDate. Example: start on day D, taken day D+2, tap on
        // D+4: the walk sees D+3, then D+2, and returns false.
        if (TextUtils.isEmpty(eDate)) {
			for (int i = position - 1; i >= 0; i--) {
				DatePickerEntity d = adapter.getDatas().get(i);
				if ((update && isValid(true, d.date)) || d.date.equals(sDate)) {
					return true;
				}
				// The cell of an earlier tap whose period dialog was closed is no clash.
				if ((d.isSelect && i != clickPosition) || selectedDate.contains(d.date)) {
					return false;
				}
			}
		}
		
		// Mirror case with only an end given: walk forward toward the end cell, with "sd" used in
		// update mode.
		if (TextUtils.isEmpty(sDate)) {
			for (int i = position + 1; i < adapter.getCount(); i++) {
				DatePickerEntity d = adapter.getDatas().get(i);
				if ((update && isValid(false, d.date)) || d.date.equals(eDate)) {
					return true;
				}
				if ((d.isSelect && i != clickPosition) || selectedDate.contains(d.date)) {
					return false;
				}
			}
		}
		
    	// Also reached when a walk runs off the grid without meeting the start or end cell.
    	return true;
    }
    
    /**
     * True when date is today or later. Today is formatted and parsed back, which drops its time
     * of day, so the comparison is by day only.
     */
    private boolean checkDate(String date) {
        Date currentTime = new Date();
        try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Calendar calendar1 = Calendar.getInstance();
			calendar1.setTime(sdf.parse(date));
			Calendar calendar2 = Calendar.getInstance();
			calendar2.setTime(sdf.parse(sdf.format(currentTime)));
			if (calendar1.getTimeInMillis() >= calendar2.getTimeInMillis()) {
				return true;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
        return false;
    }
    
    /**
     * 解析已经被占用的时间段
     */
    private void parseDurationDate() {
    	if (calendarEntities == null || calendarEntities.isEmpty()) {
			return;
		}
    	
    	for (CalendarEntity entity : calendarEntities) {
			addSelectedDate(entity.getStartDate(), entity.getEndDate());
		}
    }
    
    /**
     * Adds start and each following day up to and including end, in one-day steps from DateUtils.
     * The loop stops only when a step equals end exactly, which is why isEndStartValid must first
     * find end after start. Example: start D and end D+2 add D, D+1 and D+2.
     */
    private void addSelectedDate(String start, String end) {
    	if (TextUtils.isEmpty(start) || TextUtils.isEmpty(end) || !isEndStartValid(start, end)) {
    		return;
    	}
    	selectedDate.add(start);
    	String next;
    	do {
			next = DateUtils.getDayAfter2(start, "yyyy-MM-dd");
			if (!selectedDate.contains(next)) {
				selectedDate.add(next);
			}
			start = next;
		} while (!next.equals(end));
    }
    
    /**
     * True only when end parses to a strictly later instant than start. Equal or unparsable values
     * give false, so a period whose start and end are the same day is skipped.
     */
    private boolean isEndStartValid(String start, String end) {
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Calendar calendar1 = Calendar.getInstance();
			calendar1.setTime(sdf.parse(start));
			Calendar calendar2 = Calendar.getInstance();
			calendar2.setTime(sdf.parse(end));
			if (calendar2.getTimeInMillis() > calendar1.getTimeInMillis()) {
				return true;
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
    		// Builds every cell off the UI thread, then asks the UI handler to bind them.
    		addDate();
    		sendEmptyUiMessage(1048833);
    		break;
    	case 1048833:
    		// Fetches the user's periods. On an exception or an unsuccessful response nothing more
    		// is sent, so the grid stays without fetched shading.
    		try {
				CalendarListTask.CommonResponse response = new CalendarListTask().request(getUserId());
				if (response.isSuccess()) {
					calendarEntities = response.calendarEntities;
					sendEmptyUiMessage(1048832);
				}
			} catch (AppException e) {
				e.printStackTrace();
			}
    		break;
    	}
    }
    
    /**
     * Rejects a day before the startDate extra or after the endDate extra, with a toast naming the
     * bound and its "st" or "et" extra. A bound that is absent or does not parse does not
     * restrict.
     */
    private boolean isSelectedDateAfterStart(String date) {
    	String start = getIntent().getStringExtra("startDate");
    	if (!TextUtils.isEmpty(start)) {
    		try {
    			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    			Calendar calendar1 = Calendar.getInstance();
    			Calendar calendar2 = Calendar.getInstance();
    			calendar1.setTime(sdf.parse(date));
    			calendar2.setTime(sdf.parse(start));
    			if (calendar1.getTimeInMillis() < calendar2.getTimeInMillis()) {
    				showToast("请选择" + start + " " + getIntent().getStringExtra("st") + "之后的日期");
    				return false;
    			}
    		} catch (ParseException e) {
    			e.printStackTrace();
    		}
		}
    	
    	String endDate = getIntent().getStringExtra("endDate");
    	if (!TextUtils.isEmpty(endDate)) {
    		try {
    			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    			Calendar calendar1 = Calendar.getInstance();
    			Calendar calendar2 = Calendar.getInstance();
    			calendar1.setTime(sdf.parse(date));
    			calendar2.setTime(sdf.parse(endDate));
    			if (calendar1.getTimeInMillis() > calendar2.getTimeInMillis()) {
    				showToast("请选择" + endDate + " " + getIntent().getStringExtra("et") + "之前的日期");
    				return false;
    			}
    		} catch (ParseException e) {
    			e.printStackTrace();
    		}
		}
    	return true;
    }

    /**
     * Today as yyyy-MM-dd with zero-padded month and day, the same form addDate gives the cells,
     * so equals can find today's cell.
     */
    private String getToday() {
		Calendar calendar = Calendar.getInstance();
		int mon = calendar.get(Calendar.MONTH)+1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		
		String monStr = String.valueOf(mon);
		String dayStr = String.valueOf(day);
		
		if (mon < 10) {
			monStr = "0" + mon;
		}
		if (day < 10) {
			dayStr = "0" + day;
		}
		
		return calendar.get(Calendar.YEAR) + "-" + monStr + "-" + dayStr;
	}
    
    /**
     * 获取1年前的时间
     */
    @SuppressLint("SimpleDateFormat")
	private String getMinDay() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
        Calendar calendar = Calendar.getInstance();
        // 365 days of milliseconds back from now; only year and month are kept, giving the first
        // month of the grid.
        long oneYear = 1000l * 60 * 60 * 24 * 365;
        calendar.setTimeInMillis(calendar.getTimeInMillis() - oneYear);
        return sdf.format(calendar.getTime());
    }
    
    @SuppressLint("SimpleDateFormat")
	private String getMaxDay() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
        Calendar calendar = Calendar.getInstance();
        long oneYear = 1000l * 60 * 60 * 24 * 365;
        // The same span forward; this yyyy-MM is the last month, which addDate closes without a
        // following header.
        calendar.setTimeInMillis(calendar.getTimeInMillis() + oneYear);
        return sdf.format(calendar.getTime());
    }
    
    /**
     * Lays out the months from min to max. Each month comes after a header row of one header cell
     * plus six empty cells, and padding keeps every day under its weekday column, with Sunday
     * first.
     */
    private void addDate() {
    	String minDay = getMinDay();
    	String maxDay = getMaxDay();
    	String today = getToday();
    	int minYear = Integer.parseInt(minDay.split("-")[0]);
    	int minMon = Integer.parseInt(minDay.split("-")[1]);
    	int maxYear = Integer.parseInt(maxDay.split("-")[0]);
    	int maxMon = Integer.parseInt(maxDay.split("-")[1]);
    	
    	// addMonthCol labels the month after the one it receives, so passing minMon-1 shows
    	// minMon; when minMon is 1, month 0 still yields 1月.
    	addMonthCol(minYear, minMon-1);
    	// The number of empty cells before day 1 equals its weekday number; for example, a month
    	// starting on Wednesday (3) gets three.
    	int startWeek = getWeekOfDate(minYear + "-" + minMon + "-01");
    	if (startWeek != 7) {
    		for (int n = 0; n < startWeek; n++) {
    			list.add(new DatePickerEntity());
			}
    	}
    	
    	for (int i = minYear; i <= maxYear; i++) {
			int mon = 12;
			if (i == maxYear) {
				mon = maxMon;
			}
			
			int startMon = 1;
			if (i == minYear) {
				startMon = minMon;
			}
			
			for (int j = startMon; j <= mon ; j++) {
				int maxDays = CalendarUtils.getDaysInMonth(j, i);
				for (int k = 1; k <= maxDays; k++) {
					String m;
					String d;
					if (j < 10) {
						m = "0" + j;
					} else {
						m = j + "";
					}
					
					if (k < 10) {
						d = "0" + k;
					} else {
						d = k + "";
					}
					
					String date = i + "-" + m + "-" + d;
					if (date.equals(today)) {
						list.add(new DatePickerEntity(date, k+"", "今天"));
						position = list.size() - 4 * 7;
						if (position < 0) {
							position = 0;
						}
					} else {
						list.add(new DatePickerEntity(date, k+""));
					}
				}
				
				// The weekday of the last day sets the padding. The row is filled through
				// Saturday, the next header row is added, and then maxWeekDay+1 empty cells put
				// the next month's day 1 in its column. Example: a last day on Tuesday (2) gives 4
				// fill cells, the header, then 3 cells, so a Wednesday day 1 sits in column 3.
				int maxWeekDay = getWeekOfDate(i + "-" + j + "-" + maxDays);
				String tmp;
				if (j < 10) {
					tmp = i + "-0" + j;
				} else {
					tmp = i + "-" + j;
				}
				// For the last month only the final row is filled out; no header follows it.
				if (!maxDay.equals(tmp)) {
	    			if (maxWeekDay == 6) {// 星期六
	    				addMonthCol(i, j);
	    			} else if (maxWeekDay == 7) {
	    				addEmptyCol(6);
	    				addMonthCol(i, j);
	    				addEmptyCol(1);
	    			} else {
	    				addEmptyCol(6 - maxWeekDay);
	    				addMonthCol(i, j);
	    				addEmptyCol(maxWeekDay + 1);
	    			}
				} else {
					if (maxWeekDay == 6) {// 星期六
						continue;
					} else if (maxWeekDay == 7) {
	    				addEmptyCol(6);
	    			} else {
	    				addEmptyCol(6 - maxWeekDay);
	    			}
				}
			}
		}
    }
    
    private void addEmptyCol(int num) {
    	for (int i = 0; i < num; i++) {
			list.add(new DatePickerEntity());
		}
    }
    
    /**
     * Adds a header cell for the month after year/month, rolling December over to January of the
     * next year. The cell has date "-1" and show "year#month", which the adapter splits on #. Six
     * empty cells complete its row.
     */
    private void addMonthCol(int year, int month) {
    	String yearText;
		if (month == 12) {
			yearText = (year+1) + "年#";
		} else {
			yearText = year + "年#";
		}
    	list.add(new DatePickerEntity("-1", month == 12?yearText+"1月":yearText+(month+1)+"月"));
		addEmptyCol(6);
    }
    
    @SuppressLint("SimpleDateFormat")
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * 获取指定日期是星期几
     * 
     * @param date
     * yyyy-MM-dd
     */
    public int getWeekOfDate(String date) {
        int i;
        try {
            Calendar cal = Calendar.getInstance();
            cal.setTime(format.parse(date));
            // DAY_OF_WEEK runs from Sunday (1) to Saturday (7), so the result is 0 for Sunday
            // through 6 for Saturday; a date that does not parse gives 1.
            i = cal.get(Calendar.DAY_OF_WEEK) - 1;
            if (i < 0) {
	            i = 0;
	        }
		} catch (ParseException e) {
			e.printStackTrace();
			i = 1;
		}
		return i;
	}
    
	/**
	 * One grid cell. date is empty for padding, "-1" for a month header and yyyy-MM-dd for a day.
	 * show is the day number or the header text, desc is a label set for today, and isSelect marks
	 * the tap highlight.
	 */
	class DatePickerEntity {
		
		boolean	isSelect;
		String	date = "";
		String	show = "";
		String	desc = "";
		
		public DatePickerEntity() {
		}
		
		public DatePickerEntity(String date, String show, String desc) {
			this.date = date;
			this.show = show;
			this.desc = desc;
		}
		
		public DatePickerEntity(String date, String show) {
			this.date = date;
			this.show = show;
		}
	}
	
	class DataPickerAdapter extends BaseGridAdapter<DatePickerEntity> {

		public DataPickerAdapter(Context context) {
			super(context);
		}

		/**
		 * Recycled views keep the look of their last cell, so background, selected state, colour,
		 * text and labels are all reset before this cell is drawn.
		 */
		@Override
		public View getView(int position, View view, ViewGroup parent) {
			if (view == null) {
				view = MyDatePickerActivity2.this.getLayoutInflater().inflate(R.layout.item_date_picker, null);
			}
			
			TextView tv = AppUtils.getViewHolder(view, R.id.tv);
			TextView tvDesc = AppUtils.getViewHolder(view, R.id.desc);
			TextView year = AppUtils.getViewHolder(view, R.id.year);
			year.setVisibility(View.INVISIBLE);
			
			
			String date = getDatas().get(position).date;
			String show = getDatas().get(position).show;
			String desc = getDatas().get(position).desc;
			
			view.setBackgroundResource(R.drawable.shape_transparency);
			tv.setSelected(false);
			if (getDatas().get(position).isSelect) {
				tv.setTextColor(mContext.getResources().getColorStateList(R.drawable.textcolor_selector5));
			} else {
				if (TextUtils.isEmpty(date) || "-1".equals(date)) {
					tv.setTextColor(mContext.getResources().getColor(R.color.common));
				} else {
					tv.setTextColor(mContext.getResources().getColorStateList(R.drawable.textcolor_selector5));
				}
			}
			tv.setText("");
			if (!TextUtils.isEmpty(show)) {
				// Only header texts contain 月; the year before # goes to the year label and the
				// month after it to the main text.
				if (show.contains("月")) {
					tv.setTextSize(16);
					year.setVisibility(View.VISIBLE);
					year.setText(show.split("#")[0]);
					tv.setText(show.split("#")[1]);
				} else {
					tv.setTextSize(15);
					tv.setText(show);
				}
			}
			
			if (TextUtils.isEmpty(desc)) {
				tvDesc.setVisibility(View.GONE);
			} else {
				tvDesc.setText(desc);
				tvDesc.setVisibility(View.VISIBLE);
			}
			
			// Highlighted and taken days get a background. It is the lighter colour when both
			// neighbouring days are taken, so the day lies inside a run, and the stronger colour
			// at either end of a run or for a lone day.
			if (getDatas().get(position).isSelect) {
				if (selectedDate.contains(DateUtils.getDayBefore2(date, "yyyy-MM-dd")) && 
						selectedDate.contains(DateUtils.getDayAfter2(date, "yyyy-MM-dd"))) {
					view.setBackgroundColor(Color.parseColor("#98C1FF"));
				} else {
					view.setBackgroundColor(Color.parseColor("#3C8CFF"));
				}
				tv.setSelected(true);
			} else {
				if (!selectedDate.isEmpty() && selectedDate.contains(date)) {
					if (selectedDate.contains(DateUtils.getDayBefore2(date, "yyyy-MM-dd")) && 
							selectedDate.contains(DateUtils.getDayAfter2(date, "yyyy-MM-dd"))) {
						view.setBackgroundColor(Color.parseColor("#98C1FF"));
					} else {
						view.setBackgroundColor(Color.parseColor("#3C8CFF"));
					}
					tv.setSelected(true);
				}
			}
			
			return view;
		}
	}

}
