/*
 * Shows a picture as a thumbnail in an attachment strip of at most four items and uploads it in
 * the background. showAttachView inflates the item, calls the listener's onStart and starts an
 * UploadPicTask. When the upload succeeds, the item's image is tagged with its UploadFileResult
 * and onSuccess is reported. Clicking a tagged image opens ImagePagerActivity with the URLs that
 * collectUrls gathers from the strip, and the delete button passes itself and the strip to
 * onRemove.
 */
package com.belrivik.titamobile.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.belrivik.sdk.tita.model.UploadFileResult;
import com.belrivik.titamobile.AsyncTask.UploadPicTask;
import com.belrivik.titamobile.AsyncTask.UploadPicTask.OnUploadPicListener;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.ui.ImagePagerActivity;

import java.util.ArrayList;

/**
 * 上传图片Task显示
 */
public class AttachmentUtils {
	/**
	 * Holds only the most recently started upload; each call to showAttachView replaces it, so
	 * earlier tasks cannot be reached through this field.
	 */
	private static UploadPicTask uploadPicTask;
	
	@SuppressLint("InflateParams")
	public static void showAttachView(final Context ctx,final LinearLayout layout,Bitmap bitmap,String name,
			final OnAttachmentUploadListener onAttachmentUploadListener){
		// Counts every child of the strip, whether its upload is running or finished, so a fifth
		// picture is refused with a toast and no upload starts.
		if(layout.getChildCount()>=4){
			Toast.makeText(ctx, "最多添加4张图片", Toast.LENGTH_SHORT).show();
		}else{
			// Each item is a 66 dp square, converted to pixels for the current screen density.
			LayoutParams lp = new LayoutParams(DensityUtil.dip2px(ctx, 66),DensityUtil.dip2px(ctx, 66));
        	View view = LayoutInflater.from(ctx).inflate(R.layout.item_gridview_photo, null);
        	final ImageView ivAttachImage = (ImageView) view.findViewById(R.id.img_photo);
        	final ProgressBar pbUploadInageAsAttach = (ProgressBar) view.findViewById(R.id.pb_upload_image_as_attachment);
        	final Button btDelAttch = (Button) view.findViewById(R.id.btn_del);
			// Stays hidden until the upload callback runs, so a picture cannot be removed while
			// its upload is running.
			btDelAttch.setVisibility(View.INVISIBLE);
        	ivAttachImage.setImageBitmap(bitmap);
        	onAttachmentUploadListener.onStart();
        	// The delete button and the item view both carry the picture name, which lets onRemove
        	// tell which item the pressed button belongs to.
        	btDelAttch.setTag(name);
        	view.setTag(name);
        
        	ivAttachImage.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Until an upload succeeds the image has no UploadFileResult tag, so
					// clicks are ignored.
					if (arg0.getTag() != null) {
						UploadFileResult model = (UploadFileResult) arg0.getTag();
						// Built when the image is clicked, so it holds only items whose uploads
						// have finished, in strip order.
						ArrayList<String> urls = collectUrls(layout);
						Intent intent = new Intent(ctx, ImagePagerActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("imgUrl",model.DownloadUrl);
						bundle.putStringArrayList("urlList", urls);
						
						int postion = urls.indexOf(model.getDfsUrl());
						
						bundle.putInt("position", postion);
						intent.putExtra("data", bundle);
						ctx.startActivity(intent);
					}
				}
			});
        	uploadPicTask = new UploadPicTask(new OnUploadPicListener() {
				
				@Override
				public void onUploadPicListener(UploadFileResult uploadFileResult) {
					// On a null result the spinner hides and delete shows, but no URL is
					// recorded, so the image never becomes clickable.
					pbUploadInageAsAttach.setVisibility(View.INVISIBLE);
					btDelAttch.setVisibility(View.VISIBLE);
					if (uploadFileResult != null) {
						ivAttachImage.setTag(uploadFileResult);
						onAttachmentUploadListener.onSuccess(uploadFileResult);
					}
				}
			},bitmap,name,ctx);
        	// Starts after the callback is wired; the item is added to the strip right after this,
        	// while the upload is still running.
        	uploadPicTask.execute();
        	btDelAttch.setOnClickListener(new OnClickListener() {
    			
    			@Override
    			public void onClick(View arg0) {
    				onAttachmentUploadListener.onRemove(arg0, layout);
    			}
    		});
        	layout.addView(view, lp);
		}
	}
	
	/**
	 * Walks the strip's children in order and keeps the DownloadUrl of each item whose image
	 * carries an UploadFileResult tag; with three items where the middle one is still uploading,
	 * the list holds two URLs, for the first and third items.
	 */
	private static ArrayList<String> collectUrls(LinearLayout layout) {
		ArrayList<String> urls = new ArrayList<String>();
		for (int i = 0; i < layout.getChildCount(); i++) {
			View image = layout.getChildAt(i).findViewById(R.id.img_photo);
			if (image != null && image.getTag() instanceof UploadFileResult) {
				urls.add(((UploadFileResult) image.getTag()).DownloadUrl);
			}
		}
		return urls;
	}
	
	/**
	 * 上传完毕监听器
	 */
	public interface OnAttachmentUploadListener{
		/**
		 * 上传成功
		 * @param uploadFileResult 
		 */
		void onSuccess(UploadFileResult uploadFileResult);
		/**
		 * 移除图片
		 * @param btDelAttachImage 
		 * @param layout 添加图片的layout
		 */
		void onRemove(View btDelAttachImage, LinearLayout layout);
		/**
		 * 上传开始
		 */
		void onStart();
	}
}
