/*
 * Shows the current local date and time in one text view, refreshed once per second. The
 * constructor inflates date_layout, draws the text once and queues the first message; each message
 * redraws and queues the next. Attaching to a window restarts the loop if none is pending, and
 * detaching removes the pending message. The text reads year, weekday name, then month, day and
 * time, all separated by commas, with the weekday left out if it is unknown.
 */
package com.dorrarix.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dorrarix.act.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateView extends FrameLayout {
	private TextView tv_date_time;
	private TextView tv_date;
	private TextView tv_week;
	
	
	 /**
	  * Each message redraws the text and schedules the next one a second later. The loop stops
	  * while the view is detached from its window.
	  */
	 Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			showTime();
			handler.sendMessageDelayed(handler.obtainMessage(),1000);
		}
	 };
	 
	 int second;
	
	public DateView(Context context) {
		this(context, null);
	}

	public DateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		tv_date_time = (TextView) LayoutInflater.from(getContext()).inflate(
				R.layout.date_layout, this).findViewById(R.id.timetxt);
		showTime();
		second = Calendar.getInstance().get(Calendar.SECOND);
		// Messages from obtainMessage() have what 0, which is the code hasMessages(0) and
		// removeMessages(0) match below.
		handler.sendMessageDelayed(handler.obtainMessage(), 1000);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The check keeps a reattach from starting a second loop beside one still queued, which
		// would make the text update twice per second.
		if (!handler.hasMessages(0)) {
			handler.sendMessageDelayed(handler.obtainMessage(), 1000);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		handler.removeMessages(0);
	}

	void showTime() {
		Date nowdate = new Date();
		// Both formats use the default locale and time zone and are built again on every call.
		DateFormat yearFormat = new SimpleDateFormat("yyyy");

		DateFormat dateTimeFormat = new SimpleDateFormat("MM,dd,HH:mm:ss");

		String week = getWeek(nowdate);
		 String time = yearFormat.format(nowdate) + ",";
		if(!week.equals("")){
			 time = time + week + ",";
		}
		 time = time + dateTimeFormat.format(nowdate);
		tv_date_time.setText(time);
		// setTextSize(float) takes scaled pixels, so the size follows the user's font scale; it is
		// reapplied on every tick.
		tv_date_time.setTextSize(25);
	}

	/**
	 * DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday). If nothing matches, an empty string is
	 * returned and showTime leaves the weekday out.
	 */
	private String getWeek(Date date) {
		String week = "";

		Calendar c = Calendar.getInstance();
		c.setTime(date);
		if (c.get(Calendar.DAY_OF_WEEK) == 1) {
			week = "SUNDAY";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 2) {
			week = "MONDAY";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 3) {
			week = "TUESDAY";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 4) {
			week = "WEDNESDAY";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 5) {
			week = "THURSDAY";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 6) {
			week = "FRIDAY";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 7) {
			week = "SATURDAY";
		}
		return week;
	}

}
