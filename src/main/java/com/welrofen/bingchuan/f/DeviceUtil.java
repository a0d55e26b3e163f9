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

	private static String ipToString(int param) {

		String ip = "" + (param & 0xFF) + "." + ((param >> 8) & 0xFF) + "."
				+ ((param >> 16) & 0xFF) + "."
				+ ((param >> 24) & 0xFF);
		return ip;
	}
	
	public static String getIpAddress2(Context context) {
		 	 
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
	
	public static String decrypt(String s, String key) {
		String result = "";

		try {

			CipherEngine ce = new CipherEngine();

			ce.setKey(key, 0);

			ce.setInput(s, s.length(), 0);
			
			byte DesBuffer[] = new byte[1024];

			byte desTmp[] = new byte[256];

			ce.transform(ce.inputBits, DesBuffer, s.length() << 3);

			ce.bitsToBytes(desTmp, DesBuffer, s.length() << 3);

			// output ends at the first zero byte
			for (int i = 0; i < desTmp.length; i++) {
				if (desTmp[i] == 0)
					break;

				char c = (char) desTmp[i];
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
