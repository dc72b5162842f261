/*
 * Lets the user create or edit one account or fund, passed in as the serializable "object" extra
 * whose runtime type (Account or Fund) picks the titles, hints, menu and result messages. onResume
 * fills the currency spinner and then reads the extra. A holder that arrives with a name switches
 * the screen to edit mode and loads its stored record into the fields. The done item either
 * inserts a new holder with an initial-balance transaction or updates the existing one. Every path
 * that leaves this screen opens MoneyHolderListActivity with an empty Account or Fund, so the list
 * shows the same kind of holder.
 */
package com.jaltanex.personalfinance;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.jaltanex.parent_and_children.Account;
import com.jaltanex.parent_and_children.Fund;
import com.jaltanex.parent_and_children.MoneyHolder;
import com.jaltanex.utility.MyConstants;
import com.jaltanex.utility.MyDate;
import com.jaltanex.utility.PreferredLanguage;

public class AddEditMoneyHolderActivity extends ActionBarActivity {

	/**
	 * Holder received from the intent. In edit mode, get_single_money_holder leaves the loaded
	 * record at index 0 of its list, which get_data and update_money_holder read.
	 */
	private MoneyHolder money_holder;
	/**
	 * Built only by update_money_holder, from the current form values plus the id of the loaded
	 * record.
	 */
	private MoneyHolder new_money_holder;
	/**
	 * Set once in get_extras when the received holder has a name. Nothing in this class sets it
	 * back to false.
	 */
	private boolean edit_mode = false;
	private EditText money_holder_name;
	private EditText money_holder_description;
	private EditText balance;
	private Spinner currency_spinner;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_edit_money_holder_layout);
		
		money_holder_name = (EditText) findViewById(R.id.account_name);
		money_holder_description = (EditText) findViewById(R.id.account_description);
		balance = (EditText) findViewById(R.id.initial_balance);		
		currency_spinner = (Spinner) findViewById(R.id.currency_spinner);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		if (money_holder instanceof Account){
			getMenuInflater().inflate(R.menu.add_edit_account, menu);
		}
		if (money_holder instanceof Fund){
			getMenuInflater().inflate(R.menu.add_edit_fund, menu);
		}
		// edit_mode is checked first, so the holder-count query runs only for a holder loaded for
		// editing.
		if(edit_mode && check_if_allow_to_delete_money_holder()){
			// Menu.FIRST is the item id that onOptionsItemSelected matches to start the delete
			// prompt.
			menu.add(0, Menu.FIRST, 0, "Delete")
		    .setIcon(R.drawable.ic_action_discard)
		    .setShowAsAction(
		        MenuItem.SHOW_AS_ACTION_IF_ROOM);
		}
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id){
			// Both done items lead to the same method, because the holder's type already decides
			// what gets saved.
			case R.id.done_adding_editing_account:
				done_adding_editing_money_holder();
				break;
			case R.id.done_adding_editing_fund:
				done_adding_editing_money_holder();
				break;
			case Menu.FIRST:
				delete_money_holder();
				break;
			default:break;
		}

		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The adapter must be set before get_extras, because get_data calls setSelection on the
		// spinner.
		update_spinner();
		get_extras();

	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Intent my_intent;
		// An Account returns to the account list. Any other value, including null, returns to the
		// fund list.
		if (money_holder instanceof Account){
			my_intent = new Intent(this, MoneyHolderListActivity.class);
			MoneyHolder a = new Account();
			my_intent.putExtra("object", a);
		}
		else{
			my_intent = new Intent(this, MoneyHolderListActivity.class);
			MoneyHolder f = new Fund();
			my_intent.putExtra("object", f);
		}
		
		startActivity(my_intent);
	}

	public void get_extras(){
		Bundle extras = getIntent().getExtras();
		if(extras != null){
			if(getIntent().hasExtra("object")){
				money_holder = (MoneyHolder) extras.getSerializable("object");
				money_holder.context = getApplicationContext();

				if (money_holder instanceof Account){
					String title = getResources().getString(R.string.title_add_account_list);
					setTitle(title);

					String name_hint = getResources().getString(R.string.account_name_label);
					String description_hint = getResources().getString(R.string.account_description_label);
					money_holder_name.setHint(name_hint);
					money_holder_description.setHint(description_hint);
				}
				else{
					String title = getResources().getString(R.string.title_add_fund_list);
					setTitle(title);

					String name_hint = getResources().getString(R.string.fund_name_label);
					String description_hint = getResources().getString(R.string.fund_description_label);
					money_holder_name.setHint(name_hint);
					money_holder_description.setHint(description_hint);
				}
				// A holder sent with a null name means the screen is adding, so the fields stay
				// empty.
				if (money_holder.name != null){
					edit_mode = true;
					get_data();
				}
			}
		}		

	}
	
	private void get_data(){
		money_holder.context = getApplicationContext();
		money_holder.get_single_money_holder();
		money_holder_name.setText(money_holder.list.get(0).name);
		money_holder_description.setText(money_holder.list.get(0).description);
		MyConstants constants = new MyConstants();
		// The index is looked up in currency_names even when the Arabic list is shown, so both
		// lists must keep the same order. get_index returns -1 when no name matches.
		currency_spinner.setSelection(get_index(money_holder.list.get(0).currency, constants.currency_names));
		balance.setText(String.valueOf(money_holder.list.get(0).balance));
	}

	private void done_adding_editing_money_holder(){
		// Any text of at least one character passes, including a single space.
		if (money_holder_name.getText().toString().length() >= 1){
			if (!edit_mode){
				add_money_holder_to_db();
			}
			else{
				update_money_holder();
			}
		}
		else{
			show_dialog("Account name cannot be empty");
		}
	}

	private void add_money_holder_to_db(){
		Long result_id;

		ContentValues money_holder_cv = new ContentValues();
		ContentValues transactions_cv = new ContentValues();

		money_holder_cv.put("name", money_holder_name.getText().toString());
		money_holder_cv.put("description", money_holder_description.getText().toString());
		money_holder_cv.put("currency", currency_spinner.getSelectedItem().toString());

		// transactions_cv is the initial balance entry. It refers to its holder by name, not by id.
		transactions_cv.put("account", money_holder_name.getText().toString());

		// An empty balance is stored as "0.0" in the transaction, but the raw field text is still
		// passed as the third argument.
		String value = balance.getText().toString();
		if (value.length() < 1){
			transactions_cv.put("amount", "0.0");
		}
		else{
			transactions_cv.put("amount", value);
		}

		transactions_cv.put("category", "Income");
		transactions_cv.put("subcategory", "Initial Balance");
		transactions_cv.put("type", "income");
		transactions_cv.put("description", "Initial Balance");
		transactions_cv.put("entered_date", MyDate.get_epoch_time());
		transactions_cv.put("status", "Cleared");

		// add_money_holder_to_db returns the new row's id. go_to_money_holder_list_activity treats
		// -1 as failure.
		result_id = money_holder.add_money_holder_to_db(money_holder_cv, transactions_cv, balance.getText().toString());

		go_to_money_holder_list_activity(result_id);
	}
	
	private void update_money_holder(){
		if (money_holder instanceof Account){
			new_money_holder = new Account();
		}
		else{
			new_money_holder = new Fund();
		}
		// Reusing the loaded id lets the update target the existing row.
		new_money_holder.id = money_holder.list.get(0).id;
		new_money_holder.context = getApplicationContext();
		new_money_holder.name = money_holder_name.getText().toString();
		new_money_holder.description = money_holder_description.getText().toString();
		new_money_holder.currency = currency_spinner.getSelectedItem().toString();
		// An empty balance field counts as zero
		String value = balance.getText().toString();
	    // An empty field gives 0.0. "12.5" gives 12.5.
	    new_money_holder.balance = value.length() < 1 ? 0.0 : Double.parseDouble(value);
		// Names are compared without case, so "Cash" renamed to "cash" takes the plain update. A
		// real rename also rewrites every occurrence of the old name from the loaded record, and
		// the count that call returns becomes the result checked for -1.
		if (new_money_holder.name.equalsIgnoreCase(money_holder.name)){
			go_to_money_holder_list_activity(Long.valueOf(new_money_holder.update_money_holder()));
		}
		else{
			new_money_holder.update_money_holder_by_id();
			go_to_money_holder_list_activity(Long.valueOf(new_money_holder.update_all_occurrence(money_holder.list.get(0).name, new_money_holder.name)));
		}

	}

	private void go_to_money_holder_list_activity(Long result_id){
		String success_message;
		String error_message = getResources().getString(R.string.error_label);




		// On -1 only an error toast appears, and the user stays on this screen to try again.
		if (result_id != -1){

			Intent my_intent = new Intent(this, MoneyHolderListActivity.class);

			if (money_holder instanceof Account){
				success_message = getResources().getString(R.string.success_saving_account);
				Toast.makeText(getApplicationContext(), success_message, Toast.LENGTH_SHORT).show();
				MoneyHolder a = new Account();
				my_intent.putExtra("object", a);
			}
			else{
				success_message = getResources().getString(R.string.success_saving_fund);
				Toast.makeText(getApplicationContext(), success_message, Toast.LENGTH_SHORT).show();
				MoneyHolder f = new Fund();
				my_intent.putExtra("object", f);
			}

			startActivity(my_intent);
			// finish removes this screen so Back from the list does not return to the form.
			finish();


		}
		else{
			Toast.makeText(getApplicationContext(), error_message, Toast.LENGTH_SHORT).show();
		}	

	}

	private void show_dialog(String message){
		String title = getResources().getString(R.string.alert_label);
		String okay_label = getResources().getString(R.string.okay_label);

		AlertDialog.Builder builder = new AlertDialog.Builder(AddEditMoneyHolderActivity.this);
		// The dialog is configured after create(). Because it is not cancelable, only the OK
		// button closes it.
		AlertDialog dialog = builder.create();
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setButton(DialogInterface.BUTTON_NEUTRAL, okay_label, my_okay_button());
		dialog.setCancelable(false);
		dialog.show();
	}

	private DialogInterface.OnClickListener my_okay_button() {
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		};

		return listener;
	}

	/**
	 * Compares without case and scans the whole array, so the last match wins. Example: "usd" in
	 * {"USD","EUR"} gives 0, and "GBP" gives -1.
	 */
	private int get_index(String value , String[] list){
		int result = -1 ;
		for (int i = 0 ; i < list.length ; i++){
			if (list[i].equalsIgnoreCase(value)){
				result = i; 
			}
		}
		return result;
	}

	private void update_spinner(){
		MyConstants constants = new MyConstants();
		ArrayAdapter<String> dataAdapter;
		// The Arabic names are used only when the preferred language is "ar". Both arrays are read
		// by position elsewhere.
		if (PreferredLanguage.current_language(getApplicationContext()).equalsIgnoreCase("ar")){
			dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, constants.currency_names_ar);
		}
		else{
			dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, constants.currency_names);
		}
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		currency_spinner.setAdapter(dataAdapter);
	}

	private boolean check_if_allow_to_delete_money_holder(){
		// Deletion is allowed only when more than one holder exists, so at least one always
		// remains.
		return money_holder.get_money_holder_count() > 1;
	}
	
	private void delete_money_holder(){
		String title = getResources().getString(R.string.warning_label);
		String question_prefix = getResources().getString(R.string.question_before_delete_label);
		String question_suffix = getResources().getString(R.string.question_mark_label);
		String yes_label = getResources().getString(R.string.yes_label);
		String no_label = getResources().getString(R.string.no_label);

		AlertDialog.Builder builder = new AlertDialog.Builder(AddEditMoneyHolderActivity.this);
		AlertDialog dialog = builder.create();
		dialog.setTitle(title);
		String holder;
		if(money_holder instanceof Fund){
			holder = "Fund";
		}
		else{
			holder = "Account";
		}
		// The holder word is a fixed English string placed between the localized prefix and
		// suffix.
		dialog.setMessage(question_prefix + holder + question_suffix);
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, yes_label, my_yes_button());
		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, no_label, my_no_button());
		dialog.setCancelable(false);
		dialog.show();
	}
	
	private DialogInterface.OnClickListener my_yes_button() {
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				// The deletion runs before navigation. FLAG_ACTIVITY_CLEAR_TOP removes the
				// activities above an existing list instance in the task.
				money_holder.delete_money_holder();
				
				Intent my_intent = new Intent(getApplicationContext(), MoneyHolderListActivity.class);
				if (money_holder instanceof Fund){
					MoneyHolder f = new Fund();
					my_intent.putExtra("object", f);
				}
				else{
					MoneyHolder a = new Account();
					my_intent.putExtra("object", a);
				}
				my_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(my_intent);
				finish();
			}
		};

		return listener;
	}

	private DialogInterface.OnClickListener my_no_button() {
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		};

		return listener;
	}
}
