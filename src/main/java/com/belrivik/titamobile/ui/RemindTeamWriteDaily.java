/*
 * Lets the user send a reminder to write the daily report to team members chosen from a grid, with
 * an editable prefilled message and tick boxes for system message, email and "tome". onCreate
 * reads the extras (teamers, curUserID, date, remindone), then initView builds the UI and fills
 * the adapter, and initListener wires the taps. The send button checks that the text is not blank
 * and calls sendMessage. sendMessage builds the id list and rejects the current user chosen alone.
 * postWriteDaily then starts RemindTeamWriteDailyTask and closes the screen, and the listener
 * shows the result as a toast.
 */
package com.belrivik.titamobile.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrivik.sdk.tita.model.TeamDaily;
import com.belrivik.titamobile.AsyncTask.TeamDailyTask;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.adapter.RemindWriteDailyAdapter;
import com.belrivik.titamobile.provider.TitaApplication;

import java.util.ArrayList;

import org.codehaus.jettison.json.JSONObject;

/**
 * 提醒团队写日报界面
 */

public class RemindTeamWriteDaily extends Base
{
	/**
	 * Set from the task result's operation_result flag in the listener.
	 */
	private boolean isSuccess;
	private EditText edt_teamDaily;
	private ImageView img_back;
	private ImageView img_sys;
	private TeamDailyTask.RemindTeamWriteDailyTask remindTask;
	private TextView btnSend;
	private TextView tv_title;
	private Context context;
	private GridView userList;
	private RemindWriteDailyAdapter adapter;
	private Holder holder;
	private ArrayList<TeamDaily.Teamer> teamers;
	/**
	 * Falls back to -1 when the curUserID extra is absent, and is passed unchanged to the remind
	 * task.
	 */
	private int curUserId;
	private String date;
	private LinearLayout email,tome,ll_sysbottom;
	private ImageView email_pic,tome_pic;
	private boolean isRemindOne=false;
	/**
	 * checkEmail, checkTome and checkSys start true, matching ticked boxes; each click handler
	 * below flips its own flag and swaps the image.
	 */
	boolean checkEmail=true;
	boolean checkTome=true;
	boolean checkSys=true;
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.remindteamwritedaily);
		context = this;
		Intent intent=getIntent();
		// sendMessage walks this list to read each teamer's selection flag, so it must be present
		// before a send.
		teamers= (ArrayList<TeamDaily.Teamer>) intent.getSerializableExtra("teamers");
		curUserId=intent.getIntExtra("curUserID",-1);
		date=intent.getStringExtra("date");
		isRemindOne=intent.getBooleanExtra("remindone",false);
		initView();
		initListener();
	}
	
	private void initView() 
	{
		edt_teamDaily = (EditText) findViewById(R.id.tvMsgEditText);
		img_back = (ImageView) findViewById(R.id.left);
		btnSend =  (TextView) findViewById(R.id.right);
		tv_title=(TextView) findViewById(R.id.title);
		tv_title.setTextSize(18);
		email=(LinearLayout) findViewById(R.id.email);
		tome=(LinearLayout) findViewById(R.id.tome);
		ll_sysbottom=(LinearLayout) findViewById(R.id.ll_sysbottom);
		email_pic=(ImageView) findViewById(R.id.email_pic);
		tome_pic=(ImageView) findViewById(R.id.tome_pic);
		img_sys=(ImageView) findViewById(R.id.img_sys);
		// The remindone extra only changes the title; sending works the same way in both cases.
		if(isRemindOne){
			tv_title.setText("提醒写日报");
		}else{
			tv_title.setText("通知团队写日报");
		}
		// Default message put in the editor; the user may change it before sending.
		String msg="请在今天19:00前及时交付今天的日报，内容包括：\n 1.总结今天完成了哪些计划，还有哪些计划没有完成，原因是什么，预计什么时间能做完\n 2.明天要完成哪些事情 \n 请同步更新计划表中的状态。超过19:00未提交日报的，都算迟交。";
		edt_teamDaily.setText(msg);
		userList=(GridView) findViewById(R.id.user_hor);
		adapter=new RemindWriteDailyAdapter(this);
		userList.setAdapter(adapter);
		userList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id)
			{
				// Each tap flips the teamer's isSelect flag and redraws the grid so the mark
				// follows the new state.
				TeamDaily.Teamer teamer=adapter.getItem(position);
				teamer.setIsSelect(!teamer.getIsSelect());
				adapter.notifyDataSetChanged();
			}
		});
		setUserList();
	}
	
	private void initListener() 
	{
		img_back.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// The keyboard is hidden only when some view has focus, since getCurrentFocus may
				// return null.
				if (getCurrentFocus() != null) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
				finish();
			}
		});
		btnSend.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				if (getCurrentFocus() != null) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}

				// The text is trimmed, so input made only of spaces or line breaks counts as empty
				// and is refused.
				String msg = edt_teamDaily.getText().toString().trim();
				if (msg.trim().equals(""))
				{
					toast("内容不能为空");
				}
				else
					sendMessage();
			}
		});
		email.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(checkEmail){
					// The ternary just negates the flag; from true a tap gives false with
					// f_check_u, and a second tap gives true with f_check_s.
					checkEmail=checkEmail?false:true;
					email_pic.setImageResource(R.drawable.f_check_u);
				}else{
					checkEmail=checkEmail?false:true;
					email_pic.setImageResource(R.drawable.f_check_s);
				}
			}
		});
		tome.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(checkTome){
					checkTome=checkTome?false:true;
					tome_pic.setImageResource(R.drawable.f_check_u);
				}else{
					checkTome=checkTome?false:true;
					tome_pic.setImageResource(R.drawable.f_check_s);
				}
			}
		});
		ll_sysbottom.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(checkSys){
					checkSys=checkSys?false:true;
					img_sys.setImageResource(R.drawable.f_check_u);
				}else{
					checkSys=checkSys?false:true;
					img_sys.setImageResource(R.drawable.f_check_s);
				}
			}
		});
	}
	
	private void sendMessage() 
	{
		// Each selected id is followed by a comma, so picking users 12 and 34 gives "12,34,", cut
		// below to "12,34"; with nothing selected the length is 0.
		StringBuffer sb=new StringBuffer("");
		for(TeamDaily.Teamer user:teamers){
			if(user.getIsSelect()){
				sb.append(user.getUserId()).append(",");
			}
		}
		if(sb.length()==0){
			toast("请至少选择一个除自己以外的通知对象");
		}
		else{
			// 去掉末尾的逗号
			String id=sb.toString().substring(0, sb.toString().length()-1);
			// The whole id string is compared with the current user's id, so this only catches the
			// case where the user picked themselves alone; "12,34" with current user 12 still goes
			// through.
			if(id.equalsIgnoreCase(TitaApplication.getUserContext().getCurrentUserId()+"")){
				toast("请至少选择一个除自己以外的通知对象");
			}
			else{
				String content = edt_teamDaily.getText().toString().trim();
				// The same text is used for both the message and the email, each left empty when
				// its option is unticked.
				postWriteDaily(id, checkSys ? content : "", checkEmail ? content : "", date);
			}
		}
	}
	
	/**
	 * Starts the task and closes the screen at once, without waiting for the reply; the outcome
	 * reaches the user through the listener's toast.
	 */
	private void postWriteDaily(String userIds,String messContent,String emailContent,String date) 
	{
		String tenantID = TitaApplication.userContext.getCurrentTenantId();
		remindTask = new TeamDailyTask.RemindTeamWriteDailyTask(context, listener, tenantID, curUserId, userIds, messContent, emailContent, date);
		remindTask.execute();
		
		if (getCurrentFocus() != null)
		{
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		finish();
		// Must run right after finish() so the closing uses the slide-right animation.
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
	
	TeamDailyTask.OnRemindTeamDailyTaskListener listener=new TeamDailyTask.OnRemindTeamDailyTaskListener() {
		
		@Override
		public void onRemindTeamDaily(JSONObject result) {
			// A result without operation_result counts as a failure, because optBoolean falls back
			// to false.
			isSuccess=result.optBoolean("operation_result", false);
			if(isSuccess){
				toast("发送通知成功");
				finish();
			}else{
				toast("发送通知失败");
			}
			
		}
	};
	
	void setUserList(){
		// Hands the teamer list from the intent to the grid adapter; the method name is spelled as
		// it stands.
		adapter.refesh(teamers);
	}
	class Holder {
		
		ImageView userHead;
		ImageView userSelect;
		TextView userName;			
	}
}
