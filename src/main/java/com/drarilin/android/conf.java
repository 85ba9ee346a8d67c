/*
 * Exposes a native conferencing library to Java. Every call except getconfjni goes straight into
 * the library that the static initializer loads. Results come back as an int plus whatever the
 * native side writes into array arguments. getconfjni hands out one shared instance, while the
 * static natives are called on the class itself; both need the library, which loads when the class
 * is first initialized.
 */
package com.drarilin.android;

import android.view.Surface;

public class conf {
	/**
	 * System.loadLibrary maps this base name to the platform file name, for example
	 * libconf_android.so on Android.
	 */
	private static final String libSoName = "conf_android";
	private static conf confjni = null;

	/**
	 * The lock is on the class, so two threads racing on the first call cannot each create an
	 * instance; later calls return the stored one.
	 */
	public synchronized static conf getconfjni() {
		if (confjni == null) {
			confjni = new conf();
		}
		return confjni;
	}

	static {
		// Runs once, when the class is initialized, so no native method can be reached before it.
		// If the library is missing this throws UnsatisfiedLinkError, the class fails to
		// initialize, and later uses throw NoClassDefFoundError.
		System.loadLibrary(libSoName);
	}

	public native int init();

	/**
	 * Arguments mix byte[] and char[]. A Java char is a 16-bit UTF-16 unit and a byte is 8 bits,
	 * so callers must convert text to the exact array type each signature declares.
	 */
	public native int setServer(byte[] xmlBuff);

	public native int setUe(byte[] ue, int ueLen, byte[] password,
			int passwordLen);

	public native int setUeAutoRelogin(int[] isAutoRelogin, int[] Interval);

	public native int ueLogin();

	public native int ueLogout();

	public native int exit();

	public native int threadRun(int nThread);

	public native int threadExit();


	/**
	 * One-element int arrays such as length let the native side hand a count back through
	 * length[0], since Java passes the array by reference but an int by value.
	 */
	public native int readUeState(char[] ue, char[] state, int[] length);

	public native int readUeFriend(char[] ue, int[] length);

	public native int readUeInfo(char[] ue, char[] info, int[] length);

	public native int readConfUelist(byte[] confId, byte[] data, int[] length);

	public native int readConfInfo(char[] confId, char[] info, int[] length);

	public native int readCompanyInfo(char[] company, char[] info, int[] length);

	public static native int readCompanyConflist(byte[] company, byte[] data,
			int[] length);

	public native int unsubscribeConfUeMedia(char[] confId, char[] ue,
			char MediaType, char Direction);

	public native int subscribeConfUeMedia(char[] confId, char[] ue,
			char MediaType, char Direction, int optGuranted);

	public native int readConfUeMediaState(char[] confId, char[] ue,
			char[] state, int[] length);

	public native int setConfMediaInfo(char[] confId, char MediaType,
			char Direction, int info1, int info2);

	public native int sendConfMediaEs(char[] confId, char MediaType,
			char Direction, char[] buf, int length, int eofFlag);

	public native int sendConfMediaRtp(char[] confId, char MediaType,
			char Direction, char[] buf, int length);

	/**
	 * Its int parameters are all positional and of one type, so swapping two of them still
	 * compiles; check the order against the declaration.
	 */
	public static native int getConfSendTransportState(char[] confId, char MediaType,
			char mediaDir, int ipType, int payloadType1, int bandwidth,
			int codecAv, int psfb, int maxRate, int minRate, int framerate,
			int useStun, int codecId, int profile, int profileLevel, int rfc2190,
			int extra1, int extra2);

	public native int getConfUeReadTransportState(char[] confId, char[] ue,
			char MediaType, char mediaDir, int ipType, int payloadType1,
			int bandwidth, int codecAv, int psfb, int maxRate, int minRate,
			int framerate, int useStun, int codecId, int profile,
			int profileLevel, int rfc2190, int extra1, int extra2);

