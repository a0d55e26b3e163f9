/*
 * Base activity for the app's screens. It registers itself on the AppManager activity stack, draws
 * the three bottom tabs and switches screens when a tab is clicked, and acts as the HttpCallback
 * for authentication requests. onRequestStart shows a cancelable progress dialog and starts
 * ConnectTimeoutThread; onResult, onError and the watchdog each clear progressDialog, so whichever
 * runs first ends the wait. Background threads report text through postMessage, which queues it on
 * the MessageHandler created in the constructor.
 */
package com.welrofen.bingchuan.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welrofen.bingchuan.R;
import com.welrofen.bingchuan.common.AppManager;
import com.welrofen.bingchuan.c.LoginConfig;
import com.welrofen.bingchuan.strings.Strings;
import com.welrofen.net.HttpCallback;
import com.welrofen.net.HttpThread;

/**
 * 父Activity,主要实现任务，保存全局变量
 */
public class SuperActivity extends Activity implements View.OnClickListener, HttpCallback {
	public AppManager app;
	/**
	 * Filled by initTabs; these stay null until it runs, and onClick checks for that.
	 */
	private RelativeLayout tabLayouts[] ;
	private TextView tabTitles[] ; 
	protected int currentTab;
	public Resources resources;
	/**
	 * The request in progress. It is not assigned in this class, so every use checks for null; the
	 * cancel listener and the watchdog set its silent flag when the wait is abandoned.
	 */
	protected HttpThread authTask;
	
	/**
	 * 尝试认证时的进度条
	 */
	ProgressDialog progressDialog;
	
	public SuperActivity(){
		// The handler is built in the constructor, so it binds to the looper of the thread that
		// creates the activity.
		this.app=AppManager.getInstance();
		// 进度条初始
		this.progressDialog = null;
		// 消息处理器初始化
		this.handler = new MessageHandler(this);
	}
	
	/**
	 * 退出APP
	 */
	public static void exitApp(){
		// Finishes every activity recorded on the stack that onCreate pushes to.
		AppManager.activityStack.finishAll();
	}
	
	@Override
	public void onBackPressed() {
		// Drops the stack entry pushed in onCreate before the default back behavior finishes this
		// activity.
		AppManager.activityStack.popActivity();
		super.onBackPressed();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The title feature must be requested before any setContentView, so subclasses have to
		// call super.onCreate before setting their layout.
		super.onCreate(savedInstanceState);
		// 去除标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		resources = getResources();

		AppManager.activityStack.push(this);
	}

	/**
	 * 认证请求返回(这个是由HttpThread的回调)
	 */
	public void onResult(byte opType, String result) {
		// Clearing the field also tells ConnectTimeoutThread to stop waiting without reporting a
		// timeout.
		if (this.progressDialog != null) {
			this.progressDialog.dismiss();
			this.progressDialog = null;
		}
	}
	
	protected void setCurrentTab(int currentTab) {
		this.currentTab=currentTab;
	}
	
	public void openActivity(Class<?> activity){
		Intent intent = new Intent(SuperActivity.this, activity);
		startActivity(intent);
	}
	
	protected void initTabs(){
		// Parallel id arrays: index i is tab i, which matches currentTab and the cases in onClick.
		int resids[] = {R.id.relativeLayoutTab0,R.id.relativeLayoutTab1,R.id.relativeLayoutTab2};
		int titleresids[] = {R.id.textViewTab0,R.id.textViewTab1,R.id.textViewTab2};
		tabLayouts = new RelativeLayout[resids.length];
		tabTitles = new TextView[resids.length];
		
		for(int i=0;i<tabLayouts.length;i++){
			tabLayouts[i] = (RelativeLayout)findViewById(resids[i]);
			tabTitles[i] = (TextView)findViewById(titleresids[i]);
			// A layout may lack some tab views, so missing ones are skipped; only the current tab
			// gets the highlighted background.
			if(tabLayouts[i]!=null){
				if(this.currentTab==i){
					tabLayouts[i].setBackgroundResource(R.drawable.bottombgs);
				}else{
					tabLayouts[i].setBackgroundColor(Color.TRANSPARENT);
				}
				tabLayouts[i].setOnClickListener(this);
			}
			if(tabTitles[i]!=null){
				switch(i){
				case 0:
					tabTitles[i].setText(Strings.AUTH[LoginConfig.languageType]);
					break;					
				case 1:
					tabTitles[i].setText(Strings.CONFIGURE[LoginConfig.languageType]);
					break;
				case 2:
					tabTitles[i].setText(Strings.ABOUT[LoginConfig.languageType]);
					break;
				}
			}
		}
	}

	/**
	 * 显示一个提示信息
	 */
	public void showToast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
	}

	/**
	 * 开始认证,弹出等待对话框,这是由调用线程(人机交互线程)触发的
	 */
	public void onRequestStart() {
		// The dialog is indeterminate and cancelable, so the back key can close it and trigger
		// CancelAuthListener.
		this.progressDialog = ProgressDialog.show(this, this
				.getString(R.string.app_name), Strings.CONNECTING[LoginConfig.languageType], true, true);
		this.progressDialog.setOnCancelListener(new CancelAuthListener(this));
		
		// 创建一个超时检测线程
		new ConnectTimeoutThread(this).start();
	}

	/**
	 * 设置标题文字
	 */
	public void setTitleText(String strTitle) {
		TextView textView = (TextView)findViewById(R.id.textViewTitle);
		if(textView!=null){
			textView.setText(strTitle);
		}
	}
	
	/**
	 * 打开网页
	 */
	public void openUrl(String url){
		Intent intent = new Intent(android.content.Intent.ACTION_VIEW,      
		Uri.parse(url));    
		startActivity(intent);   	
	}

	/**
	 * 认证出错,这是由HttpThread在认证线程中回调的
	 */
	public void onError(String msg) {
		// Same cleanup as onResult; the error text then goes through postMessage so the toast is
		// shown on the handler's thread.
		if (this.progressDialog != null) {
			this.progressDialog.dismiss();
			this.progressDialog = null;
		}

		// 提示网络错误
		postMessage("网络错误");
	}
	
	/**
	 * 处理消息
	 */
	Handler handler;
	
	/**
	 * 发送一个消息
	 */
	public void postMessage(String message){
		Message myMessage =new Message();
		// MessageHandler turns code 1 into a toast of obj.
		myMessage.what =1;
		myMessage.obj = message;
		this.handler.sendMessage(myMessage);
	}
	
	/**
	 * 构建URL
	 */
	protected String buildUrl(String file) {
		// The file part is appended as is, so it needs its leading slash. Any server IP except the
		// one compared below gets port 4080, so a path such as /login ends up after the server IP
		// and ":4080".
		String url = "http://" + LoginConfig.serverIp;
		if (!LoginConfig.serverIp.equals("1.2.3.4")){	
			url += ":4080";
		}
		url += file;
		return url;
	}
	
	public void onClick(View view) {
		if(tabLayouts!=null){
			for(int i=0;i<tabLayouts.length;i++){
				// Clicking the tab already shown does nothing; any other tab opens its screen as a
				// new activity.
				if(view==tabLayouts[i]){
					switch(i){
					case 0:
						if(this.currentTab!=0){
							// 开启界面
							openActivity(LoginActivity.class);	
						}
						break;
					case 1:
						if(this.currentTab!=1){
							// 开启界面
							openActivity(SettingActivity.class);
						}
						break;
					case 2:
						if(this.currentTab!=2){
							// 开启界面
							openActivity(AboutActivity.class);
						}
						break;
					}	
					
				}
			}
		}

	}	
}
