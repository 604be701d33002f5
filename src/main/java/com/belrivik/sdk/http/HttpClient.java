/*
 * Sends the API client's HTTP requests and runs the OAuth token exchange. Every verb helper ends
 * in request(). That method makes the URL ASCII and opens a connection with fixed timeouts. When
 * authenticate is true, it signs the request through the OAuth object with the token held in
 * oauthToken. It writes POST and PUT parameters as a form body, then wraps the answer in a
 * Response or throws. The token methods replace oauthToken before and after each exchange, so
 * whatever token they leave behind is the one every later signed call on this instance uses.
 */
package com.belrivik.sdk.http;

import com.belrivik.sdk.BelrivikException;
import com.belrivik.sdk.Constants;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONObject;

/**
 * HTTP for the API client, over HttpURLConnection. Authenticated requests carry an OAuth 1.0
 * HMAC-SHA1 Authorization header made from the consumer key and secret and the token given to
 * setToken. Form bodies are UTF-8. An error status or a failed connection is thrown as a
 * BelrivikException.
 */
public class HttpClient implements Serializable {

	private static final long serialVersionUID = 808018030183407996L;

	/**
	 * The names go unchanged to setRequestMethod and into the OAuth signature base string, so they
	 * must stay upper-case HTTP verbs.
	 */
	public enum Method {
		GET, POST, PUT, DELETE
	}

	/**
	 * Values are in milliseconds: 20 s to connect and 30 s of silence while reading. A timeout is
	 * an IOException and so ends as a BelrivikException.
	 */
	private static final int CONNECT_TIMEOUT = 20000;
	private static final int READ_TIMEOUT = 30000;

	private OAuth oauth = new OAuth(Constants.CONSUMER_KEY, Constants.CONSUMER_SECRET);
	/**
	 * Null until setToken, setOAuthAccessToken or an exchange method sets it. While null, requests
	 * are signed with the consumer secret alone and carry no oauth_token.
	 */
	private OAuthToken oauthToken = null;

	/**
	 * The exchange methods post to these, so the matching URL must be set before
	 * getOauthRequestToken or getOAuthAccessToken is called.
	 */
	private String requestTokenURL;
	private String authorizationURL;
	private String accessTokenURL;

	public HttpClient() {
	}

	public void setRequestTokenURL(String requestTokenURL) {
		this.requestTokenURL = requestTokenURL;
	}

	public void setAuthorizationURL(String authorizationURL) {
		this.authorizationURL = authorizationURL;
	}

	public String getAuthorizationURL() {
		return authorizationURL;
	}

	public void setAccessTokenURL(String accessTokenURL) {
		this.accessTokenURL = accessTokenURL;
	}

	public void setOAuthConsumer(String consumerKey, String consumerSecret) {
		oauth = new OAuth(consumerKey, consumerSecret);
	}

	public void setToken(String token, String tokenSecret) {
		oauthToken = new AccessToken(token, tokenSecret);
	}

	public void setOAuthAccessToken(AccessToken accessToken) {
		oauthToken = accessToken;
	}

	public RequestToken getOAuthRequestToken() throws BelrivikException {
		return getOauthRequestToken(null);
	}

	/**
	 * Clears the held token first, so the request-token call is signed with the consumer secret
	 * only. On success the new request token becomes the held token, ready for
	 * getOAuthAccessToken. If the call throws, oauthToken stays null.
	 */
	public RequestToken getOauthRequestToken(String callback_url) throws BelrivikException {
		PostParameter[] params = callback_url == null ? new PostParameter[0]
				: new PostParameter[]{new PostParameter("oauth_callback", callback_url)};
		oauthToken = null;
		RequestToken token = new RequestToken(request(Method.POST, requestTokenURL, params, true, null));
		oauthToken = token;
		return token;
	}

	public AccessToken getOAuthAccessToken(RequestToken token) throws BelrivikException {
		return getOAuthAccessToken(token, (String) null);
	}

	/**
	 * The request token must be held while this call is signed, because its secret is the second
	 * half of the HMAC key. The pin, if given, is sent as oauth_verifier. On success the access
	 * token replaces it for all later signed calls; on failure the request token remains held.
	 */
	public AccessToken getOAuthAccessToken(RequestToken token, String pin) throws BelrivikException {
		oauthToken = token;
		AccessToken accessToken = new AccessToken(request(Method.POST, accessTokenURL,
				new PostParameter[0], true, pin));
		oauthToken = accessToken;
		return accessToken;
	}

