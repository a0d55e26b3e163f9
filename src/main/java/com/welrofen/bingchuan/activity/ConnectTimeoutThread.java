/*
 * Watchdog started by onRequestStart that waits up to five one-second steps. If the progress
 * dialog is still open after that, it dismisses the dialog, silences the request and posts a
 * timeout toast.
 */
package com.welrofen.bingchuan.activity;

import com.welrofen.bingchuan.c.LoginConfig;
import com.welrofen.bingchuan.strings.Strings;

class ConnectTimeoutThread extends Thread {
	final SuperActivity activity;
	ConnectTimeoutThread(SuperActivity activity) {
		super();
		this.activity = activity;
	}

	public void run() {
		for (int i = 0; i < 5; ++i) {
			try {
				// 等待1秒
				Thread.sleep(1000);
			} catch (Exception ex) {
				break;
			}
			// A null dialog means onResult or onError already closed it, so no timeout is
			// reported.
			if (this.activity.progressDialog == null) {
				return;
			}
		}

		this.activity.progressDialog.dismiss();
		this.activity.progressDialog = null;
		if (this.activity.authTask != null) {
			this.activity.authTask.silent = true;
		}
		this.activity.postMessage(Strings.CONNECT_TIMEOUT[LoginConfig.languageType]);
	}
}
