package portal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The operator's IPTV portal, replaced for tests: a JDK HTTP server on 127.0.0.1 answering, under
 * /ouss, the protocol of stubs/README.md. Every answer is computed from portal.xml (the class path
 * resource /portal.xml, else stubs/portal/data/portal.xml) and from the request. Balances,
 * tickets, cards, purchases, registrations and child-lock changes live in memory while the
 * instance runs; a user has no balance, tickets or cards until a test grants them.
 */
public class PortalServer {
	private static final String CONTEXT = "/ouss";
	private static final String ACCESS_SALT = "YOUR_ACCESS_KEY";
	private static final String DATA_FILE = "stubs/portal/data/portal.xml";
	private static final String[] LINK_FIELDS = { "filmid", "filmname", "format", "httpurl",
			"servertype", "type", "vodid", "smallName", "periods" };
	private static final long DAY = 24L * 3600 * 1000;

	private final Element data;
	private final Map<String, User> users = new LinkedHashMap<>();
	private final Map<String, Integer> cards = new HashMap<>();
	private final Set<String> usedCards = new HashSet<>();
	private final Map<String, byte[]> images = new HashMap<>();
	private HttpServer server;
	private ExecutorService pool;
	private String clock;

	/** A portal account and what it holds. */
	private static class User {
		String name, password, mac, token, childlock, playkey, location, phone;
		boolean disabled;
		int balance, tickets;
		long moviesEnd; // when the tickets bought with products end (ms), 0 for none
		final Set<String> docs = new HashSet<>();
		final Map<String, Long> products = new HashMap<>(); // product id -> end time (ms)
	}

	/** One HTTP answer. */
	private static class Answer {
		final int status;
		final String type;
		final byte[] body;

		Answer(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}

		static Answer xml(String xml) {
			return new Answer(200, "text/xml; charset=UTF-8",
					("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + xml).getBytes(StandardCharsets.UTF_8));
		}

		static Answer text(int status, String text) {
			return new Answer(status, "text/plain; charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
		}
	}

	private PortalServer(Element data) {
		this.data = data;
		for (Element e : all(data, "user")) {
			User u = new User();
			u.name = get(e, "name");
			u.password = get(e, "password");
			u.mac = get(e, "mac");
			u.token = get(e, "token");
			u.childlock = get(e, "childlock");
			u.playkey = get(e, "playkey");
			u.location = get(e, "location");
			u.phone = get(e, "phone");
			u.disabled = "1".equals(get(e, "disabled"));
			users.put(u.name, u);
		}
	}

	/** Starts a portal on 127.0.0.1 and a free port. */
	public static PortalServer start() {
		try {
			PortalServer p = new PortalServer(load());
			p.pool = Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "portal");
				t.setDaemon(true);
				return t;
			});
			p.server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
			p.server.createContext(CONTEXT, p::handle);
			p.server.setExecutor(p.pool);
			p.server.start();
			return p;
		} catch (Exception e) {
			throw new IllegalStateException("portal replacement did not start", e);
		}
	}

	/** The value the app keeps in SharedPreferences SETTINGInfos/PATH. */
	public String path() {
		return "127.0.0.1:" + server.getAddress().getPort() + CONTEXT;
	}

	public String baseUrl() {
		return "http://" + path();
	}

	public void stop() {
		server.stop(0);
		pool.shutdownNow();
	}

	public synchronized void setBalance(String username, int amount) {
		user(username).balance = amount;
	}

	public synchronized void setTickets(String username, int n) {
		user(username).tickets = n;
	}

	/** Registers the box's MAC, which the host decides under Robolectric, as this user's. */
	public synchronized void setMac(String username, String mac) {
		user(username).mac = mac;
	}

	public synchronized void addCard(String card, int value) {
		cards.put(card, value);
	}

	/** Disables the account mid-session: outside /login it is answered as gone. */
	public synchronized void disable(String username) {
		user(username).disabled = true;
	}

	/** The time of day (HH:mm) /guide takes as now for its living programme; null: the clock. */
	public synchronized void setClock(String hhmm) {
		clock = hhmm;
	}

