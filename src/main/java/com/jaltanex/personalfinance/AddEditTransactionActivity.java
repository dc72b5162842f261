/*
 * Runs the screen for adding an income, expense or transfer and for editing or deleting a stored
 * income or expense. onCreate finds the widgets, attaches listeners, shows today's date, fills the
 * spinners from DatabaseDAO, and then reads the intent extras. The "object" extra decides the kind
 * of transaction and which sections are hidden. The "_id" extra turns on edit mode, loads the
 * stored record into old_transaction and copies it into the widgets. Saving goes through
 * populate_object. In add mode it calls prepare_data; in edit mode it adjusts fund and account
 * balances and updates the row. Both end in go_to_account_transaction_activity, which leaves the
 * screen only on success.
 */
package com.jaltanex.personalfinance;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ContentValues;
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltanex.database.DatabaseDAO;
import com.jaltanex.parent_and_children.Account;
import com.jaltanex.parent_and_children.Expense;
import com.jaltanex.parent_and_children.Fund;
import com.jaltanex.parent_and_children.Income;
import com.jaltanex.parent_and_children.Transaction;
import com.jaltanex.parent_and_children.Transfer;
import com.jaltanex.utility.ArabicNumbers;
import com.jaltanex.utility.MyDate;
import com.jaltanex.utility.PreferredLanguage;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * transaction is the record being built from the form, and old_transaction is the stored record in
 * edit mode. The subtype of transaction decides where a successful save navigates and what colour
 * the category text gets.
 */
