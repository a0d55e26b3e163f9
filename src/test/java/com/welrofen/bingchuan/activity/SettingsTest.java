/*
 * Checks the settings and about screens reached through the three bottom tabs. It covers tab
 * highlighting, the four settings items, the gateway address screen with its auto-get box, the
 * language choice, the software update check, and the self-service and about pages. Each screen is
 * reached as a user would reach it: a click on a tab or list item of the previous activity, then
 * following the started intent, so every test begins from openApp. The update test changes
 * JVM-wide HTTPS settings so the check reaches GatewayStub, and restores them at the end.
 */
package com.welrofen.bingchuan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.ListView;

import com.welrofen.bingchuan.R;
import com.welrofen.bingchuan.c.LoginConfig;
import com.welrofen.bingchuan.d.UrlBuilder;
import com.welrofen.bingchuan.e.PreferenceStore;
import com.welrofen.bingchuan.strings.Strings;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import stubs.GatewayStub;

public class SettingsTest extends AppTest {
	/**
	 * Parallel arrays indexed by tab: 0 is the login screen, 1 settings and 2 about.
	 */
	static final int[] TABS = { R.id.relativeLayoutTab0, R.id.relativeLayoutTab1, R.id.relativeLayoutTab2 };
	static final int[] TAB_TITLES = { R.id.textViewTab0, R.id.textViewTab1, R.id.textViewTab2 };

	@Test
	public void tabsMarkTheCurrentScreenAndOpenTheOthers() {
		LoginActivity login = openApp();
		assertTabs(login, 0);
		click(login, R.id.relativeLayoutTab1);
		SettingActivity settings = follow(login, SettingActivity.class);
		assertTabs(settings, 1);
		click(settings, R.id.relativeLayoutTab2);
		AboutActivity about = follow(settings, AboutActivity.class);
		assertTabs(about, 2);
		click(about, R.id.relativeLayoutTab0);
		follow(about, LoginActivity.class);
	}

	@Test
	public void settingsListsItsFourItems() {
		ListView list = openSettings().findViewById(R.id.listViewSetting);
		// The positions here are the ones item() clicks: 0 gateway address, 1 language, 2 software
		// update, 3 self service.
		String[] items = { "认证地址", "语言设置", "软件更新", "自助服务" };
		assertEquals(items.length, list.getAdapter().getCount());
		for (int i = 0; i < items.length; i++)
			assertEquals(items[i], text(list.getAdapter().getView(i, null, list)));
	}

	@Test
	public void gatewayAddressIsSavedAndUsedByTheNextSignIn() throws Exception {
		saveAccount("1.2.3.4", 1, "alice", false, true);
		LoginActivity login = openApp();
		SettingActivity settings = openSettings(login);
		InputAuthAddressActivity gateway = openGateway(settings);
		assertEquals("1.2.3.4", text(gateway, R.id.editTextInputAuthAddress));
		// An empty address is refused with a hint and the screen stays open; Cancel then closes it
		// without keeping the typed address.
		setText(gateway, R.id.editTextInputAuthAddress, "");
		click(gateway, R.id.buttonOk);
		assertEquals(Strings.GATEWAY_HINT[1], toast());
		setText(gateway, R.id.editTextInputAuthAddress, "127.0.0.9");
		click(gateway, R.id.buttonCancel);
		assertTrue(gateway.isFinishing());
		assertEquals("1.2.3.4", LoginConfig.serverIp);

		gateway = openGateway(settings);
		setText(gateway, R.id.editTextInputAuthAddress, "127.0.0.1");
		click(gateway, R.id.buttonOk);
		assertTrue(gateway.isFinishing());
		// The new address is saved in the same JSON as the existing account, and the next sign-in
		// from the login screen reaches the gateway at that address.
		assertTrue(savedAccount().matches(".*\"serverIP\":\"127.0.0.1\".*\"id\":\"alice\".*"));
		click(login, R.id.buttonLogin);
		await(() -> "欢迎您, alice".equals(toast()));
	}

	@Test
	public void autoGetPutsTheDefaultGatewayAndStaysChecked() {
		SettingActivity settings = openSettings();
		InputAuthAddressActivity gateway = openGateway(settings);
		// Auto-get fills in the default address and locks the field; OK stores isAutoGet, and when
		// the screen is opened again the field is still locked.
		click(gateway, R.id.checkBoxAutoGet);
		assertEquals("1.2.3.4", text(gateway, R.id.editTextInputAuthAddress));
		assertFalse(gateway.findViewById(R.id.editTextInputAuthAddress).isEnabled());
		click(gateway, R.id.buttonOk);
		assertTrue(PreferenceStore.getBoolean(gateway, "isAutoGet"));

		gateway = openGateway(settings);
		assertFalse(gateway.findViewById(R.id.editTextInputAuthAddress).isEnabled());
	}

