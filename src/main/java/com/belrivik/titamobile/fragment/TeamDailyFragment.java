package com.belrivik.titamobile.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belrivik.sdk.tita.model.Comment;
import com.belrivik.sdk.tita.model.TeamDaily;
import com.belrivik.sdk.tita.model.TeamDailyList;
import com.belrivik.sdk.tita.model.User;
import com.belrivik.titamobile.AsyncTask.SetCommentTask;
import com.belrivik.titamobile.AsyncTask.TeamDailyTask;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.activity.DailyActivity;
import com.belrivik.titamobile.activity.F_WorkInfoActivity;
import com.belrivik.titamobile.adapter.TeamDailyAdapter;
import com.belrivik.titamobile.custom_view.EmojiHelpper;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.ui.ChooseStaffActivity;
import com.belrivik.titamobile.ui.RemindTeamWriteDaily;
import com.belrivik.titamobile.utils.DeviceUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * 团队日报: for one day, who of my team handed in a daily and how it was scored (group 0), and
 * the team's dailies with their comments (group 1). Lives in DailyActivity.
 */
public class TeamDailyFragment extends Fragment implements View.OnClickListener {

	/** Extra key of DailyDetailActivity: the daily's day in milliseconds (a Long). */
	public static final String FROMTEAMDAILY = "fromteamdaily";
	/** Request code of the colleague picker opened by @; DailyActivity forwards it to the "teamdaily" tag. */
	public static final int DAILYCHOOSESTAFF = 20;
	private static final long DAY = 24L * 60 * 60 * 1000;

	/** The day shown, in milliseconds; the team rows open DailyDetailActivity on it. */
	public static long lastSetTime = System.currentTimeMillis();

	/** The daily answered through the reply bar of DailyActivity (set by showBottomFeed). */
	private static String replyDailyId;

	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
	private TextView tv_date, tv_remind;
	private ExpandableListView listView;
	private TeamDailyAdapter adapter;
	private TeamDaily teamDaily;
	private TeamDailyList.TeamDailyEntity[] entities = new TeamDailyList.TeamDailyEntity[0];
	private SelectPicPopupWindow selectPicPopupWindow;

