/*
 * Launches the app through the package manager's launch intent, as a phone launcher does. It then
 * walks the first screen's view tree depth first, collecting each TextView's text in layout order.
 * The texts are printed, and the test asserts that the launcher activity is LoginActivity showing
 * the Chinese labels.
 */
package com.welrofen.bingchuan.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Starts the app as a phone's launcher does and prints the texts of its first screen. */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest {
	@Test
	public void launcherOpensLoginScreenInChinese() throws Exception {
		android.content.Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// The launch intent names the activity only by class name, so the class is loaded and
		// narrowed to Activity for buildActivity.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

		List<String> texts = new ArrayList<String>();
		collectTexts(activity.getWindow().getDecorView(), texts);
		System.out.println(String.join("\n", texts));

		assertEquals(LoginActivity.class, activity.getClass());
		assertEquals(List.of("示例上网客户端", "帐号:", "", "密码:", "", "保存密码", "自动登录", "上  线", "注册账号", "找回密码",
				"认  证", "设  置", "关  于"), texts);
	}

	private static void collectTexts(View view, List<String> texts) {
		// Buttons, check boxes and edit fields all extend TextView, so their labels and contents
		// are collected too; the two empty strings are the id and password fields.
		if (view instanceof TextView) {
			texts.add(((TextView) view).getText().toString());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collectTexts(((ViewGroup) view).getChildAt(i), texts);
		}
	}
}
