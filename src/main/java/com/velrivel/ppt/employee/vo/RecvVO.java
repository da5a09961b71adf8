/*
 * Holds a receiving address read from JSON: province, city, area, street address, receiver name
 * and mobile, all kept as strings. parse fills each field from its key and the getters only return
 * them.
 */
package com.velrivel.ppt.employee.vo;

import org.json.JSONObject;

/**
 * 收货信息
 */
public class RecvVO extends Response {

	private String province;

	private String city;

	private String area;

	private String address;

	private String receName;

	private String mobile;

	public static RecvVO parse(JSONObject jData){
		RecvVO recv = new RecvVO();
		recv.province = Response.getString("province", jData);
		recv.city = Response.getString("city", jData);
		recv.area = Response.getString("area", jData);
		recv.address = Response.getString("address", jData);
		// The key here is receName, unlike the receivePerson key used by the pickup and send
		// records.
		recv.receName = Response.getString("receName", jData);
		recv.mobile = Response.getString("mobile", jData);
		return recv;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getArea() {
		return area;
	}

	public String getAddress() {
		return address;
	}

	public String getReceName() {
		return receName;
	}

	public String getMobile() {
		return mobile;
	}

}
