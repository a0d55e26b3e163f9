/*
 * Cancel listener for the connecting dialog: when the user dismisses it, the activity's pending
 * HttpThread, if there is one, is marked silent.
 */
package com.welrofen.bingchuan.activity;

import android.content.DialogInterface;

/**
 * 取消认证时触发的事件
 * 
 * @ClassName: CancelAuthListener
 * 
 */
class CancelAuthListener implements DialogInterface.OnCancelListener {

	final SuperActivity activity;

	CancelAuthListener(SuperActivity activity) {
		super();
		this.activity = activity;
	}

	/**
	 * 这个是由人机交互线程触发的
	 */
	public void onCancel(DialogInterface dialog) {
		if (this.activity.authTask != null) {
			this.activity.authTask.silent = true;
		}
	}
}
