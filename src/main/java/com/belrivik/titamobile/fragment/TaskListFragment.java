/*
 * Shows one category of tasks, chosen by type, as a paged pull-to-refresh list that
 * MissionTask.GetMyMissionTask fills through the listener callback. Pulling down or a reload
 * broadcast resets paging to page 1, so the result replaces the adapter contents. Pulling up asks
 * for nowPage, which the listener advances after each non-empty page, so later results are
 * appended. Local broadcasts add, remove, reload or restatus tasks while the view exists;
 * receivers are registered in onCreateView and unregistered in onDestroyView and again in
 * onDestroy. Tapping a row opens PlanActivity_New_Info with request code 17, and a returned
 * TaskInfo updates the adapter in onActivityResult.
 */
package com.belrivik.titamobile.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrivik.sdk.tita.model.Task;
import com.belrivik.sdk.tita.model.TaskInfo;
import com.belrivik.titamobile.AsyncTask.MissionTask;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.activity.PlanActivity_New_Info;
import com.belrivik.titamobile.adapter.TaskListAdapter;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.utils.Base64;
import com.belrivik.titamobile.widget.pulltorefresh.PullToRefreshBase;
import com.belrivik.titamobile.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

public class TaskListFragment extends Fragment {

	/**
	 * Request code that getResultDate treats as a reload from page 1.
	 */
	public static int TASKLIST = 1;
	 View view;

	 PullToRefreshListView taskRefreshListView;
	 ListView taskListView;
	 TaskListAdapter listAdapter;
	 int type;
	 /**
	  * Next page to request: reset to 1 on pull-down and reloads, and incremented only by the
	  * listener after a non-empty page.
	  */
	 int nowPage = 1;
	 MissionTask.GetMyMissionTask myMissionTask;
	 
	 private RelativeLayout empty_wrap,rl_progress_gif;
	 private TextView empty_content;
	 
	 private  ArrayList<Task> tasklList = new ArrayList<Task>();
	 /**
	  * True when a pull gesture started the load, so getData hides the full-screen progress view
	  * rather than showing it over the list.
	  */
	 private boolean isPull = false;
	 /**
	  * Counts empty pages returned after page 1 since the last reset; the listener uses it to
	  * append at most one blank Task.
	  */
	 private int lastEmptyView = 0;
	 private static final String ARG_TYPE = "task_list_type";
	 
	 /**
	  * new Bundle(args) copies the caller's mappings, so adding the type key leaves the caller's
	  * bundle unchanged.
	  */
	 public static TaskListFragment newInstance(Bundle args ,int type) {
		 TaskListFragment f = new TaskListFragment();
		 Bundle fragmentArgs = args == null ? new Bundle() : new Bundle(args);
		 fragmentArgs.putInt(ARG_TYPE, type);
		 f.setArguments(fragmentArgs);
		 // The type is also kept in a copy of the arguments bundle, so a fragment recreated by
		 // the system restores it in onCreate.
		 f.type = type;
		 return f;
	 }

