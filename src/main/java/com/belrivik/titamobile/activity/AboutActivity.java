/*
 * Shows the about screen with the installed version and three rows: an update check, a web page
 * about the new version, and user feedback. onCreate reads the views, wires the clicks to onClick
 * and syncs the feedback agent, which the feedback row reuses later. The update row registers its
 * result listener through a static call, so onDestroy clears it before the activity goes away.
 */
package com.belrivik.titamobile.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrivik.sdk.Constants;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.model.Work_WebView;
import com.belrivik.titamobile.ui.Base;
import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

public class AboutActivity extends Base implements View.OnClickListener {
	private ImageView left;
	private RelativeLayout introduce_1;
	private RelativeLayout introduce_2;
	private RelativeLayout introduce_3;

	private FeedbackAgent agent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_activity);

		left = (ImageView) findViewById(R.id.img_back);
		findViewById(R.id.title_right).setVisibility(View.INVISIBLE);
		findViewById(R.id.title).setVisibility(View.GONE);
		TextView txt = (TextView) findViewById(R.id.version);

		introduce_1 = (RelativeLayout) findViewById(R.id.introduce_1);
		introduce_2 = (RelativeLayout) findViewById(R.id.introduce_2);
		introduce_3 = (RelativeLayout) findViewById(R.id.introduce_3);

		left.setOnClickListener(this);
		introduce_2.setOnClickListener(this);
		introduce_3.setOnClickListener(this);
		introduce_1.setOnClickListener(this);

		// The agent is kept in a field so the feedback row can open its screen; sync runs once
		// each time the activity is created.
		agent = new FeedbackAgent(AboutActivity.this);
		agent.sync();

		PackageManager manager;
		String version = "";
		PackageInfo info = null;
		try {
			String pagName = this.getPackageName();
			manager = this.getPackageManager();
			// Flag 0 asks only for the basic package info that holds versionName; if the lookup
			// fails, the label keeps its layout text.
			info = manager.getPackageInfo(pagName, 0);
			version = info.versionName;
			txt.setText("版本" + version);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.introduce_1:// 版本检测
			UmengUpdateAgent.forceUpdate(this);
			UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {

				@Override
				public void onUpdateReturned(int arg0, UpdateResponse arg1) {
					// Code 0 hands the response to the update dialog, code 1 shows a "no update"
					// toast, and any other code is ignored.
					switch (arg0) {
					case 0:
						UmengUpdateAgent.showUpdateDialog(AboutActivity.this,
								arg1);
						break;
					case 1:
						if (this != null) {
							Toast.makeText(AboutActivity.this, "没有更新",
									Toast.LENGTH_SHORT).show();
						}
						break;
					}
				}
			});

			break;
		case R.id.introduce_2:// 新版本介绍
			Intent webintent = new Intent();
			webintent.setClass(AboutActivity.this, Work_WebView.class);
			webintent.putExtra("url", Constants.NEW_VERSION_URL);
			webintent.putExtra("isPPT", true);
			startActivity(webintent);
			break;
		case R.id.introduce_3:// 用户反馈
			agent.startFeedbackActivity();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// The listener was set through a static call, so it is cleared here before teardown;
		// otherwise a later check could call back into this finished activity.
		UmengUpdateAgent.setUpdateListener(null);
		super.onDestroy();
	}

}
