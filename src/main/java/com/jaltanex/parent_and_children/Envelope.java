/*
 * Manages envelopes, which are amounts tied to an account, a category and optionally a
 * subcategory, each with a period that restarts monthly on the day stored in start_date.
 * populate_object builds envelope_list with one Envelope per cursor row and runs a transactions
 * query for each one to total its spending in the current period. get_transactions runs the same
 * period query for this envelope and keeps the rows in transactions_list. Category rows are
 * grouped into list_data_header and list_data_child and shown through an adapter on the expandable
 * list, which create_list_category must create first. Insert, edit, single load and delete act on
 * the envelope table keyed by the inherited id.
 */
package com.jaltanex.parent_and_children;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.jaltanex.adapters.CategoriesExpandableListAdapter;
import com.jaltanex.database.DatabaseDAO;
import com.jaltanex.personalfinance.R;
import com.jaltanex.utility.Helper;
import com.jaltanex.utility.MyDate;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

@SuppressWarnings("serial")
public class Envelope extends Transaction implements Abstract, Serializable {

	// all envelopes
	public  ArrayList<Envelope> envelope_list;
	
	// all transactions
	public ArrayList<Helper> transactions_list;
	
	// single envelope
	public double spent;
	/**
	 * Created in populate_object_for_category, where it is set on expandable_categories_list.
	 */
	public CategoriesExpandableListAdapter list_adapter;
	
	/**
	 * Leaves context unassigned, yet the period calculation and every query read it.
	 */
	public Envelope() {}
	
	public Envelope(Context cont) {
		
		context = cont;
	}

	//******************************************************************
	// 									 methods implemented from Abstract
	//******************************************************************
	
	@Override
	public void populate_object(Cursor cursor, String[] columns_args,
			Abstract abstract_obj) {
		
		// Replaced on each call, so the previous results are dropped.
		envelope_list = new ArrayList<Envelope>();
		cursor.moveToFirst();
		while(!cursor.isAfterLast()){
			
			Envelope temp_holder = new Envelope(context);
			
			for(int x = 0; x < columns_args.length; x++){
				
				if(cursor.getColumnName(x).equalsIgnoreCase("_id")){
					
					temp_holder.id = Integer.parseInt(cursor.getString(x));
				}
				if(cursor.getColumnName(x).equalsIgnoreCase("account")){
					
					temp_holder.account = cursor.getString(x);
				}
				if(cursor.getColumnName(x).equalsIgnoreCase("category")){
					
					temp_holder.category = cursor.getString(x);
				}
				if(cursor.getColumnName(x).equalsIgnoreCase("subcategory")){
					
					temp_holder.subcategory = cursor.getString(x);
				}
				if(cursor.getColumnName(x).equalsIgnoreCase("start_date")){
					
					temp_holder.start_date = cursor.getString(x);
				}
				if(cursor.getColumnName(x).equalsIgnoreCase("amount")){
					
					temp_holder.amount = Double.parseDouble(cursor.getString(x));
				}
				if(cursor.getColumnName(x).equalsIgnoreCase("description")){
					
					temp_holder.description = cursor.getString(x);
				}
			}

			// Runs one extra transactions query per envelope. spent starts at 0.0 on the new
			// object and is added to there.
			calculate_envelope_properties(temp_holder);
			
			envelope_list.add(temp_holder);
			
			cursor.moveToNext();
		}
		cursor.close();
	}
	
