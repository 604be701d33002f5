/*
 * Manages the users a plan table is shared with. getSharer reads the tenant, the user and the
 * current plan's tag, group and table ids from TitaApplication and fetches the sharers
 * asynchronously. initShareUser puts them in users, followed by a placeholder tile with id -1,
 * copies them into the global sharers map and refreshes the grid. Tapping the placeholder opens
 * ChooseStaffActivity, whose result onActivityResult adds through addShareUser. Tapping any other
 * tile asks for confirmation, then deletes through deleteShareUser and fetches again. The add path
 * relies on the placeholder being the last element of users.
 */
package com.belrivik.titamobile.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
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

import java.util.ArrayList;
import java.util.Arrays;

/**我的共享**/
public class PlanMyShare extends Base implements View.OnClickListener {

	/**
	 * Each getSharer call replaces this with a new task.
	 */
	private MyShareUserTask.GetMyShareUserTask getMyShareUserTask;
	
	private ImageView left;
	private TextView title;
	private TextView week; 
	private GridView shareUser;
	private SubordinatesAdapter subordinatesAdapter;
	
	private ShareUsers shareUsers;
	private User defaultUser;
	/**
	 * The grid's backing list. After loading, its last element is the id -1 placeholder.
	 */
	private ArrayList<User> users = new ArrayList<User>();
	private String name;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.f_myshare);
		left = (ImageView) findViewById(R.id.left);
		findViewById(R.id.right).setVisibility(View.INVISIBLE);
		title = (TextView) findViewById(R.id.title);
		week = (TextView) findViewById(R.id.week); 
		shareUser = (GridView) findViewById(R.id.plan_shareuser);
		subordinatesAdapter = new SubordinatesAdapter(this);
		shareUser.setAdapter(subordinatesAdapter);
		// The "name" extra is shown in the week view only when present.
		name = getIntent().getStringExtra("name");
		if (name != null) {
			week.setText(name);
		}
		initHeader();
		initGridView();
		getSharer();
	}

	private void getSharer(){
		String tenantid = TitaApplication.getUserContext().getCurrentTenantId();
		String userid = TitaApplication.getUserContext().getCurrentUserId().toString();
		// touserid is also the current user's id, so the same value is sent twice.
		String touserid = TitaApplication.getUserContext().getCurrentUserId().toString();
		// currentPlan_local must already be set, or these getters throw NullPointerException.
		String tagid = String.valueOf(TitaApplication.currentPlan_local.getTag_id());
		String groupid = String.valueOf(TitaApplication.currentPlan_local.getGroup_id());
		String plantableid = TitaApplication.currentPlan_local.getPlan_tableid();
		getMyShareUserTask = new MyShareUserTask.GetMyShareUserTask(tenantid, userid, touserid, tagid, groupid, plantableid, new MyShareUserTask.OnGetMyShareUserListener() {
			@Override
			public void onGetMyShareUser(ShareUsers users) {
			   	shareUsers = users;
			    initShareUser();
			}
		});
		getMyShareUserTask.execute();
	}
	
	public void initShareUser() {
		// initShareUser appends to users without clearing it, so a caller must empty the list
		// first. The first call starts from the empty initializer, and the delete path empties it
		// before refetching.
		defaultUser = new User();
		defaultUser.setUser_id(-1);
		if(shareUsers.getEntites().length>0)
			users.addAll(new ArrayList<User>(Arrays.asList(shareUsers.getEntites())));
		
		// placeholder tile (id -1) used to add a new sharer
		users.add(defaultUser);
		// A user already in sharers keeps its existing entry. The id -1 placeholder is put into
		// the map as well.
		for(User user : users){
			if(!TitaApplication.sharers.containsKey(user.getUser_id())){
				TitaApplication.sharers.put(user.getUser_id(), user);
			}
		}
		
		subordinatesAdapter.refresh(users);	
 	}
	
	public void initGridView(){
		  shareUser.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,final
					int position, long id) {
				final User user = (User) parent.getItemAtPosition(position);
				// The id -1 placeholder tile starts a pick. Request code 100 is matched in
				// onActivityResult.
				if(user.getUser_id()==-1){
					Intent intent = new Intent(PlanMyShare.this,ChooseStaffActivity.class);
					intent.putExtra(F_WorkInfoActivity.CHOOSE_ONE, true);
					startActivityForResult(intent, 100);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}else{
					new AlertDialog.Builder(PlanMyShare.this)
					.setTitle("提示")
					.setMessage("您确定把Ta从计划表共享里删除？")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							// The local entry is removed before the server call, so it stays
							// removed even if deleteShareUser throws.
							TitaApplication.sharers.remove(user.getUser_id());
							try {
								// This call runs inside the dialog's click handler, so the handler
								// does not return until the call does.
								TitaApplication.titaApi.deleteShareUser(TitaApplication.userContext.currentTenantId, TitaApplication.userContext.currentUserId.toString(), 
										String.valueOf(TitaApplication.currentPlan_local.getTag_id())
										, String.valueOf(TitaApplication.currentPlan_local.getGroup_id())
										, TitaApplication.currentPlan_local.getPlan_tableid()
										, user.getUser_id());
								
							} catch (BelrivikException e) {
								e.printStackTrace();
							}
							// removeAll(users) empties the list so the rebuild, when getSharer's
							// answer arrives, starts from nothing.
							users.removeAll(users);
							getSharer();
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int whichButton) {
						}
					}).create().show();
				}

				
			}
			  
		  });
	}
	
	public void initHeader() {
		left.setOnClickListener(this);
		title.setText(R.string.f_plan_myshare);
	}

	//解析页面跳转的数据
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick or any other request code is ignored.
		if (resultCode == RESULT_OK && requestCode == 100) {
			User user = (User) data.getSerializableExtra("user");
			defaultUser = new User();
			defaultUser.setUser_id(-1);
			// Drops the trailing placeholder. The guard avoids an IndexOutOfBoundsException if the
			// grid has not loaded yet.
			if(!users.isEmpty())
				users.remove(users.size()-1);
			// A user already in sharers gets a centred toast, and no API call is made.
			if(TitaApplication.sharers.containsKey(user.getUser_id())){
				Toast toast =Toast.makeText(PlanMyShare.this, "已经与"+user.getName()+"共享计划", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}else{
				// The user is recorded in sharers only after addShareUser returns. If the call
				// throws, the exception is only logged.
				try {
					
					TitaApplication.titaApi.addShareUser(TitaApplication.userContext.currentTenantId,
							TitaApplication.userContext.currentUserId
							, TitaApplication.currentPlan_local.getTag_id()
							,TitaApplication.currentPlan_local.getGroup_id() 
							,TitaApplication.currentPlan_local.getPlan_tableid() 
							, user.getUser_id());
					TitaApplication.sharers.put(user.getUser_id(), user);
					users.add(user);
			
				} catch (BelrivikException e) {
					e.printStackTrace();
				}
			}
			
			// The placeholder is re-appended in every branch, so it stays the last tile.
			users.add(defaultUser);
			subordinatesAdapter.refresh(users);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;

		default:
			break;
		}
	}

}
