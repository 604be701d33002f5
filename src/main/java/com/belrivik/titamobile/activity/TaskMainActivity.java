/*
 * Hosts five task-list tabs, each a TaskListFragment, in one content area and switches between
 * them from a row of tab labels and from a dropdown panel that the title toggles. The fragments
 * and textViews arrays are indexed in step, and position picks the starting index from the
 * launching intent. Local broadcasts hide the panel, toggle a red dot and open a popup for
 * accepting or reassigning a task. A reassignment goes through ChooseStaffActivity and comes back
 * in onActivityResult before updatePricipar runs. Results from child screens are routed to the
 * fragment whose type code matches.
 */
package com.belrivik.titamobile.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrivik.sdk.tita.model.Result;
import com.belrivik.sdk.tita.model.Task;
import com.belrivik.sdk.tita.model.TaskInfo;
import com.belrivik.sdk.tita.model.User;
import com.belrivik.titamobile.AsyncTask.TaskInfoTask;
import com.belrivik.titamobile.AsyncTask.TaskInfoTask.AccpetTask;
import com.belrivik.titamobile.AsyncTask.TaskInfoTask.AccpetTaskListener;
import com.belrivik.titamobile.AsyncTask.TaskInfoTask.UpdateNewTaskPrincipar;
import com.belrivik.titamobile.AsyncTask.TaskInfoTask.UpdateNewTaskPrinciparListener;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.adapter.TaskListAdapter.Holder;
import com.belrivik.titamobile.fragment.TaskListFragment;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.ui.Base;
import com.belrivik.titamobile.ui.ChooseStaffActivity;
import com.belrivik.titamobile.ui.MenuActivity;
import com.belrivik.titamobile.utils.AnimationUtils;
import com.belrivik.titamobile.utils.TextUtil;
import com.belrivik.titamobile.widget.path.ComposerLayout;

