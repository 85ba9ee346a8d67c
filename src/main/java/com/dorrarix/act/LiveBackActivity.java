/*
 * Activity for a TV catch-up screen: a left list of channel columns, a right panel with up to
 * seven days of programmes for the chosen column, and a header showing the date, weekday and a
 * clock. onCreate picks a layout, init wires the views and adapters around shared list instances,
 * and initRequest starts the column download, which posts its result to handler as what 1. The
 * adapters are given this activity as their LiveBack, and SaveWhichColumn starts a content
 * download that returns as what 2. ToPlayBackTheVedio opens VodplayerActivity, and a background
 * clock thread runs until onDestroy interrupts it.
 */
package com.dorrarix.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrarix.adapter.LiveBackLeftAdapter;
import com.dorrarix.adapter.LiveBackRightAdapter;
import com.dorrarix.adapter.LiveBackRightTopAdapter;
import com.dorrarix.constants.IptvApplication;
import com.dorrarix.data.LiveBackColumnsObservable;
import com.dorrarix.data.LiveBackContenObservable;
import com.dorrarix.entity.Link;
import com.dorrarix.entity.LiveBackColumns;
import com.dorrarix.entity.LiveBackContent;
import com.dorrarix.entity.LiveBackLeftList;
import com.dorrarix.entity.LiveBackRightList;
import com.dorrarix.entity.LiveBackRightTopList;
import com.dorrarix.tools.Tools;
import com.dorrarix.videoplayer.VodplayerActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class LiveBackActivity extends Activity implements LiveBack {
	LiveBackLeftAdapter liveBackLeftAdapter;
	RecyclerView lickback_leftlistcenter;
	LiveBackLeftList liveBackLeftList;
	ArrayList<LiveBackLeftList> liveBackLeftLists;
	RelativeLayout liveBackTop_left;
	private IptvApplication app;
	//right
	RelativeLayout liveback_rightlist;
	RelativeLayout liveback_rightlisttop;
	RecyclerView liveback_rightlistcenter;
	TextView liveback_ChannelName;
	TextView liveback_date;
	TextView liveback_time;
	TextView liveback_allnums;
	ImageView liveback_rightTopLeft;
	ImageView liveback_rightTopRight;
	
	LiveBackRightList liveBackRightList;
	ArrayList<LiveBackRightList> liveBackRightLists;
	LiveBackRightAdapter liveBackRightAdapter;
	
	LiveBackRightTopList liveBackRightTopList;
	ArrayList<LiveBackRightTopList> liveBackRightTopLists; 
	LiveBackRightTopAdapter liveBackRightTopAdapter;
	RecyclerView liveback_rightTopCenter;
	
	
	/**
	 * Each element is one day's list of LiveBackContent; the same instance is handed to both
	 * right-hand adapters, so it is only ever cleared and refilled, never reassigned.
	 */
	ArrayList<ArrayList> oneDayContent;//一天的内容数据
	ArrayList<LiveBackContent> liveBackContents;//回看节目数据
	ArrayList<LiveBackColumns> liveBackColumnses;//回看栏目列表
	LiveBackContenObservable liveBackContenObservable;
	LiveBackColumnsObservable liveBackColumnsObservable;
	/**
	 * columnId, viewId and day are only written by the LiveBack callbacks below; nothing in this
	 * class reads them.
	 */
	public int columnId;//点击的栏目位置
	public int viewId;//点击的节目列表位置
	public int day;//显示最近7天节目的位置
	public String server;
	public String catergotyId;
	public int choiceNum;//选择回看栏目的编号
	 TextView liveback_week;
	//handler  回看数据到达时，消息处理
	Handler handler=new Handler()
	{
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg)
		{
			//回看栏目
	       if(msg.what==1)
			{
	    	   // The data is copied into the existing liveBackColumnses list because the left
	    	   // adapter holds that same instance; assigning a new list would leave the adapter
	    	   // showing stale rows.
	    	   List<LiveBackColumns> data = (List<LiveBackColumns>) msg.obj;
	    	    liveBackColumnses.clear();
	    	    liveBackColumnses.addAll(data);
	   	     // The total label is chosen by the locale's language code, with an English fallback
	   	     // for any language other than zh, ko or ja.
	   	     if(getResources().getConfiguration().locale.getLanguage().equals("zh")){
	   	    	liveback_allnums.setText("共"+liveBackColumnses.size()+"台");
	   	    }else if(getResources().getConfiguration().locale.getLanguage().equals("ko")){
	   	    	liveback_allnums.setText("총"+liveBackColumnses.size()+"대");
	   	    }else if(getResources().getConfiguration().locale.getLanguage().equals("ja")){
	   	    	liveback_allnums.setText("全部で"+liveBackColumnses.size());
	   	    }else{
	   	    	liveback_allnums.setText("together:"+liveBackColumnses.size());
	   	    }
				liveBackLeftAdapter.notifyDataSetChanged();
			}
	       else if(msg.what==2)//节目内容
	       {       
	    	   // Day lists arrive as a list of lists and are refilled into oneDayContent in
	    	   // reverse, keeping at most seven of them.
	    	   ArrayList<ArrayList> data = (ArrayList<ArrayList>) msg.obj;
	    	   oneDayContent.clear();
	    	   if(data!=null&&data.size()>0){
	    		   int n=0;
	    		   // For 10 days (indices 0 to 9), n is 10-1-6 = 3 and the loop copies indices 9
	    		   // down to 3, which is 7 days; with 7 or fewer days n stays 0 and every day is
	    		   // copied.
	    		   if(data.size()>7){
	    			   n=data.size() -1 -6;
	    		   }
	    		   for (int i = data.size()-1; i >=n; i--) {
					oneDayContent.add(data.get(i));
				}
	    	   }
	    	   // liveBackContents is shown by the top adapter, and it receives the last element
	    	   // added above, i.e. the lowest index copied from data.
	    	   liveBackContents.clear();
	    	   if(oneDayContent.size()>0)
	               liveBackContents.addAll(oneDayContent.get(oneDayContent.size()-1));//最近一天
	    	   //右则回放列表推荐时段 显示
	    	   liveBackRightTopAdapter.setData(oneDayContent, liveBackContents);
	       }
			super.handleMessage(msg);
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Tools.isMixBox selects an alternate layout; both layouts must define every view id
		// looked up in init.
		if(Tools.isMixBox()) setContentView(R.layout.liveback_mi);//mi的
		else setContentView(R.layout.liveback);
		// init must run first: it creates the lists and adapters that handler fills when the
		// column request posts back.
		init();
		initRequest();
	}

	public void initRequest()//获取电视台列表数据
	{
		// app is stored here and reused by SaveWhichColumn, so content requests depend on
		// initRequest having run.
		app = (IptvApplication) getApplicationContext();
		//请求自定义的数据
		liveBackColumnsObservable=new LiveBackColumnsObservable(app,handler);
		liveBackColumnsObservable.execute();
	}
	public void init() {
		liveback_rightlist=(RelativeLayout)findViewById(R.id.liveback_rightlist);
		liveback_rightlist.setBackgroundColor(getResources().getColor(R.color.black));
		liveBackTop_left=(RelativeLayout)findViewById(R.id.liveback_leftlist);
		liveBackTop_left.setBackgroundColor(getResources().getColor(R.color.black));
		lickback_leftlistcenter=(RecyclerView)findViewById(R.id.lickback_leftlistcenter);
		liveback_rightTopCenter=(RecyclerView)findViewById(R.id.liveback_rightTopCenter);
		liveback_rightlistcenter=(RecyclerView)findViewById(R.id.liveback_rightlistcenter);
		liveback_rightTopLeft=(ImageView)findViewById(R.id.liveback_rightTopLeft);
		liveback_rightlisttop=(RelativeLayout)findViewById(R.id.liveback_rightlisttop);
		liveback_rightTopRight=(ImageView)findViewById(R.id.liveback_rightTopRight);
		liveback_ChannelName=(TextView)findViewById(R.id.liveback_ChannelName);
		liveback_date=(TextView)findViewById(R.id.liveback_date);
		liveback_time=(TextView)findViewById(R.id.liveback_time);
		liveback_allnums=(TextView)findViewById(R.id.liveback_allnums);
		liveback_week=(TextView)findViewById(R.id.liveback_week);
		// The three data lists are created before the adapters so each adapter is bound to the
		// same instance that handler later refills.
		liveBackContents=new ArrayList<LiveBackContent>();
		oneDayContent=new ArrayList<ArrayList>();
		liveBackColumnses=new ArrayList<LiveBackColumns>();
		liveback_date.setFocusable(false);
		liveback_time.setFocusable(false);
		liveback_rightTopRight.setFocusable(false);
		liveback_rightlisttop.setFocusable(false);
		liveback_week.setFocusable(false);
		liveback_week.setVisibility(View.GONE);
		liveback_rightTopLeft.setFocusable(false);
		// A one-span horizontal grid lays the day strip out as a single row.
		GridLayoutManager gridLayoutManager = new GridLayoutManager(getBaseContext(), 1);
		gridLayoutManager.setOrientation(GridLayoutManager.HORIZONTAL);
		liveback_rightTopCenter.setLayoutManager(gridLayoutManager);
	    liveback_rightTopCenter.setFocusable(false);
	 
		liveBackLeftLists=new ArrayList<LiveBackLeftList>();
		liveBackRightLists= new ArrayList<LiveBackRightList>();
		liveBackRightLists= new ArrayList<LiveBackRightList>();
		liveBackRightTopLists= new ArrayList<LiveBackRightTopList>();
		liveback_rightlistcenter.setLayoutManager(new LinearLayoutManager(getBaseContext()));
		liveBackRightAdapter=new LiveBackRightAdapter(oneDayContent, getBaseContext(),this);
		liveback_rightlistcenter.setAdapter(liveBackRightAdapter);
		// The top adapter gets both shared lists plus the right adapter, so selecting a day in the
		// strip can drive the programme list.
		liveBackRightTopAdapter=new LiveBackRightTopAdapter(liveBackContents, getBaseContext(),this,oneDayContent,liveBackRightAdapter);
		liveback_rightTopCenter.setAdapter(liveBackRightTopAdapter);
		
		liveBackLeftAdapter=new LiveBackLeftAdapter(liveBackColumnses, getBaseContext(),this);
		lickback_leftlistcenter.setLayoutManager(new LinearLayoutManager(getBaseContext()));
		lickback_leftlistcenter.setAdapter(liveBackLeftAdapter);
		View view=findViewById(R.id.liveback_leftlist);
		// Alpha 70 of 255 makes both side panels' backgrounds translucent.
		view.getBackground().setAlpha(70);
		view=findViewById(R.id.liveback_rightlist);
		view.getBackground().setAlpha(70);
		 DateSet();
		 WeekSet();
		 TimeSet();
		
		liveback_ChannelName.setFocusable(false);
		// Pointing the right focus target at itself keeps D-pad right from moving focus off the
		// channel name.
		liveback_ChannelName.setNextFocusRightId(liveback_ChannelName.getId());
		liveback_ChannelName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasfocus) {
					if (hasfocus) {
						liveback_ChannelName.setTextColor(getResources().getColor(R.color.red));

						// A new key listener is attached each time the name gains focus, replacing
						// the previous one.
						liveback_ChannelName.setOnKeyListener(new View.OnKeyListener() {
									@Override
									public boolean onKey(View v, int keyCode,
											KeyEvent event) {
										// Returning false leaves the event unconsumed.
										if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {

										} else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {

										}
										return false;
									}
								});

					} else {
						liveback_ChannelName.setTextColor(getResources()
								.getColor(R.color.white));
					}
				}
			});
		lickback_leftlistcenter.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
			}
		});
	}
	 @Override
	 public boolean dispatchKeyEvent(KeyEvent event) {
		 if(event.getAction()==KeyEvent.ACTION_DOWN)
		 {
			 if(event.getKeyCode()==KeyEvent.KEYCODE_DPAD_DOWN)
			 {
			 }
			if(event.getKeyCode()==KeyEvent.KEYCODE_DPAD_LEFT)
			 {
				// On D-pad left, if the first day cell or the programme list has focus, the
				// previously highlighted day cell tracked by the top adapter is reset to a
				// transparent background and white text.
				if(liveback_rightTopCenter.getChildAt(0)!=null&&liveback_rightTopCenter.getChildAt(0).hasFocus()){
					
					liveBackRightTopAdapter.preLay.getBackground().setAlpha(0);
					liveBackRightTopAdapter.preDateTv.setTextColor(getResources().getColor(R.color.white));
					liveBackRightTopAdapter.preWeekTv.setTextColor(getResources().getColor(R.color.white));
				}
			 else if(liveBackRightAdapter.hasFocas)
			 {
				 liveBackRightTopAdapter.preLay.getBackground().setAlpha(0);//设置透明
					liveBackRightTopAdapter.preDateTv.setTextColor(getResources().getColor(R.color.white));
					liveBackRightTopAdapter.preWeekTv.setTextColor(getResources().getColor(R.color.white));
			 }
			 }
		 }
	// The event is always passed on, so the highlight reset above never blocks normal focus
	// movement.
	return super.dispatchKeyEvent(event);

    }
	public void DateSet()//设置日期为当前时间
	{
		// The date is formatted as yyyy-MM-dd once, when init runs, and is not refreshed
		// afterwards.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");       
		Date curDate = new Date(System.currentTimeMillis());//获取当前时间       
		String str = formatter.format(curDate);   
		liveback_date.setText(str);
	}
	//动态显示时间
  Handler  timeHandler;
  Thread timeThread;
    public void TimeSet()
    {
    	// timeHandler is created on the main thread in init, so its callback runs there and may
    	// update liveback_time with strings sent from the worker thread.
    	timeHandler= new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message message) {
				liveback_time.setText((String) message.obj);
				return false;
			}
		});
    	timeThread=new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The loop only ends when an exception is thrown, as the interrupt from
					// onDestroy does. Until then it posts the current HH:mm every 10 seconds.
					while (true) {
						SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");       
						Date curDate = new Date(System.currentTimeMillis());//获取当前时间       
						String str = formatter.format(curDate); 
						// The what value 100 is not checked by the callback; only obj, the HH:mm
						// text, is read.
						timeHandler.sendMessage(timeHandler.obtainMessage(100,str));
						Thread.sleep(10000);
						}
					} catch (Exception e) {
					e.printStackTrace();
					}
			}
    	});
    	timeThread.start();

    }
    public void WeekSet()
    {
    	//取时间   
    	Calendar c = Calendar.getInstance();  
    	c.setTimeZone(TimeZone.getDefault());  
    	// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday; Wednesday gives "4", which maps to
    	// "三" and displays "星期三".
    	String weekDay=String.valueOf(c.get(Calendar.DAY_OF_WEEK));   
    	Log.i("mWay", weekDay);
    	if("1".equals(weekDay)){   
    	weekDay ="天";   
    	}else if("2".equals(weekDay)){   
    	weekDay ="一";   
    	}else if("3".equals(weekDay)){   
    	weekDay ="二";   
    	}else if("4".equals(weekDay)){   
    	weekDay ="三";   
    	}else if("5".equals(weekDay)){   
    	weekDay ="四";   
    	}else if("6".equals(weekDay)){   
    	weekDay ="五";   
    	}else if("7".equals(weekDay)){   
    	weekDay ="六";   
    	}   
    	liveback_week.setText("星期"+weekDay);
    		 
    }
	@Override
	protected void onDestroy() {
		// The interrupt wakes the worker from Thread.sleep with an exception, which ends its loop;
		// timeThread is non-null here because init starts it during onCreate.
		timeThread.interrupt();
		super.onDestroy();
	}
	@Override
	public void SavaItemId(int item) {//保存被选中的节目列表位置
		this.viewId=item;
	}

	@Override
	public int GetItemId(int positon) {
		return positon;
	}

	@Override
	public void SavaColumnItemId(int item) {//栏目选项监听  保存被选中的item
		this.columnId=item;
	}
	@Override
	public void SaveWhichColumn(int positon) {//请求节目内容
		// A new observable is built for every selection; positon must be a valid index into
		// liveBackColumnses or get throws IndexOutOfBoundsException.
		liveBackContenObservable=new LiveBackContenObservable(app,handler);
		liveBackContenObservable.execute(liveBackColumnses.get(positon).getFileurl());
	}

	@Override
	public void SavaWhichDay(int day) {//已知当前pager
		this.day=day;
	}
	@Override
	public void ToPlayBackTheVedio(Link link,String filmid,String server,String format) {//跳转到播放界面
		Intent intent=new Intent(this,VodplayerActivity.class);
		intent.putExtra("filmid", filmid);
		intent.putExtra("server", server);
		intent.putExtra("format", format);
		intent.putExtra("link", link);
		intent.putExtra("playtype", "0");
		startActivity(intent);
	}

	@Override
	public void SavaServer(String server,String catergotyId) {
		this.server=server;
		this.catergotyId=catergotyId;
	}
}
