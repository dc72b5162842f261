/*
 * Reads and writes rows of the account table and reads one account's transactions, creating a new
 * DatabaseDAO from the inherited context on every call. Most row methods match on the inherited
 * name field, so name, and context, must be set before they are called; update_money_holder_by_id
 * matches on id instead. populate_object turns a cursor into one Account per row in the inherited
 * list, and create_view reads that list by position. get_transactions selects transactions whose
 * account column equals name and turns them into Helper rows in transactions_list.
 */
package com.jaltanex.parent_and_children;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import com.jaltanex.database.DatabaseDAO;
import com.jaltanex.personalfinance.R;
import com.jaltanex.utility.Helper;

import java.util.ArrayList;

public class Account extends MoneyHolder implements Abstract {

	/**
	 * Re-bound on every create_view call, so it holds the text view of the most recently bound
	 * row.
	 */
	public TextView account_name;
	
	/**
	 * The context passed here is what every database method uses to build its DatabaseDAO.
	 */
	public Account(Context cont) {

		context = cont;
		layout = R.layout.single_row_account;
	}
	
	/**
	 * Leaves context unassigned here, so the database methods need it set some other way before
	 * they run.
	 */
	public Account() {

		layout = R.layout.single_row_account;
	}
	
	@Override
	public void populate_object(Cursor cursor, String[] columns_args,
			Abstract abstract_obj) {
		
		// The list is replaced rather than appended to, so each call discards earlier results.
		// Fields are matched by column name at each index, so the order of columns_args does not
		// matter, only its length.
		list = new ArrayList<>();
		cursor.moveToFirst();
		while(!cursor.isAfterLast()){
			
			// Each row object gets this object's context, so it can run its own queries later.
			Account temp_holder = new Account(context);
			
			for(int x = 0; x < columns_args.length; x++){
				
				if(cursor.getColumnName(x).equalsIgnoreCase("_id")){
					
					temp_holder.id = Integer.parseInt(cursor.getString(x));
				}
				if(cursor.getColumnName(x).equalsIgnoreCase("name")){
					
					temp_holder.name = cursor.getString(x);
				}
				if(cursor.getColumnName(x).equalsIgnoreCase("description")){
					
					temp_holder.description = cursor.getString(x);
				}
				if(cursor.getColumnName(x).equalsIgnoreCase("currency")){
					
					temp_holder.currency = cursor.getString(x);
				}
				// A null or empty balance is skipped and the field keeps its initial value. For
				// example, get_all_money_holder does not request balance, so its rows keep that
				// value.
				if(cursor.getColumnName(x).equalsIgnoreCase("balance") &&
						cursor.getString(x) != null && !cursor.getString(x).isEmpty()){
					
					temp_holder.balance = Double.parseDouble(cursor.getString(x));
				}
			}
			list.add(temp_holder);
			cursor.moveToNext();
		}
		// The cursor is closed here, so the caller must not read it afterwards.
		cursor.close();
	}

	// accounts have no categories
	@Override
	public void populate_object_for_category(Cursor cursor, String[] columns_args,
			Abstract abstract_obj) {
		
		// nothing
	}

	//************************************************************
	// 													  methods
	//************************************************************
	
	@Override
	public View create_view(int position, View convertView) {
		// convertView must already be inflated from a layout that contains account_name_textView,
		// and position indexes the list filled by populate_object.
		account_name = (TextView) convertView.findViewById(R.id.account_name_textView);
		account_name.setText(list.get(position).name);
		return convertView;
	}

	@Override
	public void get_transactions() {
		data_source = new DatabaseDAO(context);
		
		String[] columns = new String[]{
				
				"_id",
				"fund",
				"amount",
				"category",
				"subcategory",
				"type",
				"entered_date",
				"description",
				"payment_method",
				"status",
				"modified_date",
				"property",
				"property2",
		};
		// Transactions are linked to accounts by name, not id, which is why a rename also needs
		// update_all_occurrence.
		String where = "account = ?";
		String[] where_args = new String[] {name};
		Cursor cursor = data_source.fetch_data("transactions", columns, where, where_args, "");
		
		// The column array decides which Helper fields get set.
		populate_object_by_transactions(cursor, columns);
	}
	
	@Override
	public void get_all_money_holder() {
		
		String[] columns = new String[]{
				
				"_id",
				"name",
				"description",
		};

		data_source = new DatabaseDAO(context);
		// This column set has no currency or balance, unlike get_single_money_holder.
		data_source.fetch_all("account", columns, this);
		
	}

	@Override
	public void get_single_money_holder() {
		
		data_source = new DatabaseDAO(context);

		String[] columns = new String[]{
				
				"_id",
				"name",
				"description",
				"currency",
				"balance",
		};

		// The result goes into list, not into this object's own fields, and there is one entry for
		// each row with this name.
		String where = "name = ?";
		String[] where_args = new String[] {name};
		Cursor cursor = data_source.fetch_data("account", columns, where, where_args, "");
		
		populate_object(cursor, columns, this);
	}

	@Override
	public int delete_money_holder() {
		
		String where = "name = ?";
		String[] where_args = new String[] {name};

		data_source = new DatabaseDAO(context);
		// Removes every account row with this name. Transactions that reference it are left
		// unchanged.
		return data_source.delete("account", where, where_args);	
	}

