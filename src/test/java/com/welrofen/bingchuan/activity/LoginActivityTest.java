/*
 * Drives the login screen through the whole sign-in cycle against GatewayStub and a few local
 * servers of its own. It covers fields filled from the saved account, validation toasts, sign-in
 * with its notification, refusals, network errors and timeouts, and the periodic re-sign-in. It
 * also covers sign-off, auto-login, the linked check boxes, the self-service links and the double
 * back press. The sign-in runs on authTask, off the main thread, so the tests wait on a toast or
 * on LoginConfig.enabled through await. The helpers at the end save an account and sign in, press
 * back, and post or read notifications.
 */
package com.welrofen.bingchuan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.CheckBox;

import com.sun.net.httpserver.HttpServer;
import com.welrofen.bingchuan.R;
import com.welrofen.bingchuan.c.LoginConfig;
import com.welrofen.bingchuan.strings.Strings;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.Collections;

import stubs.GatewayStub;

public class LoginActivityTest extends AppTest {
	@Test
	public void opensWithTheSavedAccountInItsLanguageAndCancelsTheOldNotification() {
		// The notification is posted before the screen opens, with the app name as tag and id 0,
		// so the empty list afterwards shows that opening the screen cancels it.
		postNotification();
		// Language 0 gives the English labels checked below.
		saveAccount("127.0.0.1", 0, "alice", false, true);
		LoginActivity activity = openApp();

		assertEquals("alice", text(activity, R.id.editTextId));
		assertEquals("secret", text(activity, R.id.editTextPwd));
		assertTrue(((CheckBox) activity.findViewById(R.id.checkBoxRememberPwd)).isChecked());
		assertFalse(((CheckBox) activity.findViewById(R.id.checkBoxAutoLogin)).isChecked());
		assertEquals("UserName:", text(activity, R.id.textViewIdLabel));
		assertEquals("Connect", text(activity, R.id.buttonLogin));
		assertEquals("Configure", text(activity, R.id.textViewTab1));
		assertEquals(0, shadowOf(notifications()).size());
	}

