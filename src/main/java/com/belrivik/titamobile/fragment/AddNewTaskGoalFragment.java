/*
 * Lists the current user's goals in a one-group expandable list and lets the user pick one.
 * onCreateView reads the preselected id, builds the adapter, installs the child-click handler,
 * sets the single group and then starts GetGoalTask. The listener copies the returned entries into
 * pEntite and passes them to the adapter with the preselected id. A child click marks that child
 * as the only selected one, broadcasts a TaskLableModel locally under TASKGOAL and closes the host
 * activity. onDestroy cancels the fetch if it is still running.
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

public class AddNewTaskGoalFragment extends Fragment {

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

	public static String TASKGOAL = "taskgoal";
	public static String TASKGOALITEM = "taskgoalitem";
	private TaskLableModel lableModel = new TaskLableModel();
	private ArrayList<LableModel> models;
	private AddTaskClassifyProjectTask.GetGoalTask getProjectTask;

	public static AddNewTaskGoalFragment newInstance(Bundle args, int selectId) {
		AddNewTaskGoalFragment f = new AddNewTaskGoalFragment();
		if (args == null) {
			args = new Bundle();
		}
		args.putInt("selectid", selectId);
		f.setArguments(args);
		f.selectID = selectId;
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.addtasknewproject_layout, null);
		if (getArguments() != null) {
			selectID = getArguments().getInt("selectid", selectID);
		}
		eplistview = (ExpandableListView) view.findViewById(R.id.ep_listview);
		eplistview.setGroupIndicator(null);
		// The adapter must exist before the click handler, setGroup and the fetch use it. The
		// fetch goes last so the group is already in place when children arrive.
		initAdapter();
		initClickListener();
		setGroup();
		getDate();
		return view;
	}

	private void initAdapter() {
		projectAdapter = new AddTaskProjectAdapter(getActivity(), 2);
		eplistview.setAdapter(projectAdapter);
	}

	private void setGroup() {
		// One label gives the adapter exactly one group.
		String strs[] = { "我负责的" };
		grouplist.clear();
		pEntite.clear();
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

		// The current user id is passed as both the user and the target. Unlike the project fetch,
		// this task gets no context or tenant id.
		getProjectTask = new AddTaskClassifyProjectTask.GetGoalTask(listener,
				user_id, toUserID);
		getProjectTask.execute();
	}

	private void initClickListener() {
		// child点击监听
		eplistview.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// Every child of every group is visited so that any earlier selection is cleared.
				// With three children and child 1 clicked, only (0,1) stays selected.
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
				lableModel.setLab_type(4);
				Intent intent = new Intent(TASKGOAL);
				intent.putExtra(TASKGOALITEM, lableModel);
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
	AddTaskClassifyProjectTask.OnGetGoalListener listener = new AddTaskClassifyProjectTask.OnGetGoalListener() {

		@Override
		public void OnGetClassify(AddTaskProjectModel model) {

			// setChilds is called even for a null or empty array. pEntite is cleared only when the
			// view is built, so repeated results add to it.
			if (model.getP_entites() != null && model.getP_entites().length > 0) {
				for (int i = 0; i < model.getP_entites().length; i++) {
					pEntite.add(model.getP_entites()[i]);
				}
				projectAdapter.setChilds(pEntite);
			} else {
				projectAdapter.setChilds(pEntite);
			}
			// The preselected id is applied after the children are set, then notify redraws the
			// list so the matching child appears marked.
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
