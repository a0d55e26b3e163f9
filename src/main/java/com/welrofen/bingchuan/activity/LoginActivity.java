/*
 * Handles login and logoff against the authentication server and keeps the session alive. At
 * creation, stored credentials load from PreferenceStore into app.account, and they fill the form
 * once per instance. A login goes out through HttpThread with type 0 and a logoff with type 5;
 * onResult handles both on the request's worker thread. After a successful login, this activity
 * runs as a Runnable that re-sends the login every 30 seconds until the static LoginConfig.enabled
 * flag turns false. Exiting takes two presses of the back key.
 */
package com.welrofen.bingchuan.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.welrofen.bingchuan.R;
import com.welrofen.bingchuan.c.LoginConfig;
import com.welrofen.bingchuan.d.UrlBuilder;
import com.welrofen.bingchuan.strings.Strings;
import com.welrofen.bingchuan.e.PreferenceStore;
import com.welrofen.bingchuan.f.DeviceUtil;
import com.welrofen.net.HttpThread;

import java.util.Timer;
import java.util.TimerTask;

public class LoginActivity extends SuperActivity implements CompoundButton.OnCheckedChangeListener, Runnable {
	private EditText idInput;
	private EditText pwdInput;
	private CheckBox rememberCheck;
	private CheckBox autoLoginCheck;
	private Button loginButton;
	private Button registerButton;
	private Button retrieveButton;
	
	/**
	 * Set once the form has been filled from app.account, so later resumes keep whatever the user
	 * has typed.
	 */
	private boolean credentialsLoaded;
	/**
	 * Holds the form's credentials while a reply is awaited. They replace app.account and are
	 * saved only after an auth_ok reply.
	 */
	private LoginConfig pendingAccount;
	
