/*
 * Groups Android AsyncTask subclasses that run reminder operations against TitaApplication.titaApi
 * on a background thread and hand the result back through a one-method listener interface. Each
 * task makes a single API call in doInBackground, and onPostExecute, which AsyncTask runs on the
 * UI thread, forwards that result unchanged to the listener. Most tasks read the tenant and user
 * ids from TitaApplication's user context at run time, while GetNowRemindListTask and
 * GetRemindDetailTask take them from the caller. Reminder fields arrive in a HashMap keyed "time",
 * "cyc_type", "content", "obj_id", "obj_type" and "userids". Each instance, being an AsyncTask,
 * can be executed once, so every request needs a new task.
 */
package com.belrivik.titamobile.AsyncTask;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;

import com.belrivik.sdk.tita.model.RemindDetail;
import com.belrivik.sdk.tita.model.TopRemindListModel;
import com.belrivik.titamobile.R;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.utils.DialogMag;

import java.util.HashMap;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONObject;

/**
 * Serves only as a namespace: every task and listener is a static nested type, and the outer class
 * holds no state of its own.
 */
public class RemindTask {
    /**
     * Deletes the reminder whose id is given to the constructor and hands the server's reply
     * string to OnDelRemindsListener as it came back.
     */
    public static class DelRemindTask extends AsyncTask<Void, Void, String> {
        public Context context;
        public String remindId;
        public OnDelRemindsListener listener;

        public DelRemindTask(Context context, OnDelRemindsListener listener, String remindId) {
            this.context = context;
            this.remindId = remindId;
            this.listener = listener;
        }

        @Override
        protected String doInBackground(Void... voids) {
            // Appending "" turns the numeric current user id into its decimal text, so 42 is sent
            // as "42".
            String result = TitaApplication.titaApi.delReminds(TitaApplication.getUserContext().getCurrentTenantId(), TitaApplication.getUserContext().getCurrentUserId() + "", remindId);
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the UI thread after doInBackground returns, and the listener is called
            // without a null check, so the constructor must receive a non-null listener.
            listener.onDelReminds(result);
        }
    }

    public interface OnDelRemindsListener {
        void onDelReminds(String result);
    }


    /**
     * Creates a reminder from the map's six keys. HashMap.get returns null for any key that is
     * absent, so a missing key reaches the API call as a null argument.
     */
    public static class AddRemindTask extends AsyncTask<Void, Void, JSONObject> {

        public Context context;
        public HashMap<String, String> remind;
        public OnAddRemindsListener listener;

        public AddRemindTask(Context context, HashMap<String, String> remind, OnAddRemindsListener listener) {
            this.context = context;
            this.remind = remind;
            this.listener = listener;
        }

        @Override
        protected JSONObject doInBackground(Void... params) {
            // The arguments go in the order time, cyc_type, content, obj_id, obj_type, userids,
            // which differs from the order UpdataRemindTask uses for editReminds.
            JSONObject result = TitaApplication.titaApi.addReminds(TitaApplication.getUserContext().getCurrentTenantId(), TitaApplication.getUserContext().getCurrentUserId() + "", remind.get("time"), remind.get("cyc_type"), remind.get("content"), remind.get("obj_id"), remind.get("obj_type"), remind.get("userids"));
            return result;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            listener.onAddReminds(result);
        }
    }

    public interface OnAddRemindsListener {
        void onAddReminds(JSONObject result);
    }

    /**
     * Edits an existing reminder. The map's values are copied into fields when the task is
     * constructed, so changes made to the map afterwards do not reach the request, even though the
     * map itself is kept in remind.
     */
    public static class UpdataRemindTask extends AsyncTask<Void, Void, JSONObject> {

        public Context context;
        public HashMap<String, String> remind;
        public OnUpdataRemindsListener listener;

        private String objectid;
        private String type;
        private String selectDate;
        private String cyctype;
        private String content;
        private String userids;

        public UpdataRemindTask(Context context, HashMap<String, String> remind, OnUpdataRemindsListener listener) {
            this.context = context;
            this.remind = remind;
            this.listener = listener;

            objectid = remind.get("obj_id");
            type = remind.get("obj_type");
            selectDate = remind.get("time");
            cyctype = remind.get("cyc_type");
            content = remind.get("content");
            userids = remind.get("userids");
        }

        @Override
        protected JSONObject doInBackground(Void... params) {
            // The order here is obj_id, obj_type, time, cyc_type, content, userids, so the object
            // identifiers come before the schedule fields, unlike in addReminds.
            JSONObject result = TitaApplication.titaApi.editReminds(TitaApplication.getUserContext().getCurrentTenantId(), TitaApplication.getUserContext().getCurrentUserId() + "", objectid, type, selectDate, cyctype, content, userids);
            return result;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            listener.onUpdataReminds(result);
        }
    }

    public interface OnUpdataRemindsListener {
        void onUpdataReminds(JSONObject result);
    }

    /**
     * Calls delNowReminds with no tenant, user or reminder argument and passes the JSON reply to
     * the listener.
     */
    public static class DelNowRemindTask extends AsyncTask<Void, Void, JSONObject> {
        private Context context;
        private OnDelNowRemindsListener listener;

