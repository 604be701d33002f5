/*
 * Bundles three background tasks for sign data: reading the sign details attached to one feed
 * item, adding a new sign with location fields, and reading a paged sign history. Each task stores
 * its constructor arguments, makes one titaApi call in doInBackground, and passes the result
 * unchanged to its listener in onPostExecute on the UI thread. None of these tasks reads the
 * application user context, so the caller supplies every tenant and user id.
 */
package com.belrivik.titamobile.AsyncTask;

import android.os.AsyncTask;

import com.belrivik.sdk.tita.model.FeedSignMoreModel;
import com.belrivik.sdk.tita.model.SignModels;
import com.belrivik.titamobile.provider.TitaApplication;

import org.codehaus.jettison.json.JSONObject;

public class SignTask {
    /**
     * Fetches the FeedSignMoreModel for one feed item. toUserid is passed third, between userid
     * and feedid.
     */
    public static class GetFeedSignTask extends AsyncTask<Void, Void, FeedSignMoreModel> {
        private String tenantid;
        private String userid;
        private String toUserid;
        private String feedid;
        private OnGetFeedSignListener listener;

        public GetFeedSignTask(String tenantid,String userid, String touserid,String feedid, OnGetFeedSignListener listener) {
            this.tenantid=tenantid;
            this.userid=userid;
            this.toUserid=touserid;
            this.feedid=feedid;
            this.listener=listener;
        }

        @Override
        protected FeedSignMoreModel doInBackground(Void... params) {
            FeedSignMoreModel feedSignMoreModel = TitaApplication.titaApi.GetFeedSign(tenantid,userid,toUserid, feedid);
            return feedSignMoreModel;
        }

        @Override
        protected void onPostExecute(FeedSignMoreModel feedSignMoreModel) {
            super.onPostExecute(feedSignMoreModel);
           listener.onGetFeedSign(feedSignMoreModel);
        }
    }

    public interface OnGetFeedSignListener {
        void onGetFeedSign(FeedSignMoreModel feedSignMoreModel);
    }


    /**
     * Submits a new sign made of two coordinate strings, a site description, a device code and a
     * numeric site region.
     */
    public static class AddSignTask extends AsyncTask<Void, Void, JSONObject> {
        private String tenantid;
        private String userid;
        private String gcjcoordate;
        private String sitedesc;
        private String devicecode;
        private double siteregion;
        private String wgscoordate;
        private OnAddSignListener listener;

        /**
         * siteregion is taken as a boxed Double and stored in a primitive double field, so the
         * assignment below unboxes it. A null value would throw NullPointerException in the
         * constructor, so callers must pass a number.
         */
        public AddSignTask(String tenantid, String userid, String gcjcoordate, String sitedesc, String devicecode, Double siteregion, String wgJcoordate, OnAddSignListener listener) {
            this.tenantid = tenantid;
            this.userid = userid;
            this.gcjcoordate = gcjcoordate;
            this.sitedesc = sitedesc;
            this.devicecode = devicecode;
            this.siteregion = siteregion;
            this.wgscoordate = wgJcoordate;
            this.listener= listener;
        }

        @Override
        protected JSONObject doInBackground(Void... params) {
            // The arguments go in the same order the constructor received them, with the wgs
            // coordinate string last.
            JSONObject jsonObject = TitaApplication.titaApi.addSign(tenantid,userid,gcjcoordate,sitedesc,devicecode,siteregion,wgscoordate);
            return jsonObject;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            listener.onAddSign(jsonObject);
        }
    }

    public interface OnAddSignListener {
        void onAddSign(JSONObject jsonObject);
    }


    /**
     * Reads one page of sign history between a start time and an end time for a target user. The
     * page number, page size and sort are all kept as strings and passed on without parsing.
     */
    public static class GetSignHistoryListTask extends AsyncTask<Void, Void, SignModels> {
        private String tenantid;
        private String userid;
        private String starttime;
        private String endtime;
        private String touseid;
        private String pagenum;
        private String pagesize;
        private String sort;
        private OnGetSignListListenr listenr;

        public GetSignHistoryListTask(String tenant_id, String user_id, String start_time, String end_time, String to_userid, String pagenum, String pagesize,String sort, OnGetSignListListenr listenr) {
            this.tenantid = tenant_id;
            this.userid = user_id;
            this.starttime = start_time;
            this.endtime = end_time;
            this.touseid = to_userid;
            this.pagenum = pagenum;
            this.pagesize = pagesize;
            this.sort = sort;
            this.listenr = listenr;
        }

        @Override
        protected SignModels doInBackground(Void... params) {
            SignModels signs = TitaApplication.titaApi.getSignList(tenantid,userid,starttime,endtime,touseid,pagenum,pagesize,sort);
            return signs;
        }

        @Override
        protected void onPostExecute(SignModels signs) {
            super.onPostExecute(signs);
            // Runs on the UI thread, and the listener is called without a null check.
            listenr.onGetSignList(signs);
        }
    }

    public interface OnGetSignListListenr {
        void onGetSignList(SignModels signModels);
    }
}
