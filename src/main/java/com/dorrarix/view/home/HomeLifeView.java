/*
 * Builds a home-screen panel of six image tiles inside the shared homeliveview layout, placed by
 * RelativeLayout rules on the fixed ids 1 to 6. The constructor inflates the layout into this view
 * and configures each tile's image, padding, position rule and focus links. It makes this view
 * every tile's click listener and then adds all six tiles to the livecontent container.
 */
package com.dorrarix.view.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.dorrarix.act.IptvActivity;
import com.dorrarix.act.R;
import com.dorrarix.constants.IptvApplication;
import com.dorrarix.view.ImageButton;

/**
 * Only works when built with an IptvActivity as context, since the constructor casts it to reach
 * currentView for the upward focus links.
 */
public class HomeLifeView extends RelativeLayout implements android.view.View.OnClickListener
{	
	private Context context;
	
	public HomeLifeView(Context context)
	{
		// Passes null attributes so both ways of constructing this view share one setup path.
		this(context,null);
	}
	public HomeLifeView(Context context,AttributeSet attrs)
	{
		super(context,attrs);
		this.context=context;
		IptvApplication application=(IptvApplication)context.getApplicationContext();
		// Because this view is given as the root, inflate attaches the layout here and returns
		// this view, so findViewById searches only this panel.
		View view=LayoutInflater.from(getContext()).inflate(R.layout.homeliveview, this);
		RelativeLayout livecontent=(RelativeLayout)view.findViewById(R.id.livecontent);
		RelativeLayout.LayoutParams  layoutpare1=new RelativeLayout.LayoutParams (LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Tile 1 has no rule and anchors the grid at the top-left, 100 pixels in from the left
		// edge; the rules of the other tiles chain back to it.
		layoutpare1.leftMargin=100;
		ImageButton imageButton1=new ImageButton(context,false,null);
		// These ids 1 to 6 are referenced by the RIGHT_OF and BELOW rules and the focus links
		// below, so they must stay in step with each other.
		imageButton1.setId(1);
		imageButton1.setImageResource(R.drawable.life_life);
		imageButton1.setPadding(2, 2,2, 2);
		imageButton1.setLayoutParams(layoutpare1);
		imageButton1.setOnClickListener(this);
		// An explicit right link from tile 1 to tile 2, instead of relying on the default focus
		// search.
		imageButton1.setNextFocusRightId(2);
		// The up link on tiles 1, 2 and 5 is the currentView id as read at construction; later
		// changes to currentView don't update it, and a null currentView throws here.
		imageButton1.setNextFocusUpId(((IptvActivity)context).currentView.getId());
		RelativeLayout.LayoutParams  layoutpare2=new RelativeLayout.LayoutParams (LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		ImageButton imageButton2=new ImageButton(context,false,null);
		imageButton2.setId(2);
		imageButton2.setImageResource(R.drawable.life_m);
		imageButton2.setPadding(2, 2,2, 2);
		imageButton2.setNextFocusUpId(((IptvActivity)context).currentView.getId());
		// Pressing down from tile 2 reaches tile 3, which is placed beneath it.
		imageButton2.setNextFocusDownId(3);
		layoutpare2.addRule(RelativeLayout.RIGHT_OF,1);
		imageButton2.setLayoutParams(layoutpare2);
		imageButton2.setOnClickListener(this);
		
		ImageButton imageButton3=new ImageButton(context,false,null);
		imageButton3.setId(3);
		imageButton3.setImageResource(R.drawable.life_shucai);
		imageButton3.setPadding(2, 2,2, 2);
		RelativeLayout.LayoutParams  layoutpare3=new RelativeLayout.LayoutParams (LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutpare3.addRule(RelativeLayout.RIGHT_OF,1);
		// Right of tile 1 and below tile 2, tile 3 opens a second row that tile 4 extends to the
		// right.
		layoutpare3.addRule(RelativeLayout.BELOW,2);
		imageButton3.setLayoutParams(layoutpare3);
		imageButton3.setOnClickListener(this);
		
		ImageButton imageButton4=new ImageButton(context,false,null);
		imageButton4.setId(4);
		imageButton4.setImageResource(R.drawable.life_kfc);
		imageButton4.setPadding(2, 2,2, 2);
		RelativeLayout.LayoutParams  layoutpare4=new RelativeLayout.LayoutParams (LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutpare4.addRule(RelativeLayout.BELOW,2);
		layoutpare4.addRule(RelativeLayout.RIGHT_OF,3);
		imageButton4.setLayoutParams(layoutpare4);
		imageButton4.setOnClickListener(this);
		
		ImageButton imageButton5=new ImageButton(context,false,null);
		imageButton5.setId(5);
		imageButton5.setImageResource(R.drawable.life_guangzhilv);
		imageButton5.setPadding(2, 2,2, 2);
		imageButton5.setNextFocusUpId(((IptvActivity)context).currentView.getId());
		RelativeLayout.LayoutParams  layoutpare5=new RelativeLayout.LayoutParams (LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Lacking a BELOW rule, tile 5 sits in the top row after tile 4's right edge, and tile 6
		// goes under it.
		layoutpare5.addRule(RelativeLayout.RIGHT_OF,4);
		imageButton5.setLayoutParams(layoutpare5);
		imageButton5.setOnClickListener(this);
		
		
		ImageButton imageButton6=new ImageButton(context,false,null);
		imageButton6.setId(6);
		imageButton6.setImageResource(R.drawable.life_songshui);
		imageButton6.setPadding(2, 2,2, 2);
		RelativeLayout.LayoutParams  layoutpare6=new RelativeLayout.LayoutParams (LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutpare6.addRule(RelativeLayout.BELOW,5);
		layoutpare6.addRule(RelativeLayout.RIGHT_OF,4);
		imageButton6.setLayoutParams(layoutpare6);
		imageButton6.setOnClickListener(this);
		
		// Adding order doesn't affect positions, because RelativeLayout sorts children by their
		// rule dependencies before laying them out.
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
			default:
				break;
		}
	}

}
