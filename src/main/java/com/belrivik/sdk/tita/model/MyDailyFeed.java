/*
 * Holds one daily report feed entry parsed from a JSON result: the reporting user, an optional
 * parent user, evaluation data, comments, attachments, participants, and task, conference, plan
 * and app values. fillOne takes most values from the nested "daily_feed" object and the evaluation
 * and parent user data from the outer result, storing each through its setter. Many getters
 * replace a null, and some also the text "null", with an empty string or empty array and keep that
 * value in the field, so a read can change state. ParentUser is an inner class that fills itself
 * the same way from its own JSON object.
 */
package com.belrivik.sdk.tita.model;

import android.text.TextUtils;

import java.io.Serializable;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONObject;

/**
 * Serializable, so each object-typed field it holds (User, Comment, Attachment, ParentUser and
 * what they reference) must be serializable too, or writing an instance fails with
 * NotSerializableException once such a field is set.
 */
public class MyDailyFeed implements Serializable {

    /**
     * Filled from "is_new" inside "daily_feed"; it stays 0 when the key is missing, because optInt
     * defaults to 0.
     */
    public int isNew;
    public int remind;
    /**
     * Filled from the "name" key of "daily_feed"; getName turns null into "" but leaves the text
     * "null" as it is.
     */
    public String name;
    public String end_date;
    public String app_id;
    public String app_name;
    public String app_type;

    /**
     * The object and plan fields below come from keys of the same names in "daily_feed"; the
     * string ones start null and read as "" through their getters.
     */
    public String obj_id;
    public String obj_name;
    public String obj_url;
    public String obj_logo;
    public String plan_name;
    public int plan_type;
    public int group_id;
    public int tag_id;
    public int plan_item_id;
    /**
     * Unlike the int ids beside it this one is text, and its getter also maps the text "null" to
     * "".
     */
    public String plan_table_id;
    public int obj_type;
    public String summarize;
    /**
     * Non-static inner class, so each instance keeps a hidden reference to the MyDailyFeed that
     * created it; serializing a ParentUser therefore also writes that enclosing feed.
     */
    public class ParentUser implements Serializable {
        private static final long serialVersionUID = -7632421999425621685L;
        /**
         * Set by fillOne from the first element of "data"; it stays null until then, but
         * getDataSingle never returns null.
         */
        private DataSingle dataSingle;

        public DataSingle getDataSingle() {

            // Lazily creates an empty DataSingle and keeps it, so repeated calls return the same
            // object.
            if (dataSingle == null) {
                dataSingle = new DataSingle();
            }

            return dataSingle;
        }

        public void setDataSingle(DataSingle dataSingle) {
            this.dataSingle = dataSingle;
        }
        /**
         * Starts true for each new ParentUser; fillOne never touches it, so it keeps whatever
         * setSelect last stored.
         */
        private boolean select = true;
        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
        private int tenant_id;
        private int user_id;
        private String email;
        private String name;
        private String sex;
        private String department_name;
        private String position;
        private String phone;
        private String mobile;
        /**
         * Boxed, so it is null until fillOne or setIs_follow runs; after fillOne it is never null,
         * since optBoolean yields false for a missing key.
         */
        private Boolean is_follow;
        private int online;
        private Avatar avatars;
        private int follow_total;
        private int fans_total;
        private String name_abbr;
        private int sip;

        public int getTenant_id() {
            return tenant_id;
        }
        public void setTenant_id(int tenant_id) {
            this.tenant_id = tenant_id;
        }
        public int getUser_id() {
            return user_id;
        }
        public void setUser_id(int user_id) {
            this.user_id = user_id;
        }
        public String getEmail() {
            return email;
        }
        public void setEmail(String email) {
            this.email = email;
        }
        public String getName() {
            // Replaces both null and the text "null" with "" and stores the result, so callers
            // never get null; getDepartment_name and getPosition follow the same rule.
            if (name == null || name.equals("null")) {
                name = "";
            }
            return name;
        }
        public void setName(String name) {
            this.name = name;
        }
        public String getSex() {
            return sex;
        }
        public void setSex(String sex) {
            this.sex = sex;
        }
        public String getDepartment_name() {
            if (department_name == null || department_name.equals("null")) {
                department_name = "";
            }
            return department_name;
        }
        public void setDepartment_name(String department_name) {
            this.department_name = department_name;
        }
        public String getPosition() {

            if (position == null || position.equals("null")) {
                position = "";
            }

            return position;
        }
        public void setPosition(String position) {
            this.position = position;
        }
        public String getPhone() {
            return phone;
        }
        public void setPhone(String phone) {
            this.phone = phone;
        }



