/*
 * Stores quotation line items for a sale order in the quotation table of a local SQLite database.
 * Each item holds customer, product, tax, price, discount, amount and a status flag. setQuotation
 * adds items, getQuotation lists them by status flag, removeItem deletes one by _id and
 * deleteTable clears them all. open() must be called first, since each method uses the db field it
 * sets.
 */
package com.mireto.promanager.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBSaleordermanagment {
	public static final String KEY_ROWID = "_id";
	public static final String KEY_COMPANY_ID = "company_id";
	public static final String KEY_CUSTOMER_ID = "customer_id";
	public static final String KEY_CUSTOMER_NAME = "customer_name";
	public static final String KEY_PRODUCT_ID = "product_id";
	public static final String KEY_PRODUCT_SHORT_DESC = "product_short_desc";
	public static final String KEY_PRODUCT_LONG_DESC = "product_long_desc";
	public static final String KEY_PRODUCT_QUANTITY = "quantity";
	public static final String KEY_PRODUCT_DISCOUNT = "discount";
	public static final String KEY_AMOUNT = "amount";
	public static final String KEY_PRODUCT_PRICE = "price";
	public static final String KEY_PRODUCT_CGST = "cgst";
	public static final String KEY_PRODUCT_SGST = "sgst";
	public static final String KEY_PRODUCT_TAX_SLAB = "product_tax_slab";
	public static final String KEY_PRODUCT_UOM = "uom_text";
	public static final String KEY_STATUS_FLAG = "status_flag";
	
	private static final String TAG = "DBAdapter";
	
	private static final String DATABASE_NAME = "sale_order_management";
	private static final String DATABASE_TABLE_QUOTATION = "quotation";
	private static final int DATABASE_VERSION = 1;
	
	/**
	 * Every value column is text, including price and quantity, so numbers come back as strings
	 * and compare as text unless cast.
	 */
	private static final String DATABASE_CREATE = 
		"create table quotation (_id integer primary key autoincrement, "
		+ "company_id text not null,"
		+ "customer_id text not null, "
		+ "customer_name text,"
		+ "product_id text not null,"
		+ "product_short_desc text,"
		+ "product_long_desc text,"
		+ "quantity text,"
		+ "product_tax_slab text,"
		+ "cgst text," 
		+ "sgst text,"
		+ "price text,"
		+ "discount text,"
		+ "amount text,"
		+ "uom_text text,"
		+ "status_flag text);";
	
	
	private SQLiteDatabase db;
	private final Context context;
	private DatabaseHelper DBHelper;
	
	public DBSaleordermanagment(Context ctx)
	{
		this.context =ctx;
		DBHelper =new DatabaseHelper(context);
	}
	
	public void deleteTable()
	{
		// Uses the db field, so open() must have run. Only the rows are removed; the table itself
		// is kept.
		db.execSQL("delete from "+ DATABASE_TABLE_QUOTATION);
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
		        // A failed create is only printed, which leaves no quotation table for later
		        // calls.
		        db.execSQL(DATABASE_CREATE);
			} catch (SQLException e) {
				e.printStackTrace();
			}
			
		}
		
		@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.w(TAG,"Upgrading database from version "+oldVersion+" to "
					+ newVersion + ", which will destroy all old data");
				// DATABASE_VERSION is 1, so this drop runs only after the version is raised, and
				// it discards every saved item.
				db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_QUOTATION);
				onCreate(db);
		}
	}
	
		//open the database
		public DBSaleordermanagment open() throws SQLException
		{
			db = DBHelper.getWritableDatabase();
			return this;
		}
		
		//close the database
		public void close()
		{
			DBHelper.close();
		}
		
		//insert a quotation item into the database
		public long setQuotation(String companyid,String customerid, String productid,
				String product_short_desc,String product_long_desc,String quantity,
				String amount,float price,String cgst,
				String sgst,String productTaxSlab,int status_flag,String productDis,String uomtext)
		{
			// customer_name is not set here and stays NULL. The float price and int status_flag
			// are turned into text by the column affinity, so a status_flag of 1 is stored as "1".
			ContentValues initialValues = new ContentValues();
			initialValues.put(KEY_COMPANY_ID, companyid);
			initialValues.put(KEY_CUSTOMER_ID, customerid);
			initialValues.put(KEY_PRODUCT_ID, productid);
			initialValues.put(KEY_PRODUCT_SHORT_DESC, product_short_desc);
			initialValues.put(KEY_PRODUCT_LONG_DESC, product_long_desc);
			initialValues.put(KEY_PRODUCT_QUANTITY, quantity);
			initialValues.put(KEY_PRODUCT_DISCOUNT, productDis);
			initialValues.put(KEY_AMOUNT, amount);
			initialValues.put(KEY_PRODUCT_PRICE, price);
			initialValues.put(KEY_PRODUCT_CGST, cgst);
			initialValues.put(KEY_PRODUCT_SGST, sgst);
			initialValues.put(KEY_PRODUCT_TAX_SLAB, productTaxSlab);
			initialValues.put(KEY_PRODUCT_UOM, uomtext);
			initialValues.put(KEY_STATUS_FLAG,status_flag);

			// Returns the new _id, or -1 on failure. company_id, customer_id and product_id are
			// not null, so a null in any of them fails the insert.
			return db.insert(DATABASE_TABLE_QUOTATION, null, initialValues);
		}

		
		public Cursor getQuotation(String paramSyncFlag)
		{
			// Binding "1" matches items saved with status_flag 1, because that value was stored as
			// the text "1". A null argument becomes the string "null" through String.valueOf and
			// matches nothing.
			return db.rawQuery("SELECT  *" + "FROM " + DATABASE_TABLE_QUOTATION
					+ " where status_flag= ?", new String[] { String.valueOf(paramSyncFlag) });
		}
		
		public boolean removeItem(String rowId)
		{
			// rowId is written into the clause as text, so it must be a plain number. The result
			// is true when an item was deleted.
			return db.delete(DATABASE_TABLE_QUOTATION,KEY_ROWID+"="+rowId,null) > 0;
		}
}
