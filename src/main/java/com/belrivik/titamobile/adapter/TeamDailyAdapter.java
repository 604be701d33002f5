/*
 * Feeds an ExpandableListView with two fixed groups. The first group lists each teamer's
 * submission and evaluation status for one day, taken from a TeamDaily. The second lists the
 * team's daily reports from a TeamDailyList and its entity array, with a placeholder row when
 * there are none. Callers push data in through refresh, refreshTeamDdailyList and refreshComment,
 * and getChildView reads those fields to build every child row from a freshly inflated layout.
 * Report rows show evaluation stars or faces, HTML content, attachments through setAttach and
 * MyClickListener, and recent comments through setComment; their reply icon opens one shared popup
 * for collecting the feed or replying.
 */
package com.belrivik.titamobile.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrivik.sdk.tita.model.Attachment;
import com.belrivik.sdk.tita.model.Comment;
import com.belrivik.sdk.tita.model.TeamDaily;
import com.belrivik.sdk.tita.model.TeamDailyList;
import com.belrivik.sdk.tita.model.User;
import com.belrivik.titamobile.AsyncTask.FeedTask;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.cache.ProfileImageCacheCallback;
import com.belrivik.titamobile.fragment.TeamDailyFragment;
import com.belrivik.titamobile.fragment.UserInfoActivity;
import com.belrivik.titamobile.model.FeedDetail_New;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.ui.DailyDetailActivity;
import com.belrivik.titamobile.ui.ImagePagerActivity;
import com.belrivik.titamobile.ui.RemindTeamWriteDaily;
import com.belrivik.titamobile.utils.AsyncImageLoader;
import com.belrivik.titamobile.utils.AttachDownloadManager;
import com.belrivik.titamobile.utils.ImageUtils;
import com.belrivik.titamobile.utils.TextUtil;
import com.belrivik.titamobile.utils.TimeUtil;
import com.belrivik.titamobile.utils.ViewUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * All display state lives in fields that the refresh methods replace. Nothing is cached per child
 * row, because getChildView rebuilds each child view on every call.
 */
public class TeamDailyAdapter extends BaseExpandableListAdapter {

	/**
	 * Source for group 0. getChildrenCount reports its total, and getChildView indexes its teamers
	 * list by child position, so the total must not exceed that list's size.
	 */
	private TeamDaily teamDaily;
	/**
	 * The list and the array start empty and non-null, so group 1 can be counted before the first
	 * refreshTeamDdailyList. When the list reports daily entries, entities is indexed by child
	 * position, so its length must cover teamDailyList.getTotal().
	 */
	private TeamDailyList teamDailyList = new TeamDailyList();
	private TeamDailyList.TeamDailyEntity[] entities = new TeamDailyList.TeamDailyEntity[0];
	/**
	 * Its length fixes the group count at two and its entries are the group titles; getChildType
	 * relies on exactly these two positions.
	 */
	private String[] groupStrings = { "当天提交情况和评价", "日报" };
	/**
	 * Output pattern for type 3 comment timestamps. Those timestamps are parsed with format, which
	 * includes seconds, and rewritten with this pattern, which drops them.
	 */
	private static SimpleDateFormat format6 = new SimpleDateFormat("yyyy/MM/dd HH:mm");
	/**
	 * Input pattern for comment creation dates and for getTimelineStr; parsing fails on text not
	 * written as a slash-separated date with a time that includes seconds.
	 */
	private SimpleDateFormat format =  new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
	/**
	 * Parses a report's daily date into milliseconds when the report content is tapped.
	 */
	private SimpleDateFormat format1 = new SimpleDateFormat("yyyy/MM/dd");
	/**
	 * format2, format3 and format4 are output patterns for getTimelineStr only: the full date for
	 * another year, month-day-time within the year, and the time alone for yesterday and the day
	 * before.
	 */
	private SimpleDateFormat format2 =  new SimpleDateFormat("yyyy-MM-dd");
	private SimpleDateFormat format3 =  new SimpleDateFormat("MM-dd HH:mm");
	private SimpleDateFormat format4 =  new SimpleDateFormat("HH:mm");
	/**
	 * getChildType returns CHILD_FIRST_TYPE for group 0 and CHILD_SECOND_TYPE for group 1, which
	 * gives the two view types counted here.
	 */
	private final int CHILD_TYPE_COUNT = 2;
	private final int CHILD_FIRST_TYPE = 0;
	private final int CHILD_SECOND_TYPE = 1;
	private Context context;
	/**
	 * Both inflaters come from the same system service. father_inflater builds group headers;
	 * son_inflater builds child rows, comment rows and attachment rows.
	 */
	private LayoutInflater father_inflater;
	private LayoutInflater son_inflater;
	/**
	 * Holds the most recently started collect task; each collectFeed call replaces it.
	 */
	private FeedTask.CollectFeedTask collectFeedTask;
	/**
	 * The single popup shared by all report rows. It is set to null whenever this class dismisses
	 * it, so null means no popup was left open from here.
	 */
	private PopupWindow feedpopupWindow;
	/**
	 * Image URLs gathered by the latest setAttach call. The field is replaced rather than cleared,
	 * so MyClickListener instances built earlier keep the list they were given.
	 */
	private ArrayList<String> urlList = new ArrayList<String>();
	/**
	 * Records a row position only when a tap on a different row closes an open popup. It starts at
	 * -1, which matches no row.
	 */
	private int mLastPosition = -1;
	/**
	 * Current user, captured once at construction. Group 0 detail screens read the leader name and
	 * avatar from it.
	 */
	private User planUser;
	/**
	 * Comments added locally through refreshComment, kept until the next refreshTeamDdailyList.
	 * getChildView merges them into the report rows whose feed id matches.
	 */
	private List<Comment> list_1 = new ArrayList<Comment>();
	public TeamDailyAdapter(Context context) {
		this.context = context;
		this.father_inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.son_inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// planUser may be null, and every reader of it checks for null first.
		planUser = TitaApplication.getCurrentUser();
	}

	@Override
	public int getGroupCount() {

		return groupStrings.length;
	}

	/**
	 * Group 0 takes its count from teamDaily.getTotal() and has no rows while no TeamDaily is set.
	 * Group 1 reports the list total, or 1 when the list is null or its total is 0 or below; that
	 * single row is where getChildView puts the no-report placeholder. Example: a total of 0 gives
	 * one child row.
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
		int count = 0;
		if (groupPosition == 0) {
			if (teamDaily != null) {
				count = teamDaily.getTotal();
			}
		} else {
			if (null != teamDailyList && teamDailyList.getTotal() > 0) {
				count = teamDailyList.getTotal();
			} else {
				count = 1;
			}
		}
		return count;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupStrings[groupPosition];
	}

	/**
	 * No child object is exposed. getChildView reads teamDaily and entities by position instead.
	 */
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	/**
	 * No child row is selectable; taps are handled by listeners set on views inside each row.
	 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	/**
	 * Ids are the group and child positions themselves, declared stable.
	 */
	@Override
	public boolean hasStableIds() {
		return true;
	}

