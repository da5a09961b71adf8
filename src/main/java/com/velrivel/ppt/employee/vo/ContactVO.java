/*
 * Wraps the paramValueHtml string taken from the data object of a server reply.
 */
package com.velrivel.ppt.employee.vo;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactVO extends Response {

	private String paramValueHtml;
	
	/**
	 * Returns null when the reply text or its data member can't be read as JSON.
	 */
	public static ContactVO parse(String json){
		JSONObject jData;
		ContactVO vo = null;
		try {
			jData = (JSONObject)new JSONObject(json).get("data");
			vo = parse(jData);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return vo;
	}
	
	public static ContactVO parse(JSONObject jData){
		ContactVO contact = new ContactVO();
		// A missing field leaves paramValueHtml null, unlike Response.getString, which would give
		// an empty string.
		try {
			contact.paramValueHtml = jData.getString("paramValueHtml");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return contact;
	}

	public String getParamValueHtml() {
		return paramValueHtml;
	}

	public void setParamValueHtml(String paramValueHtml) {
		this.paramValueHtml = paramValueHtml;
	}
	
}
