/*
 * Form for creating or editing an envelope: an account or the apply-to-all entry, a category
 * picked in CategoryListActivity, a start day, an amount and a description. onCreate binds the
 * views and listeners, fills the account spinner, then reads the intent. An "_id" extra switches
 * to edit mode and loads the stored envelope into the form. The done action validates the fields,
 * copies them into a new Envelope, inserts it or edits the stored one, and on success opens
 * EnvelopeListActivity.
 */
package com.jaltanex.personalfinance;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltanex.adapters.SingleItemListViewAdapter;
import com.jaltanex.parent_and_children.Account;
import com.jaltanex.parent_and_children.Envelope;
import com.jaltanex.parent_and_children.Transaction;
import com.jaltanex.utility.Helper;

import java.util.ArrayList;
import java.util.Calendar;

public class DefineAndRedfineEnvelopeActivity extends ActionBarActivity {

	//VARIABLES
	private Spinner accounts_spinner;
	/**
	 * Index 0 holds the apply-to-all label and the account names follow, so account i of the
	 * loaded list sits at index i + 1.
	 */
	private ArrayList<String> accounts_name_list;
	private TextView category_textView;
	private TextView start_date_textView;
	private EditText amount;
	private EditText description;
	private SingleItemListViewAdapter value_adapter;
	private Envelope envelope;
	/**
	 * True only when the intent carried an "_id" extra; populate_object uses it to choose between
	 * inserting and editing.
	 */
	private boolean edit_mode = false;
	private int id;
	/**
	 * Envelope loaded from storage in edit mode; its id is reused when saving the edit.
	 */
	private Envelope old_envelope;
	private String action = "";
	/**
	 * Day numbers 1 to 31, which populate_days_list turns into the days list.
	 */
	private int[] num = {1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20,21,22,23,24,25,26,27,28,29,30,31};
	private ArrayList<Helper> days = new ArrayList<Helper>();
	private Transaction transaction;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.define_and_redefine_envelop_layout);

		my_find_view_by_id();
		set_listeners();
		// The spinner must be filled before get_extras, because in edit mode set_values looks up
		// the stored account in accounts_name_list.
		populate_account_spinner();
		populate_days_list();
		get_extras();
		get_and_set_data();

	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.define_redefine_envelope, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();

		if (id == R.id.done_define_redefine_envelope) {
			// Saves only when validation passes; a failed check has already shown a dialog naming
			// the field to fix.
			if(check_before_saving()){
				populate_object();
			}
		}

		return super.onOptionsItemSelected(item);
	}

	private void my_find_view_by_id() {
		accounts_spinner = (Spinner)findViewById(R.id.envelop_account_spinner);
		category_textView = (TextView)findViewById(R.id.envelop_category_textView);
		String str = getResources().getString(R.string.category_label);
		category_textView.setHint(str);
		start_date_textView = (TextView)findViewById(R.id.envelop_starting_period_textView);
		str = getResources().getString(R.string.start_date_label);
		start_date_textView.setHint(str);
		amount = (EditText)findViewById(R.id.envelop_amount_editText);
		str = getResources().getString(R.string.amount_label);
		amount.setHint(str);
		description = (EditText)findViewById(R.id.envelop_description_editText);
		str = getResources().getString(R.string.description_label);
		description.setHint(str);
	}
	
	private void set_listeners(){
		start_date_textView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The picker opens on today's date.
				Calendar c = Calendar.getInstance(); 
				int year = c.get(Calendar.YEAR);
				int month = c.get(Calendar.MONTH);
				int day = c.get(Calendar.DAY_OF_MONTH);

				DatePickerDialog dpd = new DatePickerDialog(DefineAndRedfineEnvelopeActivity.this, new DatePickerDialog.OnDateSetListener() {

				    @Override
				    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				    	// Only month and day are kept, with the zero-based month shifted by one,
				    	// e.g. 5 March gives "3-5"; the year is dropped.
				    	start_date_textView.setText((monthOfYear + 1)+"-"+dayOfMonth);
				    }
				}, year, month, day);
				String str1 = getResources().getString(R.string.alert_select_day_only);
				dpd.setTitle(str1);
				dpd.show();
			}
		});
		
		category_textView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent my_intent = new Intent(DefineAndRedfineEnvelopeActivity.this , CategoryListActivity.class);
				// The empty Envelope tells CategoryListActivity which type is picking; request
				// code 1 is matched in onActivityResult.
				Envelope e = new Envelope();
				my_intent.putExtra("object" , e);
				startActivityForResult(my_intent, 1);
			}
		});
	}
	
	private void get_extras(){
		Bundle extras = getIntent().getExtras();
		if(extras!=null){
			if(getIntent().hasExtra("object")){
				envelope = (Envelope)extras.getSerializable("object");
			}
			if(getIntent().hasExtra("_id")){
				edit_mode = true;
				old_envelope = new Envelope(getApplicationContext());
				// The id arrives as a String extra; text that is not an integer makes parseInt
				// throw NumberFormatException.
				old_envelope.id = Integer.parseInt(extras.getString("_id"));
				// Loads the stored fields into old_envelope, which set_values then copies into the
				// form.
				old_envelope.get_single_envelope();
				set_values();
			}else{
				edit_mode = false;
			}
		}
	}
	
	private void set_values() {
		int index = get_index(old_envelope.account, accounts_name_list);
		accounts_spinner.setSelection(index);
		// Written as "category:subcategory", the same form the picker returns, so populate_object
		// can split it back.
		category_textView.setText(old_envelope.category+":"+old_envelope.subcategory);
		start_date_textView.setText(old_envelope.start_date);
		amount.setText(String.valueOf(old_envelope.amount));
		description.setText(old_envelope.description);
	}
	
	private void get_and_set_data() {
	}
	
	private int get_index(String value, ArrayList<String> list){
		// Case-insensitive search that keeps the last match, or -1 when the value is absent, e.g.
		// "cash" in [X, Cash, Bank] gives 1.
		int result = -1;
		for(int i=0; i<list.size(); i++){
			if(list.get(i).equalsIgnoreCase(value)){
				result = i;
			}
		}
		return result;
	}
	
	private void populate_account_spinner(){
		Account a = new Account(getApplicationContext());
		a.get_all_money_holder();
		accounts_name_list = new ArrayList<String>();
		String text = getResources().getString(R.string.apply_to_all_label);
		accounts_name_list.add(text);
		for(int i=0; i<a.list.size(); i++)
		accounts_name_list.add(a.list.get(i).name);
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, accounts_name_list);
		// Drop down layout style - list view with radio button
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// attaching data adapter to spinner
		accounts_spinner.setAdapter(dataAdapter);
	}

	private void populate_days_list(){
		for(int i=0; i<num.length; i++){
			Helper h = new Helper();
			h.value = String.valueOf(num[i]);
			days.add(h);
		}
	}
	
	
	private void show_dialog(String message) {
		String str1 = getResources().getString(R.string.alert_label);
		String str2 = getResources().getString(R.string.okay_label);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		AlertDialog dialog = builder.create();
		dialog.setTitle(str1);
		dialog.setMessage(message);
		
		dialog.setButton(AlertDialog.BUTTON_NEUTRAL, str2, my_okay_button());
		// Not cancelable, so the dialog can only be closed with the OK button, whose listener
		// dismisses it.
		dialog.setCancelable(false);
		dialog.show();		
	}

	private DialogInterface.OnClickListener my_okay_button() {
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		};
		return listener;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1 ) {
			if(resultCode == RESULT_OK){
				// Only an OK result replaces the category text; a back press in the picker returns
				// RESULT_CANCELED and leaves the text as it was.
				String temp = data.getExtras().getString("result");
				category_textView.setText(temp);
			}
		}
	}
	private void populate_object() {
		Envelope e = new Envelope(getApplicationContext());
		e.account = accounts_spinner.getSelectedItem().toString();
		e.amount = Double.parseDouble(amount.getText().toString());
		// Splits at ":", e.g. "Food:Groceries" gives category Food and subcategory Groceries, and
		// "Food:ALL" gives subcategory ALL.
		String[] array = category_textView.getText().toString().split(":");
		e.category = array[0] ;
		e.subcategory = array[1];
		e.start_date = start_date_textView.getText().toString();
		e.description = description.getText().toString();
		Long l;
		if(!edit_mode){
			// New envelopes go through prepare_data, and edits go through edit_envelope with the
			// old id; a result of -1 is treated as failure below.
			l = e.prepare_data();
		}else{
			e.id = old_envelope.id;
			l = e.edit_envelope();
		}
		if(l!=-1){
			String str1 = getResources().getString(R.string.success_saving_envelope);
			Toast.makeText(getApplicationContext(), str1, Toast.LENGTH_SHORT).show();
			// On success the list screen opens and this form finishes, so pressing back does not
			// return to it.
			Intent my_intent = new Intent(this , EnvelopeListActivity.class);
			startActivity(my_intent);
			finish();
		}else{
			String str1 = getResources().getString(R.string.error_label);
			Toast.makeText(getApplicationContext(), str1, Toast.LENGTH_SHORT).show();
		}
	}
	
	private boolean check_before_saving(){
		boolean is_valid = true;
		
		// Checks run in order, category first, then an empty amount, then a positive number, and
		// they stop at the first failure, so only one dialog is shown.
		if(category_textView.getText().toString().length()<1){
			String str1 = getResources().getString(R.string.warning_select_category);
			show_dialog(str1);
			is_valid = false;
		}else if(amount.getText().toString().length()<1){
				String str1 = getResources().getString(R.string.warning_enter_amount);
				show_dialog(str1);
				is_valid = false;
		}else{
		// This rejects zero, negative and NaN amounts, and text such as "." that is no number.
		double value = Double.NaN;
		try { value = Double.parseDouble(amount.getText().toString()); } catch (NumberFormatException e) { }
		if(!(value>0)){
			String str1 = getResources().getString(R.string.error_not_valid_number);
			show_dialog(str1);
			is_valid = false;
		
		}}
		return is_valid;
	}
}
