package com.belrivik.sdk.tita;

import com.belrivik.sdk.BelrivikException;
import com.belrivik.sdk.BelrivikSupport;
import com.belrivik.sdk.Configuration;
import com.belrivik.sdk.Constants;
import com.belrivik.sdk.http.AccessToken;
import com.belrivik.sdk.http.HttpClient;
import com.belrivik.sdk.http.PostParameter;
import com.belrivik.sdk.http.RequestToken;
import com.belrivik.sdk.http.Response;
import com.belrivik.sdk.tita.model.Comment;
import com.belrivik.sdk.tita.model.Feeds;
import com.belrivik.sdk.tita.model.ResponseData;
import com.belrivik.sdk.tita.model.Result;
import com.belrivik.sdk.tita.model.Teams;
import com.belrivik.sdk.tita.model.UploadFileResult;
import com.belrivik.sdk.tita.model.UserDetail;
import com.belrivik.sdk.tita.model.UserProfile;
import com.belrivik.sdk.tita.model.Users;
import com.belrivik.titamobile.provider.TitaApplication;
import com.belrivik.titamobile.utils.BaseUtils;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Map;
import org.codehaus.jettison.json.JSONObject;

/**
 * Client for the Tita endpoints. Each call builds a URL from baseURL or domainURL plus the tenant
 * id and hands it to the inherited http client. Responses are parsed with the inherited gson or
 * filled into model objects.
 */
public class Tita extends BelrivikSupport implements Serializable {
    private String domainURL = Configuration.getScheme() + "api.service.example/";
    String baseURL = Configuration.getScheme() + "api.service.example/Tita";
    private String data_format = "json";
    /**
     * Locale.ENGLISH keeps day and month names in English whatever the device locale is. In this
     * class the formatter only takes part in equals, hashCode and toString.
     */
    private SimpleDateFormat format = new SimpleDateFormat(
            "EEE, d MMM yyyy HH:mm:ss z", Locale.ENGLISH);
    /**
     * These two endpoints are fixed when the object is built, from Configuration's scheme.
     * setBaseURL and setDomainURL do not change them.
     */
    private final String LOGIN_QQ = Configuration.getScheme() + "api.service.example/OAuth/EnterpriseQQAuthorizeLogin";
    private final String TOBUYTITA = Configuration.getScheme() + "api.service.example/OAuth/AddPurchaser";
    /**
     * MessageFormat pattern where {0} is the base URL and {1} the tenant id.
     */
    private String ADDCOMMENTURL = "{0}/{1}/comment";

    /**
     * The consumer setup and token-exchange methods are synchronized on this instance. The setters
     * for an existing access token are not.
     */
    synchronized public void setOAuthConsumer(String consumerKey,
                                              String consumerSecret) {
        http.setOAuthConsumer(consumerKey, consumerSecret);
    }

    public RequestToken getOAuthRequestToken() throws BelrivikException {
        return http.getOAuthRequestToken();
    }

    public RequestToken getOAuthRequestToken(String callback_url)
            throws BelrivikException {
        return http.getOauthRequestToken(callback_url);
    }

    synchronized public AccessToken getOAuthAccessToken(
            RequestToken requestToken) throws BelrivikException {
        return http.getOAuthAccessToken(requestToken);
    }

    synchronized public AccessToken getOAuthAccessToken(
            RequestToken requestToken, String pin) throws BelrivikException {
        AccessToken access_token = http.getOAuthAccessToken(requestToken, pin);
        return access_token;

    }

    synchronized public AccessToken getOAuthAccessToken(String token,
                                                        String tokenSecret) throws BelrivikException {
        AccessToken access_token = http.getOAuthAccessToken(token, tokenSecret);
        return access_token;

    }

    synchronized public AccessToken getOAuthAccessToken(String token,
                                                        String tokenSecret, String oauth_verifier) throws BelrivikException {
        return http.getOAuthAccessToken(token, tokenSecret, oauth_verifier);
    }

    /**
     * Replaces the access token on the shared http client, and every later authenticated call uses
     * it.
     */
    public void setOAuthAccessToken(AccessToken accessToken) {
        http.setOAuthAccessToken(accessToken);
    }

