package com.dorrarix.act;

import com.dorrarix.entity.Link;

/**
 * Callbacks for saving column, item, day and server choices, and for starting playback.
 */
public interface LiveBack {
	void SaveWhichColumn(int position);
	
	void SavaItemId(int id);
	
	void SavaColumnItemId(int column);
	
	int GetItemId(int type);
	
	void ToPlayBackTheVedio(Link link,String vodid,String url,String filmname);
	
	void SavaWhichDay(int day);
	
	void SavaServer(String server,String servertype);
}
