/*
 * Handler behind SuperActivity.postMessage, letting background threads such as the HTTP callbacks
 * and the timeout watchdog show toasts on the handler's thread.
 */
package com.welrofen.bingchuan.activity;

import android.os.Handler;
import android.os.Message;

/**
 * 所有调用线程的Handler
 * 
 * @ClassName: MessageHandler
 * 
 */
class MessageHandler extends Handler {
	
	final SuperActivity activity;
	
	MessageHandler(SuperActivity activity) {
		this.activity=activity;
	}

	public void dispatchMessage(Message msg) {
		switch (msg.what) {
		case 1:
			// Code 1 carries the toast text in obj as a String.
			String message=(String) msg.obj;
			this.activity.showToast(message);
			break;
		default:
			break;
		}

		super.dispatchMessage(msg);
	}
}