	/**
	 * Replaces the group 0 source without calling notifyDataSetChanged, so the caller has to
	 * trigger the redraw.
	 */
	public void refresh(TeamDaily teamDaily) {
		this.teamDaily = teamDaily;
	}

	/**
	 * Replaces the group 1 data and drops the comments held in list_1, so locally added comments
	 * show only until the next list reload; then redraws.
	 */
	public void refreshTeamDdailyList(TeamDailyList list,
			TeamDailyList.TeamDailyEntity[] entities) {
		this.teamDailyList = list;
		this.entities = entities;
		list_1 = new ArrayList<Comment>();
		notifyDataSetChanged();
	}
	/**
	 * Adds the comment to list_1 once for each entity whose daily id equals dailyID, and calls
	 * notifyDataSetChanged on every loop pass, matching or not. getChildView attaches list_1
	 * entries by feed id, not daily id, so the comment only shows if its feed id matches the
	 * entity's. With no entities, nothing is added or redrawn.
	 */
	public void refreshComment(Comment comment,String dailyID){
		for (int i = 0; i < entities.length; i++) {
			TeamDailyList.TeamDailyEntity entity = entities[i];
			if(entity.getDailyId().equals(dailyID)){
				list_1.add(comment);
			}
			 notifyDataSetChanged();
		}
		
	}
	/**
	 * Maps group 0 to type 0 and group 1 to type 1. Any other group would also give 0, but
	 * getGroupCount only allows these two.
	 */
	@Override
	public int getChildType(int groupPosition, int childPosition) {

		int type = 0;
		if (groupPosition == 0) {
			type = CHILD_FIRST_TYPE;
		} else if (1 == groupPosition) {
			type = CHILD_SECOND_TYPE;
		}
		return type;
	}

	/**
	 * Matches the two values getChildType can return.
	 */
	public int getChildTypeCount() {
		return CHILD_TYPE_COUNT;
	}

	// 父组件布局内容加载
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// Headers reuse convertView through its tag, unlike child rows.
		ParentViewHolder viewHolder;

