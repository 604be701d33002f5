/*
 * Shows a work-time record's attachments as swipeable list rows and lets the user delete, preview
 * or download them. refresh swaps in a new list and redraws, and getView wraps each row in a
 * SlideView1 that carries the listener given to the constructor. A row shows either a local photo,
 * an image thumbnail loaded in the background, or an icon chosen from the file extension. Clicks
 * go through MyClickListener, which opens an image pager or asks to confirm a download.
 * setWorkTimeID has to be called before a delete for that delete to reach the server as well.
 */
package com.belrivik.titamobile.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrivik.sdk.tita.model.Attachment;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.model.FeedDetail_New;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.ui.ImagePagerActivity;
import com.belrivik.titamobile.ui.component.SlideView1;
import com.belrivik.titamobile.utils.AsyncImageLoader;
import com.belrivik.titamobile.utils.AttachDownloadManager;
import com.belrivik.titamobile.utils.ImageUtils;

import java.util.ArrayList;

public class WorkTimeAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Set only through setWorkTimeID; while it is null or empty, the delete button removes the row
	 * from the local list only.
	 */
	private String workTime_id;
	private LayoutInflater infalter;
	/**
	 * refresh replaces this list object, and getAttachment hands back the same object, so rows
	 * removed in getView are also gone from the caller's list.
	 */
	private ArrayList<Attachment> docs = new ArrayList<Attachment>();
	private SlideView1.OnSlideListener listener;

	public WorkTimeAdapter(Context context, SlideView1.OnSlideListener listener) {
		this.context = context;
		this.listener = listener;
		infalter = LayoutInflater.from(context);
	}

	public void refresh(ArrayList<Attachment> doc) {
		this.docs = doc;
		notifyDataSetChanged();
	}

	public void setWorkTimeID(String worktime_id) {
		this.workTime_id = worktime_id;
	}

	@Override
	public int getCount() {
		return this.docs.size();
	}

	public ArrayList<Attachment> getAttachment() {
		return this.docs;
	}

	/**
	 * Joins the dfs urls with commas and skips null, empty and the literal "null"; for urls "a",
	 * null, "b" the result is "a,b", and an empty list gives an empty string.
	 */
	public String getDfsUrls() {
		String dfsUrls = "";
		StringBuffer sb = new StringBuffer();
		if (this.docs != null && this.docs.size() > 0) {
			for (int i = 0; i < this.docs.size(); i++) {
				if (this.docs.get(i).getDfs_url() != null
						&& !this.docs.get(i).getDfs_url().equals("")
						&& !this.docs.get(i).getDfs_url().equals("null")) {
					// The comma goes in only before the second and later kept entries, so the
					// result never starts or ends with one.
					if (sb.length() > 0) {
						sb.append(",");
					}
					sb.append(this.docs.get(i).getDfs_url());
				}
			}
			dfsUrls = sb.toString();
		}
		return dfsUrls;
	}

	@Override
	public Attachment getItem(int position) {
		final Attachment doc = docs.get(position);
		return doc;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		final ArrayList<String> urlList = new ArrayList<String>();
		final Attachment doc = docs.get(position);
		// The cast works because getView always returns the SlideView1 wrapper, so a recycled view
		// is one of those.
		SlideView1 slideView = (SlideView1) convertView;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = infalter.inflate(R.layout.daily_attach_item, null);
			slideView = new SlideView1(context, doc);
			slideView.setContentView(convertView);
			holder.delete = (TextView) slideView.findViewById(R.id.delete);
			holder.top = (TextView) slideView.findViewById(R.id.top);
			holder.docPic = (ImageView) slideView.findViewById(R.id.doc_pic);
			holder.docName = (TextView) slideView.findViewById(R.id.doc_name);
			holder.docSize = (TextView) slideView.findViewById(R.id.doc_size);
			holder.ll_cancel = (LinearLayout) slideView
					.findViewById(R.id.ll_cancel);
			slideView.setOnSlideListener(listener);
			slideView.setTag(holder);
		} else {
			holder = (ViewHolder) slideView.getTag();
		}
		// Links the item to the row now showing it and collapses any swipe left open from the
		// row's earlier use.
		doc.slideView = slideView;
		doc.slideView.shrink();
		// A recycled row may still carry visibility, a click handler or a tag from another item,
		// so these are reset before binding.
		holder.top.setVisibility(View.GONE);
		holder.ll_cancel.setVisibility(View.GONE);
		holder.docPic.setVisibility(View.VISIBLE);
		holder.docPic.setTag(null);
		holder.delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The server delete runs only when a work-time id is set; the local removal below
				// happens either way.
				if (workTime_id != null && !workTime_id.equals("")) {
					TitaApplication.titaApi.newTaskDeleteWorktimeAttchments(
							TitaApplication.getUserContext()
									.currentTenantId, TitaApplication
									.getUserContext().getCurrentUserId(),
							workTime_id, Integer.valueOf(doc.getId()));
				}
				// position is the one captured when this row was bound.
				docs.remove(position);
				notifyDataSetChanged();
			}
		});
		if (doc.getPhoto() == null) {
			int filetype = doc.getFile_type();
			// File types 1, 11, 12 and 13 get a thumbnail; the client url is used first and the
			// big image url is the fallback.
			if (filetype == 1 || filetype == 11 || filetype == 12
					|| filetype == 13) {
				String big_image_url = doc.getClient_url();
				if (TextUtils.isEmpty(big_image_url)) {
					big_image_url = doc.getBig_image_url();
				}
				urlList.add(big_image_url);
				final ViewHolder imageHolder = holder;
				final String requestUrl = big_image_url;
				// The view is tagged with the requested url so that a late callback can tell
				// whether the row still shows this item.
				imageHolder.docPic.setTag(requestUrl);
				TitaApplication.loader.downloadImage(big_image_url, true,
						new AsyncImageLoader.ImageCallback() {

							@Override
							public void onImageLoaded(Bitmap imageBitmap,
									String imageUrl) {
								// If the row has since been rebound to another url, the bitmap is
								// dropped so it can't land on the wrong item.
								if (!TextUtils.equals(requestUrl, (String) imageHolder.docPic.getTag())) {
									return;
								}
								if (imageBitmap != null) {
									imageHolder.docPic
											.setImageBitmap(ImageUtils
													.getRoundedCornerBitmap(
															imageBitmap, 7));
								} else {
									imageHolder.docPic
											.setImageBitmap(ImageUtils
													.getRoundedCornerBitmap(
															TitaApplication.defaultBitmap,
															7));
								}

							}
						});
				// The image click gets the big image url and the one-entry urlList built for this
				// row.
				holder.docPic.setOnClickListener(new MyClickListener(
						FeedDetail_New.ImageType.IMAGE, doc
								.getBig_image_url(), urlList, position));
			} else {
				String fileName = doc.getFile_name();
				// The extension is the text after the last dot, lower-cased, so "Report.PPTX"
				// gives "pptx"; with no dot the whole name is used.
				String fileExt = fileName.substring(
						fileName.lastIndexOf(".") + 1, fileName.length())
						.toLowerCase();
				// Picks the icon group for the extension; any group other than 1 to 3 hides the
				// picture.
				int type = ImageUtils.getAttName(fileExt);
				ImageUtils.setAttchmentPic(fileExt, holder.docPic);
				switch (type) {
				case 1:
					ImageUtils.setImage_1(fileExt, holder.docPic);
					boolean isPPT = false;
					if (fileExt.equalsIgnoreCase("pptx")
							|| fileExt.equalsIgnoreCase("ppt")) {
						isPPT = true;
					}
					// Category 1 prefers the preview url and falls back to the client url.
					if (!TextUtils.isEmpty(doc.getPreview_url())) {
						holder.docPic
								.setOnClickListener(new MyClickListener(
										FeedDetail_New.ImageType.OFFICE, doc
												.getPreview_url(), isPPT, doc));
					} else {
						holder.docPic.setOnClickListener(new MyClickListener(
								FeedDetail_New.ImageType.OFFICE, doc
										.getClient_url(), isPPT, doc));
					}
					break;
				case 2:
					ImageUtils.setImage_2(fileExt, holder.docPic);
					holder.docPic.setOnClickListener(new MyClickListener(
							FeedDetail_New.ImageType.OFFICE, doc.getClient_url(),
							false, doc));
					break;
				case 3:
					ImageUtils.setImage_3(fileExt, holder.docPic);
					holder.docPic.setOnClickListener(new MyClickListener(
							FeedDetail_New.ImageType.OFFICE, doc.getClient_url(),
							false, doc));
					break;
				default:
					holder.docPic.setVisibility(View.GONE);
					break;
				}
			}
		} else if (doc.getPhoto() != null) {
			// A local photo shows with rounded corners and has no click action.
			holder.docPic.setImageBitmap(ImageUtils.getRoundedCornerBitmap(
					doc.getPhoto(), 7));
			holder.docPic.setOnClickListener(null);
		}
		String filename = doc.getFile_name();
		String kb = String.valueOf(doc.getSize());
		holder.docName.setText(filename);
		// getSize is printed as it is, with no unit conversion.
		holder.docSize.setText("(" + kb + " KB) ");
		return slideView;
	}

	/**
	 * Holds what one click needs; only one of the constructors sets the url list and position, and
	 * only another sets the attachment.
	 */
	class MyClickListener implements View.OnClickListener {
		private FeedDetail_New.ImageType type;
		private String url;
		private ArrayList<String> urlLists = new ArrayList<String>();
		private int position;
		private boolean isPPT = false;
		private Attachment attachment;

		MyClickListener(FeedDetail_New.ImageType type, String url) {
			this.type = type;
			this.url = url;
		}

		MyClickListener(FeedDetail_New.ImageType type, String url,
				ArrayList<String> urlLists, int position) {
			this.type = type;
			this.url = url;
			this.urlLists = urlLists;
			this.position = position;
		}

		MyClickListener(FeedDetail_New.ImageType type, String url, boolean isPPT, Attachment att) {
			this.type = type;
			this.url = url;
			this.isPPT = isPPT;
			this.attachment = att;
		}

		@Override
		public void onClick(View v) {
			// For images the url list and position go into a bundle under "data" for
			// ImagePagerActivity.
			if (type == FeedDetail_New.ImageType.IMAGE) {
				Intent intent = new Intent(context, ImagePagerActivity.class);
				Bundle bundle = new Bundle();
				bundle.putStringArrayList("urlList", urlLists);
				bundle.putInt("position", position);
				intent.putExtra("data", bundle);
				context.startActivity(intent);
			} else {
				// Other types read the attachment's own download url, not the url field; with a
				// download url a confirm dialog comes up first, and without one a short error
				// toast is shown.
				if (!TextUtils.isEmpty(attachment.getDownload_url())) {
					AttachDownloadManager dl = new AttachDownloadManager(
							context, attachment.getFile_name(),
							attachment.getDownload_url(), attachment.getSize());
					dl.isDownloadConfirm(
							context.getString(R.string.text_download_attach_title),
							context.getString(R.string.text_download_attach_msg));
				} else {
					Toast.makeText(context, "下载地址错误,请检查...",
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * Cached on the SlideView1 tag so recycled rows skip the findViewById lookups.
	 */
	static class ViewHolder {
		ImageView docPic;
		TextView docName;
		TextView docSize;
		TextView top;
		TextView delete;
		LinearLayout ll_cancel;
	}
}
