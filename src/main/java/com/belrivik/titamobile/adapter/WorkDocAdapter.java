/*
 * A list adapter for work attachments. Image-type files get an async thumbnail, and other files
 * get an icon chosen from the file extension plus a click listener that offers a download. getView
 * binds the name, size, uploader and upload date, reusing row views through a ViewHolder tag.
 * MyClickListener turns a tap into either an image pager launch or a download confirmation through
 * AttachDownloadManager, based on its ImageType.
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrivik.sdk.tita.model.Attachment;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.model.FeedDetail_New;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.ui.ImagePagerActivity;
import com.belrivik.titamobile.utils.AsyncImageLoader;
import com.belrivik.titamobile.utils.AttachDownloadManager;
import com.belrivik.titamobile.utils.ImageUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class WorkDocAdapter extends BaseAdapter {

	private ArrayList<Attachment> docs = new ArrayList<Attachment>();
	/**
	 * Output pattern for the upload date; format1 below is the pattern create dates are parsed
	 * with.
	 */
	private SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
	private SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
	private Context context;
	private LayoutInflater infalter;

	public WorkDocAdapter(Context context) {
		this.context = context;
		this.infalter = LayoutInflater.from(context);
	}

	static class ViewHolder {
		TextView docName;
		ImageView docPic;
		TextView user_name;
		TextView docSize;
		TextView time;
		RelativeLayout rl_doc;
	}

	@Override
	public int getCount() {

		return docs.size();
	}

	@Override
	public Object getItem(int position) {

		return docs.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	public void refresh(ArrayList<Attachment> docs) {
		this.docs = docs;

		this.notifyDataSetChanged();
	}

	public void addAll(ArrayList<Attachment> docs) {
		this.docs.addAll(docs);
		this.notifyDataSetChanged();
	}

	/**
	 * Does the same as refresh; it replaces the backing list with the caller's list object and
	 * notifies.
	 */
	public void notifyDataSetChanged(ArrayList<Attachment> docs) {
		this.docs = docs;
		this.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Attachment doc = docs.get(position);
		String name = doc.getFile_name();
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = infalter.inflate(R.layout.work_doc_item2, null);
			viewHolder = new ViewHolder();
			viewHolder.docPic = (ImageView) convertView.findViewById(R.id.doc_pic);
			viewHolder.docName = (TextView) convertView.findViewById(R.id.doc_name);
			viewHolder.docSize = (TextView) convertView.findViewById(R.id.doc_size);
			viewHolder.user_name = (TextView) convertView.findViewById(R.id.user_name);
			viewHolder.time = (TextView) convertView.findViewById(R.id.time);
			viewHolder.rl_doc = (RelativeLayout) convertView.findViewById(R.id.rl_doc); 
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		int type = doc.getFile_type();
		String nameStr = null;
		// File types 1, 11, 12 and 13 take the thumbnail path; any other type is treated as a
		// document and gets an extension icon and a download listener.
		if (type == 1 || type == 11 || type == 12 || type == 13) {
			// With no dot, lastIndexOf gives -1, so substring starts at 0 and the whole lowercased
			// name becomes the extension.
			nameStr = name.substring(name.lastIndexOf(".") + 1, name.length())
					.toLowerCase();
			String clientUrl = doc.getClient_url();
			// Uses the big image URL when there is no client URL.
			if(TextUtils.isEmpty(clientUrl))
				clientUrl = doc.getBig_image_url();
			
			final ViewHolder holder1 = viewHolder;
			final String requestUrl = clientUrl;
			// The view is tagged with the URL it asked for. The callback draws only if the tag
			// still matches, so a recycled row that has since been rebound does not get another
			// item's image.
			holder1.docPic.setTag(requestUrl);
			// Image rows get no download action, and this clears any listener left from a document
			// item that used this view before.
			holder1.rl_doc.setOnClickListener(null);
			holder1.rl_doc.setClickable(false);
			TitaApplication.loader.downloadImage(clientUrl, true, new AsyncImageLoader.ImageCallback() {
				public void onImageLoaded(Bitmap imageBitmap, String imageUrl) {
					if (!TextUtils.equals(requestUrl, (String) holder1.docPic.getTag())) {
						return;
					}
					if (imageBitmap != null) {
						holder1.docPic.setImageBitmap(ImageUtils
								.getRoundedCornerBitmap(imageBitmap, 7.0f));
					} else {
						holder1.docPic
								.setImageBitmap(ImageUtils.getRoundedCornerBitmap(
										TitaApplication.defaultBitmap, 7.0f));
					}
				}
			});
			
		} else {
			// Clearing the tag makes any thumbnail request still pending for this reused view fail
			// the URL check and draw nothing.
			viewHolder.docPic.setTag(null);
			nameStr = name.substring(name.lastIndexOf(".") + 1, name.length())
					.toLowerCase();
			// ImageUtils maps the extension to category 1, 2 or 3, and each has its own icon
			// setter. Anything else falls to the generic file icon.
			int i = ImageUtils.getAttName(nameStr);
			switch (i) {
			case 1:
				ImageUtils.setImage_1(nameStr, viewHolder.docPic);
				boolean ppt = false;
				// Only ppt and pptx set the ppt flag passed to the listener.
				if (nameStr.equalsIgnoreCase("pptx") || nameStr.equalsIgnoreCase("ppt")) {
					ppt = true;
				}
				if(!TextUtils.isEmpty(doc.getPreview_url())){
					viewHolder.rl_doc.setOnClickListener(new MyClickListener(FeedDetail_New.ImageType.OFFICE, doc.getPreview_url(), ppt, doc));
				}else{
					viewHolder.rl_doc.setOnClickListener(new MyClickListener(FeedDetail_New.ImageType.OFFICE, doc.getPreview_url(), ppt, doc));
				}
				
				break;

			case 2:
				ImageUtils.setImage_2(nameStr, viewHolder.docPic);
				viewHolder.rl_doc.setOnClickListener(new MyClickListener(FeedDetail_New.ImageType.OFFICE, doc.getPreview_url(), false, doc));
				break;

			case 3:
				ImageUtils.setImage_3(nameStr, viewHolder.docPic);
				viewHolder.rl_doc.setOnClickListener(new MyClickListener(FeedDetail_New.ImageType.OFFICE, doc.getPreview_url(), false, doc));
				break;

			default:
				viewHolder.docPic.setImageResource(R.drawable.file);
				viewHolder.rl_doc.setOnClickListener(new MyClickListener(FeedDetail_New.ImageType.OFFICE, doc.getPreview_url(), false, doc));
				break;
			}
		}

		String size = String.valueOf(doc.getSize());
		// Names longer than 10 characters are cut to their first 10 plus "..." and the extension.
		// For example, report_final_v2.docx (20 characters) shows as report_fin...docx.
		if (name.length() > 10) {
			String file_name = name.substring(0, 10);
			viewHolder.docName.setText(file_name + "..." + nameStr);
		} else {
			viewHolder.docName.setText(name);
		}
		// Shows the raw getSize value inside brackets, followed by the KB suffix.
		viewHolder.docSize.setText("(" + size + " KB) ");

		String userName = doc.getCreate_username();
		String time;
		try {
			// The create date is read as yyyy-MM-dd and written back as yyyy/MM/dd after the
			// uploaded prefix. On a parse failure the exception is printed and the time text is
			// not set.
			time = format.format(format1.parse(doc.getCreate_date()));
			time = "上传于" + time;
			viewHolder.time.setText(time);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		viewHolder.user_name.setText(userName);

		return convertView;
	}

	/**
	 * Holds what a tap needs. The two-argument and list constructors fill only the image fields,
	 * and the fourth constructor adds the Attachment that the non-image branch reads.
	 */
	class MyClickListener implements View.OnClickListener {
		private FeedDetail_New.ImageType type;
		private String url;
		private int position;
		private ArrayList<String> urlLists = new ArrayList<String>();
		private Attachment attachment;
		MyClickListener(FeedDetail_New.ImageType type, String url) {
			this.type = type;
			this.url = url;
		}

		MyClickListener(FeedDetail_New.ImageType type, String url, ArrayList<String> list,
				int position) {
			this.type = type;
			this.url = url;
			this.urlLists = list;
			this.position = position;
		};
		
		MyClickListener(FeedDetail_New.ImageType type, String url, boolean isPPT, Attachment attachment) {
			this.type = type;
			this.url = url;
			this.isPPT = isPPT;
			this.attachment = attachment;
		};
		private boolean isPPT  = false;
		@Override
		public void onClick(View v) {
			// IMAGE opens the pager with the URL list and start position in a bundle under data;
			// the rows in this adapter only create OFFICE listeners.
			if (type == FeedDetail_New.ImageType.IMAGE) {
				Intent intent = new Intent(context, ImagePagerActivity.class);
				Bundle bundle = new Bundle();
				bundle.putStringArrayList("urlList", urlLists);
				bundle.putInt("position", position);
				intent.putExtra("data", bundle);
				context.startActivity(intent);
			} else {
				// A non-empty download URL leads to a confirm dialog with the attachment's name,
				// URL and size. An empty one only shows a short error toast.
				if(!TextUtils.isEmpty(attachment.getDownload_url())){
					AttachDownloadManager attachDownloadManager = new AttachDownloadManager(context, attachment.getFile_name(), attachment.getDownload_url(),attachment.getSize());
					attachDownloadManager.isDownloadConfirm(context.getString(R.string.text_download_attach_title),context.getString(R.string.text_download_attach_msg));
				}else{
					Toast.makeText(context, "下载地址错误,请检查...", Toast.LENGTH_SHORT).show();
				} 
			}
		}
	}
}