    /**
     * Wraps the pair in an AccessToken and delegates to the overload above.
     */
    public void setOAuthAccessToken(String token, String tokenSecret) {
        setOAuthAccessToken(new AccessToken(token, tokenSecret));
    }

    /**
     * Equality covers http, baseURL, source and format only. domainURL and data_format are
     * ignored. hashCode uses the same four fields, so the two stay consistent.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        Tita tita = (Tita) o;

        if (!baseURL.equals(tita.baseURL))
            return false;
        if (!format.equals(tita.format))
            return false;
        if (!http.equals(tita.http))
            return false;
        if (!source.equals(tita.source))
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = http.hashCode();
        result = 31 * result + baseURL.hashCode();
        result = 31 * result + source.hashCode();
        result = 31 * result + format.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "Tita{" +
                "http=" + http +
                ", baseURL='" + baseURL + '\'' +
                ", source='" + source + '\'' +
                ", format=" + format +
                '}';
    }

    public void setToken(String token, String tokenSecret) {
        http.setToken(token, tokenSecret);
    }

    /**
     * @param baseURL base URL
     */
    public Tita(String baseURL) {
        // Field initializers run before this body, so the argument replaces the default baseURL.
        // domainURL keeps its default until setDomainURL is called.
        super();
        this.baseURL = baseURL;
    }

    public void setBaseURL(String baseURL) {
        this.baseURL = baseURL;
    }

    public String getBaseURL() {
        return baseURL;
    }

    public String getDomainURL() {
        return this.domainURL;
    }

    public void setDomainURL(String domainURL) {
        this.domainURL = domainURL;
    }

    /**
     * Passes a null array, so only the source parameter is added.
     */
    public Response get(String url, boolean authenticate)
            throws BelrivikException {
        return get(url, (PostParameter[]) null, authenticate);
    }

    /**
     * Convenience overloads that wrap one or two name/value pairs into a PostParameter array for
     * the general get below.
     */
    protected Response get(String url, String name1, String value1,
                           boolean authenticate) throws BelrivikException {
        return get(url, new PostParameter[]{new PostParameter(name1, value1)},
                authenticate);
    }

    protected Response get(String url, String name1, String value1,
                           String name2, String value2, boolean authenticate)
            throws BelrivikException {
        return get(url, new PostParameter[]{new PostParameter(name1, value1),
                new PostParameter(name2, value2)}, authenticate);
    }

    protected Response get(String url, PostParameter[] params,
                           boolean authenticate) throws BelrivikException {
        // Makes every URL sent through this overload carry the consumer key as source. With no
        // query yet, "x/feeds" becomes "x/feeds?source=KEY". With a query, the key is appended
        // after "&". The "source" test is a plain substring match anywhere in the URL.
        if (url.indexOf("?") == -1) {
            url += "?source=" + Constants.CONSUMER_KEY;
        } else if (url.indexOf("source") == -1) {
            url += "&source=" + Constants.CONSUMER_KEY;
        }

        // After the step above the URL always contains "?", so extra parameters can always be
        // joined with "&". Null or empty params send the URL unchanged.
        if (params != null && params.length > 0) {

            return http.get(url + "&" + HttpClient.encodeParameters(params),
                    authenticate);
        }
        return http.get(url, authenticate);
    }

    private PostParameter[] generateParameterArray(Map<String, String> parames) throws BelrivikException {
        PostParameter[] array = new PostParameter[parames.size()];
        int i = 0;
        for (String key : parames.keySet()) {
            if (parames.get(key) != null) {
                array[i] = new PostParameter(key, parames.get(key));
                i++;
            }
        }
        return array;
    }

    /**
     * 获取未处理提醒ID列表
     *
     * @param tenant_id
     * @param user_id
     * @param type
     * @return
     * @throws BelrivikException
     */
    public String[] getIndicatorObjectIds(String tenant_id, Integer user_id, int type) throws BelrivikException {
        String url = getBaseURL() + "/" + tenant_id + "/indicator/objectids?user_id=" + user_id + "&type=" + type
                + "&format=" + data_format;
        Response response = http.get(url, true);
        // The TypeToken tells Gson to read a JSON array of strings. As with Gson in general, an
        // empty body parses to null.
        return gson.fromJson(response.asString(),
                new TypeToken<String[]>() {
                }.getType());
    }