public class AddEditTransactionActivity extends ActionBarActivity
{
/**
 * These lists back the payment method and status spinners, and set_values searches them with
 * get_index to preselect stored values.
 */
private ArrayList<String> payment_method_name_list;
private ArrayList<String> transaction_status_name_list;
/**
 * old_transaction is assigned only when the "_id" extra is present, so every read of it belongs to
 * the edit-mode paths.
 */
private Transaction old_transaction, transaction;
private Spinner funds_spinner, to_funds_spinner, accounts_spinner,
					transaction_method_spinner, transaction_status_spinner;
/**
 * funds_name_list is shared by funds_spinner and to_funds_spinner, so both offer the same fund
 * names in the same order.
 */
private ArrayList<String> funds_name_list, accounts_name_list;
private RadioGroup radio_transfer_group;
/**
 * get_extras hides these layouts according to the kind of transaction, which leaves only the
 * relevant inputs visible.
 */
private RelativeLayout transfer_radio_buttons_relativeLayout,to_fund_relativeLayout, 
							account_relativeLayout,category_relativeLayout;
private EditText amount, description;
private TextView transaction_category_textView, transaction_date_textView;
/**
 * edit_mode is written only in get_extras. It chooses the menu, the category-picker branch and the
 * save path in populate_object.
 */
private boolean edit_mode = false; 




/**
 * data_source is created in onCreate and is used only to fetch the fund and account names and the
 * preference lists for the spinners.
 */
private DatabaseDAO data_source;

///////////////////////////// Methods ///////////////////////


@Override
protected void onCreate (Bundle savedInstanceState) 
{
	// The order of these calls matters. The widgets must exist before listeners, the date and the
	// adapters are attached. The spinners must be filled before get_extras, because set_values
	// finds positions in their name lists. set_date writes today's date, which set_values
	// overwrites in edit mode.
	super.onCreate(savedInstanceState);
	setContentView(R.layout.add_edit_transaction_layout);
	data_source = new DatabaseDAO(this);
	my_find_view_by_id();
	set_listeners();
	set_date();
	populate_spinners();
	get_extras();
}

/**
 * This relies on get_extras having set edit_mode during onCreate, so that an edited record gets
 * the menu with delete and done-editing items.
 */
@Override
public boolean onCreateOptionsMenu(Menu menu) 
{
	// Inflate the menu; this adds items to the action bar if it is present.
	if(edit_mode)
		getMenuInflater().inflate(R.menu.edit_transaction, menu);
	else
		getMenuInflater().inflate(R.menu.add_transaction, menu);
	
	// Returning true makes the inflated menu visible.
	return true;
	
}


@Override
public boolean onOptionsItemSelected(MenuItem item) 
{
	// Handle item selection
        int id = item.getItemId();
        // Both done items call populate_object, which branches on edit_mode itself.
        switch(id)
        {
        case R.id.done_adding_transaction: 
        	populate_object();
        	break;
        	
        // delete_transaction needs old_transaction, and the delete item is inflated only in the
        // edit menu.
        case R.id.delete_transaction:		delete_transaction();		break;
        case R.id.done_editing_transaction: populate_object();
        
       
        }
        
            // The superclass result is returned for every item, including the ones handled above.
            return super.onOptionsItemSelected(item);
        
        
}

/**
 * In add mode only the default back behaviour runs. In edit mode the list screen is also opened
 * for the account of the stored record, passing an empty Account as "object" plus the account
 * name.
 */
@Override
public void onBackPressed()
{
	super.onBackPressed();
	if(edit_mode)
	{
		Intent my_intent = new Intent(getApplicationContext(),TransactionListActivity.class);
		Account a = new Account();
		my_intent.putExtra("object", a);
		my_intent.putExtra("name", old_transaction.account);
		startActivity(my_intent);
		finish();
	}
}

/**
 * Caches every widget used later and sets the field hints from string resources.
 */
private void my_find_view_by_id()
{
	funds_spinner = (Spinner) findViewById(R.id.funds_spinner);
	to_funds_spinner = (Spinner) findViewById(R.id.to_funds_spinner);
	accounts_spinner =  (Spinner) findViewById(R.id.acccount_name_spinner);
	transaction_method_spinner = (Spinner) findViewById(R.id.payment_method_spinner);
	transaction_status_spinner = (Spinner) findViewById(R.id.transaction_status_spinner);
	
	radio_transfer_group = (RadioGroup) findViewById(R.id.radioTransferBetween);

	transaction_category_textView = (TextView) findViewById(R.id.transaction_category_textView);
	String str = getResources().getString(R.string.category_label);
	transaction_category_textView.setHint(str);
	transaction_date_textView = (TextView) findViewById(R.id.transaction_date_textView);
	str = getResources().getString(R.string.date_label);
	transaction_date_textView.setHint(str);
	
	amount = (EditText) findViewById(R.id.transaction_amount_editText);
	str = getResources().getString(R.string.amount_label);
	amount.setHint(str);
	description = (EditText) findViewById(R.id.transaction_description_editText);
	str = getResources().getString(R.string.description_label);
	description.setHint(str);
	
	transfer_radio_buttons_relativeLayout = (RelativeLayout) findViewById(R.id.transfer_relativeLayout);
	to_fund_relativeLayout = (RelativeLayout) findViewById(R.id.to_fund_relativeLayout);
	account_relativeLayout = (RelativeLayout) findViewById(R.id.account_relativeLayout);
	category_relativeLayout = (RelativeLayout) findViewById(R.id.category_relativeLayout);
}

/**
 * The date and category listeners feed text back into the two text views, and populate_object and
 * the edit path parse that text on save.
 */
private void set_listeners()
{
	
	//////////////////// radio group listener /////////////////
radio_transfer_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
{
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) 
	{	
		RadioButton rb = (RadioButton) findViewById(checkedId);
       String selected_button =	rb.getText().toString();
       if(selected_button.contains("fund"))
       {
        
       }
       else
       {
       
       }
		
	}
});
	
	///////////////set date listener //////////////////////
