/*
 * Holds one task parsed from a JSON object, together with UI state flags such as is_open and
 * had_getdata that fillOne never touches. fillOne reads each known key with the lenient opt
 * getters, so a missing key leaves an empty string, zero or false instead of throwing, and it
 * builds fresh principal and publisher User objects. Each String and User getter replaces a null
 * field with an empty value on first read and stores it back, so reading a getter can change
 * state. Child tasks sit in a list exposed through getChildList and setChildList.
 */
package com.belrivik.sdk.tita.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.codehaus.jettison.json.JSONObject;

public class Task implements Serializable
{

    /**
     * Fixed so that serialized Task objects keep matching this class; changing the value makes
     * previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = -6088488224258222003L;
    private String create_date;
    private String deadline;
    private String feed_id;
    private User principal;
    private User publisher;
    private String startdate;
    private int status;
    private String task_name;
    // 默认不私有
    private boolean is_private;
    private int task_type;

    /**
     * Written by both setAccept and setIsAccept and read by getIsAccept; fillOne fills it from the
     * "is_accept" key.
     */
    private boolean isAccept = false;
    private boolean editable = false;
    private boolean edit_status = false;

    private String parent_id;
    private String task_id;
    private boolean has_task;
    private int task_total;
    private int cycle_id;
    private boolean is_expire;

    private int experience_total;
    private boolean is_apply = false;

    private boolean is_edit_taskstatus = false;

    /**
     * Starts as an empty list, but setChildList may replace it with any list or null, which
     * getChildList then has to handle.
     */
    private ArrayList<Task> tasks = new ArrayList<Task>();

    /**
     * Not read from JSON by fillOne; only callers set it.
     */
    private boolean is_open = false;

    public boolean isIs_edit_taskstatus()
    {
        return is_edit_taskstatus;
    }

    public void setIs_edit_taskstatus(boolean is_edit_taskstatus)
    {
        this.is_edit_taskstatus = is_edit_taskstatus;
    }

    /**
     * Stores the caller's list itself, so later changes the caller makes to that list show through
     * getChildList, as long as the list is not empty when read.
     */
    public void setChildList(ArrayList<Task> tasks)
    {
        this.tasks = tasks;
    }

    public ArrayList<Task> getChildList()
    {
        // An empty list is swapped out too: after setChildList(emptyList), getChildList returns a
        // new list, so items the caller later adds to emptyList are not seen here.
        if (tasks == null || tasks.size() <= 0)
        {
            tasks = new ArrayList<Task>();
        }
        return tasks;
    }

    /**
     * Not filled by fillOne; callers set it.
     */
    private boolean had_getdata = false;

    public boolean isHad_getdata()
    {
        return had_getdata;
    }

    public void setHad_getdata(boolean had_getdata)
    {
        this.had_getdata = had_getdata;
    }

    public boolean isIs_open()
    {
        return is_open;
    }

    public void setIs_open(boolean is_open)
    {
        this.is_open = is_open;
    }

    public boolean isEdit_status()
    {
        return edit_status;
    }

    public void setEdit_status(boolean edit_status)
    {
        this.edit_status = edit_status;
    }

    public String getParent_id()
    {
        // The literal text "null" counts as missing just like null or empty, and "" is stored back
        // so later reads skip the check.
        if (TextUtils.isEmpty(parent_id) || parent_id.equals("null"))
        {
            parent_id = "";
        }
        return parent_id;
    }

    public void setParent_id(String parent_id)
    {
        this.parent_id = parent_id;
    }

    public String getTask_id()
    {
        // Same rule as getParent_id: null, empty or the text "null" become "" and stay that way.
        if (TextUtils.isEmpty(task_id) || task_id.equals("null"))
        {
            task_id = "";
        }
        return task_id;
    }

    public void setTask_id(String task_id)
    {
        this.task_id = task_id;
    }

    public boolean isHas_task()
    {
        return has_task;
    }

    public void setHas_task(boolean has_task)
    {
        this.has_task = has_task;
    }

    public int getTask_total()
    {
        return task_total;
    }

    public void setTask_total(int task_total)
    {
        this.task_total = task_total;
    }

    public int getCycle_id()
    {
        return cycle_id;
    }

    public void setCycle_id(int cycle_id)
    {
        this.cycle_id = cycle_id;
    }

    public boolean isIs_expire()
    {
        return is_expire;
    }

    public void setIs_expire(boolean is_expire)
    {
        this.is_expire = is_expire;
    }

    public int getExperience_total()
    {
        return experience_total;
    }

    public void setExperience_total(int experience_total)
    {
        this.experience_total = experience_total;
    }

    public void setAccept(boolean isAccept)
    {
        this.isAccept = isAccept;
    }

