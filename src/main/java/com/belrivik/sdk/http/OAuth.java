/*
 * Builds OAuth 1.0 HMAC-SHA1 parameters and signatures. generateOAuthParameters collects the
 * oauth_* pairs and merges them with the form parameters and the URL's query pairs. It encodes and
 * sorts that set into a base string together with the method and the normalized URL, then signs it
 * with generateSignature. The header methods join the result as OAuth name="value",... The
 * consumer key and secret are the only state, and the setters keep both non-null.
 */
package com.belrivik.sdk.http;

import java.io.Serializable;
import java.net.URL;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * OAuth 1.0 request signing (HMAC-SHA1): builds the Authorization header from the consumer key
 * and secret, the token and the request's method, URL and parameters.
 */
public class OAuth implements Serializable {

	private static final long serialVersionUID = -4368426677157998618L;
	private static final String HMAC_SHA1 = "HmacSHA1";
	private static final SecureRandom RAND = new SecureRandom();

	private String consumerKey = "";
	private String consumerSecret = "";

	public OAuth(String consumerKey, String consumerSecret) {
		setConsumerKey(consumerKey);
		setConsumerSecret(consumerSecret);
	}

	public void setConsumerKey(String consumerKey) {
		// Null is stored as an empty string, so the key parameter and the HMAC key are always
		// built from a string.
		this.consumerKey = consumerKey != null ? consumerKey : "";
	}

	public void setConsumerSecret(String consumerSecret) {
		this.consumerSecret = consumerSecret != null ? consumerSecret : "";
	}

	/**
	 * A header with a fresh nonce and the current time.
	 */
	String generateAuthorizationHeader(String method, String url, PostParameter[] params,
			OAuthToken token, String verifier) {
		// Two headers in the same second almost surely get different nonces; the sum is a long, so
		// it cannot overflow.
		long timestamp = System.currentTimeMillis() / 1000;
		long nonce = timestamp + RAND.nextInt();
		return "OAuth " + join(generateOAuthParameters(method, url, params, String.valueOf(nonce),
				String.valueOf(timestamp), token, verifier), ",", "\"");
	}

	/**
	 * The caller supplies nonce and timestamp, so the same inputs give the same header; no
	 * verifier is sent.
	 */
	public String generateAuthorizationHeader(String method, String url, PostParameter[] params,
			String nonce, String timestamp, OAuthToken otoken) {
		return "OAuth " + join(generateOAuthParameters(method, url, params, nonce, timestamp,
				otoken, null), ",", "\"");
	}

	/**
	 * The oauth_* parameters of a request, oauth_signature included.
	 */
	List<PostParameter> generateOAuthParameters(String method, String url, PostParameter[] params,
			String nonce, String timestamp, OAuthToken otoken, String verifier) {
		if (params == null) {
			params = new PostParameter[0];
		}
		List<PostParameter> oauthParams = new ArrayList<PostParameter>();
		oauthParams.add(new PostParameter("oauth_consumer_key", consumerKey));
		oauthParams.add(new PostParameter("oauth_signature_method", "HMAC-SHA1"));
		oauthParams.add(new PostParameter("oauth_timestamp", timestamp));
		oauthParams.add(new PostParameter("oauth_nonce", nonce));
		oauthParams.add(new PostParameter("oauth_version", "1.0"));
		// oauth_token is left out for a missing or empty token, as in the request-token step.
		if (otoken != null && otoken.getToken() != null && otoken.getToken().length() > 0) {
			oauthParams.add(new PostParameter("oauth_token", otoken.getToken()));
		}
		if (verifier != null) {
			oauthParams.add(new PostParameter("oauth_verifier", verifier));
		}
		// The signature covers the oauth pairs plus the form and query parameters, but only the
		// oauth pairs are returned and sent.
		List<PostParameter> signatureBaseParams = new ArrayList<PostParameter>(oauthParams);
		signatureBaseParams.addAll(Arrays.asList(params));
		signatureBaseParams.addAll(parseQuery(url));
		String base = method + "&" + encode(normalizeUrl(url)) + "&"
				+ encode(normalizeParameters(signatureBaseParams));
		oauthParams.add(new PostParameter("oauth_signature", generateSignature(base, otoken)));
		return oauthParams;
	}

