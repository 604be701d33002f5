/*
 * Serializable public-field holder for one feed entry: text, dates, flags, comments, attachments,
 * the posting user, and app and object fields. Unlike MyDailyFeed, its flags are primitive
 * booleans, so they default to false rather than null.
 */
package com.belrivik.sdk.tita.model;

import java.io.Serializable;

public class NewMessageEntiy implements Serializable {
    private static final long serialVersionUID = -4699149799683121107L;

    public int application_Source;

    public int comment_total;

    public String content;

    public String create_date;

    public String feed_id;

    public int feed_type;

    public boolean is_emmpty;

    public boolean is_private;

    public boolean editable;

    public boolean feedEdit;

    public Attachment[] attachment;

    public Comment[] commends;

    public User user;

    public int post_source;

    public App app;

    public String obj_id;
    public String obj_name;
    public String obj_url;
    public String obj_logo;
    public int obj_type;
    public String app_id;
    public String app_name;
    public String app_type;
}
