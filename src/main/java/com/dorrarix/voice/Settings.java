/*
 * Holds the string action names exchanged with the box, one command name and one response name for
 * each request, plus six integer service identifiers. JalmevanRequestListener puts the response
 * names into the "action" entry of its reply maps, so a receiver matches on these exact strings.
 */
package com.dorrarix.voice;

public class Settings {
	/**
	 * The service identifiers run from 0 to 5 without gaps, so they can serve as switch labels or
	 * array indexes; a new one would take 6.
	 */
	public static final int SERVICE_ITV = 0;
	public static final int SERVICE_IMOIVE = 1;
	public static final int SERVICE_JDWX = 2;
	public static final int SERVICE_FWWST = 3;
	public static final int SERVICE_QYZJ = 4;
	public static final int SERVICE_SHCS = 5;
	
	public static final String ITV_ACTION_CMDGETBOXINFO = "cmdgetboxinfo";
	public static final String ITV_ACTION_RESPGETBOXINFO = "respgetboxinfo";
	
	/**
	 * Most response values swap "cmd" for "resp", but this one also drops "get", and the numbered,
	 * previous and next channel replies start with "resplay". A reply name therefore can't be
	 * derived from its command by string replacement.
	 */
	public static final String ITV_ACTION_CMDGETCURRCHANNEL = "cmdgetcurrchannel";
	public static final String ITV_ACTION_RESPCURRCHANNEL = "respcurrchannel";
	
	/**
	 * Constant names and values do not always agree: CMDPALYCHANNEL holds "cmdplaychannel", so
	 * anything comparing text must use the value, not the name.
	 */
	public static final String ITV_ACTION_CMDPALYCHANNEL = "cmdplaychannel";
	public static final String ITV_ACTION_RESPLAYCHANNEL = "respplaychannel";
	
	public static final String ITV_ACTION_CMDPLAYCHANNELNUM = "cmdplaychannelnum";
	/**
	 * Despite its name, this holds "resplaychannelnum", the reply for a numbered channel; the
	 * plain channel reply is RESPLAYCHANNEL above.
	 */
	public static final String ITV_ACTION_RESPPLAYCHANNEL = "resplaychannelnum";
	
	public static final String ITV_ACTION_CMDPLAYPREVCHANNEL = "cmdplayprevchannel";
	public static final String ITV_ACTION_RESPLAYPREVCHANNEL = "resplayprevchannel";
	
	public static final String ITV_ACTION_CMDPLAYNEXTCHANNEL = "cmdplaynextchannel";
	public static final String ITV_ACTION_RESPLAYNEXTCHANNEL = "resplaynextchannel";
	
	public static final String ITV_ACTION_CMDPLAYURL = "cmdplayurl";
	public static final String ITV_ACTION_RESPPLAYURL = "respplayurl";
	
	public static final String ITV_ACTION_CMDSTOPPLAY = "cmdstopplay";
	public static final String ITV_ACTION_RESPSTOPPLAY = "respstopplay";
	
	public static final String ITV_ACTION_CMDSETVOLUME = "cmdsetvolume";
	public static final String ITV_ACTION_RESPSETVOLUME = "respsetvolume";
	
	public static final String ITV_ACTION_CMDGETVOLUME = "cmdgetvolume";
	public static final String ITV_ACTION_RESPGETVOLUME = "respgetvolume";
	
	public static final String ITV_ACTION_CMDGETMEDIALENGTH = "cmdgetmedialength";
	public static final String ITV_ACTION_RESPGETMEDIALENGTH = "respgetmedialength";
	
	public static final String ITV_ACTION_CMDGOTOPLAYPOINT = "cmdgotoplaypoint";
	public static final String ITV_ACTION_RESPGOTOPLAYPOINT = "respgotoplaypoint";
	
	public static final String ITV_ACTION_CMDFASTFORWARD = "cmdfastforward";
	public static final String ITV_ACTION_RESPFASTFORWARD = "respfastforward";
	
	public static final String ITV_ACTION_CMDFASTREWIND = "cmdfastrewind";
	public static final String ITV_ACTION_RESPFASTREWIND = "respfastrewind";
	
	public static final String ITV_ACTION_CMDPAUSEPLAY = "cmdpauseplay";
	public static final String ITV_ACTION_RESPPAUSEPLAY = "resppauseplay";
	
	public static final String ITV_ACTION_CMDRESUMEPLAY = "cmdresumeplay";
	public static final String ITV_ACTION_RESPRESUMEPLAY = "respresumeplay";
	
	public static final String ITV_ACTION_CMDGETPLAYPOINT = "cmdgetplaypoint";
	public static final String ITV_ACTION_RESPGETPLAYPOINT = "respgetplaypoint";
}