transaction_date_textView.setOnClickListener(new View.OnClickListener() 
{
	
	@Override
	public void onClick(View view) 
	{
		// The picker always opens on today's date, not on the date currently shown.
		Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
 
        // date picker dialog
        DatePickerDialog dpd = new DatePickerDialog(AddEditTransactionActivity.this,
                new DatePickerDialog.OnDateSetListener() 
                {
 
                    @Override
                    public void onDateSet(DatePicker view, int year,
                            int monthOfYear, int dayOfMonth) 
                    {	
                    	
                        // monthOfYear is zero-based, so it is incremented, and no zero padding is
                        // added. This keeps the year-month-day form that populate_object splits on
                        // "-".
                        transaction_date_textView.setText(year + "-" + (monthOfYear + 1)
                                + "-" + dayOfMonth);
                    }
                }, year, month, day);
        dpd.show();
		
	}
});
////////// go to category list /////////////
transaction_category_textView.setOnClickListener(new View.OnClickListener() 
{
	@Override
	public void onClick(View view) 
	{
		// In edit mode a new Expense or Income matching the stored type replaces transaction
		// before it is sent. In add mode the object from the extras is sent. Request code 1 is the
		// one onActivityResult checks.
		Intent my_intent = new Intent(AddEditTransactionActivity.this,CategoryListActivity.class);
		
		if(edit_mode)
		{
			if(old_transaction.type.equalsIgnoreCase("expense"))	transaction = new Expense();
			else	 transaction = new Income();
			my_intent.putExtra("object", transaction);
			startActivityForResult(my_intent,1);//requestCode = 1 
		}
		else 
		{
			my_intent.putExtra("object", transaction);
			startActivityForResult(my_intent,1);//requestCode = 1
		}
	}
});	
	

}

//////////////////////////////////////////////////////////
private void populate_spinners()
{
	//populate fund_spinner
	populate_fund_spinner();
    //	populate accounts spinner
	populate_account_spinner();
	
populate_method_of_payment_spinner();
populate_transaction_status_spinner();
}

/**
 * fetch_all fills fund.list with rows read from the name column, and the names are copied in list
 * order. Each spinner gets its own adapter, but both adapters read the same funds_name_list.
 */
private void populate_fund_spinner()
{
	String [] columns = {"name"};
	Fund fund = new Fund(getApplicationContext());
	
	data_source.fetch_all("fund", columns , fund); //fills fund.list
	funds_name_list = new ArrayList<String>();
	for(int i = 0; i < fund.list.size();i++)
	{
	funds_name_list.add(fund.list.get(i).name);
	}
	
	// Creating adapter for spinner
    ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
            android.R.layout.simple_spinner_item, funds_name_list);
 
    // Drop down layout style - list view with radio button
    dataAdapter
            .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
 
    // attaching data adapter to spinner
    funds_spinner.setAdapter(dataAdapter);
    
    /////////// repeat for to funds ////////////////
    ArrayAdapter<String> dataAdapter2 = new ArrayAdapter<String>(this,
            android.R.layout.simple_spinner_item, funds_name_list);
 
    // Drop down layout style - list view with radio button
    dataAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    
    to_funds_spinner.setAdapter(dataAdapter2);
    
}

/**
 * This works like populate_fund_spinner for the account table. The index of each name in
 * accounts_name_list matches its spinner position, which get_index relies on.
 */
private void populate_account_spinner()
{
	String [] columns = {"name"};
	Account account = new Account(getApplicationContext());
	
	data_source.fetch_all("account", columns , account); //fills account.list
	accounts_name_list = new ArrayList<String>();
	for(int i = 0; i < account.list.size();i++)
	{
		accounts_name_list.add(account.list.get(i).name);
	}
	
	// Creating adapter for spinner
		 ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
		            android.R.layout.simple_spinner_item, accounts_name_list);
		 
		    // Drop down layout style - list view with radio button
		    dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		    
		    accounts_spinner.setAdapter(dataAdapter);

	
}

/**
 * The language code "ar" selects the Arabic preference key; any other language uses the default
 * key. The same rule is used for the status list.
 */
private void  populate_method_of_payment_spinner()
{
	if(PreferredLanguage.current_language(getApplicationContext()).equalsIgnoreCase("ar"))
	{
		payment_method_name_list = data_source.fetch_from_preferences("PAYMENT_METHODS_AR");
	}
	else
		payment_method_name_list = data_source.fetch_from_preferences("PAYMENT_METHODS");
	
	ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
            android.R.layout.simple_spinner_item, payment_method_name_list);
 
    // Drop down layout style - list view with radio button
    dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    
    transaction_method_spinner.setAdapter(dataAdapter);
}

/**
 * This mirrors the payment method spinner, so stored statuses must match an entry of the chosen
 * list for set_values to preselect them.
 */
