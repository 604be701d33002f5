package com.belrivik.sdk;

/**
 * The application's OAuth consumer credentials and fixed addresses.
 */
public class Constants {

	/** Sent as appkey/source and as oauth_consumer_key. */
	public static final String CONSUMER_KEY = "titamobile";

	/** Signs requests together with the user's token secret. */
	public static final String CONSUMER_SECRET = "titamobile-secret";

	/** Page about the newest version of the app. */
	public static final String NEW_VERSION_URL = Configuration.getScheme() + "api.tita.com/app/newversion";
}
