/*
 * Captures the outcome of one item operation from a JSON object: its error messages, object id,
 * success flag and returned objects.
 */
package com.belrivik.sdk.tita.model;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONObject;

/**
 * Item错误信息返回值
 * @ClassName: Result
 */
public class Result {

	/**
	 * 错误信息
	 */
	private String[] messages;

	/**
	 * 操作的对象id
	 */
	private String object_id;

	/**
	 * 操作是否成功 
	 */
	private Boolean operation_result;
	
	/**
	 * 操作对象
	 */
	private JSONArray operation_object;
	
	/**
	 * 获取提交的对象成功后的结果信息  operation_object
	 */
	public JSONArray getOperation_object() {
		// The field can be null after fillOne when the key is absent or not an array, so the
		// getter substitutes an empty JSONArray and keeps it.
		if(operation_object==null){
			operation_object=new JSONArray();
		}
		return operation_object;
	}
	/**
	 * 获取提交的对象成功后的结果信息  operation_object
	 */
	public void setOperation_object(JSONArray operation_object) {
		this.operation_object = operation_object;
	}
	/**
	 * 错误信息
	 */
	public String[] getMessages() {
		if(messages==null){
			messages=new String[0];
		}
		return messages;
	}

	/**
	 * 错误信息
	 */
	public void setMessages(String[] messages) {
		this.messages = messages;
	}

	/**
	 * 操作的对象id
	 */
	public String getObject_id() {
		if(object_id==null){
			object_id="";
		}
		return object_id;
	}

	/**
	 * 操作的对象id
	 */
	public void setObject_id(String object_id) {
		this.object_id = object_id;
	}

	/**
	 *  操作是否成功 
	 */
	public Boolean getOperation_result() {
		// This is a Boolean rather than a boolean, so it reads null until set, while fillOne
		// stores false when the key is missing.
		return operation_result;
	}

	/**
	 *  操作是否成功 
	 */
	public void setOperation_result(Boolean operation_result) {
		this.operation_result = operation_result;
	}
	
	
	/**
	 *从JsonObject中取值
	 */
	public void fillOne(JSONObject ems){
		// A null argument leaves every field untouched. Otherwise messages are copied element by
		// element, and reset to an empty array when the list is missing or empty.
		if (ems!=null) {
			JSONArray js=ems.optJSONArray("messages");
			if(js!=null&&js.length()>0){
				String[] messages=new String[js.length()];
				for (int j = 0; j < messages.length; j++) {
					messages[j]=js.optString(j);
				}
				setMessages(messages);
			}else{
				String[] messages=new String[0];
				setMessages(messages);
			}
			setObject_id(ems.optString("object_id"));
			setOperation_result(ems.optBoolean("operation_result"));
			setOperation_object(ems.optJSONArray("operation_object"));
		}
	}
}