	/**
	 * Static, so every instance of this activity shares the two-press back state.
	 */
	static boolean backPressedOnce = false;
	static boolean exitDisabled = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.login);
	
		// Replaces any account already held in app with the stored JSON each time this activity is
		// created.
		app.account = new LoginConfig(PreferenceStore.getContent(this));
		cancelNotification();
	}

	@Override
	protected void onDestroy()
	{
		timer.cancel();
		super.onDestroy();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		refresh();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{		
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The first press sets the flag and, unless exitDisabled, schedules timerTask to run
			// after 2000 ms. A second press while the flag is set cancels the notification and
			// exits.
			if (!backPressedOnce)
			{
				backPressedOnce = true;
				showToast(Strings.BACK_TO_QUIT[LoginConfig.languageType]);
				
				if (!exitDisabled)
					timer.schedule(timerTask, 2000);
			} 
			else
			{
				cancelNotification();
				exitApp();
			}
			handled = true;
		}
		return handled;
	}
	
	Timer timer = new Timer();
	TimerTask timerTask = new ResetFlagTask(this);
	Handler loginHandler = new LoginHandler(this);
	
	/**
	 * bindButtons must run before loadAccount, because loadAccount sets loginButton's text.
	 */
	final void refresh()
	{
		this.setTitleText(Strings.TITLE[LoginConfig.languageType]);
		setCurrentTab(0);
		bindFields();
		bindButtons();
		loadAccount();
		initTabs();
		setLabels();
	}
	
	private void bindFields()
	{
		idInput = (EditText)findViewById(R.id.editTextId);
		pwdInput = (EditText)findViewById(R.id.editTextPwd);
		rememberCheck = (CheckBox)findViewById(R.id.checkBoxRememberPwd);
		autoLoginCheck = (CheckBox)findViewById(R.id.checkBoxAutoLogin);
		
		rememberCheck.setOnCheckedChangeListener(this);
		autoLoginCheck.setOnCheckedChangeListener(this);
	}
	
	private void loadAccount()
	{
		if (app.account != null && !credentialsLoaded) {
			credentialsLoaded = true;
			idInput.setText(app.account.userId);
			pwdInput.setText(app.account.password);
			rememberCheck.setChecked(app.account.remember);
			autoLoginCheck.setChecked(app.account.autoLogin);
		}
		
		if (!LoginConfig.enabled) {
			idInput.setEnabled(true);
			pwdInput.setEnabled(true);
			rememberCheck.setEnabled(true);
			autoLoginCheck.setEnabled(true);
			loginButton.setText(Strings.CONNECT[LoginConfig.languageType]);			
		} else {
			idInput.setEnabled(false);
			pwdInput.setEnabled(false);
			rememberCheck.setEnabled(false);
			autoLoginCheck.setEnabled(false);
			loginButton.setText(Strings.LOGOFF[LoginConfig.languageType]);			
		}
		
		// Fires on every refresh while auto-login is on and the user has not logged off, even when
		// already connected. In that case onResult ignores the reply.
		if (app.account != null && !app.account.logout && app.account.autoLogin)
		{			
			final String url = UrlBuilder.buildLoginUrl(app.account, DeviceUtil.getIpAddress(this), DeviceUtil.getMacAddress(this));
			authTask = new HttpThread((byte)0, url, this);
		}
	}
	
	private void bindButtons()
	{
		loginButton = (Button)findViewById(R.id.buttonLogin);
		registerButton = (Button)findViewById(R.id.buttonRegAccount);
		retrieveButton = (Button)findViewById(R.id.buttonRetrievePwd);
		
		loginButton.setOnClickListener(this);
		registerButton.setOnClickListener(this);
		retrieveButton.setOnClickListener(this);
		
	}
	
	private void setLabels()
	{
		TextView idLabel = (TextView)findViewById(R.id.textViewIdLabel);
		TextView pwdLabel = (TextView)findViewById(R.id.textViewPwdLabel);
		
		idLabel.setText(Strings.USER_NAME[LoginConfig.languageType]);
		pwdLabel.setText(Strings.PASSWORD[LoginConfig.languageType]);
		rememberCheck.setText(Strings.SAVE_PASSWORD[LoginConfig.languageType]);
		autoLoginCheck.setText(Strings.AUTO_LOGIN[LoginConfig.languageType]);
		
		if (LoginConfig.enabled) {
			loginButton.setText(Strings.LOGOFF[LoginConfig.languageType]);
		} else {
			loginButton.setText(Strings.CONNECT[LoginConfig.languageType]);
		}
		
		registerButton.setText(Strings.REGISTER[LoginConfig.languageType]);
		retrieveButton.setText(Strings.GET_PASSWORD[LoginConfig.languageType]);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Turning auto-login on or off sets remember to match, and clearing remember clears
		// auto-login. setChecked notifies only on a real change, so the two listeners do not loop.
		if (buttonView == autoLoginCheck) {
			if (isChecked) {
				rememberCheck.setChecked(true);
			} else {
				rememberCheck.setChecked(false);
			}
		} else if (buttonView == rememberCheck) {
			if (!isChecked) {
				autoLoginCheck.setChecked(false);
			}
		}
	}
	
    @Override
    public void onClick(View v)
    {
    	super.onClick(v);
    	
		if (v == loginButton)
		{
			// Logoff takes effect locally at once. The flag drops before the server replies, which
			// also ends the keep-alive loop in run within about 100 ms.
			if (LoginConfig.enabled)  //click to logoff
			{
				final String url = UrlBuilder.buildLogoffUrl(app.account, DeviceUtil.getIpAddress(this), DeviceUtil.getMacAddress(this));
				authTask = new HttpThread((byte)5, url, this);
				
				LoginConfig.enabled = false;
				app.account.logout = true;
				refresh();
			}
			else
			{
				String id = idInput.getText().toString().trim();
				String pwd = pwdInput.getText().toString().trim();
				boolean remember = rememberCheck.isChecked();
				boolean autoLogin = autoLoginCheck.isChecked();
				
				// Both fields are trimmed, so whitespace-only input counts as empty and shows the
				// matching hint.
				if (id.length() == 0) {
					showToast(Strings.USER_NAME_HINT[LoginConfig.languageType]);
				} else if (pwd.length() == 0) {
					showToast(Strings.PASSWORD_HINT[LoginConfig.languageType]);
				} else {
				
					// A rejected attempt leaves app.account and its stored JSON unchanged, because
					// the form values wait here.
					pendingAccount = new LoginConfig(id, pwd, remember, autoLogin);
					final String url = UrlBuilder.buildLoginUrl(pendingAccount, DeviceUtil.getIpAddress(this), DeviceUtil.getMacAddress(this));
					authTask = new HttpThread((byte)0, url, this);
				}
			}
		}
		else if (v == registerButton)
		{
			String url = buildUrl("/cgi/self_service.cgi?action=register");
			openUrl(url);
		}
		else if (v == retrieveButton)
		{
			String url = buildUrl("/cgi/self_service.cgi?action=forgot");
			openUrl(url);
		}
    }

	@Override
	public void onResult(byte opType, String result)
	{
		// HttpThread calls this on its worker thread, so feedback here goes through postMessage
		// and loginHandler.
		super.onResult(opType, result);

		switch (opType)
		{
		case 5: //logoff
			try
			{
				// Marks logout before saving, and loadAccount checks that flag before auto-login.
				app.account.logout = true;
				PreferenceStore.saveContent(this, app.account.toJson());
				postMessage(Strings.OFFLINE[LoginConfig.languageType]);
			}
			catch (Exception e)
			{
				postMessage("操作失败:" + e.toString());
			}
			break;
		case 0:
			try
			{
				// Replies count only while disconnected. A keep-alive or repeated auto-login reply
				// that arrives after connecting is ignored, whether it succeeded or failed.
				if (!LoginConfig.enabled)
				{
					if (result != null && result.startsWith("auth_ok"))
					{
						LoginConfig.enabled = true;
						// pendingAccount is null when the request came from loadAccount's
						// auto-login. Then the existing app.account is kept and not saved again.
						if (pendingAccount != null)
						{
							app.account = pendingAccount;
							PreferenceStore.saveContent(this, app.account.toJson());
						}
						pendingAccount = null;
						
						app.account.logout = false;
						// Everything after the first eight characters is shown as the server's
						// message. For "auth_ok:Welcome", the seven-letter prefix and one
						// separator are dropped, leaving "Welcome". A reply of eight characters or
						// fewer shows the stock success text.
						if (result.length() > 8)
							postMessage(result.substring(8));
						else
							postMessage(Strings.AUTH_SUCCESS[LoginConfig.languageType]);
						
						// Each successful login from the disconnected state starts one keep-alive
						// thread.
						loginHandler.sendEmptyMessage(2);
						Thread thread = new Thread(this);
						thread.start();
					}
					else
					{
						postMessage(result);
					}
				}
			}
			catch (Exception e)
			{
				postMessage("操作失败:" + e.toString());
			}
			break;
		}
	}

	final void goHome()
	{
	    Intent intent= new Intent(Intent.ACTION_MAIN);
	    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    intent.addCategory(Intent.CATEGORY_HOME);
	    startActivity(intent);		
	}   
	
	private void cancelNotification()
	{
		NotificationManager manager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		// The tag and id 0 must match those in showNotification, or the ongoing notification
		// stays.
		manager.cancel((String)getText(R.string.app_name), 0);
	}
	
	final void showNotification()
	{
		int notificationId = 0;
		
		NotificationManager manager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		
		String notificationTag = (String)getText(R.string.app_name);
		// Any earlier notification with the same tag and id is removed first. FLAG_ONGOING_EVENT
		// marks the new one as ongoing, and tapping it reopens LoginActivity.
		manager.cancel(notificationTag, notificationId);

		Notification notification = new Notification(R.drawable.ic_launcher, getString(R.string.app_name), System.currentTimeMillis());
		notification.flags = Notification.FLAG_ONGOING_EVENT;
		
		Intent intent = new Intent(this, LoginActivity.class);
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
		
		notification = Notification.Builder.recoverBuilder(this, notification).setContentTitle(getText(R.string.app_name)).setContentText(getString(R.string.app_name)).setContentIntent(pendingIntent).build();
		manager.notify(notificationTag, notificationId, notification);
	}
	
	@Override
	public void run()
	{
		// re-authenticate every 30 seconds while logged in
		try
		{
			while (LoginConfig.enabled)
			{
				// 300 sleeps of 100 ms make up the 30-second interval. The flag is checked after
				// each sleep, so a logoff stops the loop within 100 ms instead of after a full
				// wait.
				for (int i=0; i<300; i++) {
					Thread.sleep(100);
					
					if (!LoginConfig.enabled)
						return;
				}
				
				final String url = UrlBuilder.buildLoginUrl(app.account, DeviceUtil.getIpAddress(this), DeviceUtil.getMacAddress(this));
				// With showWait false, keep-alive requests raise no start callback. Their replies
				// reach onResult but are ignored while connected.
				authTask = new HttpThread((byte)0, url, this, false);
			}
		}
		catch (Exception e)
		{
		}
	}
}
