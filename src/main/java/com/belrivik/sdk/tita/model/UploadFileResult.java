/*
 * Holds the URLs and message returned by a file upload. fillOne copies four JSON keys with the
 * same names into the public fields. Each getter swaps a null field for an empty string and keeps
 * it, so the getters never return null.
 */
package com.belrivik.sdk.tita.model;

import org.codehaus.jettison.json.JSONObject;

/**
 * 上传文件返回结果
 */
public class UploadFileResult {
    /**
     * 客户端存储地址（相对地址）,根据就地域名拼接
     */
    public String ClientUrl;
    /**
     * 文件dfs静态地址（完整地址）
     */
    public String DfsUrl;
    /**
     * 下载地址，直接Get访问下载
     */
    public String DownloadUrl;
    /**
     * 业务错误消息
     */
    public String Message;

    public String getClientUrl() {
        if (ClientUrl == null) {
            ClientUrl = "";
        }
        return ClientUrl;
    }

    public void setClientUrl(String clientUrl) {
        ClientUrl = clientUrl;
    }

    public String getDfsUrl() {
        if (DfsUrl == null) {
            DfsUrl = "";
        }
        return DfsUrl;
    }

    public void setDfsUrl(String dfsUrl) {
        DfsUrl = dfsUrl;
    }

    public String getDownloadUrl() {
        if (DownloadUrl == null) {
            DownloadUrl = "";
        }
        return DownloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        DownloadUrl = downloadUrl;
    }

    public String getMessage() {
        if (Message == null) {
            Message = "";
        }
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }

    /**
     * optString returns "" for a missing key, so after fillOne none of the four fields is null.
     * Key names must match the field names exactly, capitals included.
     */
    public void fillOne(JSONObject json) {
        setClientUrl(json.optString("ClientUrl"));
        setDfsUrl(json.optString("DfsUrl"));
        setDownloadUrl(json.optString("DownloadUrl"));
        setMessage(json.optString("Message"));
    }
}
