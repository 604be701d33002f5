package com.belrivik.titamobile.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrivik.sdk.tita.model.TodoModel;
import com.belrivik.titamobile.AsyncTask.TodoTask;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.activity.F_ApplyActivity;
import com.belrivik.titamobile.activity.PlanActivity_New_Info;
import com.belrivik.titamobile.adapter.TodaAdapter;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.widget.pulltorefresh.PullToRefreshBase;
import com.belrivik.titamobile.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

public class TodoFragment extends Fragment {
	private View view;
	private TodaAdapter adapter;	
	private static boolean is_empty = false;
	private PullToRefreshListView baseListView;
	private int app_id;
	private int status;
	private boolean isPull = false;
	private ListView listView;
	private Activity activity;
	private RelativeLayout empty_wrap;	
	private TextView empty_content;	
	/**
	 * The bundle b is never read. app_id and status are kept in fields and in the fragment
	 * arguments.
	 */
	public static TodoFragment newInstance(Bundle b,int app_id,int status ){
		TodoFragment apply = new TodoFragment();
		apply.app_id = app_id;
		apply.status = status;
		Bundle args = new Bundle();
		args.putInt("app_id", app_id);
		args.putInt("status", status);
		apply.setArguments(args);
		return apply;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (getArguments() != null) {
			// The arguments are kept when the fragment is re-created, but the fields set in
			// newInstance are not. The current field value is only the default used when a key is
			// missing.
			app_id = getArguments().getInt("app_id", app_id);
			status = getArguments().getInt("status", status);
		}
		view = inflater.inflate(R.layout.apply_fragment, null);
		empty_wrap = (RelativeLayout) view.findViewById(R.id.emptyview);
		empty_content = (TextView) view.findViewById(R.id.empty_content);
		baseListView = (PullToRefreshListView) view
				.findViewById(R.id.listview);
		listView = baseListView.getRefreshableView();
		// The adapter takes app_id and status, so the arguments must be read before this line.
		adapter = new TodaAdapter(getActivity(), app_id,status);								
		listView.setAdapter(adapter);
		View bottomView = inflater.inflate(R.layout.f_footerview,null); 		
		// 将底部的View添加Listview中
		listView.addFooterView(bottomView);
		baseListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) { 			
				isPull = true;
				getData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			}
		});	
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The footer row added above has no data item, so this returns null for it and the
				// check below ignores the tap.
				TodoModel model = (TodoModel) parent.getItemAtPosition(position);
				if (model == null) {
					return;
				}
				// Type 1 opens the plan detail, passing obj_id as "planItem_id". Types 2 and 3
				// open F_ApplyActivity at POSITION 1 and 2. Any other type does nothing.
				switch (model.getTodo_type()) {
				case 1:
					Intent intent = new Intent(getActivity(),
							PlanActivity_New_Info.class);
					String object_id = model.getObj_id();
					intent.putExtra("planItem_id",
							object_id);
					getActivity().startActivity(intent);
					getActivity().overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out);
					break;
				case 2:
					Intent it = new Intent();
					it.setClass(getActivity(), F_ApplyActivity.class);
					it.putExtra(F_ApplyActivity.POSITION, 1);
					getActivity().startActivity(it);
					getActivity().overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out);
					break;
				case 3:
					Intent ita = new Intent();
					ita.setClass(getActivity(), F_ApplyActivity.class);
					ita.putExtra(F_ApplyActivity.POSITION, 2);
					getActivity().startActivity(ita);
					getActivity().overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out);
					break;				
				}
			}
		});
		isPull=false;
		getData();
		return view;
	}

	public void getData() {
		// Creates the adapter if getData runs before onCreateView has built one, so the callback
		// has something to refresh.
		if (adapter == null) {
			adapter = new TodaAdapter(this.getActivity(), app_id,status);
		}
		TodoTask.GetTodoTask task = new TodoTask.GetTodoTask(
				new TodoTask.GetTodoListener() {
										
					@Override
					public void getTodo(ArrayList<TodoModel> todoModels) {
						
						
						if (todoModels != null && todoModels.size() > 0) {
							adapter.refresh(todoModels);
							empty_wrap.setVisibility(View.GONE);
						} else {							
							// An empty result for status 2 with app_id -1 clears the global
							// TitaApplication.all_todo1 flag.
							if(status==2&&app_id==-1){
								TitaApplication.all_todo1=false;
							}
							// The adapter is refreshed with the empty or null result too, not left
							// holding the previous rows.
							adapter.refresh(todoModels);							
							if(status != 2){
								if(TitaApplication.all_todo){
									//无待办事项
									empty_content.setText(R.string.todo_empty);
								}else{
									//全部事项无内容
									empty_content.setText(R.string.todo_all_empty);
								}								
							}else{
								//已办事项无内容
								empty_content.setText(R.string.todo_empty);
							}
							empty_wrap.setVisibility(View.VISIBLE);
						}
						// Runs in both branches, so the spinner stops after the first load and
						// after every pull-down.
						baseListView.onRefreshComplete(); 
					}
				}, app_id, status);
		task.execute(null, null);
	}
	
	
	
	
	

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();	
	}
}
