package com.belrivik.titamobile.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.belrivik.sdk.tita.model.Comment;
import com.belrivik.sdk.tita.model.Task;
import com.belrivik.sdk.tita.model.TaskInfo;
import com.belrivik.sdk.tita.model.User;
import com.belrivik.sdk.tita.model.WorkTimeModelInfo;
import com.belrivik.titamobile.AsyncTask.FeedTask;
import com.belrivik.titamobile.AsyncTask.PlanTask;
import com.belrivik.titamobile.AsyncTask.TaskInfoTask;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.cache.ProfileImageCacheCallback;
import com.belrivik.titamobile.fragment.SelectPicPopupWindow;
import com.belrivik.titamobile.model.FeedDetailNew;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.ui.Base;
import com.belrivik.titamobile.ui.component.TagGroup;
import com.belrivik.titamobile.utils.AsyncImageLoader;
import com.belrivik.titamobile.utils.ImageUtils;
import com.belrivik.titamobile.utils.TextUtil;
import com.belrivik.titamobile.utils.TimeUtil;
import com.belrivik.titamobile.utils.ViewUtils;
import java.util.ArrayList;

/**
 * Shows one task's details: its comment feed with attachments, participants, child tasks and
 * work-time entries. Comment taps either open a reply/delete popup or prepare the bottom input for
 * a reply.
 */
@SuppressLint("SimpleDateFormat")
public class PlanActivity_New_Info extends Base implements View.OnClickListener {

	private static EditText edit_bottom;

	private TagGroup parters_view;

	private PlanTask.GetNewTask task;
	private String task_id;

	// all views

	private LinearLayout task_views_children_base;
	private TextView task_views_title;
	private LinearLayout task_wrap;
	private ImageView task_views_sorrow;

	private LinearLayout worktime_views_children_base;
	private TextView worktime_views_title;
	private LinearLayout worktime_wrap;
	private ImageView worktime_views_sorrow;

	private LinearLayout feedBase;

	private LayoutInflater inflater;

	private FeedTask.DeleteFeedCommentTask deleteFeedCommentTask;

	private TaskInfoTask.GetNewTaskChildTasks getChildTask;
	private TaskInfoTask.GetNewTaskWorkTimesTask getWorkTimeTask;

	private Comment currentSelectedComment;
	String fileName;
	private SelectPicPopupWindow popupWindow;

	private boolean has_task = false;
	private boolean has_worktime = false;
	private boolean isClick = false;
	private ProfileImageCacheCallback callback = new ProfileImageCacheCallback() {
		@Override
		public void refresh(String url, Bitmap bitmap, ImageView imageView) {
			// 把得到的头像图片放上去
			imageView.setImageBitmap(ImageUtils.getRoundedCornerBitmap(bitmap,
					30));
		}
	};

