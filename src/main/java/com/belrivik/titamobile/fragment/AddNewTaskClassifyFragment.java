/*
 * Shows a tree of task classifications loaded in the background and lets the user pick one.
 * onCreateView reads the preselected id, starts GetClassifyTask and attaches the tree adapter.
 * When the task reports back through listener, each label becomes a FileBean node, the preselected
 * id goes to the adapter, and the tree is rebuilt. A node click marks that node as the only
 * selected one, broadcasts a TaskLableModel locally under TASKCLASS and closes the host activity.
 * onDestroy cancels the fetch if it is still running.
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrivik.sdk.tita.model.LableModel;
import com.belrivik.sdk.tita.model.TaskLableModel;
import com.belrivik.titamobile.AsyncTask.AddTaskClassifyProjectTask;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.adapter.AddTaskClassifyAdapter;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.treeview.FileBean;
import com.belrivik.titamobile.treeview.Node;
import com.belrivik.titamobile.treeview.TreeListViewAdapter;
import com.belrivik.titamobile.treeview.TreeListViewExpandAdapter;

import java.util.ArrayList;
import java.util.List;

public class AddNewTaskClassifyFragment extends Fragment {
	private ListView mTree;
	private TreeListViewAdapter adapter;
	private List<FileBean> mDatas2 = new ArrayList<FileBean>();
	private View view;
	private RelativeLayout empty_wrap, rl_progress_gif;
	private TextView empty_content;

	public static String TASKCLASS = "taskclass";
	public static String TASKCLASSITEM = "taskclassitem";
	private boolean isClick = false;
	private int selectid = -1;
	private TaskLableModel lableModel = new TaskLableModel();
	private ArrayList<LableModel> models;
	private AddTaskClassifyProjectTask.GetClassifyTask getClassifyTask;

	/**
	 * selectID is kept on this instance and in args, so it survives recreation. The tree uses it
	 * to preselect a node once data arrives.
	 */
	public static AddNewTaskClassifyFragment newInstance(Bundle args,
			int selectID) {
		AddNewTaskClassifyFragment f = new AddNewTaskClassifyFragment();
		if (args == null) {
			args = new Bundle();
		}
		args.putInt("selectid", selectID);
		f.setArguments(args);
		f.selectid = selectID;
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.addtasknewclassify_layout, null);
		if (getArguments() != null) {
			// The field value is the fallback, so a Bundle without "selectid" keeps whatever
			// newInstance stored.
			selectid = getArguments().getInt("selectid", selectid);
		}
		mTree = (ListView) view.findViewById(R.id.lv_classify);
		empty_wrap = (RelativeLayout) view.findViewById(R.id.emptyview);
		rl_progress_gif = (RelativeLayout) view
				.findViewById(R.id.rl_progress_gif);
		empty_content = (TextView) view.findViewById(R.id.empty_content);
		empty_content.setText(R.string.empty_labtask);
		// The fetch starts before the adapter is built. The result handler calls adapter, so the
		// result must arrive only after initAdapter below has run.
		getDate();
		initAdapter();
		return view;
	}

	private void getDate() {
		rl_progress_gif.setVisibility(View.VISIBLE);
		String tenantid = TitaApplication.getUserContext().getCurrentTenantId();
		// The current user id is not a String, so it is converted before it goes to the task.
		String user_id = TitaApplication.getUserContext().getCurrentUserId()
				.toString();
		getClassifyTask = new AddTaskClassifyProjectTask.GetClassifyTask(
				this.getActivity(), tenantid, user_id, listener);
		getClassifyTask.execute();
	}

	private void initAdapter() {
		try {
			adapter = new AddTaskClassifyAdapter<FileBean>(getActivity(), mTree);
			adapter.setOnTreeNodeClickListener(new TreeListViewExpandAdapter.OnTreeNodeClickListener() {
				@Override
				public void onClick(Node node, int position,
						List<Node> positionList) {
					// Selection is matched by id, not by position. For visible ids 3, 5 and 8 with
					// node 5 clicked, only 5 ends up selected and 3 and 8 are cleared.
					for (int i = 0; i < positionList.size(); i++) {
						if (positionList.get(i).getId() == node.getId()) {
							positionList.get(i).setIsSelect(true,
									positionList.get(i).getId());
						} else {
							positionList.get(i).setIsSelect(false,
									positionList.get(i).getId());
						}
					}
					lableModel.setLab_name(node.getName());
					lableModel.setLab_id(node.getId());
					// A classification pick is sent with label type 17. The goal and project
					// pickers send 4, which lets receivers tell the kinds apart.
					lableModel.setLab_type(17);
					Intent intent = new Intent(TASKCLASS);
					// The same lableModel instance is filled and sent on every click.
					intent.putExtra(TASKCLASSITEM, lableModel);
					LocalBroadcastManager.getInstance(TitaApplication.context)
							.sendBroadcast(intent);
					adapter.notifyDataSetChanged();
					// The picker closes as soon as the choice is broadcast, so only one selection
					// is made per opening.
					getActivity().finish();
				}
			});
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}

		mTree.setAdapter(adapter);
	}

	/*******
	 * 监听器
	 **********/
	AddTaskClassifyProjectTask.OnGetClassifyListener listener = new AddTaskClassifyProjectTask.OnGetClassifyListener() {

		@Override
		public void OnGetClassify(ArrayList<LableModel> model) {
			rl_progress_gif.setVisibility(View.GONE);
			models = new ArrayList<LableModel>();
			models.addAll(model);
			if (models == null || models.size() <= 0) {
				// An empty result shows the empty view and leaves mDatas2 and the tree as they
				// were.
				empty_wrap.setVisibility(View.VISIBLE);
				return;
			}
			mDatas2.clear();
			for (int i = 0; i < models.size(); i++) {
				// Ids and parent ids come as strings and are parsed here. A non-numeric value
				// throws NumberFormatException out of this callback before the tree is refreshed.
				int _id = Integer.parseInt(models.get(i).getId());
				int parentId = Integer
						.parseInt(models.get(i).getParent_id());
				String name = models.get(i).getName();
				int obj_type = models.get(i).getObj_type();
				// mDatas2 is cleared before this loop, so each call rebuilds it from scratch.
				mDatas2.add(new FileBean(_id, parentId, name, obj_type));
			}
			try {
				// The preselected id is set before the rebuild, so the matching node comes out
				// marked when the tree is redrawn.
				adapter.setSelectID(selectid);
				adapter.refreshTreeListViewAdapter(mDatas2, 1);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
			return;
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Only a RUNNING task is cancelled, with interruption allowed. A task that has already
		// finished is left as it is.
		if (getClassifyTask != null
				&& getClassifyTask.getStatus() == AsyncTask.Status.RUNNING) {
			getClassifyTask.cancel(true);
			getClassifyTask = null;
		}
	}
}