    /**
     * 获取当前登录用户所在团队列表
     *
     * @param tenant_id
     * @param user_id
     * @return Teams
     * @throws BelrivikException
     */
    public Teams getUserTeams(String tenant_id, Integer user_id)
            throws BelrivikException {
        String url = getBaseURL() + "/" + tenant_id + "/team/get?user_id="
                + user_id + "&format=" + data_format;
        Response response = http.get(url, true);
        return gson.fromJson(response.asString(), Teams.class);
    }

    /**
     * 获取公司下所有团队
     *
     * @param tenant_id
     * @param user_id
     * @return Teams
     * @throws BelrivikException
     */
    public Teams getTenantTeams(String tenant_id, Integer user_id)
            throws BelrivikException {
        String url = getBaseURL() + "/" + tenant_id + "/team/tenant/get?user_id="
                + user_id + "&format=" + data_format;
        Response response = http.get(url, true);
        return gson.fromJson(response.asString(), Teams.class);
    }

    /**
     * 获取用户最近浏览的团队
     *
     * @param tenant_id
     * @param user_id
     * @return Teams
     * @throws BelrivikException
     */
    public Teams getViewTeams(String tenant_id, Integer user_id)
            throws BelrivikException {
        String url = getBaseURL() + "/" + tenant_id + "/team/browsed/get"
                + "?user_id=" + user_id + "&format=" + data_format;
        Response response = http.get(url, true);
        return gson.fromJson(response.asString(), Teams.class);
    }

    /**
     * 获取在线粉丝
     *
     * @param tenant_id
     * @param user_id
     * @return Users
     * @throws BelrivikException
     */
    public Users getOnlinFans(String tenant_id, Integer user_id)
            throws BelrivikException {
        String url = getBaseURL() + "/" + tenant_id + "/user/onlinefans?"
                + "user_id=" + user_id + "&format=" + data_format;
        Response response = http.get(url, true);
        return gson.fromJson(response.asString(), Users.class);
    }

    /**
     * 根据用户Id获取简要信息
     *
     * @param tenant_id
     * @param user_id
     * @return UserDetail
     * @throws BelrivikException
     */
    public UserDetail getUserDetail(String tenant_id, Integer user_id)
            throws BelrivikException {
        // This endpoint is built on domainURL, not baseURL, so changing baseURL does not move it.
        String url = getDomainURL() + "User/" + tenant_id
                + "/v1/getuserprofilebyidV2?other_user_id=" + user_id + "&format=" + data_format;
        // Returns an empty UserDetail, never null, when no JSON comes back.
        UserDetail detail = new UserDetail();
        JSONObject jsonObject = http.getJson(url, true);
        if (jsonObject != null) {
            detail.fillOne(jsonObject);
        }
        return detail;
    }

    /**
     * 根据用户Id获取用户信息
     *
     * @param tenant_id
     * @param user_id
     * @return UserProfile
     * @throws BelrivikException
     */
    public UserProfile getUserProfile(String tenant_id, Integer user_id)
            throws BelrivikException {
        String url = getBaseURL() + "/" + tenant_id + "/user/profileV2?other_user_id=" + user_id
                + "&format=" + data_format;
        // Returns an empty UserProfile, never null, when no JSON comes back.
        UserProfile profile = new UserProfile();
        JSONObject jsonObject = http.getJson(url, true);
        if (jsonObject != null) {
            profile.fillOne(jsonObject);
        }
        return profile;
    }

