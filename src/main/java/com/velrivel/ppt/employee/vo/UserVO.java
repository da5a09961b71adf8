/*
 * Holds one employee's profile as string fields and moves it between JSON responses and a
 * single-row SQLite table named user. Text comes in through parse(String), which unwraps the
 * "data" object and hands it to parse(JSONObject). saveUser then clears the table and inserts the
 * new row, and getUser reads the first row back. Each database method opens its own
 * PPTSQLiteOpenHelper and closes it before returning, so no connection is shared between calls.
 * The user table that createTable builds must exist before any storage method runs.
 */
package com.velrivel.ppt.employee.vo;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velrivel.ppt.employee.db.PPTSQLiteOpenHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class UserVO extends Response {
	private String email;
	private String workTime;
	private String employeeName;
	private String employeeStatus;
	private String wechar;
	private String sfzh;
	private String xsz;
	private String xszPhoto;
	private String sfzPhoto;
	private String scsfzPhoto;
	private String account;
	private String sex;
	private String school;
	private String schoolArea;
	private String classProf;
	private String token;
	private String mobile;
	private String address;
	private String workStatus;

	public static void createTable(SQLiteDatabase db) {
		// Column names match the field names and the keys used in insertUser, getUser and parse,
		// so renaming a field means changing all four places. SQLite does not enforce the varchar
		// lengths, so longer values are stored whole.
		String sql = "create table user("
				+ "email varchar(20),"
				+ "workTime varchar(20),"
				+ "employeeName varchar(50),"
				+ "employeeStatus varchar(20),"
				+ "wechar varchar(20),"
				+ "sfzh varchar(100),"
				+ "xsz varchar(100),"
				+ "xszPhoto varchar(100),"
				+ "sfzPhoto varchar(100),"
				+ "scsfzPhoto varchar(100),"
				+ "account varchar(20),"
				+ "sex varchar(20),"
				+ "school varchar(50),"
				+ "schoolArea varchar(50),"
				+ "classProf varchar(50),"
				+ "token varchar(50),"
				+ "mobile varchar(20),"
				+ "address varchar(100),"
				+ "workStatus varchar(20)"
				+ ")";
		// Plain "create table" without "if not exists" throws SQLException if the table is already
		// there, so this belongs in the database's one-time creation step.
		db.execSQL(sql);
	}

	/**
	 * Deleting first keeps the table at no more than one row, which getUser relies on because it
	 * reads only the first row it finds.
	 */
	public static void saveUser(UserVO userVO, Context context) {
		deleteUserVO(context);
		insertUser(userVO, context);
	}
	
	/**
	 * Called on its own, this appends without clearing, so repeated calls leave several rows and
	 * getUser returns whichever the query yields first. A null field is stored as SQL NULL.
	 */
	public static void insertUser(UserVO userVO, Context context) {
		PPTSQLiteOpenHelper help = new PPTSQLiteOpenHelper(context);
		ContentValues cv = new ContentValues();
		cv.put("email", userVO.email);
		cv.put("address", userVO.address);
		cv.put("workTime", userVO.workTime);
		cv.put("employeeName", userVO.employeeName);
		cv.put("employeeStatus", userVO.employeeStatus);
		cv.put("wechar", userVO.wechar);
		cv.put("sfzh", userVO.sfzh);
		cv.put("xsz", userVO.xsz);
		cv.put("xszPhoto", userVO.xszPhoto);
		cv.put("sfzPhoto", userVO.sfzPhoto);
		cv.put("scsfzPhoto", userVO.scsfzPhoto);
		cv.put("account", userVO.account);
		cv.put("sex", userVO.sex);
		cv.put("school", userVO.school);
		cv.put("schoolArea", userVO.schoolArea);
		cv.put("classProf", userVO.classProf);
		cv.put("token", userVO.token);
		cv.put("mobile", userVO.mobile);
		cv.put("workStatus", userVO.workStatus);
		SQLiteDatabase db = help.getWritableDatabase();
		// SQLiteDatabase.insert reports failure by returning -1 rather than throwing; this method
		// returns nothing either way.
		db.insert("user", null, cv);
		help.close();
	}

	public static UserVO getUser(Context context) {
		UserVO userVO = null;
		PPTSQLiteOpenHelper help = new PPTSQLiteOpenHelper(context);
		SQLiteDatabase db = help.getReadableDatabase();
		// Null arguments select every column of every row, with no ordering.
		Cursor cur = db.query("user", null, null, null, null, null, null);
		try {
			// On a fresh cursor, moveToNext moves to the first row. An empty table leaves userVO
			// null, which is how a caller learns that no user is saved.
			if (cur.moveToNext()) {
				userVO = new UserVO();
				userVO.email = cur.getString(cur.getColumnIndex("email"));
				userVO.workTime = cur.getString(cur.getColumnIndex("workTime"));
				userVO.employeeName = cur.getString(cur.getColumnIndex("employeeName"));
				userVO.employeeStatus = cur.getString(cur.getColumnIndex("employeeStatus"));
				userVO.wechar = cur.getString(cur.getColumnIndex("wechar"));
				userVO.sfzh = cur.getString(cur.getColumnIndex("sfzh"));
				userVO.xsz = cur.getString(cur.getColumnIndex("xsz"));
				userVO.xszPhoto = cur.getString(cur.getColumnIndex("xszPhoto"));
				userVO.sfzPhoto = cur.getString(cur.getColumnIndex("sfzPhoto"));
				userVO.scsfzPhoto = cur.getString(cur.getColumnIndex("scsfzPhoto"));
				userVO.account = cur.getString(cur.getColumnIndex("account"));
				userVO.sex = cur.getString(cur.getColumnIndex("sex"));
				userVO.school = cur.getString(cur.getColumnIndex("school"));
				userVO.schoolArea = cur.getString(cur.getColumnIndex("schoolArea"));
				userVO.classProf = cur.getString(cur.getColumnIndex("classProf"));
				userVO.token = cur.getString(cur.getColumnIndex("token"));
				userVO.mobile = cur.getString(cur.getColumnIndex("mobile"));
				userVO.address = cur.getString(cur.getColumnIndex("address"));
				userVO.workStatus = cur.getString(cur.getColumnIndex("workStatus"));
			}
		} catch (Exception e) {
			// The finally block still closes the cursor and helper before this return. userVO may
			// be null or only partly filled, depending on where the exception was thrown.
			return userVO;
		} finally {
			cur.close();
			help.close();
		}
		return userVO;
	}

	/**
	 * A null where-clause removes every row in the table.
	 */
	public static void deleteUserVO(Context context) {
		PPTSQLiteOpenHelper help = new PPTSQLiteOpenHelper(context);
		SQLiteDatabase db = help.getWritableDatabase();
		db.delete("user", null, null);
		help.close();
	}

	/**
	 * Expects an envelope such as {"data": {...}}. Malformed text or a missing "data" key raises
	 * JSONException, which is caught here and turns into a null result.
	 */
	public static UserVO parse(String s) {
		UserVO userVO = null;
		try {
			JSONObject jobj = new JSONObject(s);
			JSONObject data = (JSONObject) jobj.get("data");
			userVO = parse(data);
		} catch (JSONException e) {
			userVO = null;
			e.printStackTrace();
		}
		return userVO;
	}

	/**
	 * getString throws at the first missing key. The catch then returns the object with the
	 * earlier fields filled and the rest null: if "sfzh" is absent, email through wechar are set
	 * and sfzh onward stay null. Non-string values are converted, so a number 5 becomes "5" and a
	 * JSON null becomes the text "null".
	 */
	public static UserVO parse(JSONObject json) {
		UserVO userVO = new UserVO();
		try {
			userVO.email = json.getString("email");
			userVO.workTime = json.getString("workTime");
			userVO.employeeName = json.getString("employeeName");
			userVO.employeeStatus = json.getString("employeeStatus");
			userVO.wechar = json.getString("wechar");
			userVO.sfzh = json.getString("sfzh");
			userVO.xsz = json.getString("xsz");
			userVO.xszPhoto = json.getString("xszPhoto");
			userVO.sfzPhoto = json.getString("sfzPhoto");
			userVO.scsfzPhoto = json.getString("scsfzPhoto");
			userVO.account = json.getString("account");
			userVO.sex = json.getString("sex");
			userVO.school = json.getString("school");
			userVO.schoolArea = json.getString("schoolArea");
			userVO.classProf = json.getString("classProf");
			userVO.token = json.getString("token");
			userVO.mobile = json.getString("mobile");
			userVO.address = json.getString("address");
			userVO.workStatus = json.getString("workStatus");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return userVO;
	}

	/**
	 * The accessors below read and write fields directly with no checks. Setters do not touch the
	 * database, so a change is stored only when the object is passed to saveUser or insertUser.
	 */
	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getWorkTime() {
		return workTime;
	}

	public void setWorkTime(String workTime) {
		this.workTime = workTime;
	}

	public String getEmployeeName() {
		return employeeName;
	}

	public void setEmployeeName(String employeeName) {
		this.employeeName = employeeName;
	}

	public String getEmployeeStatus() {
		return employeeStatus;
	}

	public void setEmployeeStatus(String employeeStatus) {
		this.employeeStatus = employeeStatus;
	}

	public String getWechar() {
		return wechar;
	}

	public void setWechar(String wechar) {
		this.wechar = wechar;
	}

	public String getSfzh() {
		return sfzh;
	}

	public void setSfzh(String sfzh) {
		this.sfzh = sfzh;
	}

	public String getXsz() {
		return xsz;
	}

	public void setXsz(String xsz) {
		this.xsz = xsz;
	}

	public String getXszPhoto() {
		return xszPhoto;
	}

	public void setXszPhoto(String xszPhoto) {
		this.xszPhoto = xszPhoto;
	}

	public String getSfzPhoto() {
		return sfzPhoto;
	}

	public void setSfzPhoto(String sfzPhoto) {
		this.sfzPhoto = sfzPhoto;
	}

	public String getScsfzPhoto() {
		return scsfzPhoto;
	}

	public void setScsfzPhoto(String scsfzPhoto) {
		this.scsfzPhoto = scsfzPhoto;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getSchool() {
		return school;
	}

	public void setSchool(String school) {
		this.school = school;
	}

	public String getSchoolArea() {
		return schoolArea;
	}

	public void setSchoolArea(String schoolArea) {
		this.schoolArea = schoolArea;
	}

	public String getClassProf() {
		return classProf;
	}

	public void setClassProf(String classProf) {
		this.classProf = classProf;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getWorkStatus() {
		return workStatus;
	}

	public void setWorkStatus(String workStatus) {
		this.workStatus = workStatus;
	}

}
