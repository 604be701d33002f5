package com.belrivik.sdk;

/**
 * Where the API client sends its requests. The client builds every URL as
 * getScheme() + host + path, e.g. "http://" + "api.tita.com/Tita/...".
 * Setting the system property "tita.scheme" to "http://127.0.0.1:PORT/" sends
 * them to a server on this machine instead, as
 * http://127.0.0.1:PORT/api.tita.com/Tita/...; without it the code's own host stays.
 */
public class Configuration {

	public static final String SCHEME_PROPERTY = "tita.scheme";

	public static String getScheme() {
		return System.getProperty(SCHEME_PROPERTY, "http://");
	}
}
