/*
 * Wraps the Tita client's plan, task, subordinate, work-time, approval-request and evaluation
 * calls in AsyncTask subclasses, most paired with a one-method listener interface. Each task
 * stores its inputs in the constructor, calls TitaApplication.titaApi in doInBackground on a
 * worker thread, and passes the result to its listener in onPostExecute on the main thread. Tenant
 * and user ids are mostly read from the shared TitaApplication user context when the task runs
 * rather than taken from the caller. GetPlans also reads and fills the shared
 * TitaApplication.userPlan cache, and GetApplyTasks turns one or two server responses into a
 * single ApplyModel list.
 */
package com.belrivik.titamobile.AsyncTask;

import android.content.Context;
import android.os.AsyncTask;

import com.belrivik.sdk.BelrivikException;
import com.belrivik.sdk.tita.model.ApplyModel;
import com.belrivik.sdk.tita.model.PlanItem;
import com.belrivik.sdk.tita.model.PlanItemModel;
import com.belrivik.sdk.tita.model.PlanTag;
import com.belrivik.sdk.tita.model.Subordinates;
import com.belrivik.sdk.tita.model.Task;
import com.belrivik.sdk.tita.model.TaskInfo;
import com.belrivik.sdk.tita.model.User;
import com.belrivik.sdk.tita.model.WorkTimeModel;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.ui.component.CustomProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONObject;

public class PlanTask {

    /**
     * 获取我被分配的任务列表
     */
    public static class GetPlanTasks extends AsyncTask<Void, Void, ArrayList<Task>> {
        /**
         * Fields are public, so they can be changed after construction and before execute;
         * doInBackground reads them when it runs.
         */
        public int planItemId;
        public Context context;
        public OnGetPlanTaskListener listener;

        public int useId;

        public GetPlanTasks(Context context, OnGetPlanTaskListener listener, int user_id,
                            int planItem_id) {
            this.context = context;
            this.listener = listener;
            this.useId = user_id;
            this.planItemId = planItem_id;
        }

        @Override
        protected ArrayList<Task> doInBackground(Void... params) {
            // Only the tenant comes from the current user context; the user and plan item ids are
            // the ones given to the constructor.
            return TitaApplication.titaApi.getPlanTask(TitaApplication.getUserContext()
                            .getCurrentTenantId(),
                    useId, planItemId);
        }

        @Override
        protected void onPostExecute(ArrayList<Task> result) {
            // No super call is needed, since AsyncTask's own onPostExecute does nothing; the
            // listener must be non-null.
            listener.onGetPlanTask(result);
        }
    }

    public interface OnGetPlanTaskListener {
        void onGetPlanTask(ArrayList<Task> result);
    }

    /**
     * 获取我的下属
     */
    public static class GetSubordnateTask extends AsyncTask<Void, Void, ArrayList<User>> {
        Context context;
        GetSubordnateListener listener;
        int user_id;

        public GetSubordnateTask(Context context, GetSubordnateListener listener, int user_id) {
            this.context = context;
            this.listener = listener;
            this.user_id = user_id;
        }

        @Override
        protected ArrayList<User> doInBackground(Void... params) {
            // Only user_id is sent; no tenant id is passed to getSubordinatev2.
            ArrayList<User> users = TitaApplication.titaApi.getSubordinatev2(user_id);
            return users;
        }

        @Override
        protected void onPostExecute(ArrayList<User> result) {
            super.onPostExecute(result);
            // Main-thread callback with the raw list; the listener is called without a null check.
            listener.onGetSubordnate(result);
        }
    }

    /**
     * 获取我的下属
     */
    public static class GetSubordnateTaskV1 extends AsyncTask<Void, Void, ArrayList<Subordinates>> {
        Context context;
        GetSubordnateListenerV1 listener;

        public GetSubordnateTaskV1(Context context, GetSubordnateListenerV1 listener) {
            this.context = context;
            this.listener = listener;
        }

        @Override
        protected ArrayList<Subordinates> doInBackground(Void... params) {
            ArrayList<Subordinates> users = null;
            try {
                // On BelrivikException, users stays null, so the listener must handle a null list.
                // The tenant and user come from the current user context rather than from the
                // constructor.
                users = TitaApplication.titaApi.getSubordinates(TitaApplication.userContext.currentTenantId, TitaApplication.userContext.currentUserId, 2 );
            } catch (BelrivikException e) {
                e.printStackTrace();
            }
            return users;
        }

