/*
 * Keeps the list of schools (a code and a name) from JSON replies and caches it in a local SQLite
 * table, school. saveList wipes the table and inserts each school, and getSchool reads all rows
 * back. Each database method opens a fresh PPTSQLiteOpenHelper and closes it afterwards, and
 * createTable must have created the table first. SchoolAreaVO ties its rows to these schoolCode
 * values through its sCode column.
 */
package com.velrivel.ppt.employee.vo;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velrivel.ppt.employee.db.PPTSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SchoolVO extends Response {
	
	private String schoolCode;
	
	private String schoolName;
	
	public static void createTable(SQLiteDatabase db){
		db.execSQL("create table school(schoolCode varchar(20),schoolName varchar(100))");
	}
	
	public static void saveList(List<SchoolVO> schoolList,Context context){
		// Deleting first turns the save into a full replace, so an empty list leaves the table
		// empty.
		deleteAll(context);
		for(SchoolVO vo : schoolList){
			insertSchool(vo,context);
		}
	}
	
	public static void insertSchool(SchoolVO school ,Context context){
		PPTSQLiteOpenHelper db = new PPTSQLiteOpenHelper(context);
		ContentValues cv = new ContentValues();
		cv.put("schoolCode", school.schoolCode);
		cv.put("schoolName", school.schoolName);
		// A failed insert returns -1 without throwing, so the loop in saveList carries on with the
		// next school.
		db.getWritableDatabase().insert("school", null, cv);
		db.close();
	}
	
	public static List<SchoolVO> getSchool(Context context){
		List<SchoolVO> list = new ArrayList<SchoolVO>();
		PPTSQLiteOpenHelper db = new PPTSQLiteOpenHelper(context);
		// Null selection and null ordering read every row with no sorting applied.
		Cursor cursor = db.getReadableDatabase().query("school", null, null, null, null, null, null);
		SchoolVO schoolVO = null; 
		while(cursor.moveToNext()){
			schoolVO = new SchoolVO();
			schoolVO.schoolCode=cursor.getString(cursor.getColumnIndex("schoolCode"));
			schoolVO.schoolName=cursor.getString(cursor.getColumnIndex("schoolName"));
			list.add(schoolVO);
		}
		cursor.close();
		db.close();
		return list;
	}
	
	public static void deleteAll(Context context){
		PPTSQLiteOpenHelper db = new PPTSQLiteOpenHelper(context);
		db.getWritableDatabase().delete("school", null, null);
		db.close();
	}
	
	public static List<SchoolVO> parseAll(String json){
		List<SchoolVO> list = new ArrayList<SchoolVO>();
		JSONArray jArray;
		try {
			// On a malformed reply or a missing data array, the error is printed and the schools
			// parsed so far are returned.
			JSONObject jobj = new JSONObject(json);
			jArray = jobj.getJSONArray("data");
			for(int i=0;i<jArray.length();i++){
				list.add(SchoolVO.parse((JSONObject)jArray.get(i)));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	public static SchoolVO parse(JSONObject jData){
		SchoolVO vo = new SchoolVO();
		// A missing schoolName leaves it null, while schoolCode, which is read first, stays set.
		try {
			vo.schoolCode = jData.getString("schoolCode");
			vo.schoolName = jData.getString("schoolName");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return vo;
	}

	public String getSchoolCode() {
		return schoolCode;
	}

	public void setSchoolCode(String schoolCode) {
		this.schoolCode = schoolCode;
	}

	public String getSchoolName() {
		return schoolName;
	}

	public void setSchoolName(String schoolName) {
		this.schoolName = schoolName;
	}
	
	
}
