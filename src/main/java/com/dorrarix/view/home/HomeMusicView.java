/*
 * Builds a panel of six fixed image buttons in the livecontent child of the homeliveview layout,
 * arranged in the same relative grid as the other home panels, and registers itself as their click
 * listener. The constructor does all the setup, and the button ids 1–6 are both the anchors for
 * the layout rules and the cases in onClick.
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

public class HomeMusicView extends RelativeLayout implements android.view.View.OnClickListener{

	private Context context;
	public HomeMusicView(Context context) {
		this(context, null);
	}

	/**
	 * Requires an IptvActivity context with currentView already set, because buttons 1, 2 and 5
	 * read its id for up-focus; any other context makes the cast throw ClassCastException.
	 */
	public HomeMusicView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		 IptvApplication	ma = (IptvApplication) context.getApplicationContext();
		// The layout is inflated with this as root, and the buttons go into its livecontent child.
		RelativeLayout livecontent = (RelativeLayout) LayoutInflater.from(getContext())
														.inflate(R.layout.homeliveview, this)
														.findViewById(R.id.livecontent);
		
		 
		
		RelativeLayout.LayoutParams layoutpare1 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The 100-pixel left margin on button 1 shifts the whole grid, since every other button is
		// positioned relative to it.
		layoutpare1.leftMargin =100;
		ImageButton imageButton1 = new ImageButton(context, false, null);
		imageButton1.setId(1);
		imageButton1.setImageResource(R.drawable.music_music);
		imageButton1.setPadding(2, 2, 2, 2);
		imageButton1.setLayoutParams(layoutpare1);
		imageButton1.setOnClickListener(this);
		imageButton1.setNextFocusRightId(2);
		// Up from the top-row buttons 1, 2 and 5 goes to the id currentView had at construction;
		// later changes are not picked up.
		imageButton1.setNextFocusUpId(((IptvActivity)context).currentView.getId());
		RelativeLayout.LayoutParams layoutpare2 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		ImageButton imageButton2 = new ImageButton(context, false, null);
		imageButton2.setId(2);
		imageButton2.setImageResource(R.drawable.music_zxy);
		imageButton2.setPadding(2, 2, 2, 2);
		imageButton2.setNextFocusUpId(((IptvActivity)context).currentView.getId());
		// Down from button 2 is pinned to button 3, which the rules below place directly under it.
		imageButton2.setNextFocusDownId(3);
		layoutpare2.addRule(RelativeLayout.RIGHT_OF, 1);
		imageButton2.setLayoutParams(layoutpare2);
		imageButton2.setOnClickListener(this);
		
		ImageButton imageButton3 = new ImageButton(context, false, null);
		imageButton3.setId(3);
		imageButton3.setImageResource(R.drawable.music_cyx);
		imageButton3.setPadding(2, 2, 2, 2);
		RelativeLayout.LayoutParams layoutpare3 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Button 3 sits right of 1 and under 2, and button 4 continues that lower row to the right
		// of 3.
		layoutpare3.addRule(RelativeLayout.RIGHT_OF, 1);
		layoutpare3.addRule(RelativeLayout.BELOW, 2);
		imageButton3.setLayoutParams(layoutpare3);
		imageButton3.setOnClickListener(this);
		ImageButton imageButton4 = new ImageButton(context, false, null);
		imageButton4.setId(4);
		imageButton4.setImageResource(R.drawable.music_jinqu);
		imageButton4.setPadding(2, 2, 2, 2);
		RelativeLayout.LayoutParams layoutpare4 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutpare4.addRule(RelativeLayout.BELOW, 2);
		layoutpare4.addRule(RelativeLayout.RIGHT_OF, 3);
		imageButton4.setLayoutParams(layoutpare4);
		imageButton4.setOnClickListener(this);
		ImageButton imageButton5 = new ImageButton(context, false, null);
		imageButton5.setId(5);
		imageButton5.setImageResource(R.drawable.music_hufangfang);
		imageButton5.setPadding(2, 2, 2, 2);
		imageButton5.setNextFocusUpId(((IptvActivity)context).currentView.getId());
		RelativeLayout.LayoutParams layoutpare5 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Button 5 has no BELOW rule, so it aligns with the top edge; button 6 goes under it,
		// right of 4.
		layoutpare5.addRule(RelativeLayout.RIGHT_OF, 4);
		imageButton5.setLayoutParams(layoutpare5);
		imageButton5.setOnClickListener(this);
		ImageButton imageButton6 = new ImageButton(context, false, null);
		imageButton6.setId(6);
		imageButton6.setImageResource(R.drawable.music_oumei);
		imageButton6.setPadding(2, 2, 2, 2);
		RelativeLayout.LayoutParams layoutpare6 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutpare6.addRule(RelativeLayout.BELOW, 5);
		layoutpare6.addRule(RelativeLayout.RIGHT_OF, 4);
		imageButton6.setLayoutParams(layoutpare6);
		imageButton6.setOnClickListener(this);
		

	// RelativeLayout resolves the id-based rules at layout time, so the six siblings only need to
	// be added before the first layout pass.
	livecontent.addView(imageButton1);
	livecontent.addView(imageButton2);
	livecontent.addView(imageButton3);
	livecontent.addView(imageButton4);
	livecontent.addView(imageButton5);
	livecontent.addView(imageButton6);
	
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case 1:
			break;
		case 2:
			
			break;
		case 3:
			
			break;
			
	     case 4:
			
			break;
		case 5:
			
			break;
		case 6:
			
			break;
		default:
			break;
		}
		
		
	}

}
