/*
 * Wraps five calendar calls of the shared TitaApplication.titaApi client in AsyncTask subclasses,
 * each paired with a one-method listener interface. Each task copies its arguments into fields in
 * the constructor. It then makes the blocking API call in doInBackground on a worker thread and
 * hands the raw result to its listener in onPostExecute on the main thread. No task here catches
 * exceptions or inspects the result, so a null result reaches the listener unchanged. The tasks
 * share no state apart from the static titaApi client, and as AsyncTask instances each can be
 * executed only once.
 */
package com.belrivik.titamobile.AsyncTask;

import android.content.Context;
import android.os.AsyncTask;

import com.belrivik.sdk.tita.model.MyDailyFeed;
import com.belrivik.titamobile.provider.TitaApplication;

import org.codehaus.jettison.json.JSONObject;

public class MyDailyTask {
    /**
     * 获取某个人的某一天的日历
     */
    public static class GetMyDailyTask extends AsyncTask<Void, Void, MyDailyFeed> {
        private Context context;
        private String tenantId;
        private String userId;
        private String dateTime;
        private String toUserId;

        private OnGetMyDailyListener listener;

        /**
         * Arguments are stored as given; dateTime is passed through unparsed, so its format is
         * whatever getPersonDaily accepts.
         */
        public GetMyDailyTask(Context context, OnGetMyDailyListener listener, String tenantId, String userId,
                              String toUserId, String dateTime) {
            this.context = context;
            this.listener = listener;
            this.tenantId = tenantId;
            this.userId = userId;
            this.toUserId = toUserId;
            this.dateTime = dateTime;
        }

        @Override
        protected MyDailyFeed doInBackground(Void... params) {
            // Blocks the worker thread until the call returns; the return value becomes the
            // argument of onPostExecute.
            return TitaApplication.titaApi.getPersonDaily(tenantId, userId, toUserId, dateTime);
        }

        @Override
        protected void onPostExecute(MyDailyFeed result) {
            super.onPostExecute(result);
            // Called on the main thread, so the listener may update views; it is invoked without a
            // null check, so a listener must be supplied.
            listener.onGetMyDaily(result);
        }
    }

    /**
     * Implemented by whoever starts GetMyDailyTask; receives the feed exactly as getPersonDaily
     * returned it.
     */
    public interface OnGetMyDailyListener {
        void onGetMyDaily(MyDailyFeed result);
    }

    /**
     * 删除日历附件
     */
    public static class DeleteDailyAttachTask extends AsyncTask<Void, Void, JSONObject> {
        private String tenantId;
        private String userID;
        private String documentId;
        private int planItemId;

        private OnDeleteDailyAttachListener listener;

        public DeleteDailyAttachTask(String tenant_id, String user_id, Integer planItem_id, String document_Id,
                                     OnDeleteDailyAttachListener listener) {
            tenantId = tenant_id;
            userID = user_id;
            // Auto-unboxing into the int field throws NullPointerException here if planItem_id is
            // null, so that failure happens at construction, before execute.
            planItemId = planItem_id;
            documentId = document_Id;
            this.listener = listener;
        }

        @Override
        protected JSONObject doInBackground(Void... params) {
            // Argument order differs from the constructor's: planItemId goes before documentId
            // here.
            return TitaApplication.titaApi.DeleteDailyAttach(tenantId, userID, planItemId, documentId);
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            listener.onDeleteDailyAttach(result);
        }
    }

    public interface OnDeleteDailyAttachListener {
        void onDeleteDailyAttach(JSONObject result);
    }

    /**
     * 后台自动生成日历任务
     */
    public static class AutoMakeDailyTask extends AsyncTask<Void, Void, String> {
        private String tenantID;
        private String userID;
        private String dateTime;
        /**
         * Forwarded to AutoMakeDaily unchanged; this class assigns no meaning to its values.
         */
        private int type;

        private OnAutoMakeDailyListener listener;

        public AutoMakeDailyTask(String tenant_id, String user_id, String date_time, int type,
                                 OnAutoMakeDailyListener listener) {
            tenantID = tenant_id;
            userID = user_id;
            dateTime = date_time;
            this.type = type;
            this.listener = listener;
        }

        @Override
        protected String doInBackground(Void... params) {
            return TitaApplication.titaApi.AutoMakeDaily(tenantID, userID, dateTime, type);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The listener gets the raw String from AutoMakeDaily with no parsing.
            listener.onAutoMakeDaily(result);
        }
    }

    public interface OnAutoMakeDailyListener {
        void onAutoMakeDaily(String result);
    }

    /**
     * 编辑新版本日历任务
     */
    public static class EditDailyNewTask extends AsyncTask<Void, Void, JSONObject> {
        private Context context;
        private String tenantId;
        private Integer userId;
        private String dailyId;
        private String content;
        private String fileUrl;
        private int visible;
        private String plantableID;

        private OnEditDailyNewListener listener;

        /**
         * Parameter order puts plantableID before visible, unlike the field declarations, so
         * callers must follow this signature rather than the field order.
         */
        public EditDailyNewTask(Context context, OnEditDailyNewListener listener, String tenantId,
                                Integer userId, String dailyId, String content, String fileUrl, String plantableID, int visible) {
            this.context = context;
            this.listener = listener;
            this.tenantId = tenantId;
            this.userId = userId;
            this.dailyId = dailyId;
            this.content = content;
            this.fileUrl = fileUrl;
            this.plantableID = plantableID;
            this.visible = visible;
        }

        @Override
        protected JSONObject doInBackground(Void... params) {
            // Argument order matches the constructor's, with plantableID before visible.
            return TitaApplication.titaApi
                    .EditDailyNew(tenantId, userId, dailyId, content, fileUrl, plantableID, visible);
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            // Same main-thread callback rule as the other tasks: the listener is called without a
            // null check and must be set.
            listener.onEditDailyNew(result);
        }
    }

    public interface OnEditDailyNewListener {
        void onEditDailyNew(JSONObject result);
    }

    /**
     * Follows the same path as EditDailyNewTask but without the plan table id and visibility,
     * calling EditMyDaily instead.
     */
    public static class EditMyDailyTask extends AsyncTask<Void, Void, JSONObject> {
        private Context context;
        private String tenantId;
        private Integer userId;
        private String dailyId;
        private String content;
        private String fileUrl;

        private OnEditMyDailyListener listener;

        public EditMyDailyTask(Context context, OnEditMyDailyListener listener, String tenantId,
                               Integer userId, String dailyId, String content, String fileUrl) {
            this.context = context;
            this.listener = listener;
            this.tenantId = tenantId;
            this.userId = userId;
            this.dailyId = dailyId;
            this.content = content;
            this.fileUrl = fileUrl;
        }

        @Override
        protected JSONObject doInBackground(Void... params) {
            return TitaApplication.titaApi.EditMyDaily(tenantId, userId, dailyId, content, fileUrl);
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            listener.onEditMyDaily(result);
        }
    }

    /**
     * Receives the JSONObject returned by EditMyDaily unchanged.
     */
    public interface OnEditMyDailyListener {
        void onEditMyDaily(JSONObject result);
    }

}
