/*
 * Builds the live home-screen panel: six image tiles in the homeliveview layout, three of which
 * open other screens when clicked. The constructor reads the application's "live" column list,
 * then places the tiles by RelativeLayout rules on ids 1 to 6 with focus links and this view as
 * click listener. onClick switches on the tile id. Tile 1 gathers the columns' doc URLs into a
 * String array for LiveActivity, tile 2 opens MyFavourateActivity, and tile 5 launches an
 * installed app if one is found.
 */
package com.dorrarix.view.home;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.dorrarix.act.IptvActivity;
import com.dorrarix.act.LiveActivity;
import com.dorrarix.act.MyFavourateActivity;
import com.dorrarix.act.R;
import com.dorrarix.constants.IptvApplication;
import com.dorrarix.data.VodColumn;
import com.dorrarix.view.ImageButton;

import java.util.ArrayList;
import java.util.List;

public class HomeLiveView extends RelativeLayout implements android.view.View.OnClickListener
{	
	/**
	 * Replaced in the constructor by the application's "live" entry, so it can end up null; the
	 * tile 1 handler accepts null or empty.
	 */
	private List<VodColumn> liveList=new ArrayList<VodColumn>();
	private Context context;
	public HomeLiveView(Context context)
	{
		this(context,null);
	}
	public HomeLiveView(Context context,AttributeSet attrs)
	{
		super(context,attrs);
		this.context=context;
		IptvApplication application=(IptvApplication)context.getApplicationContext();
		// Read once at construction; onClick works from this value, not a fresh lookup.
		liveList=application.columnMap.get("live");
		
		View view=LayoutInflater.from(getContext()).inflate(R.layout.homeliveview, this);
		RelativeLayout livecontent=(RelativeLayout)view.findViewById(R.id.livecontent);
		RelativeLayout.LayoutParams  layoutpare1=new RelativeLayout.LayoutParams (LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Tile 1 takes the top-left corner, 100 pixels in, and all other tiles chain their
		// RIGHT_OF and BELOW rules back to it.
		layoutpare1.leftMargin=100;
		ImageButton imageButton1=new ImageButton(context,false,null);
		imageButton1.setId(1);
		imageButton1.setImageResource(R.drawable.live_live);
		imageButton1.setPadding(2, 2,2, 2);
		imageButton1.setLayoutParams(layoutpare1);
		imageButton1.setOnClickListener(this);
		imageButton1.setNextFocusRightId(2);
		// Pressing up from tiles 1, 2 and 5 goes to the activity's currentView, using the id it
		// had at construction; the cast needs an IptvActivity context.
		imageButton1.setNextFocusUpId(((IptvActivity)context).currentView.getId());
		RelativeLayout.LayoutParams  layoutpare2=new RelativeLayout.LayoutParams (LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		ImageButton imageButton2=new ImageButton(context,false,null);
		imageButton2.setId(2);
		imageButton2.setImageResource(R.drawable.live_liveback);
		imageButton2.setPadding(2, 2,2, 2);
		imageButton2.setNextFocusUpId(((IptvActivity)context).currentView.getId());
		// Pressing down from tile 2 reaches tile 3, which sits below it in the second row with
		// tile 4.
		imageButton2.setNextFocusDownId(3);
		layoutpare2.addRule(RelativeLayout.RIGHT_OF,1);
		imageButton2.setLayoutParams(layoutpare2);
		imageButton2.setOnClickListener(this);
		
		ImageButton imageButton3=new ImageButton(context,false,null);
		imageButton3.setId(3);
		imageButton3.setImageResource(R.drawable.live_football);
		imageButton3.setPadding(2, 2,2, 2);
		RelativeLayout.LayoutParams  layoutpare3=new RelativeLayout.LayoutParams (LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutpare3.addRule(RelativeLayout.RIGHT_OF,1);
		layoutpare3.addRule(RelativeLayout.BELOW,2);
		imageButton3.setLayoutParams(layoutpare3);
		imageButton3.setOnClickListener(this);
		
		ImageButton imageButton4=new ImageButton(context,false,null);
		imageButton4.setId(4);
		imageButton4.setImageResource(R.drawable.live_haoshengjing);
		imageButton4.setPadding(2, 2,2, 2);
		RelativeLayout.LayoutParams  layoutpare4=new RelativeLayout.LayoutParams (LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutpare4.addRule(RelativeLayout.BELOW,2);
		layoutpare4.addRule(RelativeLayout.RIGHT_OF,3);
		imageButton4.setLayoutParams(layoutpare4);
		imageButton4.setOnClickListener(this);
		
		ImageButton imageButton5=new ImageButton(context,false,null);
		imageButton5.setId(5);
		imageButton5.setImageResource(R.drawable.live_baba);
		imageButton5.setPadding(2, 2,2, 2);
		imageButton5.setNextFocusUpId(((IptvActivity)context).currentView.getId());
		RelativeLayout.LayoutParams  layoutpare5=new RelativeLayout.LayoutParams (LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Tile 5 goes in the top row after tile 4's right edge, and tile 6 goes under it.
		layoutpare5.addRule(RelativeLayout.RIGHT_OF,4);
		imageButton5.setLayoutParams(layoutpare5);
		imageButton5.setOnClickListener(this);
		
		
		ImageButton imageButton6=new ImageButton(context,false,null);
		imageButton6.setId(6);
		imageButton6.setImageResource(R.drawable.live_dazhangfu);
		imageButton6.setPadding(2, 2,2, 2);
		RelativeLayout.LayoutParams  layoutpare6=new RelativeLayout.LayoutParams (LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutpare6.addRule(RelativeLayout.BELOW,5);
		layoutpare6.addRule(RelativeLayout.RIGHT_OF,4);
		imageButton6.setLayoutParams(layoutpare6);
		imageButton6.setOnClickListener(this);
		
		// RelativeLayout resolves these rules by id at layout time, so the order of addView calls
		// doesn't change where the tiles go.
		livecontent.addView(imageButton1);
		livecontent.addView(imageButton2);
		livecontent.addView(imageButton3);
		livecontent.addView(imageButton4);
		livecontent.addView(imageButton5);
		livecontent.addView(imageButton6);
		
	}
	@Override
	public void onClick(View v) {
		
		int id=v.getId();
		switch(id){
			case 1:
				Intent intent=new Intent(getContext(),LiveActivity.class);
				List<String> sList=new ArrayList<String>();
				// A null or empty list yields an empty URL array, but LiveActivity is still
				// started.
				if(liveList!=null&&!liveList.isEmpty()){
					for(int i=0;i<liveList.size();i++){
						VodColumn vc=liveList.get(i);
						String url=vc.getDocUrl();
						// Skips null and empty doc URLs and keeps list order; for example, columns
						// with URLs "a", "" and null give the array ["a"].
						if(url!=null&&!"".equals(url)){
							sList.add(url);
						}
					}
				}
				// With a zero-length array, toArray allocates a new String[] of exactly the list's
				// size, so the extra holds no trailing nulls.
				String [] urls=new String[]{};
				String[] urls1=sList.toArray(urls);
				// LiveActivity receives the URLs as a String array under the key "url".
				intent.putExtra("url", urls1);
				getContext().startActivity(intent);
				break;
			case 2:
				// The favourites screen is started with no extras.
				Intent i=new Intent(getContext(),MyFavourateActivity.class);
				getContext().startActivity(i);
				break;
			case 5:
				PackageManager packageManager=context.getPackageManager();
				Intent websipclientintent=new Intent();
				
				try{
					// Resolves the launcher intent of a fixed package; an exception from the
					// lookup is printed and the code carries on to the null check.
					websipclientintent = packageManager.getLaunchIntentForPackage("com.jalmevan.websipclient");
				}catch(Exception e){
					e.printStackTrace();
				}
				// null when the package is not installed
				if(websipclientintent!=null){
					context.startActivity(websipclientintent);
				}
				
				break;
			
		}
	}

}
