/*
 * Keeps a region hierarchy in a SQLite file on the device and answers lookups against it. importDB
 * copies a bundled raw resource to the app's database path the first time, stamping it as version
 * 1. The query and insert methods each open the database through RegionDbHelper, run one statement
 * and close it again, so no connection is held between calls. Levels 2 to 5 pick the province,
 * city, area or street table; the other lookups read a belbelio_area table whose suffix the caller
 * passes in.
 */
package com.belbelio.market.service;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Environment;

import com.belbelio.market.R;
import com.belbelio.market.utils.LogUtil;
import com.quabelor.util.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class DbService {
    private RegionDbHelper helper;
    private SQLiteDatabase db;
    /**
     * Column order matches the four values bound in addData: name, cid, pid, level.
     */
    private static final String CLOUMN = "name,cid,pid,level";
    private Context context;
    public DbService(Context context){
        // The file name matches the one importDB and isNoDb use, and version 1 matches what putDB
        // writes into the copied file.
        this.helper = new RegionDbHelper(context,"belbelio.db",null,1);
        this.context = context;
    }
    public void addData(String name,String cid,String pid,String level){
       if(pid.equals("397")){
    	   LogUtil.e("tag", "last");
       }
       SQLiteDatabase db = helper.getWritableDatabase();
       String table = null;
       // Integer.valueOf throws NumberFormatException for a null or non-numeric level, and that is
       // not caught here; level "3", for example, inserts into city.
       switch (Integer.valueOf(level)) {
	case 2:
		table = "province";
		break;
	case 3:
		table = "city";
		break;
	case 4:
		table = "area";
		break;
	case 5:
		table = "street";
		break;
	}
       String sql = "insert into "+table+" ("+CLOUMN+") values(?,?,?,?)";
       // Only SQLiteException is caught: the row is logged and skipped, and the database is still
       // closed below.
       try {
		db.execSQL(sql, new Object[]{name,cid,pid,level});
		 
	} catch (SQLiteException e) {
		// Joins the non-null fields into one log line, e.g. name "X", cid "5", pid null, level "3"
		// gives "name->Xcid->5level->3".
		LogUtil.e("name", (name!=null?"name->"+name:"")+(cid!=null?"cid->"+cid:"")+(pid!=null?"pid->"+pid:"")+(level!=null?"level->"+level:""));
		LogUtil.e("db_exception",e.getMessage());
	}
      db.close();
    }
    
    public String getName(int area_id){
    	SQLiteDatabase db = helper.getWritableDatabase();
    	String returnName = null;
    	// area_id is an int, so it is concatenated directly; limit 0,1 keeps one row, and null is
    	// returned when none matches.
    	String sql = "select * from belbelio_area where area_id = "+area_id+" order by area_id desc limit 0,1";
    	Cursor cursor = db.rawQuery(sql, null);
    	if(cursor.moveToFirst()){
    		returnName = cursor.getString(cursor.getColumnIndex("area_name"));
    	}
    	cursor.close();
    	db.close();
    	return returnName;
    	
    }
    
    /**
     * Returns the cid of the matching row, or 0 when no row has that name.
     */
    public int getId(String name,int level){
    	int id = 0;
    	SQLiteDatabase db = helper.getWritableDatabase();
    	 String table = null;
         switch (level) {
  	case 2:
  		table = "province";
  		break;
  	case 3:
  		table = "city";
  		break;
  	case 4:
  		table = "area";
  		break;
  	case 5:
  		table = "street";
  		break;
  	}
    	// When the same name appears more than once, ordering by id descending picks the row with
    	// the largest id.
    	String sql = "select * from "+table+" where name = ? order by id desc limit 0,1";
    	Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(name)});
    	if(cursor.moveToFirst()){
    		id = cursor.getInt(cursor.getColumnIndex("cid"));
    	}
    	cursor.close();
    	db.close();
    	return id;
    }
    
    public String getId(String tableName,String area_name,String area_parent_id){
        SQLiteDatabase db = helper.getWritableDatabase();
    	int id = 0;
    	String sql = "select * from belbelio_area_"+tableName+ " where area_name = ? and area_parent_id = ?";
    	Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(area_name), String.valueOf(area_parent_id)});
    	if(cursor.moveToFirst()){
    		id = cursor.getInt(cursor.getColumnIndex("area_id"));
    	}
    	cursor.close();
    	db.close();
    	// This returns "0" when no row matches area_name under area_parent_id.
    	return id+"";
    }
    
    /**
     * Maps area_name to area_id for every child of area_parent_id; a repeated name keeps the last
     * id put, and no rows gives an empty map.
     */
    public Map<String,String> getMap(String area_parent_id,String tableName){
    	SQLiteDatabase db = helper.getWritableDatabase();
    	Map<String, String> map = new HashMap<String, String>();
    	String sql = "select * from belbelio_area_"+tableName+ " where area_parent_id = ?";
    	Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(area_parent_id)});
    	for(int i = 0;i<cursor.getCount();i++){
    		if (cursor.moveToPosition(i)){
    			String area_name = cursor.getString(cursor.getColumnIndex("area_name"));
    			int area_id = cursor.getInt(cursor.getColumnIndex("area_id"));
    			map.put(area_name, area_id+"");
    		}
    	}
    	cursor.close();
    	db.close();
    	return map;
    }
    