        @Override
        protected void onPostExecute(ArrayList<Subordinates> result) {
            super.onPostExecute(result);
            listener.onGetSubordnate(result);
        }
    }

    /**
     * A single class cannot implement both this and GetSubordnateListenerV1, because their
     * onGetSubordnate methods take ArrayList types with the same erasure and would clash.
     */
    public interface GetSubordnateListener {
        void onGetSubordnate(ArrayList<User> result);
    }

    public interface GetSubordnateListenerV1 {
        void onGetSubordnate(ArrayList<Subordinates> result);
    }

    /**
     * 获取单个计划明细
     */
    public static class GetOnePlanTask extends AsyncTask<String, Void, PlanItem> {
        Context context;
        OnGetPlanItemListener listener;

        public GetOnePlanTask(Context context, OnGetPlanItemListener listener) {
            this.context = context;
            this.listener = listener;
        }

        @Override
        protected PlanItem doInBackground(String... params) {
            // params[0] is the plan item id, so execute must be given at least one String or this
            // line throws ArrayIndexOutOfBoundsException; extra strings are ignored.
            return TitaApplication.titaApi
              .getOnePlanItem(TitaApplication.userContext.currentTenantId,
                TitaApplication.userContext.currentUserId, params[0]);
        }

        @Override
        protected void onPostExecute(PlanItem result) {
            // Like GetPlanTasks, skips the super call and passes the PlanItem to the listener as
            // returned.
            listener.onGetPlanItem(result);
        }
    }

    public interface OnGetPlanItemListener {
        void onGetPlanItem(PlanItem result);
    }

    /**
     * 获取计划目标明细
     */
    public static class GetPlanItems extends AsyncTask<Void, Void, ArrayList<PlanItem>> {

        private PlanItemModel model;

        private boolean isShare = false;

        private Integer to_userid;
        private Context context;
        private OnGetPlanItemsListener listener;

        /**
         * userId becomes to_userid, the user whose plan items are requested; the current user id
         * is read from the context when the task runs.
         */
        public GetPlanItems(Integer userId, Context context, OnGetPlanItemsListener listener, PlanItemModel model) {
            this.to_userid = userId;
            this.listener = listener;
            this.isShare = isShare;
            this.context = context;
            this.model = model;
        }

        @Override
        protected ArrayList<PlanItem> doInBackground(Void... params) {
            // The model is forwarded unchanged; this task neither builds nor checks it.
            return TitaApplication.titaApi
                    .getPlanItemV2(TitaApplication.getUserContext().getCurrentTenantId(),
                            TitaApplication.getUserContext().currentUserId, to_userid, model);
        }

        @Override
        protected void onPostExecute(ArrayList<PlanItem> result) {
            // Hands over the list as returned, with no copy or null check.
            listener.onGetPlanItems(result);
        }

    }

    public interface OnGetPlanItemsListener {
        void onGetPlanItems(ArrayList<PlanItem> result);
    }

    /**
     * 编辑计划明细
     */
    public static class EditPlanItem extends AsyncTask<PlanItem, Void, Boolean> {
        Context context;
        OnEditPlanItemListener listener;

        public EditPlanItem(Context context, OnEditPlanItemListener listener) {
            this.listener = listener;
            this.context = context;
        }

        @Override
        protected Boolean doInBackground(PlanItem... params) {
            // Only the first PlanItem given to execute is saved; calling execute with no argument
            // throws ArrayIndexOutOfBoundsException.
            boolean result = TitaApplication.titaApi.editPlanItem(TitaApplication.getUserContext()
                            .getCurrentTenantId(),
                    TitaApplication.getUserContext().getCurrentUserId(), params[0]);
            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Passes the boxed result through, so the listener receives the boolean from
            // editPlanItem.
            listener.onEditPlanItem(result);
        }

    }

    public interface OnEditPlanItemListener {
        void onEditPlanItem(Boolean result);
    }

    /**
     * 更新计划明细状态. The listener hears whether the update went through; a BelrivikException is
     * only printed.
     */
    public static class UpdatePlanStatus extends AsyncTask<Void, Void, Boolean> {
        private int planId;
        private int status;
        private OnUpdatePlanStatusListener listener;