        public String getMobile() {
            return mobile;
        }
        public void setMobile(String mobile) {
            this.mobile = mobile;
        }





        public Boolean getIs_follow() {
            return is_follow;
        }
        public void setIs_follow(Boolean is_follow) {
            this.is_follow = is_follow;
        }
        public int getOnline() {
            return online;
        }
        public void setOnline(int online) {
            this.online = online;
        }
        public Avatar getAvatars() {
            // Creates and keeps an empty Avatar on first read when none was set.
            if (avatars == null) {
                avatars = new Avatar();
            }
            return avatars;
        }
        public void setAvatars(Avatar avatars) {
            this.avatars = avatars;
        }
        public int getFollow_total() {
            return follow_total;
        }
        public void setFollow_total(int follow_total) {
            this.follow_total = follow_total;
        }
        public int getFans_total() {
            return fans_total;
        }
        public void setFans_total(int fans_total) {
            this.fans_total = fans_total;
        }
        public String getName_abbr() {
            return name_abbr;
        }
        public void setName_abbr(String name_abbr) {
            this.name_abbr = name_abbr;
        }
        public int getSip() {
            return sip;
        }
        public void setSip(int sip) {
            this.sip = sip;
        }


        /**
         * object must be non-null, and the caller checks this before calling. Every listed field
         * is overwritten, with optInt giving 0, optString "" and optBoolean false for missing
         * keys. select is never changed, and dataSingle keeps its earlier value when "data" is
         * absent or empty.
         */
        public void fillOne(JSONObject object)
        {
            this.setTenant_id(object.optInt("tenant_id"));
            this.setUser_id(object.optInt("user_id"));
            this.setEmail(object.optString("email"));
            this.setName(object.optString("name"));
            this.setSex(object.optString("sex"));
            this.setDepartment_name(object.optString("department_name"));
            this.setPosition(object.optString("position"));
            this.setPhone(object.optString("phone"));
            this.setMobile(object.optString("mobile"));
            this.setIs_follow(object.optBoolean("is_follow"));
            this.setOnline(object.optInt("online"));

            // avatars is always replaced with a fresh Avatar, so an earlier avatar never survives
            // a refill even when "avatars" is missing; the new one is filled only when that key
            // holds an object.
            avatars = new Avatar();
            if (object.optJSONObject("avatars") != null) {

                avatars.fillOne(object.optJSONObject("avatars"));
            }

            this.setFollow_total(object.optInt("follow_total"));
            this.setFans_total(object.optInt("fans_total"));
            this.setName_abbr(object.optString("name_abbr"));
            this.setSip(object.optInt("sip"));

            // Only the first element of "data" is used; a three-item array fills dataSingle from
            // index 0 and ignores the other two.
            JSONArray array = object.optJSONArray("data");
            if (array != null && array.length()>0) {
                DataSingle p = new DataSingle();
                p.fillOne(array.optJSONObject(0));
                this.setDataSingle(p);
            }
        }


        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            // The hash depends only on user_id: with user_id 7 the result is 31 * 1 + 7 = 38,
            // whatever the other fields hold.
            result = prime * result + user_id;
            return result;
        }