	@Test
	public void languageRelabelsAtOnceIsSavedWithTheAccountAndHolds() {
		saveAccount("127.0.0.1", 1, "alice", false, true);
		SettingActivity settings = openSettings();
		// Choosing a language relabels the open settings screen at once and rewrites the saved
		// account without losing its id.
		chooseLanguage(settings, 0);
		assertEquals("Internet Login Client", text(settings, R.id.textViewTitle));
		assertEquals("Configure", text(settings, R.id.textViewTab1));
		assertTrue(savedAccount().contains("\"id\":\"alice\""));
		// Setting the static language back means the English label below can only come from the
		// saved account, read when the app opens.
		LoginConfig.languageType = 1; // the app starts anew
		assertEquals("Connect", text(openApp(), R.id.buttonLogin));

		chooseLanguage(settings, 1);
		assertEquals("设  置", text(settings, R.id.textViewTab1));
		LoginConfig.languageType = 0;
		assertEquals("上  线", text(openApp(), R.id.buttonLogin));
	}

	@Test
	public void softwareUpdateOffersANewerVersionElseToastsNoUpdate() throws Exception {
		// The file lies under updateFolder, the folder GatewayStub was started with, at the update
		// URL's path minus its leading slash. Its first line is a version and its second a
		// download link.
		Path file = updateFolder.resolve(new URL(UrlBuilder.getUpgradeUrl()).getPath().substring(1));
		Files.createDirectories(file.getParent());
		Files.write(file, "410\r\nhttps://www.updates.example/bingchuan.apk\r\n".getBytes(StandardCharsets.US_ASCII));
		// HTTPS requests go through a proxy at port 3443 on the loopback address, and the default
		// socket factory trusts GatewayStub.keys. All three settings are JVM-wide, so finally puts
		// them back.
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", "3443");
		SSLSocketFactory sockets = HttpsURLConnection.getDefaultSSLSocketFactory();
		TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		trust.init(GatewayStub.keys);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(null, trust.getTrustManagers(), null);
		HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
		try {
			SettingActivity settings = openSettings();
			item(settings, 2);
			// The progress dialog stays the latest alert dialog until the check ends, so waiting
			// for a different dialog means waiting for the answer.
			await(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			// Version 410 brings the new-version dialog, whose positive button opens the download
			// link in a browser.
			assertEquals(Strings.NEW_VERSION[1], shadowOf(dialog).getMessage().toString());
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// Runs the work the click posted, so the browser intent has been started before it is
			// read.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("https://www.updates.example/bingchuan.apk", browsed(settings));

			// Version 409 with no link brings the no-update toast instead.
			Files.write(file, "409\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
			item(settings, 2);
			await(() -> Strings.NO_UPDATE[1].equals(toast()));
		} finally {
			System.clearProperty("https.proxyHost");
			System.clearProperty("https.proxyPort");
			HttpsURLConnection.setDefaultSSLSocketFactory(sockets);
		}
	}

	@Test
	public void selfServiceOpensTheGatewaysPage() {
		saveAccount("127.0.0.1", 1, "alice", false, true);
		SettingActivity settings = openSettings();
		item(settings, 3);
		assertEquals("http://127.0.0.1:4080/cgi/self_service.cgi", browsed(settings));
	}

	@Test
	public void aboutShowsTheTitleAndCopyrightInTheCurrentLanguage() {
		saveAccount("127.0.0.1", 0, "alice", false, true);
		LoginActivity login = openApp();
		click(login, R.id.relativeLayoutTab2);
		AboutActivity about = follow(login, AboutActivity.class);
		assertEquals("Internet Login Client", text(about, R.id.textViewTitle));
		assertEquals(Strings.COPYRIGHT[0], text(about, R.id.textViewAbout));
	}

	/**
	 * Checks every tab title, the bottombgs background on the current tab and a transparent
	 * background on the others, and then that clicking the current tab starts nothing.
	 */
	static void assertTabs(Activity activity, int current) {
		String[] titles = { "认  证", "设  置", "关  于" };
		for (int i = 0; i < TABS.length; i++) {
			assertEquals(titles[i], text(activity, TAB_TITLES[i]));
			if (i == current)
				assertEquals(R.drawable.bottombgs, shadowOf(activity.findViewById(TABS[i]).getBackground()).getCreatedFromResId());
			else
				assertEquals(Color.TRANSPARENT, ((ColorDrawable) activity.findViewById(TABS[i]).getBackground()).getColor());
		}
		click(activity, TABS[current]);
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	static SettingActivity openSettings() {
		return openSettings(openApp());
	}

	static SettingActivity openSettings(LoginActivity login) {
		click(login, R.id.relativeLayoutTab1);
		return follow(login, SettingActivity.class);
	}

	static InputAuthAddressActivity openGateway(SettingActivity settings) {
		item(settings, 0);
		return follow(settings, InputAuthAddressActivity.class);
	}

	static void chooseLanguage(SettingActivity settings, int which) {
		item(settings, 1);
		// Item 0 picks English and item 1 Chinese, as the label checks in the language test show.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
	}

	static void item(SettingActivity settings, int position) {
		ListView list = settings.findViewById(R.id.listViewSetting);
		// performItemClick needs a row view, so one is built from the adapter; the position also
		// serves as the id, as StringListAdapter's getItemId returns.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}
}
