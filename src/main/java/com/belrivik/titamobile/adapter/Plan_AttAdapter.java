/*
 * Binds plan attachments to tiles. Image attachments load a thumbnail asynchronously, other files
 * get an icon chosen from their extension, and photos already held as bitmaps are shown directly.
 * The selected flag on each Attachment drives the tile: a selected tile shows the delete icon on a
 * grey background, and a tap on it calls PlanActivity_New_Info.deleteAtt instead of opening the
 * file. changeData sets that flag for a batch, deleteOne removes a single entry, and refresh swaps
 * in a new list. Taps on unselected tiles open the image pager or a download confirmation through
 * MyClickListener.
 */
package com.belrivik.titamobile.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belrivik.sdk.tita.model.Attachment;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.activity.PlanActivity_New_Info;
import com.belrivik.titamobile.model.FeedDetail_New;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.ui.ImagePagerActivity;
import com.belrivik.titamobile.utils.AsyncImageLoader;
import com.belrivik.titamobile.utils.AttachDownloadManager;
import com.belrivik.titamobile.utils.ImageUtils;

import java.util.ArrayList;

public class Plan_AttAdapter extends BaseAdapter {
	private Context context;
	ArrayList<Attachment> arrayList = new ArrayList<Attachment>();
	private LayoutInflater inflater;
	String feed_id;

	/**
	 * Last edit status passed to changeData, reported by getCurrentStatus.
	 */
	boolean current_editstatus = false;
	/**
	 * Big image URLs handed to the image pager; refresh appends to it, while getView replaces it
	 * with a one-entry list for each image tile it binds.
	 */
	private ArrayList<String> urllist1;

