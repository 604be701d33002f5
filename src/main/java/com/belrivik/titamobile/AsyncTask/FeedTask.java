/*
 * Groups the feed-related background tasks: collecting, deleting and reading feeds and their
 * comments. Each task takes its inputs in the constructor, makes the API calls in doInBackground,
 * and, where it has a listener, delivers the result in onPostExecute on the UI thread. Several
 * tasks read the tenant and user from the global user context at run time rather than taking them
 * as arguments. GetFeed chooses one of several API calls from a string key in TaskParams.
 */
package com.belrivik.titamobile.AsyncTask;

import android.content.Context;
import android.os.AsyncTask;

import com.belrivik.sdk.BelrivikException;
import com.belrivik.sdk.tita.model.Comment;
import com.belrivik.sdk.tita.model.Comments;
import com.belrivik.sdk.tita.model.Feed;
import com.belrivik.sdk.tita.model.Feeds;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.thread.TaskParams;

import java.util.ArrayList;
import java.util.Arrays;

public class FeedTask
{
	public interface OnCollectFeedListener
	{
		public void onCollectFeed(Boolean response);
	}

	/**
	 * Collects or un-collects a feed depending on the status value passed through to the API. The
	 * listener receives whatever Boolean the API returns.
	 */
	public static class CollectFeedTask extends AsyncTask<Void, Void, Boolean>
	{
		private String tenantid;
		private String userid;
		private String feedid;
		private int status;
		private OnCollectFeedListener listener;

		public CollectFeedTask(String tenantid, String userid, String feedid,
				int status,OnCollectFeedListener listener)
		{
			this.tenantid = tenantid;
			this.userid = userid;
			this.feedid = feedid;
			this.status = status;
			this.listener =listener;
		}

		@Override
		protected Boolean doInBackground(Void... params)
		{
			Boolean b=TitaApplication.titaApi.collectFeed(tenantid, userid, feedid, status);
			return b;
		}

		@Override
		protected void onPostExecute(Boolean result)
		{
			super.onPostExecute(result);
			listener.onCollectFeed(result);
		}
	}

	/**
	 * Fire-and-forget: it has no listener, and a BelrivikException is only printed.
	 */
	public static class DeleteFeedTask extends AsyncTask<Void, Void, Void>
	{
		private String tenantid;
		private String userid;
		private String feedid;
		private int feedType;

		public DeleteFeedTask(String tenantid, String userid, String feedid,int feedType)
		{
			this.tenantid = tenantid;
			this.userid = userid;
			this.feedid = feedid;
			this.feedType=feedType;
		}

		@Override
		protected Void doInBackground(Void... params)
		{
			try
			{
				TitaApplication.titaApi.deleteFeed(tenantid, userid, feedid,feedType);
			} catch (BelrivikException e)
			{
				e.printStackTrace();
			}
			return null;
		}
	}

