/*
 * Shows reminders stored in the local database, keeps device alarms in step with them, and shows a
 * top list of current reminders. On create, an empty database triggers a fetch that inserts each
 * reminder with Ring "true" and sets its alarm; otherwise the stored rows are shown. The refresh
 * button cancels every stored alarm, then fetches again. It updates or inserts each reminder by
 * ObjectId, re-arms its alarm, deletes rows outside the new set and reloads the list. A local
 * "menuIndex" broadcast toggles the unread red dot; the receiver is registered in onCreate and
 * unregistered in onDestroy.
 */
package com.belrivik.titamobile.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrivik.sdk.tita.model.TopRemindListModel;
import com.belrivik.titamobile.AsyncTask.RemindTask;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.adapter.RemindAdapter;
import com.belrivik.titamobile.adapter.TopRemindAdapter;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.ui.Base;
import com.belrivik.titamobile.utils.AlarmUtil;
import com.belrivik.titamobile.utils.ResourceUtils;
import com.belrivik.titamobile.widget.swipListviewNew.SwipExpendListView;

import java.util.ArrayList;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONException;

public class RemindActivity extends Base {

	/**
	 * 顶部列表
	 */
	private FrameLayout fl_remind;
	private SwipExpendListView topListView;
	private TopRemindAdapter topRemindAdapter;
	private ImageView img_back;
	TextView title;
	private ImageView title_right;
	private TopRemindListModel model;
	private Button rightButton;
	SwipExpendListView listView;
	RemindAdapter adapter;
	RemindTask.GetRemindListTask listTask;
	/**
	 * Collects the _id of each reminder kept by the latest refresh, for delSomeRemind.
	 */
	ArrayList<String> ids = new ArrayList<String>();

