/*
 * Pairs a Feeds block and a Messages block read from one JSON object. fillOne always replaces both
 * with new instances and fills each one only when its key holds an object. The getters create
 * empty instances if either field is still null.
 */
package com.belrivik.sdk.tita.model;

import org.codehaus.jettison.json.JSONObject;

public class FeedAndMessage {
	private Feeds feed_entites;
	private Messages tita_message_entites;

	public Feeds getFeed_entites() {
		if (feed_entites == null)
			feed_entites = new Feeds();
		return feed_entites;
	}

	public void setFeed_entites(Feeds feed_entites) {
		this.feed_entites = feed_entites;
	}

	public Messages getTita_message_entites() {
		if (tita_message_entites == null)
			tita_message_entites = new Messages();
		return tita_message_entites;
	}

	public void setTita_message_entites(Messages tita_message_entites) {
		this.tita_message_entites = tita_message_entites;
	}

	public void fillOne(JSONObject object) {
		// Fresh instances come first, so a missing key leaves an empty block rather than data from
		// an earlier call.
		feed_entites = new Feeds();
		tita_message_entites = new Messages();
		if (object.optJSONObject("feed_entites") != null)
			feed_entites.fillOne(object.optJSONObject("feed_entites"));
		if (object.optJSONObject("tita_message_entites") != null)
			tita_message_entites.fillOne(object
					.optJSONObject("tita_message_entites"));
	}

}
