/*
 * Holds one user's login settings, round-trips them through JSON, and builds the pipe-separated
 * message that UrlBuilder encrypts. serverIp and languageType are static, so loading any instance
 * overwrites them for every reader.
 */
package com.welrofen.bingchuan.c;

import android.os.Build;

import org.json.JSONObject;

public class LoginConfig {
	public static boolean enabled;
	public static String serverIp = "1.2.3.4";
	public static int languageType = 1;

	public String userId = "";
	public String password = "";
	public boolean remember;
	public boolean autoLogin;
	public boolean logout;

	public LoginConfig() {

	}

	public LoginConfig(String json) {
		load(json);
	}

	public LoginConfig(String id, String pwd, boolean remember, boolean auto) {
		userId = id;
		password = pwd;
		this.remember = remember;
		this.autoLogin = auto;
	}

	private void load(String json) {

		// Null or empty input leaves every field at its default.
		if (json == null || json.length() == 0)
			return;

		try {
			JSONObject obj = new JSONObject(json);

			// Each getter throws on a missing key, so fields read before that key keep the new
			// values and later ones keep their defaults.
			serverIp = obj.getString("serverIP");
			languageType = obj.getInt("languageType");
			userId = obj.getString("id");
			password = obj.getString("pwd");
			remember = obj.getBoolean("isRemember");
			autoLogin = obj.getBoolean("isAutoLogin");
			
			// isLogout is optional; without it logout stays false.
			if(obj.has("isLogout"))
				logout = obj.getBoolean("isLogout");
		} catch (Exception e) {

		}

	}

	public String toJson() {

		JSONObject obj = new JSONObject();

		try {
			obj.put("serverIP", serverIp);
			obj.put("languageType", languageType);
			obj.put("id", userId);
			obj.put("pwd", password);
			obj.put("isRemember", remember);
			obj.put("isAutoLogin", autoLogin);
			obj.put("isLogout", logout);
		} catch (Exception e) {

		}

		return obj.toString();
	}

	public String buildMessage(String ipAddress, String macAddress) {
		StringBuffer sb = new StringBuffer();

		sb.append(password).append('|').append("1|").append(ipAddress).append('|')
				.append(macAddress).append("|").append(409).append('|')
				.append("Android").append(Build.VERSION.RELEASE).append("|")
				.append(userId).append('|').append("11111111");

		return sb.toString();
	}
}
