/*
 * Posts a comment on a feed item through titaApi.addComment2 on a background thread and passes the
 * returned Comment to OnSetCommentListener on the UI thread. All nine constructor arguments are
 * stored unchanged, and postsource becomes the API's source argument.
 */
package com.belrivik.titamobile.AsyncTask;

import android.os.AsyncTask;

import com.belrivik.sdk.tita.model.Comment;
import com.belrivik.titamobile.provider.TitaApplication;

public class SetCommentTask extends AsyncTask<Void, Void, Comment> {
    private String tenantid;
    private String userid;
    private String feedid;
    private String commentid;
    private String m_msg;
    private String attachurl;
    private int type;
    private int source;
    private OnSetCommentListener listener;

    public SetCommentTask(String tenantId, String userID, String feedid, String commentId, String msg, String attachUrl, int type, int postsource, OnSetCommentListener listener) {
        this.tenantid = tenantId;
        this.userid = userID;
        this.feedid = feedid;
        this.commentid = commentId;
        this.m_msg = msg;
        this.attachurl = attachUrl;
        this.type = type;
        this.source = postsource;
        this.listener = listener;
    }

    @Override
    protected Comment doInBackground(Void... params) {
        // The fields are passed in the same order the constructor received them, so a caller's
        // argument order maps directly onto addComment2.
        return TitaApplication.titaApi.addComment2(tenantid, userid, feedid, commentid, m_msg, attachurl, type, source);
    }

    @Override
    protected void onPostExecute(Comment comment) {
        super.onPostExecute(comment);
        // The listener is called without a null check, so it must be set when the task is
        // constructed.
        listener.onsetComment(comment);
    }

    public interface OnSetCommentListener {
        void onsetComment(Comment result);
    }

}
