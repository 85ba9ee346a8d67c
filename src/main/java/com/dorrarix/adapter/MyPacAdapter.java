/*
 * Lists products with their names and the number of whole days left before each one ends. getView
 * cuts each product's end time and current time down to their date text, parses both as yyyy-MM-dd
 * and passes them to getGapCount, which counts midnight-to-midnight days between them.
 */
package com.dorrarix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorrarix.act.R;
import com.dorrarix.data.Product;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MyPacAdapter extends BaseAdapter{

	private Context context;
	private List<Product> packageInfos=null;
	private LayoutInflater inflater;

	public MyPacAdapter(Context context, List<Product> packageInfos){
		this.context = context;
		this.packageInfos = packageInfos;
		inflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		return packageInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View rootView, ViewGroup parent) {
		ViewHolder viewHolder=null;
		if(rootView == null){
			rootView = View.inflate(context, R.layout.pac_item, null);
			viewHolder = new ViewHolder();
			viewHolder.pac_name = (TextView) rootView.findViewById(R.id.pac_name);
			rootView.setTag(viewHolder);
		}
		else{
			viewHolder = (ViewHolder) rootView.getTag();
		}

		if(packageInfos!=null && !packageInfos.isEmpty()){
			Product pac = packageInfos.get(position);

			// Only the text before the first space is kept, so a date followed by a time keeps
			// just the date.
			String endDate = pac.getEndTime().split(" ")[0].trim();
			String nowDate = pac.getNowTime().split(" ")[0].trim();
			// Stays 0 when either date fails to parse.
			int days =0;

			SimpleDateFormat  sdf=new SimpleDateFormat("yyyy-MM-dd");
			try {
				days = getGapCount(sdf.parse(nowDate), sdf.parse(endDate));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			viewHolder.pac_name.setText(pac.getName());
			viewHolder.pac_days.setText(context.getResources().getString(R.string.surplus)+"："+days+context.getResources().getString(R.string.day));
		}
		return rootView;
	}
	static class ViewHolder {
		TextView pac_name;
		TextView pac_days;
	}
	/**
	 * Both times are moved to midnight before subtracting, so 23:00 on one day to 01:00 on the
	 * next counts as 1, not 0. The result is negative when the end comes first, and across a
	 * daylight-saving change a 23-hour day makes the integer division truncate one day low.
	 */
	public static int getGapCount(Date startDate,Date endDate){
		Calendar fromCalendar = Calendar.getInstance();
		fromCalendar.setTime(startDate);
		fromCalendar.set(Calendar.HOUR_OF_DAY, 0);
		fromCalendar.set(Calendar.MINUTE, 0);
		fromCalendar.set(Calendar.SECOND, 0);
		fromCalendar.set(Calendar.MILLISECOND, 0);
		Calendar toCalendar = Calendar.getInstance();
		toCalendar.setTime(endDate);
		toCalendar.set(Calendar.HOUR_OF_DAY, 0);
		toCalendar.set(Calendar.MINUTE, 0);
		toCalendar.set(Calendar.SECOND, 0);
		toCalendar.set(Calendar.MILLISECOND, 0);
		return (int)((toCalendar.getTime().getTime()-fromCalendar.getTime().getTime())/(1000 * 60 * 60 * 24));
	}
}
