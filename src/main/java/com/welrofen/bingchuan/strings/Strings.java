/*
 * Two-language UI text table: each constant is a String array with English at index 0 and Chinese
 * at index 1, read as ARRAY[LoginConfig.languageType]. The language index must therefore stay 0 or
 * 1, and every new entry needs both texts in that order. Interface fields are implicitly public
 * static final, so these are shared constants with no instance.
 */
package com.welrofen.bingchuan.strings;

public interface Strings {
	// Title
	public static final String TITLE[] = {"Internet Login Client", "示例上网客户端"};
	// Labels
	public static final String GATEWAY[] = {"Gateway", "认证地址"};
	public static final String USER_NAME[] = {"UserName:", "帐号:"};
	public static final String PASSWORD[] = {"Password:", "密码:"};
	/**
	 * AUTH, CONFIGURE and ABOUT label the three bottom tabs set up in SuperActivity.initTabs.
	 */
	public static final String AUTH[] = {"Auth", "认  证"};
	public static final String CONNECT[] = {"Connect", "上  线"};
	public static final String CONFIGURE[] = {"Configure", "设  置"};
	public static final String GATEWAY_HINT[] = {"Please enter auth server ip address,if you don't konw,ask your administrator", "请输入认证服务器的地址,请询问管理员,一般就是网关"};
	/**
	 * The 15-character limit appears only in the hint text; nothing here enforces it.
	 */
	public static final String USER_NAME_HINT[] = {"Enter username,MaxLength 15", "请输入用户名,最多15位"};
	public static final String PASSWORD_HINT[] = {"Enter password,MaxLength 15", "请输入认证的密码,最多15位"};
	public static final String LOGOFF[] = {"Logoff", "下  线"};
	public static final String AUTO_LOGIN[] = {"Auto Login        ", "自动登录"};
	public static final String SELF_SERVICE[] = {"SelfService", "自助服务"};
	public static final String SAVE_PASSWORD[] = {"Save Password", "保存密码"};
	public static final String REGISTER[] = {"Regist", "注册账号"};
	public static final String GET_PASSWORD[] = {"GetPassword", "找回密码"};
	public static final String AUTO_GET_IP[] = {"AutoGetIP", "自动获取"};
	public static final String OK[] = {"OK", "确  定"};
	public static final String CANCEL[] = {"Cancel", "取  消"};
	public static final String ABOUT[] = {"About", "关  于"};
	public static final String BACK_TO_QUIT[] = {"Re-click back key will quit", "再次按返回键退出"};
	public static final String LANGUAGE_SETTING[] = {"Language Setting", "语言设置"};
	public static final String SOFTWARE_UPDATE[] = {"Software Update", "软件更新"};
	/**
	 * CONNECTING is shown in SuperActivity's progress dialog, and CONNECT_TIMEOUT is posted by
	 * ConnectTimeoutThread after its five one-second waits.
	 */
	public static final String CONNECTING[] = {"Connecting...","正在连接..."};
	public static final String CONNECT_TIMEOUT[] = {"Connecting timeout","连接超时"};
	public static final String AUTH_SUCCESS[] = {"Supplicate Success,Already Online","认证通过,已经连接"};
	public static final String OFFLINE[] = {"Already Offline", "已经断开连接"};
	/**
	 * Each entry spans four lines through embedded newlines.
	 */
	public static final String COPYRIGHT[] = {"Acme Systems Inc.\nCopyright(C) 2007-2015\nVersion:4.09\nhttp://www.acme.example", "示例系统集团\nCopyright(C) 2007-2015\n版本号:4.09\nhttp://www.acme.example"};
	public static final String NO_UPDATE[] = {"This version is lastest,not need update", "当前版本是最新版本，无需更新"};
	public static final String NEW_VERSION[] = {"Find new version,do you update?", "发现新版本，是否更新？"};
}
