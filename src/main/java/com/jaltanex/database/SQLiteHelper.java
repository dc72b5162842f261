/*
 * Creates, seeds and upgrades the app's SQLite database of transactions, categories, preferences,
 * envelopes, funds and accounts. On the first open, SQLiteOpenHelper calls onCreate, which runs
 * the six CREATE TABLE statements and then the fill methods that insert default rows. When the
 * version rises, onUpgrade rebuilds the category table with a language column, tags the existing
 * rows as English, and adds Arabic categories and preferences. Table names, column names and
 * preference keys are public constants, so queries can use the same names as the CREATE
 * statements.
 */
package com.jaltanex.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jaltanex.utility.MyConstants;

public class SQLiteHelper extends SQLiteOpenHelper {

	public static final String DATABASE_NAME = "personal_finance_db";
	/**
	 * Raising this number makes onUpgrade run on existing databases; its body holds the migration
	 * that adds the language column and the Arabic rows.
	 */
	public static final int DATABASE_VERSION = 2;

	// common key for tables
	public static final String KEY_ID = "_id";
	public static final String KEY_CATEGORY = "category";
	public static final String KEY_LANGUAGE = "language";
	public static final String KEY_AMOUNT = "amount";

	// transaction table
	public static final String TRANSACTION_TABLE = "transactions";
	/**
	 * Every column except _id is TEXT, including amount and the dates, so amounts are stored as
	 * strings and SQL compares them as text unless a query casts them.
	 */
	private static final String TRANSACTION_TABLE_CREATE = "CREATE TABLE "
			+ TRANSACTION_TABLE + " (_id INTEGER PRIMARY KEY,"
			+ "fund TEXT,account TEXT," + "amount TEXT," + "category TEXT,"
			+ "subcategory TEXT," + "type TEXT," + "payment_method TEXT,"
			+ "description TEXT," + "entered_date TEXT,"
			+ "modified_date TEXT," + "reference_number TEXT,"
			+ "status TEXT," + "property TEXT,property2 TEXT);";

	public static final String KEY_FUND = "fund";
	public static final String KEY_ACCOUNT = "account";
	public static final String KEY_TYPE = "type";
	public static final String KEY_SUBCATEGORY = "subcategory";
	public static final String KEY_PAYMENT_METHOD = "payment_method";
	public static final String KEY_DESCRIPTION = "description";
	public static final String KEY_ENTERED_DATE = "entered_date";
	public static final String KEY_MODIFIED_DATE = "modified_date";
	public static final String KEY_REFERENCE_NUMBER = "reference_number";
	public static final String KEY_STATUS = "status";
	public static final String KEY_PROPERTY = "property";
	public static final String KEY_PROPERTY2 = "property2";

	// category table
	public static final String CATEGORY_TABLE = "transaction_category";
	/**
	 * The fill methods set language to "en" or "ar". Income rows leave subcategory null.
	 */
	private static final String CATEGORY_TABLE_CREATE = "CREATE TABLE "
			+ CATEGORY_TABLE + " (_id INTEGER PRIMARY KEY,"
			+ "type TEXT,category TEXT,subcategory TEXT,language TEXT);";

	// preference table
	public static final String PREFERENCE_TABLE = "preference";
	/**
	 * Each preference row is a name/value pair whose value is a comma-separated list, keyed by one
	 * of the constants below.
	 */
	private static final String PREFERENCE_TABLE_CREATE = "CREATE TABLE "
			+ PREFERENCE_TABLE + " (_id INTEGER PRIMARY KEY,name TEXT,value TEXT,modified_date TEXT);";

	public static final String KEY_NAME = "name";
	public static final String KEY_VALUE = "value";

	/**
	 * These are values stored in the name column of the preference table, not column names. The
	 * _AR keys hold the Arabic lists.
	 */
	public static final String KEY_PAYMENT_METHODS = "PAYMENT_METHODS";
	public static final String KEY_PAYEE_LIST = "PAYEE_LIST";
	public static final String KEY_PAYER_LIST = "PAYER_LIST";
	public static final String KEY_TRANSACTION_STATUS = "TRANSACTION_STATUS";

