/*
 * Turns server JSON into message records. Both string entry points read the root object's "data"
 * member and pass each object to parse(JSONObject). That method copies seven named fields through
 * Response's readers, and the values are only read back through the getters.
 */
package com.velrivel.ppt.employee.vo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageVO extends Response {

	private String id;

	private String title;

	private String content;

	private String link;

	private String pushTime;

	private long pushTime2;

	private String isRead;

	/**
	 * Expects "data" to be an array. On a JSONException the objects parsed so far are kept, so the
	 * result may be partial or empty but is not null.
	 */
	public static List<MessageVO> parseAll(String json){
		List<MessageVO> list = new ArrayList<MessageVO>();
		try {
			JSONArray jArray = new JSONObject(json).getJSONArray("data");
			for(int i=0;i<jArray.length();i++){
				list.add(MessageVO.parse((JSONObject)jArray.get(i)));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Expects "data" to be a single object, and returns null when the text or that member cannot
	 * be read.
	 */
	public static MessageVO parse(String json){
		MessageVO vo = null;
		try {
			JSONObject jData = (JSONObject)new JSONObject(json).get("data");
			vo = parse(jData);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return vo;
	}

	/**
	 * Always builds a new record; what an absent key yields depends on Response.getString and
	 * Response.getLong.
	 */
	public static MessageVO parse(JSONObject jData){
		MessageVO message = new MessageVO();
		message.id = Response.getString("id", jData);
		message.title = Response.getString("title", jData);
		message.content = Response.getString("content", jData);
		message.link = Response.getString("link", jData);
		message.pushTime = Response.getString("pushTime", jData);
		message.pushTime2 = Response.getLong("pushTime2", jData);
		message.isRead = Response.getString("isRead", jData);
		return message;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getLink() {
		return link;
	}

	public String getPushTime() {
		return pushTime;
	}

	public long getPushTime2() {
		return pushTime2;
	}

	public String getIsRead() {
		return isRead;
	}

}
