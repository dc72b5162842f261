package com.jaltanex.personalfinance;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.jaltanex.database.DatabaseDAO;
import com.jaltanex.parent_and_children.Expense;
import com.jaltanex.parent_and_children.Income;
import com.jaltanex.parent_and_children.Transaction;
import com.jaltanex.utility.AddCategoryHelper;
import com.jaltanex.utility.Helper;
import com.jaltanex.utility.PreferredLanguage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Screen for creating a category with its subcategories, or, when related_to is "edit", for
 * changing or deleting an existing one. Each subcategory row on screen is one AddCategoryHelper in
 * subcategory_array.
 */
public class DefineAndRedifineCategoryActivity extends ActionBarActivity{

	//instance variables
	private EditText main_category;
	private Button add_subcategory;
	private LinearLayout parent_linearLayout;
	/**
	 * Holds only the rows still shown; a deleted row is hidden and removed from this list.
	 */
	private ArrayList<AddCategoryHelper> subcategory_array;
	private Transaction transaction;
	private DatabaseDAO data_source;
	private Cursor my_cursor;
	private Spinner main_categories_spinner;
	private HashMap<String,List<Helper>> list_data_child; 
	private ArrayList<String> list_data_header;
	private Handler my_handler = new Handler();
	private ProgressDialog progress_dialog;
	/**
	 * Stays empty until onResume reads the extras; the value "edit" changes the menu, the Done
	 * action and the spinner.
	 */
	private String related_to = "";
	private String account = "";
	// Array for storing the IDs of subcategory which will be
	// deleted at the time of updating. It has nothing to do with deleting of
	// the subcategory when the user delete the ImageButton. It just for the
	// update situation.
	private ArrayList<AddCategoryHelper> subcategory_to_be_delete;

	
	//constructors
	public DefineAndRedifineCategoryActivity(){}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.define_and_redifine_category_layout);
		data_source = new DatabaseDAO(getApplicationContext());
		find_view_by_id();
		set_listener();
		subcategory_array = new ArrayList<AddCategoryHelper>(); 
		subcategory_to_be_delete = new ArrayList<AddCategoryHelper>(); 
		list_data_header = new ArrayList<String>();
		list_data_child = new HashMap<String, List<Helper>>();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.define_and_redifine_category, menu);
		
		if(related_to.equalsIgnoreCase("edit")){
			//Add menu item to the action bar for deleting a category
			menu.add(0, Menu.FIRST, 0, "Delete").setIcon(R.drawable.ic_action_discard).setShowAsAction(
	                MenuItem.SHOW_AS_ACTION_IF_ROOM);
		}
		
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		
		switch (id){
			// Matches the "Delete" item added in edit mode in onCreateOptionsMenu.
			case Menu.FIRST:
				delete_entire_category();
				break;
			case R.id.done_adding_category:
				// Done needs at least one subcategory row; a row whose text is blank still counts
				// here.
				if(subcategory_array.size()>=1){
					if(related_to.equalsIgnoreCase("edit")){
						update_category_subcategories();
					}
					else{
						save_new_category_subcategories();
					}
				}
				else{
					String message = getResources().getString(R.string.error_enter_a_subcategory);
					Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
				}
				break;
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Extras are read on every resume, so in edit mode each resume starts another fetch.
		get_extras();
	}
	
	private void find_view_by_id(){
		main_category = (EditText) findViewById(R.id.main_category_editText);
		String hint = getResources().getString(R.string.main_category);
		main_category.setHint(hint);
		add_subcategory = (Button) findViewById(R.id.add_subcategory_button);
		parent_linearLayout = (LinearLayout) findViewById(R.id.parent_linearLayout);
		main_categories_spinner = (Spinner)findViewById(R.id.main_categories_spinner);
	}
	
	private void set_listener(){
		add_subcategory.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Helper new_helper = new Helper();
				create_view(new_helper);
			}
		});
		
		main_categories_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parentView,
					View selectedItemView, int position, long id) {
				// position is an index into list_data_header because update_spinner builds the
				// adapter on that same list.
				String value = list_data_header.get(position);
				ArrayList<Helper> temp_list = new ArrayList<Helper>(list_data_child.get(value));
				main_category.setText(value);
				//Remove all the rows from the LinearLayout
				for(int i=subcategory_array.size()-1;i>=0;i--){
					subcategory_array.get(i).layout.setVisibility(View.GONE);
					subcategory_array.remove(i);
				}
				//Now create the new linearLayout
				for(int i=0;i<temp_list.size();i++){
					create_view(temp_list.get(i));
				}				
			}

			@Override
			public void onNothingSelected(AdapterView<?> parentView) {
			}
		});
		
	}
	
	/**
	 * Builds one row (delete button plus EditText), adds it to parent_linearLayout and to
	 * subcategory_array. An empty h.subcategory means a new blank row, so neither its text nor its
	 * id is set.
	 */
	private void create_view(Helper h){
		AddCategoryHelper ach = new AddCategoryHelper();
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		ach.layout = new LinearLayout(getApplicationContext());
		ach.delete_button = (ImageButton) getLayoutInflater().inflate(R.layout.template_imagebutton, null);
		ach.subcategory_editText = (EditText) getLayoutInflater().inflate(R.layout.template_edittext, null);

		//Set text to EditText if already a value added by the user.
		if(!h.subcategory.equalsIgnoreCase("")){
			ach.subcategory_editText.setText(h.subcategory);
		}
		
		ach.layout.setOrientation(LinearLayout.HORIZONTAL);

		// The row, its button and its EditText share the tag child count + 1. Removed rows stay in
		// parent_linearLayout, hidden, so no two rows get the same tag. The delete click finds its
		// row by this tag.
		ach.layout.setTag(parent_linearLayout.getChildCount() + 1);
		ach.delete_button.setTag(parent_linearLayout.getChildCount() + 1);
		
		ach.delete_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				for (int i = 0; i < subcategory_array.size(); i++) {
					if (subcategory_array.get(i).layout.getTag().equals(
							v.getTag())) {
						// In edit mode the removed row is kept so update_category_subcategories
						// can delete its database entry by id.
						if(related_to.equalsIgnoreCase("edit")){
							subcategory_to_be_delete.add(subcategory_array.get(i));
						}
						subcategory_array.get(i).layout
								.setVisibility(View.GONE);
						subcategory_array.remove(i);
						break;
					}
				}

			}
		});
		String hint = getResources().getString(R.string.sub_category);
		ach.subcategory_editText.setHint(hint);
		ach.subcategory_editText
				.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
		ach.subcategory_editText.setTextColor(getResources().getColor(R.color.black_color));
		ach.subcategory_editText.setTag(parent_linearLayout.getChildCount() + 1);
		// Only rows loaded from the database carry an id. That id is the _id used for update and
		// delete.
		if(!h.subcategory.equalsIgnoreCase("")){
			ach.id = h.id;
		}

		ach.layout.addView(ach.delete_button);
		ach.layout.addView(ach.subcategory_editText);
		parent_linearLayout.addView(ach.layout, lp);

		subcategory_array.add(ach);
	}
	
	private void get_extras(){
		Bundle extras = getIntent().getExtras();
		if(getIntent().hasExtra("object")){
			transaction = (Transaction) extras.getSerializable("object");
		}
		if(getIntent().hasExtra("related_to")){
			related_to = extras.getString("related_to");
			if(related_to.equalsIgnoreCase("edit")){
				progress_dialog = ProgressDialog.show(this, "", "Please wait while fetching data ...", true);
				FetchDatabase task = new FetchDatabase();
				// Anything that is not an Expense, null included, fetches "income" categories.
				if(transaction instanceof Expense){
					task.execute("expense");					
				}
				else{
					task.execute("income");
				}
			}
			else{
				// Hide the Spinner for the time being.
				// It will be visible when the user
				// is updating the category.
				main_categories_spinner.setVisibility(View.GONE);
			}
		}
		
		if(getIntent().hasExtra("account")){
			account = extras.getString("account");
		}
	}
	
	/**
	 * Inserts one transaction_category row per subcategory row. Each row uses the same category
	 * text, type "expense" and the current language ("ar" or "en").
	 */
	private void save_new_category_subcategories(){
		ContentValues cv = new ContentValues();
		Long new_id = null;
		for(int i=0;i<subcategory_array.size();i++){
			cv.put("type", "expense");
			cv.put("category", main_category.getText().toString());
			
			cv.put("subcategory",subcategory_array.get(i).subcategory_editText.getText().toString());
			if(PreferredLanguage.current_language(getApplicationContext()).equalsIgnoreCase("ar")){
				cv.put("language", "ar");
			}
			else{
				cv.put("language", "en");
			}
			
			new_id = data_source.add_data("transaction_category", cv);
			// Cleared so no value from this row carries into the next insert.
			cv.clear();
		}

		// Called only with at least one row, so new_id is set by the last insert. -1 is treated as
		// failure.
		if (new_id != -1) {
			String message = getResources().getString(R.string.save_success_msg);
			Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
			if(transaction instanceof Expense){
				// CLEAR_TOP closes the activities above an existing AddEditTransactionActivity and
				// hands it a fresh Expense.
				Intent my_intent = new Intent(getApplicationContext(),AddEditTransactionActivity.class);
				Expense e = new Expense();
				my_intent.putExtra("object", e);
				my_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(my_intent);
				finish();
			}
		}
		else{
			Toast.makeText(getApplicationContext(), "Error!", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Updates each row in place by its _id. A row with no match, such as one added in edit mode,
	 * is inserted instead. Rows removed on screen are then deleted.
	 */
	private void update_category_subcategories() {
		ContentValues cv = new ContentValues();
		int update_result = -1;
		String where_clause;

		for (int i = 0; i < subcategory_array.size(); i++) {
			cv.put("type", "expense");
			// Store the selected category from the Spinner. With no categories to select it is
			// "null", so the rows are inserted under the typed name.
			String original_category = String.valueOf(main_categories_spinner.getSelectedItem());

			String new_category = main_category.getText().toString();
			// Check for the status of the edit Text (i.e. Main Category)
			// If either the original category is equal to new category or not
			if (!original_category.equalsIgnoreCase(new_category)) {
				cv.put("category", new_category);
			}

			if (PreferredLanguage.current_language(getApplicationContext())
					.equalsIgnoreCase("ar")) {
				cv.put("language", "ar");
			} else {
				cv.put("language", "en");
			}

			String subcategory = subcategory_array.get(i).subcategory_editText
					.getText().toString();
			
			// Blank rows are skipped: they are neither updated nor inserted, and keep the result
			// of the rows before them.
			if (subcategory.length() >=1) {
				cv.put("subcategory", subcategory);

				where_clause = "_id = ?";
				String[] where_args = { String.valueOf(subcategory_array.get(i).id) };
				// A result of 0 means no row has this _id, which is the case for a row created in
				// edit mode.
				update_result = data_source.update("transaction_category", cv,
						where_clause, where_args);
				/*
				 * If the given category
				 * and its subcategory does not exist in the database then make
				 * a new entry.
				 */
				if (update_result == 0) {
					/* The new entry needs a category name */
					if (!original_category.equalsIgnoreCase(new_category)) {
						cv.put("category", new_category);
					} else {
						cv.put("category", original_category);
					}
					data_source.add_data("transaction_category", cv);
				}
			}
			
			// Cleared so the category and subcategory of one row never leak into the next.
			cv.clear();
		}

		// Delete the entries for ImageButtons deleted by the user in the
		// application at the time of updating.
		where_clause = "_id = ?";
		String[] where_args = new String[1];
		for (int i = 0; i < subcategory_to_be_delete.size(); i++) {
			where_args[0] = String.valueOf(subcategory_to_be_delete
					.get(i).id);
			data_source.delete("transaction_category", where_clause,
					where_args);
		}

		if (update_result != -1) {
			String message = getResources().getString(
					R.string.save_success_msg);
			Toast.makeText(getApplicationContext(), message,
					Toast.LENGTH_SHORT).show();
			if (transaction instanceof Expense) {
				Intent my_intent = new Intent(getApplicationContext(),
						AddEditTransactionActivity.class);
				Expense e = new Expense();
				my_intent.putExtra("object", e);
				my_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(my_intent);
				finish();
			}
		} else {
			Toast.makeText(getApplicationContext(), "Error!",
					Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Case-insensitive contains.
	 */
	private boolean does_list_contain(List<String> list,String str){
		for(int i=0;i<list.size();i++){
			if(list.get(i).equalsIgnoreCase(str)){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Case-insensitive indexOf; -1 when absent.
	 */
	private int my_index_of(List<String> list,String str){
		for(int i=0;i<list.size();i++){
			if(list.get(i).equalsIgnoreCase(str)){
				return i;
			}
		}
		return -1;
	}
	
	private void update_spinner(){
		// The adapter is built on list_data_header itself, so spinner positions equal list
		// indexes.
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
                this, android.R.layout.simple_spinner_item, list_data_header);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        main_categories_spinner.setAdapter(dataAdapter);
	}
	
	/* This method respond to user's interface when user delete
	 * the entire category (i.e. main category and its subcategories).
	 */
	private void delete_entire_category(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		AlertDialog dialog = builder.create();
		dialog.setTitle("WARNING!");
		dialog.setMessage("Are you sure you want to delete the entire Category and its Subcategories?");
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, "Yes", my_yes_button());
		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "No", my_no_button());
		// Not cancelable, so the dialog closes only through Yes or No.
		dialog.setCancelable(false);
		dialog.show();
	}
	
	private DialogInterface.OnClickListener my_yes_button(){
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Matches the spinner's selected name exactly, not the edited text, so every
				// subcategory row of that category goes, whatever rows the screen still shows.
				String where_clause = "category = ?";
				if(main_categories_spinner.getSelectedItem() != null){
					String[] where_args = {main_categories_spinner.getSelectedItem().toString()};
					data_source.delete("transaction_category", where_clause, where_args);
				}
				
				dialog.dismiss();
				String message = getResources().getString(R.string.delete_success_msg);
			    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
			    Intent my_intent = new Intent(getApplicationContext(),AddEditTransactionActivity.class);
			    // Returns with an Expense or an Income to match the current transaction type.
			    if(transaction instanceof Expense){
					Expense e = new Expense();
					my_intent.putExtra("object", e);
				}
				else{
					Income i = new Income();
					my_intent.putExtra("object", i);
				}
				my_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(my_intent);
				finish();
			}
		};
		
		return listener;
	}

	private DialogInterface.OnClickListener my_no_button(){
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		};
		
		return listener;
	}
	
	/**
	 * Loads the categories of one type in the current language off the UI thread, then groups them
	 * by category on the UI thread.
	 */
	private class FetchDatabase extends AsyncTask<String,Void,Cursor>{
	
		@Override
		protected Cursor doInBackground(String... parameters) {			
			String[] columns = {"_id","category","subcategory"};
	        String where_clause = "type = ? AND language = ?";
	        // The language slot is filled just below with "ar" or "en".
	        String[] where_args = new String[]{parameters[0],null};
	        if(PreferredLanguage.current_language(getApplicationContext()).equalsIgnoreCase("ar")){
	        	where_args[1] = "ar";
	        }
	        else{
	        	where_args[1] = "en";
	        }
	        // This order makes list_data_header alphabetical and each category's subcategories
	        // sorted.
	        String order_by = "category ASC, subcategory ASC";
	        
	        my_cursor = data_source.fetch_data("transaction_category", columns, where_clause, where_args, order_by);
			return my_cursor;
		}
		
		/* Build the category and subcategory lists for the Spinner. */
		@Override
		protected void onPostExecute(Cursor result) {
			
			// Ties the cursor to the activity lifecycle.
			startManagingCursor(my_cursor);
	        my_cursor.moveToFirst();
	        // With no rows the cursor is already past the end, so the loop below does nothing.
	        if(my_cursor.isAfterLast()){
				Toast.makeText(getApplicationContext(),"Your category list is empty!", Toast.LENGTH_LONG).show();
			}
				
			// Each fetch starts new lists, so a repeated resume does not add the rows again.
			// Grouping runs only for Expense; for Income both lists stay empty.
			list_data_header = new ArrayList<String>();
			list_data_child = new HashMap<String, List<Helper>>();
			if(transaction instanceof Expense){
				while(!my_cursor.isAfterLast()){
					String category = my_cursor.getString(1);
					int index;
					// The first row of a category starts its list; later rows with the same
					// category append to it.
					if(!does_list_contain(list_data_header, category)){
						list_data_header.add(category);
						index = my_index_of(list_data_header, category);
						ArrayList<Helper> temp_list = new ArrayList<Helper>();
						Helper h = new Helper();
						// _id is read as a string and parsed to int.
						h.id = Integer.parseInt(my_cursor.getString(0));
						h.subcategory = my_cursor.getString(2);
						temp_list.add(h);
						list_data_child.put(list_data_header.get(index), temp_list);
					}
					else{
						index = my_index_of(list_data_header, category);
						ArrayList<Helper> temp_list = new ArrayList<Helper>(list_data_child.get(list_data_header.get(index)));
						Helper h = new Helper();
						h.id = Integer.parseInt(my_cursor.getString(0));
						h.subcategory = my_cursor.getString(2);
						temp_list.add(h);
						list_data_child.put(list_data_header.get(index), temp_list);
					}
					
					my_cursor.moveToNext();
				}
			}
			
			// Runs 200 ms later on the UI thread. The progress dialog shown in get_extras is
			// dismissed only here, after the spinner is filled.
			my_handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					update_spinner();
					//After filling the Spinner its first item is selected,
					//so set it to the main category EditText. With no categories nothing is selected.
					if(main_categories_spinner.getSelectedItem() != null)
						main_category.setText(main_categories_spinner.getSelectedItem().toString());
					progress_dialog.dismiss();
				}
			}, 200);
		}		
	}
}
