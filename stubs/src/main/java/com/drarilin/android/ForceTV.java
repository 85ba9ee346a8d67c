package com.drarilin.android;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the ForceTV P2P client. The real one is a native engine that fetches a channel
 * from its P2P network and serves it on a local HTTP interface at 127.0.0.1:9906; this one serves
 * the same interface from the JVM, with no P2P network behind it:
 * /cmd.xml?cmd=switch_chan&id=&server=&link=&userid= makes id the current channel,
 * /api?func=query_chan_data_info&id= tells how much of that channel is buffered (nothing for any
 * other id), /api?func=stop_all_chan stops it, and /<filmid>.<format> serves the current
 * channel's bytes.
 */
public class ForceTV {
	public static final int PORT = 9906;
	private static final int PACKET_SIZE = 1316;
	private static final int PACKETS = 64;

	private static HttpServer server;
	private static String channel;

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

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
		channel = null;
	}

	private static void answer(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
		byte[] body;
		String type = "text/xml";
		synchronized (ForceTV.class) {
			if (path.equals("/cmd.xml") && "switch_chan".equals(q.get("cmd"))) {
				channel = q.get("id");
				body = "<result>ok</result>".getBytes("UTF-8");
			} else if (path.equals("/api") && "stop_all_chan".equals(q.get("func"))) {
				channel = null;
				body = "<result>ok</result>".getBytes("UTF-8");
			} else if (path.equals("/api") && "query_chan_data_info".equals(q.get("func"))) {
				boolean current = channel != null && channel.equals(q.get("id"));
				body = ("<chan_data_info><login>1</login><avg_packet_size>" + PACKET_SIZE
						+ "</avg_packet_size><begin>" + (current ? 1 : 0) + "</begin><end>"
						+ (current ? PACKETS : 0) + "</end></chan_data_info>").getBytes("UTF-8");
			} else if (channel != null && path.startsWith("/" + channel + ".")) {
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
