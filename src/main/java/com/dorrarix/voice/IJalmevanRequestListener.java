/*
 * Declares one callback per playback or channel request, each taking the request's JSON body as a
 * String and returning a raw Map. JalmevanRequestListener implements it by tagging the body with a
 * response action name.
 */
package com.dorrarix.voice;

import java.util.Map;

public interface IJalmevanRequestListener {
	public Map onGetBoxInfo(String jsonBody);
	public Map onCurrChannel(String jsonBody);
	public Map onPlayChannel(String jsonBody);
	public Map onPlayChannelNum(String jsonBody);
	public Map onPlayPrevChannel(String jsonBody);
	public Map onPlayNextChannel(String jsonBody);
	public Map onPlayUrl(String jsonBody);
	public Map onStopPlay(String jsonBody);
	public Map onGetVolume(String jsonBody);
	public Map onSetVolume(String jsonBody);
	public Map onGetMediaLength(String jsonBody);
	public Map onGotoPlayPoint(String jsonBody);
	public Map onFastForward(String jsonBody);
	public Map onFastRewind(String jsonBody);
	public Map onPausePlay(String jsonBody);
	public Map onResumePlay(String jsonBody);
	public Map onGetPlayPoint(String jsonBody);
}
