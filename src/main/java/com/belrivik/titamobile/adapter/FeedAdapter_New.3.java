package com.belrivik.titamobile.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrivik.sdk.tita.model.Attachment;
import com.belrivik.sdk.tita.model.Feed;
import com.belrivik.sdk.tita.model.RecruitCustom;
import com.belrivik.titamobile.AsyncTask.FeedTask;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.activity.F_WorkInfoActivity;
import com.belrivik.titamobile.activity.UserFeedActivity;
import com.belrivik.titamobile.cache.ProfileImageCacheCallback;
import com.belrivik.titamobile.fragment.UserFeedFragment;
import com.belrivik.titamobile.fragment.UserInfoActivity;
import com.belrivik.titamobile.model.FeedDetailNew;
import com.belrivik.titamobile.model.FeedDetail_New_1;
import com.belrivik.titamobile.model.PlanDaily;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.utils.ImageUtils;
import com.belrivik.titamobile.utils.ResourceUtils;
import com.belrivik.titamobile.utils.TextUtil;
import java.util.ArrayList;
import java.util.Iterator;

@SuppressLint("SimpleDateFormat")
public class FeedAdapter_New extends BaseAdapter {
	
	private Context context;
	private LayoutInflater mInflater;
	private ArrayList<Feed> feeds = new ArrayList<Feed>();
	private PopupWindow feedpopupWindow;// 收藏
	private FeedTask.CollectFeedTask collectFeedTask;
	/**
	 * -1 means no row has been recorded yet.
	 */
	private int mLastPosition = -1;
	private String type = "";
	private String feedType = "";
	private boolean isFromWork = false;
	private boolean isFromNotice = false;

	private ArrayList<String> urlList = new ArrayList<String>();
	
	class StarHolder {
		ImageView img_star;
	}
	
	/**
	 * 设定评论的星星数
	 * 
	 * @param score
	 */
	@SuppressLint("InflateParams")
	private void setStar(int score, LinearLayout layout) {
		// Each 2 points make a full star and an odd point a half star; e.g. score 7 gives 3 full,
		// 1 half and 1 empty. The row has five stars only for scores 0 to 10.
		int star_1 = score / 2;
		int star_2 = score % 2;
		for (int i = 0; i < star_1; i++) {
			StarHolder starHolder = new StarHolder();
			View starView = LayoutInflater.from(context).inflate(
					R.layout.teamdaily_star_item, null);
			starHolder.img_star = (ImageView) starView
					.findViewById(R.id.img_star);
			starHolder.img_star.setImageResource(R.drawable.img_score);
			layout.addView(starView);
		}
		for (int i = 0; i < star_2; i++) {
			StarHolder starHolder = new StarHolder();
			View starView = LayoutInflater.from(context).inflate(
					R.layout.teamdaily_star_item, null);
			starHolder.img_star = (ImageView) starView
					.findViewById(R.id.img_star);
			starHolder.img_star.setImageResource(R.drawable.img_score_half);
			layout.addView(starView);
		}
		for (int j = 0; j < 5 - star_1 - star_2; j++) {
			StarHolder starHolder = new StarHolder();
			View starView = LayoutInflater.from(context).inflate(
					R.layout.teamdaily_star_item, null);
			starHolder.img_star = (ImageView) starView
					.findViewById(R.id.img_star);
			starHolder.img_star.setImageResource(R.drawable.img_star_2);
			layout.addView(starView);
		}
	}

