/*
 * Shows one plan item whose id comes from the launching intent, with a feed tab, a task tab and a
 * detail tab. onCreate wires the header buttons, the three tab wrappers and the composer ball,
 * then getData loads the plan asynchronously. The load callback either shows the empty text or
 * builds the three child fragments, which attach then swaps between. Tab clicks set state, and
 * state decides whether the right header button writes a feed post or saves the plan through the
 * detail fragment. addRecord reads the static model and hands a RecordModel to TitaApplication.
 */
package com.belrivik.titamobile.model;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrivik.sdk.tita.model.FeedMark;
import com.belrivik.sdk.tita.model.PlanItem;
import com.belrivik.sdk.tita.model.RecordModel;
import com.belrivik.titamobile.AsyncTask.PlanTask;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.fragment.PlanDetailLeftFragment;
import com.belrivik.titamobile.fragment.PlanDetailRightFragment;
import com.belrivik.titamobile.fragment.PlanDetail_Feed;
import com.belrivik.titamobile.fragment.PlanDetail_Info;
import com.belrivik.titamobile.fragment.PlanDetail_Task;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.ui.Base;
import com.belrivik.titamobile.ui.MenuActivity;
import com.belrivik.titamobile.ui.WriteFeed;
import com.belrivik.titamobile.utils.Constants;
import com.belrivik.titamobile.widget.path.ComposerLayout;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 计划详情
 */
public class PlanDetailV3 extends Base implements View.OnClickListener {

	/**
	 * Read from the "planItem_id" intent extra, which defaults to 0 when absent, and sent to the
	 * load task as a string.
	 */
	private Integer planItem_id;

	private ImageView bt1, bt2, bt3;

	private LinearLayout wrap1, wrap2, wrap3;

	/**
	 * Holds the most recent transaction; initChildFragment and attach each replace it with a new
	 * one.
	 */
	private FragmentTransaction f;

	/**
	 * Index 0 is feed, 1 is task and 2 is info, matching the attach indexes used by wrap1, wrap2
	 * and wrap3. The array stays null until a plan loads, so attach must run only after
	 * initChildFragment.
	 */
	private Fragment[] framents;

	private PlanDetail_Feed feed;

	private PlanDetail_Task task;

	private PlanDetail_Info info;

	private ImageView leftBtn, rightBtn;

	private TextView headText;

	/**
	 * Static so the static addRecord can read it, which means it is shared by every instance. It
	 * starts as an empty PlanItem and is replaced when a plan loads.
	 */
	private static PlanItem model = new PlanItem();;

	private PlanDetailLeftFragment left;

	private PlanDetailRightFragment right;

	private Intent intent;

	// 计划详情
	public static final int NORMAL = 1;

	// 编辑计划
	public static final int EDITING = 2;

	/**
	 * NORMAL is set by the first tab and EDITING by the third; the second tab leaves it unchanged
	 * but hides the right button.
	 */
	private int state = NORMAL;

	private String planName;

	private ImageView xiangqingbtn;

	private ImageView goutongbtn;

	private ImageView taskbtn;

	private EditText textView;

	private SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");

	private LinearLayout planTaskWrap;

	private TextView emptyText;

	private ComposerLayout clayout;

	private ImageView finishPlan;

	private ImageView deletePlan;

	private ImageView remind;

	private LinearLayout xiangqingbtnWrap;

	private ImageView goutong;

	private LinearLayout goutongbtnWrap;
	/**
	 * The loaded plan's feed id, passed to WriteFeed as the feed to post into.
	 */
	private String feedId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Passing null instead of savedInstanceState keeps the base class from restoring saved
		// fragments, so initChildFragment builds them fresh.
		super.onCreate(null);
		setContentView(R.layout.plandetail_v4);
		intent = getIntent();

		clayout = (ComposerLayout) findViewById(R.id.test);
		// Only visibility follows the app setting; init and the button listeners run either way.
		if (TitaApplication.getTitaBallSetting()) {
			clayout.setVisibility(View.VISIBLE);
		} else {
			clayout.setVisibility(View.GONE);
		}
		clayout.init(true);
		setListener();

		planItem_id = intent.getIntExtra("planItem_id", 0);

		headText = (TextView) findViewById(R.id.title);
		headText.setText("计划详情");

		leftBtn = (ImageView) findViewById(R.id.left);
		leftBtn.setOnClickListener(this);

		rightBtn = (ImageView) findViewById(R.id.right);
		rightBtn.setOnClickListener(this);