	/** Adds n free live channels (ids from 1001, named "Channel 1"...) to a column, for lists long enough to page. */
	public synchronized void addChannels(String columnId, int n) {
		Element column = byId("column", columnId);
		for (int i = 1; i <= n; i++) {
			Element d = column.getOwnerDocument().createElement("doc");
			d.setAttribute("id", "" + (1000 + i));
			d.setAttribute("name", "Channel " + i);
			d.setAttribute("price", "0");
			d.setAttribute("server", "127.0.0.1:9907");
			Element l = column.getOwnerDocument().createElement("link");
			l.setAttribute("filmid", "ch" + (1000 + i));
			l.setAttribute("format", "ts");
			l.setAttribute("servertype", "0");
			l.setAttribute("type", "1");
			l.setAttribute("vodid", "" + (1000 + i));
			d.appendChild(l);
			column.appendChild(d);
		}
	}

	private User user(String name) {
		User u = users.get(name);
		if (u == null) {
			throw new IllegalArgumentException("no portal user " + name);
		}
		return u;
	}

	private static Element load() throws Exception {
		InputStream in = PortalServer.class.getResourceAsStream("/portal.xml");
		if (in == null) {
			in = new FileInputStream(DATA_FILE);
		}
		try (InputStream s = in) {
			DocumentBuilderFactory f = DocumentBuilderFactory.newDefaultInstance();
			f.setIgnoringComments(true);
			return f.newDocumentBuilder().parse(s).getDocumentElement();
		}
	}

	// ---- HTTP