public class TaskMainActivity extends Base implements OnClickListener {
	/**
	 * Each fragment is created with a type code that differs from its array index: for example
	 * unaccepTask has code 5 but sits at index 4. onActivityResult dispatches by these codes.
	 */
	private TaskListFragment myTask, otherTask,unaccepTask, myTaskIn,doneTask;
	private TextView myTaskTextView, otherTextView,unAcceptTextView, myInTextView,taskDone;
	/**
	 * Parallel to fragments: index i in both arrays is the same tab (0 my, 1 other, 2 in progress,
	 * 3 done, 4 unaccepted), and TextUtil.showFragment receives both.
	 */
	private TextView[] textViews;
	private Fragment[] fragments;
	private TextView titleText;
	/**
	 * Shared transaction slot, reassigned with a fresh beginTransaction before each use, including
	 * inside async callbacks.
	 */
	private FragmentTransaction ft;
	public static final String HIDE = "hide";
	public static final int ADD_NEW_TASK = 16;
	/**
	 * Intent extra key whose value is an index into fragments (0 to 4).
	 */
	public static String POSITION = "positinon";
	/**
	 * onCreate always overwrites this before initView reads it, either with the intent extra or
	 * with 0.
	 */
	private int position = 4;
	private LinearLayout change_task;
	private TaskInfoTask.UpdateNewTaskPrincipar update_principar;
	/**
	 * Holds the feed id from the last ShowStatusV2 call so updatePricipar can use it after the
	 * ChooseStaffActivity round trip.
	 */
	private static String accept_feedid = "";
	/**
	 * Request code for picking a new principal; it is checked in onActivityResult.
	 */
	private static final int CHANGE_PUSER = 5000;
	private ImageView img_right,planbottom;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The superclass gets null instead of the saved state, so it has no saved state to restore
		// and initChildFragment builds the tabs from scratch.
		super.onCreate(null);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.task_layout);
		// position must be set before initView, because initView chooses the title from it.
		if (getIntent().hasExtra(POSITION)) {
			position = getIntent().getIntExtra(POSITION, 0);
		} else
			position = 0;
		
		// Order matters: initView assigns change_task, titleText, planbottom and textViews, which
		// the following calls use.
		initView();
		change_task.setClickable(true);
		// Tapping anywhere on the open panel's own area closes it.
		change_task.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				change_task.setVisibility(View.GONE);
				
			}
		});
		// Fragments are attached last, so that showFragment receives a filled textViews array.
		initClickListener();
		initChildFragment();
		LocalBroadcastManager lbm = LocalBroadcastManager
				.getInstance(this);
		// Every receiver registered here is unregistered in onDestroy through the same getInstance
		// argument.
		lbm.registerReceiver(receiver, new IntentFilter(HIDE));
		LocalBroadcastManager.getInstance(TitaApplication.context)
				.registerReceiver(receiver2, new IntentFilter("menuIndex"));
		LocalBroadcastManager.getInstance(TitaApplication.context)
				.registerReceiver(receiver3, new IntentFilter("show"));
	}

	/**
	 * The views and popups are static so that the static ShowStatus can reach them without an
	 * activity instance; a null popup means none is being shown.
	 */
	private ComposerLayout clayout;
	private static RelativeLayout base;
	private static View popView , popView2;
	private static PopupWindow popup1,popup2;
	
	/**
	 * Looks up the header and tab views and hides the right header button's container; INVISIBLE
	 * keeps its space. It also inflates the two popup layouts once per activity creation.
	 */
	private void initView() {
		base = (RelativeLayout) findViewById(R.id.base);
		img_right = (ImageView) findViewById(R.id.right);
		planbottom=(ImageView)findViewById(R.id.planbottom);
		((View) img_right.getParent()).setVisibility(View.INVISIBLE);
		clayout = (ComposerLayout) findViewById(R.id.test);
		change_task=(LinearLayout)findViewById(R.id.change_task);
		// Only visibility depends on the setting; init and the button listener are applied either
		// way.
		if(TitaApplication.getTitaBallSetting()){
		clayout.setVisibility(View.VISIBLE);
		}
		else {
			clayout.setVisibility(View.GONE);
		}
		clayout.init(false);
		setListener();
		titleText = (TextView) findViewById(R.id.title);
		// Index 4 is the unaccepted tab; any other starting index gets the my-task title.
		if (position == 4)
			TextUtil.setTitleText(R.string.task_unaccept, titleText);
		else
			TextUtil.setTitleText(R.string.my_task, titleText);
		unAcceptTextView = (TextView) findViewById(R.id.unaccept_task);
		myTaskTextView = (TextView) findViewById(R.id.my_task);
		otherTextView = (TextView) findViewById(R.id.other_task);
		myInTextView = (TextView) findViewById(R.id.my_task_in);
		taskDone = (TextView) findViewById(R.id.task_done);
		// Order must match the fragments array built in initChildFragment.
		textViews = new TextView[] { myTaskTextView, otherTextView,
				myInTextView, taskDone,unAcceptTextView };
		// All five tab labels share this activity's onClick, which switches on view id.
		for (int i = 0; i < textViews.length; i++) {
			textViews[i].setOnClickListener(this);
		}
	
		// Inflated without a parent because they become the content views of the popup windows.
		popView =LayoutInflater.from(this).inflate(R.layout.f_planinf_status_pop, null);
		popView2 = LayoutInflater.from(this).inflate(R.layout.f_planinf_update_pop1, null);
	}

	/**
	 * Wires the title to toggle the dropdown panel, the left header button to close the activity,
	 * and the bottom button to open the add-task screen.
	 */
	private void initClickListener() {
		titleText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Looks the panel up by id each time; it is the same view held in change_task.
				if(findViewById(R.id.change_task).getVisibility()==View.VISIBLE){
					findViewById(R.id.change_task).setVisibility(View.GONE);
				}
				else{
					findViewById(R.id.change_task).setVisibility(View.VISIBLE);
				}
				
			}
		});
		findViewById(R.id.left).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		planbottom.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The screen is started in onAnimationEnd, so the button animation plays through
				// first; the result comes back under ADD_NEW_TASK.
				AnimationSet as=AnimationUtils.SetAnimation();
				as.setAnimationListener(new AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {
						
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
						
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						Intent intent = new Intent(TaskMainActivity.this, PlanActivity_New_ADD.class);
						TaskMainActivity.this.startActivityForResult(intent, ADD_NEW_TASK);
						overridePendingTransition(R.anim.activity_frombottom_in, 0);										
					}
				});
				v.startAnimation(as);
				
			}
		});
		
		
	}

	/**
	 * On the first call it creates all five fragments but adds only the selected one to
	 * R.id.content; the other tabs are added lazily in onClick. showFragment gets its own new
	 * transaction, separate from ft, which is committed last.
	 */
	private void initChildFragment() {
		ft = getSupportFragmentManager().beginTransaction();
		if (fragments == null) {
			unaccepTask = TaskListFragment
					.newInstance(new Bundle(), 5);
			myTask = TaskListFragment
					.newInstance(new Bundle(), 1);
			myTaskIn = TaskListFragment
					.newInstance(new Bundle(), 2);
			otherTask = TaskListFragment
					.newInstance(new Bundle(), 3);
			doneTask = TaskListFragment
					.newInstance(new Bundle(), 4);
			// Index to type code: 0→1, 1→3, 2→2, 3→4, 4→5.
			fragments = new Fragment[] { myTask, otherTask, myTaskIn,
					doneTask,unaccepTask };
			ft.add(R.id.content, fragments[position]);
			ft.attach(fragments[position]);
			TextUtil.showFragment(position, getSupportFragmentManager()
					.beginTransaction(), fragments, textViews);

		} else {
			// Reached only if the array already exists; the fragment is re-added only when the
			// manager no longer holds it.
			if (!fragments[position].isAdded()) {
				ft.add(R.id.content, fragments[position]);
				ft.attach(fragments[position]);
				TextUtil.showFragment(position, getSupportFragmentManager()
						.beginTransaction(), fragments, textViews);
			} else {
				TextUtil.showFragment(position, getSupportFragmentManager()
						.beginTransaction(), fragments, textViews);
			}

		}
		ft.commit();
	}

	/**
	 * A HIDE broadcast closes the dropdown panel.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			findViewById(R.id.change_task).setVisibility(View.GONE);
		}
	};
	/**
	 * Shows or hides the red dot from the boolean indicator extra; a broadcast without that extra
	 * leaves the dot as it is.
	 */
	BroadcastReceiver receiver2 = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.hasExtra("indicator")) {
				boolean show = intent.getBooleanExtra("indicator", false);
				if (show) {
					findViewById(R.id.red_round).setVisibility(View.VISIBLE);
				} else {
					findViewById(R.id.red_round).setVisibility(View.GONE);
				}
			}
		}
	};
	/**
	 * Opens the accept/reassign popup for the serialized Task in the broadcast; one without a task
	 * extra is ignored.
	 */
	BroadcastReceiver receiver3 = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.hasExtra("task")) {
				 Task task=(Task) intent.getSerializableExtra("task");
				 TaskMainActivity.this.ShowStatusV2(task);
			}
		}

	};

	/**
	 * Composer button ids 100 to 103 map to menu indexes 0 to 3; for example, id 102 sends extra
	 * 2. The choice is broadcast under MenuActivity.MENU and this activity then finishes with a
	 * slide transition. Any other id sends the intent without the extra.
	 */
	private void setListener() {
		OnClickListener clickit = new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MenuActivity.MENU);
				if (v.getId() == 100) {
					intent.putExtra(MenuActivity.MENU, 0);
				} else if (v.getId() == 101) {
					intent.putExtra(MenuActivity.MENU, 1);
				} else if (v.getId() == 102) {
					intent.putExtra(MenuActivity.MENU, 2);
				} else if (v.getId() == 103) {
					intent.putExtra(MenuActivity.MENU, 3);
				}
				LocalBroadcastManager.getInstance(
						TitaApplication.context).sendBroadcast(intent);
				finish();
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
			}
		};
		clayout.setButtonsOnClickListener(clickit);
	}
	/**
	 * Acts only on RESULT_OK. Several independent checks on requestCode route the returned data
	 * either to a fragment or to the principal update.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK 
				) {
			if (requestCode == TaskListFragment.TASKLIST ) {
				// -1 means the type extra is missing; codes outside 1 to 5 match no case and are
				// dropped.
				int fragtype =	 data.getIntExtra("type", -1);
				 if( -1 !=fragtype ) {
					 switch (fragtype) {
					case 1:
						myTask.getResultDate(requestCode,fragtype);
						break;
					case 2:
						myTaskIn.getResultDate(requestCode,fragtype);
						break;
					case 3:
						otherTask.getResultDate(requestCode,fragtype);
						break;
					case 4:
						doneTask.getResultDate(requestCode,fragtype);
						break;
					case 5:
						unaccepTask.getResultDate(requestCode,fragtype);
						break;
					}
				 }
				}
			if (requestCode == CHANGE_PUSER) { // 修改任务负责人
				User user = (User) data.getSerializableExtra("user");
				if (user != null) {
					// Only a positive user id triggers the server update; a missing user or an id
					// of 0 or less does nothing.
					if (user.getUser_id() > 0) {
						updatePricipar(user.getUser_id());
					}
				}
			} else if (requestCode == ADD_NEW_TASK) {

				Bundle bundle = data.getBundleExtra("data");
						bundle.getInt("type");
						TaskInfo info = (TaskInfo) bundle.getSerializable("taskinfo");
						// A new task whose principal is the current user refreshes the my-task
						// list (code 1); otherwise the other list (code 3) is refreshed, but only
						// if it has already been added.
						int useID = info.getPrincipal().getUser_id();
						if (useID == TitaApplication.getUserContext().getCurrentUserId()) {
							if(myTask!=null)
							myTask.getResultDate(requestCode, 1);
						}else{
							if(otherTask!=null&&otherTask.isAdded())
							otherTask.getResultDate(requestCode, 3);
						}
					
			}
			// Request code 17 uses the same principal-based routing but forwards the whole result
			// to the fragment's onActivityResult.
			if (requestCode == 17) {
				TaskInfo taskInfo = (TaskInfo) data
						.getSerializableExtra("task_info");
				int useID = taskInfo.getPrincipal().getUser_id();
				if (useID == TitaApplication.getUserContext().getCurrentUserId()) {
					if(myTask!=null)
					myTask.onActivityResult(requestCode, resultCode, data);
				}else{
					if(otherTask!=null&&otherTask.isAdded())
					otherTask.onActivityResult(requestCode, resultCode, data);
				}

			}

		}
	}

	/**
	 * The feed id is stored on every call, even when a popup is already open and is not rebuilt.
	 * Only the principal-change and accept rows, plus cancel and the top area, are shown. Unlike
	 * popup1, no dismiss listener is set, so popup2 returns to null only through the
	 * PopClickListener2 paths.
	 */
	public void ShowStatusV2(Task task) {
		accept_feedid=task.getFeed_id();
		if (popup2 == null) {
			RelativeLayout relation_info = (RelativeLayout) TaskMainActivity.popView2
					.findViewById(R.id.f_planinfo_relation_info);
			RelativeLayout relation_change = (RelativeLayout) TaskMainActivity.popView2
					.findViewById(R.id.f_planinfo_relation_change);
			RelativeLayout principal_change = (RelativeLayout) TaskMainActivity.popView2
					.findViewById(R.id.f_planinfo_principal_change);
			RelativeLayout planinfo_accept = (RelativeLayout) TaskMainActivity.popView2
					.findViewById(R.id.f_planinfo_principal_accept);
			RelativeLayout planinfo_edit = (RelativeLayout) TaskMainActivity.popView2
					.findViewById(R.id.f_planinfo_edit);
			RelativeLayout planinfo_delete = (RelativeLayout) TaskMainActivity.popView2
					.findViewById(R.id.f_planinfo_delete);
			RelativeLayout planinfo_history = (RelativeLayout) TaskMainActivity.popView2
					.findViewById(R.id.f_planinfo_history);
			TextView cancel = (TextView) TaskMainActivity.popView2.findViewById(R.id.cancel);
			RelativeLayout layout = (RelativeLayout) TaskMainActivity.popView2
					.findViewById(R.id.rl_base);
			View top_view = TaskMainActivity.popView2.findViewById(R.id.top);
			
				relation_info.setVisibility(View.GONE);
				relation_change.setVisibility(View.GONE);
				planinfo_edit.setVisibility(View.GONE);
				planinfo_history.setVisibility(View.GONE);
				planinfo_delete.setVisibility(View.GONE);
				principal_change.setVisibility(View.VISIBLE);
				planinfo_accept.setVisibility(View.VISIBLE);
				cancel.setVisibility(View.VISIBLE);
				top_view.setVisibility(View.VISIBLE);
			// Codes: 1 accept, 2 change principal, -1 and -2 just close. Each listener holds the
			// task passed to this call.
			planinfo_accept.setOnClickListener(new PopClickListener2(1, task));
			principal_change.setOnClickListener(new PopClickListener2(2, task));
			cancel.setOnClickListener(new PopClickListener2(-2, task));
			top_view.setOnClickListener(new PopClickListener2(-1, task));
			// Width and height of -1 are MATCH_PARENT, so the popup covers the whole window,
			// anchored at the bottom of base.
			popup2 = new PopupWindow(TaskMainActivity.popView2, -1,-1);
			popup2.setFocusable(true);
			popup2.setAnimationStyle(R.style.menushow);// 设置动画
			popup2.update();
			popup2.showAtLocation(base, Gravity.BOTTOM, 0, 0);
		}

	}

	/**
	 * Builds the status popup for one list row only when none is open. The codes 0, 1, 2, 3, 4 and
	 * 6 each set a state icon on the row's holder and are sent as the new status; -1 and -2 only
	 * close. The dismiss listener resets popup1, so the next call rebuilds it with fresh listeners
	 * bound to the new task and holder.
	 */
	public static void ShowStatus(Task task, Holder holder) {
		if (popup1 == null) {
			RelativeLayout f = (RelativeLayout) TaskMainActivity.popView.findViewById(R.id.f);
			RelativeLayout u = (RelativeLayout) TaskMainActivity.popView.findViewById(R.id.u);
			RelativeLayout d = (RelativeLayout) TaskMainActivity.popView.findViewById(R.id.d);
			RelativeLayout c = (RelativeLayout) TaskMainActivity.popView.findViewById(R.id.c);
			RelativeLayout delay = (RelativeLayout) TaskMainActivity.popView
					.findViewById(R.id.delay);
			RelativeLayout pasue = (RelativeLayout) TaskMainActivity.popView
					.findViewById(R.id.pasue);
			TextView cancel2 = (TextView) TaskMainActivity.popView.findViewById(R.id.cancel2);
			View top_view = TaskMainActivity.popView.findViewById(R.id.top1);
			f.setOnClickListener(new PopClickListener(2, task, holder));
			u.setOnClickListener(new PopClickListener(0, task, holder));
			d.setOnClickListener(new PopClickListener(1, task, holder));
			c.setOnClickListener(new PopClickListener(4, task, holder));
			delay.setOnClickListener(new PopClickListener(3, task, holder));
			cancel2.setOnClickListener(new PopClickListener(-1, task, holder));
			top_view.setOnClickListener(new PopClickListener(-2, task, holder));
			pasue.setOnClickListener(new PopClickListener(6, task, holder));
			popup1 = new PopupWindow(TaskMainActivity.popView, -1,-1);
			popup1.setFocusable(true);
			popup1.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					popup1 = null;
				}
			});
			popup1.setAnimationStyle(R.style.menushow);// 设置动画
			popup1.update();
			popup1.showAtLocation(base, Gravity.BOTTOM, 0, 0);
		}

	}

	/**
	 * Unregisters the three receivers registered in onCreate before the base teardown.
	 */
	@Override
	protected void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
		LocalBroadcastManager.getInstance(TitaApplication.context)
				.unregisterReceiver(receiver2);
		LocalBroadcastManager.getInstance(TitaApplication.context)
				.unregisterReceiver(receiver3);
		super.onDestroy();
	}

	/**
	 * For each tab it adds the fragment in its own committed transaction if it is not yet added,
	 * closes the panel, sets the matching title and shows the tab through showFragment. ft is
	 * committed only when adding is needed.
	 */
	@Override
	public void onClick(View v) {
		ft = getSupportFragmentManager().beginTransaction();
		switch (v.getId()) {
		case R.id.my_task:
			if (!fragments[0].isAdded()) {
				ft.add(R.id.content, fragments[0]);
				ft.attach(fragments[0]);
				ft.commit();
			}
			findViewById(R.id.change_task).setVisibility(View.GONE);
			TextUtil.setTitleText(R.string.my_task, titleText);
			TextUtil.showFragment(0, getSupportFragmentManager()
					.beginTransaction(), fragments, textViews);
			break;
		case R.id.my_task_in:
			if (!fragments[2].isAdded()) {
				ft.add(R.id.content, fragments[2]);
				ft.attach(fragments[2]);
				ft.commit();
			}
			findViewById(R.id.change_task).setVisibility(View.GONE);
			TextUtil.setTitleText(R.string.my_task_in, titleText);
			TextUtil.showFragment(2, getSupportFragmentManager()
					.beginTransaction(), fragments, textViews);
			break;
		case R.id.other_task:
			if (!fragments[1].isAdded()) {
				ft.add(R.id.content, fragments[1]);
				ft.attach(fragments[1]);
				ft.commit();
			}
			findViewById(R.id.change_task).setVisibility(View.GONE);
			TextUtil.setTitleText(R.string.other_task, titleText);
			TextUtil.showFragment(1, getSupportFragmentManager()
					.beginTransaction(), fragments, textViews);
			break;
		case R.id.task_done:
			if (!fragments[3].isAdded()) {
				ft.add(R.id.content, fragments[3]);
				ft.attach(fragments[3]);
				ft.commit();
			}
			findViewById(R.id.change_task).setVisibility(View.GONE);
			TextUtil.setTitleText(R.string.task_done, titleText);
			TextUtil.showFragment(3, getSupportFragmentManager()
					.beginTransaction(), fragments, textViews);
			break;
		case R.id.unaccept_task:
			if (!fragments[4].isAdded()) {
				ft.add(R.id.content, fragments[4]);
				ft.attach(fragments[4]);
				ft.commit();
			}
			findViewById(R.id.change_task).setVisibility(View.GONE);
			TextUtil.setTitleText(R.string.task_unaccept, titleText);
			TextUtil.showFragment(4, getSupportFragmentManager()
					.beginTransaction(), fragments, textViews);
			break;
		default:
			break;
		}
	}

	/**
	 * Static so the static ShowStatus can create it; the default Task is always replaced by the
	 * constructor argument.
	 */
	static class PopClickListener implements OnClickListener {
		Task task = new Task();
		Holder holder;
		int type;

		public PopClickListener(int type, Task task, Holder holder) {
			super();
			this.type = type;
			this.task = task;
			this.holder = holder;
		}

		@Override
		public void onClick(View v) {

			// Cancel and the top area only close the popup and send nothing.
			if (type == -1 || type == -2) {
				if (popup1 != null && popup1.isShowing()) {
					popup1.dismiss();
					popup1 = null;
				}
				return;
			}
			switch (type) {

			case 0:
				holder.img_taskstate
						.setImageResource(R.drawable.plan_unfinish_b);
				break;
			case 1:
				holder.img_taskstate.setImageResource(R.drawable.plan_doing_b);
				break;
			case 2:
				holder.img_taskstate.setImageResource(R.drawable.plan_finish_b);
				break;
			case 3:
				holder.img_taskstate.setImageResource(R.drawable.plan_delay_b);
				break;
			case 4:
				holder.img_taskstate.setImageResource(R.drawable.plan_cancel_b);
				break;
			case 6:
				holder.img_taskstate.setImageResource(R.drawable.plan_pause_b);
				break;
			}
			// The popup is closed before the status call, so the icon change and the close both
			// happen even if the call fails.
			if (popup1 != null && popup1.isShowing()) {
				popup1.dismiss();
				popup1 = null;
			}

			// The type code is sent unchanged as the status value; for example, tapping the delay
			// row sends 3.
			TitaApplication.titaApi.updateNewTaskStatus(TitaApplication
					.getUserContext().getCurrentTenantId(), TitaApplication
					.getUserContext().currentUserId, task.getFeed_id(), type);
		}
	}

	/**
	 * Non-static because it switches this activity's tabs and starts activities. Code 1 accepts
	 * the task through the async AccpetTask, and code 2 opens staff selection for a new principal.
	 */
	class PopClickListener2 implements OnClickListener {
		Task task = new Task();
		int type;

		public PopClickListener2(int type, Task task) {
			super();
			this.type = type;
			this.task = task;
		}

		@Override
		public void onClick(View v) {
			if (type == -1 || type == -2) {
				if (popup2 != null && popup2.isShowing()) {
					popup2.dismiss();
					popup2 = null;
				}
				return;
			}
			if (type == 1) {
				AccpetTask accept_task=new AccpetTask(new AccpetTaskListener() {
					
					@Override
					public void OnAcceptTask(Result result) {
						// The refresh runs only if the popup is still open when the result
						// arrives; if it was closed meanwhile, the callback does nothing. The
						// result value itself is not checked.
						if (popup2 != null && popup2.isShowing()) {
							popup2.dismiss();
							popup2 = null;
							// After accepting, the view switches to index 4, the unaccepted tab,
							// adding it first if needed.
							if (! fragments[4].isAdded()) {
								ft = getSupportFragmentManager().beginTransaction();
								ft.add(R.id.content, fragments[4]);
								ft.attach(fragments[4]);
								ft.commit();
							}
							findViewById(R.id.change_task).setVisibility(View.GONE);
							TextUtil.setTitleText(R.string.task_unaccept, titleText);
							TextUtil.showFragment(4, getSupportFragmentManager()
									.beginTransaction(), fragments, textViews);
						}
						
					}
				},task.getFeed_id());
				// Starts the async accept with two null Void parameters.
				accept_task.execute(new Void[]{null,null});
			} else if (type == 2) {
				Intent intent = new Intent(TaskMainActivity.this,
						ChooseStaffActivity.class);
				// Asks the staff picker for a single selection; the chosen User returns under
				// CHANGE_PUSER.
				intent.putExtra("choose_one", true);
				TaskMainActivity.this.startActivityForResult(intent,
						CHANGE_PUSER);
				// The popup closes after the picker starts, and the slide transition is applied
				// last.
				if (popup2 != null && popup2.isShowing()) {
					popup2.dismiss();
					popup2 = null;
				}
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}
		}
	}

	/**
	 * Sends the chosen user id together with accept_feedid, which was saved when the popup opened,
	 * through the async UpdateNewTaskPrincipar. On success it switches to the unaccepted tab
	 * (index 4) and shows a success toast; otherwise it shows a failure toast.
	 */
	private void updatePricipar(int user_id) {
		update_principar = new UpdateNewTaskPrincipar(
				new UpdateNewTaskPrinciparListener() {

					@Override
					public void onUpdateNewTaskPrincipar(Result result) {
						if (result.getOperation_result()) {
							if (! fragments[4].isAdded()) {
								ft = getSupportFragmentManager().beginTransaction();
								ft.add(R.id.content, fragments[4]);
								ft.attach(fragments[4]);
								ft.commit();
							}
							findViewById(R.id.change_task).setVisibility(View.GONE);
							TextUtil.setTitleText(R.string.task_unaccept, titleText);
							TextUtil.showFragment(4, getSupportFragmentManager()
									.beginTransaction(), fragments, textViews);
							Toast.makeText(TaskMainActivity.this, "任务负责人修改成功",
									Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(TaskMainActivity.this, "任务负责人修改失败",
									Toast.LENGTH_LONG).show();

						}
					}
				}, user_id, accept_feedid);
		update_principar.execute(new Void[] { null, null });

	}

}
