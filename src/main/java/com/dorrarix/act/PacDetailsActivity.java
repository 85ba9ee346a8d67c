/*
 * Shows the subscription options of a product passed as the "pro" extra: one button per entry of
 * its period list, a grid of the product's channels from app.channels_map, and the price, VoIP
 * times and movie count of the focused option. onCreate reads the data, builds the buttons and
 * fills the details for option 0. Focusing another button refreshes the details and recolours the
 * buttons. Clicking a button, or pressing back, returns result code 100 with the option's position
 * and id.
 */
package com.dorrarix.act;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.dorrarix.adapter.ChannelGridAdapter;
import com.dorrarix.constants.IptvApplication;
import com.dorrarix.data.Product;
import com.dorrarix.data.ProductInfo;
import com.dorrarix.entity.Channels;
import com.dorrarix.tools.Tools;

import java.util.List;

public class PacDetailsActivity extends UMengActivity implements View.OnClickListener,View.OnFocusChangeListener{
	private IptvApplication app;
	private List<Channels> channels;
	private Product pro;
	private List<ProductInfo> list;
	private TextView price;
	private TextView times;
	private TextView movies;
	private GridView grid;

	private ChannelGridAdapter apAdapter;
	/**
	 * 上一个获得焦点的期限按钮
	 */
	private View temp_view;
	private String month;
	private String threeMonth;
	private String sixMonth;
	private String year;
	/**
	 * initButton indexes this array by list position, and onCreate shows option 0, so the period
	 * list must hold between one and five entries.
	 */
	private int[] btnId = {
			R.id.btn_pac_1,R.id.btn_pac_2,R.id.btn_pac_3,R.id.btn_pac_4,
			R.id.btn_pac_5	
	};
	private Button[] btns = new Button[5];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(Tools.isMixBox()){
			setContentView(R.layout.layout_pac_content_mi);
		}else{
			setContentView(R.layout.layout_pac_content);	
		}
		