private void  populate_transaction_status_spinner()
{
	
	if(PreferredLanguage.current_language(getApplicationContext()).equalsIgnoreCase("ar"))
	{
		transaction_status_name_list = data_source.fetch_from_preferences("TRANSACTION_STATUS_AR");
	}
	else
	transaction_status_name_list = data_source.fetch_from_preferences("TRANSACTION_STATUS");
	
	ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
            android.R.layout.simple_spinner_item, transaction_status_name_list);
 
    // Drop down layout style - list view with radio button
    dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    
    transaction_status_spinner.setAdapter(dataAdapter);
}
////////////////////////////////////////////////////////////////////////
public void get_extras()
{
	// All three extras are optional and are checked independently. "amount" is applied last, so it
	// overrides the amount that set_values copies from a stored record.
	Bundle extras = getIntent().getExtras();
	if (null != extras)
	{
		
		if(getIntent().hasExtra("object"))
		{
			// The serialized object is cast to Transaction, and its runtime type selects the
			// branch below.
			transaction =(Transaction) extras.getSerializable("object");
			
			if(transaction instanceof Transfer)
			{
				// For a transfer the received instance is replaced by a new Transfer holding the
				// context. The radio buttons, account and category sections are hidden because a
				// transfer moves money between two funds.
				transaction = new Transfer(getApplicationContext());
				transfer_radio_buttons_relativeLayout.setVisibility(View.GONE);
				account_relativeLayout.setVisibility(View.GONE);
				category_relativeLayout.setVisibility(View.GONE);
			
			}else
			{	
				
				// Income and expense show their own add title. They hide the to-fund section,
				// which only transfers use.
				if(transaction instanceof Income)
				{	
					String str = getResources().getString(R.string.add_new_income);
					setTitle(str);
				}
				else 
				{
					String str = getResources().getString(R.string.add_new_expense);
					setTitle(str);
				}
				transfer_radio_buttons_relativeLayout.setVisibility(View.GONE);
				
				to_fund_relativeLayout.setVisibility(View.GONE);
				
			}
			
		}
		
		// The id arrives as a string and is parsed to an int. get_single_transaction loads the
		// stored type, fund, account and the other fields read below into old_transaction.
		if(getIntent().hasExtra("_id"))
		{
			//I am in edit mode
			edit_mode = true;
			
			//hide down redundant views
			transfer_radio_buttons_relativeLayout.setVisibility(View.GONE);
			to_fund_relativeLayout.setVisibility(View.GONE);
			old_transaction = new Transaction();
			old_transaction.context = getApplicationContext();
			old_transaction.id = Integer.parseInt(extras.getString("_id")); 
			
			//let me fetch related data
			old_transaction.get_single_transaction();
			// Only the type "income" gets the income edit title; any other type is titled as an
			// expense.
			if(old_transaction.type.equalsIgnoreCase("income"))
			{
				String str = getResources().getString(R.string.edit_income_label);
				setTitle(str);
			}
			else
			{ 
				String str = getResources().getString(R.string.edit_expense_label);
				setTitle(str);
			}
			set_values();
			
			
		}else edit_mode = false;
		
		if(getIntent().hasExtra("amount"))
		{
			amount.setText(extras.getString("amount"));
		}
	}
}

//////// set old values /////////
private void set_values()
{
	// Each spinner is positioned on the stored value through get_index, which matches names
	// case-insensitively.
	funds_spinner.setSelection(get_index(old_transaction.fund,funds_name_list));
	
	accounts_spinner.setSelection(get_index(old_transaction.account,accounts_name_list));
	
	transaction_date_textView.setText(old_transaction.date_regular);
	
	amount.setText(String.valueOf(old_transaction.amount));
	
	// An empty subcategory shows only the category. Otherwise the text is "category:subcategory",
	// the same form the save paths split on ":".
	if(old_transaction.subcategory.length() < 1)
		transaction_category_textView.setText(old_transaction.category);
	else transaction_category_textView.setText(old_transaction.category +":"+old_transaction.subcategory);
	
	transaction_method_spinner.setSelection(get_index(old_transaction.payment_method, payment_method_name_list));
	transaction_status_spinner.setSelection(get_index(old_transaction.status, transaction_status_name_list));
	
	description.setText(old_transaction.description);
}

