/*
 * Stores school areas (a code and a name) from JSON replies and in a local SQLite table,
 * schoolArea, where each row also carries sCode, the code of its parent school. saveList replaces
 * the whole table with the areas grouped under each SchoolVO key. getSchoolAreaMap rebuilds that
 * grouping for a given school list by querying the rows whose sCode matches. Each database method
 * opens its own PPTSQLiteOpenHelper and closes it before returning, and createTable must have run
 * before any of them is used.
 */
package com.velrivel.ppt.employee.vo;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velrivel.ppt.employee.db.PPTSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SchoolAreaVO extends Response {
	
	private String schoolCode;
	
	private String schoolName;
	
	public static void createTable(SQLiteDatabase db){
		// The columns have no key or unique constraint, so duplicate rows are kept as given.
		db.execSQL("create table schoolArea(sCode varchar(20),schoolCode varchar(20),schoolName varchar(100))");
	}
	
	public static void saveList(Map<SchoolVO, List<SchoolAreaVO>> schoolAreaMap,Context context){
		// Clearing first makes saveList a full replace, so areas of schools absent from the map
		// are dropped as well.
		deleteAll(context);
		for(Map.Entry<SchoolVO, List<SchoolAreaVO>> entry : schoolAreaMap.entrySet()){
			for(SchoolAreaVO schoolAreaVO : entry.getValue()){
				// No transaction wraps the loop, so each row is written and committed on its own.
				insertSchoolArea(entry.getKey(),schoolAreaVO,context);
			}
		}
	}
	
	public static void insertSchoolArea(SchoolVO school,SchoolAreaVO schoolArea ,Context context){
		PPTSQLiteOpenHelper db = new PPTSQLiteOpenHelper(context);
		ContentValues cv = new ContentValues();
		// sCode links the row to its parent school; the area's own schoolCode is stored in a
		// separate column.
		cv.put("sCode", school.getSchoolCode());
		cv.put("schoolCode", schoolArea.schoolCode);
		cv.put("schoolName", schoolArea.schoolName);
		db.getWritableDatabase().insert("schoolArea", null, cv);
		db.close();
	}
	
	
	public static Map<SchoolVO, List<SchoolAreaVO>> getSchoolAreaMap(List<SchoolVO> schoolList ,Context context){
		Map<SchoolVO, List<SchoolAreaVO>> map  = new HashMap<SchoolVO, List<SchoolAreaVO>>();
		for(SchoolVO school:schoolList){
			// Keys are the SchoolVO objects passed in, compared by identity because neither
			// SchoolVO nor Response overrides equals.
			map.put(school, getSchoolAreaList(school, context));
		}
		return map;
	}
	
	public static List<SchoolAreaVO> getSchoolAreaList(SchoolVO school ,Context context){
		List<SchoolAreaVO> list = new ArrayList<SchoolAreaVO>();
		PPTSQLiteOpenHelper db = new PPTSQLiteOpenHelper(context);
		// Rows are matched only on sCode equal to the school's code; a school with no rows gets an
		// empty list.
		Cursor cursor = db.getReadableDatabase().query("schoolArea", null, "sCode=?", new String[]{school.getSchoolCode()}, null, null, null);
		SchoolAreaVO schoolAreaVO = null; 
		while(cursor.moveToNext()){
			schoolAreaVO = new SchoolAreaVO();
			schoolAreaVO.schoolCode=cursor.getString(cursor.getColumnIndex("schoolCode"));
			schoolAreaVO.schoolName=cursor.getString(cursor.getColumnIndex("schoolName"));
			list.add(schoolAreaVO);
		}
		cursor.close();
		db.close();
		return list;
	}
	
	public static void deleteAll(Context context){
		PPTSQLiteOpenHelper db = new PPTSQLiteOpenHelper(context);
		db.getWritableDatabase().delete("schoolArea", null, null);
		db.close();
	}
	
	public static List<SchoolAreaVO> parseAll(String json){
		List<SchoolAreaVO> list = new ArrayList<SchoolAreaVO>();
		JSONArray jArray;
		try {
			JSONObject jobj = new JSONObject(json);
			jArray = jobj.getJSONArray("data");
			for(int i=0;i<jArray.length();i++){
				// Stops at the first JSON error and returns the areas parsed so far.
				list.add(SchoolAreaVO.parse((JSONObject)jArray.get(i)));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	public static SchoolAreaVO parse(JSONObject jData){
		SchoolAreaVO vo = new SchoolAreaVO();
		// If schoolCode is present but schoolName is missing, the code is kept and the name stays
		// null.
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
