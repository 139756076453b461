/*
 * Manages the local image database for one table, through a SQLiteOpenHelper. The helper creates
 * the table the first time the database is opened and drops and recreates it when DATABASE_VERSION
 * increases. Once open() has been called, callers update rows and run selects, passing the table
 * name and raw SQL fragments.
 */
package com.mireto.promanager.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Wraps the tour_client_visit_image table: the images taken on a visit leg, waiting for upload
 * while image_syn_flag is '0'. open() must be called before any other method.
 */
public class ImageSqlliteHandler {
	public static final String KEY_ROWID = "_id";
	public static final String KEY_COMPANY_ID = "company_id";
	public static final String KEY_EMPLOYEE_ID = "employee_id";
	public static final String KEY_TOUR_ID = "tour_id";
	public static final String KEY_LEG_ID = "legid";
	public static final String KEY_IMAGE_NAME = "image_name";
	public static final String KEY_IMAGE_PATH = "image_path";
	public static final String KEY_IMAGE_SYNC_FLAG = "image_syn_flag";
	public static final String KEY_IMAGE_NUM_VALUE = "image_num_val";

	private static final String TAG = "ImageSqlliteHandler";
	private static final String DATABASE_NAME = "ImageDB";
	public static final String DATABASE_TABLE = "tour_client_visit_image";
	/**
	 * Raising this number triggers onUpgrade, which deletes every stored image row.
	 */
	private static final int DATABASE_VERSION = 1;

	/**
	 * tour_id, legid and image_path are NOT NULL, so an insert without them fails.
	 */
	private static final String DATABASE_CREATE =
	"create table tour_client_visit_image (_id integer primary key autoincrement, "
	+ "company_id text, "
	+ "employee_id text, "
	+ "tour_id text not null, "
	+ "legid text not null, "
	+ "image_name text, "
	+ "image_path text not null, "
	+ "image_syn_flag text, "
	+ "image_num_val text);";

	private SQLiteDatabase db;
	private final Context context;
	private DatabaseHelper DBHelper;

	public ImageSqlliteHandler(Context ctx)
	{
		this.context = ctx;
		DBHelper = new DatabaseHelper(context);
	}

	/**
	 * Opens the ImageDB file and runs the create statement only when the database does not exist
	 * yet.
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
			db.execSQL(DATABASE_CREATE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
					+ newVersion + ", which will destroy all old data");
			// Pending rows are lost along with the rest of the table, since the table is recreated
			// empty.
			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
			onCreate(db);
		}
	}

	public ImageSqlliteHandler open() throws SQLException
	{
		// Must run before updateRecord or showRecord, because both use db, which is null until
		// this is set.
		db = DBHelper.getWritableDatabase();
		return this;
	}

	public void close()
	{
		// Closes the database the helper opened. open() must be called again before further
		// queries.
		DBHelper.close();
	}

	public int updateRecord(String tableName, ContentValues initialValues, String condition)
	{
		// The condition is a complete WHERE clause with no bound arguments. A null condition
		// updates every row. Returns the number of rows changed.
		return db.update(tableName, initialValues, condition, null);
	}

	public Cursor showRecord(String tableName, String imploded, String condition)
	{
		// Joins the pieces as given. For example, imploded "image_path, image_name" and condition
		// "image_syn_flag='0'" give "select image_path, image_name FROM tour_client_visit_image
		// WHERE image_syn_flag='0'". An empty condition leaves a bare WHERE, and the query fails.
		return db.rawQuery("select " + imploded + " FROM " + tableName + " WHERE " + condition, null);
	}
}
