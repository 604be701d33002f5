package com.belrivik.titamobile.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.belrivik.sdk.tita.model.Result;
import com.belrivik.sdk.tita.model.Task;
import com.belrivik.sdk.tita.model.TaskInfo;
import com.belrivik.titamobile.AsyncTask.PlanTask;
import com.belrivik.titamobile.AsyncTask.TaskInfoTask;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.adapter.Plan_AttAdapter;
import com.belrivik.titamobile.fragment.F_DailyTeamPlan;
import com.belrivik.titamobile.fragment.F_PlanTableFragment;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.ui.Base;
import com.belrivik.titamobile.ui.ChooseStaffActivity;
import com.belrivik.titamobile.ui.RemindEditActivity;
import com.belrivik.titamobile.utils.DeviceUtils;
import java.util.ArrayList;

/**
 * Task detail screen. It drives the more menu (popup), the status options (popup1), the
 * accept/join dialog and the quit/delete confirmation. It returns changed task details to the
 * screen that opened it.
 */
@SuppressLint("SimpleDateFormat")
public class PlanActivity_New_Info extends Base implements View.OnClickListener {

	private boolean go_taskdetail = false;
	private boolean is_childTask;
	private static String doc_id = "";
	protected RelativeLayout planinfo_history;
	protected TextView cancel;
	private LinearLayout pic_base;
	private Plan_AttAdapter att_adapter;
	private PopupWindow popup;
	private PopupWindow popup1;
	private PlanTask.GetNewTask task;
	private ImageView status;
	private RelativeLayout accept_base;
	private TextView unaccept;
	private ImageView top;
	private LinearLayout more_base;
	/** 快速接受popupwindow */
	private RelativeLayout accept_wrap;
	private TextView accept;
	private TextView pop_title;
	private TextView daily_cancel;
	private TextView daily_sure;
	private boolean isFromDailyTeam = false;
	private boolean isFromPlanTable = false;
	/** 原始数据 */
	private TaskInfo taskinfoModel = new TaskInfo();
	private String parent_id;
	/**
	 * Pending dialog action, 0 when none. See showAcceptView for the codes.
	 */
	private int choose_status;
	private int current_userid;
	
	private RelativeLayout quittask_wrap;
	private TextView quitask_cancel;
	private TextView quitask__title;
	private int quittask_type;//1为退出任务，2为删除任务
	private TaskInfoTask.UnJoinTask unjoin_task;
	private TaskInfoTask.JoinTask join_task;
	private TaskInfoTask.AccpetTask accept_task;
	private RelativeLayout f_planinfo_quit;
	
	/**删除附件提示框*/
	private static RelativeLayout deleteatt_wrap;
	private static TextView att_sure;
	private static TextView att_cancel;
	private TextView more_content;
	private TextView att_edit;
	private ImageView left;
	private ImageView right;
	private RelativeLayout more_wrap;
	private static EditText edit_bottom;
	private String task_id;
 
