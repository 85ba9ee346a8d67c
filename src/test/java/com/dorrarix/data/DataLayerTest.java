/*
 * Tests the portal read and purchase paths against a PortalServer started fresh for each test.
 * setUp logs alice in by her box MAC to get a session token, and the tests then call ServerTools
 * helpers or fetch XML themselves and parse it with SaxPersonService. The q helper adds alice's
 * credentials to any path, and post sends a POST and parses the play-validate answer. Portal state
 * changes made in a test, such as balance or tickets, last only until tearDown stops that portal.
 * One test serves a truncated chunked reply from a raw socket to check Tools.downFile.
 */
package com.dorrarix.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dorrarix.entity.LoginInfo;
import com.dorrarix.tools.MD5;
import com.dorrarix.tools.NetBossUtils;
import com.dorrarix.tools.ServerTools;
import com.dorrarix.tools.Tools;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import portal.PortalServer;

/** The read paths the jobs rest on, through ServerTools and SaxPersonService against the portal replacement. */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {
	/**
	 * Box address setUp logs in with; loginByMacAndByName expects the portal to answer with alice
	 * for it.
	 */
	private static final String ALICE_MAC = "00:11:22:33:44:55";
	private PortalServer portal;
	private String base;
	/**
	 * Session token from the MAC login, passed to the ServerTools calls that take one and used as
	 * the NetBossUtils.decrypt key for play links.
	 */
	private String token;

	@Before
	public void setUp() throws Exception {
		// Each test gets its own portal, so balances and tickets set by one test cannot reach
		// another.
		portal = PortalServer.start();
		base = portal.baseUrl();
		token = ServerTools.getLoginInfo(ServerTools.getLoginMacUrl(base, ALICE_MAC)).getToken();
	}

	@After
	public void tearDown() {
		portal.stop();
	}

	/**
	 * Picks "&" when the path already has a query and "?" otherwise, so "/21" becomes base +
	 * "/21?username=alice&key=k" and "/play?columnid=21" becomes base +
	 * "/play?columnid=21&username=alice&key=k".
	 */
	private String q(String path) {
		return base + path + (path.contains("?") ? "&" : "?") + "username=alice&key=k";
	}

	/**
	 * Sends a POST with no body and reads the whole answer as UTF-8;
	 * HttpURLConnection.getInputStream throws on an error status, so such an answer fails the test
	 * instead of reaching the parser.
	 */
	private PlayValidateUrl post(String path) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(q(path)).openConnection();
		c.setRequestMethod("POST");
		InputStream in = c.getInputStream();
		String xml = new String(in.readAllBytes(), "UTF-8");
		in.close();
		return SaxPersonService.readPlayvalidateUrl(xml);
	}

	@Test
	public void loginByMacAndByName() throws Exception {
		LoginInfo mac = ServerTools.getLoginInfo(ServerTools.getLoginMacUrl(base, ALICE_MAC));
		assertEquals("1", mac.getSuccess());
		assertEquals("alice", mac.getUserName());
		// The expected digest is computed with the same MD5 helper, so no hash is written into the
		// test.
		assertEquals(new MD5().getMD5("1234"), mac.getChildren());

		assertEquals("bob", ServerTools.getLoginInfo(ServerTools.getLoginUserUrl(base, "bob", "bob456")).getUserName());
		// A wrong password gives success "0" with message "3", the same pair an unknown box gets
		// below.
		LoginInfo wrongPwd = ServerTools.getLoginInfo(ServerTools.getLoginUserUrl(base, "bob", "nope"));
		assertEquals("0", wrongPwd.getSuccess());
		assertEquals("3", wrongPwd.getMessage());
	}

	@Test
	public void unknownBoxAndDisabledAccountAreRefused() throws Exception {
		LoginInfo unknown = ServerTools.getLoginInfo(ServerTools.getLoginMacUrl(base, "de:ad:be:ef:00:01"));
		assertEquals("0", unknown.getSuccess());
		assertEquals("3", unknown.getMessage());
		// A known but disabled box answers message "6", which tells it apart from an unknown one
		// ("3").
		assertEquals("6", ServerTools.getLoginInfo(ServerTools.getLoginMacUrl(base, "00:11:22:33:44:66")).getMessage());
	}

	@Test
	public void columnTree() throws Exception {
		// The live tree's root is column "1" with two children; the first child's docUrl "/11" is
		// the path its document list is read from.
		VodColumn live = ServerTools.getLiveInfo(base, "alice", "drarilin", token);
		assertEquals("1", live.getColumnid());
		assertEquals(2, live.getVodColumnList().size());
		assertEquals("/11", live.getVodColumnList().get(0).getDocUrl());

		// Index 2 of the vod tree is column 23, which has two sub-columns of its own.
		VodColumn vod = SaxPersonService.readColumnXML(new URL(q("/epg?epgname=vod")).openStream());
		VodColumn classics = vod.getVodColumnList().get(2);
		assertEquals("23", classics.getColumnid());
		assertEquals(2, classics.getVodColumnList().size());
		// An unknown user gets success "0" inside the column XML rather than an HTTP error.
		assertEquals("0", SaxPersonService.readColumnXML(new URL(base + "/epg?epgname=vod&username=nobody&key=k").openStream()).getSuccess());
	}

	@Test
	public void documentListWithLinks() throws Exception {
		// Each parsed document is expected to carry the path passed as the second argument and
		// column id 21.
		List<Document> docs = SaxPersonService.readdocXML(new URL(q("/21")).openStream(), "/21");
		// is_login is a static field, so it only reflects the most recent readdocXML call; the
		// read as user nobody below must come after these checks.
		assertTrue(SaxPersonService.is_login);
		Document priced = null;
		for (Document d : docs) {
			assertEquals("/21", d.getDocurl());
			assertEquals(21, d.getColumnid());
			if ("202".equals(d.getId())) {
				priced = d;
			}
		}
		// priced stays null, and this line throws, if no document has id "202".
		assertEquals("2", priced.getState());
		assertEquals("0", priced.getLinks().get(0).getType());
		// The first document under "/281" has four links; VodplayerTest plays them as episodes.
		assertEquals(4, SaxPersonService.readdocXML(new URL(q("/281")).openStream(), "/281").get(0).getLinks().size());

		SaxPersonService.readdocXML(new URL(base + "/21?username=nobody&key=k").openStream(), "/21");
		assertFalse(SaxPersonService.is_login);
	}

	@Test
	public void productListWithOptions() throws Exception {
		// alice owns no packages when the portal starts.
		assertTrue(ServerTools.getMyPacInfo(base, "alice", "drarilin", token).isEmpty());
		// The type-1 list has two products; the second option of the first has id "12", price
		// "100.00" and movies "5".
		List<Product> all = SaxPersonService.readAllPackageInfo(new URL(q("/product?type=1")).openStream());
		assertEquals(2, all.size());
		ProductInfo year = all.get(0).getLp().get(1);
		assertEquals("12", year.getId());
		assertEquals("100.00", year.getPrice());
		assertEquals("5", year.getMovies());
	}

	@Test
	public void playValidateCodes() throws Exception {
		// A free channel answers result "1", and its link is encrypted with the session token.
		PlayValidateUrl free = post("/play?columnid=21&channelid=201&vodid=");
		assertTrue(free.isSuccess());
		assertEquals("1", free.getResult());
		assertTrue(NetBossUtils.decrypt(free.getLink(), token).startsWith("http://127.0.0.1:9906/"));

		// Channel 202 is priced: both play and buy answer "2" while the balance is zero, and
		// buying the unknown channel 999 answers "3".
		assertEquals("2", post("/play?columnid=21&channelid=202&vodid=").getResult());
		assertEquals("2", post("/buychannel?columnid=21&channelid=202&vodid=").getResult());
		assertEquals("3", post("/buychannel?columnid=21&channelid=999&vodid=").getResult());
		// The balance is changed on the running portal, so the same buy request now answers "1"
		// and play follows with "1".
		portal.setBalance("alice", 10);
		assertEquals("1", post("/buychannel?columnid=21&channelid=202&vodid=").getResult());
		assertEquals("1", post("/play?columnid=21&channelid=202&vodid=").getResult());
		portal.setTickets("alice", 1);
		// With one ticket set, the request with vodid "ticket" for channel 205 in column 231
		// answers "5".
		assertEquals("5", post("/buychannel?columnid=231&channelid=205&vodid=ticket").getResult());
		// After the purchases made from a balance of 10, the balance comes back as "7.00", with
		// two decimals.
		assertEquals("7.00", ServerTools.getUserInfo(base, "alice", "drarilin", token).getBalance());
	}

	@Test
	public void aDownloadCutShortLeavesNoFile() throws Exception {
		// Sets Tools.SDPATH, which the file check at the end is built from.
		Tools.initSdcard(RuntimeEnvironment.getApplication());
		// the answer's first chunk comes, then the connection drops
		ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		new Thread(() -> {
			try (Socket c = s.accept()) {
				// The request is read first so the client has finished sending; then headers and
				// one 4-byte chunk are written with no closing zero chunk, and try-with-resources
				// closes the socket, cutting the body short.
				c.getInputStream().read(new byte[4096]);
				c.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n4\r\nPNG.\r\n".getBytes());
			} catch (Exception e) {
			}
		}).start();
		// downFile is expected to return null for the cut-short answer.
		assertNull(Tools.downFile("http://127.0.0.1:" + s.getLocalPort() + "/img/cut.png", "ad/loading/"));
		// Closes the listening socket; the serving thread has its own socket closed by
		// try-with-resources.
		s.close();
		assertFalse(new File(Tools.SDPATH + "ad/loading/cut.png").exists());
	}

	@Test
	public void p2pLinkAndEngineInfo() throws Exception {
		assertTrue(ServerTools.getP2PLink(base, "alice", "drarilin", token).length() > 0);
		// decrypt of null is expected to give null.
		assertNull(NetBossUtils.decrypt(null, token));

		// readp2pinfoXML takes the XML as a string; login "1" sets isIs_login, and end stays the
		// string "64".
		P2PInfo buffered = SaxPersonService.readp2pinfoXML(
				"<chan_data_info><login>1</login><avg_packet_size>1316</avg_packet_size><begin>1</begin><end>64</end></chan_data_info>");
		assertTrue(buffered.isIs_login());
		assertEquals("64", buffered.getEnd());
		// login "0" clears the flag even when the other fields are absent.
		assertFalse(SaxPersonService.readp2pinfoXML("<chan_data_info><login>0</login></chan_data_info>").isIs_login());
	}
}
