/*
 * Shows the experience entries of the task named by the "task_id" extra. onCreate shows a loading
 * animation and starts ExperienceListActionTask; its callback parses the JSON reply with Gson,
 * sorts the entries by start time and binds ExperienceListAdapter, or closes with RESULT_OK when
 * none come back. The adapter can ask for a reload through the handler. A local receiver for the
 * "editexperience" broadcast from EditExperienceActivity patches the edited entry and refreshes
 * the adapter.
 */
package com.belrivik.titamobile.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belrivik.titamobile.AsyncTask.ExperienceListActionTask;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.adapter.ExperienceListAdapter;
import com.belrivik.titamobile.model.BaseJsonResps;
import com.belrivik.titamobile.model.Experience;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.utils.SortExperienceByStartTime;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

/**
 * Suppresses the lint warning for a non-static Handler subclass, which holds a reference to this
 * activity.
 */
@SuppressLint("HandlerLeak")
public class ExperienceListActivity extends Activity {
	private TextView mTextViewTitleClose;
	private ListView mListViewExperience;
	protected List<Experience> entites;
	protected ExperienceListAdapter adapter;
	private String task_id;
	private GifImageView givLoading;
	/**
	 * Set to this in onCreate before the first request, which hands it to the task and the
	 * adapter.
	 */
	private ExperienceListActivity context;
	/**
	 * Gets messages from the adapter, which receives this handler through setHandler;
	 * REQUEST_EXPERIENCELIST refetches and rebinds the whole list.
	 */
	private Handler handle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ExperienceListAdapter.ExperienceActionEvent.REQUEST_EXPERIENCELIST:
				requestExperienceList();
				break;

			default:
				break;
			}
		}
	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.task_experience_list_activity);

		mTextViewTitleClose = (TextView) findViewById(R.id.tv_title_task_experience_list_close);
		mListViewExperience = (ListView) findViewById(R.id.lv_task_experience_list);
		givLoading = (GifImageView) findViewById(R.id.giv_loading);
		givLoading.setVisibility(View.VISIBLE);
		mListViewExperience.setVisibility(View.GONE);
		task_id = this.getIntent().getStringExtra("task_id");
		context = this;
		requestExperienceList();
		mTextViewTitleClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Closing always reports RESULT_OK with an empty intent.
				setResult(RESULT_OK, intent);
				finish();
				overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
			}
		});
		// Uses the application context's manager, matching where EditExperienceActivity sends;
		// onDestroy unregisters it.
		LocalBroadcastManager.getInstance(TitaApplication.context).registerReceiver(receiver,
				new IntentFilter("editexperience"));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(TitaApplication.context).unregisterReceiver(receiver);
	}

	private void requestExperienceList() {
		ExperienceListActionTask.GetAsyn bulid = new ExperienceListActionTask(context,
				new ExperienceListActionTask.OnActionExperienceListCallback() {

			@Override
			public void status(String msg) {
				Log.i("tita_dev", msg);
				try {
					Gson gson = new Gson();
					givLoading.setVisibility(View.GONE);
					mListViewExperience.setVisibility(View.VISIBLE);
					// Any failure from here on, e.g. malformed JSON or a null parse result, lands
					// in the catch below: a network-error toast shows and the screen closes.
					BaseJsonResps<Experience> result = gson.fromJson(msg, new TypeToken<BaseJsonResps<Experience>>() {
					}.getType());
					entites = result.getEntites();
					if (entites != null && !entites.isEmpty()) {
						// Sorted before binding so list positions follow
						// SortExperienceByStartTime's order.
						Collections.sort(entites, new SortExperienceByStartTime());
						adapter = new ExperienceListAdapter(context, entites, task_id);
						adapter.setHandler(handle);
						mListViewExperience.setAdapter(adapter);
					} else {
						// A missing or empty entity list closes the screen as the close button
						// does.
						Intent intent = new Intent();
						setResult(RESULT_OK, intent);
						finish();
						overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(context, "请求数据失败，请检查网络...", Toast.LENGTH_SHORT).show();
					finish();

				}
			}
		}, task_id).bulidGet();
		bulid.execute();
	}

	BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context arg0, Intent intent) {
			// Only broadcasts carrying the "data" bundle are handled.
			if (intent.hasExtra("data")) {
				Bundle bundle = intent.getBundleExtra("data");
				String comment_id = bundle.getString("comment_id");
				String start_date = bundle.getString("start_date");
				String end_date = bundle.getString("end_date");
				String content = bundle.getString("content");
				List<Experience> entitesTemp = new ArrayList<Experience>();
				// Rebuilds the list in the same order, editing only the entry whose comment id
				// matches; dates are always replaced, text only when the broadcast's content is
				// non-empty, since the editor sends an empty string for unchanged text.
				for (Experience experience : entites) {
					if (experience.getCommentid().equals(comment_id)) {
						experience.setStart_date(start_date);
						experience.setEnd_date(end_date);
						if (!TextUtils.isEmpty(content)) {
							experience.setContent(content);
							experience.setContent_attribute(content);
						}
						System.out.println("receiver ------entitesTemp.add(experience);-------" + start_date);
						entitesTemp.add(experience);
					} else {
						entitesTemp.add(experience);
					}
				}
				// The same entry objects, edited in place, are handed back to the adapter before
				// it redraws.
				adapter.setEntites(entitesTemp);
				adapter.refresh();
			}
		}
	};

}
