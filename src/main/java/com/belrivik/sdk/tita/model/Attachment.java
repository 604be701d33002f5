/*
 * Describes one attached file filled from JSON by fillOne, plus a few view-only fields that
 * fillOne leaves alone. String getters replace null with "" and store it. getId,
 * getSmall_image_url and getDfs_url also map the literal text "null" to "", so an id or URL that
 * arrived as that text reads as empty. slideView and photo are transient, so Java serialization
 * skips them and they are null on a deserialized copy, while is_open and selected are ordinary
 * fields that are written.
 */
package com.belrivik.sdk.tita.model;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.belrivik.titamobile.ui.component.SlideView1;

import java.io.Serializable;

import org.codehaus.jettison.json.JSONObject;

public class Attachment implements Serializable {

	private int tenantid;
	private String attachment_key;
	private String file_name;
	private int file_type;
	private String file_type_ico_url;
	private String download_url;
	private String client_url;
	private String big_image_url;
	private String small_image_url;
	private String dfs_url;
	private String id;
	private String create_userid;
	private double size;
	/**
	 * Boxed Boolean, so it is null until set; fillOne always sets this field and support_preview
	 * to non-null values.
	 */
	private Boolean is_image;
	private Boolean support_preview;

	private String preview_url;

	private String create_date;
	private String create_username;
	
	/**
	 * Held for the list UI; being transient, it is dropped when the attachment is serialized.
	 */
	public transient SlideView1 slideView;
	
	private boolean is_open = false;

	public boolean selected = false;

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean isIs_open() {
		return is_open;
	}

	public void setIs_open(boolean is_open) {
		this.is_open = is_open;
	}

	private transient Bitmap photo;

	/**
	 * Unlike the string getters, this returns null when no bitmap has been set, because the branch
	 * leaves photo null.
	 */
	public Bitmap getPhoto() {
		if (photo == null) {
			photo = null;
		}
		return photo;
	}

	public void setPhoto(Bitmap photo) {
		this.photo = photo;
	}

	public String getCreate_date() {
		if (create_date == null) {
			create_date = "";
		}
		return create_date;
	}

	public void setCreate_date(String create_date) {
		this.create_date = create_date;
	}

	public String getCreate_userid() {
		if (create_userid == null) {
			create_userid = "";
		}
		return create_userid;
	}

	public void setCreate_userid(String create_userid) {
		this.create_userid = create_userid;
	}

	public String getCreate_username() {
		if (create_username == null) {
			create_username = "";
		}
		return create_username;
	}

	public void setCreate_username(String create_username) {
		this.create_username = create_username;
	}

	public Boolean getSupport_preview() {
		return support_preview;
	}

	public void setSupport_preview(Boolean support_preview) {
		this.support_preview = support_preview;
	}

	public String getPreview_url() {
		if (preview_url == null) {
			preview_url = "";
		}
		return preview_url;
	}

	public void setPreview_url(String preview_url) {
		this.preview_url = preview_url;
	}

	public String getId() {
		// Besides null, the literal text "null" is treated as no id and replaced by "", so callers
		// can test for an id with isEmpty.
		if (id == null || id.equals("null")) {
			id = "";
		}
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAttachment_key() {
		if (attachment_key == null) {
			attachment_key = "";
		}
		return attachment_key;
	}

	public void setAttachment_key(String attachment_key) {
		this.attachment_key = attachment_key;
	}

	public int getTenantid() {
		return tenantid;
	}

	public void setTenantid(int tenantid) {
		this.tenantid = tenantid;
	}

	public String getFile_name() {
		if (file_name == null) {
			file_name = "";
		}
		return file_name;
	}

	public void setFile_name(String file_name) {
		this.file_name = file_name;
	}

	public int getFile_type() {
		return file_type;
	}

	public void setFile_type(int file_type) {
		this.file_type = file_type;
	}

	public String getFile_type_ico_url() {
		if (file_type_ico_url == null) {
			file_type_ico_url = "";
		}
		return file_type_ico_url;
	}

	public void setFile_type_ico_url(String file_type_ico_url) {
		this.file_type_ico_url = file_type_ico_url;
	}

	public String getDownload_url() {
		if (download_url == null) {
			download_url = "";
		}
		return download_url;
	}

	public void setDownload_url(String download_url) {
		this.download_url = download_url;
	}

	public String getClient_url() {
		if (client_url == null) {
			client_url = "";
		}
		return client_url;
	}

	public void setClient_url(String client_url) {
		this.client_url = client_url;
	}

	public String getBig_image_url() {
		if (big_image_url == null) {
			big_image_url = "";
		}
		return big_image_url;
	}

	public void setBig_image_url(String big_image_url) {
		this.big_image_url = big_image_url;
	}

	public String getSmall_image_url() {
		if (small_image_url == null || small_image_url.equals("null")) {
			small_image_url = "";
		}
		return small_image_url;
	}

	public void setSmall_image_url(String small_image_url) {
		this.small_image_url = small_image_url;
	}

	public double getSize() {
		return size;
	}

	public void setSize(double size) {
		this.size = size;
	}

	public String getDfs_url() {
		// TextUtils.isEmpty covers both null and "", and the literal "null" is also normalized, so
		// the result is either "" or a real value.
		if (TextUtils.isEmpty(dfs_url) || dfs_url.equals("null")) {
			dfs_url = "";
		}
		return dfs_url;
	}

	public void setDfs_url(String dfs_url) {
		this.dfs_url = dfs_url;
	}

	public Boolean getIs_image() {
		return is_image;
	}

	public void setIs_image(Boolean is_image) {
		this.is_image = is_image;
	}

	/**
	 * Overwrites every parsed field from jo; slideView, photo, is_open and selected keep the
	 * values they had.
	 */
	public void fillOne(JSONObject jo) {

		setAttachment_key(jo.optString("attachment_key"));
		setTenantid(jo.optInt("tenantid"));
		setFile_name(jo.optString("file_name"));
		setFile_type(jo.optInt("file_type"));
		setFile_type_ico_url(jo.optString("file_type_ico_url"));
		setDownload_url(jo.optString("download_url"));
		setClient_url(jo.optString("client_url"));
		setBig_image_url(jo.optString("big_image_url"));
		setSmall_image_url(jo.optString("small_image_url"));
		// optDouble without a default gives NaN, not 0, when "size" is missing or not a number, so
		// code using size should allow for NaN.
		setSize(jo.optDouble("size"));
		setDfs_url(jo.optString("dfs_url"));
		// optBoolean yields false for a missing key, and the value is autoboxed, so after fillOne
		// getIs_image and getSupport_preview are never null.
		setIs_image(jo.optBoolean("is_image"));
		setSupport_preview(jo.optBoolean("support_preview"));
		setPreview_url(jo.optString("preview_url"));
		setId(jo.optString("id"));
		setCreate_userid(jo.optString("create_userid"));
		setCreate_date(jo.optString("create_date"));
		setCreate_username(jo.optString("create_username"));

	}
}
