/*
 * Shows the direct subordinates of a root user, with that user's avatar and name in a header.
 * getData runs an async subordinate query and splits the result into direct reports (handed to the
 * adapter) and the root user, then redraws the header. The root id is held in a static field.
 * newInstance sets it to the current user, the "back to top" view resets it, and a local "change"
 * broadcast re-roots the list at a clicked user. The receiver lives from onCreateView to
 * onDestroyView. Tapping the avatar broadcasts the root user as "menuIndex".
 */
package com.belrivik.titamobile.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrivik.sdk.tita.model.User;
import com.belrivik.titamobile.AsyncTask.PlanTask;
import com.belrivik.titamobile.AsyncTask.StaffTask;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.activity.PlanActivity_New;
import com.belrivik.titamobile.adapter.F_ShareAdapter;
import com.belrivik.titamobile.cache.ProfileImageCacheCallback;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.utils.ImageUtils;
import com.belrivik.titamobile.utils.ViewUtils;
import com.belrivik.titamobile.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

public class F_SubordinatFragment extends Fragment implements View.OnClickListener {
	private View view;
	private RelativeLayout rl_progress_gif;

	private PullToRefreshListView baseListView;
	private ListView listView;
	private F_ShareAdapter adapter;
	private TextView parent_name, back_top, empty,tv_username;
	private ImageView parent_pic;
	private PlanTask.GetSubordnateTask task;
	/**
	 * Public and static, so other classes share it. It holds the current root's direct reports and
	 * is emptied and refilled on each load that returns more than one user.
	 */
	public static ArrayList<User> lvl1 = new ArrayList<User>();
	/**
	 * Collects returned users who are neither the root nor one of its direct reports.
	 */
	private ArrayList<User> lvl2 = new ArrayList<User>();
	private User user = new User();
	/**
	 * Static, so every instance shares it. It holds the user whose subordinates are listed.
	 */
	private static int root_userid;
	private static boolean isfromDaily = false;

	/**
	 * The bundle is ignored. Both statics are overwritten, so creating an instance also resets the
	 * root and the daily flag for any instance already shown.
	 */
	public static F_SubordinatFragment newInstance(Bundle bundle, boolean isFromDaily) {
		F_SubordinatFragment f_SubordinatFragment = new F_SubordinatFragment();
		root_userid = TitaApplication.getUserContext().currentUserId;
		isfromDaily = isFromDaily;
		return f_SubordinatFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.f_new_share_left, null);
		parent_pic = (ImageView) view.findViewById(R.id.parent_pic);
		tv_username = (TextView) view.findViewById(R.id.tv_username);
		
		parent_pic.setOnClickListener(this);
		rl_progress_gif = (RelativeLayout) view.findViewById(R.id.rl_progress_gif);
		parent_name = (TextView) view.findViewById(R.id.parent_name);
		empty = (TextView) view.findViewById(R.id.empty);
		back_top = (TextView) view.findViewById(R.id.backtop);

