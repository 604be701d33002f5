/*
 * Holds one day's sign-in record in a Serializable form, filled from a JSON object by fillOne. The
 * record has a date, work hours, a count and an array of Infos entries, each with a time and a
 * site. Every String setter stores "" for null, empty or the literal text "null", so getters
 * return "" rather than those values. getInfos never returns null.
 */
package com.belrivik.titamobile.model;

import android.text.TextUtils;

import java.io.Serializable;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONObject;

/**
 * 签到数据
 */
public class SignDataModel implements Serializable {

    private static final long serialVersionUID = -5411758171657112402L;
    private String signDate;
    private String workHour;
    private int total;
    private Infos[] infos;

    /**
     * 获取签到日期
     */
    public String getSignDate() {
        return signDate;
    }

    /**
     * 设置签到日期
     */
    public void setSignDate(String signDate) {
        // The literal text "null" is stored as "", the same as an empty value.
        if (TextUtils.isEmpty(signDate) || signDate.equals("null")) {
            this.signDate = "";
        } else {
            this.signDate = signDate;
        }
    }

    /**
     * 获取日工时
     */
    public String getWorkHour() {
        return workHour;
    }

    /**
     * 设置日工时
     */
    public void setWorkHour(String workHour) {
        if (TextUtils.isEmpty(workHour) || workHour.equals("null")) {
            this.workHour = "";
        } else {
            this.workHour = workHour;
        }
    }

    /**
     * 获取签到总次数
     */
    public int getTotal() {
        return total;
    }

    /**
     * 设置签到总次数
     */
    public void setTotal(int total) {
        this.total = total;
    }

    public void setInfos(Infos[] infos) {
        this.infos = infos;
    }

    public Infos[] getInfos() {
        // With no array set, an empty one is created and kept, so callers can iterate without a
        // null check.
        if (infos == null) {
            infos = new Infos[0];
        }
        return infos;
    }

    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public void fillOne(JSONObject jsonObj) {
        setSignDate(jsonObj.optString("sign_date"));
        setWorkHour(jsonObj.optString("work_hour"));
        // optInt yields 0 when "total" is missing or not a number.
        setTotal(jsonObj.optInt("total"));
        JSONArray jsonArray = jsonObj.optJSONArray("infos");
        // A missing, non-array or empty "infos" gives a zero-length array rather than null.
        if (jsonArray != null && jsonArray.length() > 0) {
            Infos[] items = new Infos[jsonArray.length()];
            for (int i = 0; i < jsonArray.length(); i++) {
                items[i] = new Infos();
                // A non-object element still gets an Infos, but its time and site stay null
                // because no setter runs for it.
                if (null != jsonArray.optJSONObject(i)) {
                    items[i].fillOne(jsonArray.optJSONObject(i));
                }
            }
            setInfos(items);
        } else {
            Infos[] items = new SignDataModel.Infos[0];
            setInfos(items);
        }
    }

    /**
     * Being a non-static inner class, each Infos holds a reference to its SignDataModel, which is
     * serialized along with it.
     */
    public class Infos implements Serializable {

        /**
         * 签到时间
         */
        private String time;
        /**
         * 签到地点
         */
        private String site;

        /**
         * 获取签到时间
         */
        public String getTime() {
            return time;
        }

        /**
         * 设置签到时间
         */
        public void setTime(String time) {
            if (TextUtils.isEmpty(time) || time.equals("null")) {
                this.time = "";
            } else {
                this.time = time;
            }
        }

        /**
         * 获取签到地点
         */
        public String getSite() {
            return site;
        }

        /**
         * 设置签到地点
         */
        public void setSite(String site) {
            if (TextUtils.isEmpty(site) || site.equals("null")) {
                this.site = "";
            } else {
                this.site = site;
            }
        }

        public void fillOne(JSONObject jsonObj) {
            setTime(jsonObj.optString("time"));
            setSite(jsonObj.optString("site"));
        }

    }
}
