/*
 * Shared base for plan-item detail fragments: holds planItem, gives subclasses an empty delete to
 * override, and opens WriteFeed for a public, non-new comment on the item's feed.
 */
package com.belrivik.titamobile.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.belrivik.sdk.tita.model.Enum.FeedType;
import com.belrivik.sdk.tita.model.FeedMark;
import com.belrivik.sdk.tita.model.PlanItem;
import com.belrivik.titamobile.ui.WriteFeed;

public abstract class PlanDetail_BaseFragment extends Fragment{
		protected PlanItem planItem;
		public void delete(){
			
		}
		 /**
		  * planItem must be set and the fragment attached to an activity, because both are used
		  * here without checks.
		  */
		 public void writeFeedCommentActivity() {
	         Bundle data = new Bundle();
	         FeedMark feedMark = new FeedMark();
	         feedMark.feed_id = planItem.getFeed_id();
	         feedMark.planItem_id = planItem.getId();
	         feedMark.is_private = false;
	         feedMark.is_new = false;
	         feedMark.feedType = FeedType.PlanItemFeed;
	         data.putSerializable("feedMark", feedMark);
	         Intent i = new Intent(getActivity(), WriteFeed.class);
	         i.putExtra("data", data);
	         getActivity().startActivity(i);
	}
}
