package com.belrivik.sdk.http;

/**
 * The token that authenticated requests are signed with.
 */
public class AccessToken extends OAuthToken {

	private static final long serialVersionUID = -6474932487549396316L;

	public AccessToken(String token, String tokenSecret) {
		super(token, tokenSecret);
	}

	AccessToken(Response response) throws com.belrivik.sdk.BelrivikException {
		super(response);
	}
}
