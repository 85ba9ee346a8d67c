/*
 * Builds a home-screen panel of six image tiles in the shared homeliveview layout and turns some
 * tile clicks into launches of other apps or a web page. The constructor keeps the context and the
 * PackageManager, places the tiles by RelativeLayout rules on the ids 1 to 6, and sets focus links
 * and this view as their click listener. onClick then switches on the clicked tile's id. Each
 * installed-app case asks the PackageManager for the package's launcher intent and starts it
 * inside a try block.
 */
package com.dorrarix.view.home;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.dorrarix.act.IptvActivity;
import com.dorrarix.act.R;
import com.dorrarix.constants.IptvApplication;
import com.dorrarix.view.ImageButton;

/**
 * The context must be an IptvActivity: the constructor casts it to read currentView for upward
 * focus, and onClick starts activities through it.
 */
public class HomeGameView extends RelativeLayout implements android.view.View.OnClickListener
{	
	private Context context;
	private PackageManager packageManager;
	public HomeGameView(Context context)
	{
		this(context,null);
	}
	public HomeGameView(Context context,AttributeSet attrs)
	{
		super(context,attrs);
		this.context=context;
		IptvApplication application=(IptvApplication)context.getApplicationContext();
		 // Kept in a field so that onClick can turn package names into launch intents without
		 // fetching the manager again.
		 packageManager=context.getPackageManager();
		View view=LayoutInflater.from(getContext()).inflate(R.layout.homeliveview, this);
		RelativeLayout livecontent=(RelativeLayout)view.findViewById(R.id.livecontent);
		RelativeLayout.LayoutParams  layoutpare1=new RelativeLayout.LayoutParams (LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Tile 1 has no position rule, so it takes the top-left corner shifted 100 pixels right,
		// and every other tile chains its rules back to it.
		layoutpare1.leftMargin=100;
		ImageButton imageButton1=new ImageButton(context,false,null);
		imageButton1.setId(1);
		imageButton1.setImageResource(R.drawable.game_game);
		imageButton1.setPadding(2, 2,2, 2);
		imageButton1.setLayoutParams(layoutpare1);
		imageButton1.setOnClickListener(this);
		imageButton1.setNextFocusRightId(2);
		// Pressing up from the top-row tiles 1, 2 and 5 goes to the activity's currentView, whose
		// id is read once here; a null currentView would throw at construction.
		imageButton1.setNextFocusUpId(((IptvActivity)context).currentView.getId());
		RelativeLayout.LayoutParams  layoutpare2=new RelativeLayout.LayoutParams (LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		ImageButton imageButton2=new ImageButton(context,false,null);
		imageButton2.setId(2);
		imageButton2.setImageResource(R.drawable.game_jiangshi);
		imageButton2.setPadding(2, 2,2, 2);
		imageButton2.setNextFocusUpId(((IptvActivity)context).currentView.getId());
		// Pressing down from tile 2 moves to tile 3, placed below it.
		imageButton2.setNextFocusDownId(3);
		layoutpare2.addRule(RelativeLayout.RIGHT_OF,1);
		imageButton2.setLayoutParams(layoutpare2);
		imageButton2.setOnClickListener(this);
		
		ImageButton imageButton3=new ImageButton(context,false,null);
		imageButton3.setId(3);
		imageButton3.setImageResource(R.drawable.game_mowu);
		imageButton3.setPadding(2, 2,2, 2);
		RelativeLayout.LayoutParams  layoutpare3=new RelativeLayout.LayoutParams (LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutpare3.addRule(RelativeLayout.RIGHT_OF,1);
		// Tiles 3 and 4 form a row under tile 2, and tiles 5 and 6 form a column starting at tile
		// 4's right edge.
		layoutpare3.addRule(RelativeLayout.BELOW,2);
		imageButton3.setLayoutParams(layoutpare3);
		imageButton3.setOnClickListener(this);
		
		ImageButton imageButton4=new ImageButton(context,false,null);
		imageButton4.setId(4);
		imageButton4.setImageResource(R.drawable.game_luobo);
		imageButton4.setPadding(2, 2,2, 2);
		RelativeLayout.LayoutParams  layoutpare4=new RelativeLayout.LayoutParams (LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutpare4.addRule(RelativeLayout.BELOW,2);
		layoutpare4.addRule(RelativeLayout.RIGHT_OF,3);
		imageButton4.setLayoutParams(layoutpare4);
		imageButton4.setOnClickListener(this);
		
		ImageButton imageButton5=new ImageButton(context,false,null);
		imageButton5.setId(5);
		imageButton5.setImageResource(R.drawable.game_taowang23);
		imageButton5.setPadding(2, 2,2, 2);
		imageButton5.setNextFocusUpId(((IptvActivity)context).currentView.getId());
		RelativeLayout.LayoutParams  layoutpare5=new RelativeLayout.LayoutParams (LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutpare5.addRule(RelativeLayout.RIGHT_OF,4);
		imageButton5.setLayoutParams(layoutpare5);
		imageButton5.setOnClickListener(this);
		
		
		ImageButton imageButton6=new ImageButton(context,false,null);
		imageButton6.setId(6);
		imageButton6.setImageResource(R.drawable.game_doudizhu);
		imageButton6.setPadding(2, 2,2, 2);
		RelativeLayout.LayoutParams  layoutpare6=new RelativeLayout.LayoutParams (LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutpare6.addRule(RelativeLayout.BELOW,5);
		layoutpare6.addRule(RelativeLayout.RIGHT_OF,4);
		imageButton6.setLayoutParams(layoutpare6);
		imageButton6.setOnClickListener(this);
		
		// Placement comes from the rules rather than from this order, since RelativeLayout
		// resolves rule dependencies by id at layout time.
		livecontent.addView(imageButton1);
		livecontent.addView(imageButton2);
		livecontent.addView(imageButton3);
		livecontent.addView(imageButton4);
		livecontent.addView(imageButton5);
		livecontent.addView(imageButton6);
		
	}
	@Override
	public void onClick(View v) {
		
		// The id comes straight from setId in the constructor, so these cases depend on tiles
		// keeping the ids 2 to 6.
		int id=v.getId();
		switch(id){
			case 2:
				try{
					Intent intent=new Intent();
					 // getLaunchIntentForPackage returns null when the package has no launcher
					 // entry. Any exception thrown while resolving or starting it is caught and
					 // printed, so the click leaves this panel on screen.
					 intent = packageManager.getLaunchIntentForPackage("com.popcap.pvz");
					context.startActivity(intent);
				}catch(Exception e){
					e.printStackTrace();
					break;
				}
				break;
			case 3:
				// ACTION_VIEW with a web Uri lets whichever installed app handles such links open
				// the page.
				Intent sxintent= new Intent(Intent.ACTION_VIEW, Uri.parse("http://v.ifeng.com/game/olgame/201310/0167aee9-3199-478f-b2c7-21e6ebd8d9d1.shtml"));
				try{
					// startActivity throws ActivityNotFoundException when no app can handle the
					// link; the catch prints it and the panel stays as it is.
					context.startActivity(sxintent);
				}catch(Exception e){
					e.printStackTrace();
				}
				break;
			case 4:
				try{
					Intent intent=new Intent();
					// Tiles 4, 5 and 6 repeat tile 2's pattern, each with a different package
					// name.
					intent = packageManager.getLaunchIntentForPackage("com.carrot.iceworld");
					context.startActivity(intent);
				}catch(Exception e){
					e.printStackTrace();
					break;
				}
				break;
			case 5:
				try{
					Intent intent=new Intent();
					
					intent = packageManager.getLaunchIntentForPackage("org.funship.findsomething.channel_91");
					context.startActivity(intent);
				}catch(Exception e){
					e.printStackTrace();
					break;
				}
				
				break;
			case 6:
				try{
				Intent intent=new Intent();
				
				 intent = packageManager.getLaunchIntentForPackage("com.og.danjiddz");
				context.startActivity(intent);
				}catch(Exception e){
					e.printStackTrace();
					break;
				}
				break;
			
		}
	}

}
