/*
 * Declares callbacks for storing a selected column, item, day and server, mapping a position to an
 * item id, and playing a Link.
 */
package com.dorrarix.act;

import com.dorrarix.entity.Link;

public interface LiveBack {
	void SaveWhichColumn(int position);
	
	void SavaItemId(int id);
	
	void SavaColumnItemId(int column);
	
	int GetItemId(int position);
	
	void ToPlayBackTheVedio(Link link,String filmid,String server,String format);
	
	void SavaWhichDay(int day);
	
	void SavaServer(String server,String catergotyId);
}
