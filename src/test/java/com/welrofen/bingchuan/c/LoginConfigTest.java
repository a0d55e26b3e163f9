/*
 * Checks that LoginConfig's JSON round trip carries the static server address and language as well
 * as the account fields. The JSON is written under one set of static values, those values are then
 * overwritten, and reading the JSON back must restore them. The After method returns the statics
 * to the defaults other tests expect.
 */
package com.welrofen.bingchuan.c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

public class LoginConfigTest {
	@After
	public void resetStaticState() {
		LoginConfig.serverIp = "1.2.3.4";
		LoginConfig.languageType = 1;
	}

	@Test
	public void jsonKeepsTheAccountServerAndLanguage() {
		LoginConfig.serverIp = "127.0.0.1";
		LoginConfig.languageType = 0;
		LoginConfig saved = new LoginConfig("alice", "secret", true, false);
		saved.logout = true;
		String json = saved.toJson();
		LoginConfig.serverIp = "";
		LoginConfig.languageType = 1;

		LoginConfig read = new LoginConfig(json);
		assertEquals("127.0.0.1", LoginConfig.serverIp);
		assertEquals(0, LoginConfig.languageType);
		assertEquals("alice", read.userId);
		assertEquals("secret", read.password);
		assertTrue(read.remember && !read.autoLogin && read.logout);
		// an account saved before isLogout existed reads as not logged out
		assertFalse(new LoginConfig(json.replace(",\"isLogout\":true", "").replace("\"isLogout\":true,", "")).logout);
	}
}
