/*
 * Inflates the shared homeliveview layout into itself and adds nothing more, so it shows only what
 * that layout defines, with no buttons or listeners.
 */
package com.dorrarix.view.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.dorrarix.act.R;

public class HomeSetView extends RelativeLayout{
	
	public HomeSetView(Context context) {
		this(context, null);
	}

	public HomeSetView(Context context, AttributeSet attrs) {
		super(context, attrs);
       LayoutInflater.from(getContext()).inflate(R.layout.homeliveview, this);
	}
	

}