	/**
	 * 设定 目标的星星
	 * 
	 * @param score
	 */
	private void setStar_Task(int goal, int score, LinearLayout layout) {
		// goal must be non-zero, or this throws ArithmeticException. A remainder of 5 or more adds
		// one star, but only below five; e.g. goal 20, score 65 gives 3, then 4.
		int star_toal = score / goal;
		if (score % goal >= 5 && star_toal < 5) {
			star_toal += 1;
		}
		for (int i = 0; i < star_toal; i++) {
			StarHolder starHolder = new StarHolder();
			View starView = LayoutInflater.from(context).inflate(
					R.layout.teamdaily_star_item, null);
			starHolder.img_star = (ImageView) starView
					.findViewById(R.id.img_star);
			starHolder.img_star.setImageResource(R.drawable.img_star_1);
			layout.addView(starView);
		}
		// When more than five full stars are counted, this loop runs zero times and no grey stars
		// are added.
		for (int i = 0; i < 5 - star_toal; i++) {
			StarHolder starHolder = new StarHolder();
			View starView = LayoutInflater.from(context).inflate(
					R.layout.teamdaily_star_item, null);
			starHolder.img_star = (ImageView) starView
					.findViewById(R.id.img_star);
			starHolder.img_star.setImageResource(R.drawable.img_star_2);
			layout.addView(starView);
		}
	}

	
	private void goToFeedDetail(String feedID, int feed_Type, int userID) {
		Intent intent = new Intent(context, FeedDetail_New_1.class);
		intent.putExtra("feed_id", feedID);
		// The "feedType" extra carries the screen tag in type, not the feed's type.
		intent.putExtra("feedType", type);
		intent.putExtra("feedtypevalue", feed_Type);
		intent.putExtra("toUserID", userID);
		intent.putExtra("isfromwork", isFromWork);
		intent.putExtra("NoticeFeeds", isFromNotice);
		if (feed_Type == 20) {
			intent.putExtra("feed_type", 20);
			intent.putExtra("showHead", true);
		}
		((FragmentActivity) context).startActivityForResult(intent, 2);
		((FragmentActivity) context).overridePendingTransition(
				R.anim.push_left_in, R.anim.push_left_out);
	}

	/**
	 * 进入个人档案
	 */
	private void goToUserInfor(int userId) {
		Intent intent = new Intent(context, UserInfoActivity.class);
		Bundle b = new Bundle();
		// The id is boxed as a serializable Integer and nested in a Bundle under "data".
		b.putSerializable("userId", userId);
		intent.putExtra("data", b);
		context.startActivity(intent);
		((FragmentActivity) context).overridePendingTransition(
				R.anim.push_left_in, R.anim.push_left_out);
	}