		if (convertView == null) {
			viewHolder = new ParentViewHolder();
			convertView = father_inflater.inflate(
					R.layout.teamdaily_parent_layout, null);
			viewHolder.tv_title = (TextView) convertView
					.findViewById(R.id.parent_title);
			viewHolder.img_arrow = (ImageView) convertView
					.findViewById(R.id.img_arrow);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ParentViewHolder) convertView.getTag();
		}
		// The arrow is set on every call, because a reused header may still show the other state:
		// img_down while expanded, img_up while collapsed.
		if (isExpanded) {
			viewHolder.img_arrow.setImageDrawable(context.getResources()
					.getDrawable(R.drawable.img_down));
		} else {
			viewHolder.img_arrow.setImageDrawable(context.getResources()
					.getDrawable(R.drawable.img_up));
		}

		viewHolder.tv_title.setText(groupStrings[groupPosition]);

		return convertView;
	}

	// 子组件布局内容加载
	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, final ViewGroup parent) {
		// Both holders start null. Only the one for this row's type is filled, and the second
		// switch reads only that one.
		ChildViewHolder holder = null;
		ViewHolder holder2 = null;
		int type = getChildType(groupPosition, childPosition);

		// Each call inflates a fresh layout and ignores convertView, so no row inherits state from
		// another. The branches below therefore set only what differs from the inflated layout's
		// defaults.
		switch (type) {
		case 0:
			holder = new ChildViewHolder();
			convertView = son_inflater.inflate(
					R.layout.teamdaily_child, null);
			holder.img_pic = (ImageView) convertView.findViewById(R.id.img_pic);
			holder.tv_user_name = (TextView) convertView
					.findViewById(R.id.tv_user_name);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.img_state = (ImageView) convertView
					.findViewById(R.id.img_state);
			holder.tv_state = (TextView) convertView
					.findViewById(R.id.tv_state);
			holder.btn = (Button) convertView.findViewById(R.id.btn_right);
			holder.rl_score = (RelativeLayout) convertView.findViewById(R.id.rl_score);
			holder.img_score = (ImageView) convertView.findViewById(R.id.img_score);
			holder.tv_description = (TextView) convertView.findViewById(R.id.tv_description);
			holder.ll_star = (LinearLayout) convertView.findViewById(R.id.ll_star);
			holder.ll_dailyitem = (LinearLayout) convertView.findViewById(R.id.ll_dailyitem);
			convertView.setTag(holder);
			break;
		case 1:
			holder2 = new ViewHolder();
			convertView = son_inflater.inflate(R.layout.feed_daily_layout, null);
			holder2.rl_daily_base = (RelativeLayout) convertView.findViewById(R.id.rl_daily_base);
			holder2.fl_head = (RelativeLayout) convertView.findViewById(R.id.fl_head);
			holder2.img_head = (ImageView) convertView.findViewById(R.id.img_head);
			holder2.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder2.tv_right_name = (TextView) convertView.findViewById(R.id.tv_right_name);
			holder2.tv_top_type = (TextView) convertView.findViewById(R.id.tv_top_type);
			holder2.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder2.img_private = (ImageView) convertView.findViewById(R.id.img_private);
			holder2.rl_content = (RelativeLayout) convertView.findViewById(R.id.rl_content);
			holder2.tv_description =  (TextView) convertView.findViewById(R.id.tv_description);
			holder2.ll_star = (LinearLayout) convertView.findViewById(R.id.ll_star);
			holder2.img_score = (ImageView) convertView.findViewById(R.id.img_score);
			holder2.tv_content_left = (TextView) convertView.findViewById(R.id.tv_content_left);
			holder2.tv_content_right = (TextView) convertView.findViewById(R.id.tv_content_right);
			holder2.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			holder2.ll_attach = (LinearLayout) convertView.findViewById(R.id.ll_attach);
			holder2.ll_right_reply = (LinearLayout) convertView.findViewById(R.id.ll_right_reply);
			holder2.feed_img_reply = (ImageView) convertView.findViewById(R.id.feed_img_reply);
			holder2.ll_comment = (LinearLayout) convertView.findViewById(R.id.ll_comment);
			holder2.ll_comment_bottom = (LinearLayout) convertView.findViewById(R.id.ll_comment_bottom);
			convertView.setTag(holder2);
			break;
		}
	
		switch (type) {

		case CHILD_FIRST_TYPE: {

			// childPosition indexes teamDaily's teamer list directly, so teamDaily must be set and
			// its list must hold at least getTotal() entries.
			String userName = teamDaily.getTeamers().get(childPosition)
					.getUserName();
			final int userId = teamDaily.getTeamers().get(childPosition)
					.getUserId();
			String headUrl = teamDaily.getTeamers().get(childPosition)
					.getAvatarUrl();
			ViewUtils.setHeadPicSmall(headUrl, holder.tv_user_name, userName,
					userId, holder.img_pic);
			holder.tv_name.setText(teamDaily.teamers.get(childPosition).getUserName());
			int type_daily = teamDaily.teamers.get(childPosition).getSubmitType();
			int evalueType = teamDaily.teamers.get(childPosition).getEvaluateType();
			String value = teamDaily.teamers.get(childPosition).getEvaluateValue();
			// -1 means no numeric evaluation. It is replaced only for score or face evaluations
			// whose value text is not empty.
			int m_value = -1;
			if ((evalueType == 1 || evalueType == 2)&&!value.equals("")) {
				m_value = Integer.parseInt(value);
			}
			// Submission type 1 is on time, 2 is a late submission and 3 is not submitted, as the
			// inline notes say. Any other value leaves the row with its layout defaults.
			switch (type_daily) {

			case 1:// 按时提交
				// Only on-time rows make the whole item clickable. A tap opens the daily detail
				// for that teamer, carrying the fragment's last set time.
				holder.ll_dailyitem.setBackgroundResource(R.drawable.feeditemselector);
				holder.ll_dailyitem.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, DailyDetailActivity.class);
						intent.putExtra("to_userId", teamDaily.teamers.get(childPosition).getUserId());
						intent.putExtra("to_userName", teamDaily.teamers.get(childPosition).getUserName());
						if (planUser!=null) {
							intent.putExtra("leader", planUser.getName());
						}
						intent.putExtra(TeamDailyFragment.FROMTEAMDAILY, TeamDailyFragment.lastSetTime);
						context.startActivity(intent);
						
					}
				});
				holder.tv_state.setText("按时提交");
				holder.img_state.setImageResource(R.drawable.img_daily_ok);
				// Evaluation type 1 is a score, 2 a face and 0 none. Example for a score: the
				// value 7 shows three full stars, one half star and one empty star, followed by
				// the raw value and the score suffix.
				switch (evalueType) {
				case 1://分数

					holder.btn.setVisibility(View.GONE);
					holder.rl_score.setVisibility(View.VISIBLE);
					holder.ll_star.setVisibility(View.VISIBLE);
					holder.ll_star.removeAllViews();
					setStar(m_value, holder.ll_star);
					holder.img_score.setVisibility(View.GONE);
					holder.tv_description.setText(value + "分");
					break;
				case 2://表情
				
					holder.btn.setVisibility(View.GONE);
					holder.rl_score.setVisibility(View.VISIBLE);
					holder.img_score.setVisibility(View.VISIBLE);
					holder.ll_star.setVisibility(View.INVISIBLE);
					// Faces 1 to 3 each set a label and an icon. Any other value, including -1
					// from an empty value, keeps the layout defaults.
					switch (m_value) {
					case 1://太棒了
						holder.tv_description.setText("太棒了");
						holder.img_score.setImageResource(R.drawable.img_good);
						break;
					case 2://干的不错
						holder.tv_description.setText("干的不错");
						holder.img_score.setImageResource(R.drawable.img_hand);
						break;
					case 3://再接再厉
						holder.tv_description.setText("再接再厉");
						holder.img_score.setImageResource(R.drawable.img_heart);
						break;
					default:
						break;
					}
					break;
				case 0://无
					// An unevaluated row gets the evaluate button only when the teamer's
					// isEvaluate flag is set. Its detail intent also carries the leader avatar and
					// the current user id as leaderId.
					if (teamDaily.teamers.get(childPosition).getIsEvaluate()) {
						holder.btn.setText("去评价");
					    holder.btn.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(context, DailyDetailActivity.class);
								intent.putExtra("to_userId", teamDaily.teamers.get(childPosition).getUserId());
								intent.putExtra("to_userName", teamDaily.teamers.get(childPosition).getUserName());
								if (planUser!=null) {
									intent.putExtra("leader", planUser.getName());
									intent.putExtra("leaderPic", planUser.getAvatars().getMedium());
								}
								intent.putExtra("leaderId", TitaApplication.getUserContext().getCurrentUserId());
								intent.putExtra(TeamDailyFragment.FROMTEAMDAILY, TeamDailyFragment.lastSetTime);
								context.startActivity(intent);
								
							}
						});
					}
					break;
				default:
					break;
				}
				break;

			// Late rows follow the on-time evaluation handling but set no item click, and their
			// face labels end with an exclamation mark. In the score branch the face image is
			// INVISIBLE rather than GONE, so it keeps its space in the layout.
			case 2:// 补交
				holder.tv_state.setText("补交");
				holder.img_state.setImageResource(R.drawable.img_daily_ok);
				switch (evalueType) {
				case 1://分数

					holder.btn.setVisibility(View.GONE);
					holder.rl_score.setVisibility(View.VISIBLE);
					holder.ll_star.setVisibility(View.VISIBLE);
					holder.ll_star.removeAllViews();
					setStar(m_value, holder.ll_star);
					holder.img_score.setVisibility(View.INVISIBLE);
					holder.tv_description.setText(value + "分");
					break;
				case 2://表情

					holder.btn.setVisibility(View.GONE);
					holder.rl_score.setVisibility(View.VISIBLE);
					holder.img_score.setVisibility(View.VISIBLE);
					holder.ll_star.setVisibility(View.INVISIBLE);
					switch (m_value) {
					case 1://太棒了
						holder.tv_description.setText("太棒了!");
						holder.img_score.setImageResource(R.drawable.img_good);
						break;
					case 2://干的不错
						holder.tv_description.setText("干的不错!");
						holder.img_score.setImageResource(R.drawable.img_hand);
						break;
					case 3://再接再厉
						holder.tv_description.setText("再接再厉!");
						holder.img_score.setImageResource(R.drawable.img_heart);
						break;
					default:
						break;
					}
					break;
				case 0://无
					if (teamDaily.teamers.get(childPosition).getIsEvaluate()) {
						holder.btn.setText("去评价");
					    holder.btn.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(context, DailyDetailActivity.class);
								intent.putExtra("to_userId", teamDaily.teamers.get(childPosition).getUserId());
								intent.putExtra("to_userName", teamDaily.teamers.get(childPosition).getUserName());
								if (planUser!=null) {
									intent.putExtra("leader", planUser.getName());
									intent.putExtra("leaderPic", planUser.getAvatars().getMedium());
								}
								intent.putExtra("leaderId", TitaApplication.getUserContext().getCurrentUserId());
								intent.putExtra(TeamDailyFragment.FROMTEAMDAILY, TeamDailyFragment.lastSetTime);
								context.startActivity(intent);
								
							}
						});
					}
					break;
				default:
					break;
					
				
				}
				
				break;
			// A row with no report shows the error icon, hides the score area and turns the button
			// into a reminder for this one teamer.
			case 3:// 未提交
				holder.tv_state.setText("未按时提交");
				holder.img_state.setImageResource(R.drawable.img_daily_error);
				holder.btn.setText("提醒他");
				holder.rl_score.setVisibility(View.GONE);
				holder.btn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						
						Intent intent = new Intent(context,
								RemindTeamWriteDaily.class);
						// The reminder screen gets a one-element list holding the tapped teamer,
						// plus the remindone flag.
						ArrayList<TeamDaily.Teamer> teamers = new ArrayList<TeamDaily.Teamer>();
						teamers.add(teamDaily.teamers.get(childPosition));
						intent.putExtra("teamers", teamers);
						intent.putExtra("remindone", true);
						intent.putExtra("curUserID", TitaApplication.userContext.getCurrentUserId());
						// The date comes from teamDaily.teamer, one field shared by all rows, not
						// from the tapped teamer. Characters 0–3, 5–6 and 8–9 become year, month
						// and day joined by hyphens, so the text needs at least ten characters
						// with one-character separators.
						String time = teamDaily.teamer.getDailyDate();
						StringBuffer sb = new StringBuffer();
						String year = time.substring(0, 4);
						String month = time.substring(5, 7);
						String day = time.substring(8,10);
						sb.append(year);
						sb.append("-");
						sb.append(month);
						sb.append("-");
						sb.append(day);
						intent.putExtra("date", sb.toString());
						context.startActivity(intent);
					}
				});
				break;
			default:
				break;
			}
			break;
		}
		// Group 1 replaces the row inflated above with the no-report layout when the list is null
		// or says it has no reports. A report is bound only when reports are flagged and entities
		// is non-empty; if reports are flagged but entities is empty, the fresh feed layout is
		// returned unbound.
		case CHILD_SECOND_TYPE:
				if (null != teamDailyList && !teamDailyList.getHasDailyList()) {
					convertView = son_inflater.inflate(R.layout.nodailylist_layout, null);
				}else if (null  == teamDailyList) {
					convertView = son_inflater.inflate(R.layout.nodailylist_layout, null);
				}else if(CHILD_SECOND_TYPE == type&&null != teamDailyList
						&& teamDailyList.getHasDailyList() && null != entities && entities.length>0){
					// childPosition indexes entities, so entities must cover every position
					// getChildrenCount reports.
					final TeamDailyList.TeamDailyEntity teamDailyEntity = entities[childPosition];
					final User dailylistuser = entities[childPosition].getUser();
					
					
					// The avatar is set only when a medium URL exists; otherwise the layout
					// default stays.
					if (!TextUtils.isEmpty(dailylistuser.getAvatars().getMedium())) {
						ViewUtils.setHeadPicBig(dailylistuser.getAvatars().getMedium(), holder2.tv_name, dailylistuser.getName(), dailylistuser.getUser_id(), holder2.img_head);
					}
					// Tapping the head area opens the author's profile through goToUserInfor.
					holder2.fl_head.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							goToUserInfor(dailylistuser.getUser_id());
							
						}
					});
					holder2.tv_right_name.setText(dailylistuser.getName());
					holder2.tv_top_type.setVisibility(View.INVISIBLE);
					holder2.tv_time.setText(TimeUtil.getTimelineStr(teamDailyEntity.getCreate_date()));
					if (teamDailyEntity.getIs_private()) {
						holder2.img_private.setVisibility(View.VISIBLE);
					}else {
						holder2.img_private.setVisibility(View.INVISIBLE);
					}
					// With an evaluation, type 1 draws stars from the value and type 2 maps faces
					// 1 to 3; in both cases the value text is parsed as an integer, and other
					// types keep the defaults. Without an evaluation, submit type 1 picks the
					// on-time icon and label and 2 the overdue ones.
					if (null!=teamDailyEntity.getEvaluate()) {
						int Evaluate_type = teamDailyEntity.getEvaluate().getEvaluate_type();
						String value = teamDailyEntity.getEvaluate().getEvaluate_value();
						switch (Evaluate_type) {
						case 1:
							    holder2.ll_star.setVisibility(View.VISIBLE);
								holder2.img_score.setVisibility(View.INVISIBLE);
								holder2.tv_description.setVisibility(View.VISIBLE);
								holder2.ll_star.removeAllViews();
								setStar(Integer.parseInt(value), holder2.ll_star);
								holder2.tv_description.setText(value+"分");
							break;
							
						case 2:
							holder2.ll_star.setVisibility(View.INVISIBLE);
							holder2.img_score.setVisibility(View.VISIBLE);
							holder2.tv_description.setVisibility(View.VISIBLE);
							int faceValue = Integer.parseInt(value);
							switch (faceValue) {
							case 1:
								holder2.tv_description.setText("太棒了!");
								holder2.img_score.setImageResource(R.drawable.img_good);
								break;
							case 2:
								holder2.tv_description.setText("干的不错!");
								holder2.img_score.setImageResource(R.drawable.img_hand);
								break;
							case 3:
								holder2.tv_description.setText("再接再厉!");
								holder2.img_score.setImageResource(R.drawable.img_heart);
								break;
							default:
								break;
							}
							break;

						default:
							break;
						}
						
					}
					else {
						holder2.ll_star.setVisibility(View.INVISIBLE);
						holder2.img_score.setVisibility(View.VISIBLE);
						holder2.tv_description.setVisibility(View.VISIBLE);
						int submitType = teamDailyEntity.getSubmitType();
						if (submitType == 1) {
							holder2.img_score.setImageResource(R.drawable.daily_submit_1);
							holder2.tv_description.setText("按时提交");
						} else if(submitType==2){
							holder2.img_score.setImageResource(R.drawable.daily_submit_2);
							holder2.tv_description.setText("逾期提交");
						}
						
					}
					
					// The content tap builds the detail intent from this entity. format1 parses
					// the daily date into milliseconds for the FROMTEAMDAILY extra; the value
					// stays null if parsing fails. The current user is read fresh here rather than
					// taken from planUser.
					holder2.rl_content.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View view) {
							String str_date = teamDailyEntity.getDailyDate();
							Date date = new Date();
							Long daildate = null;
							try {
								 daildate = format1.parse(str_date).getTime();
							} catch (ParseException e) {
								e.printStackTrace();
							}
							User plan_user = new User();
							plan_user = TitaApplication.getCurrentUser();
							Intent intent = new Intent(context,DailyDetailActivity.class);
							intent.putExtra("feed_id", teamDailyEntity.getFeed_id());
							intent.putExtra("to_userId", teamDailyEntity.getUser().getUser_id());
							intent.putExtra("to_userName", teamDailyEntity.getUser().getName());
							if (plan_user!=null) {
								intent.putExtra("leader", plan_user.getName());
							}
							intent.putExtra("leaderId", TitaApplication.getUserContext().getCurrentUserId());
							intent.putExtra(TeamDailyFragment.FROMTEAMDAILY, daildate);
							context.startActivity(intent);
							
							
						}
					});
					final RelativeLayout rl_content = holder2.rl_content;
					// The content text has its own listener that repeats the content-area click,
					// so tapping the text opens the same detail screen.
					holder2.tv_content.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View view) {
							rl_content.performClick(); 
							
						}
					});
					holder2.tv_content_left.setText("日报");
					holder2.tv_content_right.setText(teamDailyEntity.getName());
					// The content goes through TextUtil formatting and Html.fromHtml and gets
					// LinkMovementMethod so its links respond to taps. The resulting text is then
					// handed back to TextUtil.setTextURLSpan along with the view.
					String str = TextUtil.formatText(teamDailyEntity.getContentAttribute());
					holder2.tv_content.setText(Html.fromHtml(TextUtil.formatTextHtml(str)));
					holder2.tv_content.setMovementMethod(LinkMovementMethod.getInstance());
					CharSequence text = holder2.tv_content.getText();
					 TextUtil.setTextURLSpan(text, holder2.tv_content, context);
					// The attachment area is cleared first and hidden when the entity has no
					// attachments.
					holder2.ll_attach.removeAllViews();
					if (null != teamDailyEntity.getAttachment() &&teamDailyEntity.getAttachment().length > 0) {
						holder2.ll_attach.setVisibility(View.VISIBLE);
						setAttach(teamDailyEntity.getAttachment(), holder2.ll_attach);			
					} else {
						holder2.ll_attach.setVisibility(View.GONE);
					}
					
					// The reply area is always shown; a tap opens the shared popup anchored at the
					// reply icon.
					holder2.ll_right_reply.setVisibility(View.VISIBLE);
					final ImageView img_feed_replay = holder2.feed_img_reply;
					holder2.ll_right_reply.setOnClickListener(new View.OnClickListener() {
	
						@Override
						public void onClick(View v) {
							getPopupWindow(img_feed_replay,childPosition,teamDailyEntity);
						}
					});
					
					// Comments held in list_1 (added through refreshComment) are matched by feed id
					// and appended after the entity's own comments. This puts them inside the
					// last-three window of setComment. The block shows when either holds a comment.
					holder2.ll_comment_bottom.removeAllViews();
					// The comments are copied into a new ArrayList because Arrays.asList returns a
					// fixed-size view that cannot take the appended local comments.
					List<Comment> lists = Arrays.asList(teamDailyEntity.getComments());
					List<Comment> listcomments = new ArrayList<Comment>();
					listcomments.addAll(lists);
					if (list_1!=null&&list_1.size()>0) {
						for (int i = 0; i < list_1.size(); i++) {
							Comment comment = list_1.get(i);
							if (comment.getFeed_id().equals(teamDailyEntity.getFeed_id())) {
								listcomments.add(comment);
							}
						}
					}
					if (listcomments.size()>0) {
						holder2.ll_comment.setVisibility(View.VISIBLE);
						setComment(listcomments,holder2.ll_comment_bottom);
					}else{
						
						holder2.ll_comment.setVisibility(View.GONE);
					}
				
				}
			break;
		default:
			break;
		}
		
		return convertView;
	}
	private void getPopupWindow(View view, int position, TeamDailyList.TeamDailyEntity entity) {
		// If a popup is showing and the tap comes from another row, the tap only closes it and
		// records that row; nothing shows until the next tap. In every other case, including when
		// feedpopupWindow is null, a new popup is built and shown. mLastPosition changes only in
		// this branch.
		if (null != feedpopupWindow && feedpopupWindow.isShowing() && position != mLastPosition) {
			feedpopupWindow.dismiss();
			feedpopupWindow = null;
			mLastPosition = position;
		} else {
				initPopuptWindow(view,entity);
		}

	}
	  /**
	   * Builds a new focusable popup from feed_popupwindow on each call and stores it in
	   * feedpopupWindow, replacing any earlier reference. The collect entry dismisses the popup
	   * and collects the feed with status 1. The reply entry dismisses it and passes the entity's
	   * daily id to TeamDailyFragment.showBottomFeed.
	   */
	  private void initPopuptWindow(View view,final TeamDailyList.TeamDailyEntity entity) {  
	       
	        View popupWindow_view = LayoutInflater.from(context).inflate(R.layout.feed_popupwindow, null);  
	        
	        TextView tv_collect = (TextView)popupWindow_view.findViewById(R.id.tv_collect);
	        feedpopupWindow = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);  
	             
	        feedpopupWindow.setAnimationStyle(R.style.PopupAnimation_2);  
	        feedpopupWindow.setTouchable(true);  
	                
	        tv_collect.setText("收藏");
	       
	        feedpopupWindow.setBackgroundDrawable(new BitmapDrawable());      
	          
	       
	        // A touch that reaches the popup's root view dismisses the popup; returning false
	        // leaves the event unconsumed.
	        popupWindow_view.setOnTouchListener(new View.OnTouchListener() {  
	              
	            @Override
	            public boolean onTouch(View v, MotionEvent event) {  
	                  
	                if (null!=feedpopupWindow&&feedpopupWindow.isShowing()) {  
	                    feedpopupWindow.dismiss();  
	                    feedpopupWindow = null ;  
	                      
	                }  
	                 
	                return false;  
	            }  
	        });  
	        RelativeLayout rl_favorite = (RelativeLayout)popupWindow_view.findViewById(R.id.feed_favor);
	        RelativeLayout rl_reply = (RelativeLayout)popupWindow_view.findViewById(R.id.feed_reply);
	        rl_favorite.setOnClickListener(new View.OnClickListener(){

				

				@Override
				public void onClick(View v) {
					feedpopupWindow.dismiss();
	                feedpopupWindow = null;
					collectFeed(entity.getFeed_id(),1);          
				}
	        	
	        });
	        rl_reply.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (null!=feedpopupWindow&&feedpopupWindow.isShowing()) {  
	                    feedpopupWindow.dismiss();  
	                    feedpopupWindow = null ;  
	                      
	                }  
					TeamDailyFragment.showBottomFeed(entity.getDailyId());
					
				}
			});
	        
	        // The offsets place the popup to the left of the anchor and above it. Example: with a
	        // 40 by 30 pixel icon, x is -(320-10) = -310 and y is -(30+20) = -50.
	        feedpopupWindow.showAsDropDown(view, -(view.getWidth()*8-10), -(view.getHeight()+20));
	        feedpopupWindow.update();  
	    }  
	/**
	 * Starts a CollectFeedTask with the current tenant id, the current user id as text, the feed
	 * id and the status. The listener shows a toast only for status 1, which is the value
	 * initPopuptWindow passes, choosing the success or the try-again message from the result.
	 */
	private void collectFeed(String feedId,final int status) {
		collectFeedTask = new FeedTask.CollectFeedTask(TitaApplication
				.getUserContext().getCurrentTenantId(),
				TitaApplication.getUserContext().getCurrentUserId().toString(),
				feedId,status,new FeedTask.OnCollectFeedListener() {

					@Override
					public void onCollectFeed(Boolean result) {
						
						if (1==status) {
							if (result) {
								Toast.makeText(context, "收藏成功！", Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(context, "收藏失败，请稍后再试！", Toast.LENGTH_SHORT).show();
							}
						}
					}
				});
		collectFeedTask.execute();
	}	
	/**
	 * Shows at most the last three comments. With five comments the first loop runs i = 2, 3, 4;
	 * with three or fewer the second loop shows all of them in order. Both loops render each
	 * comment the same way.
	 */
	private void setComment(List<Comment> comments,LinearLayout layout) {
		int size = comments.size();
			if (size>3) {
				for (int i = size-3; i < size; i++) {

					View view_1 = son_inflater.inflate(R.layout.feedlist_comment, null);
					TextView tv_comment_msg = (TextView)view_1.findViewById(R.id.tv_comment_msg);
					LinearLayout ll_feedlist_attach = (LinearLayout)view_1.findViewById(R.id.ll_feedlist_attach);
					Comment comment = comments.get(i);
					comment.getComment_type();
					// Type 1 is a plain comment: linked author name, a colon, then the content.
					// Type 3 starts with the creation time without seconds and uses the unlinked
					// name. Type 2 is a reply: author, the reply word, then the linked owner. Any
					// other type still adds the row, with no text.
					if (comment.getComment_type().intValue()==1) {
						String name = userLink(comment.getUser());
						String content = TextUtil.formatText(comment.getContentAttribute());
						String msg = name + " : "  + content;  
						tv_comment_msg.setText(Html.fromHtml(TextUtil.formatText(msg))); 
						tv_comment_msg.setMovementMethod(LinkMovementMethod.getInstance());
						CharSequence text =  tv_comment_msg.getText();
						TextUtil.setTextURLSpan(text,tv_comment_msg,context);   
						if (comment.getAttachments()!=null&&
								comment.getAttachments().length>0) {
							setAttach(comment.getAttachments(), ll_feedlist_attach);
						}
					}else if (comment.getComment_type().intValue()==3) {
						String name = comment.getUser().getName();
						String content = TextUtil.formatText(comment.getContentAttribute());
						Date date;
						String createDate = "";
						try {
							// If the creation date fails to parse, createDate stays empty and the
							// message begins with a space.
							date = format.parse(comment.getCreate_date());
							createDate = format6.format(date);
						} catch (ParseException e) {
							e.printStackTrace();
						}
						
						String msg =  createDate +" "+name + " : "  + content;  
						tv_comment_msg.setText(Html.fromHtml(TextUtil.formatText(msg))); 
						tv_comment_msg.setMovementMethod(LinkMovementMethod.getInstance());
						CharSequence text =  tv_comment_msg.getText();
						TextUtil.setTextURLSpan(text,tv_comment_msg,context);
						if (comment.getAttachments()!=null&&
								comment.getAttachments().length>0) {
							setAttach(comment.getAttachments(), ll_feedlist_attach);
						}
					}else if (comment.getComment_type().intValue()==2) {
						String name = userLink(comment.getUser());
						String owerName = userLink(comment.getOwer_user());
						String content = TextUtil.formatText(comment.getContentAttribute());
						String msg = name + "回复" + owerName + " : "  + content;  
						tv_comment_msg.setText(Html.fromHtml(TextUtil.formatText(msg))); 
						tv_comment_msg.setMovementMethod(LinkMovementMethod.getInstance());
						CharSequence text =  tv_comment_msg.getText();
						TextUtil.setTextURLSpan(text,tv_comment_msg,context);
						if (comment.getAttachments()!=null&&
								comment.getAttachments().length>0) {
							setAttach(comment.getAttachments(), ll_feedlist_attach);
						}
					}
					
					// Rows are only appended here; getChildView clears the target layout before
					// calling this method.
					layout.addView(view_1);
				
				}
			}else{
				// Same per-comment rendering as the loop above, applied to every comment.
				for (int i = 0; i < comments.size(); i++) {
					
					View view_1 = son_inflater.inflate(R.layout.feedlist_comment, null);
					TextView tv_comment_msg = (TextView)view_1.findViewById(R.id.tv_comment_msg);
					LinearLayout ll_feedlist_attach = (LinearLayout)view_1.findViewById(R.id.ll_feedlist_attach);
					Comment comment = comments.get(i);
					comment.getComment_type();
					if (comment.getComment_type().intValue()==1) {
						String name = userLink(comment.getUser());
						String content = TextUtil.formatText(comment.getContentAttribute());
						String msg = name + " : "  + content;  
						tv_comment_msg.setText(Html.fromHtml(TextUtil.formatText(msg))); 
						tv_comment_msg.setMovementMethod(LinkMovementMethod.getInstance());
						CharSequence text =  tv_comment_msg.getText();
						TextUtil.setTextURLSpan(text,tv_comment_msg,context);   
						if (comment.getAttachments()!=null&&
								comment.getAttachments().length>0) {
							setAttach(comment.getAttachments(), ll_feedlist_attach);
						}
					}else if (comment.getComment_type().intValue()==3) {
						String name = comment.getUser().getName();
						String content = TextUtil.formatText(comment.getContentAttribute());
						Date date;
						String createDate = "";
						try {
							date = format.parse(comment.getCreate_date());
							createDate = format6.format(date);
						} catch (ParseException e) {
							e.printStackTrace();
						}
						
						String msg =  createDate +" "+name + " : "  + content;  
						tv_comment_msg.setText(Html.fromHtml(TextUtil.formatText(msg))); 
						tv_comment_msg.setMovementMethod(LinkMovementMethod.getInstance());
						CharSequence text =  tv_comment_msg.getText();
						TextUtil.setTextURLSpan(text,tv_comment_msg,context);
						if (comment.getAttachments()!=null&&
								comment.getAttachments().length>0) {
							setAttach(comment.getAttachments(), ll_feedlist_attach);
						}
					}else if (comment.getComment_type().intValue()==2) {//回复
						String name = userLink(comment.getUser());
						String owerName = userLink(comment.getOwer_user());
						String content = TextUtil.formatText(comment.getContentAttribute());
						String msg = name + "回复" + owerName + " : "  + content;  
						tv_comment_msg.setText(Html.fromHtml(TextUtil.formatText(msg))); 
						tv_comment_msg.setMovementMethod(LinkMovementMethod.getInstance());
						CharSequence text =  tv_comment_msg.getText();
						TextUtil.setTextURLSpan(text,tv_comment_msg,context);
						if (comment.getAttachments()!=null&&
								comment.getAttachments().length>0) {
							setAttach(comment.getAttachments(), ll_feedlist_attach);
						}
					}
					
					layout.addView(view_1);
					
				}
			}
	}	
	/**
	 * Wraps the user name in an anchor whose href is the user id. Both parts are HTML-escaped, so
	 * names containing characters such as < or & do not break the markup later passed to
	 * Html.fromHtml.
	 */
	private String userLink(User user) {
		return "<a href='" + TextUtils.htmlEncode(String.valueOf(user.getUser_id())) + "'>"
				+ TextUtils.htmlEncode(String.valueOf(user.getName())) + "</a>";
	}
	/**
	 * Inflates one work_doc_item1 row per attachment into ll_attach and gives each row an icon, a
	 * shortened name, a size label and a click handler chosen by file type.
	 */
	private void setAttach(Attachment[] attachs,LinearLayout ll_attach) {
		// urlList is replaced, so image indexes restart at 0 for this call. Every image listener
		// created in this call shares the list while the loop is still adding to it, so a later
		// tap sees all the images of the call.
		urlList = new ArrayList<String>();
		for (int i = 0; i < attachs.length; i++) {
			View view = son_inflater.inflate(R.layout.work_doc_item1, null);
			RelativeLayout rl_doc = (RelativeLayout)view.findViewById(R.id.rl_doc);
			final ImageView docPic = (ImageView)view.findViewById(R.id.doc_pic);
			TextView docName = (TextView)view.findViewById(R.id.doc_name);
			TextView docSize = (TextView)view.findViewById(R.id.doc_size);
			int fileType = attachs[i].getFile_type();
			String nameString ; 
			// File types 1, 11, 12 and 13 are handled as images.
			if (fileType==1||fileType==11||fileType==12||fileType==13) {
				// The extension is the text after the last dot, in lower case. With no dot,
				// lastIndexOf gives -1 and the whole name is used. Example: Report.PDF gives pdf.
				nameString = attachs[i].getFile_name().substring(attachs[i].getFile_name().lastIndexOf(".")+1, 
						attachs[i].getFile_name().length()).toLowerCase();
			
				String imgUrl_small = attachs[i].getSmall_image_url();
				String imgUrl ;
				 // The pager list uses the client URL and falls back to the big image URL when it
				 // is empty. The thumbnail loads from the small image URL with corners rounded at
				 // radius 7, or shows the default bitmap when no bitmap arrives.
				 imgUrl = attachs[i].getClient_url();
				if (TextUtils.isEmpty(imgUrl)) {
					imgUrl = attachs[i].getBig_image_url();
				}
				int imgIndex = urlList.size();
				urlList.add(imgUrl);
				TitaApplication.loader.downloadImage(imgUrl_small, true, new AsyncImageLoader.ImageCallback() {

					@Override
					public void onImageLoaded(Bitmap bitmap, String imageUrl) {
						if (null != bitmap) {
							docPic.setImageBitmap(ImageUtils.getRoundedCornerBitmap(bitmap, 7));
						} else {
							docPic.setImageBitmap(ImageUtils.getRoundedCornerBitmap(TitaApplication.defaultBitmap,7));
						}
					}
				});
				// The listener passes the big image URL as the start image and imgIndex as its
				// position in urlList.
				rl_doc.setOnClickListener(new MyClickListener(FeedDetail_New.ImageType.IMAGE, attachs[i].getBig_image_url(),urlList,imgIndex));
			}else {
				nameString = attachs[i].getFile_name().substring(attachs[i].getFile_name().lastIndexOf(".")+1, 
						attachs[i].getFile_name().length()).toLowerCase();
				// ImageUtils.getAttName groups the extension. Groups 1 to 3 set their icon through
				// the matching setImage helper; any other value gets the generic file icon.
				int name = ImageUtils.getAttName(nameString);
				switch (name) {
				case 1:
					ImageUtils.setImage_1(nameString, docPic);
					boolean isPPT;
					// isPPT is true only for the ppt and pptx extensions.
					if (nameString.equalsIgnoreCase("pptx") || nameString.equalsIgnoreCase("ppt")) {
						isPPT = true;
					} else {
						isPPT = false;
					}
					// Group 1 gets a click handler only when it has a preview URL. The text after
					// // is split on /, and segment 2 is compared with the current user id; if
					// they differ, the URL is rebuilt with that segment replaced and segments 0 to
					// 7 kept. Example: x//h/a/42/b/c/d/e/f with user 7 becomes x//h/a/7/b/c/d/e/f,
					// so at least eight segments are required.
					if (!TextUtils.isEmpty(attachs[i].getPreview_url())) {
					String url = attachs[i].getPreview_url();
					String[] strings = url.split("//");
					String[] strs = strings[1].split("/");
						if (strs[2].equals(TitaApplication.getUserContext().getCurrentUserId().toString())) {
							rl_doc.setOnClickListener(new MyClickListener(FeedDetail_New.ImageType.OFFICE, attachs[i].getPreview_url(),isPPT,attachs[i]));
						} else {

							String previewUrl = strings[0] + "//" + strs[0] + "/" + strs[1] + "/" + TitaApplication.getUserContext().getCurrentUserId()
									+ "/" + strs[3] + "/" + strs[4] + "/" + strs[5] + "/" + strs[6] + "/" + strs[7];
							rl_doc.setOnClickListener(new MyClickListener(FeedDetail_New.ImageType.OFFICE, previewUrl,isPPT,attachs[i]));
						}
					}
					break;
				case 2:
					ImageUtils.setImage_2(nameString, docPic);
					rl_doc.setOnClickListener(new MyClickListener(FeedDetail_New.ImageType.OFFICE, attachs[i].getPreview_url(),false,attachs[i]));
					break;
				case 3:
					ImageUtils.setImage_3(nameString, docPic);
					rl_doc.setOnClickListener(new MyClickListener(FeedDetail_New.ImageType.OFFICE, attachs[i].getPreview_url(),false,attachs[i]));
					break;
				default:
					docPic.setImageResource(R.drawable.file);
					rl_doc.setOnClickListener(new MyClickListener(FeedDetail_New.ImageType.OFFICE, attachs[i].getPreview_url(),false,attachs[i]));
					break;
				}
			}
			
			// Names longer than ten characters show their first ten, an ellipsis and the
			// extension: quarterly_report.docx becomes quarterly_...docx.
			String fileName = attachs[i].getFile_name();
			if (fileName.length()>10) {
				String file_name = fileName.substring(0, 10);
				docName.setText(file_name.toString() + "..." +nameString);
			}else
			docName.setText(fileName);
			// The size is printed as returned, with a KB label; no conversion happens here.
			String size = String.valueOf(attachs[i].getSize());
			docSize.setText("(" +size + " KB) ");
			    
			ll_attach.addView(view);
			}
		}
	/**
	 * Opens one attachment. IMAGE starts ImagePagerActivity with the start URL, the shared URL
	 * list and the position inside a data bundle. Every other type offers a download through
	 * AttachDownloadManager with the attachment's name, download URL and size, or shows a toast
	 * when the download URL is empty.
	 */
	class MyClickListener implements View.OnClickListener {
		private ArrayList<String> urlLists = new ArrayList<String>();
		private FeedDetail_New.ImageType type;
		private String url;
		private boolean isPPT =false;
		private int position;
		private  Attachment attachment;
		/**
		 * The non-image branch of onClick reads attachment, which only the Attachment constructor
		 * sets. The image branch reads urlLists and position, which only the list constructor
		 * sets.
		 */
		MyClickListener(FeedDetail_New.ImageType type, String url) {
			this.type = type;
			this.url = url;
		}
		MyClickListener(FeedDetail_New.ImageType type, String url,ArrayList<String> urls,int position) {
			this.type = type;
			this.url = url;
			this.urlLists = urls;
			this.position = position;
		}
		MyClickListener(FeedDetail_New.ImageType type, String url,boolean flag,Attachment attachment) {
			this.type = type;
			this.url = url;
			this.isPPT =flag;
			this.attachment = attachment;
		}

		@Override
		public void onClick(View v) {
			if (type == FeedDetail_New.ImageType.IMAGE) {
				Intent intent = new Intent(context,ImagePagerActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("imgUrl", url);
				bundle.putStringArrayList("urlList", urlLists);
				bundle.putInt("position", position);
				intent.putExtra("data", bundle);
				context.startActivity(intent);
			} else {
				if (!TextUtils.isEmpty(attachment.getDownload_url())) {
					AttachDownloadManager attachDownloadManager = new AttachDownloadManager(context, attachment.getFile_name(), attachment.getDownload_url(),
								attachment.getSize());
						attachDownloadManager.isDownloadConfirm(context.getString(R.string.text_download_attach_title), context.getString(R.string.text_download_attach_msg));
				}else {
					Toast.makeText(context, "下载地址错误,请检查...", Toast.LENGTH_SHORT).show();
				}
				
			}
		}
	}
	/**
	 * Fills five rating slots from a value out of ten: m/2 full stars, m%2 half stars, and empty
	 * stars for the rest. Example: m = 7 gives 3 full, 1 half and 1 empty. For m = 12 the empty
	 * loop does not run, so six full stars show. For m = -1, Java gives -1 % 2 = -1, so six empty
	 * stars show.
	 */
	private void setStar(int m,LinearLayout layout){
		 int star_1 = m/2;
		 int star_2 = m%2;
		 for (int i = 0; i < star_1; i++) {
			 StarHolder starHolder = new StarHolder();
			 View view = LayoutInflater.from(context).inflate(R.layout.teamdaily_star_item, null);
			 starHolder.img_star = (ImageView)view.findViewById(R.id.img_star);
			 starHolder.img_star.setImageResource(R.drawable.img_score);
			 layout.addView(view);
		 }
		 for (int i = 0; i < star_2; i++) {
			 StarHolder starHolder = new StarHolder();
			 View view = LayoutInflater.from(context).inflate(R.layout.teamdaily_star_item, null);
			 starHolder.img_star = (ImageView)view.findViewById(R.id.img_star);
			 starHolder.img_star.setImageResource(R.drawable.img_score_half);
			 layout.addView(view);
		 }
		 for (int i = 0; i < 5-star_1-star_2; i++) {

			 StarHolder starHolder = new StarHolder();
			 View view = LayoutInflater.from(context).inflate(R.layout.teamdaily_star_item, null);
			 starHolder.img_star = (ImageView)view.findViewById(R.id.img_star);
			 starHolder.img_star.setImageResource(R.drawable.img_star_2);
			 layout.addView(view);
		}

	}
	
	/**
	 * Puts the user id as a serializable value in a data bundle and applies a push-left
	 * transition. The cast requires the adapter's context to be a FragmentActivity.
	 */
	private void goToUserInfor(int userId) {
		Intent intent = new Intent(context, UserInfoActivity.class);
// 传递参数userId
		Bundle b = new Bundle();
		b.putSerializable("userId", userId);
		intent.putExtra("data", b);
		context.startActivity(intent);
		((FragmentActivity) context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
 	  /**
 	   * Turns a creation time written with slashes and seconds into relative text, based on whole
 	   * elapsed minutes. Up to 1 minute, future times included, gives the just-now text; up to 60
 	   * gives minutes; up to 1440 gives whole hours, so 90 minutes shows 1 hour. Up to 2880 and up
 	   * to 4320 give yesterday and the day before with HH:mm. Beyond that, the same calendar year
 	   * gives MM-dd HH:mm and another year gives yyyy-MM-dd.
 	   */
 	  protected String getTimelineStr(String create_data) {  
        StringBuilder sb = new StringBuilder();  
        Calendar calendar = Calendar.getInstance();  
        Date curDate = new Date(System.currentTimeMillis());  
       
        int cur_year = calendar.get(Calendar.YEAR);  
        // The year is read from the text before the first slash, apart from the parse, so the year
        // checks still run when parsing fails.
        int createYear = Integer.valueOf(create_data.split("/")[0]);  
        long createTime=0;
        long curtime = curDate.getTime();
        Date date = new Date();
		  // On a parse failure createTime stays 0, so elapsed minutes count from the epoch and the
		  // result reaches the year branches, which then format the current time still held in
		  // date.
		  try {
			  date = format.parse(create_data);
			  createTime = format.parse(create_data).getTime();
			} catch (ParseException e) {
				e.printStackTrace();
			}
        long result = (curtime-createTime)/1000/60;
        if(result<=1){
        	 sb.append("刚刚");
        }else if (result>1&&result<=60) {
			sb.append(result+"");
			sb.append(" ");
			sb.append("分钟前");
		}else if (result>60&&result<=1440) {
			sb.append(result/60+"");
			sb.append(" ");
			sb.append("小时前");
		}else if (result>1440&&result<=2880){
			String str = format4.format(date);
			sb.append("昨天");
			sb.append(" ");
			sb.append(str);
		}else if (result>2880&&result<=4320){
			String str = format4.format(date);
			sb.append("前天");
			sb.append(" ");
			sb.append(str);
		}else if(result>4320&&cur_year==createYear){
			String str = format3.format(date);
			sb.append(str);
		}else if(cur_year!=createYear){
			String str = format2.format(date);
			sb.append(str);
		}
          
        return sb.toString();  
    }  
	/**
	 * Holds the image of one inflated star view while setStar sets its drawable.
	 */
	class StarHolder{
		ImageView img_star;
	}
	/**
	 * Kept in the header view's tag so getGroupView can reuse headers.
	 */
	final class ParentViewHolder {

		TextView tv_title;
		ImageView img_arrow;
	}

	/**
	 * Views of a group 0 status row, built fresh on each getChildView call.
	 */
	final class ChildViewHolder {
		
		ImageView img_pic;
		TextView tv_user_name;
		TextView tv_name;
		ImageView img_state;
		TextView tv_state;
		Button btn;
		RelativeLayout rl_score;
		ImageView img_score;
		TextView tv_description;
		LinearLayout ll_star;
		LinearLayout ll_dailyitem;
		
	}
	
	/**
	 * Views of a group 1 report row, built fresh on each getChildView call.
	 */
	final class ViewHolder {
		RelativeLayout rl_daily_base;
		RelativeLayout fl_head;
		ImageView img_head;
        TextView tv_name;
		TextView tv_right_name;
		TextView tv_top_type;
		TextView tv_time;
		ImageView img_private;
		RelativeLayout rl_content;
		TextView tv_description;
		LinearLayout ll_star;
		ImageView img_score;
		TextView tv_content_left;
		TextView tv_content_right;
		TextView tv_content;
		private LinearLayout ll_attach;
		private LinearLayout ll_right_reply;
		private ImageView feed_img_reply;
		private LinearLayout ll_comment;
		private LinearLayout ll_comment_bottom;
	}

	 /**
	  * Sets the delivered bitmap on the given image with corners rounded at radius 7, the same
	  * radius the attachment thumbnails use.
	  */
	 private ProfileImageCacheCallback callback = new ProfileImageCacheCallback(){

			@Override
			public void refresh(String url, Bitmap bitmap, ImageView img) {
				img.setImageBitmap(ImageUtils.getRoundedCornerBitmap(bitmap, 7));				
			}
			
			};
}
