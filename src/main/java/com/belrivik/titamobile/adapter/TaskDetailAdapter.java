/*
 * Shows a task's comment list in two row layouts, a one-line system row for comment type 3 and a
 * full row for every other type with avatar, name, date, formatted text and attachment icons.
 * getView picks the layout from each comment's type through getItemViewType and fills a view
 * holder. Avatars come from the shared profile image cache, and attachment thumbnails come from
 * the shared async loader. Tapping an attachment goes through MyClickListener, which opens an
 * image pager or starts a confirmed file download.
 */
package com.belrivik.titamobile.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrivik.sdk.tita.model.Attachment;
import com.belrivik.sdk.tita.model.Comment;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.cache.ProfileImageCacheCallback;
import com.belrivik.titamobile.model.FeedDetail_New;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.ui.ImagePagerActivity;
import com.belrivik.titamobile.utils.AsyncImageLoader;
import com.belrivik.titamobile.utils.AttachDownloadManager;
import com.belrivik.titamobile.utils.ImageUtils;
import com.belrivik.titamobile.utils.TextUtil;
import com.belrivik.titamobile.utils.TimeUtil;

import java.util.ArrayList;

public class TaskDetailAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater mInflater;
	/**
	 * Must not be null, because getCount, getItem and getView use it directly; the constructor
	 * starts it as an empty list.
	 */
	private ArrayList<Comment> comments;
	
	private final int TYPE_COUNT = 2;  
	
	private final int FIRST_TYPE = 0;  
	
	private final int SECOND_TYPE = 1;  
	
	// 当前布局类型  
    private int currentType;  
    
    private ProfileImageCacheCallback callback;
    /**
     * Replaced with a new list for each comment that has attachments, so each comment's image
     * listeners share one list of that comment's image URLs.
     */
    private ArrayList<String> urlList = new ArrayList<String>();
	
	public TaskDetailAdapter(Context context){
		
		this.context = context;
		mInflater = LayoutInflater.from(context);
		comments = new ArrayList<Comment>();
		// When the cache finishes loading an avatar, this rounds it with radius 30, puts it in the
		// waiting ImageView and calls notifyDataSetChanged so the list redraws.
		callback = new ProfileImageCacheCallback() {
    		
    		@Override
    		public void refresh(String url, Bitmap bitmap, ImageView imageView) {
    			imageView.setImageBitmap(ImageUtils.getRoundedCornerBitmap(
    					bitmap, 30));
    			notifyDataSetChanged();
    		}
    	};
	}
	
	/**
	 * Swaps the list without notifying, so the caller must call notifyDataSetChanged itself;
	 * refresh below does both steps.
	 */
	public void setData(ArrayList<Comment> comments) {
		this.comments = comments;
	}
	
	public void refresh(ArrayList<Comment> comments){
		
		this.comments = comments;
		
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return comments.size();
	}

	@Override
	public Object getItem(int position) {
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override  
    public int getItemViewType(int type) {  
        // 类型为3时显示第一种布局，其余显示第二种布局  
        if(type==3)
        	return FIRST_TYPE;  
        else  
            return SECOND_TYPE;  
    }  
  
    @Override  
    public int getViewTypeCount() {  
        //注意ViewType从0开始累加  
        return TYPE_COUNT;  
    } 
	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// Never changed, so every call takes the inflate branch and convertView is not reused.
		int flag = 0;
		
		OtherItemViewHolder orderViewCache = null;
		FirstItemViewHolder firstViewCache = null;
		
		View newView = convertView;
		
		Comment data = comments.get(position);
		
		currentType = getItemViewType(data.getComment_type());

		
		if (currentType == FIRST_TYPE) {
			
			if (flag == 0) {  
				
				//每次都创建新的view
	            newView = mInflater.inflate(
						R.layout.feedlist_item_system, null);
	            firstViewCache = new FirstItemViewHolder();
	            
	            firstViewCache.task_date = (TextView) newView.findViewById(R.id.task_date);
	
	            newView.setTag(firstViewCache);
	           
	        } else {
	        	
	        	firstViewCache = (FirstItemViewHolder) newView.getTag();
	        	
	        } 
			
			// Builds "date name content" with single spaces between parts; when the create date is
			// empty the date and its space are left out, giving "name content".
			StringBuffer content = new StringBuffer();
			if(!TextUtils.isEmpty(data.getCreate_date())){
				content.append(TimeUtil.getDate(data.getCreate_date()));
				content.append(" ");
			}
			content.append(data.getUser().getName());
			content.append(" ");
			content.append(data.getContent());
			
			firstViewCache.task_date.setText(content.toString());
			
		} else {
			
			if (flag == 0) {  
				
				//每次都创建新的view
				newView = mInflater.inflate(
						R.layout.feedlist_iterm_new, null);
	            orderViewCache = new OtherItemViewHolder();
	            
	            orderViewCache.userPic = (ImageView)newView.findViewById(R.id.feedcomment_pic);
	            orderViewCache.userName = (TextView)newView.findViewById(R.id.feedcomment_username);
	            orderViewCache.datetext = (TextView)newView.findViewById(R.id.feedcomment_date);
	            orderViewCache.att1 = (LinearLayout)newView.findViewById(R.id.feedcomment_att1);
	            orderViewCache.content = (TextView)newView.findViewById(R.id.feedcomment_content);
	
	            newView.setTag(orderViewCache);
	           
	        } else {
	        	
	        	orderViewCache = (OtherItemViewHolder) newView.getTag();
	        	
	        } 
			
			
			if (!TextUtils.isEmpty(data.getUser().getAvatars().getMedium())) {
	    		// The callback and target view go to the cache so a later load can reach the view
	    		// through the callback above; the bitmap returned now is rounded and shown
	    		// straight away.
	    		Bitmap result = TitaApplication.profileImageCacheManager.get(data
	        			.getUser().getAvatars().getMedium(), callback,
	        			orderViewCache.userPic);
				Bitmap bp = ImageUtils.getRoundedCornerBitmap(result, 30);
				orderViewCache.userPic.setImageBitmap(bp);
			} else {
				Bitmap bp = ImageUtils.getRoundedCornerBitmap(
						TitaApplication.defaultBitmap, 30);
				orderViewCache.userPic.setImageBitmap(bp);
			}
	
	
			orderViewCache.userName.setText(data.getUser().getName());
			orderViewCache.datetext.setText(TimeUtil.getDate(data.getCreate_date()));
			// Type 3 gives highlighted text, 1 gives formatted text and 2 a reply line; any other
			// type sets no text here.
			if (data.getComment_type() == 3) {
				orderViewCache.content.setText(TextUtil.highLight(data.getContent()));
			} else if (data.getComment_type() == 1) {
				orderViewCache.content.setText(TextUtil.formatText(data.getContent()));
			} else if (data.getComment_type() == 2) {
				// The coloured span covers only the reply prefix. "回复 " is three characters, so
				// with a three-letter name the span runs from 0 to 6 and the two spaces and
				// content after it keep the default colour.
				String firstStr = "回复 " + data.getUser().getName();
				String content = firstStr + "  "
						+ TextUtil.formatText(data.getContent());
				SpannableString span = new SpannableString(content);
				span.setSpan(
						new ForegroundColorSpan(Color.parseColor("#0594cc")), 0,
						firstStr.length(),
						Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				content = span + "  " + data.getContent();
				orderViewCache.content.setText(span);
			}
	
			// The attachment rows for this comment are cleared before they are added again below.
			orderViewCache.att1.removeAllViews();
	
			if (data.getAttachments() != null && data.getAttachments().length > 0) {
				// A fresh list is made for each comment with attachments. Each image listener
				// keeps this list together with its own index in that list.
				urlList = new ArrayList<String>();
				
				for (int i = 0; i < data.getAttachments().length; i++) {
					View v = mInflater.inflate(R.layout.work_doc_item1, null);
					final ImageView docPic = (ImageView) v
							.findViewById(R.id.doc_pic);
					TextView docName = (TextView) v.findViewById(R.id.doc_name);
					TextView docSize = (TextView) v.findViewById(R.id.doc_size);
					int fileType = data.getAttachments()[i].getFile_type();
					// File types 1, 11, 12 and 13 take the image path. Every other type is
					// classified from the file name's extension.
					if (fileType == 1 || fileType == 11 || fileType == 12
							|| fileType == 13) {
						final String url;
						// The client URL is preferred for the thumbnail and the pager list,
						// falling back to the big image URL when it is empty; the click listener
						// still gets the big image URL.
						if (TextUtils.isEmpty(data.getAttachments()[i].getClient_url()))
							url = data.getAttachments()[i].getBig_image_url();
						else
							url = data.getAttachments()[i].getClient_url();
						urlList.add(url);
						TitaApplication.loader.downloadImage(url,true,
								new AsyncImageLoader.ImageCallback() {

								@Override
								public void onImageLoaded(Bitmap bitmap,
										String imageUrl) {
									if (bitmap != null) {
										docPic.setImageBitmap(ImageUtils
												.getRoundedCornerBitmap(
														bitmap, 7));
									}else{
										docPic.setImageBitmap(ImageUtils
												.getRoundedCornerBitmap(TitaApplication.defaultBitmap, 7));
									}
								}
						});
						// The index is urlList.size() - 1, taken right after this URL is added, so
						// only image attachments are counted. With attachments [document, image,
						// image], the two images get indexes 0 and 1.
						docPic.setOnClickListener(new MyClickListener(
								FeedDetail_New.ImageType.IMAGE, data.getAttachments()[i].getBig_image_url(),urlList,urlList.size() - 1));
					} else {
						// The type is the text after the last dot, in lower case. "Plan.PPTX"
						// gives "pptx", and a name with no dot gives the whole name, because
						// lastIndexOf returns -1 and the substring starts at 0.
						String type = data.getAttachments()[i].getFile_name().substring(data.getAttachments()[i].getFile_name().lastIndexOf(".")+1, data.getAttachments()[i].getFile_name().length()).toLowerCase();
						
						// The group number picks the icon setter; any value other than 1, 2 or 3
						// hides the icon, and no click listener is set for it.
						int count = ImageUtils.getAttName(type);
	
						switch (count) {
						case 1:
							boolean isPPT = false;
							ImageUtils.setImage_1(type, docPic);
							if(type.equalsIgnoreCase("pptx") || type.equalsIgnoreCase("ppt")){
								isPPT = true;
							}
							// Only group 1 prefers the preview URL and marks ppt or pptx files;
							// groups 2 and 3 always pass the client URL.
							if (!TextUtils.isEmpty(data.getAttachments()[i].getPreview_url())) {
								docPic.setOnClickListener(new MyClickListener(
										FeedDetail_New.ImageType.OFFICE, data.getAttachments()[i].getPreview_url(),isPPT,data.getAttachments()[i]));
							} else {
								docPic.setOnClickListener(new MyClickListener(
										FeedDetail_New.ImageType.OFFICE, data.getAttachments()[i].getClient_url(),isPPT,data.getAttachments()[i]));
							}
							break;
						case 2:
							ImageUtils.setImage_2(type, docPic);
							docPic.setOnClickListener(new MyClickListener(
									FeedDetail_New.ImageType.OFFICE, data.getAttachments()[i].getClient_url(),false,data.getAttachments()[i]));
							break;
						case 3:
							ImageUtils.setImage_3(type, docPic);
							docPic.setOnClickListener(new MyClickListener(
									FeedDetail_New.ImageType.OFFICE, data.getAttachments()[i].getClient_url(),false,data.getAttachments()[i]));
							break;
	
						default:
							docPic.setVisibility(View.GONE);
							break;
						}
					}
					String name = data.getAttachments()[i].getFile_name();
					String size = String.valueOf(data.getAttachments()[i].getSize());
					docName.setText(name);
					// The size is printed exactly as the attachment reports it, with a KB label
					// added.
					docSize.setText("(" + size + " KB) ");
					orderViewCache.att1.addView(v);
				}
			}
		}
		
		
		
		return newView;
	}
	
	/**
	 * An IMAGE listener opens ImagePagerActivity with a bundle under "data" holding the tapped
	 * URL, the comment's image URL list and the start index. Any other type asks to confirm a
	 * download of the attachment's file, or shows a toast when it has no download URL.
	 */
	class MyClickListener implements View.OnClickListener {

		MyClickListener(FeedDetail_New.ImageType type, String url) {
			this.type = type;
			this.url = url;
		}

		MyClickListener(FeedDetail_New.ImageType type, String url, ArrayList<String> urlLists, int position) {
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
			if (type == FeedDetail_New.ImageType.IMAGE) {
				Intent intent = new Intent(context, ImagePagerActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("imgUrl", url);
				bundle.putStringArrayList("urlList", urlLists);
				bundle.putInt("position", position);
				intent.putExtra("data", bundle);
				context.startActivity(intent);
			} else {
				
				// The download uses the attachment's own download URL, file name and size, not the
				// url field, so the three-argument attachment constructor must have been used for
				// this branch.
				if(!TextUtils.isEmpty(attachment.getDownload_url())){
					AttachDownloadManager down = new AttachDownloadManager(context, attachment.getFile_name(), attachment.getDownload_url(), attachment.getSize());
					down.isDownloadConfirm(context.getString(R.string.text_download_attach_title), context.getString(R.string.text_download_attach_msg));
				}else{
					Toast.makeText(context, "下载地址错误,请检查...", Toast.LENGTH_SHORT).show();
				}
			}

		}

		private FeedDetail_New.ImageType type;
		private String url;
		/**
		 * Starts as an empty list, so an IMAGE listener built without a URL list still puts a
		 * non-null list into the bundle.
		 */
		private ArrayList<String> urlLists = new ArrayList<String>();
		private int position;
		private boolean isPPT = false;
		private Attachment attachment;
		
	}

	private class OtherItemViewHolder {
		private ImageView userPic;
		private TextView userName;
		private TextView content;
		private TextView datetext;
		private LinearLayout att1;
	}
	
	private class FirstItemViewHolder{
		private TextView task_date;
	}
	
	
}
