/*
 * Shows a paged, pull-to-refresh list of users for one follow type, loading each page through an
 * asynchronous staff task whose listener fills the adapter. The field nowPage is shared state:
 * pull-down resets it to 1, each non-empty result advances it, and the listener reads it to choose
 * between replacing and appending. Local "addfollow" and "cancelfollow" broadcasts update the
 * adapter in place. Tapping an item opens a user-info screen with that user's id.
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

import com.belrivik.sdk.tita.model.User;
import com.belrivik.titamobile.AsyncTask.StaffTask;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.adapter.ListItemStaffAdapter;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.widget.pulltorefresh.PullToRefreshBase;
import com.belrivik.titamobile.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

public class FollowFragment extends Fragment {
    PullToRefreshListView followRefreshListView;
    ListView followListView;
    StaffTask.GetFollowStaffTask followStaffTask;
    TextView followNullView;
    int nowPage = 1;
    View view;
    int type;

    /**
     * Copies the caller's bundle instead of writing into it, so the "follow_type" key never
     * changes args; a null args yields a fresh bundle.
     */
    public static FollowFragment newInstance(Bundle args, int type) {
        FollowFragment f = new FollowFragment();
        Bundle b = args == null ? new Bundle() : new Bundle(args);
        b.putInt("follow_type", type);
        f.setArguments(b);
        // Type is kept in the arguments bundle so it survives recreation; it is passed to the task
        // and picks the empty-list text.
        f.type = type;
        return f;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Restores type from the arguments after recreation, when the field set by newInstance is
        // back at 0; the field value is only the fallback if the key is missing.
        if (getArguments() != null) {
            type = getArguments().getInt("follow_type", type);
        }
        view = inflater.inflate(R.layout.only_refresh_list, null);
        followRefreshListView = (PullToRefreshListView) view.findViewById(R.id.refresh_listview);
        rl_null_text=(RelativeLayout)view.findViewById(R.id.rl_null_text);
        followNullView = (TextView) view.findViewById(R.id.null_text);
        followListView = followRefreshListView.getRefreshableView();
        listItemAdapter=new ListItemStaffAdapter(getActivity());
        followListView.setDivider(null);
        followListView.setAdapter(listItemAdapter);
		// The first load asks for page 1, since nowPage starts at 1.
		getDate();
       followRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Pull-down restarts at page 1 so the listener replaces the adapter's contents
				// rather than appending to them.
				nowPage=1;
				getDate();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// nowPage was already advanced past the last loaded page, so this appends the next
				// page. For example, after pages 1 and 2 have loaded, nowPage is 3.
				getDate();			
			}

        });
       followListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
           @Override
           public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
               // Any exception while building or starting the intent is caught and ignored, so the
               // tap then does nothing.
               try {
                   Bundle b=new Bundle();
                   // list positions are shifted by the pull-to-refresh header
                   b.putSerializable("userId",listItemAdapter.getItem(position-1).getUser_id());
                   Intent intent=new Intent(getActivity(),UserInfoActivity.class);
                   intent.putExtra("data",b);
                   getActivity().startActivity(intent);
               } catch (Exception e) {

               }

           }

       });
        // Both receivers use the application context and are removed again in onDestroy.
        LocalBroadcastManager.getInstance(TitaApplication.context).registerReceiver(addFollowReceiver,new IntentFilter("addfollow"));
        LocalBroadcastManager.getInstance(TitaApplication.context).registerReceiver(cancelFollowReceiver,new IntentFilter("cancelfollow"));
        return view;
    }

    /**
     * A new task is made on each call because an AsyncTask instance can run only once; the page
     * number is its single parameter, and the result reaches listener.
     */
    private void getDate() {
        followStaffTask = new StaffTask.GetFollowStaffTask(getActivity(), listener, type);
        followStaffTask.execute(nowPage);
    }
    BroadcastReceiver addFollowReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts without a "user" extra are ignored.
            if(intent.hasExtra("user")){
                User user=(User)intent.getSerializableExtra("user");
                listItemAdapter.addFollowRefresh(user);
            }
        }
    };

    BroadcastReceiver cancelFollowReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.hasExtra("userid")){
               // The -1 default applies only if the extra is present but not an int, since its
               // presence was checked first.
               int userid=intent.getIntExtra("userid", -1);
                listItemAdapter.cancelFolowRefresh(userid);
            }

        }
    };
    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(TitaApplication.context).unregisterReceiver(addFollowReceiver);
        LocalBroadcastManager.getInstance(TitaApplication.context).unregisterReceiver(cancelFollowReceiver);
    }

    private ListItemStaffAdapter listItemAdapter;
    private RelativeLayout rl_null_text;
    /**
     * Receives each page's result and uses nowPage to decide whether the data replaces the list
     * (page 1) or extends it.
     */
    StaffTask.OnFollowStaffListener listener = new StaffTask.OnFollowStaffListener() {
        @Override
        public void onFollowStaff(ArrayList<User> data) {
            if (data != null && data.size() > 0) {
            	rl_null_text.setVisibility(View.GONE);
                if (nowPage == 1) {
                    listItemAdapter.setData(data);
                } else {
                    listItemAdapter.addData(data);
                }
                // The counter advances only on a non-empty result, so after an empty page the next
                // pull-up asks for the same page again.
                nowPage++;
                listItemAdapter.notifyDataSetChanged();
            } else {
                // An empty or null result on a later page leaves the list as it is; only on page 1
                // is the list cleared and the empty-state view shown.
                if (nowPage == 1) {
                    listItemAdapter.setData(data);
                    listItemAdapter.notifyDataSetChanged();
                    rl_null_text.setVisibility(View.VISIBLE);
                    StringBuffer stringBuffer=new StringBuffer("您还没有");
                    // Types 1 and 2 each insert their own phrase between the prefix and "~"; any
                    // other type gets only the prefix and "~".
                    switch (type){
                        case 1:
                            stringBuffer.append("粉丝哦");
                            break;
                        case 2:
                            stringBuffer.append("关注的同事呢");
                            break;
                    }
                    stringBuffer.append("~");
                    followNullView.setText(stringBuffer.toString());

                }
            }
            // Ends the refresh indicator in every case, whether or not data arrived.
            followRefreshListView.onRefreshComplete();
        }
    };


}
