/*
 * Opens the local SQLite database and, when it is first created, has the user, school and
 * school-area value objects each create their own table.
 */
package com.velrivel.ppt.employee.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.velrivel.ppt.employee.vo.SchoolAreaVO;
import com.velrivel.ppt.employee.vo.SchoolVO;
import com.velrivel.ppt.employee.vo.UserVO;

public class PPTSQLiteOpenHelper extends SQLiteOpenHelper {
	
	private static final String DB_NAME = "ygb_ppt";
	private static final int VERSION = 1;
	
	public PPTSQLiteOpenHelper(Context context) {
		super(context, DB_NAME, null, VERSION);
	}

	/**
	 * Runs only when the database file does not yet exist, and the three tables are created in
	 * this order.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		UserVO.createTable(db);
		SchoolVO.createTable(db);
		SchoolAreaVO.createTable(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