	/**
	 * Rebuilds the whole comment list from taskinfoModel. Old rows are removed first, so calling
	 * this again after a reload never leaves duplicate rows.
	 */
	private void setComment() {
		feedBase.removeAllViews();

		for (final Comment comment : taskinfoModel.getComment()) {
			final View commentView = inflater.inflate(
					R.layout.feedlist_iterm_new1, null);
			@SuppressWarnings("unused")
			View bottom = inflater
					.inflate(R.layout.f_plan_info_feed_bottom, null);
			final RelativeLayout base = (RelativeLayout) commentView
					.findViewById(R.id.base);
			final ImageView userpic = (ImageView) commentView
					.findViewById(R.id.feedcomment_pic);
			final TextView username = (TextView) commentView
					.findViewById(R.id.feedcomment_username);
			final TextView content = (TextView) commentView
					.findViewById(R.id.feedcomment_content);
			final LinearLayout att1 = (LinearLayout) commentView
					.findViewById(R.id.feedcomment_att1);
			final TextView datetext = (TextView) commentView
					.findViewById(R.id.feedcomment_date);
			final TextView parentContent = (TextView) commentView
					.findViewById(R.id.parent_content);
			final TextView tv_name1 = (TextView) commentView
					.findViewById(R.id.tv_name1);
			base.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showComment(comment);
				}
			});
			content.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Taps on the text are forwarded to the row, so they open the same
					// reply/delete handling as the rest of the row.
					base.performClick();
				}
			});
			// An avatar under the shared common images path is drawn by ViewUtils.setHeadPicSmall
			// with the name label shown. Any other avatar is fetched through the profile image
			// cache. INVISIBLE keeps the label's space in the layout.
			if (comment.getUser().getAvatars().getMedium()
					.contains("http://static.example/common/images")) {
				tv_name1.setVisibility(View.VISIBLE);
				ViewUtils.setHeadPicSmall(comment.getUser().getAvatars()
						.getMedium(), tv_name1, comment.getUser().getName(),
						comment.getUser().getUser_id(), userpic);
			} else {
				tv_name1.setVisibility(View.INVISIBLE);
				TitaApplication.profileImageCacheManager.get(comment.getUser()
						.getAvatars().getSmall(), callback, userpic, 15);
			}
			username.setText(comment.getUser().getName());
			String pareString = "";
			if (comment.getComment_type() == 1
					|| comment.getComment_type() == 3) {
				parentContent.setVisibility(View.GONE);
			} else {
				parentContent.setVisibility(View.GONE);
				// A parent text longer than 5 characters is cut to its first 4. For example, a
				// 7-character text shows its first 4 characters followed by "...".
				if (comment.getParent_content().length() > 5) {
					pareString = "回复"
							+ TextUtils.htmlEncode(comment.getOwer_user().getName())
							+ "的话 || "
							+ comment.getParent_content().substring(0, 4)
							+ "...";
				} else {
					pareString = "回复"
							+ TextUtils.htmlEncode(comment.getOwer_user().getName())
							+ "的话 || " + comment.getParent_content();
				}
				parentContent.setText(Html.fromHtml(pareString));
			}
			// Types 1 and 3 show the content alone. Other types get a "name 回复 owner" prefix with
			// both names as links. Names are htmlEncode'd before Html.fromHtml, so markup in a
			// name shows as plain text.
			if (comment.getComment_type() == 1
					|| comment.getComment_type() == 3) {
				String msg;
				msg = TextUtil.formatText(comment.getContentAttribute());
				content.setText(Html.fromHtml(TextUtil.formatText(msg)));
				content.setMovementMethod(LinkMovementMethod.getInstance());
				CharSequence text = content.getText();
				TextUtil.setTextURLSpan(text, content, this);
			} else {
				String name = "<a href='" + comment.getUser().getUser_id()
						+ "'>" + TextUtils.htmlEncode(comment.getUser().getName())
						+ "</a>";
				String ower = "<a href='" + comment.getOwer_user().getUser_id()
						+ "'>"
						+ TextUtils.htmlEncode(comment.getOwer_user().getName())
						+ "</a>";
				String msg;
				msg = TextUtil.formatText(comment.getContentAttribute());
				msg = name + "回复" + ower + " : " + msg;
				content.setText(Html.fromHtml(TextUtil.formatText(msg)));
				content.setMovementMethod(LinkMovementMethod.getInstance());
				CharSequence text = content.getText();
				TextUtil.setTextURLSpan(text, content, this);
			}

			att1.removeAllViews();

			if (comment.getAttachments() != null
					&& comment.getAttachments().length > 0) {
				for (int i = 0; i < comment.getAttachments().length; i++) {
					urllist = new ArrayList<String>();
					View ev1 = inflater.inflate(R.layout.work_doc_item1, null);
					final ImageView docPic = (ImageView) ev1
							.findViewById(R.id.doc_pic);
					TextView docName = (TextView) ev1
							.findViewById(R.id.doc_name);
					TextView docSize = (TextView) ev1
							.findViewById(R.id.doc_size);
					RelativeLayout rl_doc = (RelativeLayout) ev1
							.findViewById(R.id.rl_doc);
					// The extension is the text after the last dot, in lower case: "Report.PDF"
					// gives "pdf". A name without a dot gives the whole name, because lastIndexOf
					// returns -1 and the substring then starts at 0.
					int type = comment.getAttachments()[i].getFile_type();
					// lower-case file extension
					String extrName = comment.getAttachments()[i]
							.getFile_name().substring(
									comment.getAttachments()[i]
											.getFile_name()
											.lastIndexOf(".") + 1,
									comment.getAttachments()[i]
											.getFile_name().length())
							.toLowerCase();
					// File types 1, 11, 12 and 13 are shown as image thumbnails. The client URL is
					// preferred, with the big image URL used when it is empty. A failed load shows
					// the default bitmap instead.
					switch (type) {
					case 1:
					case 11:
					case 12:
					case 13:
						String url = comment.getAttachments()[i]
								.getClient_url();
						if (TextUtils.isEmpty(url)) {
							url = comment.getAttachments()[i]
									.getBig_image_url();
						}
						urllist.add(url);
						TitaApplication.loader.downloadImage(url, true,
								new AsyncImageLoader.ImageCallback() {
									@Override
									public void onImageLoaded(Bitmap bitmap,
											String imageUrl) {
										if (bitmap != null) {
											docPic.setImageBitmap(ImageUtils
													.getRoundedCornerBitmap(
															bitmap, 7));
										} else {
											docPic.setImageBitmap(ImageUtils
													.getRoundedCornerBitmap(
															TitaApplication.defaultBitmap,
															7));
										}
									}
								});
						rl_doc.setOnClickListener(new MyClickListener(
								FeedDetailNew.ImageType.IMAGE, url, urllist, i));
						break;
					default:
						ImageUtils.setAttchmentPic(extrName, docPic);
						switch (ImageUtils.getAttName(extrName)) {
						case 1:

							boolean isPPT = false;
							if (extrName.equalsIgnoreCase("pptx")
									|| extrName.equalsIgnoreCase("ppt")) {
								isPPT = true;
							}

							// For type 1 files the preview URL is preferred and the client URL is
							// the fallback. The PPT flag goes with it to the click handler.
							if (!TextUtils.isEmpty(comment.getAttachments()[i]
									.getPreview_url())) {
								rl_doc.setOnClickListener(new MyClickListener(
										FeedDetailNew.ImageType.OFFICE,
										comment.getAttachments()[i]
												.getPreview_url(), isPPT,
										comment.getAttachments()[i]));
							} else {
								rl_doc.setOnClickListener(new MyClickListener(
										FeedDetailNew.ImageType.OFFICE,
										comment.getAttachments()[i]
												.getClient_url(), isPPT,
										comment.getAttachments()[i]));
							}
							break;
						case 2:
							ImageUtils.setImage_2(extrName, docPic);
							rl_doc.setOnClickListener(new MyClickListener(
									FeedDetailNew.ImageType.OFFICE,
									comment.getAttachments()[i]
											.getClient_url(), false,
									comment.getAttachments()[i]));
							break;
						case 3:
							rl_doc.setOnClickListener(new MyClickListener(
									FeedDetailNew.ImageType.OFFICE,
									comment.getAttachments()[i]
											.getClient_url(), false,
									comment.getAttachments()[i]));
							break;
						default:
							rl_doc.setOnClickListener(new MyClickListener(
									FeedDetailNew.ImageType.OFFICE,
									comment.getAttachments()[i]
											.getClient_url(), false,
									comment.getAttachments()[i]));
							break;
						}
						break;
					}

					String name = comment.getAttachments()[i].getFile_name();

					String size = String.valueOf(comment.getAttachments()[i]
							.getSize());
					// Long names keep 10 characters plus the extension. For example,
					// "quarterly_report.docx" (21 characters) becomes "quarterly_...docx".
					if (name.length() > 10) {
						String str = name.substring(0, 10);
						name = str + "..." + extrName;
						docName.setText(name);
					} else {
						docName.setText(name);
					}

					docSize.setText("(" + size + " KB) ");
					att1.addView(ev1);
				}
			} else {
				// Each comment row is freshly inflated, so hiding the container here never affects
				// another row.
				att1.setVisibility(View.GONE);
			}
			datetext.setText(TimeUtil.getTimelineStr(comment.getCreate_date()));
			feedBase.addView(commentView);
		}
	}

	/**
	 * Draws an opaque rounded rectangle and then the bitmap with SRC_IN. Only pixels inside the
	 * rectangle survive, so the corners become transparent. ARGB_8888 is needed to keep that
	 * alpha.
	 */
	public static Bitmap toRoundCorner(Bitmap bitmap, float roundPX) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		RectF rectf = new RectF(rect);
		float roundPx = roundPX;
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(0xff424242);
		canvas.drawRoundRect(rectf, roundPx, roundPx, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	private ArrayList<String> urllist = new ArrayList<String>();

	/**
	 * Stores the comment so that deleteFeedComment can use it later. For the current user's own
	 * comment, a popup offers reply or delete. For anyone else's comment, the input hint names
	 * that user and the keyboard opens.
	 */
	public void showComment(Comment comment) {
		currentSelectedComment = comment;

		if (comment != null
				&& comment.getUser().getUser_id() == TitaApplication
						.getUserContext().currentUserId.intValue()) {
			String text_1 = "回复自己";
			String text_2 = "删除回复";
			String text_3 = "";
			String text_4 = "";
			String text_5 = "";

			popupWindow = new SelectPicPopupWindow(this, text_1, text_2,
					text_3, text_4, text_5, listener2);
			popupWindow.showAtLocation(findViewById(R.id.base),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

		} else {
			isClick = true;
			edit_bottom.setHint("回复@" + comment.getUser().getName());

			edit_bottom.setHintTextColor(Color.parseColor("#ffdcdcdc"));
			controlSoftKeyBoard();
		}
	}

	/**
	 * A non-empty result shows and fills the work-time section. A null or empty result hides it,
	 * clears the old rows and resets the icon and title, so a reload never shows stale entries.
	 */
	private void getWorkTime(final boolean open) {
		getWorkTimeTask = new TaskInfoTask.GetNewTaskWorkTimesTask(
				new TaskInfoTask.GetTaskWorkTimeListener() {
					@Override
					public void onGetNewTaskChildTask(
							ArrayList<WorkTimeModelInfo> result) {
						if (result != null && result.size() > 0) {
							worktime_wrap.setVisibility(View.VISIBLE);
							has_worktime = true;
							setWorktimes(result, open);
						} else {
							worktime_wrap.setVisibility(View.GONE);
							has_worktime = false;
							worktime_views_children_base.removeAllViews();
							worktime_views_sorrow
									.setImageResource(R.drawable.plantable_default_pic);
							worktime_views_title.setText("工时");
						}
					}
				}, task_id);
		getWorkTimeTask.execute((Void) null, (Void) null);
	}

	/**
	 * Same show/hide rule as getWorkTime. A non-empty list is also cached in lvl_tasks under
	 * task_id, which is where editChildTaskStatus looks it up.
	 */
	private void getChildTask(final boolean open) {
		getChildTask = new TaskInfoTask.GetNewTaskChildTasks(
				new TaskInfoTask.GetNewTaskChildTaskListener() {

					@Override
					public void onGetNewTaskChildTask(ArrayList<Task> result) {
						if (result != null && result.size() > 0) {
							task_wrap.setVisibility(View.VISIBLE);
							has_task = true;

							TitaApplication.lvl_tasks.put(task_id, result);

							setChildTask(result, open);
						} else {
							task_wrap.setVisibility(View.GONE);
							has_task = false;
							task_views_sorrow
									.setImageResource(R.drawable.plantable_default_pic);
							task_views_title.setText("子任务 ");
							task_views_children_base.removeAllViews();
						}
					}
				}, task_id);
		getChildTask.execute((Void) null, (Void) null);
	}

	/**
	 * Adds every participant who is neither the principal nor the publisher. An empty name shows
	 * "无".
	 */
	private void setAllParters() {
		for (User user : taskinfoModel.getParicipants()) {
			if (user.getUser_id() != taskinfoModel.getPrincipal().getUser_id()
					&& user.getUser_id() != taskinfoModel.getPublisher()
							.getUser_id()) {
				View convertView = LayoutInflater.from(this).inflate(
						R.layout.task_new_addperson, null);
				ImageView img_pic = (ImageView) convertView
						.findViewById(R.id.img_pic);
				TextView tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				final TextView tv_name1 = (TextView) convertView
						.findViewById(R.id.tv_name1);

				convertView.findViewById(R.id.user_head_select).setVisibility(
						View.GONE);
				if (user.getAvatars().getMedium()
						.contains("http://static.example/common/images")) {
					tv_name1.setVisibility(View.VISIBLE);
					ViewUtils.setHeadPicSmall(user.getAvatars().getMedium(),
							tv_name1, user.getName(), user.getUser_id(), img_pic);
				} else {
					tv_name1.setVisibility(View.INVISIBLE);
					TitaApplication.profileImageCacheManager.get(user
							.getAvatars().getMedium(), callback, img_pic, 30);
				}

				if (!TextUtils.isEmpty(user.getName())) {
					tv_name.setText(user.getName());
				} else {
					tv_name.setText("无");
				}

				parters_view.addView(convertView);

			}
		}

	}

	private TaskInfo taskinfoModel = new TaskInfo();

	private void showKeyBoard() {
		InputMethodManager inputManager = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// toggleSoftInput flips the current state: it shows the keyboard if hidden and hides it if
		// shown. Two calls in a row cancel out.
		inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * Does nothing when the task has no feed id. Depends on currentSelectedComment having been set
	 * by showComment.
	 */
	private void deleteFeedComment() {
		if (taskinfoModel != null
				&& !TextUtils.isEmpty(taskinfoModel.getFeed_id())) {
			String tenantid = TitaApplication.getUserContext()
					.getCurrentTenantId();
			String userid = TitaApplication.getUserContext()
					.getCurrentUserId().toString();
			deleteFeedCommentTask = new FeedTask.DeleteFeedCommentTask(tenantid, userid,
					currentSelectedComment.getCommentid(),
					taskinfoModel.getFeed_id());
			deleteFeedCommentTask.execute();
		}
	}

	// 编辑子任务状态
	private void editChildTaskStatus(String parent_taskid, Task child_task) {
		// 找出所有子任务
		ArrayList<Task> tasks = TitaApplication.lvl_tasks.get(parent_taskid);

		// If the parent's child list was never cached, nothing is changed.
		if (tasks != null) {

			for (int i = 0; i < tasks.size(); i++) {
				Task task = tasks.get(i);
				// Only the first child with the same feed id is updated. The cached Task object is
				// changed in place.
				if (child_task.getFeed_id().equals(task.getFeed_id())) {
					task.setIs_open(child_task.isIs_open());
					break;
				}
			}
		}
	}

}
