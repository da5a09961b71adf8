/*
 * Base for the value objects: holds a server reply's success flag and message and supplies lenient
 * JSON readers. Each getX helper returns a default (empty string, 0, false or 0.0) when the key is
 * missing or has the wrong type, and swallows the exception. parse fills only success and msg, and
 * getObject pulls out one raw top-level value.
 */
package com.velrivel.ppt.employee.vo;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Response implements Serializable{

	private boolean success = false;
	
	private String msg = "";
	
	/**
	 * Catches Exception rather than only JSONException, so a null jData also yields the default.
	 */
	public static String getString(String param,JSONObject jData){
		String str = "";
		try {
			str = jData.getString(param);
		} catch (Exception e) {
		}
		return str;
	}
	
	public static Long getLong(String param,JSONObject jData){
		Long l = 0l;
		try {
			l = jData.getLong(param);
		} catch (Exception e) {
		}
		return l;
	}
	
	public static Boolean getBoolean(String param,JSONObject jData){
		Boolean b = false;
		try {
			b = jData.getBoolean(param);
		} catch (Exception e) {
		}
		return b;
	}
	
	public static Integer getInt(String param,JSONObject jData){
		Integer i = 0;
		try {
			i = jData.getInt(param);
		} catch (Exception e) {
		}
		return i;
	}
	
	public static Double getDouble(String param,JSONObject jData){
		Double d = 0.0;
		try {
			d = jData.getDouble(param);
		} catch (Exception e) {
		}
		return d;
	}
	
	public static Response parse(String json){
		Response response = new Response();
		JSONObject jobj = null;
		try {
			jobj = new JSONObject(json);
			// If success is missing, parse stops here and msg keeps its empty default.
			response.success = jobj.getBoolean("success");
			response.msg = jobj.getString("msg");  
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return response;
	}
	
	/**
	 * Returns null when the text isn't JSON or lacks the key.
	 */
	public static Object getObject(String param,String response){
		Object o = null;
		try {
			JSONObject jobj = new JSONObject(response);
			o = jobj.get(param);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return o;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
	
}