        @Override
        public String toString() {
            // Lists the identity and profile fields; dataSingle and select are left out.
            return "User [tenant_id=" + tenant_id + ", user_id=" + user_id + ", email=" + email + ", name=" + name
                    + ", sex=" + sex + ", department_name=" + department_name + ", position=" + position + ", phone=" + phone
                    + ", mobile=" + mobile + ", is_follow=" + is_follow + ", online=" + online + ", avatars=" + avatars
                    + ", follow_total=" + follow_total + ", fans_total=" + fans_total + ", name_abbr=" + name_abbr + ", sip=" + sip + "]";
        }


    }



    /**
     * Fixed version id for Java serialization; changing it makes instances serialized with the old
     * id fail to deserialize.
     */
    private static final long serialVersionUID = -590779569336792734L;
    /**
     * Public and may be read directly; getUser instead creates an empty User when this is null,
     * and fillOne replaces it with a new User on each fill.
     */
    public User user;
    /**
     * The evaluation fields come from the top-level result, not from inside "daily_feed".
     */
    private boolean isEvaluate = false;
    private int evaluate_type;
    private String evaluate_value;
    /**
     * Filled from the "deparment_id" key of "daily_feed", and departmentName from
     * "deparment_name", with those spellings.
     */
    private int departmentId;
    public String departmentName;
    /**
     * Stays null unless fillOne finds a "parent_user" object or setParentUser is called; a later
     * fill without that key keeps the earlier parent user.
     */
    public ParentUser parentUser;
    private String daily_id;
    public String feed_id;
    /**
     * Boxed, so getEditable returns null until fillOne or setEditable has run.
     */
    public Boolean editable;
    public int feed_type;
    public String content;
    private String contentAttribute;
    public String create_date;
    public Boolean is_editable;
    /**
     * Boxed like is_private; both are null before a fill and false after one when the key is
     * missing, since optBoolean defaults to false.
     */
    public Boolean is_emmpty;
    public Boolean is_private;
    public int comment_total;
    /**
     * After fillOne this holds one Comment per element of "commends", or a zero-length array when
     * the key is missing or empty.
     */
    public Comment[] commends;
    public Attachment[] attachment;
    public int post_source;
    public int application_Source;
    /**
     * Built from the "paricipants" array; after a fill it is never null.
     */
    public User[] paricipants;
    public int paricipants_number;
    public String conference_name;
    public String conference_status;
    public String dead_line;
    public String task_name;
    public String task_status;
    public String description;

    /**
     * Replaces only null; unlike getContent or getDailyId, a stored text "null" is returned
     * unchanged.
     */
    public String getName() {

        if (name == null) {
            name = "";
        }

        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public String getFeed_id() {

        if (feed_id == null) {
            feed_id = "";
        }

        return feed_id;
    }

    public void setFeed_id(String feed_id) {
        this.feed_id = feed_id;
    }

    public void setContentAttribute(String content) {
        contentAttribute = content;
    }

    public String getContentAttribute() {

        // TextUtils.isEmpty treats null and "" alike, so null, "" and the text "null" all become
        // "" and that value is stored.
        if (TextUtils.isEmpty(contentAttribute) || contentAttribute.equals("null")) {
            contentAttribute = "";
        }

        return contentAttribute;
    }

    public void setIsEvaluate(boolean is_evaluate) {
        this.isEvaluate = is_evaluate;
    }


    public boolean getIsEvaluate() {
        return isEvaluate;
    }

    public void setEvaluateType(int evaluate_type) {
        this.evaluate_type = evaluate_type;
    }

    public int getEvaluateType() {
        return evaluate_type;
    }

    public void setEvaluateValue(String evaluate_value) {
        this.evaluate_value = evaluate_value;
    }


    public String getEvaluateValue() {

        if (evaluate_value == null || evaluate_value.equals("null")) {
            evaluate_value = "";
        }

        return evaluate_value;
    }


    public void setDepartmentID(int id) {
        this.departmentId = id;
    }


    public int getDepartmentID() {
        return departmentId;
    }


    public void setDepartmentName(String name) {
        this.departmentName = name;
    }


    public String getDepartmentName() {

        if (departmentName == null || departmentName.equals("null")) {
            departmentName = "";
        }

        return departmentName;
    }


    public void setDailyId(String id) {
        this.daily_id = id;
    }


    /**
     * Maps null and the text "null" to ""; fillOne stores whatever optString returned for
     * "daily_id", which is "" for a missing key.
     */
    public String getDailyId() {

        if (daily_id == null || daily_id.equals("null")) {
            daily_id = "";
        }

        return daily_id;
    }






    /**
     * Creates and keeps an empty User when none is set, unlike reading the public field, which can
     * give null.
     */
    public User getUser() {
        if (user == null) {
            user = new User();
        }
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }



    public void setParentUser(ParentUser user) {
        this.parentUser = user;
    }

    public void setIsEditable(boolean editable) {
        this.is_editable = editable;
    }


    /**
     * is_editable is a Boolean unboxed here, so setIsEditable or a fillOne that reads
     * "daily_feed" must run first or this throws NullPointerException. fillOne fills it from
     * "editable", as it does editable.
     */
    public boolean getIsEditable() {
        return is_editable;
    }

    public Boolean getEditable() {
        return editable;
    }

    public void setEditable(Boolean editable) {
        this.editable = editable;
    }

    public int getFeed_type() {
        return feed_type;
    }

    public void setFeed_type(int feed_type) {
        this.feed_type = feed_type;
    }

    /**
     * Maps null and the text "null" to "", so a content sent as the text "null" displays as empty.
     */
    public String getContent() {

        if (content == null || content.equals("null")) {
            content = "";
        }

        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreate_date() {

        if (create_date == null) {
            create_date = "";
        }

        return create_date;
    }

    public void setCreate_date(String create_date) {
        this.create_date = create_date;
    }



    /**
     * Returns the boxed value as stored, which is null before any fill.
     */
    public Boolean getIs_emmpty() {
        return is_emmpty;
    }

    public void setIs_emmpty(Boolean is_emmpty) {
        this.is_emmpty = is_emmpty;
    }

    public Boolean getIs_private() {
        return is_private;
    }

    public void setIs_private(Boolean is_private) {
        this.is_private = is_private;
    }

    public int getComment_total() {
        return comment_total;
    }

    public void setComment_total(int comment_total) {
        this.comment_total = comment_total;
    }

    /**
     * When nothing was set, stores a new zero-length array and returns it, so callers can loop
     * without a null check; the stored array itself is returned, so writing into it changes this
     * feed.
     */
    public Comment[] getCommends() {

        if (commends == null) {
            commends = new Comment[0];
        }

        return commends;
    }

    public void setCommends(Comment[] commends) {
        this.commends = commends;
    }

    public Attachment[] getAttachment() {

        if (attachment == null) {
            attachment = new Attachment[0];
        }

        return attachment;
    }

    public void setAttachment(Attachment[] attachment) {
        this.attachment = attachment;
    }



    public int getApplication_Source() {
        return application_Source;
    }

    public void setApplication_Source(int application_Source) {
        this.application_Source = application_Source;
    }

    public int getPost_source() {
        return post_source;
    }

    public void setPost_source(int post_source) {
        this.post_source = post_source;
    }

    /**
     * Same rule as getCommends: null becomes a stored zero-length array.
     */
    public User[] getParicipants() {

        if (paricipants == null) {
            paricipants = new User[0];
        }

        return paricipants;
    }

    public void setParicipants(User[] paricipants) {
        this.paricipants = paricipants;
    }

    public String getDead_line() {

        if (dead_line == null) {
            dead_line = "";
        }

        return dead_line;
    }

    public void setDead_line(String dead_line) {
        this.dead_line = dead_line;
    }

    public String getTask_name() {

        if (task_name == null) {
            task_name = "";
        }

        return task_name;
    }

    public void setTask_name(String task_name) {
        this.task_name = task_name;
    }

    public String getTask_status() {

        if (task_status == null) {
            task_status = "";
        }

        return task_status;
    }

    public void setTask_status(String task_status) {
        this.task_status = task_status;
    }

    public String getDescription() {

        if (description == null) {
            description = "";
        }

        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getParicipants_number() {
        return paricipants_number;
    }

    public void setParicipants_number(int paricipants_number) {
        this.paricipants_number = paricipants_number;
    }

    public String getConference_name() {

        if (conference_name == null) {
            conference_name = "";
        }

        return conference_name;
    }

    public void setConference_name(String conference_name) {
        this.conference_name = conference_name;
    }


    public String getConference_status() {

        if (conference_status == null) {
            conference_status = "";
        }

        return conference_status;
    }

    public void setConference_status(String conference_status) {
        this.conference_status = conference_status;
    }

    public String getSummarize() {

        if (summarize == null) {
            summarize = "";
        }

        return summarize;
    }

    public void setSummarize(String summarize) {
        this.summarize = summarize;
    }



    public String getEnd_date() {

        if (end_date == null) {
            end_date = "";
        }

        return end_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }


    /**
     * Like getEnd_date before it and the app and object getters after it, this replaces only null
     * and stores "" in the field.
     */
    public String getApp_id() {

        if (app_id == null) {
            app_id = "";
        }

        return app_id;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }


    public String getApp_name() {

        if (app_name == null) {
            app_name = "";
        }

        return app_name;
    }

    public void setApp_name(String app_name) {
        this.app_name = app_name;
    }


    public String getApp_type() {

        if (app_type == null) {
            app_type = "";
        }

        return app_type;
    }

    public void setApp_type(String app_type) {
        this.app_type = app_type;
    }

    public String getObj_id() {

        if (obj_id == null) {
            obj_id = "";
        }

        return obj_id;
    }

    public void setObj_id(String obj_id) {
        this.obj_id = obj_id;
    }


    public String getObj_name() {

        if (obj_name == null) {
            obj_name = "";
        }

        return obj_name;
    }

    public void setObj_name(String obj_name) {
        this.obj_name = obj_name;
    }


    public String getObj_url() {

        if (obj_url == null) {
            obj_url = "";
        }

        return obj_url;
    }

    public void setObj_url(String obj_url) {
        this.obj_url = obj_url;
    }


    public String getObj_logo() {

        if (obj_logo == null) {
            obj_logo = "";
        }

        return obj_logo;
    }

    public void setObj_logo(String obj_logo) {
        this.obj_logo = obj_logo;
    }

    public String getPlan_name() {

        if (plan_name == null) {
            plan_name = "";
        }

        return plan_name;
    }

    public void setPlan_name(String plan_name) {
        this.plan_name = plan_name;
    }


    public int getPlan_type() {
        return plan_type;
    }

    public void setPlan_type(int plan_type) {
        this.plan_type = plan_type;
    }
    public int getGroup_id() {
        return group_id;
    }

    public void setGroup_id(int group_id) {
        this.group_id = group_id;
    }


    public int getTag_id() {
        return tag_id;
    }

    public void setTag_id(int tag_id) {
        this.tag_id = tag_id;
    }

    public int getPlan_item_id() {
        return plan_item_id;
    }

    public void setPlan_item_id(int plan_item_id) {
        this.plan_item_id = plan_item_id;
    }


    public String getPlan_table_id() {

        if (plan_table_id == null || plan_table_id.equals("null")) {
            plan_table_id = "";
        }

        return plan_table_id;
    }


    public void setPlan_table_id(String plan_table_id) {
        this.plan_table_id = plan_table_id;
    }



    public int getObj_type() {
        return obj_type;
    }

    public void setObj_type(int obj_type) {
        this.obj_type = obj_type;
    }


    /**
     * Static accessor for the serialization id; it needs no instance.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    /**
     * Starts true, so a feed never passed to fillOne still reports a daily; only a fill without
     * "daily_feed" sets it to false.
     */
    private boolean isHasDaily = true;

    public void setHasDaily(boolean isHasDaily) {
        this.isHasDaily = isHasDaily;
    }

    public boolean getHasDaily() {
        return isHasDaily;
    }

    /**
     * result_obj must not be null. Writes run in order: user, evaluation and parent user, then the
     * plain "daily_feed" values, then the comment, attachment and participant arrays, then task,
     * conference, plan and app values. Keys missing from the JSON get the opt defaults ("", 0,
     * false) rather than keeping old values; only parentUser keeps its earlier value.
     */
    public void fillOne(JSONObject result_obj) {

        JSONObject daily_feed_obje = result_obj.optJSONObject("daily_feed");
        // Without "daily_feed" nothing else is read and every field keeps its earlier value.
        // hasDaily is set back to true below, so a later successful fill on the same object
        // reports true.
        if (daily_feed_obje == null) {
            this.setHasDaily(false);
            return;
        }
        this.setHasDaily(true);

        user = new User();
        // The "user" child goes straight to User.fillOne; optJSONObject returns null when that key
        // is missing or not an object.
        user.fillOne(daily_feed_obje.optJSONObject("user"));
        // These three are read from result_obj, beside "daily_feed", not from inside it.
        this.setIsEvaluate(result_obj.optBoolean("is_evaluate"));
        this.setEvaluateType(result_obj.optInt("evaluate_type"));
        this.setEvaluateValue(result_obj.optString("evaluate_value"));
        /**向上汇报人**/
        JSONObject parentUser_obj = result_obj.optJSONObject("parent_user");
        // When "parent_user" is absent, parentUser is left as it was rather than cleared.
        if (parentUser_obj != null) {
            parentUser = new ParentUser();
            parentUser.fillOne(result_obj.optJSONObject("parent_user"));
        }

        this.setDailyId(daily_feed_obje.optString("daily_id"));
        this.setFeed_id(daily_feed_obje.optString("feed_id"));
        this.setEditable((daily_feed_obje.optBoolean("editable")));
        this.setIsEditable(daily_feed_obje.optBoolean("editable"));
        this.setFeed_type(daily_feed_obje.optInt("feed_type"));
        this.setContent(daily_feed_obje.optString("content"));
        this.setContentAttribute(daily_feed_obje.optString("content_attribute"));
        this.setCreate_date(daily_feed_obje.optString("create_date"));
        this.setIs_emmpty(daily_feed_obje.optBoolean("is_emmpty"));
        this.setIs_private(daily_feed_obje.optBoolean("is_private"));
        this.setComment_total(daily_feed_obje.optInt("comment_total"));
        this.setApplication_Source(daily_feed_obje.optInt("application_Source"));
        this.setPost_source(daily_feed_obje.optInt("post_source"));
        // Read from the keys as spelled here, "deparment_id" and "deparment_name".
        this.setDepartmentID(daily_feed_obje.optInt("deparment_id"));
        this.setDepartmentName(daily_feed_obje.optString("deparment_name"));
        JSONArray commend_array = daily_feed_obje.optJSONArray("commends");
        // Both branches end with a non-null array: n JSON elements give n Comment objects in the
        // same order, and a missing or empty array gives length 0.
        if (commend_array != null && commend_array.length() > 0) {
            Comment[] commends = new Comment[commend_array.length()];
            for (int i = 0; i < commends.length; ++i) {
                commends[i] = new Comment();
                commends[i].fillOne(commend_array.optJSONObject(i));
            }
            this.setCommends(commends);
        } else {
            Comment[] commends = new Comment[0];
            this.setCommends(commends);
        }

        /**
         * 附件
         */
        JSONArray attachment_array = daily_feed_obje.optJSONArray("attachment");
        if (attachment_array != null && attachment_array.length() > 0) {

            Attachment[] attachments = new Attachment[attachment_array.length()];
            for (int i = 0; i < attachments.length; ++i) {

                attachments[i] = new Attachment();

                // A non-object entry leaves a default Attachment in its slot, so the array length
                // still matches the JSON; [{...}, 5] gives two Attachments, the second unfilled.
                if (attachment_array.optJSONObject(i) != null) {
                    attachments[i].fillOne(attachment_array.optJSONObject(i));
                }


            }
            this.setAttachment(attachments);

        } else {
            Attachment[] attachments = new Attachment[0];
            this.setAttachment(attachments);
        }
        JSONArray paricipants_array = daily_feed_obje.optJSONArray("paricipants");
        if (paricipants_array != null && paricipants_array.length() > 0) {

            User[] users = new User[paricipants_array.length()];
            for (int i = 0; i < users.length; ++i) {
                users[i] = new User();
                // Same rule as attachments: each slot gets a User, filled only when its entry is
                // an object.
                if (paricipants_array.optJSONObject(i) != null) {
                    users[i].fillOne(paricipants_array.optJSONObject(i));
                }

            }
            this.setParicipants(users);

        } else {
            User[] users = new User[0];
            this.setParicipants(users);
        }


        this.setDead_line(daily_feed_obje.optString("dead_line"));
        this.setTask_name(daily_feed_obje.optString("task_name"));
        this.setTask_status(daily_feed_obje.optString("task_status"));
        this.setDescription(daily_feed_obje.optString("description"));
        // Taken from its own key, not from the array length, so a feed with three entries in
        // "paricipants" can report a different number here.
        this.setParicipants_number(daily_feed_obje.optInt("paricipants_number"));
        this.setConference_name(daily_feed_obje.optString("conference_name"));
        this.setConference_status(daily_feed_obje.optString("conference_status"));
        this.setSummarize(daily_feed_obje.optString("summarize"));
        this.setEnd_date(daily_feed_obje.optString("end_date"));
        this.setApp_id(daily_feed_obje.optString("app_id"));
        this.setApp_name(daily_feed_obje.optString("app_name"));
        this.setApp_type(daily_feed_obje.optString("app_type"));
        this.setObj_id(daily_feed_obje.optString("obj_id"));
        this.setObj_name(daily_feed_obje.optString("obj_name"));
        this.setObj_url(daily_feed_obje.optString("obj_url"));
        this.setObj_logo(daily_feed_obje.optString("obj_logo"));
        this.setPlan_name(daily_feed_obje.optString("plan_name"));
        this.setPlan_type(daily_feed_obje.optInt("plan_type"));
        this.setGroup_id(daily_feed_obje.optInt("group_id"));
        this.setTag_id(daily_feed_obje.optInt("tag_id"));
        this.setPlan_item_id(daily_feed_obje.optInt("plan_item_id"));
        this.setPlan_table_id((daily_feed_obje.optString("plan_table_id")));
        this.setObj_type(daily_feed_obje.optInt("obj_type"));
        this.setRemind(daily_feed_obje.optInt("remind"));
        // These fill the fields declared at the top of the class; "is_new" maps to isNew.
        this.setName(daily_feed_obje.optString("name"));
        this.setIsNew(daily_feed_obje.optInt("is_new"));

    }

}
