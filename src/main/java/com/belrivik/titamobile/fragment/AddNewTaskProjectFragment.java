/*
 * Shows the current user's projects in a two-group expandable list and lets the user pick one.
 * onCreateView reads the preselected id, builds the adapter, installs the child-click handler,
 * sets both groups and starts GetProjectTask. On each result the listener clears pEntite and
 * jEntite, refills them from the model, passes pEntite and then jEntite to setChilds, and applies
 * the preselected id. A child click marks that child as the only selected one, broadcasts a
 * TaskLableModel locally under TASKPROJECT and closes the host activity. onDestroy cancels the
 * fetch if it is still running.
 */
package com.belrivik.titamobile.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.belrivik.sdk.tita.model.AddTaskProjectModel;
import com.belrivik.sdk.tita.model.LableModel;
import com.belrivik.sdk.tita.model.TaskLableModel;
import com.belrivik.sdk.tita.model.Work;
import com.belrivik.titamobile.AsyncTask.AddTaskClassifyProjectTask;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.adapter.AddTaskProjectAdapter;
import com.belrivik.titamobile.provider.TitaApplication;

import java.util.ArrayList;
import java.util.HashMap;

public class AddNewTaskProjectFragment extends Fragment {

	private ExpandableListView eplistview;
	private View view;
	private AddTaskProjectAdapter projectAdapter;
	private ArrayList<Work> pEntite = new ArrayList<Work>();
	private ArrayList<Work> fEntite = new ArrayList<Work>();
	private ArrayList<Work> jEntite = new ArrayList<Work>();

	private ArrayList<Boolean> pEntiteStatus = new ArrayList<Boolean>();

	private HashMap<String, ArrayList<String>> maps = new HashMap<String, ArrayList<String>>();
	private ArrayList<String> grouplist = new ArrayList<String>();
	private int selectID = -1;

	public static String TASKPROJECT = "taskproject";
	public static String TASKPROJECTITEM = "taskprojectitem";
	private TaskLableModel lableModel = new TaskLableModel();
	private ArrayList<LableModel> models;
	private AddTaskClassifyProjectTask.GetProjectTask getProjectTask;

	public static AddNewTaskProjectFragment newInstance(Bundle args,
			int selectId) {
		AddNewTaskProjectFragment f = new AddNewTaskProjectFragment();
		if (args == null) {
			args = new Bundle();
		}
		args.putInt("selectid", selectId);
		f.setArguments(args);
		// selectID is kept on this instance and in args, so it survives recreation. It is applied
		// once the projects arrive.
		f.selectID = selectId;
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.addtasknewproject_layout, null);
		if (getArguments() != null) {
			// The field value is the fallback, so a Bundle without "selectid" keeps whatever
			// newInstance stored.
			selectID = getArguments().getInt("selectid", selectID);
		}
		eplistview = (ExpandableListView) view.findViewById(R.id.ep_listview);
		eplistview.setGroupIndicator(null);
		initAdapter();
		initClickListener();
		setGroup();
		getDate();
		return view;
	}

	private void initAdapter() {
		// The mode argument here is 1, where the goal picker passes 2. It is handed to the adapter
		// as is.
		projectAdapter = new AddTaskProjectAdapter(getActivity(), 1);
		eplistview.setAdapter(projectAdapter);
	}

	private void setGroup() {
		// The two labels give two groups. Their order sets which group position the click handler
		// sees.
		String strs[] = { "我负责的", "我参与的" };
		grouplist.clear();
		for (int j = 0; j < strs.length; j++) {
			grouplist.add(strs[j]);
		}
		projectAdapter.setGroups(grouplist);
	}

	private void getDate() {
		String tenantid = TitaApplication.getUserContext().getCurrentTenantId();
		String user_id = TitaApplication.getUserContext().getCurrentUserId()
				.toString();

		String toUserID = TitaApplication.getUserContext().getCurrentUserId()
				.toString();

		// The current user id is passed as both the user and the target, together with the context
		// and tenant id.
		getProjectTask = new AddTaskClassifyProjectTask.GetProjectTask(
				this.getActivity(), tenantid, user_id, toUserID, listener);
		getProjectTask.execute();
	}

	private void initClickListener() {
		// child点击监听
		eplistview.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// Every child in both groups is visited so that any earlier selection is cleared.
				// With child 2 of group 1 clicked, only (1,2) stays selected.
				int groupNum = projectAdapter.getGroupCount();
				for (int i = 0; i < groupNum; i++) {
					int childNum = projectAdapter.getChildrenCount(i);
					for (int j = 0; j < childNum; j++) {
						if (i == groupPosition && j == childPosition) {
							projectAdapter.getChild(i, j).setIsSelect(true);
						} else {
							projectAdapter.getChild(i, j).setIsSelect(false);
						}
					}
				}
				projectAdapter.getChild(groupPosition, childPosition);
				projectAdapter.notifyDataSetChanged();
				// The label takes its id and name from the clicked child's work_id and work_name.
				lableModel.setLab_id(projectAdapter.getChild(groupPosition,
						childPosition).getWork_id());
				lableModel.setLab_name(projectAdapter.getChild(groupPosition,
						childPosition).getWork_name());
				// A project pick is sent with label type 4, the same value the goal picker uses.
				// The broadcast action, TASKPROJECT rather than TASKGOAL, is what tells receivers
				// the two apart.
				lableModel.setLab_type(4);
				Intent intent = new Intent(TASKPROJECT);
				intent.putExtra(TASKPROJECTITEM, lableModel);
				LocalBroadcastManager.getInstance(TitaApplication.context)
						.sendBroadcast(intent);
				getActivity().finish();
				// Returning false reports the click as not handled to ExpandableListView, after
				// the activity has already been asked to finish.
				return false;
			}
		});
	}

	/*******
	 * 监听器
	 **********/
	AddTaskClassifyProjectTask.OnGetProjectListener listener = new AddTaskClassifyProjectTask.OnGetProjectListener() {

		@Override
		public void OnGetProject(AddTaskProjectModel model) {
			pEntite.clear();
			jEntite.clear();
			if (model.getP_entites() != null && model.getP_entites().length > 0) {
				for (int i = 0; i < model.getP_entites().length; i++) {
					pEntite.add(model.getP_entites()[i]);
				}
				projectAdapter.setChilds(pEntite);
			} else {
				// setChilds is called even when the array is null or empty, so the adapter always
				// receives pEntite before jEntite.
				projectAdapter.setChilds(pEntite);
			}
			// jEntite, like pEntite, is cleared at the start of each result, so only the latest result is kept.
			if (model.getJ_entites() != null
					&& model.getJ_entites().length > 0) {
				for (int i = 0; i < model.getJ_entites().length; i++) {
					jEntite.add(model.getJ_entites()[i]);
				}
				projectAdapter.setChilds(jEntite);
			} else {
				projectAdapter.setChilds(jEntite);
			}
			// The preselected id is applied after both lists are set, then notify redraws so the
			// matching child appears marked.
			projectAdapter.setSelectID(selectID);
			projectAdapter.notifyDataSetChanged();
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Only a RUNNING task is cancelled, with interruption allowed.
		if (getProjectTask != null
				&& getProjectTask.getStatus() == AsyncTask.Status.RUNNING) {
			getProjectTask.cancel(true);
			getProjectTask = null;
		}
	}
}