public Map<String,String> getAllMap(String area_sql,String tableName){
	SQLiteDatabase db = helper.getWritableDatabase();
	Map<String, String> map = new HashMap<String, String>();
	// area_sql is placed verbatim after "in", so the caller must pass a parenthesised list such as
	// "(1,2,3)".
	String sql = "select * from belbelio_area_"+tableName+ " where area_parent_id in "+area_sql;
	Cursor cursor = db.rawQuery(sql, null);
	for(int i = 0;i<cursor.getCount();i++){
		if (cursor.moveToPosition(i)){
			String area_name = cursor.getString(cursor.getColumnIndex("area_name"));
			int area_id = cursor.getInt(cursor.getColumnIndex("area_id"));
			map.put(area_name, area_id+"");
		}
	}
	cursor.close();
	db.close();
	return map;
}
    
    /**
     * Returns the area_name of each row whose area_parent_id equals area_sql, in cursor order; the
     * array is empty when nothing matches.
     */
    public String[] getLocalMap(String area_sql,String tableName){
    	SQLiteDatabase db = helper.getWritableDatabase();
    	String sql = "select * from belbelio_area_"+tableName+ " where area_parent_id = ?";
    	Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(area_sql)});
    	String[] returnStr = new String[cursor.getCount()];
    	for(int i = 0;i<cursor.getCount();i++){
    		if (cursor.moveToPosition(i)){
    			returnStr[i] = cursor.getString(cursor.getColumnIndex("area_name"));
    		}
    	}
    	db.close();
    	cursor.close();
    	return returnStr;

    }
    
    /**
     * Only opens a writable database through the helper; nothing is deleted or closed.
     */
    public void delete(){
    	helper.getWritableDatabase();
    }
    
    
    /**
     * Returns true when the file cannot be opened read-only, for example because it does not exist
     * yet; otherwise closes the handle and returns false.
     */
    public boolean isNoDb(){
    	SQLiteDatabase checkDB = null;
    	
    	try {
		checkDB = SQLiteDatabase.openDatabase(context.getDatabasePath("belbelio.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
		} catch (Exception e) {
			return true;
		}
		if(checkDB != null){
			LogUtil.e("db", "false");
			checkDB.close();
		}
		return false;
    }
    
    public static void importDB(Context ctx) {
		// The file RegionDbHelper opens.
		File dbfile = ctx.getDatabasePath("belbelio.db");

		File dir = dbfile.getParentFile();
		if (!dir.exists())
			dir.mkdirs();
		// An existing file is never overwritten, so only the first call copies the resource.
		if(!dbfile.exists())
		putDB(ctx, dbfile);
	}

    public static void putDB(Context ctx, File dbfile) {
		InputStream is = ctx.getResources().openRawResource(R.raw.belbelio);
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(dbfile);
			byte[] buffer = new byte[8192];
			int count = 0;
			// Copies in 8 KB chunks until read returns -1 at the end of the stream.
			while ((count = is.read(buffer)) > 0) {
				fos.write(buffer, 0, count);
			}
			fos.close();
			is.close();
			LogUtil.e("belbelio", "创建数据库成功！");
			// Reopens the copied file only to set its SQLite user version to 1.
			SQLiteDatabase db2 = SQLiteDatabase.openOrCreateDatabase(dbfile, null);
			 db2.setVersion(1);
			 db2.close();
		} catch (Exception e) {
			LogUtil.e("belbelio", "创建数据库失败！");
			e.printStackTrace();
			FileUtil.closeQuietly(fos);
			FileUtil.closeQuietly(is);
			// Removes a partly written file so the next importDB call copies again.
			dbfile.delete();
		}
	}
    
    public static SQLiteDatabase getDB(Context ctx) {
    	SQLiteDatabase db = null;
    	// Builds /data/data/<package>/databases/belbelio.db by hand instead of using
    	// getDatabasePath.
    	String DB_PATH = Environment.getDataDirectory().getAbsolutePath() + "/data/" + ctx.getPackageName();
    	File dir = new File(DB_PATH + "/databases/");
		if (!dir.exists())
			dir.mkdirs();
		File dbfile = new File(DB_PATH + "/databases/", "belbelio.db");
    	
		try {
			db = SQLiteDatabase.openOrCreateDatabase(dbfile, null);
		} catch (Exception e) {}
		return db;
	}
}
