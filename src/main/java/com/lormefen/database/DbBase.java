/*
 * Base for databases opened read-only from a fixed app directory. The no-argument constructor
 * leaves myCon null for subclasses that open their own connection.
 */
package com.lormefen.database;

import android.annotation.SuppressLint;
import android.database.sqlite.SQLiteDatabase;

public class DbBase {
	
	@SuppressLint("SdCardPath") 
	protected String DATADB_PATH ="/data/data/com.lormefen/lib/";
	
	protected SQLiteDatabase myCon;
	
	public DbBase(){
		
	}
	public DbBase(String dbname) {
		//以只读方式打开数据库文件(数据结构： 表名：school   字段：name、type、location)
		myCon = SQLiteDatabase.openDatabase(DATADB_PATH+dbname, null, SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
	}

}
