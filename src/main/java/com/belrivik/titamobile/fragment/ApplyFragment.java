/*
 * Shows one list of apply records, loaded through PlanTask.GetApplyTasks for the current user with
 * the state and type given to newInstance. The same pair also picks the empty-list message and is
 * handed to the adapter. getData runs once when the view is created and again on each pull-down.
 * It shows the full-screen progress overlay only when the load was not started by a pull. When
 * data arrives, the list is refreshed, the empty view is shown for a null or empty result, and the
 * pull indicator is reset.
 */
package com.belrivik.titamobile.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrivik.sdk.tita.model.ApplyModel;
import com.belrivik.titamobile.AsyncTask.PlanTask;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.adapter.ApplyListAdaper;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.widget.pulltorefresh.PullToRefreshBase;
import com.belrivik.titamobile.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

public class ApplyFragment extends Fragment {
	private View view;
	private ListView listView;
	private PullToRefreshListView baseListView;
	private ApplyListAdaper adapter;
	private RelativeLayout rl_progress_gif;
	private RelativeLayout empty_wrap;
	private TextView empty_content;
	private View ivew;
	private int state;
	
	private boolean isPull = false;
	private int type;
	
	public static ApplyFragment newInstance(Bundle args,int state,int type)
	{
		ApplyFragment fragment = new ApplyFragment();
		// state and type are kept in fields rather than in the argument bundle, so they are only
		// set through this factory.
		fragment.state = state;
		fragment.type = type;
		return fragment;
	}
	
	
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
		view =  inflater.inflate(R.layout.apply_fragment, null);
		rl_progress_gif = (RelativeLayout) view.findViewById(R.id.rl_progress_gif);
		empty_wrap = (RelativeLayout) view.findViewById(R.id.emptyview);
		empty_content = (TextView) view.findViewById(R.id.empty_content);
		empty_content.setText(R.string.empty_apply_wait);
		// The empty message depends on both values: state 1 with type 1 uses empty_apply_wait2,
		// state 1 with any other type uses empty_apply_wait1, and any other state uses
		// empty_apply_wait.
		if (state == 1) {
			if (type == 1) {
				empty_content.setText(R.string.empty_apply_wait2);
			}else {
				empty_content.setText(R.string.empty_apply_wait1);
			}
		}else {
			empty_content.setText(R.string.empty_apply_wait);
		}
		
		baseListView = (PullToRefreshListView) view.findViewById(R.id.listview);
		listView = baseListView.getRefreshableView();
		adapter = new ApplyListAdaper(getActivity(), state,type);
		
		View bottomView = inflater.inflate(R.layout.f_footerview, null);
		// The footer is added before setAdapter, because older ListView versions reject
		// addFooterView once an adapter is set.
		listView.addFooterView(bottomView);

		listView.setAdapter(adapter);
		
		baseListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Marks the load as pull-driven, so getData hides the overlay and leaves the pull
				// header as the only progress sign.
				isPull = true;
				getData();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {	
			}
		});
		
		isPull = false;
		getData();
		return view;    
	}

	public void getData()
	{
		// Relies on onCreateView having bound rl_progress_gif, so getData is only valid after the
		// view exists.
		if(!isPull)
			rl_progress_gif.setVisibility(View.VISIBLE);
		else
			rl_progress_gif.setVisibility(View.GONE);
		
		PlanTask.GetApplyTasks task = new PlanTask.GetApplyTasks(getActivity(), new PlanTask.OnGetApplyListener(){

			@Override
			public void onGetApplys(ArrayList<ApplyModel> applys) {
				if(rl_progress_gif.getVisibility() == View.VISIBLE)
					rl_progress_gif.setVisibility(View.GONE);
				if(applys != null && applys.size() > 0)
				{
					adapter.refresh(applys);
					empty_wrap.setVisibility(View.GONE);
				}else {
					// refresh is called with the received list in both branches; only the empty
					// view's visibility differs.
					adapter.refresh(applys);
					empty_wrap.setVisibility(View.VISIBLE);
				}
				// Called on every result, including an empty one, so a pull-down always ends its
				// refresh state.
				baseListView.onRefreshComplete();
			}
		}, TitaApplication.getUserContext().currentUserId,state,type) ;
		// The user id, state and type travel in the constructor; execute only passes null
		// parameters.
		task.execute((Void)null,(Void)null);
	}
}