/**
 * Scans the whole list with a case-insensitive compare, so the last match wins, and it returns -1
 * when nothing matches or the list is empty. For example, "cash" in ["Cash","Bank"] gives 0.
 */
private int get_index(String value,ArrayList<String> list)
{
	int result = -1;
	for(int i = 0; i < list.size(); i++)
	{
		if(list.get(i).equalsIgnoreCase(value)) 
			
			result = i;
	}
	
	return result;
}



/////////// get system date /////////////// 
private void set_date()
{
	// Calendar.MONTH is zero-based, hence the +1. For Arabic the whole text is passed through
	// ArabicNumbers.convert.
	Calendar calendar = Calendar.getInstance();
    int year = calendar.get(Calendar.YEAR);
    int month = calendar.get(Calendar.MONTH) + 1;
    int day = calendar.get(Calendar.DAY_OF_MONTH);
    
    if(PreferredLanguage.current_language(getApplicationContext()).equalsIgnoreCase("ar"))
    {
    	String date = year + "-" + month  + "-" + day;
    	transaction_date_textView.setText(ArabicNumbers.convert(date));
    }else
    transaction_date_textView.setText(year + "-" + month  + "-" + day);
    
}

/////////////////////////////////////////////////////////////
//////////////////// populate objects ///////////////////////
private boolean amount_field_is_filled()
{
	// Only checks that the text is non-empty; whether it parses as a number is not checked here.
	if(amount.getText().toString().length() >= 1) return true;
	else return false;
}

private void show_dialog(String message)
{
	// The dialog cannot be cancelled by back or an outside touch. Its single neutral button
	// dismisses it, and the user stays on the form.
	AlertDialog.Builder builder = new AlertDialog.Builder(AddEditTransactionActivity.this);
	AlertDialog dialog = builder.create();
	String str = getResources().getString(R.string.alert_label);
	dialog.setTitle(str);
	dialog.setMessage(message);
	str = getResources().getString(R.string.okay_label);
	dialog.setButton(DialogInterface.BUTTON_NEUTRAL, str , my_okay_button());
	dialog.setCancelable(false);
	dialog.show();
}

private DialogInterface.OnClickListener my_okay_button() 
{
	DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() 
	{
		
		@Override
		public void onClick(DialogInterface dialog, int which) 
		{
			dialog.dismiss();
			
		}
	};
	return listener;
}

/**
 * Without an amount, neither path saves: add mode shows the warning, and edit mode returns right
 * after it.
 */