	 @Override
	 public void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 // Without the key, type keeps its current value, which is 0 for a fresh instance and
		 // matches no empty message in the listener.
		 if (getArguments() != null && getArguments().containsKey(ARG_TYPE)) {
			 type = getArguments().getInt(ARG_TYPE);
		 }
	 }


	 @Override
	 public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		 view = inflater.inflate(R.layout.task_list, null);
		 taskRefreshListView = (PullToRefreshListView) view.findViewById(R.id.task_listview);
		 empty_wrap = (RelativeLayout) view.findViewById(R.id.emptyview);
		 empty_content = (TextView) view.findViewById(R.id.empty_content);
		 rl_progress_gif= (RelativeLayout) view.findViewById(R.id.rl_progress_gif);
		 // Rows of this inner ListView are offset by one in the click handler, which treats
		 // position 0 as a header row rather than an adapter item.
		 taskListView = taskRefreshListView.getRefreshableView();
		 listAdapter = new TaskListAdapter(getActivity());
		 taskListView.setDivider(null);
		 taskListView.setAdapter(listAdapter);
		 taskRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
	          @Override
	          public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
	        	  // Resetting the page and the empty counter makes the coming result replace the
	        	  // list, and a later empty page may again add a blank row.
	        	  nowPage = 1;
	        	  isPull = true;
	        	  lastEmptyView = 0;
	              getData();
	          }

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// nowPage already points at the first page not yet loaded, so it is left as is.
				isPull = true;
	        	 getData();		
			}
	      });
		 taskListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
			   Intent intent = new Intent(getActivity(),PlanActivity_New_Info.class);
			   // Subtracting one turns the list position into the adapter index, for example
			   // position 3 reads adapter item 2.
			   intent.putExtra("planItem_id", listAdapter.getItem(position -1).getFeed_id());
			   intent.putExtra("gototaskdetail",true);
	            // Request code 17 is the only one onActivityResult handles.
	            getActivity().startActivityForResult(intent, 17);
	            LocalBroadcastManager manager = LocalBroadcastManager.getInstance(getActivity());
	    		manager.sendBroadcast(new Intent("hide"));
	            getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
		 // 添加任务添加后,刷新列表
			LocalBroadcastManager broadcastManager = LocalBroadcastManager
					.getInstance(getActivity());
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("addnewtask");
			// LocalBroadcastManager.getInstance resolves to one application-wide instance, so this
			// receiver and those registered through TitaApplication.context share a manager.
			broadcastManager.registerReceiver(receiver, intentFilter);
			 //删除任务后,刷新列表
			LocalBroadcastManager.getInstance(TitaApplication.context).registerReceiver(receiver2,new IntentFilter("delete_task"));
		    //刷新列表
		    LocalBroadcastManager.getInstance(TitaApplication.context).registerReceiver(receiver3, new IntentFilter("refresh_task"));
		    //更新任务状态
		    LocalBroadcastManager.getInstance(TitaApplication.context).registerReceiver(receiver4, new IntentFilter("refreshtasklist"));
		
		    LocalBroadcastManager.getInstance(TitaApplication.context).registerReceiver(receiver5, new IntentFilter("removeaccept"));
		    
		    // The first load is not a pull, so getData shows the progress view.
		    isPull= false;
		    getData();
		 return view;
	 }

	

	@Override
	public void onResume() {
		super.onResume();
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		TaskInfo taskInfo;
		// The result is read only for RESULT_OK with request 17, and then data must carry a
		// serializable "task_info" extra.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 17) {
				taskInfo = (TaskInfo) data.getSerializableExtra("task_info");
				listAdapter.refreshAll(taskInfo);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}


	/**
	 * Each call starts a new task with the current nowPage and type; the field keeps only the
	 * latest one, which is the only task onDestroy can cancel.
	 */
	private void getData() {
		if(!isPull ){
			if(rl_progress_gif!=null)
		   	rl_progress_gif.setVisibility(View.VISIBLE);
		}else {
			rl_progress_gif.setVisibility(View.GONE);
		} 	 
		myMissionTask = new MissionTask.GetMyMissionTask(getActivity(), listener, nowPage, false);
	    myMissionTask.execute(new Integer[]{type});
		
	}

	 /**
	  * Receives each fetched page and decides between replacing, appending, showing the empty
	  * view, or only ending the refresh animation.
	  */
	 MissionTask.OnGetUserTaskListener listener = new MissionTask.OnGetUserTaskListener() {

		@Override
		public void onGetUserTask(ArrayList<Task> result) {
			if(rl_progress_gif!=null&&rl_progress_gif.getVisibility() ==View.VISIBLE)
				rl_progress_gif.setVisibility(View.GONE);
			// A null result only ends the refresh, so the list, nowPage and the empty view stay as
			// they were.
			if (result == null) {
				taskRefreshListView.onRefreshComplete();
				return;
			}
			// tasklList is rebuilt to hold only the latest page.
			tasklList = new ArrayList<Task>();
			tasklList.addAll(result);    
			if (result!= null &&  result.size() > 0) {
				  empty_wrap.setVisibility(View.GONE);
				  if(nowPage == 1){
					 listAdapter.setTasks(result);
				  } else {
					 listAdapter.addTasks(result);
				  }
				  // Example: after page 1 arrives nowPage becomes 2, so the next pull-up requests
				  // page 2.
				  nowPage++;
		      	  listAdapter.notifyDataSetChanged();
		      } else {
		      	// An empty first page clears the adapter and shows a message picked by type 1 to
		      	// 5; any other type sets null text.
		      	if(nowPage == 1){
		      		listAdapter.setTasks(result);
		      		listAdapter.notifyDataSetChanged();
		      		empty_wrap.setVisibility(View.VISIBLE);
		      		String content = null;
		      		switch (type) {
					case 1:
						content = getResources().getString(R.string.empty_pricipal_task);
						break;
					case 2:
						content = getResources().getString(R.string.empty_join_task);
						break;
					case 3:
						content = getResources().getString(R.string.empty_push_task);
						break;
					case 4:
						content = getResources().getString(R.string.empty_finish_task);
						break;
					case 5:
						content = getResources().getString(R.string.empty_unaccept_task);
						break;
					default:
						break;
					}
		      		empty_content.setText(content);
		      	}else {
		      		// Trace: the first empty later page makes the counter 1 and appends one blank
		      		// Task; the next makes it 2, which only ends the refresh. Pull-down and reload
		      		// broadcasts reset it to 0.
		      		lastEmptyView ++;
		      		System.out.println("===" + lastEmptyView );
		      		if(lastEmptyView > 1){
		      			taskRefreshListView.onRefreshComplete();
		      			return;
		      		}
		      		Task task = new Task();
		      		result.add(task);
		      		listAdapter.addTasks(result);
		      		listAdapter.notifyDataSetChanged();
				}
		      }
			taskRefreshListView.onRefreshComplete();
		}	

	};
	
	/**
	 * Both request codes reload page 1 using the type parameter, which shadows the field, so the
	 * field type, isPull and lastEmptyView are unchanged.
	 */
	public void getResultDate(int request,int type){
		 if(request == TASKLIST){
			 nowPage = 1;
			 myMissionTask = new MissionTask.GetMyMissionTask(getActivity(), listener, nowPage, false);
			 myMissionTask.execute(new Integer[]{type});
		 }
		 if(request == 16){
			 nowPage = 1;
			 myMissionTask = new MissionTask.GetMyMissionTask(getActivity(), listener, nowPage, false);
			 myMissionTask.execute(new Integer[]{type});
		 }
	}

