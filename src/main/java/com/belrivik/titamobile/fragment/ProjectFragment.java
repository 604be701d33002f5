/*
 * Inflates a layout with a header, a bottom bar and four button wrappers, and registers this
 * fragment as the click listener of each wrapper. initHead and onClick have empty bodies, so a tap
 * on any wrapper reaches onClick and produces no action there.
 */
package com.belrivik.titamobile.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.belrivik.titamobile.R;
import com.belrivik.titamobile.model.FeedNewBottom;
import com.belrivik.titamobile.ui.component.HeaderView;

public class ProjectFragment extends Fragment implements View.OnClickListener {
	private HeaderView head;
	private View view;
	private FeedNewBottom feedBottom;
	private LinearLayout atmeBtnWrap;
	private LinearLayout commentmeBtnWrap;
	private LinearLayout focusmeBtnWrap;
	private LinearLayout ifollowWrap;
	private LinearLayout[] wraps;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.leftmenu_userfollowfeed_fragment, null);
		head = (HeaderView) view.findViewById(R.id.header);
		feedBottom = (FeedNewBottom) view.findViewById(R.id.followfeed_bottom);
		ifollowWrap = (LinearLayout) view
				.findViewById(R.id.feed_newbottombtn4_wrap);
		atmeBtnWrap = (LinearLayout) view
				.findViewById(R.id.feed_newbottombtn1_wrap);
		commentmeBtnWrap = (LinearLayout) view
				.findViewById(R.id.feed_newbottombtn2_wrap);
		focusmeBtnWrap = (LinearLayout) view
				.findViewById(R.id.feed_newbottombtn3_wrap);
		// initHead is called before the listeners are set but has an empty body, so head is found
		// and left as the layout defines it.
		initHead();
		// The array lists the wrapper with id 4 first and then 1 to 3; in this class it is used
		// only by the loop below.
		wraps = new LinearLayout[] { ifollowWrap, atmeBtnWrap, commentmeBtnWrap,
				focusmeBtnWrap };
		for (LinearLayout linearLayout : wraps) {
			linearLayout.setOnClickListener(this);
		}
		return view;
	}

	public void initHead() {

	}

	@Override
	public void onClick(View v) {
	}
}
