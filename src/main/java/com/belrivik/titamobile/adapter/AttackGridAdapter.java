/*
 * Backs a photo grid of attachments in which each cell shows a thumbnail and a delete button. The
 * thumbnail is downloaded asynchronously from the attachment's small image URL, or taken from its
 * in-memory photo when there is no URL. refresh supplies the list, and getDfsUrls joins the stored
 * file URLs into one string. Deleting a cell removes the attachment from the list and its URL from
 * the parallel fileDfsUrls record. When the last attachment goes, the type string given to the
 * constructor picks which screen's static closeAttachView is called, so it must equal one of the
 * strings checked in the delete handler.
 */
package com.belrivik.titamobile.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;

import com.belrivik.sdk.tita.model.Attachment;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.activity.F_WorkInfoActivity;
import com.belrivik.titamobile.activity.PlanActivity_New_Info;
import com.belrivik.titamobile.fragment.MyDailyFragment;
import com.belrivik.titamobile.fragment.UserFeedFragment;
import com.belrivik.titamobile.model.FeedDetail_New;
import com.belrivik.titamobile.model.PlanDaily;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.ui.DailyDetailActivity;
import com.belrivik.titamobile.utils.AsyncImageLoader;

import java.util.ArrayList;

/**
 * 添加图片Adapter
 * 
 */
public class AttackGridAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater listContainer;
	private ArrayList<Attachment> attachments;// 附件信息
	/**
	 * Screen key compared in the delete handler; a value matching none of the checked strings
	 * means nothing is closed when the grid empties.
	 */
	private String type = null;
	private ArrayList<String> fileDfsUrls;// 存放所有dfs_url的数组
	/**
	 * Only stored and returned by this class; -1 means no selection has been set.
	 */
	private int selectedPosition = -1;
	/**
	 * Last bitmap applied by any download callback, shared by all cells rather than kept per cell.
	 */
	private Bitmap bitmap_img = null;
	private boolean shape;

	public boolean isShape() {
		return shape;
	}

	public void setShape(boolean shape) {
		this.shape = shape;
	}

	public ArrayList<Attachment> getAttachment() {
		return attachments;
	}

	public String getDfsUrls() {

		String dfs_urlsString = "";
		StringBuffer buffer = new StringBuffer();
		if (attachments != null && attachments.size() > 0) {
			for (int i = 0; i < attachments.size(); i++) {
				// Skips null, empty and the literal text "null", and puts a comma only between
				// kept entries: URLs a, null, "null", b give "a,b", and no attachments give an
				// empty string.
				if(attachments.get(i).getDfs_url() != null && !attachments.get(i).getDfs_url().equals("") && !attachments.get(i).getDfs_url().equals("null"))
				{
					if (buffer.length() > 0) {
						buffer.append(",");
					}
					buffer.append(attachments.get(i).getDfs_url());
			}
			}
		       dfs_urlsString = buffer.toString();
		}

		return dfs_urlsString;
	}

	public AttackGridAdapter() {

	}
	
	public AttackGridAdapter(Context context,String type) {

		this.context = context;
		this.type = type;
		listContainer = LayoutInflater.from(context);
		attachments = new ArrayList<Attachment>();
		fileDfsUrls = new ArrayList<String>();
	}

	@Override
	public int getCount() {

		return attachments.size();
	}

	@Override
	public Object getItem(int position) {

		return attachments.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	// 设置选中的position
	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	// 获取当前选中的position
	public int getSelectedPosition() {
		return selectedPosition;
	}

	public void refresh(ArrayList<Attachment> attachments) {

		// Keeps the caller's list itself, so deletions made in the grid also shrink it. Its URLs
		// are appended to those already in fileDfsUrls, and the grid is not notified here, so the
		// caller must do that.
		this.attachments = attachments;
		if (attachments != null && attachments.size() > 0) {
			for (int i = 0; i < attachments.size(); i++) {
				fileDfsUrls.add(attachments.get(i).getDfs_url());
			}
		}

	}

	private ViewHolderAttach holder = null;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Attachment attachment = attachments.get(position);
		final String imgUrl = attachment.getSmall_image_url();
		attachment.getId();
		attachment.getDfs_url();

		if (convertView == null) {
			holder = new ViewHolderAttach();
			convertView = listContainer.inflate(R.layout.item_gridview_photo, null);
			holder.image = (ImageView) convertView.findViewById(R.id.img_photo);
			holder.bt = (Button) convertView.findViewById(R.id.btn_del);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolderAttach) convertView.getTag();
		}
		// 异步回调需要使用当前位置的holder
		final ViewHolderAttach viewHolder = holder;
		if (position == attachments.size()) {
			holder.bt.setVisibility(View.GONE);
			if (position == 4) {
				holder.image.setVisibility(View.GONE);
			}
		} else {
			if (!TextUtils.isEmpty(imgUrl)) {
				// Tagging the view with its URL lets the callback detect that the recycled cell
				// now shows a different item, and drop the stale bitmap instead of drawing it.
				viewHolder.image.setTag(imgUrl);

				TitaApplication.loader.downloadImage(imgUrl, true, new AsyncImageLoader.ImageCallback() {

					@Override
					public void onImageLoaded(Bitmap bitmap, String imageUrl) {
						if (!imgUrl.equals(viewHolder.image.getTag())) {
							return;
						}
						if (bitmap != null) {
							bitmap_img = bitmap;
						} else {
							// A download that returns no bitmap shows the app's default bitmap
							// rather than leaving the cell blank.
							bitmap_img = TitaApplication.defaultBitmap;
						}
						viewHolder.image.setImageBitmap(bitmap_img);

					}
				});

			} else {
				// Clearing the tag makes any download still pending for this recycled view discard
				// its result.
				holder.image.setTag(null);
				if (attachment.getPhoto() != null) {
					holder.image.setImageBitmap(attachment.getPhoto());
				} else {
					holder.image.setImageDrawable(null);
				}
			}
			holder.bt.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Removes only the first fileDfsUrls entry equal to this attachment's URL, so
					// each delete takes out exactly one matching entry.
					for (int i = 0; i < fileDfsUrls.size(); i++) {
						String dfs_url = attachment.getDfs_url();
						String dfs_urlstring = fileDfsUrls.get(i);
						if (TextUtils.equals(dfs_url, dfs_urlstring)) {
							fileDfsUrls.remove(i);
							break;
						}
					}
					
					// position was captured when the cell was bound, and notifyDataSetChanged
					// rebinds every cell so later listeners capture the shifted indices.
					attachments.remove(position);
					notifyDataSetChanged();
					// Only when the grid becomes empty is the owning screen told to close its
					// attachment area, chosen by the type string.
					if (attachments.size() <= 0) {
						if(type.equals("feeddetailnew"))
						{
							FeedDetail_New.closeAttachView();
						}
						else if(type.equals("mydailyfragment"))
						{
							MyDailyFragment.closeAttachView();
						}
						else if(type.equals("f_workinfoactivity"))
						{
							F_WorkInfoActivity.closeAttachView();
						}
						else if(type.equals(UserFeedFragment.USERFEEDFRAGMENT_TYPE))
						{
							UserFeedFragment.closeAttachView();
						}
						else if(type.equals("dailydetailactivity"))
						{
							DailyDetailActivity.closeAttachView();
						}
						else if(type.equals("task_type"))
						{
							PlanActivity_New_Info.closeAttachView();
						}
						else if(type.equals("plan_type"))
						{
							PlanDaily.closeAttachView();
						}
						
					}
				}
			});
		}
		return convertView;
	}

	final class ViewHolderAttach {
		public ImageView image;
		public Button bt;
	}
}
