/*
 * Lists the members or followers of one work item, chosen by relation, and lets a manager add one.
 * NewInstance stores its arguments in fields, and they are passed to WorkUserAdapter. getData
 * loads users with GetWorkUsers; the listener keeps a copy in userList, picks an empty message,
 * and for managers puts a blank User at the top as an add row. Tapping a row whose user id is 0
 * opens ChooseStaffActivity with request code 100. A returned user not already in userList is
 * added through AddWorKUserTask, and the list is reloaded.
 */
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
import android.widget.TextView;
import android.widget.Toast;

import com.belrivik.sdk.tita.model.User;
import com.belrivik.titamobile.AsyncTask.WorInfoTask;
import com.belrivik.titamobile.AsyncTask.WorkFragmentTask;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.adapter.WorkUserAdapter;
import com.belrivik.titamobile.thread.TaskParams;
import com.belrivik.titamobile.ui.ChooseStaffActivity;
import com.belrivik.titamobile.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

public class WorkInfo_User_Fragment extends Fragment {
    private WorkFragmentTask.GetWorkUsers   task;
    private int                             workId;
    private boolean                         isOwner = false;
    private View                            view;
    private ListView                        listView;
    private WorkUserAdapter adapter;
    private int relation;
    private int status;
    private PullToRefreshListView baseListView;
    private int visible;
    TextView userNull;
    private User resultUser;
    private int workRelation;
    ArrayList<User> userList = new ArrayList<User>();
    /**
     * Values live only in fields, not in the fragment's arguments; the extras bundle is not read.
     */
    public static WorkInfo_User_Fragment NewInstance(Bundle extras, int workId, boolean isOwner, int relation,int status,int workRelation,int visible) {
        WorkInfo_User_Fragment cf = new WorkInfo_User_Fragment();
        cf.relation = relation;
        cf.workId = workId;
        cf.isOwner = isOwner;
        cf.status = status;
        cf.workRelation = workRelation;
        cf.visible = visible;
        return cf;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.leftmenu_work_fragment, null);
      
        baseListView = (PullToRefreshListView)view.findViewById(R.id.pull_refresh_list);
        userNull = (TextView)view.findViewById(R.id.work_null);
        listView = baseListView.getRefreshableView();
        
        adapter = new WorkUserAdapter(getActivity(), isOwner,relation, workId,status,workRelation,visible);
        listView.setAdapter(adapter);
        getData();
        initListView();
        return view;
    }
     
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

	    // Only a RESULT_OK reply to request 100 is handled; every other result is ignored.
	    if (resultCode == Activity.RESULT_OK) {
	        switch (requestCode) {
	        case 100:
	        	resultUser = (User)data.getSerializableExtra("user");
	        	
				// contains relies on User.equals, so whether a picked user counts as already
				// present depends on that method. A match only shows a toast.
				if (userList.contains(resultUser)) {
					
						Toast.makeText(getActivity(),
								"已添加", Toast.LENGTH_SHORT).show();
				} else {
					// addWorkUser runs in AddWorKUserTask, off the UI thread. AsyncTasks run one at a
					// time in order, so the reload below starts after it, whether it failed or not.
					new WorInfoTask.AddWorKUserTask(Integer.toString(resultUser.getUser_id()), relation, workId)
							.execute();
					getData();
				}
	            break;
	        default:
	            break;
	        }
	    }
	}
    
    public void initListView() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				User item= (User) parent.getItemAtPosition(position);
				// the placeholder entry with no user id opens the staff picker
				if (item.getUser_id()==0) {
					Intent intent = new Intent(getActivity(),ChooseStaffActivity.class);
					startActivityForResult(intent, 100);
				}
				
			}
		});
    }
    
    /**
     * Sends workId and relation; relation selects which group of users the task returns.
     */
    private void getData()
    {
        task = new WorkFragmentTask.GetWorkUsers(listener);
        TaskParams para = new TaskParams();
        para.put("workId", workId);
        para.put("relation", relation);
        task.execute(para);
    }

    WorkFragmentTask.GetWorkUsersListener listener = new WorkFragmentTask.GetWorkUsersListener()
	{
		@Override
		public void onGetWorkUsers(ArrayList<User> result)
		{
			// The loaded users, before any add row, are what a picked user is checked against.
			userList = new ArrayList<User>(result);
			// The message depends on relation, then visible. Example: relation 1 with visible 0
			// gives the third text. It is chosen before the add row is inserted, so it stays shown
			// even when the list then holds only that row.
			if (result.size()==0) {
				userNull.setVisibility(View.VISIBLE);
				if (relation==2) {
					userNull.setText("该项目还没有任务成员");
				}else {
					if (visible==1) {
						userNull.setText("该项目还没有关注者");
					}else {
						userNull.setText("私密项目无关注人员");
					}
				}
				
			} else {
				userNull.setVisibility(View.GONE);
			}
			boolean isManager = false;
        	// Example: workRelation 2 with status 1 counts as manager; workRelation 2 with any
        	// other status does not.
        	if ((workRelation == 1 || workRelation == 2) && status == 1) {
				isManager = true;
        	}
     	   // When visible is 1, any manager gets the add row. Otherwise a manager gets it only
     	   // when relation is 2, so a manager viewing followers of a non-visible work gets none.
     	   if (visible==1) {
   			if (isManager) {
  				User item = new User();
  				result.add(0, item);
   			}
   		}else {
   			if (isManager&&relation==2) {
   				User item = new User();
  				result.add(0, item);
   			}
   		}
			
 
			// The add row is inserted into result, not userList, which was copied earlier, so the
			// duplicate check never sees it.
			adapter.refresh(result);
		}
	};
	
}
