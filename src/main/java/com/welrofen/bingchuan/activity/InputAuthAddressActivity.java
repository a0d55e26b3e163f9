/*
 * Lets the user edit the authentication server address kept in the static LoginConfig.serverIp and
 * toggle automatic fetching. The auto-get flag is read from PreferenceStore once, at creation.
 * Each resume rebinds the views and restores the checkbox from that flag. OK stores the address,
 * saves the account JSON and the checkbox state, then goes back. Cancel goes back without saving.
 */
package com.welrofen.bingchuan.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.welrofen.bingchuan.R;
import com.welrofen.bingchuan.c.LoginConfig;
import com.welrofen.bingchuan.strings.Strings;
import com.welrofen.bingchuan.e.PreferenceStore;

public class InputAuthAddressActivity extends SuperActivity implements CompoundButton.OnCheckedChangeListener
{
	private EditText addressInput;
	private Button okButton;
	private Button cancelButton;
	private CheckBox autoGetCheck;
	
	private boolean autoGet;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.inputauthaddress);
		
		// Read only here, so later resumes restore the checkbox from the value loaded at creation,
		// not from one saved since.
		autoGet = PreferenceStore.getBoolean(this, "isAutoGet");
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		refresh();
	}
	
	private void refresh()
	{
		this.setTitleText(Strings.TITLE[LoginConfig.languageType]);
		bindAddressInput();
		bindButtons();
		setLabels();
	}
	
	private void setLabels()
	{
		TextView addressLabel = (TextView)findViewById(R.id.textViewInputAuthAddressLabel);
		addressLabel.setText(Strings.GATEWAY[LoginConfig.languageType] + ":");
		
		autoGetCheck.setText(Strings.AUTO_GET_IP[LoginConfig.languageType]);
		// refresh runs bindAddressInput first, so the listener is already registered here.
		// Restoring a checked state therefore fires onCheckedChanged, which replaces the server
		// address just shown with the fixed literal.
		autoGetCheck.setChecked(autoGet);
		
		okButton.setText(Strings.OK[LoginConfig.languageType]);
		cancelButton.setText(Strings.CANCEL[LoginConfig.languageType]);
	}
	

	private void bindAddressInput()
	{
		addressInput = (EditText)findViewById(R.id.editTextInputAuthAddress);
		addressInput.setText(LoginConfig.serverIp);
		if (LoginConfig.serverIp != null && LoginConfig.serverIp.length() > 0) {
			addressInput.setSelection(LoginConfig.serverIp.length());
		}
		
		autoGetCheck = (CheckBox) findViewById(R.id.checkBoxAutoGet);
		autoGetCheck.setOnCheckedChangeListener(this);
	}
	
	private void bindButtons()
	{
		okButton = (Button)findViewById(R.id.buttonOk);
		cancelButton = (Button)findViewById(R.id.buttonCancel);
		
		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Checking overwrites the field with a fixed literal and locks it. Unchecking unlocks it
		// but leaves that literal text in place.
		if (isChecked) {
			addressInput.setText("1.2.3.4");
		}
		addressInput.setEnabled(!isChecked);
	}
	
	@Override
	public void onClick(View v)
	{
		if (v == okButton)
		{
			String address = addressInput.getText().toString().trim();
			// The input is trimmed, so whitespace alone counts as empty and only shows the hint.
			if (address.length() == 0) {
				showToast(Strings.GATEWAY_HINT[LoginConfig.languageType]);
			} else {
				LoginConfig.serverIp = address;
				
				// save account data
				PreferenceStore.saveContent(this, app.account.toJson());
				
				// save auto get state
				PreferenceStore.saveBoolean(this, "isAutoGet", autoGetCheck.isChecked());
				
				onBackPressed();
			}
		}
		else if (v == cancelButton)
		{
			onBackPressed();
		}
	}	
}
