/*
 * Shows the current user's avatar and name above a grid of their subordinates. onCreateView calls
 * titaApi directly to fetch the subordinates, drops the entry matching the current user and hands
 * the rest to SubordinatesAdapter. A separator is shown only when at least one subordinate
 * remains. The avatar comes from the profile image cache, and the callback passed to the cache
 * rounds any bitmap it delivers before setting it on the view.
 */
package com.belrivik.titamobile.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrivik.sdk.BelrivikException;
import com.belrivik.sdk.tita.model.Subordinates;
import com.belrivik.sdk.tita.model.User;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.adapter.SubordinatesAdapter;
import com.belrivik.titamobile.cache.ProfileImageCacheCallback;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.utils.ImageUtils;

import java.util.ArrayList;

public class SubordinatFragment extends Fragment {
	private User user;
	private ImageView ownerpic;
	private TextView ownername;
	private View view;
	private GridView gridview;
	private ArrayList<Subordinates> subordinates;
	/**
	 * Filtered grid data; it is kept across onCreateView calls and emptied at the start of each
	 * one.
	 */
	private ArrayList<User> subordinates1 = new ArrayList<User>();
	private ImageView separate;

	public static SubordinatFragment newInstance(Bundle args) {
		SubordinatFragment fragment = new SubordinatFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.share_subordinat, null);

		ownerpic = (ImageView) view.findViewById(R.id.plan_ownerpic);
		ownername = (TextView) view.findViewById(R.id.plan_ownername);
		separate = (ImageView) view.findViewById(R.id.plan_separate);

		gridview = (GridView) view.findViewById(R.id.plan_gridview);
		SubordinatesAdapter subordinatesAdapter = new SubordinatesAdapter(
				getActivity());
		// On BelrivikException, subordinates keeps its previous value, which may be null, and the
		// grid gets no entries from it.
		getSubordinat();
		if (subordinates1.size() > 0) {
			// Removing the list from itself empties it, so a recreated view does not add the same
			// subordinates twice.
			subordinates1.removeAll(subordinates1);
		}
		if (subordinates != null) {
			// every subordinate except the current user
			for (Subordinates subordinate : subordinates) {
				// Compares the subordinate's id with the current user id as an int, so the user's
				// own entry never appears in the grid.
				if (subordinate.getUser().getUser_id() != TitaApplication.userContext.currentUserId
						.intValue()) {
					subordinates1.add(subordinate.getUser());
				}

			}
		}
		subordinatesAdapter.setData(subordinates1);
		gridview.setAdapter(subordinatesAdapter);

		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
			}
		});

		initData();

		if (subordinates1.size() > 0) {
			separate.setVisibility(View.VISIBLE);
		} else {
			separate.setVisibility(View.GONE);
		}
		return view;
	}

	private void initData() {
		user = TitaApplication.currentUser;
		Bitmap bp;
		// The same 7f rounding is used here and in the callback, so the cached image and any later
		// delivered one look alike.
		bp = ImageUtils.getRoundedCornerBitmap(
				TitaApplication.profileImageCacheManager.get(user.getAvatars()
						.getMedium(), callback, ownerpic), 7f);
		ownerpic.setImageBitmap(bp);
		ownername.setText(user.getName());

	}

	private ProfileImageCacheCallback callback = new ProfileImageCacheCallback() {
		@Override
		public void refresh(String url, Bitmap bitmap, ImageView imageView) {
			imageView.setImageBitmap(ImageUtils.getRoundedCornerBitmap(bitmap,
					7f));
		}
	};

	private void getSubordinat() {
		try {
			// Runs on the thread calling onCreateView, and the grid is filled only after this
			// returns.
			subordinates = TitaApplication.titaApi.getSubordinates(
					TitaApplication.userContext.currentTenantId,
					TitaApplication.userContext.currentUserId,
					2);
		} catch (BelrivikException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Never returns null: a missing list is replaced with a new empty one.
	 */
	public ArrayList<User> getSubordinates1() {
		if (subordinates1 == null) {
			subordinates1 = new ArrayList<User>();
		}
		return subordinates1;
	}

}