	@Override
	public int update_money_holder() {
		
		ContentValues cv = new ContentValues();
		cv.put("name", name);
		cv.put("description", description);
		cv.put("currency", currency);
		cv.put("balance", balance);
		
		// The WHERE clause and the new value both use the current name, so this method cannot
		// rename an account. Renaming goes through update_money_holder_by_id.
		String where = "name = ?";
		String[] where_args = new String[] {name};
		
		data_source = new DatabaseDAO(context);
		return data_source.update("account", cv, where, where_args);
	}
	
	@Override
	public int update_money_holder_by_id() {
		
		ContentValues cv = new ContentValues();
		cv.put("name", name);
		cv.put("description", description);
		cv.put("currency", currency);
		cv.put("balance", balance);
		
		// Matching on id lets the name column change along with the other values.
		String where = "_id = ?";
		String[] where_args = new String[] {String.valueOf(id)};
		
		data_source = new DatabaseDAO(context);
		return data_source.update("account", cv, where, where_args);
	}
	
	// renames the account on every transaction in the transactions table;
	// the account table itself is not updated here
	@Override
	public int update_all_occurrence(String old_name, String new_name) {

		
		ContentValues cv = new ContentValues();
		cv.put("account", new_name);
		
		String where = "account = ?";
		String[] where_args = new String[] {old_name};
		
		data_source = new DatabaseDAO(context);
		return data_source.update("transactions", cv, where, where_args);
		
	}
	
	@Override
	public int get_money_holder_count() {

		data_source = new DatabaseDAO(context);
		// Counts the rows of the whole account table, regardless of name.
		return data_source.get_record_count("account");
	}
	
	private void populate_object_by_transactions(Cursor cursor, String[] columns_args) {
		
		transactions_list = new ArrayList<>();
		cursor.moveToFirst();
		while(!cursor.isAfterLast()){
			
			// modified_date is requested by get_transactions, but no branch below reads it, so it
			// never reaches the Helper.
			Helper temp_holder = new Helper();
			
			for(int x = 0; x < columns_args.length; x++){
				
				if(cursor.getColumnName(x).equalsIgnoreCase("_id")){
					
					temp_holder.id = Integer.parseInt(cursor.getString(x));
				}
				if(cursor.getColumnName(x).equalsIgnoreCase("fund")){
					
					temp_holder.fund = cursor.getString(x);
				}
				if(cursor.getColumnName(x).equalsIgnoreCase("amount")){
					
					// An empty amount string becomes 0 instead of being parsed.
					if(cursor.getString(x).equalsIgnoreCase("")){
						
						temp_holder.amount = 0;
					}
					else{
						
						temp_holder.amount = Double.parseDouble(cursor.getString(x));
					}
				}
				if(cursor.getColumnName(x).equalsIgnoreCase("category")){
					
					temp_holder.category = cursor.getString(x);
				}
				if(cursor.getColumnName(x).equalsIgnoreCase("subcategory")){
					
					temp_holder.subcategory = cursor.getString(x);
				}
				if(cursor.getColumnName(x).equalsIgnoreCase("type")){
					
					temp_holder.transaction_type = cursor.getString(x);
				}
				if(cursor.getColumnName(x).equalsIgnoreCase("entered_date")){
					
					temp_holder.date = cursor.getString(x);
				}
				if(cursor.getColumnName(x).equalsIgnoreCase("description")){
					
					temp_holder.description = cursor.getString(x);
				}
				if(cursor.getColumnName(x).equalsIgnoreCase("payment_method")){
					
					temp_holder.payment_method = cursor.getString(x);
				}
				if(cursor.getColumnName(x).equalsIgnoreCase("status")){
					
					temp_holder.transaction_status = cursor.getString(x);
				}
				if(cursor.getColumnName(x).equalsIgnoreCase("property")){
					
					temp_holder.property = cursor.getString(x);
				}
				if(cursor.getColumnName(x).equalsIgnoreCase("property2")){
					
					temp_holder.property2 = cursor.getString(x);
				}
			}
			transactions_list.add(temp_holder);
			cursor.moveToNext();
		}
		cursor.close();
	}

	/**
	 * The balance string overrides any balance already in money_holder_cv. Both inserts always run,
	 * and one failing does not undo the other.
	 */
	@Override
	public Long add_money_holder_to_db(ContentValues money_holder_cv, ContentValues transactions_cv, String balance) {
		
		Long result;
		
		// Stored under "balance" before the insert, replacing any value the caller put there.
		money_holder_cv.put("balance", balance);
		data_source = new DatabaseDAO(context);
		
		Long add_account_result = data_source.add_data("account", money_holder_cv);
		Long add_transaction_result = data_source.add_data("transactions", transactions_cv);
		
		result = add_account_result;
		
		// For example, if the account insert returns 5 and the transaction insert returns -1, the
		// method returns -1 even though account row 5 now exists.
		if(add_account_result == -1 || add_transaction_result == -1){
			
			result = -1L;
		}
		return result;
	}

	@Override
	public void populate_list() {
		
		data_source = new DatabaseDAO(context);
		
		String[] columns = new String[]{
				
				"_id",
				"name",
				"balance",
		};
		
		// Same request as get_all_money_holder, but with balance in place of description.
		data_source.fetch_all("account", columns, this);
		
	}
	
}
