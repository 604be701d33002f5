/*
 * Holds the logged-in session state: tenant, user, credentials, API address, draft message, SIP
 * and XMPP settings, and access token and secret. It is Serializable, so an instance can be
 * written out and read back whole. fillOne copies values from a JSON object whose keys mostly
 * match the field names. Most string getters replace null with "" and store it back.
 * is_remember_password and qq_Login are not read by fillOne, so they keep whatever value they had.
 */
package com.belrivik.sdk.tita.model;

import java.io.Serializable;

import org.codehaus.jettison.json.JSONObject;

/** 
* Description：用户对象（持久化）
*/
public class UserContext implements Serializable {
	
	private static final long serialVersionUID = -7350320774822541588L;
	public String  currentTenantId;                           //当前租户ID 
    /**
     * A boxed Integer that is null on a new instance. getCurrentUserId has no guard, so a caller
     * that unboxes it before fillOne or setCurrentUserId gets a NullPointerException.
     */
    public Integer currentUserId;                             //当前登陆用户ID
    public String  currentUserEmail;                          //当前用户邮箱
    public String  currentUserPass;                           //当前用户密码
    public String  currentDomain;                             //当前API地址
    /**
     * fillOne reads this from the JSON key "role", not "currentUserRole".
     */
    public int currentUserRole;                             //当前登陆用户角色 0：普通用户；1：租户管理员；2：平台超级管理员
    /**
     * TODO:草稿暂存
     */
    public String  draftMsg = "";                             //文字草稿
    /**
     * A boxed value that defaults to false. Its getter has no guard, so a null passed to the
     * setter comes back as null.
     */
    public Boolean draftMsgIsPrivate = false;                 //文字草稿类型，false:公开消息类型；true:私信消息类型
    /**
     * TODO:Shortcut
     */
    public Boolean hasShortcut = false;                       //当前用户是否建立桌面快捷方式
    /**
     * TODO:SIP相关配置
     */
    public String  currentUserSipName = "";                   //当前登录用户的SIP账号
    public String  currentUserSipPass = "";                   //当前登录用户的SIP密码
    /**
     * TODO:xmpp相关配置
     */
    public Boolean isXmppRegistered =false ;                  //当前用户是否在xmpp服务器注册成功
    
    /**
     * Not read by fillOne, so it keeps its value across fillOne calls.
     */
    public boolean is_remember_password = false;			  // 是否记住密码
    
    /**
     * Set and read only through setQQLogin and getQQLogin; fillOne does not restore it.
     */
    public int qq_Login = 0; // qq 或者 新浪微博 第三方登录  qq = 1; sina = 2; 默认为 0 退出登录还原

    public boolean isIs_remember_password() {
		return is_remember_password;
	}

	public void setIs_remember_password(boolean is_remember_password) {
		this.is_remember_password = is_remember_password;
	}
	 public void setQQLogin(int qq_Login) {
			this.qq_Login = qq_Login;
		}

