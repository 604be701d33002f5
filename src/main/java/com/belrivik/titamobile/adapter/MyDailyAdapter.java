/*
 * Adapter that drives a list whose first row shows one daily report (a MyDailyFeed) and whose
 * later rows show its comments, with three row types and a holder class for each. The first row
 * also holds an evaluation panel: a grid of scores from 10 down to 1 and three medals. The panel
 * writes the choice into shared fields (m_evaluateValue, isMedalClick). postEvaluateDaily sends it
 * through TeamDailyTask, and evaluateDailyTaskListener redraws the panel and broadcasts the
 * result. Click listeners, hideGridScore and setScoreUI all work on the myDailyViewHolder field,
 * so they act on whichever first-row view was bound last. Attachment rows in both the report and
 * the comments share one urlList, which feeds the image pager.
 */
package com.belrivik.titamobile.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrivik.sdk.tita.model.Attachment;
import com.belrivik.sdk.tita.model.Comment;
import com.belrivik.sdk.tita.model.Enum.ImageType;
import com.belrivik.sdk.tita.model.MyDailyFeed;
import com.belrivik.titamobile.AsyncTask.TeamDailyTask;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.custom_view.TitaSelectionTextView;
import com.belrivik.titamobile.fragment.MyDailyFragment;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.ui.DailyDetailActivity;
import com.belrivik.titamobile.ui.ImagePagerActivity;
import com.belrivik.titamobile.utils.AsyncImageLoader;
import com.belrivik.titamobile.utils.AttachDownloadManager;
import com.belrivik.titamobile.utils.ImageUtils;
import com.belrivik.titamobile.utils.TextUtil;
import com.belrivik.titamobile.utils.TimeUtil;
import com.belrivik.titamobile.utils.ViewUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import org.codehaus.jettison.json.JSONObject;

/**
 * Position 0 is always the report row; a position n > 0 maps to comments.get(n - 1), so every
 * index lookup below subtracts one.
 */
@SuppressLint("SimpleDateFormat")
public class MyDailyAdapter extends BaseAdapter {
	/**
	 * Either replaced by reference in refresh or appended to in addCommentRefresh; the adapter
	 * keeps no copy of its own.
	 */
	private ArrayList<Comment> comments;
	private Context context;
	private LayoutInflater mInflater;
	private boolean isfromfeeddetail = false;
	/**
	 * View type of the report row at position 0.
	 */
	public static final int TYPE_0 = 0;
	/**
	 * View type of comments whose comment_type is 3; they use the compact system-row layout.
	 */
	public static final int TYPE_1 = 1;
	/**
	 * View type of every other comment; these use the full layout with avatar, reply text and
	 * attachments.
	 */
	public static final int TYPE_2 = 2;

	/**
	 * Must equal the number of distinct values getItemViewType can return, or ListView recycling
	 * can hand a view of one type to another type.
	 */
	public static final int TYPE_COUNT = 3;

	/**
	 * Parses the feed's create_date string; simpleDateFormat then prints only the date part in
	 * Chinese year/month/day form, dropping the time.
	 */
	private SimpleDateFormat format_1 = new SimpleDateFormat(
			"yyyy/MM/dd HH:mm:ss");
	private String m_dailyContent;
	private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日");

	/**
	 * Holds the holder of the most recently bound report row. It is reassigned on every TYPE_0
	 * bind, and the evaluation listeners read it when they fire rather than when they were
	 * created.
	 */
	private MyDailyViewHolder myDailyViewHolder;
	private MyDailyFeed myDailyFeed;
	/**
	 * The chosen evaluation as text: "10" to "1" from the score grid, or "1" to "3" from a medal.
	 * hideGridScore parses it as an int.
	 */
	private String m_evaluateValue;
	private boolean isMedalClick = false;// 是否点击了奖章评价
	/**
	 * postEvaluateDaily sets this before the request starts, and hideGridScore reads it when the
	 * result arrives, so that order must hold.
	 */
	private int type; // 获得评价类型1:星级评价，2：勋章评价
	/**
	 * When true, the host's btn_dailyedit is left alone and reply clicks go to DailyDetailActivity
	 * instead of MyDailyFragment.
	 */
	private boolean isFromDailyDetail = false;

