package com.belrivik.titamobile.activity;

/**
 * The message screen as SearchActivity opens it for a message record: New_MessageActivity
 * without extras, i.e. the list of read messages.
 */
public class MessageActivity extends New_MessageActivity {
}
