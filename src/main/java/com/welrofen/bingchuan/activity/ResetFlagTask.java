/*
 * Timer task that closes the double-back-to-exit window by clearing LoginActivity's back-pressed
 * flag and setting its exit-disabled flag.
 */
package com.welrofen.bingchuan.activity;

import java.util.TimerTask;

/**
 * 退出应用的标志复位
 */
class ResetFlagTask extends TimerTask {
	final LoginActivity activity;

	ResetFlagTask(final LoginActivity activity) {
		this.activity = activity;
	}

	public void run() {
		// 还原为初始值(使能双击退出)
		LoginActivity.backPressedOnce = false;
		// 禁止退出
		LoginActivity.exitDisabled = true;
	}
}
