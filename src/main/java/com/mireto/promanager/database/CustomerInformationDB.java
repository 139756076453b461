/*
 * Stores customer contact records in a local SQLite table and offers insert, query, update and
 * delete calls on it. The nested helper creates the table the first time the file is opened, and
 * drops and recreates it when the schema version rises. A caller constructs the adapter, calls
 * open() to get the writable handle kept in db, runs the data methods, then calls close(). Every
 * data method reads db, so calling one before open() fails on a null handle. Queries return
 * Cursors that the caller iterates and closes.
 */
package com.mireto.promanager.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class CustomerInformationDB {
	/**
	 * Tag used only by the warning logged in onUpgrade.
	 */
	private static final String TAG = "DBAdapter1";

	// General Attributes
	public static final String KEY_SN = "sn";
	public static final String KEY_COMPANY_ID = "company_id";
	/**
	 * Shared sync column: getAllDataFlag selects the rows whose value is 0, and
	 * updateRemotesynflagcustomer rewrites it by customer number.
	 */
	public static final String KEY_MYSQL_SYNC_FLAG = "remotesynflag";

	// TABLE4
	// ***********************CUSTOMERINFORMATION*********************************************************************************
	public static final String KEY_CUSTOMER_NUM = "customer_num";
	public static final String KEY_COUNTRY = "country";
	public static final String KEY_STATE = "state";
	public static final String KEY_CITY = "city";
	public static final String KEY_ORGANISATION_NAME = "organisation_name";
	public static final String KEY_PERSON_NAME = "person_name";
	public static final String KEY_DESIGNATION = "designation";
	public static final String KEY_MOBILE_NUM = "mobile_num";
	public static final String KEY_OFFICE_NUM = "office_num";
	public static final String KEY_EMAIL_ID = "email_id";
	public static final String KEY_LATITUDE = "latitude";
	public static final String KEY_LONGITUDE = "longitude";
	public static final String KEY_CUSTOMER_ZONE = "customer_zone";
	public static final String KEY_CUSTOMER_SUBZONE = "customer_subzone";
	public static final String KEY_CUSTOMER_ADDRESS_STREET = "customer_address_street";

	// ************************************************************************************************************
	private static final String DATABASE_NAME = "CustomerInfo";
	/**
	 * Public so callers can pass it to showRecord as the table name.
	 */
	public static final String DATABASE_TABLE = "customer";
	/**
	 * Raising this number makes the helper run onUpgrade on the next open, which drops the table
	 * and every row in it.
	 */
	private static final int DATABASE_VERSION = 1;

	// TABLE4 *****CUSTOMER INFORMATION***************************************

	private static final String DATABASE_CREATE_CUSTOMER = "create table "
			+ DATABASE_TABLE
			+ " ("
			+ KEY_SN
			+ " integer primary key autoincrement, "
			+ KEY_COMPANY_ID
			+ " text not null, "
			+ KEY_CUSTOMER_NUM
			+ " text not null, "
			+ KEY_COUNTRY
			+ " text not null, "
			+ KEY_STATE
			+ " text not null,"
			+ KEY_CITY
			+ " text not null, "
			+ KEY_ORGANISATION_NAME
			+ " text not null, "
			+ KEY_PERSON_NAME
			+ " text not null, "
			+ KEY_DESIGNATION
			+ " text, "
			+ KEY_MOBILE_NUM
			+ " text, "
			+ KEY_OFFICE_NUM
			+ " text, "
			+ KEY_EMAIL_ID
			+ " text,"
			+ KEY_LATITUDE
			+ " text,"
			+ KEY_LONGITUDE
			+ " text,"
			+ KEY_MYSQL_SYNC_FLAG
			+ " text,"
			+ KEY_CUSTOMER_ZONE
			+ " text,"
			+ KEY_CUSTOMER_SUBZONE
			+ " text,"
			+ KEY_CUSTOMER_ADDRESS_STREET
			+ " text,"
			+ "unique("
			+ KEY_ORGANISATION_NAME
			+ ","
			+ KEY_PERSON_NAME
			+ ","
			+ KEY_MOBILE_NUM
			+ ") ON CONFLICT replace);";

	private final Context context;

	/**
	 * Created in the constructor, but the database file is not opened until open() asks it for a
	 * handle.
	 */
	private DatabaseHelper DBHelper;
	/**
	 * Null until open() assigns it; every insert, query, update and delete below goes through this
	 * handle.
	 */
	private SQLiteDatabase db;

	public CustomerInformationDB(Context ctx) {
		this.context = ctx;
		DBHelper = new DatabaseHelper(context);
	}

	/**
	 * SQLiteOpenHelper calls onCreate when the CustomerInfo file has no schema yet, and onUpgrade
	 * when the stored version is lower than DATABASE_VERSION.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {

			try {
				// The statement gives sn an autoincrement key and adds unique(organisation_name,
				// person_name, mobile_num) ON CONFLICT replace. An insert or update that matches
				// an existing row on all three deletes that row first, so the survivor carries a
				// new sn. For example, inserting organisation A, person B, mobile 123 twice leaves
				// one row with the later sn. SQLite treats NULLs as distinct, so rows with a null
				// mobile number never collide.
				db.execSQL(DATABASE_CREATE_CUSTOMER);

			} catch (SQLException e) {
				// The error is printed rather than propagated, so onCreate returns normally.
				e.printStackTrace();
			}

		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
					+ newVersion + ", which will destroy all old data");
			// The table is dropped first so the plain create statement in onCreate does not meet
			// an existing table.
			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
			onCreate(db);
		}
	}

	// ---opens the database---
	public CustomerInformationDB open() throws SQLException {
		// getWritableDatabase creates or upgrades the file on first use. Returning this lets
		// callers chain new CustomerInformationDB(ctx).open().
		db = DBHelper.getWritableDatabase();
		return this;
	}

	// ---closes the database---
	public void close() {
		// The db field still holds the closed handle afterwards, so open() must run again before
		// any further data call.
		DBHelper.close();
	}

	// **********Customer Details input*****************************

	// ---insert a Customer information in to the database---
	public long insertcustomerData(String company_id, String customer_num,
			String country, String state, String city,
			String organisation_name, String person_name, String designation,
			String mobile_num, String office_num, String email_id,
			Double latitude2, Double longitude2, String remotesynflag, String customer_zone, String customer_subzone,String customer_address_street) {
		// Builds one row from the arguments and leaves out sn so SQLite assigns it. Latitude and
		// longitude are Doubles written into text columns, so 12.5 is stored as the text 12.5. A
		// null in any not-null column makes insert fail and return -1. A match on the unique
		// triple replaces the old row.
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_COMPANY_ID, company_id);
		initialValues.put(KEY_CUSTOMER_NUM, customer_num);
		initialValues.put(KEY_COUNTRY, country);
		initialValues.put(KEY_STATE, state);
		initialValues.put(KEY_CITY, city);
		initialValues.put(KEY_ORGANISATION_NAME, organisation_name);
		initialValues.put(KEY_PERSON_NAME, person_name);
		initialValues.put(KEY_DESIGNATION, designation);
		initialValues.put(KEY_MOBILE_NUM, mobile_num);
		initialValues.put(KEY_OFFICE_NUM, office_num);
		initialValues.put(KEY_EMAIL_ID, email_id);
		initialValues.put(KEY_LATITUDE, latitude2);
		initialValues.put(KEY_LONGITUDE, longitude2);
		initialValues.put(KEY_MYSQL_SYNC_FLAG, remotesynflag);
		initialValues.put(KEY_CUSTOMER_ZONE, customer_zone);
		initialValues.put(KEY_CUSTOMER_SUBZONE, customer_subzone);
		initialValues.put(KEY_CUSTOMER_ADDRESS_STREET, customer_address_street);
		// Returns the new row's sn, or -1 on failure.
		return db.insert(DATABASE_TABLE, null, initialValues);
	}

	// ---deletes all customers---
	public int deleteCustomer() {
		// A null where clause removes every row in the table.
		return db.delete(DATABASE_TABLE, null, null);
	}

	// ---Returns customer information from the database---
	public Cursor getcustomerData() {
		// Returns all rows, unsorted. Callers that read by index rely on this order, from sn at
		// index 0 to customer_subzone at index 16; customer_address_street is not among the
		// columns.
		return db.query(DATABASE_TABLE, new String[] { KEY_SN,
				KEY_COMPANY_ID, KEY_CUSTOMER_NUM, KEY_COUNTRY, KEY_STATE,
				KEY_CITY, KEY_ORGANISATION_NAME, KEY_PERSON_NAME,
				KEY_DESIGNATION, KEY_MOBILE_NUM, KEY_OFFICE_NUM, KEY_EMAIL_ID,
				KEY_LATITUDE, KEY_LONGITUDE,KEY_MYSQL_SYNC_FLAG, KEY_CUSTOMER_ZONE, KEY_CUSTOMER_SUBZONE }, null, null,
				null, null, null, null);
	}

	// OrganisationName check
	public Cursor getAllDataON(String organisationName) {
		// A bound argument gives an exact match, and SQLite's default text comparison makes it
		// case-sensitive.
		return db.query(DATABASE_TABLE, new String[] { KEY_SN,
				KEY_COMPANY_ID, KEY_CUSTOMER_NUM, KEY_COUNTRY, KEY_STATE,
				KEY_CITY, KEY_ORGANISATION_NAME, KEY_PERSON_NAME,
				KEY_DESIGNATION, KEY_MOBILE_NUM, KEY_OFFICE_NUM, KEY_EMAIL_ID,
				KEY_LATITUDE, KEY_LONGITUDE,KEY_MYSQL_SYNC_FLAG, KEY_CUSTOMER_ZONE, KEY_CUSTOMER_SUBZONE }, KEY_ORGANISATION_NAME
				+ "=?", new String[] { organisationName }, null, null, null, null);
	}

	// customer State check
	public Cursor getAllDataState(String state) {
		// Same columns as getcustomerData, filtered by an exact match on state.
		return db.query(DATABASE_TABLE, new String[] { KEY_SN,
				KEY_COMPANY_ID, KEY_CUSTOMER_NUM, KEY_COUNTRY, KEY_STATE,
				KEY_CITY, KEY_ORGANISATION_NAME, KEY_PERSON_NAME,
				KEY_DESIGNATION, KEY_MOBILE_NUM, KEY_OFFICE_NUM, KEY_EMAIL_ID,
				KEY_LATITUDE, KEY_LONGITUDE,KEY_MYSQL_SYNC_FLAG, KEY_CUSTOMER_ZONE, KEY_CUSTOMER_SUBZONE }, KEY_STATE + "=?",
				new String[] { state }, null, null, null, null);

	}

	// Company ID check
	public Cursor getAllDataCompid(String company_id) {
		// Same columns, filtered by an exact match on company_id.
		return db.query(DATABASE_TABLE, new String[] { KEY_SN,
				KEY_COMPANY_ID, KEY_CUSTOMER_NUM, KEY_COUNTRY, KEY_STATE,
				KEY_CITY, KEY_ORGANISATION_NAME, KEY_PERSON_NAME,
				KEY_DESIGNATION, KEY_MOBILE_NUM, KEY_OFFICE_NUM, KEY_EMAIL_ID,
				KEY_LATITUDE, KEY_LONGITUDE,KEY_MYSQL_SYNC_FLAG, KEY_CUSTOMER_ZONE, KEY_CUSTOMER_SUBZONE }, KEY_COMPANY_ID
				+ "=?", new String[] { company_id }, null, null, null, null);

	}

	public Cursor getAllData1() {
		// Same columns and rows as getcustomerData, using the query overload that takes no limit
		// argument.
		return db.query(DATABASE_TABLE, new String[] { KEY_SN,
				KEY_COMPANY_ID, KEY_CUSTOMER_NUM, KEY_COUNTRY, KEY_STATE,
				KEY_CITY, KEY_ORGANISATION_NAME, KEY_PERSON_NAME,
				KEY_DESIGNATION, KEY_MOBILE_NUM, KEY_OFFICE_NUM, KEY_EMAIL_ID,
				KEY_LATITUDE, KEY_LONGITUDE,KEY_MYSQL_SYNC_FLAG, KEY_CUSTOMER_ZONE, KEY_CUSTOMER_SUBZONE }, null, null,
				null, null, null);
	}

	// Customer name check
	public Cursor getAllDataCN(String Person_Name) {
		// Same columns, filtered by an exact match on person_name.
		return db.query(DATABASE_TABLE, new String[] { KEY_SN,
				KEY_COMPANY_ID, KEY_CUSTOMER_NUM, KEY_COUNTRY, KEY_STATE,
				KEY_CITY, KEY_ORGANISATION_NAME, KEY_PERSON_NAME,
				KEY_DESIGNATION, KEY_MOBILE_NUM, KEY_OFFICE_NUM, KEY_EMAIL_ID,
				KEY_LATITUDE, KEY_LONGITUDE,KEY_MYSQL_SYNC_FLAG, KEY_CUSTOMER_ZONE, KEY_CUSTOMER_SUBZONE }, KEY_PERSON_NAME + "=?",
				new String[] { Person_Name }, null, null, null, null);
	}

	public Cursor getAllDataFlag() {
		// Compares the text sync column with the literal 0. SQLite converts the literal to the
		// text 0, so rows holding 0 match, while rows holding null or 1 do not.
		return db.query(DATABASE_TABLE, new String[] { KEY_SN,
				KEY_COMPANY_ID, KEY_CUSTOMER_NUM, KEY_COUNTRY, KEY_STATE,
				KEY_CITY, KEY_ORGANISATION_NAME, KEY_PERSON_NAME,
				KEY_DESIGNATION, KEY_MOBILE_NUM, KEY_OFFICE_NUM, KEY_EMAIL_ID,
				KEY_LATITUDE, KEY_LONGITUDE,KEY_MYSQL_SYNC_FLAG, KEY_CUSTOMER_ZONE, KEY_CUSTOMER_SUBZONE }, KEY_MYSQL_SYNC_FLAG
				+ "=0", null, null, null, null, null);
	}

	public Cursor getClientName() {
		// The leading true requests SELECT DISTINCT. Because sn is among the five columns and is
		// unique per row, no rows are merged.
		return db.query(true, DATABASE_TABLE, new String[] {
				KEY_ORGANISATION_NAME, KEY_PERSON_NAME, KEY_STATE, KEY_CITY,
				KEY_SN }, null, null, null, null, null, null);
	}

	// Updating the Customer details

	public boolean updatecustomerData(String company_id, String customer_num,
			String country, String state, String city,
			String organisation_name, String person_name, String designation,
			String mobile_num, String office_num, String email_id,
			Double latitude2, Double longitude2, String remotesynflag,
			String sn, String customer_zone, String customer_subzone) {
		// Overwrites every column except sn and customer_address_street on the row with the given
		// sn. If the new organisation, person and mobile values match another row, the unique
		// constraint removes that other row.
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_COMPANY_ID, company_id);
		initialValues.put(KEY_CUSTOMER_NUM, customer_num);
		initialValues.put(KEY_COUNTRY, country);
		initialValues.put(KEY_STATE, state);
		initialValues.put(KEY_CITY, city);
		initialValues.put(KEY_ORGANISATION_NAME, organisation_name);
		initialValues.put(KEY_PERSON_NAME, person_name);
		initialValues.put(KEY_DESIGNATION, designation);
		initialValues.put(KEY_MOBILE_NUM, mobile_num);
		initialValues.put(KEY_OFFICE_NUM, office_num);
		initialValues.put(KEY_EMAIL_ID, email_id);
		initialValues.put(KEY_LATITUDE, latitude2);
		initialValues.put(KEY_LONGITUDE, longitude2);
		initialValues.put(KEY_MYSQL_SYNC_FLAG, remotesynflag);
		initialValues.put(KEY_CUSTOMER_ZONE, customer_zone);
		initialValues.put(KEY_CUSTOMER_SUBZONE, customer_subzone);
		// Returns true when at least one row changed, and false when no row has that sn.
		return db.update(DATABASE_TABLE, initialValues, KEY_SN + "=?",
				new String[] { sn }) > 0;

	}

	public boolean updateClientName(String organisation_name, String sn,
			String mobile_num, String person_name) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_PERSON_NAME, person_name);
		// Changes person_name only when organisation, sn and mobile number all match. A stale
		// organisation or number leaves the row untouched and returns false. A new name can also
		// collide with another row on the unique triple.
		return db.update(DATABASE_TABLE, initialValues, KEY_ORGANISATION_NAME
				+ " = ? AND " + KEY_SN + " = ? AND " + KEY_MOBILE_NUM + " = ?",
				new String[] { organisation_name, sn, mobile_num }) > 0;

	}

	public boolean updateDesignation(String organisation_name,
			String person_name, String sn, String designation) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_DESIGNATION, designation);
		// Changes designation only on the row that matches organisation, person and sn together,
		// and returns false when any of the three differs.
		return db.update(DATABASE_TABLE, initialValues, KEY_ORGANISATION_NAME
				+ " = ? AND " + KEY_PERSON_NAME + " = ? AND " + KEY_SN + " = ?",
				new String[] { organisation_name, person_name, sn }) > 0;

	}

	public boolean updateMobileNum(String organisation_name,
			String person_name, String sn, String mobile_num) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_MOBILE_NUM, mobile_num);
		// Keyed like updateDesignation. A new number can make the unique triple match another row,
		// and that row is then replaced.
		return db.update(DATABASE_TABLE, initialValues, KEY_ORGANISATION_NAME
				+ " = ? AND " + KEY_PERSON_NAME + " = ? AND " + KEY_SN + " = ?",
				new String[] { organisation_name, person_name, sn }) > 0;

	}

	public boolean updateOfficeNum(String organisation_name,
			String person_name, String sn, String office_num) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_OFFICE_NUM, office_num);
		// Keyed like updateDesignation and affects only office_num, which is outside the unique
		// triple.
		return db.update(DATABASE_TABLE, initialValues, KEY_ORGANISATION_NAME
				+ " = ? AND " + KEY_PERSON_NAME + " = ? AND " + KEY_SN + " = ?",
				new String[] { organisation_name, person_name, sn }) > 0;

	}

	public boolean updateEmailid(String organisation_name, String person_name,
			String sn, String email_id) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_EMAIL_ID, email_id);
		// Keyed like updateDesignation and affects only email_id.
		return db.update(DATABASE_TABLE, initialValues, KEY_ORGANISATION_NAME
				+ " = ? AND " + KEY_PERSON_NAME + " = ? AND " + KEY_SN + " = ?",
				new String[] { organisation_name, person_name, sn }) > 0;

	}

	public boolean updateRemotesynflagcustomer(String customer_num,
			String remotesynflag) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_MYSQL_SYNC_FLAG, remotesynflag);

		// customer_num has no unique constraint, so every row that shares it gets the new flag.
		// Returns true if any row did.
		return db
				.update(DATABASE_TABLE, initialValues,
						KEY_CUSTOMER_NUM + "=?", new String[] { customer_num }) > 0;
	}

	public boolean updateCustomerInfo(String sn, String organisation_name,
			String person_name, String designations, String mobile_no,
			String office_no, String emailid) {

		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_ORGANISATION_NAME, organisation_name);
		initialValues.put(KEY_PERSON_NAME, person_name);
		initialValues.put(KEY_DESIGNATION, designations);
		initialValues.put(KEY_MOBILE_NUM, mobile_no);
		initialValues.put(KEY_OFFICE_NUM, office_no);
		initialValues.put(KEY_EMAIL_ID, emailid);

		// Rewrites the six contact fields on the row with the given sn. Renaming the organisation
		// or person, or changing the mobile number, can replace another row that has the same
		// triple.
		return db.update(DATABASE_TABLE, initialValues, KEY_SN + "=?", new String[] { sn }) > 0;
	}

	public Cursor showRecord(String tableName, String columns, String criteria) {
		// Joins the arguments as given into one SQL string. For example,
		// showRecord(DATABASE_TABLE, "sn, city", "state='X'") runs select sn, city FROM customer
		// WHERE state='X'. criteria must be a complete condition, with any text values quoted by
		// the caller.
		String query = "select " + columns + " FROM " + tableName + " WHERE "
				+ criteria;
		return db.rawQuery(query, null);
	}

}