		back_top.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Returns to the logged-in user as the root and reloads.
				root_userid = (int) TitaApplication.getUserContext().currentUserId;
				getData(root_userid);
			}
		});

		baseListView = (PullToRefreshListView) view.findViewById(R.id.listview);
		listView = baseListView.getRefreshableView();
		adapter = new F_ShareAdapter(getActivity(), isfromDaily);
		listView.setAdapter(adapter);
		getData(root_userid);
		// Registered here and unregistered in onDestroyView, so it receives "change" only while
		// the view exists.
		LocalBroadcastManager.getInstance(TitaApplication.context).registerReceiver(receiver, new IntentFilter("change"));
		return view;
	}

	@Override
	public void onDestroyView() {
		LocalBroadcastManager.getInstance(TitaApplication.context).unregisterReceiver(receiver);
		super.onDestroyView();
	}

	BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			/**
			 * 1.保存点击的用户的userid,点击的用户如果不是自己,则标记为非我的下属;
			 */
			int userid = intent.getIntExtra("change", 0);// clicked user id;
			// A missing extra defaults to 0, and any id ≤ 0 is ignored. Choosing someone other
			// than the logged-in user marks PlanActivity_New as not-my-subordinate; nothing here
			// sets it back.
			if (userid > 0) {
				root_userid = userid;
				if (root_userid != (int) TitaApplication.getUserContext().currentUserId)
					PlanActivity_New.setIsMySubordinate(false);
				getData(root_userid);
			}
		}
	};

	/**
	 * Shows the progress overlay and runs the subordinate task for userid. The callback below
	 * hides the overlay and rebuilds the list and header.
	 */
	public void getData(int userid) {
		rl_progress_gif.setVisibility(View.VISIBLE);
		task = new PlanTask.GetSubordnateTask(getActivity(), new PlanTask.GetSubordnateListener() {

			@Override
			public void onGetSubordnate(ArrayList<User> users) {
				/**
				 * 2.根据root_userid获取所有他的下属(直属);
				 */
				rl_progress_gif.setVisibility(View.GONE);
				// A result of exactly one user is handled like an empty one.
				if (users != null && users.size() > 1) {
					baseListView.setVisibility(View.VISIBLE);
					empty.setVisibility(View.GONE);
					adapter.getChildUsers().clear();
					lvl1.removeAll(lvl1);
					// Splits users using root_userid. For example, with root 5 and users {5; 8
					// with parent 5; 9 with parent 8}, user 8 goes to lvl1 with an empty child
					// list in the adapter, 5 becomes user, and 9 goes to lvl2.
					for (User u : users) {
						if (u.getParent_userid() == root_userid) {
							lvl1.add(u);
							adapter.getChildUsers().put(u.getUser_id(), new ArrayList<User>());
						}
						else if (u.getUser_id() == root_userid) {
							user = u;
						}
						else
							lvl2.add(u);
					}
					
					adapter.refresh(lvl1);
				} else {
					// empty
					user = TitaApplication.getCurrentUser();
					if (root_userid != TitaApplication.getUserContext().currentUserId)
						getUser(root_userid);
					baseListView.setVisibility(View.GONE);
					empty.setVisibility(View.VISIBLE);
				}

				// "Back to top" is offered only while the root is not the logged-in user.
				if (root_userid != TitaApplication.userContext.currentUserId) {
					back_top.setVisibility(View.VISIBLE);
				} else {
					back_top.setVisibility(View.GONE);
				}
				/**
				 * 3.修改上级头像;不需要添加正在加载标识;
				 */

				if (user != null && user.getUser_id() != 0) {
				} else
					getUser(TitaApplication.getUserContext().getCurrentUserId());
				// Avatar URLs that match this prefix are drawn by ViewUtils.setHeadPicBig with the
				// name shown. Others come from the image cache rounded at 60, and the callback
				// rounds any bitmap that arrives later.
				if(user.getAvatars().getMedium().contains("http://st.company.example/cn/app/common/images")){
					tv_username.setVisibility(View.VISIBLE);
					ViewUtils.setHeadPicBig(user.getAvatars().getMedium(), tv_username,user.getName(), user.getUser_id(), parent_pic);
				}else{
					tv_username.setVisibility(View.INVISIBLE);
					Bitmap bp = TitaApplication.profileImageCacheManager.get(user.getAvatars().getMedium(),
							callback, parent_pic);
					bp = ImageUtils.getRoundedCornerBitmap(bp, 60);
					parent_pic.setImageBitmap(bp);
				}
				parent_name.setText(user.getName());
			}

		}, userid);

		task.execute(null, null);

	}
	
	/**
	 * Fetches one staff member by id. A non-null result replaces user and redraws the header,
	 * rounding a cached bitmap at 30; a null result leaves the header unchanged.
	 */
	private void getUser(int user_id) {
		puser_task = new StaffTask.GetOneStaffTask(new StaffTask.OnGetOneStaffListener() {

			@Override
			public void onGetOneStaff(User plan_user) {
				if (plan_user != null) {
					user = plan_user;
					if(plan_user.getAvatars().getMedium().contains("http://st.company.example/cn/app/common/images")){
						tv_username.setVisibility(View.VISIBLE);
						ViewUtils.setHeadPicSmall(plan_user.getAvatars().getMedium(), tv_username,plan_user.getName(), plan_user.getUser_id(), parent_pic);
					}else{
						tv_username.setVisibility(View.INVISIBLE);
						Bitmap bp = TitaApplication.profileImageCacheManager.get(
								plan_user.getAvatars().getMedium(), callback, parent_pic);
						bp = ImageUtils.getRoundedCornerBitmap(bp, 30);
						parent_pic.setImageBitmap(bp);
					}
					parent_pic.setVisibility(View.VISIBLE);
					parent_name.setText(plan_user.getName());
				}
			}
		}, getActivity());
		puser_task.execute(user_id);
	}

	private StaffTask.GetOneStaffTask puser_task;

	/**
	 * Runs when the cache finishes loading an image; it always rounds at 60, including for loads
	 * started by getUser.
	 */
	private ProfileImageCacheCallback callback = new ProfileImageCacheCallback() {

		@Override
		public void refresh(String url, Bitmap bitmap, ImageView imageView) {
			Bitmap bp = ImageUtils.getRoundedCornerBitmap(bitmap, 60);
			imageView.setImageBitmap(bp);
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.parent_pic:
			// Only a loaded user (id > 0) is broadcast. putExtra with a User requires it to be
			// Serializable or Parcelable.
			if (user.getUser_id() > 0) {
				Intent intent = new Intent("menuIndex");
				intent.putExtra("sb_id", user);
				LocalBroadcastManager.getInstance(com.belrivik.titamobile.provider.TitaApplication.context).sendBroadcast(intent);
			}
		default:
			break;
		}
	}

}
