/*
 * Shows one plan item passed in the "data" bundle and lets the user change its status, delete it,
 * and read or reply to its comment thread. onCreate wires every view and then starts the first
 * comment load. GetCommentsTask fills the shared comments field off the UI thread, and
 * taskListenerGetComments binds that list to the screen afterwards. A tap on a list row stores the
 * row in currentSelectedComment, which the reply and delete paths read later. Status changes and
 * deletion run in background tasks and send a local "menuIndex" broadcast when they succeed;
 * replying or writing opens WriteFeed and closes this screen.
 */
package com.belrivik.titamobile.model;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belrivik.sdk.BelrivikException;
import com.belrivik.sdk.tita.model.Comment;
import com.belrivik.sdk.tita.model.Comments;
import com.belrivik.sdk.tita.model.FeedMark;
import com.belrivik.sdk.tita.model.PlanItem;
import com.belrivik.titamobile.AsyncTask.FeedTask;
import com.belrivik.titamobile.AsyncTask.PlanTask;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.adapter.FeedCommentAdpater;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.thread.GenericAsyncTask;
import com.belrivik.titamobile.thread.TaskAdapter;
import com.belrivik.titamobile.thread.TaskListener;
import com.belrivik.titamobile.thread.TaskParams;
import com.belrivik.titamobile.thread.TaskResult;
import com.belrivik.titamobile.ui.Base;
import com.belrivik.titamobile.ui.WriteFeed;
import com.belrivik.titamobile.ui.component.HeaderView;
import com.belrivik.titamobile.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class PlanDetail extends Base {
	/**
	 * The plan shown here, read from the intent in onCreate; every API call and the feed id used
	 * for comments come from it.
	 */
	private PlanItem planIterm;
	private TextView textView;
	private ImageView finishPlan;
	private ImageView deletePlan;
	private ImageView goutong;
	private ImageView goutongbtn;
	private ImageView xiangqingbtn;
	private LinearLayout goutongbtnWrap;
	private LinearLayout xiangqingbtnWrap;
	private LinearLayout overviewWrap;
	private TextView overview;
	/**
	 * False while the communication tab is active and true on the details tab; each tab handler
	 * acts only when this flag actually changes.
	 */
	private Boolean IsSelected = false;
	/**
	 * When false, the finish and delete controls are hidden; the value is also copied into the
	 * FeedMark that writeFeed passes to WriteFeed.
	 */
	private Boolean isShow = true;
	private LinearLayout commemtList;
	/**
	 * Written by the comment task on its worker thread and read on the UI thread by the tab
	 * handler and onTaskSuccess; null until the first load finishes.
	 */
	private ArrayList<Comment> comments;
	private FeedTask.DeleteFeedCommentTask deleteFeedCommentTask;
	/**
	 * Kept so getComments can tell whether a load is already running.
	 */
	private GenericAsyncTask asyncTaskComments;
	private TextView plandetailEmpty;
	private PopupWindow pop;
	private View view1;
	private HeaderView header;
	/**
	 * Row last tapped in the list; the reply and delete paths read it, so they are only reached
	 * after a tap has set it.
	 */
	private Comment currentSelectedComment;
	private FeedCommentAdpater adapter;
	private PullToRefreshListView listView;
	private LayoutInflater inflater;
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plandetail);
		Intent intent = getIntent();
		// Assumes a "data" bundle is present; without it b is null and reading the plan below
		// fails.
		Bundle b = intent.getBundleExtra("data");
		if(intent.hasExtra("isShow")){
			// The default of true keeps the controls visible when the extra is absent.
			isShow = intent.getBooleanExtra("isShow", true);
		}
		planIterm = (PlanItem) b.getSerializable("planIterm");
		inflater = LayoutInflater.from(this);
		header = (HeaderView) findViewById(R.id.header11);
		header.setLeftButtonImageBackgroundResource(R.drawable.user_back);
		header.setTitleText("计划详情");
		header.setRightButtonVisibility(View.GONE);
		header.setLeftButtonOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		header.setLeftButtonSrc(R.drawable.back_v2, 0.2f, 0.2f, 0, 3);
		textView = (TextView) findViewById(R.id.plan_plandetail_name1);
		finishPlan = (ImageView) findViewById(R.id.plan_plandetail_finish);
		deletePlan = (ImageView) findViewById(R.id.plan_plandetail_delete);
		goutong = (ImageView) findViewById(R.id.plan_plandetail_goutong);
		
		// Hides the parent of each button, so the whole wrapper of each control disappears, not
		// just its icon.
		if(!isShow){
			((View) finishPlan.getParent()).setVisibility(View.GONE);
			((View) deletePlan.getParent()).setVisibility(View.GONE);
		}else{
			((View) finishPlan.getParent()).setVisibility(View.VISIBLE);
			((View) deletePlan.getParent()).setVisibility(View.VISIBLE);
		}
		// Empty-state message that takes the list's place when there are no comments.
		plandetailEmpty = new TextView(this);
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		plandetailEmpty.setLayoutParams(lp);
		plandetailEmpty.setText("该计划还没有沟通内容");
		plandetailEmpty.setTextSize(18);
		plandetailEmpty.setTextColor(getResources().getColor(R.color.tip_font_color));
		plandetailEmpty.setGravity(Gravity.CENTER);
		
		// Attached below at index 0 of commemtList; the communication tab handler re-inserts it there.
		listView = new PullToRefreshListView(this);
		goutongbtn = (ImageView) findViewById(R.id.plandetail_goutongbtn);
		xiangqingbtn = (ImageView) findViewById(R.id.plandetail_xiangqingbtn);
		// The screen opens on the communication tab, matching IsSelected being false.
		goutongbtn.setImageResource(R.drawable.plan_goutong_selected);
		xiangqingbtn.setImageResource(R.drawable.plan_xiangqing_default);
		commemtList = (LinearLayout) findViewById(R.id.plan_plandetail_comment);
		// Order matters: listView must be child 0, because the tab handlers remove and re-insert
		// whatever sits at index 0.
		commemtList.addView(listView);
		commemtList.addView(plandetailEmpty);
		goutongbtnWrap = (LinearLayout) findViewById(R.id.plandetail_goutongbtn_wrap);
		xiangqingbtnWrap = (LinearLayout) findViewById(R.id.plandetail_xiangqingbtn_wrap);
		overviewWrap = (LinearLayout) findViewById(R.id.plan_plandetail_overview_wrap);
		overview = (TextView) findViewById(R.id.plan_plandetail_overview);
		goutongbtnWrap.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Switches back only when the details tab is showing, so listView is never added
				// twice.
				if(IsSelected){
					IsSelected = false;
					goutongbtn.setImageResource(R.drawable.plan_goutong_selected);
					xiangqingbtn.setImageResource(R.drawable.plan_xiangqing_default);
					((View) goutong.getParent()).setVisibility(View.VISIBLE);
					plandetailEmpty.setVisibility(View.VISIBLE);
					overviewWrap.setVisibility(View.INVISIBLE);
					commemtList.addView(listView, 0);
					// The final visibility follows the last loaded comments: for example, 3
					// comments hide the message, while null or 0 comments show it.
					if(comments != null && comments.size() > 0){
						plandetailEmpty.setVisibility(View.GONE);		
					}else{
						plandetailEmpty.setVisibility(View.VISIBLE);
					}
				}
			}
		});
		xiangqingbtnWrap.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!IsSelected){
					IsSelected = true;
					goutongbtn.setImageResource(R.drawable.plan_goutong_default);
					xiangqingbtn.setImageResource(R.drawable.plan_xiangqing_select);
					// Removes listView, which is kept at index 0; running this a second time would
					// remove plandetailEmpty instead, which the IsSelected guard prevents.
					commemtList.removeViewAt(0);
					((View) goutong.getParent()).setVisibility(View.INVISIBLE);
					plandetailEmpty.setVisibility(View.INVISIBLE);
					overviewWrap.setVisibility(View.VISIBLE);
					// A null or empty description shows a placeholder text instead.
					if(planIterm.getDescription() != null && !planIterm.getDescription().equals(""))
						overview.setText(planIterm.getDescription());
					else
						overview.setText("暂无");
				}	
			}
		});
		goutong.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				writeFeed();	
			}
		});
		
		deletePlan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 提示是否删除
				new AlertDialog.Builder(PlanDetail.this)
				.setTitle("提示")
				.setMessage("是否删除该计划?")
				.setPositiveButton("确定", new DialogInterface.OnClickListener()
				{					
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						// The delete runs off the UI thread. The broadcast and finish() run once
						// it has returned, only when the delete succeeded.
						new AsyncTask<Void, Void, Boolean>() {
							@Override
							protected Boolean doInBackground(Void... params) {
								return deletePlanIterm();
							}

							@Override
							protected void onPostExecute(Boolean deleted) {
								if (!deleted)
									return;
								Intent intent = new Intent("menuIndex");
								// This is the same broadcast that updatePlanItermStatus sends
								// after a status change.
								intent.putExtra("plan", 4);
								LocalBroadcastManager.getInstance(TitaApplication.context).sendBroadcast(intent);
								finish();
							}
						}.execute();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					 @Override
					 public void onClick(DialogInterface dialog, int which) {
					 }
				 }).create().show();
			}
		});
		adapter = new FeedCommentAdpater(this);

		
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});


		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Stored in a field because the dialog listeners run later and read it from there.
				currentSelectedComment = (Comment) parent.getItemAtPosition(position);
				// The comment's author gets the reply-and-delete menu; any other user gets the
				// reply-only menu.
				if (currentSelectedComment.getUser().getUser_id() == TitaApplication.getUserContext().currentUserId.intValue()){
					new AlertDialog.Builder(PlanDetail.this)
					.setTitle("选项")
					.setItems(R.array.select_dialog_comment_items_new,
							setOnItemClickDialog()).create().show();
				}else{
					new AlertDialog.Builder(PlanDetail.this)
					.setTitle("选项")
					.setItems(R.array.select_dialog_comment_items_new1,
							setOnItemClickDialog1()).create().show();	
				}
			}
		});
		textView.setText(planIterm.getName());
		setPlanStatePic(planIterm.getStatus());
		finishPlan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(PlanDetail.this)
				.setTitle("操作")
				.setItems(R.array.plan_status_selector, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Dialog rows are 0-based and status codes start at 1: choosing the third
						// row (which 2) sends state 3, which setPlanStatePic shows as the delay
						// icon.
						final int state = which+1;
						// The update runs off the UI thread.
						new PlanTask.UpdatePlanStatus(planIterm.getId(), state, new PlanTask.OnUpdatePlanStatusListener() {
							@Override
							public void onUpdatePlanStatus(boolean done) {
								// Runs only after the update call returns. On BelrivikException the icon
								// and the list broadcast are left unchanged.
								if (done) {
									setPlanStatePic(state);
									updatePlanItermStatus();
								}
							}
						}).execute();
					}		
				}).create().show();
			}

		});
		// First load of the comment thread; the list fills in when the task completes.
		getComments();

	}
	//修改计划状态图片
	private void setPlanStatePic(int state){
		// Maps status codes 1 to 5 to the doing, finish, delay, cancel and unfinish icons; any
		// other code leaves the current icon in place.
		if(state == 1)
        	finishPlan.setImageResource(R.drawable.plan_doing_g);
        else if(state == 2)
        	finishPlan.setImageResource(R.drawable.plan_finish_g);
        else if(state == 3)
        	finishPlan.setImageResource(R.drawable.plan_delay_g);
        else if(state == 4)
        	finishPlan.setImageResource(R.drawable.plan_cancel_g);
        else if(state == 5)
        	finishPlan.setImageResource(R.drawable.plan_unfinish_g);
	}
	private void writeFeed(){
		Bundle b = new Bundle();
		// Registers the plan in the application-wide map under its feed id, the same value given
		// to feedMark.feed_id below.
		TitaApplication.selectedPlanItem.put(planIterm.getFeed_id(), planIterm);
		FeedMark feedMark = new FeedMark();
		feedMark.feed_id = planIterm.getFeed_id();
		// Reply fields are left empty here, whereas writeFeedActivity fills them from the selected
		// comment.
		feedMark.replyToUsername = "";
		feedMark.replyToEmail = "";
		feedMark.is_private = false;
		feedMark.is_show = isShow;
		b.putSerializable("feedMark", feedMark);
		feedMark.feedType = com.belrivik.sdk.tita.model.Enum.FeedType.PlanItemFeed;
		Intent intent = new Intent(PlanDetail.this,WriteFeed.class);
		intent.putExtra("data", b);
		startActivity(intent);
		// Closes this screen after launching WriteFeed, so it does not stay beneath it.
		finish();
	}
	private void updatePlanItermStatus(){
		// Local broadcast with plan set to 4; only in-process receivers registered with
		// LocalBroadcastManager see it.
		Intent intent = new Intent("menuIndex");
		intent.putExtra("plan", 4);
		LocalBroadcastManager.getInstance(TitaApplication.context).sendBroadcast(intent);
	} 
	private void getComments(){

		// A new task starts only when none is running; a call made during a load is dropped, not
		// queued.
		if (asyncTaskComments == null
				|| asyncTaskComments.getStatus() != AsyncTask.Status.RUNNING) {
			asyncTaskComments = new GetCommentsTask();
			asyncTaskComments.setListener(taskListenerGetComments);
			TaskParams params = new TaskParams();
			asyncTaskComments.execute(params);
		}
	}
	private class GetCommentsTask extends GenericAsyncTask {

		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			TaskResult ret;
			try {
				startGetComments();
				ret = TaskResult.OK;
			} catch (Exception ex) {
				ret = TaskResult.ERROR;
			}
			return ret;
		}

	}
	/**
	 * Calls the API on the caller's thread and only logs a BelrivikException, so callers cannot
	 * tell success from failure.
	 */
	public void finishPlanItem()
	{
		try {
			TitaApplication.titaApi.finishPlanIterm(
					TitaApplication.getUserContext().currentTenantId, 
					planIterm.getUser_id(), planIterm.getId());
		} catch (BelrivikException e) {
			Log.e("finishPlanIterm : error----",e.toString());
			e.printStackTrace();
		}

	}
	/**
	 * Same pattern as finishPlanItem, but for starting the plan item.
	 */
	public void startPlanIterm()
	{
		try {
			TitaApplication.titaApi.startPlanIterm(
					TitaApplication.getUserContext().currentTenantId, 
					 planIterm.getUser_id(), planIterm.getId());
		} catch (BelrivikException e) {
			Log.e("startPlanIterm : error----",e.toString());
			e.printStackTrace();
		}
	}
	/**
	 * Blocking API call, run from the background AsyncTask in the delete dialog; it returns false
	 * only on BelrivikException, after logging it.
	 */
	public boolean deletePlanIterm(){
		try {
			TitaApplication.titaApi.deletePlanIterm(
					TitaApplication.getUserContext().currentTenantId, 
					 planIterm.getUser_id(), planIterm.getId());
		} catch (BelrivikException e) {
			Log.e("deletePlanIterm : error----",e.toString());
			e.printStackTrace();
			return false;
		}
		return true;
	}
	private TaskListener taskListenerGetComments = new TaskAdapter() {
		@Override
		public void onPreExecute(GenericAsyncTask task) {
			onTaskPre();
		}

		@Override
		public void onProgressUpdate(GenericAsyncTask task, Object param) {
			updateProgress(param);
		}

		@Override
		public void onPostExecute(GenericAsyncTask task, TaskResult result) {
			// Dispatches on the result; GetCommentsTask never produces FAILED.
			if (result == TaskResult.OK) {
				onTaskSuccess();
			} else if (result == TaskResult.FAILED) {
				onTaskFailure();
			} else if (result == TaskResult.ERROR) {
				onTaskError();
			}
		}
		@Override
		public String getName() {
			return "GenericAsyncTask";
		}
		private void onTaskPre(){
		}
		private void onTaskSuccess() {
			// The adapter always receives the new data, but it is attached to listView only when
			// there is at least one comment.
			adapter.setData(comments);
			if(comments != null && comments.size() > 0){
				plandetailEmpty.setVisibility(View.INVISIBLE);
				listView.setAdapter(adapter);
			}else{
				plandetailEmpty.setVisibility(View.VISIBLE);
			}
		}
		private void onTaskError() {
			// Shown for any failed load, whatever its cause.
			toast("网络情况不佳！");
		}
	};
	private void startGetComments() throws BelrivikException{ 
		
		// Runs on the worker thread; it passes the plan's feed id and 100 as the last argument,
		// then replaces comments with a new list built from the returned array.
		Comments commentEntites = TitaApplication.titaApi.getFeedComments(
				TitaApplication.getUserContext().currentTenantId, 
				TitaApplication.getUserContext().currentUserId, 
				planIterm.getFeed_id(), 100);
		comments = new ArrayList<Comment>(Arrays.asList(commentEntites.getEntites()));
	}
	/**
	 * Menu for the user's own comment: 0 replies, 1 deletes and reloads the list.
	 */
	private DialogInterface.OnClickListener setOnItemClickDialog() {
		return new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == 1) {
					// The reload starts right after the delete task is launched, without waiting
					// for it to complete; getComments skips the reload if a load is already
					// running.
					deleteComment();
					getComments();
				}
				else if (which == 0) {
					boolean isPrivate = false;
					writeFeedActivity(isPrivate);
				} 
			}
		};
	}
	private DialogInterface.OnClickListener setOnItemClickDialog1() {
		return new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// For other users' comments only index 0, reply, does anything; any other choice
				// is ignored.
				if (which == 0) {
					boolean isPrivate = false;
					writeFeedActivity(isPrivate);
				} 
			}
		};
	}
	private void deleteComment() {
		// The ids are sent as strings; the comment id comes from the last tapped row.
		String tenantid = TitaApplication.getUserContext()
				.getCurrentTenantId();
		String userid = TitaApplication.getUserContext()
				.getCurrentUserId().toString();
		deleteFeedCommentTask = new FeedTask.DeleteFeedCommentTask(tenantid,
				userid, currentSelectedComment.getCommentid(),planIterm.getFeed_id());
		deleteFeedCommentTask.execute();
	}
	private void writeFeedActivity(boolean isPrivate) {
		Bundle b = new Bundle();

		FeedMark feedMark = new FeedMark();
		feedMark.feed_id = planIterm.getFeed_id();
		feedMark.replyToUsername = currentSelectedComment.getUser().getName();
		feedMark.replyToEmail = currentSelectedComment.getUser().getEmail();
		feedMark.comment_id = currentSelectedComment.getCommentid();
		feedMark.is_private = isPrivate;

		// Both callers pass false, so is_private and is_new both end up false.
		if (isPrivate)
			feedMark.is_new = true;
		else
			feedMark.is_new = false;
		feedMark.feedType = com.belrivik.sdk.tita.model.Enum.FeedType.PlanItemFeed;

		b.putSerializable("feedMark", feedMark);
		
		Intent intent = new Intent(this, WriteFeed.class);
		intent.putExtra("data", b);
		startActivity(intent);
		// Like writeFeed, this closes the detail screen after launching WriteFeed.
		finish();
	}
	//PlanStatus Adpater
	static class PlanStatus extends BaseAdapter {  
        private LayoutInflater inflater;  
        private ArrayList<Map<String, Object>> data;

        /**
         * Builds its five rows once at construction; they do not change afterwards.
         */
        public PlanStatus(Context context) {
        	LayoutInflater layoutInflater = LayoutInflater.from(context);
        	ArrayList<Map<String, Object>> list = getData();
        	inflater = layoutInflater;
    		data = list;
        }  
  
        /**
         * Row order is finish, unfinish, doing, cancel, delay, which differs from the 1 to 5 code
         * order used by setPlanStatePic.
         */
        private ArrayList<Map<String, Object>> getData() {
    		ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

    		Map<String, Object> map = new HashMap<String, Object>();
    		map.put("plan_spinner_pic", R.drawable.plan_finish_b);
    		map.put("plan_spinner_iterm", "已完成");
    		list.add(map);

    		map = new HashMap<String, Object>();
    		map.put("plan_spinner_pic", R.drawable.plan_unfinish_b);
    		map.put("plan_spinner_iterm", "未完成");
    		list.add(map);
    		
    		map = new HashMap<String, Object>();
    		map.put("plan_spinner_pic", R.drawable.plan_doing_b);
    		map.put("plan_spinner_iterm", "进行中");
    		list.add(map);
    		
    		map = new HashMap<String, Object>();  		
    		map.put("plan_spinner_pic", R.drawable.plan_cancel_b);
    		map.put("plan_spinner_iterm", "已取消");
    		list.add(map);

    		map = new HashMap<String, Object>();
    		map.put("plan_spinner_pic", R.drawable.plan_delay_b);
    		map.put("plan_spinner_iterm", "已延迟");
    		list.add(map);

    		return list;
    	}   
  
        public int getCount() {  
            return data.size();  
        }  
  
        @Override  
        public Object getItem(int i) {  
            return null;  
        }  
  
        @Override  
        public long getItemId(int i) {  
            return 0;  
        }  
  
        @Override  
        public View getView(int position, View view, ViewGroup viewgroup) {  
            // Reuses a recycled row view when one is given; only the label text is set, and the
            // map's icon entry is not read here.
            Map<String, Object> result = data.get(position);
            if (view == null) {  
    			view = inflater.inflate(R.layout.plan_spinner, null);
            }
    			TextView textView = (TextView) view.findViewById(R.id.plan_spinner_iterm);
    			textView.setText((String) result.get("plan_spinner_iterm"));
  
            return view;  
        }
    } 
	/**
	 * Creates a new popup and content view on each call, replacing pop and view1; tapping any row
	 * only dismisses the popup.
	 */
	public void showStatus()
	{
		view1 = inflater.inflate(R.layout.plan_status,null);
		ListView listView = (ListView) view1.findViewById(R.id.planstatus_listview);
    	PlanStatus adapter = new PlanStatus(this);
    	listView.setAdapter(adapter);
		
		// Focusable popup (last argument true) that also closes when touched outside.
		pop = new PopupWindow(view1, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.FILL_PARENT,true);
		pop.setOutsideTouchable(true);
		
		listView.setOnItemClickListener(
				new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> adapterview,
							View view, int position, long id) {
						if (pop != null && pop.isShowing()) {
							pop.dismiss();
						}
						return;
					}
		});
	}
}