	// used by populate_object to add up the amount
	// spent in the envelope's current period
	private void calculate_envelope_properties(Envelope envelope) {
		
		// An envelope whose account equals this label, ignoring case, gets no account filter and
		// sums across all accounts.
		String apply_to_all = context.getResources().getString(R.string.apply_to_all_label);
		ArrayList<String> where_arg = new ArrayList<String>();
		
		String where = "";
		
		if(!envelope.account.equalsIgnoreCase(apply_to_all)){
			
			where += "account = ? AND ";
			where_arg.add(envelope.account);
		}
		
		// A subcategory of "all", in any case, filters on the category alone.
		if(envelope.subcategory.equalsIgnoreCase("all")){
			
			where += "category = ?";
			where_arg.add(envelope.category);
		}
		else{
			
			where += "category = ? AND ";
			where += "subcategory = ?";
			where_arg.add(envelope.category);
			where_arg.add(envelope.subcategory);
		}
		
		// Only the second '-'-separated field is used, as the day of the month on which the period
		// starts.
		String start_date[] = envelope.start_date.split("-");
		
		// determine start and end date
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, so the +1 gives the 1–12 month passed to
		// MyDate.get_epoch_time.
		int month = c.get(Calendar.MONTH) + 1;
		int day = c.get(Calendar.DAY_OF_MONTH);
		

		where += " AND entered_date >= ? ";
		where += " AND entered_date <= ?";
		
		// A start day of 1 means the period is the whole current calendar month, from the 1st to
		// the last day given by getActualMaximum.
		if (Integer.parseInt(start_date[1]) == 1) {

			Long start_date_epoch = MyDate.get_epoch_time(year, month, 1);
			Long end_date_epoch = MyDate.get_epoch_time(year, month, c.getActualMaximum(Calendar.DAY_OF_MONTH));
			where_arg.add(String.valueOf(start_date_epoch));
			where_arg.add(String.valueOf(end_date_epoch));
		} else if (Integer.parseInt(start_date[1]) > day) { // capture date
															// from previous
															// month

			
			Long start_date_epoch = MyDate.get_epoch_time(year, month - 1, Integer.parseInt(start_date[1]));
			// Example: today is the 10th and the start day is 15, so the period runs from the 15th
			// of last month to the 14th of this month.
			Long end_date_epoch = MyDate.get_epoch_time(year, month, Integer.parseInt(start_date[1]) - 1);
			where_arg.add(String.valueOf(start_date_epoch));
			where_arg.add(String.valueOf(end_date_epoch));
		} else if (Integer.parseInt(start_date[1]) <= day) { // capture
																// date from
																// current
																// month

			Long start_date_epoch = MyDate.get_epoch_time(year, month, Integer.parseInt(start_date[1]));
			// Example: today is the 20th and the start day is 15, so the period runs from the 15th
			// of this month to the 14th of next month.
			Long end_date_epoch = MyDate.get_epoch_time(year, month + 1, Integer.parseInt(start_date[1]) - 1);
			where_arg.add(String.valueOf(start_date_epoch));
			where_arg.add(String.valueOf(end_date_epoch));
		}
		
		// The arguments were collected in the same order as their placeholders: account if
		// present, category, subcategory if present, then start and end epoch.
		String[] where_args = new String[where_arg.size()];
		for(int x = 0; x < where_arg.size(); x++){
			
			where_args[x] = where_arg.get(x);
		}

		String[] columns = new String[]{
				
				"_id", 
				"account",
				"amount",
				"category",
				"subcategory",
				"type",
				"entered_date",
				"description",
				"payment_method",
				"status",
		};
		
		data_source = new DatabaseDAO(context);
		Cursor cursor = data_source.fetch_data("transactions", columns, where, where_args, "");
		
		// sum the amounts of the matching transactions
		cursor.moveToFirst();
		while(!cursor.isAfterLast()){
			
			// Index 2 is "amount" in the columns array above. Every matching row is added in,
			// whatever its type column holds.
			envelope.spent = envelope.spent + Double.parseDouble(cursor.getString(2));
			cursor.moveToNext();
		}
		cursor.close();
	}