	/**
	 * Starts with no comments and an empty feed, so getCount is 1 until refresh or refreshFreed
	 * supplies data.
	 */
	public MyDailyAdapter(Context context) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		comments = new ArrayList<Comment>();
		myDailyFeed = new MyDailyFeed();

	}

	/**
	 * Same setup as the one-argument constructor, but it also records whether the host is the
	 * daily detail screen.
	 */
	public MyDailyAdapter(Context context, boolean isFromDailyDetail) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		comments = new ArrayList<Comment>();
		myDailyFeed = new MyDailyFeed();
		this.isFromDailyDetail = isFromDailyDetail;

	}


	/**
	 * Stores the caller's list itself, so later changes the caller makes to it appear at the next
	 * notifyDataSetChanged.
	 */
	public void refresh(ArrayList<Comment> comments) {
		this.comments = comments;
		notifyDataSetChanged();
	}

	/**
	 * Appends to the current list, which after refresh is the caller's own list object.
	 */
	public void addCommentRefresh(ArrayList<Comment> comments) {
		this.comments.addAll(comments);
		notifyDataSetChanged();
	}
	/**
	 * Removes only the first comment whose id equals comment_id and stops scanning there. When
	 * nothing matches, the list is unchanged but the adapter still notifies.
	 */
	public void deleteComment(String comment_id){
		Iterator<Comment> itr = comments.iterator();
		while (itr.hasNext()) {
			Comment comment = itr.next();
			if(comment.getCommentid().equals(comment_id))
			{
				itr.remove();
				break;
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * Replaces the report shown in row 0; the comment list is untouched.
	 */
	public void refreshFreed(MyDailyFeed feed) {
		this.myDailyFeed = feed;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// One extra row for the report header, so an empty comment list still yields one row.
		return comments.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// Returns the MyDailyFeed for row 0 and a Comment otherwise, so callers must cast by
		// position.
		return position == 0 ? myDailyFeed : comments.get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		int type;
		if (position == 0) {
			type = TYPE_0;
		} else {
			// Only comment_type 3 selects the system layout; every other value, including 1, goes
			// to TYPE_2.
			if (comments.get(position - 1).getComment_type() == 3) {
				type = TYPE_1;
			} else
				type = TYPE_2;
		}
		return type;
	}

	@Override
	public int getViewTypeCount() {
		return TYPE_COUNT;
	}

	/**
	 * Holds the report row's views: text, privacy and time labels, attachment list, evaluator
	 * summary, score grid, medals and the confirm/cancel buttons.
	 */
	final class MyDailyViewHolder {
		private TextView left_btn;
		private TextView right_btn;
		private TitaSelectionTextView daily_content;
		private LinearLayout ll_content;
		private LinearLayout ll_reply;
		private TextView reply_num;
		private TextView tv_dailyprivate;
		private TextView tv_dailytime;
		private LinearLayout ll_dailyattach;
		private TextView tv_attchnum;
		private LinearLayout ll_evaluate;
		private LinearLayout ll_score;
		private LinearLayout evaluate_name;
		private ImageView img_evaluatepic;
		private TextView tv_evaluatePic_name;
		private TextView tv_evaluate_name;
		private TextView tv_evaluate;
		private TextView tv_noValue;
		private TextView tv_changeevalue;
		private TextView tv_gotoevalue;
		private LinearLayout evaluate_score;
		private ImageView img_score;
		private TextView tv_scoreContent;
		private TextView tv_scroreContent_1;
		private RelativeLayout rl_attach;
		private GridView grid_score;
		private RelativeLayout rl_base;
		private LinearLayout ll_haveContent;
		private View divider_2;
		private RelativeLayout rl_evaluate;
		private TextView tv_btn_cancel,tv_btn_sure;
		private ImageView img_medal_one,img_medal_two,img_medal_three;

	}

	/**
	 * Views of a TYPE_1 system row: an optional section head and a single text line.
	 */
	final class FirstItemViewHolder {
		private RelativeLayout rl_item_system;
		private LinearLayout ll_itemsystem;
		private LinearLayout rl_dailycomment_head;
		private TextView task_date;
		private RelativeLayout ll_comment;
		private View bottom_divider;
		private TextView tv_comment_num;
	}

	/**
	 * Views of a TYPE_2 comment row: section head, avatar, name, time, content and an attachment
	 * container.
	 */
	final class SecondViewHolder {
		private LinearLayout rl_dailycomment_head;
		private RelativeLayout fl_head;
		private ImageView img_head;
		private TextView tv_name;
		private TextView tv_right_name;
		private LinearLayout ll_content;
		private TextView tv_time;
		private TextView  tv_content;
		private LinearLayout ll_attach;
		private RelativeLayout rl_item_new;
		private View bottom_divider;
	}

	/**
	 * Works in two passes: it first gets a holder for the row's type, inflating and caching
	 * lookups or reading the recycled view's tag, then binds the row from the feed or the comment.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FirstItemViewHolder holder2 = null;
		SecondViewHolder holder3 = null;
		int type = getItemViewType(position);
		// Fresh row: each case inflates its layout, looks its children up once and stores the
		// holder as the view's tag for reuse.
		if (convertView == null) {
			switch (type) {
			case TYPE_0:
				// Assigned to the field, not a local, so the listeners and helpers below can reach
				// this row's views later.
				myDailyViewHolder = new MyDailyViewHolder();
				convertView = mInflater.inflate(R.layout.mydaily_content_layout,
						null);
				myDailyViewHolder.rl_base = (RelativeLayout) convertView
						.findViewById(R.id.rl_base);
				myDailyViewHolder.ll_haveContent = (LinearLayout) convertView
						.findViewById(R.id.have_mes);
				myDailyViewHolder.ll_content = (LinearLayout) convertView
						.findViewById(R.id.ll_content);
				myDailyViewHolder.daily_content = (TitaSelectionTextView) convertView
						.findViewById(R.id.tv_mydaily);

				myDailyViewHolder.ll_evaluate = (LinearLayout) convertView
						.findViewById(R.id.ll_evaluate);
				myDailyViewHolder.rl_evaluate=(RelativeLayout) convertView.findViewById(R.id.rl_evaluate);
				myDailyViewHolder.img_evaluatepic = (ImageView) convertView
						.findViewById(R.id.img_evaluatepic);
				myDailyViewHolder.tv_evaluatePic_name = (TextView) convertView
						.findViewById(R.id.tv_evaluatePic_name);
				myDailyViewHolder.evaluate_name = (LinearLayout) convertView
						.findViewById(R.id.evaluate_name);
				myDailyViewHolder.tv_evaluate_name = (TextView) convertView
						.findViewById(R.id.tv_evaluate_name);
				myDailyViewHolder.tv_evaluate = (TextView) convertView
						.findViewById(R.id.tv_evaluate);
				myDailyViewHolder.tv_noValue = (TextView) convertView
						.findViewById(R.id.tv_noevalue);
				myDailyViewHolder.ll_score = (LinearLayout) convertView
						.findViewById(R.id.ll_score);
				myDailyViewHolder.tv_scoreContent = (TextView) convertView
						.findViewById(R.id.tv_scoreContent);
				myDailyViewHolder.tv_scroreContent_1 = (TextView) convertView
						.findViewById(R.id.tv_scoreContent_1);
				myDailyViewHolder.img_score = (ImageView) convertView
						.findViewById(R.id.img_score);

				myDailyViewHolder.ll_reply = (LinearLayout) convertView
						.findViewById(R.id.ll_reply);
				myDailyViewHolder.reply_num = (TextView) convertView
						.findViewById(R.id.title_num);

				myDailyViewHolder.ll_dailyattach = (LinearLayout) convertView
						.findViewById(R.id.ll_dailyattach);
				myDailyViewHolder.tv_attchnum = (TextView) convertView
						.findViewById(R.id.tv_attachnum);
				myDailyViewHolder.tv_dailyprivate = (TextView) convertView
						.findViewById(R.id.tv_dailyprivate);
				myDailyViewHolder.tv_dailytime = (TextView) convertView
						.findViewById(R.id.tv_dailytime);
				myDailyViewHolder.rl_attach = (RelativeLayout) convertView
						.findViewById(R.id.rl_attach);
				myDailyViewHolder.grid_score=(GridView) convertView.findViewById(R.id.grid_score);
			    myDailyViewHolder.img_medal_one=(ImageView) convertView.findViewById(R.id.img_medal_1);
			    myDailyViewHolder.img_medal_two=(ImageView) convertView.findViewById(R.id.img_medal_2);
			    myDailyViewHolder.img_medal_three=(ImageView) convertView.findViewById(R.id.img_medal_3);
				myDailyViewHolder.tv_btn_sure=(TextView) convertView.findViewById(R.id.btn_sure);
				myDailyViewHolder.tv_btn_cancel=(TextView) convertView.findViewById(R.id.btn_cancel);
				myDailyViewHolder.divider_2=convertView.findViewById(R.id.divider_2);
				myDailyViewHolder.tv_changeevalue=(TextView) convertView.findViewById(R.id.tv_changeevalue);
				myDailyViewHolder.tv_gotoevalue=(TextView) convertView.findViewById(R.id.tv_gotoevalue);
				myDailyViewHolder.evaluate_score=(LinearLayout) convertView.findViewById(R.id.evaluate_score);

				convertView.setTag(myDailyViewHolder);
				break;
			case TYPE_1:
				holder2 = new FirstItemViewHolder();
				convertView = mInflater.inflate(R.layout.daily_comment_system_layout, null);
				holder2.rl_dailycomment_head=(LinearLayout) convertView.findViewById(R.id.rl_dailycomment_head);
				holder2.task_date = (TextView) convertView
						.findViewById(R.id.task_date);
				holder2.rl_item_system = (RelativeLayout) convertView
						.findViewById(R.id.rl_item_system);
				holder2.ll_itemsystem = (LinearLayout) convertView
						.findViewById(R.id.ll_itemsystem);
				holder2.bottom_divider=convertView.findViewById(R.id.bottom_divider);
				holder2.ll_comment=(RelativeLayout) convertView.findViewById(R.id.ll_comment);
				holder2.tv_comment_num = (TextView) convertView
						.findViewById(R.id.tv_comment_num);
				convertView.setTag(holder2);
				break;
			case TYPE_2:
				holder3 = new SecondViewHolder();
				convertView = mInflater.inflate(R.layout.daily_comment_layout,
						null);
				holder3.rl_dailycomment_head=(LinearLayout) convertView.findViewById(R.id.rl_dailycomment_head);
				holder3.fl_head = (RelativeLayout) convertView
						.findViewById(R.id.fl_head);
				holder3.img_head = (ImageView) convertView
						.findViewById(R.id.img_head);
				holder3.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder3.tv_right_name = (TextView) convertView
						.findViewById(R.id.tv_right_name);
				holder3.tv_time = (TextView) convertView
						.findViewById(R.id.tv_time);
				holder3.ll_content = (LinearLayout) convertView
						.findViewById(R.id.ll_content);
				holder3.tv_content=(TextView) convertView.findViewById(R.id.tv_content);
				holder3.ll_attach = (LinearLayout) convertView
						.findViewById(R.id.ll_attach);
				holder3.rl_item_new = (RelativeLayout) convertView
						.findViewById(R.id.rl_item_new);
				holder3.bottom_divider=convertView.findViewById(R.id.bottom_divider);
				convertView.setTag(holder3);
				break;

			default:
				break;
			}
		} else {
			// Recycled row: the tag cast matches the type because getViewTypeCount makes ListView
			// reuse views only within one type.
			switch (type) {
			case TYPE_0:
				// Re-points the shared field at the recycled report row so later listener work
				// targets the visible views.
				myDailyViewHolder = (MyDailyViewHolder) convertView.getTag();
				break;
			case TYPE_1:
				holder2 = (FirstItemViewHolder) convertView.getTag();
				break;
			case TYPE_2:
				holder3 = (SecondViewHolder) convertView.getTag();
				break;

			default:
				break;
			}
		}
		switch (type) {
		case TYPE_0:
			// 判断日记详情内容是否为空
			m_dailyContent = myDailyFeed.getContentAttribute();
			if (TextUtils.isEmpty(m_dailyContent)) {
				myDailyViewHolder.ll_haveContent.setVisibility(View.GONE);
				// Casts the context to Activity and searches the host's layout, so outside the
				// detail screen the context must be an Activity that contains btn_dailyedit.
				if(context!=null&&!isFromDailyDetail){
					((Activity) context).findViewById(R.id.btn_dailyedit)
					.setVisibility(View.GONE);
				}
				
			} else {
				myDailyViewHolder.ll_haveContent.setVisibility(View.VISIBLE);
				// The content goes through TextUtil.formatText, then formatTextHtml, then
				// Html.fromHtml. LinkMovementMethod makes the links clickable, and setTextURLSpan
				// works on the resulting spanned text.
				String str = TextUtil.formatText(myDailyFeed.getContentAttribute());
				myDailyViewHolder.daily_content.setText(Html.fromHtml(TextUtil.formatTextHtml(str)));
				myDailyViewHolder.daily_content.setMovementMethod(LinkMovementMethod.getInstance());
				CharSequence text = myDailyViewHolder.daily_content.getText();
				TextUtil.setTextURLSpan(text, myDailyViewHolder.daily_content, context);
				
				Date date = null;
				try {
					// create_date must match the "yyyy/MM/dd HH:mm:ss" pattern for the date label
					// below to be formatted.
					date = format_1.parse(myDailyFeed.getCreate_date());
				} catch (ParseException e) {
					e.printStackTrace();
				}
				myDailyViewHolder.tv_dailytime.setText(simpleDateFormat
						.format(date));

				myDailyFeed.getDailyId();

				// Private with a departmentID above 0 reads "department only"; private otherwise
				// reads "superior only"; a public report reads "everyone".
				if (myDailyFeed.getIs_private()) {
					if (myDailyFeed.getDepartmentID() > 0) {
						myDailyViewHolder.tv_dailyprivate.setText("仅部门可见");
					} else {
						myDailyViewHolder.tv_dailyprivate.setText("仅上级可见");
					}
				} else {
					myDailyViewHolder.tv_dailyprivate.setText("所有人可见");
				}

				// A non-zero evaluate type means the report has been evaluated: the evaluator
				// block is shown and the "not evaluated" text hidden; zero shows the opposite.
				myDailyViewHolder.rl_evaluate.setVisibility(View.VISIBLE);
				// 隐藏评价或者，显示谁+user+评
				if (myDailyFeed.getEvaluateType() != 0) {
					//显示修改评价
					if(myDailyFeed.getIsEvaluate()){
						// The change-evaluation link appears only when getIsEvaluate is true;
						// INVISIBLE keeps its space in the layout.
						myDailyViewHolder.tv_changeevalue.setVisibility(View.VISIBLE);
					}else
						myDailyViewHolder.tv_changeevalue.setVisibility(View.INVISIBLE);
					myDailyViewHolder.ll_evaluate.setVisibility(View.VISIBLE);
					myDailyViewHolder.tv_noValue.setVisibility(View.GONE);
					if (TitaApplication.getIsMyDailySelect()) {
						if(context!=null)
						{
						}

					} else {
						if(context!=null)
						{

						}
					}
					// Reads the evaluator from parentUser. Any exception is printed and swallowed,
					// so the row still renders, possibly without avatar, name or score.
					try {
						int userId = myDailyFeed.parentUser.getUser_id();
						ViewUtils.setHeadPicSmall(
								myDailyFeed.parentUser.getAvatars().getMedium(),
								myDailyViewHolder.tv_evaluatePic_name,
								myDailyFeed.parentUser.getName(), userId,
								myDailyViewHolder.img_evaluatepic);
						myDailyViewHolder.tv_evaluate_name
								.setText(myDailyFeed.parentUser.getName());
						// setScoreUI draws stars or a medal from the feed's stored evaluate type
						// and value.
						setScoreUI(myDailyViewHolder.evaluate_score,myDailyViewHolder.img_score,myDailyViewHolder.tv_scoreContent,myDailyViewHolder.tv_scroreContent_1);
					} catch (Exception e) {
						e.printStackTrace();
					}

				} else {
					// 显示未评价。
					if (!TitaApplication.HasSubordnate) {
						if(context!=null&&!isFromDailyDetail)
						((Activity) context).findViewById(R.id.btn_dailyedit)
								.setVisibility(View.VISIBLE);
					} else {
						// Both the with-subordinate and the without-subordinate paths make the
						// edit button visible when the report is not yet evaluated, except on the
						// detail screen.
						if (TitaApplication.getIsMyDailySelect()) {

							if(context!=null&&!isFromDailyDetail)
							((Activity) context).findViewById(R.id.btn_dailyedit)
									.setVisibility(View.VISIBLE);
						} else {
							if(context!=null&&!isFromDailyDetail)
							((Activity) context).findViewById(R.id.btn_dailyedit)
									.setVisibility(View.VISIBLE);						}
					}
					
					// No evaluation yet: the summary block is hidden and the change link hidden;
					// the go-evaluate link is shown only when getIsEvaluate is true.
					myDailyViewHolder.ll_evaluate.setVisibility(View.GONE);
					myDailyViewHolder.tv_noValue.setVisibility(View.VISIBLE);
					myDailyViewHolder.tv_changeevalue.setVisibility(View.INVISIBLE);
					if(myDailyFeed.getIsEvaluate())
					myDailyViewHolder.tv_gotoevalue.setVisibility(View.VISIBLE);

				}

				// Must run after all the branches above have set btn_dailyedit, because it copies
				// the button's final visibility into TitaApplication.
				if(context!=null&&!isFromDailyDetail){   
					// 记录编辑按钮是否可见
				if(((Activity) context).findViewById(R.id.btn_dailyedit).getVisibility()==View.VISIBLE)
					TitaApplication.setDailyEditVisible(true);
				else
				    TitaApplication.setDailyEditVisible(false);	
				}
				//设置附件
				myDailyViewHolder.ll_dailyattach.removeAllViews();
				// The container was just emptied, so a recycled row does not keep the previous
				// report's attachment rows.
				if (myDailyFeed.getAttachment() != null
						&& myDailyFeed.getAttachment().length > 0) {
					// A new list each bind. Image click listeners created in this loop share this
					// list and open the pager at their own index in it.
					urlList = new ArrayList<String>();
					
					myDailyViewHolder.rl_attach.setVisibility(View.VISIBLE);
					myDailyViewHolder.ll_dailyattach.setVisibility(View.VISIBLE);
					// Shows the count of attachments, including those whose row is not built
					// because context is null.
					myDailyViewHolder.tv_attchnum
							.setText(""+myDailyFeed
									.getAttachment().length);

					for (int i = 0; i < myDailyFeed.getAttachment().length; i++) {
						// The holder field is overwritten each iteration, so anything a callback
						// needs later is copied to a final local first.
						holder = new Holder();
						if (context != null) {
							View view = LayoutInflater.from(context).inflate(R.layout.work_doc_item1,null);
							holder.rl_doc=(RelativeLayout) view.findViewById(R.id.rl_doc);
							holder.daily_att_pic = ((ImageView) view.findViewById(R.id.doc_pic));
							holder.daily_att_name = ((TextView) view.findViewById(R.id.doc_name));
							holder.divider=view.findViewById(R.id.divider);
							// Every attachment row except the last shows a divider; for 3
							// attachments, rows 0 and 1 show one and row 2 hides it.
							if(i!=myDailyFeed.getAttachment().length-1){
						    	holder.divider.setVisibility(View.VISIBLE);
						    }
							else
								holder.divider.setVisibility(View.GONE);
					    	TextView docSize = (TextView)view.findViewById(R.id.doc_size);
					    	
			    			String nameString;
			    			
			    			// File types 1, 11, 12 and 13 are handled as images; every other type
			    			// goes through the extension-based icon lookup.
			    			int fileType=myDailyFeed.getAttachment()[i].getFile_type();
						    //图片
			    			if (fileType==1||fileType==12||fileType==11||fileType==13) {
			    				 // Takes the text after the last dot, lower-cased: "Plan.DOCX"
			    				 // gives "docx". With no dot, lastIndexOf gives -1, so the whole
			    				 // name is used.
			    				 nameString = myDailyFeed.attachment[i].getFile_name().substring(
			    						 myDailyFeed.attachment[i].getFile_name().lastIndexOf(".")+ 1,
			    						 myDailyFeed.attachment[i].getFile_name().length()).toLowerCase();

			    				// Prefers client_url and falls back to big_image_url when
			    				// client_url is empty.
			    				String imgUrl = myDailyFeed.getAttachment()[i].getClient_url();
			    				if (TextUtils.isEmpty(imgUrl))
									imgUrl = myDailyFeed.getAttachment()[i].getBig_image_url();

			    				// Read before the add, so it is this image's index in urlList; the
			    				// third image added gets index 2. When the URL is empty nothing is
			    				// added, and the index points at the next image's slot.
			    				int imgIndex = urlList.size();
			    				if (imgUrl != null && !imgUrl.equals("")) {
			    					urlList.add(imgUrl);
			    					final ImageView attPic = holder.daily_att_pic;
			    					// The load is asynchronous. The callback rounds the bitmap's
			    					// corners with radius 7 and uses TitaApplication.defaultBitmap
			    					// when loading returns null.
			    					TitaApplication.loader.downloadImage(imgUrl, true, new AsyncImageLoader.ImageCallback() {
			    						@Override
			    						public void onImageLoaded(Bitmap bitmap,String imageUrl) {

			    							if (bitmap != null) {
			    								attPic.setImageBitmap(ImageUtils
			    										.getRoundedCornerBitmap(
			    												bitmap, 7f));
			    							} else {
			    								attPic.setImageBitmap(ImageUtils
			    										.getRoundedCornerBitmap(
			    												TitaApplication.defaultBitmap,
			    												7f));
			    							}
			    						}
			    					});
			    				  }
			    				// Both the row and its inner layout open the pager with the same
			    				// list and index, so a tap anywhere on the row works.
			    				view.setOnClickListener(new MyClickListener(ImageType.IMAGE,myDailyFeed.getAttachment()[i].getBig_image_url(), urlList,imgIndex));
			    				holder.rl_doc.setOnClickListener(new MyClickListener(ImageType.IMAGE,myDailyFeed.getAttachment()[i].getBig_image_url(), urlList,imgIndex));
			    				}else {
			    					
			    				 nameString = myDailyFeed.attachment[i].getFile_name().substring(
			    						 myDailyFeed.attachment[i].getFile_name().lastIndexOf(".")+ 1,
			    						 myDailyFeed.attachment[i].getFile_name().length()).toLowerCase();
									// getAttName sorts the extension into category 1, 2, 3 or
									// other, and the matching ImageUtils setter picks the icon.
									// Only category 1 checks for ppt or pptx.
									switch (ImageUtils.getAttName(nameString)) {
									case 1:
										ImageUtils.setImage_1(nameString,holder.daily_att_pic);
										boolean isPPT=false;
										if (nameString.equalsIgnoreCase("pptx")
												|| nameString
														.equalsIgnoreCase("ppt"))
											isPPT = true;

										// The preview URL is preferred and client_url is the
										// fallback. The OFFICE click path uses the attachment's
										// download_url instead of this URL.
										if (!TextUtils.isEmpty(myDailyFeed.attachment[i]
												.getPreview_url())) {

											holder.rl_doc.setOnClickListener(new MyClickListener(ImageType.OFFICE, myDailyFeed.attachment[i]
													.getPreview_url(), isPPT, myDailyFeed.attachment[i]));
										} else {

											holder.rl_doc.setOnClickListener(new MyClickListener(ImageType.OFFICE, myDailyFeed.attachment[i]
													.getClient_url(), isPPT, myDailyFeed.attachment[i]));

										}
										break;
									case 2:

										ImageUtils.setImage_2(nameString,holder.daily_att_pic);
										holder.rl_doc.setOnClickListener(new MyClickListener(ImageType.OFFICE, myDailyFeed.attachment[i]
												.getPreview_url(),false, myDailyFeed.attachment[i]));

										break;
									case 3:
										ImageUtils.setImage_3(nameString,holder.daily_att_pic);
										holder.rl_doc.setOnClickListener(new MyClickListener(ImageType.OFFICE, myDailyFeed.attachment[i]
												.getPreview_url(),false, myDailyFeed.attachment[i]));

										break;
									default:
										holder.daily_att_pic.setImageResource(R.drawable.file);
										holder.rl_doc.setOnClickListener(new MyClickListener(ImageType.OFFICE, myDailyFeed.attachment[i]
												.getPreview_url(),false, myDailyFeed.attachment[i]));
										break;
									}
			    					
			    				 }

								String fileName = myDailyFeed.getAttachment()[i].getFile_name();
								String size = String.valueOf(myDailyFeed.getAttachment()[i].getSize());

								// Names longer than 10 characters become the first 10 characters,
								// "...", and the extension: "QuarterlyPlanFinal.docx" becomes
								// "QuarterlyP...docx".
								if (fileName.length() > 10) {
									String file_name = fileName.substring(0,10);

									holder.daily_att_name.setText(file_name+ "..." + nameString);
								} else {
									holder.daily_att_name.setText(fileName);
								}
				
								// getSize is shown unchanged with a " KB " suffix; this row does
								// no unit conversion.
								docSize.setText(size + " KB ");

						        myDailyViewHolder. ll_dailyattach.addView(view);
						
					     	}
				}
			} else {
				// A report without attachments hides both the attachment header and its container.
				myDailyViewHolder.rl_attach.setVisibility(View.GONE);
				myDailyViewHolder.ll_dailyattach.setVisibility(View.GONE);
			}

			// Called on every bind: it rebuilds the score arrays and replaces adapter2, so any
			// grid selection resets to none (-1) each time row 0 is redrawn.
			initGridView(myDailyViewHolder.grid_score,myDailyViewHolder.img_medal_one,myDailyViewHolder.img_medal_two,myDailyViewHolder.img_medal_three);
			initGridListener();
			// Change and go-evaluate share one action: the change link just fires the go-evaluate
			// click.
			myDailyViewHolder.tv_changeevalue.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					myDailyViewHolder.tv_gotoevalue.performClick();
				}
			});
			// Opens the score panel by hiding the evaluation summary and its divider; openEvalue
			// and the cancel button use the same three views.
			myDailyViewHolder.tv_gotoevalue.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					myDailyViewHolder.rl_evaluate.setVisibility(View.GONE);
					myDailyViewHolder.divider_2.setVisibility(View.GONE);
					myDailyViewHolder.ll_score.setVisibility(View.VISIBLE);
				}
			});
			}
			break;
		case TYPE_1:
			// Only the first comment row (position 1) shows the comments section head.
			if(position==1){
				holder2.rl_dailycomment_head.setVisibility(View.VISIBLE);
			}else
				holder2.rl_dailycomment_head.setVisibility(View.GONE);
			
			Comment comment = comments.get(position - 1);
			
			if (isfromfeeddetail) {
				holder2.ll_itemsystem
						.setBackgroundColor(Color.parseColor("#fff7f7f7"));
				holder2.bottom_divider.setVisibility(View.VISIBLE);

			}
			// Builds "<date> <user name> <content>"; the date and its space are left out when
			// create_date is empty.
			StringBuffer buffer = new StringBuffer();
			if (!TextUtils.isEmpty(comment.getCreate_date())) {
				buffer.append(TimeUtil.getDate(comment.getCreate_date()));
				buffer.append(" ");
			}
			buffer.append(comment.getUser().getName());
			buffer.append(" ");
			buffer.append(comment.getContent());
			holder2.task_date.setText(buffer.toString());
			break;
		case TYPE_2:
			// The section head is shown only on the first comment row, position 1.
			if(position==1){
				if(comments!=null&&comments.size()>0){
					holder3.rl_dailycomment_head.setVisibility(View.VISIBLE);
				}
				else
					holder3.rl_dailycomment_head.setVisibility(View.GONE);
				
			}
			else
				holder3.rl_dailycomment_head.setVisibility(View.GONE);
			
			// Final so the content click listener can capture this exact comment.
			final Comment comment2 = comments.get(position - 1);
			if (isfromfeeddetail) {
				holder3.rl_item_new.setBackgroundColor(Color
						.parseColor("#fff5f5f5"));
				// position equals comments.size() only on the last comment row; with 4 comments,
				// position 4 hides its divider.
				if(comments.size()==position)
				  holder3.bottom_divider.setVisibility(View.INVISIBLE);
				else
				  holder3.bottom_divider.setVisibility(View.VISIBLE);
			}
			// With a small avatar URL, setHeadPicSmall draws the avatar and name label. Without
			// one, the default bitmap is shown and the name label cleared; tv_right_name still
			// shows the name.
			if (!TextUtils.isEmpty(comment2.getUser().getAvatars().getSmall())) {
				ViewUtils.setHeadPicSmall(comment2.getUser().getAvatars()
						.getSmall(), holder3.tv_name, comment2.getUser()
						.getName(), comment2.getUser().getUser_id(),
						holder3.img_head);
			} else {
				holder3.img_head.setImageBitmap(TitaApplication.defaultBitmap);
				holder3.tv_name.setText("");
			}

			
			holder3.tv_right_name.setText(comment2.getUser().getName());

			holder3.tv_time.setText(TimeUtil.getTimelineStr(comment2
							.getCreate_date()));

		// Comment types other than 1 and 3 are shown as replies. The text starts with "回复 <name>
		// 的话", where name is an HTML link whose href is the owner user's id. Type 3 never reaches
		// this branch because it is routed to TYPE_1.
		if (comment2.getComment_type() != 1
							&& comment2.getComment_type() != 3) {
			String name = "<a href='"+ comment2.getOwer_user().getUser_id()+"'>"+
					comment2.getOwer_user().getName()+"</a>";
				
			
				String replyString = "回复 "+ name + " 的话";
				String contetnString = comment2.getContentAttribute();
				String new_content=replyString+" "+TextUtil.formatText(contetnString);
				holder3.tv_content.setText(Html.fromHtml(TextUtil.formatTextHtml(new_content)));
holder3.tv_content.setMovementMethod(LinkMovementMethod.getInstance());
CharSequence text = holder3.tv_content.getText();
TextUtil.setTextURLSpan(text, holder3.tv_content, context);
}else
{
	
	String contetnString = TextUtil.formatText(comment2.getContentAttribute());
	holder3.tv_content.setText(Html.fromHtml(TextUtil.formatTextHtml(contetnString)));
	holder3.tv_content.setMovementMethod(LinkMovementMethod.getInstance());
	CharSequence text = holder3.tv_content.getText();
	TextUtil.setTextURLSpan(text, holder3.tv_content, context);
}

			// Opens the reply popup for this comment, from the detail activity or the fragment
			// depending on isFromDailyDetail.
			holder3.tv_content.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(isFromDailyDetail)
					DailyDetailActivity.getReplyPop(context, comment2);
					else
					MyDailyFragment.getReplyPop(context, comment2);
						
				}
			});
			
			// Cleared first because a recycled row may still hold another comment's attachment
			// views.
			holder3.ll_attach.removeAllViews();
			if (comment2.getAttachments() != null
					&& comment2.getAttachments().length > 0) {
				setAttach(comment2.getAttachments(), holder3.ll_attach);
				holder3.ll_attach.setVisibility(View.VISIBLE);

			} else {
				holder3.ll_attach.setVisibility(View.GONE);
			}
			break;

		default:
			break;
		}
		return convertView;
	}
	/**
	 * Per-iteration view lookups for one report attachment row.
	 */
	final class Holder {
		private RelativeLayout rl_doc;
		private ImageView daily_att_pic;
		private TextView daily_att_name;
		private View divider;
	}

	/**
	 * Parallel arrays: grid position i shows scores[i] and submits values[i], so position 0 means
	 * "10" and position 9 means "1".
	 */
	private String[] scores;
	private String[] values;
	private GridViewAdapter adapter2;


	/**
	 * Shared by the report row and setAttach; each replaces it with a new list, while click
	 * listeners built earlier keep the list they were given.
	 */
	private ArrayList<String> urlList = new ArrayList<String>();
	
	private Holder holder;

	/**
	 * Handles attachment taps. IMAGE opens ImagePagerActivity with a "data" bundle holding imgUrl,
	 * urlList and position. Any other type downloads through AttachDownloadManager after a confirm
	 * dialog when the attachment has a download_url, and otherwise shows an error toast.
	 */
	class MyClickListener implements View.OnClickListener {
		private String url;
		private ImageType type;
		private ArrayList<String> urlLists = new ArrayList<String>();
		private int position;
		private boolean isPPT = false;
		private Attachment attachment;

		/**
		 * Leaves attachment null, so a click on this listener always ends in the error toast.
		 */
		MyClickListener(ImageType type, String url) {
			this.type = type;
			this.url = url;
		}
		MyClickListener(ImageType type, String url,ArrayList<String> urls,int position ) {
			this.type = type;
			this.url = url;
			this.urlLists=urls;
			this.position=position;
		}

		MyClickListener(ImageType type, String url, boolean isPPT,Attachment attachment) {
			this.type = type;
			this.url = url;
			this.isPPT = isPPT;
			this.attachment=attachment;

		}
		@Override
		public void onClick(View v) {
			if(type==ImageType.IMAGE)
			{
				Intent intent = new Intent(context,
						ImagePagerActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("imgUrl", url);
				bundle.putStringArrayList("urlList", urlLists);
				bundle.putInt("position", position);
				intent.putExtra("data", bundle);
				context.startActivity(intent);

			}else
			{
				// Requires a non-null attachment with a non-empty download_url; preview URLs are
				// not used on this path.
				if(attachment != null && !TextUtils.isEmpty(attachment.getDownload_url())){
					AttachDownloadManager attachDownloadManager = new AttachDownloadManager(
							context, attachment.getFile_name(), attachment.getDownload_url(), attachment.getSize());
					attachDownloadManager.isDownloadConfirm(
							context.getString(R.string.text_download_attach_title),
							context.getString(R.string.text_download_attach_msg));
				}else {
					Toast.makeText(context, "下载地址错误,请检查...", Toast.LENGTH_SHORT).show();
				}
			}

		}

	}

	/**
	 * Item clicks store the selection in adapter2, set m_evaluateValue from values, and clear any
	 * medal choice, so a score and a medal are never both pending.
	 */
	private void initGridView(GridView grid_score, final ImageView img_one,
							  final ImageView img_two, final ImageView img_three) {
		// A transparent selector hides the default press highlight; selection is drawn by
		// GridViewAdapter itself.
		grid_score.setSelector(new ColorDrawable(0));
		scores = new String[] { "10分", "9分", "8分", "7分", "6分", "5分", "4分",
				"3分", "2分", "1分" };
		values = new String[] { "10", "9", "8", "7", "6", "5", "4", "3", "2",
				"1" };
		ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < scores.length; i++) {
			HashMap<String, Object> item = new HashMap<String, Object>();
			item.put("score", scores[i]);

			data.add(item);
		}
		adapter2 = new GridViewAdapter(context);
		grid_score.setAdapter(adapter2);
		grid_score.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				isMedalClick = false;
				adapter2.setSelection(position);
				// values[position] turns the grid index into the submitted value: position 2 gives
				// "8".
				m_evaluateValue = values[position];
				adapter2.notifyDataSetChanged();
				cancelALLMedal(img_one, img_two, img_three);
			}
		});
	}


	/**
	 * Draws the score cells from the outer scores array; clickTemp is -1 until a cell is chosen.
	 */
	class GridViewAdapter extends BaseAdapter {
		private Context context;
		private int clickTemp = -1;

		public GridViewAdapter(Context context) {

			this.context = context;

		}

		@Override
		public int getCount() {
			return scores.length;
		}

		@Override
		public Object getItem(int position) {
			return scores[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public void setSelection(int position) {
			clickTemp = position;
		}

		public int getSelection() {
			return clickTemp;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();

				convertView = LayoutInflater.from(context).inflate(
						R.layout.dailygrid_item, null);
				holder.tv_score = (TextView) convertView
						.findViewById(R.id.btn_score);
				holder.img_select = (ImageView) convertView
						.findViewById(R.id.img_select);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.tv_score.setText(scores[position]);

			// A cell is highlighted only while no medal is chosen, so a medal click followed by
			// notifyDataSetChanged un-highlights the grid but keeps clickTemp.
			if (position == clickTemp&&!isMedalClick) {
				holder.img_select.setVisibility(View.VISIBLE);
				holder.tv_score
						.setBackgroundResource(R.drawable.person_info_bg_press);
				holder.tv_score.setTextColor(context.getResources().getColor(
						R.color.default_color));
			} else {
				holder.img_select.setVisibility(View.INVISIBLE);
				holder.tv_score
						.setBackgroundResource(R.drawable.person_info_bg_normal);
				holder.tv_score.setTextColor(Color.parseColor("#ffb4b4b4"));
			}

			return convertView;
		}
	}

	class ViewHolder {
		private TextView tv_score;
		private ImageView img_select;
	}

	/**
	 * Binds the cancel, confirm and medal buttons of the current report row; it must run after
	 * initGridView because the listeners use adapter2.
	 */
	private void initGridListener() {
		myDailyViewHolder.tv_btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				myDailyViewHolder.rl_evaluate.setVisibility(View.VISIBLE);
				myDailyViewHolder.divider_2.setVisibility(View.VISIBLE);
				myDailyViewHolder.ll_score.setVisibility(View.GONE);
			}
		});
		myDailyViewHolder.tv_btn_sure
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Confirm needs either a medal or a grid selection; with a medal chosen
						// the grid's -1 is ignored.
						if (!isMedalClick&& adapter2.getSelection() == -1) {
							Toast.makeText(context, "请选择一个评价", Toast.LENGTH_SHORT)
									.show();
						} else {
							postEvaluateDaily();
						}
					}
				});
		// Each medal sets m_evaluateValue to its own number, shows only itself highlighted and
		// refreshes the grid to drop any score highlight.
		myDailyViewHolder.img_medal_one.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isMedalClick = true;
				m_evaluateValue = "1";
				myDailyViewHolder.img_medal_one
						.setImageResource(R.drawable.img_medal_one_1);
				myDailyViewHolder.img_medal_two
						.setImageResource(R.drawable.img_medal_two);
				myDailyViewHolder.img_medal_three
						.setImageResource(R.drawable.img_medal_three);
				adapter2.notifyDataSetChanged();
			}
		});
		myDailyViewHolder.img_medal_two.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isMedalClick = true;
				m_evaluateValue = "2";
				myDailyViewHolder.img_medal_one
						.setImageResource(R.drawable.img_medal_one);
				myDailyViewHolder.img_medal_two
						.setImageResource(R.drawable.img_medal_two_1);
				myDailyViewHolder.img_medal_three
						.setImageResource(R.drawable.img_medal_three);
				adapter2.notifyDataSetChanged();
			}
		});
		myDailyViewHolder.img_medal_three
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						isMedalClick = true;
						m_evaluateValue = "3";
						myDailyViewHolder.img_medal_one
								.setImageResource(R.drawable.img_medal_one);
						myDailyViewHolder.img_medal_two
								.setImageResource(R.drawable.img_medal_two);
						myDailyViewHolder.img_medal_three
								.setImageResource(R.drawable.img_medal_three_1);
						adapter2.notifyDataSetChanged();
					}
				});
	}

	/**
	 * Clears the medal flag and restores all three medal images to their normal state; called when
	 * a grid score is picked.
	 */
	private void cancelALLMedal(ImageView medalone, ImageView medalTwo,
			ImageView medalThree) {
		isMedalClick=false;
		medalone.setSelected(false);
		medalTwo.setSelected(false);
		medalThree.setSelected(false);
		medalone.setImageResource(R.drawable.img_medal_one);
		medalTwo.setImageResource(R.drawable.img_medal_two);
		medalThree.setImageResource(R.drawable.img_medal_three);
	}
	/**
	 * Opens the score panel with the same view changes as the go-evaluate link.
	 */
	private void openEvalue(){
		myDailyViewHolder.rl_evaluate.setVisibility(View.GONE);
		myDailyViewHolder.divider_2.setVisibility(View.GONE);
		myDailyViewHolder.ll_score.setVisibility(View.VISIBLE);
	}
	/**
	 * Sends the pending evaluation: type 1 for a grid score, type 2 for a medal. The task runs
	 * asynchronously and reports through evaluateDailyTaskListener.
	 */
	private void postEvaluateDaily() {

		TitaApplication.getUserContext()
				.getCurrentUserSipName();
		String tenandId = TitaApplication.getUserContext().getCurrentTenantId();
		Integer userId = TitaApplication.getUserContext().getCurrentUserId();
		String feedId = myDailyFeed.getFeed_id();
		type = 1;
		String value = m_evaluateValue;
		if (isMedalClick) {
			type = 2;
		}
		// The feed is updated before the request runs, so a later rebind shows this evaluation
		// whatever the server answers.
		myDailyFeed.setEvaluateType(type);
		myDailyFeed.setEvaluateValue(value);
		evaluateTeamerDailyTask = new TeamDailyTask.EvaluateTeamerDailyTask(
				context, evaluateDailyTaskListener, tenandId, userId.toString(),
				feedId, type, value);
		evaluateTeamerDailyTask.execute();
	}

	private TeamDailyTask.EvaluateTeamerDailyTask evaluateTeamerDailyTask;
	/**
	 * Success means a non-null result whose "operation_result" is true; a null result or a missing
	 * key counts as failure.
	 */
	TeamDailyTask.OnEvaluateDailyTaskListener evaluateDailyTaskListener = new TeamDailyTask.OnEvaluateDailyTaskListener() {

		@Override
		public void onEvaluateDailyListener(JSONObject result) {
			boolean isSuccess = false;
			if (result != null) {
				isSuccess = result.optBoolean("operation_result", false);
			}
			if (isSuccess) {

				Toast.makeText(context, "评价成功!", Toast.LENGTH_SHORT).show();

				hideGridScore();
				
				// The local broadcast "dailydetail_evaluate" with evalueSuccess=true lets other
				// screens refresh after a successful evaluation.
				Intent intent = new Intent("dailydetail_evaluate");
				intent.putExtra("evalueSuccess", true);
				LocalBroadcastManager.getInstance(TitaApplication.context)
						.sendBroadcast(intent);
			} else {
				Toast.makeText(context, "评价失败!", Toast.LENGTH_SHORT).show();

			}
		}
	};

	/**
	 * After a successful post it closes the panel and fills the summary with the current user as
	 * evaluator, using the type and m_evaluateValue left by postEvaluateDaily.
	 */
	private void hideGridScore() {
		// 评价成功后更新UI
		myDailyViewHolder.ll_score.setVisibility(View.GONE);
		myDailyViewHolder.rl_evaluate.setVisibility(View.VISIBLE);
		myDailyViewHolder.divider_2.setVisibility(View.VISIBLE);
		myDailyViewHolder.ll_evaluate.setVisibility(View.VISIBLE);
		myDailyViewHolder.tv_noValue.setVisibility(View.INVISIBLE); 
		myDailyViewHolder.tv_gotoevalue.setVisibility(View.INVISIBLE);
		myDailyViewHolder.tv_changeevalue.setVisibility(View.VISIBLE);
		TitaApplication.getCurrentUser().getAvatars().getMedium();
		int userId = TitaApplication.getUserContext().getCurrentUserId();
		ViewUtils.setHeadPicSmall(
				TitaApplication.getCurrentUser().getAvatars().getMedium(),
				myDailyViewHolder.tv_evaluatePic_name,
				TitaApplication.getCurrentUser().getName(),userId,myDailyViewHolder.img_evaluatepic);
		String leaderName =TitaApplication.getCurrentUser().getName();
		myDailyViewHolder.tv_evaluate_name.setText(leaderName);
		int evaluateType = type;
		// m_evaluateValue is always one of the numeric strings from values or a medal click, so it
		// parses to 1–10 or 1–3.
		int m_value = Integer.parseInt(m_evaluateValue);

		switch (evaluateType) {
		case 1:
			myDailyViewHolder.evaluate_score.setVisibility(View.VISIBLE);
			myDailyViewHolder.img_score.setVisibility(View.INVISIBLE);
			myDailyViewHolder.tv_scroreContent_1.setVisibility(View.INVISIBLE);
			myDailyViewHolder.tv_scoreContent.setVisibility(View.VISIBLE);
			myDailyViewHolder.evaluate_score.removeAllViews();
			setStar(m_value,myDailyViewHolder.evaluate_score);
			myDailyViewHolder.tv_scoreContent.setText(m_evaluateValue + "分");
			break;
		case 2:
			myDailyViewHolder.evaluate_score.setVisibility(View.INVISIBLE);
			myDailyViewHolder.img_score.setVisibility(View.VISIBLE);
			myDailyViewHolder.tv_scoreContent.setVisibility(View.INVISIBLE);
			myDailyViewHolder.tv_scroreContent_1.setVisibility(View.VISIBLE);
			// Medal values 1, 2 and 3 each pick a caption and an image; any other value leaves
			// them unchanged.
			switch (m_value) {
			case 1:
				myDailyViewHolder.tv_scroreContent_1.setText("太棒了!");
				myDailyViewHolder.img_score.setImageResource(R.drawable.img_good);
				break;
			case 2:
				myDailyViewHolder.tv_scroreContent_1.setText("干的不错!");
				myDailyViewHolder.img_score.setImageResource(R.drawable.img_hand);
				break;
			case 3:
				myDailyViewHolder.tv_scroreContent_1.setText("再接再厉!");
				myDailyViewHolder.img_score.setImageResource(R.drawable.img_heart);
				break;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Draws the stored evaluation from the feed, whereas hideGridScore draws the one just posted.
	 * An empty value leaves m_value at -1; for type 1, setStar(-1) computes 0 full, -1 half and 6
	 * empty, giving six empty stars.
	 */
	private void setScoreUI(LinearLayout evaluate_score, ImageView img_score, TextView tv_scoreContent, TextView tv_scroreContent_1) {
		int evaluateType = myDailyFeed.getEvaluateType();
		String evaluateValue = myDailyFeed.getEvaluateValue();
		int m_value = -1;
		if (evaluateType == 2|| evaluateType == 1) {
			if (!evaluateValue.equals("")) {
				m_value = Integer.parseInt(evaluateValue);
			}
		}
		switch (evaluateType) {
		case 1:
			evaluate_score.setVisibility(View.VISIBLE);
			img_score.setVisibility(View.INVISIBLE);
			tv_scoreContent.setVisibility(View.VISIBLE);
			tv_scroreContent_1.setVisibility(View.INVISIBLE);
			evaluate_score.removeAllViews();
			setStar(m_value,evaluate_score);
			tv_scoreContent.setText(evaluateValue+"分");
			break;
		case 2:
			evaluate_score.setVisibility(View.INVISIBLE);
			img_score.setVisibility(View.VISIBLE);
			tv_scoreContent.setVisibility(View.INVISIBLE);
			tv_scroreContent_1.setVisibility(View.VISIBLE);
			switch (m_value) {
			case 1:
				tv_scroreContent_1.setText("太棒了");
				img_score.setImageResource(R.drawable.img_good);
				break;
			case 2:
				tv_scroreContent_1.setText("干的不错");
				img_score.setImageResource(R.drawable.img_hand);
				break;
			case 3:
				tv_scroreContent_1.setText("再接再厉");
				img_score.setImageResource(R.drawable.img_heart);
				break;
			}
			break;
		default:
			break;
		}
	}
	class StarHolder{
		ImageView img_star;
	}
	/**
	 * Turns a 0–10 score into five stars: score/2 full, score%2 half and the rest empty. For 7
	 * that is 3 full, 1 half and 1 empty; for 10, 5 full.
	 */
	@SuppressLint("InflateParams")
	private void setStar(int score,LinearLayout ll_score) {
		new LinearLayout(context);

		int m = score / 2;
		int k = score % 2;
		int i = 5 - m - k;
		for (int j = 0; j < m; j++) {
			StarHolder holder=new StarHolder();
			View view = LayoutInflater.from(context).inflate(R.layout.teamdaily_star_item,null);
			holder.img_star=(ImageView) view.findViewById(R.id.img_star);
			holder.img_star.setImageResource(R.drawable.img_score);
			ll_score.addView(view);
		}
		for (int l = 0; l < k; l++) {
			StarHolder holder=new StarHolder();
			View view = LayoutInflater.from(context).inflate(R.layout.teamdaily_star_item,null);
			holder.img_star=(ImageView) view.findViewById(R.id.img_star);
			holder.img_star.setImageResource(R.drawable.img_score_half);
			ll_score.addView(view);
		}
		for (int j = 0; j < i; j++) {
			StarHolder holder=new StarHolder();
			View view = LayoutInflater.from(context).inflate(R.layout.teamdaily_star_item,null);
			holder.img_star=(ImageView) view.findViewById(R.id.img_star);
			holder.img_star.setImageResource(R.drawable.img_score_no);
			ll_score.addView(view);
		}
	
	}

	/**
	 * Builds one row per comment attachment. Image types show the small thumbnail but open the
	 * pager on client or big URLs; office files in category 1 open through a preview URL rewritten
	 * for the current user.
	 */
	@SuppressLint({ "DefaultLocale", "InflateParams" })
	private void setAttach(Attachment[] attachs, LinearLayout ll_attach) {
		
		urlList = new ArrayList<String>();
		for (int i = 0; i < attachs.length; i++) {
			
			View view = LayoutInflater.from(context).inflate(R.layout.work_doc_item1,null);
			
			RelativeLayout rl_doc=(RelativeLayout) view.findViewById(R.id.rl_doc);
			
			final ImageView docPic = (ImageView) view.findViewById(R.id.doc_pic);
	    	TextView docName = (TextView)view.findViewById(R.id.doc_name);
	    	TextView docSize = (TextView)view.findViewById(R.id.doc_size);
			
			String nameString;
			
			int fileType=attachs[i].getFile_type();
		    //图片
			if (fileType==1||fileType==12||fileType==11||fileType==13) {
				 nameString = attachs[i].getFile_name().substring(
						 attachs[i].getFile_name().lastIndexOf(".")+ 1,
						 attachs[i].getFile_name().length()).toLowerCase();

				String imgUrl_small = attachs[i].getSmall_image_url();
				String imgUrl = attachs[i].getClient_url();
				if (TextUtils.isEmpty(imgUrl))
					imgUrl = attachs[i].getBig_image_url();
				// The index is taken before the add, and the URL is added even when empty, so
				// indices here always line up with list positions.
				int imgIndex = urlList.size();
			    urlList.add(imgUrl);
				TitaApplication.loader.downloadImage(imgUrl_small, true, new AsyncImageLoader.ImageCallback() {
					@Override
					public void onImageLoaded(Bitmap bitmap,String imageUrl) {

						if (bitmap != null) {
							docPic.setImageBitmap(ImageUtils
									.getRoundedCornerBitmap(
											bitmap, 7f));
						} else {
							docPic.setImageBitmap(ImageUtils
									.getRoundedCornerBitmap(
											TitaApplication.defaultBitmap,
											7f));
						}
					}
				});
				rl_doc.setOnClickListener(new MyClickListener(ImageType.IMAGE, attachs[i].getBig_image_url(), urlList,imgIndex));
				} else {
				 nameString = attachs[i].getFile_name().substring(
						 attachs[i].getFile_name().lastIndexOf(".") + 1,
						 attachs[i].getFile_name().length()).toLowerCase();

				switch (ImageUtils.getAttName(nameString)) {
				case 1:
					ImageUtils.setImage_1(nameString,docPic);
					boolean isPPT=false;
					if (nameString.equalsIgnoreCase("pptx")
							|| nameString
									.equalsIgnoreCase("ppt"))
						isPPT = true;

					if (!TextUtils.isEmpty(attachs[i]
							.getPreview_url())) {
						
						
						String url=attachs[i].getPreview_url();
						String[] strings=url.split("//");
						String[] strs=strings[1].split("/");
						
						if(strs[2].equals(TitaApplication.getUserContext().getCurrentUserId().toString())){
							
							rl_doc.setOnClickListener(new MyClickListener(ImageType.OFFICE, attachs[i]
									.getPreview_url(), isPPT, attachs[i]));
						}else {
							String previewUrl=strings[0]+"//"+strs[0]+"/"+strs[1]+"/"+TitaApplication.getUserContext().
									getCurrentUserId()+"/"+strs[3]+"/"+strs[4]+"/"+strs[5]+"/"+strs[6]+"/"+strs[7];
							
							rl_doc.setOnClickListener(new MyClickListener(ImageType.OFFICE, previewUrl,
									isPPT, attachs[i]));
						}
						

					} 
					// With an empty preview URL no listener is set, so tapping that row does
					// nothing.
					break;
				case 2:
					ImageUtils.setImage_2(nameString,
							docPic);
					// ImageType.NONE with no attachment means a tap only shows the
					// download-address error toast.
					rl_doc.setOnClickListener(new MyClickListener(ImageType.NONE,""));
				
					break;
				case 3:
					ImageUtils.setImage_3(nameString,
							docPic);
					rl_doc.setOnClickListener(new MyClickListener(ImageType.NONE,""));

					break;
				default:
					docPic.setImageResource(R.drawable.file);
					rl_doc.setOnClickListener(new MyClickListener(ImageType.NONE,""));

					break;
				}
				
			 }

			String fileName = attachs[i].getFile_name();
			
			
			if (fileName.length() > 10) {
				String file_name = fileName.substring(0,10);

				docName.setText(file_name+ "..." + nameString);
			} else {
				docName.setText(fileName);
			}
			
			
			String size = String.valueOf(attachs[i].getSize());
			// Comment attachments show the size in parentheses, unlike the report rows.
			docSize.setText("("+size + " KB) ");
			
			ll_attach.addView(view);

		}
	}


}
