/*
 * Keeps single location fixes in the location table of its own SQLite database, one fix per row
 * with latitude, longitude, company, employee, date and timestamp. insertlocationData adds rows,
 * getlocationData reads them all back and updateLocationData rewrites one by locsn. Two generic
 * helpers take a table name and raw clause text from the caller. open() must run first, because
 * every method uses the db field it sets.
 */
package com.mireto.promanager.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBLocationBackground 
{
	public static final String KEY_LOCID = "locsn";
	public static final String KEY_LOCATION_LATITUDE= "loclatitude";
	public static final String KEY_LOCATION_LONGITUDE= "loclongitude";
	public static final String KEY_COMPANY_ID= "companyid";
	public static final String KEY_EMPLOYEE_ID= "employeeid";
	public static final String KEY_DATE = "date";
	public static final String KEY_TIMESTAMP = "timestamp";
	
	private static final String TAG = "DBAdapter1";
	
	private static final String DATABASE_NAME = "MyDB";
	public static final String DATABASE_TABLE = "location";
	private static final int DATABASE_VERSION = 1;
	
	/**
	 * Every column is not null, so insertlocationData returns -1 if any argument is null,
	 * including the Double coordinates.
	 */
	private static final String DATABASE_CREATE_LOCATION = 
	"create table location (locsn integer primary key autoincrement, "
	+ "loclatitude text not null, "
	+ "loclongitude text not null, "
	+ "companyid text not null, "
	+ "employeeid text not null, "
	+ "date text not null,"
	+ "timestamp text not null);";
	
	
	private SQLiteDatabase db;
	private final Context context;
	private DatabaseHelper DBHelper;
	
	public DBLocationBackground (Context ctx)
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
		        // A failed create is only printed, which leaves the database without a location
		        // table.
		        db.execSQL(DATABASE_CREATE_LOCATION);
			} catch (SQLException e) {
				e.printStackTrace();
			}
			
		}
		
		@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.w(TAG,"Upgrading database from version "+oldVersion+" to "
					+ newVersion + ", which will destroy all old data");
				// location is the only table in this database, so dropping it and calling onCreate
				// rebuilds the whole schema empty.
				db.execSQL("DROP TABLE IF EXISTS location");
				onCreate(db);
		}
	}
	
		
		//open the database
		public DBLocationBackground open() throws SQLException
		{
			db = DBHelper.getWritableDatabase();
			return this;
		}
		
		//close the database
		public void close()
		{
			DBHelper.close();
		}
		
		
		//insert a location into the database
		public long insertlocationData(Double locationlatitude, Double locationlongitude, String companyid, String employeeid,
				String date, String timestamp)
		{
			ContentValues initialValues = new ContentValues();
			initialValues.put(KEY_LOCATION_LATITUDE, locationlatitude);
			initialValues.put(KEY_LOCATION_LONGITUDE, locationlongitude);
			initialValues.put(KEY_COMPANY_ID, companyid);
			initialValues.put(KEY_EMPLOYEE_ID, employeeid);
			initialValues.put(KEY_DATE, date);
			initialValues.put(KEY_TIMESTAMP, timestamp);
			return db.insert(DATABASE_TABLE, null, initialValues);
		}
		
		public Cursor getlocationData()
		{
			// Applies no selection or order, so all stored fixes come back. locsn is included so a
			// row's key can be passed back to updateLocationData.
			return db.query(DATABASE_TABLE, new String[] {KEY_LOCID, KEY_LOCATION_LATITUDE, 
					KEY_LOCATION_LONGITUDE, KEY_COMPANY_ID, KEY_EMPLOYEE_ID, KEY_DATE, KEY_TIMESTAMP},
					null, null, null, null, null, null);
		}	
		
	

		public boolean updateLocationData(Double locationlatitude, Double locationlongitude, String companyid, String employeeid,
				String date, String timestamp,String locid) {
			// Parsing first means a non-numeric locid throws NumberFormatException before any
			// update runs, and the clause then receives a plain integer.
			int rowIds=Integer.parseInt(locid);
			ContentValues args = new ContentValues();
			args.put(DBLocationBackground.KEY_LOCATION_LATITUDE, locationlatitude);
			args.put(DBLocationBackground.KEY_LOCATION_LONGITUDE, locationlongitude);
			args.put(DBLocationBackground.KEY_COMPANY_ID, companyid);
			args.put(DBLocationBackground.KEY_EMPLOYEE_ID, employeeid);
			args.put(DBLocationBackground.KEY_DATE, date);
			args.put(DBLocationBackground.KEY_TIMESTAMP, timestamp);
			
			return db.update(DBLocationBackground.DATABASE_TABLE, args, DBLocationBackground.KEY_LOCID+"="+rowIds, null) >0;
		
		}
		
		public int updateRecord(String tableName,ContentValues initialValues,String condition)
		{
			 // The condition becomes the raw WHERE clause with no bound arguments, and a null
			 // condition updates every row in the table. Returns the number of changed rows.
			 return db.update(tableName, initialValues,condition,null);
		}
		
		public Cursor showRecord(String tableName,String imploded, String condition)
		{
			// imploded becomes the column list and condition the WHERE text. Because WHERE is
			// always added, condition must not be empty.
			return db.rawQuery("select "+imploded+" FROM "+tableName+" WHERE "+condition,null);
		}
		
	}
