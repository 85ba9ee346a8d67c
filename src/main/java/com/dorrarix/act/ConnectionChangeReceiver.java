/*
 * Classifies the active network by its type name whenever this receiver fires, shows that name in
 * a toast, and starts DlanService when the network is wifi or Ethernet. Each call ends by sending
 * one com.drarilin.android.UPDATENET broadcast whose "net" extra carries the result to other
 * listeners.
 */
package com.dorrarix.act;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.Toast;

public class ConnectionChangeReceiver extends BroadcastReceiver {   
    private String tag="ConnectionChangeReceiver";
	@Override   
    public void onReceive(Context context, Intent intent) {   
        //获得ConnectivityManager对象   
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);   
        //获取联网状态的NetworkInfo对象   
        NetworkInfo info = connMgr.getActiveNetworkInfo();   
        
        // "net" extra: 1 = wifi, 2 = ethernet, 0 = other or no network
        Intent intentbroadcast=new Intent("com.drarilin.android.UPDATENET");
        // A null NetworkInfo means no network is active, so this falls through to the 0 case.
        if (info != null) {   	
        	if(info.getTypeName()!=null){
            Toast.makeText(context, "Active Network Type : " +  info.getTypeName(), Toast.LENGTH_SHORT).show();
            String typename=info.getTypeName();
            Log.i(tag,"typename"+typename);
            // Names are compared ignoring case; both "eth" and "Ethernet" map to 2, and any other
            // type name maps to 0 without starting the service.
            if(typename.equalsIgnoreCase("wifi")){
            	intentbroadcast.putExtra("net", 1);
            	Intent dlanservice=new Intent(context,DlanService.class);
            	context.startService(dlanservice);
        	}else if(typename.equalsIgnoreCase("eth")||typename.equalsIgnoreCase("Ethernet")){
        		intentbroadcast.putExtra("net", 2);
        		Intent dlanservice=new Intent(context,DlanService.class);
            	context.startService(dlanservice);
        	}else{
        		intentbroadcast.putExtra("net", 0);
        	}
        	} else{
        		intentbroadcast.putExtra("net", 0);
        	}
        }else{
        	intentbroadcast.putExtra("net", 0);
        }
        // Reached on every path, with exactly one "net" value put beforehand.
        context.sendBroadcast(intentbroadcast);
    }   
}
