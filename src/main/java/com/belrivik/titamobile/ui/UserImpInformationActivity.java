/*
 * Lists data about one user, fetched by UserInfoTask.GetStaffMultitentTask. onCreate wires the
 * views, hides the right title image, and binds an empty UserImportanceAdapter. setdata then takes
 * the user id from the intent's "data" extra, or the current user when that extra is missing, sets
 * the title from "name", and starts the task with the "key" extra. The listener fills the adapter
 * from the first element of the result's "entites" array, or reveals null_view when there is no
 * result or no data.
 */
package com.belrivik.titamobile.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belrivik.titamobile.AsyncTask.UserInfoTask;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.adapter.UserImportanceAdapter;
import com.belrivik.titamobile.provider.TitaApplication;

import org.codehaus.jettison.json.JSONObject;

public class UserImpInformationActivity extends Activity {
	ListView listView;
	Button leftButton;
	private ImageView img_back;
	private ImageView img_right;

	TextView headText;
	UserImportanceAdapter adapter;
	private UserInfoTask.GetStaffMultitentTask getStaffMultitentTask;
	JSONObject userObject;
	private Integer userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listview_and_headview);
		listView = (ListView) findViewById(R.id.listview);
		leftButton = (Button) findViewById(R.id.btn_left);

		img_back = (ImageView) findViewById(R.id.img_back);
		img_right = (ImageView) findViewById(R.id.title_right);
		img_right.setVisibility(View.INVISIBLE);

		headText = (TextView) findViewById(R.id.title);

		leftButton.setBackgroundResource(R.drawable.user_back);
		img_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		adapter = new UserImportanceAdapter(this);

		listView.setAdapter(adapter);
		setdata();

	}

	void setdata() {
		Intent intent=getIntent();
		// without an explicit user id, show the current user
		if(!intent.hasExtra("data")){
			// The current user's id, so the screen opens on one's own profile data.
			userId=TitaApplication.userContext.currentUserId;
		}
		else{
			// The extra is known to exist here, so the 0 default applies only if it was stored as
			// something other than an int.
			userId=intent.getIntExtra("data", 0);
		}
		
		headText.setText(intent.getStringExtra("name"));
		getStaffMultitentTask = new UserInfoTask.GetStaffMultitentTask(
				new UserInfoTask.GetStaffMultitentTaskListener() {

					@Override
					public void onGetStaffMultitent(JSONObject result) {
						userObject = result;
						// A null result or one without "entites" falls to the else branch and
						// shows the empty view.
						if(userObject!=null&&userObject.has("entites")) {
							JSONObject item=userObject.optJSONArray("entites").optJSONObject(0);
							if(item!=null){
								
								// Requires a non-empty "data" array; for example, a data array of
								// length 0 shows null_view instead of an empty list.
								if(item.has("data")&&item.optJSONArray("data")!=null&&item.optJSONArray("data").length()>0){
									adapter.setdata(item.optJSONArray("data"));
									adapter.notifyDataSetChanged();
								}
								else{
									findViewById(R.id.null_view).setVisibility(View.VISIBLE);
								}
								
							}
						}
						else{
							findViewById(R.id.null_view).setVisibility(View.VISIBLE);
						}
						
					}
				},userId,intent.getStringExtra("key"));

		getStaffMultitentTask.execute();
	}
	
	
}
