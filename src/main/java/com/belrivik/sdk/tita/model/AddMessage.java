package com.belrivik.sdk.tita.model;

import java.io.Serializable;

/**
 * A new message, sent as JSON (gson) in the "addMessage" form field of message/add.
 */
public class AddMessage implements Serializable {
	private static final long serialVersionUID = 1L;
}
