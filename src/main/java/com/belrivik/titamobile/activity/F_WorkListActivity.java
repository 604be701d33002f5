/*
 * Shows a work list for a chosen user and relation type, with a right-hand drawer holding a
 * subordinate tree and a search by work name. A ViewPager fed by the shared fragments list shows
 * two WorkUndoFragment pages per relation. setWorkTpye rebuilds that list from to_userid and hands
 * it to the pager adapter, while setButton keeps the two tab headers in step with the current
 * page. getData loads the tree rooted at root_userid into adapter1, and the two local broadcast
 * receivers, registered in onCreate and unregistered in onDestroy, change either the tree root or
 * the user whose work is shown. A search swaps the pager for base_list, which searchWorkByName
 * fills.
 */
package com.belrivik.titamobile.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrivik.sdk.tita.model.User;
import com.belrivik.sdk.tita.model.Work;
import com.belrivik.titamobile.AsyncTask.PlanTask;
import com.belrivik.titamobile.AsyncTask.WorkFragmentTask;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.adapter.F_ShareAdapter;
import com.belrivik.titamobile.adapter.WorkAdapter;
import com.belrivik.titamobile.adapter.MyFragmentPagerAdapter;
import com.belrivik.titamobile.cache.ProfileImageCacheCallback;
import com.belrivik.titamobile.fragment.WorkUndoFragment;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.ui.Base;
import com.belrivik.titamobile.widget.clearedittext.ClearEditText;
import com.belrivik.titamobile.utils.ImageUtils;
import com.belrivik.titamobile.utils.TextUtil;
import com.belrivik.titamobile.widget.pulltorefresh.PullToRefreshListView;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;

import net.simonvt.menudrawer.MenuDrawer;

public class F_WorkListActivity extends Base implements View.OnClickListener {

	/**
	 * 关于本页面的定义
	 */
	private View view;

