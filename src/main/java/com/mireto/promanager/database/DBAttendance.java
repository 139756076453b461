/*
 * Stores one employee attendance session per row in the empmobility table of a local SQLite
 * database. It offers insert, update, query and delete calls over that table. A row is inserted at
 * check-in and later completed by an OUT update that fills timeout, the out coordinates and the
 * out selfie. Its sync_flag is "0" while the row still has to be sent and "1" once it has been
 * sent, and queries filter on that flag to find rows to upload or rows to remove. Callers must
 * call open() before any other method, since every method uses the db field it assigns.
 */
package com.mireto.promanager.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBAttendance {
	public static final String KEY_ROWID_MOBILE_NUM = "mobilenum";
	public static final String KEY_ROWID = "id";

	public static final String KEY_FNAME = "fname";
	public static final String KEY_LNAME = "lname";
	public static final String KEY_DATE = "date";
	public static final String KEY_TIME_IN = "timein";

	public static final String KEY_LATITUDE = "latitude";
	/**
	 * The schema in DATABASE_CREATE spells this column "logitude", so this key must keep that
	 * exact text or longitude reads and writes would name a missing column.
	 */
	public static final String KEY_LONGITUDE = "logitude";
	public static final String KEY_LOG_ACTION = "logaction";
	public static final String KEY_DEFAULT_LOCATION = "defaultlocation";
	public static final String KEY_COMMENT = "comment";
	/**
	 * counternum is NOT NULL. insertOutActionData and updateDefaultData match rows on this column,
	 * so every row sharing a counter value is updated together.
	 */
	public static final String KEY_COUNTER = "counternum";
	public static final String KEY_TIME_OUT = "timeout";
	public static final String KEY_OUT_LATITUDE = "out_latitude";
	public static final String KEY_OUT_LONGITUDE = "out_longitude";
	/**
	 * The column is declared as text, so flags are stored as strings such as "0" and "1". Filters
	 * such as sync_flag=0 still match, because SQLite applies the column's text affinity to the
	 * literal before comparing.
	 */
	public static final String KEY_SYNC_FLAG = "sync_flag";
	public static final String KEY_LOCATION_PROVIDER = "location_provider";
	public static final String KEY_IN_SELFIE_IMAGE = "in_selfie";
	public static final String KEY_OUT_SELFIE_IMAGE = "out_selfie";

	private static final String TAG = "DBAdapter";

	private static final String DATABASE_NAME = "haajiri";
	private static final String DATABASE_TABLE = "empmobility";
	/**
	 * SQLiteOpenHelper calls onUpgrade only when this number rises above the version recorded in
	 * the database file.
	 */
	private static final int DATABASE_VERSION = 1;

	/**
	 * The columns declared not null are mobilenum, fname, lname, timein and counternum, and a null
	 * for any of them makes an insert fail. All other columns accept null.
	 */
	private static final String DATABASE_CREATE = "create table empmobility (id integer primary key autoincrement, "
			+ "mobilenum text not null , " + "fname text not null, "
			+ "lname text not null," + "date date,"
			+ "timein text not null,timeout text,logaction text,latitude text,logitude text,"
			+ "defaultlocation text,comment text,counternum integer not null,"
			+ "out_latitude text,out_longitude text," + "sync_flag text,"
			+ "location_provider text,in_selfie text,out_selfie text);";

	private SQLiteDatabase db;
	private final Context context;
	private DatabaseHelper DBHelper;

	public DBAttendance(Context ctx) {
		this.context = ctx;
		DBHelper = new DatabaseHelper(context);
	}

	private static class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			try {
				// A failure here is only printed, so the helper still treats the database as
				// created and later queries fail on the missing table.
				db.execSQL(DATABASE_CREATE);

			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

			Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
					+ newVersion + ", which will destroy all old data");
			// Dropping and recreating the table loses every stored session, including rows whose
			// sync_flag shows they were never sent.
			db.execSQL("DROP TABLE IF EXISTS empmobility");
			onCreate(db);
		}
	}

	// open the database
	public DBAttendance open() throws SQLException {
		// Assigns db, which every other method reads, so any call made before open() meets a null
		// db.
		db = DBHelper.getWritableDatabase();
		return this;
	}

	// close the database
	public void close() {
		// Closing the helper also closes the database from getWritableDatabase, so open() must be
		// called again before further use.
		DBHelper.close();
	}

	// insert an attendance record into the database; out_selfie is not stored here
	public long insertmobilityData(String mobilenum, String fname,
			String lname, String date, String timein, String timeout,
			String logaction, Double latitude, Double longitude,
			String defaultlocation, String comment, int counter,
			Double out_latitude, Double out_longitude, String sync_flag,
			String location_provider, String in_selfie, String out_selfie) {
		// Returns the new id, or -1 when the insert fails, for example when mobilenum, fname,
		// lname or timein is null. A null Double coordinate is stored as SQL NULL.
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_ROWID_MOBILE_NUM, mobilenum);
		initialValues.put(KEY_FNAME, fname);
		initialValues.put(KEY_LNAME, lname);
		initialValues.put(KEY_DATE, date);
		initialValues.put(KEY_TIME_IN, timein);
		initialValues.put(KEY_TIME_OUT, timeout);
		initialValues.put(KEY_LOG_ACTION, logaction);
		initialValues.put(KEY_LATITUDE, latitude);
		initialValues.put(KEY_LONGITUDE, longitude);
		initialValues.put(KEY_DEFAULT_LOCATION, defaultlocation);
		initialValues.put(KEY_COMMENT, comment);
		initialValues.put(KEY_COUNTER, counter);
		initialValues.put(KEY_OUT_LATITUDE, out_latitude);
		initialValues.put(KEY_OUT_LONGITUDE, out_longitude);
		initialValues.put(KEY_SYNC_FLAG, sync_flag);
		initialValues.put(KEY_LOCATION_PROVIDER, location_provider);
		initialValues.put(KEY_IN_SELFIE_IMAGE, in_selfie);

		return db.insert(DATABASE_TABLE, null, initialValues);
	}

	/**
	 * Update the out action of the records with the given counter number
	 * 
	 * @param rowId
	 * @param timeout
	 * @param logaction
	 * @param out_latitude
	 * @param out_longitude
	 * @return true if any row was updated
	 */
	public boolean insertOutActionData(int rowId, String timeout,
			String logaction, Double out_latitude, Double out_longitude) {
		System.out.println("out_latitude============="+out_latitude);
		System.out.println("out_longitude============="+out_longitude);

		ContentValues args = new ContentValues();

		args.put(KEY_TIME_OUT, timeout);
		args.put(KEY_LOG_ACTION, logaction);
		args.put(KEY_OUT_LATITUDE, out_latitude);
		args.put(KEY_OUT_LONGITUDE, out_longitude);

		// rowId is compared with counternum, not with the id column, so every row carrying that
		// counter is changed. The result is true when at least one row changed.
		return db.update(DATABASE_TABLE, args, KEY_COUNTER + "=" + rowId, null) > 0;
	}

	public boolean truncateTable() {
		return false;
	}

	public int deleteContact() {
		return db.delete(DATABASE_TABLE, null, null);
	}

	public Cursor getAllContacts() {
		// Returns pending rows (sync_flag 0) with the same columns as getAttendaceRecordFlagZero,
		// except that location_provider is left out.
		return db.query(DATABASE_TABLE, new String[] { KEY_ROWID_MOBILE_NUM,
				KEY_FNAME, KEY_LNAME, KEY_DATE, KEY_TIME_IN, KEY_TIME_OUT,
				KEY_LOG_ACTION, KEY_LATITUDE, KEY_LONGITUDE, KEY_COUNTER,
				KEY_DEFAULT_LOCATION, KEY_COMMENT, KEY_OUT_LATITUDE,
				KEY_OUT_LONGITUDE, KEY_SYNC_FLAG, KEY_ROWID,KEY_IN_SELFIE_IMAGE,KEY_OUT_SELFIE_IMAGE }, "sync_flag=0", null,
				null, null, null, null);
	}
	
	/**
	 * Gets all Records which sync flag = 0
	 * @return
	 */
	public Cursor getAttendaceRecordFlagZero() {
		return db.query(DATABASE_TABLE, new String[] { KEY_ROWID_MOBILE_NUM,
				KEY_FNAME, KEY_LNAME, KEY_DATE, KEY_TIME_IN, KEY_TIME_OUT,
				KEY_LOG_ACTION, KEY_LATITUDE, KEY_LONGITUDE, KEY_COUNTER,
				KEY_DEFAULT_LOCATION, KEY_COMMENT, KEY_OUT_LATITUDE,
				KEY_OUT_LONGITUDE, KEY_SYNC_FLAG, KEY_ROWID,KEY_LOCATION_PROVIDER,
				KEY_IN_SELFIE_IMAGE,KEY_OUT_SELFIE_IMAGE }, "sync_flag=0", null,
				null, null, null, null);
	}
	
	public Cursor getAllAttendanceRecord() {
		return db.query(DATABASE_TABLE, new String[] { KEY_ROWID_MOBILE_NUM,
				KEY_FNAME, KEY_LNAME, KEY_DATE, KEY_TIME_IN, KEY_TIME_OUT,
				KEY_LOG_ACTION, KEY_LATITUDE, KEY_LONGITUDE, KEY_COUNTER,
				KEY_DEFAULT_LOCATION, KEY_COMMENT, KEY_OUT_LATITUDE,
				KEY_OUT_LONGITUDE, KEY_SYNC_FLAG, KEY_ROWID}, null, null,
				null, null, null);
	}

	// retrieves a particular contact
	public Cursor getContact(String time_out) throws SQLException {
		// Despite the comment above, this selects distinct rows whose timeout differs from the
		// argument. Rows with a NULL timeout never match, because a comparison with NULL is not
		// true in SQL.
		Cursor mCursor = db.query(true, DATABASE_TABLE, new String[] {
				KEY_ROWID_MOBILE_NUM, KEY_FNAME, KEY_LNAME, KEY_DATE,
				KEY_TIME_IN, KEY_TIME_OUT, KEY_LATITUDE, KEY_LONGITUDE,
				KEY_SYNC_FLAG }, KEY_TIME_OUT + "!=?", new String[] { time_out }, null,
				null, null, null);
		if (mCursor != null) {
			// Positions the cursor on the first row when one exists. On an empty result
			// moveToFirst returns false and the cursor is returned unpositioned.
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	// update employee default data
	public boolean updateContact(String mobilenum, String fname, String lname,
			String date, String timein, String timeout, String logaction,
			Double out_latitude, Double out_longitude, String sync_flag) {
		ContentValues args = new ContentValues();
		args.put(KEY_FNAME, fname);
		args.put(KEY_LNAME, lname);
		args.put(KEY_DATE, date);
		args.put(KEY_TIME_IN, timein);
		args.put(KEY_TIME_OUT, timeout);
		args.put(KEY_LOG_ACTION, logaction);
		args.put(KEY_OUT_LATITUDE, out_latitude);
		args.put(KEY_OUT_LONGITUDE, out_longitude);
		args.put(KEY_SYNC_FLAG, sync_flag);

		// Matches on mobilenum, so every session stored for that number receives the same values.
		return db.update(DATABASE_TABLE, args, KEY_ROWID_MOBILE_NUM + "=?",
				new String[] { mobilenum }) > 0;
	}

	// Update locally whether the record is synced with the server
	public boolean updateRemotesynflag(String id, String updated_val) {
		ContentValues args = new ContentValues();

		args.put(KEY_SYNC_FLAG, updated_val);

		// id is written into the clause as text, so it must be a plain number such as "42".
		return db.update(DATABASE_TABLE, args, KEY_ROWID + "=" + id, null) > 0;
	}

	public Cursor getRecordForDeleteData() {
		// Returns synced rows (sync_flag 1). Their mobilenum and date columns are the two values
		// that deleteOldTwoMonthRecord matches on.
		return db.query(DATABASE_TABLE, new String[] { KEY_ROWID,
				KEY_ROWID_MOBILE_NUM, KEY_DATE, KEY_SYNC_FLAG }, "sync_flag=1",
				null, null, null, null, null);
	}

	public int deleteOldTwoMonthRecord(String mobilenum, String date) {
		// Deletes only rows that match both the number and the exact date string, and returns how
		// many were removed. No age is computed here; the caller chooses the date.
		return db.delete(DATABASE_TABLE, new String(KEY_ROWID_MOBILE_NUM + "=?"
				+ " and " + KEY_DATE + "=?"), new String[] { mobilenum, date });
	}

	public Cursor getCounterNumber() {
		// Returns every row with its counternum and applies no filter, so a caller can scan the
		// stored counter values.
		return db.query(DATABASE_TABLE,
				new String[] { KEY_ROWID_MOBILE_NUM, KEY_FNAME, KEY_LNAME,
						KEY_DATE, KEY_TIME_IN, KEY_TIME_OUT, KEY_LOG_ACTION,
						KEY_LATITUDE, KEY_LONGITUDE, KEY_COUNTER,
						KEY_OUT_LATITUDE, KEY_OUT_LONGITUDE, KEY_SYNC_FLAG },
				null, null, null, null, null);
	}

	// update employee default data
	public boolean updateDefaultData(int counternum, String timeout,
			String logaction, Double out_latitude, Double out_longitude) {
		ContentValues args = new ContentValues();

		args.put(KEY_TIME_OUT, timeout);
		args.put(KEY_LOG_ACTION, logaction);
		args.put(KEY_OUT_LATITUDE, out_latitude);
		args.put(KEY_OUT_LONGITUDE, out_longitude);

		// Performs the same update as insertOutActionData: rows are matched on counternum, not on
		// id.
		return db.update(DATABASE_TABLE, args, KEY_COUNTER + "=" + counternum,
				null) > 0;
	}

	/** To fetch attendance records with the given sync flag **/
	public Cursor getEmployeeAttendanceRecord(String paramSyncFlag) {
		// String.valueOf turns a null flag into the text "null", which then matches neither "0"
		// nor "1" rows.
		return db.rawQuery("SELECT  *" + "FROM " + DATABASE_TABLE
				+ " where sync_flag= ?", new String[] { String.valueOf(paramSyncFlag) });
	}

	/** To fetch attendance records with the given sync flag and log action */
	public Cursor getEmployeeOUTAttendanceRecord(String paramSyncFlag,
			String paramLogAction) {
		return db.rawQuery("SELECT  *" + "FROM " + DATABASE_TABLE
				+ " where sync_flag= ?" + " and logaction= ?",
				new String[] { String.valueOf(paramSyncFlag), String.valueOf(paramLogAction) });
	}

	// get last attenance Record
	public Cursor getLastAttendanceRecord() {
		// Autoincrement ids only grow, so sorting by id descending with LIMIT 1 returns the most
		// recently inserted session. An empty table gives an empty cursor.
		return db.rawQuery("SELECT  *" + "FROM " + DATABASE_TABLE
				+ " ORDER BY id DESC LIMIT 1", null);
	}

	/**
	 * To update Attendance OUT event
	 */

	public boolean updateAttendanceOut(int id, String param_timeout,
			String param_LogAction, Double out_latitude, Double out_longitude,String out_selfie) {

		System.out.println("out_latitude============="+out_latitude);
		System.out.println("out_longitude============="+out_longitude);
		System.out.println("action============="+param_LogAction);

		System.out.println("KEY_TIME_OUT============="+param_timeout);
		System.out.println("KEY_ROWID============="+id);


		ContentValues args = new ContentValues();
		args.put(KEY_TIME_OUT, param_timeout);
		args.put(KEY_LOG_ACTION, param_LogAction);
		args.put(KEY_OUT_LATITUDE, out_latitude);
		args.put(KEY_OUT_LONGITUDE, out_longitude);
		args.put(KEY_OUT_LONGITUDE, out_longitude);
		args.put(KEY_OUT_SELFIE_IMAGE, out_selfie);
		// Setting the flag back to "0" makes the completed row pending again. It then reappears in
		// getAttendaceRecordFlagZero so the OUT data is sent as well.
		args.put(KEY_SYNC_FLAG, "0");

		// Unlike updateDefaultData, this matches on the primary key id, so at most one row
		// changes.
		return db.update(DATABASE_TABLE, args, KEY_ROWID + "=" + id, null) > 0;
	}
}
