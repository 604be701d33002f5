package com.belrivik.sdk.http;

/**
 * The temporary token of the OAuth exchange, traded for an AccessToken.
 */
public class RequestToken extends OAuthToken {

	private static final long serialVersionUID = -8214365845469757952L;

	public RequestToken(String token, String tokenSecret) {
		super(token, tokenSecret);
	}

	RequestToken(Response response) throws com.belrivik.sdk.BelrivikException {
		super(response);
	}
}
