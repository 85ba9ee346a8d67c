/*
 * Builds a six-button home panel inside the livecontent child of the homeliveview layout: buttons
 * 1–3 open an app list, the system settings app and a user screen, and buttons 4–6 are shortcuts
 * the user assigns. The constructor reads each shortcut's stored package name once to draw its
 * icon and label, and onClick reads it again on every press to launch it. A long press on an empty
 * shortcut starts the app picker for a result; on a filled one it opens a dialog that can clear
 * the slot or start the picker again. The button ids serve both as RelativeLayout anchors and as
 * the keys every handler switches on.
 */
package com.dorrarix.view.home;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dorrarix.act.AllAppActivity;
import com.dorrarix.act.IptvActivity;
import com.dorrarix.act.R;
import com.dorrarix.act.UserCenterActivity;
import com.dorrarix.constants.IptvApplication;
import com.dorrarix.view.ImageButton;

public class HomeMoreView extends RelativeLayout  implements android.view.View.OnClickListener,View.OnLongClickListener{

	private Context context;
	// Package names of the user-chosen apps for buttons 4-6, keyed by button id
	private SharedPreferences addapp;
	/**
	 * Used by the constructor for icons and labels, and by onClick for launch intents.
	 */
	private PackageManager packageManager;
	/**
	 * Unlike buttons 1–3, these are kept as fields because showMessage's delete handler resets
	 * their image, text and icon after construction.
	 */
	public ImageButton imageButton4;
	public ImageButton imageButton5;
	public ImageButton imageButton6;
	public HomeMoreView(Context context) {
		this(context, null);
	}

