/*
 * Shows the staff directory as a list split into letter sections, with a side bar for jumping
 * between sections and a keyword search that swaps in a second list of results. onCreateView binds
 * the views and starts the first staff load through initListView. It then wires the search, touch
 * and scroll handlers. Loaded staff are written to the local database in the background by
 * SetDataTask. Several views live in static fields so the static showStaff can reset the screen
 * from outside; onDestroyView releases them and onDestroy cancels load tasks that are still
 * running. Tapping a row in either list opens UserInfoActivity with the user id in a bundle.
 */
package com.belrivik.titamobile.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrivik.sdk.tita.model.User;
import com.belrivik.sdk.tita.model.Users;
import com.belrivik.titamobile.AsyncTask.StaffTask;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.adapter.ListItemStaffAdapter;
import com.belrivik.titamobile.adapter.StaffListAdapter;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.utils.DeviceUtils;
import com.belrivik.titamobile.utils.SideBar;
import com.belrivik.titamobile.utils.TextUtil;
import com.belrivik.titamobile.widget.clearedittext.ClearEditText;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class StaffFragment extends Fragment {
	private View view;

	public static StaffFragment newInstance(Bundle b) {
		StaffFragment fragment = new StaffFragment();
		return fragment;
	}

	private SideBar sideBar;
	/**
	 * Static, like searchListView, searchText, rl_NO_content and fl_list, so showStaff can reach
	 * them without an instance; the latest onCreateView of any instance overwrites them.
	 */
	private static ListView mListView; 

	private StaffListAdapter adapter;
	/**
	 * updateTask serves updateStaff reloads and staffTask the first load; onDestroy cancels only
	 * staffTask, not updateTask.
	 */
	private StaffTask.GetStaffTask updateTask;
	private StaffTask.GetStaffTask staffTask;
	private StaffTask.GetAllStaffTask allStaffTask; 
	private User currentSelectedUser; 
	/**
	 * Page number sent to GetAllStaffTask; it is post-incremented on each request, so requests
	 * send 0, then 1, then 2.
	 */
	int nowPage = 0;
	/**
	 * Letter index passed to GetStaffTask; this class only ever sets it to 0, and curletter
	 * likewise stays 0 for getCurLetter.
	 */
	private int nowLetter;
	private int curletter;
	private static ListView searchListView;
	private ListItemStaffAdapter listItemAdapter;

	private InputMethodManager imm;
	private static ClearEditText searchText;
	private StaffTask.SearchStaffTask searchStaffTask;
	private RelativeLayout rl_progressbar;
	private static RelativeLayout rl_NO_content;
	private static FrameLayout fl_list;

	private RelativeLayout l_wrap;

	private View t1;

	private ImageView s_pic;

	private TextView button;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.new_staff_list, null);
		searchListView = (ListView) view.findViewById(R.id.msglist2);
		rl_progressbar = (RelativeLayout) view.findViewById(R.id.rl_progressbar);
		rl_NO_content = (RelativeLayout) view.findViewById(R.id.rl_NO_content);
		fl_list = (FrameLayout) view.findViewById(R.id.fl_list);
		listItemAdapter = new ListItemStaffAdapter(getActivity());
		searchListView.setAdapter(listItemAdapter);
		sideBar = (SideBar) view.findViewById(R.id.sidrbar);
		mListView = (ListView) view.findViewById(R.id.msglist1);
		mListView.setCacheColorHint(0);
		adapter = new StaffListAdapter(getActivity());
		mListView.setAdapter(adapter);
		nowLetter = 0;
		curletter = 0;
		// initListView uses rl_progressbar, mListView, adapter and searchListView, so it must run
		// after those are bound; it starts the first staff load.
		initListView();
		searchText = (ClearEditText) view.findViewById(R.id.search_staff_text);
		l_wrap = (RelativeLayout) view.findViewById(R.id.l_wrap);
		t1 = view.findViewById(R.id.t1);
		s_pic = (ImageView) view.findViewById(R.id.s_pic);
		button = (TextView) view.findViewById(R.id.search_staff_but);
		// initSearchView and initEditTextListener touch button, searchText, l_wrap, t1 and s_pic,
		// so they must follow the lookups above.
		initSearchView();

		initEditTextListener();
		// jump the staff list to the section of the touched letter
		sideBar.setOnTouchingLetterChangedListener
		(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				// The section is looked up upper-cased, so touching "b" or "B" gives the same
				// position; -1 means no section for that letter and the list does not move.
				int position = adapter.getPositionForSection(s
						.toUpperCase());
				if (position != -1) {
					mListView.setSelection(position);
				}
			}
		});

		searchListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				if (view != null) {
					// Fires only when the visible rows end exactly five short of the total, e.g.
					// 20 visible from row 75 of 100: 75 + 20 = 95 = 100 - 5. A scroll that skips
					// over that exact sum sends no request.
					if (firstVisibleItem + visibleItemCount == totalItemCount
							- 5) {
						allStaffTask = new StaffTask.GetAllStaffTask(
								getActivity(),
								new StaffTask.OnGetAllStaffListener() {
									@Override
									public void onGetAllStaff(ArrayList<User> users) {
									}
								});
						// Sends the current page, then advances nowPage for the next trigger.
						allStaffTask.execute(nowPage++);
					}
				}
			}
		});
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * Restores the full list and clears the search box. Clearing the text also triggers
	 * onTextChanged, which shows the side bar again. onCreateView must have run first, or the
	 * static views are null. After onDestroyView it does nothing.
	 */
	public static void showStaff()  {
		if (mListView == null) {
			return;
		}
		mListView.setVisibility(View.VISIBLE);
		searchListView.setVisibility(View.GONE);
		fl_list.setVisibility(View.VISIBLE);
		rl_NO_content.setVisibility(View.GONE);
		searchText.setText("");
	}

	/**
	 * The touch handler switches the search bar to its active colours and returns false, so the
	 * touch still reaches the edit text and it can take focus. The watcher acts only when the box
	 * becomes empty, restoring the full list and the side bar; typing itself starts no search
	 * until the button is pressed.
	 */
	private void initEditTextListener() {
		searchText.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				button.setTextColor(Color.parseColor("#11abe7"));
				l_wrap.setBackgroundResource(R.drawable.l_search);
				t1.setBackgroundColor(Color.parseColor("#11abe7"));
				s_pic.setImageResource(R.drawable.s_left);
				return false;
			}
		});

		searchText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start,
					int before, int count) {
				if (TextUtils.isEmpty(searchText.getText().toString())) {
					sideBar.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.VISIBLE);
					searchListView.setVisibility(View.GONE);
					fl_list.setVisibility(View.VISIBLE);
					rl_NO_content.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

	}

	/**
	 * Reloads from scratch: clears the adapter and the application's staff context, shows the
	 * progress bar and fetches letter 0 again. Unlike initListView, this path does not write the
	 * results to the local database.
	 */
	public void updateStaff() {
		adapter.clearData();
		TitaApplication.resetStaffContext();
		nowLetter = 0;
		rl_progressbar.setVisibility(View.VISIBLE);
		if (mListView != null) {
			mListView.removeAllViewsInLayout();
		}
		updateTask = new StaffTask.GetStaffTask(nowLetter,
				new StaffTask.OnGetStaffListener() {

					@Override
					public void onGetStaff(
							HashMap<Integer, ArrayList<User>> users) {
						// The progress bar is hidden even when users is null or empty, so a load
						// with no data ends on an empty list rather than a spinner.
						rl_progressbar.setVisibility(View.GONE);
						if (users != null && users.size() > 0) {
							adapter.addDataV2(users);
						}
					}
				}, getActivity());

		updateTask.execute(null, null);
	}

	private void initListView() {
		nowLetter = 0;
		rl_progressbar.setVisibility(View.VISIBLE);
		staffTask = new StaffTask.GetStaffTask(nowLetter,
				new StaffTask.OnGetStaffListener() {

					@Override
					public void onGetStaff(
							HashMap<Integer, ArrayList<User>> users) {
						rl_progressbar.setVisibility(View.GONE);
						if (users != null && users.size() > 0) {
							adapter.addDataV2(users);

							// store the loaded staff in the local database
							ArrayList<User> us = adapter.getUsersArray();
							if (us != null && us.size() > 0) {
								SetDataTask task_data = new SetDataTask(us);
								task_data.execute(null, null);
							}
						}
					}
				}, getActivity()); 
		staffTask.execute(null, null);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// adapter.getItem returns Object and needs the cast; listItemAdapter.getItem below
				// already returns User.
				currentSelectedUser = (User) adapter.getItem(position);
				Bundle b = new Bundle();
				b.putSerializable("userId", currentSelectedUser.getUser_id());
				Intent intent = new Intent(getActivity(),
						UserInfoActivity.class);
				intent.putExtra("data", b);
				getActivity().startActivity(intent);
				getActivity().overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}
		});
		searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
 
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				currentSelectedUser = listItemAdapter.getItem(position);
				// Any exception while building or launching the intent is caught and ignored, so
				// the tap does nothing.
				try {
					Bundle b = new Bundle();
					b.putSerializable("userId",
							currentSelectedUser.getUser_id());
					Intent intent = new Intent(getActivity(),
							UserInfoActivity.class);
					intent.putExtra("data", b);
					getActivity().startActivity(intent);
					getActivity().overridePendingTransition(
							R.anim.push_left_in, R.anim.push_left_out);
				} catch (Exception e) {
				}
			}
		});
	}

	/**
	 * Search runs only from the button. It hides the keyboard and rejects empty input with a short
	 * toast. Otherwise it passes the key through TextUtil.StringFilter, which only decides whether
	 * to search: the unfiltered key is what goes to SearchStaffTask.
	 */
	private void initSearchView() {

		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (searchText != null) {
					DeviceUtils.closeSoftKeyBoard(getActivity(), searchText);
				}
				String key = searchText.getText().toString();
				if (TextUtils.isEmpty(key)) {
					Toast.makeText(getActivity(), "搜索内容不能为空",
							Toast.LENGTH_SHORT).show();
				} else {
					String searchString = TextUtil.StringFilter(key);
					if (searchString != null && !searchString.equals("")) {

						String tenantId = TitaApplication.getUserContext()
								.getCurrentTenantId();
						String userId = TitaApplication.getUserContext()
								.getCurrentUserId().toString();
						searchStaffTask = new StaffTask.SearchStaffTask(
								tenantId, userId, key,
								new StaffTask.OnSearchStaffListener() {

									@Override
									public void OnSearchStaff(Users users) {
										// The result can arrive after onDestroyView has nulled the
										// static views; returning here keeps it from touching
										// them.
										if (mListView == null) {
											return;
										}
										// Hits replace the search list's data and hide the main
										// list and the side bar. No hits set the list frame to
										// INVISIBLE, which keeps its space, and show the
										// empty-result view instead.
										if (users != null
												&& users.getEntites() != null
												&& users.getEntites().length > 0) {
											listItemAdapter
													.setData(new ArrayList<User>(
															Arrays.asList(users
																	.getEntites())));
											listItemAdapter
													.notifyDataSetChanged();
											mListView
													.setVisibility(View.GONE);
											sideBar.setVisibility(View.GONE);
											searchListView
													.setVisibility(View.VISIBLE);
											fl_list.setVisibility(View.VISIBLE);
											rl_NO_content
													.setVisibility(View.GONE);
										} else {
											fl_list.setVisibility(View.INVISIBLE);
											rl_NO_content
													.setVisibility(View.VISIBLE);
										}
									}
								});
						searchStaffTask.execute(null, null);
					} else {
						// Reached when filtering leaves nothing of a non-empty key; the full list
						// and side bar come back without a request.
						mListView.setVisibility(View.VISIBLE);
						searchListView.setVisibility(View.GONE);
						sideBar.setVisibility(View.VISIBLE);
					}
				}
			}
		});

	}

	public int getCurLetter() {
		return curletter;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Release the static views only if they still belong to this fragment's view tree.
		if (view != null && mListView == view.findViewById(R.id.msglist1)) {
			mListView = null;
			searchListView = null;
			searchText = null;
			rl_NO_content = null;
			fl_list = null;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Only tasks still RUNNING are cancelled; a task that has already finished is left as is.
		if (staffTask != null
				&& staffTask.getStatus() == AsyncTask.Status.RUNNING) {
			staffTask.cancel(true);
			staffTask = null;
		}
		if (allStaffTask != null
				&& allStaffTask.getStatus() == AsyncTask.Status.RUNNING) {
			allStaffTask.cancel(true);
			allStaffTask = null;
		}
	}

	/**
	 * Saves each user through addStaff2SQLITE one at a time, off the UI thread. As a non-static
	 * inner class, it holds a reference to the fragment while it runs.
	 */
	public class SetDataTask extends AsyncTask<Void, Void, Void> {
		TitaFragment.GetDataListener listener;
		/**
		 * The constructor replaces this list; a null or empty list makes doInBackground do
		 * nothing.
		 */
		ArrayList<User> users = new ArrayList<User>();

		public SetDataTask(ArrayList<User> users) {
			this.users = users;
		}

		@Override
		protected Void doInBackground(Void... params) {
			if (users != null && users.size() > 0) {
				for (int i = 0; i < users.size(); i++) {
					TitaApplication.addStaff2SQLITE(users.get(i));
				}
			}
			return null;
		}
	}
}