        public UpdatePlanStatus(int planId, int status, OnUpdatePlanStatusListener listener) {
            this.planId = planId;
            this.status = status;
            this.listener = listener;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                // planId and status are forwarded unchanged and are not checked here.
                TitaApplication.titaApi.updataPlanStatus(TitaApplication.userContext.currentTenantId,
                        TitaApplication.userContext.currentUserId, planId, status);
                return true;
            } catch (BelrivikException e) {
                e.printStackTrace();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean done) {
            listener.onUpdatePlanStatus(done);
        }
    }

    public interface OnUpdatePlanStatusListener {
        /**
         * Takes a primitive boolean, so onPostExecute unboxes done; this cannot fail because
         * doInBackground returns only true or false, never null.
         */
        void onUpdatePlanStatus(boolean done);
    }

    /**
     * 获得计划列表
     */
    public static class GetPlans extends AsyncTask<Void, Void, LinkedList<PlanTag>> {

        /**
         * Key for the userPlan cache and the target user sent to getPlanTag.
         */
        private Integer userId;
        private Context context;
        private OnGetPlansListener listener;

        private CustomProgressDialog dialog;

        public GetPlans(Integer userId, Context context, OnGetPlansListener listener) {
            this.context = context;
            this.listener = listener;
            this.userId = userId;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected LinkedList<PlanTag> doInBackground(Void... params) {
            LinkedList<PlanTag> plans = new LinkedList<PlanTag>();
            // The cache is keyed by the target userId; a null or empty cached list counts as a
            // miss, so a user whose plans came back empty is fetched again on every run.
            LinkedList<PlanTag> ps = TitaApplication.userPlan.get(userId);
            if (ps != null && ps.size() > 0) {// 如果本地有值，则取本地的值
                System.out.println("has_value 11111=================================>");
                // The list handed to the listener is the object userPlan.get returned, not a copy
                // made here.
                plans = ps;
            } else {// 如果本地没有值，则去服务器取值
                try {
                    plans = TitaApplication.titaApi.getPlanTag(TitaApplication.getUserContext()
                            .currentTenantId, TitaApplication.getUserContext()
                            .currentUserId, userId);
                    // The cache is written only after getPlanTag returns without an exception; two
                    // GetPlans for the same user running together can both miss and both fetch,
                    // and the later put wins.
                    TitaApplication.userPlan.put(userId, plans);// 去服务器取到值后，将这个值保存到本地，用于下次访问
                    System.out.println("has_value 22222222222=================================>");
                } catch (BelrivikException e) {

                    // On BelrivikException the cache is left unchanged and the empty list created
                    // above is returned, so a failed fetch reaches the listener as an empty list
                    // rather than null.
                    e.printStackTrace();
                }
            }

            // Either the cached list, the freshly fetched one, or the empty list created above.
            return plans;
        }

        @Override
        protected void onPostExecute(LinkedList<PlanTag> plans) {
            super.onPostExecute(plans);
            // The listener receives a non-null list unless getPlanTag itself returned null.
            listener.onGetPlans(plans);

        }

    }

    public interface OnGetPlansListener {
        void onGetPlans(LinkedList<PlanTag> result);
    }

    /**
     * 获得一个新版task
     */
    public static class GetNewTask extends AsyncTask<Void, Void, TaskInfo> {

        private String task_idString;

        private Context context;

        private GetNewTaskListener listener;

        /**
         * task_id is forwarded unchanged to getNewTaskInfo along with the current tenant and user
         * ids.
         */
        public GetNewTask(Context context, GetNewTaskListener listener, String task_id) {
            this.context = context;
            this.listener = listener;
            this.task_idString = task_id;
        }

        @Override
        protected TaskInfo doInBackground(Void... params) {
            TaskInfo taskInfo = TitaApplication.titaApi.getNewTaskInfo(TitaApplication
                            .getUserContext().getCurrentTenantId(), TitaApplication.getUserContext()
                            .getCurrentUserId(),
                    task_idString);
            return taskInfo;
        }

        @Override
        protected void onPostExecute(TaskInfo result) {
            // Called with the TaskInfo exactly as returned, without a null check on the result or
            // the listener.
            listener.onGetNewTaskListener(result);
        }

    }

