package com.belrivik.sdk.http;

import java.io.Serializable;

/**
 * An OAuth token and its secret, as given by the server after login or by the token exchange.
 */
public class OAuthToken implements Serializable {

	private static final long serialVersionUID = 3891133932519746686L;

	private String token;
	private String tokenSecret;

	public OAuthToken(String token, String tokenSecret) {
		this.token = token;
		this.tokenSecret = tokenSecret;
	}

	/**
	 * Reads "oauth_token=...&oauth_token_secret=..." as the token endpoints answer.
	 */
	OAuthToken(Response response) throws com.belrivik.sdk.BelrivikException {
		String[] pairs = response.asString().split("&");
		for (String pair : pairs) {
			String[] kv = pair.split("=", 2);
			if (kv.length == 2 && kv[0].equals("oauth_token")) {
				token = HttpClient.decode(kv[1]);
			} else if (kv.length == 2 && kv[0].equals("oauth_token_secret")) {
				tokenSecret = HttpClient.decode(kv[1]);
			}
		}
		if (token == null || tokenSecret == null) {
			throw new com.belrivik.sdk.BelrivikException("no token in answer: " + response.asString());
		}
	}

	public String getToken() {
		return token;
	}

	public String getTokenSecret() {
		return tokenSecret;
	}

	@Override
	public String toString() {
		return "OAuthToken{token='" + token + "'}";
	}
}