	public native int readConfUeMediaEs(char[] confId, char[] ue,
			char MediaType, char Direction, char[] buf, int[] length,
			int[] eofFlag, short[] sampleRate, short[] channels);

	public native int readConfMediaRtp(char[] confId, char[] buf, int[] length);

	public native int readConfUeMediaRtp(char[] confId, char[] ue,
			char MediaType, char Direction, char[] buf, int[] length);

	public native int createConf(char[] confId, char[] xmlBuff);

	public native int readObject(int objectId, char[] xmlBuff, int[] length);

	public native int leaveConf(byte[] confid);

	public native int deleteConf(char[] xmlBuff, char[] result);

	public native int sendConfMessage(char[] confId, char[] dst, char[] msg,
			char[] seq);

	public static native int joinConf(byte[] confid);

	public native int releaseObject(int objectId);

	public static native int prepareConfMedia(byte[] confInfo, char MediaType,
			char control, char format, int optGuranted);

	/**
	 * Static like joinConf and prepareConfMedia, so it can be called on the class without
	 * getconfjni; each array argument is a slot the native side can fill.
	 */
	public static native int readEvent(int[] eventId, int[] objectId, int[] error,
			byte[] type, byte[] event);

	public native int version(char[] version);
	
	//===========================加载视频编码Jni接口=================================//
	/***
	 * 摄像头数据更新到renderView
	 * @param rgb
	 * @return
	 */
	public native int ReadVideo(byte[] rgb);

	/**
	 * 将本地摄像头的画面输出到指定的Surface
	 * @param pSurface
	 * @return
	 */
	public native int AttachSurface(Surface pSurface);
	
	/***
	 * 初始化视频编码器参数
	 * @param width 画面宽度
	 * @param height 画面高度
	 * @param nqrsetting 视频质量参数
	 * @return
	 */
	public native int InitEncoder(int width, int height, byte[] nqrsetting);
	
	/**
	 * 对视频进行编码，并发送出去
	 * @param rgb 编码的原始数据
	 * @param srclen 编码原始数据的长度
	 * @param rgblen 编码的数据帧长度
	 * @param rgbflag 视频帧标志
	 * @return
	 */
	public native int EncodeVideo(byte[] rgb, int srclen, int rgblen, int rgbflag);
	
	/**
	 * 停止视频编码器
	 * @return
	 */
	public native int DestroyEncoder();

	//===========================加载音频频编码Jni接口=================================//
	
	/***
	 * 
	 * @param SendBuffer 编码的原始数据
	 * @param SendLength 编码原始数据的长度(bytes为单位)
	 * @return
	 */
	public native int GetAudiodata(byte[] SendBuffer, int SendLength);

	public native int SendAudiodata(byte[] SendBuffer, int SendLength);
	
	
	//=================================回声消除Jni==========================//
	/**
	 *  AEC回声消除初始化;
	 */
	public native int AECInit();
	
	/** 
	 * 返回值  0:对端静音; 非 0:SdkAEC当前的响应帧数
	 * @param pfbuf 音频数据，格式为 PCM 16-bit Mono 8000
	 */
	public native int AECfarend(byte[] pfbuf);

	/**
	 * @param FrameSize  帧长
	 * @param fbuf      参考通道数据 ,格式为 PCM 16-bit Mono 8000
	 * @param buf       近端数据 ,格式为 PCM 16-bit Mono 8000.
	 */
	public native int AECProcess(byte[] fbuf,byte[] buf,short FrameSize);
	
	/**
	 *  AEC回声消除 uninillize
	 */
	public native int AECUninit();
	
	//==============================SIP Jni===============================//
	
	public native int CallStart(byte[]DestNum,byte[]TaskId);
	
	/**
	 * Like CallStart, these take the task id as raw bytes, not a String, so callers encode it
	 * themselves.
	 */
	public native int CallAccept(byte[]TaskId,byte[]CallInfo);

	public native int Callreject(byte[]TaskId,byte[]Reason);

}