private void populate_object() 
{ Long l;
	if(!edit_mode)
	{
		if(amount_field_is_filled())
		{
			// getSelectedItem is read from each spinner, so every spinner needs at least one entry
			// here.
			transaction.fund = funds_spinner.getSelectedItem().toString();
			transaction.account = accounts_spinner.getSelectedItem().toString();
			// The date text must have the form year-month-day; the three parts become ints, and
			// the month is passed to get_epoch_time as shown (one-based).
			String [] str = transaction_date_textView.getText().toString().split("-");
			
			int year = Integer.parseInt(str[0]);
		    int month = Integer.parseInt(str[1]); 
		    int day = Integer.parseInt(str[2]);
			
		   
			transaction.date = MyDate.get_epoch_time(year, month, day);
			
			// The amount text is parsed as a double and stored on the transaction as entered.
			transaction.amount = Double.parseDouble(amount.getText().toString());
			
			

			// Splitting on ":" turns "Food:Groceries" into category "Food" and subcategory
			// "Groceries", and turns "Food" into "Food" with subcategory "". An empty text falls
			// back to "uncategorized".
			String category_subcategory = transaction_category_textView.getText().toString();
			//check if it is empty
			if( category_subcategory.length() > 0)
			{
			 String [] array = category_subcategory.split(":");
				transaction.category = array[0];
				if(array.length > 1) transaction.subcategory = array[1];
				else  transaction.subcategory = "";
			}else 
			{
				transaction.category = "uncategorized";
				transaction.subcategory = "";
			}
			
			transaction.payment_method = transaction_method_spinner.getSelectedItem().toString();
			transaction.status = transaction_status_spinner.getSelectedItem().toString();
			transaction.description = description.getText().toString();

			// For a transfer both fund spinners are read. Equal names, compared ignoring case,
			// stop the save with a toast and leave the form open.
			if (transaction instanceof Transfer)
			{
				transaction.fund = funds_spinner.getSelectedItem().toString();
				transaction.to_fund = to_funds_spinner.getSelectedItem().toString();

				if(transaction.fund.equalsIgnoreCase(transaction.to_fund))
				{
					String message = getResources().getString(R.string.error_transfer_within_single_fund);
					Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
				}

				else
				{
					transaction.context = getApplicationContext();
					// prepare_data returns a Long id, and go_to_account_transaction_activity
					// treats -1 as a failed write.
					l = transaction.prepare_data();

					go_to_account_transaction_activity(l);

				}
			}
			else
			{

				// Income and expense are saved without the extra fund check, using the context set
				// just before prepare_data.
				transaction.context = getApplicationContext();
				l = transaction.prepare_data();
				go_to_account_transaction_activity(l);

			}
		}
		else
		{
			String message = getResources().getString(R.string.warning_enter_amount);
			show_dialog(message);
		}
		
		
	   
	}else //I am in EDIT mode
	{
		// Edit path. The type is assumed unchanged, since only old_transaction.type is read.
		// Balances are corrected first, then the stored row is overwritten. The fields are rebuilt
		// from the widgets into a plain Transaction, and t carries the fund, account and id for
		// the update calls. As when adding, an empty amount only shows the warning.
		if(!amount_field_is_filled())
		{
			show_dialog(getResources().getString(R.string.warning_enter_amount));
			return;
		}
		Transaction t;
		transaction = new Transaction();
		transaction.context = getApplicationContext();
		transaction.fund = funds_spinner.getSelectedItem().toString();
		transaction.account = accounts_spinner.getSelectedItem().toString();
		transaction.amount = Double.parseDouble(amount.getText().toString());
		transaction.payment_method = transaction_method_spinner.getSelectedItem().toString();
		
		transaction.status = transaction_status_spinner.getSelectedItem().toString();
		transaction.description = description.getText().toString();
		
		String [] str = transaction_date_textView.getText().toString().split("-");
		// The date is converted the same way as in the add path, and the epoch is stored later as
		// the entered_date text.
		Long epoch = MyDate.get_epoch_time(Integer.parseInt(str[0]), Integer.parseInt(str[1]), Integer.parseInt(str[2]));
		
		
		 
		 // t is a helper with only the context, the matching fund and account names, and later the
		 // id; it performs the same-fund and same-account adjustments and the row update.
		 t = new Transaction();
		 t.context = getApplicationContext();
		 
		 
		 //check for fund changes
		 if(!old_transaction.fund.equalsIgnoreCase(transaction.fund))
		 {
			 //fund has changed
			 //take the old amount from the old fund and put it to be added to the new fund.
			 if(old_transaction.type.equalsIgnoreCase("expense"))
			 {
				 //UPDATE old_fund with amount of old_transaction
				 
				 Income i = new Income(getApplicationContext());
				 i.fund = old_transaction.fund;
				 i.amount = old_transaction.amount;
				 i.update_fund_balance();
				 
				 //UPDATE new_fund with amount of new_transaction
				 Expense e = new Expense(getApplicationContext());
				 e.fund = transaction.fund;
				 e.amount = transaction.amount;
				 e.update_fund_balance();
			 }
			 
			 else
			 {
				 //UPDATE new_fund with amount of new_transaction
				 Income i = new Income(getApplicationContext());
				 i.fund = transaction.fund;
				 i.amount = transaction.amount;
				 i.update_fund_balance();
				 //UPDATE old_fund with amount of old_transaction
				 Expense e = new Expense(getApplicationContext());
				 e.fund = old_transaction.fund;
				 e.amount = old_transaction.amount;
				 e.update_fund_balance();
				 
				 
			 }
			 
		 }
		 
		 else 
		 {
			 // Same fund: old and new amounts go to edit_update_fund_balance on t, with sign -1
			 // for an expense and 1 for an income.
			 t.fund = transaction.fund;
	{
			 if(old_transaction.type.equalsIgnoreCase("expense"))
			 {
				
				t.edit_update_fund_balance(old_transaction.amount, transaction.amount,-1);
			 
			 
			 }
			 else//income
			{
				 t.edit_update_fund_balance(old_transaction.amount, transaction.amount, 1);
			
			}
		 }
			
		 }
		 
		 //Repeat for account name
		

		//check for account changes
		 if(!old_transaction.account.equalsIgnoreCase(transaction.account))
		 {
			 //account has changed
			 //take the old amount from the old account and put it to be added to the new account.
			 if(old_transaction.type.equalsIgnoreCase("expense"))
			 {
				 //UPDATE old_account with amount of old_transaction
				 
				 Income i = new Income(getApplicationContext());
				 i.account = old_transaction.account;
				 i.amount = old_transaction.amount;
				 i.update_account_balance();
				 
				 //UPDATE new_account with amount of new_transaction
				 Expense e = new Expense(getApplicationContext());
				 e.account = transaction.account;
				 e.amount = transaction.amount;
				 e.update_account_balance();
			 }
			 
			 else
			 {
				 //UPDATE new_account with amount of new_transaction
				 Income i = new Income(getApplicationContext());
				 i.account = transaction.account;
				 i.amount = transaction.amount;
				 i.update_account_balance();
				 //UPDATE old_account with amount of old_transaction
				 Expense e = new Expense(getApplicationContext());
				 e.account = old_transaction.account;
				 e.amount = old_transaction.amount;
				 e.update_account_balance();
			 }
			 
		 }
		 
		 else //accounts name are the same
		 {
			 // t.account names the account that edit_update_account_balance adjusts, with sign -1
			 // for an expense and 1 for an income.
			 t.account = transaction.account;
		{
			 if(old_transaction.type.equalsIgnoreCase("expense"))
			 {
				
				t.edit_update_account_balance(old_transaction.amount, transaction.amount,-1);
				 
			 
			 
			 }
			 else//income
			{
				 t.edit_update_account_balance(old_transaction.amount, transaction.amount, 1);
			
			}
		 }
			
		 }
		 
		 
		 // The keys name the columns rewritten in the stored row. The category text is split on
		 // ":" the same way as in the add path.
		 ContentValues cv = new ContentValues();
		 
		 
		 cv.put("fund", transaction.fund);
		 cv.put("account", transaction.account);
		 cv.put("entered_date", epoch.toString());
		 cv.put("amount", transaction.amount);
		 
		 String [] category_sub= transaction_category_textView.getText().toString().split(":");
		 cv.put("category", category_sub[0]);
		 if(category_sub.length > 1) cv.put("subcategory", category_sub[1]);
		 else cv.put("subcategory", "");
		 
		 cv.put("payment_method",transaction.payment_method);
		 cv.put("status",transaction.status);
		 cv.put("description",transaction.description);
		 // Copying the id makes edit_update_transaction target the stored row.
		 t.id = old_transaction.id;
		 
		// The result is boxed to Long so both save paths share go_to_account_transaction_activity
		// and its -1 failure test.
		l =  Long.valueOf(t.edit_update_transaction(cv));
		 
		go_to_account_transaction_activity(l);
		 
			
	}
	

}

