/*
 * Pages through picture urls, one zoomable GestureImageView per page loaded by the image loader,
 * with an index/count line that follows the selected page. A lone imgUrl becomes a one-page list
 * when urlList is missing or empty. With neither, the pager has no pages and the line stays blank.
 */
package com.belrivik.titamobile.ui;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrivik.titamobile.R;
import com.belrivik.titamobile.photoimage.HackyViewPager3;
import com.belrivik.titamobile.polites.GestureImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * The pictures of a feed, task or project, one page each, to swipe and zoom. Callers put a Bundle
 * under "data" with "urlList" (the picture urls), "position" (the page to open, default 0) and
 * sometimes "imgUrl" (the tapped picture, shown alone when there is no list). A tap closes it.
 */
public class ImagePagerActivity extends Base {

	private ArrayList<String> urlList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shared_image_pager);
		Bundle data = getIntent().getBundleExtra("data");
		urlList = data.getStringArrayList("urlList");
		if (urlList == null || urlList.isEmpty()) {
			urlList = new ArrayList<String>();
			if (!TextUtils.isEmpty(data.getString("imgUrl"))) {
				urlList.add(data.getString("imgUrl"));
			}
		}
		final TextView indicator = (TextView) findViewById(R.id.tv_image_pager_indicator);
		HackyViewPager3 pager = (HackyViewPager3) findViewById(R.id.image_pager);
		pager.setAdapter(new ImagePagerAdapter());
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Shown 1-based: the third of five pages reads 3/5.
				indicator.setText((position + 1) + "/" + urlList.size());
			}
		});
		// Clamps the asked page into the list: 7 with three urls gives 2, and an empty list gives
		// min(0, -1) = -1, then max 0, so 0.
		int position = Math.max(0, Math.min(data.getInt("position", 0), urlList.size() - 1));
		pager.setCurrentItem(position);
		indicator.setText(urlList.isEmpty() ? "" : (position + 1) + "/" + urlList.size());
	}

	private class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return urlList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page's key object is the view that instantiateItem returns.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// A new view for each page; destroyItem removes it when the pager drops the page.
			GestureImageView image = new GestureImageView(container.getContext());
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// GestureImageView reports a single tap as a click, so a tap anywhere on the
					// picture closes the screen.
					finish();
				}
			});
			container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			ImageLoader.getInstance().displayImage(urlList.get(position), image);
			return image;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