	public AccessToken getOAuthAccessToken(String token, String tokenSecret) throws BelrivikException {
		return getOAuthAccessToken(new RequestToken(token, tokenSecret));
	}

	public AccessToken getOAuthAccessToken(String token, String tokenSecret, String oauth_verifier)
			throws BelrivikException {
		return getOAuthAccessToken(new RequestToken(token, tokenSecret), oauth_verifier);
	}

	/**
	 * The URL with the OAuth parameters of a signed GET added to its query.
	 */
	public String getSignatureUrl(String url) throws BelrivikException {
		// The URL is made ASCII before signing, so the signed URL and the returned URL are the
		// same string.
		url = toAscii(url);
		// Seconds since the epoch. The nonce is this plus a random int and may be negative, e.g.
		// timestamp 1000 plus -1500 gives nonce -500.
		long timestamp = System.currentTimeMillis() / 1000;
		StringBuilder buf = new StringBuilder(url);
		for (PostParameter p : oauth.generateOAuthParameters(Method.GET.name(), url, null,
				String.valueOf(timestamp + new java.util.Random().nextInt()), String.valueOf(timestamp),
				oauthToken, null)) {
			// Each OAuth pair, signature last, is added to the query. The first gets '?' if the
			// URL has none yet, every other one '&'. Names are added as they are; values go
			// through OAuth.encode.
			buf.append(buf.indexOf("?") == -1 ? '?' : '&').append(p.name).append('=')
					.append(OAuth.encode(p.value));
		}
		return buf.toString();
	}

	public Response get(String url, boolean authenticate) throws BelrivikException {
		return request(Method.GET, url, null, authenticate, null);
	}

	public Response post(String url, PostParameter[] params, boolean authenticate)
			throws BelrivikException {
		return request(Method.POST, url, params, authenticate, null);
	}

	public Response put(String url, boolean authenticate) throws BelrivikException {
		return request(Method.PUT, url, null, authenticate, null);
	}

	public Response put(String url, PostParameter[] params, boolean authenticate)
			throws BelrivikException {
		return request(Method.PUT, url, params, authenticate, null);
	}

	public Response delete(String url, boolean authenticate) throws BelrivikException {
		return request(Method.DELETE, url, null, authenticate, null);
	}

	public JSONObject getJson(String url, boolean authenticate) throws BelrivikException {
		return get(url, authenticate).asJSONObject();
	}

	public JSONArray getJsonArray(String url, boolean authenticate) throws BelrivikException {
		return get(url, authenticate).asJSONArray();
	}

	public String getJsonString(String url, boolean authenticate) throws BelrivikException {
		return get(url, authenticate).asString();
	}

	public JSONObject postJson(String url, PostParameter[] params, boolean authenticate)
			throws BelrivikException {
		return post(url, params, authenticate).asJSONObject();
	}

	public JSONArray postJsonArray(String url, PostParameter[] params, boolean authenticate)
			throws BelrivikException {
		return post(url, params, authenticate).asJSONArray();
	}

	public String postString(String url, PostParameter[] params, boolean authenticate)
			throws BelrivikException {
		return post(url, params, authenticate).asString();
	}

	public JSONObject putJson(String url, PostParameter[] params, boolean authenticate)
			throws BelrivikException {
		return put(url, params, authenticate).asJSONObject();
	}

	/**
	 * Login posts before any token exists; a failure gives null instead of an exception.
	 */
	public JSONObject postJsonForLogin(String url, PostParameter[] params, boolean authenticate) {
		// Only BelrivikException is caught. A null can also mean an empty answer body, since
		// asJSONObject gives null for that.
		try {
			return postJson(url, params, authenticate);
		} catch (BelrivikException e) {
			e.printStackTrace();
			return null;
		}
	}