	// 顶部提醒列表
	private RemindTask.GetNowRemindListTask nowRemindTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.remind_fragment_layout);
		img_back = (ImageView) findViewById(R.id.img_back);
		title = (TextView) findViewById(R.id.title);
		title_right = (ImageView) findViewById(R.id.title_right);
		title_right.setVisibility(View.INVISIBLE);
		title.setText(R.string.remind);
		fl_remind = (FrameLayout) findViewById(R.id.fl_remind);

		img_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		rightButton = (Button) findViewById(R.id.btn_right);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setText(R.string.updata);
		rightButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cleared even when the running-task check below turns the click into a no-op.
				ids.clear();
				// A click is ignored while a fetch is running, so two refreshes never write to the
				// database at once.
				if (listTask == null
						|| listTask.getStatus() != AsyncTask.Status.RUNNING) {
					Cursor cursor1 = TitaApplication.dbInstance
							.searchAllRemind();
					// Every stored alarm is cancelled first. Alarms come back below only for
					// reminders the server still returns.
					if (cursor1.getCount() > 0) {
						if (cursor1.moveToFirst()) {
							do {
								String id = cursor1.getString(cursor1
										.getColumnIndex("_id"));
								AlarmUtil.cancelAlarm(TitaApplication.context,
										id);
							} while (cursor1.moveToNext());
						}
					}
					cursor1.close();
					listTask = new RemindTask.GetRemindListTask(
							RemindActivity.this,
							new RemindTask.OnGetRemindsListener() {
								@Override
								public void onGetReminds(JSONArray reminds) {
									// Nothing in the database or list changes when the fetched
									// array is empty.
									if (reminds.length() > 0) {
										for (int i = 0; i < reminds.length(); i++) {
											try {
												String id = null;
												// Matching by ObjectId: an existing row is updated
												// under its own _id through updataRemindWithoutRing,
												// and only a new row is inserted with Ring "true".
												Cursor cursor = TitaApplication.dbInstance
														.searchRemindByObjectId(reminds
																.optJSONObject(
																		i)
																.optString(
																		"ObjectId"));
												if (cursor != null
														&& cursor.getCount() != 0
														&& cursor.moveToFirst()) {
													// _id is read as an int and turned into a string so
													// it can go into ids and setAlarm.
													id = cursor
															.getInt(cursor
																	.getColumnIndex("_id"))
															+ "";
													cursor.close();
													TitaApplication.dbInstance
															.updataRemindWithoutRing(
																	reminds.optJSONObject(i),
																	id);
												} else {
													if (cursor != null) {
														cursor.close();
													}
													reminds.optJSONObject(i)
															.put("Ring", "true");// 设置默认enable
													id = TitaApplication.dbInstance
															.insertRemind(reminds
																	.optJSONObject(i));
												}
												ids.add(id);
												AlarmUtil.setAlarm(
														RemindActivity.this, id);
											} catch (JSONException e) {
												e.printStackTrace();
											}
										}
										TitaApplication.dbInstance
												.delSomeRemind(ids);// 删除更新前在服务器上被删除的数据
										// The list is cleared and reloaded from all stored rows.
										// allCursor is closed right after setData returns.
										adapter.clearData();
										Cursor allCursor = TitaApplication.dbInstance
												.searchAllRemind();
										adapter.setData(allCursor);
										allCursor.close();
										adapter.notifyDataSetChanged();
										// Every group is expanded after each reload, here and in
										// both other load paths.
										for (int i = 0; i < adapter
												.getGroupCount(); i++) {
											listView.expandGroup(i);
										}
									}
								}
							});
					listTask.execute(new Void[] { null, null });
				}
			}
		});
		listView = (SwipExpendListView) findViewById(R.id.listview);
		topListView = (SwipExpendListView) findViewById(R.id.top_list);
		listView.setRightViewWidth(ResourceUtils.dip2px(this, 100));
		topListView.setRightViewWidth(ResourceUtils.dip2px(this, 100));
		adapter = new RemindAdapter(this, listView);
		topRemindAdapter = new TopRemindAdapter(this, topListView);
		listView.setAdapter(adapter);
		topListView.setAdapter(topRemindAdapter);
		// This cursor only counts rows to choose between a first fetch and showing stored data.
		Cursor countCursor = TitaApplication.dbInstance.searchAllRemind();
		int remindCount = countCursor.getCount();
		countCursor.close();
		// Example: a fresh install with 0 rows fetches from the server; with 5 stored rows the
		// list is filled from the database and no fetch starts.
		if (remindCount <= 0) {
			listTask = new RemindTask.GetRemindListTask(RemindActivity.this,
					new RemindTask.OnGetRemindsListener() {

						@Override
						public void onGetReminds(JSONArray reminds) {
							if (reminds != null && reminds.length() > 0) {
								for (int i = 0; i < reminds.length(); i++) {
									try {
										reminds.optJSONObject(i).put("Ring",
												"true");// 设置默认enable
										AlarmUtil.setAlarm(
												RemindActivity.this,
												TitaApplication.dbInstance
														.insertRemind(reminds
																.optJSONObject(i)));
									} catch (JSONException e) {
										e.printStackTrace();
									}

								}
								adapter.setData(TitaApplication.dbInstance
										.searchAllRemind());
								adapter.notifyDataSetChanged();
								for (int i = 0; i < adapter.getGroupCount(); i++) {
									listView.expandGroup(i);
								}
							}
						}
					});
			listTask.execute(new Void[] { null, null });
		} else {
			adapter.setData(TitaApplication.dbInstance.searchAllRemind());
			adapter.notifyDataSetChanged();
			for (int i = 0; i < adapter.getGroupCount(); i++) {
				listView.expandGroup(i);
			}
		}
		// 未读提示框
		if (TitaApplication.show) {
			findViewById(R.id.red_round).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.red_round).setVisibility(View.GONE);
		}
		// Registered on the application context's LocalBroadcastManager, the same instance
		// onDestroy unregisters from.
		LocalBroadcastManager
				.getInstance(TitaApplication.context)
				.registerReceiver(receiver, new IntentFilter("menuIndex"));
		// 获取现在的提醒列表
		getNowRemindsList();

	}

	BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Intents without an "indicator" extra leave the dot unchanged.
			if (intent.hasExtra("indicator")) {
				boolean show = intent.getBooleanExtra("indicator", false);
				if (show) {
					findViewById(R.id.red_round).setVisibility(View.VISIBLE);
				} else {
					findViewById(R.id.red_round).setVisibility(View.GONE);
				}
			}

		}
	};

	private void getNowRemindsList() {
		String tenantID = TitaApplication.userContext.getCurrentTenantId();
		Integer userId = TitaApplication.userContext.getCurrentUserId();
		int listType = 1;
		nowRemindTask = new RemindTask.GetNowRemindListTask(
				RemindActivity.this, listener, tenantID, userId.toString(),
				listType);
		nowRemindTask.execute();

	}

	/**
	 * 获取提醒的远程接口回调监听
	 */
	RemindTask.OnGetNowRemindListener listener = new RemindTask.OnGetNowRemindListener() {

		@Override
		public void onGetNowReminds(TopRemindListModel model) {
			RemindActivity.this.model = model;
			// A total of 0 hides the top frame, and nothing in this class shows it again. The
			// adapter is still refreshed.
			if (model.getTotal() == 0) {
				fl_remind.setVisibility(View.GONE);
			}
			topRemindAdapter.refresh(model);
			for (int i = 0; i < topRemindAdapter.getGroupCount(); i++) {
				topListView.expandGroup(i);
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters so the broadcast manager stops calling findViewById on a destroyed activity.
		LocalBroadcastManager.getInstance(TitaApplication.context)
				.unregisterReceiver(receiver);
	}
}
