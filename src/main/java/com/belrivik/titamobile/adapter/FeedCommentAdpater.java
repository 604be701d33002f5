/*
 * Binds a list of Comment objects to list rows, choosing a layout per comment: comments of type 3
 * become a one-line system row (date, user name, content), and every other comment gets a full row
 * with avatar, name, a linkified body, attachment tiles and a date. Data comes in through setData,
 * which does not redraw, or refresh, which does. Taps are handled by inner classes: MyURLSpan
 * opens a user profile or a web view, and MyClickListener opens an image pager or a download
 * prompt. The isfromfeeddetail flag, fixed at construction, switches background colour and which
 * divider is hidden.
 */
package com.belrivik.titamobile.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrivik.sdk.tita.model.Attachment;
import com.belrivik.sdk.tita.model.Comment;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.cache.ProfileImageCacheCallback;
import com.belrivik.titamobile.fragment.UserInfoActivity;
import com.belrivik.titamobile.model.FeedDetail_New;
import com.belrivik.titamobile.model.FeedDetail_New.ImageType;
import com.belrivik.titamobile.model.Work_WebView;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.ui.ImagePagerActivity;
import com.belrivik.titamobile.ui.ImgZoom;
import com.belrivik.titamobile.ui.component.ClickSpan;
import com.belrivik.titamobile.utils.AsyncImageLoader;
import com.belrivik.titamobile.utils.AttachDownloadManager;
import com.belrivik.titamobile.utils.ImageUtils;
import com.belrivik.titamobile.utils.TextUtil;
import com.belrivik.titamobile.utils.TimeUtil;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FeedCommentAdpater extends BaseAdapter {

	/**
	 * Used to inflate rows, read string resources and start activities from the click listeners
	 * and spans declared below.
	 */
	private Context context;

	private LayoutInflater mInflater;

	// 数据
	private ArrayList<Comment> comments;

	/**
	 * Replaced with a fresh list whenever a comment with attachments is bound; each image listener
	 * keeps a reference to that list, so every image of one comment shares it.
	 */
	private ArrayList<String> urlList;

	/**
	 * Matches the two layouts getView inflates: the system row and the full comment row.
	 */
	private final int TYPE_COUNT = 2;

	private final int FIRST_TYPE = 0;

	private final int SECOND_TYPE = 1;

	/**
	 * Written on every getView call and read only within that same call.
	 */
	private int currentType;

	/**
	 * True gives rows a light grey background and hides the bottom divider; false hides the top
	 * divider of full rows instead.
	 */
	private boolean isfromfeeddetail = false;

	public FeedCommentAdpater(Context context) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		comments = new ArrayList<Comment>();
		urlList = new ArrayList<String>();
	}

	public FeedCommentAdpater(Context context, boolean isFromFeedDetail) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		comments = new ArrayList<Comment>();
		urlList = new ArrayList<String>();
		this.isfromfeeddetail = isFromFeedDetail;
	}
	
	/**
	 * FeedDetail_New is stored as the Context, so it must be a Context subclass.
	 */
	public FeedCommentAdpater(FeedDetail_New context, boolean isFromFeedDetail) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		comments = new ArrayList<Comment>();
		urlList = new ArrayList<String>();
		this.isfromfeeddetail = isFromFeedDetail;
		
	}

	@Override
	public int getCount() {
		int count = comments.size();
		return count;
	}

	@Override
	public Object getItem(int position) {
		return comments.get(position);
	}

	/**
	 * Swaps the list without calling notifyDataSetChanged, so the caller must trigger a redraw.
	 */
	public void setData(ArrayList<Comment> comments) {
		this.comments = comments;
	}

	/**
	 * Replaces the list and redraws it. A null list throws here because size() is called for the log line.
	 */
	public void refresh(ArrayList<Comment> comments) {
		System.out.println("会走这里吗11111111111111==================" + comments.size());
		this.comments = comments;
		notifyDataSetChanged();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {

		// getView passes a comment type here rather than a position, so a comment of type 3 maps
		// to the system row and any other type maps to the full row.
		return position == 3 ? FIRST_TYPE : SECOND_TYPE;
	}

	@Override
	public int getViewTypeCount() {
		return TYPE_COUNT;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View view = null;
		FirstItemViewHolder firstItemViewHolder = null;
		ViewHolder holder = null;
		Comment myComment = comments.get(position);
		currentType = getItemViewType(myComment.getComment_type());
		// 视图类型取自评论类型而非位置，因此每次都重新创建条目视图，不复用convertView
		if (currentType == FIRST_TYPE) {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(8, 0, 8, 0);
			view = mInflater.inflate(R.layout.feedlist_item_system,
					null);
			firstItemViewHolder = new FirstItemViewHolder();
			firstItemViewHolder.task_date = (TextView) view
					.findViewById(R.id.task_date);
			firstItemViewHolder.rl_item_system = (RelativeLayout) view
					.findViewById(R.id.rl_item_system);
			firstItemViewHolder.ll_itemsystem = (LinearLayout) view
					.findViewById(R.id.ll_itemsystem);
			firstItemViewHolder.bottom_divider = view
					.findViewById(R.id.bottom_divider);
			if (isfromfeeddetail) {
				firstItemViewHolder.ll_itemsystem
						.setBackgroundColor(Color.parseColor("#fff5f5f5"));
				firstItemViewHolder.bottom_divider.setVisibility(View.GONE);
			}
			view.setTag(firstItemViewHolder);
			// Builds the system line; with a date it reads "date name content", and with an empty
			// create_date the date and its space are left out.
			StringBuffer sb = new StringBuffer();
			if (!TextUtils.isEmpty(myComment.getCreate_date())) {
				sb.append(TimeUtil.getDate(myComment.getCreate_date()));
				sb.append(" ");
			}
			sb.append(myComment.getUser().getName());
			sb.append(" ");
			sb.append(myComment.getContent());
			firstItemViewHolder.task_date.setText(sb.toString());
		} else {
			view = mInflater.inflate(R.layout.feedlist_iterm_new,
					null);
			holder = new ViewHolder();
			holder.userpic = (ImageView) view
					.findViewById(R.id.feedcomment_pic);
			holder.username = (TextView) view
					.findViewById(R.id.feedcomment_username);
			holder.content = (TextView) view
					.findViewById(R.id.feedcomment_content);
			holder.att1 = (LinearLayout) view
					.findViewById(R.id.feedcomment_att1);
			holder.datetext = (TextView) view
					.findViewById(R.id.feedcomment_date);
			holder.parentContent = (TextView) view
					.findViewById(R.id.parent_content);
			holder.rl_item_new = (RelativeLayout) view
					.findViewById(R.id.rl_item_new);
			holder.divider = view.findViewById(R.id.divider);
			holder.bottom_divider = view
					.findViewById(R.id.bottom_divider);
			view.setTag(holder);
			if (isfromfeeddetail) {
				holder.rl_item_new.setBackgroundColor(Color
						.parseColor("#fff5f5f5"));
				holder.bottom_divider.setVisibility(View.GONE);
			} else {
				holder.divider.setVisibility(View.GONE);
			}

			// The avatar is requested only when the medium URL is non-empty, but the small URL is
			// what gets loaded, with corner radius 7; the cache reports back through callback.
			if (myComment.getUser().getAvatars().getMedium() != null
					&& !myComment.getUser().getAvatars().getMedium().equals("")) {
				TitaApplication.profileImageCacheManager.get(myComment.getUser().getAvatars().getSmall(), callback,
						holder.userpic, 7);
			}
			holder.username.setText(myComment.getUser().getName());

			// Both branches hide parentContent, so the quoted text built below is set on a view
			// that stays hidden.
			if (myComment.getComment_type() == 1
					|| myComment.getComment_type() == 3) {
					holder.parentContent.setVisibility(View.GONE);
			} else {
				holder.parentContent.setVisibility(View.GONE);
				String pareString = null;
				// Parent text longer than five characters is cut to its first four plus "..."; for
				// example "abcdefg" becomes "abcd...", while a text of exactly five characters is
				// shown whole.
				if (myComment.getParent_content().length() > 5) {
					pareString = "回复" + TextUtils.htmlEncode(myComment.getOwer_user().getName())
							+ "的话 " + "|| "
							+ myComment.getParent_content().substring(0, 4)
							+ "...";
				} else {
					pareString = "回复" + TextUtils.htmlEncode(myComment.getOwer_user().getName())
							+ "的话 " + "|| " + myComment.getParent_content();
				}
				holder.parentContent.setText(Html.fromHtml(pareString));
			}

            /*
			 * 评论类型为1或3：使用工具方法渲染文本并标示其中的Url链接
			 * 
			 * 其他（回复）：在内容前加入回复前缀，前缀链接至被回复用户的详情
			 */
			if (myComment.getComment_type() == 1
					|| myComment.getComment_type() == 3) {
				// Comment types 1 and 3 are rendered through TextUtil, which also installs the
				// link spans on the TextView using context.
				String contentString = myComment.getContentAttribute();
				contentString = TextUtil.formatText(myComment.getContentAttribute());
				String msg = contentString;

				holder.content.setText(Html.fromHtml(TextUtil.formatText(msg)));
				// 设置点击拦截
				holder.content
						.setMovementMethod(LinkMovementMethod.getInstance());

				CharSequence text = holder.content.getText();
				
				TextUtil.setTextURLSpan(text, holder.content, context);
			} else {
				// The raw name is used only to measure the prefix; the markup gets the
				// HTML-encoded name, which Html.fromHtml decodes, so both prefixes have the same
				// length. For the name "Ann", the string "回复 Ann 的话" has 9 characters, so
				// characters 0 to 9 become the reply link.
				String replyString = "回复 " + myComment.getOwer_user().getName() + " 的话";

				String contetnString = myComment.getContentAttribute();
				String new_content = "回复 " + TextUtils.htmlEncode(myComment.getOwer_user().getName()) + " 的话" + " "
						+ TextUtil.formatText(contetnString);

                // 设置带回复前缀的内容
				holder.content.setText(Html.fromHtml(new_content));

                //设定可点击的超链接
				holder.content.setMovementMethod(LinkMovementMethod
						.getInstance());

				CharSequence text = holder.content.getText();
				
				// Spans can only be read and rebuilt when Html.fromHtml produced a Spannable;
				// otherwise the plain text set above stays.
				if (text instanceof Spannable) {
					int end = text.length();
					Spannable sp = (Spannable) holder.content.getText();
					URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
					SpannableStringBuilder style = new SpannableStringBuilder(
							text);

					// Removes the copied spans so that each link is reattached below as a
					// MyURLSpan of type 1, which treats the link target as a user id.
					style.clearSpans();

					// 逐个遍历超链接，装入MyURLSpan（ClickSpan）
					for (URLSpan url : urls) {
						MyURLSpan myURLSpan = new MyURLSpan(url.getURL(), 1);
						ForegroundColorSpan colorspan = new ForegroundColorSpan(
								Color.parseColor("#11abe8"));
						style.setSpan(colorspan, sp.getSpanStart(url),
								sp.getSpanEnd(url),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						style.setSpan(myURLSpan, sp.getSpanStart(url),
								sp.getSpanEnd(url),
								Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

					}

					// 易于识别的普通文本http://或www.抽取替换（且不具备用户ID跳转属性）
					String regex = "((http://([A-Za-z0-9\\./=\\?%\\-&_~`@':+!])+)|(www\\."
							+ "([A-Za-z0-9\\./=\\?%\\-&_~`@':+!])+))";
					Pattern p = Pattern.compile(regex);
					Matcher m = p.matcher(style);
					while (m.find()) {
						MyURLSpan span = new MyURLSpan(m.group(), 2);
						ForegroundColorSpan colorspan = new ForegroundColorSpan(
								Color.parseColor("#11abe8"));
						style.setSpan(colorspan, m.start(), m.end(),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						style.setSpan(span, m.start(), m.end(),
								Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
					}
					
					// 追加前缀（回复的跳转）
					MyURLSpan myURLSpan = new MyURLSpan(
							String.valueOf(myComment.getOwer_user().getUser_id()),
							1);
					ForegroundColorSpan colorspan = new ForegroundColorSpan(
							Color.parseColor("#11abe8"));
					style.setSpan(colorspan, 0, replyString.length(),
							Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
					style.setSpan(myURLSpan, 0, replyString.length(),
							Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

					holder.content.setText(style);
				}
			}

			holder.att1.removeAllViews();
			if (myComment.getAttachments() != null
					&& myComment.getAttachments().length > 0) {
				// A new list per comment keeps image indices relative to this comment: three
				// images get positions 0, 1 and 2 in the same list.
				urlList = new ArrayList<String>();
				for (int i = 0; i < myComment.getAttachments().length; i++) {
					View fileviews = mInflater
							.inflate(R.layout.work_doc_item1, null);
					RelativeLayout rl_doc = (RelativeLayout) fileviews
							.findViewById(R.id.rl_doc);
					final ImageView docPic = (ImageView) fileviews
							.findViewById(R.id.doc_pic);
					TextView docName = (TextView) fileviews
							.findViewById(R.id.doc_name);
					TextView docSize = (TextView) fileviews
							.findViewById(R.id.doc_size);
					String kind;
					// File types 1, 11, 12 and 13 are treated as images and get a thumbnail; any
					// other type gets a document icon chosen from the extension.
					if (myComment.getAttachments()[i].getFile_type() != 1
							&& myComment.getAttachments()[i].getFile_type() != 11
							&& myComment.getAttachments()[i].getFile_type() != 12
							&& myComment.getAttachments()[i].getFile_type() != 13) {
						// The extension is the text after the last dot, lower-cased, so
						// "Report.PDF" gives "pdf"; a name with no dot yields the whole name.
						kind = myComment
								.getAttachments()[i]
								.getFile_name()
								.substring(
										myComment
												.getAttachments()[i]
												.getFile_name()
												.lastIndexOf(".") + 1,
										myComment.getAttachments()[i]
												.getFile_name().length())
								.toLowerCase();

						// ImageUtils.getAttName groups the extension into a category, and each
						// case sets a matching icon; any other category falls back to the generic
						// file icon.
						switch (ImageUtils.getAttName(kind)) {
						case 1:
							ImageUtils.setImage_1(kind, docPic);
							boolean isPPT;
							if (kind.equalsIgnoreCase("pptx") || kind.equalsIgnoreCase("ppt"))
								isPPT = true;
							else
								isPPT = false;
							// The PowerPoint category prefers the preview URL and falls back to
							// the client URL when the preview URL is empty.
							if (!TextUtils.isEmpty(myComment.getAttachments()[i].getPreview_url())) {
								rl_doc.setOnClickListener(new MyClickListener(ImageType.OFFICE, myComment.getAttachments()[i].getPreview_url(), isPPT, myComment.getAttachments()[i]));
							} else
							rl_doc.setOnClickListener(new MyClickListener(ImageType.OFFICE, myComment.getAttachments()[i].getClient_url(), isPPT, myComment.getAttachments()[i]));
							break;
						case 2:
							ImageUtils.setImage_2(kind, docPic);
							rl_doc.setOnClickListener(new MyClickListener(ImageType.OFFICE, myComment.getAttachments()[i].getPreview_url(), false, myComment.getAttachments()[i]));
							break;
						case 3:
							ImageUtils.setImage_3(kind, docPic);
							rl_doc.setOnClickListener(new MyClickListener(ImageType.OFFICE, myComment.getAttachments()[i].getPreview_url(), false, myComment.getAttachments()[i]));
							break;
						default:
							docPic.setImageResource(R.drawable.file);
							rl_doc.setOnClickListener(new MyClickListener(ImageType.OFFICE, myComment.getAttachments()[i].getPreview_url(), false, myComment.getAttachments()[i]));
							break;
						}
						
					} else {
						kind = myComment
								.getAttachments()[i]
								.getFile_name()
								.substring(
										myComment
												.getAttachments()[i]
												.getFile_name()
												.lastIndexOf(".") + 1,
										myComment.getAttachments()[i]
												.getFile_name().length())
								.toLowerCase();
						// The thumbnail uses the client URL, or the big image URL when the client
						// URL is empty; this same URL is what goes into the pager list.
						String url = myComment.getAttachments()[i].getClient_url();
						if (TextUtils.isEmpty(url)) {
							url = myComment.getAttachments()[i].getBig_image_url();
						}
						
						urlList.add(url);
						// The bitmap arrives asynchronously and is rounded with radius 7; a failed
						// load shows the rounded application default bitmap instead.
						TitaApplication.loader.downloadImage(url, true, new AsyncImageLoader.ImageCallback() {
							
							@Override
							public void onImageLoaded(Bitmap imageBitmap, String imageUrl) {
								if (imageBitmap != null) {
									docPic.setImageBitmap(ImageUtils.getRoundedCornerBitmap(imageBitmap, 7));
								} else {
									docPic.setImageBitmap(ImageUtils.getRoundedCornerBitmap(TitaApplication.defaultBitmap, 7));
								}
							}
						});
						// The index is taken right after adding, so it is this image's slot; the
						// pager is opened with the big image URL and the shared list.
						rl_doc.setOnClickListener(new MyClickListener(ImageType.IMAGE, myComment.getAttachments()[i].getBig_image_url(), urlList, urlList.size() - 1));
					}
					String name = myComment.getAttachments()[i].getFile_name();
					// Names longer than ten characters keep their first ten and get "..." plus the
					// extension, so "quarterly_report.docx" becomes "quarterly_...docx".
					if (name.length() > 10) {
						name = name.substring(0, 10);
						name = name + "..." + kind;
						docName.setText(name);
					} else {
						docName.setText(myComment.getAttachments()[i]
								.getFile_name());
					}

					String size = String.valueOf(myComment.getAttachments()[i]
							.getSize());
					// The size is shown exactly as the attachment reports it, wrapped as "(N KB)
					// ".
					docSize.setText("(" + size + " KB) ");

					holder.att1.addView(fileviews);
				}
			}
			holder.datetext.setText(TimeUtil.getDate(myComment
					.getCreate_date()));

		}

		return view;
	}

	private class FirstItemViewHolder {
		private TextView task_date;
		private RelativeLayout rl_item_system;
		private LinearLayout ll_itemsystem;
		private View divider;
		private View bottom_divider;
	}

	private class ViewHolder {
		private ImageView userpic;
		private TextView username;
		private TextView content;
		private LinearLayout att1;
		private TextView datetext;
		private TextView parentContent;
		private RelativeLayout rl_item_new;
		private View divider;
		private View bottom_divider;
	}

	/**
	 * Appends the source label after a space, and the label starts with its own space, so
	 * ("10:20", 2) gives "10:20  来自 iOS"; any unlisted source is shown as the PC client.
	 */
	protected String getTimelineStr(String create_data, int post_source) {
		StringBuilder sb = new StringBuilder();
		sb.append(create_data);
		sb.append(" ");
		switch (post_source) {
		// 1.android 2.iOS 3.Windows Phone 4.m.feeds.example
		case 1:
			sb.append(" 来自 Android");
			break;
		case 2:
			sb.append(" 来自 iOS");
			break;
		case 3:
			sb.append(" 来自 Windows Phone");
			break;
		case 4:
			sb.append(" 来自 m.feeds.example");
			break;
		default:
			sb.append(" 来自 tita PC端");
		}
		return sb.toString();
	}

	/**
	 * Rounds the loaded avatar onto the given ImageView, then redraws the whole list; because rows
	 * are not reused, every visible row is inflated again.
	 */
	private ProfileImageCacheCallback callback = new ProfileImageCacheCallback() {

		@Override
		public void refresh(String url, Bitmap bitmap, ImageView mImageView) {

			mImageView.setImageBitmap(ImageUtils.getRoundedCornerBitmap(bitmap, 7));

			FeedCommentAdpater.this.notifyDataSetChanged();
		}
	};

	/**
	 * Carries either an image URL plus the shared list and index for the pager, or an attachment
	 * for the download prompt; the constructor chosen decides which fields are filled.
	 */
	class MyClickListener implements View.OnClickListener {

		private ImageType type;
		private String url;
		private ArrayList<String> urlLists = new ArrayList<String>();
		private int position;
		private boolean isPPT = false;
		private Attachment attachment;

		MyClickListener(ImageType type, String url) {
			this.type = type;
			this.url = url;
		}
		
		MyClickListener(ImageType type, String url, ArrayList<String> urlLists, int position) {
			this.type = type;
			this.url = url;
			this.urlLists = urlLists;
			this.position = position;
		}
		
		MyClickListener(ImageType type, String url, boolean isPPT, Attachment attachment) {
			this.type = type;
			this.url = url;
			this.isPPT = isPPT;
			this.attachment = attachment;
		}

		@Override
		public void onClick(View v) {
			// Image taps pass imgUrl, urlList and position in a bundle under "data"; with the
			// two-argument constructor, urlLists is an empty list and position is 0.
			if (type == ImageType.IMAGE) {
				Intent intent = new Intent(context,ImagePagerActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("imgUrl", url);
				bundle.putStringArrayList("urlList", urlLists);
				bundle.putInt("position", position);
				intent.putExtra("data", bundle);
				context.startActivity(intent);
			} else {
				// Document taps read the attachment's download URL, name and size, and ask for
				// confirmation before downloading; an empty download URL shows an error toast
				// instead.
				if (!TextUtils.isEmpty(attachment.getDownload_url())) {
					AttachDownloadManager attachDownloadManager = new AttachDownloadManager(
							context, attachment.getFile_name(),
							attachment.getDownload_url(), attachment.getSize());
					attachDownloadManager.isDownloadConfirm(context.getString(R.string.text_download_attach_title), context.getString(R.string.text_download_attach_msg));
				} else {
					Toast.makeText(
							context,
							"下载地址错误,请检查...", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	private class MyContentListener2 extends FeedDetail_New.MyContentListener {

		public MyContentListener2(FeedDetail_New feedDetailNew, Comment comment) {
			// Qualified superclass constructor call: it binds the given FeedDetail_New as the outer
			// instance of the inherited inner class.
			feedDetailNew.super(comment);
		}
	}

	/**
	 * Type 1 expects mUrl to be a decimal user id, which is parsed with Integer.valueOf and sent
	 * to the profile screen; any other type opens mUrl in the web view.
	 */
	private class MyURLSpan extends ClickSpan {

		private String mUrl;
		private int type;

		public MyURLSpan(String url, int type) {
			mUrl = url;
			this.type = type;
		}

		@Override
		public void onClick(View widget) {
			if (type == 1) {
				Intent intent = new Intent(context, UserInfoActivity.class);
				Bundle b = new Bundle();
				b.putSerializable("userId", Integer.valueOf(mUrl));
				intent.putExtra("data", b);
				context.startActivity(intent);
			} else {
				Intent intent = new Intent(context, Work_WebView.class);
				intent.putExtra("url", mUrl);
				context.startActivity(intent);
			}
		}
	}

	/**
	 * Reads the image URL from the clicked view's tag, so that tag must hold a String, and opens
	 * the zoom screen with it under "data".
	 */
	class AttListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Bundle b = new Bundle();
			String url = (String) v.getTag();
			b.putString("imgUrl", url);
			Intent intent = new Intent(context, ImgZoom.class);
			intent.putExtra("data", b);
			context.startActivity(intent);
		}
	}
}