    public interface GetNewTaskListener {
        void onGetNewTaskListener(TaskInfo result);
    }

    /**
     * A one-method callback that supplies a map from String keys to Integer values; its method has
     * the same name as the interface.
     */
    public interface GetPublisherId {
        HashMap<String, Integer> GetPublisherId();
    }

    /**
     * 添加工时
     */

    public static class AddWorkTime extends AsyncTask<Void, Void, WorkTimeModel> {
        private OnAddWorkTimeListener listener;
        private WorkTimeModel model;
        private Context context;

        CustomProgressDialog progressDialog1;

        public AddWorkTime(Context context, OnAddWorkTimeListener listener, WorkTimeModel model) {
            this.context = context;
            this.listener = listener;
            this.model = model;
        }

        @Override
        protected void onPreExecute() {
            // onPreExecute runs on the main thread before doInBackground, so the dialog is showing
            // for the whole server call.
            progressDialog1 = new CustomProgressDialog(this.context, "正在加载中...");
            progressDialog1.show();
        }

        @Override
        protected WorkTimeModel doInBackground(Void... params) {
            WorkTimeModel workTimeModel = new WorkTimeModel();
            TitaApplication.titaApi.newTaskAddWorkTime(TitaApplication.getUserContext()
                    .currentTenantId, TitaApplication.getUserContext().getCurrentUserId(),
                    this.model);
            return workTimeModel;
        }

        @Override
        protected void onPostExecute(WorkTimeModel result) {
            super.onPostExecute(result);
            // The null check and reset make the dismissal run once and drop the dialog reference
            // before the listener is told.
            if (progressDialog1 != null) {
                progressDialog1.dismiss();
                progressDialog1 = null;
            }

            // The dialog is already gone when the listener runs, so the listener may start further
            // UI work.
            listener.OnAddWorkTime(result);
        }

    }

    public interface OnAddWorkTimeListener {
        void OnAddWorkTime(WorkTimeModel result);
    }

    /**
     * 操作审核申请
     */
    public static class OperationApply extends AsyncTask<Void, Void, Void> {
        Context context;
        OperationApplyListener listener;
        String apply_id;
        int state;

        public OperationApply(Context context, OperationApplyListener listener, String apply_id,
                              int state) {
            this.context = context;
            this.listener = listener;
            this.apply_id = apply_id;
            this.state = state;
        }

        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }

    }

    public interface OperationApplyListener {
        void OnOperationApply(Boolean result);
    }

    /**
     * 获取审核申请列表
     */
    public static class GetApplyTasks extends AsyncTask<Void, Void, ArrayList<ApplyModel>> {
        private Context context;
        private OnGetApplyListener listener;
        private int user_id;
        private int state;
        /**
         * Selects the source in doInBackground: 0 merges both request kinds, 1 reads only
         * GetApply, any other value reads only GetWorkApply.
         */
        private int type;

        public GetApplyTasks(Context context, OnGetApplyListener listener, int user_id, int state,
                             int type) {
            this.context = context;
            this.listener = listener;
            this.user_id = user_id;
            this.state = state;
            this.type = type;
        }

