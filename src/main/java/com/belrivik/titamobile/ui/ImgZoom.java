package com.belrivik.titamobile.ui;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;

import com.belrivik.titamobile.R;
import com.belrivik.titamobile.polites.GestureImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * One picture to zoom. Callers put a Bundle under "data": either "imgUrl" (a picture online), or,
 * for a picture not yet sent (WriteFeed, AddExperienceActivity), "isaftersend" true with the PNG
 * bytes under "bitmapfromwrit" and its "position"; then a delete button answers RESULT_OK with
 * "cancelposition". A tap on the picture closes it.
 */
public class ImgZoom extends Base {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shared_img_zoom);
		final Bundle data = getIntent().getBundleExtra("data");
		GestureImageView image = (GestureImageView) findViewById(R.id.img_zoom_image);
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		View delete = findViewById(R.id.img_zoom_delete);
		if (data.getBoolean("isaftersend", false)) {
			byte[] bytes = data.getByteArray("bitmapfromwrit");
			image.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
			delete.setVisibility(View.VISIBLE);
			delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent result = new Intent();
					result.putExtra("cancelposition", data.getInt("position", -1));
					setResult(RESULT_OK, result);
					finish();
				}
			});
		} else {
			delete.setVisibility(View.GONE);
			ImageLoader.getInstance().displayImage(data.getString("imgUrl"), image);
		}
	}
}
