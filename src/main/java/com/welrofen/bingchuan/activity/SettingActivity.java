/*
 * Shows the settings tab as a four-item list. Taps open the gateway editor, a language picker, an
 * update check or the self-service page. The update check sends an HttpThread request of type 10.
 * onResult parses the reply on that worker thread and hands any newer download address to
 * settingHandler as message 10. showConfirmDialog builds a prompt whose OK button is given a URL.
 */
package com.welrofen.bingchuan.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.welrofen.bingchuan.R;
import com.welrofen.bingchuan.c.LoginConfig;
import com.welrofen.bingchuan.d.UrlBuilder;
import com.welrofen.bingchuan.strings.Strings;
import com.welrofen.bingchuan.view.StringListAdapter;
import com.welrofen.net.HttpThread;

public class SettingActivity extends SuperActivity implements AdapterView.OnItemClickListener {
	private ListView listView;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.setting);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		refresh();
	}
	
	Handler settingHandler = new SettingHandler(this);
	
	final void refresh()
	{
		this.setTitleText(Strings.TITLE[LoginConfig.languageType]);
		setCurrentTab(1);
		initList();
		initTabs();
	}
	
	private void initList()
	{
		// onItemClick maps positions 0 to 3 onto these entries in this order, so reordering here
		// needs a matching change there.
		String[] items = new String[] {
				Strings.GATEWAY[LoginConfig.languageType],
				Strings.LANGUAGE_SETTING[LoginConfig.languageType],
				Strings.SOFTWARE_UPDATE[LoginConfig.languageType],
				Strings.SELF_SERVICE[LoginConfig.languageType],
		};
		StringListAdapter adapter = new StringListAdapter(this, items);
		
		listView = (ListView)this.findViewById(R.id.listViewSetting);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) 
	{
		super.onClick(v);
	}

	@Override
	public void onItemClick(AdapterView parent, View v, int position, long id) {
		if (parent == listView) {
			switch (position) {
			case 0:
				openActivity(InputAuthAddressActivity.class);
				break;
				
			case 1:
				showLanguageDialog();
				break;
				
			case 2:
				final String path = UrlBuilder.getUpgradeUrl();
				authTask = new HttpThread((byte)10, path, this);
				break;
				
			case 3:
				String url = this.buildUrl("/cgi/self_service.cgi");
				this.openUrl(url);
				break;
			}
		}
	}
	
	/**
	 * The positive button gets a UrlClickListener carrying url; the negative one gets an
	 * EmptyClickListener.
	 */
	public void showConfirmDialog(String url)
	{
		new AlertDialog.Builder(this)
		.setTitle(resources.getString(R.string.app_name))
		.setMessage(Strings.NEW_VERSION[LoginConfig.languageType])
		.setIcon(R.drawable.ic_launcher)
		.setPositiveButton(Strings.OK[LoginConfig.languageType], new UrlClickListener(this, url))
		.setNegativeButton(Strings.CANCEL[LoginConfig.languageType], new EmptyClickListener(this)).show();
	}

	@Override
	public void onResult(byte opType, String result)
	{
		super.onResult(opType, result);
		
		String downloadUrl = null;
		switch (opType)
		{
		case 10: //check upgrade available
			// A null result is skipped, although HttpThread calls onResult only with a non-empty
			// body.
			if (result != null) {
				try
				{
					// Expects a version number on the first line and the download address on the
					// second, separated by CRLF. For "410", CRLF, then an address, 410 exceeds 409
					// and the address goes to settingHandler. A value of 409 or less shows the
					// no-update text. A non-numeric first line or a missing second line throws and
					// is reported as a failure. An empty address is dropped with no message.
					final String[] strs = result.split("\r\n");
					final int ver = Integer.parseInt(strs[0]);
					if (ver > 409)
					{
						downloadUrl = strs[1];
						if (downloadUrl.length() > 0) {
							final Message message = new Message();
			                message.what = 10;
			                message.obj = downloadUrl;
			                settingHandler.sendMessage(message);
						}
					}
					else
					{
						postMessage(Strings.NO_UPDATE[LoginConfig.languageType]);
					}
				}
				catch (Exception e)
				{
					postMessage("操作失败:" + e.toString());
				}
			}
			break;
		}
	}
	
	private void showLanguageDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this); 
		builder.setTitle(Strings.TITLE[LoginConfig.languageType]); 
		builder.setIcon(R.drawable.ic_launcher); 
		
		LanguageClickListener listener = new LanguageClickListener(this);
		
		// The listener receives the index of the tapped item: 0 for English, 1 for the Chinese
		// entry.
		builder.setItems(new String[] {"English", "中  文"} , listener);
		
		AlertDialog alertDialog = builder.create(); 
		alertDialog.show();				
	}
	
	
}
