/*
 * Exercises UserCenterActivity after a real start-up against a PortalServer. It covers the account
 * overview and package tiles, password change, re-login, recreation, card top-up with its error
 * codes, and buying a package with its balance check. setUp starts a portal, binds alice to this
 * device's MAC and installs a connected Ethernet network. open runs the start-up at most once per
 * test, then builds the user centre with an optional initshow extra choosing the first tab shown,
 * where "3" gives the buy-package tab. Helpers read the shown fragment, the latest alert dialog
 * and the latest toast.
 */
package com.dorrarix.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrarix.Loop;
import com.dorrarix.constants.IptvApplication;
import com.dorrarix.constants.IptvConstant;
import com.dorrarix.entity.Channels;
import com.dorrarix.tools.Tools;
import com.dorrarix.view.BuyPacFragment;
import com.dorrarix.view.ChargeFragment;
import com.dorrarix.view.UserInfoFragment;

import java.net.URL;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import portal.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {
	private PortalServer portal;
	private IptvApplication app;
	/**
	 * Set by startUp and checked by open, so start-up runs once per test even when open is called
	 * twice or after startUp.
	 */
	private LoadingActivity loading;
	/**
	 * Kept so tests can recreate, pause, stop, restart and resume the user centre the way the
	 * system would.
	 */
	private ActivityController<UserCenterActivity> controller;
	private UserCenterActivity uc;

	@Before
	public void setUp() {
		portal = Loop.portal();
		app = (IptvApplication) RuntimeEnvironment.getApplication();
		portal.setMac("alice", Tools.getMac(app));
		// a box's wired network, as the user centre's network icons read it
		NetworkInfo eth = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_ETHERNET, 0, true, NetworkInfo.State.CONNECTED);
		// The type name is set through reflection, since newInstance takes no name argument and
		// the user centre's network icons read it.
		ReflectionHelpers.setField(eth, "mTypeName", "Ethernet");
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(eth);
	}

	@After
	public void tearDown() {
		Loop.stop(portal);
	}

	private void startUp() throws Exception {
		loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		Loop.until(() -> loading.isFinishing());
	}

	/** The user centre opened as its callers open it, after the start-up. */
	private void open(String initshow) throws Exception {
		if (loading == null) {
			startUp();
		}
		Intent intent = new Intent(app, UserCenterActivity.class);
		if (initshow != null) {
			intent.putExtra("initshow", initshow);
		}
		controller = Robolectric.buildActivity(UserCenterActivity.class, intent).setup();
		uc = controller.get();
		Loop.until(() -> true);
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private Fragment shown() {
		return uc.getFragmentManager().findFragmentById(R.id.fragment_content);
	}

	private AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private String message(AlertDialog d) {
		return shadowOf(d).getMessage().toString();
	}

	private void waitForToast(final int id) throws Exception {
		Loop.until(() -> app.getString(id).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void accountOverview() throws Exception {
		portal.setBalance("alice", 45);
		// Buys product 2 for alice directly on the portal before opening, so the overview sees one
		// bought package and the balance falls from 45 to the 25.00 asserted below.
		new URL(portal.baseUrl() + "/buyproduct?username=alice&productid=2&infoid=21&key=k").openStream().close();
		open(null);
		Loop.until(() -> app.channels_map.size() == 2);

		assertTrue(shown() instanceof UserInfoFragment);
		assertEquals("alice", text(uc, R.id.user_name));
		assertEquals("25.00", text(uc, R.id.user_ban));
		assertEquals("2", text(uc, R.id.tv_movies_counts));
		assertEquals(app.packages.get(0).getEndTime(), text(uc, R.id.user_mac));
		assertEquals("90", text(uc, R.id.tv_movies_date));
		assertEquals("0", text(uc, R.id.tv_voip_times));
		LinearLayout tiles = (LinearLayout) uc.findViewById(R.id.linear_user_center);
		assertEquals(1, tiles.getChildCount());
		TextView tile = (TextView) tiles.getChildAt(0).findViewById(R.id.pac_name);
		assertEquals("News Plus(90 days)", tile.getText().toString());

		// Clicking a tile opens a dialog whose view is a grid of the package's channels, with its
		// 90 days in the title.
		tile.performClick();
		GridView grid = (GridView) shadowOf(dialog()).getView();
		assertEquals(app.getString(R.string.pac_channels_title, 90), shadowOf(dialog()).getTitle().toString());
		assertEquals("World News", ((Channels) grid.getAdapter().getItem(1)).getName());

		// Clearing packages and opening again covers the empty case: the tile row then holds only
		// the no_buyed_pac text.
		app.packages.clear();
		open(null);
		tiles = (LinearLayout) uc.findViewById(R.id.linear_user_center);
		assertEquals(app.getString(R.string.no_buyed_pac), ((TextView) tiles.getChildAt(0)).getText().toString());
	}

	@Test
	public void changePassword() throws Exception {
		open(null);
		// the second change sends the old lock's MD5 again, which the first one made stale
		for (String toast : new String[] { "密码修改成功!", "密码修改失败!" }) {
			// Each pass opens the dialog, enters 4321 and confirms, then waits for the toast
			// expected for that pass before starting the next.
			uc.findViewById(R.id.btn_changePass).performClick();
			((EditText) shadowOf(dialog()).getView()).setText("4321");
			dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			Loop.until(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
		}
	}

	@Test
	public void reLogin() throws Exception {
		open(null);
		// Creates the DlanService that start-up asked to start, so re-login runs with that service
		// alive.
		Robolectric.buildService(DlanService.class, shadowOf(app).getNextStartedService()).create();
		// A stored password lets the test see re-login reset it to an empty string.
		app.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit().putString("userPwd", "alice123").commit();
		// the home screen the user centre was opened from
		IptvMenuActivity home = Robolectric.buildActivity(IptvMenuActivity.class).setup().get();

		uc.findViewById(R.id.btn_relogins).performClick();
		assertEquals("", app.getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("userPwd", null));
		assertEquals(1, IptvConstant.LOGIN_TYPE);
		assertEquals(LoginActivity.class.getName(), shadowOf(uc).getNextStartedActivity().getComponent().getClassName());
		assertTrue(uc.isFinishing());
		assertTrue(home.isFinishing());
	}

	@Test
	public void theUserCentreComesBackAfterTheBoxRecreatesIt() throws Exception {
		open(null);
		// The first recreate checks the default tab comes back; the second, made while the charge
		// tab is shown, checks the charge fragment returns and its button regains focus.
		controller.recreate();
		uc = controller.get();
		assertEquals("alice", text(uc, R.id.user_name));
		chargeTab();
		controller.recreate();
		uc = controller.get();
		Loop.until(() -> shown() instanceof ChargeFragment);
		assertTrue(uc.findViewById(R.id.btn_charge_center).isFocused());
	}

	private ChargeFragment chargeTab() throws Exception {
		// Tabs switch on focus, not click, so focusing the charge button is what brings in the
		// ChargeFragment.
		uc.findViewById(R.id.btn_charge_center).requestFocus();
		Loop.until(() -> shown() instanceof ChargeFragment);
		return (ChargeFragment) shown();
	}

	private void charge(String card) {
		((EditText) uc.findViewById(R.id.charge_card)).setText(card);
		uc.findViewById(R.id.btn_charge).performClick();
	}

	@Test
	public void cardTopUp() throws Exception {
		portal.addCard("C100", 30);
		open(null);
		chargeTab();
		// A card of a single space is rejected before any request is sent, so its card_null toast
		// is read at once without waiting.
		charge(" ");
		assertEquals(app.getString(R.string.card_null), ShadowToast.getTextOfLatestToast());

		charge("C100");
		Loop.until(() -> dialog() != null && app.getString(R.string.charge_success_title).equals(shadowOf(dialog()).getTitle().toString()));
		assertEquals(app.getString(R.string.charge_balance_msg, "30.00"), message(dialog()));
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Loop.until(() -> shown() instanceof UserInfoFragment);
		assertEquals("30.00", text(uc, R.id.user_ban));
	}

	@Test
	public void topUpCodes() throws Exception {
		portal.addCard("C100", 30);
		portal.addCard("BAD", -1);
		// C100 is spent directly on the portal first, so charging it in the app must give
		// charge_failed.
		new URL(portal.baseUrl() + "/charge?username=alice&card=C100&key=k").openStream().close();
		open(null);
		chargeTab();
		// Each row pairs a card number with the string resource id of the toast expected for it;
		// the ids are kept as strings and parsed back for waitForToast.
		String[][] codes = { { "C100", "" + R.string.charge_failed }, { "NOPE", "" + R.string.card_not_exists },
				{ "BAD", "" + R.string.unknown_error } };
		for (String[] code : codes) {
			charge(code[0]);
			waitForToast(Integer.parseInt(code[1]));
		}

		String serverIp = app.serverIp;
		// Port 1 on the loopback address refuses the connection, which the app reports as
		// net_exception; the real serverIp is restored afterwards.
		app.serverIp = "http://127.0.0.1:1/ouss";
		charge("C100");
		waitForToast(R.string.net_exception);

		app.serverIp = serverIp;
		app.loginInfo.setUserName("nobody");
		charge("C100");
		Loop.until(() -> dialog() != null && app.getString(R.string.relogin_msg_1).equals(message(dialog())));
	}

	/**
	 * Opens the confirm dialog for the selected period and returns its first message line, which
	 * holds either the price question or the no-money text.
	 */
	private String buyDialog() {
		uc.findViewById(R.id.btn_pac_buy).performClick();
		return ((TextView) dialog().findViewById(R.id.buy_msg_one)).getText().toString();
	}

	/** Picks a period in PacDetailsActivity and hands its result back as the system does. */
	private void pick(int button) throws Exception {
		uc.findViewById(R.id.btn_pac_select).performClick();
		// The details screen is started for a result, so the test builds it from the recorded
		// intent, clicks a period and hands its result back.
		ShadowActivity.IntentForResult next = shadowOf(uc).getNextStartedActivityForResult();
		PacDetailsActivity details = Robolectric.buildActivity(PacDetailsActivity.class, next.intent).setup().get();
		details.findViewById(button).performClick();
		assertTrue(details.isFinishing());
		// Pausing and stopping before the result, then restarting and resuming, matches the
		// lifecycle a device runs around delivering a result.
		controller.pause().stop();
		shadowOf(uc).receiveResult(next.intent, shadowOf(details).getResultCode(), shadowOf(details).getResultIntent());
		controller.restart().resume();
	}

	@Test
	public void buyPackage() throws Exception {
		portal.setBalance("alice", 100);
		startUp();
		// Reversing the first package's period list changes which period is selected by default;
		// the checks below expect $10.00 for it.
		Collections.reverse(app.allPac.get(0).getLp());
		open("3");
		assertTrue(shown() instanceof BuyPacFragment);
		assertEquals(2, ((LinearLayout) uc.findViewById(R.id.list_pac_name)).getChildCount());
		assertEquals("单月套餐", text(uc, R.id.btn_pac_select));
		assertEquals("$10.00", text(uc, R.id.tv_pac_price));

		pick(R.id.btn_pac_2);
		assertEquals("包年套餐", text(uc, R.id.btn_pac_select));
		assertEquals("$100.00", text(uc, R.id.tv_pac_price));
		assertEquals("5", text(uc, R.id.buy_movies_counts));
		pick(R.id.btn_pac_1);
		assertEquals("$10.00", text(uc, R.id.tv_pac_price));

		String ask = buyDialog();
		assertEquals("Funds: 100.00, pay 10.00 for this package?", ask);
		// The question colours two spans, the first over the balance and the second over the
		// price, checked by cutting the text at each span's bounds.
		Spanned spans = (Spanned) ((TextView) dialog().findViewById(R.id.buy_msg_one)).getText();
		ForegroundColorSpan[] colours = spans.getSpans(0, ask.length(), ForegroundColorSpan.class);
		assertEquals("100.00", ask.substring(spans.getSpanStart(colours[0]), spans.getSpanEnd(colours[0])));
		assertEquals("10.00", ask.substring(spans.getSpanStart(colours[1]), spans.getSpanEnd(colours[1])));
		dialog().findViewById(R.id.buy_msg_sure).performClick();
		Loop.until(() -> app.getString(R.string.pac_success_title).equals(shadowOf(dialog()).getTitle().toString()));
		// Paying 10.00 out of 100 leaves 90.00; the success text names the package, its 30 days,
		// the price and that remainder.
		assertEquals(app.getString(R.string.pac_success_msg, "Sports Pack", "30", "10.00", "90.00"), message(dialog()));
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Loop.until(() -> shown() instanceof UserInfoFragment);
		assertEquals("90.00", text(uc, R.id.user_ban));
		LinearLayout tiles = (LinearLayout) uc.findViewById(R.id.linear_user_center);
		assertEquals("Sports Pack(30 days)", ((TextView) tiles.getChildAt(0).findViewById(R.id.pac_name)).getText().toString());
	}

	@Test
	public void balanceCheck() throws Exception {
		open("3");
		String noMoney = app.getString(R.string.pac_failed_no_money);
		// Balances under the 10.00 price, 9.99 and a negative one, both give the no-money text
		// instead of the question; the balance is the assert message so the two cases can be told
		// apart.
		for (String balance : new String[] { "9.99", "-1.00" }) {
			app.userinfo.setBalance(balance);
			assertEquals(balance, noMoney, buyDialog());
		}
		// A balance equal to the price is accepted, so the check allows an exact match; the
		// balance is changed only in the app, and confirming ends with account_exception.
		app.userinfo.setBalance("10.00");
		assertEquals("Funds: 10.00, pay 10.00 for this package?", buyDialog());
		dialog().findViewById(R.id.buy_msg_sure).performClick();
		waitForToast(R.string.account_exception);
	}
}
