/*
 * Parses a response envelope: fillOne reads Result first and uses it to decide which other part of
 * the JSON to read.
 */
package com.belrivik.sdk.tita.model;

import org.codehaus.jettison.json.JSONObject;

/**
  * 请求具体内容
  * @ClassName: ResponseData 
 */
public class ResponseData {

	/**
	 * 状态
	 */
	private int Status;
	/**
	 * 状态
	 */
	public int getStatus() {
		return Status;
	}
	/**
	 * 状态
	 */
	public void setStatus(int status) {
		Status = status;
	}
	
	/**
	 * 返回值
	 */
	private int Result;
	/**
	 * 返回值
	 */
	public int getResult() {
		return Result;
	}
	/**
	 * 返回值
	 */
	public void setResult(int result) {
		Result = result;
	}
	/**
	 * 登录结果
	 */
	private LoginResult Msg;
	/**
	 * 登录结果
	 */
	public LoginResult getMsg() {
		if(Msg==null){
			Msg=new LoginResult();
		}
		return Msg;
	}
	/**
	 * 登录结果
	 */
	public void setMsg(LoginResult msg) {
		Msg = msg;
	}
	
	/**
	 * 从JsonObject中取出参数赋值给类对象
	 */
	public void fillOne(JSONObject js) {
		setResult(js.optInt("Result"));
		// Msg is replaced on every call but filled only when Result is 1. When Result is 0 only
		// Status is read. For any other value Status keeps what it had.
		Msg=new LoginResult();
		if (getResult()==1) {
			Msg.fillOne(js.optJSONObject("Msg"));
		}
		if (getResult()==0) {
			setStatus(js.optInt("Status"));
		}
	}
}