	private void unjionTask(){
		unjoin_task=new TaskInfoTask.UnJoinTask(new TaskInfoTask.JoinTaskListener() {
			
			@Override
			public void OnJoinTask(Result result) {
				// Leaving the task closes this screen, whatever the result holds.
				finish();
			}
		}, task_id);
		unjoin_task.execute(null,null);

	}
	private void joinTask(){
		join_task=new TaskInfoTask.JoinTask(new TaskInfoTask.JoinTaskListener() {
			
			@Override
			public void OnJoinTask(Result result) {
				getData();
			}
		}, task_id);
		join_task.execute(null,null);

	}
	private void acceptTask(){
		accept_task=new TaskInfoTask.AccpetTask(new TaskInfoTask.AccpetTaskListener() {
			
			@Override
			public void OnAcceptTask(Result result) {
				closePopwindow();//退出popupwindow
				// The task is reloaded whether or not the accept succeeded. Only a successful
				// result is broadcast.
				getData();
				boolean flag = result.getOperation_result();
				if(flag){
					//通知其它地方更新数据
					Intent intent=new Intent("removeaccept");
					Bundle bundle=new Bundle();
					bundle.putString("task_id", task_id);
					intent.putExtra("data", bundle);
					LocalBroadcastManager.getInstance(TitaApplication.context).sendBroadcast(intent);
				}
			}
		}, task_id);
		accept_task.execute(null,null);

	}
	private void delelteTask(){
		deleteTask();
	}
	private void closePopwindow(){
		if(popup != null && popup.isShowing()){
			popup.dismiss();
		}
	}
	/**
	 * Confirms (accept true) or dismisses the accept/join dialog. The action taken depends on
	 * relation and on the choose_status set by showAcceptView. Either way choose_status goes back
	 * to 0 and the dialog is hidden.
	 */
	private void hidenAcceptView(boolean accept){
		if(accept){
			if(taskinfoModel.getRelation() == 1){
				if(choose_status == 1){//同意接受任务
					acceptTask();
				}else if(choose_status == 5){
					unjionTask();
				}else{//转让负责人
					//跳转到设置负责人的操作
					Intent intent = new Intent(this, ChooseStaffActivity.class);
					intent.putExtra("choose_one", true);
	        		startActivityForResult(intent, 5000);
	        		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
					closePopwindow();
				}
			}else{
				if(choose_status == 3){//请求参与回调
					joinTask();
				}else{//退出参与回调
					unjionTask();
				}
				// Only the non-principal path hides the accept bar here. The principal path leaves
				// accept_base as it is.
				accept_base.setVisibility(View.GONE);
			}
		}
		choose_status = 0;
		accept_wrap.setVisibility(View.GONE);
	}
	private void hidenQuitTask(){
		// Any quittask_type other than 1 deletes the task.
		if(quittask_type == 1){//退出任务
			unjionTask();
		}else{//删除任务
			delelteTask();
		}
		quittask_wrap.setVisibility(View.GONE);
	}
	private void showQuitTask(){
		if(quittask_type ==1){
			quitask__title.setText(R.string.quit_task);
		}else{
			quitask__title.setText(R.string.delete_task);
		}
		quittask_wrap.setVisibility(View.VISIBLE);
	}
	/**
	 * Records which action the dialog will confirm. Relation 1 gives 1 (accept) or 2 (give up
	 * principal). Any other relation gives 3 (join) or 4 (quit). hidenAcceptView reads this code.
	 */
	private void showAcceptView(boolean accept){
		if(accept){
			if(taskinfoModel.getRelation() == 1){
				choose_status = 1;//同意接受任务
				pop_title.setText(R.string.accept_task_title);
			}else{
				choose_status = 3;//请求参与
				pop_title.setText(R.string.join_task);
			}
		}else{
			if(taskinfoModel.getRelation() == 1){
				choose_status = 2;//卸任负责人身份
				pop_title.setText(R.string.change_task_title);
			}else{
				choose_status = 4;//退出参与
				pop_title.setText(R.string.unjoin_task);
			}
		}
		accept_wrap.setVisibility(View.VISIBLE);
	}
	/**
	 * Toggles the extra details section, flipping the arrow icon and the label.
	 */
	private void openMore(){
		if(more_base.getVisibility() == View.GONE){
			more_base.setVisibility(View.VISIBLE);
			top.setImageResource(R.drawable.p_624);
			more_content.setText("收起");
		}else{
			more_base.setVisibility(View.GONE);
			top.setImageResource(R.drawable.p_623);
			more_content.setText("展开");
		}
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.left:
			if(parent_id != null){
				// Writes the current details back into the cached task list for parent_id, matched
				// by feed id. This is skipped when no parent id is set or no list is cached.
				ArrayList<Task> result = TitaApplication.lvl_tasks.get(parent_id);
				if(result != null){
					for(int i=0;i<result.size();i++){
						Task task = result.get(i);
						if(task_id.equals(task.getFeed_id())){
							buildTask(task, taskinfoModel);
							break;
						}
					}
				}
			}
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			DeviceUtils.closeSoftKeyBoard(this, edit_bottom);
			if (is_childTask) {
				// The caller reads task_info, parent_id and the source flags from this result to
				// update its own rows.
				Intent intent_4 = new Intent();
				intent_4.putExtra("task_info", taskinfoModel);
				intent_4.putExtra("parent_id", parent_id);
				intent_4.putExtra("is_childTask", true);
				if (isFromDailyTeam) {
					intent_4.putExtra(F_DailyTeamPlan.isFromDailyTeam, true);
				}
				if (isFromPlanTable) {
					intent_4.putExtra(F_PlanTableFragment.F_PLANTABLE, true);
				}
				setResult(RESULT_OK, intent_4);
				finish();
			} else {
				if (go_taskdetail) {
					Intent intent_5 = new Intent();
					intent_5.putExtra("task_info", taskinfoModel);
					intent_5.putExtra("parent_id", parent_id);
					if (isFromDailyTeam) {
						intent_5.putExtra(F_DailyTeamPlan.isFromDailyTeam, true);
					}
					if (isFromPlanTable) {
						intent_5.putExtra(F_PlanTableFragment.F_PLANTABLE, true);
					}
					setResult(RESULT_OK, intent_5);
					finish();
				} else {
					finish();
				}
			}
			finish();
			break;
		case R.id.right:
			DeviceUtils.closeSoftKeyBoard(this, edit_bottom);
			if (popup != null) {
				planinfo_history.setVisibility(View.VISIBLE);
				popup.showAtLocation(findViewById(R.id.base), Gravity.BOTTOM, 0, 0);
			}
			break;
		case R.id.accept://任务接受，弹出popupwindow框
			showAcceptView(true);
			break;
		case R.id.cancel:
			closePopwindow();
			break;
		case R.id.quitask__sure:
			hidenQuitTask();
			break;
		case R.id.quitask_cancel:
			quittask_wrap.setVisibility(View.GONE);
			break;
		case R.id.more_wrap:
			openMore();
			break;
		case R.id.status:
			// A task with status 5 can only be acted on by its principal. Anyone else gets no
			// response.
			if (taskinfoModel.getStatus() == 5) {
				// 完成的判断
				if (taskinfoModel.getPrincipal().getUser_id() != (int) TitaApplication
						.getUserContext().currentUserId) {
					break;
				}
				popup.showAtLocation(findViewById(R.id.base), Gravity.BOTTOM,
						0, 0);

			}
			if (taskinfoModel.getPrincipal().getUser_id() == current_userid
					|| taskinfoModel.getPublisher().getUser_id() == current_userid) {
				// 任务的负责人和发起人才能修改状态
				if (taskinfoModel.isIs_apply()) {
					// 关联了审批的 且状态是审批中的
					// 是否可以操作
					if (taskinfoModel.getApply_settype().getLable() != 1
							&& taskinfoModel.getApply_settype().getStatus() != 1
							&& taskinfoModel.getApply_settype().getName() != 1
							&& taskinfoModel.getApply_settype()
									.getDescription() != 1
							&& taskinfoModel.getApply_settype().getDate() != 1
							&& taskinfoModel.getApply_settype().getDelete() != 1) {
						// The task has approval settings, but none of them is flagged 1. In both
						// branches no change is allowed and the popup closes.
						String content = "已发起审批";
						showToast(content);
					} else {
						String content = "审批中，暂不可操作";
						showToast(content);
					}
					closePopwindow();
				} else if (taskinfoModel.isIs_accept()) {
					// 已接受
					ShowStatus();
				} else {
					if (popup != null) {
						planinfo_history.setVisibility(View.GONE);
						popup.showAtLocation(findViewById(R.id.base),
								Gravity.BOTTOM, 0, 0);
					}
				}
			}
			break;
		case R.id.f:
			// Each option passes its own status code to setStatus and then dismisses the status
			// popup.
			setStatus(2);
			closePopupWindow2();
			break;
		case R.id.u:
			setStatus(0);
			closePopupWindow2();
			break;
		case R.id.d:
			setStatus(1);
			closePopupWindow2();
			break;
		case R.id.c:
			setStatus(4);
			closePopupWindow2();
			break;
		case R.id.delay:
			setStatus(3);
			closePopupWindow2();
			break;
		case R.id.pasue:
			setStatus(6);
			closePopupWindow2();
			break;
		case R.id.cancel2:
			closePopupWindow2();
			break;
		case R.id.f_planinfo_relation_info://父计划
			// With no parent, just close the menu. Otherwise open the parent in a new instance of
			// this screen and finish this one, so Back does not return to the child.
			if(taskinfoModel.getParent_id() == null || taskinfoModel.getParent_id().equals("")){
				closePopwindow();
				break;
			}
			Intent intent2 = new Intent(this,PlanActivity_New_Info.class);
			intent2.putExtra("planItem_id", taskinfoModel.getParent_id());
			startActivity(intent2);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			this.finish();
			break;
		case R.id.f_planinfo_relation_change://转让父计划
			if(taskinfoModel.getParent_id() == null || taskinfoModel.getFeed_id().equals("")){
				break;
			}
			Intent intent4 = new Intent(this, PlanActivity_New_ChangePtaskActivity.class);
    		// Request code 7000. The other results this screen starts are 4000 (edit), 5000 (new
    		// principal) and 6000 (reminder).
    		startActivityForResult(intent4, 7000);
    		closePopwindow();
			break;
		case R.id.f_planinfo_principal_accept:
			acceptTask();
			break;
		case R.id.f_planinfo_principal_change://转让负责人
			Intent intent33 = new Intent(this, ChooseStaffActivity.class);
			intent33.putExtra("choose_one", true);
    		startActivityForResult(intent33, 5000);
    		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			closePopwindow();
			break;
		case R.id.f_planinfo_edit://修改计划
			if (taskinfoModel.isIs_apply()) {
				// 关联了审批的 且状态是审批中的
				// 是否可以操作
				if (taskinfoModel.getApply_settype().getLable() != 1
						&& taskinfoModel.getApply_settype().getStatus() != 1
						&& taskinfoModel.getApply_settype().getName() != 1
						&& taskinfoModel.getApply_settype()
								.getDescription() != 1
						&& taskinfoModel.getApply_settype().getDate() != 1
						&& taskinfoModel.getApply_settype().getDelete() != 1) {
					String content = "已发起审批";
					showToast(content);
				} else {
					String content = "审批中，暂不可操作";
					showToast(content);
				}
				closePopwindow();
			}else{//不需要审批
				Intent intent3 = new Intent(this, PlanActivity_New_Edit.class);
				intent3.putExtra("task", taskinfoModel);
				intent3.putExtra("is_childTask", is_childTask);
				startActivityForResult(intent3, 4000);
				overridePendingTransition(R.anim.push_bottom_in,
						R.anim.push_bottom_out);
				closePopwindow();
			}
			break;
		case R.id.f_planinfo_quit://退出参与
			closePopwindow();
			quittask_type = 1;
			showQuitTask();
			break;
		case R.id.f_planinfo_delete://删除任务
			if (taskinfoModel.isIs_apply()) {
				// 关联了审批的 且状态是审批中的
				// 是否可以操作
				if (taskinfoModel.getApply_settype().getLable() != 1
						&& taskinfoModel.getApply_settype().getStatus() != 1
						&& taskinfoModel.getApply_settype().getName() != 1
						&& taskinfoModel.getApply_settype()
								.getDescription() != 1
						&& taskinfoModel.getApply_settype().getDate() != 1
						&& taskinfoModel.getApply_settype().getDelete() != 1) {
					String content = "已发起审批";
					showToast(content);
				} else {
					String content = "审批中，暂不可操作";
					showToast(content);
				}
			}else{
				closePopwindow();
				quittask_type = 2;
				showQuitTask();
			}
			break;
		case R.id.f_planinfo_history:
		{
			Intent intent2 = new Intent(this,PlanActivity_New_History.class);
			intent2.putExtra("task_id", task_id);
			startActivity(intent2);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			closePopwindow();
			break;
		}
		case R.id.f_planinfo_remind:
			closePopwindow();
			Intent intent_r = new Intent(this, RemindEditActivity.class);
			// fromfeeddetail is true when no reminder activation date is set yet, and false when
			// one exists.
			if(taskinfoModel.getRemind_model() == null || taskinfoModel.getRemind_model().getActivateDate() == null || taskinfoModel.getRemind_model().getActivateDate().equals("")){
				intent_r.putExtra("fromfeeddetail", true);
			}else{
				intent_r.putExtra("fromfeeddetail", false);
			}
			intent_r.putExtra("objectid", taskinfoModel.getFeed_id());
			intent_r.putExtra("ObjectType", "7");
			startActivityForResult(intent_r, 6000);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.daily_cancel:
			hidenAcceptView(false);
			break;
		case R.id.daily_sure:
			hidenAcceptView(true);
			break;
		case R.id.att_sure:
			deleteatt_wrap.setVisibility(View.GONE);
			// The server delete runs off the UI thread and its result is not awaited, so the list
			// drops the attachment at once. doc_id must hold an integer string or Integer.valueOf
			// throws inside the thread.
			new Thread() {
				public void run() {
					TitaApplication.titaApi.newTaskDeleteAttchments(TitaApplication
							.getUserContext().getCurrentTenantId(),
							TitaApplication.getUserContext().currentUserId,
							taskinfoModel.getFeed_id(),
							Integer.valueOf(doc_id));
				}
			}.start();
			att_adapter.deleteOne(doc_id);
			// The edit button is hidden once no attachments remain.
			if (att_adapter.getCount() == 0) {
				att_edit.setVisibility(View.GONE);
			}
			break;
		case R.id.att_cancel:
			deleteatt_wrap.setVisibility(View.GONE);
			break;
		case R.id.pic_base:
			Intent intent11 = new Intent();
			intent11.setClass(this, UserInfoActivityNew.class);
			intent11.putExtra("data", taskinfoModel
					.getPrincipal().getUser_id());
			startActivity(intent11);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.unaccept:
			showAcceptView(false);
			break;
		}
	}
	
	public void closePopupWindow2() {
		if (popup1 != null && popup1.isShowing()) {
			popup1.dismiss();
			// popup1 is dropped after dismissal, so it must be rebuilt before it can be shown
			// again. A popup1 that is not showing is kept.
			popup1 = null;
		}
	}
	
	/**
	 * Width of the default display in pixels, in its current orientation.
	 */
	public static final int getWindowsWidth(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		// 获取屏幕信息
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}
	
	public void controlSoftKeyBoard(){
		// There is nothing to hide when no view holds focus.
		if(getCurrentFocus() != null){
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