        @Override
        protected ArrayList<ApplyModel> doInBackground(Void... params) {
            // Starts empty, so the listener always gets a non-null list; it stays empty when the
            // responses are null or hold no entries.
            ArrayList<ApplyModel> apps = new ArrayList<>();
            if (type == 0) {
                // Both calls run one after the other on this worker thread, and entries from
                // GetApply are added before those from GetWorkApply.
                JSONObject object1 = TitaApplication.titaApi.GetApply(TitaApplication
                                .userContext.currentTenantId,
                        user_id, state);
                JSONObject object2 = TitaApplication.titaApi.GetWorkApply(TitaApplication
                                .userContext.currentTenantId,
                        user_id, state);
                if (null != object1) {
                    // optJSONArray returns null when the "entites" key is absent or is not an
                    // array, which the check below treats as no entries.
                    JSONArray array = object1.optJSONArray("entites");
                    if (null != array && array.length() > 0) {
                        ApplyModel[] applys = new ApplyModel[array.length()];
                        for (int i = 0; i < applys.length; i++) {
                            // A model is created and added for every index, even when the element
                            // is not a JSON object; such a model stays unfilled and gets no class
                            // type. For an array of three whose second element is null, three
                            // models are added and the middle one is left default.
                            applys[i] = new ApplyModel();
                            if (null != array.optJSONObject(i)) {
                                // The 1 passed to fillOne and to setClass_type marks the entry as
                                // coming from GetApply; the loop below uses 2 for GetWorkApply.
                                applys[i].fillOne(array.optJSONObject(i), 1);
                                applys[i].setClass_type(1);
                            }
                            apps.add(applys[i]);
                        }
                    }
                }
                if (null != object2) {
                    JSONArray array = object2.optJSONArray("entites");
                    if (null != array && array.length() > 0) {
                        ApplyModel[] applys = new ApplyModel[array.length()];
                        for (int i = 0; i < applys.length; i++) {
                            applys[i] = new ApplyModel();
                            if (null != array.optJSONObject(i)) {
                                applys[i].fillOne(array.optJSONObject(i), 2);
                                applys[i].setClass_type(2);
                            }
                            apps.add(applys[i]);
                        }
                    }
                }
            } else {
                JSONObject object;
                // Any non-zero type other than 1 fetches from GetWorkApply, and that same type is
                // passed to fillOne and setClass_type below; for example type 3 reads work
                // requests and tags each one 3.
                if (type == 1) {
                    object = TitaApplication.titaApi.GetApply(TitaApplication.userContext
                            .currentTenantId,
                            user_id, state);
                } else {
                    object = TitaApplication.titaApi.GetWorkApply(TitaApplication.userContext
                            .currentTenantId,
                            user_id, state);
                }
                if (null != object) {
                    JSONArray array = object.optJSONArray("entites");
                    if (null != array && array.length() > 0) {
                        ApplyModel[] applys = new ApplyModel[array.length()];
                        for (int i = 0; i < applys.length; i++) {
                            applys[i] = new ApplyModel();
                            if (null != array.optJSONObject(i)) {
                                // Here the source tag is the caller's type rather than a fixed 1
                                // or 2, so it matches the type 0 branch only for types 1 and 2.
                                applys[i].fillOne(array.optJSONObject(i), type);
                                applys[i].setClass_type(type);
                            }
                            apps.add(applys[i]);
                        }
                    }
                }
            }

            // Example: with type 0, two GetApply entries and one GetWorkApply entry give a list of
            // three, tagged 1, 1, 2 in that order.
            return apps;
        }

        @Override
        protected void onPostExecute(ArrayList<ApplyModel> result) {
            super.onPostExecute(result);
            // The listener is called even when the list is empty.
            listener.onGetApplys(result);
        }

    }

    public interface OnGetApplyListener {
        void onGetApplys(ArrayList<ApplyModel> result);
    }

    /**
     * 新版周任务评价
     */
    public static class EvaluateTask extends AsyncTask<Void, Void, JSONObject> {
        /**
         * Field initializers run when the task is constructed, so the tenant is captured at
         * creation time, unlike the tasks above that read it in doInBackground.
         */
        String tenant_id = TitaApplication.getUserContext().getCurrentTenantId();
        int user_id;
        String feed_id;
        int evaluateType;
        String evaluateValue;
        Context context;
        OnEvaluateTaskListener listener;

        public EvaluateTask(Context context, OnEvaluateTaskListener listener, int user_id,
                            String feed_id, int type, String value) {
            this.context = context;
            this.listener = listener;
            this.user_id = user_id;
            this.feed_id = feed_id;
            // type and value are stored as evaluateType and evaluateValue without parsing.
            evaluateType = type;
            evaluateValue = value;
        }

        @Override
        protected JSONObject doInBackground(Void... params) {
            // evaluateType and evaluateValue are sent as given; this task does not check them.
            JSONObject object = TitaApplication.titaApi.newTaskeAddEvaluate(tenant_id, user_id,
                    feed_id,
                    evaluateType, evaluateValue);
            return object;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            // Called on the main thread with the raw JSONObject; the listener must be non-null.
            listener.OnEvaluateTask(result);
        }

    }

    public interface OnEvaluateTaskListener {
        void OnEvaluateTask(JSONObject result);
    }

}
