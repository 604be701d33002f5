/*
 * Extends Task with the detail view of one task: description, attachments, participants, comments,
 * labels, cycle and remind settings, relation info and custom fields, all filled by the overriding
 * fillOne. Many Task fields are declared again here and most of their accessors overridden, so
 * values read through those overrides come from the subclass copies, which fillOne writes without
 * calling Task.fillOne. Getters for strings, users, arrays and several nested models turn null
 * into an empty value on first read and keep it. fillOne needs a non-null JSONObject; missing keys
 * give zero, false, empty strings or empty nested objects rather than errors.
 */
package com.belrivik.sdk.tita.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

public class TaskInfo extends Task implements Serializable
{
    /**
     * Separate fixed id for this subclass; changing it breaks deserializing previously stored
     * TaskInfo objects.
     */
    private static final long serialVersionUID = 8744729011329727103L;

    private String description;

    /**
     * Hides Task's field of the same name; Task's own methods still see Task's copy, while the
     * overrides below and fillOne use this one.
     */
    private User publisher;

    private User principal;

    private int app_id;

    private Attachment[] attachment;

    private User[] paricipants;

    /**
     * Starts empty and is only ever appended to by fillOne, never cleared.
     */
    private ArrayList<RecruitCustom> custom = new ArrayList<RecruitCustom>();

    private int relation;

    private Comment experience;

    private int experience_total;

    private boolean is_expire;

    private int task_total;

    // 打分
    private boolean isevalute;

    private TaskCyApplySetType apply_settype;

    public int getRelation()
    {
        return relation;
    }

    public void setRelation(int relation)
    {
        this.relation = relation;
    }

    /**
     * Returns the live list with no null check, so after setCustom(null) this returns null.
     */
    public ArrayList<RecruitCustom> getCustom()
    {
        return custom;
    }

    public void setCustom(ArrayList<RecruitCustom> custom)
    {
        this.custom = custom;
    }

    public boolean isIsevalute()
    {
        return isevalute;
    }

    public void setIsevalute(boolean isevalute)
    {
        this.isevalute = isevalute;
    }

    /**
     * A missing value becomes a new TaskCyApplySetType that is kept; fillOne replaces it only when
     * "apply_settype" is a JSON object.
     */
    public TaskCyApplySetType getApply_settype()
    {
        if (apply_settype == null)
        {
            apply_settype = new TaskCyApplySetType();
        }

        return apply_settype;
    }

    public void setApply_settype(TaskCyApplySetType apply_settype)
    {
        this.apply_settype = apply_settype;
    }

    /**
     * Lazily creates and keeps an empty Comment; fillOne sets this field only when "experience" is
     * a JSON object.
     */
    public Comment getExperience()
    {
        if (experience == null)
        {
            experience = new Comment();
        }

        return experience;
    }

    public void setExperience(Comment experience)
    {
        this.experience = experience;
    }

    /**
     * These overrides read and write this class's own fields, which fillOne fills from
     * "experience_total", "is_expire" and "task_total".
     */
    @Override
    public int getExperience_total()
    {
        return experience_total;
    }

    @Override
    public void setExperience_total(int experience_total)
    {
        this.experience_total = experience_total;
    }

    @Override
    public boolean isIs_expire()
    {
        return is_expire;
    }

    @Override
    public void setIs_expire(boolean is_expire)
    {
        this.is_expire = is_expire;
    }

    @Override
    public int getTask_total()
    {
        return task_total;
    }

    @Override
    public void setTask_total(int task_total)
    {
        this.task_total = task_total;
    }

    public int getApp_id()
    {
        return app_id;
    }

    public void setApp_id(int app_id)
    {
        this.app_id = app_id;
    }

    /**
     * Filled by fillOne through setIs_apply from the "is_apply" key.
     */
    private boolean is_apply = false;

    public boolean isIs_apply()
    {
        return is_apply;
    }

    public void setIs_apply(boolean is_apply)
    {
        this.is_apply = is_apply;
    }

    private boolean cycle_editale;

    private boolean editable = false;
    private boolean edit_status = false;

    public boolean isCycle_editale()
    {
        return cycle_editale;
    }

    public void setCycle_editale(boolean cycle_editale)
    {
        this.cycle_editale = cycle_editale;
    }

