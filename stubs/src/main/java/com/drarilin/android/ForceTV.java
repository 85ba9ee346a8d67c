package com.drarilin.android;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the ForceTV P2P client. The real one is a native engine that fetches a channel
 * from its P2P network and serves it on a local HTTP interface at 127.0.0.1:9906; this one serves
 * the same interface from the JVM, with no P2P network behind it:
 * /cmd.xml?cmd=switch_chan&id=&server=&link=&userid= makes id the current channel,
 * /api?func=query_chan_data_info&id= tells how much of that channel is buffered (nothing for any
 * other id), /api?func=stop_all_chan stops it, and /<filmid>.<format> serves the current
 * channel's bytes.
 * Like the real engine it lets the operator's CMS decide whether the user may watch: userid is
 * the players' check string "$user=$mac=M$playkey=K$username=U$channelid=D$columnid=C$vodid=V$key=",
 * and on a switch it asks the CMS that setCms named (the portal) GET /play with U, C, D, V and the
 * switch's id as filmid (a catch-up programme's check names no document, so its film tells). Result
 * 1 buffers the channel; 2 (not bought) is answered as cmsinfo 2, 0 (no such video) as cmsinfo 3,
 * a session gone (success 0) as login 0, and a check without a user name or no CMS answer (none
 * set, or unreachable) as cmsinfo 4 (not logged in). A channel with a cmsinfo buffers nothing.
 * A film a test has shared (share) plays without the CMS being asked, as a DLNA push by its p2p
 * address (which carries no check string) needs.
 */
public class ForceTV {
	public static final int PORT = 9906;
	private static final int PACKET_SIZE = 1316;
	private static final int PACKETS = 64;

	private static HttpServer server;
	private static String channel;
	private static String cms;
	/** the current channel's refusal: "login" for login 0, a cmsinfo code, or null when it plays */
	private static String refusal;
	/** films the P2P network gives anyone: they play without the CMS (none unless a test shares one) */
	private static final Set<String> shared = new HashSet<String>();

	public static synchronized void initForceClient() {
		if (server != null) {
			return;
		}
		try {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		} catch (IOException e) {
			server = null;
			return;
		}
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				answer(exchange);
			}
		});
		server.start();
	}

	/** The CMS base url (the portal's, e.g. http://127.0.0.1:port/ouss) plays are checked with. */
	public static synchronized void setCms(String baseUrl) {
		cms = baseUrl;
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
		channel = null;
		refusal = null;
		cms = null;
		shared.clear();
	}

	/** For tests: filmid plays on a switch without the CMS being asked. */
	public static synchronized void share(String filmid) {
		shared.add(filmid);
	}

	private static void answer(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> params = query(exchange.getRequestURI().getRawQuery());
		String checked = null;
		if (path.equals("/cmd.xml") && "switch_chan".equals(params.get("cmd"))) {
			checked = isShared(params.get("id")) ? null : check(params.get("userid"), params.get("id"));
		}
		byte[] body;
		String type = "text/xml";
		synchronized (ForceTV.class) {
			if (path.equals("/cmd.xml") && "switch_chan".equals(params.get("cmd"))) {
				channel = params.get("id");
				refusal = checked;
				body = "<result>ok</result>".getBytes("UTF-8");
			} else if (path.equals("/api") && "stop_all_chan".equals(params.get("func"))) {
				channel = null;
				body = "<result>ok</result>".getBytes("UTF-8");
			} else if (path.equals("/api") && "query_chan_data_info".equals(params.get("func"))) {
				boolean current = channel != null && channel.equals(params.get("id"));
				if (current && "login".equals(refusal)) {
					body = "<chan_data_info><login>0</login></chan_data_info>".getBytes("UTF-8");
				} else if (current && refusal != null) {
					body = ("<chan_data_info><login>1</login><cmsinfo>" + refusal
							+ "</cmsinfo></chan_data_info>").getBytes("UTF-8");
				} else {
					body = ("<chan_data_info><login>1</login><avg_packet_size>" + PACKET_SIZE
							+ "</avg_packet_size><begin>" + (current ? 1 : 0) + "</begin><end>"
							+ (current ? PACKETS : 0) + "</end></chan_data_info>").getBytes("UTF-8");
				}
			} else if (channel != null && refusal == null && path.startsWith("/" + channel + ".")) {
				body = new byte[PACKET_SIZE * PACKETS];
				for (int i = 0; i < body.length; i++) {
					body[i] = (byte) (channel.hashCode() + i);
				}
				type = "video/mp2t";
			} else {
				exchange.sendResponseHeaders(404, -1);
				exchange.close();
				return;
			}
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static synchronized boolean isShared(String id) {
		return shared.contains(id);
	}

	/** Asks the CMS about the play the check string names; null when it may be watched. */
	private static String check(String userid, String id) {
		Map<String, String> fields = new HashMap<String, String>();
		for (String field : (userid == null ? "" : userid).split("\\$")) {
			int eq = field.indexOf('=');
			if (eq > 0) {
				fields.put(field.substring(0, eq), field.substring(eq + 1));
			}
		}
		String base;
		synchronized (ForceTV.class) {
			base = cms;
		}
		String user = fields.get("username");
		if (base == null || user == null || user.equals("")) {
			return "4";
		}
		try {
			HttpURLConnection con = (HttpURLConnection) new URL(base + "/play?columnid=" + enc(fields.get("columnid"))
					+ "&channelid=" + enc(fields.get("channelid")) + "&vodid=" + enc(fields.get("vodid")) + "&username="
					+ enc(user) + "&key=" + enc(fields.get("key")) + "&filmid=" + enc(id)).openConnection();
			InputStream in = con.getInputStream();
			String xml = new String(in.readAllBytes(), "UTF-8");
			in.close();
			if (!"1".equals(element(xml, "success"))) {
				return "login";
			}
			String result = element(xml, "result");
			return "1".equals(result) ? null : "2".equals(result) ? "2" : "3";
		} catch (IOException e) {
			return "4";
		}
	}

	private static String enc(String s) throws IOException {
		return URLEncoder.encode(s == null ? "" : s, "UTF-8");
	}

	private static String element(String xml, String name) {
		Matcher m = Pattern.compile("<" + name + ">([^<]*)</" + name + ">").matcher(xml);
		return m.find() ? m.group(1).trim() : null;
	}

	private static Map<String, String> query(String raw) throws IOException {
		Map<String, String> map = new HashMap<String, String>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		return map;
	}
}
