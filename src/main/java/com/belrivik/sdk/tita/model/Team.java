/*
 * Plain team record whose id, counts, name, creator and tag are read and written through public
 * fields.
 */
package com.belrivik.sdk.tita.model;

public class Team
{
    public int id;
    public String create_date;

    public int member_count;
    public String total_feed;
    public int new_feed_total;

    public String name;

    public User creator;
    public String about_tag;
}