	// columns_args is not used: the category is read from column 1
	// and the subcategory from column 2
	@Override
	public void populate_object_for_category(Cursor cursor, String[] columns_args,
			Abstract abstract_obj) {
		
		// empty the lists
		list_data_header = new ArrayList<>();
		// Headers and children are rebuilt from scratch on every call.
		list_data_child = new HashMap<>();
		
		cursor.moveToFirst();
		while(!cursor.isAfterLast()){
			
			// Column 1 holds the category and column 2 the subcategory.
			String category = cursor.getString(1);
			int index;
			
			// The comparison ignores case, so "Food" and "food" share one header, spelled as the
			// first row that introduced it.
			if(!does_list_contain(list_data_header, category)){
				
				list_data_header.add(category);
				
				// The header is looked up again so the map key is the stored spelling, which later
				// rows of a different case will also find.
				index = my_index_of(list_data_header, category);
				
				ArrayList<String> temp_list = new ArrayList<String>();
				
				temp_list.add(cursor.getString(2));
				
				list_data_child.put(
						list_data_header.get(index), // header title
						temp_list);
			}
			else{
				
				index = my_index_of(list_data_header, category);
				
				// The existing child list is copied, extended, and then put back under the same
				// key, replacing the old list.
				ArrayList<String> temp_list = new ArrayList<String>(list_data_child.get(list_data_header.get(index)));
				
				temp_list.add(cursor.getString(2));

				list_data_child.put(
						list_data_header.get(index), // header title
						temp_list);
			}
			
			cursor.moveToNext();
		}
		cursor.close();
		

		// expandable_categories_list must already exist, which means create_list_category has to
		// run before this method.
		list_adapter = new CategoriesExpandableListAdapter(context, list_data_header, list_data_child);
		expandable_categories_list.setAdapter(list_adapter);
	}
	
	/**
	 * Case-insensitive lookup that returns -1 when the target is absent.
	 */
	private int my_index_of(List<String> container, String target) {

		for (int x = 0; x < container.size(); x++) {

			if (container.get(x).equalsIgnoreCase(target)) {

				return x;
			}
		}
		return -1;
	}
	
	private boolean does_list_contain(List<String> container, String target) {

		for (int x = 0; x < container.size(); x++) {

			if (container.get(x).equalsIgnoreCase(target)) {

				return true;
			}
		}
		return false;
	}

	@Override
	public void create_list_category(LinearLayout linear_layout) {
	
		// Each call adds a new list view to the layout, and the field then points to the newest
		// one.
		expandable_categories_list = new ExpandableListView(context);
		expandable_categories_list.setGroupIndicator(context.getResources().getDrawable(R.drawable.custom_expandablelist_selector));
		
		linear_layout.addView(expandable_categories_list);
	}
	
	//******************************************************************
	// 												 methods specific For this class
	//******************************************************************
	@Override
	public Long prepare_data(){
		
		// Inserts this object's fields as a new envelope row and returns the Long from add_data.
		data_source = new  DatabaseDAO(context);
		 
		ContentValues cv = new ContentValues();
		cv.put("account", account);
		cv.put("category", category);
		cv.put("subcategory", subcategory);
		cv.put("start_date", start_date);
		cv.put("amount", amount);
		cv.put("description", description);
		
		return data_source.add_data("envelope", cv);
	}
	
	public Long edit_envelope(){
		
		ContentValues cv = new ContentValues();
		cv.put("account", account);
		cv.put("category", category);
		cv.put("subcategory", subcategory);
		cv.put("start_date", start_date);
		cv.put("amount", amount);
		cv.put("description", description);
		
		data_source = new DatabaseDAO(context);
		
		String where = "_id = ?";
		String[] where_args = new String[]{String.valueOf(id)};
		
		// The int returned by update is wrapped in a Long to match the return type.
		return Long.valueOf(data_source.update("envelope", cv, where, where_args));
	}
	
	public void get_all_envelopes(){
		
		String[] columns = new String[]{
				
				"_id",
				"account",
				"category",
				"subcategory",
				"start_date",
				"amount",
				"description",
		};
		
		data_source = new DatabaseDAO(context);
		data_source.fetch_all("envelope", columns, this);
	}
	
	public void get_single_envelope(){
		
		data_source = new DatabaseDAO(context);

		String[] columns = new String[]{
				
				"_id",
				"account",
				"category",
				"subcategory",
				"start_date",
				"amount",
				"alert",
				"description",
		};

		String where = "_id = ?";
		String[] where_args = new String[] {String.valueOf(id)};
		Cursor cursor = data_source.fetch_data("envelope", columns, where, where_args, "");
		
		// Only the first row is read, because the loop breaks after one pass. If there is no row,
		// the fields stay unchanged. Column 6, "alert", is fetched but skipped.
		cursor.moveToFirst();
		while(!cursor.isAfterLast()){

			account = cursor.getString(1);
			category = cursor.getString(2);
			subcategory  = cursor.getString(3);
			start_date = cursor.getString(4);
			amount = Double.parseDouble(cursor.getString(5));
			description = cursor.getString(7);
			
			break;
		}
		cursor.close();
	}
	
