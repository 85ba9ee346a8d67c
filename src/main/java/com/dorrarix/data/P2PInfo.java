/*
 * Holds one reply about P2P proxy lines as plain strings with getters and setters, plus a login
 * flag; no field is parsed or checked here.
 */
package com.dorrarix.data;

/**
 * P2P代理线路的信息Model
 */
public class P2PInfo {
   private String timesize;

   private String result;

   private String avg_packet_size;

   private String begin; // 起始代理线路下标

   private String end; // 结束代理线路下标

   /** cms字符串 */
   private String cmsinfo;

   /**
    * Starts true and changes only through setIs_login; its getter is named isIs_login.
    */
   private boolean is_login = true;


   public boolean isIs_login() {
	return is_login;
}

public void setIs_login(boolean isLogin) {
	is_login = isLogin;
}

public String getTimesize() {
      return timesize;
   }

   public void setTimesize(String timesize) {
      this.timesize = timesize;
   }

   public String getResult() {
      return result;
   }

   public void setResult(String result) {
      this.result = result;
   }

   public String getAvg_packet_size() {
      return avg_packet_size;
   }

   public void setAvg_packet_size(String avgPacketSize) {
      avg_packet_size = avgPacketSize;
   }

   public String getBegin() {
      return begin;
   }

   public void setBegin(String begin) {
      this.begin = begin;
   }

   public String getEnd() {
      return end;
   }

   public void setEnd(String end) {
      this.end = end;
   }

   public String getCmsinfo() {
      return cmsinfo;
   }

   public void setCmsinfo(String cmsinfo) {
      this.cmsinfo = cmsinfo;
   }

}