	public static final String KEY_PAYMENT_METHODS_AR = "PAYMENT_METHODS_AR";
	public static final String KEY_TRANSACTION_STATUS_AR = "TRANSACTION_STATUS_AR";

	// envelope table
	public static final String ENVELOPE_TABLE = "envelope";
	/**
	 * Despite its name, this statement creates the envelope table; KEY_START_DATE and KEY_ALERT
	 * name its extra columns.
	 */
	private static final String BUDGET_TABLE_CREATE = "CREATE TABLE "
			+ ENVELOPE_TABLE + " (_id INTEGER PRIMARY KEY,account TEXT,"
			+ "category TEXT," + "subcategory TEXT," + "start_date TEXT,"
			+ "amount TEXT," + "alert TEXT," + "description TEXT);";

	// Budget table keys
	public static final String KEY_START_DATE = "start_date";
	public static final String KEY_ALERT = "alert";

	// Fund table
	public static final String FUND_TABLE = "fund";
	private static final String FUND_TABLE_CREATE = "CREATE TABLE " + FUND_TABLE
			+ " (_id INTEGER PRIMARY KEY,name TEXT,description TEXT,currency TEXT,balance TEXT);";
	
	// Fund table keys
	public static final String KEY_CURRENCY = "currency";
	public static final String KEY_BALANCE = "balance";
	
	// Account table
	public static final String ACCOUNT_TABLE = "account";
	private static final String ACCOUNT_TABLE_CREATE = "CREATE TABLE " + ACCOUNT_TABLE
			+ " (_id INTEGER PRIMARY KEY,name TEXT,description TEXT,currency TEXT,balance TEXT);";

	/**
	 * Passing a null CursorFactory makes queries return the default cursor type.
	 */
	public SQLiteHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The tables must exist before the fill methods below insert into them.
		db.execSQL(TRANSACTION_TABLE_CREATE);
		db.execSQL(CATEGORY_TABLE_CREATE);
		db.execSQL(PREFERENCE_TABLE_CREATE);
		db.execSQL(BUDGET_TABLE_CREATE);
		db.execSQL(FUND_TABLE_CREATE);
		db.execSQL(ACCOUNT_TABLE_CREATE);

