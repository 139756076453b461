/*
 * Holds three tables in one SQLite database. In locationarray, each row stores a whole location
 * list as one text value, together with company, employee, date and a sync flag. worker holds a
 * dated status flag, and gps_setting reuses the locationarray column layout under an _id key.
 * Location rows are inserted with a syncflag, read back as pending (0) or synced (1), marked with
 * updateRemotesynflagLocation and deleted by date and locsn. open() must run before any method,
 * since each one uses the db field it sets.
 */
package com.mireto.promanager.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBLocationBackgroundArray {
	
	/**
	 * Primary key name for worker and gps_setting; locationarray uses locsn instead.
	 */
	public static final String KEY_ROW_ID = "_id";
	public static final String KEY_LOCATION = "location";
	public static final String KEY_WORKER_FLAG = "worker_flag";
	
	public static final String KEY_LOCID = "locsn";
	public static final String KEY_COMPANY_ID= "companyid";
	public static final String KEY_EMPLOYEE_ID= "employeeid";
	public static final String KEY_DATE = "date";
	public static final String KEY_SYNCFLAG="syncflag";
	
	private static final String TAG = "DBAdapterLoc";
	
	private static final String DATABASE_NAME = "LOCATIONDB";
	public static final String DATABASE_TABLE = "locationarray";
	public static final String DATABASE_TABLE_WORKER = "worker";
	public static final String DATABASE_TABLE_GPS_SETTING = "gps_setting";
	private static final int DATABASE_VERSION = 1;
	
	private static final String DATABASE_CREATE_LOCATION = 
	"create table locationarray (locsn integer primary key autoincrement, "
	+ "companyid text not null, "
	+ "employeeid text not null, "
	+ "date text not null,"
	+ " location text not null, "
	+ "syncflag text not null);";
	
	private static final String DATABASE_CREATE_WORKER = 
	"create table worker (_id integer primary key autoincrement, "
	+ "date text not null, "
	+ "worker_flag text);";
	
	/**
	 * Has the same value columns as locationarray, so that table's KEY_ constants also address
	 * this one.
	 */
	private static final String DATABASE_CREATE_GPS_SETTING = 
	"create table gps_setting (_id integer primary key autoincrement, "
	+ "companyid text not null, "
	+ "employeeid text not null, "
	+ "date text not null,"
	+ " location text not null, "
	+ "syncflag text not null);";
	
	private SQLiteDatabase db;
	private final Context context;
	private DatabaseHelper DBHelper;
	
	public DBLocationBackgroundArray (Context ctx)
	{
		this.context =ctx;
		DBHelper =new DatabaseHelper(context);
	}
	
	private static class DatabaseHelper extends SQLiteOpenHelper
	
	{
		DatabaseHelper(Context context)
		{
			super(context,DATABASE_NAME,null,DATABASE_VERSION);
		}
		
		@Override
		public void onCreate(SQLiteDatabase db) 
		{
			try {
		        // The three creates share one try, so if one throws, the later tables are not
		        // created and the error is only printed.
		        db.execSQL(DATABASE_CREATE_LOCATION);
		        db.execSQL(DATABASE_CREATE_WORKER);
		        db.execSQL(DATABASE_CREATE_GPS_SETTING);
			} catch (SQLException e) {
				e.printStackTrace();
			}
			
		}
		
		@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.w(TAG,"Upgrading database from version "+oldVersion+" to "
					+ newVersion + ", which will destroy all old data");
				// Only locationarray is dropped here; the rows in worker and gps_setting are kept.
				db.execSQL("DROP TABLE IF EXISTS locationarray");
				onCreate(db);
		}
	}
	
		
		//open the database
		public DBLocationBackgroundArray open() throws SQLException
		{
			db = DBHelper.getWritableDatabase();
			return this;
		}
		
		//close the database
		public void close()
		{
			DBHelper.close();
		}
		
		
		//insert a location array into the database
		public long insertlocationarrayData(String companyid, String employeeid,
				String date, String location,String syncflag)
		{
			// Returns the new locsn, or -1 on failure. All five values are not null in the schema,
			// so a null argument makes the insert fail.
			ContentValues initialValues = new ContentValues();
			
			initialValues.put(KEY_COMPANY_ID, companyid);
			initialValues.put(KEY_EMPLOYEE_ID, employeeid);
			initialValues.put(KEY_DATE, date);
			initialValues.put(KEY_LOCATION, location);
			initialValues.put(KEY_SYNCFLAG, syncflag);
			return db.insert(DATABASE_TABLE, null, initialValues);
		}
		
		public long insertlocationStatus(String workerId, String date,
				String comment, String statusVal, String flag)
		{
			ContentValues initialValues = new ContentValues();
			
			// Stores the arguments by position into gps_setting columns. workerId goes to
			// companyid, date to employeeid, comment to date, statusVal to location and flag to
			// syncflag. Readers of getlocationarraySettingStatus must use the same mapping.
			initialValues.put(KEY_COMPANY_ID, workerId);
			initialValues.put(KEY_EMPLOYEE_ID, date);
			initialValues.put(KEY_DATE, comment);
			initialValues.put(KEY_LOCATION, statusVal);
			initialValues.put(KEY_SYNCFLAG, flag);
			
			return db.insert(DATABASE_TABLE_GPS_SETTING, null, initialValues);
		}
				
		
		public Cursor getlocationarrayData()
		{
			// Applies no filter, so every location row comes back whatever its syncflag.
			return db.query(DATABASE_TABLE, new String[] {KEY_LOCID, KEY_COMPANY_ID, 
					KEY_EMPLOYEE_ID, KEY_DATE, KEY_LOCATION, KEY_SYNCFLAG},
					null, null, null, null, null, null);
		}	
		
		public Cursor getlocationarraySettingStatus ()
		{
			return db.query(DATABASE_TABLE_GPS_SETTING, new String[] {KEY_ROW_ID, KEY_COMPANY_ID, 
					KEY_EMPLOYEE_ID, KEY_DATE, KEY_LOCATION, KEY_SYNCFLAG},
					null, null, null, null, null, null);
		}	
		
		public Cursor getAllDataFlag()
		{
			// syncflag=0 selects rows not yet sent. The text affinity of the column makes the
			// literal 0 match a stored "0".
			return db.query(DATABASE_TABLE, new String[] {KEY_LOCID, KEY_COMPANY_ID, 
					KEY_EMPLOYEE_ID, KEY_DATE, KEY_LOCATION, KEY_SYNCFLAG},
					KEY_SYNCFLAG+"=0", null, null, null, null, null);
		}	

		
		public Cursor getRecordForDeleteData()
		{
			// syncflag=1 selects rows already sent. Their locsn and date are the two values that
			// deleteOldFiveDaysRecord matches on.
			return db.query(DATABASE_TABLE, new String[] {KEY_LOCID, KEY_COMPANY_ID, 
					KEY_EMPLOYEE_ID, KEY_DATE, KEY_LOCATION, KEY_SYNCFLAG},
					KEY_SYNCFLAG+"=1", null, null, null, null, null);
		}	
		
		public int deleteOldFiveDaysRecord(String locid,String date)
		{
			// Arguments are bound in clause order, date first and locid second. Since locsn is the
			// key, at most one row is deleted.
			return db.delete(DATABASE_TABLE, new String(KEY_DATE+"=?"+" and "+KEY_LOCID+"=?"), new String[]{date,locid});
		}

		public boolean updateLocationData(String companyid, String employeeid,
				String date, String location,String syncflag,String locid) {
			ContentValues args = new ContentValues();
			args.put(DBLocationBackgroundArray.KEY_COMPANY_ID, companyid);
			args.put(DBLocationBackgroundArray.KEY_EMPLOYEE_ID, employeeid);
			args.put(DBLocationBackgroundArray.KEY_DATE, date);
			args.put(DBLocationBackgroundArray.KEY_LOCATION, location);
			args.put(DBLocationBackgroundArray.KEY_SYNCFLAG, syncflag);
			
			// locid is written into the clause as text, so it must be a plain number.
			return db.update(DBLocationBackgroundArray.DATABASE_TABLE, args, DBLocationBackgroundArray.KEY_LOCID+"="+locid, null) >0;
		
		}
		
		public boolean updateArrayLocationData(String locationarray, String date,String rowid) {
			ContentValues args = new ContentValues();
			// Replaces only the location text of the row matched by locsn. Other columns,
			// including syncflag, keep their values.
			args.put(DBLocationBackgroundArray.KEY_LOCATION, locationarray);
			
			return db.update(DBLocationBackgroundArray.DATABASE_TABLE, args, DBLocationBackgroundArray.KEY_LOCID+"="+rowid, null) >0;
		
		}
		
		public boolean updateArrayLocationSetting(String locationarray, String date,String rowid) {
			ContentValues args = new ContentValues();
			args.put(DBLocationBackgroundArray.KEY_LOCATION, locationarray);
			
			// Performs the same replacement on gps_setting, matched by its _id key rather than by
			// locsn.
			return db.update(DBLocationBackgroundArray.DATABASE_TABLE_GPS_SETTING, args, DBLocationBackgroundArray.KEY_ROW_ID+"="+rowid,null) >0;
		
		}
		
		//Update locally whether the record is synced with the server
		public boolean updateRemotesynflagLocation(String locid,String updated_val)
		{
			ContentValues args = new ContentValues();
			
			args.put(KEY_SYNCFLAG, updated_val);
			
			// Setting "1" moves a row from the getAllDataFlag result to the getRecordForDeleteData
			// result.
			return db.update(DATABASE_TABLE, args, KEY_LOCID+"="+locid, null) >0; 
		}


//To delete all Records from table
		public int deleteLocationArray()
		{
			// A null where clause deletes every row, and the call returns that count.
			return db.delete(DATABASE_TABLE, null, null);
		}
		
		
	    public Cursor showRecord(String tableName,String imploded, String condition)
		{
			// Runs raw SQL with imploded as the column list and condition as the WHERE text, so
			// condition must be non-empty.
			return db.rawQuery("select "+imploded+" FROM "+tableName+" WHERE "+condition,null);
		}
	    
	    public long insertWorker(String date, String statusVal)
		{
			ContentValues initialValues = new ContentValues();
			
			// worker_flag may be null, but date is not null in the schema, so a null date makes
			// the insert return -1.
			initialValues.put(KEY_WORKER_FLAG, statusVal);
			initialValues.put(KEY_DATE, date);
			
			return db.insert(DATABASE_TABLE_WORKER, null, initialValues);
		}
	    
	    public int updateRecord(String tableName,ContentValues initialValues,String condition)
		{
			 // The condition is raw WHERE text with no bound arguments, and a null condition
			 // updates every row.
			 return db.update(tableName, initialValues,condition,null);
		}
		
		
		
	}
