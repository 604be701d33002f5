/*
 * Holds one feed entry read from a server JSON object, with a single flat set of fields for posts,
 * team updates, tasks, conferences, plans, reports and custom data. fillOne is the entry point: it
 * pulls each field through optString, optInt and optBoolean, and hands nested objects and arrays
 * to the fillOne methods of User, Comment, Attachment, EvaluateModel, SignDataModel, App and
 * RecruitCustom. Most getters normalise lazily: they replace a null value (for some strings also
 * an empty one or the literal text "null") with "", an empty array or a new object, and write that
 * back to the field. Many fields are also public, so reading a field directly skips this
 * normalisation until its getter has run once.
 */
package com.belrivik.sdk.tita.model;

import android.text.TextUtils;

import com.belrivik.titamobile.model.CustomData;

import java.io.Serializable;
import java.util.ArrayList;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

public class Feed implements Serializable {
    /**
     * Fixed serialization id, so serialized instances stay readable across builds as long as the
     * field layout stays compatible.
     */
    private static final long serialVersionUID = 6727072217568603302L;
    public String feed_id;
    public String feed_key;
    private int submit_type;//汇报类型
    private String daily_date;//汇报时间

    public String getFeed_id() {
        // TextUtils.isEmpty covers both null and zero length. The "null" check catches a JSON
        // null, which optString in fillOne turns into the four-letter text "null". The cleaned
        // value is stored back in the public field, so direct reads after this call also see "".
        if (TextUtils.isEmpty(feed_id) || feed_id.equals("null")){
            feed_id = "";
        }
        return feed_id;
    }

    public void setFeed_id(String feed_id) {
        this.feed_id = feed_id;
    }

    public String getFeed_key() {
        if (TextUtils.isEmpty(feed_key) || feed_key.equals("null")){
            feed_key = "";
        }
        return feed_key;
    }

    public void setFeed_key(String feed_key) {
        this.feed_key = feed_key;
    }

    /**
     * Public and nullable. Use getUser to always get an object; fillOne always replaces it with a
     * new User.
     */
    public User user;
    private CustomData[] customDatas; //自定义栏位
    public Attachment[] attachment;
    public Boolean editable;

    private String Step;//流程步骤

    public User getUser() {
        // Creates and keeps an empty User, so callers can read its fields without a null check.
        if (user == null)
            user = new User();
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }


    /**
     * Set from the "att_total" key in fillOne, not counted from the attachment array, so the two
     * can differ.
     */
    private int att_total;

    public void setAttTotal(int total) {
        this.att_total = total;
    }

    public int getAttTotal() {
        return this.att_total;
    }

    private int task_total;

    public void setTaskTotal(int total) {
        this.task_total = total;
    }

    public int getTaskTotal() {
        return this.task_total;
    }

    public Boolean getEditable() {
        return editable;
    }

    public void setEditable(Boolean editable) {
        this.editable = editable;
    }

    /**
     * Starts at -1, so an instance never passed through fillOne reports -1. fillOne always
     * overwrites it, with 0 when "status" is absent, because optInt defaults to 0.
     */
    private int status = -1;

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {

        return this.status;
    }

    public int feed_type;

    public int getFeed_type() {
        return feed_type;
    }

    public void setFeed_type(int feed_type) {
        this.feed_type = feed_type;
    }

    public String content;

    public String getContent() {
        // Only null is replaced here. A "null" text from the JSON is returned as it stands, unlike
        // getFeed_id.
        if (content == null)
            content = "";
        return content;
    }

    private com.belrivik.titamobile.model.SignDataModel signDataModel;

    public void setSignDataModel(com.belrivik.titamobile.model.SignDataModel signDataModel) {
        this.signDataModel = signDataModel;
    }

    public com.belrivik.titamobile.model.SignDataModel getSignDataModel() {
        // Lazily creates an empty SignDataModel, because fillOne sets this field only when
        // "sign_data" holds an object.
        if (signDataModel == null)
            signDataModel = new com.belrivik.titamobile.model.SignDataModel();

        return signDataModel;
    }

    private App app; //app应用

    public void setApp(App app) {
        this.app = app;
    }

