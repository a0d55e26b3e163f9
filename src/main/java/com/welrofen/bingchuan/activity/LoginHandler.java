/*
 * Main-thread handler for the login screen, keyed on the message code.
 */
package com.welrofen.bingchuan.activity;

import android.os.Handler;
import android.os.Message;

class LoginHandler extends Handler {
	final LoginActivity activity;
	LoginHandler(LoginActivity loginActivity) {
		this.activity = loginActivity;
	}

	public void dispatchMessage(Message msg) {
		// Code 2 shows a notification, refreshes and moves to the home screen; code 3 toasts that
		// the IP needs no authentication.
		switch (msg.what) {
		case 2:
			this.activity.showNotification();
			// 刷新
			this.activity.refresh();
			// 转向主界面
			this.activity.goHome();
			break;
		case 3:
			this.activity.showToast("您的IP地址无需认证");
			break;
		default:
			break;
		}

		super.dispatchMessage(msg);
	}
}
