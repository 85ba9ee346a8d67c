/*
 * Builds request URLs for a media server's HTTP endpoints and fetches and parses their XML replies
 * through SaxPersonService. Login requests are signed with an MD5 of the MAC address or the
 * password followed by a fixed suffix. Every later request (ad, member, myproduct, p2plink, epg)
 * is signed with the MD5 of salt followed by token, so callers pass the same salt and token to
 * each of them. Each public fetcher opens the connection, parses synchronously on the calling
 * thread and lets any exception propagate to the caller.
 */
package com.dorrarix.tools;

import android.util.Log;

import com.dorrarix.data.Ad;
import com.dorrarix.data.Product;
import com.dorrarix.data.SaxPersonService;
import com.dorrarix.data.UserInfo;
import com.dorrarix.data.VodColumn;
import com.dorrarix.entity.LoginInfo;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

/**
 * 地址格式转换
 */
public class ServerTools {
    
    /**
     * One shared MD5 instance computes every key parameter in this class.
     */
    private static MD5 md5 = new MD5();
    
    // login string
    public static String getLoginMacUrl(String serverIp, String mac) {
        // type=1 is the login by device: the MAC fills both mac and sn, username stays empty, and
        // only the MAC is hashed into key.
        return serverIp + "/login?mac=" + mac + "&sn=" + mac + "&username=&type=1&key=" +
                md5.getMD5(mac + "YOUR_ACCESS_KEY");
    }

    public static String getLoginUserUrl(String serverIp, String user_name, String user_pwd) {
        // type=2 is the login by account: mac and sn are empty, and the password travels only
        // inside the key hash, never as a parameter of its own.
        return serverIp + "/login?mac=&sn=&username=" + user_name + "&type=2&key=" +
                md5.getMD5(user_pwd + "YOUR_ACCESS_KEY");
    }

    // get xml
    public static LoginInfo getLoginInfo(String url) throws Exception {
        // the key parameter is masked before logging
        Log.d("www", "ServerTools.............login:" + String.valueOf(url).replaceAll("key=[^&]*", "key=***"));
        // The finally block closes the stream even when readLoginInfo throws.
        URL ur = new URL(url);
        URLConnection conn = ur.openConnection();
        InputStream input = conn.getInputStream();
        try {
            return SaxPersonService.readLoginInfo(input);
        } finally {
            input.close();
        }
    }

    private static String getAdUrl(String serverIp, String user_name, String salt, String token) {
        return serverIp + "/ad?username=" + user_name + "&key=" + md5.getMD5(salt + token);
    }

    public static Map<String, Ad> getAdInfo(String serverIp, String user_name, String salt, String token) throws Exception {
        // The regex replaces everything after key= up to the next & with ***, so the logged URL
        // keeps its other parameters; for example "&key=abc&x=1" is logged as "&key=***&x=1".
        LogTools.d("AD URL = " + getAdUrl(serverIp, user_name, salt, token).replaceAll("key=[^&]*", "key=***"));
        // The URL is built a second time here; both builds hash the same salt and token, so they
        // produce the same string.
        URL ur = new URL(getAdUrl(serverIp, user_name, salt, token));
        InputStream input = ur.openStream();
        try {
            return SaxPersonService.readAdXML(input);
        } finally {
            input.close();
        }
    }

    public static UserInfo getUserInfo(String serverIp, String user_name, String salt, String token) throws Exception {
        LogTools.d("USER URL = " + getUserUrl(serverIp, user_name, salt, token).replaceAll("key=[^&]*", "key=***"));
        URL ur = new URL(getUserUrl(serverIp, user_name, salt, token));
        URLConnection conn = ur.openConnection();
        InputStream input = conn.getInputStream();
        return SaxPersonService.readUserInfo(input);
    }

    private static String getUserUrl(String serverIp, String user_name, String salt, String token) {
        return serverIp + "/member?username=" + user_name + "&key=" + md5.getMD5(salt + token);
    }

    private static String getMyPacUrl(String serverIp, String user_name, String salt, String token) {
        return serverIp + "/myproduct?username=" + user_name + "&key=" + md5.getMD5(salt + token);
    }

    public static List<Product> getMyPacInfo(String serverIp, String user_name, String salt, String token) throws Exception {
        URL httpUrl = new URL(getMyPacUrl(serverIp, user_name, salt, token));
        URLConnection conn = httpUrl.openConnection();
        InputStream input = conn.getInputStream();
        return SaxPersonService.readPackageInfo(input);
    }

    private static String getP2PLinkUrl(String serverIp, String user_name, String salt, String token) {
        return serverIp + "/p2plink?username=" + user_name + "&key=" + md5.getMD5(salt + token);
    }

    public static String getP2PLink(String serverIp, String user_name, String salt, String token) throws Exception {
        URL ur = new URL(getP2PLinkUrl(serverIp, user_name, salt, token));
        InputStream input = ur.openStream();
        // The p2plink reply carries the link in encrypted form, and token serves here as the
        // decryption key as well as being part of the request signature.
        String link = SaxPersonService.p2pLinkXML(input);
        return NetBossUtils.decrypt(link, token);
    }

    private static String getLiveInfoUrl(String serverIp, String user_name, String salt, String token) {
        // epgname and type are fixed values; only username and key change between calls.
        return serverIp + "/epg?epgname=livestbmp&type=0&username=" + user_name + "&key=" + md5.getMD5(salt + token);
    }

    public static VodColumn getLiveInfo(String serverIp, String user_name, String salt, String token) throws Exception {
        URL ur = new URL(getLiveInfoUrl(serverIp, user_name, salt, token));
        InputStream input = ur.openStream();
        return SaxPersonService.readColumnXML(input);
    }
}