////////////////////// delete transaction //////////////////////
private void delete_transaction()
{
	// The confirmation cannot be cancelled, so the user must press yes or no. Only the yes handler
	// changes data.
	AlertDialog.Builder builder = new AlertDialog.Builder(AddEditTransactionActivity.this);
	AlertDialog dialog = builder.create();
	String str = getResources().getString(R.string.warning_label);
	dialog.setTitle(str);
	String message = getResources().getString(R.string.warning_delete_transaction);
	dialog.setMessage(message);
	String str2 = getResources().getString(R.string.yes_label);
	String str3 = getResources().getString(R.string.no_label);
	dialog.setButton(DialogInterface.BUTTON_POSITIVE, str2 , my_yes_button());
	dialog.setButton(DialogInterface.BUTTON_NEGATIVE, str3 , my_no_button());
	dialog.setCancelable(false);
	dialog.show();
	
}

private DialogInterface.OnClickListener my_yes_button() 
{
	DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() 
	{
		
		@Override
		public void onClick(DialogInterface dialog, int which) 
		{
			// Before the row is deleted by id, the stored effect is reversed on both balances. An
			// expense is undone with an Income of the same amount, and an income with an Expense.
			// Any other type deletes without adjusting balances.
			transaction = new Transaction();
			transaction.context = getApplicationContext();
			
			transaction.id = old_transaction.id; 
			
			if(old_transaction.type.equalsIgnoreCase("expense"))
			{
				Income i = new Income(getApplicationContext());
				i.fund = old_transaction.fund;
				i.account = old_transaction.account;
				i.amount = old_transaction.amount;
				i.update_fund_balance();
				i.update_account_balance();
				
			}else if(old_transaction.type.equalsIgnoreCase("income"))
			{
				Expense e = new Expense(getApplicationContext());
				e.fund = old_transaction.fund;
				e.account = old_transaction.account;
				e.amount = old_transaction.amount;
				e.update_fund_balance();
				e.update_account_balance();
			}
			
			transaction.delete_record();
			dialog.dismiss();
			String message = getResources().getString(R.string.success_delete_transaction);
			Toast.makeText(getApplicationContext(), message , Toast.LENGTH_SHORT).show();
			// After deletion the list opens for the account currently selected in the spinner,
			// which set_values preset to the stored account.
			Intent my_intent = new Intent(getApplicationContext(),TransactionListActivity.class);
			
			 Account a = new Account();
			 my_intent.putExtra("object", a);
			my_intent.putExtra("name", accounts_spinner.getSelectedItem().toString());
			startActivity(my_intent);
			finish();
		}
	};
	return listener;
}