    /**
     * 搜索员工
     *
     * @param tenant_id
     * @param user_id
     * @param seach_key
     * @return Users
     * @throws BelrivikException
     */
    public Users seachstaff(String tenant_id, Integer user_id, String seach_key)
            throws BelrivikException {
        try {
            // Encodes as UTF-8, so a space becomes "+" and "张" becomes "%E5%BC%A0". A null key
            // throws NullPointerException here.
            seach_key = URLEncoder.encode(seach_key, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported; the key is left unencoded otherwise
        }
        String url =
                getBaseURL() + "/" + tenant_id + "/user/search?user_id="
                        + user_id + "&seach_key=" + seach_key + "&format="
                        + data_format;
        Response response = http.get(url, true);
        return gson.fromJson(response.asString(), Users.class);
    }

    /**
     * 获取用户关注列表
     *
     * @param tenant_id
     * @param user_id
     * @param other_user_id
     * @param page_index
     * @param page_size
     * @return
     * @throws BelrivikException
     */
    public Users getUserFollow(String tenant_id, Integer user_id, Integer other_user_id, Integer page_index, Integer page_size) throws BelrivikException {
        String url = getBaseURL() + "/" + tenant_id + "/user/followsV2?user_id=" + user_id
                + "&other_user_id=" + other_user_id + "&page_index=" + page_index + "&page_size=" + page_size + "&format=" + data_format;
        Response response = http.get(url, true);
        return gson.fromJson(response.asString(), Users.class);
    }

    /**
     * 用户登录Tita
     *
     * @param tenant_id
     * @param user_name
     * @param psd
     * @return ResponseData
     * @throws BelrivikException
     */
    public ResponseData login(String tenant_id, String user_name, String psd,
                              Short platform_type) throws BelrivikException {
        ResponseData data = new ResponseData();
        String url = getDomainURL() + "OAuth/AuthorizeLogin?format=" + data_format;
        PostParameter[] postParams = new PostParameter[4];
        postParams[0] = new PostParameter("appkey", Constants.CONSUMER_KEY);
        postParams[1] = new PostParameter("email", user_name);
        postParams[2] = new PostParameter("pwd", psd);
        // platform_type must be non-null; calling toString on null throws NullPointerException
        // before any request is sent.
        postParams[3] = new PostParameter("platform", platform_type.toString());
        JSONObject jsonObject = http.postJsonForLogin(url, postParams, true);
        // fillOne must run before getMsg is read for the role and the token. The returned token
        // and secret then go onto the shared http client, so every later authenticated call runs
        // as the user who just logged in. The role is stored application-wide. A null response
        // makes the method return null, not an empty ResponseData.
        if (jsonObject != null) {
            data.fillOne(jsonObject);
            TitaApplication.setCurrentUserRole(data.getMsg().getCurrentUserRole());
            http.setToken(data.getMsg().getAccessToken(), data.getMsg().getAccessSecret());
        } else {
            data = null;
        }
        return data;
    }

    /**
     * 用户QQ授权登录Tita
     *
     * @param openID
     * @param accessToken
     * @param companyId
     * @param platform
     * @return
     */
    public ResponseData login_qq(String openID, String accessToken, String companyId, String platform) {
        ResponseData data = new ResponseData();
        String url = LOGIN_QQ + "?format=" + data_format;
        PostParameter[] postParams = new PostParameter[5];
        postParams[0] = new PostParameter("appkey", Constants.CONSUMER_KEY);
        postParams[1] = new PostParameter("open_id", openID);
        postParams[2] = new PostParameter("access_token", accessToken);
        postParams[3] = new PostParameter("company_id", companyId);
        postParams[4] = new PostParameter("platform", platform.toString());
        JSONObject jsonObject = http.postJsonForLogin(url, postParams, true);
        // Same flow as login: on success the role is stored application-wide and the returned
        // token replaces the one on the http client. A null response returns null. platform must
        // be non-null.
        if (jsonObject != null) {
            data.fillOne(jsonObject);
            TitaApplication.setCurrentUserRole(data.getMsg().getCurrentUserRole());
            http.setToken(data.getMsg().getAccessToken(), data.getMsg().getAccessSecret());
        } else {
            data = null;
        }
        return data;
    }

    /**
     * Tita广告打开页面留下联系方式
     *
     * @param companyname
     * @param username
     * @param email
     * @param phone
     * @param scale
     * @return
     */
    public JSONObject tobuyTita(String companyname, String username, String email, String phone, String scale, String
            note) {
        JSONObject json = null;
        String url = TOBUYTITA + "?format=" + data_format;
        PostParameter[] postParams = new PostParameter[6];
        postParams[0] = new PostParameter("company_name", companyname);
        postParams[1] = new PostParameter("user_name", username);
        postParams[2] = new PostParameter("email", email);
        postParams[3] = new PostParameter("phone", phone);
        postParams[4] = new PostParameter("scale", scale);
        postParams[5] = new PostParameter("note", note);

        // A BelrivikException is printed and swallowed, so callers get null both for a failed
        // request and for an empty response.
        try {
            json = http.postJson(url, postParams, true);
        } catch (BelrivikException e) {

            e.printStackTrace();
        }
        return json;
    }

    /**
     * 用户退出登录
     *
     * @param tenant_id
     * @param user_Id
     * @return Boolean
     * @throws BelrivikException
     */
    public Boolean loginOutTita(String tenant_id, Integer user_Id, Short platform_type)
            throws BelrivikException {
        String url = getBaseURL() + "/" + tenant_id + "/user/logout?"
                + "format=" + data_format;
        PostParameter[] postParams = new PostParameter[2];
        // user_Id is unboxed, so a null id throws NullPointerException before the request. The
        // same holds for platform_type.
        postParams[0] = new PostParameter("user_Id", user_Id.intValue());
        postParams[1] = new PostParameter("platform_type", platform_type.toString());

        Response response = http.post(url, postParams, true);
        // The response body must be a JSON boolean. An empty body gives null rather than false.
        return gson.fromJson(response.asString(), Boolean.class);
    }

    /**
     * 关注用户
     *
     * @param tenant_id
     * @param user_id
     * @param follow_userId
     * @throws BelrivikException
     */
    public void addFolow(String tenant_id, Integer user_id, Integer follow_userId)
            throws BelrivikException {
        String url = getBaseURL() + "/" + tenant_id + "/user/fans?"
                + "format=" + data_format;
        PostParameter[] postParams = new PostParameter[2];
        // Both ids are unboxed, so null ids throw NullPointerException before any request.
        postParams[0] = new PostParameter("user_id", user_id.intValue());
        postParams[1] = new PostParameter("follow_userId", follow_userId.intValue());
        http.post(url, postParams, true);

    }

    /**
     * 取消关注
     *
     * @param tenant_id
     * @param user_id
     * @param cancel_userId
     * @throws BelrivikException
     */
    public void cancelFolow(String tenant_id, Integer user_id, Integer cancel_userId)
            throws BelrivikException {
        String url = getBaseURL() + "/" + tenant_id + "/user/fans/cancel?"
                + "format=" + data_format;
        PostParameter[] postParams = new PostParameter[2];
        // Both ids are unboxed, so null ids throw NullPointerException before any request.
        postParams[0] = new PostParameter("user_id", user_id.intValue());
        postParams[1] = new PostParameter("cancel_userId", cancel_userId.intValue());
        http.post(url, postParams, true);

    }

    /**
     * 更新用户信息
     *
     * @param tenant_id
     * @param user_id
     * @param userprofile
     * @throws BelrivikException
     */
    public void updateuserProfile(String tenant_id, Integer user_id, UserProfile userprofile)
            throws BelrivikException {
        // The whole profile is serialized to JSON and sent as one form field, userProfile, in a
        // PUT request.
        String userprofilejson = gson.toJson(userprofile, new TypeToken<UserProfile>() {
        }.getType());
        String url = getBaseURL() + "/" + tenant_id + "/user/profile?"
                + "format=" + data_format;
        PostParameter[] postParams = new PostParameter[2];
        postParams[0] = new PostParameter("user_id", user_id.intValue());
        postParams[1] = new PostParameter("userProfile", userprofilejson);

        http.put(url, postParams, true);

    }

    /**
     * 修改用户密码
     *
     * @param tenant_id
     * @param email
     * @param old_password
     * @param new_password
     * @return Boolean
     * @throws BelrivikException
     */
    public Boolean changePassword(String tenant_id, String email, String old_password
            , String new_password) throws BelrivikException {
        String url = getBaseURL() + "/" + tenant_id + "/user/account?"
                + "format=" + data_format;
        PostParameter[] postParams = new PostParameter[3];
        postParams[0] = new PostParameter("email", email);
        postParams[1] = new PostParameter("old_password", old_password);
        postParams[2] = new PostParameter("new_password", new_password);
        Response response = http.put(url, postParams, true);
        // Expects a JSON boolean in the body, like loginOutTita.
        return gson.fromJson(response.asString(), Boolean.class);
    }

    /**
     * 保存转发的动态
     *
     * @param tenant_id
     * @param user_id
     * @param content
     * @param attachment_url
     * @param visibility
     * @param post_source
     * @return Result
     * @throws BelrivikException
     */
    public Result addShare(String tenant_id, String user_id, String content, String attachment_url, int visibility, int post_source) throws BelrivikException {
        String url = getBaseURL() + "/" + tenant_id + "/feed/share?"
                + "format=" + data_format;
        String str_visible = null;
        String obj_id = "";
        String obj_type = "15";
        // Only 1, 2 and 3 are mapped; any other value leaves visibility null. Visibility 3 also
        // sends the current user's department id as obj_id; for the others obj_id stays empty.
        if (visibility == 1) {
            str_visible = "1";
        } else if (visibility == 2) {
            str_visible = "2";
        } else if (visibility == 3) {
            str_visible = "3";
            obj_id = String.valueOf(TitaApplication.getCurrentUserDepartmentID());
        }
        String str_content = BaseUtils.toURLEncoded(content);
        Result result = new Result();
        PostParameter[] postParams = new PostParameter[7];
        postParams[0] = new PostParameter("user_id", user_id);
        postParams[1] = new PostParameter("content", str_content);
        postParams[2] = new PostParameter("attachment_url", attachment_url);
        postParams[3] = new PostParameter("visibility", str_visible);
        postParams[4] = new PostParameter("post_source", post_source);
        postParams[5] = new PostParameter("obj_id", obj_id);
        postParams[6] = new PostParameter("obj_type", obj_type);
        JSONObject jsonObject = http.postJson(url, postParams, true);
        if (jsonObject != null) {
            result.fillOne(jsonObject);
        }
        return result;
    }

    /**
     * 删除动态
     *
     * @param tenant_id
     * @param user_id
     * @param feed_id
     * @param feed_type
     * @throws BelrivikException
     */
    public void deleteFeed(String tenant_id, String user_id, String feed_id, int feed_type)
            throws BelrivikException {
        // The DELETE request carries every identifier in the query string rather than in a body.
        String url = getBaseURL() + "/" + tenant_id + "/feed?user_id="
                + user_id + "&feed_id=" + feed_id + "&feed_type=" + feed_type + "&format=" + data_format;
        http.delete(url, true);
    }

    /**
     * 删除动态评论
     *
     * @param tenant_id
     * @param user_id
     * @param comment_id
     * @param feed_id
     * @throws BelrivikException
     */
    public void deleteFeedComment(String tenant_id, String user_id, String comment_id, String feed_id)
            throws BelrivikException {
        String url = getBaseURL() + "/" + tenant_id + "/feed/comment?user_id=" + user_id + "&"
                + "feed_id=" + feed_id + "&comment_id=" + comment_id + "&format=" + data_format;
        http.delete(url, true);
    }

    /**
     * 保存评论
     *
     * @param tenant_id
     * @param user_id
     * @param feed_id
     * @param comment_id
     * @param comment_body
     * @param attachment_url
     * @param feed_type
     * @return Comment
     * @throws BelrivikException
     */
    public Comment addComment(String tenant_id, Integer user_id, String feed_id, String comment_id, String comment_body,
                              String attachment_url, int feed_type, int post_source) throws BelrivikException {
        Comment comment = new Comment();
        String url = getBaseURL() + "/" + tenant_id + "/comment?"
                + "format=" + data_format;
        // The comment body is URL-encoded here through BaseUtils, as addShare does for its
        // content.
        String str_content = BaseUtils.toURLEncoded(comment_body);
        PostParameter[] postParams = new PostParameter[7];
        postParams[0] = new PostParameter("user_id", user_id.intValue());
        postParams[1] = new PostParameter("feed_id", feed_id);
        postParams[2] = new PostParameter("comment_id", comment_id);
        postParams[3] = new PostParameter("comment_body", str_content);
        postParams[4] = new PostParameter("attachment_url", attachment_url);
        postParams[5] = new PostParameter("feed_type", feed_type);
        postParams[6] = new PostParameter("post_source", post_source);
        JSONObject jsonObject = http.postJson(url, postParams, true);
        if (jsonObject != null) {
            comment.fillOne(jsonObject);
        }
        return comment;
    }

    public Comment addComment2(String tenantid, String userid, String feedid, String commentid, String commentbody,
                               String attachurl, int feedtype, int postsource) {
        String url = MessageFormat.format(ADDCOMMENTURL, this.getBaseURL(), tenantid);
        Comment comment = new Comment();
        PostParameter[] parameters = new PostParameter[7];
        // userid must be a decimal integer string. Otherwise Integer.valueOf throws
        // NumberFormatException, which the catch below does not handle.
        parameters[0] = new PostParameter("user_id", Integer.valueOf(userid).intValue());
        parameters[1] = new PostParameter("feed_id", feedid);
        parameters[2] = new PostParameter("comment_id", commentid);
        parameters[3] = new PostParameter("comment_body", commentbody);
        parameters[4] = new PostParameter("attachment_url", attachurl);
        parameters[5] = new PostParameter("feed_type", feedtype);
        parameters[6] = new PostParameter("post_source", postsource);
        // Only BelrivikException is caught and printed. On failure an empty Comment is returned, so
        // the return value alone does not show whether the request worked.
        try {
            JSONObject json = http.postJson(url, parameters, true);
            if (json != null) {
                comment.fillOne(json);
            }
        } catch (BelrivikException e) {
            e.printStackTrace();
        }
        return comment;

    }

    /**
     * 上传图片
     *
     * @param tenant_id
     * @param user_id
     * @param fileBase64
     * @param fileName
     * @return UploadFileResult
     * @throws BelrivikException
     */
    public UploadFileResult uploadFile(String tenant_id, Integer user_id, String fileBase64, String fileName)
            throws BelrivikException {
        String url =
                getBaseURL() + "/" + tenant_id + "/feed/upload?" + "format=" + data_format;
        UploadFileResult uploadResult = new UploadFileResult();
        PostParameter[] postParams = new PostParameter[3];
        postParams[0] = new PostParameter("user_id", user_id.intValue());
        postParams[1] = new PostParameter("fileBase64", fileBase64);
        postParams[2] = new PostParameter("fileName", fileName);

        // The image travels as a Base64 string in the form field fileBase64, next to fileName.
        // Returns an empty UploadFileResult, never null, when no JSON comes back.
        JSONObject jsonObject = http.postJson(url, postParams, true);
        if (jsonObject != null) {
            uploadResult.fillOne(jsonObject);
        }
        return uploadResult;
    }


    /**
     * 获取用户某条动态
     *
     * @param tenant_id
     * @param user_id
     * @param feed_id
     * @param comment_count
     * @return Feeds
     * @throws BelrivikException
     */
    public Feeds getFeeds(String tenant_id, Integer user_id, String feed_id
            , Integer comment_count) throws BelrivikException {
        // The one-argument URLEncoder.encode uses the platform default charset, not the explicit
        // UTF-8 used in seachstaff.
        feed_id = URLEncoder.encode(feed_id);
        String url = getBaseURL() + "/" + tenant_id + "/feeds"
                + "?user_id=" + user_id + "&comment_count=" + comment_count + "&feed_id=" + feed_id + "&format=" + data_format;
        Response response = http.get(url, true);
        return gson.fromJson(response.asString(), Feeds.class);
    }


    /**
     * 获取用户关注列表的动态V2
     *
     * @param tenant_id
     * @param user_id
     * @param start_id
     * @param count
     * @param comment_count
     * @return Feeds
     * @throws BelrivikException
     */
    public Feeds getUserFollowFeeds(String tenant_id, Integer user_id, String start_id
            , Integer count, int comment_count) throws BelrivikException {
        // user_id is passed as a string so MessageFormat inserts it verbatim. As an Integer it
        // would get locale digit grouping, turning 12345 into "12,345". This URL carries no format
        // parameter.
        String url = MessageFormat.format("{0}/{1}/feed/follow?user_id={2}&start_id={3}&count={4}&comment_count={5}", getBaseURL(), tenant_id, user_id.toString(), start_id, count, comment_count);

        Feeds feeds = new Feeds();
        JSONObject jsonObject = http.getJson(url, true);
        if (jsonObject != null) {
            feeds.fillOne(jsonObject);
        }
        return feeds;
    }

    /**
     * 获取提到我的动态
     *
     * @param tenant_id
     * @param user_id
     * @param page_index
     * @param page_size
     * @param comment_count
     * @return Feeds
     * @throws BelrivikException
     */
    public Feeds getMentionFeeds(String tenant_id, Integer user_id, Integer page_index, Integer page_size, int comment_count)
            throws BelrivikException {
        String url = getBaseURL() + "/" + tenant_id + "/feed/mention"
                + "?user_id=" + user_id + "&page_index=" + page_index + "&page_size=" + page_size + "&comment_count=" + comment_count
                + "&format=" + data_format;
        Response response = http.get(url, true);
        return gson.fromJson(response.asString(), Feeds.class);
    }

    /***
     * 获取提到我的动态新接口
     *
     * @param tenant_id
     * @param userId
     * @param comment_count
     * @return
     * @throws BelrivikException
     */
    public Feeds getNewMentionFeeds(String tenant_id, Integer userId, Integer comment_count) throws BelrivikException {
        String url = getBaseURL() + "/" + tenant_id + "/feeds/newmention" + "?user_id=" + userId + "&comment_count=" + comment_count
                + "" + "&format=" + data_format;
        Response response = http.get(url, true);
        return gson.fromJson(response.asString(), Feeds.class);
    }

    /**
     * 获取公司高层或者管理员动态V2
     *
     * @param tenant_id
     * @param user_id
     * @param start_id
     * @param count
     * @param comment_count
     * @return Feeds
     * @throws BelrivikException
     */
    public Feeds getTenantFeeds(String tenant_id, Integer user_id, String start_id
            , Integer count, Integer comment_count) throws BelrivikException {
        String url = getBaseURL() + "/" + tenant_id + "/feed/tenant"
                + "?user_id=" + user_id + "&count=" + count + "&comment_count=" + comment_count
                + "&start_id=" + start_id + "&format=" + data_format;
        // Returns an empty Feeds, never null, when no JSON comes back. getUserFollowFeeds,
        // getUserTrends and getMyTrends behave the same way.
        Feeds feeds = new Feeds();
        JSONObject jsonObject = http.getJson(url, true);
        if (jsonObject != null) {
            feeds.fillOne(jsonObject);
        }
        return feeds;
    }

    /**
     * 获取他人动态V2
     *
     * @param tenant_id
     * @param user_id
     * @param other_user_id
     * @param start_id
     * @param count
     * @param comment_count
     * @return Feeds
     * @throws BelrivikException
     */
    public Feeds getUserTrends(String tenant_id, Integer user_id, Integer other_user_id
            , String start_id, Integer count, int comment_count) throws BelrivikException {
        // Both user ids are passed as strings for the same reason as in getUserFollowFeeds, so
        // their digits are not grouped. other_user_id comes before user_id in this query.
        String url = MessageFormat.format("{0}/{1}/feed/trendsV2?other_user_id={2}&user_id={3}&start_id={4}&count={5}&comment_count={6}",
                getBaseURL(), tenant_id, other_user_id.toString(), user_id.toString(), start_id, count, comment_count);
        Feeds feeds = new Feeds();
        JSONObject jsonObject = http.getJson(url, true);
        if (jsonObject != null) {
            feeds.fillOne(jsonObject);
        }
        return feeds;
    }

    /**
     * 获取个人动态V2
     *
     * @param tenant_id
     * @param user_id
     * @param start_id
     * @param count
     * @param comment_count
     * @return Feeds
     * @throws BelrivikException
     */
    public Feeds getMyTrends(String tenant_id, Integer user_id
            , String start_id, Integer count, int comment_count) throws BelrivikException {
        String url = getBaseURL() + "/" + tenant_id + "/feed/publish"
                + "?user_id=" + user_id + "&start_id=" + start_id + "&count=" + count + "&comment_count=" + comment_count + "&format=" + data_format;
        Feeds feeds = new Feeds();
        JSONObject jsonObject = http.getJson(url, true);
        if (jsonObject != null) {
            feeds.fillOne(jsonObject);
        }
        return feeds;
    }


}
