package com.belrivik.sdk;

import com.belrivik.sdk.http.HttpClient;
import com.google.gson.Gson;

import java.io.Serializable;

/**
 * Base of the API clients: the shared HTTP client, the JSON mapper and the
 * source (consumer key) sent with requests.
 */
public class BelrivikSupport implements Serializable {

	private static final long serialVersionUID = -2467052718371735235L;

	protected HttpClient http = new HttpClient();

	protected Gson gson = new Gson();

	protected String source = Constants.CONSUMER_KEY;

	public BelrivikSupport() {
	}
}
