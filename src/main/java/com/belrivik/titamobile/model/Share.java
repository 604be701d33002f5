/*
 * Shows and edits the users a plan table is shared with, in a grid. getSharer reads tenant, user
 * and plan ids from TitaApplication and runs GetMyShareUserTask. Its callback stores the
 * ShareUsers, and initShareUser rebuilds the users list with a placeholder entry of id -1 first.
 * Tapping the placeholder opens ChooseStaffActivity, and the chosen user is added through
 * titaApi.addShareUser. Tapping any other user, after a confirm dialog, runs DeleteShareUser and
 * reloads the list. The static TitaApplication.sharers map, keyed by user id, is shared with the
 * rest of the app and blocks picking a user twice.
 */
package com.belrivik.titamobile.model;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.belrivik.sdk.BelrivikException;
import com.belrivik.sdk.tita.model.ShareUsers;
import com.belrivik.sdk.tita.model.User;
import com.belrivik.titamobile.AsyncTask.MyShareUserTask;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.adapter.SubordinatesAdapter;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.ui.Base;
import com.belrivik.titamobile.ui.ChooseStaffActivity;
import com.belrivik.titamobile.ui.component.HeaderView;

import java.util.ArrayList;
import java.util.Arrays;

public class Share extends Base {
	private HeaderView header;
	private GridView shareUser;
	private MyShareUserTask.GetMyShareUserTask getMyShareUserTask;
	private User defaultUser;
	private SubordinatesAdapter subordinatesAdapter;
	/**
	 * Backs the grid; initShareUser only appends to it, so callers must empty it before a reload.
	 */
	private ArrayList<User> users = new ArrayList<User>();