	/**
	 * The context must be an IptvActivity whose currentView is already set, because buttons 1, 2
	 * and 5 take their up-focus target from it; any other context fails the cast with a
	 * ClassCastException.
	 */
	public HomeMoreView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		 IptvApplication	ma = (IptvApplication) context.getApplicationContext();
		 addapp = context.getSharedPreferences("addapp", Context.MODE_PRIVATE);
		 packageManager = context.getPackageManager();
		// Inflating with this as root attaches the layout to the view; the buttons go into its
		// livecontent child, not into this view directly.
		RelativeLayout livecontent = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.homeliveview, this)
				.findViewById(R.id.livecontent);
		
		 
		
		RelativeLayout.LayoutParams layoutpare1 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Only button 1 gets a left margin, 100 px because LayoutParams margins are in pixels;
		// every other button is placed relative to it, so this offsets the whole grid.
		layoutpare1.leftMargin =100;
		ImageButton imageButton1 = new ImageButton(context, false, null);
		// These small ids only need to be unique among the siblings in livecontent: the RIGHT_OF
		// and BELOW rules point at them and onClick switches on them.
		imageButton1.setId(1);
		imageButton1.setImageResource(R.drawable.app_app);
		imageButton1.setPadding(2, 2, 2, 2);
		imageButton1.setLayoutParams(layoutpare1);
		imageButton1.setOnClickListener(this);
		imageButton1.setNextFocusRightId(2);
		// The id is read once here, so pressing up goes to whatever currentView was at
		// construction, even if the activity changes it later.
		imageButton1.setNextFocusUpId(((IptvActivity)context).currentView.getId());
		RelativeLayout.LayoutParams layoutpare2 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		ImageButton imageButton2 = new ImageButton(context, false, null);
		imageButton2.setId(2);
		imageButton2.setImageResource(R.drawable.app_shezhi);
		imageButton2.setPadding(2, 2, 2, 2);
		imageButton2.setNextFocusUpId(((IptvActivity)context).currentView.getId());
		imageButton2.setNextFocusDownId(3);
		// Resulting grid: 2 and 3 sit right of 1 with 3 below 2, 4 is right of 3 and below 2, 5 is
		// right of 4 on the top edge, and 6 is right of 4 and below 5.
		layoutpare2.addRule(RelativeLayout.RIGHT_OF, 1);
		imageButton2.setLayoutParams(layoutpare2);
		imageButton2.setOnClickListener(this);
		
		ImageButton imageButton3 = new ImageButton(context, false, null);
		imageButton3.setId(3);
		imageButton3.setImageResource(R.drawable.app_bendi);
		imageButton3.setPadding(2, 2, 2, 2);
		RelativeLayout.LayoutParams layoutpare3 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutpare3.addRule(RelativeLayout.RIGHT_OF, 1);
		layoutpare3.addRule(RelativeLayout.BELOW, 2);
		imageButton3.setLayoutParams(layoutpare3);
		imageButton3.setOnClickListener(this);
		imageButton4 = new ImageButton(context, false, null);

		imageButton4.setId(4);
		// An empty string marks an unassigned slot, and showMessage writes the same marker back
		// when a slot is cleared.
		String packagename = addapp.getString("4","");
		if(!packagename.equals("")){
			try {
				// If the stored package has been uninstalled this throws NameNotFoundException,
				// and the catch falls back to the plain placeholder with no label or icon.
				ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packagename, 0);
				Drawable icon = applicationInfo.loadIcon(packageManager);
				String img4text = applicationInfo.loadLabel(packageManager).toString();
				imageButton4.settext(img4text);
				imageButton4.setimg(icon);
				// A filled slot gets the app_tianjiabg background plus the app's label and icon;
				// an empty or broken one gets only app_tianjia.
				imageButton4.setImageResource(R.drawable.app_tianjiabg);
			} catch (Exception e) {
				e.printStackTrace();
				imageButton4.setImageResource(R.drawable.app_tianjia);
			}
			
		}else{
			
			imageButton4.setImageResource(R.drawable.app_tianjia);
			
		}
		imageButton4.setPadding(2, 2, 2, 2);
		RelativeLayout.LayoutParams layoutpare4 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutpare4.addRule(RelativeLayout.BELOW, 2);
		layoutpare4.addRule(RelativeLayout.RIGHT_OF, 3);
		imageButton4.setLayoutParams(layoutpare4);
		imageButton4.setOnClickListener(this);
		// Only slots 4–6 get a long-click listener, so onLongClick only ever sees these ids.
		imageButton4.setOnLongClickListener(this);
		imageButton5 = new ImageButton(context, false, null);
		imageButton5.setId(5);
		
		
		String packagename5 = addapp.getString("5","");
		if(!packagename5.equals("")){
			try {
				ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packagename5, 0);
				Drawable icon = applicationInfo.loadIcon(packageManager);
				
				String img5text = applicationInfo.loadLabel(packageManager).toString();
				imageButton5.settext(img5text);
				imageButton5.setimg(icon);
				imageButton5.setImageResource(R.drawable.app_tianjiabg);
			} catch (Exception e) {
				e.printStackTrace();
				imageButton5.setImageResource(R.drawable.app_tianjia);
			}
			
		}else{
			
			imageButton5.setImageResource(R.drawable.app_tianjia);
			
		}
		
		
		imageButton5.setPadding(2, 2, 2, 2);
		imageButton5.setNextFocusUpId(((IptvActivity)context).currentView.getId());
		RelativeLayout.LayoutParams layoutpare5 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// With no BELOW rule, button 5 aligns to the top of livecontent, in the upper row with
		// button 2, while 3, 4 and 6 sit lower.
		layoutpare5.addRule(RelativeLayout.RIGHT_OF, 4);
		imageButton5.setLayoutParams(layoutpare5);
		imageButton5.setOnClickListener(this);
		imageButton5.setOnLongClickListener(this);
		imageButton6 = new ImageButton(context, false, null);
		imageButton6.setId(6);
		String packagename6 = addapp.getString("6","");
		if(!packagename6.equals("")){
			try {
				ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packagename6, 0);
				Drawable icon = applicationInfo.loadIcon(packageManager);
				String img6text = applicationInfo.loadLabel(packageManager).toString();
				imageButton6.settext(img6text);
				imageButton6.setimg(icon);
				imageButton6.setImageResource(R.drawable.app_tianjiabg);
			} catch (Exception e) {
				e.printStackTrace();
				imageButton6.setImageResource(R.drawable.app_tianjia);
			}
			
		}else{
			
			imageButton6.setImageResource(R.drawable.app_tianjia);
			
		}
		
		
		imageButton6.setPadding(2, 2, 2, 2);
		RelativeLayout.LayoutParams layoutpare6 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutpare6.addRule(RelativeLayout.BELOW, 5);
		layoutpare6.addRule(RelativeLayout.RIGHT_OF, 4);
		imageButton6.setLayoutParams(layoutpare6);
		imageButton6.setOnClickListener(this);
		imageButton6.setOnLongClickListener(this);
		

	// RelativeLayout resolves the sibling-id rules at layout time, so every button must be added
	// before the first layout pass; the add order does not matter.
	livecontent.addView(imageButton1);
	livecontent.addView(imageButton2);
	livecontent.addView(imageButton3);
	livecontent.addView(imageButton4);
	livecontent.addView(imageButton5);
	livecontent.addView(imageButton6);
	
	}


	
	@Override
	public void onClick(View v) {
		// Any exception thrown while starting an activity in the cases below is caught here and
		// only printed, so a click never crashes the view.
		try {
			switch (v.getId()) {
			case 1:
				Intent intent1 = new Intent(context, AllAppActivity.class);
				context.startActivity(intent1);

				break;
			case 2:
				
				Intent intent =  new Intent();
				// getLaunchIntentForPackage returns null when the package has no launcher entry,
				// and that failure ends in the outer catch.
				intent=context.getPackageManager()
						.getLaunchIntentForPackage("com.android.settings");
				context.startActivity(intent);
				break;
			case 3:
				try {
					Intent user_intent = new Intent(context,
							UserCenterActivity.class);
					context.startActivity(user_intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 4:
				// The preference is read on every click instead of being cached, so a slot
				// assigned or cleared after construction launches the current choice.
				String pag4 = addapp.getString("4","");
				if(pag4.equals("") || packageManager.getLaunchIntentForPackage(pag4) == null){
					// Clicking an empty slot, or one whose app is no longer installed, only shows a
					// hint to use a long press.
					Toast.makeText(context, R.string.longpress, Toast.LENGTH_LONG).show();
				}else{
				try {
					Intent tbintent =  new Intent();
					tbintent=packageManager.getLaunchIntentForPackage(pag4);
					context.startActivity(tbintent);
				} catch (Exception e) {
					e.printStackTrace();
				}
				}
				break;
			case 5:
				String pag5 = addapp.getString("5","");
				if(pag5.equals("") || packageManager.getLaunchIntentForPackage(pag5) == null){
					Toast.makeText(context, R.string.longpress, Toast.LENGTH_LONG).show();
				}else{
				try {
					Intent tbintent =  new Intent();
					tbintent=packageManager.getLaunchIntentForPackage(pag5);
					context.startActivity(tbintent);
				} catch (Exception e) {
					e.printStackTrace();
				}
				}
				break;
			case 6:
				String pag6 = addapp.getString("6","");
				if(pag6.equals("") || packageManager.getLaunchIntentForPackage(pag6) == null){
					Toast.makeText(context, R.string.longpress, Toast.LENGTH_LONG).show();
				}else{
				try {
					Intent tbintent =  new Intent();
					tbintent=packageManager.getLaunchIntentForPackage(pag6);
					context.startActivity(tbintent);
				} catch (Exception e) {
					e.printStackTrace();
				}
				}
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
	}


	@Override
	public boolean onLongClick(View v) {
		// The preference key is the button id as text: a long press on button 5 reads key "5", and
		// an empty value means the slot is unassigned.
		if(addapp.getString(String.valueOf(v.getId()), "").equals("")){
			IptvActivity iptv = (IptvActivity) context;
			Intent intent = new Intent(context, AllAppActivity.class);
			intent.putExtra("add", true);
			intent.putExtra("id", v.getId());
			// The request code equals the button id, and the id also travels as an extra, so the
			// receiver can tell which slot to fill; the result goes to IptvActivity's
			// onActivityResult, not to this view.
			iptv.startActivityForResult(intent, v.getId());
		}else{
				showMessage(v.getId());
		}
		 
		// Returning true consumes the long press, so the same press does not also fire onClick.
		return true;
	}
	/**
	 * Offers to clear or reassign the shortcut in slot butid; only 4, 5 and 6 change a button, and
	 * any other id only closes the dialog.
	 */
	public void showMessage(final int butid){

		final AlertDialog myDialog=new AlertDialog.Builder(context).create();
		  // The custom layout is set after show() because the dialog installs its own content the
		  // first time it is shown, which would replace a layout set earlier.
		  myDialog.show();
		  myDialog.getWindow().setContentView(R.layout.selectinfo);
		  View  dialogView =myDialog.getWindow().getDecorView();
		  Button deletebut = (Button) dialogView.findViewById(R.id.deletebut);
		  Button addbut = (Button) dialogView.findViewById(R.id.addbut);
		  
		  deletebut.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	            	// commit() writes synchronously, so once it returns the next click on this
	            	// slot shows the hint and the next long press opens the picker directly.
	            	addapp.edit().putString(String.valueOf(butid), "").commit();
	            	switch (butid) {
					case 4:
						imageButton4.setImageResource(R.drawable.app_tianjia);
						imageButton4.settext("");
						imageButton4.setimg(null);
						// invalidate forces a redraw, so the cleared label and icon disappear at
						// once.
						imageButton4.invalidate();
						break;
						case 5:
							imageButton5.setImageResource(R.drawable.app_tianjia);
							imageButton5.settext("");
							imageButton5.setimg(null);
							imageButton5.invalidate();
						break;
						case 6:
							imageButton6.setImageResource(R.drawable.app_tianjia);
							imageButton6.settext("");
							imageButton6.setimg(null);
							imageButton6.invalidate();
						break;

					default:
						break;
					}
	            	
	                myDialog.cancel();
	            }
	        });
		  addbut.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 // Reassigning uses the same picker as an empty-slot long press, with the same
				 // extras and the slot id as request code.
				 Intent intent = new Intent(context, AllAppActivity.class);
					intent.putExtra("add", true);
					intent.putExtra("id", butid);
					IptvActivity iptv = (IptvActivity) context;
					switch (butid) {
					case 4:
						iptv.startActivityForResult(intent, 4);
						break;
						case 5:
							iptv.startActivityForResult(intent, 5);
						break;
						case 6:
							iptv.startActivityForResult(intent, 6);
						break;
					default:
						break;
					}
					
	                myDialog.cancel();
			}
		});
		}

}
