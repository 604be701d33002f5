/*
 * Runs two share-user operations against the shared TitaApplication.titaApi client off the main
 * thread. GetMyShareUserTask fetches the ShareUsers for a tenant, user, target user, tag, group
 * and plan table and hands them to its listener on the main thread. DeleteShareUser issues a
 * removal with no callback.
 */
package com.belrivik.titamobile.AsyncTask;

import android.os.AsyncTask;

import com.belrivik.sdk.BelrivikException;
import com.belrivik.sdk.tita.model.ShareUsers;
import com.belrivik.titamobile.provider.TitaApplication;

public class MyShareUserTask {
    public static class GetMyShareUserTask extends AsyncTask<Void, Void, ShareUsers> {
        private String tenantId;
        private String userId;
        private String toUserId;
        private String tagId;
        private String groupId;
        private String planTableId;

        private OnGetMyShareUserListener listener;

        /**
         * Arguments are kept as given and forwarded to getMyShareUser in the same order; the
         * listener comes last.
         */
        public GetMyShareUserTask(String tenantid, String userid, String touserid, String tagid, String groupid,
                                  String plantableid, OnGetMyShareUserListener listener) {
            tenantId = tenantid;
            userId = userid;
            toUserId = touserid;
            tagId = tagid;
            groupId = groupid;
            planTableId = plantableid;
            this.listener = listener;
        }

        @Override
        protected ShareUsers doInBackground(Void... params) {
            // No exception handling here, unlike DeleteShareUser; whatever getMyShareUser returns,
            // null included, goes to onPostExecute.
            ShareUsers shareUsers = TitaApplication.titaApi
                    .getMyShareUser(tenantId, userId, toUserId, tagId, groupId, planTableId);
            return shareUsers;
        }

        @Override
        protected void onPostExecute(ShareUsers result) {
            super.onPostExecute(result);
            // Runs on the main thread; the listener is called without a null check.
            listener.onGetMyShareUser(result);
        }
    }

    public interface OnGetMyShareUserListener {
        void onGetMyShareUser(ShareUsers shareUsers);
    }

    /**
     * Fire-and-forget removal with no listener: a BelrivikException is only printed, and nothing
     * tells the caller whether the share user was removed.
     */
    public static class DeleteShareUser extends AsyncTask<Void, Void, Void> {
        private String tenantId;
        private String userId;
        private String tagId;
        private String groupId;
        private String planTableId;
        private int acceptUserId;

        public DeleteShareUser(String tenantid, String userid, String tagid, String groupid, String plantableid,
                               int accept_user_id) {
            tenantId = tenantid;
            userId = userid;
            tagId = tagid;
            groupId = groupid;
            planTableId = plantableid;
            // acceptUserId is the only int argument and is sent last in the deleteShareUser call.
            acceptUserId = accept_user_id;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                TitaApplication.titaApi
                        .deleteShareUser(tenantId, userId, tagId, groupId, planTableId, acceptUserId);
            } catch (BelrivikException e) {
                // After printing, execution falls through to return null, exactly as on success,
                // so the two outcomes look the same.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Does nothing beyond the superclass, so no code of this class runs on the main thread
            // after the removal.
            super.onPostExecute(result);
        }
    }
}