	private ShareUsers shareUsers;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plan_share);
		header = (HeaderView) findViewById(R.id.header);
		shareUser = (GridView) findViewById(R.id.plan_shareuser);
		subordinatesAdapter = new SubordinatesAdapter(this);
		shareUser.setAdapter(subordinatesAdapter);
		initHeader();
		initGridView();
		getSharer();

	}

	private void getSharer() {
		String tenantid = TitaApplication.getUserContext()
				.getCurrentTenantId();
		// userid and touserid are both set to the current user's id.
		String userid = TitaApplication.getUserContext().getCurrentUserId()
				.toString();
		String touserid = TitaApplication.getUserContext().getCurrentUserId()
				.toString();
		// The plan ids for loading come from currentPlan_local, while removal and addition take
		// theirs from currentTable, currentGroup and currentPlanItem.
		String tagid = String.valueOf(TitaApplication.currentPlan_local
				.getTag_id());
		String groupid = String
				.valueOf(TitaApplication.currentPlan_local.getGroup_id());
		String plantableid = TitaApplication.currentPlan_local
				.getPlan_tableid();

		getMyShareUserTask = new MyShareUserTask.GetMyShareUserTask(tenantid, userid, touserid,
				tagid, groupid, plantableid, new MyShareUserTask.OnGetMyShareUserListener() {

					@Override
					public void onGetMyShareUser(ShareUsers users) {
						shareUsers = users;
						initShareUser();
					}
				});
		getMyShareUserTask.execute();
	}

	public void initShareUser() {
		defaultUser = new User();
		// The id -1 marks the entry that opens staff selection rather than a real user; it is
		// added first so it always heads the grid.
		defaultUser.setUser_id(-1);
		users.add(defaultUser);
		if (shareUsers.getEntites().length > 0) {
			users.addAll(new ArrayList<User>(Arrays.asList(shareUsers
					.getEntites())));
		}

		for (User user : users) {
			// Only ids not yet in sharers are stored, so an existing entry keeps its User object.
			// The -1 placeholder is stored there too.
			if (!TitaApplication.sharers.containsKey(user.getUser_id())) {
				TitaApplication.sharers.put(user.getUser_id(), user);
			}
		}
		subordinatesAdapter.refresh(users);
	}

	public void initGridView() {
		shareUser.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				final User user = (User) arg0.getItemAtPosition(arg2);
				// The placeholder leads to ChooseStaffActivity with request code 100, which
				// onActivityResult checks for.
				if (user.getUser_id() == -1) {
					Intent intent = new Intent(Share.this,
							ChooseStaffActivity.class);
					startActivityForResult(intent, 100);
				} else {
					new AlertDialog.Builder(Share.this)
							.setTitle("提示")
							.setMessage("您确定把Ta从计划表共享里删除？")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											// The user leaves sharers before the server call, so
											// he can be picked again later.
											TitaApplication.sharers
													.remove(user.getUser_id());
											// AsyncTasks run one at a time in order, so getSharer
											// reads the list after the removal.
											new MyShareUserTask.DeleteShareUser(
													TitaApplication.userContext.currentTenantId,
													TitaApplication.userContext.currentUserId
															.toString(),
													TitaApplication.currentTable
															.get("table")
															.getTag_id()
															.toString(),
													TitaApplication.currentGroup
															.get("group").group_id
															.toString(),
													TitaApplication.currentPlanItem
															.get("planIterm")
															.getPlan_tableid(),
													user.getUser_id()).execute();
											// The list is emptied before getSharer because
											// initShareUser appends. Without this, the placeholder
											// and every remaining user would appear twice.
											users.removeAll(users);
											getSharer();
										}
									})
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
										}
									}).create().show();
				}
			}
		});
	}

	public void initHeader() {
		header.setVisibility(View.VISIBLE); // plan_share hides it for ShareFragment
		header.setLeftButtonImageBackgroundResource(R.drawable.user_back);
		header.setLeftButtonSrc(R.drawable.back_v2, 0.2f, 0.2f, 0, 3);
		// 设置右按钮不可见
		header.setRightButtonVisibility(View.INVISIBLE);
		header.setTitleText(getString(R.string.microblog_input_broadcast));
		header.setTitleText("计划共享给谁?");
		// 左按钮监听事件
		header.setLeftButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Share.this.finish();
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK answer to request 100 is handled; a cancelled choice changes nothing.
		if (resultCode == RESULT_OK && requestCode == 100) {
			User resultUser = (User) data.getSerializableExtra("user");
			// A user already in sharers, including one still being added, only gets a toast.
			if (TitaApplication.sharers.containsKey(resultUser.getUser_id())) {
				Toast toast = Toast.makeText(this, "已经与该同事共享计划", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			} else {
				// The id is put into sharers before the background call, so choosing the same user
				// again while the request is pending is refused.
				TitaApplication.sharers.put(resultUser.getUser_id(), resultUser);
				new AsyncTask<Void, Void, Boolean>() {
					@Override
					protected Boolean doInBackground(Void... params) {
						try {
							// Runs off the main thread. A BelrivikException is caught and turned
							// into false for onPostExecute.
							TitaApplication.titaApi.addShareUser(
									TitaApplication.userContext.currentTenantId,
									TitaApplication.userContext.currentUserId,
									TitaApplication.currentTable.get("table")
											.getTag_id(),
									TitaApplication.currentGroup.get("group").group_id,
									TitaApplication.currentPlanItem.get("planIterm")
											.getPlan_tableid(), resultUser.getUser_id());
							return true;
						} catch (BelrivikException e) {
							e.printStackTrace();
							return false;
						}
					}

					@Override
					protected void onPostExecute(Boolean added) {
						// The grid gains the user only when addShareUser returns without a
						// BelrivikException. Otherwise the user leaves sharers again, so he can be
						// chosen once more, and a toast tells of the failure.
						if (added) {
							users.add(resultUser);
							subordinatesAdapter.refresh(users);
						} else {
							TitaApplication.sharers.remove(resultUser.getUser_id());
							toast("共享失败，请稍后再试！");
						}
					}
				}.execute();

			}
		}
	}
}