	@Override
	public void delete_record(){
		
		String where = "_id = ?";
		String[] where_args = new String[] {String.valueOf(id)};
		
		data_source = new DatabaseDAO(context);
		// Deletes by id. The int returned by delete is discarded.
		data_source.delete("envelope", where, where_args);
	}
	
	/**
	 * Builds the same period filter as calculate_envelope_properties, but from this object's own
	 * fields, and keeps the matching rows instead of summing them.
	 */
	public void get_transactions(){
		
		ArrayList<String> where_arg = new ArrayList<String>();
		
		String where = "";
		
		if(!account.equalsIgnoreCase(context.getResources().getString(R.string.apply_to_all_label))){
			
			where += "account = ? AND ";
			where_arg.add(account);
		}
		
		if(subcategory.equalsIgnoreCase("all")){
			
			where += "category = ?";
			where_arg.add(category);
		}
		else{
			
			where += "category = ? AND ";
			where += "subcategory = ?";
			where_arg.add(category);
			where_arg.add(subcategory);
		}
		
		// split string
		String start_date_split[] = start_date.split("-");
		
		// determine start and end date
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH) + 1;
		int day = c.get(Calendar.DAY_OF_MONTH);
		
		where += " AND entered_date >= ? ";
		where += " AND entered_date <= ?";
		
			if(Integer.parseInt(start_date_split[1]) == 1){
				
				Long start_date_epoch = MyDate.get_epoch_time(year, month, 1); // 1st of the month
				Long end_date_epoch = MyDate.get_epoch_time(year, month, c.getActualMaximum(Calendar.DAY_OF_MONTH)); // last days of the month
				where_arg.add(String.valueOf(start_date_epoch));
				where_arg.add(String.valueOf(end_date_epoch));
			}
			// start day later than today: the period began
			// on that day of the previous month
			else if(Integer.parseInt(start_date_split[1]) > day){ 
				
				Long start_date_epoch = MyDate.get_epoch_time(year, month - 1, Integer.parseInt(start_date_split[1]));
				Long end_date_epoch = MyDate.get_epoch_time(year, month, (Integer.parseInt(start_date_split[1]) - 1));
				where_arg.add(String.valueOf(start_date_epoch));
				where_arg.add(String.valueOf(end_date_epoch));
			}

			// capture envelope with start date <= current day
			else if(Integer.parseInt(start_date_split[1]) <= day){ 
				
				// should get date starting from current month
				Long start_date_epoch = MyDate.get_epoch_time(year, month, Integer.parseInt(start_date_split[1]));
				Long end_date_epoch = MyDate.get_epoch_time(year, month + 1, (Integer.parseInt(start_date_split[1]) - 1));
				where_arg.add(String.valueOf(start_date_epoch));
				where_arg.add(String.valueOf(end_date_epoch));
			}
		
		String[] where_args = new String[where_arg.size()];
		for(int x = 0; x < where_arg.size(); x++){
			
			where_args[x] = where_arg.get(x);
		}
		
		data_source = new DatabaseDAO(context);
		
		// Unlike the summing query, this one does not fetch the account column, so the Helper rows
		// get no account or fund.
		String[] columns = new String[]{
			
			"_id", 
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
		
		Cursor cursor = data_source.fetch_data("transactions", columns, where, where_args, "");
		populate_object_by_transactions(cursor, columns);
		
	}
	
	private void populate_object_by_transactions(Cursor cursor, String[] columns_args) {
		
		// Replaced on each call. Fields are matched by column name, in the same way as in
		// populate_object.
		transactions_list = new ArrayList<Helper>();
		cursor.moveToFirst();
		while(!cursor.isAfterLast()){
			
			Helper temp_holder = new Helper();
			
			for(int x = 0; x < columns_args.length; x++){
				
				if(cursor.getColumnName(x).equalsIgnoreCase("_id")){
					
					temp_holder.id = Integer.parseInt(cursor.getString(x));
				}
				if(cursor.getColumnName(x).equalsIgnoreCase("amount")){
					
					temp_holder.amount = Double.parseDouble(cursor.getString(x));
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
	
}
