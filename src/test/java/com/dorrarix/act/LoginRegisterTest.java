/*
 * Drives the login and registration screens against a test portal that is started before each test
 * and stopped after it, typing into the form fields and clicking their buttons as a user would.
 * Login outcomes are read back from the userInfo preferences, the static login type and the screen
 * a fresh LoadingActivity launches. Registration outcomes are read from the dialog, toast or field
 * hint that each case produces.
 */
package com.dorrarix.act;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.TextView;

import com.dorrarix.Loop;
import com.dorrarix.constants.IptvApplication;
import com.dorrarix.constants.IptvConstant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import portal.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class LoginRegisterTest {
	private PortalServer portal;
	private IptvApplication app;

	@Before
	public void setUp() throws Exception {
		portal = Loop.portal();
		// The application Robolectric built for this test; its preferences and loginInfo hold what
		// the screens stored.
		app = (IptvApplication) RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		Loop.stop(portal);
	}

	private SharedPreferences userInfo() {
		return app.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
	}

	/**
	 * Runs the start-up screen and names the activity it launched. The screen is not yet finishing
	 * right after setup, so the class is read only once it is.
	 */
	private String startUpLandsOn() throws Exception {
		final LoadingActivity a = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		Loop.until(() -> a.isFinishing());
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	private void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	@Test
	public void accountLogin() throws Exception {
		// With a name but no password, the click ends in the not_null toast.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.userName, "bob");
		login.findViewById(R.id.login_sure).performClick();
		assertEquals(app.getString(R.string.not_null), ShadowToast.getTextOfLatestToast());

		// A wrong password still passes the form. It is saved to userInfo, login type 1 is set and
		// LoadingActivity is started, and only that start-up check turns it away, back to
		// LoginActivity.
		type(login, R.id.userPwd, "wrong");
		login.findViewById(R.id.login_sure).performClick();
		assertEquals(1, IptvConstant.LOGIN_TYPE);
		assertEquals("wrong", userInfo().getString("userPwd", ""));
		assertEquals(LoadingActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertEquals(LoginActivity.class.getName(), startUpLandsOn());

		// With an accepted password written straight into the preferences and the static login
		// type set again, the next start-up logs in by itself and reaches the menu as bob.
		userInfo().edit().putString("userPwd", "bob456").commit();
		IptvConstant.LOGIN_TYPE = 1;
		assertEquals(IptvMenuActivity.class.getName(), startUpLandsOn());
		assertEquals("bob", app.loginInfo.getUserName());
	}

	/**
	 * Fills in and submits the registration form with one password typed twice and a fixed mail.
	 * Callers wait for whatever the portal's answer shows.
	 */
	private RegisterActivity register(String phone, String pwd) throws Exception {
		RegisterActivity r = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(r, R.id.register_phone, phone);
		type(r, R.id.register_mail, "user@example.com");
		type(r, R.id.register_pwd, pwd);
		type(r, R.id.register_pwd2, pwd);
		r.findViewById(R.id.register_sure).performClick();
		return r;
	}

	@Test
	public void registrationCodes() throws Exception {
		// Nothing is stored in userInfo yet, so start-up lands on the login screen.
		assertEquals(LoginActivity.class.getName(), startUpLandsOn());

		register("5550009", "secret1");
		// The answer arrives later, so the test waits for the result dialog before reading its
		// message and the password it saved.
		Loop.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
		AlertDialog done = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Account: 5550009 Pwd:secret1. Please keep them.",
				((TextView) done.findViewById(R.id.buy_msg_one)).getText().toString());
		assertEquals("secret1", userInfo().getString("userPwd", ""));
		done.findViewById(R.id.buy_msg_sure).performClick();

		// This number is refused by setting the phone field's hint to phone_used, which the test
		// polls for.
		final RegisterActivity used = register("5550001", "secret1");
		Loop.until(() -> app.getString(R.string.phone_used).equals(((EditText) used.findViewById(R.id.register_phone)).getHint()));

		// Earlier toasts are cleared first so a stale one cannot satisfy the wait; registering
		// 5550009 a second time ends in the register_failed toast.
		ShadowToast.reset();
		register("5550009", "secret2");
		Loop.until(() -> app.getString(R.string.register_failed).equals(ShadowToast.getTextOfLatestToast()));

		// Mismatched passwords are caught on the click itself: the hint is already set when
		// performClick returns, so no wait is needed.
		RegisterActivity mismatch = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(mismatch, R.id.register_pwd, "secret1");
		type(mismatch, R.id.register_pwd2, "secret2");
		mismatch.findViewById(R.id.register_sure).performClick();
		assertEquals(app.getString(R.string.pwd_match), ((EditText) mismatch.findViewById(R.id.register_pwd)).getHint().toString());
	}
}
