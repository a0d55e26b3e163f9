/*
 * Applies a language choice from the settings dialog, saves the account config as JSON, creating
 * the config first if it is missing, then refreshes the screen.
 */
package com.welrofen.bingchuan.activity;

import android.content.DialogInterface;

import com.welrofen.bingchuan.c.LoginConfig;
import com.welrofen.bingchuan.e.PreferenceStore;

class LanguageClickListener implements DialogInterface.OnClickListener {
	final SettingActivity activity;

	LanguageClickListener(final SettingActivity activity) {
		this.activity = activity;
	}

	public void onClick(final DialogInterface dialogInterface, final int which){
		// 设置语言类型
		LoginConfig.languageType = which;
		if(this.activity.app.account == null){
			this.activity.app.account = new LoginConfig();
		}
		// 保存配置信息
		PreferenceStore.saveContent(this.activity, this.activity.app.account.toJson());
		
		// 刷新
		this.activity.refresh();
	}
}