    public App getApp() {
        // Same lazy default as getSignDataModel. fillOne replaces the App only when the "app" key
        // holds an object.
        if (app == null)
            app = new App();
        return app;
    }

    public String getName() {
        if (name == null)
            name = "";
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String name;

    public void setContent(String content) {
        this.content = content;
    }

    public String content_attribute;

    public void setContentAttribute(String content_attribute) {
        this.content_attribute = content_attribute;
    }

    public String getContentAttribute() {
        if (TextUtils.isEmpty(content_attribute) || content_attribute.equals("null"))
            this.content_attribute = "";
        return this.content_attribute;
    }

    public String create_date;

    public String getCreate_date() {
        if (TextUtils.isEmpty(create_date) || create_date.equals("null"))
            this.create_date = "";
        return create_date;
    }

    public void setCreate_date(String create_date) {
        this.create_date = create_date;
    }

    /**
     * Boxed Boolean, so it is null until set. After fillOne it is never null, because optBoolean
     * returns false for a missing key and that value is autoboxed.
     */
    public Boolean is_emmpty;

    public Boolean getIs_emmpty() {
        return is_emmpty;
    }

    public void setIs_emmpty(Boolean is_emmpty) {
        this.is_emmpty = is_emmpty;
    }

    public Boolean is_private;

    public Boolean getIs_private() {
        return is_private;
    }

    public void setIs_private(Boolean is_private) {
        this.is_private = is_private;
    }

    public int comment_total;

    public int getComment_total() {
        return comment_total;
    }

    public void setComment_total(int comment_total) {
        this.comment_total = comment_total;
    }

    private int task_type;

    public void setTaskType(int task_type) {
        this.task_type = task_type;
    }

    public int getTaskType() {
        return this.task_type;
    }

    /**
     * Filled from the "commends" key. It is kept apart from the private comments field, which
     * fillOne fills from "operation_comments".
     */
    public Comment[] commends;

    public Comment[] getCommends() {
        if (commends == null)
            commends = new Comment[0];
        return commends;
    }

    public void setCommends(Comment[] commends) {
        this.commends = commends;
    }

    public void setCustumData(CustomData[] customDatas) {
        this.customDatas = customDatas;
    }

    public CustomData[] getCustumData() {
        if (customDatas == null)
            customDatas = new CustomData[0];
        return customDatas;
    }

    public Attachment[] getAttachment() {
        if (attachment == null)
            attachment = new Attachment[0];
        return attachment;
    }

    public void setAttachment(Attachment[] attachment) {
        this.attachment = attachment;
    }

    public int application_Source;
    /**
     * Backs getOperationComments. Unlike commends, fillOne leaves it untouched when
     * "operation_comments" is missing or empty.
     */
    private Comment[] comments;

    public void setOperationComments(Comment[] comments) {
        this.comments = comments;
    }

    public Comment[] getOperationComments() {
        if (comments == null)
            comments = new Comment[0];
        return comments;
    }

    public int getApplication_Source() {
        return application_Source;
    }

    public void setApplication_Source(int application_Source) {
        this.application_Source = application_Source;
    }

    public int post_source;

    public int getPost_source() {
        return post_source;
    }

    public void setPost_source(int post_source) {
        this.post_source = post_source;
    }

    public String feed_back;

    public String getFeed_back() {
        if (TextUtils.isEmpty(feed_back) || feed_back.equals("null"))
            this.feed_back = "";
        return feed_back;
    }

    public void setFeed_back(String feed_back) {
        this.feed_back = feed_back;
    }

    // 小组动态
    public String team_name;

    public String getTeam_name() {
        if (TextUtils.isEmpty(team_name) || team_name.equals("null"))
            this.team_name = "";
        return team_name;
    }

    public void setTeam_name(String team_name) {
        this.team_name = team_name;
    }

    public int team_id;

    public int getTeam_id() {
        return team_id;
    }

    public void setTeam_id(int team_id) {
        this.team_id = team_id;
    }

    public User[] paricipants;

    public User[] getParicipants() {
        // Same empty-array default as getCommends. fillOne itself always stores an array here,
        // possibly of length zero.
        if (paricipants == null)
            paricipants = new User[0];
        return paricipants;
    }

    public void setParicipants(User[] paricipants) {
        this.paricipants = paricipants;
    }

    public String dead_line;

    public String getDead_line() {
        // Only null is mapped to "", so an empty or "null" text passes through unchanged.
        if (dead_line == null)
            dead_line = "";
        return dead_line;
    }

    public void setDead_line(String dead_line) {
        this.dead_line = dead_line;
    }


    public String task_name;

    public String getTask_name() {
        if (task_name == null)
            task_name = "";
        return task_name;
    }

    public void setTask_name(String task_name) {
        this.task_name = task_name;
    }

    public String task_status;

    public String getTask_status() {
        if (task_status == null)
            task_status = "";
        return task_status;
    }

    public void setTask_status(String task_status) {
        this.task_status = task_status;
    }

    //描述
    public String description;

    public String getDescription() {
        if (description == null)
            description = "";
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    private EvaluateModel evaluateModel;

    public void setEvaluate(EvaluateModel evaluateModel) {
        this.evaluateModel = evaluateModel;
    }

    public EvaluateModel getEvaluate() {
        if (evaluateModel == null) {
            evaluateModel = new EvaluateModel();
            evaluateModel = null;
        }
        return evaluateModel;
    }

    private boolean is_accept;

    public void setIsAccept(boolean is_accept) {
        this.is_accept = is_accept;
    }

    public boolean getIsAccept() {
        return is_accept;
    }

    public void setStep(String Step) {
        this.Step = Step;
    }

    public String getStep() {
        // Only TextUtils.isEmpty is checked here, so a "null" text read from the "Step" key is
        // returned unchanged.
        if (TextUtils.isEmpty(Step))
            Step = "";
        return Step;
    }

    public User principal_user;
    public User getPrincipal_user() {
        // Creates an empty User when fillOne found no "principal_user" object and nothing was set
        // before.
        if(principal_user == null) {
            principal_user = new User();
        }
        return principal_user;
    }

    public void setPrincipal_user(User principal_user) {
        this.principal_user = principal_user;
    }

    /**
     * Read from its own "paricipants_number" key in fillOne, not derived from paricipants.length.
     */
    public int paricipants_number;
    public int getParicipants_number() {
        return paricipants_number;
    }

    public void setParicipants_number(int paricipants_number) {
        this.paricipants_number = paricipants_number;
    }

    public String conference_name;
    public String getConference_name() {
        if(conference_name == null) {
            conference_name = "";
        }
        return conference_name;
    }

    public void setConference_name(String conference_name) {
        this.conference_name = conference_name;
    }

    public String conference_status;
    public String getConference_status() {
        if(conference_status == null) {
            conference_status = "";
        }
        return conference_status;
    }


    public void setConference_status(String conference_status) {
        this.conference_status = conference_status;
    }

    public String summarize;
    public String getSummarize() {
        if(summarize == null) {
            summarize = "";
        }
        return summarize;
    }

    public void setSummarize(String summarize) {
        this.summarize = summarize;
    }

    public String end_date;
    public String getEnd_date() {
        if(end_date == null) {
            end_date = "";
        }
        return end_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public String app_id;
    public String getApp_id() {
        if(app_id == null) {
            app_id = "";
        }
        return app_id;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public String app_name;
    public String getApp_name() {
        if(app_name == null) {
            app_name = "";
        }
        return app_name;
    }

    public void setApp_name(String app_name) {
        this.app_name = app_name;
    }

    public String app_type;
    public String getApp_type() {
        if(app_type == null) {
            app_type = "";
        }
        return app_type;
    }

    public void setApp_type(String app_type) {
        this.app_type = app_type;
    }

    public String obj_id;
    public String getObj_id() {
        if(obj_id == null) {
            obj_id = "";
        }
        return obj_id;
    }

    public void setObj_id(String obj_id) {
        this.obj_id = obj_id;
    }

    public String obj_name;
    public String getObj_name() {
        if(TextUtils.isEmpty(obj_name) || obj_name.equals("null")) {
            obj_name = "";
        }
        return obj_name;
    }

    public void setObj_name(String obj_name) {
        this.obj_name = obj_name;
    }

    public String obj_url;
    public String getObj_url() {
        // Empty or null becomes "". A "null" text is kept, unlike getObj_name just above.
        if(TextUtils.isEmpty(obj_url)) {
            obj_url = "";
        }
        return obj_url;
    }

    public void setObj_url(String obj_url) {
        this.obj_url = obj_url;
    }

    public String getObj_logo() {
        if(obj_logo == null) {
            obj_logo = "";
        }
        return obj_logo;
    }

    public void setObj_logo(String obj_logo) {
        this.obj_logo = obj_logo;
    }

    public String obj_logo;

    public String plan_name;
    public String getPlan_name() {
        if (plan_name == null) {
            plan_name = "";
        }
        return plan_name;
    }

    public void setPlan_name(String plan_name) {
        this.plan_name = plan_name;
    }

    public int plan_type;

    public int getPlan_type() {
        return plan_type;
    }

    public void setPlan_type(int plan_type) {
        this.plan_type = plan_type;
    }

    public int group_id;

    public int getGroup_id() {
        return group_id;
    }

    public void setGroup_id(int group_id) {
        this.group_id = group_id;
    }

    public int tag_id;

    public int getTag_id() {
        return tag_id;
    }

    public void setTag_id(int tag_id) {
        this.tag_id = tag_id;
    }

    public int plan_item_id;

    public int getPlan_item_id() {
        return plan_item_id;
    }

    public void setPlan_item_id(int plan_item_id) {
        this.plan_item_id = plan_item_id;
    }

    public int plan_table_id;
    public int getPlan_table_id() {
        return plan_table_id;
    }

    public void setPlan_table_id(int plan_table_id) {
        this.plan_table_id = plan_table_id;
    }

    public int obj_type;

    public int getObj_type() {
        return obj_type;
    }

    public void setObj_type(int obj_type) {
        this.obj_type = obj_type;
    }

    public int isNew;
    public int remind;
    /**
     * Starts as an empty list, and fillOne appends to it instead of replacing it. A second fillOne
     * on the same instance therefore adds its custom_data entries after the earlier ones.
     */
    private ArrayList<RecruitCustom> custom = new ArrayList<>();

    /**
     * Returns the live list, not a copy, so changes made by the caller change this object.
     */
    public ArrayList<RecruitCustom> getCustom() {
        return custom;
    }

    public void setCustom(ArrayList<RecruitCustom> custom) {
        // Replaces the list reference. A later fillOne then appends into the list passed here.
        this.custom = custom;
    }

    public int getIsNew() {
        return isNew;
    }

    public void setIsNew(int isNew) {
        this.isNew = isNew;
    }

    public int getRemind() {
        return remind;
    }

    public void setRemind(int remind) {
        this.remind = remind;
    }


    public String plan_table_name;

    /**
     * Static accessor for the serialization constant. It does not depend on any instance state.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public void setPlanTableName(String plan_table_name) {
        this.plan_table_name = plan_table_name;
    }

    public String getPlanTableName() {
        if (TextUtils.isEmpty(plan_table_name) || plan_table_name.equals("null")) {
            plan_table_name = "";
        }
        return plan_table_name;
    }

    public int departmentId;

    public void setDepartmentID(int departmentID) {
        // fillOne fills this from the "deparment_id" key and the name from "deparment_name". The
        // key text must match the payload exactly for these fields to be set.
        this.departmentId = departmentID;
    }

    public int getDepartmentID() {
        return departmentId;
    }

    public String departmentName;

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public String getDepartmentName() {
        if (TextUtils.isEmpty(departmentName) || departmentName.equals("null")) {
            departmentName = "";
        }
        return departmentName;
    }



    public void setDailyDate(String daily_date) {
        this.daily_date = daily_date;
    }

    public String getDailyDate() {
        // Checks null and "null" but not empty. An empty text already equals "", so the result is
        // the same either way.
        if (daily_date == null || daily_date.equals("null")) {
            daily_date = "";
        }
        return daily_date;
    }




    public void setSubmitType(int SubmitType) {
        this.submit_type = SubmitType;
    }

    public int getSubmitType() {
        return this.submit_type;
    }



    /**
     * Overwrites this object from one feed JSON object. Scalar fields are always reset: a missing
     * key gives optString's "", optInt's 0 and optBoolean's false. Nested values differ. user and
     * the commends, attachment and paricipants arrays are always replaced. principal_user,
     * evaluate, sign_data, app and operation_comments are set only when present, otherwise the
     * earlier value stays. custom_data entries are appended to the existing list. The object
     * argument must not be null.
     */
    public void fillOne(JSONObject object) {
        setFeed_id(object.optString("feed_id"));
        setFeed_key(object.optString("feed_key"));
        // A fresh User is built even when "user" is missing, so no data from an earlier fill
        // survives there.
        user = new User();
        if (object.optJSONObject("user") != null)
            user.fillOne(object.optJSONObject("user"));
        // Assigned only when present, so a missing key keeps any principal_user set earlier.
        if(object.optJSONObject("principal_user") != null) {
            principal_user = new User();
            principal_user.fillOne(object.optJSONObject("principal_user"));
        }
        setEditable(object.optBoolean("editable"));
        setFeed_type(object.optInt("feed_type"));
        setContent(object.optString("content"));
        setCreate_date(object.optString("create_date"));
        setIs_emmpty(object.optBoolean("is_emmpty"));
        setIs_private(object.optBoolean("is_private"));
        setComment_total(object.optInt("comment_total"));
        setApplication_Source(object.optInt("application_Source"));
        setPost_source(object.optInt("post_source"));
        setFeed_back(object.optString("feed_back"));

        //评论
        JSONArray commentJsons = object.optJSONArray("commends");
        // Example: a three-element "commends" array gives a Comment[3], each entry filled from the
        // element at the same index. A missing, non-array or empty value stores a zero-length
        // array rather than leaving the old one.
        if (commentJsons != null && commentJsons.length() > 0) {
            Comment[] commends = new Comment[commentJsons.length()];
            for (int i = 0; i < commends.length; i++) {
                commends[i] = new Comment();
                commends[i].fillOne(commentJsons.optJSONObject(i));
            }
            setCommends(commends);
        } else {
            Comment[] commends = new Comment[0];
            setCommends(commends);
        }

        //附件
        JSONArray attachmentJsons = object.optJSONArray("attachment");
        if (attachmentJsons != null && attachmentJsons.length() > 0) {
            Attachment[] attachments = new Attachment[attachmentJsons.length()];
            for (int i = 0; i < attachments.length; i++) {
                attachments[i] = new Attachment();

                // An element that is not an object still gets an empty Attachment. The array
                // length therefore always equals the JSON array length, with no null slots.
                if (attachmentJsons.optJSONObject(i) != null)
                    attachments[i].fillOne(attachmentJsons.optJSONObject(i));
            }
            setAttachment(attachments);
        } else {
            Attachment[] attachments = new Attachment[0];
            setAttachment(attachments);
        }

        // 小组动态
        setTeam_name(object.optString("team_name"));
        setTeam_id(object.optInt("team_id"));

        JSONArray pusers = object.optJSONArray("paricipants");
        if (pusers != null && pusers.length() > 0) {
            User[] users = new User[pusers.length()];
            for (int i = 0; i < users.length; i++) {
                users[i] = new User();

                // Same rule as the attachments: each slot holds a User, empty when its element is
                // not an object.
                if (pusers.optJSONObject(i) != null)
                    users[i].fillOne(pusers.optJSONObject(i));
            }
            setParicipants(users);
        } else {
            User[] users = new User[0];
            setParicipants(users);
        }

        setDead_line(object.optString("dead_line"));

        JSONObject evaluateObj = object.optJSONObject("evaluate");
        // Only a present "evaluate" object replaces evaluateModel; otherwise the earlier value is
        // kept.
        if (evaluateObj != null) {
            EvaluateModel evaluateModel = new EvaluateModel();
            evaluateModel.fillOne(evaluateObj);
            setEvaluate(evaluateModel);
        }
        setTask_name(object.optString("task_name"));
        setTask_status(object.optString("task_status"));
        setDescription(object.optString("description"));
        setParicipants_number(object.optInt("paricipants_number"));
        setAttTotal(object.optInt("att_total"));
        setTaskTotal(object.optInt("task_total"));
        setIsAccept(object.optBoolean("is_accept"));
        setTaskType(object.optInt("task_type"));

        JSONArray operationComments = object.optJSONArray("operation_comments");
        // A missing or empty "operation_comments" skips the setter entirely, leaving the previous
        // array or null. getOperationComments then returns an empty array if nothing was ever set.
        if (operationComments != null && operationComments.length() > 0) {
            Comment[] comments = new Comment[operationComments.length()];
            for (int i = 0; i < comments.length; i++) {
                comments[i] = new Comment();
                if (operationComments.optJSONObject(i) != null)
                    comments[i].fillOne(operationComments.optJSONObject(i));
            }
            setOperationComments(comments);
        }

        setConference_name(object.optString("conference_name"));
        setConference_status(object.optString("conference_status"));
        setSummarize(object.optString("summarize"));
        setEnd_date(object.optString("end_date"));
        setApp_id(object.optString("app_id"));
        setApp_name(object.optString("app_name"));
        setApp_type(object.optString("app_type"));
        setObj_id(object.optString("obj_id"));
        setObj_name(object.optString("obj_name"));
        setObj_url(object.optString("obj_url"));
        setObj_logo(object.optString("obj_logo"));
        setPlan_name(object.optString("plan_name"));
        setPlan_type(object.optInt("plan_type"));
        setGroup_id(object.optInt("group_id"));
        setTag_id(object.optInt("tag_id"));
        setPlan_item_id(object.optInt("plan_item_id"));
        setPlan_table_id(object.optInt("plan_table_id"));
        setObj_type(object.optInt("obj_type"));
        setRemind(object.optInt("remind"));
        setName(object.optString("name"));
        setIsNew(object.optInt("is_new"));
        setContentAttribute(object.optString("content_attribute"));

        setPlanTableName(object.optString("plan_table_name"));

        setDepartmentID(object.optInt("deparment_id"));
        setDepartmentName(object.optString("deparment_name"));

        setDailyDate(object.optString("daily_date"));
        setSubmitType(object.optInt("submit_type"));
        // This replaces the initial -1 in every call, with 0 when the key is absent.
        setStatus(object.optInt("status"));


        JSONObject object3 = object.optJSONObject("sign_data");
        // Only a present "sign_data" object replaces the model, so getSignDataModel may still
        // return an earlier or lazily created one.
        if (object3 != null) {
            com.belrivik.titamobile.model.SignDataModel signDataModel = new com.belrivik.titamobile.model.SignDataModel();
            signDataModel.fillOne(object3);
            setSignDataModel(signDataModel);
        }

        // The key is read with a capital S. An absent key yields "", which getStep returns as it
        // is.
        setStep(object.optString("Step"));
        JSONObject object_app = object.optJSONObject("app");
        if (object_app != null) {
            App app = new App();
            app.fillOne(object_app);
            setApp(app);

        }


        // optString gives the value's text form, so both a JSON string that holds an array and a
        // real JSON array rendered back to text parse below. When the key is missing the text is
        // "", the JSONArray constructor throws, and the catch only logs it, leaving custom as it
        // was.
        String stri = object.optString("custom_data");

        JSONArray customJsonArray;
        try {
            customJsonArray = new JSONArray(stri);
            if (customJsonArray != null
                    && customJsonArray.length() > 0) {
                for (int i = 0; i < customJsonArray.length(); i++) {
                    RecruitCustom recruitCustom = new RecruitCustom();
                    JSONObject object2 = customJsonArray.optJSONObject(i);
                    // Non-object elements are skipped, so custom can end up shorter than the JSON
                    // array. This differs from the attachment and participant arrays, which keep
                    // an empty entry for each element.
                    if (object2 != null) {
                        recruitCustom.fillOne(object2);
                        custom.add(recruitCustom);
                    }
                }
            }
        } catch (JSONException e) {
            // A parse failure is only printed. Fields already set earlier in fillOne stay set, and
            // nothing is rethrown to the caller.
            e.printStackTrace();
        }

    }

}