		public int getQQLogin() {
			return qq_Login;
		}
	/**
	 * TODO: OpenApi2.0相关属性
	 */
	public String  currentAccessToken;                        //当前登录用户的token
    public String  currentAccessSecret;                       //当前登录用户的secret
    /**
     * Like the other string getters here, it replaces null with "" and stores it, so the field is
     * never null after the first read.
     */
    public String getCurrentTenantId() {
        if(this.currentTenantId == null){
            this.currentTenantId = "";
        }
        return currentTenantId;
    }
    public void setCurrentTenantId(String currentTenantId) {
        this.currentTenantId = currentTenantId;
    }
    /**
     * Returns the boxed value as it is, which may be null.
     */
    public Integer getCurrentUserId() {
        return currentUserId;
    }
    public void setCurrentUserId(Integer currentUserId) {
        this.currentUserId = currentUserId;
    }
    public String getCurrentUserEmail() {
        if(this.currentUserEmail == null){
            this.currentUserEmail = "";
        }
        return currentUserEmail;
    }
    public void setCurrentUserEmail(String currentUserEmail) {
        this.currentUserEmail = currentUserEmail;
    }
    public String getCurrentUserPass() {
        if(this.currentUserPass == null){
            this.currentUserPass = "";
        }
        return currentUserPass;
    }
    public void setCurrentUserRole(int currentUserRole) {
        this.currentUserRole = currentUserRole;
    }
    public int getCurrentUserRole() {
        return currentUserRole;
    }
    public void setCurrentUserPass(String currentUserPass) {
        this.currentUserPass = currentUserPass;
    }
    public String getCurrentDomain() {
        if(this.currentDomain == null){
            this.currentDomain = "";
        }
        return currentDomain;
    }
    public void setCurrentDomain(String currentDomain) {
        this.currentDomain = currentDomain;
    }
    public String getDraftMsg() {
        if(this.draftMsg == null){
            this.draftMsg = "";
        }
        return draftMsg;
    }
    public void setDraftMsg(String draftMsg) {
        this.draftMsg = draftMsg;
    }
    public Boolean getDraftMsgIsPrivate() {
        return draftMsgIsPrivate;
    }
    public void setDraftMsgIsPrivate(Boolean draftMsgIsPrivate) {
        this.draftMsgIsPrivate = draftMsgIsPrivate;
    }
    public Boolean getHasShortcut() {
        return hasShortcut;
    }
    public void setHasShortcut(Boolean hasShortcut) {
        this.hasShortcut = hasShortcut;
    }
    public String getCurrentUserSipName() {
        if(this.currentUserSipName == null){
            this.currentUserSipName = "";
        }
        return currentUserSipName;
    }
    public void setCurrentUserSipName(String currentUserSipName) {
        this.currentUserSipName = currentUserSipName;
    }
    public String getCurrentUserSipPass() {
        if(this.currentUserSipPass == null){
            this.currentUserSipPass = "";
        }
        return currentUserSipPass;
    }
    public void setCurrentUserSipPass(String currentUserSipPass) {
        this.currentUserSipPass = currentUserSipPass;
    }
    public Boolean getIsXmppRegistered() {
        return isXmppRegistered;
    }
    public void setIsXmppRegistered(Boolean isXmppRegistered) {
        this.isXmppRegistered = isXmppRegistered;
    }
    public String getCurrentAccessToken() {
        if(this.currentAccessToken == null){
            this.currentAccessToken = "";
        }
        return currentAccessToken;
    }
    public void setCurrentAccessToken(String currentAccessToken) {
        this.currentAccessToken = currentAccessToken;
    }
    public String getCurrentAccessSecret() {
        if(this.currentAccessSecret == null){
            this.currentAccessSecret = "";
        }
        return currentAccessSecret;
    }
    public void setCurrentAccessSecret(String currentAccessSecret) {
        this.currentAccessSecret = currentAccessSecret;
    }
    /**
     * Missing keys become the opt* defaults: "" for strings, 0 for currentUserId and role, and
     * false for the booleans. Filling from an object that lacks a key therefore overwrites the
     * earlier value instead of keeping it. For example, a missing "currentUserId" leaves
     * currentUserId at 0, not null.
     */
    public void fillOne(JSONObject item) {
        /**
         * TODO:登录信息
         */
        setCurrentTenantId(item.optString("currentTenantId"));                        //设置当前登录租户
        setCurrentUserId(item.optInt("currentUserId"));                               //设置当前登陆用户ID
        setCurrentUserEmail(item.optString("currentUserEmail"));                      //设置当前用户邮箱
        setCurrentUserPass(item.optString("currentUserPass"));                        //设置当前用户密码
        setCurrentDomain(item.optString("currentDomain"));                            //设置当前API地址
        /**
         * TODO:草稿暂存
         */
        setDraftMsg(item.optString("draftMsg"));                                      //保存草稿
        setDraftMsgIsPrivate(item.optBoolean("draftMsgIsPrivate"));                   //草稿消息类型，false:公开；true：私信
        /**
         * TODO:Shortcut
         */
        setHasShortcut(item.optBoolean("hasShortcut"));
        /**
         * TODO:SIP相关配置
         */
        setCurrentUserSipName(item.optString("currentUserSipName"));                  //当前登录用户的SIP账号
        setCurrentUserSipPass(item.optString("currentUserSipPass"));                  //当前登录用户的SIP密码
        /**
         * TODO:xmpp相关配置
         */
        setIsXmppRegistered(item.optBoolean("isXmppRegistered"));                     //当前用户是否在xmpp服务器注册成功
        /**
         * TODO:OpenApi2.0相关配置
         */
        setCurrentAccessToken(item.optString("currentAccessToken"));                  //当前登录用户的token
        setCurrentAccessSecret(item.optString("currentAccessSecret"));                //当前登录用户的secret
        setCurrentUserRole(item.optInt("role"));
    }
}
