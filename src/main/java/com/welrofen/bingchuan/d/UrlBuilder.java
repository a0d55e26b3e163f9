/*
 * Builds the login and logoff request URLs for the server in LoginConfig.serverIp on port 3080.
 * Each reads the current time once, encrypts the config's message with it as key, and sends user
 * id, language, cipher text and that same time string as query parameters. Any exception makes the
 * method return an empty string.
 */
package com.welrofen.bingchuan.d;

import android.os.Build;

import com.welrofen.bingchuan.c.LoginConfig;
import com.welrofen.bingchuan.f.DeviceUtil;

import java.net.URLEncoder;

public class UrlBuilder {
	public static String getUpgradeUrl() {
		return "https://www.updates.example/down/gbms/client/android/upgrade/android.txt";
	}

	public static String buildLoginUrl(LoginConfig config, String ipAddress,
			String macAddress) {
		try {

			// One reading is used both as cipher key and as time=, so the two always match.
			String timestamp = DeviceUtil.getTimestamp();

			String msg = config.buildMessage(ipAddress, macAddress);
			String data = DeviceUtil.encrypt(msg, timestamp);
			// Build.MODEL can be null or empty; unknown keeps client_type non-empty.
			String phoneType = Build.MODEL;
			if (phoneType == null || phoneType.length() == 0)
				phoneType = "unknown";

			StringBuffer sb = new StringBuffer();

			// The cipher text is URL-encoded because its chars can include &, + or =; encode
			// without a charset uses the platform default.
			sb.append("http://")
					.append(LoginConfig.serverIp)
					.append(":3080/cgi/client_check?")
					.append("un=")
					.append(URLEncoder.encode(config.userId))
					.append("&language=")
					.append(LoginConfig.languageType)
					.append("&data=")
					.append(URLEncoder.encode(data))
					.append("&mymethod=login")
					.append("&time=")
					.append(timestamp)
					.append("&login_client=")
					.append("android")
					.append(Build.VERSION.RELEASE)
					.append("&")
					.append("client_type=")
					.append(URLEncoder.encode(phoneType));

			return sb.toString();
		} catch (Exception e) {

		}

		return "";
	}

	public static String buildLogoffUrl(LoginConfig config, String ipAddress,
			String macAddress) {
		try {

			String timestamp = DeviceUtil.getTimestamp();

			String msg = config.buildMessage(ipAddress, macAddress);
			String data = DeviceUtil.encrypt(msg, timestamp);

			StringBuffer sb = new StringBuffer();

			// Same query as login except mymethod=logoff and no client_type parameter.
			sb.append("http://")
					.append(LoginConfig.serverIp)
					.append(":3080/cgi/client_check?")
					.append("un=")
					.append(URLEncoder.encode(config.userId))
					.append("&language=")
					.append(LoginConfig.languageType)
					.append("&data=")
					.append(URLEncoder.encode(data))
					.append("&mymethod=logoff")
					.append("&time=")
					.append(timestamp)
					.append("&login_client=")
					.append("android")
					.append(Build.VERSION.RELEASE);

			return sb.toString();
		} catch (Exception e) {

		}

		return "";
	}
}
