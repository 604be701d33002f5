/*
 * Builds the rows of a comment list from Comment objects and wires their taps to profile pages, a
 * web view, an image pager, attachment downloads and the hosting activity's content listener.
 * getView picks one of two layouts per comment: comments whose type is 3 become a one-line system
 * entry, and all others become a full row with avatar, name, linked body text, attachments and
 * time. The displayed list lives in comments, filled by setData or refresh, while allComments only
 * accumulates a separate total. Link spans, click listeners and image callbacks are inner classes
 * that reach the adapter's context, and that context must be a FeedDetail_New because every row
 * casts it to that type.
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

/**
 * Every row reads its data from the comments list, so getCount, getItem and getView stay
 * consistent only while that list is not changed without a call to notifyDataSetChanged.
 */
public class FeedCommentAdpater1 extends BaseAdapter {
	private Context context;
	private LayoutInflater mInflater;
	/**
	 * Replaced with a fresh list for each comment that has attachments, so image listeners built
	 * for one comment keep their own list and never see another comment's URLs.
	 */
	private ArrayList<String> urlList = new ArrayList<String>();

	/**
	 * Holds the layout type of the row most recently built by getView; it is overwritten on every
	 * call.
	 */
	private int currentType;

	private final int TYPE_COUNT = 2;
	private final int FIRST_TYPE = 0;
	private final int SECOND_TYPE = 1;

	/**
	 * comments is what the list shows; allComments is only appended to and counted, never drawn.
	 */
	private ArrayList<Comment> comments;
	private ArrayList<Comment> allComments;
	private boolean isfromfeeddetail = false;//判断是否是直接从FeedDetail中进入的查看所有评论

	public FeedCommentAdpater1(Context context) {
		this.context = context;
		mInflater = LayoutInflater.from(this.context);
		comments = new ArrayList<Comment>();
		allComments = new ArrayList<Comment>();
	}
	/**
	 * value true selects the grey background and visible bottom divider used when the list is
	 * opened from the feed detail screen.
	 */
	public FeedCommentAdpater1(Context context, boolean value) {
		this.context = context;
		mInflater = LayoutInflater.from(this.context);
		comments = new ArrayList<Comment>();
		allComments = new ArrayList<Comment>();
		this.isfromfeeddetail = value;
	}

	@Override
	public int getCount() {
		return comments.size();
	}

	@Override
	public Object getItem(int position) {
		return (Object) comments.get(position);
	}

	
	/**
	 * Copies the given list, so later changes to the caller's list do not reach the adapter until
	 * setData or refresh is called again.
	 */
	public void setData(ArrayList<Comment> arrayList) {
		comments = new ArrayList<Comment>();
		comments.addAll(arrayList);
		notifyDataSetChanged();
	}

	/**
	 * Keeps the caller's list itself, unlike setData, so later edits by the caller show up on the
	 * next redraw.
	 */
	public void refresh(ArrayList<Comment> arrayList) {
		comments = arrayList;
		notifyDataSetChanged();
	}
	
	/**
	 * Appends without clearing, so passing the same list twice doubles the count returned by
	 * getAllCommentNum.
	 */
	public void setAllComment(ArrayList<Comment> arrayList){
		allComments.addAll(arrayList);
	}
	
