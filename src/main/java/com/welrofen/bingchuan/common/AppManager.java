/*
 * Holds app-wide state: a stack of open activities, which finishAll empties by finishing each one
 * from the most recent down, and one shared AppManager instance whose account field holds a
 * LoginConfig.
 */
package com.welrofen.bingchuan.common;

import android.app.Activity;

import com.welrofen.bingchuan.c.LoginConfig;

import java.util.Stack;

/**
 * 全局变量: 打开的界面和保存的帐号
 */
public class AppManager {
	public static final ActivityStack activityStack = new ActivityStack();
	private static final AppManager instance = new AppManager();

	public LoginConfig account;

	public static AppManager getInstance() {
		return instance;
	}

	public static class ActivityStack extends Stack<Activity> {
		public void popActivity() {
			if (!isEmpty())
				pop();
		}

		public void finishAll() {
			while (!isEmpty())
				pop().finish();
		}
	}
}
