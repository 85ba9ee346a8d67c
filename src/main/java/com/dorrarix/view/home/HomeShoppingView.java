/*
 * Builds six fixed image buttons in the livecontent child of the homeliveview layout, in the same
 * relative grid as the other home panels, and handles their clicks itself. Buttons 2 and 3 start
 * other installed apps by a hard-coded package name through the PackageManager, and buttons 4–6
 * open fixed web addresses with an ACTION_VIEW intent. Each launch sits in its own try block, so a
 * missing app or handler is only printed and never crashes the view.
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

public class HomeShoppingView extends RelativeLayout implements android.view.View.OnClickListener{

	private Context context;
	/**
	 * Kept from construction so onClick can look up launch intents without asking the context each
	 * time.
	 */
	private PackageManager packageManager;
	public HomeShoppingView(Context context) {
		this(context, null);
	}

	/**
	 * The context must be an IptvActivity with currentView already set, because buttons 1, 2 and 5
	 * take their up-focus target from it.
	 */
	public HomeShoppingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		 IptvApplication	ma = (IptvApplication) context.getApplicationContext();
		 packageManager = context.getPackageManager();
		RelativeLayout livecontent = (RelativeLayout) LayoutInflater.from(getContext())
				.inflate(R.layout.homeliveview, this)
				.findViewById(R.id.livecontent);

		RelativeLayout.LayoutParams layoutpare1 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// As in the other panels, this 100-pixel margin on button 1 offsets the whole grid, whose
		// other buttons are anchored to ids 1–5.
		layoutpare1.leftMargin = 100;
		ImageButton imageButton1 = new ImageButton(context, false, null);
		imageButton1.setId(1);
		imageButton1.setImageResource(R.drawable.shop_shop);
		imageButton1.setPadding(2, 2, 2, 2);
		imageButton1.setLayoutParams(layoutpare1);
		imageButton1.setOnClickListener(this);
		imageButton1.setNextFocusRightId(2);
		imageButton1.setNextFocusUpId(((IptvActivity) context).currentView
				.getId());
		RelativeLayout.LayoutParams layoutpare2 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		ImageButton imageButton2 = new ImageButton(context, false, null);
		imageButton2.setId(2);
		imageButton2.setImageResource(R.drawable.shop_jd);
		imageButton2.setPadding(2, 2, 2, 2);
		imageButton2.setNextFocusUpId(((IptvActivity) context).currentView
				.getId());
		// Down from button 2 goes to button 3, which the rules below place directly under it.
		imageButton2.setNextFocusDownId(3);
		layoutpare2.addRule(RelativeLayout.RIGHT_OF, 1);
		imageButton2.setLayoutParams(layoutpare2);
		imageButton2.setOnClickListener(this);

		ImageButton imageButton3 = new ImageButton(context, false, null);
		imageButton3.setId(3);
		imageButton3.setImageResource(R.drawable.shop_tb);
		imageButton3.setPadding(2, 2, 2, 2);
		RelativeLayout.LayoutParams layoutpare3 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutpare3.addRule(RelativeLayout.RIGHT_OF, 1);
		layoutpare3.addRule(RelativeLayout.BELOW, 2);
		imageButton3.setLayoutParams(layoutpare3);
		imageButton3.setOnClickListener(this);
		ImageButton imageButton4 = new ImageButton(context, false, null);
		imageButton4.setId(4);
		imageButton4.setImageResource(R.drawable.shop_s5);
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
		imageButton5.setImageResource(R.drawable.shop_wuliangye);
		imageButton5.setPadding(2, 2, 2, 2);
		imageButton5.setNextFocusUpId(((IptvActivity) context).currentView
				.getId());
		RelativeLayout.LayoutParams layoutpare5 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Button 5 has no BELOW rule, so it sits on the top edge to the right of 4, and button 6
		// goes under it.
		layoutpare5.addRule(RelativeLayout.RIGHT_OF, 4);
		imageButton5.setLayoutParams(layoutpare5);
		imageButton5.setOnClickListener(this);
		ImageButton imageButton6 = new ImageButton(context, false, null);
		imageButton6.setId(6);
		imageButton6.setImageResource(R.drawable.shop_sony);
		imageButton6.setPadding(2, 2, 2, 2);
		RelativeLayout.LayoutParams layoutpare6 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutpare6.addRule(RelativeLayout.BELOW, 5);
		layoutpare6.addRule(RelativeLayout.RIGHT_OF, 4);
		imageButton6.setLayoutParams(layoutpare6);
		imageButton6.setOnClickListener(this);

		// RelativeLayout resolves the sibling-id anchors at layout time, so all six buttons only
		// need to be added before the first layout pass.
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
			try {
				Intent jdintent =  new Intent();
				// getLaunchIntentForPackage returns null when the package is not installed or has
				// no launcher entry; the failed start is then caught and only printed.
				jdintent=packageManager.getLaunchIntentForPackage("com.jingdong.app.pad");
				context.startActivity(jdintent);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			break;
		case 3:
			try {
				Intent tbintent =  new Intent();
				tbintent=packageManager.getLaunchIntentForPackage("com.taobao.apad");
				context.startActivity(tbintent);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 4:
			// An http Uri with ACTION_VIEW is handled by whichever installed app accepts web
			// links; if none does, startActivity throws ActivityNotFoundException, which the catch
			// below absorbs.
			Intent sxintent = new Intent(Intent.ACTION_VIEW);
			Uri content_url = Uri.parse("http://www.iqiyi.com/w_19rr0nanl5.html");
			sxintent.setData(content_url);
			try {
				context.startActivity(sxintent);
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;
		case 5:
			Intent wlyintent = new Intent(Intent.ACTION_VIEW);
			Uri content_url1 = Uri.parse("http://www.newegg.cn/Product/S2E-26S-09S_062.htm");
			wlyintent.setData(content_url1);
			try {
				context.startActivity(wlyintent);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 6:
			Intent pdintent = new Intent(Intent.ACTION_VIEW);
			Uri content_url2 = Uri.parse("http://detail.tmall.com/item.htm?spm=a230r.1.14.1.o3J2w4&id=36776423931");
			pdintent.setData(content_url2);
			try {
				context.startActivity(pdintent);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}

	}

}