	/**
	 * 关闭其他位置的弹窗，或显示当前 feed 的弹窗
	 * 
	 * @param v
	 */
	private void getPopupWindow(View v, int position, Feed feed) {
		// When a popup is open for another row, this tap only closes it and records the row. A
		// second tap is needed to open the popup there. mLastPosition changes only in this branch.
		if (feedpopupWindow != null && position != mLastPosition) {
			feedpopupWindow.dismiss();
			feedpopupWindow = null;
			this.mLastPosition = position;
		} else {
			initPopuptWindow(v, feed);
		}
	}

	
	/**
	 * 创建 评论、收藏按钮
	 * 
	 * @param v
	 */
	@SuppressLint("InflateParams")
	private void initPopuptWindow(final View v, final Feed feed) {
		View popupWindow_view = LayoutInflater.from(context).inflate(
				R.layout.feed_popupwindow, null,
				false);
		TextView tv_collect = (TextView) popupWindow_view
				.findViewById(R.id.tv_collect);
		feedpopupWindow = new PopupWindow(popupWindow_view, LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, true);
		feedpopupWindow.setAnimationStyle(R.style.PopupAnimation_2);
		feedpopupWindow.setTouchable(true);
		if (feedType.equals("CollectFeeds")) {
			tv_collect.setText("取消");
		} else {
			tv_collect.setText("收藏");
		}
		// PopupWindow closes on an outside touch or back key only when it has a background.
		feedpopupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow_view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (feedpopupWindow != null && feedpopupWindow.isShowing()) {
					feedpopupWindow.dismiss();
					feedpopupWindow = null;
				}
				// Returning false leaves the touch unconsumed.
				return false;
			}
		});

		RelativeLayout rl_favorite = (RelativeLayout) popupWindow_view
				.findViewById(R.id.feed_favor);
		RelativeLayout rl_reply = (RelativeLayout) popupWindow_view
				.findViewById(R.id.feed_reply);
		rl_favorite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				feedpopupWindow.dismiss();
				feedpopupWindow = null;
				if (feedType.equals("CollectFeeds")) {
					// In the collected list the row is removed before the server replies, so it
					// disappears whatever the result. With status 2 no toast is shown.
					removeCollectFeed(feed.getFeed_id());
					collectFeed(feed.getFeed_id(), 2);// 取消收藏
				} else {
					collectFeed(feed.getFeed_id(), 1);// 收藏
				}
			}
		});

		// 评论--点bottom_feed_panel_et
		rl_reply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (feedpopupWindow != null && feedpopupWindow.isShowing()) {
					feedpopupWindow.dismiss();
					feedpopupWindow = null;
				}
				// type picks which screen opens the reply box. An unmatched or null type does
				// nothing.
				if (type != null && type.equals("UserFeedActivity")) {
					UserFeedActivity.showBottomFeed(feed.getFeed_id());
				} else if (type != null && type.equals("PlanDaily")) {
					com.belrivik.titamobile.model.PlanDaily.showBottomFeed(feed
							.getFeed_id());
				} else if (type != null && type.equals("UserFeedFragment")) {
					UserFeedFragment.showBottomFeed(feed.getFeed_id());
				} else if (type != null && type.equals("f_workinfoactivity")) {
					F_WorkInfoActivity.showBottomFeed(feed.getFeed_id(),
							feed.getFeed_type());
				} else if (type != null && type.equals("PlanDaily")) {
					com.belrivik.titamobile.model.PlanDaily.showBottomFeed(feed
							.getFeed_id());
				}
			}
		});
		// Shifts the popup left by eight anchor widths less 10 px and up by the anchor height plus
		// 20 px; e.g. width 40 and height 30 give x -310 and y -50.
		feedpopupWindow.showAsDropDown(v,
				-(v.getWidth() * 8 - 10),
				-(v.getHeight() + 20));
		feedpopupWindow.update();
	}

	/**
	 * Removes only the first feed with this id, then redraws the list.
	 */
	private void removeCollectFeed(String feedid) {
		Iterator<Feed> iterator = feeds.iterator();
		while (iterator.hasNext()) {
			Feed feed = iterator.next();
			if (feed.getFeed_id().equals(feedid)) {
				iterator.remove();
				break;
			}
		}
		notifyDataSetChanged();
	}

	/*** ********收藏******** */
	private void collectFeed(String feedId, final int status) {
		collectFeedTask = new FeedTask.CollectFeedTask(TitaApplication.getUserContext()
				.getCurrentTenantId(), TitaApplication.getUserContext()
				.getCurrentUserId().toString(), feedId, status,
				new FeedTask.OnCollectFeedListener() {
					@Override
					public void onCollectFeed(Boolean result) {
						if (1 == status) {// 收藏
							if (result) {
								Toast.makeText(context, "收藏成功！",
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(context, "收藏失败，请稍后再试！",
										Toast.LENGTH_SHORT).show();
							}
						}
					}
				});
		collectFeedTask.execute();
	}
	
	/**
	 * 设置附件内容
	 * 
	 * @param attachs
	 * @param ll_attach
	 */
	@SuppressLint({ "DefaultLocale", "InflateParams" })
	private void setAttach(Attachment[] attachs, LinearLayout ll_attach) {
		// The list is replaced on every call. The same list object goes to every image listener of
		// this feed and keeps growing through the loop, so each listener sees all image URLs at
		// click time.
		urlList = new ArrayList<String>();
		for (int i = 0; i < attachs.length; i++) {
			View view = mInflater.inflate(R.layout.work_doc_item1, null);
			RelativeLayout rl_doc = (RelativeLayout) view
					.findViewById(R.id.rl_doc);
			ImageView docPic = (ImageView) view.findViewById(R.id.doc_pic);
			TextView docName = (TextView) view.findViewById(R.id.doc_name);
			TextView docSize = (TextView) view.findViewById(R.id.doc_size);

			String imgUrl = null;
			String nameString = null;
			switch (attachs[i].getFile_type()) {
			case 1:// 图片
			case 11:
			case 12:
			case 13:
				// The extension is the text after the last dot, in lower case. With no dot,
				// lastIndexOf is -1 and the whole name is used.
				nameString = attachs[i]
						.getFile_name()
						.substring(
								attachs[i].getFile_name().lastIndexOf(".") + 1,
								attachs[i].getFile_name().length())
						.toLowerCase();
				String imgUrl_small = attachs[i].getSmall_image_url();
				// The gallery list prefers the client URL and falls back to the big image. The row
				// itself shows the small thumbnail.
				if (!TextUtils.isEmpty(attachs[i].getClient_url())) {
					imgUrl = attachs[i].getClient_url();
				} else {
					imgUrl = attachs[i].getBig_image_url();
				}
				urlList.add(imgUrl);
				// 缩略图显示在列表中，点击时打开大图
				TitaApplication.profileImageCacheManager.get(imgUrl_small,
						new ProfileImageCacheCallback() {
							public void refresh(String url, Bitmap bitmap,
									ImageView imagename) {
								imagename
										.setImageBitmap(ImageUtils
												.getRoundedCornerBitmap(bitmap,
														0F));
							}
						}, docPic, 0F);
				rl_doc.setOnClickListener(new MyClickListener(FeedDetailNew.ImageType.IMAGE,
						attachs[i].getBig_image_url(), urlList, i));
				break;
				// 文件
			default:
				boolean isPPT = false;
				nameString = attachs[i]
						.getFile_name()
						.substring(
								attachs[i].getFile_name().lastIndexOf(".") + 1,
								attachs[i].getFile_name().length())
						.toLowerCase();
				int name1 = ImageUtils.getAttName(nameString);
				switch (name1) {
				case 1:
					ImageUtils.setImage_1(nameString, docPic);
					if (nameString.equalsIgnoreCase("pptx")
							|| nameString.equalsIgnoreCase("ppt")) {// 判断
																	// pptx、ppt
						isPPT = true;
					}
					// With no preview URL, an office file gets no click listener.
					if (!TextUtils.isEmpty(attachs[i].getPreview_url())) {
						String url = attachs[i].getPreview_url();
						// This expects "scheme//host/a/userId/b/c/d/e/f". The split needs "//" and
						// at least eight path segments, or it throws
						// ArrayIndexOutOfBoundsException.
						String[] strings = url.split("//");
						String last = strings[1];

						String[] strs = last.split("/");
						if (strs[2].equals(TitaApplication.getUserContext()
								.getCurrentUserId().toString())) {// 当前用户服务 id
							rl_doc.setOnClickListener(new MyClickListener(
									FeedDetailNew.ImageType.OFFICE,//
									attachs[i].getPreview_url(), isPPT, attachs[i]));
						} else {// 其他用户服务 id
							// Puts the current user id in the third segment and keeps segments 0
							// to 7. Any later segments are dropped.
							String previewUrl = strings[0]
									+

									"//" + strs[0] + "/" + strs[1] + "/"
									+ TitaApplication.getUserContext()
											.getCurrentUserId() +

									"/" + strs[3] + "/" + strs[4] + "/" + strs[5]
									+ "/" +
									strs[6] + "/" + strs[7];
							rl_doc.setOnClickListener(new MyClickListener(
									FeedDetailNew.ImageType.OFFICE, previewUrl, isPPT,
									attachs[i]));
						}
					}
					break;
				case 2:
					ImageUtils.setImage_2(nameString, docPic);
					rl_doc.setOnClickListener(new MyClickListener(
							FeedDetailNew.ImageType.NONE, "", false, attachs[i]));
					break;
				case 3:
					ImageUtils.setImage_3(nameString, docPic);
					rl_doc.setOnClickListener(new MyClickListener(
							FeedDetailNew.ImageType.NONE, "", false, attachs[i]));
					break;
				default:
					docPic.setImageResource(R.drawable.file);
					rl_doc.setOnClickListener(new MyClickListener(
							FeedDetailNew.ImageType.NONE, "", false, attachs[i]));
					break;
				}
				break;
			}
			String fileName = attachs[i].getFile_name();
			// Long names keep 10 characters plus "..." and the extension; e.g.
			// "quarterly_report.pdf" shows "quarterly_...pdf".
			if (fileName.length() > 10) {
				String file_name = fileName.substring(0, 10);
				docName.setText(file_name + "..." + nameString);
			} else {
				docName.setText(fileName);
			}
			String size = String.valueOf(attachs[i].getSize());
			docSize.setText("(" + size + " KB) ");
			ll_attach.addView(view);

		}

	}
	
	/**
	 * 动态增加 自定义字段
	 * 
	 * @param lists
	 * @param layout
	 */
	@SuppressLint("InflateParams")
	private void SetCusttom(ArrayList<RecruitCustom> lists,
			LinearLayout layout) {
		// Clears rows from an earlier bind so they are not added twice.
		if (layout != null && layout.getChildCount() > 0) {
			layout.removeAllViews();
		}
		ArrayList<RecruitCustom> custom_list = new ArrayList<RecruitCustom>();
		custom_list = lists;
		for (int i = 0; i < custom_list.size(); i++) {
			View textView = mInflater.inflate(R.layout.custom_item, null);
			LinearLayout ll_custom_item_base = (LinearLayout) textView
					.findViewById(R.id.ll_custom_item_base);
			TextView tag_name = (TextView) textView.findViewById(R.id.tag_name);
			TextView tag_value = (TextView) textView
					.findViewById(R.id.tag_value);
			tag_value.setSingleLine(true);
			tag_value.setEllipsize(TextUtils.TruncateAt.END);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			// A single row gets 11dp above and below. The first row gets 11dp on top, the last 2dp
			// on top and 11dp below, and middle rows 2dp on top.
			if (i == 0 && i == custom_list.size() - 1) {// 第一个和最后一个
				params.setMargins(0, ResourceUtils.dip2px(context, 11), 0,
						ResourceUtils.dip2px(context, 11));
			} else if (i == custom_list.size() - 1) {// 最后一个
				params.setMargins(0, ResourceUtils.dip2px(context, 2), 0,
						ResourceUtils.dip2px(context, 11));
			} else if (i == 0 && i != custom_list.size() - 1) {// 第一个
				params.setMargins(0, ResourceUtils.dip2px(context, 11), 0, 0);
			} else {// 中间的
				params.setMargins(0, ResourceUtils.dip2px(context, 2), 0, 0);
			}
			ll_custom_item_base.setBackgroundColor(Color.parseColor("#f0f9ff"));
			tag_name.setText(custom_list.get(i).getName() + " ：");
			String str = TextUtil.formatText(custom_list.get(i).getValue());
			tag_value.setText(Html.fromHtml(TextUtil.formatTextHtml(str)));
			// Links inside the HTML value only respond to taps with LinkMovementMethod set.
			tag_value.setMovementMethod(LinkMovementMethod.getInstance());
			CharSequence text = tag_value.getText();
			// Spans are applied to the text as rendered from HTML, not to the raw value.
			TextUtil.setTextURLSpan(text, tag_value, context, true);

			layout.addView(textView, params);
		}

	}
}
