/*
 * Lists the comments of one feed in a pull-to-refresh list and lets the user reply to them or
 * delete them. getData starts FeedTask.GetFeedComment for feed_id, and its callback fills
 * FeedCommentAdpater. It runs when the view is created, on a pull in either direction, whenever
 * setFeed_id is called, and after a delete is started. Tapping a row opens an options dialog whose
 * items depend on whether the current user wrote the comment. Reply opens WriteFeed with a
 * FeedMark for this plan item, and delete runs FeedTask.DeleteFeedCommentTask.
 */
package com.belrivik.titamobile.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belrivik.sdk.tita.model.Comment;
import com.belrivik.sdk.tita.model.Enum.FeedType;
import com.belrivik.sdk.tita.model.FeedMark;
import com.belrivik.titamobile.AsyncTask.FeedTask;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.adapter.FeedCommentAdpater;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.ui.WriteFeed;
import com.belrivik.titamobile.widget.pulltorefresh.PullToRefreshBase;
import com.belrivik.titamobile.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

public class PlanDetailLeftFragment extends Fragment {
	private View view;
	private PullToRefreshListView listViewBase;
	private ListView listView;
	private FeedCommentAdpater adapter;
	private FeedTask.GetFeedComment task;
	/**
	 * Set by the row tap just before a dialog opens; the dialog handlers and deleteComment read
	 * it, so they act on the last tapped comment.
	 */
	private Comment currentSelectedComment;
	private String feed_id;
	private FeedTask.DeleteFeedCommentTask deleteFeedCommentTask;
	private Integer plan_itemId;

	/**
	 * plan_itemId is set on the instance, not in the arguments bundle. It is kept across
	 * recreation through the saved instance state.
	 */
	public static PlanDetailLeftFragment newInstance(Bundle data,
			Integer planItem_id) {
		PlanDetailLeftFragment fragment = new PlanDetailLeftFragment();
		fragment.setArguments(data);
		fragment.plan_itemId = planItem_id;
		return fragment;
	}

	/**
	 * A null feed_id is replaced with an empty string and stored, so later callers of this getter
	 * never see null; getData reads the field itself, not this getter.
	 */
	public String getFeed_id() {
		if (feed_id == null)
			feed_id = "";
		return feed_id;
	}

	/**
	 * Changing the feed reloads the list at once, so call this only after onCreateView, because
	 * the load callback uses adapter and listViewBase, which are set there.
	 */
	public void setFeed_id(String feed_id) {
		this.feed_id = feed_id;
		getData();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (plan_itemId != null)
			outState.putInt("plan_itemId", plan_itemId);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A recreated instance loses the field set by newInstance, so it is read back from the
		// saved state; an id already on the instance takes precedence.
		if (plan_itemId == null && savedInstanceState != null
				&& savedInstanceState.containsKey("plan_itemId"))
			plan_itemId = savedInstanceState.getInt("plan_itemId");
		view = inflater.inflate(R.layout.leftmenu_userfollowfeed_init_fragment,
				null);
		listViewBase = (PullToRefreshListView) view
				.findViewById(R.id.followfeed_init_listview);
		listViewBase
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						getData();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						getData();
					}
				});
		listView = listViewBase.getRefreshableView();
		adapter = new FeedCommentAdpater(getActivity());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				currentSelectedComment = (Comment) parent
						.getItemAtPosition(position);
				// The comment's author id is compared with the current user id. The author gets
				// select_dialog_comment_items_new with setOnItemClickDialog, where index 1
				// deletes; anyone else gets select_dialog_comment_items_new1, where only index 0
				// is handled.
				if (currentSelectedComment.getUser().getUser_id() == TitaApplication
						.getUserContext().currentUserId) {
					new AlertDialog.Builder(getActivity())
							.setTitle("选项")
							.setItems(R.array.select_dialog_comment_items_new,
									setOnItemClickDialog()).create().show();
				} else {
					new AlertDialog.Builder(getActivity())
							.setTitle("选项")
							.setItems(R.array.select_dialog_comment_items_new1,
									setOnItemClickDialog1()).create().show();
				}

			}
		});
		getData();
		return view;
	}

	private DialogInterface.OnClickListener setOnItemClickDialog1() {
		return new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					writeFeedActivity(false);
				}
			}
		};
	}

	private DialogInterface.OnClickListener setOnItemClickDialog() {
		return new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 回复
				if (which == 0) {
					writeFeedActivity(false);

				}
				// 删除
				else if (which == 1) {
					// The reload is started right after the delete task is started; nothing here
					// waits for the delete to finish first.
					deleteComment();
					getData();
				}
			}
		};
	}

	// 删除评论
	private void deleteComment() {
		// The delete request carries the current tenant, the current user id as a string, the
		// tapped comment's id and this fragment's feed_id.
		String tenantid = TitaApplication.getUserContext().getCurrentTenantId();
		String userid = TitaApplication.getUserContext().getCurrentUserId()
				.toString();
		deleteFeedCommentTask = new FeedTask.DeleteFeedCommentTask(tenantid,
				userid, currentSelectedComment.getCommentid(), feed_id);
		deleteFeedCommentTask.execute();
	}

	// 回复
	private void writeFeedActivity(boolean privateMessage) {
		Bundle data = new Bundle();
		FeedMark feedMark = new FeedMark();
		feedMark.feed_id = feed_id;
		feedMark.planItem_id = plan_itemId;
		feedMark.is_private = privateMessage;
		if (privateMessage)
			feedMark.is_new = true;
		else
			feedMark.is_new = false;
		feedMark.feedType = FeedType.PlanItemFeed;
		data.putSerializable("feedMark", feedMark);
		Intent i = new Intent(getActivity(), WriteFeed.class);
		i.putExtra("data", data);
		getActivity().startActivity(i);
	}

	public void getData() {
		task = new FeedTask.GetFeedComment(feed_id, getActivity(),
				new FeedTask.OnGetFeedCommentListener() {
					@Override
					public void onGetFeedComments(
							ArrayList<Comment> comments) {

						// A null result leaves the previous rows in place; an empty one clears them.
						// The refresh indicator is stopped in every case.
						if (comments != null) {
                            adapter.refresh(comments);
						}
						listViewBase.onRefreshComplete();
					}
				});
		task.execute((Void) null, (Void) null);
	}
}
