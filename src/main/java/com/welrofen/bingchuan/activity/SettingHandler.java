/*
 * Settings-screen handler: a message with code 10 carries a String in obj, which is shown in a
 * confirmation dialog on the handler's thread.
 */
package com.welrofen.bingchuan.activity;

import android.os.Handler;
import android.os.Message;

class SettingHandler extends Handler {
	final SettingActivity activity;
	SettingHandler(SettingActivity settingActivity) {
		this.activity = settingActivity;
	}

	public void dispatchMessage(Message msg) {
		switch (msg.what) {
		case 10:
			String message = (String)msg.obj;		
			this.activity.showConfirmDialog(message);
			break;
		default:
			break;
		}

		super.dispatchMessage(msg);
	}
}
