/*
 * Supplies the values that go into the login message and URLs: local time as HH:mm:ss, the Wi-Fi
 * IPv4 address and the MAC address without colons. Each falls back to a fixed value when Wi-Fi
 * data cannot be read. encrypt runs a CipherEngine keyed by the time string over the message.
 */
package com.welrofen.bingchuan.f;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.Calendar;

public class DeviceUtil {
	public static String getTimestamp() {
    	Calendar calendar = Calendar.getInstance();

		String timestamp = "";

		int hour = calendar.get(Calendar.HOUR_OF_DAY);

		// Each part is zero-padded to two digits, e.g. 9:05:07 becomes 09:05:07.
		if (hour < 10)
			timestamp = timestamp + '0';

		timestamp = timestamp + hour + ":";

		int minute = calendar.get(Calendar.MINUTE);

		if (minute < 10)
			timestamp = timestamp + '0';

		timestamp = timestamp + minute + ":";

		int second = calendar.get(Calendar.SECOND);

		if (second < 10)
			timestamp = timestamp + '0';

		timestamp = timestamp + second;

		return timestamp;
    }

	private static String ipToString(int address) {

		return "" + (address & 0xFF) + "." + ((address >> 8) & 0xFF) + "."
				+ ((address >> 16) & 0xFF) + "."
				+ ((address >> 24) & 0xFF);
	}
	
	public static String getIpAddress(Context context) {
		 	 
		 	try{
	        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
	        if (wifiManager.isWifiEnabled()) { 
	            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
	            int i = wifiInfo.getIpAddress();
	            
	            return ipToString(i);
	        }
		 	}catch(Exception e){
		 		
		 	}
	         
	        return "127.0.0.1";
	     
	    }
	
	public static String encrypt(String s, String key) {
		String result = "";

		try {

			CipherEngine ce = new CipherEngine();

			ce.setKey(key, 0);

			ce.setInput(s, s.length(), 0);
			
			byte cipherBits[] = new byte[1024];

			byte cipherBytes[] = new byte[256];

			// The bit count is length << 3, eight per char; 20 chars give 160 bits.
			ce.transform(ce.inputBits, cipherBits, s.length() << 3);

			ce.bitsToBytes(cipherBytes, cipherBits, s.length() << 3);

			// output ends at the first zero byte
			for (int i = 0; i < cipherBytes.length; i++) {
				if (cipherBytes[i] == 0)
					break;

				// Bytes are cast straight to char, so a negative byte such as -128 becomes U+FF80.
				char c = (char) cipherBytes[i];
				result = result + c;
			}
		} catch (Exception e) {
			result = "";
		}

		return result;
	}
	
	public static String getMacAddress(Context context)
	{
		String macAddress = "000000000000";
			
	        try	 
	        {
		        WifiManager wifiMan = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		        WifiInfo wifiInfo = wifiMan == null ? null : wifiMan.getConnectionInfo();
		        if(wifiInfo != null){
		        	macAddress = wifiInfo.getMacAddress();
		        	// If getMacAddress returns null, replace throws; the catch leaves macAddress
		        	// null for the check below.
		        	macAddress = macAddress.replace(":", "");
		        }
				else
					macAddress = "000000000000";
	        } 
	        catch (Exception e) 
	        {
	        }

		if (macAddress == null)
			macAddress = "000000000000";
			
		return macAddress.toUpperCase();	
	}
}