	public int getAllCommentNum(){
		return allComments.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	// the argument is compared as a comment type; type 3 is a system entry
	@Override
	public int getItemViewType(int position) {
		return position == 3 ? FIRST_TYPE : SECOND_TYPE;
	}

	@Override
	public int getViewTypeCount() {
		return TYPE_COUNT;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Comment comment = comments.get(position);
		// The view type is derived from the comment's type field, not the row position, so a
		// comment of type 3 at any position gets the system layout.
		currentType = getItemViewType(comment.getComment_type());
		// item views are always inflated fresh, convertView is not reused
		View v = null;
		final ViewHolder holder;
		final FirstItemViewHolder holder2;
		// System rows show only a single line of text and a click target; they have no avatar,
		// attachments or link spans.
		if (currentType == FIRST_TYPE) {
			RelativeLayout.LayoutParams params = null;
			params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(8, 0, 8, 0);
			if (v == null) {
				v = mInflater.inflate(R.layout.feedlist_item_system, null);
				holder2 = new FirstItemViewHolder();
				holder2.task_date = (TextView) v.findViewById(R.id.task_date);
				holder2.rl_item_system = (RelativeLayout) v
						.findViewById(R.id.rl_item_system);
				holder2.ll_itemsystem = (LinearLayout) v
						.findViewById(R.id.ll_itemsystem);
				holder2.bottom_divider = v.findViewById(R.id.bottom_divider);
				if(isfromfeeddetail){
					holder2.ll_itemsystem.setBackgroundColor(Color.parseColor("#fff7f7f7"));
					holder2.bottom_divider.setVisibility(View.VISIBLE);
				}
				v.setTag(holder2);
			} else {
				holder2 = (FirstItemViewHolder) v.getTag();
			}

			// The cast fails with a ClassCastException unless the adapter was created with a
			// FeedDetail_New activity as its context.
			holder2.ll_itemsystem
					.setOnClickListener(new MyContentListener2(
							(FeedDetail_New) context, comment));

			// Builds "date name content", for example "<date> Alice joined"; when create_date is
			// empty the date and its trailing space are left out.
			StringBuffer str = new StringBuffer();
			if (!TextUtils.isEmpty(comment.getCreate_date())) {
				str.append(TimeUtil.getDate(comment.getCreate_date()));
				str.append(" ");
			}
			str.append(comment.getUser().getName());
			str.append(" ");
			str.append(comment.getContent());
			holder2.task_date.setText(str.toString());
		} else {
			if (v == null) {
				v = mInflater.inflate(R.layout.feedlist_iterm_new, null);
				holder = new ViewHolder();
				holder.userpic = (ImageView) v
						.findViewById(R.id.feedcomment_pic);
				holder.username = (TextView) v
						.findViewById(R.id.feedcomment_username);
				holder.content = (TextView) v
						.findViewById(R.id.feedcomment_content);
				holder.att1 = (LinearLayout) v
						.findViewById(R.id.feedcomment_att1);
				holder.datetext = (TextView) v
						.findViewById(R.id.feedcomment_date);
				holder.parentContent = (TextView) v.findViewById(R.id.parent_content);
				holder.rl_item_new = (RelativeLayout) v.findViewById(R.id.rl_item_new);
				holder.divider = v.findViewById(R.id.divider);
				holder.bottom_divider = v.findViewById(R.id.bottom_divider);
				v.setTag(holder);
				// From the detail screen the row gets a grey background and a visible bottom
				// divider; otherwise the top divider is hidden instead.
				if(isfromfeeddetail){
					holder.rl_item_new.setBackgroundColor(Color.parseColor("#fff7f7f7"));
					holder.bottom_divider.setVisibility(View.VISIBLE);
				}else {
					holder.divider.setVisibility(View.GONE);
				}
			} else {
				holder = (ViewHolder) v.getTag();
			}
			
			holder.rl_item_new.setOnClickListener(new MyContentListener2(
					(FeedDetail_New) context, comment));
			
			// The presence check is made on the medium avatar URL, but the small avatar URL is the
			// one requested; the cache delivers the bitmap later through callback.
			if ((comment.getUser().getAvatars().getMedium() != null)
					&& (!comment.getUser().getAvatars().getMedium().equals(""))) {
				TitaApplication.profileImageCacheManager.get(comment.getUser()
						.getAvatars().getSmall(), callback, holder.userpic,7);
			}
			holder.username.setText(comment.getUser().getName());
			// Types 1 and 3 are treated as plain comments; any other type is rendered as a reply
			// to the owner user.
			if(comment.getComment_type()!=1 && comment.getComment_type()!=3){
				holder.parentContent.setVisibility(View.GONE);
				String pareString = null;
				// Parent text longer than five characters is cut to its first four plus "...", so
				// "abcdef" becomes "abcd..." while a five-character "abcde" is shown whole.
				if(comment.getParent_content().length() > 5){
					pareString = "回复"+comment.getOwer_user().getName()+"的话"+" || "+comment.getParent_content().substring(0,4)+"..." ;
				}else {
					pareString = "回复"+comment.getOwer_user().getName()+"的话"+" || "+comment.getParent_content();
				}
				holder.parentContent.setText(Html.fromHtml(pareString));
			}else {
				holder.parentContent.setVisibility(View.GONE);
			}
			
			
			// For replies the body is prefixed with a reply phrase naming the owner user, and that
			// prefix later becomes a link to the owner's profile.
			if(comment.getComment_type()!=1 && comment.getComment_type()!=3){
				String replyString = "回复" + " "
						+ comment.getOwer_user().getName()
						+ " " + "的话";
				String contetnString = comment.getContentAttribute();
				String new_content = replyString + " "
						+ TextUtil.formatText(contetnString);

				// The HTML is flattened to a plain string first, so any markup links are lost here
				// and links are rebuilt below from the spans the TextView produces and from the
				// URL pattern.
				holder.content.setText(TextUtil.formatText(Html
						.fromHtml(new_content).toString()));
				holder.content.setMovementMethod(LinkMovementMethod
						.getInstance());
				CharSequence text = holder.content.getText();
				// Span rewriting only happens when the TextView stores its text as a Spannable;
				// otherwise the plain text set above is what shows.
				if (text instanceof Spannable) {
					int end = text.length();
					Spannable sp = (Spannable) holder.content.getText();
					URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
					SpannableStringBuilder style = new SpannableStringBuilder(
							text);
					// Removing the copied spans drops the default URLSpan behaviour, so each link
					// is handled only by the MyURLSpan and colour span added back below.
					style.clearSpans();// should clear old spans
					for (URLSpan url : urls) {
						MyURLSpan myURLSpan = new MyURLSpan(url.getURL(), 1);
						ForegroundColorSpan span = new ForegroundColorSpan(
								Color.parseColor("#11abe8"));
						style.setSpan(span, sp.getSpanStart(url),
								sp.getSpanEnd(url),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						style.setSpan(myURLSpan, sp.getSpanStart(url),
								sp.getSpanEnd(url),
								Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
					}
					String regex = "(http://[A-Za-z0-9\\./=\\?%\\-&_~`@':+!]+)|(www\\.[A-Za-z0-9\\./=\\?%\\-&_~`@':+!]+)";
					Pattern p = Pattern.compile(regex);
					Matcher m = p.matcher(style);
					while (m.find()) {
						MyURLSpan myURLSpan = new MyURLSpan(m.group(), 2);
						ForegroundColorSpan span = new ForegroundColorSpan(
								Color.parseColor("#11abe8"));
						style.setSpan(span, m.start(), m.end(),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						style.setSpan(myURLSpan, m.start(), m.end(),
								Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
					}

					// The first replyString.length() characters, where the reply prefix was
					// placed, become a type 1 span carrying the owner's user id, so tapping it
					// opens that user's profile.
					MyURLSpan myURLSpan = new MyURLSpan(
							String.valueOf(comment.getOwer_user().getUser_id()), 1);
					ForegroundColorSpan span = new ForegroundColorSpan(
							Color.parseColor("#11abe8"));
					style.setSpan(span, 0, replyString.length(),
							Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
					style.setSpan(myURLSpan, 0, replyString.length(),
							Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

					holder.content.setText(style);
				}
			}else{
				// Plain comments go through the same span rewriting as replies, just without the
				// reply prefix and its profile link.
				String contetnString = comment.getContentAttribute();
				holder.content.setText(TextUtil.formatText(Html
						.fromHtml(contetnString).toString()));
				holder.content.setMovementMethod(LinkMovementMethod
						.getInstance());
				CharSequence text = holder.content.getText();
				if (text instanceof Spannable) {
					int end = text.length();
					Spannable sp = (Spannable) holder.content.getText();
					URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
					SpannableStringBuilder style = new SpannableStringBuilder(
							text);
					style.clearSpans();// should clear old spans
					for (URLSpan url : urls) {
						MyURLSpan myURLSpan = new MyURLSpan(url.getURL(), 1);
						ForegroundColorSpan span = new ForegroundColorSpan(
								Color.parseColor("#11abe8"));
						style.setSpan(span, sp.getSpanStart(url),
								sp.getSpanEnd(url),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						style.setSpan(myURLSpan, sp.getSpanStart(url),
								sp.getSpanEnd(url),
								Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
					}
					String regex = "(http://[A-Za-z0-9\\./=\\?%\\-&_~`@':+!]+)|(www\\.[A-Za-z0-9\\./=\\?%\\-&_~`@':+!]+)";
					Pattern p = Pattern.compile(regex);
					Matcher m = p.matcher(style);
					while (m.find()) {
						MyURLSpan myURLSpan = new MyURLSpan(m.group(), 2);
						ForegroundColorSpan span = new ForegroundColorSpan(
								Color.parseColor("#11abe8"));
						style.setSpan(span, m.start(), m.end(),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						style.setSpan(myURLSpan, m.start(), m.end(),
								Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
					}

					holder.content.setText(style);
				}
			}

			

			// Clearing first keeps attachment views from piling up if the same container is filled
			// again.
			holder.att1.removeAllViews();
			if (comment.getAttachments() != null
					&& comment.getAttachments().length > 0) {
				urlList = new ArrayList<String>();
				for (int j = 0; j < comment.getAttachments().length; j++) {
					View view1 = mInflater.inflate(R.layout.work_doc_item1,
							null);
					final ImageView docPic = ((ImageView) view1
							.findViewById(R.id.doc_pic));
					TextView docName = (TextView) view1
							.findViewById(R.id.doc_name);
					TextView docSize = (TextView) view1
							.findViewById(R.id.doc_size);
					int image_type = comment.getAttachments()[j].getFile_type();
					// File types 1, 11, 12 and 13 take the image path; every other type is shown
					// as a document icon chosen from the file name's extension.
					if (image_type == 1 || image_type == 11
							|| image_type == 12 || image_type == 13) {// 圖片
						// The client URL is preferred for the thumbnail, with the big image URL
						// used when it is empty.
						String url = comment.getAttachments()[j].getClient_url();
						if (TextUtils.isEmpty(url)) {
							url = comment.getAttachments()[j]
									.getBig_image_url();
						}

						// Each image's index is the list size right after it is added, so three
						// images get positions 0, 1 and 2 in the shared list passed to the pager.
						urlList.add(url);
						TitaApplication.loader.downloadImage(url, true,
								new AsyncImageLoader.ImageCallback() {

									@Override
									public void onImageLoaded(Bitmap bitmap,
											String imageUrl) {
										// A failed download falls back to the application's
										// default bitmap, so the thumbnail slot is never left
										// empty.
										if (bitmap == null) {
											docPic.setImageBitmap(ImageUtils
													.getRoundedCornerBitmap(
															TitaApplication.defaultBitmap,
															7));
										} else {
											docPic.setImageBitmap(ImageUtils
													.getRoundedCornerBitmap(
															bitmap, 7));
										}
									}
								});

						docPic.setOnClickListener(new MyClickListener(
								FeedDetail_New.ImageType.IMAGE, comment.getAttachments()[j]
										.getBig_image_url(), urlList, urlList.size() - 1));
					} else {
						// The extension is everything after the last dot, lowercased:
						// "Report.PPTX" gives "pptx"; a name with no dot gives the whole name,
						// because lastIndexOf returns -1 and adding 1 gives 0.
						String suffix = comment.getAttachments()[j]
								.getFile_name()
								.substring(
										comment.getAttachments()[j]
												.getFile_name().lastIndexOf(
														".") + 1,
										comment.getAttachments()[j]
												.getFile_name().length())
								.toLowerCase();
						// getAttName sorts the extension into groups 1 to 3, each with its own
						// icon setter; any other group hides the icon.
						switch (ImageUtils.getAttName(suffix)) {
						case 1:
							ImageUtils.setImage_1(suffix, docPic);
							boolean isPPT = false;
							if (suffix.equalsIgnoreCase("pptx")
									|| suffix.equalsIgnoreCase("ppt")) {
								isPPT = true;
							}
							
							// For this group the preview URL is used when present, otherwise the
							// client URL; ppt and pptx files are flagged with isPPT.
							if (!TextUtils.isEmpty(comment.getAttachments()[j]
									.getPreview_url())) {
								docPic.setOnClickListener(new MyClickListener(
										FeedDetail_New.ImageType.OFFICE, comment
												.getAttachments()[j]
												.getPreview_url(), isPPT,comment.getAttachments()[j]));
							} else {
								docPic.setOnClickListener(new MyClickListener(
										FeedDetail_New.ImageType.OFFICE, comment
												.getAttachments()[j]
												.getClient_url(), isPPT,comment.getAttachments()[j]));
							}

							break;

						case 2:
							ImageUtils.setImage_2(suffix, docPic);
							docPic.setOnClickListener(new MyClickListener(
									FeedDetail_New.ImageType.OFFICE, comment.getAttachments()[j]
											.getPreview_url(),false,comment.getAttachments()[j]));
							break;
						case 3:
							ImageUtils.setImage_3(suffix, docPic);
							docPic.setOnClickListener(new MyClickListener(
									FeedDetail_New.ImageType.OFFICE, comment.getAttachments()[j]
											.getPreview_url(),false,comment.getAttachments()[j]));
							break;
						default:
							docPic.setOnClickListener(new MyClickListener(
									FeedDetail_New.ImageType.OFFICE, comment.getAttachments()[j]
											.getPreview_url(),false,comment.getAttachments()[j]));
							docPic.setVisibility(View.GONE);
							break;
						}
					}

					// Despite its name, size holds the file name; the size value is shown next to
					// it with a KB label.
					String size = comment.getAttachments()[j].getFile_name();
					String sizeOf = String.valueOf(comment.getAttachments()[j]
							.getSize());
					docName.setText(size);
					docSize.setText("(" + sizeOf + " KB) ");

					holder.att1.addView(view1);
				}

			}

			// The timestamp is set last, for every non-system row, whether or not it has
			// attachments.
			holder.datetext.setText(TimeUtil.getTimelineStr(comment
					.getCreate_date()));

		}
		return v;
	}

	/**
	 * Each constructor fills a different subset of fields: the list constructor is used for
	 * images, and the attachment constructor for documents, whose clicks read attachment.
	 */
	class MyClickListener implements View.OnClickListener {
		private String url;
		private FeedDetail_New.ImageType type;
		private ArrayList<String> urlLists = new ArrayList<String>();
		private int position;
		private boolean isPPT = false;
		private Attachment attachment;

		MyClickListener(FeedDetail_New.ImageType type, String url) {
			this.type = type;
			this.url = url;
		}

		MyClickListener(FeedDetail_New.ImageType type, String url, ArrayList<String> urls,
				int position) {
			this.type = type;
			this.url = url;
			this.urlLists = urls;
			this.position = position;
		}
		
		MyClickListener(FeedDetail_New.ImageType type, String url,boolean isPPT,Attachment attachment) {
			this.type = type;
			this.url = url;
			this.isPPT = isPPT;
			this.attachment = attachment;
		}

		@Override
		public void onClick(View v) {
			// Image clicks open the pager with the tapped URL, the comment's whole URL list and
			// the tapped index, all inside a bundle stored under "data".
			if (type == FeedDetail_New.ImageType.IMAGE) {
				Intent intent = new Intent(context, ImagePagerActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("imgUrl", url);
				bundle.putStringArrayList("urlList", urlLists);
				bundle.putInt("position", position);
				intent.putExtra("data", bundle);
				context.startActivity(intent);
			} else {

				// Document clicks start a download only when the attachment has a download URL;
				// otherwise a short toast reports an address error.
				if (!TextUtils.isEmpty(attachment.getDownload_url())) {
					AttachDownloadManager attachDownloadManager = new AttachDownloadManager(
							context, attachment.getFile_name(),
							attachment.getDownload_url(),attachment.getSize());
					attachDownloadManager.isDownloadConfirm(
							context.getString(R.string.text_download_attach_title),
							context.getString(R.string.text_download_attach_msg));
				} else {
					Toast.makeText(context, "下载地址错误,请检查...", Toast.LENGTH_SHORT).show();
				}
			}

		}

	}
	
	/**
	 * MyContentListener is an inner class of FeedDetail_New, so it needs an enclosing activity
	 * instance, supplied here with the qualified super call.
	 */
	private class MyContentListener2 extends FeedDetail_New.MyContentListener{

		public MyContentListener2(FeedDetail_New feedDetailNew,
				Comment comment2) {
			feedDetailNew.super(comment2);
		}
		
	}

	/**
	 * The clicked view's tag must hold the image URL as a String, which is passed to ImgZoom under
	 * "imgUrl" inside the "data" bundle.
	 */
	class AttListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Bundle b = new Bundle();
			String aa = (String) v.getTag();
			b.putString("imgUrl", aa);
			Intent att = new Intent(context, ImgZoom.class);

			att.putExtra("data", b);
			context.startActivity(att);

		}

	}

	/**
	 * Appends a source label chosen by post_source to the date; codes 1 to 4 each have their own
	 * label and any other value gets the PC label.
	 */
	protected String getTimelineStr(String create_data, int post_source) {
		StringBuilder sb = new StringBuilder();
		sb.append(create_data);
		sb.append(" ");
		switch (post_source) {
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
			sb.append(" 来自 m.mobile.example");

			break;
		default:
			sb.append(" 来自 tita PC端");
			break;
		}
		return sb.toString();
	}

	/**
	 * type 1 treats mUrl as a user id and opens that user's profile; any other type opens mUrl in
	 * Work_WebView.
	 */
	private class MyURLSpan extends ClickSpan {

		private String mUrl;
		private int type;

		public MyURLSpan(String url,int type) {
			mUrl = url;
			this.type = type;
		}

		@Override
		public void onClick(View widget) {
			if(type == 1){
				Intent intent = new Intent(context, UserInfoActivity.class);
				Bundle b = new Bundle();
				// Integer.valueOf throws NumberFormatException when mUrl is not a decimal number.
				b.putSerializable("userId", Integer.valueOf(mUrl));
				intent.putExtra("data", b);
				FeedCommentAdpater1.this.context.startActivity(intent);
			}else{
				Intent intent = new Intent(context, Work_WebView.class);
				intent.putExtra("url", mUrl);
				FeedCommentAdpater1.this.context.startActivity(intent);
			}
		}
	}

	/**
	 * Shared by every row's avatar request: the loaded bitmap gets rounded corners with radius 7
	 * before it is set.
	 */
	private ProfileImageCacheCallback callback = new ProfileImageCacheCallback() {

		@Override
		public void refresh(String url, Bitmap b, ImageView i) {
			i.setImageBitmap(ImageUtils.getRoundedCornerBitmap(b, 7));
			// Notifying the list makes it call getView again for the visible rows.
			notifyDataSetChanged();
		}
	};

	/**
	 * Caches the views of a full comment row so getView looks each one up only once per inflated
	 * row.
	 */
	private class ViewHolder {

		private ImageView userpic;
		private TextView username;
		private TextView content;
		private TextView datetext;
		private LinearLayout att1;
		private TextView parentContent;
		private RelativeLayout rl_item_new;
		private View divider;
		private View bottom_divider;
	}

	/**
	 * Caches the views of a one-line system row.
	 */
	private class FirstItemViewHolder {
		private TextView task_date;
		private RelativeLayout rl_item_system;
		private LinearLayout ll_itemsystem;
		private View divider;
		private View bottom_divider;
	}

}
