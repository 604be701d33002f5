package com.belrivik.titamobile.fragment;

import android.os.Bundle;

/**
 * ContentActivity's message tab: the same read-message list New_MessageActivity shows.
 */
public class MessageBaseFragment extends MessageFragment {

	public static MessageBaseFragment newInstance(Bundle b) {
		MessageBaseFragment f = new MessageBaseFragment();
		return f;
	}
}
