/*
 * Holds one pickup record read from JSON: the receiver's name, mobile and address, the pickup
 * address, express, weight, extra, cost and remark. parse is the only place the fields are set,
 * each from the key of the same name, and the getters return them unchanged.
 */
package com.velrivel.ppt.employee.vo;

import org.json.JSONObject;

/**
 * 取件信息
 */
public class PickupVO extends Response {

	private String receivePerson;

	private String receiveMobile;

	private String receiveAddress;

	private String pickupAddress;

	private String express;

	private double weight;

	private double extra;

	private double cost;

	private String remark;

	/**
	 * weight, extra and cost are read as doubles through Response.getDouble; every other field is
	 * read as a string, so a key change must be made in this string literal as well.
	 */
	public static PickupVO parse(JSONObject jData){
		PickupVO pickup = new PickupVO();
		pickup.receivePerson = Response.getString("receivePerson", jData);
		pickup.receiveMobile = Response.getString("receiveMobile", jData);
		pickup.receiveAddress = Response.getString("receiveAddress", jData);
		pickup.pickupAddress = Response.getString("pickupAddress", jData);
		pickup.express = Response.getString("express", jData);
		pickup.weight = Response.getDouble("weight", jData);
		pickup.extra = Response.getDouble("extra", jData);
		pickup.cost = Response.getDouble("cost", jData);
		pickup.remark = Response.getString("remark", jData);
		return pickup;
	}

	public String getReceivePerson() {
		return receivePerson;
	}

	public String getReceiveMobile() {
		return receiveMobile;
	}

	public String getReceiveAddress() {
		return receiveAddress;
	}

	public String getPickupAddress() {
		return pickupAddress;
	}

	public String getExpress() {
		return express;
	}

	public double getWeight() {
		return weight;
	}

	public double getExtra() {
		return extra;
	}

	public double getCost() {
		return cost;
	}

	public String getRemark() {
		return remark;
	}

}
