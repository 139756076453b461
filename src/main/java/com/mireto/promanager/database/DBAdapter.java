/*
 * Keeps employee profile rows in a single SQLite table in its own database file, with calls to
 * insert a profile, read all stored rows, and update either the editable profile fields or the
 * time-set flag. The nested helper creates the table on first open, and drops and recreates it
 * when the version rises. Callers must call open() before any data method, because each one uses
 * the db handle that open() assigns, and call close() when done.
 */
package com.mireto.promanager.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBAdapter {
	/**
	 * Tag used only by the warning logged in onUpgrade.
	 */
	private static final String TAG = "DBAdapter";
	
	/**
	 * Autoincrement row key. updateSetTimeFlag matches on it, and getacomempData returns it at
	 * index 20.
	 */
	public static final String KEY_ROWID = "_id";	
	public static final String KEY_MOBILE_NUM = "mobilnum";
	public static final String KEY_COM_EMP_FNAME = "fname";
	public static final String KEY_COM_EMP_LNAME = "lname";
	public static final String KEY_COM_AlCOMP_EMP_ALT_MOB_NO = "alertmobilenumber";
	public static final String KEY_COM_COMNAY_NAME = "companyname";
	public static final String KEY_COM_DFAULT_LOCATION= "default_location";
	public static final String KEY_COM_EMP_ID= "employyeid";
	public static final String KEY_COM_EMP_COM_ID= "companyid";
	public static final String KEY_COM_EMP_EMIL_ID= "emailid";
	public static final String KEY_COM_EMP_ADDRESS= "address";
	public static final String KEY_COM_EMP_GPS_REQUIRED= "gpsvalue";
	public static final String KEY_COM_EMP_MANAGER_ROLE= "managerrole";
	public static final String KEY_COM_EMP_BLOKED_STATUS= "blockedstatus";
	public static final String KEY_COM_EMP_DFAULT_LATITUDE= "default_latitude";
	public static final String KEY_COM_EMP_DFAULT_LONGITUDE= "default_longitude";
	public static final String KEY_COM_EMP_START_TIME= "start_time";
	public static final String KEY_COM_EMP_END_TIME= "end_time";
	public static final String KEY_COM_EMP_INTERVAL_TIME= "interval_time";
	public static final String KEY_COM_EMP_TIME_FLAG= "time_flag";
	public static final String KEY_COM_EMP_SET_OR_NOT_SET_FLAG = "time_set_flag_status";
	public static final String KEY_COM_EMP_CITY = "city";
	public static final String KEY_COM_EMP_STATE = "state";
	public static final String KEY_COM_EMP_PASSWORD = "password";
	public static final String KEY_COM_MANAGER_CODE = "manager_id";
	public static final String KEY_COM_EMP_SELFIE_STATUS= "selfie_status";
		
	private static final String DATABASE_NAME = "Haajri";
	private static final String DATABASE_TABLE = "acomemp";
	/**
	 * Raising this number runs onUpgrade, which drops acomemp and all of its rows.
	 */
	private static final int DATABASE_VERSION = 1;
	
	//TABLE3 *****ACOMEMP***************************************
	
	private static final String DATABASE_CREATE =
	        "create table acomemp (_id integer primary key autoincrement, "
	        		+"mobilnum text not null,"
					+"fname text not null, "
					+"lname text not null,"
					+"alertmobilenumber text,"
					+"companyname text not null,"
					+"default_location text not null,"
					+"employyeid text,"
					+"companyid text,"
					+"emailid text,"
					+"address text,"
					+"gpsvalue text,"
					+"managerrole int,"
					+"blockedstatus text,"
					+"default_latitude text,"
					+"default_longitude text,"
					+"start_time text,"
					+"end_time text,"
					+"interval_time text,"
					+"time_flag text,"
					+"time_set_flag_status text,"
					+"city text,"
					+"state text,"
					+"password text,"
					+"manager_id text,"
					+"selfie_status text"
	        		+ ");" ;

	        
		    private final Context context; 
		    
		    private DatabaseHelper DBHelper;
		    /**
		     * Null until open() assigns it; every data method below uses this handle.
		     */
		    private SQLiteDatabase db;
		 
		    public DBAdapter(Context ctx) 
		    {
		        this.context = ctx;
		        DBHelper = new DatabaseHelper(context);
		    }
		        
		    /**
		     * Opens the Haajri file and calls onCreate or onUpgrade depending on the version
		     * stored in it.
		     */
		    private static class DatabaseHelper extends SQLiteOpenHelper 
		    {
		        DatabaseHelper(Context context) 
		        {
		            super(context, DATABASE_NAME, null, DATABASE_VERSION);
		        }
		 
		        @Override
		        public void onCreate(SQLiteDatabase db)
		        {

		        	try 
		        	{
		        		// The create literal spells out the column names rather than using the
		        		// KEY_ constants, so renaming a constant needs the same edit there.
		        		// managerrole is declared int and the other data columns text. No unique
		        		// constraint exists, so each insert adds a row, even for a repeated mobile
		        		// number.
		        		db.execSQL(DATABASE_CREATE);						
					} 
		        	catch(SQLException e) 
					{
						// The error is printed rather than propagated, so onCreate returns
						// normally.
						e.printStackTrace();
					}

		        }
		 
		        @Override
		        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
		        {
		            Log.w(TAG, "Upgrading database from version " + oldVersion 
		                    + " to "
		                    + newVersion + ", which will destroy all old data");
		            // The table is dropped first so onCreate's create statement does not meet an
		            // existing table.
		            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
		            onCreate(db);
		        }
		    }    
		    
		    //---opens the database---
		    public DBAdapter open() throws SQLException 
		    {
		        // Creates or upgrades the file on first use. Returning this allows new
		        // DBAdapter(ctx).open() chaining.
		        db = DBHelper.getWritableDatabase();
		        
		        return this;
		    }

		    //---closes the database---    
		    public void close() 
		    {
		        // db still holds the closed handle afterwards, so open() must run again before
		        // further calls.
		        DBHelper.close();
		    }
	
		    //------------------------MyProfile---------------------------------------------------------
		    
		  //---insert the employee profile into the database---
			public long insertacomempData(String mobilnum, String fname, String lname,
					String alertmobilenumber, String companyname, String default_location,
					String employyeid, String companyid, String emailid,
					String address, String gpsvalue, int managerrole, String blockedstatus,
					String default_latitude, String default_longitude, String start_time,
					String end_time, String interval_time, String time_flag,String time_set_flag_status, String city, String state, String password, String manager_id,String selfie_status) 
			{
				// Maps each argument to its column and leaves _id for SQLite to assign. A null
				// mobilnum, fname, lname, companyname or default_location violates not null, and
				// insert returns -1; otherwise it returns the new _id. Repeated calls add more
				// rows instead of replacing the earlier ones.
				ContentValues initialValues = new ContentValues();
				initialValues.put(KEY_MOBILE_NUM, mobilnum);
				initialValues.put(KEY_COM_EMP_FNAME, fname);
				initialValues.put(KEY_COM_EMP_LNAME, lname);
				initialValues.put(KEY_COM_AlCOMP_EMP_ALT_MOB_NO, alertmobilenumber);
				initialValues.put(KEY_COM_COMNAY_NAME, companyname);
				initialValues.put(KEY_COM_DFAULT_LOCATION, default_location);
				initialValues.put(KEY_COM_EMP_ID, employyeid);							
				initialValues.put(KEY_COM_EMP_COM_ID, companyid);
				initialValues.put(KEY_COM_EMP_EMIL_ID, emailid);
				initialValues.put(KEY_COM_EMP_ADDRESS, address);
				initialValues.put(KEY_COM_EMP_GPS_REQUIRED, gpsvalue);
				// The only integer value; it goes into the int column managerrole.
				initialValues.put(KEY_COM_EMP_MANAGER_ROLE, managerrole);
				initialValues.put(KEY_COM_EMP_BLOKED_STATUS, blockedstatus);
				initialValues.put(KEY_COM_EMP_DFAULT_LATITUDE, default_latitude);
				initialValues.put(KEY_COM_EMP_DFAULT_LONGITUDE, default_longitude);
				initialValues.put(KEY_COM_EMP_START_TIME, start_time);
				initialValues.put(KEY_COM_EMP_END_TIME, end_time);
				initialValues.put(KEY_COM_EMP_INTERVAL_TIME, interval_time);
				initialValues.put(KEY_COM_EMP_TIME_FLAG, time_flag);
				initialValues.put(KEY_COM_EMP_SET_OR_NOT_SET_FLAG, time_set_flag_status);
				initialValues.put(KEY_COM_EMP_CITY, city);
				initialValues.put(KEY_COM_EMP_STATE, state);
				initialValues.put(KEY_COM_EMP_PASSWORD, password);
				initialValues.put(KEY_COM_MANAGER_CODE, manager_id);
				initialValues.put(KEY_COM_EMP_SELFIE_STATUS, selfie_status);
		    	return db.insert(DATABASE_TABLE, null, initialValues);
		    }
		 
			//---Returns the employee profile from the database---
			public Cursor getacomempData() 
			{	
				// Returns every row, unsorted. Callers that read by index rely on this order: _id
				// sits at index 20, between time_set_flag_status and city.
				return db.query(DATABASE_TABLE, new String[] { KEY_MOBILE_NUM, KEY_COM_EMP_FNAME,
						KEY_COM_EMP_LNAME, KEY_COM_AlCOMP_EMP_ALT_MOB_NO, KEY_COM_COMNAY_NAME,
						KEY_COM_DFAULT_LOCATION, KEY_COM_EMP_ID, KEY_COM_EMP_COM_ID,
						KEY_COM_EMP_EMIL_ID, KEY_COM_EMP_ADDRESS, KEY_COM_EMP_GPS_REQUIRED,
						KEY_COM_EMP_MANAGER_ROLE, KEY_COM_EMP_BLOKED_STATUS, KEY_COM_EMP_DFAULT_LATITUDE,
						KEY_COM_EMP_DFAULT_LONGITUDE, KEY_COM_EMP_START_TIME, KEY_COM_EMP_END_TIME,
						KEY_COM_EMP_INTERVAL_TIME, KEY_COM_EMP_TIME_FLAG, KEY_COM_EMP_SET_OR_NOT_SET_FLAG,
						KEY_ROWID, KEY_COM_EMP_CITY, KEY_COM_EMP_STATE, KEY_COM_EMP_PASSWORD,
						KEY_COM_MANAGER_CODE, KEY_COM_EMP_SELFIE_STATUS}, null, null,
						null, null, null, null);
		    }
			
			
			//---updates the employee profile details---
			public boolean updateProfileData(String mobilnum,
					String fname, String lname, String alertmobilenumber,
					String emailid, String address, String city, String state) 
			{
				// Changes only the seven editable fields on every row whose mobilnum matches. The
				// mobile number, company and time settings stay as stored. Returns true if any row
				// matched.
				ContentValues initialValues = new ContentValues();
				initialValues.put(KEY_COM_EMP_FNAME, fname);
				initialValues.put(KEY_COM_EMP_LNAME, lname);
				initialValues.put(KEY_COM_AlCOMP_EMP_ALT_MOB_NO, alertmobilenumber);
				initialValues.put(KEY_COM_EMP_EMIL_ID, emailid);
				initialValues.put(KEY_COM_EMP_ADDRESS, address);
				initialValues.put(KEY_COM_EMP_CITY, city);
				initialValues.put(KEY_COM_EMP_STATE, state);
				return db.update(DATABASE_TABLE, initialValues, KEY_MOBILE_NUM + "=?", new String[] { mobilnum }) > 0;
			}		
				
			public Boolean updateSetTimeFlag(int row_id, String timesetflg)
			{
				// Prints the arguments to standard output before the update.
				System.out.println("Row Id"+row_id);
				System.out.println("Flag"+timesetflg);
				ContentValues initialValues = new ContentValues();
				initialValues.put(KEY_COM_EMP_SET_OR_NOT_SET_FLAG, timesetflg);
				// row_id is an int joined into the where clause, so row_id 3 gives _id=3 with no
				// bound arguments. The result is true when that row exists, boxed into a Boolean.
				return db.update(DATABASE_TABLE, initialValues, KEY_ROWID + "=" + row_id, null) > 0;
			}
}