	private Response request(Method method, String url, PostParameter[] params,
			boolean authenticate, String verifier) throws BelrivikException {
		// A null array is treated as empty, so signing and body encoding need no null checks.
		if (params == null) {
			params = new PostParameter[0];
		}
		// The same converted URL is both opened and signed, so the signature base matches what is
		// sent.
		url = toAscii(url);
		HttpURLConnection con = null;
		try {
			con = (HttpURLConnection) new URL(url).openConnection();
			con.setConnectTimeout(CONNECT_TIMEOUT);
			con.setReadTimeout(READ_TIMEOUT);
			con.setRequestMethod(method.name());
			// Asks for an uncompressed answer, so read() can decode the bytes directly as UTF-8.
			con.setRequestProperty("Accept-Encoding", "identity");
			if (authenticate) {
				// Signs over the URL's query pairs and this params array; the same array is
				// written as the body below, so body and signature agree.
				con.setRequestProperty("Authorization", oauth.generateAuthorizationHeader(
						method.name(), url, params, oauthToken, verifier));
			}
			// Only POST and PUT carry a body; get and delete always pass null params.
			if (method == Method.POST || method == Method.PUT) {
				byte[] body = encodeParameters(params).getBytes("UTF-8");
				con.setDoOutput(true);
				con.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded; charset=UTF-8");
				// Fixed length makes the connection send Content-Length equal to body.length and
				// stream without buffering. Writing more or fewer bytes raises an IOException.
				con.setFixedLengthStreamingMode(body.length);
				OutputStream os = con.getOutputStream();
				os.write(body);
				os.close();
			}
			int status = con.getResponseCode();
			// From status 400 up the body is in the error stream. That stream may be null when the
			// server sent none, and the body is then taken as empty.
			InputStream is = status >= 400 ? con.getErrorStream() : con.getInputStream();
			String text = is == null ? "" : read(is);
			// 3xx answers that were not followed also count as errors. The status is kept for
			// getStatusCode; e.g. a 404 on GET gives "404 GET <url>: " followed by the body.
			if (status >= 300) {
				throw new BelrivikException(status + " " + method + " " + url + ": " + text, status);
			}
			return new Response(status, text);
		} catch (IOException e) {
			// Connection, timeout and write failures end here; these exceptions keep the default
			// status -1.
			throw new BelrivikException(method + " " + url + ": " + e, e);
		} finally {
			// Runs on success and failure alike, after the body has been read in full.
			if (con != null) {
				con.disconnect();
			}
		}
	}

	/**
	 * Reads to the end in 4 KB chunks and closes the stream. The whole body is decoded as UTF-8 in
	 * one step, so a multi-byte character split across chunks stays intact.
	 */
	private static String read(InputStream is) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = is.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
		is.close();
		return new String(out.toByteArray(), "UTF-8");
	}

	/**
	 * name=value pairs joined by '&', names and values URL-encoded as UTF-8.
	 */
	public static String encodeParameters(PostParameter[] params) {
		// Null entries are skipped without leaving an empty pair; e.g. [a=1, null, b="x y"] gives
		// "a=1&b=x+y", since URLEncoder writes a space as '+'.
		StringBuilder buf = new StringBuilder();
		if (params == null)
			return "";
		for (PostParameter p : params) {
			if (p == null)
				continue;
			if (buf.length() > 0)
				buf.append('&');
			buf.append(encode(p.name)).append('=').append(encode(p.value));
		}
		return buf.toString();
	}

	/**
	 * A null value becomes an empty string, so such a parameter is sent as "name=".
	 */
	static String encode(String value) {
		try {
			return URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	/**
	 * Returns the input unchanged when it cannot be decoded, such as a '%' not followed by two hex
	 * digits.
	 */
	static String decode(String value) {
		try {
			return URLDecoder.decode(value, "UTF-8");
		} catch (Exception e) {
			return value;
		}
	}

	/**
	 * Percent-encodes (UTF-8) the characters a URL may not carry as they are, such as spaces or
	 * Chinese text put into a query unencoded; '%' escapes already there are kept.
	 */
	static String toAscii(String url) {
		// Works byte by byte on the UTF-8 form. Bytes up to 0x20, bytes 0x7f and up (which
		// includes every byte of a multi-byte character) and the listed signs become %XX in
		// upper-case hex. '%', '?', '&', '=' and '/' pass through. E.g. "a b" becomes "a%20b", and
		// 'é' (bytes C3 A9) becomes "%C3%A9".
		StringBuilder buf = new StringBuilder();
		try {
			for (byte b : url.getBytes("UTF-8")) {
				int c = b & 0xff;
				if (c <= 0x20 || c >= 0x7f || c == '"' || c == '<' || c == '>' || c == '|'
						|| c == '{' || c == '}' || c == '\\' || c == '^' || c == '`') {
					// c >> 4 is the high hex digit and c & 0xf the low one; e.g. 0x20 gives '2'
					// then '0'.
					buf.append('%').append(Character.toUpperCase(Character.forDigit(c >> 4, 16)))
							.append(Character.toUpperCase(Character.forDigit(c & 0xf, 16)));
				} else {
					buf.append((char) c);
				}
			}
		} catch (UnsupportedEncodingException e) {
			return url;
		}
		return buf.toString();
	}
}
