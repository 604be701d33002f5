/*
 * Shows a paged pull-to-refresh list of Work items, loaded through WorkFragmentTask.GetWorkTask
 * using the relation, status and to_userid filters. onCreateView restores those filters from the
 * arguments, sets up the adapter and listeners, loads page 1, and registers two local broadcast
 * receivers that onDestroyView unregisters. Pull-down resets pageNum to 1 and pull-up advances it.
 * The listener replaces the adapter contents for page 1 and appends for later pages. Tapping a row
 * opens F_WorkInfoActivity with that row's work id, and broadcasts keyed by its ADD and OTHER
 * actions pass a Work or a work id to the adapter.
 */
package com.belrivik.titamobile.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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

import com.belrivik.sdk.tita.model.Work;
import com.belrivik.titamobile.AsyncTask.WorkFragmentTask;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.activity.F_WorkInfoActivity;
import com.belrivik.titamobile.adapter.WorkAdapter;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.thread.TaskParams;
import com.belrivik.titamobile.widget.path.ComposerLayout;
import com.belrivik.titamobile.widget.pulltorefresh.PullToRefreshBase;
import com.belrivik.titamobile.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

public class WorkUndoFragment  extends Fragment {
		
	private View view;
	private ListView workListView;
	private PullToRefreshListView mPullRefreshListView;
	private WorkFragmentTask.GetWorkTask task;
	
	private ComposerLayout clayout;
	private int relation;

	private ListView listview;
	
	private WorkAdapter adapter;
	private int pageSize=10;
	private int pageNum=1;
	
	private Work work;
	
	private RelativeLayout rl_progress_gif;
	
	private TextView empty_content;
	private RelativeLayout empty_wrap;
	private int status;
	private int to_userid;
	
	private boolean isAll;
	
	/**
	 * Each value is written both to a field and to the arguments bundle. After the fragment is
	 * recreated, onCreateView reads them back from the arguments, using the field values as
	 * defaults when a key is missing.
	 */
	public static WorkUndoFragment NewInstance(Bundle bundle,int relation,int status,int to_userid){
		WorkUndoFragment f=new WorkUndoFragment();
		f.relation=relation;
		f.status=status;
		f.to_userid=to_userid;
		bundle.putInt("relation", relation);
		bundle.putInt("status", status);
		bundle.putInt("to_userid", to_userid);
		f.setArguments(bundle);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (getArguments() != null) {
			relation = getArguments().getInt("relation", relation);
			status = getArguments().getInt("status", status);
			to_userid = getArguments().getInt("to_userid", to_userid);
		}
		view = inflater.inflate(R.layout.leftmenu_work_fragment, null);
		mPullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_list);
		rl_progress_gif = (RelativeLayout) view.findViewById(R.id.rl_progress_gif);
		workListView = mPullRefreshListView.getRefreshableView();
		empty_wrap = (RelativeLayout) view.findViewById(R.id.emptyview);
		empty_content = (TextView) view.findViewById(R.id.empty_content);
		// Status 1 shows the "doing" empty message. Every other status shows the "done" message.
		if (status == 1) {
			empty_content.setText(R.string.empty_work_doing);
		}else {
			empty_content.setText(R.string.empty_work_done);
		}
		adapter = new WorkAdapter(getActivity());
		workListView.setAdapter(adapter);
		// A new view always starts at page 1 with isPull false, so the first load shows
		// rl_progress_gif.
		pageNum=1;
		initListView();
		isPull=false;
		getData();
		
