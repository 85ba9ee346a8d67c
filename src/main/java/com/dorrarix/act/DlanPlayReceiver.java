/*
 * Starts the video player for a URL taken from a broadcast, handing over the URL and a play type
 * through static fields of DlanVodplayerActivity rather than intent extras.
 */
package com.dorrarix.act;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorrarix.videoplayer.DlanVodplayerActivity;

public class DlanPlayReceiver extends BroadcastReceiver {
	private String tag="DlanPlayReceiver";
	@Override
	public void onReceive(Context context, Intent intent) {
		String url=intent.getStringExtra("url");
		Intent playIntent=new Intent(context,DlanVodplayerActivity.class);
		// The static fields must be set before startActivity so the player reads the new values.
		DlanVodplayerActivity.url=url;
		
		// NEW_TASK is needed because a receiver's context is not an activity.
		playIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// "p2p" anywhere in the URL selects play type "2"; any other URL gets "1".
		if(url.indexOf("p2p")!=-1){
			DlanVodplayerActivity.playtype="2";
			
		}else{
			DlanVodplayerActivity.playtype="1";
			
		}
		System.out.println("url++++"+url);
		context.startActivity(playIntent);
		
	}

}