	String generateSignature(String data, OAuthToken token) {
		try {
			// The key is enc(consumer secret)&enc(token secret), with an empty right half when
			// there is no token or secret. E.g. "cs" and "ts" give "cs&ts"; with no token it is
			// "cs&".
			String key = encode(consumerSecret) + "&"
					+ (token == null || token.getTokenSecret() == null ? "" : encode(token.getTokenSecret()));
			Mac mac = Mac.getInstance(HMAC_SHA1);
			mac.init(new SecretKeySpec(key.getBytes("UTF-8"), HMAC_SHA1));
			byte[] raw = mac.doFinal(data.getBytes("UTF-8"));
			return java.util.Base64.getEncoder().encodeToString(raw);
		} catch (Exception e) {
			// A failure such as a missing HmacSHA1 provider becomes unchecked, so callers need not
			// declare it.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Splits what follows the first '?' on '&' and then on the first '='. Empty pairs are skipped
	 * and a bare name gets an empty value, so "?a=1&&b" gives a=1 and b="". Decoding here lets
	 * every pair be re-encoded the same way for the base string.
	 */
	static List<PostParameter> parseQuery(String url) {
		List<PostParameter> list = new ArrayList<PostParameter>();
		int q = url.indexOf('?');
		if (q == -1)
			return list;
		for (String pair : url.substring(q + 1).split("&")) {
			if (pair.length() == 0)
				continue;
			String[] kv = pair.split("=", 2);
			list.add(new PostParameter(HttpClient.decode(kv[0]), kv.length > 1 ? HttpClient.decode(kv[1]) : ""));
		}
		return list;
	}

	/**
	 * Encodes first and sorts afterwards, so the order follows the encoded names and, for equal
	 * names, the encoded values.
	 */
	static String normalizeParameters(List<PostParameter> params) {
		List<PostParameter> encoded = new ArrayList<PostParameter>();
		for (PostParameter p : params) {
			encoded.add(new PostParameter(encode(p.name), encode(p.value)));
		}
		Collections.sort(encoded);
		return join(encoded, "&", "");
	}

	/**
	 * scheme://host[:port]/path, lower-case, without the query and the default port.
	 */
	static String normalizeUrl(String url) {
		try {
			URL u = new URL(url);
			String scheme = u.getProtocol().toLowerCase();
			int port = u.getPort();
			boolean defaultPort = port == -1 || (scheme.equals("http") && port == 80)
					|| (scheme.equals("https") && port == 443);
			return scheme + "://" + u.getHost().toLowerCase() + (defaultPort ? "" : ":" + port)
					+ u.getPath();
		} catch (java.net.MalformedURLException e) {
			// A URL that java.net.URL rejects is used as it stands up to the '?', without
			// lower-casing.
			int q = url.indexOf('?');
			return q == -1 ? url : url.substring(0, q);
		}
	}

	/**
	 * Names are never encoded here. With a quote, values are encoded, as the header needs. Without
	 * one, values are written as given, which normalizeParameters relies on after encoding them
	 * itself.
	 */
	static String join(List<PostParameter> params, String separator, String quote) {
		StringBuilder buf = new StringBuilder();
		for (PostParameter p : params) {
			if (buf.length() > 0)
				buf.append(separator);
			buf.append(p.name).append('=').append(quote).append(quote.length() > 0 ? encode(p.value) : p.value).append(quote);
		}
		return buf.toString();
	}

	/**
	 * Percent-encoding as OAuth asks for it (RFC 3986): spaces as %20, '~' kept.
	 */
	public static String encode(String value) {
		if (value == null)
			return "";
		try {
			// URLEncoder writes a space as '+', keeps '*' and escapes '~'; the replacements swap
			// these, so "a b*~" becomes "a%20b%2A~".
			return java.net.URLEncoder.encode(value, "UTF-8").replace("+", "%20")
					.replace("*", "%2A").replace("%7E", "~");
		} catch (java.io.UnsupportedEncodingException e) {
			return value;
		}
	}
}
