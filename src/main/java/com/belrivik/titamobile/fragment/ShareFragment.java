/*
 * Shows a grid of share users in one of two modes, selected by a flag stored in the fragment
 * arguments. getSharer, called from onCreateView, runs one of two TaskInfoTask lookups. Its
 * callback stores the ShareUsers result and calls setView, which installs the mode's click handler
 * and feeds the adapter. Outside daily mode a tap broadcasts the chosen user on "menuIndex"; in
 * daily mode it opens DailyDetailActivity for that user.
 */
package com.belrivik.titamobile.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.TextView;

import com.belrivik.sdk.tita.model.ShareUsers;
import com.belrivik.sdk.tita.model.User;
import com.belrivik.titamobile.AsyncTask.TaskInfoTask;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.adapter.SubordinatesAdapter;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.ui.DailyDetailActivity;

import java.util.ArrayList;
import java.util.Arrays;

public class ShareFragment extends Fragment {

	private GridView shareUser;
	private View view;
	private TextView tv_daily_share;
	/**
	 * Backing list handed to the adapter; it is refilled in place rather than replaced.
	 */
	private ArrayList<User> users = new ArrayList<User>();
	private SubordinatesAdapter subordinatesAdapter;
	private ShareUsers shareUsers;
	private static final String ARG_IS_FROM_DAILY = "share_fragment_is_from_daily";
	/**
	 * Mode of this instance, kept in the arguments so it survives re-creation.
	 */
	private boolean isFromDaily = false;

	public static ShareFragment newInstance(Bundle b, boolean _isFromDaily) {
		ShareFragment fragment = new ShareFragment();
		// Copies the caller's bundle so adding the flag does not modify it; a null bundle gives a
		// fresh one.
		Bundle args = b != null ? new Bundle(b) : new Bundle();
		args.putBoolean(ARG_IS_FROM_DAILY, _isFromDaily);
		fragment.setArguments(args);
		// The field is set directly too, but onCreateView reloads it from the arguments, which an
		// instance recreated by the system relies on.
		fragment.isFromDaily = _isFromDaily;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.plan_share, null);
		shareUser = (GridView) view.findViewById(R.id.plan_shareuser);
		tv_daily_share = (TextView) view.findViewById(R.id.tv_daily_share);

		subordinatesAdapter = new SubordinatesAdapter(getActivity());
		shareUser.setAdapter(subordinatesAdapter);

		Bundle args = getArguments();
		if (args != null) {
			isFromDaily = args.getBoolean(ARG_IS_FROM_DAILY, false);
		}
		getSharer();
		return view;
	}

	private void setView() {
		initGridView();
		if (shareUsers.getEntites() != null && shareUsers.getEntites().length > 0) {
			tv_daily_share.setVisibility(View.GONE);

			// Clears the list, then refills it. On an empty result the previous users stay in the
			// list and are passed to refresh again.
			users.removeAll(users);
			users.addAll(new ArrayList<User>(Arrays.asList(shareUsers
					.getEntites())));
		} else {
			// The empty-state text is shown here only in daily mode, because the other mode's
			// callback calls setView only with a non-empty result.
			if (isFromDaily) {
				tv_daily_share.setVisibility(View.VISIBLE);
			}
		}
		subordinatesAdapter.refresh(users);
	}

	/**
	 * 初始化GridView
	 */
	private void initGridView() {
		// The listener is reinstalled on every setView call, replacing the previous one.
		if (!isFromDaily) {
			shareUser.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					User user = (User) parent.getItemAtPosition(position);
					// Sends the tapped user as "share_id" on the local "menuIndex" action, the
					// same action SettingFragment listens on for its indicator.
					Intent intent = new Intent("menuIndex");
					intent.putExtra("share_id", user);
					LocalBroadcastManager.getInstance(TitaApplication.context)
							.sendBroadcast(intent);
				}
			});
		} else {
			// Captured when the listener is built; if no current user is cached at that point, the
			// "leader" extra is left out.
			final User planUser = TitaApplication.getCurrentUser();
			shareUser.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					User user = subordinatesAdapter.getItem(position);
					Intent intent = new Intent();
					intent.setClass(getActivity(), DailyDetailActivity.class);
					intent.putExtra("to_userId", user.getUser_id());
					intent.putExtra("to_userName", user.getName());
					if (planUser != null) {
						intent.putExtra("leader", planUser.getName());
					}
					intent.putExtra("leaderId", TitaApplication
							.getUserContext().getCurrentUserId());
					intent.putExtra(TeamDailyFragment.FROMTEAMDAILY,
							TitaApplication.getLastTime());
					startActivity(intent);
				}
			});
		}
	}

	/**
	 * 汇报一览时，获取我的汇报对象
	 */
	private void getSharer() {
		if (!isFromDaily) {
			TaskInfoTask.GetUserSharePlan userSharePlanTask = new TaskInfoTask.GetUserSharePlan(
					new TaskInfoTask.GetUserSharePlanListener() {

						@Override
						public void getUserSharePlan(ShareUsers result) {
							// Outside daily mode, a null or empty result hides the grid and shows
							// the text without touching users or the adapter.
							if (result != null && result.getEntites() != null
									&& result.getEntites().length > 0) {
								shareUser.setVisibility(View.VISIBLE);
								tv_daily_share.setVisibility(View.GONE);
								shareUsers = result;
								setView();
							} else {
								shareUser.setVisibility(View.GONE);
								tv_daily_share.setVisibility(View.VISIBLE);
							}
						}
					});
			userSharePlanTask.execute(null, null);
		} else {

			TaskInfoTask.GetMyDailySharePersonTask myDailySharePersonTask = new TaskInfoTask.GetMyDailySharePersonTask(
					new TaskInfoTask.GetMyDailySharePersonListener() {

						@Override
						public void getMyDailySharePerson(ShareUsers result) {
							// In daily mode any non-null result, even an empty one, goes to
							// setView, which then shows the text again. A null result shows the
							// text but leaves the grid visible.
							if (result != null) {
								shareUser.setVisibility(View.VISIBLE);
								tv_daily_share.setVisibility(View.GONE);
								shareUsers = result;
								setView();
							} else {
								tv_daily_share.setVisibility(View.VISIBLE);
							}
						}
					});
			myDailySharePersonTask.execute(null, null);
		}
	}
}
