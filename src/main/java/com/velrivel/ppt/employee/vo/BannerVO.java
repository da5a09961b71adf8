/*
 * Holds one advertising banner's image, name, position and status strings parsed from JSON.
 * parseAll reads the top-level data array and builds one object per element through parse. parse
 * reads every field through Response.getString, so a missing field becomes an empty string instead
 * of failing.
 */
package com.velrivel.ppt.employee.vo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BannerVO extends Response{
	
	private String adImage;
	
	private String adName;
	
	private String adPosition;
	
	private String adStatus;
	
	public static List<BannerVO> parseAll(String json){
		List<BannerVO> list = new ArrayList<BannerVO>();
		JSONArray jArray;
		// On malformed JSON or a missing data array, the error is printed and the banners parsed
		// so far are returned, which may be an empty list.
		try {
			JSONObject jobj = new JSONObject(json);
			jArray = jobj.getJSONArray("data");
			for(int i=0;i<jArray.length();i++){
				list.add(BannerVO.parse((JSONObject)jArray.get(i)));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	public static BannerVO parse(JSONObject jData){
		BannerVO banner = new BannerVO();
		banner.adImage = Response.getString("adImage", jData);
		banner.adName = Response.getString("adName", jData);
		banner.adPosition = Response.getString("adPosition", jData);
		banner.adStatus = Response.getString("adStatus", jData);
		return banner;
	}

	public String getAdImage() {
		return adImage;
	}

	public void setAdImage(String adImage) {
		this.adImage = adImage;
	}

	public String getAdName() {
		return adName;
	}

	public void setAdName(String adName) {
		this.adName = adName;
	}

	public String getAdPosition() {
		return adPosition;
	}

	public void setAdPosition(String adPosition) {
		this.adPosition = adPosition;
	}

	public String getAdStatus() {
		return adStatus;
	}

	public void setAdStatus(String adStatus) {
		this.adStatus = adStatus;
	}

}
