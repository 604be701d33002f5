/*
 * Holds one user's profile as parsed from a JSON object, plus view state that fillOne does not
 * touch: selection, click counter and sort letters. fillOne reads the flat fields, recursively
 * builds a parent User from a nested "parent_user" object, always rebuilds the avatar, and uses
 * only the first element of the "data" array. The parent, avatar and dataSingle getters lazily
 * create an empty instance, so they never return null. Several string getters turn null, empty or
 * "null" into "". Equality and hashing use user_id alone.
 */
package com.belrivik.sdk.tita.model;

import android.text.TextUtils;

import java.io.Serializable;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONObject;

/**
 * Description：用户信息实体
 */
public class User implements Serializable {

    private static final long serialVersionUID = -6088799699569312450L;
    private int tenant_id; // 租户Id
    private int user_id; // 用户Id
    private String email; // Email
    private String name; // 用户姓名
    private String sex; // 用户性别
    private String department_name; // 部门名
    private int department_id; // 部门ID
    private String position; // 岗位
    private String phone; // 电话
    private String mobile; // 手机号码
    /**
     * A boxed Boolean, so it is null on a new instance. fillOne stores false when the key is
     * missing, because optBoolean defaults to false.
     */
    private Boolean is_follow; // 是否是关注的用户
    private int online; // 是否在线
    private Avatar avatars; // 头像
    private int follow_total; // 关注总数
    private int fans_total; // 是你关注的总数
    private String name_abbr; // 用户名缩写
    private int sip; // sip用户名
    private DataSingle dataSingle;
    private String sortLetters;
    private User parent_user;  //针对部门和子部门专用
    /**
     * Read from "parent_userid" separately from the nested parent_user object; fillOne sets 0 when
     * the key is missing.
     */
    private int parent_userid = 0;
    private boolean has_subordinates; //针对部门和子部门专用(是否组织架构是否有人员),默认是false
    /**
     * Starts at -1. setClickNum changes it by an offset and resetClickNum replaces it.
     */
    private int clickPosition = -1;
    /**
     * True on a new instance, and fillOne leaves it as it is.
     */
    private boolean select = true;
    private int type = -1;

    public User getParent_user() {
        // A user with no parent gets a fresh, blank User, which is stored so later calls return
        // that same object. Callers therefore see a parent with user_id 0 rather than null.
        if (parent_user == null) {
            parent_user = new User();
        }
        return parent_user;
    }

    public void setParent_user(User parent_user) {
        this.parent_user = parent_user;
    }

    public int getParent_userid() {
        return parent_userid;
    }

    public void setParent_userid(int parent_userid) {
        this.parent_userid = parent_userid;
    }

    public boolean isHas_subordinates() {
        return has_subordinates;
    }

    public void setHas_subordinates(boolean has_subordinates) {
        this.has_subordinates = has_subordinates;
    }

    /**
     * Adds to the counter instead of setting it: from the initial -1, calling setClickNum(1) twice
     * gives 1. Use resetClickNum to set an absolute value.
     */
    public void setClickNum(int clickNum) {
        this.clickPosition = this.clickPosition + clickNum;
    }

    public int getClickNum() {
        return clickPosition;
    }

    public void resetClickNum(int clickNum) {
        this.clickPosition = clickNum;
    }

    public String getSortLetters() {
        if (sortLetters == null) {
            sortLetters = "";
        }
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public DataSingle getDataSingle() {
        if (dataSingle == null) {
            dataSingle = new DataSingle();
        }
        return dataSingle;
    }

    public void setDataSingle(DataSingle dataSingle) {
        this.dataSingle = dataSingle;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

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
        // isEmpty covers null and "", and the literal "null" is treated as empty too; the cleaned
        // value is written back into the field.
        if (TextUtils.isEmpty(name) || name.equals("null")) {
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
        if (TextUtils.isEmpty(department_name) || department_name.equals("null")) {
            department_name = "";
        }
        return department_name;
    }

    public void setDepartment_name(String department_name) {
        this.department_name = department_name;
    }

    public void setDepartMentID(int department_id) {
        this.department_id = department_id;
    }

    public int getDepartMentID() {
        return department_id;
    }

    public String getPosition() {
        if (TextUtils.isEmpty(position) || position.equals("null")) {
            position = "";
        }
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getPhone() {
        if (TextUtils.isEmpty(phone) || phone.equals("null")) {
            phone = "";
        }
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getMobile() {
        if (TextUtils.isEmpty(mobile) || mobile.equals("null")) {
            mobile = "";
        }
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

    public void fillOne(JSONObject json) {
        // The parent is built by its own fillOne, so a chain of nested parent_user objects is
        // followed to its end. When the key is absent, any earlier parent_user is kept, not
        // cleared.
        JSONObject parentObject = json.optJSONObject("parent_user");
        if (parentObject != null) {
            User parent = new User();
            parent.fillOne(parentObject);
            setParent_user(parent);
        }
        setTenant_id(json.optInt("tenant_id"));
        setUser_id(json.optInt("user_id"));
        setEmail(json.optString("email"));
        setName(json.optString("name"));
        setSex(json.optString("sex"));
        setDepartment_name(json.optString("department_name"));
        setDepartMentID(json.optInt("department_id"));
        setPosition(json.optString("position"));
        setPhone(json.optString("phone"));
        setMobile(json.optString("mobile"));
        setIs_follow(json.optBoolean("is_follow"));
        setOnline(json.optInt("online"));
        // The avatar is replaced by a new instance even when the JSON has no "avatars" object, so
        // an earlier avatar is dropped.
        avatars = new Avatar();
        if (json.optJSONObject("avatars") != null) {
            avatars.fillOne(json.optJSONObject("avatars"));
        }
        setFollow_total(json.optInt("follow_total"));
        setFans_total(json.optInt("fans_total"));
        setName_abbr(json.optString("name_abbr"));
        setSip(json.optInt("sip"));
        // Only the first element of "data" is used. With a missing or empty array, the earlier
        // dataSingle stays.
        JSONArray array = json.optJSONArray("data");
        if (array != null && array.length() > 0) {
            DataSingle single = new DataSingle();
            single.fillOne(array.optJSONObject(0));
            setDataSingle(single);
        }
        setParent_userid(json.optInt("parent_userid"));
        setHas_subordinates(json.optBoolean("has_subordinates"));
        setType(json.optInt("type"));
    }

    /**
     * Depends only on user_id, matching equals. For example, user_id 7 gives 31*1+7 = 38. Any
     * field added to equals must be added here as well.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + user_id;
        return result;
    }

    /**
     * Two users are equal when they have the same runtime class and the same user_id, whatever
     * their other fields hold. A re-fetched profile therefore matches the older one in sets and
     * list lookups.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        if (getClass() != obj.getClass()) return false;
        User other = (User) obj;
        if (user_id != other.user_id) return false;
        return true;
    }

    @Override
    public String toString() {
        // Reads the fields directly, not through the getters, so null strings print as "null" and
        // no lazy objects are created. The department id, parent and view state are left out.
        return "User [tenant_id=" + tenant_id + ", user_id=" + user_id
                + ", email=" + email + ", name=" + name + ", sex=" + sex
                + ", department_name=" + department_name + ", position="
                + position + ", phone=" + phone + ", mobile=" + mobile
                + ", is_follow=" + is_follow + ", online=" + online
                + ", avatars=" + avatars + ", follow_total=" + follow_total
                + ", fans_total=" + fans_total + ", name_abbr=" + name_abbr
                + ", sip=" + sip + "]";
    }
}