		app = (IptvApplication) getApplication();
		month = getResources().getString(R.string.month);
		threeMonth = getResources().getString(R.string.threeMonth);
		sixMonth = getResources().getString(R.string.sixMonth);
		year = getResources().getString(R.string.year);
		initValues();
		initView();
		setValues(0);
	}
	private void initValues(){
		pro = (Product)getIntent().getSerializableExtra("pro");
		list = pro.getLp();
		channels = app.channels_map.get(pro.getId());
		// Without channels the adapter stays null and the grid is given no data.
		if(channels!=null&&channels.size()!=0){
			apAdapter = new ChannelGridAdapter(channels, this);
		}
	}
	private void initView(){
		initButton();
		temp_view = btns[0];
		price = (TextView)this.findViewById(R.id.tv_pac_datails_price);
		times = (TextView)this.findViewById(R.id.buy_voip_datails_times);
		movies = (TextView)this.findViewById(R.id.buy_movies_datails_counts);
		
		grid = (GridView)this.findViewById(R.id.grid_live_channel_datails_name);
		grid.setAdapter(apAdapter);
		// Up, down and right from the grid keep focus in it; its left target is set in
		// onFocusChange to a period button.
		grid.setNextFocusUpId(R.id.grid_live_channel_datails_name);
		grid.setNextFocusDownId(R.id.grid_live_channel_datails_name);
		grid.setNextFocusRightId(R.id.grid_live_channel_datails_name);
	}
	
	private void initButton(){
		for(int i = 0; i< list.size(); i++){
			btns[i] = (Button)findViewById(btnId[i]);
			btns[i].setVisibility(View.VISIBLE);
			// Type codes 0 to 3 pick the fixed labels; any other code shows timeperiod followed by
			// the day string, e.g. timeperiod 15 gives 15 plus that string.
			if(list.get(i).getType().equals("0")){
				btns[i].setText(month);				
			}else if(list.get(i).getType().equals("1")){
				btns[i].setText(threeMonth);
			}else if(list.get(i).getType().equals("2")){
				btns[i].setText(sixMonth);
			}else if(list.get(i).getType().equals("3")){
				btns[i].setText(year);
			}else{
				btns[i].setText(list.get(i).getTimeperiod() + getResources().getString(R.string.day));
			}
			
			// The tag is the list position, parsed back in onClick, onFocusChange and onKeyUp.
			btns[i].setTag(i);
			//设置监听器
			btns[i].setOnClickListener(this);
			btns[i].setOnFocusChangeListener(this);
			//设置焦点走向
			btns[i].setNextFocusLeftId(btnId[i]);
			if(i!=0){
				btns[i].setNextFocusUpId(btnId[i-1]);
			}else{
				btns[i].setNextFocusUpId(btnId[i]);
			}
	
			if(i!=list.size()-1){
				btns[i].setNextFocusDownId(btnId[i+1]);
			}else{
				btns[i].setNextFocusDownId(btnId[i]);
			}
			
			btns[i].setNextFocusRightId(R.id.grid_live_channel_datails_name);
			
			Log.i("PacDetailsActivity", "id = " + list.get(i).getId() + "=== type = " + list.get(i).getType()
					+ "=== timeperiod = " + list.get(i).getTimeperiod() + "=== price = " + list.get(i).getPrice()
					+ "=== movies = " + list.get(i).getMovies() + "=== voiptime = " + list.get(i).getVoiptimes());
		}
	}

	@Override
	public void onClick(View v) {
		int position = Integer.parseInt(v.getTag().toString());
		Intent intent = new Intent();
		intent.putExtra("position", position);
		intent.putExtra("id", list.get(position).getId());
		// The caller receives code 100 with the chosen position and that entry's id.
		this.setResult(100, intent);
		this.finish();
		
	}

	/**
	 * Index of the option whose details are shown; starts at 0 to match setValues(0) in onCreate,
	 * so focusing the first button does not refill them.
	 */
	private int position = 0;
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if(hasFocus){
			v.setBackgroundColor(getResources().getColor(R.color.black));
			((TextView)v).setTextColor(getResources().getColor(R.color.white));
			int tag_position = Integer.parseInt(v.getTag().toString());
			if(position != tag_position){
				setValues(tag_position);
			}
			position = Integer.parseInt(v.getTag().toString());
			if(temp_view != null){
				// The previously focused button, if different, is repainted in the unselected
				// colours.
				if(v!=temp_view){
					temp_view.setBackgroundColor(getResources().getColor(R.color.user_center_4_bg));
					((Button)temp_view).setTextColor(getResources().getColor(R.color.black));
				}
			}
		}else{
			// A button losing focus gets its own colour; if another period button then gains
			// focus, the branch above repaints it. The grid's left key is pointed at temp_view,
			// normally this button, so leaving the grid returns to it.
			v.setBackgroundColor(getResources().getColor(R.color.user_center_3_bg));
			((Button)v).setTextColor(getResources().getColor(R.color.white));
			grid.setNextFocusLeftId(temp_view.getId());
		}
		temp_view = v;
	}
	/**
	 * Missing or empty VoIP times and movie counts display as 0; the price is shown as given.
	 */
	private void setValues(int position){
		price.setText(list.get(position).getPrice());
		String voipTimes = list.get(position).getVoiptimes();
		String movie = list.get(position).getMovies();
		if(voipTimes == null || "".equals(voipTimes)){
			voipTimes = "0";
		}
		if(movie == null || "".equals(movie)){
			movie = "0";
		}		
		times.setText(voipTimes);
		movies.setText(movie);
	}
	
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Sets the same result as a click, using temp_view's position, before the superclass
		// handles back and closes the screen.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			int position = Integer.parseInt(temp_view.getTag().toString());
			Intent intent = new Intent();
			intent.putExtra("position", position);
			intent.putExtra("id", list.get(position).getId());
			this.setResult(100, intent);
		}
		return super.onKeyUp(keyCode, event);
	}
	
	
}