	public Plan_AttAdapter(Context context, String feed_id) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.feed_id = feed_id;
		urllist1 = new ArrayList<String>();
	}

	@Override
	public int getCount() {
		return arrayList.size();
	}

	/*** 用来删除单个附件 */
	public void deleteOne(String deleteID) {
		// Only the first attachment with a matching id is removed; an unknown id leaves the list
		// unchanged but still notifies the view.
		for (int i = 0; i < arrayList.size(); i++) {
			if (arrayList.get(i).getId().equals(deleteID)) {
				arrayList.remove(i);
				break;
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public Attachment getItem(int position) {
		return arrayList.get(position);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	public void refresh(ArrayList<Attachment> arrayList) {
		// The adapter keeps the caller's list object itself, and this method does not call
		// notifyDataSetChanged.
		this.arrayList = arrayList;
		for (int i = 0; i < arrayList.size(); i++) {
			urllist1.add(arrayList.get(i).getBig_image_url());
		}
	}

	/*** 用来批量删除附件 */
	public void changeData(boolean editstatus, boolean is_new) {
		current_editstatus = editstatus;
		// With is_new every attachment takes editstatus; otherwise only attachments created by the
		// current user change, so calling with false leaves the selection of others' attachments
		// as it was.
		for (int i = 0; i < arrayList.size(); i++) {
			if (is_new) {
				arrayList.get(i).setSelected(editstatus);
			} else {
				// Ids are compared as strings, so currentUserId is converted with toString first.
				boolean is_owner = (arrayList.get(i).getCreate_userid()).equals(TitaApplication.getUserContext().currentUserId.toString());
				if (is_owner) {
					arrayList.get(i).setSelected(editstatus);
				}
			}
		}
		notifyDataSetChanged();
	}

	public boolean getCurrentStatus() {
		return current_editstatus;
	}

	@Override
	public View getView(final int position, View convertView,
			ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.att_item, null);
			holder.doc_wrap = (FrameLayout) convertView.findViewById(R.id.doc_wrap);
			holder.doc_pic = (ImageView) convertView.findViewById(R.id.doc_pic);
			holder.doc_name = (TextView) convertView.findViewById(R.id.doc_name);
			holder.delete_view = (ImageView) convertView.findViewById(R.id.delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ViewHolder finalHolder = holder;
		final Attachment doc = arrayList.get(position);
		// Recording the bound attachment lets the image callback detect that a recycled view now
		// shows a different one.
		holder.current = doc;
		if (null == doc) {
			return convertView;
		}
		// Selection shows or hides the container around the delete icon and greys the tile.
		if (doc.selected) {
			((View) holder.delete_view.getParent()).setVisibility(View.VISIBLE);
			holder.doc_wrap.setBackgroundColor(Color.parseColor("#f1f1f1"));
		} else {
			((View) holder.delete_view.getParent()).setVisibility(View.GONE);
			holder.doc_wrap.setBackgroundColor(Color.parseColor("#ffffff"));
		}
		String name = doc.getFile_name();
		String fileExtension = "";
		// With no in-memory photo the attachment is remote, and its file type decides between
		// image loading and a file icon.
		if (doc.getPhoto() == null) {
			urllist1 = new ArrayList<String>();
			int type = doc.getFile_type();
			// File types 1, 11, 12 and 13 take the image path.
			if (type == 1 || type == 11 || type == 12 || type == 13) {
				// The extension is the text after the last dot, lowercased: "Photo.JPG" gives
				// "jpg", and a name without a dot gives the whole name.
				fileExtension = name.substring(name.lastIndexOf(".") + 1, name.length()).toLowerCase();
				final String imgUrl = doc.getBig_image_url();
				urllist1.add(imgUrl);
				TitaApplication.loader.downloadImage(imgUrl, true,new AsyncImageLoader.ImageCallback() {
							@Override
							public void onImageLoaded(Bitmap imageDrawable, String imageUrl) {
								// A late download for a view that has since been bound to another
								// attachment is dropped, so a thumbnail never lands on the wrong
								// tile.
								if (finalHolder.current != doc) {
									return;
								}
								if (null != imageDrawable) {
									finalHolder.doc_pic.setImageBitmap(imageDrawable);
								} else {
									finalHolder.doc_pic.setImageBitmap(imageDrawable);
								}
							}
						});
				// The pager receives urllist1, which at this point holds only this image's URL.
				holder.doc_pic.setOnClickListener(new MyClickListener(FeedDetail_New.ImageType.IMAGE, doc.getBig_image_url(),urllist1, position, doc));
			} else {
				fileExtension = doc.getFile_name()
						.substring(doc.getFile_name().lastIndexOf(".") + 1,
								doc.getFile_name().length()).toLowerCase();
				// 设置不同的文件图片和打开事件
				int AttName = ImageUtils.getAttName(fileExtension);
				// AttName groups extensions into icon families; each case sets its icon and a
				// handler that treats the preview URL as an office document.
				ImageUtils.setAttchmentPic(fileExtension, holder.doc_pic);
				switch (AttName) {
				case 1:
					ImageUtils.setImage_1(fileExtension, holder.doc_pic);
					boolean isPPT = false;
					// PowerPoint extensions are flagged for the listener.
					if (fileExtension.equalsIgnoreCase("pptx") || fileExtension.equalsIgnoreCase("ppt")) {
						isPPT = true;
					}
					if (!TextUtils.isEmpty(doc.getPreview_url())) {
						String temp = doc.getPreview_url();
						String s = temp.split("//")[1];
						String s2 = s.split("/")[2];
						if (s2.equals(TitaApplication.getUserContext().getCurrentUserId().toString())) {
							holder.doc_pic.setOnClickListener(new MyClickListener(FeedDetail_New.ImageType.OFFICE, doc.getPreview_url(), isPPT, doc));
						} else {
							String nameString = s.split("/")[0];
							String idString = s.split("/")[1];
							String nid = TitaApplication.getUserContext().getCurrentUserId().toString();
							String business = s.split("/")[3];
							String controller = s.split("/")[4];
							String five = s.split("/")[5];
							String six = s.split("/")[6];
							String san = s.split("/")[7];
							String url = temp.split("//")[0] + "//" + nameString + "/" + idString + "/" + nid + "/" + business
									+ "/" + controller + "/" + five + "/" + six + "/"+ san;
							holder.doc_pic.setOnClickListener(new MyClickListener(FeedDetail_New.ImageType.OFFICE, doc.getPreview_url(), isPPT, doc));
						}
					}
					break;
				case 2:
					ImageUtils.setImage_2(fileExtension, holder.doc_pic);
					holder.doc_pic.setOnClickListener(new MyClickListener(FeedDetail_New.ImageType.OFFICE,doc.getPreview_url(),false,doc));
					break;
				case 3:
					ImageUtils.setImage_3(fileExtension, holder.doc_pic);
					holder.doc_pic.setOnClickListener(new MyClickListener(FeedDetail_New.ImageType.OFFICE,doc.getPreview_url(),false,doc));
					break;
				default:
					holder.doc_pic.setImageResource(R.drawable.file);
					holder.doc_pic.setOnClickListener(new MyClickListener(FeedDetail_New.ImageType.OFFICE,doc.getPreview_url(),false,doc));
					break;
				}
			}
		} else {
			// Photo attachments skip the type icons; a tap deletes one, and only while it is
			// selected.
			if (doc.getPhoto() != null)
				holder.doc_pic.setImageBitmap(doc.getPhoto());
			holder.doc_pic.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (doc.selected) {
						PlanActivity_New_Info.deleteAtt(doc.getId());
					}
				}
			});
		}
		String size = String.valueOf(doc.getSize());
		/***
		 * 目前的逻辑是， 如果名字<=3，则直接显示，如果名字>3，则显示前2个字... 格式。
		 */
		if (name.length() > 3) {
			// Names over three characters become their first two characters, "..." and the
			// extension: "budget.xlsx" shows as "bu...xlsx". For photo attachments fileExtension
			// stays empty, so "IMG_1.jpg" shows as "IM...".
			String name2 = name.substring(0, 2);
			holder.doc_name.setText(name2 + "..." + fileExtension);
		} else {
			holder.doc_name.setText(name);
		}
		// The delete icon acts only on selected attachments, matching the tap handlers.
		holder.delete_view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (doc.selected) {
					PlanActivity_New_Info.deleteAtt(doc.getId());
				}
			}
		});
		return convertView;
	}

	/**
	 * Holds what a tile tap needs: the attachment, plus either the URL list and position for the
	 * image pager or the preview URL for documents.
	 */
	class MyClickListener implements View.OnClickListener {

		private FeedDetail_New.ImageType type;
		private String url;
		private ArrayList<String> urlLists;
		private int position;
		private Attachment doc;
		private boolean isPPT = false;

		MyClickListener(FeedDetail_New.ImageType type,String url,Attachment doc){
			urlLists = new ArrayList<String>();
			this.type = type;
			this.url = url;
			this.doc = doc;
		}

		MyClickListener(FeedDetail_New.ImageType type, String url, ArrayList<String> arrayList, int p,Attachment doc) {
			this.type = type;
			this.url = url;
			this.urlLists = arrayList;
			this.position = p;
			this.doc = doc;
		}

		MyClickListener(FeedDetail_New.ImageType type, String url,boolean isPPT, Attachment doc) {
			urlLists = new ArrayList<String>();
			this.type = type;
			this.url = url;
			this.isPPT = isPPT;
			this.doc = doc;
		}

		@Override
		public void onClick(View v) {
			// Selection is checked at click time, so a change made by changeData turns taps into
			// deletions without rebinding the view.
			if (doc.selected) {
				
				PlanActivity_New_Info.deleteAtt(doc.getId());
				
			} else {
				if (this.type ==FeedDetail_New.ImageType.IMAGE) {
					// The pager expects a bundle under the "data" extra with keys "urlList" and
					// "position"; the cast below needs the adapter's context to be an Activity.
					Intent intent = new Intent(Plan_AttAdapter.this.context,ImagePagerActivity.class);
					Bundle data = new Bundle();
					data.putStringArrayList("urlList", this.urlLists);
					data.putInt("position", this.position);
					intent.putExtra("data", data);
					((Activity) context).startActivity(intent);
				} else {
					// Non-image files download through AttachDownloadManager after a confirmation
					// dialog; an empty download URL shows a toast instead.
					if (!TextUtils.isEmpty(doc.getDownload_url())) {
						AttachDownloadManager manager = new AttachDownloadManager(context, doc.getFile_name(),doc.getDownload_url(), doc.getSize());
						manager.isDownloadConfirm(context.getString(R.string.text_download_attach_title),context.getString(R.string.text_download_attach_msg));
					} else {
						Toast.makeText(Plan_AttAdapter.this.context, "下载地址错误,请检查...",Toast.LENGTH_SHORT).show();

					}
				}

			}
		}
	}

	class ViewHolder {
		ImageView doc_pic; // 图片
		TextView doc_name; // 文件名称
		FrameLayout doc_wrap;
		ImageView delete_view; // 删除图标
		/**
		 * Attachment last bound to this view, read by the thumbnail callback.
		 */
		Attachment current;
	}

}