        public DelNowRemindTask(Context context, OnDelNowRemindsListener listener) {
            this.context = context;
            this.listener = listener;
        }

        @Override
        protected JSONObject doInBackground(Void... params) {
            JSONObject result = TitaApplication.titaApi.delNowReminds();
            return result;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            listener.onDelNowReminds(result);
        }
    }

    public interface OnDelNowRemindsListener {
        void onDelNowReminds(JSONObject result);
    }

    /**
     * Uses the tenant id, user id and int type from the caller instead of the application user
     * context, and passes them straight to getTotalReminds.
     */
    public static class GetNowRemindListTask extends AsyncTask<Void, Void, TopRemindListModel> {
        private Context context;
        private OnGetNowRemindListener listener;
        private String tenantId;
        private String userId;
        private int type;

        public GetNowRemindListTask(Context context, OnGetNowRemindListener listener, String tenantID, String userId, int type) {
            this.context = context;
            this.listener = listener;
            this.tenantId = tenantID;
            this.userId = userId;
            this.type = type;
        }

        @Override
        protected TopRemindListModel doInBackground(Void... params) {
            TopRemindListModel model = TitaApplication.titaApi.getTotalReminds(tenantId, userId, type);
            return model;
        }

        @Override
        protected void onPostExecute(TopRemindListModel result) {
            super.onPostExecute(result);
            listener.onGetNowReminds(result);
        }
    }

    public interface OnGetNowRemindListener {
        void onGetNowReminds(TopRemindListModel result);
    }


    /**
     * Fetches the current user's reminder list while showing a dialog that covers the wait.
     */
    public static class GetRemindListTask extends AsyncTask<Void, Void, JSONArray> {
        public Context context;
        public OnGetRemindsListener listener;
        Dialog dialog;

        public GetRemindListTask(Context context, OnGetRemindsListener temp) {
            this.context = context;
            listener = temp;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs on the UI thread before doInBackground starts, so the dialog
            // exists by the time onPostExecute dismisses it. The context must therefore be able to
            // host a dialog.
            dialog = DialogMag.buildDialog2(context, context.getString(R.string.dialog_title),
                    context.getString(R.string.remind_updataing));
            dialog.show();
        }

        @Override
        protected JSONArray doInBackground(Void... params) {
            // Reads the userContext fields directly instead of going through the getters that the
            // other tasks use.
            JSONArray result = TitaApplication.titaApi.getReminds(TitaApplication.userContext.currentTenantId, TitaApplication.userContext.currentUserId + "");
            return result;
        }

        @Override
        protected void onPostExecute(JSONArray result) {
            // The dialog is dismissed before the listener is called, so the listener runs with the
            // progress dialog already closed.
            dialog.dismiss();
            listener.onGetReminds(result);
        }
    }

    public static interface OnGetRemindsListener {
        public void onGetReminds(JSONArray result);
    }


    /**
     * Adds a reminder through addRemindByType. It reads five of the map keys and leaves out
     * "userids". The arguments are sent in the order cyc_type, time, obj_id, obj_type, content.
     */
    public static class AddRemindByTypeTask extends AsyncTask<Void, Void, JSONObject> {
        private HashMap<String, String> remind;
        public Context context;
        public OnAddRemindsByTypeListener listener;

        private String type;
        private String obj_id;
        private String cyctype;
        private String selectDate;
        private String content;

        public AddRemindByTypeTask(Context context, HashMap<String, String> remind, OnAddRemindsByTypeListener listener) {
            this.context = context;
            this.listener = listener;
            this.remind = remind;
            this.type = remind.get("obj_type");
            this.obj_id = remind.get("obj_id");
            this.cyctype = remind.get("cyc_type");
            this.selectDate = remind.get("time");
            this.content = remind.get("content");
        }

        @Override
        protected JSONObject doInBackground(Void... params) {
            return TitaApplication.titaApi.addRemindByType(TitaApplication.userContext.currentTenantId, TitaApplication.userContext.currentUserId + "", cyctype, selectDate, obj_id, type, content);
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            listener.onAddReminds(result);
        }
    }

    public interface OnAddRemindsByTypeListener {
        void onAddReminds(JSONObject result);
    }

    /**
     * Loads one reminder's detail for an object id and object type. No Context is needed, and
     * every id comes from the constructor instead of the user context.
     */
    public static class GetRemindDetailTask extends AsyncTask<Void, Void, RemindDetail> {


        private String tenant_id;
        private String user_id;
        private String obj_type;
        private String obj_id;
        private OnGetRemindDetailListener listener;

        public GetRemindDetailTask(String tenantID, String userID, String objid, String objType, OnGetRemindDetailListener listener) {
            this.tenant_id = tenantID;
            this.user_id = userID;
            this.obj_id = objid;
            this.obj_type = objType;
            this.listener = listener;
        }

        @Override
        protected RemindDetail doInBackground(Void... params) {
            return TitaApplication.titaApi.getSingleRemind(tenant_id, user_id, obj_id, obj_type);
        }

        @Override
        protected void onPostExecute(RemindDetail remindDetail) {
            super.onPostExecute(remindDetail);
            listener.onGetRemindDetail(remindDetail);
        }
    }

    public interface OnGetRemindDetailListener {
        void onGetRemindDetail(RemindDetail result);
    }
}