    /**
     * Returns the field as is, which may be null; getRemindModel reads the same field but creates
     * an empty RemindModel when it is null.
     */
    public RemindModel getRemind_model()
    {
        return remind_model;
    }

    public void setRemind_model(RemindModel remind_model)
    {
        this.remind_model = remind_model;
    }

    // 关联部门id
    private int department_id;

    /**
     * The same field is also written by setEditAble and read by getEditAble, so both pairs see the
     * same value.
     */
    public boolean isEditable()
    {
        return editable;
    }

    @Override
    public void setEditable(boolean editable)
    {
        this.editable = editable;
    }

    public boolean isEdit_status()
    {
        return edit_status;
    }

    public void setEdit_status(boolean edit_status)
    {
        this.edit_status = edit_status;
    }

    public int getDepartment_id()
    {
        return department_id;
    }

    public void setDepartment_id(int department_id)
    {
        this.department_id = department_id;
    }

    /**
     * Kept as a String here, while TaskLableModel stores its label id as an int.
     */
    private String lab_id;
    private String lab_name;
    private int lab_type;
    private boolean lab_editable;
    private boolean worklab_editable;

    private int apply_state;

    private User applier;

    public String getLab_id()
    {
        if (lab_id == null)
        {
            lab_id = "";
        }
        return lab_id;
    }

    public void setLab_id(String lab_id)
    {
        this.lab_id = lab_id;
    }

    public String getLab_name()
    {
        if (lab_name == null)
        {
            lab_name = "";
        }
        return lab_name;
    }

    public void setLab_name(String lab_name)
    {
        this.lab_name = lab_name;
    }

    public int getLab_type()
    {
        return lab_type;
    }

    public void setLab_type(int lab_type)
    {
        this.lab_type = lab_type;
    }

    public boolean isLab_editable()
    {
        return lab_editable;
    }

    public void setLab_editable(boolean lab_editable)
    {
        this.lab_editable = lab_editable;
    }

    public boolean isWorklab_editable()
    {
        return worklab_editable;
    }

    public void setWorklab_editable(boolean worklab_editable)
    {
        this.worklab_editable = worklab_editable;
    }

    public int getApply_state()
    {
        return apply_state;
    }

    public void setApply_state(int apply_state)
    {
        this.apply_state = apply_state;
    }

    /**
     * Lazily creates and keeps an empty User; fillOne always replaces it with a fresh User.
     */
    public User getApplier()
    {
        if (applier == null)
        {
            applier = new User();
        }
        return applier;
    }

    public void setApplier(User applier)
    {
        this.applier = applier;
    }

    private int cycle_id;
    private int cycle_status;

    public int getCycle_id()
    {
        return cycle_id;
    }

    @Override
    public void setCycle_id(int cycle_id)
    {
        this.cycle_id = cycle_id;
    }

    public int getCycle_status()
    {
        return cycle_status;
    }

    public void setCycle_status(int cycle_status)
    {
        this.cycle_status = cycle_status;
    }

    private String parent_id;
    private String parent_name;
    private int parent_type;

    /**
     * Clears the id to "" when it is null, empty or contains the text "null" anywhere, so both
     * "null" and "12null" come back as "".
     */
    public String getParent_id()
    {
        if (parent_id == null || parent_id.contains("null") || parent_id.isEmpty())
        {
            parent_id = "";
        }
        return parent_id;
    }

    @Override
    public void setParent_id(String parent_id)
    {
        this.parent_id = parent_id;
    }

    public String getParent_name()
    {
        if (parent_name == null)
        {
            parent_name = "";
        }
        return parent_name;
    }

    public void setParent_name(String parent_name)
    {
        this.parent_name = parent_name;
    }

    public int getParent_type()
    {
        return parent_type;
    }

    public void setParent_type(int parent_type)
    {
        this.parent_type = parent_type;
    }

    private boolean add_relation;

    public boolean isAdd_relation()
    {
        return add_relation;
    }

    public void setAdd_relation(boolean add_relation)
    {
        this.add_relation = add_relation;
    }

    private Comment[] comment;

    public Comment[] getComment()
    {
        return comment;
    }

    public void setComment(Comment[] comment)
    {
        this.comment = comment;
    }

    private int showtype;

    public int getShowtype()
    {
        return showtype;
    }

    public void setShowtype(int showtype)
    {
        this.showtype = showtype;
    }

