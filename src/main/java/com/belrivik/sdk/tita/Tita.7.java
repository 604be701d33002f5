package com.belrivik.sdk.tita;

import com.belrivik.sdk.BelrivikException;
import com.belrivik.sdk.BelrivikSupport;
import com.belrivik.sdk.http.PostParameter;
import com.belrivik.sdk.tita.model.AddTask;
import com.belrivik.sdk.tita.model.Attachment;
import com.belrivik.sdk.tita.model.Comment;
import com.belrivik.sdk.tita.model.CycleModel;
import com.belrivik.sdk.tita.model.PlanItemModel;
import com.belrivik.sdk.tita.model.Result;
import com.belrivik.sdk.tita.model.Task;
import com.belrivik.sdk.tita.model.Work;
import com.belrivik.sdk.tita.model.WorkTimeModel;
import com.belrivik.titamobile.provider.TitaApplication;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.ArrayList;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONObject;

/**
 * Remote calls for server time, work, apply, worktime, feed and new-task operations.
 */
public class Tita extends BelrivikSupport implements Serializable {
    String F_GET_CURRENTTIEM;
    String F_ADD_WORKV2;
    String F_GETTENANT_INFO;

    /**
     * Fetches the server's current date for the signed-in user. Returns a filled model only when a
     * response arrives, and null when the request throws or the response is null.
     */
    public PlanItemModel getServerTime() {
        String userid = TitaApplication.getUserContext().getCurrentUserId().toString();
        PlanItemModel list = new PlanItemModel();
        JSONObject json = null;
        // The current user id goes into both user_id and to_userid, so the server date is asked
        // for the caller about themselves.
        String uri = getBaseURL() + "/" + TitaApplication.getUserContext().getCurrentTenantId() + "/getcurrentdate?user_id=" + userid + "&to_userid=" + userid;

        MessageFormat.format (F_GET_CURRENTTIEM,
                getBaseURL(), TitaApplication.getUserContext().getCurrentTenantId(), TitaApplication.getUserContext().getCurrentUserId().toString(), TitaApplication.getUserContext().getCurrentUserId().toString());
        try {
            json = http.getJson(uri,true);
            if(json != null) {
                list.fillOne(json);
                return list;
            }
        } catch (BelrivikException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Posts a work item and returns a Work filled from the response. On failure or a null
     * response, the new unfilled Work is returned, never null.
     */
    public Work addWorkV2(String tenant_id, Integer user_id, Work work) {
        Work resut = new Work();
        JSONObject json = null;
        PostParameter[] params = new PostParameter[2];
        // user_id is unboxed here, so a null Integer throws NullPointerException before any
        // request is sent. The BelrivikException handler does not catch it.
        params[0] = new PostParameter("user_id", user_id.intValue());
        // The anonymous TypeToken subclass gives Gson the Work type. The whole object travels as
        // one form field, "workitem".
        params[1] = new PostParameter("workitem",gson.toJson(work, new TypeToken<Work>() {
        }.getType()));

        String uri = MessageFormat.format(F_ADD_WORKV2, getBaseURL(),
                tenant_id);
        try {
            json = http.postJson(uri, params, true);
            if (json != null) {
                resut.fillOne(json);
            }
        } catch (BelrivikException e) {

        }
        return resut;
    }

    /**
     * Returns the raw tenant JSON for the current tenant, or null when the request throws.
     */
    public JSONObject getTenantInfo() {
        JSONObject json = null;
        String uri = MessageFormat.format(F_GETTENANT_INFO, getBaseURL(),
                TitaApplication.getUserContext().getCurrentTenantId());
        try {
            json = http.getJson(uri, true);
        } catch (BelrivikException e) {
            e.printStackTrace();

        }
        return json;
    }

    /**
     * Pins a feed for the user and returns the raw response, or null when the request throws.
     */
    public JSONObject setFeedTop(String tenantid, int user_id, String feedID) {
        JSONObject json = null;
        PostParameter[] params = new PostParameter[2];
        params[0] = new PostParameter("user_id", user_id);
        params[1] = new PostParameter("feed_id", feedID);
        String uri = MessageFormat.format("{0}/{1}/feed/top",
                getBaseURL(), tenantid);
        try {
            json = http.postJson(uri, params, true);
        } catch (BelrivikException e) {
            e.printStackTrace();
        }
        return json;

    }
    /**
     * Undoes setFeedTop. It takes the same parameters and posts to the canceltop path.
     */
    public JSONObject CancelFeedTop(String tenantid, int user_id, String feedID) {
        JSONObject json = null;
        PostParameter[] params = new PostParameter[2];
        params[0] = new PostParameter("user_id", user_id);
        params[1] = new PostParameter("feed_id", feedID);
        String uri = MessageFormat.format("{0}/{1}/feed/canceltop",
                getBaseURL(), tenantid);
        try {
            json = http.postJson(uri, params, true);
        } catch (BelrivikException e) {
            e.printStackTrace();
        }
        return json;

    }
    /**
     * Lists applications in the given state. Returns raw JSON, or null on failure.
     */
    public JSONObject GetApply(String tenant_id, int user_id, int state) {
        JSONObject json = null;
        // Numeric ids go through String.valueOf because MessageFormat formats a Number argument
        // with the default locale's grouping, so a user_id of 12345 would reach the query as
        // "12,345".
        String uri = MessageFormat.format("{0}/{1}/apply/get?user_id={2}&state={3}",
                getBaseURL(), tenant_id, String.valueOf(user_id), String.valueOf(state));
        try {
            json = http.getJson(uri, true);
        } catch (BelrivikException e) {
            e.printStackTrace();

        }
        return json;
    }

    /**
     * Lists work applications in the given state. Returns raw JSON, or null on failure.
     */
    public JSONObject GetWorkApply(String tenant_id, int user_id, int state) {
        JSONObject json = null;
        // Ids are converted to strings first so MessageFormat does not add grouping separators to
        // them.
        String uri = MessageFormat.format("{0}/{1}/work/getapplystate?user_id={2}&state={3}", getBaseURL(), tenant_id, String.valueOf(user_id), String.valueOf(state));
        try {
            json = http.getJson(uri, true);
        } catch (BelrivikException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Sets the state of the work applications named in apply_ids. It returns the server's
     * operation_result, and false on any failure.
     */
    public boolean WorkOperation(String tenant_id,
                                 int user_id, String apply_ids, int state, String apply_content) {
        JSONObject json = null;
        PostParameter[] params = new PostParameter[4];
        params[0] = new PostParameter("user_id", user_id);
        params[1] = new PostParameter("apply_ids", apply_ids);
        params[2] = new PostParameter("state", state);
        params[3] = new PostParameter("apply_content", apply_content);
        boolean resut = false;
        String url = "{0}/{1}/work/updateapplystate";

        String uri = MessageFormat.format(url, getBaseURL(), tenant_id);
        try {
            json = http.postJson(uri, params, true);
        } catch (BelrivikException e) {
            e.printStackTrace();
        }
        if (json != null) {
            // optBoolean gives false when the key is absent or not a boolean, so a null response
            // and a refused operation both end as false.
            resut = json.optBoolean("operation_result");
        }
        return resut;
    }

    /**
     * Same contract as WorkOperation but for general applications at apply/operation.
     */
    public boolean OperationApply(String tenant_id,
                                  int user_id, String apply_ids, int state, String apply_content) {
        JSONObject json = null;
        PostParameter[] params = new PostParameter[4];
        params[0] = new PostParameter("user_id", user_id);
        params[1] = new PostParameter("apply_ids", apply_ids);
        params[2] = new PostParameter("state", state);
        params[3] = new PostParameter("apply_content", apply_content);
        boolean resut = false;
        String url = "{0}/{1}/apply/operation";

        String uri = MessageFormat.format(url, getBaseURL(), tenant_id);
        try {
            json = http.postJson(uri, params, true);
        } catch (BelrivikException e) {
            e.printStackTrace();
        }
        if (json != null) {
            // optBoolean gives false when the key is absent, so callers cannot tell a failed
            // request from a refused operation.
            resut = json.optBoolean("operation_result");
        }
        return resut;
    }

    /**
     * Reads the planned work time for obj_id. Returns raw JSON, or null on failure.
     */
    public JSONObject GetPlanWorkTime(String tenant_id, int user_id, int obj_id) {
        JSONObject json = null;
        // Ids are converted to strings first so MessageFormat does not add grouping separators to
        // them.
        String uri = MessageFormat.format(
                "{0}/{1}/worktime/get?user_id={2}&obj_id={3}", getBaseURL(),
                tenant_id, String.valueOf(user_id), String.valueOf(obj_id));
        try {
            json = http.getJson(uri, true);
        } catch (BelrivikException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Deletes one work-time entry. Returns raw JSON, or null on failure.
     */
    public JSONObject DeletePlanWorkTime(String tenant_id, int user_id, String worktime_id) {
        JSONObject json = null;
        PostParameter[] params = new PostParameter[2];
        params[0] = new PostParameter("user_id", user_id);
        params[1] = new PostParameter("worktime_id", worktime_id);
        String uri = MessageFormat.format("{0}/{1}/worktime/delete",
                getBaseURL(), tenant_id);
        try {
            json = http.postJson(uri, params, true);
        } catch (BelrivikException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Sends the model serialized by Gson under the form field "worktime_model". newTaskAddWorkTime
     * uses "addWorkTime" for its endpoint, so the two builders are not interchangeable.
     */
    public JSONObject AddWorkTime(String tenant_id, int user_id, WorkTimeModel work) {
        JSONObject json = null;
        PostParameter[] params = new PostParameter[2];
        params[0] = new PostParameter("user_id", user_id);
        // The TypeToken gives Gson the declared model type for serialization.
        params[1] = new PostParameter("worktime_model", gson.toJson(work, new TypeToken<WorkTimeModel>() {
        }.getType()));

        String uri = MessageFormat.format("{0}/{1}/worktime/add", getBaseURL(),
                tenant_id);
        try {
            json = http.postJson(uri, params, true);
        } catch (BelrivikException e) {
            e.printStackTrace();
        }
        return json;
    }
    /**
     * Loads the history of a work item as Comments. It always returns a list, which is empty on
     * failure or when no entries come back.
     */
    public ArrayList<Comment> getWorkHistory(String tenant_id, int user_id, int work_id) {
        ArrayList<Comment> result = new ArrayList<>();
        // work_id and user_id are converted to strings so MessageFormat does not add grouping
        // separators to them.
        String uri = MessageFormat.format("{0}/{1}/work/gethistory?user_id={2}&work_id={3}", getBaseURL(), tenant_id, String.valueOf(user_id),
                String.valueOf(work_id));
        JSONObject json = null;
        try {
            json = http.getJson(uri, true);
            if (json != null) {
                // The key must match the response spelling "entites" exactly. optJSONArray returns
                // null for an absent key, and the method then returns an empty list.
                JSONArray jsonarry = json.optJSONArray("entites");
                if (jsonarry != null && jsonarry.length() > 0) {
                    for (int i = 0; i < jsonarry.length(); i++) {
                        // Entries that are not JSON objects are skipped, so the result can be
                        // shorter than the array.
                        if (jsonarry.optJSONObject(i) != null) {
                            Comment da = new Comment();
                            da.fillOne(jsonarry.optJSONObject(i));
                            result.add(da);
                        }
                    }
                }
            }
        } catch (BelrivikException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Loads the tasks related to a feed. It always returns a list, which is empty on failure.
     */
    public ArrayList<Task> getNewTaskChildTasks(String tenant_id, int user_id, String feed_id) {
        ArrayList<Task> result = new ArrayList<>();
        String uri = MessageFormat.format("{0}/{1}/newtask/getreltiontask?user_id={2}&feed_id={3}", getBaseURL(), tenant_id, String.valueOf(user_id),
                feed_id);
        JSONObject json = null;
        try {
            json = http.getJson(uri, true);
            if (json != null) {
                JSONArray jsonarry = json.optJSONArray("tasks");
                if (jsonarry != null && jsonarry.length() > 0) {
                    for (int i = 0; i < jsonarry.length(); i++) {
                        Task da = new Task();
                        da.fillOne(jsonarry.optJSONObject(i));
                        result.add(da);
                    }
                }
            }
        } catch (BelrivikException e) {
            e.printStackTrace();
        }
        return result;
    }
    /**
     * Loads the operation history of a new-style task. It always returns a list, which is empty on
     * failure.
     */
    public final ArrayList<Comment> getNewTaskHistory(String tenant_id, int user_id, String task_id) {
        ArrayList<Comment> result = new ArrayList<>();
        String uri = MessageFormat.format("{0}/{1}/newtask/getoperration?user_id={2}&task_id={3}", getBaseURL(), tenant_id, String.valueOf(user_id),
                task_id);
        JSONObject json = null;
        try {
            json = http.getJson(uri, true);
            if (json != null) {
                // The key must match the response spelling "entites" exactly. Entries that are not
                // objects are skipped below.
                JSONArray jsonarry = json.optJSONArray("entites");
                if (jsonarry != null && jsonarry.length() > 0) {
                    for (int i = 0; i < jsonarry.length(); i++) {
                        if (jsonarry.optJSONObject(i) != null) {
                            Comment da = new Comment();
                            da.fillOne(jsonarry.optJSONObject(i));
                            result.add(da);
                        }
                    }
                }
            }
        } catch (BelrivikException e) {
            e.printStackTrace();
        }
        return result;
    }
    /**
     * Every Result-returning call below follows one rule. It returns a new Result filled only when
     * the server answered, and the unfilled Result when the request throws or the response is
     * null.
     */
    public final Result deleteNewTask(String tenant_id, int user_id, String task_id) {
        Result result = new Result();
        JSONObject json = null;
        String uri = MessageFormat.format("{0}/{1}/newtask/delete/newtask", getBaseURL(), tenant_id);
        PostParameter[] params = new PostParameter[2];
        // user_id goes out as its decimal string here, while the other calls pass the int.
        params[0] = new PostParameter("user_id", String.valueOf(user_id));
        params[1] = new PostParameter("task_id", task_id);
        JSONObject jsonarry = new JSONObject();
        try {
            json = http.postJson(uri, params, true);
            if (json != null) {
                result.fillOne(json);
            }
        } catch (BelrivikException e) {
            e.printStackTrace();
        }
        return result;
    }
    /**
     * userids is posted as a single string, exactly as the caller formats it.
     */
    public Result newTaskAddUser(String tenant_id, int user_id, String task_id, String userids) {

        Result result = new Result();
        PostParameter[] params = new PostParameter[3];
        params[0] = new PostParameter("user_id", user_id);
        params[1] = new PostParameter("task_id", task_id);
        params[2] = new PostParameter("userids", userids);

        try {
            String uri = MessageFormat.format("{0}/{1}/newtask/addparticipators", getBaseURL(), tenant_id);
            JSONObject json = http.postJson(uri, params, true);
            if (json != null) {
                result.fillOne(json);
            }

        } catch (BelrivikException e) {
            e.printStackTrace();
        }
        return result;
    }
    /**
     * Removes one participant, to_userid, from the task.
     */
    public Result newTaskDeleteUser(String tenant_id, int user_id, int to_userid, String task_id) {
        Result result = new Result();
        PostParameter[] params = new PostParameter[3];
        params[0] = new PostParameter("user_id", user_id);
        params[1] = new PostParameter("to_userid", to_userid);
        params[2] = new PostParameter("task_id", task_id);
        String uri = MessageFormat.format("{0}/{1}/newtask/deleteparticipators", getBaseURL(), tenant_id);
        JSONObject json = null;
        try {
            json = http.postJson(uri, params, true);
            if (json != null) {
                result.fillOne(json);
            }
        } catch (BelrivikException e) {
            e.printStackTrace();
        }
        return result;
    }
    /**
     * The whole AddTask is serialized and sent, though the endpoint updates dates.
     */
    public Result updateNewTaskDate(String tenant_id, int user_id, String task_id, AddTask task) {
        Result result = new Result();
        PostParameter[] params = new PostParameter[3];
        params[0] = new PostParameter("user_id", user_id);
        params[1] = new PostParameter("task_id", task_id);
        params[2] = new PostParameter("task", gson.toJson(task, new TypeToken<AddTask>() {
        }.getType()));
        String uri = MessageFormat.format("{0}/{1}/newtask/update/taskdate", getBaseURL(), tenant_id);
        JSONObject json = null;
        try {
            json = http.postJson(uri, params, true);
            if (json != null) {
                result.fillOne(json);
            }
        } catch (BelrivikException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * cycle_id is a String here but an int in updateNewTaskCyctask. Each is posted as given.
     */
    public Result updateNewTaskCyctaskstatus(String tenant_id, int user_id, String cycle_id, String task_id) {
        Result result = new Result();
        PostParameter[] params = new PostParameter[3];
        params[0] = new PostParameter("user_id", user_id);
        params[1] = new PostParameter("cycle_id", cycle_id);
        params[2] = new PostParameter("task_id", task_id);
        String uri = MessageFormat.format("{0}/{1}/newtask/update/cycletaskstatus", getBaseURL(), tenant_id);
        JSONObject json = null;
        try {
            json = http.postJson(uri, params, true);
            if (json != null) {
                result.fillOne(json);
            }
        } catch (BelrivikException e) {
            e.printStackTrace();
        }
        return result;
    }
    /**
     * Updates a recurring task's cycle by sending the full CycleModel as JSON under "cycle_model".
     */
    public Result updateNewTaskCyctask(String tenant_id, int user_id, int cycle_id, CycleModel cycle_model) {
        Result result = new Result();
        PostParameter[] params = new PostParameter[3];
        params[0] = new PostParameter("user_id", user_id);
        params[1] = new PostParameter("cycle_id", cycle_id);
        params[2] = new PostParameter("cycle_model", gson.toJson(cycle_model, new TypeToken<CycleModel>() {
        }.getType()));

        String uri = MessageFormat.format("{0}/{1}/newtask/update/cycletask", getBaseURL(), tenant_id);
        JSONObject json = null;
        try {
            json = http.postJson(uri, params, true);
            if (json != null) {
                result.fillOne(json);
            }
        } catch (BelrivikException e) {
            e.printStackTrace();
        }
        return result;
    }
    /**
     * Updates the task's visibility from the serialized AddTask.
     */
    public Result updateNewTaskPrivate(String tenant_id, int user_id, String task_id, AddTask task) {
        Result result = new Result();
        PostParameter[] params = new PostParameter[3];
        params[0] = new PostParameter("user_id", user_id);
        params[1] = new PostParameter("task_id", task_id);
        params[2] = new PostParameter("task", gson.toJson(task, new TypeToken<AddTask>() {
        }.getType()));
        String uri = MessageFormat.format("{0}/{1}/newtask/update/taskvisibility", getBaseURL(), tenant_id);
        JSONObject json = null;
        try {
            json = http.postJson(uri, params, true);
            if (json != null) {
                result.fillOne(json);
            }
        } catch (BelrivikException e) {
            e.printStackTrace();
        }
        return result;
    }
    /**
     * Reassigns the task's applier to to_userid.
     */
    public Result updateNewTaskApplyer(String tenant_id, int user_id, int to_userid, String task_id) {
        Result result = new Result();
        PostParameter[] params = new PostParameter[3];
        params[0] = new PostParameter("user_id", user_id);
        params[1] = new PostParameter("to_userid", to_userid);
        params[2] = new PostParameter("task_id", task_id);
        String uri = MessageFormat.format("{0}/{1}/newtask/update/applier", getBaseURL(), tenant_id);
        JSONObject json = null;
        try {
            json = http.postJson(uri, params, true);
            if (json != null) {
                result.fillOne(json);
            }
        } catch (BelrivikException e) {
            e.printStackTrace();
        }
        return result;
    }
    /**
     * Sets a label on the task. labid and lab_type are posted as given.
     */
    public Result updateNewTaskLable(String tenant_id, int user_id, String task_id, String labid, int lab_type) {
        System.out.print("labid====            " + labid);
        Result result = new Result();
        PostParameter[] params = new PostParameter[4];
        params[0] = new PostParameter("user_id", user_id);
        params[1] = new PostParameter("task_id", task_id);
        params[2] = new PostParameter("labid", labid);
        params[3] = new PostParameter("lab_type", lab_type);
        String uri = MessageFormat.format("{0}/{1}/newtask/update/lable", getBaseURL(), tenant_id);
        JSONObject json = null;
        try {
            json = http.postJson(uri, params, true);
            System.out.print("object====            " + json);
            if (json != null) {
                result.fillOne(json);
            }
        } catch (BelrivikException e) {
            e.printStackTrace();
        }
        return result;
    }
    /**
     * Reassigns the task's principal to to_userid.
     */
    public Result updateNewTaskPrincipar(String tenant_id, int user_id, int to_userid, String task_id) {
        Result result = new Result();
        PostParameter[] params = new PostParameter[3];
        params[0] = new PostParameter("user_id", user_id);
        params[1] = new PostParameter("to_userid", to_userid);
        params[2] = new PostParameter("task_id", task_id);
        String uri = MessageFormat.format("{0}/{1}/newtask/update/principar", getBaseURL(), tenant_id);
        JSONObject json = null;
        try {
            json = http.postJson(uri, params, true);
            if (json != null) {
                result.fillOne(json);
            }
        } catch (BelrivikException e) {
            e.printStackTrace();
        }
        return result;
    }
    /**
     * Both Integer arguments are unboxed with intValue, so a null for either throws
     * NullPointerException before the request. The handler below does not catch it.
     */
    public Result updateNewTaskStatus(String tenant_id, Integer user_id, String task_id, Integer status) {
        PostParameter[] params = new PostParameter[3];
        params[0] = new PostParameter("user_id", user_id.intValue());
        params[1] = new PostParameter("task_id", task_id);
        params[2] = new PostParameter("status", status.intValue());
        Result result = new Result();
        String uri = MessageFormat.format("{0}/{1}/newtask/update/newtaskstatus", getBaseURL(), tenant_id);
        JSONObject json = null;
        try {
            json = http.postJson(uri, params, true);
            if (json != null) {
                result.fillOne(json);
            }
        } catch (BelrivikException e) {
            e.printStackTrace();
        }
        return result;
    }
    /**
     * Sends the full AddTask and posts it to the taskdesc endpoint.
     */
    public Result updateNewTaskDesc(String tenant_id, int user_id, String task_id, AddTask task) {
        PostParameter[] params = new PostParameter[3];
        params[0] = new PostParameter("user_id", user_id);
        params[1] = new PostParameter("task_id", task_id);
        params[2] = new PostParameter("task", gson.toJson(task, new TypeToken<AddTask>() {
        }.getType()));
        Result result = new Result();
        String uri = MessageFormat.format("{0}/{1}/newtask/update/taskdesc", getBaseURL(), tenant_id);
        JSONObject json = null;
        try {
            json = http.postJson(uri, params, true);
            if (json != null) {
                result.fillOne(json);
            }
        } catch (BelrivikException e) {
            e.printStackTrace();
        }
        return result;
    }
    /**
     * Sends the full AddTask and posts it to the taskname endpoint.
     */
    public Result updateNewtaskName(String tenant_id, int user_id, String task_id, AddTask task) {
        PostParameter[] params = new PostParameter[3];
        params[0] = new PostParameter("user_id", user_id);
        params[1] = new PostParameter("task_id", task_id);
        params[2] = new PostParameter("task", gson.toJson(task, new TypeToken<AddTask>() {
        }.getType()));
        Result result = new Result();
        String uri = MessageFormat.format("{0}/{1}/newtask/update/taskname", getBaseURL(), tenant_id);
        JSONObject json = null;
        try {
            json = http.postJson(uri, params, true);
            if (json != null) {
                result.fillOne(json);
            }
        } catch (BelrivikException e) {
            e.printStackTrace();
        }
        return result;
    }
    /**
     * Removes one document from a work-time entry, identified by worktime_id and document_id.
     */
    public Result newTaskDeleteWorktimeAttchments(String tenant_id, int user_id, String worktime_id, int document_id) {
        Result result = new Result();
        String uri = MessageFormat.format("{0}/{1}/newtask/worktime/deleteattachment", getBaseURL(), tenant_id);
        PostParameter[] params = new PostParameter[3];
        params[0] = new PostParameter("user_id", user_id);
        params[1] = new PostParameter("worktime_id", worktime_id);
        params[2] = new PostParameter("document_id", document_id);
        JSONObject json = null;
        try {
            json = http.postJson(uri, params, true);
            if (json != null) {
                result.fillOne(json);
            }
        } catch (BelrivikException e) {
            e.printStackTrace();
        }
        return result;
    }
    /**
     * files is posted as one string, as the caller formats it.
     */
    public Result newTaskAddWorktimeAttchments(String tenant_id, int user_id, String worktime_id, String files) {
        Result result = new Result();
        String uri = MessageFormat.format("{0}/{1}/newtask/worktime/addattachment", getBaseURL(), tenant_id);
        PostParameter[] params = new PostParameter[3];
        params[0] = new PostParameter("user_id", user_id);
        params[1] = new PostParameter("worktime_id", worktime_id);
        params[2] = new PostParameter("files", files);
        JSONObject json = null;
        try {
            json = http.postJson(uri, params, true);
            if (json != null) {
                result.fillOne(json);
            }
        } catch (BelrivikException e) {
            e.printStackTrace();
        }
        return result;
    }
    /**
     * Removes one attachment from the task by document id.
     */
    public Result newTaskDeleteAttchments(String tenant_id, int user_id, String task_id, Integer doc_id) {
        Result result = new Result();
        String uri = MessageFormat.format("{0}/{1}/newtask/delete/attachment", getBaseURL(), tenant_id);
        PostParameter[] params = new PostParameter[3];
        params[0] = new PostParameter("user_id", user_id);
        params[1] = new PostParameter("task_id", task_id);
        // doc_id is unboxed here, so a null throws NullPointerException before the request.
        params[2] = new PostParameter("doc_id", doc_id.intValue());

        JSONObject json = null;
        try {
            json = http.postJson(uri, params, true);
            if (json != null) {
                result.fillOne(json);
            }
        } catch (BelrivikException e) {
            e.printStackTrace();
        }
        return result;
    }
    /**
     * Adds attachments to a task and returns those the server reports. Non-object entries are
     * skipped, and the list is empty on failure.
     */
    public ArrayList<Attachment> newTaskAddAttchments(String tenant_id, int user_id, String task_id, String files) {
        ArrayList<Attachment> result = new ArrayList<>();
        String uri = MessageFormat.format("{0}/{1}/newtask/add/attachment", getBaseURL(), tenant_id);
        PostParameter[] params = new PostParameter[3];
        params[0] = new PostParameter("user_id", user_id);
        params[1] = new PostParameter("task_id", task_id);
        params[2] = new PostParameter("files", files);
        JSONArray json = null;
        try {
            // This endpoint answers with a top-level JSON array, so postJsonArray is used instead
            // of postJson.
            json = http.postJsonArray(uri, params, true);
            if (json != null) {
                if (json != null && json.length() > 0) {
                    for (int i = 0; i < json.length(); i++) {
                        if (json.optJSONObject(i) != null) {
                            Attachment dd = new Attachment();
                            dd.fillOne(json.optJSONObject(i));
                            result.add(dd);
                        }
                    }
                }
            }
        } catch (BelrivikException e) {
            e.printStackTrace();
        }
        return result;
    }
    /**
     * Adds work time to a new-style task. It returns a WorkTimeModel filled from the response, or
     * the unfilled one on failure.
     */
    public WorkTimeModel newTaskAddWorkTime(String tenant_id, int user_id, WorkTimeModel work) {
        WorkTimeModel item = new WorkTimeModel();
        String uri = MessageFormat.format("{0}/{1}/newtask/add/worktime", getBaseURL(), tenant_id);
        PostParameter[] params = new PostParameter[2];
        params[0] = new PostParameter("user_id", user_id);
        // The form field name "addWorkTime" is what this endpoint reads. It differs from
        // "worktime_model" in AddWorkTime.
        params[1] = new PostParameter("addWorkTime", gson.toJson(work, new TypeToken<WorkTimeModel>() {
        }.getType()));
        JSONObject json = null;
        try {
            json = http.postJson(uri, params, true);
            if (json != null) {
                item.fillOne(json);
            }
        } catch (BelrivikException e) {
            e.printStackTrace();
        }
        return item;
    }

}
