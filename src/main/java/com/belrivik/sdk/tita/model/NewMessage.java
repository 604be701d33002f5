/*
 * Public-field holder for an array of message entries plus end id, end flag and total.
 */
package com.belrivik.sdk.tita.model;

public class NewMessage {

    public String end_id;
    public boolean is_end;
    public int total;
    public NewMessageEntiy[] entites;
}
