/*
 * Dialog button listener with an empty body, for buttons that need no action beyond the dialog's
 * own handling.
 */
package com.welrofen.bingchuan.activity;

import android.content.DialogInterface;

class EmptyClickListener implements DialogInterface.OnClickListener {
	final SettingActivity activity;

	EmptyClickListener(final SettingActivity activity) {
		this.activity = activity;
	}

	public void onClick(final DialogInterface dialogInterface, final int which) {
		
	}
}
