/*
 * Shows the image named by the "uri" extra in a ClipImageLayout and returns the clipped part as a
 * saved file. getDataFromIntent reads the image bounds, decodes the full bitmap, halves both sides
 * and gives the smaller copy to the layout. The confirm button clips it, saves it under a name
 * from BaseUtils.getPhotoFileName(), and returns that name in the "filename" extra with RESULT_OK.
 */
package com.belrivik.titamobile.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import java.io.InputStream;

import com.belrivik.titamobile.R;
import com.belrivik.titamobile.clipview.ClipImageLayout;
import com.belrivik.titamobile.ui.Base;
import com.belrivik.titamobile.utils.BaseUtils;
import com.belrivik.titamobile.utils.BitmapUtil;
import com.belrivik.titamobile.utils.ImageUtils;

public class ClipBitmapActivity extends Base {
	private ImageView img_back;
	private Button btn_right;
	private ClipImageLayout mClipImageLayout;
	/**
	 * Divisor for both sides; a 2000x1500 image is shown at 1000x750.
	 */
	private static final int SCALE = 2;//照片缩小比例
	private  String filename;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.clipbitmap_layout);
		initView();
		initListener();
		
		getDataFromIntent();
	};
	
	
	private void initView(){
		img_back = (ImageView) findViewById(R.id.img_back);
		btn_right = (Button) findViewById(R.id.btn_right);
		mClipImageLayout = (ClipImageLayout) findViewById(R.id.id_clipImageLayout);
		btn_right.setVisibility(View.VISIBLE);
		btn_right.setText("\u786e\u5b9a");
	}
	private void initListener(){
		img_back.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}});
		btn_right.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// The clip is taken from the halved bitmap, so it has the reduced resolution.
				Bitmap bp = mClipImageLayout.clip();
				String filename = BaseUtils.getPhotoFileName();
				BitmapUtil.saveBitmap2file(bp, filename);
				Intent intent = new Intent();
				intent.putExtra("filename", filename);
				setResult(RESULT_OK,intent);
				finish();
			}});
	}
	private void getDataFromIntent(){
		Uri uri = getIntent().getParcelableExtra("uri");
		System.out.println("=== "+uri);
		try{
			ContentResolver cr = this.getContentResolver();
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first decode only fills outWidth, outHeight and outMimeType without allocating
			// pixels; the flag is reset before the real decode.
			options.inJustDecodeBounds = true;
			
			AssetFileDescriptor fd = cr.openAssetFileDescriptor(uri, "r");
			Bitmap bmp;
			try{
				InputStream in = getContentResolver().openInputStream(uri);
				try{
					BitmapFactory.decodeStream(in,null,options); 
				}finally{
					// The stream is closed before the second decode, and the file descriptor is
					// closed in finally even if decoding throws.
					if(in!=null) in.close();
				}

				options.inJustDecodeBounds = false;
				// No sample size is set, so the full-resolution bitmap is decoded before scaling.
				bmp =BitmapFactory.decodeFileDescriptor(fd.getFileDescriptor(), null, options); 
			}finally{
				fd.close();
			}

			int h = options.outHeight; 
			int w = options.outWidth; 
			String t = options.outMimeType;
			
			if(bmp!=null){
				// The original is recycled once the scaled copy exists; if decoding gave null, the
				// layout receives no bitmap.
				Bitmap small_bp = ImageUtils.imageScale(bmp, bmp.getWidth()/SCALE, bmp.getHeight()/SCALE);
				bmp.recycle();
				mClipImageLayout.setBitmap(small_bp);
			}
			

			
		}catch(Exception e){
			e.printStackTrace();
		}

	} 


	@Override
	protected void onDestroy() {
		super.onDestroy();

	}
}