    public String getCreate_date()
    {
        // Only null is replaced here; the text "null" is returned unchanged, unlike getFeed_id,
        // getParent_id and getTask_id.
        if (create_date == null)
        {
            create_date = "";
        }
        return create_date;
    }

    public void setCreate_date(String create_date)
    {
        this.create_date = create_date;
    }

    public String getDeadline()
    {
        if (deadline == null)
        {
            deadline = "";
        }
        return deadline;
    }

    public void setDeadline(String deadline)
    {
        this.deadline = deadline;
    }

    public String getFeed_id()
    {
        if (TextUtils.isEmpty(feed_id) || feed_id.equals("null"))
        {
            feed_id = "";
        }

        return feed_id;
    }

    public void setFeed_id(String feed_id)
    {
        this.feed_id = feed_id;
    }

    public User getPrincipal()
    {
        // Creates an empty User once and keeps it, so repeated calls return the same object and
        // changes made to it persist.
        if (principal == null)
        {
            principal = new User();
        }
        return principal;
    }

    public void setPrincipal(User principal)
    {
        this.principal = principal;
    }

    public User getPublisher()
    {
        // Same lazy default as getPrincipal: a null publisher becomes an empty User that is kept.
        if (publisher == null)
        {
            publisher = new User();
        }
        return publisher;
    }

    public void setPublisher(User publisher)
    {
        this.publisher = publisher;
    }

    public String getStartdate()
    {
        if (startdate == null)
        {
            startdate = "";
        }
        return startdate;
    }

    public void setStartdate(String startdate)
    {
        this.startdate = startdate;
    }

    public int getStatus()
    {
        return status;
    }

    public void setStatus(int status)
    {
        this.status = status;
    }

    public String getTask_name()
    {
        if (task_name == null)
        {
            task_name = "";
        }
        return task_name;
    }

    public void setTask_name(String task_name)
    {
        this.task_name = task_name;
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

    /**
     * 设置承接任务
     * 
     * @param isaccept
     */
    public void setIsAccept(boolean isaccept)
    {
        this.isAccept = isaccept;
    }

    /**
     * 获取承接任务
     * 
     * @return
     */
    public boolean getIsAccept()
    {
        return this.isAccept;
    }

    /**
     * 设置是否可编辑
     * 
     * @param editable
     */
    public void setEditable(boolean editable)
    {
        this.editable = editable;
    }

    /**
     * 获取是否可编辑
     * 
     * @return
     */
    public boolean getEditable()
    {
        return this.editable;
    }

    /**
     * 设置编辑状态
     * 
     * @param editstatus
     */
    public void setEditStatus(boolean editstatus)
    {
        this.edit_status = editstatus;
    }

    /**
     * 获取编辑状态
     * 
     * @return
     */
    public boolean getEditStatus()
    {
        return this.edit_status;
    }

    /**
     * 设置我是否领取
     * @param flag
     */
    public void setIsApply(boolean flag)
    {
        this.is_apply = flag;
    }

    /**
     * 获取我是否领取
     * @return
     */
    public boolean getIsApply()
    {
        return is_apply;
    }

    /**
     * The JSON object must be non-null, since every line calls it directly. Missing keys give ""
     * for strings, 0 for ints and false for booleans; the child list, is_open, had_getdata and
     * editable-by-caller state not named below are left as they were.
     */
    public void fillOne(JSONObject json)
    {
        setCreate_date(json.optString("create_date"));
        setDeadline(json.optString("deadline"));
        setFeed_id(json.optString("feed_id"));
        setStartdate(json.optString("startdate"));
        setStatus(json.optInt("status"));
        setTask_name(json.optString("task_name"));
        setIs_private(json.optBoolean("is_private"));
        setTask_type(json.optInt("task_type"));
        setIsAccept(json.optBoolean("is_accept"));
        setEditable(json.optBoolean("editable"));
        setEditStatus(json.optBoolean("edit_status"));
        // Both principal and publisher are replaced by new User objects on every call, and the
        // nested object, which is null when the key is absent or not an object, is handed to
        // User.fillOne as is.
        principal = new User();
        principal.fillOne(json.optJSONObject("principal"));
        publisher = new User();
        publisher.fillOne(json.optJSONObject("publisher"));
        // Stored raw; the "null"-text and empty-string cleanup happens only when getParent_id or
        // getTask_id is read.
        setParent_id(json.optString("parent_id"));
        setTask_id(json.optString("task_id"));
        setHas_task(json.optBoolean("has_task"));
        setTask_total(json.optInt("task_total"));
        setCycle_id(json.optInt("cycle_id"));
        setIs_expire(json.optBoolean("is_expire"));
        setExperience_total(json.optInt("experience_total"));
        setIsApply(json.optBoolean("is_apply"));
        setIs_edit_taskstatus(json.optBoolean("is_edit_taskstatus"));
    }
}