	public static TeamDailyFragment newInstance(Bundle args) {
		TeamDailyFragment fragment = new TeamDailyFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.teamdaily_fragment, container, false);
		lastSetTime = System.currentTimeMillis();
		tv_date = (TextView) view.findViewById(R.id.tv_daily_date);
		tv_remind = (TextView) view.findViewById(R.id.tv_remind_team);
		listView = (ExpandableListView) view.findViewById(R.id.lv_teamdaily);
		view.findViewById(R.id.img_daily_pre).setOnClickListener(this);
		view.findViewById(R.id.img_daily_next).setOnClickListener(this);
		tv_remind.setOnClickListener(this);
		adapter = new TeamDailyAdapter(getActivity());
		listView.setAdapter(adapter);
		bindReplyBar();
		LocalBroadcastManager.getInstance(TitaApplication.context).registerReceiver(evaluateReceiver,
				new IntentFilter("dailydetail_evaluate"));
		getData();
		return view;
	}

	@Override
	public void onDestroyView() {
		LocalBroadcastManager.getInstance(TitaApplication.context).unregisterReceiver(evaluateReceiver);
		super.onDestroyView();
	}

	/** A daily was scored in DailyDetailActivity (MyDailyAdapter): the team's scores are read again. */
	private BroadcastReceiver evaluateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			getData();
		}
	};

	/** The reply bar of DailyActivity is shared: the fragment shown takes its buttons. @ stays with
	 * this fragment, which is always added: it only fills the shared reply box, for either tab. */
	private void bindReplyBar() {
		if (DailyActivity.sendBtn != null) {
			DailyActivity.sendBtn.setOnClickListener(this);
			DailyActivity.btnShowEmojiImagePop.setOnClickListener(this);
			DailyActivity.imgat.setOnClickListener(this);
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			TitaApplication.setLastTime(lastSetTime);
			bindReplyBar();
		}
	}

	private void getData() {
		TitaApplication.setLastTime(lastSetTime);
		tv_date.setText(format.format(lastSetTime));
		String tenantId = TitaApplication.getUserContext().getCurrentTenantId();
		Integer userId = TitaApplication.getUserContext().getCurrentUserId();
		String date = format.format(lastSetTime);
		new TeamDailyTask.GetEvaluationTask(getActivity(), evaluationListener, tenantId, userId, date, 1).execute();
		new TeamDailyTask.getTeamDailyListTask(getActivity(), listListener, tenantId, userId, date).execute();
	}

	private TeamDailyTask.OnGetEvaluationTaskListener evaluationListener = new TeamDailyTask.OnGetEvaluationTaskListener() {
		@Override
		public void onGetEvaluation(TeamDaily result) {
			if (getActivity() == null) {
				return;
			}
			// Group 0 counts getTotal() rows and reads getTeamers(), which is null when empty.
			teamDaily = (result != null && result.getTeamers() != null) ? result : null;
			adapter.refresh(teamDaily);
			adapter.notifyDataSetChanged();
			tv_remind.setVisibility(notSubmitted().isEmpty() ? View.GONE : View.VISIBLE);
			listView.expandGroup(0);
		}
	};

	private TeamDailyTask.OnGetTeamDailyListTaskListener listListener = new TeamDailyTask.OnGetTeamDailyListTaskListener() {
		@Override
		public void onGetTeamDailyListListener(TeamDailyList result) {
			if (getActivity() == null || result == null) {
				return;
			}
			entities = result.getTeamDailyEntitys();
			adapter.refreshTeamDdailyList(result, entities);
			listView.expandGroup(1);
		}
	};

	/** Team members who have not handed in the day's daily (submit type 3). */
	private ArrayList<TeamDaily.Teamer> notSubmitted() {
		ArrayList<TeamDaily.Teamer> list = new ArrayList<TeamDaily.Teamer>();
		if (teamDaily != null && teamDaily.getTeamers() != null) {
			for (TeamDaily.Teamer teamer : teamDaily.getTeamers()) {
				if (teamer.getSubmitType() == 3) {
					list.add(teamer);
				}
			}
		}
		return list;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_daily_pre:
			lastSetTime -= DAY;
			getData();
			break;
		case R.id.img_daily_next:
			lastSetTime += DAY;
			getData();
			break;
		case R.id.tv_remind_team:
			Intent intent = new Intent(getActivity(), RemindTeamWriteDaily.class);
			intent.putExtra("teamers", notSubmitted());
			intent.putExtra("remindone", false);
			intent.putExtra("curUserID", TitaApplication.getUserContext().getCurrentUserId());
			intent.putExtra("date", format.format(lastSetTime));
			startActivity(intent);
			break;
		case R.id.btn_send:
			sendComment();
			break;
		case R.id.btn_call_emoji_image:
			((DailyActivity) getActivity()).showEmojiBroad();
			break;
		case R.id.img_at:
			DeviceUtils.closeSoftKeyBoard(getActivity(), DailyActivity.editText);
			// Users with role 3 or 4 go straight to the staff chooser. Everyone else gets a
			// popup that offers "@所有同事" as well.
			if (TitaApplication.getUserContext().getCurrentUserRole() != 4 && TitaApplication.getUserContext().getCurrentUserRole() != 3) {
				selectPicPopupWindow = new SelectPicPopupWindow(getActivity(), "@所有同事", "@同事", "", "", "", this);
				selectPicPopupWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			} else {
				chooseStaff();
			}
			break;
		case R.id.pick:
			selectPicPopupWindow.dismiss();
			chooseStaff();
			break;
		case R.id.camera:
			selectPicPopupWindow.dismiss();
			addMentions("@[所有同事:all_members]");
			break;
		default:
			break;
		}
	}

	/** The chosen colleagues come back through DailyActivity under DAILYCHOOSESTAFF. */
	private void chooseStaff() {
		Intent intent = new Intent(getActivity(), ChooseStaffActivity.class);
		intent.putExtra(F_WorkInfoActivity.CHOOSE_ONE, false);
		getActivity().startActivityForResult(intent, DAILYCHOOSESTAFF);
	}

	/** Each chosen colleague goes after the reply box's trimmed text as "@[name:email]"; the search
	 * list hands back a single User, the other path a list. */
	@SuppressWarnings("unchecked")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == DAILYCHOOSESTAFF) {
			ArrayList<User> users = new ArrayList<User>();
			if (data.getBooleanExtra(ChooseStaffActivity.SEARCHCHOOSELIST, false)) {
				users.add((User) data.getSerializableExtra("user"));
			} else {
				users = (ArrayList<User>) data.getSerializableExtra("user");
			}
			StringBuffer buffer = new StringBuffer();
			for (User user : users) {
				buffer.append("@[" + user.getName() + ":" + user.getEmail() + "]");
			}
			addMentions(buffer.toString());
		}
	}

	private void addMentions(String mentions) {
		String aString = DailyActivity.editText.getText().toString().trim() + mentions;
		DailyActivity.editText.setText(aString);
		DailyActivity.editText.setSelection(aString.length());
		EmojiHelpper.showEmoji2EditText(getActivity(), DailyActivity.editText);
	}

	private void sendComment() {
		String content = DailyActivity.editText.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			Toast.makeText(getActivity(), "回复内容不能为空!", Toast.LENGTH_SHORT).show();
			return;
		}
		// showBottomFeed names the daily; its comment goes to the feed of that daily.
		String feedId = null;
		for (TeamDailyList.TeamDailyEntity entity : entities) {
			if (entity.getDailyId().equals(replyDailyId)) {
				feedId = entity.getFeed_id();
			}
		}
		if (feedId == null) {
			return;
		}
		final String dailyId = replyDailyId;
		new SetCommentTask(TitaApplication.getUserContext().getCurrentTenantId(),
				TitaApplication.getUserContext().getCurrentUserId().toString(), feedId, "", content, "", 1, 1,
				new SetCommentTask.OnSetCommentListener() {
					@Override
					public void onsetComment(Comment result) {
						if (result != null) {
							adapter.refreshComment(result, dailyId);
						}
					}
				}).execute();
		DailyActivity.editText.setText("");
		DailyActivity.feedReply.setVisibility(View.GONE);
		closeEmojiImagePop();
		DeviceUtils.closeSoftKeyBoard(getActivity(), DailyActivity.editText);
	}

	/** "回复" in a daily's pop (TeamDailyAdapter): the reply bar of DailyActivity opens for it. */
	public static void showBottomFeed(String dailyId) {
		if (dailyId == null || DailyActivity.feedReply == null) {
			return;
		}
		replyDailyId = dailyId;
		DailyActivity.feedReply.setVisibility(View.VISIBLE);
		DeviceUtils.getSoftKeyBoard(DailyActivity.editText);
	}

	/** Closes the emoji panel of DailyActivity's reply bar, if one is showing. */
	public void closeEmojiImagePop() {
		if (getActivity() instanceof DailyActivity) {
			((DailyActivity) getActivity()).closeEmojiView();
		}
	}
}
