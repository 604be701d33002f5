/*
 * Wraps message, feed, indicator and unaccepted-task-count requests in AsyncTasks that call
 * TitaApplication.titaApi on a background thread and report to a matching listener on the UI
 * thread. Each call uses the tenant and user ids held by TitaApplication's user context, so that
 * context must be set before execute(). GetMessage and GetReadMessage read named values from a
 * TaskParams passed to execute(), while GetFeedAndMessageTask keeps the same kind of request
 * values fixed in its fields. The tasks differ on failure: some return a default object, an empty
 * list or zero, one returns null, and some let exceptions through.
 */
package com.belrivik.titamobile.AsyncTask;

import android.os.AsyncTask;

import com.belrivik.sdk.BelrivikException;
import com.belrivik.sdk.tita.model.FeedAndMessage;
import com.belrivik.sdk.tita.model.Indicator;
import com.belrivik.sdk.tita.model.Message;
import com.belrivik.sdk.tita.model.Messages;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.thread.TaskParams;

import java.util.ArrayList;
import java.util.Arrays;

import org.codehaus.jettison.json.JSONObject;

public class MessageTask {

	public static class GetMessage extends
			AsyncTask<TaskParams, Void, FeedAndMessage> {
		GetMessageListener listener;
		/**
		 * Returned when the API call throws before assigning, so the listener gets a
		 * default-constructed FeedAndMessage rather than null. A successful call replaces it with
		 * whatever GetFeedAndMesage returns.
		 */
		FeedAndMessage feedAndMessage = new FeedAndMessage();

		public GetMessage(GetMessageListener listener) {
			this.listener = listener;
		}

		@Override
		protected FeedAndMessage doInBackground(TaskParams... params) {
			// Only the first TaskParams is read. Executing with none throws here, outside the try,
			// so the task fails instead of returning the default.
			TaskParams p = params[0];
			try {

				// The keys must match the ones the caller stored in TaskParams. Any exception
				// while reading them is caught below, and the default object is returned.
				Integer feed_type = p.getInt("feed_type");
				String feed_startid = p.getString("feed_startid");
				Integer feed_count = p.getInt("feed_count");
				Integer message_index = p.getInt("message_index");
				Integer message_size = p.getInt("message_size");
				Integer message_apptype = p.getInt("message_apptype");
				Integer message_appid = p.getInt("message_appid");

				feedAndMessage = TitaApplication.titaApi.GetFeedAndMesage(
						TitaApplication.userContext.currentTenantId,
						TitaApplication.userContext.currentUserId, feed_type,
						feed_startid, feed_count, message_index, message_size,
						message_apptype, message_appid);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return feedAndMessage;
		}

		@Override
		protected void onPostExecute(FeedAndMessage result) {
			super.onPostExecute(result);
			listener.onGetMessage(result);
		}
	}

	public interface GetMessageListener {
		public void onGetMessage(FeedAndMessage result);
	}

	public static class GetTodoTask extends AsyncTask<Void, Void, Integer> {
		GetTodoListener listener;

		public GetTodoTask(GetTodoListener listener) {
			this.listener = listener;
		}

		@Override
		protected Integer doInBackground(Void... params) {
			// Sums getValue() of every indicator whose type is in the fixed list below and ignores
			// the rest. For example, types 2 (value 3), 71 (value 1) and 5 (value 9) give 4. A
			// BelrivikException from getUserIndicators leaves the count at 0, the same as having
			// no matching indicators.
			Integer count = 0;
			try {
				ArrayList<Indicator> values = TitaApplication.titaApi
						.getUserIndicators(
								TitaApplication.userContext.currentTenantId,
								TitaApplication.userContext.currentUserId);
				if (values != null && values.size() > 0) {
					for (Indicator indicator : values) {
						if (indicator.getIndicator_type() == 2
								|| indicator.getIndicator_type() == 501
								|| indicator.getIndicator_type() == 611
								|| indicator.getIndicator_type() == 601
								|| indicator.getIndicator_type() == 101
								|| indicator.getIndicator_type() == 511
								|| indicator.getIndicator_type() == 521
								|| indicator.getIndicator_type() == 71
								|| indicator.getIndicator_type() == 801
								|| indicator.getIndicator_type() == 811) {
							count += indicator.getValue();
						}
					}

				}
			} catch (BelrivikException e) {
				e.printStackTrace();
			}
			return count;
		}

		@Override
		protected void onPostExecute(Integer values) {
			super.onPostExecute(values);
			listener.onGetindicator(values);
		}
	}

	public interface GetTodoListener {
		public void onGetindicator(Integer result);
	}

	public static class GetReadMessage extends
			AsyncTask<TaskParams, Void, ArrayList<Message>> {
		GetReadMessageListener listener;
		/**
		 * Starts empty and is replaced only by a list built from the returned entities, so the
		 * listener never gets null. A failure, a null Messages or no entities all yield an empty
		 * list.
		 */
		ArrayList<Message> ms = new ArrayList<Message>();

		public GetReadMessage(GetReadMessageListener listener) {
			this.listener = listener;
		}

		@Override
		protected ArrayList<Message> doInBackground(TaskParams... params) {
			TaskParams p = params[0];
			try {
				Integer is_read = p.getInt("is_read");
				Integer page_index = p.getInt("page_index");
				Integer page_size = p.getInt("page_size");
				Integer app_type = p.getInt("app_type");
				Integer app_id = p.getInt("app_id");
				// is_read and the page values come from TaskParams, while the argument after
				// is_read is always 1.
				Messages messages = TitaApplication.titaApi.GetUserMessage(
						TitaApplication.userContext.currentTenantId,
						TitaApplication.userContext.currentUserId, is_read, 1,
						page_index, page_size, app_type, app_id);
				if (messages.getEntites() != null
						&& messages.getEntites().length > 0)
					ms = new ArrayList<Message>(Arrays.asList(messages
							.getEntites()));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return ms;
		}

		@Override
		protected void onPostExecute(ArrayList<Message> result) {
			super.onPostExecute(result);
			listener.onGetReadMessage(result);
		}
	}

	public interface GetReadMessageListener {
		public void onGetReadMessage(ArrayList<Message> result);
	}

	public static class GetFeedAndMessageTask extends
			AsyncTask<Void, Void, FeedAndMessage> {
		private GetFeedAndMessageTaskListener listener;
		/**
		 * These request values have no setters, so every run sends the same feed and message query
		 * and only the tenant and user ids vary.
		 */
		private int feed_type = 29;
		private String feed_startid = "";
		private int feed_count = 18;
		private int message_index = 1;
		private int message_size = 100;
		private int message_apptype = -1;
		private int message_appid = -1;

		public GetFeedAndMessageTask(GetFeedAndMessageTaskListener listener) {
			this.listener = listener;
		}

		@Override
		protected FeedAndMessage doInBackground(Void... params) {
			// Stays null on BelrivikException, unlike GetMessage, which falls back to a default
			// object. Other exceptions are not caught.
			FeedAndMessage result = null;
			// The ids are read when the task runs, not at construction, so they are those of the
			// context current at execution time.
			String tenant_id = TitaApplication.getUserContext().currentTenantId;
			int user_id = TitaApplication.getUserContext().currentUserId;
			try {
				result = TitaApplication.titaApi.GetFeedAndMesage(tenant_id,
						user_id, feed_type, feed_startid, feed_count,
						message_index, message_size, message_apptype,
						message_appid);
			} catch (BelrivikException e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(FeedAndMessage result) {
			super.onPostExecute(result);
			listener.onGetFeedAndMessage(result);
		}
	}

	public interface GetFeedAndMessageTaskListener {
		public void onGetFeedAndMessage(FeedAndMessage result);
	}

	public static class GetUnacceptTaskTotal extends
			AsyncTask<Void, Void, JSONObject> {
		private GetUnacceptTaskTotalListener listener;

		public GetUnacceptTaskTotal(GetUnacceptTaskTotalListener listener) {
			this.listener = listener;
		}

		@Override
		protected JSONObject doInBackground(Void... params) {
			// There is no try/catch, so an exception here ends doInBackground abnormally, and
			// onPostExecute never runs to call the listener.
			return TitaApplication.titaApi.GetUnacceptTaskTotal(TitaApplication
					.getUserContext().getCurrentTenantId(), TitaApplication
					.getUserContext().currentUserId);
		}

		@Override
		protected void onPostExecute(JSONObject object) {
			super.onPostExecute(object);
			listener.onGetUnacceptTaskTotal(object);
		}
	}

	public interface GetUnacceptTaskTotalListener {
		public void onGetUnacceptTaskTotal(JSONObject result);
	}

}