		fill_category_table(db);
		fill_preference_table(db);
		fill_fund_table(db);
		fill_account_table(db);
	}

	// upgrading the tables when a new table or when table structure changes
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		// Any rise in version runs the whole migration. It assumes the older category table
		// layout, which lacks the language column.
		if (newVersion > oldVersion) {

			// first adding the new category
			ContentValues cv = new ContentValues();
			// This row goes in before the rebuild, so it is copied into the new table and later
			// tagged "en" like the other existing rows.
			cv.put(KEY_TYPE, "income");
			cv.put(KEY_CATEGORY, "Return of Money Lent");
			db.insert(CATEGORY_TABLE, null, cv);
			cv.clear();
			
			// create a temporary table
            db.beginTransaction();
            // The replacement table adds the language column. The copy below leaves language null
            // for every row, and because _id is not copied, SQLite assigns new ids to the copied
            // rows.
            String temp_database = "CREATE TABLE IF NOT EXISTS _temp" + " (_id INTEGER PRIMARY KEY, type TEXT, category TEXT, subcategory TEXT, language TEXT);";
            db.execSQL(temp_database);    
			
			// copy all rows in temp table
            String sql = "INSERT INTO _temp(type,category,subcategory) SELECT type,category,subcategory FROM " + CATEGORY_TABLE + ";";
            db.execSQL(sql);         
            // The drop and rename run inside the transaction, so they are committed only if
            // setTransactionSuccessful is reached before endTransaction.
            sql = "DROP TABLE "+ CATEGORY_TABLE + ";";
            db.execSQL(sql);            
            sql = "ALTER TABLE _temp RENAME TO " + CATEGORY_TABLE + ";";
            db.execSQL(sql);
            db.setTransactionSuccessful();
            db.endTransaction();  

            // update all the rows and set language to English
            Cursor my_cursor = db.query(CATEGORY_TABLE, new String[] {KEY_ID,KEY_LANGUAGE}, 
				  null, null, null, null, null);
			// The query runs before the Arabic rows are added, so only the copied rows get "en".
			// On an empty table, moveToFirst fails, isAfterLast is true and the loop is skipped.
			my_cursor.moveToFirst();
			String where_clause;

			while (my_cursor.isAfterLast() == false) {
				int id = Integer.parseInt(my_cursor.getString(0));
				// Each row is updated through its own id; for id 5 the clause is _id = '5'.
				where_clause = KEY_ID + " = '" + id + "'";
				cv = new ContentValues();
				cv.put(KEY_LANGUAGE, "en");
				db.update(CATEGORY_TABLE, cv, where_clause, null);
				my_cursor.moveToNext();
			}
			my_cursor.close();

			// These Arabic category and preference inserts repeat what fill_category_table and
			// fill_preference_table do on a fresh install, so both paths end with the same Arabic
			// rows.
			MyConstants constants = new MyConstants();
			int i, j;

			// add all categories in arabic
			for (i = 0; i < constants.all_category_ar.length; i++) {
				for (j = 1; j < constants.all_category_ar[i].length; j++) {
					cv.clear();
					cv.put(KEY_TYPE, "expense");
					cv.put(KEY_CATEGORY, constants.all_category_ar[i][0]);
					cv.put(KEY_SUBCATEGORY, constants.all_category_ar[i][j]);
					cv.put(KEY_LANGUAGE, "ar");
					db.insert(CATEGORY_TABLE, null, cv);
				}
			}

			cv.clear();

			// inserting income categories for arabic
			for (i = 0; i < constants.income_category_ar.length; i++) {
				cv.clear();
				cv.put(KEY_TYPE, "income");
				cv.put(KEY_CATEGORY, constants.income_category_ar[i]);
				cv.put(KEY_LANGUAGE, "ar");
				db.insert(CATEGORY_TABLE, null, cv);
			}


			// adding the new payment method
			cv.clear();
			cv.put(KEY_NAME, KEY_PAYMENT_METHODS_AR);
			// This is the Arabic comma-separated list stored under KEY_PAYMENT_METHODS_AR.
			cv.put(KEY_VALUE, "نقدي,شيك,بطاقة إئتمانية,بطاقة حساب جاري,بطاقة مسبقة الدفع,تحويل إلكتروني");
			db.insert(PREFERENCE_TABLE, null, cv);

			// adding the new Transaction Status
			cv.clear();
			cv.put(KEY_NAME, KEY_TRANSACTION_STATUS_AR);
			cv.put(KEY_VALUE, "سمح بها,لم يسمح بها,تم الموافق عليها,ملغية");
			db.insert(PREFERENCE_TABLE, null, cv);


		}

	}

	/**
	 * Each row of all_category has the parent category at index 0 followed by its subcategories. A
	 * row {"Food","Groceries","Dining"} becomes two expense rows: Food/Groceries and Food/Dining.
	 * Each income_category entry becomes one income row with no subcategory. Both sets are
	 * inserted in English and again from the _ar arrays in Arabic.
	 */
	private void fill_category_table(SQLiteDatabase db) {

		MyConstants constants = new MyConstants();
		int i, j;
		ContentValues cv = new ContentValues();

		// add all categories
		for (i = 0; i < constants.all_category.length; i++) {
			// j starts at 1 because index 0 is the parent category, not a subcategory.
			for (j = 1; j < constants.all_category[i].length; j++) {
				// One ContentValues is reused across inserts, so it is cleared each time to keep
				// no stale columns.
				cv.clear();
				cv.put(KEY_TYPE, "expense");
				cv.put(KEY_CATEGORY, constants.all_category[i][0]);
				cv.put(KEY_SUBCATEGORY, constants.all_category[i][j]);
				cv.put(KEY_LANGUAGE, "en");
				db.insert(CATEGORY_TABLE, null, cv);
			}
		}

		cv.clear();

		// inserting income categories
		for (i = 0; i < constants.income_category.length; i++) {
			cv.clear();
			cv.put(KEY_TYPE, "income");
			cv.put(KEY_CATEGORY, constants.income_category[i]);
			cv.put(KEY_LANGUAGE, "en");
			db.insert(CATEGORY_TABLE, null, cv);
		}
		
		cv.clear();

		// add all categories in arabic
		for (i = 0; i < constants.all_category_ar.length; i++) {
			for (j = 1; j < constants.all_category_ar[i].length; j++) {
				cv.clear();
				cv.put(KEY_TYPE, "expense");
				cv.put(KEY_CATEGORY, constants.all_category_ar[i][0]);
				cv.put(KEY_SUBCATEGORY, constants.all_category_ar[i][j]);
				cv.put(KEY_LANGUAGE, "ar");
				db.insert(CATEGORY_TABLE, null, cv);
			}
		}

		cv.clear();

		// inserting income categories for arabic
		for (i = 0; i < constants.income_category_ar.length; i++) {
			cv.clear();
			cv.put(KEY_TYPE, "income");
			cv.put(KEY_CATEGORY, constants.income_category_ar[i]);
			cv.put(KEY_LANGUAGE, "ar");
			db.insert(CATEGORY_TABLE, null, cv);
		}

	}

	/**
	 * Seeds one row for each preference key, with its default comma-separated list, in English and
	 * then in Arabic. Payee and payer lists have no Arabic rows.
	 */
	private void fill_preference_table(SQLiteDatabase db) {

		ContentValues cv = new ContentValues();

		// adding the default payment method
		cv.put(KEY_NAME, KEY_PAYMENT_METHODS);
		cv.put(KEY_VALUE, "Cash,Check,Credit Card,Debit,Electronic Transfer");
		db.insert(PREFERENCE_TABLE, null, cv);

		// adding the default payee
		cv.clear();
		cv.put(KEY_NAME, KEY_PAYEE_LIST);
		cv.put(KEY_VALUE, "Amazon,Best Buy");
		db.insert(PREFERENCE_TABLE, null, cv);

		// adding the default payer
		cv.clear();
		cv.put(KEY_NAME, KEY_PAYER_LIST);
		cv.put(KEY_VALUE, "My Employer,My Bank,My Government");
		db.insert(PREFERENCE_TABLE, null, cv);

		// adding the default transaction status
		cv.clear();
		cv.put(KEY_NAME, KEY_TRANSACTION_STATUS);
		cv.put(KEY_VALUE, "Cleared,Uncleared,Reconciled,Void");
		db.insert(PREFERENCE_TABLE, null, cv);

		//*** arabic ****

		// adding the new payment method
		cv.clear();
		cv.put(KEY_NAME, KEY_PAYMENT_METHODS_AR);
		cv.put(KEY_VALUE, "نقدي,شيك,بطاقة إئتمانية,بطاقة حساب جاري,بطاقة مسبقة الدفع,تحويل إلكتروني");
		db.insert(PREFERENCE_TABLE, null, cv);

		// adding the new Transaction Status
		cv.clear();
		cv.put(KEY_NAME, KEY_TRANSACTION_STATUS_AR);
		cv.put(KEY_VALUE, "سمح بها,لم يسمح بها,تم الموافق عليها,ملغية");
		db.insert(PREFERENCE_TABLE, null, cv);

	}

	/**
	 * Currency is not set, so it stays null. The balance is stored as the text "0", matching the
	 * TEXT column.
	 */
	private void fill_fund_table(SQLiteDatabase db) {

		ContentValues cv = new ContentValues();

		// adding the default fund
		cv.put(KEY_NAME, "Bank");
		cv.put(KEY_DESCRIPTION, "Fund to keep money");
		cv.put(KEY_BALANCE, "0");
		db.insert(FUND_TABLE, null, cv);
	}

	/**
	 * Seeds a single default account with a zero text balance and no currency, the same way
	 * fill_fund_table seeds the fund table.
	 */
	private void fill_account_table(SQLiteDatabase db) {

		ContentValues cv = new ContentValues();

		// adding the default account
		cv.put(KEY_NAME, "Salary");
		cv.put(KEY_DESCRIPTION, 
				"A one out of possibly many category out of the money funds to which any expense will be recorded");
		cv.put(KEY_BALANCE, "0");
		db.insert(ACCOUNT_TABLE, null, cv);
	}


}
