/*
 * Callback for emoji-grid taps, made Serializable so it can travel inside a fragment's argument
 * Bundle.
 */
package com.belrivik.titamobile.custom_view;

import java.io.Serializable;

public abstract class CustomEmojiClickListener implements Serializable{
	
	private static final long serialVersionUID = 1L;

	public abstract void emojiClicked(String emojiIndex);
}
