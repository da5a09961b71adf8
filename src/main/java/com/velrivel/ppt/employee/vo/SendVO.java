/*
 * Holds one sending record read from JSON: the receiver's name, mobile and address, the sender's
 * name, mobile and address, plus express, weight, extra, cost and remark. It has the same receiver
 * and charge fields as the pickup record, with the sender's three fields in place of the single
 * pickup address. parse sets every field and the getters return them unchanged.
 */
package com.velrivel.ppt.employee.vo;

import org.json.JSONObject;

/**
 * 寄件信息
 */
public class SendVO extends Response {

	private String receivePerson;

	private String receiveMobile;

	private String receiveAddress;

	private String sendPerson;

	private String sendMobile;

	private String sendAddress;

	private String express;

	private double weight;

	private double extra;

	private double cost;

	private String remark;

	/**
	 * weight, extra and cost go through getDouble and the rest through getString; the keys are
	 * literals, so renaming a field leaves the JSON key it reads unchanged.
	 */
	public static SendVO parse(JSONObject jData){
		SendVO send = new SendVO();
		send.receivePerson = Response.getString("receivePerson", jData);
		send.receiveMobile = Response.getString("receiveMobile", jData);
		send.receiveAddress = Response.getString("receiveAddress", jData);
		send.sendPerson = Response.getString("sendPerson", jData);
		send.sendMobile = Response.getString("sendMobile", jData);
		send.sendAddress = Response.getString("sendAddress", jData);
		send.express = Response.getString("express", jData);
		send.weight = Response.getDouble("weight", jData);
		send.extra = Response.getDouble("extra", jData);
		send.cost = Response.getDouble("cost", jData);
		send.remark = Response.getString("remark", jData);
		return send;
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

	public String getSendPerson() {
		return sendPerson;
	}

	public String getSendMobile() {
		return sendMobile;
	}

	public String getSendAddress() {
		return sendAddress;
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