	@Test
	public void signsInWithAnIdAndAPassword() throws Exception {
		saveAccount("127.0.0.1", 1, "", false, true);
		LoginActivity activity = openApp();
		// The id is checked before the password: an empty id toasts its hint first, and only once
		// an id is typed does the empty password toast its own hint.
		click(activity, R.id.buttonLogin);
		assertEquals(Strings.USER_NAME_HINT[1], toast());
		setText(activity, R.id.editTextId, "alice");
		setText(activity, R.id.editTextPwd, "");
		click(activity, R.id.buttonLogin);
		assertEquals(Strings.PASSWORD_HINT[1], toast());

		signIn(activity, "alice");
		// The progress dialog appears on the click itself, before the gateway answers.
		assertTrue(activity.progressDialog.isShowing());
		await(() -> "欢迎您, alice".equals(toast()));

		// The data and time values change from run to run, so the pattern only checks that they
		// are present and in order.
		assertTrue(GatewayStub.checks.get(0).matches("un=alice&language=1&data=[^&]+&mymethod=login&time=.*"));
		assertTrue(savedAccount().contains("\"id\":\"alice\""));
		Notification notification = shadowOf(notifications()).getAllNotifications().get(0);
		assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
		assertFalse(activity.findViewById(R.id.editTextId).isEnabled());
		assertEquals(Strings.LOGOFF[1], text(activity, R.id.buttonLogin));
		// After signing in, the app sends the user to the home screen, which shows as the next
		// started intent.
		assertTrue(shadowOf(activity).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
	}

	@Test
	public void refusalsMissingGatewayAndSilenceAreToasted() throws Exception {
		saveAccount("127.0.0.1", 0, "carol", false, true);
		LoginActivity activity = openApp();
		click(activity, R.id.buttonLogin);
		// GatewayStub refuses this id, the refusal text is toasted as sent, and
		// LoginConfig.enabled stays false.
		await(() -> "No such user: carol".equals(toast()));
		assertFalse(LoginConfig.enabled);

		// After the server address is changed the request fails and is toasted as a network error;
		// the join shows that authTask ends after the failure instead of staying alive.
		LoginConfig.serverIp = "127.0.0.2";
		click(activity, R.id.buttonLogin);
		await(() -> "网络错误".equals(toast()));
		activity.authTask.join(5000);
		assertFalse(activity.authTask.isAlive());

		// This socket listens on port 3080 but is never read, so the connection opens and no reply
		// comes. The app gives up with the timeout toast and clears progressDialog.
		try (ServerSocket silent = new ServerSocket(3080, 1, InetAddress.getByName("127.0.0.3"))) {
			LoginConfig.serverIp = "127.0.0.3";
			click(activity, R.id.buttonLogin);
			await(() -> Strings.CONNECT_TIMEOUT[0].equals(toast()));
			assertNull(activity.progressDialog);
		}
	}

	@Test
	public void aGreetingLongerThanOneReadIsToastedWhole() throws Exception {
		String greeting = String.join("", Collections.nCopies(400, "欢迎您")); // 2,400 bytes in gb2312
		// This test runs a server of its own on another loopback address at port 3080, so it can
		// send a reply GatewayStub does not.
		HttpServer gateway = HttpServer.create(new InetSocketAddress("127.0.0.4", 3080), 0);
		// The body is auth_ok, a comma and 1,200 characters in GB2312. The toast must equal
		// everything after the comma, so the app has to read the whole body before decoding it.
		gateway.createContext("/", exchange -> GatewayStub.send(exchange, 200, ("auth_ok," + greeting).getBytes("GB2312")));
		gateway.start();
		try {
			saveAccount("127.0.0.4", 1, "alice", false, true);
			click(openApp(), R.id.buttonLogin);
			await(() -> greeting.equals(toast()));
		} finally {
			gateway.stop(0);
		}
	}

	@Test
	public void staysOnlineBySigningInAgainEvery30Seconds() throws Exception {
		signedInAsAlice();
		// No click happens here: the second check comes from the app's own timer, within await's
		// 40 s limit, and it is another login request.
		await(() -> GatewayStub.checks.size() == 2);
		assertTrue(GatewayStub.checks.get(1).contains("&mymethod=login&"));
		// Only the first sign-in's dialog was ever shown, so the repeated sign-in shows no
		// progress dialog.
		assertEquals(1, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void signsOffThenAnotherUserSignsIn() throws Exception {
		LoginActivity activity = signedInAsAlice();

		// A click while signed in signs off. The fields unlock and the button relabels at once,
		// and the offline toast follows the gateway's reply.
		click(activity, R.id.buttonLogin);
		assertTrue(activity.findViewById(R.id.editTextId).isEnabled());
		assertEquals(Strings.CONNECT[1], text(activity, R.id.buttonLogin));
		await(() -> Strings.OFFLINE[1].equals(toast()));
		assertTrue(GatewayStub.checks.get(1).contains("&mymethod=logoff&"));
		// The saved isLogout true keeps auto-login from signing in the next time the app opens.
		assertTrue(savedAccount().contains("\"isLogout\":true"));

		signIn(activity, "bob");
		await(() -> "欢迎您, bob".equals(toast()));
		assertTrue(savedAccount().contains("\"id\":\"bob\""));
	}

	@Test
	public void autoLoginSignsInOnOpeningUnlessLoggedOut() throws Exception {
		saveAccount("127.0.0.1", 1, "bob", true, true);
		// With isLogout true auto-login starts no task, so authTask stays null; with isLogout
		// false, opening the app is enough to sign in.
		assertNull(openApp().authTask);

		saveAccount("127.0.0.1", 1, "bob", true, false);
		openApp();
		await(() -> LoginConfig.enabled);
	}

	@Test
	public void autoLoginAndRememberPasswordFollowEachOther() {
		LoginActivity activity = openApp();
		CheckBox remember = activity.findViewById(R.id.checkBoxRememberPwd);
		CheckBox autoLogin = activity.findViewById(R.id.checkBoxAutoLogin);
		// Checking auto-login checks remember, unchecking auto-login unchecks remember, and
		// unchecking remember unchecks auto-login, so auto-login is never on without a remembered
		// password.
		autoLogin.performClick();
		assertTrue(remember.isChecked());
		autoLogin.performClick();
		assertFalse(remember.isChecked());
		autoLogin.performClick();
		remember.performClick();
		assertFalse(autoLogin.isChecked());
	}

	@Test
	public void registerAndGetPasswordOpenTheSelfServicePages() {
		LoginActivity activity = openApp();
		click(activity, R.id.buttonRegAccount);
		// The self-service URL comes from LoginConfig.serverIp at click time: the default address
		// gives a URL with no port, and the loopback address gives port 4080.
		assertEquals("http://1.2.3.4/cgi/self_service.cgi?action=register", browsed(activity));
		LoginConfig.serverIp = "127.0.0.1";
		click(activity, R.id.buttonRetrievePwd);
		assertEquals("http://127.0.0.1:4080/cgi/self_service.cgi?action=forgot", browsed(activity));
	}

	@Test
	public void backTwiceCancelsTheNotificationAndFinishesEveryScreen() {
		// Opens login, then settings, then a second login, so that finishing all three through the
		// activity stack can be checked.
		LoginActivity first = openApp();
		click(first, R.id.relativeLayoutTab1);
		SettingActivity settings = follow(first, SettingActivity.class);
		click(settings, R.id.relativeLayoutTab0);
		LoginActivity login = follow(settings, LoginActivity.class);
		postNotification();

		// The first back press only warns; the second finishes every open screen and cancels the
		// notification.
		back(login);
		assertEquals(Strings.BACK_TO_QUIT[1], toast());
		assertFalse(login.isFinishing());
		back(login);
		assertTrue(first.isFinishing() && settings.isFinishing() && login.isFinishing());
		assertEquals(0, shadowOf(notifications()).size());
		// The second login's timer is stopped here so it does not keep running after the test.
		login.timer.cancel();
	}

	/**
	 * LoginConfig.enabled turns true once the sign-in has succeeded.
	 */
	static LoginActivity signedInAsAlice() throws InterruptedException {
		saveAccount("127.0.0.1", 1, "alice", false, true);
		LoginActivity activity = openApp();
		click(activity, R.id.buttonLogin);
		await(() -> LoginConfig.enabled);
		return activity;
	}

	static void signIn(LoginActivity activity, String id) {
		setText(activity, R.id.editTextId, id);
		setText(activity, R.id.editTextPwd, "secret");
		click(activity, R.id.buttonLogin);
	}

	static void back(Activity activity) {
		// Key down, then key up, make one complete back press.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	static NotificationManager notifications() {
		return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	static void postNotification() {
		Context app = RuntimeEnvironment.getApplication();
		notifications().notify(app.getString(R.string.app_name), 0,
				new Notification.Builder(app).setSmallIcon(R.drawable.ic_launcher).build());
	}
}