		emptyText = (TextView) findViewById(R.id.empty);

		bt1 = (ImageView) findViewById(R.id.btn1);
		bt2 = (ImageView) findViewById(R.id.btn2);
		bt3 = (ImageView) findViewById(R.id.btn3);

		wrap1 = (LinearLayout) findViewById(R.id.planinfo_wrap1);
		wrap2 = (LinearLayout) findViewById(R.id.planinfo_wrap2);
		wrap3 = (LinearLayout) findViewById(R.id.planinfo_wrap3);

		View[] views = new View[] { leftBtn, rightBtn, wrap1, wrap2, wrap3 };

		for (int i = 0; i < views.length; i++) {
			views[i].setOnClickListener(this);
		}
		// The tabs show the plan's fragments, so they stay disabled until getData has them.
		wrap1.setEnabled(false);
		wrap2.setEnabled(false);
		wrap3.setEnabled(false);

		getData();
	}

	public void getData() {
		PlanTask.GetOnePlanTask onePlanTask = new PlanTask.GetOnePlanTask(
				PlanDetailV3.this, new PlanTask.OnGetPlanItemListener() {
					@Override
					public void onGetPlanItem(PlanItem item) {
						// A non-positive id or an empty feed id counts as no plan: the tabs stay
						// disabled, the empty text shows and the right button's container is
						// hidden.
						if (item.getId() <= 0
								|| item.getFeed_id().equals("")) {
							wrap1.setEnabled(false);
							wrap2.setEnabled(false);
							wrap3.setEnabled(false);
							emptyText.setVisibility(View.VISIBLE);
							((View) rightBtn.getParent()).setVisibility(View.INVISIBLE);
						} else {
						    feedId = item.getFeed_id();
							// Set before addRecord, which reads the static model to describe this
							// plan.
							model = item;
							if (model.getUser_id() == item.getUser_id()) {
								addRecord();
							}
							initChildFragment(item);
							// Shows the feed tab first, which matches the initial NORMAL state.
							attach(0);
							emptyText.setVisibility(View.GONE);
							wrap1.setEnabled(true);
							wrap2.setEnabled(true);
							wrap3.setEnabled(true);
						}

					}
				});
		onePlanTask.execute(planItem_id.toString());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.left :
				// back
				finish();
				break;
			case R.id.right :
				switch (state) {
					case NORMAL :
						WriteFeed();
						addRecord();
						break;
					case EDITING :
						// A detail status of 1 takes the changeStatus(true) path; any other status
						// saves edits through UpdatePlan. A record is added in both cases.
						if (info.getStatus() == 1) {
							info.changeStatus(true);
						} else {
							info.UpdatePlan();
						}
						addRecord();
						break;
					default :
						break;
				}
				break;
			case R.id.planinfo_wrap1 :

				bt1.setImageResource(R.drawable.plan_goutong_selected);
				bt2.setImageResource(R.drawable.task_menu);
				bt3.setImageResource(R.drawable.plan_xiangqing_default);

				attach(0);
				state = NORMAL;
				((View) rightBtn.getParent()).setVisibility(View.VISIBLE);
				break;
			case R.id.planinfo_wrap2 :

				bt1.setImageResource(R.drawable.plan_goutong_default);
				bt2.setImageResource(R.drawable.task_menu_down);
				bt3.setImageResource(R.drawable.plan_xiangqing_default);

				// state is not reset here, so it keeps the value set by the last other tab.
				attach(1);
				((View) rightBtn.getParent()).setVisibility(View.INVISIBLE);
				break;
			case R.id.planinfo_wrap3 :

				bt1.setImageResource(R.drawable.plan_goutong_default);
				bt2.setImageResource(R.drawable.task_menu);
				bt3.setImageResource(R.drawable.plan_xiangqing_select);

				attach(2);
				state = EDITING;
				// The save button is shown only when the plan's user id equals the current user's
				// id.
				if (model.getUser_id() != TitaApplication.getUserContext()
						.getCurrentUserId().intValue()) {
					((View) rightBtn.getParent()).setVisibility(View.INVISIBLE);
				} else {
					((View) rightBtn.getParent()).setVisibility(View.VISIBLE);
				}
				break;
			default :
				break;
		}

	}

	// 写动态
	private void WriteFeed() {
		Bundle b = new Bundle();
		FeedMark feedMark = new FeedMark();
		feedMark.feed_id = feedId;
		feedMark.replyToUsername = "";
		feedMark.replyToEmail = "";
		feedMark.is_private = false;
		feedMark.planItem_id = planItem_id;
		feedMark.feedType = com.belrivik.sdk.tita.model.Enum.FeedType.PlanItemFeed;
		// The FeedMark goes into a Bundle under "feedMark", and that Bundle goes into the intent
		// extra "data".
		b.putSerializable("feedMark", feedMark);
		Intent intent = new Intent(this, WriteFeed.class);
		intent.putExtra("data", b);
		startActivity(intent);
	}

	private void initChildFragment(PlanItem item) {
		feed = PlanDetail_Feed.NewInstace(new Bundle(), item);
		task = PlanDetail_Task.NewInstace(new Bundle(), item, this);
		info = PlanDetail_Info.newInstace(new Bundle(), item);
		framents = new Fragment[]{feed, task, info};

		// All three fragments are added to the same container and detached in the same
		// transaction, so none shows until attach picks one. commitAllowingStateLoss lets this
		// commit even if the load callback arrives after the activity saved its state.
		f = getSupportFragmentManager().beginTransaction();
		f.add(R.id.plan_plandetail_comment, feed);
		f.add(R.id.plan_plandetail_comment, task);
		f.add(R.id.plan_plandetail_comment, info);

		f.detach(feed);
		f.detach(task);
		f.detach(info);

		f.commitAllowingStateLoss();
	}

	private void attach(int index) {

		f = getSupportFragmentManager().beginTransaction();

		// Exactly one fragment is attached and the others detached, so switching tabs never stacks
		// views in the container.
		for (int i = 0; i < framents.length; i++) {
			if (i == index) {
				f.attach(framents[i]);
			} else {
				f.detach(framents[i]);
			}
		}

		f.commitAllowingStateLoss();
	}

	public void setListener() {
		View.OnClickListener clickit = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Ids 100 to 103 broadcast the MENU action locally with menu index 0 to 3 and
				// close this screen. Id 104 only adds a record.
				Intent intent = new Intent(MenuActivity.MENU);
				// ids 100-104 are the composer menu item buttons
				if (v.getId() == 100) {

					intent.putExtra(MenuActivity.MENU, 0);
					LocalBroadcastManager.getInstance(TitaApplication.context)
							.sendBroadcast(intent);
					finish();

				} else if (v.getId() == 101) {

					intent.putExtra(MenuActivity.MENU, 1);
					LocalBroadcastManager.getInstance(TitaApplication.context)
							.sendBroadcast(intent);
					finish();

				} else if (v.getId() == 102) {
					intent.putExtra(MenuActivity.MENU, 2);
					LocalBroadcastManager.getInstance(TitaApplication.context)
							.sendBroadcast(intent);
					finish();

				} else if (v.getId() == 103) {
					intent.putExtra(MenuActivity.MENU, 3);
					LocalBroadcastManager.getInstance(TitaApplication.context)
							.sendBroadcast(intent);
					finish();

				} else if (v.getId() == 104) {
					addRecord();
				}
			}
		};
		clayout.setButtonsOnClickListener(clickit);
	}

	/**
	 * Returns true only when a record was handed to TitaApplication. Nothing is stored if model is
	 * null or the current user id is not positive.
	 */
	public static boolean addRecord() {
		boolean ret = false;
		Date date = new Date();
		// Creation time uses minute precision, in the form yyyy-MM-dd HH:mm.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String curDate = format.format(date);
		RecordModel m = new RecordModel();
		if (model != null) {
			m.setType(Constants.type[5]);
			m.setObjectId(String.valueOf(model.getId()));
			m.setParentId("");
			m.setParentType(0);
			m.setTitle(model.getName());
			// Keeps the text before the first space and turns dashes into slashes, so a start date
			// of yyyy-MM-dd hh:mm becomes yyyy/MM/dd. The description reads "start - deadline".
			String time1 = model.getStart_date().split(" ")[0].replace("-", "/");
			String time2 = model.getDeadline().split(" ")[0].replace("-", "/");
			m.setDesc(time1 + " - " + time2);
			m.setCreateTime(curDate);
			m.setReserve("");
			m.setBlock(4);
			m.setUserId(TitaApplication.getUserContext().currentUserId);
		}

		// The global current record is set before TitaApplication.addRecord is called, which
		// suggests that call reads it from there.
		if (model != null && m.getUserId().intValue() > 0) {
			TitaApplication.currentRecordModel = m;
			TitaApplication.addRecord();
			ret = true;
		}

		return ret;
	}
}
