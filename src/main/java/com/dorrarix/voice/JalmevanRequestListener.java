/*
 * Turns each incoming request into a reply map. Every callback builds a fresh HashMap with an
 * "action" key, set to the matching response constant from Settings, and a "value" key, set to the
 * caller's JSON body untouched. No callback parses, checks or keeps the body, and the class has no
 * fields, so calls share no state and may come in any order.
 */
package com.dorrarix.voice;

import java.util.HashMap;
import java.util.Map;

public class JalmevanRequestListener implements IJalmevanRequestListener {

	@Override
	public Map onGetBoxInfo(String jsonBody) {
		// A new map per call means the caller owns the result and can change it without affecting
		// later replies.
		Map map = new HashMap();
		map.put("action", Settings.ITV_ACTION_RESPGETBOXINFO);
		// The body is stored as given; a null body becomes a null value, which HashMap accepts, so
		// no exception is raised here.
		map.put("value", jsonBody);
		return map;
	}

	@Override
	public Map onCurrChannel(String jsonBody) {
		Map map = new HashMap();
		map.put("action", Settings.ITV_ACTION_RESPCURRCHANNEL);
		map.put("value", jsonBody);
		return map;
	}

	@Override
	public Map onPlayChannel(String jsonBody) {
		Map map = new HashMap();
		// The constant name has a single P while its value, "respplaychannel", has two, so code
		// that matches on strings must use the value.
		map.put("action", Settings.ITV_ACTION_RESPLAYCHANNEL);
		map.put("value", jsonBody);
		return map;
	}

	@Override
	public Map onPlayChannelNum(String jsonBody) {
		Map map = new HashMap();
		// This uses the constant whose value is "resplaychannelnum", so the reply for a numbered
		// channel differs from the "respplaychannel" that onPlayChannel sends.
		map.put("action", Settings.ITV_ACTION_RESPPLAYCHANNEL);
		map.put("value", jsonBody);
		return map;
	}

	@Override
	public Map onPlayPrevChannel(String jsonBody) {
		Map map = new HashMap();
		map.put("action", Settings.ITV_ACTION_RESPLAYPREVCHANNEL);
		map.put("value", jsonBody);
		return map;
	}

	@Override
	public Map onPlayNextChannel(String jsonBody) {
		Map map = new HashMap();
		map.put("action", Settings.ITV_ACTION_RESPLAYNEXTCHANNEL);
		map.put("value", jsonBody);
		return map;
	}

	@Override
	public Map onPlayUrl(String jsonBody) {
		Map map = new HashMap();
		map.put("action", Settings.ITV_ACTION_RESPPLAYURL);
		map.put("value", jsonBody);
		return map;
	}

	@Override
	public Map onStopPlay(String jsonBody) {
		Map map = new HashMap();
		map.put("action", Settings.ITV_ACTION_RESPSTOPPLAY);
		map.put("value", jsonBody);
		return map;
	}

	@Override
	public Map onGetVolume(String jsonBody) {
		Map map = new HashMap();
		map.put("action", Settings.ITV_ACTION_RESPGETVOLUME);
		map.put("value", jsonBody);
		return map;
	}

	@Override
	public Map onSetVolume(String jsonBody) {
		Map map = new HashMap();
		map.put("action", Settings.ITV_ACTION_RESPSETVOLUME);
		map.put("value", jsonBody);
		return map;
	}

	@Override
	public Map onGetMediaLength(String jsonBody) {
		Map map = new HashMap();
		map.put("action", Settings.ITV_ACTION_RESPGETMEDIALENGTH);
		map.put("value", jsonBody);
		return map;
	}

	@Override
	public Map onGotoPlayPoint(String jsonBody) {
		Map map = new HashMap();
		map.put("action", Settings.ITV_ACTION_RESPGOTOPLAYPOINT);
		map.put("value", jsonBody);
		return map;
	}

	@Override
	public Map onFastForward(String jsonBody) {
		Map map = new HashMap();
		map.put("action", Settings.ITV_ACTION_RESPFASTFORWARD);
		map.put("value", jsonBody);
		return map;
	}

	@Override
	public Map onFastRewind(String jsonBody) {
		Map map = new HashMap();
		map.put("action", Settings.ITV_ACTION_RESPFASTREWIND);
		map.put("value", jsonBody);
		return map;
	}

	@Override
	public Map onPausePlay(String jsonBody) {
		Map map = new HashMap();
		map.put("action", Settings.ITV_ACTION_RESPPAUSEPLAY);
		map.put("value", jsonBody);
		return map;
	}

	@Override
	public Map onResumePlay(String jsonBody) {
		Map map = new HashMap();
		map.put("action", Settings.ITV_ACTION_RESPRESUMEPLAY);
		map.put("value", jsonBody);
		return map;
	}

	@Override
	public Map onGetPlayPoint(String jsonBody) {
		Map map = new HashMap();
		// For example, onGetPlayPoint("{}") returns a map with action "respgetplaypoint" and value
		// "{}".
		map.put("action", Settings.ITV_ACTION_RESPGETPLAYPOINT);
		map.put("value", jsonBody);
		return map;
	}

}