	private void handle(HttpExchange ex) throws IOException {
		Answer answer;
		try {
			Map<String, String> q = new HashMap<>();
			parse(q, ex.getRequestURI().getRawQuery());
			byte[] body = ex.getRequestBody().readAllBytes();
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
				parse(q, new String(body, StandardCharsets.UTF_8));
			}
			String host = ex.getRequestHeaders().getFirst("Host");
			String base = host == null ? baseUrl() : "http://" + host + CONTEXT;
			String path = ex.getRequestURI().getPath().substring(CONTEXT.length());
			synchronized (this) {
				answer = answer(path, q, base);
			}
		} catch (Exception e) {
			answer = Answer.text(500, String.valueOf(e));
		}
		ex.getResponseHeaders().set("Content-Type", answer.type);
		ex.sendResponseHeaders(answer.status, answer.body.length == 0 ? -1 : answer.body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(answer.body);
		}
	}

	private static void parse(Map<String, String> q, String query) {
		if (query == null) {
			return;
		}
		for (String pair : query.split("&")) {
			int i = pair.indexOf('=');
			if (!pair.isEmpty()) {
				q.putIfAbsent(decode(i < 0 ? pair : pair.substring(0, i)), i < 0 ? "" : decode(pair.substring(i + 1)));
			}
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	private Answer answer(String path, Map<String, String> q, String base) {
		if (path.startsWith("/img/")) {
			return new Answer(200, "image/png", images.computeIfAbsent(path.substring(5), PortalServer::png));
		}
		if (path.equals(get(first(data, "settings"), "upgrade-url"))) {
			return new Answer(200, "application/vnd.android.package-archive", ("package" + path).getBytes(StandardCharsets.UTF_8));
		}
		if (path.startsWith("/app/")) {
			return new Answer(200, "application/vnd.android.package-archive", ("package " + path.substring(5)).getBytes(StandardCharsets.UTF_8));
		}
		switch (path) {
		case "/data/appmenu/menu.xml":
			return Answer.xml(menu(base));
		case "/login":
			return Answer.xml(login(q));
		case "/register":
			return Answer.xml(register(q));
		default:
		}
		User u = users.get(q.getOrDefault("username", ""));
		if (u != null && u.disabled) {
			u = null;
		}
		switch (path) {
		case "/ad":
			return Answer.xml(u == null ? gone("ads") : ads());
		case "/member":
			return Answer.xml(u == null ? gone("member") : member(u));
		case "/myproduct":
			return Answer.xml(u == null ? gone("products") : products(u, true));
		case "/product":
			return Answer.xml(u == null ? gone("products") : products(u, false));
		case "/p2plink":
			return Answer.xml(u == null ? gone("p2plink")
					: "<p2plink>" + el("link", encrypt(get(first(data, "settings"), "p2plink"), u.token)) + "</p2plink>");
		case "/epg":
			return Answer.xml(u == null ? gone("column") : epg(q.getOrDefault("epgname", "")));
		case "/search":
			return Answer.xml(u == null ? "<files><login>0</login></files>" : search(u, q));
		case "/play":
			return Answer.xml(play(u, q, false));
		case "/buychannel":
			return Answer.xml(play(u, q, true));
		case "/buyproduct":
			return Answer.xml(u == null ? "<charge><success>0</success></charge>" : buyProduct(u, q));
		case "/charge":
			return Answer.xml(u == null ? "<charge><success>0</success></charge>" : charge(u, q));
		case "/message":
			return Answer.xml(u == null ? gone("messages") : messages(u));
		case "/upgrade":
			return Answer.text(200, u == null ? "" : upgrade(base));
		case "/channels":
			return Answer.xml(u == null ? "<channels><login>0</login></channels>" : channels(q.get("productid")));
		case "/guide":
			return Answer.xml(u == null ? gone("guide") : guide(doc(q.get("id"))));
		case "/password":
			return Answer.xml(u == null ? gone("password") : password(u, q));
		case "/livebackcolumns":
			return Answer.xml(u == null ? gone("columns") : liveBackColumns());
		case "/livebackcontent":
			return Answer.xml(u == null ? gone("contents") : liveBackContent(q.get("id"), q.get("date")));
		default:
		}
		if (path.matches("/\\d+")) {
			if (u == null) {
				return Answer.xml("<files><login>0</login></files>");
			}
			Element column = byId("column", path.substring(1));
			return Answer.xml(files(u, column == null ? new ArrayList<>() : children(column, "doc"), true));
		}
		return Answer.text(404, "no such portal page: " + path);
	}

	// ---- answers

	private String login(Map<String, String> q) {
		User u = null;
		if ("2".equals(q.get("type"))) {
			User c = users.get(q.getOrDefault("username", ""));
			if (c != null && md5(c.password + ACCESS_SALT).equalsIgnoreCase(q.getOrDefault("key", ""))) {
				u = c;
			}
		} else {
			String mac = q.getOrDefault("mac", "");
			for (User c : users.values()) {
				if (!mac.isEmpty() && mac.equalsIgnoreCase(c.mac)) {
					u = c;
				}
			}
		}
		if (u == null || u.disabled) {
			return "<login>" + el("success", u == null ? "0" : "2") + el("message", u == null ? "3" : "6") + "</login>";
		}
		return "<login>" + el("success", "1") + "<message/>" + el("username", u.name) + el("token", u.token)
				+ "<ip/>" + el("children", md5(u.childlock)) + el("playkey", u.playkey)
				+ el("location", u.location) + "</login>";
	}

	private String register(Map<String, String> q) {
		String name = q.getOrDefault("username", "").trim();
		String phone = q.getOrDefault("phone", "").trim();
		String pwd = q.getOrDefault("pwd", "");
		String result;
		if (name.isEmpty()) {
			result = "6";
		} else if (phone.isEmpty()) {
			result = "5";
		} else if (pwd.isEmpty()) {
			result = "4";
		} else if (users.containsKey(name)) {
			result = "0";
		} else if (users.values().stream().anyMatch(x -> phone.equals(x.phone))) {
			result = "3";
		} else {
			User u = new User();
			u.name = name;
			u.password = pwd;
			u.phone = phone;
			u.mac = "";
			u.token = "tk-" + name + "-" + (users.size() + 1);
			u.childlock = "0000";
			u.playkey = "pk-" + name;
			u.location = "";
			users.put(name, u);
			result = "1";
		}
		return "<register>" + el("result", result) + "</register>";
	}

	private String ads() {
		StringBuilder sb = new StringBuilder("<ads>");
		for (Element ad : all(data, "ad")) {
			sb.append("<ad").append(attr("name", get(ad, "name"))).append(">");
			for (Element img : children(ad, "img")) {
				sb.append(el("img", "/img/" + img.getTextContent().trim()));
			}
			sb.append("</ad>");
		}
		return sb.append("</ads>").toString();
	}

	private String member(User u) {
		return "<member>" + el("balance", money(u.balance)) + el("movies", "" + u.tickets)
				+ el("playtimes", get(first(data, "settings"), "playtimes")) + el("is_voip", "0")
				+ el("moviesEndtime", u.moviesEnd == 0 ? "" : time(u.moviesEnd)) + el("voip", "0") + el("voipEndtime", "")
				+ el("currenttime", time(System.currentTimeMillis())) + "</member>";
	}

	private String products(User u, boolean mine) {
		long now = System.currentTimeMillis();
		StringBuilder sb = new StringBuilder("<products>");
		for (Element p : all(data, "product")) {
			Long end = u.products.get(get(p, "id"));
			if (mine && (end == null || end < now)) {
				continue;
			}
			sb.append("<product").append(attr("id", get(p, "id"))).append(attr("name", get(p, "name")))
					.append(attr("endTime", mine ? time(end) : "")).append(attr("nowTime", time(now))).append(">");
			for (Element o : children(p, "option")) {
				sb.append("<info");
				for (String f : new String[] { "id", "type", "price", "timeperiod", "movies", "voiptimes" }) {
					sb.append(attr(f, f.equals("price") ? money(Integer.parseInt(get(o, f))) : get(o, f)));
				}
				sb.append("/>");
			}
			sb.append("</product>");
		}
		return sb.append("</products>").toString();
	}

	private String epg(String epgname) {
		Element tree = tree(epgname.replace("stbmp", ""));
		if (tree == null) {
			return "<column success=\"1\"/>";
		}
		Element root = first(tree, "column");
		StringBuilder sb = new StringBuilder("<column success=\"1\"").append(attr("columnid", get(root, "id")))
				.append(attr("name", get(root, "name"))).append(">");
		for (Element c : children(root, "column")) {
			column(sb, c);
		}
		return sb.append("</column>").toString();
	}

	private void column(StringBuilder sb, Element c) {
		String id = get(c, "id");
		sb.append("<column").append(attr("columnid", id)).append(attr("name", get(c, "name")))
				.append(attr("docurl", "/" + id)).append(attr("img", "/img/col" + id + ".png"));
		List<Element> kids = children(c, "column");
		if (kids.isEmpty()) {
			sb.append("/>");
			return;
		}
		sb.append(">");
		for (Element k : kids) {
			column(sb, k);
		}
		sb.append("</column>");
	}

	private String search(User u, Map<String, String> q) {
		String name = q.getOrDefault("name", "").toLowerCase();
		Element tree = tree(q.getOrDefault("epgname", ""));
		List<Element> found = new ArrayList<>();
		for (Element d : tree == null ? new ArrayList<Element>() : all(tree, "doc")) {
			if (get(d, "name").toLowerCase().contains(name)) {
				found.add(d);
			}
		}
		return files(u, found, false);
	}

	/** Documents in the form of README "Forms"; the search answer leaves out the document type. */
	private String files(User u, List<Element> docs, boolean withType) {
		StringBuilder sb = new StringBuilder("<files><login>1</login>");
		for (Element d : docs) {
			String id = get(d, "id");
			sb.append("<file").append(attr("columnid", get((Element) d.getParentNode(), "id"))).append(">")
					.append(el("id", id)).append(el("name", get(d, "name")))
					.append(el("Img", "/img/doc" + id + ".png")).append(el("bigimg", "/img/doc" + id + "big.png"))
					.append(el("director", get(d, "director"))).append(el("actor", get(d, "actor")))
					.append(el("area", get(d, "area"))).append(el("country", get(d, "country")))
					.append(el("genre", get(d, "genre"))).append(el("releaseDate", get(d, "year")))
					.append(el("score", get(d, "score"))).append(el("class", get(d, "desc")));
			if (withType) {
				sb.append(el("type", get(d, "type")));
			}
			sb.append(el("price", "" + price(d))).append(el("state", state(u, d))).append(el("Server", get(d, "server")))
					.append(el("p2p", get(d, "p2p"))).append(el("children", or(get(d, "children"), "0")))
					.append(el("zongyi", or(get(d, "zongyi"), "0"))).append(el("currentSerial", get(d, "currentSerial")))
					.append(el("istv", or(get(d, "istv"), "0"))).append(el("isfake", "0"));
			for (Element l : children(d, "link")) {
				sb.append("<link>");
				for (String f : LINK_FIELDS) {
					sb.append(el(f, f.equals("filmname") ? or(get(l, f), get(d, "name")) : get(l, f)));
				}
				sb.append(el("billurl", "1".equals(get(l, "type")) ? "/guide?id=" + id : "")).append("</link>");
			}
			sb.append("</file>");
		}
		return sb.append("</files>").toString();
	}

	/** /play (buy false) and /buychannel (buy true); a held movie ticket, or vodid "ticket", buys with a ticket. */
	private String play(User u, Map<String, String> q, boolean buy) {
		if (u == null) {
			return "<play><success>0</success></play>";
		}
		Element d = doc(q.get("channelid"));
		String vodid = q.getOrDefault("vodid", "");
		boolean ticket = "ticket".equals(vodid) || (buy && u.tickets > 0);
		String result;
		if (d == null) {
			result = buy ? "3" : catchUp(q.get("filmid")) ? "1" : "0";
		} else if (price(d) == 0 || owns(u, d)) {
			result = "1";
		} else if (!buy) {
			result = "2";
		} else if (ticket ? u.tickets > 0 : u.balance >= price(d)) {
			if (ticket) {
				u.tickets--;
			} else {
				u.balance -= price(d);
			}
			u.docs.add(get(d, "id"));
			result = ticket ? "5" : "1";
		} else {
			result = ticket ? "0" : "2";
		}
		Element l = null;
		for (Element x : d == null ? new ArrayList<Element>() : children(d, "link")) {
			if (l == null || vodid.equals(get(x, "vodid"))) {
				l = x;
			}
		}
		boolean httpLink = l != null && "1".equals(get(l, "servertype"));
		return "<play>" + el("success", "1") + el("result", result)
				+ el("link", encrypt(l == null ? "" : httpLink ? get(l, "httpurl") : engineUrl(l), u.token))
				+ el("filmid", encrypt(l == null ? "" : httpLink ? get(l, "httpurl") : get(l, "filmid"), u.token))
				+ "</play>";
	}

	private String buyProduct(User u, Map<String, String> q) {
		Element product = byId("product", q.get("productid"));
		Element option = null;
		for (Element o : product == null ? new ArrayList<Element>() : children(product, "option")) {
			if (get(o, "id").equals(q.get("infoid"))) {
				option = o;
			}
		}
		String result;
		if (option == null) {
			result = "0";
		} else if (u.balance < Integer.parseInt(get(option, "price"))) {
			result = "2";
		} else {
			u.balance -= Integer.parseInt(get(option, "price"));
			u.tickets += Integer.parseInt(or(get(option, "movies"), "0"));
			long from = Math.max(System.currentTimeMillis(), u.products.getOrDefault(get(product, "id"), 0L));
			u.products.put(get(product, "id"), from + DAY * Integer.parseInt(get(option, "timeperiod")));
			if (!or(get(option, "movies"), "0").equals("0")) {
				u.moviesEnd = Math.max(u.moviesEnd, u.products.get(get(product, "id")));
			}
			result = "1";
		}
		return "<charge>" + el("success", "1") + el("result", result) + "</charge>";
	}

	/** R 1 topped up, 2 unknown card, 4 a used card; a card added with a negative value fails: success 2. */
	private String charge(User u, Map<String, String> q) {
		String card = q.getOrDefault("card", "");
		Integer value = cards.get(card);
		if (value != null && value < 0) {
			return "<charge>" + el("success", "2") + "</charge>";
		}
		String result = value != null ? "1" : usedCards.contains(card) ? "4" : "2";
		if (value != null) {
			cards.remove(card);
			usedCards.add(card);
			u.balance += value;
		}
		return "<charge>" + el("success", "1") + el("result", result) + "</charge>";
	}

	/** Changes the child lock: oldpwd is the MD5 of the lock, as /login sends it in children. */
	private String password(User u, Map<String, String> q) {
		boolean ok = md5(u.childlock).equalsIgnoreCase(q.getOrDefault("oldpwd", ""));
		if (ok) {
			u.childlock = q.getOrDefault("newpwd", "");
		}
		return "<password>" + el("result", ok ? "1" : "0") + "</password>";
	}

	private String messages(User u) {
		StringBuilder sb = new StringBuilder("<messages>");
		for (Element m : all(data, "message")) {
			if (get(m, "user").isEmpty() || get(m, "user").equals(u.name)) {
				sb.append("<message>").append(el("content", m.getTextContent().trim()))
						.append(el("color", get(m, "color"))).append("</message>");
			}
		}
		return sb.append("</messages>").toString();
	}

	private String upgrade(String base) {
		Element s = first(data, "settings");
		return "[android]\r\nversion=" + get(s, "upgrade-version") + "\r\nurl=" + base + get(s, "upgrade-url");
	}

	private String channels(String productId) {
		Element product = byId("product", productId);
		StringBuilder sb = new StringBuilder("<channels>");
		for (Element c : product == null ? new ArrayList<Element>() : children(product, "channel")) {
			Element d = doc(get(c, "doc"));
			sb.append("<channel").append(attr("id", get(c, "doc"))).append(attr("name", d == null ? "" : get(d, "name")))
					.append("/>");
		}
		return sb.append("</channels>").toString();
	}

	private String guide(Element d) {
		String now = clock != null ? clock : new SimpleDateFormat("HH:mm").format(new Date());
		List<Element> items = d == null ? new ArrayList<>() : children(d, "programme");
		items.sort((x, y) -> get(x, "time").compareTo(get(y, "time")));
		int living = -1;
		for (int i = 0; i < items.size(); i++) {
			if (get(items.get(i), "time").compareTo(now) <= 0) {
				living = i;
			}
		}
		StringBuilder sb = new StringBuilder("<guide").append(attr("date", LocalDate.now().toString())).append(">");
		for (int i = 0; i < items.size(); i++) {
			sb.append("<item").append(attr("name", get(items.get(i), "name"))).append(attr("time", get(items.get(i), "time")))
					.append(attr("living", i == living ? "1" : "")).append("/>");
		}
		return sb.append("</guide>").toString();
	}

	private String liveBackColumns() {
		StringBuilder sb = new StringBuilder("<columns>");
		for (Element c : all(data, "catchup")) {
			String id = get(c, "id");
			sb.append("<column").append(attr("id", id)).append(attr("name", get(c, "name")))
					.append(attr("img", "/img/back" + id + ".png")).append(attr("server", get(c, "server")))
					.append(attr("fileurl", "/livebackcontent?id=" + id)).append("/>");
		}
		return sb.append("</columns>").toString();
	}

	/** The catch-up of the 7 days before today, oldest first; date picks one of them. */
	private String liveBackContent(String id, String date) {
		Element column = null;
		for (Element c : all(data, "catchup")) {
			if (get(c, "id").equals(id)) {
				column = c;
			}
		}
		StringBuilder sb = new StringBuilder("<contents>");
		for (int back = 7; back >= 1 && column != null; back--) {
			String day = LocalDate.now().minusDays(back).toString();
			if (date != null && !date.isEmpty() && !date.equals(day)) {
				continue;
			}
			for (Element item : children(column, "item")) {
				sb.append("<content").append(attr("name", get(item, "name"))).append(attr("time", get(item, "time")))
						.append(attr("date", day))
						.append(attr("filmid", "back" + id + "_" + day.replace("-", "") + "_" + get(item, "time").replace(":", "")))
						.append(attr("format", get(item, "format"))).append("/>");
			}
		}
		return sb.append("</contents>").toString();
	}

	/** Whether filmid is a programme /livebackcontent gives: a catch-up play names no document, only its film. */
	private boolean catchUp(String filmid) {
		for (Element c : all(data, "catchup")) {
			if (liveBackContent(get(c, "id"), null).contains(attr("filmid", filmid))) {
				return true;
			}
		}
		return false;
	}

	private String menu(String base) {
		StringBuilder sb = new StringBuilder("<menus>");
		for (Element m : all(data, "menu")) {
			sb.append("<menu").append(attr("name", get(m, "name"))).append(attr("mark", get(m, "mark")))
					.append(attr("voiceserverid", get(m, "voiceserverid"))).append(">");
			for (Element mod : children(m, "module")) {
				String type = get(mod, "type");
				String link = get(mod, "link");
				if ("5".equals(type)) {
					link = playString(doc(get(mod, "play")));
				} else if ("3".equals(type) && link.startsWith("/")) {
					link = base + link;
				}
				sb.append("<module").append(attr("name", get(mod, "name"))).append(attr("type", type)).append(attr("link", link));
				for (String f : new String[] { "size", "above", "below", "left", "right", "downapp" }) {
					sb.append(attr(f, get(mod, f)));
				}
				sb.append(attr("img", base + "/img/" + get(mod, "img"))).append("/>");
			}
			sb.append("</menu>");
		}
		return sb.append("</menus>").toString();
	}

	/** A type 5 tile's link as HomeView.play reads it: column^doc^vodid^servertype^type^format^server^film. */
	private static String playString(Element d) {
		Element l = first(d, "link");
		boolean http = "1".equals(get(l, "servertype"));
		return String.join("^", get((Element) d.getParentNode(), "id"), get(d, "id"), get(l, "vodid"), or(get(l, "servertype"), "0"),
				or(get(l, "type"), "0"), get(l, "format"), get(d, "server").replace(":", "@"), http ? get(l, "httpurl") : get(l, "filmid"));
	}

	// ---- data

	private Element tree(String epgname) {
		for (Element t : all(data, "tree")) {
			if (get(t, "epgname").equals(epgname)) {
				return t;
			}
		}
		return null;
	}

	private Element doc(String id) {
		return byId("doc", id);
	}

	private Element byId(String tag, String id) {
		for (Element e : all(data, tag)) {
			if (get(e, "id").equals(id)) {
				return e;
			}
		}
		return null;
	}

	private static int price(Element d) {
		return Integer.parseInt(or(get(d, "price"), "0"));
	}

	/** 0 free, 1 bought (the document, or a live product holding it), 2 unpaid. */
	private String state(User u, Element d) {
		return price(d) == 0 ? "0" : owns(u, d) ? "1" : "2";
	}

	private boolean owns(User u, Element d) {
		if (u.docs.contains(get(d, "id"))) {
			return true;
		}
		for (Element p : all(data, "product")) {
			Long end = u.products.get(get(p, "id"));
			if (end != null && end > System.currentTimeMillis()) {
				for (Element c : children(p, "channel")) {
					if (get(c, "doc").equals(get(d, "id"))) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/** The P2P engine's url of a link, as the players build it. */
	private static String engineUrl(Element l) {
		return "http://127.0.0.1:9906/" + get(l, "filmid") + "." + get(l, "format");
	}

	// ---- helpers

	/** README: Base64 of the text's UTF-8 bytes XOR the token's UTF-8 bytes, repeated. */
	private static String encrypt(String text, String token) {
		byte[] b = text.getBytes(StandardCharsets.UTF_8);
		byte[] k = token.getBytes(StandardCharsets.UTF_8);
		for (int i = 0; i < b.length && k.length > 0; i++) {
			b[i] ^= k[i % k.length];
		}
		return Base64.getEncoder().encodeToString(b);
	}

	private static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static String time(long ms) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
	}

	/** A sum of money as the app reads it, with two decimals. */
	private static String money(int amount) {
		return amount + ".00";
	}

	private static String gone(String root) {
		return "<" + root + " success=\"0\"/>";
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static String el(String name, String value) {
		return value == null || value.isEmpty() ? "<" + name + "/>" : "<" + name + ">" + esc(value) + "</" + name + ">";
	}

	private static String attr(String name, String value) {
		return " " + name + "=\"" + esc(value == null ? "" : value) + "\"";
	}

	private static String or(String value, String fallback) {
		return value.isEmpty() ? fallback : value;
	}

	private static String get(Element e, String name) {
		return e == null ? "" : e.getAttribute(name);
	}

	private static Element first(Element parent, String tag) {
		List<Element> list = all(parent, tag);
		return list.isEmpty() ? null : list.get(0);
	}

	private static List<Element> all(Element parent, String tag) {
		List<Element> list = new ArrayList<>();
		NodeList nodes = parent.getElementsByTagName(tag);
		for (int i = 0; i < nodes.getLength(); i++) {
			list.add((Element) nodes.item(i));
		}
		return list;
	}

	private static List<Element> children(Element parent, String tag) {
		List<Element> list = new ArrayList<>();
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && n.getNodeName().equals(tag)) {
				list.add((Element) n);
			}
		}
		return list;
	}

	/** A 64x64 PNG of one colour, the colour taken from the name. */
	private static byte[] png(String name) {
		int size = 64;
		int rgb = name.hashCode() | 0x404040;
		byte[] raw = new byte[size * (1 + 3 * size)];
		for (int i = 0; i < raw.length; i++) {
			int x = i % (1 + 3 * size);
			raw[i] = x == 0 ? 0 : (byte) (rgb >> (8 * (2 - (x - 1) % 3)));
		}
		try {
			ByteArrayOutputStream z = new ByteArrayOutputStream();
			try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
				d.write(raw);
			}
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
			chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size).put((byte) 8).put((byte) 2).array());
			chunk(out, "IDAT", z.toByteArray());
			chunk(out, "IEND", new byte[0]);
			return bytes.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void chunk(DataOutputStream out, String type, byte[] body) throws IOException {
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(body);
		out.writeInt(body.length);
		out.write(t);
		out.write(body);
		out.writeInt((int) crc.getValue());
	}
}
