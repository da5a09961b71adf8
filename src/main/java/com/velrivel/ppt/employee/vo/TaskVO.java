package com.velrivel.ppt.employee.vo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单 (商品 / 取件 / 寄件)
 */
public class TaskVO extends Response {

	private String orderNo;

	/** goods / pickup / send */
	private String orderType;

	private String orderTime;

	private String userPhone;

	/** 0 待办, 1 进行中, 2 已完成, 3 已取消 */
	private String handleStatus;

	private String employeeName;

	private String employeeMobile;

	private double discount;

	private double totalAmount;

	/**
	 * Starts empty and is filled only by parse. The getter hands out this same list, not a copy.
	 */
	private List<GoodsVO> goodsList = new ArrayList<GoodsVO>();

	private SendVO sendVO;

	private PickupVO pickupVO;

	private RecvVO recvVO;

	/**
	 * Expects {"data":[...]}. If the body or its data array can't be read, the result is an empty
	 * list, never null.
	 */
	public static List<TaskVO> parseAll(String json){
		List<TaskVO> list = new ArrayList<TaskVO>();
		try {
			JSONArray jArray = new JSONObject(json).getJSONArray("data");
			for(int i=0;i<jArray.length();i++){
				list.add(TaskVO.parse((JSONObject)jArray.get(i)));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Returns null when the body or its "data" object can't be read.
	 */
	public static TaskVO parse(String json){
		TaskVO vo = null;
		try {
			JSONObject jData = (JSONObject)new JSONObject(json).get("data");
			vo = parse(jData);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return vo;
	}

	/**
	 * Scalar fields are read for every order type. The nested parts are each optional and depend
	 * on the type.
	 */
	public static TaskVO parse(JSONObject jData){
		TaskVO task = new TaskVO();
		task.orderNo = Response.getString("orderNo", jData);
		task.orderType = Response.getString("orderType", jData);
		task.orderTime = Response.getString("orderTime", jData);
		task.userPhone = Response.getString("userPhone", jData);
		task.handleStatus = Response.getString("handleStatus", jData);
		task.employeeName = Response.getString("employeeName", jData);
		task.employeeMobile = Response.getString("employeeMobile", jData);
		task.discount = Response.getDouble("discount", jData);
		task.totalAmount = Response.getDouble("totalAmount", jData);
		// 其他类型的订单没有的部分为空
		JSONArray jGoods = jData.optJSONArray("goodsList");
		// optJSONArray gives null for a missing key or a non-array value. Either way goodsList
		// stays empty, never null.
		if(jGoods != null){
			for(int i=0;i<jGoods.length();i++){
				task.goodsList.add(GoodsVO.parse(jGoods.optJSONObject(i)));
			}
		}
		JSONObject jSend = jData.optJSONObject("sendVO");
		// sendVO, pickupVO and recvVO stay null unless their key holds an object, so getters for
		// the other order types return null.
		if(jSend != null){
			task.sendVO = SendVO.parse(jSend);
		}
		JSONObject jPickup = jData.optJSONObject("pickupVO");
		if(jPickup != null){
			task.pickupVO = PickupVO.parse(jPickup);
		}
		JSONObject jRecv = jData.optJSONObject("recvVO");
		if(jRecv != null){
			task.recvVO = RecvVO.parse(jRecv);
		}
		return task;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public String getOrderType() {
		return orderType;
	}

	public String getOrderTime() {
		return orderTime;
	}

	public String getUserPhone() {
		return userPhone;
	}

	public String getHandleStatus() {
		return handleStatus;
	}

	public String getEmployeeName() {
		return employeeName;
	}

	public String getEmployeeMobile() {
		return employeeMobile;
	}

	public double getDiscount() {
		return discount;
	}

	public double getTotalAmount() {
		return totalAmount;
	}

	public List<GoodsVO> getGoodsList() {
		return goodsList;
	}

	public SendVO getSendVO() {
		return sendVO;
	}

	public PickupVO getPickupVO() {
		return pickupVO;
	}

	public RecvVO getRecvVO() {
		return recvVO;
	}

}