	/**
	 * Pager adapter over the fragments list; its page-selected callback drives setButton, and
	 * setWorkTpye hands it each new list through refresh.
	 */
	private MyFragmentPagerAdapter adapter;
	private ViewPager viewPage;
	/**
	 * Latest fragment pair per relation: the first digit is the relation (1 to 4, for setWorkTpye
	 * positions 0 to 3) and the second digit is the status argument passed to NewInstance.
	 */
	private WorkUndoFragment fragment_11, fragment_12, fragment_21, fragment_22,
			fragment_31, fragment_32, fragment_41, fragment_42;
	/**
	 * Holds two fragments after onCreate and after each setWorkTpye call. Page 0 gets status 1 and
	 * page 1 gets status 2, the same indexes that setButton and the tab clicks use.
	 */
	private ArrayList<WorkUndoFragment> fragments = new ArrayList<WorkUndoFragment>();
	private LinearLayout work_done_text, work_undo_text;
	/**
	 * Tab headers in pager order: index 0 is work_undo_text and index 1 is work_done_text, so
	 * setButton(i) highlights the header for page i.
	 */
	private LinearLayout[] workTextLayouts;
	private LinearLayout work_type_wrap;
	private TextView taskText;
	private ImageView btnLeft;
	private ImageView btnRight;
	private ImageView search, btnRight1;
	private TextView headText, empty, back_top;
	private TextView pwork, jwork, fwork, other, ok;
	private TextView parent_name;
	/**
	 * Relation choices in the order of setWorkTpye positions 0 to 3.
	 */
	private TextView[] textViews;
	private RelativeLayout head1, head2, hint_wrap, rl_progress_gif;
	private FrameLayout content;
	private PullToRefreshListView base_list, baseListView;
	/**
	 * Adapter for search results shown in base_list, separate from the pager.
	 */
	private WorkAdapter adapter2;
	// 树形结构adapter
	// 树菜单
	private ListView listView, listView2;
	/**
	 * Tree adapter. Besides the list, it keeps a map from each first-level user id to a child
	 * list, which is cleared on every tree load.
	 */
	private F_ShareAdapter adapter1;
	private PlanTask.GetSubordnateTask task;
	private ImageView parent_pic;
	private ClearEditText clearEditText;
	private DrawerLayout mDrawerLayout;
	private LinearLayout menu;
	private MenuDrawer mMenuDrawer;
	// 树形集合
	private ArrayList<User> lvl1 = new ArrayList<User>();
	/**
	 * Tree members that are neither the root nor one of its direct children.
	 */
	private ArrayList<User> lvl2 = new ArrayList<User>();
	/**
	 * root_userid is the root of the drawer tree and to_userid is the user whose work the pager
	 * shows; both start as the signed-in user and then change independently.
	 */
	private Integer root_userid, to_userid; // 树型图中，根的userid
	private User user;
	/**
	 * 服务端分页数据
	 */
	private int page_index = 1;
	/**
	 * Paging for the name search: page 1 replaces the result list and later pages append to it.
	 */
	private int page_size = 50;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.f_worklist_5);

		// Both the tree root and the viewed user start as the signed-in user, so the first pager
		// pages and the first tree load are for that user.
		root_userid = TitaApplication.getUserContext().currentUserId;
		to_userid = TitaApplication.getUserContext().currentUserId;
		work_done_text = (LinearLayout) findViewById(R.id.work_done_text);
		work_undo_text = (LinearLayout) findViewById(R.id.work_undo_text);
		// The order must match the pager pages, with the undo header at index 0.
		workTextLayouts = new LinearLayout[] { work_undo_text, work_done_text };
		for (int i = 0; i < workTextLayouts.length; i++) {
			workTextLayouts[i].setOnClickListener(this);
		}

		pwork = (TextView) findViewById(R.id.pwork);
		jwork = (TextView) findViewById(R.id.jwork);
		fwork = (TextView) findViewById(R.id.fwork);
		other = (TextView) findViewById(R.id.other);

		textViews = new TextView[] { pwork, jwork, fwork, other };

		for (int j = 0; j < textViews.length; j++) {
			textViews[j].setOnClickListener(this);
		}

		head1 = (RelativeLayout) findViewById(R.id.top1);
		head2 = (RelativeLayout) findViewById(R.id.top2);
		ok = (TextView) findViewById(R.id.ok);
		ok.setOnClickListener(this);
		base_list = (PullToRefreshListView) findViewById(R.id.list);
		content = (FrameLayout) findViewById(R.id.content);
		hint_wrap = (RelativeLayout) findViewById(R.id.hint_wrap);
		empty = (TextView) findViewById(R.id.work_null);

		// Search results go into the refreshable inner ListView of base_list, which stays hidden
		// until a search shows hint_wrap.
		listView2 = base_list.getRefreshableView();
		adapter2 = new WorkAdapter(this);
		listView2.setAdapter(adapter2);

		listView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Opening a work replaces this screen: the detail activity gets the work id under
				// "workId", this activity finishes, and the transition slides left.
				if (adapter.getCount() != 0) {
					Work work = (Work) parent.getItemAtPosition(position);
					Intent intent = new Intent(F_WorkListActivity.this,
							F_WorkInfoActivity.class);
					intent.putExtra("workId", work.getWork_id());
					startActivity(intent);
					finish();
					overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out);
				}
			}
		});
		clearEditText = (ClearEditText) findViewById(R.id.filter_edit);
		clearEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence text, int start,
					int before, int after) {
				
			}

			@Override
			public void onTextChanged(CharSequence text, int start,
					int before, int count) {
				// The typed text is passed through TextUtil.StringFilter. While the result is
				// non-empty, the ok button reads as confirm; otherwise it reads as cancel, which
				// matches the ok click either searching or closing the search bar.
				String abc = TextUtil.StringFilter(text.toString());
				if (!TextUtils.isEmpty(abc) && !abc.equals("") && abc != null) {
					ok.setText(R.string.f_work_sure);
				} else {
					ok.setText(R.string.f_work_cancel);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		headText = (TextView) findViewById(R.id.title);
		btnLeft = (ImageView) findViewById(R.id.left);
		btnRight = (ImageView) findViewById(R.id.right);
		search = (ImageView) findViewById(R.id.search);
		btnRight1 = (ImageView) findViewById(R.id.right1);


		work_type_wrap = (LinearLayout) findViewById(R.id.work_type);
		work_type_wrap.setOnClickListener(this);
		btnRight1.setOnClickListener(this);
		btnLeft.setOnClickListener(this);
		btnRight.setOnClickListener(this);
		headText.setOnClickListener(this);
		search.setOnClickListener(this);

		TextUtil.setTitleText(R.string.work_my_pwork, headText);

		viewPage = (ViewPager) findViewById(R.id.pager);
		// The initial pages use relation 1 with the two status values, the same pair
		// setWorkTpye(0) builds for the signed-in user.
		fragment_11 = WorkUndoFragment.NewInstance(new Bundle(), 1, 1,
				to_userid);
		fragment_12 = WorkUndoFragment.NewInstance(new Bundle(), 1, 2,
				to_userid);
		fragments.add(fragment_11);
		fragments.add(fragment_12);

		adapter = new MyFragmentPagerAdapter(getSupportFragmentManager(),
				viewPage, fragments);
		// Swiping between pages keeps the matching tab header highlighted.
		adapter.setOnExtraPageChangeListener(new MyFragmentPagerAdapter.OnExtraPageChangeListener() {

			@Override
			public void onExtraPageSelected(int i) {
				setButton(i);
			}
		});


		mDrawerLayout = (DrawerLayout) findViewById(R.id.id_drawerLayout);
		// The right drawer starts locked closed so it cannot be swiped open. The right1 button,
		// the parent picture and the menu receiver unlock it, and closing it relocks it through
		// initEvents.
		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED,
				Gravity.RIGHT);
		parent_pic = (ImageView) findViewById(R.id.parent_pic);
		parent_pic.setOnClickListener(this);
		rl_progress_gif = (RelativeLayout) findViewById(R.id.rl_progress_gif);
		parent_name = (TextView) findViewById(R.id.parent_name);
		baseListView = (PullToRefreshListView) findViewById(R.id.listview);
		listView = baseListView.getRefreshableView();
		/**
		 * 返回顶层
		 */
		back_top = (TextView) findViewById(R.id.backtop);
		// Resets the tree root to the signed-in user and reloads the tree; the pager is left
		// unchanged.
		back_top.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				root_userid = TitaApplication.getUserContext().currentUserId;
				getData(root_userid);

			}
		});

		adapter1 = new F_ShareAdapter(this, false);
		listView.setAdapter(adapter1);
		// The drawer listener is set before any slide can happen, then the tree loads for the
		// initial root.
		initEvents();
		getData(root_userid);
		// Both receivers are registered on the local broadcast manager of the application context,
		// so onDestroy must unregister them on that same manager to stop callbacks after this
		// activity is gone.
		LocalBroadcastManager.getInstance(TitaApplication.context)
				.registerReceiver(receiver, new IntentFilter("menuIndex"));
		LocalBroadcastManager.getInstance(TitaApplication.context)
				.registerReceiver(receiver1, new IntentFilter("change"));
	}

	@Override
	protected void onDestroy() {
		LocalBroadcastManager.getInstance(TitaApplication.context)
				.unregisterReceiver(receiver);
		LocalBroadcastManager.getInstance(TitaApplication.context)
				.unregisterReceiver(receiver1);
		super.onDestroy();
	}

	private void initEvents() {
		mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {

			@Override
			public void onDrawerStateChanged(int newState) {
			}

			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {

				// Shrinks and shifts the main content (child 0) as the drawer slides in. At
				// slideOffset 0.5, scale is 0.5 and rightScale is 0.9, so the content shrinks to
				// 90% around its right edge and vertical middle and moves left by half the drawer
				// width. Fully open, it is at 80% and shifted by the whole drawer width.
				View mContent = mDrawerLayout.getChildAt(0);
				View mMenu = drawerView;
				float scale = 1 - slideOffset;
				float rightScale = 0.8f + scale * 0.2f;

				ViewHelper.setTranslationX(mContent, -mMenu.getMeasuredWidth()
						* slideOffset);
				ViewHelper.setPivotX(mContent, mContent.getMeasuredWidth());
				ViewHelper.setPivotY(mContent, mContent.getMeasuredHeight() / 2);
				mContent.invalidate();
				ViewHelper.setScaleX(mContent, rightScale);
				ViewHelper.setScaleY(mContent, rightScale);

			}

			@Override
			public void onDrawerOpened(View drawerView) {
			}

			@Override
			public void onDrawerClosed(View drawerView) {
				// Relocks the drawer on close so that only code can reopen it.
				mDrawerLayout.setDrawerLockMode(
						DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
			}
		});

	}

	/**
	 * Gives the header at index the first text color and background, and gives every other header
	 * the second pair. Index 0 is the undo header and index 1 is the done header.
	 */
	public void setButton(int index) {
		for (int j = 0; j < workTextLayouts.length; j++) {
			taskText = (TextView) workTextLayouts[j]
					.findViewById(R.id.status_text);
			if (j == index) {
				taskText.setTextColor(Color.parseColor("#11abe8"));
				taskText.setBackgroundResource(R.drawable.f_work_all_back);
			} else {
				taskText.setTextColor(Color.parseColor("#c8c8c8"));
				taskText.setBackgroundResource(R.drawable.f_work_all_back1);
			}
		}
	}

	/**
	 * Handles "change" broadcasts: a positive int extra "change" becomes the new tree root and
	 * reloads the tree. Zero, negative or missing values (default 0) are ignored, and the pager
	 * keeps its user.
	 */
	BroadcastReceiver receiver1 = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			int index = intent.getIntExtra("change", 0);
			if (index > 0) {
				root_userid = index;
				getData(root_userid);
			}
		}
	};

	// 接收菜单外层点击事件
	BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Handles "menuIndex" broadcasts that carry a User under "sb_id". The drawer closes,
			// and if the user is non-null with a positive id, that user becomes the viewed user
			// and the pager switches to relation 1.
			if (intent.hasExtra("sb_id")) {
				mDrawerLayout.closeDrawer(Gravity.RIGHT);
				mDrawerLayout.setDrawerLockMode(
						DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.RIGHT);
				User user = (User) intent.getSerializableExtra("sb_id");
				if (user != null && user.getUser_id() > 0) {
					to_userid = user.getUser_id();
					setWorkTpye(0);
				}
			}
		}
	};

	/**
	 * Rebuilds the pager for positions 0 to 3, where relation is position plus one, so position 2
	 * creates relation 3 fragments. For positions 0 and 1, the title and labels depend on whether
	 * to_userid is the signed-in user, and for another user the fwork and other choices are
	 * hidden. Positions 2 and 3 only set the title. The relation panel and the search icon are
	 * hidden first.
	 */
	private void setWorkTpye(int positon) {
		search.setVisibility(View.GONE);
		findViewById(R.id.work_type).setVisibility(View.GONE);
		int relation = positon + 1;
		search.setVisibility(View.GONE);
		if (positon == 0) {
			// Compares intValue() because both sides are Integer objects, and == on the objects
			// themselves would compare references.
			if (to_userid.intValue() == TitaApplication.getUserContext().currentUserId.intValue()) {
				TextUtil.setTitleText(R.string.f_work_p, headText);
				pwork.setText(R.string.f_work_p);
				jwork.setText(R.string.f_work_j);
				btnRight.setVisibility(View.VISIBLE);
				fwork.setVisibility(View.VISIBLE);
				other.setVisibility(View.VISIBLE);
			} else {
				TextUtil.setTitleText(R.string.f_work_p_t, headText);
				pwork.setText(R.string.f_work_p_t);
				jwork.setText(R.string.f_work_j_t);
				btnRight.setVisibility(View.VISIBLE);
				fwork.setVisibility(View.GONE);
				other.setVisibility(View.GONE);
			}
			fragment_11 = WorkUndoFragment.NewInstance(new Bundle(), relation,
					1, to_userid);
			fragment_12 = WorkUndoFragment.NewInstance(new Bundle(), relation,
					2, to_userid);
			// Calling removeAll with the list itself empties it, so the pager receives exactly the
			// new pair.
			fragments.removeAll(fragments);
			fragments.add(fragment_11);
			fragments.add(fragment_12);

		} else if (positon == 1) {
			if (to_userid.intValue() == TitaApplication.getUserContext().currentUserId.intValue()) {
				TextUtil.setTitleText(R.string.f_work_j, headText);
				pwork.setText(R.string.f_work_p);
				jwork.setText(R.string.f_work_j);
				btnRight.setVisibility(View.VISIBLE);
				fwork.setVisibility(View.VISIBLE);
				other.setVisibility(View.VISIBLE);
			} else {
				TextUtil.setTitleText(R.string.f_work_j_t, headText);
				pwork.setText(R.string.f_work_p_t);
				jwork.setText(R.string.f_work_j_t);
				btnRight.setVisibility(View.VISIBLE);
				fwork.setVisibility(View.GONE);
				other.setVisibility(View.GONE);
			}

			fragment_21 = WorkUndoFragment.NewInstance(new Bundle(), relation,
					1, to_userid);
			fragment_22 = WorkUndoFragment.NewInstance(new Bundle(), relation,
					2, to_userid);
			fragments.removeAll(fragments);
			fragments.add(fragment_21);
			fragments.add(fragment_22);

		} else if (positon == 2) {
			TextUtil.setTitleText(R.string.f_work_f, headText);
			fragment_31 = WorkUndoFragment.NewInstance(new Bundle(), relation,
					1, to_userid);
			fragment_32 = WorkUndoFragment.NewInstance(new Bundle(), relation,
					2, to_userid);
			fragments.removeAll(fragments);
			fragments.add(fragment_31);
			fragments.add(fragment_32);

		} else if (positon == 3) {
			TextUtil.setTitleText(R.string.f_work_a, headText);
			fragment_41 = WorkUndoFragment.NewInstance(new Bundle(), relation,
					1, to_userid);
			fragment_42 = WorkUndoFragment.NewInstance(new Bundle(), relation,
					2, to_userid);
			fragments.removeAll(fragments);
			fragments.add(fragment_41);
			fragments.add(fragment_42);
		}
		// Pushes the new list to the pager adapter; without this call the old pages would stay on
		// screen.
		adapter.refresh(fragments);
	}

	@Override
	public void onClick(View v) {
		work_done_text = (LinearLayout) findViewById(R.id.work_done_text);
		work_undo_text = (LinearLayout) findViewById(R.id.work_undo_text);
		switch (v.getId()) {
		/**
		 * 标题
		 */
		case R.id.title:
			// The title toggles the relation panel open or closed.
			if (findViewById(R.id.work_type).getVisibility() == View.VISIBLE) {
				findViewById(R.id.work_type).setVisibility(View.GONE);
			} else {
				findViewById(R.id.work_type).setVisibility(View.VISIBLE);
			}
			break;
		/**
		 * 返回
		 */
		case R.id.left:
			finish();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			break;
		/**
		 * 新建工作
		 */
		case R.id.right:
			Intent intent = new Intent(this, F_AddWork.class);
			// Request code 100 is matched in onActivityResult to switch the pager after a work is
			// added.
			startActivityForResult(intent, 100);
			overridePendingTransition(R.anim.menu_in1, R.anim.menu_out1);
			break;
		/**
		 * 确定搜索
		 */
		case R.id.ok:
			// An empty or whitespace-only key closes the search bar and restores the pager instead
			// of searching.
			final String key = clearEditText.getText().toString().trim();
			if (key != null && !key.equals("")) {
				searchWorkByName(key);
			} else {
				head2.setVisibility(View.GONE);
				head1.setVisibility(View.VISIBLE);
				head2.setAnimation(AnimationUtils.loadAnimation(this,
						R.anim.work_head_left));
				hint_wrap.setVisibility(View.GONE);
				content.setVisibility(View.VISIBLE);
			}
			break;
		/**
		 * 搜索
		 */
		case R.id.search:
			head2.setVisibility(View.VISIBLE);
			head2.setAnimation(AnimationUtils.loadAnimation(this,
					R.anim.work_head_right));
			head1.setVisibility(View.GONE);
			break;
		case R.id.parent_pic:
			mDrawerLayout.closeDrawer(Gravity.RIGHT);
			mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED,
					Gravity.RIGHT);
			// Shows the work of the current tree root, the pictured user, under relation 1.
			to_userid = root_userid;
			setWorkTpye(0);
			break;

		/**
		 * 侧滑
		 */
		case R.id.right1:
			// Hides the relation panel before opening the drawer so the two are not shown
			// together.
			if (findViewById(R.id.work_type).getVisibility() == View.VISIBLE) {
				findViewById(R.id.work_type).setVisibility(View.GONE);
			}
			mDrawerLayout.openDrawer(Gravity.RIGHT);
			mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED,
					Gravity.RIGHT);

			break;
		/**
		 * 父视图
		 */
		case R.id.work_type:
			if (findViewById(R.id.work_type).getVisibility() == View.VISIBLE) {
				findViewById(R.id.work_type).setVisibility(View.GONE);
			}
			break;
		/**
		 * 个人进度
		 */
		case R.id.pwork:
			setWorkTpye(0);
			break;
		/**
		 * 部门进度
		 */
		case R.id.jwork:
			setWorkTpye(1);
			break;
		/**
		 * 下属进度
		 */
		case R.id.fwork:
			setWorkTpye(2);
			break;
		/**
		 * 条件进度
		 */
		case R.id.other:
			setWorkTpye(3);
			break;

		/**
		 * 未完成
		 */
		case R.id.work_undo_text:
			// The header click sets both the highlight and the page directly.
			setButton(0);
			viewPage.setCurrentItem(0);
			break;
		/**
		 * 已完成
		 */
		case R.id.work_done_text:
			setButton(1);
			viewPage.setCurrentItem(1);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the add-work result (code 100 with RESULT_OK) is handled. An ADD extra of 1 shows
		// relation 1; any other value, including the default 0 when the extra is absent, shows
		// relation 2.
		if (resultCode == RESULT_OK && requestCode == 100) {
			int value = data.getIntExtra(F_WorkInfoActivity.ADD, 0);
			if(value == 1){
				setWorkTpye(0);
			}else{
				setWorkTpye(1);
			}
		}
	}

	
	/**
	 * 获取树型图
	 * 
	 * @param userid
	 */
	public void getData(int userid) {
		// Shows the progress overlay, then runs GetSubordnateTask for root_userid; the listener
		// hides the overlay and rebuilds the tree.
		rl_progress_gif.setVisibility(View.VISIBLE);
		task = new PlanTask.GetSubordnateTask(this, new PlanTask.GetSubordnateListener() {
			@Override
			public void onGetSubordnate(ArrayList<User> users) {
				rl_progress_gif.setVisibility(View.GONE);
				// A list of one user or fewer leaves the tree as it was. Otherwise users are split
				// by the root: direct children go to lvl1 with an empty child list in the adapter,
				// the root itself goes to user, and the rest go to lvl2. For root 5 with users 5,
				// 8 (parent 5) and 9 (parent 8), lvl1 is [8], user is 5 and lvl2 is [9].
				if (users != null && users.size() > 1) {
					adapter1.getChildUsers().clear();
					lvl1.removeAll(lvl1);
					for (User u : users) {
						if (u.getParent_userid() == root_userid.intValue()) {
							lvl1.add(u);
							adapter1.getChildUsers().put(u.getUser_id(),
									new ArrayList<User>());
						} else if (u.getUser_id() == root_userid.intValue()) {
							user = u;
						} else {
							lvl2.add(u);
						}
					}
					adapter1.refresh(lvl1);

				}

				/*
				 * 是否显示返回顶层值
				 */

				if (root_userid.intValue() != TitaApplication.userContext.currentUserId.intValue()) {
					// The back-to-top link is shown only while the tree is rooted at someone other
					// than the signed-in user.
					back_top.setVisibility(View.VISIBLE);
				} else {
					back_top.setVisibility(View.GONE);
				}

				/**
				 * 别人头像和自己头像的获取方式
				 */
				String other_name = null;
				// The header shows the root's name and avatar only when user matches the current
				// root; otherwise it falls back to the signed-in user. The avatar arrives through
				// callback at 60 units of corner radius.
				if (user != null && user.getUser_id() == root_userid.intValue()) {
					other_name = user.getName();
					TitaApplication.profileImageCacheManager.get(user
							.getAvatars().getMedium(), callback, parent_pic,
							60.0f);
				} else {
					User current = TitaApplication.getCurrentUser();
					TitaApplication.profileImageCacheManager.get(current
							.getAvatars().getMedium(), callback, parent_pic,
							60.0f);
					other_name = current.getName();
				}

				parent_name.setText(other_name);
			}
		}, root_userid);
		// Runs the subordinate query in the background; the tree and header update only when the
		// listener fires.
		task.execute(null, null);
	}

	/**
	 * Rounds each fetched bitmap with a corner radius of 60 before setting it on the ImageView the
	 * cache passed back.
	 */
	private ProfileImageCacheCallback callback = new ProfileImageCacheCallback() {
		@Override
		public void refresh(String url, Bitmap bitmap, ImageView imageView) {
			imageView.setImageBitmap(ImageUtils.getRoundedCornerBitmap(bitmap,
					60.0f));
		}
	};

	/**
	 * Converts dp to pixels, rounding to nearest by adding 0.5 before truncation. For example, 10
	 * dp at density 1.5 gives 15.5, which becomes 15, and at density 2.0 gives 20.5, which becomes
	 * 20.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 搜索工作任务
	 * 
	 * @param work_name
	 */
	private void searchWorkByName(final String work_name) {
		// Runs the name search for the current page and page size and hands the result list to the
		// listener below.
		WorkFragmentTask.SeachWork task = new WorkFragmentTask.SeachWork(F_WorkListActivity.this,
				new WorkFragmentTask.SearchWorkListener() {

					@Override
					public void OnSearchWork(ArrayList<Work> complete) {
						// A non-empty result hides the pager and the empty message and shows the
						// results. Page 1 replaces the list and later pages append to it.
						if (complete.size() > 0) {
							hint_wrap.setVisibility(View.VISIBLE);
							content.setVisibility(View.GONE);
							empty.setVisibility(View.GONE);
							if (page_index == 1) {
								adapter2.refresh(complete);
							} else {
								adapter2.addAll(complete);
								adapter.notifyDataSetChanged();
							}
						} else {
							// An empty page 1 clears the list and shows the empty message; an
							// empty later page leaves the list as it is.
							if (page_index == 1) {
								adapter2.refresh(complete);
								hint_wrap.setVisibility(View.VISIBLE);
								content.setVisibility(View.GONE);
								empty.setVisibility(View.VISIBLE);
							}

						}
						// Stops the pull-to-refresh indicator whatever the result.
						base_list.onRefreshComplete();
					}
				}, work_name, page_index, page_size);
		task.execute(null, null);
	}

}
