/*
 * Shows one work item's task list in a pull-to-refresh list. getData runs GetTask with only the
 * work id, and the listener replaces the adapter's tasks and toggles the empty view. Pull-down,
 * pull-up and any "addWorkTask" local broadcast all reload the whole list; there is no paging
 * cursor. Tapping a task opens PlanActivity_New_Info. addRecord publishes a RecordModel for the
 * work the same way the feed fragment does, using name as the title.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belrivik.sdk.tita.model.RecordModel;
import com.belrivik.sdk.tita.model.Task;
import com.belrivik.titamobile.AsyncTask.WorkFragmentTask;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.activity.FeedActivity;
import com.belrivik.titamobile.activity.PlanActivity_New_Info;
import com.belrivik.titamobile.adapter.TaskListAdapter;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.thread.TaskParams;
import com.belrivik.titamobile.utils.Constants;
import com.belrivik.titamobile.widget.pulltorefresh.PullToRefreshBase;
import com.belrivik.titamobile.widget.pulltorefresh.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class WorkInfo_Task_Fragment extends Fragment {
    private WorkFragmentTask.GetTask        task;
    private int                             workId;
    private View                            view;
    private ListView                        listView;
    private TaskListAdapter adapter;
    private TextView headText;
    private ImageView btnLeft;
    private PullToRefreshListView mPullRefreshListView;
    private String name;
    private int status;
    private LinearLayout addTaskWrap;
	/**
	 * Any "addWorkTask" broadcast triggers a full reload, whatever extras it carries.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			getData();
		}
	};
    /**
     * Only workId and the "work_name" extra are kept here. The extras bundle is not set as the
     * fragment's arguments.
     */
    public static WorkInfo_Task_Fragment NewInstance(Bundle extras, int workId) {
        WorkInfo_Task_Fragment cf = new WorkInfo_Task_Fragment();
        cf.workId = workId;
        // Read without a default, so name is null when the extra is absent, and that null becomes
        // addRecord's title.
        cf.name = extras.getString("work_name");
        return cf;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_work_task, null);
        mPullRefreshListView = (PullToRefreshListView)view.findViewById(R.id.work_info_listview);
        listView = mPullRefreshListView.getRefreshableView();

        adapter = new TaskListAdapter(getActivity());
        listView.setAdapter(adapter);

        //下拉，上拉刷新
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
						getData();
					}

					@Override
					public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
						// Pull-up also reloads everything rather than fetching a next page.
						getData();
					}
				});

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Task task = (Task)parent.getItemAtPosition(position);
                Intent intent = new Intent(getActivity(), PlanActivity_New_Info.class);
                // The task's feed id is what PlanActivity_New_Info receives as "planItem_id".
                intent.putExtra("planItem_id", task.getFeed_id());
                getActivity().startActivity(intent);
            }
        });
        getData();
        // Paired with the unregister in onDestroyView.
        LocalBroadcastManager.getInstance(TitaApplication.context).registerReceiver(receiver, new IntentFilter("addWorkTask"));
        return view;
    }

    @Override
    public void onDestroyView() {
        LocalBroadcastManager.getInstance(TitaApplication.context).unregisterReceiver(receiver);
        super.onDestroyView();
    }

    /**
     * Only workId is sent, so each call returns the complete list for that work.
     */
    public void getData()
    {
        task = new WorkFragmentTask.GetTask(listener);
        TaskParams para = new TaskParams();
        para.put("workId", workId);
        task.execute(para);
    }

    com.belrivik.titamobile.AsyncTask.WorkFragmentTask.GetWorkTaskListener listener = new com.belrivik.titamobile.AsyncTask.WorkFragmentTask.GetWorkTaskListener()
	{

	    @Override
	    public void onGetWorkTask(ArrayList<Task> result)
	    {
            // The adapter's tasks are replaced, not merged, so each reload fully redraws the list.
            adapter.setTasks(result);
            adapter.notifyDataSetChanged();
            if (result.size()>0) {
				view.findViewById(R.id.work_task_null).setVisibility(View.GONE);
			}else {
				view.findViewById(R.id.work_task_null).setVisibility(View.VISIBLE);
			}
            // Stops the pull animation after either a pull-down or a pull-up reload.
            mPullRefreshListView.onRefreshComplete();
	    }
	};
	
	/**
	 * Same steps as the feed fragment's addRecord: fields are filled only for a positive workId,
	 * and the record is published only when its user id is positive. The record is stored in
	 * currentRecordModel before the argument-less TitaApplication.addRecord runs, and true is
	 * returned only when published.
	 */
	public boolean addRecord(){
    	boolean flag = false;
    	Date date = new Date();
    	SimpleDateFormat dateFormate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    	RecordModel recordModel = new RecordModel();
    	if (workId>0) {
 		recordModel.setType(Constants.type[2]);
 		recordModel.setObjectId(String.valueOf(workId));
 		recordModel.setParentId("");
 		recordModel.setParentType(0);
 		recordModel.setTitle(name);
 		recordModel.setDesc("");
 		recordModel.setCreateTime(dateFormate.format(date));
 		recordModel.setReserve("");
 		recordModel.setBlock(4);
 		recordModel.setUserId(TitaApplication.getUserContext().currentUserId);
    	}
    	if (recordModel != null && recordModel.getUserId() > 0 ) {
 		TitaApplication.currentRecordModel = recordModel;
 		TitaApplication.addRecord();
 		Intent intent = new Intent(FeedActivity.RECORD);
 		LocalBroadcastManager.getInstance(TitaApplication.context).sendBroadcast(intent);
 		flag = true;
    	}

    	return flag;
    }
}
