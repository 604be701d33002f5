/*
 * Pins a feed to the top, or unpins it, through the shared API off the UI thread, and reports the
 * raw JSON response to a listener. The two tasks mirror each other: each stores the tenant, an int
 * user id and a feed id, makes one call, and calls its own listener interface with the result.
 */
package com.belrivik.titamobile.AsyncTask;

import android.os.AsyncTask;

import com.belrivik.titamobile.provider.TitaApplication;

import org.codehaus.jettison.json.JSONObject;

public class FeedTopTask
{

    public interface OnCancelFeedTopListener
    {
        void onCancelFeedTop(JSONObject response);
    }

    public static class CancelFeedTopTask extends AsyncTask<Void, Void, JSONObject>
    {
        private String tenant_id;
        private int user_id;
        private String feed_id;
        /**
         * This listener type differs from SetFeedTopTask's, so a caller that handles both must
         * implement both interfaces.
         */
        private OnCancelFeedTopListener cancelListener;

        public CancelFeedTopTask(String tenantID, int userID, String feedID,
                                 OnCancelFeedTopListener listener)
        {
            this.tenant_id = tenantID;
            this.user_id = userID;
            this.feed_id = feedID;
            this.cancelListener = listener;
        }

        @Override
        protected JSONObject doInBackground(Void... params)
        {
            // No exceptions are caught here. The listener receives exactly what CancelFeedTop
            // returns, possibly null.
            return TitaApplication.titaApi.CancelFeedTop(tenant_id, user_id, feed_id);
        }

        @Override
        protected void onPostExecute(JSONObject result)
        {
            super.onPostExecute(result);
            cancelListener.onCancelFeedTop(result);
        }
    }

    public interface OnsetFeedTopListener
    {
        void onSetFeedTop(JSONObject response);
    }

    public static class SetFeedTopTask extends AsyncTask<Void, Void, JSONObject>
    {
        private String tenant_id;
        private int user_id;
        private String feed_id;
        private OnsetFeedTopListener topListener;

        public SetFeedTopTask(String tenantID, int userId, String feedID,
                              OnsetFeedTopListener listener)
        {
            tenant_id = tenantID;
            user_id = userId;
            feed_id = feedID;
            topListener = listener;
        }

        @Override
        protected JSONObject doInBackground(Void... params)
        {
            // The call takes the same argument order as the cancel call: tenant, user, then feed.
            return TitaApplication.titaApi.setFeedTop(tenant_id, user_id, feed_id);
        }

        @Override
        protected void onPostExecute(JSONObject result)
        {
            super.onPostExecute(result);
            // The response is not inspected, so the listener decides whether the pin succeeded.
            topListener.onSetFeedTop(result);
        }
    }

}