    // 周期信息
    private CycleModel cycle_model;

    /**
     * No default here: this returns null until setCycle_model runs or fillOne finds a
     * "cycle_model" object.
     */
    public CycleModel getCycle_model()
    {
        return cycle_model;
    }

    public void setCycle_model(CycleModel cycle_model)
    {
        this.cycle_model = cycle_model;
    }

    private boolean is_longterm;

    public boolean isIs_longterm()
    {
        return is_longterm;
    }

    public void setIs_longterm(boolean is_longterm)
    {
        this.is_longterm = is_longterm;
    }

    /**
     * Never returns null: a missing array becomes a zero-length array that is stored back.
     */
    public Attachment[] getAttachment()
    {
        if (attachment == null)
        {
            attachment = new Attachment[0];
        }
        return attachment;
    }

    public void setAttachment(Attachment[] attachment)
    {
        this.attachment = attachment;
    }

    public User[] getParicipants()
    {
        if (paricipants == null)
        {
            paricipants = new User[0];
        }
        return paricipants;
    }

    public void setParicipants(User[] paricipants)
    {
        this.paricipants = paricipants;
    }

    /**
     * Treats the text "null" like a missing description and stores "" in its place.
     */
    public String getDescription()
    {
        if (description == null || description.equals("null"))
        {
            description = "";
        }
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    /**
     * A null publisher is replaced by an empty User that is kept, so callers can read fields
     * without a null check.
     */
    public User getPublisher()
    {
        if (publisher == null || publisher.equals("null"))
        {
            publisher = new User();
        }
        return publisher;
    }

    public void setPublisher(User publisher)
    {
        this.publisher = publisher;
    }

    public User getPrincipal()
    {
        if (principal == null || principal.equals("null"))
        {
            principal = new User();
        }
        return principal;
    }

    public void setPrincipal(User principal)
    {
        this.principal = principal;
    }

    // 任务属性
    private String feed_id;
    // 默认不私有
    private boolean is_private;
    private int task_type;

    private String task_name;
    private String create_date;
    private String startdate;
    private String deadline;

    public String getTask_name()
    {
        if (task_name == null || task_name.equals("null"))
        {
            task_name = "";
        }
        return task_name;
    }

    public void setTask_name(String task_name)
    {
        this.task_name = task_name;
    }

    public String getFeed_id()
    {
        if (feed_id == null || feed_id.equals("null"))
        {
            feed_id = "";
        }
        return feed_id;
    }

    public void setFeed_id(String feed_id)
    {
        this.feed_id = feed_id;
    }

    public String getCreate_date()
    {
        if (create_date == null || create_date.equals("null"))
        {
            create_date = "";
        }
        return create_date;
    }

    public void setCreate_date(String create_date)
    {
        this.create_date = create_date;
    }

    public String getStartdate()
    {
        if (startdate == null || startdate.equals("null"))
        {
            startdate = "";
        }
        return startdate;
    }

    public void setStartdate(String startdate)
    {
        this.startdate = startdate;
    }

    public String getDeadline()
    {
        if (deadline == null || deadline.equals("null"))
        {
            deadline = "";
        }
        return deadline;
    }

    public void setDeadline(String deadline)
    {
        this.deadline = deadline;
    }

    public boolean isIs_private()
    {
        return is_private;
    }

    public void setIs_private(boolean is_private)
    {
        this.is_private = is_private;
    }

    public int getTask_type()
    {
        return task_type;
    }

    public void setTask_type(int task_type)
    {
        this.task_type = task_type;
    }

    private int status;

    public int getStatus()
    {
        return status;
    }

    public void setStatus(int status)
    {
        this.status = status;
    }

    private int remind;
    private RemindModel remind_model;

    public int getRemind()
    {
        return remind;
    }

    public void setRemind(int remind)
    {
        this.remind = remind;
    }

    public void setRemindModel(RemindModel model)
    {
        this.remind_model = model;
    }

    /**
     * Creates and keeps an empty RemindModel when the field is null, unlike getRemind_model.
     */
    public RemindModel getRemindModel()
    {
        if (remind_model == null || remind_model.equals("null"))
        {
            remind_model = new RemindModel();
        }

        return remind_model;
    }

    // 关联信息
    public RelationInfo info;

    public RelationInfo getInfo()
    {
        return info;
    }

    public void setInfo(RelationInfo info)
    {
        this.info = info;
    }

    private int evaluation_level;

    public int getEvaluation_level()
    {
        return evaluation_level;
    }

    public void setEvaluation_level(int evaluation_level)
    {
        this.evaluation_level = evaluation_level;
    }

    private int relation_type;

    public int getRelation_type()
    {
        return relation_type;
    }

    public void setRelation_type(int relation_type)
    {
        this.relation_type = relation_type;
    }

    private boolean is_accept;

    public boolean isIs_accept()
    {
        return is_accept;
    }

    public void setIs_accept(boolean is_accept)
    {
        this.is_accept = is_accept;
    }

    /**
     * Alias of setEditable; both write the same field.
     */
    public void setEditAble(boolean flag)
    {
        this.editable = flag;
    }

    public boolean getEditAble()
    {
        return editable;
    }

    @Override
    public void setEditStatus(boolean flag)
    {
        this.edit_status = flag;
    }

    @Override
    public boolean getEditStatus()
    {
        return edit_status;
    }

    /**
     * Alias of setDepartment_id; fillOne uses this one for "department_id".
     */
    public void setDepartmentId(int id)
    {
        this.department_id = id;
    }

    public int getDepartmentId()
    {
        return department_id;
    }

    // 是否有任务
    private boolean hastask;

    public void setHastask(boolean flag)
    {
        this.hastask = flag;
    }

    public boolean getHasTask()
    {
        return hastask;
    }

    /**
     * Reads each key once through the opt getters and writes this class's fields; Task.fillOne is
     * not called. Some nested objects are always rebuilt and others only when present, so calling
     * this twice on one object can mix values from both calls.
     */
    @Override
    public void fillOne(JSONObject json)
    {
        setIsevalute(json.optBoolean("isevalute", false));
        setApp_id(json.optInt("app_id"));
        setDescription(json.optString("description"));
        setTask_name(json.optString("task_name"));
        setFeed_id(json.optString("feed_id"));
        setCreate_date(json.optString("create_date"));
        setStartdate(json.optString("startdate"));
        setDeadline(json.optString("deadline"));
        setIs_private(json.optBoolean("is_private"));
        setTask_type(json.optInt("task_type"));
        setStatus(json.optInt("status"));
        setRemind(json.optInt("remind"));
        // remind_model, principal, publisher, applier and info are always replaced by fresh
        // objects before the optional fill, so a second call whose JSON lacks the key resets them
        // to empty; cycle_model, apply_settype and experience instead keep their earlier value
        // when their key is missing.
        remind_model = new RemindModel();
        if (json.optJSONObject("remind_model") != null)
        {
            remind_model.fillOne(json.optJSONObject("remind_model"));
        }
        principal = new User();
        if (json.optJSONObject("principal") != null)
        {
            principal.fillOne(json.optJSONObject("principal"));
        }

        publisher = new User();
        if (json.optJSONObject("publisher") != null)
        {
            publisher.fillOne(json.optJSONObject("publisher"));
        }

        JSONArray js = json.optJSONArray("attachment");
        // For example, an "attachment" array of three objects gives three Attachment objects in
        // order, while a missing or empty array gives a zero-length array, so getAttachment does
        // not return null after this.
        if (js != null && js.length() > 0)
        {
            Attachment[] attachments = new Attachment[js.length()];
            for (int i = 0; i < attachments.length; i++)
            {
                attachments[i] = new Attachment();
                attachments[i].fillOne(js.optJSONObject(i));
            }
            setAttachment(attachments);
        }
        else
        {
            Attachment[] attachments = new Attachment[0];
            setAttachment(attachments);
        }

        JSONArray ps = json.optJSONArray("paricipants");

        // Same pattern as attachments: one User per array element, or a zero-length array when
        // "paricipants" is missing or empty.
        if (ps != null && ps.length() > 0)
        {
            User[] users = new User[ps.length()];
            for (int j = 0; j < users.length; j++)
            {
                users[j] = new User();
                users[j].fillOne(ps.optJSONObject(j));
            }
            setParicipants(users);
        }
        else
        {
            User[] users = new User[0];
            setParicipants(users);
        }

        info = new RelationInfo();
        if (json.optJSONObject("relation_info") != null)
        {
            info.fillOne(json.optJSONObject("relation_info"));
        }

        setEvaluation_level(json.optInt("evaluation_level"));
        setRelation_type(json.optInt("relation_type"));
        setIs_accept(json.optBoolean("is_accept"));

        setEditAble(json.optBoolean("editable"));
        setEditStatus(json.optBoolean("edit_status"));
        setDepartmentId(json.optInt("department_id"));

        setLab_id(json.optString("lab_id"));
        setLab_name(json.optString("lab_name"));
        setLab_type(json.optInt("lab_type"));
        setLab_editable(json.optBoolean("lab_editable"));
        setWorklab_editable(json.optBoolean("worklab_editable"));
        setApply_state(json.optInt("apply_state"));
        applier = new User();
        if (json.optJSONObject("applier") != null)
        {
            applier.fillOne(json.optJSONObject("applier"));
        }

        // The cycle, parent and add_relation setters called here are this class's overrides, so
        // the values land in the subclass fields.
        setCycle_id(json.optInt("cycle_id"));
        setCycle_status(json.optInt("cycle_status"));
        setCycle_editale(json.optBoolean("cycle_editale"));

        setParent_id(json.optString("parent_id"));
        setParent_name(json.optString("parent_name"));
        setParent_type(json.optInt("parent_type"));

        setAdd_relation(json.optBoolean("add_relation"));

        // "custom_data" carries the array as JSON text rather than a nested array, so it is parsed
        // separately; a missing key gives "" and skips parsing.
        String stri = json.optString("custom_data");

        if (!stri.isEmpty())
        {
            try
            {
                JSONArray arrayObj = new JSONArray(stri);

                if (arrayObj != null && arrayObj.length() > 0)
                {
                    // Elements that are not JSON objects are skipped; for example, text of
                    // "[{...}, 3]" adds one RecruitCustom.
                    for (int i = 0; i < arrayObj.length(); i++)
                    {
                        RecruitCustom custom = new RecruitCustom();
                        JSONObject customJSON = arrayObj.optJSONObject(i);
                        if (customJSON != null)
                        {
                            custom.fillOne(customJSON);
                            // Appends to the existing list, so each further fillOne on the same
                            // object adds its entries after the earlier ones.
                            this.custom.add(custom);
                        }
                    }
                }
            }
            catch (JSONException e)
            {
                // A parse failure is only printed; entries already added stay in the list and
                // filling goes on with the remaining keys.
                e.printStackTrace();
            }
        }

        JSONArray co = json.optJSONArray("comment");
        // Builds one Comment per element of "comment", or stores a zero-length array when the key
        // is missing or empty.
        if (co != null && co.length() > 0)
        {
            Comment[] comments = new Comment[co.length()];
            for (int i = 0; i < co.length(); i++)
            {
                comments[i] = new Comment();
                JSONObject comOb = co.optJSONObject(i);
                comments[i].fillOne(comOb);
            }
            setComment(comments);
        }
        else
        {
            Comment[] commends = new Comment[0];
            setComment(commends);
        }

        setShowtype(json.optInt("showtype"));

        // Set only when "cycle_model" is a JSON object; otherwise the earlier value, null on a
        // fresh object, stays.
        if (json.optJSONObject("cycle_model") != null)
        {
            CycleModel cycleModel = new CycleModel();
            cycleModel.fillOne(json.optJSONObject("cycle_model"));
            setCycle_model(cycleModel);
        }

        setIs_longterm(json.optBoolean("is_longterm"));
        setIs_apply(json.optBoolean("is_apply"));
        JSONObject apply_obj = json.optJSONObject("apply_settype");
        if (apply_obj != null)
        {
            TaskCyApplySetType apps = new TaskCyApplySetType();
            apps.fillOne(apply_obj);
            setApply_settype(apps);
        }

        JSONObject exp = json.optJSONObject("experience");
        if (exp != null)
        {
            experience = new Comment();
            experience.fillOne(exp);
            setExperience(experience);
        }
        // These setters are the overrides in this class, so the values go into the subclass fields
        // that its getters read.
        setExperience_total(json.optInt("experience_total"));
        setIs_expire(json.optBoolean("is_expire"));
        setTask_total(json.optInt("task_total"));
        setRelation(json.optInt("relation"));
    }
}
