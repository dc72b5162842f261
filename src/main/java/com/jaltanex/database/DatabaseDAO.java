/*
 * Runs inserts, queries, updates, deletes and counts by table name through one SQLiteHelper. Each
 * public method first calls open, which stores the writable database in the shared database field.
 * Only add_data closes the helper afterwards, and fetch_data returns its cursor still open for the
 * caller to read and close. Preference lookups split the comma-separated value column of the first
 * matching row, and fetch_all hands its cursor to the Abstract object's populate_object.
 */
package com.jaltanex.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.jaltanex.parent_and_children.Abstract;

import java.util.ArrayList;

public class DatabaseDAO {
    private Context context;
    private SQLiteDatabase database;
    private SQLiteHelper db_helper;

    public DatabaseDAO(Context c) {
        this.context = c;
        // The helper is made once per DAO; the database itself opens on first use.
        db_helper = new SQLiteHelper(context);
    }

    private void open() throws SQLException {
        database = db_helper.getWritableDatabase();
    }

    private void close() {
        db_helper.close();
    }

    //Adding operations
    public Long add_data(String table_name, ContentValues cv) {
        Long result = null;
        open();
        // insert returns the new row id, or -1 when the row cannot be inserted.
        result = database.insert(table_name, null, cv);
        // Closes the helper; any later call reopens it through open.
        close();
        return result;
    }

    //fetching operations
    public void fetch_all(String table_name, String[] data_columns, Abstract get_data) {
        Cursor cursor = null;
        open();
        // distinct is true and there is no selection, so every distinct row of these columns is
        // read; populate_object receives the cursor, which is not closed here.
        cursor = database.query(true, table_name, data_columns, null, null, null, null, null, null);
        get_data.populate_object(cursor, data_columns, get_data);
    }

    public Cursor fetch_data(String table_name, String[] return_columns_name, String where_column_name, String[] where_args, String sort_columns) {
        Cursor return_cursor = null;
        open();
        // where_column_name holds ? placeholders filled in order from where_args; the caller owns
        // and must close the returned cursor.
        return_cursor = database.query(true, table_name, return_columns_name, where_column_name, where_args, null, null, sort_columns, null);
        return return_cursor;
    }

    public ArrayList<String> fetch_from_preferences(String value) throws SQLException {
        open();
        String[] fetch_data = {"_id", "name", "value", "modified_date"};
        String where_column_name = "name = ?";
        String[] where_value = {value};
        // cursor_to_array_list closes this cursor after reading it.
        Cursor cursor = database.query(true, "preference", fetch_data, where_column_name, where_value, null, null, null, null);
        ArrayList<String> result = cursor_to_array_list(cursor);

        return result;
    }

    //updating operations
    public int update(String table_name, ContentValues cv, String where_columns_name, String[] args) {
        int affected = -1;
        open();
        // Returns the number of rows changed; the initial -1 is always overwritten.
        affected = database.update(table_name, cv, where_columns_name, args);
        return affected;
    }

    //deleting operations
    public int delete(String table_name, String where_columns_name, String[] args) {
        int deleted_row = -1;
        open();
        // A null where clause deletes every row of the table.
        deleted_row = database.delete(table_name, where_columns_name, args);
        return deleted_row;
    }


    //other misc.
    public int get_record_count(String table_name) {
        // table_name is placed into the SQL text as it is, not bound as an argument.
        String query_string = "SELECT * FROM " + table_name;
        int result = 0;
        open();
        Cursor cur = database.rawQuery(query_string, null);
        // The count comes from a full SELECT *.
        result = cur.getCount();
        cur.close();
        return result;
    }

    // splits the comma-separated "value" column of the first row
    private ArrayList<String> cursor_to_array_list(Cursor source_cursor) {
        ArrayList<String> result = new ArrayList<String>();
        String[] str_temp;

        // On an empty cursor isAfterLast is true at once, so an empty list is returned.
        source_cursor.moveToFirst();
        while (!source_cursor.isAfterLast()) {
            // Index 2 is the value column in fetch_from_preferences' column order; "a,b" yields
            // the two entries a and b.
            str_temp = source_cursor.getString(2).split(",");
            for (int i = 0; i < str_temp.length; i++) {
                result.add(str_temp[i]);
            }
            // Only the first matching row is read.
            break;
        }
        source_cursor.close();
        return result;
    }

    /**
     * Each row's column 1 becomes account and column 2 becomes balance; other fields keep their
     * defaults.
     */
    private ArrayList<DatabaseAccessor> cursor_to_database_accessor(Cursor source_cursor, String[] data_columns) {
        ArrayList<DatabaseAccessor> da = new ArrayList<DatabaseAccessor>();

        source_cursor.moveToFirst();
        while (!source_cursor.isAfterLast()) {
            DatabaseAccessor temp = new DatabaseAccessor();
            temp.account = source_cursor.getString(1);
            temp.balance = source_cursor.getString(2);
            da.add(temp);
            source_cursor.moveToNext();
        }
        source_cursor.close();
        return da;
    }

}