BroadcastReceiver receiver = new BroadcastReceiver() {

	@Override
	public void onReceive(Context context, Intent intent) {
		// The extra is a Base64 string decoded to a TaskInfo object, which is stored as a Task in
		// both lists.
		if (intent.hasExtra("taskinfo")) {
			String intent_result = intent.getStringExtra("taskinfo");
			TaskInfo taskInfo = (TaskInfo) Base64.decodeToObject(intent_result);
			// The new task goes to the front of the current page list and in front of the tasks
			// already shown by the adapter.
			tasklList.add(0,taskInfo);
			ArrayList<Task> shownTasks = new ArrayList<Task>();
			shownTasks.add(taskInfo);
			// The new task comes first, then every adapter item in order; for example, three shown
			// tasks become four, with the new one at index 0.
			for (int i = 0; i < listAdapter.getCount(); i++) {
				shownTasks.add(listAdapter.getItem(i));
			}
			listAdapter.setTasks(shownTasks);
			listAdapter.notifyDataSetChanged();
		}
	}
};
//重新加载列表
BroadcastReceiver receiver3 = new BroadcastReceiver() {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Only the presence of feed_id matters here; its value is not read.
		if(intent.hasExtra("feed_id")){
			nowPage = 1;
			lastEmptyView = 0;
			getData();
		}
	
	}
};
//删除任务
BroadcastReceiver receiver2 = new BroadcastReceiver() {

	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent.hasExtra("feed_id")){
			String feedidString = intent.getStringExtra("feed_id");
			// An empty id or the literal text "null" counts as no id.
			if(feedidString == null || feedidString.equals("") || feedidString.equals("null")){
				return;
			}
			listAdapter.RemoveOneTask(feedidString);
			listAdapter.notifyDataSetChanged();
			// Only the first entry with a matching feed id is removed from tasklList.
			for(int i = 0 ;i < tasklList.size();i++){
				if(tasklList.get(i).getFeed_id().equals(feedidString)){
					tasklList.remove(i);
					return;
				}
			}
		}
	
	}
};

//刷新列表
BroadcastReceiver receiver4 = new BroadcastReceiver() {

	@Override
	public void onReceive(Context context, Intent intent) {
		// The broadcast must carry a "data" bundle holding the status and the task id.
		Bundle bundle = intent.getBundleExtra("data");
		int status = bundle.getInt("status");
		String feedid = bundle.getString("task_id");
		listAdapter.refreshListView(feedid,status);
	
	}
};

//接收,把未接收的任务去除
BroadcastReceiver receiver5 = new BroadcastReceiver() {
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getBundleExtra("data");
		// Same "data" bundle layout as the status update; only the task id is read.
		String feedid = bundle.getString("task_id");
		listAdapter.RemoveOneTask(feedid);
	}
};

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// These registrations all resolve to the shared application-wide manager, so this undoes
		// every register call in onCreateView.
		LocalBroadcastManager manager = LocalBroadcastManager.getInstance(TitaApplication.context);
		manager.unregisterReceiver(receiver);
		manager.unregisterReceiver(receiver2);
		manager.unregisterReceiver(receiver3);
		manager.unregisterReceiver(receiver4);
		manager.unregisterReceiver(receiver5);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The receivers are unregistered a second time here, and the fetch task is cancelled.
		if(receiver!=null)
			LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
		if(receiver2!=null)
			LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver2);
		if(receiver3!=null)
			LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver3);
		if(receiver4!=null)
			LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver4);
		if(receiver5!=null)
			LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver5);
		// Only a RUNNING task is cancelled, with interruption allowed; a PENDING or FINISHED task
		// is left alone.
		if(myMissionTask!=null&&myMissionTask.getStatus() == AsyncTask.Status.RUNNING) {
			myMissionTask.cancel(true);
			myMissionTask = null;
		}
	}
	

}
