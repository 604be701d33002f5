package com.belrivik.titamobile.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.belrivik.sdk.tita.model.Attachment;
import com.belrivik.sdk.tita.model.Comment;
import com.belrivik.sdk.tita.model.TaskInfo;
import com.belrivik.sdk.tita.model.UploadFileResult;
import com.belrivik.titamobile.AsyncTask.SetCommentTask;
import com.belrivik.titamobile.AsyncTask.TaskInfoTask;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.ui.Base;
import com.belrivik.titamobile.utils.AsyncImageLoader;
import com.belrivik.titamobile.utils.AttachmentUtils;
import com.belrivik.titamobile.utils.BaseUtils;
import com.belrivik.titamobile.utils.DeviceUtils;
import com.belrivik.titamobile.utils.EmojiFilter;
import com.belrivik.titamobile.utils.FileUtils;
import com.belrivik.titamobile.utils.ImageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

@SuppressLint("SimpleDateFormat")
public class PlanActivity_New_Info extends Base implements View.OnClickListener {
	private ImageView top;
	private Button btn_bottom;
	/**
	 * Static, like attach_layout, so the last created instance's views are the ones these methods
	 * reach.
	 */
	private static EditText edit_bottom;

	private TextView more_content;
	private LinearLayout more_base;
	class ViewHolderAttach {
		public ImageView image;
		public Button bt;
	}
	private TaskInfo taskinfoModel = new TaskInfo();
	private TaskInfoTask.UpdateNewTaskPrincipar update_principar;
	private TaskInfoTask.ChangeRelateTask change_relate_task;

	private Comment currentSelectedComment;
	private SetCommentTask setCommentTask;
	private static LinearLayout attach_layout;
	private LinearLayout ll_grid;
	private TaskInfoTask.AddAttchmentsTask add_AttchmentTask;
	/**
	 * Static, so this list is shared by all instances of this activity and outlives any single
	 * one. The send callback resets it after each comment.
	 */
	private static ArrayList<Attachment> atts_1 = new ArrayList<Attachment>();
	private ArrayList<Attachment> attachments = new ArrayList<Attachment>();
	private boolean isClick = false;
	String fileName;
	String mCurrentPhotoPath;
	File currentCameraPhotoFile;

	View attachView = null;

