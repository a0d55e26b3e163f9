/*
 * Base class for the activity tests. GatewayStub is started once with a temporary update folder,
 * and its recorded checks are cleared before each test. After each test the class restores the
 * static login settings, account and activity stack that outlive single screens. Static helpers
 * open the login screen, follow started intents into new activities, read and set texts, click
 * views and read the latest toast. await lets background sign-ins finish by idling the main looper
 * repeatedly, so the replies they post to the main thread run inside the test.
 */
package com.welrofen.bingchuan.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.welrofen.bingchuan.c.LoginConfig;
import com.welrofen.bingchuan.common.AppManager;
import com.welrofen.bingchuan.e.PreferenceStore;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import stubs.GatewayStub;

/** Runs the app against the gateway stand-in of stubs/, started once, and resets the static state. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	static Path updateFolder;

	@Before
	public void startGateway() throws Exception {
		// The static field keeps later tests from starting GatewayStub again on the same folder.
		if (updateFolder == null) {
			updateFolder = Files.createTempDirectory("updates");
			GatewayStub.start(updateFolder);
		}
		// Clearing makes checks.get(0) the first request of the current test.
		GatewayStub.checks.clear();
	}

	@After
	public void resetStaticState() {
		// These are the values every test assumes at its start; without the reset, a test that
		// signs in or changes the server would leak into the next one.
		LoginConfig.enabled = false;
		LoginConfig.serverIp = "1.2.3.4";
		LoginConfig.languageType = 1;
		AppManager.getInstance().account = null;
		AppManager.activityStack.clear();
		LoginActivity.backPressedOnce = false;
		LoginActivity.exitDisabled = false;
	}

	static void saveAccount(String server, int language, String id, boolean autoLogin, boolean logout) {
		// Hand-built JSON with the keys the app reads back; the password is always secret and
		// remember is always true.
		PreferenceStore.saveContent(RuntimeEnvironment.getApplication(), "{\"serverIP\":\"" + server
				+ "\",\"languageType\":" + language + ",\"id\":\"" + id + "\",\"pwd\":\"secret\",\"isRemember\":true,\"isAutoLogin\":" + autoLogin + ",\"isLogout\":" + logout + "}");
	}

	static String savedAccount() {
		return PreferenceStore.getContent(RuntimeEnvironment.getApplication());
	}

	static LoginActivity openApp() {
		return Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	/** the activity that from started last, created and resumed as Android would */
	static <T extends Activity> T follow(Activity from, Class<T> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Only the target class name is compared; the activity is then built from that same
		// intent, so its extras reach onCreate.
		assertTrue(intent + " opens " + expected, expected.getName().equals(intent.getComponent().getClassName()));
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	static String browsed(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertTrue(intent.toString(), Intent.ACTION_VIEW.equals(intent.getAction()));
		return intent.getDataString();
	}

	static String text(Activity activity, int id) {
		return text(activity.findViewById(id));
	}

	static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	static void setText(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** runs the main thread's messages until done holds, for 40 s at the most */
	static void await(BooleanSupplier done) throws InterruptedException {
		// The condition is checked before each sleep, so a condition that already holds returns at
		// once; idle runs the messages already posted, and the sleep gives background threads time
		// to post more.
		for (int i = 0; !done.getAsBoolean(); i++) {
			assertTrue("timed out", i < 800);
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
