/*
 * Holds one goods line read from a JSON object. parse copies the image, spec type, spec name,
 * goods name, price and goodsNo through the Response helpers, and the getters only read them back.
 * No other code in the class sets the fields.
 */
package com.velrivel.ppt.employee.vo;

import org.json.JSONObject;

public class GoodsVO extends Response {

	private String goodsImg;

	private String specType;

	private String specName;

	private String goodsName;

	private double goodsPrice;

	private int goodsNo;

	/**
	 * The keys are literal strings that happen to match the field names, so renaming a field does
	 * not change the key it reads.
	 */
	public static GoodsVO parse(JSONObject jData){
		GoodsVO goods = new GoodsVO();
		goods.goodsImg = Response.getString("goodsImg", jData);
		goods.specType = Response.getString("specType", jData);
		goods.specName = Response.getString("specName", jData);
		goods.goodsName = Response.getString("goodsName", jData);
		goods.goodsPrice = Response.getDouble("goodsPrice", jData);
		goods.goodsNo = Response.getInt("goodsNo", jData);
		return goods;
	}

	public String getGoodsImg() {
		return goodsImg;
	}

	public String getSpecType() {
		return specType;
	}

	public String getSpecName() {
		return specName;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public double getGoodsPrice() {
		return goodsPrice;
	}

	public int getGoodsNo() {
		return goodsNo;
	}

}