	/**
	 * Sends the typed text plus every uploaded attachment as one comment. An empty text after
	 * emoji filtering is rejected before any field is cleared.
	 */
	private void sendComment() {
		String msg = EmojiFilter.filterEmoji(edit_bottom.getText().toString());
		if (TextUtils.isEmpty(msg)) {
			toast("请输入评论内容!");
			return;
		}
		edit_bottom.setText("");
		edit_bottom.setHint("");
		// Read before the async task runs; the send callback later clears atts_1.
		String attachment_url = this.getDfsUrls();
		int post_source = 1;
		int feed_type = 1;
		String comment_id = "";
		// The comment id is only filled in when a comment was chosen as the reply target and has
		// an id. Otherwise it stays an empty string.
		if (isClick) {
			if (currentSelectedComment != null
					&& currentSelectedComment.getCommentid() != null) {
				comment_id = currentSelectedComment.getCommentid();
			}
		}
		setCommentTask = new SetCommentTask(TitaApplication
				.getUserContext().getCurrentTenantId(), TitaApplication
				.getUserContext().getCurrentUserId().toString(),
				taskinfoModel.getFeed_id(), comment_id, msg, attachment_url,
				feed_type, post_source, new SetCommentTask.OnSetCommentListener() {
					
					// Resets all reply and attachment state so the next comment starts empty.
					@Override
					public void onsetComment(Comment result) {
					if(atts_1!=null&&atts_1.size()>0){
						atts_1.clear();
						atts_1=new ArrayList<Attachment>();
					}
					if(ll_grid!=null&&ll_grid.getChildCount()>0){
						ll_grid.removeAllViews();
					}
					if(currentSelectedComment!=null){
						currentSelectedComment=new Comment();
					}
					isClick = false;
				}});
		setCommentTask.execute();
		DeviceUtils.closeSoftKeyBoard(this, edit_bottom);
		closeAttachView();
		closeEmojiImagePop();
		closeEmojiView();

	}

	
	/**
	 * Checks the 4-image limit against atts_1 before uploading. The attachment joins atts_1 and
	 * the grid only after a non-null upload result, so a failed upload adds nothing.
	 */
	private void setPhoto1(String filename,Bitmap bitmap){
		final Attachment attachment=new Attachment();
		attachment.setFile_name(filename);
		attachment.setPhoto(bitmap);		
		if (atts_1!=null&&atts_1.size()>=4) {
			toast("最多选择4张图片！！！");
			return;
		}
		if (atts_1==null||atts_1!=null&&atts_1.size()<=0) {
			atts_1=new ArrayList<Attachment>();
			
		}
		UploadPicTask task_1=new UploadPicTask(new com.belrivik.titamobile.AsyncTask.UploadPicTask.OnUploadPicListener() {
			
			@Override
			public void onUploadPicListener(UploadFileResult uploadFileResult) {
				
				if (uploadFileResult!=null) {
					attachment.setClient_url(uploadFileResult.getClientUrl());
					attachment.setDfs_url(uploadFileResult.getDfsUrl());
					attachment.setDownload_url(uploadFileResult.getDownloadUrl());
					atts_1.add(attachment);
					setAttachView(attachment, ll_grid);
				}
			}
		}, bitmap, filename, this);
		task_1.execute(null,null);
	}
	/**
	 * Adds one thumbnail with a delete button to the layout. Both the view and the button are
	 * tagged with the client URL, which is how a delete finds its view.
	 */
	private void setAttachView(final Attachment ment,final LinearLayout layout) {

		
		if (layout.getChildCount() >= 4) {
			Toast.makeText(this, "最多添加4张图片", 0).show();
			return;
		}
		final String imgUrl = ment.getClient_url();
		final String imgUrl_small = ment.getSmall_image_url();
		final ViewHolderAttach attachHolder = new ViewHolderAttach();
		LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		ll.setMargins(10, 0, 10, 0);
		attachView = LayoutInflater.from(this).inflate(
				R.layout.item_gridview_photo, null);
		attachHolder.image = (ImageView) attachView
				.findViewById(R.id.img_photo);
		
		attachHolder.bt = (Button) attachView.findViewById(R.id.btn_del);
		attachHolder.bt.setTag(imgUrl);
		attachView.setTag(imgUrl);
		// Loads the small image URL, not the client URL, and falls back to the default bitmap when
		// loading fails.
		TitaApplication.loader.downloadImage(imgUrl_small,
				true, new AsyncImageLoader.ImageCallback() {

					@Override
					public void onImageLoaded(Bitmap bitmap, String imageUrl) {
						if (bitmap != null) {
							attachHolder.image.setImageBitmap(bitmap);
						} else {
							attachHolder.image
									.setImageBitmap(TitaApplication.defaultBitmap);
						}
					}
				});
		showAttachView();
		setBtnGreen();
		attachHolder.bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String imgURL = (String) v.getTag();
				// Removes every child view whose tag equals the clicked URL, and the matching
				// atts_1 entries by client URL.
				for (int i = 0; i < layout.getChildCount(); i++) {
					String tag = (String) layout.getChildAt(i).getTag();
					if (imgURL.equals(layout.getChildAt(i).getTag())) {
						layout.removeViewAt(i);
						removeAttachUrl(imgURL);
						

					}
				}
				if(ll_grid!=null&&ll_grid
						.getChildCount()<=0){
					closeAttachView();
				}
			}
		});
		layout.addView(attachView, ll);

	}
	
	/**
	 * Drops every attachment whose client URL equals url. An attachment with a null client URL
	 * would throw here.
	 */
	private void removeAttachUrl(String url) {
        Iterator<Attachment> iterator = atts_1.iterator();  
        while(iterator.hasNext()){  
            Attachment attachment =  iterator.next();
            if (attachment.getClient_url().equals(url)) {
            	iterator.remove();
			}
        }
		
	}

	/**
	 * Joins the DFS URLs of atts_1 with commas, skipping empty values and the literal "null". For
	 * example, "a" and "b" give "a,b". An empty or null list gives "".
	 */
	private String getDfsUrls(){
		String attachment_url = "";
		StringBuffer buff = new StringBuffer();
		if(atts_1!=null&&atts_1.size()>0){
			for (int i = 0; i < atts_1.size(); i++) {
				if (!TextUtils.isEmpty(atts_1.get(i).getDfs_url())&&!atts_1.get(i).getDfs_url().equals("null")) {
					buff.append(atts_1.get(i).getDfs_url());
					if (i!=atts_1.size()-1) {
						buff.append(",");
						
					}
				}
			}
			
			attachment_url = buff.toString(); 
		}
		return attachment_url;
		
	}
	private void setBtnGreen() {
		btn_bottom.setBackgroundResource(R.drawable.feedbottom_btn_green);
		btn_bottom.setTextColor(Color.parseColor("#ffffff"));
		btn_bottom.setClickable(true);

	}

	/**
	 * Puts placeholder text in an empty box so an attachment-only comment passes the empty-text
	 * check in sendComment.
	 */
	private void setEditContent(){
		String str = edit_bottom.getText().toString().trim(); 
		if (str==null||str.length()<=0) {
			edit_bottom.setText("分享了文件");
		}
	}
	
	private void showAttachView() {
		if (attach_layout != null) {
			attach_layout.setVisibility(View.VISIBLE);
			setEditContent();
		}
	}

	/**
	 * Appends the returned attachments to the task's list and pushes the whole list to
	 * taskinfoModel as an array. It then expands the "more" section to show them.
	 */
	private void addAttchment(String url) {
		add_AttchmentTask = new TaskInfoTask.AddAttchmentsTask(new TaskInfoTask.AddAttchmentsTaskListener() {

			@Override
			public void AddAttchmentsTask(ArrayList<Attachment> result) {
				if (result != null && result.size() > 0) 
				{
					attachments.addAll(result);
					Attachment[] atts = new Attachment[attachments.size()];
					for (int i = 0; i < attachments.size(); i++) {
						atts[i] = attachments.get(i);
					}
					more_base.setVisibility(View.VISIBLE);
					top.setImageResource(R.drawable.p_624);
					more_content.setText("收起");
					taskinfoModel.setAttachment(atts);
					setAttachment(true);
				}
			}
		}, taskinfoModel.getFeed_id(), url);
		add_AttchmentTask.execute(null, null);
	}
	/**
	 * Unlike setPhoto1, this attaches the image to the task itself. Only a non-empty DFS URL other
	 * than "null" is sent on.
	 */
	private void setPhoto(String filename, Bitmap bitmap) {
		UploadPicTask task_1 = new UploadPicTask(new com.belrivik.titamobile.AsyncTask.UploadPicTask.OnUploadPicListener() {
					
					@Override
					public void onUploadPicListener(UploadFileResult uploadFileResult) {
						if (uploadFileResult != null) {
							String url = uploadFileResult.getDfsUrl();
							if (url!=null && !url.equals("") && !url.equals("null")) {
								addAttchment(url);
							}
						}
					}
		            }, bitmap, filename, this);
		task_1.execute(null, null);
	}

	private void updatePricipar(int user_id){
		update_principar = new TaskInfoTask.UpdateNewTaskPrincipar(
				new TaskInfoTask.UpdateNewTaskPrinciparListener(){

			@Override
			public void onUpdateNewTaskPrincipar(com.belrivik.sdk.tita.model.Result result) {
				// On success the task data is reloaded so the new principal shows.
				if (result.getOperation_result()){
					Toast.makeText(PlanActivity_New_Info.this, "任务负责人修改成功", 1).show();
					getData();
				} else {
					Toast.makeText(PlanActivity_New_Info.this, "任务负责人修改失败", 1).show();
				}
			}	
		}, user_id, taskinfoModel.getFeed_id());
		update_principar.execute(null, null);
	}
	
	private void changeTaskRelateTask(String feed_id){
		change_relate_task = new TaskInfoTask.ChangeRelateTask(
				new TaskInfoTask.ChangeRelateTaskListener(){

			@Override
			public void OnChangeRelateTask(com.belrivik.sdk.tita.model.Result result) {
			}
		}, taskinfoModel, feed_id);
		change_relate_task.execute(null, null);
	}
	/**
	 * The file name and path are kept in fields so the capture result can find the photo. Any
	 * failure shows a toast and starts no camera.
	 */
	private void doTakePhoto() {
		Intent takePictureIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		try {
			File fileDir = new FileUtils().creatSDDir("DCIM/Camera/");
			fileName = BaseUtils.getPhotoFileName();
			currentCameraPhotoFile = new File(fileDir,
					fileName);
			Uri imgUri = Uri.fromFile(currentCameraPhotoFile);
			mCurrentPhotoPath = currentCameraPhotoFile
					.getAbsolutePath();
			takePictureIntent.putExtra(
					MediaStore.EXTRA_OUTPUT,
					imgUri);
			// request code 17: camera capture
			startActivityForResult(takePictureIntent, 17);
		} catch (Exception e) {
			e.printStackTrace();
			toast("拍照初使化错误");
			return;

		}
	}

	private void doPickPhotoFromGallery() {
		try {
			Intent intent = ImageUtils.getPhotoPickIntent();
			// request code 16: gallery pick
			startActivityForResult(intent, 16);
		} catch (Exception e) {
			toast("调用拍照设备出现错误");
		}
	}
	
	
	private AttachmentUtils.OnAttachmentUploadListener uploadAttachmentListener() {
		return (new AttachmentUtils.OnAttachmentUploadListener() {

			@Override
			public void onSuccess(UploadFileResult uploadFileResult) {
				if (uploadFileResult != null) {
					setBtnGreen();
					Attachment attachment = new Attachment();
					attachment.setClient_url(uploadFileResult
							.getClientUrl());
					attachment.setDfs_url(uploadFileResult
							.getDfsUrl());
					attachment
							.setDownload_url(uploadFileResult
									.getDownloadUrl());

					atts_1.add(attachment);
				}
			}

			// The send button is greyed while an upload runs and turned green again in onSuccess.
			@Override
			public void onStart() {
				showAttachView();
				setBtnGrey();
			}

			@Override
			public void onRemove(View btnDel, LinearLayout layout) {
				String imgName = (String) btnDel
						.getTag();
				for (int i = 0; i < layout.getChildCount(); i++) {

					if (imgName.equals(layout
							.getChildAt(i)
							.getTag())) {
						layout.removeViewAt(i);
						// Removes by index, which relies on atts_1 keeping the same order as the
						// layout's children.
						atts_1.remove(i);
					}
				}
				if (layout.getChildCount() < 1) {
					closeAttachView();
				}
			}
		});
	}

}