	public static class DeleteFeedCommentTask extends
			AsyncTask<Void, Void, Void>
	{
		private String tenantId;
		private String userID;
		private String feedId;
		private String commentId;

		/**
		 * The constructor takes commentId before feedId, which is the same order it forwards to
		 * deleteFeedComment. Both are Strings, so a swapped call still compiles.
		 */
		public DeleteFeedCommentTask(String tenantId, String userID,
				String commentId, String feedId)
		{
			this.tenantId = tenantId;
			this.userID = userID;
			this.feedId = feedId;
			this.commentId = commentId;
		}

		@Override
		protected Void doInBackground(Void... params)
		{
			try
			{
				TitaApplication.titaApi.deleteFeedComment(tenantId, userID,
						commentId, feedId);
			} catch (BelrivikException e)
			{
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result)
		{
			super.onPostExecute(result);
		}
	}

	public interface OnGetNewFeedCommentListener
	{
		void onGetNewFeedComment(Comments result);
	}

	public static class GetNewFeedComment extends AsyncTask<Void, Void, Comments>
	{
		private OnGetNewFeedCommentListener listener;
		private String tenantId;
		private String userID;
		private String feedId;
		private String startCommentId;
		private int count;
		private int order;
		/**
		 * Holds the result between doInBackground and return. It is replaced on every run, so it
		 * carries no state across calls.
		 */
		private Comments comments;
		private int commnetType;

		public GetNewFeedComment(String tenantId, String userID, String feedId,
				String startCommentId, int count, int commnetType,
				OnGetNewFeedCommentListener listener)
		{
			this.tenantId = tenantId;
			this.userID = userID;
			this.feedId = feedId;
			this.startCommentId = startCommentId;
			this.count = count;
			this.listener = listener;
			// The order is fixed at 1 and cannot be set by callers. Only the count and start id
			// vary.
			this.order = 1;
			this.commnetType = commnetType;
		}

		@Override
		protected Comments doInBackground(Void... params)
		{
			Comments commentEntites = TitaApplication.titaApi
					.getNewFeedComments(tenantId, userID, feedId, startCommentId, count, order, commnetType);
			// A null response becomes an empty Comments object, so the listener never receives
			// null from this path.
			if (commentEntites != null)
			{
				comments = commentEntites;
			} else
			{
				comments = new Comments();
			}
			return comments;
		}

		@Override
		protected void onPostExecute(Comments result)
		{
			super.onPostExecute(result);
			listener.onGetNewFeedComment(result);
		}
	}

	public interface OnGetOneFeedListener
	{
		public void onGetOneFeed(Feed response);
	}

	public static class GetOneFeedTask extends AsyncTask<Void, Void, Feed>
	{
		private Context context;
		private int feedType;
		private String feedId;
		private int commentCount;
		private OnGetOneFeedListener listener;

		public GetOneFeedTask(int feedType, String feedId, Context context,
				int commentCount, OnGetOneFeedListener listener)
		{
			this.feedType = feedType;
			this.feedId = feedId;
			this.context = context;
			this.listener = listener;
			this.commentCount = commentCount;
		}

		@Override
		protected Feed doInBackground(Void... params)
		{
			// Starts from an empty Feed so that a BelrivikException gives the listener an empty
			// object rather than null.
			Feed feed = new Feed();
			try
			{
				// The tenant and user come from the user context when the task runs, not when it
				// is constructed.
				feed = TitaApplication.titaApi.getOneFeed(
						TitaApplication.getUserContext().getCurrentTenantId(),
						TitaApplication.getUserContext().getCurrentUserId(),
						feedType, feedId, commentCount);
			} catch (BelrivikException e)
			{
				e.printStackTrace();
			}

			return feed;
		}

		@Override
		protected void onPostExecute(Feed result)
		{
			listener.onGetOneFeed(result);
		}
	}

	public interface OnGetFeedCommentListener
	{
		public void onGetFeedComments(ArrayList<Comment> response);
	}

	public static class GetFeedComment extends AsyncTask<Void, Void, ArrayList<Comment>>
	{
		private Context context;
		String feedId;
		/**
		 * Starts as an empty list, so a null response, zero entities or a BelrivikException all
		 * deliver an empty list rather than null.
		 */
		ArrayList<Comment> comments = new ArrayList<Comment>();
		private OnGetFeedCommentListener listener;

		public GetFeedComment(String feedId, Context context,
				OnGetFeedCommentListener listener)
		{
			this.feedId = feedId;
			this.context = context;
			this.listener = listener;
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
		}

		@Override
		protected ArrayList<Comment> doInBackground(Void... params)
		{
			try
			{
				// The value 100 is passed as-is to getFeedComments.
				Comments commentEntites = TitaApplication.titaApi
						.getFeedComments(TitaApplication.userContext.currentTenantId,
								TitaApplication.userContext.currentUserId, feedId, 100);
				if (commentEntites != null
						&& commentEntites.getEntites().length > 0)
				{

					// Copied into a new ArrayList because Arrays.asList gives a fixed-size view of
					// the array, which callers could not add to.
					comments = new ArrayList<Comment>(Arrays
							.asList(commentEntites.getEntites()));
				}

				return comments;
			} catch (BelrivikException e)
			{
				e.printStackTrace();
			}
			return comments;
		}

		@Override
		protected void onPostExecute(ArrayList<Comment> result)
		{
			super.onPostExecute(result);
			listener.onGetFeedComments(result);
		}
	}

	public interface OnGetFeedListener
	{
		public void onGetFeed(Feeds response);
	}

	public static class GetFeed extends AsyncTask<TaskParams, Void, Feeds>
	{
		Context context;
		/**
		 * Starts as an empty Feeds. An unknown feedType key, or any exception before an
		 * assignment, returns this empty object.
		 */
		Feeds feeds = new Feeds();
		/**
		 * Every paged call below uses this page size of 8, except PlanTableFeeds, which passes no
		 * size.
		 */
		Integer pageSize = 8;
		OnGetFeedListener listener;

		public GetFeed(Context context, OnGetFeedListener listener)
		{
			this.context = context;
			this.listener = listener;
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
		}

		@Override
		protected Feeds doInBackground(TaskParams... params)
		{
			// Only the first TaskParams is read. The feedType and startId keys are needed on every
			// path.
			TaskParams p = params[0];
			try
			{
				String feedType = p.getString("feedType");
				String startId = p.getString("startId");

				// the third argument is the numeric feed type code expected by the API
				if (feedType.equals("NoticeFeeds"))
				{
					feeds = TitaApplication.titaApi.getNoticeFeeds1(
									TitaApplication.getUserContext().getCurrentTenantId(),
									TitaApplication.getUserContext().getCurrentUserId(),
									27,
									startId, pageSize, 3);
				} else if (feedType.equals("MentionFeeds"))
				{
					feeds = TitaApplication.titaApi.getNoticeFeeds1(
									TitaApplication.getUserContext().getCurrentTenantId(),
									TitaApplication.getUserContext().getCurrentUserId(),
									23,
									startId, pageSize, 3);
				} else if (feedType.equals("ReplyFeeds"))
				{
					feeds = TitaApplication.titaApi.getNoticeFeeds1(
									TitaApplication.getUserContext().getCurrentTenantId(),
									TitaApplication.getUserContext().getCurrentUserId(),
									25,
									startId, pageSize, 3);
				} else if (feedType.equals("MyTrend"))
				{
					feeds = TitaApplication.titaApi.getNoticeFeeds1(
									TitaApplication.getUserContext().getCurrentTenantId(),
									TitaApplication.getUserContext().getCurrentUserId(),
									1, startId,
									pageSize, 3);
				} else if (feedType.equals("UserFollowFeeds"))
				{
					feeds = TitaApplication.titaApi.getNoticeFeeds1(
									TitaApplication.getUserContext().getCurrentTenantId(),
									TitaApplication.getUserContext().getCurrentUserId(),
									2,
									startId, pageSize, 3);
				} else if (feedType.equals("TenantFeeds"))
				{
					feeds = TitaApplication.titaApi.getNoticeFeeds1(
									TitaApplication.getUserContext().getCurrentTenantId(),
									TitaApplication.getUserContext().getCurrentUserId(),
									7, startId,
									pageSize, 3);
				} else if (feedType.equals("CollectFeeds"))
				{
					feeds = TitaApplication.titaApi.getNoticeFeeds1(
									TitaApplication.getUserContext().getCurrentTenantId(),
									TitaApplication.getUserContext().getCurrentUserId(),
									26,
									startId, pageSize, 3);
				} else if (feedType.equals("DepartmentFeeds"))
				{
					feeds = TitaApplication.titaApi.getNoticeFeeds1(
									TitaApplication.getUserContext().getCurrentTenantId(),
									TitaApplication.getUserContext().getCurrentUserId(),
									4,
									startId, pageSize, 3);
				} else if (feedType.equals("TrendFeeds"))
				{
					int userId = p.getInt("userId");
					// Chooses between the viewer's own trends and another user's trends. For
					// example, if the current user is 42 and userId is 42, getMyTrends is called;
					// if userId is 7, getUserTrends is called for user 7.
					if (TitaApplication.getUserContext().getCurrentUserId().intValue() == userId)
					{
						feeds = TitaApplication.titaApi.getMyTrends(
								TitaApplication.getUserContext().getCurrentTenantId(),
								TitaApplication.getUserContext().getCurrentUserId(),
								startId, pageSize, 3);
					} else
					{
						feeds = TitaApplication.titaApi.getUserTrends(
								TitaApplication.getUserContext().getCurrentTenantId(),
								TitaApplication.getUserContext().getCurrentUserId(),
								userId, startId, pageSize, 3);
					}
				}
				else if (feedType.equals("PlanTableFeeds"))
				{
					// This branch is the only one that reads objectId. It also needs userId from
					// the params.
					int userId = p.getInt("userId");
					String objectId = p.getString("objectId");

					feeds = TitaApplication.titaApi.getPlanTableFeeds(
							TitaApplication.getUserContext().getCurrentTenantId(),
							TitaApplication.getUserContext().getCurrentUserId(),
							userId, objectId, startId);
				}
			} catch (Exception e)
			{
				// Catching Exception also covers a missing key or a null feedType. In those cases
				// feeds keeps its previous value.
				e.printStackTrace();
			}
			// This can be null if the matched API call returned null.
			return feeds;
		}

		@Override
		protected void onPostExecute(Feeds result)
		{
			super.onPostExecute(result);
			listener.onGetFeed(result);
		}
	}
}
