/*
 * Stores tour visits in a local SQLite database with two tables. client_visit_details holds one
 * row per client visit, keyed by _id and grouped by tour_id and tour_leg_id. client_visit_header
 * holds one row per tour, keyed by _sn. The nested DatabaseHelper creates both tables, and open()
 * must run before any other method because every insert, query and update goes through the db
 * field it sets. Rows carry text flags (remotesynflag, tour_id_complete and, on the header,
 * flag_sync) that the update methods set per row, per tour or per leg and the query methods filter
 * on.
 */
package com.mireto.promanager.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class ClientVisitSqlLiteDB {

    /**
     * These column names are shared by both CREATE statements and every query. tour_id,
     * tour_id_complete, remotesynflag and tour_title exist in both tables, so one constant
     * addresses either table.
     */
    public static final String KEY_CLIENT_NAME = "client_name";
    public static final String KEY_OUT_TIME = "time_out";
    public static final String KEY_COMMENT = "comment";
    public static final String KEY_CLIENT_DATE = "follow_up_date";
    public static final String KEY_IN_TIME = "time_in";
    public static final String KEY_FINISH_TOUR_FLAG = "tour_id_complete";
    public static final String KEY_TOUR_ID = "tour_id";
    public static final String KEY_ROWID = "_id";
    /**
     * _sn is the header table's own autoincrement key, separate from the visit table's _id.
     */
    public static final String KEY_ROWID_TABLE1 = "_sn";
    public static final String KEY_CITY_NAME = "client_city";
    public static final String KEY_STATE = "client_state";
    public static final String KEY_ORG_NAME = "client_org_name";
    /**
     * Queries select on this column with the literals 0 and 1. Because the column has text
     * affinity, SQLite treats the stored text "0" as equal to the literal 0, while a null value
     * matches neither.
     */
    public static final String KEY_MYSQL_SYNC_FLAG = "remotesynflag";
    /**
     * flag_sync exists only on the header table and is a second sync flag, read and written
     * independently of remotesynflag.
     */
    public static final String KEY_FLAG_SYNC = "flag_sync";
    public static final String KEY_LATITUDE = "latitude";
    public static final String KEY_LONGITUDE = "longitude";
    public static final String KEY_COMPANY_ID = "company_id";
    public static final String KEY_EMPLOYEE_ID = "employee_id";
    public static final String KEY_DATE_IN = "date_in";
    public static final String KEY_DATE_OUT = "date_out";
    public static final String KEY_TOUR_LEG_ID = "tour_leg_id";
    public static final String KEY_TOUR_TITLE = "tour_title";
    public static final String KEY_BATTERY_STATUS = "battery_status";
    public static final String KEY_FLAG_LAST_LOCATION = "last_location_flag";
    public static final String KEY_CUSTOMER_LATITUDE = "customer_latitude";
    public static final String KEY_CUSTOMER_LONGITUDE = "customer_longitude";
    public static final String KEY_VISIT_PURPOSE = "visit_purpose";
    public static final String KEY_VISIT_DETAILS = "visit_details";
    public static final String KEY_VISIT_FEEDBACK = "visit_feedback";
    public static final String KEY_VISIT_FEEDBACK_DETAILS = "visit_feed_details";
    public static final String KEY_VISIT_DURATION = "visit_duration";
    public static final String KEY_CUSTOMER_ID = "customer_id";
    public static final String KEY_ISLOCATION_NEAR_FLAG = "is_location_near";



    public static final String DATABASE_TABLE = "client_visit_details";
    public static final String DATABASE_TABLE_FINISH_CLIENT = "client_visit_header";



    private static final String TAG = "DBAdapter";

    /**
     * Raising DATABASE_VERSION makes SQLiteOpenHelper call onUpgrade on the next open(), which
     * drops both tables along with every stored visit and header.
     */
    private static final String DATABASE_NAME = "clientvisitdb";
    private static final int DATABASE_VERSION = 1;


    /**
     * The columns marked not null are tour_id, tour_leg_id, company_id, employee_id, client_name,
     * client_city, client_state, client_org_name, follow_up_date, time_in and customer_id, so an
     * insert missing any of them fails. Coordinates are declared text. date_in and date_out are
     * declared date, which SQLite maps to numeric affinity.
     */
    private static final String DATABASE_CREATE =
            "create table " + DATABASE_TABLE + " (" + KEY_ROWID + " integer primary key autoincrement, "
                    + KEY_TOUR_ID + " text not null" + "," + KEY_TOUR_LEG_ID + " text not null" + ", " + KEY_COMPANY_ID + " text not null" + "," + KEY_EMPLOYEE_ID + " text not null" + ","
                    + KEY_CLIENT_NAME + " text not null" + "," + KEY_CITY_NAME + " text not null" + "," + KEY_STATE + " text not null"
                    + "," + KEY_ORG_NAME + " text not null" + "," + KEY_CLIENT_DATE + " text not null"
                    + "," + KEY_IN_TIME + " text not null" + "," + KEY_OUT_TIME + " text" + "," + KEY_LATITUDE + " text" + "," + KEY_LONGITUDE + " text" + "," + KEY_COMMENT + " text"
                    + "," + KEY_FINISH_TOUR_FLAG + " text" + "," + KEY_MYSQL_SYNC_FLAG + " text"
                    + "," + KEY_DATE_IN + " date" + "," + KEY_DATE_OUT + " date" + "," + KEY_TOUR_TITLE
                    + " text" + "," + KEY_BATTERY_STATUS + " text" + "," + KEY_FLAG_LAST_LOCATION
                    + " text" + "," + KEY_CUSTOMER_LATITUDE + " text" + "," + KEY_CUSTOMER_LONGITUDE + " text"
                    + "," + KEY_VISIT_PURPOSE + "  text" + "," + KEY_VISIT_DETAILS + " text"
                    + "," + KEY_VISIT_FEEDBACK + " text" + "," + KEY_VISIT_FEEDBACK_DETAILS + " text"
                    + "," + KEY_VISIT_DURATION + " text" + "," + KEY_CUSTOMER_ID + " text not null"
                    + "," + KEY_ISLOCATION_NEAR_FLAG + " text" + ");";

    /**
     * tour_id has no unique constraint. Inserting the same tour twice therefore gives two header
     * rows, and the tour_id-based updates and deletes below then act on both.
     */
    private static final String DATABASE_CREATE_CLIENT_FINISH =
            "create table " + DATABASE_TABLE_FINISH_CLIENT + " (" + KEY_ROWID_TABLE1 + " integer primary key autoincrement, "
                    + KEY_TOUR_ID + " text not null" + "," + KEY_FINISH_TOUR_FLAG + " text "
                    + "," + KEY_MYSQL_SYNC_FLAG + " text" + "," + KEY_TOUR_TITLE
                    + " text" + "," + KEY_FLAG_SYNC + " text" + ");";


    private final Context context;
    private DatabaseHelper DBHelper;
    /**
     * db stays null until open() assigns it, and every data method below dereferences it.
     */
    private SQLiteDatabase db;


    /**
     * Only the helper is built here; the database file is not opened or created until open().
     */
    public ClientVisitSqlLiteDB(Context ctx) {
        this.context = ctx;
        DBHelper = new DatabaseHelper(context);
    }


    /**
     * SQLiteOpenHelper calls onCreate the first time the clientvisitdb file is opened, and calls
     * onUpgrade when the stored version is below DATABASE_VERSION.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            try {
                // The visit table is created first. If its statement throws, the header statement
                // is skipped, and the exception is only printed, so open() still returns normally.
                db.execSQL(DATABASE_CREATE);
                db.execSQL(DATABASE_CREATE_CLIENT_FINISH);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }


        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
                    + newVersion + ", which will destroy all old data");
            // oldVersion and newVersion are only logged. Both tables are dropped whatever the
            // versions are, then onCreate rebuilds them empty.
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_FINISH_CLIENT);
            onCreate(db);
        }
    }


    //---opens the database---

    public ClientVisitSqlLiteDB open() throws SQLException {
        // getWritableDatabase creates or upgrades the file on first use. Returning this allows
        // chaining, as in new ClientVisitSqlLiteDB(ctx).open().
        db = DBHelper.getWritableDatabase();
        return this;
    }

    //---closes the database---
    public void close() {
        // Closes the helper's database. db still points at it, so any data method called
        // afterwards fails until open() runs again.
        DBHelper.close();
    }

    //---inserts a client visit into the database---
    public long insertClientData(String tour_id,
                                 String tour_leg_id,
                                 String company_id,
                                 String employee_id,
                                 String client_name,
                                 String city_name,
                                 String state_name,
                                 String org_name,
                                 String follow_up_date,
                                 String in_time,
                                 String out_time,
                                 Double latitude,
                                 Double longitude,
                                 String comment,
                                 String remotesynflag,
                                 String date_in,
                                 String date_out,
                                 String tour_title,
                                 String battery_status,
                                 String last_location_flag,
                                 String customer_id,
                                 String customer_latitude,
                                 String customer_longitude,
                                 String visit_purpose,
                                 String visit_details,
                                 String visit_feedback,
                                 String visit_feedback_details,
                                 String visit_duration)

    {
        // Writes one visit row and returns its new _id. insert returns -1 on error, for example
        // when a not null column such as customer_id receives null. tour_id_complete and
        // is_location_near are not set here, so they stay null in the row.
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_TOUR_ID, tour_id);
        initialValues.put(KEY_TOUR_LEG_ID, tour_leg_id);
        initialValues.put(KEY_COMPANY_ID, company_id);
        initialValues.put(KEY_EMPLOYEE_ID, employee_id);
        initialValues.put(KEY_CLIENT_NAME, client_name);
        initialValues.put(KEY_CITY_NAME, city_name);
        initialValues.put(KEY_STATE, state_name);
        initialValues.put(KEY_ORG_NAME, org_name);
        initialValues.put(KEY_CLIENT_DATE, follow_up_date);
        initialValues.put(KEY_IN_TIME, in_time);
        initialValues.put(KEY_OUT_TIME, out_time);
        // The Double coordinates land in text columns, where text affinity stores, for example,
        // 12.5 as the text "12.5".
        initialValues.put(KEY_LATITUDE, latitude);
        initialValues.put(KEY_LONGITUDE, longitude);
        initialValues.put(KEY_COMMENT, comment);
        initialValues.put(KEY_MYSQL_SYNC_FLAG, remotesynflag);
        initialValues.put(KEY_DATE_IN, date_in);
        initialValues.put(KEY_DATE_OUT, date_out);
        initialValues.put(KEY_TOUR_TITLE, tour_title);
        initialValues.put(KEY_BATTERY_STATUS, battery_status);
        initialValues.put(KEY_FLAG_LAST_LOCATION, last_location_flag);
        initialValues.put(KEY_CUSTOMER_LATITUDE, customer_latitude);
        initialValues.put(KEY_CUSTOMER_LONGITUDE, customer_longitude);
        initialValues.put(KEY_VISIT_PURPOSE, visit_purpose);
        initialValues.put(KEY_VISIT_DETAILS, visit_details);
        initialValues.put(KEY_VISIT_FEEDBACK, visit_feedback);
        initialValues.put(KEY_VISIT_FEEDBACK_DETAILS, visit_feedback_details);
        initialValues.put(KEY_VISIT_DURATION, visit_duration);
        initialValues.put(KEY_CUSTOMER_ID, customer_id);

        return db.insert(DATABASE_TABLE, null, initialValues);
    }


    //---inserts a client visit into the database---
    public long insertClientItemData(String tour_id,
                                     String tour_leg_id,
                                     String company_id,
                                     String employee_id,
                                     String client_name,
                                     String city_name,
                                     String state_name,
                                     String org_name,
                                     String follow_up_date,
                                     String in_time,
                                     String out_time,
                                     String latitude,
                                     String longitude,
                                     String comment,
                                     String remotesynflag,
                                     String date_in,
                                     String date_out,
                                     String tour_title,
                                     String battery_status,
                                     String last_location_flag,
                                     String customer_id,
                                     String customer_latitude,
                                     String customer_longitude,
                                     String visit_purpose,
                                     String visit_details,
                                     String visit_feedback,
                                     String visit_feedback_details,
                                     String visit_duration,
                                     String is_location_near) {
        // Builds the same row as insertClientData, but the coordinates arrive as strings and
        // is_location_near is stored as well. Like insertClientData, it returns the new _id or -1.
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_TOUR_ID, tour_id);
        initialValues.put(KEY_TOUR_LEG_ID, tour_leg_id);
        initialValues.put(KEY_COMPANY_ID, company_id);
        initialValues.put(KEY_EMPLOYEE_ID, employee_id);
        initialValues.put(KEY_CLIENT_NAME, client_name);
        initialValues.put(KEY_CITY_NAME, city_name);
        initialValues.put(KEY_STATE, state_name);
        initialValues.put(KEY_ORG_NAME, org_name);
        initialValues.put(KEY_CLIENT_DATE, follow_up_date);
        initialValues.put(KEY_IN_TIME, in_time);
        initialValues.put(KEY_OUT_TIME, out_time);
        initialValues.put(KEY_LATITUDE, latitude);
        initialValues.put(KEY_LONGITUDE, longitude);
        initialValues.put(KEY_COMMENT, comment);
        initialValues.put(KEY_MYSQL_SYNC_FLAG, remotesynflag);
        // Every visit inserted here starts with tour_id_complete set to "0". updateFinishTourFlag
        // later rewrites that value for the whole tour at once.
        initialValues.put(KEY_FINISH_TOUR_FLAG, "0");
        initialValues.put(KEY_DATE_IN, date_in);
        initialValues.put(KEY_DATE_OUT, date_out);
        initialValues.put(KEY_TOUR_TITLE, tour_title);
        initialValues.put(KEY_BATTERY_STATUS, battery_status);
        initialValues.put(KEY_FLAG_LAST_LOCATION, last_location_flag);
        initialValues.put(KEY_CUSTOMER_LATITUDE, customer_latitude);
        initialValues.put(KEY_CUSTOMER_LONGITUDE, customer_longitude);
        initialValues.put(KEY_VISIT_PURPOSE, visit_purpose);
        initialValues.put(KEY_VISIT_DETAILS, visit_details);
        initialValues.put(KEY_VISIT_FEEDBACK, visit_feedback);
        initialValues.put(KEY_VISIT_FEEDBACK_DETAILS, visit_feedback_details);
        initialValues.put(KEY_VISIT_DURATION, visit_duration);
        initialValues.put(KEY_CUSTOMER_ID, customer_id);
        initialValues.put(KEY_ISLOCATION_NEAR_FLAG, is_location_near);

        return db.insert(DATABASE_TABLE, null, initialValues);
    }


    //---deletes a particular client visit---
    public boolean deleteContact(long rowId) {
        // The numeric id is concatenated into the where clause. The method returns true when at
        // least one row was removed and false when no row has that _id.
        return db.delete(DATABASE_TABLE, KEY_ROWID + "=" + rowId, null) > 0;
    }


    //---retrieves all the data---

    public Cursor getAllData() {
        // Returns every visit row, unfiltered and in no set order, with a fixed subset of columns
        // whose cursor indexes follow this array. battery_status, the visit_* fields, customer_id,
        // the customer coordinates and is_location_near are left out; getClientVisitItemRecord is
        // the only method that returns the visit_*, customer and is_location_near columns.
        return db.query(DATABASE_TABLE, new String[]{
                KEY_ROWID,
                KEY_CLIENT_NAME,
                KEY_CITY_NAME,
                KEY_STATE,
                KEY_ORG_NAME,
                KEY_CLIENT_DATE,
                KEY_IN_TIME,
                KEY_OUT_TIME,
                KEY_COMMENT,
                KEY_TOUR_ID,
                KEY_TOUR_LEG_ID,
                KEY_FINISH_TOUR_FLAG,
                KEY_DATE_IN,
                KEY_DATE_OUT,
                KEY_LATITUDE,
                KEY_LONGITUDE, KEY_COMPANY_ID, KEY_EMPLOYEE_ID,
                KEY_TOUR_TITLE,
                KEY_MYSQL_SYNC_FLAG,
                KEY_FLAG_LAST_LOCATION
        }, null, null, null, null, null);
    }

    //---retrieves the rows not yet synced---

    public Cursor getAllData1() {
        // Returns the same columns as getAllData plus battery_status, limited to rows whose
        // remotesynflag is 0. For example, rows flagged "0", "1" and null yield only the first.
        return db.query(DATABASE_TABLE, new String[]{
                KEY_ROWID,
                KEY_CLIENT_NAME,
                KEY_CITY_NAME,
                KEY_STATE,
                KEY_ORG_NAME,
                KEY_CLIENT_DATE,
                KEY_IN_TIME,
                KEY_OUT_TIME,
                KEY_COMMENT,
                KEY_TOUR_ID,
                KEY_TOUR_LEG_ID,
                KEY_FINISH_TOUR_FLAG,
                KEY_DATE_IN,
                KEY_DATE_OUT,
                KEY_LATITUDE,
                KEY_LONGITUDE, KEY_COMPANY_ID, KEY_EMPLOYEE_ID,
                KEY_TOUR_TITLE,
                KEY_MYSQL_SYNC_FLAG,
                KEY_BATTERY_STATUS,
                KEY_FLAG_LAST_LOCATION}, "remotesynflag=0", null, null, null, null, null);
    }

    public Cursor getAllRecord(String tourId) {
        // Uses the same projection as getAllData1 but filters by tour_id through a bound argument
        // instead of by sync flag. A tourId with no visits gives an empty cursor.
        return db.query(DATABASE_TABLE, new String[]{
                KEY_ROWID,
                KEY_CLIENT_NAME,
                KEY_CITY_NAME,
                KEY_STATE,
                KEY_ORG_NAME,
                KEY_CLIENT_DATE,
                KEY_IN_TIME,
                KEY_OUT_TIME,
                KEY_COMMENT,
                KEY_TOUR_ID,
                KEY_TOUR_LEG_ID,
                KEY_FINISH_TOUR_FLAG,
                KEY_DATE_IN,
                KEY_DATE_OUT,
                KEY_LATITUDE,
                KEY_LONGITUDE, KEY_COMPANY_ID, KEY_EMPLOYEE_ID,
                KEY_TOUR_TITLE,
                KEY_MYSQL_SYNC_FLAG,
                KEY_BATTERY_STATUS,
                KEY_FLAG_LAST_LOCATION}, KEY_TOUR_ID + "=?", new String[]{tourId}, null, null, null, null);
    }

    public Cursor getAllData2() {
        // Returns the same columns, in the same order, and the same rows as getAllData.
        return db.query(DATABASE_TABLE, new String[]{
                KEY_ROWID,
                KEY_CLIENT_NAME,
                KEY_CITY_NAME,
                KEY_STATE,
                KEY_ORG_NAME,
                KEY_CLIENT_DATE,
                KEY_IN_TIME,
                KEY_OUT_TIME,
                KEY_COMMENT,
                KEY_TOUR_ID,
                KEY_TOUR_LEG_ID,
                KEY_FINISH_TOUR_FLAG,
                KEY_DATE_IN,
                KEY_DATE_OUT,
                KEY_LATITUDE,
                KEY_LONGITUDE, KEY_COMPANY_ID, KEY_EMPLOYEE_ID,
                KEY_TOUR_TITLE,
                KEY_MYSQL_SYNC_FLAG,
                KEY_FLAG_LAST_LOCATION
        }, null, null, null, null, null);
    }

    public Cursor getMysqlflag() {
        // Selects the same unsynced rows as getAllData1, but the projection omits remotesynflag
        // and battery_status. As a result, last_location_flag sits at a different cursor index
        // than in getAllData1.
        return db.query(DATABASE_TABLE, new String[]{
                KEY_ROWID,
                KEY_CLIENT_NAME,
                KEY_CITY_NAME,
                KEY_STATE,
                KEY_ORG_NAME,
                KEY_CLIENT_DATE,
                KEY_IN_TIME,
                KEY_OUT_TIME,
                KEY_COMMENT,
                KEY_TOUR_ID,
                KEY_TOUR_LEG_ID,
                KEY_FINISH_TOUR_FLAG,
                KEY_DATE_IN,
                KEY_DATE_OUT,
                KEY_LATITUDE,
                KEY_LONGITUDE, KEY_COMPANY_ID, KEY_EMPLOYEE_ID,
                KEY_TOUR_TITLE, KEY_FLAG_LAST_LOCATION}, "remotesynflag=0", null, null, null, null, null);
    }

    public Cursor getTourFinishFlag() {
        // Returns one tour_id_complete value per visit row across all tours, with duplicates kept.
        // Rows written by insertClientData give null here.
        return db.query(DATABASE_TABLE, new String[]{KEY_FINISH_TOUR_FLAG}, null, null, null, null, null);
    }

    public Cursor getCityName() {
        // distinct=true removes a row only when all four values match. For example, one client
        // visited twice with the same org, city and state appears once.
        return db.query(true, DATABASE_TABLE, new String[]{
                KEY_STATE,
                KEY_CITY_NAME,
                KEY_ORG_NAME,
                KEY_CLIENT_NAME}, null, null, null, null, null, null);
    }


    public Cursor getClientName() {
        // Returns the same distinct set as getCityName, with the columns ordered org, client,
        // state, city instead.
        return db.query(true, DATABASE_TABLE, new String[]{
                KEY_ORG_NAME,
                KEY_CLIENT_NAME,
                KEY_STATE,
                KEY_CITY_NAME}, null, null, null, null, null, null);
    }

    //---retrieves a particular client visit---
    public Cursor getContact(long rowId) throws SQLException {
        // The id is concatenated into the where clause, and only _id, city and state are fetched.
        Cursor mCursor =
                db.query(true, DATABASE_TABLE, new String[]{
                                KEY_ROWID,
                                KEY_CITY_NAME,
                                KEY_STATE}, KEY_ROWID + "=" + rowId, null,
                        null, null, null, null);
        if (mCursor != null) {
            // The cursor is positioned on the first row before it is returned. When no row has
            // that _id, moveToFirst returns false and the cursor is empty, so callers must check
            // getCount before reading.
            mCursor.moveToFirst();
        }
        return mCursor;
    }

    //---updates a client visit---
    public boolean updateOutTime(String rowId, String org_name,
                                 String client_name, String out_time, String date_out,
                                 String comment, String follow_up_date,
                                 String battery_status) {
        // Updates one visit by _id. The string rowId is bound as text and compared with the
        // integer primary key, whose affinity converts it, so "7" matches row 7. The method
        // returns false when no row matched.
        ContentValues args = new ContentValues();
        args.put(KEY_ORG_NAME, org_name);
        args.put(KEY_CLIENT_NAME, client_name);
        args.put(KEY_OUT_TIME, out_time);
        args.put(KEY_DATE_OUT, date_out);
        args.put(KEY_COMMENT, comment);
        args.put(KEY_CLIENT_DATE, follow_up_date);
        args.put(KEY_BATTERY_STATUS, battery_status);
        return db.update(DATABASE_TABLE, args, KEY_ROWID + "=?", new String[]{rowId}) > 0;
    }


    //---updates a client visit---
    public boolean updateOutTimeLocation(String rowId, String org_name,
                                         String client_name, String out_time, String date_out,
                                         String comment, String follow_up_date,
                                         String battery_status, Double customer_latitude,
                                         Double customer_longitude) {
        // Works like updateOutTime, but the customer coordinates passed in are written into
        // latitude and longitude. The customer_latitude and customer_longitude columns keep
        // whatever was inserted.
        ContentValues args = new ContentValues();
        args.put(KEY_ORG_NAME, org_name);
        args.put(KEY_CLIENT_NAME, client_name);
        args.put(KEY_OUT_TIME, out_time);
        args.put(KEY_DATE_OUT, date_out);
        args.put(KEY_COMMENT, comment);
        args.put(KEY_CLIENT_DATE, follow_up_date);
        args.put(KEY_BATTERY_STATUS, battery_status);
        args.put(KEY_LATITUDE, customer_latitude);
        args.put(KEY_LONGITUDE, customer_longitude);
        return db.update(DATABASE_TABLE, args, KEY_ROWID + "=?", new String[]{rowId}) > 0;
    }


    //---updates a client visit---
    public boolean updateClientVisitLocation(String rowId, Double latitude,
                                             Double longitude, String flag) {

        // Overwrites the visit's coordinates and last_location_flag for one _id. The Doubles are
        // stored as text, as in insertClientData.
        ContentValues args = new ContentValues();
        args.put(KEY_LATITUDE, latitude);
        args.put(KEY_LONGITUDE, longitude);
        args.put(KEY_FLAG_LAST_LOCATION, flag);
        return db.update(DATABASE_TABLE, args, KEY_ROWID + "=?", new String[]{rowId}) > 0;
    }


    //---updates the visits of a tour---
    public boolean updateFinishTourFlag(String tour_id, String finish_tour_flag, String comment) {
        // Matches on tour_id, so every visit of the tour gets the same flag and the same comment.
        // Any per-visit comment written by updateOutTime is replaced.
        ContentValues args = new ContentValues();
        args.put(KEY_FINISH_TOUR_FLAG, finish_tour_flag);
        args.put(KEY_COMMENT, comment);
        return db.update(DATABASE_TABLE, args, KEY_TOUR_ID + "=?", new String[]{tour_id}) > 0;
    }


    //---updates the visits of a tour---
    public boolean updateRemotesynflag(String rowId, String remotesynflag) {
        ContentValues args = new ContentValues();
        args.put(KEY_MYSQL_SYNC_FLAG, remotesynflag);
        // The where clause is on tour_id, so rowId must carry a tour id, and every visit of that
        // tour is marked. An _id passed here matches only if it happens to equal some tour_id.
        return db.update(DATABASE_TABLE, args, KEY_TOUR_ID + "=?", new String[]{rowId}) > 0;
    }


    //---updates a tour leg---
    public boolean updateClientVisitRemoteSynFlag(String tour_id, String tour_leg_id, String remotesynflag) {

        ContentValues args = new ContentValues();
        args.put(KEY_MYSQL_SYNC_FLAG, remotesynflag);
        // Narrows the sync update to one leg of one tour. tour_leg_id is already a String, so
        // String.valueOf only changes a null, which becomes the text "null" and matches only a leg
        // stored as that text.
        return db.update(DATABASE_TABLE, args, KEY_TOUR_ID + "=?" + " AND " + KEY_TOUR_LEG_ID + "= ?", new String[]{tour_id, String.valueOf(tour_leg_id)}) > 0;
    }


    public boolean updateRemotesynflagHome(String rowId, String tour_leg_id, String remotesynflag) {
        ContentValues args = new ContentValues();
        args.put(KEY_MYSQL_SYNC_FLAG, remotesynflag);
        // Has the same effect as updateClientVisitRemoteSynFlag, with tour_leg_id bound exactly as
        // given and rowId again compared with tour_id.
        return db.update(DATABASE_TABLE, args, KEY_TOUR_ID + " = ? " + "AND " + KEY_TOUR_LEG_ID + " = ?", new String[]{rowId, tour_leg_id}) > 0;
    }


    //---inserts a tour header into the database---
    public long insertClientvisitinfoHeaderTable(
            String tour_id,
            String finish_tour_flag,
            String remotesynflag,
            String tour_title,
            String flag_sync) {
        // Adds one header row and returns its _sn, or -1 on error such as a null tour_id. It does
        // not check whether a header for that tour already exists.
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_TOUR_ID, tour_id);
        initialValues.put(KEY_FINISH_TOUR_FLAG, finish_tour_flag);
        initialValues.put(KEY_MYSQL_SYNC_FLAG, remotesynflag);
        initialValues.put(KEY_TOUR_TITLE, tour_title);
        initialValues.put(KEY_FLAG_SYNC, flag_sync);
        return db.insert(DATABASE_TABLE_FINISH_CLIENT, null, initialValues);

    }


    public Cursor getClientVisitHeaderInfo() {

        // Returns every header row with all columns except flag_sync.
        return db.query(DATABASE_TABLE_FINISH_CLIENT, new String[]{
                KEY_ROWID_TABLE1,
                KEY_TOUR_ID,
                KEY_TOUR_TITLE,
                KEY_FINISH_TOUR_FLAG, KEY_MYSQL_SYNC_FLAG}, null, null, null, null, null);

    }

    public Cursor getClientVisitHeaderTourId(String tourId) {

        // Returns the header rows of one tour; there is more than one row when that tour was
        // inserted more than once.
        return db.query(DATABASE_TABLE_FINISH_CLIENT, new String[]{
                KEY_ROWID_TABLE1,
                KEY_TOUR_ID,
                KEY_TOUR_TITLE,
                KEY_FINISH_TOUR_FLAG, KEY_MYSQL_SYNC_FLAG}, KEY_TOUR_ID + "=?", new String[]{tourId}, null, null, null);

    }


    //---updates a tour header---
    public boolean updateRemotesynflagclientHeader(String rowId, String remotesynflag) {
        ContentValues args = new ContentValues();
        args.put(KEY_MYSQL_SYNC_FLAG, remotesynflag);

        // Sets remotesynflag on every header row whose tour_id equals rowId. flag_sync is
        // untouched; only updateflagSysncclientHeader changes it.
        return db.update(DATABASE_TABLE_FINISH_CLIENT, args, KEY_TOUR_ID + "=?", new String[]{rowId}) > 0;
    }


    public Cursor getMYsynFlagHeadeTable() {
        // Filters on flag_sync rather than remotesynflag. A header whose remotesynflag is already
        // 1 is still returned here until its flag_sync changes from 0.
        return db.query(DATABASE_TABLE_FINISH_CLIENT, new String[]{
                KEY_ROWID_TABLE1,
                KEY_TOUR_ID,
                KEY_TOUR_TITLE, KEY_FINISH_TOUR_FLAG,
                KEY_MYSQL_SYNC_FLAG, KEY_FLAG_SYNC
        }, KEY_FLAG_SYNC + "=0", null, null, null, null, null);

    }


    public Cursor getMYsynFlagHeadeTableData() {
        // Returns every header row, including flag_sync, with no filter.
        return db.query(DATABASE_TABLE_FINISH_CLIENT, new String[]{
                KEY_ROWID_TABLE1,
                KEY_TOUR_ID,
                KEY_TOUR_TITLE,
                KEY_FINISH_TOUR_FLAG, KEY_MYSQL_SYNC_FLAG,
                KEY_FLAG_SYNC
        }, null, null, null, null, null);

    }


    //---updates a tour header---
    public boolean updateFinishTourFlagTable1(String tour_id, String finish_tour_flag) {
        // This is the header counterpart of updateFinishTourFlag. The tour's visit rows keep their
        // own tour_id_complete until that method is also called.
        ContentValues args = new ContentValues();
        args.put(KEY_FINISH_TOUR_FLAG, finish_tour_flag);
        return db.update(DATABASE_TABLE_FINISH_CLIENT, args, KEY_TOUR_ID + "=?", new String[]{tour_id}) > 0;
    }

    public Cursor getMysqlSyncFlag() {

        // Returns header rows whose remotesynflag is 0. getMysqlSyncFlag1 below runs the identical
        // query with the identical projection.
        return db.query(DATABASE_TABLE_FINISH_CLIENT, new String[]{
                KEY_ROWID_TABLE1,
                KEY_TOUR_ID,
                KEY_TOUR_TITLE,
                KEY_FINISH_TOUR_FLAG,
                KEY_MYSQL_SYNC_FLAG}, "remotesynflag=0", null, null, null, null, null);
    }

    public Cursor getMysqlSyncFlag1() {

        return db.query(DATABASE_TABLE_FINISH_CLIENT, new String[]{
                KEY_ROWID_TABLE1,
                KEY_TOUR_ID,
                KEY_TOUR_TITLE,
                KEY_FINISH_TOUR_FLAG,
                KEY_MYSQL_SYNC_FLAG}, "remotesynflag=0", null, null, null, null, null);
    }


    //---retrieves all the header data---

    public Cursor getAllDataTable1() {
        // Returns the same rows and columns as getClientVisitHeaderInfo: all headers, with
        // flag_sync omitted.
        return db.query(DATABASE_TABLE_FINISH_CLIENT, new String[]{
                KEY_ROWID_TABLE1,
                KEY_TOUR_ID,
                KEY_TOUR_TITLE,
                KEY_FINISH_TOUR_FLAG,
                KEY_MYSQL_SYNC_FLAG
        }, null, null, null, null, null);
    }


    //---updates a tour header---
    public boolean updateflagSysncclientHeader(String rowId, String remotesynflag) {
        ContentValues args = new ContentValues();
        args.put(KEY_FLAG_SYNC, remotesynflag);

        // Writes the value into flag_sync, not remotesynflag, for every header row whose tour_id
        // equals rowId.
        return db.update(DATABASE_TABLE_FINISH_CLIENT, args, KEY_TOUR_ID + "=?", new String[]{rowId}) > 0;
    }


    public Cursor getRecordForDeleteData() {
        // Selects visit rows already marked with remotesynflag 1. It returns _id plus exactly the
        // tour_id and date_out pair that deleteOldTwoMonthRecord matches on.
        return db.query(DATABASE_TABLE, new String[]{
                KEY_ROWID,
                KEY_TOUR_ID,
                KEY_DATE_OUT,
                KEY_MYSQL_SYNC_FLAG
        }, "remotesynflag=1", null, null, null, null, null);
    }

    //for deleting tuple
    public int deleteOldTwoMonthRecord(String TOUR_ID, String selectedDate) {
        // Deletes visits whose date_out and tour_id both equal the arguments; the bind array lists
        // the date first to match the where string. The comparison is plain equality, so
        // selectedDate must match the stored value exactly, and no age or date range is worked out
        // here. Returns the number of rows removed, which is 0 when none match.
        return db.delete(DATABASE_TABLE, new String("date_out=? and tour_id=?"), new String[]{selectedDate, TOUR_ID});
    }

    public int deleteOldTwoMonthRecordCVH(String TOUR_ID) {
        // Removes every header row of the tour and leaves its visit rows in place.
        return db.delete(DATABASE_TABLE_FINISH_CLIENT, new String(KEY_TOUR_ID + "=?"), new String[]{TOUR_ID});
    }


    public Cursor getHeaderTableTourId(String tourId) {

        // The argument is compared with tour_id_complete, not tour_id. Passing "0", for example,
        // returns every header row whose finish flag is "0", across all tours.
        return db.rawQuery("select *from " + DATABASE_TABLE_FINISH_CLIENT + " where " + KEY_FINISH_TOUR_FLAG + "= ?", new String[]{String.valueOf(tourId)});
    }

    public Cursor getClientVisitItemRecord(String tourId) {

        // Uses select *, so unlike the projected queries it returns every visit column for one
        // tour, including visit_purpose, visit_details, customer_id and is_location_near. Read the
        // columns by name, because their order follows the CREATE statement.
        return db
                .rawQuery(
                        "select *from " + DATABASE_TABLE + " where "
                                + KEY_TOUR_ID + " = ?", new String[]{String.valueOf(tourId)});
    }

    public Cursor showRecord(String tableName, String selectColum, String whereCondition) {
        // Joins the three arguments into raw SQL with no bound values, so whereCondition must be a
        // complete condition with its literals quoted. For example, ("client_visit_details",
        // "_id", "tour_id='5'") runs select _id FROM client_visit_details WHERE tour_id='5'. An
        // empty whereCondition leaves a bare WHERE, and rawQuery then throws a syntax error.
        return db.rawQuery("select " + selectColum + " FROM " + tableName
                + " WHERE " + whereCondition, null);
    }

    public int updateRecord(String tableName, ContentValues contentValues, String fieldsValues, String... whereArgs) {
        // Passes straight through to SQLiteDatabase.update: each ? in fieldsValues is bound from
        // whereArgs in order. It returns the count of changed rows rather than a boolean like the
        // other update methods.
        return db.update(tableName, contentValues, fieldsValues, whereArgs);
    }
}
