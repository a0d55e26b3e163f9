package com.welrofen.bingchuan.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welrofen.bingchuan.R;
import com.welrofen.bingchuan.c.LoginConfig;
import com.welrofen.bingchuan.strings.Strings;

public class AboutActivity extends SuperActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.about);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		refresh();
	}
	
	@Override
	public void onClick(View v) 
	{
		super.onClick(v);
	}
	
	private void refresh()
	{
		this.setTitleText(Strings.TITLE[LoginConfig.languageType]);
		setCurrentTab(2);
		showAbout();
		initTabs();
	}
	
	private void showAbout()
	{
		TextView textView = (TextView)this.findViewById(R.id.textViewAbout);
		// Does nothing if the layout has no textViewAbout view.
		if (textView != null)
		{
			textView.setText(Strings.COPYRIGHT[LoginConfig.languageType]);
		}
	}

}