private DialogInterface.OnClickListener my_no_button() 
{
	DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() 
	{
		@Override
		public void onClick(DialogInterface dialog, int which) 
		{
			// No only closes the dialog, and the form stays as it was.
			dialog.dismiss();
			
		}
	};
	return listener;
}

 


//////////////////change activity ///////////////////
private void go_to_account_transaction_activity(Long l)
{
	// -1 means the write failed. Then a toast is shown and the form stays open with its values, so
	// the user can retry.
	if (l != -1) {
		String message = getResources().getString(R.string.success_saving_transaction);
		Toast.makeText(getApplicationContext(), message , Toast.LENGTH_SHORT).show();
		
		
		Intent my_intent;
		 // A transfer returns to MainActivity. Everything else opens the transaction list for the
		 // selected account, with an empty Account as "object".
		 if (transaction instanceof Transfer)
			 my_intent = new Intent(getApplicationContext(),MainActivity.class);
		 else
		 {
			 my_intent = new Intent(getApplicationContext(),TransactionListActivity.class);
		
		Account a = new Account();
		my_intent.putExtra("object", a);
		my_intent.putExtra("name", accounts_spinner.getSelectedItem().toString());
		 }
		// finish removes the form from the back stack, so back does not return to a saved entry.
		startActivity(my_intent);
		finish();
	
		
		
		
	}
	else 
	{
		String message = getResources().getString(R.string.error_modifying_db);
		Toast.makeText(getApplicationContext(), message , Toast.LENGTH_SHORT).show();
		
	}
}


//////////////////////////// intent listener /////////////////// 
@Override
protected void onActivityResult (int requestCode, int resultCode, Intent data) 
{
		// Only the category picker's result (request 1, RESULT_OK) is handled. Its "result" string
		// is shown as-is and parsed on save as "category" or "category:subcategory".
		if(requestCode == 1 && resultCode == RESULT_OK)
		{
			String temp = data.getExtras().getString("result");
			transaction_category_textView.setText(temp);
			// Expense text turns red; any other type, including income and a transfer, turns
			// green.
			if(transaction instanceof Expense)
				transaction_category_textView.setTextColor(getResources().getColor(R.color.red_color));
			else transaction_category_textView.setTextColor(getResources().getColor(R.color.green_color));
		}
}

}
