/*
 * Shows an invitation error screen with two close controls. Each one sends a local broadcast with
 * action CLOSEADDSTAFF and a true extra under the same key, then finishes the activity.
 */
package com.belrivik.titamobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import com.belrivik.titamobile.R;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.ui.Base;

public class InvitationErrorActivity extends Base {
	
	/**
	 * Serves as both the broadcast action and the boolean extra key, so receivers filter and read
	 * with this one string.
	 */
	public static final String CLOSEADDSTAFF = "closeaddstaff";
	
	private TextView tv_close;
	private View view_close;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invitationerror_layout);
		
		initView();
		initListener();
	}
	
	private void initView() {
		tv_close = (TextView)findViewById(R.id.tv_close);
		view_close = findViewById(R.id.view_close);
	}
	
	private void initListener() {
		tv_close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CLOSEADDSTAFF);
				intent.putExtra(CLOSEADDSTAFF, true);
				LocalBroadcastManager.getInstance(TitaApplication.context).sendBroadcast(intent);		
				finish();
			}
		});
		
		// The second close control repeats the same broadcast and finish, so either control
		// dismisses this screen and notifies receivers.
		view_close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CLOSEADDSTAFF);
				intent.putExtra(CLOSEADDSTAFF, true);
				LocalBroadcastManager.getInstance(TitaApplication.context).sendBroadcast(intent);		
				finish();
			}
		});
	}

}