		// Registration happens per view and is undone in onDestroyView, which ties the receivers
		// to the view's lifetime.
		LocalBroadcastManager.getInstance(TitaApplication.context).registerReceiver(receiver,
				  new IntentFilter(F_WorkInfoActivity.ADD));
		LocalBroadcastManager.getInstance(TitaApplication.context).registerReceiver(receiver2,
				  new IntentFilter(F_WorkInfoActivity.OTHER));
		return view;
	}
	
	@Override
	public void onDestroyView() {
		LocalBroadcastManager.getInstance(TitaApplication.context).unregisterReceiver(receiver);
		LocalBroadcastManager.getInstance(TitaApplication.context).unregisterReceiver(receiver2);
		super.onDestroyView();
	}
	
	/**
	 * Set to true by either pull gesture. getData then hides rl_progress_gif instead of showing
	 * it.
	 */
	private boolean isPull=false;
	public void initListView(){
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				pageNum=1;
				isPull=true;
				getData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Example: once page 1 has loaded, a pull-up asks for page 2 with pageSize 10, and
				// onGetWork appends those rows because pageNum is no longer 1.
				pageNum+=1;
				isPull = true;
				getData();
			}
		});
		
		workListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent,
					View view, int position, long id) {
				// Clicks are ignored while the adapter holds no rows.
				if(adapter.getCount()!=0){
					work = (Work) parent.getItemAtPosition(position);
					work.getStatus();
					Intent intent = new Intent(getActivity(),
							F_WorkInfoActivity.class);
					intent.putExtra("workId", work.getWork_id());
					getActivity().startActivity(intent);
					getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					}
			}

		});
	}
	
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// An intent carrying a WORK extra hands the Work to refreshAddWork. Otherwise, a
			// workId extra (defaulting to 0) is passed to delelteWork.
			if (intent.hasExtra(F_WorkInfoActivity.WORK)) {
				Work mwork = (Work)intent.getSerializableExtra(F_WorkInfoActivity.WORK);
				adapter.refreshAddWork(mwork);
			}else if(intent.hasExtra("workId")){
				int work_id = intent.getIntExtra("workId", 0);
				adapter.delelteWork(work_id);
			}
		}
	};
	
	/**
	 * Handles only the WORK extra; a workId extra has no effect here.
	 */
	BroadcastReceiver receiver2 = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.hasExtra(F_WorkInfoActivity.WORK)) {
				Work mwork = (Work)intent.getSerializableExtra(F_WorkInfoActivity.WORK);
				adapter.refreshAddWork(mwork);
			}
		}
	};
	
	ArrayList<Work> ws = new ArrayList<Work>();
	/**
	 * Every call starts a new task built from the current paging and filter fields, and the result
	 * arrives in listener.
	 */
	private void getData() {
		if (!isPull) {
			rl_progress_gif.setVisibility(View.VISIBLE);
		}else {
			rl_progress_gif.setVisibility(View.GONE);
		}
		task=new WorkFragmentTask.GetWorkTask(listener);
		TaskParams para=new TaskParams();
		para.put("pageNum",pageNum);
		para.put("pageSize",pageSize);
		para.put("relation",relation);
		para.put("status",status);
		para.put("to_userid",to_userid);
		task.execute(para);
	}
	
	WorkFragmentTask.GetWorkListener listener=new WorkFragmentTask.GetWorkListener(){

		@Override
		public void onGetWork(ArrayList<Work> works) {
			if (rl_progress_gif.getVisibility()==View.VISIBLE) {
				rl_progress_gif.setVisibility(View.GONE);
			}
			// A non-empty result hides the empty view. Page 1 replaces the contents, and later
			// pages append and then notify. An empty page 1 clears the list and shows the empty
			// view; an empty later page leaves the list unchanged.
			if(works.size()>0){
				empty_wrap.setVisibility(View.GONE);
				if (pageNum == 1) {
					adapter.refresh(works);	
				}else {
					adapter.addAll(works);
					adapter.notifyDataSetChanged();
				}
				
			}else{
				if (pageNum == 1) {
					adapter.refresh(works);	
					empty_wrap.setVisibility(View.VISIBLE);	
				}
			}
			// Runs on every result, so the pull indicator stops in all branches.
			mPullRefreshListView.onRefreshComplete();
		}
	};
}
