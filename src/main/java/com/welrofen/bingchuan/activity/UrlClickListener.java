/*
 * Dialog button listener holding a URL fixed at construction; a click passes it to the activity's
 * openUrl, which starts an ACTION_VIEW intent.
 */
package com.welrofen.bingchuan.activity;

import android.content.DialogInterface;

class UrlClickListener implements DialogInterface.OnClickListener {
	private final String url;
	final SettingActivity activity;
	UrlClickListener(final SettingActivity activity, final String url) {
		this.activity = activity;
		this.url = url;
	}

	public void onClick(final DialogInterface dialogInterface, final int which) {
		this.activity.openUrl(this.url);
	}
}
